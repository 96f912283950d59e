/*
 * Exposes a native template engine as static methods: converting strings and asset files, setting
 * variables from JSON, and configuring paths and macros. The class loads no library itself, so the
 * native code must already be loaded before any of these methods is called.
 */
package com.tencent.vgtemplate;

import android.content.res.AssetManager;

public class VGTemplateEngineJNI {
    public static native String convert(String txt, AssetManager am);
    public static native boolean setAllVariablesWithJsonStr(String jsonStr);
    public static native boolean mergeJsonData(String jsonStr);
    public static native boolean setPath(String txt, String folder);
    public static native String loadFile(String filename, AssetManager am);
    public static native String convertFile(String filename, AssetManager am);
    public static native boolean addFixedDataMacro(String label);
    public static native boolean mergeJsonDataForKey(String name, String jsonStr);
    public static native boolean setVariableWithJsonFile(String name, String jsonFile, AssetManager am);
    public static native boolean setVariableWithJsonStr(String name, String jsonStr);
}
