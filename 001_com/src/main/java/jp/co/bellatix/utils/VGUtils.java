package jp.co.bellatix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.bellatix.VGApplicationManager;

import net.arnx.jsonic.JSON;

public class VGUtils
{
    private static final String PREFIX_OVERWRITE_KEY = "#";
    private static final String MERGE_ERROR_NAME = "MergeException";
    
    private static final int CREATE_BITMAP_RETRY_COUNT = 3;
    private static final long CREATE_BITMAP_RETRY_WAIT_TIME = 1000;
    
    /**
     * Convert dp unit to pixel.
     * @param dp 
     * @return 
     */
    public static float 
    pxFromDp(float dp)
    {
        float density = VGApplicationManager.sharedInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        float px = dp * density;
        
        return px;
    }

    /**
     * Convert pixel unit to dp.
     * @param px
     * @return dp
     */
    public static float 
    dpFromPx(float px)
    {
        float density = VGApplicationManager.sharedInstance().getApplicationContext().getResources().getDisplayMetrics().density;
        float dp = px / density;
                
        return dp;
    }
    
    /**
     * Peel off the view from the superview.
     * @param _view target view
     */
    public static void 
    removeFromSuperView(
        View _view)
    {
        if( _view != null )
        {
            ViewGroup superView = (ViewGroup) _view.getParent();
            if( superView != null )
            {
                superView.removeView( _view );
            }
        }
    }
    
    /**
     * This method string resource by using the specified encoding.
     * @param _resource target resource.
     * @param _enc The name of a supported character encoding.
     * @return decoded.string.
     */
    public static final String 
    stringByReplacingPercentEscapesUsingEncoding(
        String _resource,
        String _enc)
    {
        String decoded = null;
        
        try
        {
            decoded = new String( _resource.getBytes( _enc ), _enc );
        }
        catch (UnsupportedEncodingException e)
        {
            VGLog.e("VGUtils",e);
        }
        
        return decoded;
    }
    
    /**
     * This method reads file contents.
     * @param context {@code Context}
     * @param filePath file path.( Absolute path )
     * @return loaded datas.
     */
    public static final byte[] 
    dataWithContentsOfFile(Context context,String _filePath)
    {
        VGLog.d("dataWithContentsOfFile","file path=" + _filePath);
        
        byte[] returnData = null;
        
        BufferedInputStream inputStream = null;
        ByteBuffer buffer = null;
        byte[] readBuffer = new byte[1024];
        
        try
        {
            File readFile = null;
            
            if( _filePath.indexOf("/android_asset/") >= 0)
            {
                String sub_filePath = VGUtils.substringNextString(_filePath,"/android_asset/");
                AssetManager assetManager = context.getAssets();
                inputStream = new BufferedInputStream( assetManager.open( sub_filePath ) );
            }
            else
            {
                readFile = new File( _filePath );
                if( readFile.exists() && readFile.isFile() )
                {
                    inputStream = new BufferedInputStream( new FileInputStream(readFile) );
                    
                    if( readFile != null )
                    {
                        VGLog.d("ADC_DEBUG", "size=" + readFile.length() );
                    }
                }
            }
            
            if( inputStream != null )
            {
                if( inputStream.available() > 0 )
                {
                    buffer = ByteBuffer.allocate(inputStream.available());
                                    
                    while (true)
                    {
                        int readSize = inputStream.read(readBuffer, 0, readBuffer.length);
                        
                        if( readSize == -1 )
                        {
                            break;
                        }
                        
                        buffer.put( readBuffer, buffer.arrayOffset(), readSize );
                    }
                    
                    returnData = buffer.array();
                }
            }
        }
        catch (FileNotFoundException e)
        {
            VGLog.e("dataWithContentsOfFile",e);
        }
        catch (IOException e)
        {
            VGLog.e("dataWithContentsOfFile",e);
        }
        finally
        {
            if (buffer != null)
            {
                buffer.clear();
                buffer = null;
            }
            
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        
        return returnData;
    }

    /**
     * This method reads file contents.
     * @param _filePath file path.( Absolute path )
     * @return loaded datas.
     */
    public static final String 
    stringWithContentsOfFile(Context context,String _filePath)
    {
        VGLog.d("stringWithContentsOfFile","file path=" + _filePath);
        
        boolean isError = false;
        StringBuffer stringBuffer = null;
        
        BufferedReader reader = null;
        try
        {
            File readFile = null;
            
            if( _filePath.indexOf("/android_asset/") < 0)
            {
                readFile = new File( _filePath );
                if( readFile.exists() && readFile.isFile() )
                {
                    FileReader fileReader = new FileReader( readFile );
                    reader = new BufferedReader( fileReader );
                }
            }
            else
            {
                String sub_filePath = VGUtils.substringNextString(_filePath,"/android_asset/");
                AssetManager assetManager = context.getAssets();
                reader = new BufferedReader( new InputStreamReader( 
                            assetManager.open( sub_filePath )));
            }
            
            if( reader != null )
            {
                stringBuffer = new StringBuffer();
                
                while (true)
                {
                    String temp = reader.readLine();
                    
                    if( temp == null )
                    {
                        break;
                    }
                    
                    stringBuffer.append( temp ).append( "\n" );
                }
            }
        }
        catch (FileNotFoundException e)
        {
            VGLog.e("FilePath",e);
            isError = true;
        }
        catch (IOException e)
        {
            VGLog.e("FilePath",e);
            isError = true;
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                    reader = null;
                }
                catch (IOException e)
                {
                }
            }
        }
        
