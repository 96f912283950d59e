// Stand-in of the engine's movie native (cocos2dcpp): records each end of a movie it is told of.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(className = "com.valvirio.sangokushi_rumble.MovieScene.MoviePlayer", isInAndroidSdk = false)
public class ShadowMoviePlayer extends ShadowViewGroup {
    @Implementation
    protected void moviePlayBackDidFinishJni() {
        NativeHost.record("MoviePlayer.moviePlayBackDidFinishJni");
    }
}
