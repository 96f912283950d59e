/*
 * Static helpers for loosely typed protocol data. They reshape lists of maps into keyed maps or
 * per-key columns, read and write values along dot-separated key paths in nested maps, and coerce
 * values to int. They also pack and unpack 4-byte integers in either byte order and write strings
 * or PNG bytes out. The only shared state is the two public log tag fields, which the logging
 * calls read; every other method works only on its arguments.
 */
package com.tencent.sgzlw;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.bellatix.utils.VGLog;

public class Utils {
	public static String uTILS_LOG_TAG = "tag_utils";
	public static String PROTOCOL_LOG_TAG = "tag_sgz_protocol_converting";
    
    /**
     * Indexes each map in the list by the string form of its value at keyGeneratingPropertyName,
     * storing the whole map as the value. Every element must be a Map or the cast throws
     * ClassCastException. A missing key property becomes the key "null" through String.valueOf,
     * and later rows overwrite earlier ones with the same key, so rows {id:1},{id:1} leave only
     * the second.
     */
    public static Map<String, Object> mapWithStringKeyRepresentationForList(List<Object> list, String keyGeneratingPropertyName){
        Map<String, Object> returnedMap = new HashMap<String, Object>();
        for(Object object: list){
            Map<?, ?> eachMap = (Map<?, ?>)object;
            Object keyObject = eachMap.get(keyGeneratingPropertyName);
            String key = String.valueOf(keyObject);
            returnedMap.put(key, eachMap);
        }
        return returnedMap;
    }

	/*this method can only be used on List whose elements are maps*/
	public static Map<String, Object> mapWithStringKeyRepresentationForList(List<Object> list, String keyGeneratingPropertyName, String valueGeneratingPropertyName){
		Map<String, Object> returnedMap = new HashMap<String, Object>();
		for(Object object: list){
			if(object instanceof Map<?, ?>){
				Map<?, ?> eachMap = (Map<?, ?>)object;
				String key = eachMap.get(keyGeneratingPropertyName).toString();
				Object value = eachMap.get(valueGeneratingPropertyName);
				returnedMap.put(key, value);
			}else{
				VGLog.e(PROTOCOL_LOG_TAG, Utils.class.getName() + "this method can only be used on List whose elements are maps");
				// Drops the entries built so far, so the caller gets null rather than a partial
				// map.
				returnedMap = null;
				break;
			}
		}
		return returnedMap;
	}
	
	/**
	 * Integer is unboxed, and BigDecimal uses intValue, which keeps only the low 32 bits of the
	 * integer part. A String is parsed as a double and truncated toward zero, so "3.9" gives 3 and
	 * "-3.9" gives -3, and an unparsable String throws NumberFormatException.
	 */
	public static int castObjectToInt(Object object){
		int returnedInt = 0;
		
		if(object instanceof Integer){
			returnedInt = (Integer)object;
		}
		else if(object instanceof String){
			returnedInt = Double.valueOf((String)object).intValue();
		}
		else if(object instanceof BigDecimal){
			BigDecimal bigDecimal = (BigDecimal)object;
			returnedInt = bigDecimal.intValue();
		}
		else {
			// Any other type, null included, reaches this call, which blocks until a debugger
			// attaches, and the method then returns 0.
			Debug.waitForDebugger();
		}
		
		return returnedInt;
	}

	/*
	 *key:列表;列表:数组 
	 */
	public static Map<String, List> dictionaryForKeysInArray(List<String> keys, List<Map> array){
		Map<String, List> returnedMap = new HashMap<String, List>();
		if(keys == null || keys.size() == 0)
			return returnedMap;
		Iterator<String> keysIterator = keys.iterator();
		while (keysIterator.hasNext()) {
			String key = keysIterator.next();
			List valuelist = new ArrayList();
			Iterator<Map> arrayIterator = array.iterator();
			while (arrayIterator.hasNext()) {
				valuelist.add(arrayIterator.next().get(key));
			}
			returnedMap.put(key, valuelist);
		}
		return returnedMap;
	}
	
