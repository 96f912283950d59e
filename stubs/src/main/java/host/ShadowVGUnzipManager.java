// Stand-in of the engine's unzip natives (cocos2dcpp): records the files, the end and the
// failures it is told of.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.co.bellatix.utils.VGUnzipManager", isInAndroidSdk = false)
public class ShadowVGUnzipManager {
    @Implementation
    protected void failedUnzipJni(String errorMessage) {
        NativeHost.record("VGUnzipManager.failedUnzipJni", errorMessage);
    }

    @Implementation
    protected void unzipDidFinishedJni(String filePath) {
        NativeHost.record("VGUnzipManager.unzipDidFinishedJni", filePath);
    }

    @Implementation
    protected void unzippedFileNameJni(String fileName, String filePath) {
        NativeHost.record("VGUnzipManager.unzippedFileNameJni", fileName, filePath);
    }
}
