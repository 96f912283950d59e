/*
 * Holds one purchasable product as four char arrays (product id, price, name and description) and
 * hands each one out as a String. Each getter builds a new String on every call and turns a null
 * array into an empty string. toString joins all four getters into one line.
 */
package com.valvirio.sangokushi_rumble.purchase;

//==============================================================================
/**
 * 商品クラス
 */
//==============================================================================
public class TDProduct
{
    //--------------------------------------------------------------------------
    // メンバ変数群
    //--------------------------------------------------------------------------

    // プロダクトID
    private final char[] mProductId;

    // 値段
    private final char[] mPrice;

    // アイテム名
    private final char[] mName;

    // 説明
    private final char[] mDescription;


    //--------------------------------------------------------------------------
    /**
     * コンストラクタ
     */
    //--------------------------------------------------------------------------
    public TDProduct( char[] productId, char[] price, char[] name, char[] description )
    {
        // 値をコピー
        mProductId = productId;
        // Like mProductId above, each array is kept by reference and not copied, so a caller that
        // edits its array afterwards changes what the getters return.
        mPrice = price;
        mName = name;
        mDescription = description;
    }


    //--------------------------------------------------------------------------
    /**
     * プロダクトIDを取得.
     */
    //--------------------------------------------------------------------------
    public String getProductId()
    { 
        // String.valueOf(char[]) builds a new String from the chars, so changing the returned
        // String cannot reach the stored array; a null array reads back as an empty string.
        return (mProductId != null) ? String.valueOf( mProductId ) : "";
    }


    //--------------------------------------------------------------------------
    /**
     * 値段を取得.
     */
    //--------------------------------------------------------------------------
    public String getPrice()                 
    {
        return (mPrice != null) ? String.valueOf( mPrice ) : "";
    }


    //--------------------------------------------------------------------------
    /**
     * アイテム名を取得.
     */
    //--------------------------------------------------------------------------
    public String getName()
    { 
        return (mName != null) ? String.valueOf( mName ) : "";
    }


    //--------------------------------------------------------------------------
    /**
     * 説明を取得.
     */
    //--------------------------------------------------------------------------
    public String getDescription()           
    {
        return (mDescription != null) ? String.valueOf( mDescription ) : "";
    }


    //--------------------------------------------------------------------------
    /**
     * 文字列を取得.
     */
    //--------------------------------------------------------------------------
    @Override
    public String toString()
    {
        // For name Sword, id p1, price 120 and a null description this gives
        // name=Sword:[productID=p1 : price=120 : description=].
        return String.format( "name=%s:[productID=%s : price=%s : description=%s]",
                              getName(), getProductId(), getPrice(), getDescription() );
    }
}
//==============================================================================
// EOF
