/*
 * Receives the outcome of a share from ShareWorker: success, cancellation or failure.
 */
package com.tencent.sgzlw.share;

public interface ShareWorkerDelegate {

    public void shareSucceeded(ShareConst.SharePlatform platform, ShareConst.ShareTarget target);
    public void shareCanceled();
    public void shareFailedWithError(Error error);
}
