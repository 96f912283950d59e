/*
 * Hosts the list-box rows in a scrollable frame with a nine-patch background. Rows are collected
 * through addItem. The first onStart calls layout(), which stacks the visible rows in a vertical
 * LinearLayout inside the scroll view, sizes each row from the dialog and works out a scroll
 * offset that brings the selected row into view. ScrollToRightPos applies that offset, so it
 * belongs after layout(). The dialog's night mode and isHeigher flag pick the background from four
 * drawables that every instance shares.
 */
package com.tencent.smtt.listbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.smtt.webkit.SmttResource;

import java.util.ArrayList;

public class MenuView extends FrameLayout {

    private MttScrollView mConentFrame;
    /**
     * Loaded once when the class initialises and shared by every MenuView; the constructor reloads
     * any of them that came back null.
     */
    static Drawable x5_menu_day_bg_2px = NinePatchUtils.createListboxDrawable(
    		SmttResource.getResourceContext(), "x5_menu_day_bg_2px");

    static Drawable x5_menu_day_bg_1px = NinePatchUtils.createListboxDrawable(
    		SmttResource.getResourceContext(), "x5_menu_day_bg_1px");
    
    static Drawable x5_menu_night_bg_2px = NinePatchUtils.createListboxDrawable(
    		SmttResource.getResourceContext(), "x5_menu_night_bg_2px");
    static Drawable x5_menu_night_bg_1px = NinePatchUtils.createListboxDrawable(
    		SmttResource.getResourceContext(), "x5_menu_night_bg_1px");
    
    private boolean mFinishInit = false;

    private Context  mContext = null;
    private ListBoxDialog mDialog = null;

    private ArrayList<ListBoxItemView> mContentList = null;

    private int xPos = 0;
    private int yPos = 0;
    private int mScrollTo = 0;

    public static final Integer ITEM_TYPE_TITLE = 0;

    boolean mNightMode = false;
    
    /**
     * dlg is used at once for night mode and sizes, so it must not be null.
     */
    public MenuView(Context context,ListBoxDialog dlg){
        super(context, null);
        mContext=context;
        mDialog=dlg;
        
        // Any failure while loading or setting the background is printed and swallowed, so the
        // menu is still built, only without that background.
        try{
        /* background */
        if(!mDialog.isNightMode()){
            // setBackground exists from API 16; older releases get the same drawable through
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                if(mDialog.isHeigher()){
                	if (x5_menu_day_bg_2px == null) {
                		x5_menu_day_bg_2px = NinePatchUtils.createListboxDrawable(SmttResource.getResourceContext(), "x5_menu_day_bg_2px");
                	}
                    setBackground(x5_menu_day_bg_2px);
                }
                else{
                	if (x5_menu_day_bg_1px == null) {
                		x5_menu_day_bg_1px = NinePatchUtils.createListboxDrawable(SmttResource.getResourceContext(), "x5_menu_day_bg_1px");
                	}
                    setBackground(x5_menu_day_bg_1px);
                }
            } else {
                if(mDialog.isHeigher()){
                	if (x5_menu_day_bg_2px == null) {
                		x5_menu_day_bg_2px = NinePatchUtils.createListboxDrawable(SmttResource.getResourceContext(), "x5_menu_day_bg_2px");
                	}
                    setBackgroundDrawable(x5_menu_day_bg_2px);
                }
                else{
                	if (x5_menu_day_bg_1px == null) {
                		x5_menu_day_bg_1px = NinePatchUtils.createListboxDrawable(SmttResource.getResourceContext(), "x5_menu_day_bg_1px");
                	}
                    setBackgroundDrawable(x5_menu_day_bg_1px);
                }
            }
        }else{

            if (Build.VERSION.SDK_INT >= 16) {
                if(mDialog.isHeigher()){
                	if (x5_menu_night_bg_2px == null) {
                		x5_menu_night_bg_2px = NinePatchUtils.createListboxDrawable(SmttResource.getResourceContext(), "x5_menu_night_bg_2px");
                	}
                    setBackground(x5_menu_night_bg_2px);
                }
                else{
                	if (x5_menu_night_bg_1px == null) {
                		x5_menu_night_bg_1px = NinePatchUtils.createListboxDrawable(SmttResource.getResourceContext(), "x5_menu_night_bg_1px");
                	}
                    setBackground(x5_menu_night_bg_1px);
                }
            } else {
                if(mDialog.isHeigher()){
                	if (x5_menu_night_bg_2px == null) {
                		x5_menu_night_bg_2px = NinePatchUtils.createListboxDrawable(SmttResource.getResourceContext(), "x5_menu_night_bg_2px");
                	}
                    setBackgroundDrawable(x5_menu_night_bg_2px);
                }
                else{
                	if (x5_menu_night_bg_1px == null) {
                		x5_menu_night_bg_1px = NinePatchUtils.createListboxDrawable(SmttResource.getResourceContext(), "x5_menu_night_bg_1px");
                	}
                    setBackgroundDrawable(x5_menu_night_bg_1px);
                }
            }
        }

    }catch(Exception e){
        e.printStackTrace();
    }

