// Stand-in of the browser's video player manager interface (not part of 003_smtt).
package com.tencent.smtt.export.internal.wonderplayer;

public interface IH5VideoPlayerManager {
    IH5VideoPlayer createVideoPlayer(IH5VideoProxy proxy);
}
