/*
 * Abstract purchase screen built on OtherView and created from a registered prototype. setInstance
 * stores a subclass object, and initInheritanceClassWithDelegate asks it for a new object through
 * createInstance, then runs OtherView's initWithDelegate on that object with the given
 * OtherViewDelegate. The cast back to TDPurchaseView holds because OtherView.initWithDelegate
 * returns this.
 */
package com.valvirio.sangokushi_rumble.purchase;

import com.valvirio.sangokushi_rumble.systemview.OtherView;
import com.valvirio.sangokushi_rumble.systemview.OtherViewDelegate;

//==============================================================================
/**
 * 課金ビュークラス
 */
//==============================================================================
public abstract class TDPurchaseView extends OtherView
{
    //--------------------------------------------------------------------------
    // メンバ変数群
    //--------------------------------------------------------------------------
    
    // 継承クラスの実体
    private static TDPurchaseView instance = null;



    //--------------------------------------------------------------------------
    /**
     * 継承クラスの実体を設定.
     */
    //--------------------------------------------------------------------------
    public static void setInstance( TDPurchaseView purchaseView )
    {
        // Must be called before initInheritanceClassWithDelegate; a later call replaces the
        // prototype for all following creations.
        instance = purchaseView;
    }
    
    
    //--------------------------------------------------------------------------
    /**
     * オブジェクトを初期化.(本クラスや継承クラスのインスタンスは使い回すので直接インスタンスを生成しない.)
     * 
     */
    //--------------------------------------------------------------------------
    public static TDPurchaseView initInheritanceClassWithDelegate( OtherViewDelegate _delegate )
    {
        // インスタンスが存在するかを確認
        if ( instance != null )
        {
            // インスタンスを生成
            TDPurchaseView purchase = instance.createInstance();
            
            // 初期化
            purchase = (TDPurchaseView)purchase.initWithDelegate( _delegate );
            
            // return : インスタンス
            return purchase;
        }
        else
        {
            // Without a registered prototype no view is created and callers receive null.
            return null;
        }
    }
    
    
    //--------------------------------------------------------------------------
    /**
     * インスタンスの新規生成.
     */
    //--------------------------------------------------------------------------
    public abstract TDPurchaseView createInstance();

}
//==============================================================================
// EOF
