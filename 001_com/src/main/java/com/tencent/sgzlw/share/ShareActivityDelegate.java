/*
 * Callbacks that ShareActivity makes after finishing itself: a chosen target or a cancel.
 */
package com.tencent.sgzlw.share;

public interface ShareActivityDelegate {
	public void shareTrigger(ShareActivity activity, ShareConst.ShareTarget target);
	public void shareCanceled(ShareActivity activity);
}
