// Stand-in of the sign-in/social SDK (not the real SDK): what the SDK tells the game.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);

    void OnShareNotify(ShareRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(RelationRet ret);

    void OnLocationNotify(RelationRet ret);

    void OnFeedbackNotify(int flag, String desc);

    String OnCrashExtMessageNotify();
}