        if( isError )
        {
            if (stringBuffer != null)
            {
                stringBuffer = null;
            }
        }
        
        return stringBuffer != null ? stringBuffer.toString() : "";
    }
    
    /**
     * This method to get a single line string from a file.
     * @param context {@code Context}
     * @param _filePath File path.
     * @param _offset character position from the head.
     * @return If character position is beyond the scope, returning {@code null}
     * In case of reading error, retuning {@code null}.
     */
    public static String
    stringLineWithContentsOfFile(Context context,String _filePath,long _offset)
    {
        String singleString = null;
        
        if( context == null )
        {
            return null;
        }
        
        if( _filePath == null )
        {
            return null;
        }
        
        if(_filePath.length() <= 0)
        {
            return null;
        }
        
        long lOffset = _offset < 0 ? 0 : _offset;  
        
        BufferedReader reader = null;
        try
        {
            File readFile = null;
            
            if( _filePath.indexOf("/android_asset/") < 0)
            {
                readFile = new File( _filePath );
                if( readFile.exists() && readFile.isFile() )
                {
                    FileReader fileReader = new FileReader( readFile );
                    reader = new BufferedReader( fileReader );
                }
            }
            else
            {
                String sub_filePath = VGUtils.substringNextString(_filePath,"/android_asset/");
                AssetManager assetManager = context.getAssets();
                reader = new BufferedReader(
                            new InputStreamReader( assetManager.open(sub_filePath) ));
            }
            
            if( reader != null )
            {
                reader.skip(lOffset);
                singleString = reader.readLine();
            }
        }
        catch (FileNotFoundException e)
        {
            VGLog.e("FilePath",e);
            singleString = null;
        }
        catch (IOException e)
        {
            VGLog.e("FilePath",e);
            singleString = null;
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                    reader = null;
                }
                catch (IOException e)
                {
                }
            }
        }
        
        return singleString;
    }
    
    /**
     * This method loads the JSON format file and returns a instance object.
     * @param context {@code Context}
     * @param _filePath File path.
     * @return {@link #jsonDecode(String)}
     */
    @SuppressWarnings("unchecked")
    public static <T> T 
    jsonDecodeWithContentsOfFile(Context context,String _filePath)
    {
        Object jsonObject = null;
        
        /* Open a file */
        BufferedReader reader = null;
        try
        {
            File readFile = null;
            
            if( _filePath.indexOf("/android_asset/") < 0)
            {
                readFile = new File( _filePath );
                if( readFile.exists() && readFile.isFile() )
                {
                    FileReader fileReader = new FileReader( readFile );
                    reader = new BufferedReader( fileReader );
                }
            }
            else
            {
                String sub_filePath = VGUtils.substringNextString(_filePath,"/android_asset/");
                AssetManager assetManager = context.getAssets();
                reader = new BufferedReader( new InputStreamReader( 
                            assetManager.open( sub_filePath )));
            }
            
            if( reader != null )
            {
                jsonObject = JSON.decode( reader );
            }
        }
        catch (FileNotFoundException e)
        {
            VGLog.e("FilePath",e);
            jsonObject = null;
        }
        catch (IOException e)
        {
            VGLog.e("FilePath",e);
            jsonObject = null;
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                    reader = null;
                }
                catch (IOException e)
                {
                }
            }
        }
        
        return (T)jsonObject;
    }
    
    /**
     * This method analyzes the JSON format string and returns a instance object.
     * @param _jsonstr json format string
     * @return The result of parsing
     */
    @SuppressWarnings("unchecked")
    public static <T> T jsonDecode(String _jsonstr)
    {
        Object json = null;
        try
        {
            json = JSON.decode(_jsonstr);
        }
        catch(Exception e)
        {
            VGLog.e("JSON decode","jsonstr:\n" + _jsonstr);
        }
        return (T)json;
    }
    
    /**
     * Extract string to the end of the specified keyword
     * @param _str Target string
     * @param _key Keyword.
     * @return If failed. {@code null}.
     */
    public static String
    substringNextString(String _str, String _key)
    {
        String result = null;
        
        if( _str != null && _key != null )
        {
            int index = _str.indexOf( _key );
            
            index += _key.length();
            
            if( index >= _key.length() )
            {
                if( _str.length() > index )
                {
                    result = _str.substring( index );
                }
            }
        }
        
        return result;
    }
    
    /**
     * Extract a string between the head of the string and keywords.
     * @param _str Target string
     * @param _key Keyword.
     * @return If failed, the target string as it is.
     */
    public static String 
    substringPlavString(String _str,String _key)
    {
        String result = _str;

        if( _str != null && _key != null )
        {
            int index = _str.indexOf( _key );
            if( index >= 0 )
            {
                if( _str.length() > index )
                {
                    result =  _str.substring(0, index);
                }
            }
        }

        return result;
    }
    
    /**
     * Rightmost string extraction with the specified keyword as reference
     * @param _str Target string
     * @param _key Keyword.
     * @return If failed, the target string as it is.
     */
    public static String 
    substringLeftString(String _str,String _key)
    {
        String result = _str;

        if( _str != null && _key != null )
        {
            int index = _str.lastIndexOf( _key );
            if( index >= 0 )
            {
                if( _str.length() > index )
                {
                    result =  _str.substring(index + _key.length());
                }
            }
        }

        return result;
    }

    
    /**
     * The string is written to the file in the format you specify.
     * @param _filePath File path.
     * @param _str Output string.
     * @param _enc Character encoding.
     * @param _isAlreadyDelete If a file already exists. is it reset and write? 
     * @return If succeeded, return {@code true}. if failed retunning {@code false}
     */
    public static boolean 
    stringWriteToFile(String _filePath,String _str,String _enc,boolean _isAlreadyDelete)
    {
        boolean returnBool = false;
        
        VGLog.d("VGUtils","filePath=" + _filePath);
        
        if( _filePath == null || _filePath.length() <= 0 || _str == null  )
        {
            VGLog.e("stringWriteToFile","file or output is null or Empty path");
            return returnBool;
        }
        
        FileOutputStream fos = null;
        
        try
        {
            File file = new File( _filePath );
            
            if( file.exists() && file.isFile() )
            {
                if( _isAlreadyDelete )
                {
                    file.delete();
                }
                else
                {
                    return returnBool;
                }
            }
            
            byte[] outputData = null;
            
            if( _enc != null && _enc.length() > 0 )
            {
                outputData = _str.getBytes( _enc );
            }
            else
            {
                outputData = _str.getBytes();
            }
            
            file.getParentFile().mkdirs();
            file.createNewFile();
            
            fos = new FileOutputStream( file );
            fos.write( outputData );
            fos.flush();
            fos.close();
            fos = null;
            
            returnBool = true;
        }
        catch (FileNotFoundException e)
        {
            VGLog.e("stringWriteToFile",e);
        }
        catch (IOException e)
        {
            VGLog.e("stringWriteToFile",e);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch( IOException e )
                {
                    
                }
            }
        }
        
        return returnBool;
    }

    /**
     * {@link #JsonWriteToFile} is written to the file in a JSON string format
     * @param _filePath Output file path.
     * @param _obj Object instance.
     * @param _isAlreadyDelete If a file already exists. is it reset and write? 
     * @return If succeeded, return {@code true}. if failed retunning {@code false}
     */
    public static boolean
    JsonWriteToFile(String _filePath,Object _obj,boolean _isAlreadyDelete)
    {
        boolean returnBool = false;
        
        VGLog.d("VGUtils","file path=" + _filePath);
        
        if( _filePath == null || _filePath.length() <= 0 || _obj == null  )
        {
            VGLog.e("JsonWriteToFile","file or object is null");
            return returnBool;
        }
        
        FileOutputStream fos = null;
        
        try
        {
            File file = new File( _filePath );
            
            if( file.exists() && file.isFile() )
            {
                if( _isAlreadyDelete )
                {
                    file.delete();
                }
                else
                {
                    return returnBool;
                }
            }
            
            file.getParentFile().mkdirs();
            file.createNewFile();
            
            fos = new FileOutputStream( file );
            
            JSON.encode( _obj , fos, false );
            fos.close();
            fos = null;
            
            returnBool = true;
        }
        catch (FileNotFoundException e)
        {
            VGLog.e("JsonWriteToFile",e);
        }
        catch (IOException e)
        {
            VGLog.e("JsonWriteToFile",e);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch(IOException e)
                {
                }
            }
        }
        
        return returnBool;
    }
    
    /**
     * {@link #ObjectWriteToFile} dumps the object instance and writes to a file.
     * It can be restored with {@link java.io.ObjectInputStream#readObject}.
     * @param _filePath Output file path.
     * @param _obj Object instance.
     * @param _isAlreadyDelete If a file already exists. is it reset and write? 
     * @return If succeeded, return {@code true}. if failed retunning {@code false}
     */
    public static boolean
    ObjectWriteToFile(String _filePath,Object _obj,boolean _isAlreadyDelete)
    {
        boolean returnBool = false;
        
        VGLog.d("VGUtils","file path=" + _filePath);
        
        if( _filePath == null || _filePath.length() <= 0 || _obj == null  )
        {
            VGLog.e("ObjectWriteToFile","file or object is null");
            return returnBool;
        }
        
        FileOutputStream fos    = null;
        ObjectOutputStream oos  = null;
            
        try
        {
            File file = new File( _filePath );
            
            if( file.exists() && file.isFile() )
            {
                if( _isAlreadyDelete )
                {
                    file.delete();
                }
                else
                {
                    return returnBool;
                }
            }
            
            file.getParentFile().mkdirs();
            file.createNewFile();
            
            fos = new FileOutputStream( file );
        
            oos = new ObjectOutputStream( fos );
            oos.writeObject( _obj );
            oos.flush();
            
            fos.close();
            fos = null;
            
            oos.close();
            oos = null;
            
            returnBool = true;
        }
        catch (FileNotFoundException e)
        {
            VGLog.e("ObjectWriteToFile",e);
        }
        catch (IOException e)
        {
            VGLog.e("ObjectWriteToFile",e);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch(IOException e)
                {
                }
            }
        
            if (oos != null)
            {
                try
                {
                    oos.close();
                }
                catch(IOException e)
                {
                }
            }
        }
        
        return returnBool;
    }
    
    /**
     * data is written to the file.
     * @param _filePath Output file path.
     * @param _data Output data.
     * @param _isAlreadyDelete If a file already exists. is it reset and write? 
     * @return If succeeded, return {@code true}. if failed retunning {@code false}
     */
    public static boolean dataWriteToFile(String _filePath,byte[] _data,boolean _isAlreadyDelete)
    {
        boolean returnBool = false;
        
        VGLog.d("VGUtils","filePath=" + _filePath);
        
        if( _filePath == null || _filePath.length() <= 0 || _data == null || _data.length <= 0 )
        {
            VGLog.e("dataWriteToFile","file or data is null or Empty data");
            return returnBool;
        }
        
        FileOutputStream fos = null;
        
        try
        {
            File file = new File( _filePath );
            
            if( file.exists() && file.isFile() )
            {
                if( _isAlreadyDelete )
                {
                    file.delete();
                }
                else
                {
                    return returnBool;
                }
            }
            
            file.getParentFile().mkdirs();
            file.createNewFile();
            
            fos = new FileOutputStream( file );
            fos.write( _data );
            fos.flush();
            fos.close();
            fos = null;
            
            returnBool = true;
        }
        catch (FileNotFoundException e)
        {
            VGLog.e("dataWriteToFile",e);
        }
        catch (IOException e)
        {
            VGLog.e("dataWriteToFile",e);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch( IOException e )
                {
                    
                }
            }
        }
        
        return returnBool;
    }
    
    /**
     * Unzip the file to the specified path.
     * @param _filePath File path.
     * @param _unzipPath Uzip destination folder path.
     * @param _isAlreadyDelete If a unzip destination folder already exists.
     * Is it reset and write? 
     * @return If succeeded, return {@code true}. if failed retunning {@code false}
     */
    public static boolean
    unzipToFile(String _filePath,String _unzipPath,boolean _isAlreadyDelete)
    {
        boolean returnBool = false;
        BufferedOutputStream bos = null;
        VGLog.d("VGUtils","file path=" + _filePath + "\nunzip path=" + _unzipPath );
        
        if( _filePath == null || _filePath.length() <= 0 )
        {
            VGLog.d("VGUtils","file path2=" + _filePath );
            return returnBool;
        }
        
        File zipFile = new File( _filePath );
        if( !zipFile.exists() )
        {
            VGLog.d("VGUtils","file path3=" + _filePath );
            return returnBool;
        }
        
        if( _unzipPath == null || _unzipPath.length() <= 0 )
        {
            _unzipPath = zipFile.getParent();
        }
        
        File unzipFile = new File( _unzipPath + "/" + zipFile.getName().replace(".zip","") );
        
        if( unzipFile.exists() )
        {
            if( _isAlreadyDelete )
            {
                deleteDir( unzipFile.getAbsolutePath() );
            }
        }
       
        ZipInputStream zipIn = null;
        try
        {
            zipIn = new ZipInputStream( new FileInputStream( _filePath ));
            
            String unzipRoot = new File( _unzipPath + "/" ).getCanonicalPath() + File.separator;
            
            for( ZipEntry ze// 1個のファイルを取り出す 
                 ; (ze = zipIn.getNextEntry()) != null
                 ;)
            {
                File f = new File(_unzipPath + "/" + ze.getName() );
                
                // Reject entries that would be extracted outside the destination folder.
                String entryPath = f.getCanonicalPath();
                if( !entryPath.startsWith( unzipRoot ) && !(entryPath + File.separator).equals( unzipRoot ) )
                {
                    throw new IOException( "Illegal zip entry: " + ze.getName() );
                }
                
                if( ze.isDirectory() == false )
                {
                    if( !f.exists() )
                    {
                        if( !f.getParentFile().exists() )
                        {
                            f.getParentFile().mkdirs();
                        }
                        f.createNewFile();
                    }
            
                    int initialCapacity = (int)ze.getSize();
                    
                    if( initialCapacity <= 0 || initialCapacity >= 1024 * 10)
                    {
                        initialCapacity = 1024 * 10;
                    }
                        
                    byte buf[] = new byte[initialCapacity];
                    int size = 0;
                    
                    bos = new BufferedOutputStream( new FileOutputStream( f.getAbsolutePath() ) );
                    
                    while((size = zipIn.read(buf)) != -1)
                    {
                        bos.write(buf,0,size);
                    }
                    bos.flush();
                }
                else
                {
                    if( !f.exists() )
                    {
                        f.mkdirs();
                    }
                }
                
                if( zipIn != null )
                {
                    zipIn.closeEntry();
                }
                
                if( bos != null )
                {
                    bos.close();
                    bos = null;
                }
            }
            
            returnBool = true;
        }
        catch (Exception e)
        {
            returnBool = false;
            
            VGLog.e("ADC_DEBUG", e);
        }
        finally
        {
            if( zipIn != null )
            {
                try
                {
                    zipIn.closeEntry();
                    zipIn.close();
                }
                catch (IOException e)
                {
                    
                }
            }

            if( bos != null )
            {
                try
                {
                    bos.close();
                }
                catch (IOException e)
                {
                    
                }
            }
        }
        
        return returnBool;
    }
    
    /**
     * Delete the Directory.
     * @param _dir Directory path.
     * @return If succeeded, return {@code true}. if failed retunning {@code false}
     */
    public static boolean deleteDir( String _dir )
    {
        boolean returnBool = false;
        
        VGLog.d("deleteDir","file path=" + _dir );
        
        if( _dir == null || _dir.length() <= 0 )
        {
            return returnBool;
        }
        
        File file = new File( _dir );
        if( file.exists() )
        {
            try
            {
                String[] command = { "rm", "-R", _dir };
                Runtime runtime = Runtime.getRuntime();
                Process process = runtime.exec( command );
                try
                {
                    process.waitFor();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
                finally
                {
                    process.destroy();
                }
                returnBool = true;
            }
            catch (IOException e)
            {
                VGLog.e("deleteDir",e);
            }
        }

        return returnBool;
    }
    
    /**
     * AES encryption.
     * <p>
     * Cipher returns a {@code Cipher} for encryption / decryption of specified key and initialization vector.
     * The algorithm used is AES / ECB / No Padding.
     * </p>
     * @param _data      Encryption data
     * @param _key       Encryption key string.    For AES. Up to 128 bit
     * @param _iv        Initial vector string.    Set null if not used
     * @return 暗号化されたバイナリデータ。 返さなかったら null
     */
    public static byte[] AESEncryptWithKey( byte[] _data, String _key, String _iv )
    {
        return AESProcess( Cipher.ENCRYPT_MODE, _key, _iv, _data );
    }
    
    /**
     * AES decryption.
     * <p>
     * Cipher returns a {@code Cipher} for encryption / decryption of specified key and initialization vector.
     * The algorithm used is AES / ECB / No Padding.
     * </p>
     * @param _data encryption data
     * @param _key encoding key string, for AES. Up to 128bit
     * @param _iv Initialization vector string. Set if null. if not use. 
     * @return Binary data after decryption.When not return null. 
     */
    public static byte[] AESDecryptWithKey( byte[] _data, String _key, String _iv )
    {
        return AESProcess( Cipher.DECRYPT_MODE, _key, _iv, _data );
    }
    
    private static byte[] AESProcess( int _mode, String _key, String _iv, byte[] _data )
    {
        byte[]  result = null;
        try
        {
            String transformation = "AES/ECB/NoPadding";
            
            Cipher cipher = Cipher.getInstance( transformation );
            
            int blockSize = cipher.getBlockSize();
            
            //暗号鍵は16バイト(128ビット)とする。
            byte[]      keybytes    = _key.getBytes("UTF-8");
            byte[]      key         = new byte[16];
            byte[]      iv          = new byte[ blockSize];
            
            Arrays.fill( key, (byte) 0 );
            Arrays.fill( iv, (byte)0 );
            System.arraycopy( keybytes, 0, key, 0, keybytes.length );
            
            if( _iv != null )
            {
                byte[]  ivbytes = _iv.getBytes("UTF-8");
                System.arraycopy( ivbytes, 0, iv, 0, Math.min( ivbytes.length, blockSize ) );
            }
            
            SecretKeySpec skeySpec      = new SecretKeySpec( key, "AES" );
            IvParameterSpec spec        = new IvParameterSpec(iv);
            cipher.init( _mode, skeySpec );
            
            //アルゴリズムがNoPaddingの場合は文字列の長さが16の倍数にすること
            //足りない場合は0で補完する
            
            int     sendLen     = _data.length;
            
            int     mod = sendLen % 16;
            if( mod != 0)
            {
                mod = 16 - mod;
                sendLen += mod;
            }
            
            byte[]  sendByte    = new byte[sendLen];
            
            Arrays.fill( sendByte, (byte) 0x00 );
            
            System.arraycopy( _data, 0, sendByte, 0, _data.length );
            
           result       = cipher.doFinal( sendByte );
        }
        catch (Exception e)
        { 
            VGLog.e( e.getClass().getName(), e);
            
            result = null;
        }
        
        return  result;
    }
    
    /**
     * Analyzes the URL and returns the entered query parameter as string list.
     * @param _url URL
     * @return String list of query parameter entry.
     */
    public static ArrayList<String>
    getQueryParameterNames(String _url)
    {
        ArrayList<String> queryList = new ArrayList<String>();
        
        Uri uri = Uri.parse(_url);
        
        //Found a query.
        String querys = uri.getQuery();
        
        if( querys != null && querys.length() > 0 )
        {
            while( querys.length() > 0 )
            {
                String query = null;
                
                int Index = querys.indexOf("&");
                
                if ( Index != -1)
                {
                    query = querys.substring(0,Index);
                    querys = querys.substring(Index + 1,querys.length());
                }
                else
                {
                    query = new String(querys);
                    querys = "";
                }
                
                VGLog.d("parseUrlQuery","query=" + query);
                VGLog.d("parseUrlQuery","querys=" + querys);
                
                int equlIndex = query.indexOf("=");
                
                if( equlIndex != -1)
                {
                    String key = query.substring(0,equlIndex);
                    queryList.add(key);
                }
            }
        }
        
        return  queryList;
    }

    /**
     * Merges a HashMap instance with another. <p>
     * The key data object is basically used. <br>
     * However, if keywords begin with a pound ({@code #})
     * it is treated as object data to be overwritten.
     * @see #PREFIX_OVERWRITE_KEY
     * @param _src_hash base HashMap instance.
     * @param _dst_hash object HashMap to merge.
     * @return Combined HashMap instance.
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> 
    hashMapByMerging(
        HashMap<String, Object> _src_hash,
        HashMap<String, Object> _dst_hash) throws Exception
    {
        if( _src_hash == null || _dst_hash == null || _dst_hash.size() <= 0 )
        {
            return _src_hash;
        }
        
        HashMap<String, Object> ret_hash = new HashMap<String, Object>(_src_hash);
        
        Set<String> set = _dst_hash.keySet();
        
        for( String key : set )
        {
            try
            {
                Object dst_obj = _dst_hash.get( key );
                
                //If keywords are preceded by '#' overwrite.
                //case : ret_hash.put("hoge","hogehoge") -> dst_hash.put("#hoge","fugafuga") : fugafuga
                if( key.startsWith( PREFIX_OVERWRITE_KEY ) == true )
                {
                    String new_key = VGUtils.substringNextString( key, PREFIX_OVERWRITE_KEY );
                    ret_hash.put( new_key, dst_obj );
                    continue;
                }
                
                if( _src_hash.containsKey( key ) )
                {
                    Object src_obj = _src_hash.get( key );
                    
                    if( dst_obj instanceof ArrayList<?> 
                        && src_obj instanceof ArrayList<?> )
                    {
                        ArrayList<Object> ary = (ArrayList<Object>)src_obj;
                        ArrayList<Object> new_ary = VGUtils.arrayByMerging( ary , (ArrayList<Object>)dst_obj );
                        
                        ret_hash.put(key,new_ary);
                    }
                    else
                    if( dst_obj instanceof HashMap<?,?>
                        && src_obj instanceof HashMap<?,?>)
                    {
                        HashMap<String, Object> hash = (HashMap<String, Object>)src_obj;
                        HashMap<String, Object> new_hash = hashMapByMerging( hash , (HashMap<String, Object>)dst_obj );
                        
                        ret_hash.put( key,new_hash );
                    }
                    else
                    if( dst_obj instanceof ArrayList )
                    {
                        ArrayList<Object> ary = new ArrayList<Object>();
                        ArrayList<Object> new_ary = VGUtils.arrayByMerging( ary , (ArrayList<Object>)dst_obj );
                        
                        ret_hash.put(key,new_ary);
                    }
                    else
                    if( dst_obj instanceof HashMap )
                    {
                        HashMap<String, Object> hash = new HashMap<String, Object>();
                        HashMap<String, Object> new_hash = hashMapByMerging( hash , (HashMap<String, Object>)dst_obj );
                        
                        ret_hash.put( key,new_hash );
                    }
                    else
                    {
                        ret_hash.put( key, dst_obj );
                    }
                }
                else
                {
                    if( dst_obj instanceof ArrayList )
                    {
                        ArrayList<Object> ary = new ArrayList<Object>();
                        ArrayList<Object> new_ary = VGUtils.arrayByMerging( ary , (ArrayList<Object>)dst_obj );
                        
                        ret_hash.put(key,new_ary);
                    }
                    else
                    if( dst_obj instanceof HashMap )
                    {
                        HashMap<String, Object> hash = new HashMap<String, Object>();
                        HashMap<String, Object> new_hash = VGUtils.hashMapByMerging( hash, (HashMap<String, Object>)dst_obj );
                        
                        ret_hash.put(key,new_hash);
                    }
                    else
                    {
                        ret_hash.put(key, dst_obj );
                    }
                }
            }
            catch(Exception e)
            {
                VGLog.e("ADC_DEBUG",e);
                
                String arg = key;
                if( e.getMessage().indexOf(MERGE_ERROR_NAME) >= 0 )
                {
                    arg += "." + e.getMessage();
                }
                throw new Exception(arg);
            }
        }
        
        return ret_hash;
    }
    
    /**
     * Merges a ArrayList instance with another.
     * @param _ary1 base ArrayList instance.
     * @param _ary2 object ArrayList to merge.
     * @return Combined ArrayList instance.
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Object>
    arrayByMerging(
        ArrayList<Object> _ary1,
        ArrayList<Object> _ary2) throws Exception
    {
        if( _ary1 == null || _ary2 == null || _ary2.size() <= 0 )
        {
            return _ary1;
        }
        
        ArrayList<Object> ret_ary = new ArrayList<Object>(_ary1);
        
        for(int i=0;i<_ary2.size();i++)
        {
            try
            {
                Object obj2 = _ary2.get(i);
                
                if( i < _ary1.size() )
                {
                    Object obj1 = _ary1.get(i);
                    
                    if( obj2 instanceof ArrayList 
                        && obj1 instanceof ArrayList )
                    {
                        ArrayList<Object> ary = (ArrayList<Object>)obj1;
                        ArrayList<Object> new_ary = arrayByMerging( ary, (ArrayList<Object>)obj2 );
                        ret_ary.set(i, new_ary );
                    }
                    else
                    if( obj2 instanceof HashMap
                        && obj1 instanceof HashMap )
                    {
                        HashMap<String, Object> hash = (HashMap<String, Object>)obj1;
                        HashMap<String, Object> new_hash = hashMapByMerging( hash, (HashMap<String, Object>)obj2 );
                        ret_ary.set(i, new_hash );
                    }
                    else
                    if( obj2 instanceof ArrayList )
                    {
                        ArrayList<Object> ary = new ArrayList<Object>();
                        ArrayList<Object> new_ary = arrayByMerging( ary, (ArrayList<Object>)obj2 );
                        ret_ary.set(i, new_ary );
                    }
                    else
                    if( obj2 instanceof HashMap ) 
                    {
                        HashMap<String, Object> hash = new HashMap<String, Object>();
                        HashMap<String, Object> new_hash = hashMapByMerging( hash, (HashMap<String, Object>)obj2 );
                        ret_ary.set(i, new_hash );
                    }
                    else
                    {
                        ret_ary.set(i, obj2 );
                    }
                }
                else
                {
                    if( obj2 instanceof ArrayList )
                    {
                        ArrayList<Object> ary = new ArrayList<Object>();
                        ArrayList<Object> new_ary = arrayByMerging( ary, (ArrayList<Object>)obj2 );
                        ret_ary.add( new_ary );
                    }
                    else
                    if( obj2 instanceof HashMap ) 
                    {
                        HashMap<String, Object> hash = new HashMap<String, Object>();
                        HashMap<String, Object> new_hash = hashMapByMerging( hash, (HashMap<String, Object>)obj2 );
                        ret_ary.add( new_hash );
                    }
                    else
                    {
                        ret_ary.add( obj2 );
                    }
                }
            }
            catch (Exception e)
            {
                VGLog.e("ADC_DEBUG",e);
                
                String arg = String.format( Locale.JAPANESE, "[%d]", i);
                if( e.getMessage().indexOf( MERGE_ERROR_NAME ) >= 0 )
                {
                    arg += "." + e.getMessage();
                }
                
                throw new Exception(arg);
            }
        }
        
        return ret_ary;
    }
    
    /**
     * Translate the SGX value to the pixel value.<br>
     * Depending on the degree of enlargement setting of Application,
     * it will be multiplied or divided and calculated.
     * @param _value SPX coordinate value.
     * @return Pixel coordinate value.
     */
    public static float
    scale(float _value)
    {
        return _value / VGApplicationManager.SCREEN_SCALE();
    }
    
    /**
     * Get a {@link Rect} instance from the SGX coordinates.
     * @param _x X coordinates
     * @param _y Y coordinates
     * @param _width Width
     * @param _height Height
     * @return Translated Rectangle instance.
     */
    public static Rect
    scaleRect(int _x,int _y,int _width,int _height)
    {
        float screenScale = VGApplicationManager.SCREEN_SCALE();
        
        float x = _x / screenScale;
        float y = _y / screenScale;
        float w = _width / screenScale;
        float h = _height / screenScale;
        
        return new Rect((int)x,(int)y,(int)(x+w),(int)(y+h));
    }
    
    /**
     * Get a {@link Rect} instance from the original {@link Rect} instance.
     * @param _orgRect original Rect instance.
     * @return instance of {@link Rect}
     */
    public static Rect
    scaleWithRect(Rect _orgRect)
    {
        return scaleRect(_orgRect.left, _orgRect.top, _orgRect.width(), _orgRect.height());
    }

    /**
     * Create a {@link Bitmap} instance.<br>
     * <p>
     * If the file is not found, return {@code null}.
     * Also, this method gives you more scale.
     * For example, You give a 2048x2048 file at 2.0 scale.
     * The final Bitmap get from here is 1024x1024.
     * </p>
     * @param _filePath target file path.
     * @param _scale Bitmap image size scaling.
     * @return an instance of {@link Bitmap}. if failed {@code null}.
     */
    public static Bitmap
    imageWithFilePath(String _filePath,float _scale)
    {
        VGLog.d("imageWithName","file path=" + _filePath + " scale=" + _scale );
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        
        if( _scale != 1.0f && _scale != 0.0f )
        {
            // 例: 2048x2048の画像
            options.inJustDecodeBounds = true; // 画像のサイズのみ取得
            BitmapFactory.decodeFile(_filePath, options); // options.outWidth==2048,options.outHeight==2048
    
            //目的のスケールに合致したサイズを計算
            if( options.outWidth > 0 && options.outHeight > 0 )
            {
                options.inSampleSize = calculationSampleSize((float)options.outWidth,
                                                             (float)options.outHeight,
                                                             options.outWidth / _scale,
                                                             options.outHeight / _scale );
            }
            
            options.inJustDecodeBounds = false;
        }
        
        final BitmapFactory.Options _options = options;
        
        return runCreateBitmapRetryGC(new BitmapCreator()
        {
            @Override
            public Bitmap run()
            {
                return BitmapFactory.decodeFile(_filePath,_options);
            }
        });
    }
    
    /**
     * {@link Bitmap} instance based on the specified image restrictions.
     * @param _srcImage Original {@link Bitmap} instance.
     * @param _dstRect Trimming dimensions.
     * @param isRecycle If old images will not be used again, recycle them.
     * @return a {@link Bitmap} instance. If the trimming dimensions are outside the image, {@code null}.
     * (相違がある場合nullが返ります)
     */
    public static Bitmap
    trimImageWithImage(
        Bitmap _srcImage,
        Rect _dstRect,
        boolean isRecycle)
    {
        VGLog.d("trimImageWithImage",
                "src image w=" + _srcImage.getWidth() + " h=" + _srcImage.getHeight() + 
                " dst rect=" + _dstRect + " w=" + _dstRect.width() + " h=" + _dstRect.height() );
        
        Bitmap trimmImage = null;
        
        Rect srcRect = new Rect(0, 0, _srcImage.getWidth(), _srcImage.getHeight());
        
        //If the boundary does not fit the image trmming not perform.
        if( srcRect.contains( _dstRect ) )
        {
            trimmImage = runCreateBitmapRetryGC(new BitmapCreator()
            {
                @Override
                public Bitmap run()
                {
                    return Bitmap.createBitmap(_srcImage,
                            _dstRect.left,
                            _dstRect.top,
                            _dstRect.width(),
                            _dstRect.height(),
                            null,
                            true);
                }
            });
            
            if( isRecycle && trimmImage != null && !_srcImage.equals( trimmImage ) )
            {
                _srcImage.recycle();
            }
        }
        
        return trimmImage;
    }
    
    /**
     * Image scaling.
     * At this time, if there is a difference in the width and height scaling factor, it is scaled.
     * @param _srcImage Original {@link Bitmap} instance.
     * @param _dstWidth width after scaling.
     * @param _dstHeight height after scaling.
     * @param decimalPoint scaling decimal point.<br>
     * ex
     * 1.3895 in the 2 required will be calculated as 1.39.
     * @return Scaling finished {@link Bitmap} instance
     */
    public static Bitmap 
    scaleImageWithImage(Bitmap _srcImage,float _dstWidth,float _dstHeight,int decimalPoint)
    {
        //With Java, Floats can not be calculated correctly.
        
        float scaleWidth = 1.0f;
        float scaleHeight = 1.0f;
        
        BigDecimal dstWidth = new BigDecimal(_dstWidth);
        BigDecimal dstHeight = new BigDecimal(_dstHeight);
        
        BigDecimal imgWidth = new BigDecimal(_srcImage.getWidth());
        BigDecimal imgHeight = new BigDecimal(_srcImage.getHeight());

        if( _dstWidth != (float)_srcImage.getWidth() )
        {
            scaleWidth = dstWidth.divide( imgWidth, decimalPoint, BigDecimal.ROUND_HALF_UP ).floatValue();
        }
        
        if( _dstHeight != (float)_srcImage.getHeight() )
        {
            scaleHeight = dstHeight.divide( imgHeight, decimalPoint, BigDecimal.ROUND_HALF_UP ).floatValue();
        }
         
        return scaleImageWithImage( _srcImage, scaleWidth, scaleHeight );
    }
    
    /**
     * Image magnification.
     * @param _srcImage Original {@link Bitmap} instance.
     * @param _scaleX X scaling factor.
     * @param _scaleY Y scaling rate.
     * @return Scaling finished {@link Bitmap} instance
     */
    public static Bitmap 
    scaleImageWithImage(Bitmap _srcImage,float _scaleX,float _scaleY)
    {
        if( _scaleX == 0.0f || _scaleY == 0.0f )
        {
            return _srcImage;
        }
        
        if( _scaleX != 1.0f || _scaleY != 1.0f )
        {
            final Matrix matrix = new Matrix();
            matrix.postScale(_scaleX, _scaleY);
            
            final Bitmap bitmap = _srcImage;
            
            Bitmap scaleBitmap = runCreateBitmapRetryGC(new BitmapCreator()
            {
                @Override
                public Bitmap run()
                {
                    return Bitmap.createBitmap(bitmap,
                            0,
                            0,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            matrix,
                            true);
                }
            });
            
            if( scaleBitmap != null && !_srcImage.equals(scaleBitmap ) )
            {
                _srcImage.recycle();
            }
            
            _srcImage = scaleBitmap;
        }
        
        return _srcImage;
    }

    /**
     * Out of memory(OOM) occurs so that image processing to be reliably to the end.
     * @param bitmapCreator
     * @return {@link Bitmap}
     */
    public static Bitmap 
    runCreateBitmapRetryGC(BitmapCreator bitmapCreator)
    {
        int retry = 0;

        while ( retry < CREATE_BITMAP_RETRY_COUNT ) 
        {
            try
            {
                Bitmap bitmap = bitmapCreator.run();
                return bitmap;
            }
            catch (OutOfMemoryError oomError)
            {
                try
                {
                    Thread.sleep(CREATE_BITMAP_RETRY_WAIT_TIME);
                }
                catch(InterruptedException ie)
                {
                }
                VGLog.d("runCreateBitmapRetryGC","Call to GC");
                
                System.gc();
            }
            finally
            {
                retry ++;
            }
        }

        VGLog.d("runCreateBitmapRetryGC","Capacity is not enough even if GC.");
        
        throw new OutOfMemoryError("Capacity is not enough even if GC.");
    }
    
    /**
     * Run a Bitmap after when resolve memory and reuse.
     */
    private interface BitmapCreator 
    {
        public Bitmap run();
    }
    
    /** インスタンスサンプルサイズを計算する */
    /**
     * Count the {@code inSampleSize} parameter. <br>
     *
     * <pre>
     *  If the original height or width is larger than the target,
     *  the ratio of the shorter side to its target is rounded and used as inSampleSize.
     *  Otherwise inSampleSize is 1.
     * </pre>
     * @param w1 Original width.
     * @param h1 Original height.
     * @param w2 Target width.
     * @param h2 Target height.
     * @return Result value.
     */
    //ラウンド値で計算するので村が出るが問題ない
    private static int 
    calculationSampleSize(float w1,float h1,float w2,float h2)
    {
        int nScale = 1;
        
        if( (h1 > h2) || (w1 > w2) )
        {
            if (w1 > h1)
            {
                nScale = Math.round( h1/h2 );
            }
            else
            {
                nScale = Math.round( w1/w2);
            }
        }
        
        return nScale;
    }
    
    /**
     * Whether other applications can be started. 
     * @param context {@code Context}
     * @param intent 
     * @return
     */
    public static boolean
    isOtherApplication(Context context,Intent intent)
    {
        boolean result = false;
        
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            result = true;
        }
        
        return result;
    }
}
