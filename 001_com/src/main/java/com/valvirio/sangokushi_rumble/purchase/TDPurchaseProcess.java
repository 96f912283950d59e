/*
 * Abstract base for the payment step, also acting as a TDNetConnectionDelegate for its network
 * replies. A concrete subclass object is registered with setInstance, and
 * initInheritanceClassWithDelegate runs initWithDelegate on that same registered object. Unlike
 * the product-info base it does not call createInstance, so unless the subclass's initWithDelegate
 * returns another object, every caller shares the registered instance. Subclasses carry out
 * requestPayment for a TDProduct plus extra purchase data, report through
 * TDPurchaseProcessDelegate and maintain mIsProcessing.
 */
package com.valvirio.sangokushi_rumble.purchase;

import com.valvirio.sangokushi_rumble.connection.TDNetConnectionDelegate;

import java.util.HashMap;

//==============================================================================
/**
 * 決済処理クラス
 */
//==============================================================================
public abstract class TDPurchaseProcess implements TDNetConnectionDelegate
{
    //--------------------------------------------------------------------------
    // メンバ変数群
    //--------------------------------------------------------------------------
    
    // 継承クラスの実体
    private static TDPurchaseProcess instance = null;
    
    // デリゲート
    protected TDPurchaseProcessDelegate delegate;
    
    // アプリ内ポイント課金処理中か
    protected boolean mIsProcessing;



    //--------------------------------------------------------------------------
    /**
     * 継承クラスの実体を設定.
     */
    //--------------------------------------------------------------------------
    public static void setInstance( TDPurchaseProcess purchaseProcess )
    {
        // Replaces any earlier registration; until this runs with a non-null object,
        // initInheritanceClassWithDelegate returns null.
        instance = purchaseProcess;
    }
    
    
    //--------------------------------------------------------------------------
    /**
     * オブジェクトを初期化.(本クラスや継承クラスのインスタンスは使い回すので直接インスタンスを生成しない.)
     * 
     */
    //--------------------------------------------------------------------------
    public static TDPurchaseProcess initInheritanceClassWithDelegate( TDPurchaseProcessDelegate _delegate )
    {
        // インスタンスが存在するかを確認
        if ( instance != null )
        {
            // 初期化
            TDPurchaseProcess purchaseProcess = instance.initWithDelegate( _delegate );
            
            // return : インスタンス
            return purchaseProcess;
        }
        else
        {
            // Nothing is registered, so no payment object is returned and the delegate is not
            // stored anywhere.
            return null;
        }
    }
    
    
    //--------------------------------------------------------------------------
    /**
     * 初期化メソッド.
     * サブクラスで実装すること.
     */
    //--------------------------------------------------------------------------
    public abstract TDPurchaseProcess initWithDelegate( TDPurchaseProcessDelegate _delegate );
    
    
    //--------------------------------------------------------------------------
    /**
     * このクラスを継承するクラスのインスタンスのメモリを確保.
     * サブクラカス内でインスタンスを生成するので、明示的にサブオブジェクトでポリモフィズムさせる
     */
    //--------------------------------------------------------------------------
    public abstract TDPurchaseProcess createInstance();


    //--------------------------------------------------------------------------
    /**
     * 解放処理.
     */
    //--------------------------------------------------------------------------
    public abstract void dealloc();

    
    //--------------------------------------------------------------------------
    /**
     * 決済処理.
     * @param product
     * @param purchaseInfo
     */
    //--------------------------------------------------------------------------
    public abstract void requestPayment( TDProduct product, HashMap<String, Object> purchaseInfo );


    //--------------------------------------------------------------------------
    /**
     * アプリ内ポイント課金処理中か.
     * @return true : アプリ内ポイント課金処理中 false : 処理中でない.
     */
    //--------------------------------------------------------------------------
    public boolean isProcessing()
    {
        // The base class only reads mIsProcessing, which starts false by Java default; setting and
        // clearing it around a payment is left to the subclass.
        return mIsProcessing;
    }
}
//==============================================================================
// EOF
