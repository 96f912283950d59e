/*
 * Turns a local text file larger than 100 KiB on external storage into a generated HTML viewer
 * page, whose script pages the text in through XMLHttpRequest calls that carry range, encoding and
 * direction headers. dealWithLargeText detects the file's encoding, fills the template's URL and
 * encoding placeholders, and writes the page to a fixed directory under a name derived from the
 * URL. It then records a page-to-original mapping in mLargeTextUrlMap. Both WebSettings file-URL
 * access flags are switched on only while such a page is in use, with mbAllowJSByLargeText
 * tracking their last value; back/forward navigation consults the map to restore or clear them.
 */
package com.tencent.smtt.webkit;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.http.util.EncodingUtils;

public final class LargeText
{
	/**
	 * Page template in which 'urlreplace' and 'codereplace' are each replaced once. The script
	 * holds textStart and textEnd as byte offsets of the shown window. loadData(2) requests from
	 * textEnd and loadData(1) from textStart - 8192, passing the offset in the largeTextRange
	 * header. Each chunk becomes a div whose 'value' is its byte length: two per char for UTF-16,
	 * the encoded length for utf8, or GBK length with non-Latin-1 chars counted as two. Beyond
	 * three divs, the div at the opposite end is dropped and the scroll is corrected. init starts
	 * textEnd past a BOM: 2 for UTF-16, 3 for utf8.
	 */
	private final String LocalHtml = 
			"<html>\r\n" + 
			"<head>\r\n" + 
			"<meta name='viewport' content='initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=0,width=device-width'>\r\n" +
			"</head>\r\n" + 
			"<body>\r\n" + 
			"<pre style='word-wrap: break-word; white-space: pre-wrap;'>\r\n" +
			"<div id='root' ></div>\r\n" + 
			"</pre>\r\n" + 
			"</body>\r\n" + 
			"<script type='text/javascript'>\r\n" + 
			"var LargeTextURL         = 'urlreplace';\r\n" + 
			"var TextCodeType         = 'codereplace';\r\n" + 
			"var textStart            = 0;\r\n" + 
			"var textEnd              = 0;\r\n" + 
			"var scrollDirection      = 0;\r\n" + 
			"var distanceToEnd        = 0;\r\n" + 
			"var scrollToTopTimePoint = 0;\r\n" + 
			"// 1 up ; 2 down\r\n" + 
			"function removeData(option)\r\n" + 
			"{\t\r\n" + 
			"  var root = document.getElementById('root');\r\n" + 
			"  var childNodes = root.childNodes;\r\n" + 
			"  if(childNodes.length > 3)\r\n" + 
			"  {\r\n" + 
			"\t\tvar firstDivHeight = root.firstChild.offsetHeight;\r\n" +
			"       var lastDivHeight  = root.lastChild.offsetHeight;\r\n" +
			"       if(option == 2)\r\n" + 
			"       {\r\n" + 
			"           textStart = textStart + parseInt(root.firstChild.getAttribute('value'));\r\n" +
			"           root.removeChild(root.firstChild);\r\n" +
			"           if(firstDivHeight <= lastDivHeight + distanceToEnd)\r\n" +
			"             window.scrollBy(0, 0 - firstDivHeight);\r\n" +
			"           else\r\n" +
			"             window.scrollBy(0, 0 - lastDivHeight - distanceToEnd);\r\n" +
			"       }\r\n" +
			"       else\r\n" + 
			"       {\r\n" + 
			"           textEnd   = textEnd - parseInt(root.lastChild.getAttribute('value'));\r\n" +
			"           root.removeChild(root.lastChild);\r\n" +
			"           window.scrollBy(0,root.firstChild.offsetHeight);\r\n" +
			"       }\r\n" +
			"   }\r\n" + 
			"}\r\n" + 
			"function init()\r\n" +
			"{\r\n" +
			"  if(TextCodeType.match('unicode') || TextCodeType.match('unicodeBigEndian'))\r\n" +
			"  {\r\n" + 
			"    textEnd = 2;\r\n" + 
			"  }\r\n" + 
			"  else if(TextCodeType.match('utf8'))\r\n" +
			"  {\r\n" +
			"    textEnd = 3;\r\n" +
			"  }\r\n" +
			"}\r\n" +
			"// 1 up ; 2 down\r\n" +
			"function loadData(option)\r\n" +
			"{\r\n" +
			"  if(option ==1)\r\n" + 
			"  {\r\n" + 
			"    if( ( TextCodeType.match('unicode') || TextCodeType.match('unicodeBigEndian') ) && textStart < 3)\r\n" +
			"      return;\r\n" +
			"    else if(TextCodeType.match('utf8') && textStart < 4)\r\n" +
			"      return;\r\n" +
			"    else if(TextCodeType.match('gbk') && textStart < 1)\r\n" +
			"      return;\r\n" +
			"  }\r\n" + 
			"  var client = new XMLHttpRequest();\r\n" +
			"  client.open('GET', LargeTextURL);\r\n" +
			"  if(option ==2)\r\n" + 
			"  {\r\n" + 
			"    client.setRequestHeader('largeTextRange', textEnd);\r\n" +
			"  }\r\n" +
			"  else\r\n" + 
			"  {\r\n" + 
			"    client.setRequestHeader('largeTextRange', textStart - 8192);\r\n" +
			"  }\r\n" +
			"  client.setRequestHeader('codetype', TextCodeType);\r\n" +
			"  client.setRequestHeader('scrollDirection', option);\r\n" +
			"  client.onreadystatechange = function() \r\n" +
			"                              {\r\n" +
			"                                if(client.readyState == 4 && client.responseText.length > 0)\r\n" +
			"                                {\r\n" +
			"                                  var div = document.createElement('div');\r\n" +
			"                                  div.textContent = client.responseText;\r\n" +
			"                                  var utf8Bytes = 0;\r\n" +
			"                                  var gbkBytes  = 0;\r\n" +
			"                                  if(TextCodeType.match('unicode') || TextCodeType.match('unicodeBigEndian'))\r\n" +
			"                                  {\r\n" +
			"                                    div.setAttribute('value',client.responseText.length*2);\r\n" +
			"                                  }\r\n" +
			"                                  else if(TextCodeType.match('utf8'))\r\n" +
			"                                  {\r\n" +
			"                                    utf8Bytes = unescape(encodeURIComponent(client.responseText)).length;\r\n" +
			"                                    div.setAttribute('value', utf8Bytes);\r\n" +
			"                                  }\r\n" +
			"                                  else\r\n" +
			"                                  {\r\n" +
			"                                    gbkBytes = client.responseText.replace(/[^\\x00-\\xff]/gi, '--').length;\r\n" +
			"                                    div.setAttribute('value', gbkBytes);\r\n" +
			"                                  }\r\n" +
			"                       \t       var root = document.getElementById('root');\r\n" +
			"                                  if(option ==2)\r\n" + 
			"                                    root.appendChild(div);\r\n" +
			"                                  else\r\n" +
			"                                    root.insertBefore(div, root.firstChild);\r\n" +
			"                          \t       if(TextCodeType.match('unicode') || TextCodeType.match('unicodeBigEndian'))\r\n" +
			"                                  {\r\n" +
			"                                    if(option ==2)\r\n" + 
			"                                      textEnd   = textEnd + client.responseText.length*2;\r\n" +
			"                                    else\r\n" +
			"                                      textStart = textStart - client.responseText.length*2;\r\n" +
			"                          \t       }\r\n" +
			"                                  else if(TextCodeType.match('utf8'))\r\n" +
			"                                  {\r\n" +
			"                                    if(option ==2)\r\n" + 
			"                                      textEnd   = textEnd + utf8Bytes;\r\n" +
			"                                    else\r\n" +
			"                                      textStart = textStart - utf8Bytes;\r\n" +
			"                                  }\r\n" +
			"                                  else\r\n" +
			"                                  {\r\n" +
			"                                    if(option ==2)\r\n" + 
			"                                      textEnd   = textEnd + gbkBytes;\r\n" +
			"                                    else\r\n" +
			"                                      textStart = textStart - gbkBytes;\r\n" +
			"                                  }\r\n" +
			"                                  removeData(option);\r\n" +
			"                                } //   readyState == 4  \r\n" +
			"                              } //  onreadystatechange\r\n" +
			"  client.send();\r\n" +
			"}\r\n" +
			"init();\r\n" +
			"loadData(2);\r\n" +
			"window.onscroll=function()\r\n" +
			"{\r\n" +
			"  if(Math.abs(document.documentElement.clientHeight - document.body.clientHeight - 100) <= (document.body.scrollTop))\r\n" +
			"  {\r\n" +
			"    distanceToEnd = document.documentElement.clientHeight - document.body.clientHeight - document.body.scrollTop;\r\n" + 
			"    loadData(2);\r\n" +
			"  }\r\n" +
			"  else if(document.body.scrollTop < 200)\r\n" + 
			"  {\r\n" + 
			"    if((new Date()).valueOf() - scrollToTopTimePoint > 500)\r\n" + 
			"    {\r\n" + 
			"      loadData(1);\r\n" + 
			"      scrollToTopTimePoint = (new Date()).valueOf();\r\n" + 
			"    }\r\n" + 
			"  }\r\n" + 
			"}\r\n" + 
			"</script>\r\n" +
			"</html>";
	
	
	/**
	 * Size threshold in bytes (102400). Files of this size or smaller keep their own URL and only
	 * turn the access flags off.
	 */
	private final int LargeTextSize      = 100*1024;
	private WebSettings setting          = null;
	/**
	 * Last value pushed to both access flags, so settings are called only on a change. It stays
	 * false while setting is null.
	 */
	private boolean mbAllowJSByLargeText = false;
	private Map<String, String> mLargeTextUrlMap = new HashMap<String, String>();
	