    /**
     * Writes logContent to a new numbered file inside folderPath under the cache directory.
     * Existing names are sorted as integers and the largest plus one is used, so with files 0, 2
     * and 10 the next is 11, where a string sort would have ended on 2. Every file in the folder
     * needs an integer name or Integer.valueOf throws NumberFormatException.
     */
    public static void logString(String logContent, String folderPath, Context context){
        File rootDir = new File(FilePath.cacheDirectory(context));
        File rootDir2 = new File(rootDir, folderPath);
        // Creating the folder before listing it means the first call finds it empty and writes
        // file 0.
        rootDir2.mkdirs();
        File[] packFiles = rootDir2.listFiles();
        Arrays.sort(packFiles, new Comparator<File>() {

			@Override
			public int compare(File lhs, File rhs) {
				String lhsName = lhs.getName();
				String rhsName = rhs.getName();
				Integer lhsIndex = Integer.valueOf(lhsName);
				Integer rhsIndex = Integer.valueOf(rhsName);
				return lhsIndex.intValue() - rhsIndex.intValue();
			}
        	
		});
        
        int newFileNameIndex = 0;
        if(packFiles.length > 0){
        	File lastFile = packFiles[packFiles.length -1];
            String lastFileName = lastFile.getName();
            int lastFileNameInt = Integer.valueOf(lastFileName);
            newFileNameIndex = lastFileNameInt + 1;
        }
        
        String newFileName = Integer.valueOf(newFileNameIndex).toString();
        File newFilePath = new File(rootDir2, newFileName);
        PrintStream ps = null;
        try {
			ps = new PrintStream(newFilePath);
			ps.print(logContent);
		} catch (FileNotFoundException e) {
			// A file that cannot be opened is skipped silently; nothing is logged and no exception
			// reaches the caller.
			return;
		}finally{
			if(null != ps){
				ps.close();
			}
		}
    }
	
	/*
	 * key:列表;
	 */
	public static Map<String, Object> valuesForKeysInDictionary(List<String> keys, Map<String, Object> dic){
		Map<String, Object> newMap = new HashMap<String, Object>();
		Iterator<String> keysIterator = keys.iterator();
		while (keysIterator.hasNext()) {
			String key = keysIterator.next();
			newMap.put(key, dic.get(key));
		}
		return newMap;
	}
	
	/*
	 * key:列表;
	 */
	public static void removeObjectsForKeysInDictionary(List<String> keys, Map<String, Object> dic){
		Iterator<String> keysIterator = keys.iterator();
		while(keysIterator.hasNext()){
			String key = keysIterator.next();
			dic.remove(key);
		}
	}
	
	/**
	 * Works in place; a missing key or a null value leaves dic unchanged.
	 */
	public static void changeValueToStringForKeyInDictionary(String key, Map<String, Object> dic){
		Object obj = dic.get(key);
		if(null != obj){
    		dic.put(key, obj.toString());
		}
	}
	
	/*
	 * key:string  keyPath: string级联
	 */
	static public Object getObjectWithKeyPath(Map<String, Object> dic, String keyPath) {
    	String[] keyNameCollection=keyPath.split("\\.");
    	Map<String, Object> currentMap = dic;
    	Object cur;
    	for(int i = 0; i < keyNameCollection.length; i++){
    		try {
    			cur=currentMap.get(keyNameCollection[i]);
    		} catch (Exception e) {
    			VGLog.d(uTILS_LOG_TAG, "failed retriving keyPath " + keyPath + " at path NO." + i + " keyName: " + keyNameCollection[i]);
    			return null;
    		}
    		// The last segment's value is returned as is and need not be a map; a path that splits
    		// into no segments, such as ".", skips the loop and returns null.
    		if (i + 1==keyNameCollection.length) {
    			return cur;
    		}
    		currentMap = (Map<String, Object>)cur;
    	}
    	return null;
    }
	
