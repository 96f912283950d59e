// Stand-in of the native template engine (cocos2dcpp): records the calls; the Java engine
// (jp.co.bellatix.vgtemplate) renders when GlobalConfig.USE_VGTEMPLATE_CPP is false.
package host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.tencent.vgtemplate.VGTemplateEngineJNI", isInAndroidSdk = false)
public class ShadowVGTemplateEngineJNI {
    /**
     * Each boolean method returns a fixed false and convertFile a fixed null, after only
     * recording; no variables, paths or files are set or converted.
     */
    @Implementation
    protected static boolean setAllVariablesWithJsonStr(String jsonStr) {
        NativeHost.record("VGTemplateEngineJNI.setAllVariablesWithJsonStr", jsonStr);
        return false;
    }

    @Implementation
    protected static boolean mergeJsonData(String jsonStr) {
        NativeHost.record("VGTemplateEngineJNI.mergeJsonData", jsonStr);
        return false;
    }

    @Implementation
    protected static boolean setPath(String txt, String folder) {
        NativeHost.record("VGTemplateEngineJNI.setPath", txt, folder);
        return false;
    }

    @Implementation
    protected static String convertFile(String filename, AssetManager am) {
        NativeHost.record("VGTemplateEngineJNI.convertFile", filename);
        return null;
    }

    @Implementation
    protected static boolean addFixedDataMacro(String label) {
        NativeHost.record("VGTemplateEngineJNI.addFixedDataMacro", label);
        return false;
    }

    @Implementation
    protected static boolean setVariableWithJsonFile(String name, String jsonFile, AssetManager am) {
        NativeHost.record("VGTemplateEngineJNI.setVariableWithJsonFile", name, jsonFile);
        return false;
    }

    @Implementation
    protected static boolean setVariableWithJsonStr(String name, String jsonStr) {
        NativeHost.record("VGTemplateEngineJNI.setVariableWithJsonStr", name, jsonStr);
        return false;
    }
}