	/**
	 * settings may be null, in which case the access-flag methods change nothing.
	 */
	public LargeText(WebSettings settings)
	{
		setting = settings;
	}
	
	/**
	 * Returns "UTF-16LE", "UTF-16BE" or "UTF-8" from a byte-order mark, otherwise scans for a
	 * UTF-8 sequence, otherwise "GBK". In the scan, ASCII bytes and valid two-byte pairs are
	 * skipped, and the first three-byte lead decides the result. Example: bytes 41 E4 B8 AD skip
	 * 0x41, then E4 followed by B8 and AD gives "UTF-8". A file holding only ASCII and two-byte
	 * pairs stays "GBK". Exceptions are printed and the charset found so far is returned.
	 */
	private String get_charset(File file) 
	{
		String charset = "GBK"; 
		byte[] first3Bytes = new byte[3]; 
		BufferedInputStream bis = null; 
		try { 
			boolean checked = false; 
			bis = new BufferedInputStream(new FileInputStream(file)); 
			// Marks offset 0 so reset() rewinds to the start, letting the scan re-read the first
			// three bytes.
			bis.mark(0);
			// A short read leaves zero bytes in the array, and those match no BOM.
			int read = bis.read(first3Bytes, 0, 3);
			if(read == -1){
				bis.close();
				return charset; // empty file: keep the default charset
			}else if(first3Bytes[0] == (byte)0xFF && first3Bytes[1] == (byte)0xFE){  
				charset = "UTF-16LE"; 
				checked = true; 
			}else if(first3Bytes[0] == (byte)0xFE && first3Bytes[1] == (byte)0xFF){  
				charset = "UTF-16BE"; 
				checked = true; 
			}else if(first3Bytes[0] == (byte)0xEF && first3Bytes[1] == (byte)0xBB && first3Bytes[2] == (byte)0xBF){  
				charset = "UTF-8"; 
				checked = true; 
			}  
			bis.reset(); //reposition offset:0  
			if (!checked)
			{  
				int loc = 0; 
				int temp = 0;
				while ((temp = bis.read()) != -1) {  
					loc++;
					// A lead byte of 0xF0 or above ends the scan and leaves "GBK".
					if(temp >= 0xF0){
						break;
					} 
					if (0x80 <= temp && temp <= 0xBF) {   
						// Stray continuation byte
						break; 
					}  
					if (0xC0 <= temp && temp <= 0xDF) {  
						// Double byte  
						temp = bis.read();  
						// A valid two-byte pair is inconclusive, so scanning goes on.
						if (0x80 <= temp && temp <= 0xBF) {
							continue; 
						} else {
							break; 
						}  
					} else if (0xE0 <= temp && temp <= 0xEF){  
						// Three Bytes  
						temp = bis.read(); 

						if (0x80 <= temp && temp <= 0xBF) {   
							temp = bis.read(); 

							if (0x80 <= temp && temp <= 0xBF) {  
								charset = "UTF-8";  
							}  
						}  
						// Any three-byte lead ends the scan, whether or not it confirmed UTF-8.
						break;  
					}  
				}  
			} 
		} catch (Exception e) {  
			e.printStackTrace();  
		} finally { 
			if (bis != null) 
			{  
				try {
					bis.close();  
				} catch (IOException e) {
					e.printStackTrace();
				}
			}  
		}
		return charset; 
	} 

