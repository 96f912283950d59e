/*
 * Callback that Share calls once a share returns, with its type code.
 */
package com.tencent.sgzlw.msdk;

import com.tencent.msdk.api.ShareRet;

public interface ShareDelegate {

    public void shareComplete(int shareType, ShareRet ret);

}
