/*
 * Abstract base for a product-information request that also receives network callbacks through
 * TDNetConnectionDelegate. A concrete subclass object is registered once with setInstance.
 * initInheritanceClassWithDelegate then asks that registered object for a new instance through
 * createInstance and initializes it with the given delegate, so the registered object serves as a
 * prototype and callers never construct subclasses directly. Subclasses fill productInfoList and
 * products, answer lookups by product id, release resources in dealloc and drive the connecting
 * flag that isConnecting reports.
 */
package com.valvirio.sangokushi_rumble.purchase;

import com.valvirio.sangokushi_rumble.connection.TDNetConnectionDelegate;

import java.util.ArrayList;
import java.util.HashMap;

//==============================================================================
/**
 * 商品情報リクエストクラス
 */
//==============================================================================
public abstract class TDProductInfo implements TDNetConnectionDelegate
{
    //--------------------------------------------------------------------------
    // メンバ変数群
    //--------------------------------------------------------------------------
    
    // 継承クラスの実体
    private static TDProductInfo instance = null;
    
    // ディクショナリから商品ディクショナリを取得する際に使用する
    protected final String DP_PRODUCT_KEY = "product";
    
    // ディクショナリから商品リストを取得する際に使用する
    protected final String DP_PRODUCT_LIST_KEY = "product_list";
    
    // デリゲート
    protected TDProductInfoDelegate delegate;
    
    // 商品の情報ディクショナリのリスト
    protected ArrayList<HashMap<String, Object>> productInfoList;
    
    // 商品モデルクラス
    protected ArrayList<TDProduct> products;
    
    // 通信中か
    protected boolean connecting;



    //--------------------------------------------------------------------------
    /**
     * 継承クラスの実体を設定.
     */
    //--------------------------------------------------------------------------
    public static void setInstance( TDProductInfo productInfo )
    {
        // Replaces any earlier registration; it must run before initInheritanceClassWithDelegate,
        // which otherwise returns null.
        instance = productInfo;
    }
    
    
    //--------------------------------------------------------------------------
    /**
     * オブジェクトを初期化.(本クラスや継承クラスのインスタンスは使い回すので直接インスタンスを生成しない.)
     * 
     */
    //--------------------------------------------------------------------------
    public static TDProductInfo initInheritanceClassWithDelegate( TDProductInfoDelegate _delegate )
    {
        // インスタンスが存在するかを確認
        if ( instance != null )
        {
            // 初期化
            TDProductInfo productInfo = instance.createInstance().initWithDelegate( _delegate );
            
            // return : インスタンス
            return productInfo;
        }
        else
        {
            // Reached when setInstance has not been called or was given null; the delegate is then
            // dropped and nothing is initialized.
            return null;
        }
    }
    
    
    //--------------------------------------------------------------------------
    /**
     * コンストラクタ.
     */
    //--------------------------------------------------------------------------
    public TDProductInfo()
    {
        // デリゲートオブジェクトを初期化.
        delegate = null;
        // Both lists stay null until a subclass assigns them, so code that reads them before a
        // request has completed has to handle null.
        productInfoList = null;     // 後で代入
        products = null;            // 後で代入
        // Starts false and the base class never sets it, so only subclass code can mark a request
        // as in progress.
        connecting = false;
    }
    
    
    //--------------------------------------------------------------------------
    /**
     * 初期化メソッド.
     * サブクラスで実装すること.
     */
    //--------------------------------------------------------------------------
    public abstract TDProductInfo initWithDelegate( TDProductInfoDelegate _delegate );
    
    
    //--------------------------------------------------------------------------
    /**
     * このクラスを継承するクラスのインスタンスのメモリを確保.
     * サブクラカス内でインスタンスを生成するので、明示的にサブクラスでポリモフィズムさせる
     */
    //--------------------------------------------------------------------------
    public abstract TDProductInfo createInstance();


    //--------------------------------------------------------------------------
    /**
     * 解放処理.
     */
    //--------------------------------------------------------------------------
    public abstract void dealloc();

    
    //--------------------------------------------------------------------------
    /**
     * 商品IDを元に商品データを取得.
     */
    //--------------------------------------------------------------------------
    public abstract HashMap<String, Object> productInfoFromProductId( String productId );
    
    
    //--------------------------------------------------------------------------
    /**
     * 商品IDを元にモデル返す.
     */
    //--------------------------------------------------------------------------
    public abstract TDProduct productFromProductId( String productId );
    

    //--------------------------------------------------------------------------
    /**
     * 通信中か.
     * @return true : 通信中
     *          false: 通信中ではない
     */
    //--------------------------------------------------------------------------
    public boolean isConnecting()
    {
        // Reports the flag as last written by the subclass; no connection is checked here.
        return connecting;
    }
    
}
//==============================================================================
// EOF