	/**
	 * Creates the directory if needed and writes the string in the platform default charset,
	 * replacing any existing file. Returns true only if write() finished; a failing close() is
	 * printed but does not change the result.
	 */
	private boolean writeFile(String path, String filename,String mOutputString) 
	{
		File filePath = new File(path); 

		if (!filePath.exists()) { 
			filePath.mkdirs();
		}
		File file1 = new File(path, filename);   

		boolean written = false;
		FileOutputStream out = null; 
		try { 
			out = new FileOutputStream(file1);
			out.write(mOutputString.getBytes());
			written = true;
		} catch (IOException e) { 
			e.printStackTrace();
		} 

		if (out != null) { 
			try { 
				out.close(); 
			} catch (IOException e) { 
				e.printStackTrace();
			} 
		} 
		return written; 
	}
	
	/**
	 * Returns either the input URL unchanged or the file URL of a generated viewer page. URLs that
	 * do not map to external storage return as given and leave the access flags alone. Larger
	 * files get a page with the flags on; smaller or missing files keep their URL with the flags
	 * off.
	 */
	public String dealWithLargeText(String _url)
	{
		String url  = URLDecoder.decode(_url);
		File   file = this.getFileRootFromUrl(url) != null ? new File(this.getFileRootFromUrl(url)) : null;
		
		if(file != null) 
		{ 
			// File.length() is 0 for a missing file, so such a file takes the else branch.
			if(file.length() > this.LargeTextSize)
			{ 
				String textCodeType = get_charset(file); 
				// The url is placed inside a single-quoted JavaScript string
				String jsUrl = url.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c")
						.replace("\r", "\\r").replace("\n", "\\n");
				// quoteReplacement stops '$' and '\' in the URL from being read as group
				// references by replaceFirst.
				String html = LocalHtml.replaceFirst("urlreplace", Matcher.quoteReplacement(jsUrl));
				
				// For UTF-8 found by the scan and not by a BOM, the script's starting textEnd is
				// changed from 3 to 0. The first request then begins at byte 0 instead of skipping
				// three bytes of text.
				if(   textCodeType.equalsIgnoreCase("UTF-16LE") )
				  html = html.replaceFirst("codereplace", "unicode"); 
				else if( textCodeType.equalsIgnoreCase("UTF-8") )
				  html = hasUtf8Bom(file) ? html.replaceFirst("codereplace", "utf8")
				      : html.replaceFirst("codereplace", "utf8").replaceFirst("textEnd = 3;", "textEnd = 0;");
				else if( textCodeType.equalsIgnoreCase("GBK") )
				  html = html.replaceFirst("codereplace", "gbk"); 
				else if( textCodeType.equalsIgnoreCase("UTF-16BE") )
				  html = html.replaceFirst("codereplace", "unicodeBigEndian"); 
				
				// Named by the decoded URL's hashCode, for example "-12345.html", so the same URL
				// always reuses and overwrites one page file.
				String nameLocalHtml = Integer.toString(url.hashCode()) + ".html";
				if(!this.writeFile( "/mnt/sdcard/QQBrowser/.LargeText", nameLocalHtml, html))
				{
					// If the page cannot be written, the original URL is returned with the flags
					// off.
					AllowJSByLargeTextIfNeeded(false);
					return _url;
				}
				// The map is keyed by the page URL, and its value is the original still-encoded
				// _url.
				this.addLargeTextUrlMap("file:///mnt/sdcard/QQBrowser/.LargeText/" + nameLocalHtml, _url);
				_url = "file:///mnt/sdcard/QQBrowser/.LargeText/" + nameLocalHtml;
				
				// Turned on so the page's script, itself loaded from a file URL, can request the
				// text file's URL.
				AllowJSByLargeTextIfNeeded(true);
			}
			else
			{
				AllowJSByLargeTextIfNeeded(false);			
			}
		}		
		return _url;
	}