        mContentList = new ArrayList<ListBoxItemView>();
        

        // The scroll view fills this frame with no margins; layout() puts the rows into it later.
        mConentFrame = new MttScrollView(context);
        mConentFrame.setNightMode(mDialog.isNightMode());
        mConentFrame.setHorizontalFadingEdgeEnabled(false);
        mConentFrame.setVerticalFadingEdgeEnabled(false);
        LayoutParams p = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        p.setMargins(0, 0, 0, 0);
        mConentFrame.setLayoutParams(p);

        this.addView(mConentFrame);
    }

    public void addItem(ListBoxItemView item) {
        mContentList.add(item);
    }

    public ArrayList<ListBoxItemView> getItemList() {
        return mContentList;
    }

    public void onStart(int mPopX, int mPopY, int mPopWidth, int mPopHeight,
            int itemHeight, int itemPaddingUp, int itemPaddingDown) {
        // The flag makes sure the rows are attached only once: layout() re-adds the same row
        // views, and a view that already has a parent cannot be added again.
        if (!mFinishInit) {
            mFinishInit = true;
            layout();
            
        }
    }

    public void layout() {
        int len = mContentList.size();
        // Each row is given the dialog height here, but the row's own onMeasure ignores the spec
        // and reports the item height passed to setWidthAndHeight.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, mDialog.getHeight());

        LinearLayout mLayout = new LinearLayout(mContext);
        mLayout.setHorizontalFadingEdgeEnabled(false);
        mLayout.setVerticalFadingEdgeEnabled(false);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        // Width and height are set before addView, so the row's first measure and layout already
        // see them.
        for (int i = 0; i < len; i++) {
            if ( mContentList.get(i).getIsVisible() ) {
                mContentList.get(i).setWidthAndHeight(mDialog.getWidth(), mDialog.getItemTotalHeight());
                mContentList.get(i).setVerticalFadingEdgeEnabled(false);
                mContentList.get(i).setHorizontalFadingEdgeEnabled(false);
                mLayout.addView(mContentList.get(i), p);
            }
        }

        mConentFrame.addView(mLayout, new ViewGroup.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        // Example with 10 rows, 4 shown and an item height of 50: selection 2 fits the first
        // screen, so the offset is 0. Selection 8 lies past the last full screen (10 - 4 = 6 < 9),
        // so the offset is pinned at 6 * 50 = 300. For selection 5, 6 < 6 is false, so the view
        // scrolls 5 * 50 = 250 and puts that row at the top.
        if(mDialog.getSelectedItem()+1 <= mDialog.getDisplayItemCount()){
            mScrollTo =0;
        }else if(len-mDialog.getDisplayItemCount()<mDialog.getSelectedItem()+1){
            mScrollTo = (len-mDialog.getDisplayItemCount())*mDialog.getItemTotalHeight();
        }else{
            mScrollTo = mDialog.getSelectedItem()*mDialog.getItemTotalHeight();
        }
    }

    /**
     * Uses the offset from layout(), which is still 0 before layout() runs; the value is passed
     * negated to MttScrollView.scrollTo.
     */
    public void ScrollToRightPos(){
        mConentFrame.scrollTo(-mScrollTo);
    }
    
}
