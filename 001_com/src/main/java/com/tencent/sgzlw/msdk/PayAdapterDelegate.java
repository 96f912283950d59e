/*
 * Defines the two outcomes a caller of PayAdapter.pay receives: success, or failure with a relogin
 * flag.
 */
package com.tencent.sgzlw.msdk;

public interface PayAdapterDelegate {
    public void paySucceed();
    
    public void payFailed(boolean needRelogin);
}
