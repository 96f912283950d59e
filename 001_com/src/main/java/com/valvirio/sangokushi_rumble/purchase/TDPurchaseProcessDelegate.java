/*
 * Callbacks a payment process uses to report its outcome: one call with no data when it finishes,
 * another carrying an int error id when it fails.
 */
package com.valvirio.sangokushi_rumble.purchase;

//==============================================================================
/**
 * 決済処理クラスのデリゲートクラス
 */
//==============================================================================
public interface TDPurchaseProcessDelegate
{
    public void purchaseProcessFinished();
    public void purchaseProcessError( int errorId );
}
//==============================================================================
// EOF