	/*
	 * key:string  keyPath: string级联
	 */
	static public void setObjectWithKeyPath(Map<String, Object> dic, String keyPath, Object object) {
    	String[] keyNameCollection = keyPath.split("\\.");
    	Map<String, Object> obj = dic;
    	for(int i = 0; i < keyNameCollection.length; i++){
    		Object value;
    		try {
    			value = obj.get(keyNameCollection[i]);
    		} catch (Exception e) {
    			VGLog.d(uTILS_LOG_TAG, "failed retriving keyPath " + keyPath + " at path NO." + i
    					+ " keyName: " + keyNameCollection[i]);
    			return;
    		}
    		if (i + 1 == keyNameCollection.length) {
    			obj.put(keyNameCollection[i], object);
    		}else{
    			obj = (Map<String, Object>)value;
    		}
    	}
    }
	
	/*
	 * key:string
	 */
	public static void printMap(String name, Map<String, Object> params) {
		VGLog.d("MapUtil", "--Map " + name + "'s Content Start--");
		for (String akey : params.keySet()) {
			Object aval = params.get(akey);
			if(aval == null) continue;
			VGLog.d("MapUtil", "Key: " + akey + " Value: " + aval + " Type: " + aval.getClass().getSimpleName());
		}
		VGLog.d("MapUtil", "---Map " + name + "'s Content End---");
	}
	
	/**
	 * Creates or truncates the file at path and writes the string in the default charset; when the
	 * file cannot be opened, the error is logged under the utils tag and nothing is written.
	 */
	public static void saveStringToFile(String orderString, String path) {
        File f = new File(path);
		PrintStream ps = null;
		try {
			ps = new PrintStream(f);
            ps.print(orderString);
		} catch (FileNotFoundException e) {
			VGLog.e(uTILS_LOG_TAG, "failed saving string to file " + path + ": " + e.getMessage());
			return;
		}finally{
			if(null != ps){
				ps.close();
			}
		}
	}
	
	/**
	 * PNG is lossless, so the quality argument 100 has no effect; the bytes are the complete
	 * encoded image.
	 */
	public static byte[] byteArrayFromBitmap(Bitmap bitmap){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();   
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

	/*
	 * 算法：
	 * int tmp = 0;
	 * tmp += (0xff & byte[1]);将byte[1]对应关系赋给tmp
	 * tmp <<= 8;左移8位重新赋给tmp
	 * tmp += (0xff & byte[0]);将byte[0]对应关系赋给tmp
	 */
	public static int IntFromByteArrayByLittleEndian(byte[] b){
		int s = 0;
		byte b0 = b[0]; 
		byte b1 = b[1]; 
		byte b2 = b[2]; 
		byte b3 = b[3]; 
		s=(b0 & 0xff) + ((b1 & 0xff) <<  8) + ((b2 & 0xff) << 16) + ((b3 & 0xff) << 24);
		return s;
	}

	/**
	 * Reads b[0..3] with b[0] most significant, so {0x00,0x00,0x01,0x02} gives 258.
	 */
	public static int IntFromByteArrayByBigEndian(byte[] b){
		int s = 0;
		for(int i=0;i<4;i++){
			s+=((b[i] & 0xff) << ((3-i)*8)); 
		}
		return s;
	}
	
	/**
	 * Fills encode[0..3] lowest byte first; each byte cast keeps only the low 8 bits of the
	 * shifted value, so 258 becomes {0x02,0x01,0x00,0x00}. The caller supplies an array of at
	 * least 4 bytes.
	 */
	public static boolean IntToByteArrayByLittleEndian(byte[] encode, int data){  
	    for(int i = 0; i < 4; i++){  
	         int offset = i*8;  
	         encode[i] = (byte)(data >> offset);  
	    }  
	    return false;
	}

	
	/**
	 * Stores the same bytes from encode[3] backwards, so 258 becomes {0x00,0x00,0x01,0x02}, which
	 * IntFromByteArrayByBigEndian reads back as 258.
	 */
	public static boolean IntToByteArrayByBigEndian(byte[] encode, int data){  
	    for(int i = 0; i < 4; i++){  
	         int offset = i*8;  
	         encode[3-i] = (byte)(data >> offset);  
	    }  
	    return false;
	}
}