	/**
	 * True only when one read returns three bytes equal to EF BB BF. Shorter files and I/O errors
	 * give false.
	 */
	private boolean hasUtf8Bom(File file)
	{
		byte[] head = new byte[3];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			return in.read(head, 0, 3) == 3 && head[0] == (byte)0xEF && head[1] == (byte)0xBB && head[2] == (byte)0xBF;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both flags are set only when value differs from the recorded one. With a null setting
	 * nothing is recorded, so the same request is tried again on the next call.
	 */
	public void AllowJSByLargeTextIfNeeded(boolean value)
	{
		if(this.mbAllowJSByLargeText != value)
		{
			if(this.setting != null)
			{
				this.setting.setAllowUniversalAccessFromFileURLs(value);
				this.setting.setAllowFileAccessFromFileURLs(value);
				this.mbAllowJSByLargeText = value;
			}
		}
	}
	
	/**
	 * A history item whose URL is a key of the map (a generated page) turns both flags on
	 * unconditionally. Any other item, including null, turns them off if they are currently on.
	 */
	public void goBackOrForwardWithLargeText(WebHistoryItem itemTmp)
	{
		if(itemTmp != null && this.mLargeTextUrlMap.get(itemTmp.getUrl()) != null)
		{
			if(this.setting != null)
			{
			  this.setting.setAllowUniversalAccessFromFileURLs(true);
			  this.setting.setAllowFileAccessFromFileURLs(true);
			  this.mbAllowJSByLargeText = true;
			}
		}
		else if(this.mbAllowJSByLargeText == true && this.setting != null)
		{
			this.setting.setAllowUniversalAccessFromFileURLs(false);
			this.setting.setAllowFileAccessFromFileURLs(false);
			this.mbAllowJSByLargeText = false;
		}
	}
	
	/**
	 * Same lookup as getLargeTextUrlMapValue: maps a page URL to the original URL, or null if the
	 * page is unknown.
	 */
	public String getRealPathFromLocalHtml(String localHtml)
	{
		return mLargeTextUrlMap == null ? null : mLargeTextUrlMap.get(localHtml);
	}

	public String getLargeTextUrlMapValue(String key)
	{
		return mLargeTextUrlMap != null ? mLargeTextUrlMap.get(key) : null;
	}
	
	/**
	 * Null keys or values are ignored, and an existing key is overwritten.
	 */
	public void addLargeTextUrlMap(String key, String value)
	{
		if(mLargeTextUrlMap != null && key != null && value != null)
		{
			mLargeTextUrlMap.put(key, value);
		}
	}
	
	private String getFileRootFromUrl(String url)
	{
		String fileRootPath = null;
		String SDcardRoot = Environment.getExternalStorageDirectory().getPath(); 
		if(url.startsWith("file://" +SDcardRoot))
		{
			fileRootPath = url.substring( url.indexOf(SDcardRoot));
			if(fileRootPath.startsWith("/mnt"))
			{
				fileRootPath = fileRootPath.substring(4);
			}
		}
		else if(url.startsWith("file:///sdcard/") || url.startsWith("file:///mnt/sdcard/"))
		{
			// Keeps everything from "/sdcard" on, dropping any "/mnt" prefix.
			fileRootPath = url.substring(url.indexOf("/sdcard"));
		}
		return fileRootPath;
	}
	
    public String getLargeTextUrlFromLocalHtml( String LocalHtmlPath)
    {
        String largeTextUrl = null;
        String fileRootPath = getFileRootFromUrl(LocalHtmlPath);
        if(fileRootPath != null)
        {
            FileInputStream fis  = null;
            String result        = null;

            try 
            {
                fis = new FileInputStream(fileRootPath);
                int length            = fis.available();
                byte [] buffer        = new byte[length];
                fis.read( buffer );
                result                = EncodingUtils.getString( buffer, "UTF-8" );
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(result != null)
            {
                largeTextUrl = result.substring(result.indexOf("file"), result.indexOf(".txt"));
            }
        }
        return largeTextUrl;
    }
	
}
