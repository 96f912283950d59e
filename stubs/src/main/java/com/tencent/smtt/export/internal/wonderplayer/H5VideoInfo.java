// Stand-in of the video player's description of a video to play (not part of 003_smtt).
package com.tencent.smtt.export.internal.wonderplayer;

public class H5VideoInfo {
    public String mVideoUrl;
}
