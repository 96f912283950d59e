/*
 * Android logging helpers that prefix each message with the caller's simple class name, method and
 * line, and pass it to android.util.Log only while the static VGD_DEBUG flag is true. Both error
 * calls also pass the text, whatever the flag, to logError, which hands it to Utils.logString
 * under "error_log" with the top activity as Context. Nothing is saved when no activity is on top,
 * and any exception there is swallowed.
 */
package jp.co.bellatix.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.sgzlw.Utils;

import jp.co.bellatix.VGApplicationManager;

public class VGLog {
	/**
	 * Public and mutable; it gates every Log call here and is also read by VGTracking before it
	 * logs.
	 */
	public static boolean VGD_DEBUG = false;
	
	public static void v(String tag,String msg){
		if(VGD_DEBUG){
			Log.v(tag, getMetaInfo() +" "+ msg);
		}
	}
	
	public static void d(String tag,String msg){
		if(VGD_DEBUG){
			Log.d(tag, getMetaInfo() +" "+ msg);
		}
	}
	
	public static void i(String tag,String msg){
		if(VGD_DEBUG){
			Log.i(tag, getMetaInfo() +" "+ msg);
		}
	}
	
	public static void w(String tag,String msg){
		if(VGD_DEBUG){
			Log.w(tag, getMetaInfo() +" "+ msg);
		}
	}
	
	public static void e(String tag,String msg){
		if(VGD_DEBUG){
			Log.e(tag, getMetaInfo() +" "+ msg);
		}
		
		// The tag is joined with no separator, so tag "Net" gives "Net[Foo#bar:12] msg".
		logError(tag + getMetaInfo() +" "+ msg);
	}
	
	public static void e(String tag,Throwable e){
		if(VGD_DEBUG){
			Log.e(tag, "",e);
		}
		
		// A null message becomes "null" by string concatenation, giving "tag\n\nnull".
		logError(tag + "\n\n" +e.getMessage());
	}
	
	public static void logError(String errorMsg) {
		try {
			
			Context content = null;
				
			content = VGApplicationManager.sharedInstance().getOnTopActivity();
			
			if(content != null)Utils.logString( errorMsg , "error_log", content );
			
		} catch (Exception e) {
		}
	}
	
	private static String getMetaInfo(){
		// index 4 skips getStackTrace, this method and the log method to reach its caller
        StackTraceElement element = Thread.currentThread().getStackTrace()[4];
        return getMetaInfo(element);
	}
	
	public static String getMetaInfo(StackTraceElement element){
		String fullClassName = element.getClassName();
        String simpleClassName = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        int lineNum = element.getLineNumber();
        
        String metaInfo = "[" + simpleClassName + "#" + methodName + ":" + lineNum + "]";
        
        return metaInfo;
	}
}
