// Stand-in of the engine's scene natives (cocos2dcpp): records the scene changes it is told of.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvirio.sangokushi_rumble.SceneController", isInAndroidSdk = false)
public class ShadowSceneController {
    @Implementation
    protected void setNextSceneJni(int targetScene) {
        NativeHost.record("SceneController.setNextSceneJni", targetScene);
    }

    @Implementation
    protected void setNextSceneLoadingJni(int targetScene, boolean withLoadingScene) {
        NativeHost.record("SceneController.setNextSceneLoadingJni", targetScene, withLoadingScene);
    }
}
