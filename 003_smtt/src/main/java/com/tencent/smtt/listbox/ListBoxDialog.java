/*
 * Shows the options of a web page select box as a dialog placed next to that box, and reports the
 * chosen index back to the WebViewClassic when the dialog closes. A caller builds it, calls
 * setSelectBoxPos and setSelectItemCount, fills it with addItems, then calls computeListBoxPos and
 * show. The position step reads the strings and the MenuView items that addItems stored, so it
 * must come after addItems. Each row is a ListBoxItemView inside the MenuView, with a nine-patch
 * background chosen by row position, day or night mode and item height from statically cached
 * drawables. The computed width, visible height and x/y go into the window's layout parameters.
 */
package com.tencent.smtt.listbox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.smtt.util.GdiMeasureImpl;
import com.tencent.smtt.util.StringUtil;
import com.tencent.smtt.webkit.SmttResource;
import com.tencent.smtt.webkit.WebViewClassic;

/**
 * The dialog is its own dismiss listener, so every way it closes, including a tap outside, ends in
 * onDismiss.
 */
public class ListBoxDialog extends Dialog implements
		android.content.DialogInterface.OnDismissListener {

	/**
	 * Backgrounds are built once at class load from the resource context. The 2px set is for items
	 * taller than 30 and the 1px set is for the rest, each with first, middle, last and single-row
	 * variants for day and night. addItems rebuilds any of them that came back null.
	 */
	static Drawable drawable_first_2px_bg_day = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_first_2px_bg_day");

	static Drawable drawable_mid_2px_bg_day = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_mid_2px_bg_day");

	static Drawable drawable_last_2px_bg_day = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_last_2px_bg_day");

	static Drawable drawable_single_2px_bg_day = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_single_2px_bg_day");

	static Drawable drawable_first_2px_bg_night = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_first_2px_bg_night");

	static Drawable drawable_mid_2px_bg_night = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_mid_2px_bg_night");

	static Drawable drawable_last_2px_bg_night = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_last_2px_bg_night");

	static Drawable drawable_single_2px_bg_night = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_single_2px_bg_night");

	static Drawable drawable_first_1px_bg_day = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_first_1px_bg_day");

	static Drawable drawable_mid_1px_bg_day = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_mid_1px_bg_day");

	static Drawable drawable_last_1px_bg_day = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_last_1px_bg_day");

	static Drawable drawable_single_1px_bg_day = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_single_1px_bg_day");

	static Drawable drawable_first_1px_bg_night = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_first_1px_bg_night");

	static Drawable drawable_mid_1px_bg_night = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_mid_1px_bg_night");

	static Drawable drawable_last_1px_bg_night = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_last_1px_bg_night");

	static Drawable drawable_single_1px_bg_night = NinePatchUtils
			.createListboxDrawable(SmttResource.getResourceContext(),
					"x5_word_single_1px_bg_night");

	boolean arrSelected[];

	/**
	 * Checked state per option, indexed like arrSelectValue and set by addItems.
	 */
	boolean arrChecked[];

	int mSelectBoxWidth;
	int mSelectBoxHeight;

	int xPos;// list window's pos
	int yPos;// list window's pos
	int xSelectPos;// selectbox's pos
	int ySelectPos;// selectbox's pos
	/**
	 * mWidth is the list window width. mHeight is the height of all rows, and mDisplayHeight is
	 * the visible part, a whole number of rows.
	 */
	int mWidth;
	int mHeight;// total list height
	int mDisplayHeight;
	/**
	 * Row content height from setSelectBoxPos, without padding; it is not the constructor's
	 * itemHeight.
	 */
	int mItemHeight;

	protected int mFontSize = 16;
	protected int mFontColor = Color.RED;
	private int mSelectedItemId;
	private boolean mMultiSelect = false;
	private MenuView mMenuView;
	private int mDisplayItemCount = 0;
	private int mItemCount = 0;
	boolean mNightMode = false;
	/**
	 * Set when the constructor's itemHeight exceeds 30; it selects the 2px drawable set.
	 */
	private boolean m_itemHeightmorethan30;

	/**
	 * Every side gets 2 by default, so a row's rendered height is mItemHeight + 4.
	 */
	int mItemHeightPaddingLeft = 2;

	int mItemHeightPaddingRight = 2;

	int mItemHeightPaddingTop = 2;

	int mItemHeightPaddingBottom = 2;

	int mScrollTo = 0;

	private WebViewClassic mWebViewClassic;

	private Window mWindow;

	/**
	 * Field initializers run after the Dialog constructor, so this holds the dialog's themed
	 * context.
	 */
	private Context mContext = getContext();

	public ListBoxDialog(Context context, int itemHeight, boolean nightMode,
			boolean multiSelect, WebViewClassic wb, int fontsize) {
		// The window gets no title, no animation, a white background and top-left gravity, so the
		// x and y set later in setWindowSize are offsets from the top-left corner.
		super(context, SmttResource.loadIdentifierResource(
				"x5_MttFuncWindowTheme", "style"));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWindow = this.getWindow();

		mWindow.setWindowAnimations(0);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		mWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		mWebViewClassic = wb;
		mFontSize = fontsize;
		mNightMode = nightMode;
		mMultiSelect = multiSelect;
		m_itemHeightmorethan30 = itemHeight > 30;

		mMenuView = new MenuView(getContext(), this);
		mMenuView.setHorizontalFadingEdgeEnabled(false);
		mMenuView.setVerticalFadingEdgeEnabled(false);

		setContentView(mMenuView);
		// A tap outside closes the dialog, and onDismiss then still reports the current selection.
		setCanceledOnTouchOutside(true);
		setOnDismissListener(this);
	}

	public MenuView getMenuView() {
		return mMenuView;
	}

	public int getDisplayItemCount() {

		return mDisplayItemCount;
	}

	public int getItemPaddingTop() {

		return mItemHeightPaddingTop;
	}

	public int getItemPaddingBottom() {

		return mItemHeightPaddingBottom;
	}

	public int getItemPaddingLeft() {

		return mItemHeightPaddingLeft;
	}

	public int getItemPaddingRight() {

		return mItemHeightPaddingRight;
	}

	public boolean isNightMode() {
		return mNightMode;
	}

	public boolean isHeigher() {
		return m_itemHeightmorethan30;
	}

	/**
	 * Height of all rows, the same value as getHeight; getDisplayHeight gives only the visible
	 * part.
	 */
	public int getTotalHeight() {
		return mHeight;
	}

	public int getDisplayHeight() {
		return mDisplayHeight;
	}

	public int getScrollTo() {
		return mScrollTo;
	}

	public int getHeight() {

		return mHeight;
	}

	public int getWidth() {

		return mWidth;
	}

	public int getItemHeight() {

		return mItemHeight;
	}

	/**
	 * With the default padding of 2 + 2, an item height of 30 gives 34.
	 */
	public int getItemTotalHeight() {
		return mItemHeight + mItemHeightPaddingTop + mItemHeightPaddingBottom;
	}

	/**
	 * Sets how many strings adjustSelectBoxXPos measures, so it must not exceed the length of the
	 * values passed to addItems.
	 */
	public void setSelectItemCount(int count) {

		mItemCount = count;
	}

	public void setSelectedItem(int selectedItemId) {
		mSelectedItemId = selectedItemId;
	}

	public int getSelectedItem() {

		return mSelectedItemId;

	}

	public boolean isMulSel() {

		return mMultiSelect;

	}

	/**
	 * Records the select box's position and size plus the row height; computeListBoxPos reads all
	 * of these, so this call must come first.
	 */
	public void setSelectBoxPos(int xPos, int yPos, int width, int boxHeight,
			int itemHeight) {
		this.xSelectPos = xPos;
		this.ySelectPos = yPos;
		this.mSelectBoxWidth = width;
		this.mSelectBoxHeight = boxHeight;
		this.mItemHeight = itemHeight;
	}

	String arrSelectValue[];
	boolean[] arrEnables;

	/**
	 * Keeps references to the three arrays; checked and enables are read at every index of values
	 * and must be at least as long.
	 */
	public void addItems(String[] values, boolean[] checked, boolean[] enables,
			int textIdent) {

		arrSelectValue = values;
		arrEnables = enables;
		arrChecked = checked;

		Drawable drawable_first = null;
		Drawable drawable_mid = null;
		Drawable drawable_last = null;
		Drawable drawable_single = null;

		if (textIdent < 0 || textIdent > 20) {
			// textIndent 过大过小, 恢复到默认值6.
			textIdent = 6;
		}

		// Each background comes from the static cache, or is rebuilt and cached when null. An
		// exception only prints a stack trace and leaves any backgrounds not yet fetched as null.
		try {
			if (isHeigher()) {
				if (!this.isNightMode()) {

					if (drawable_first_2px_bg_day != null)
						drawable_first = drawable_first_2px_bg_day;
					else
						drawable_first = drawable_first_2px_bg_day = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_first_2px_bg_day");

					if (drawable_mid_2px_bg_day != null)
						drawable_mid = drawable_mid_2px_bg_day;
					else
						drawable_mid = drawable_mid_2px_bg_day = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_mid_2px_bg_day");

					if (drawable_last_2px_bg_day != null)
						drawable_last = drawable_last_2px_bg_day;
					else
						drawable_last = drawable_last_2px_bg_day = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_last_2px_bg_day");

					if (drawable_single_2px_bg_day != null)
						drawable_single = drawable_single_2px_bg_day;
					else
						drawable_single = drawable_single_2px_bg_day = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_single_2px_bg_day");
				} else {

					if (drawable_first_2px_bg_night != null)
						drawable_first = drawable_first_2px_bg_night;
					else
						drawable_first = drawable_first_2px_bg_night = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_first_2px_bg_night");

					if (drawable_mid_2px_bg_night != null)
						drawable_mid = drawable_mid_2px_bg_night;
					else
						drawable_mid = drawable_mid_2px_bg_night = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_mid_2px_bg_night");

					if (drawable_last_2px_bg_night != null)
						drawable_last = drawable_last_2px_bg_night;
					else
						drawable_last = drawable_last_2px_bg_night = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_last_2px_bg_night");

					if (drawable_single_2px_bg_night != null)
						drawable_single = drawable_single_2px_bg_night;
					else
						drawable_single = drawable_single_2px_bg_night = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_single_2px_bg_night");

				}
			} else {
				if (!this.isNightMode()) {
					if (drawable_first_1px_bg_day != null) {
						drawable_first = drawable_first_1px_bg_day;
					} else {
						drawable_first = drawable_first_1px_bg_day = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_first_1px_bg_day");

					}

					if (drawable_mid_1px_bg_day != null)
						drawable_mid = drawable_mid_1px_bg_day;
					else
						drawable_mid = drawable_mid_1px_bg_day = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_mid_1px_bg_day");
					if (drawable_last_1px_bg_day != null)
						drawable_last = drawable_last_1px_bg_day;
					else
						drawable_last = drawable_last_1px_bg_day = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_last_1px_bg_day");
					if (drawable_single_1px_bg_day != null)
						drawable_single = drawable_single_1px_bg_day;
					else
						drawable_single = drawable_single_1px_bg_day = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_single_1px_bg_day");
				} else {
					if (drawable_first_1px_bg_night != null) {
						drawable_first = drawable_first_1px_bg_night;
					} else {
						drawable_first = drawable_first_1px_bg_night = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_first_1px_bg_night");

					}

					if (drawable_mid_1px_bg_night != null)
						drawable_mid = drawable_mid_1px_bg_night;
					else
						drawable_mid = drawable_mid_1px_bg_night = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_mid_1px_bg_night");
					if (drawable_last_1px_bg_night != null)
						drawable_last = drawable_last_1px_bg_night;
					else
						drawable_last = drawable_last_1px_bg_night = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_last_1px_bg_night");
					if (drawable_single_1px_bg_night != null)
						drawable_single = drawable_single_1px_bg_night;
					else
						drawable_single = drawable_single_1px_bg_night = NinePatchUtils
								.createListboxDrawable(
										SmttResource.getResourceContext(),
										"x5_word_single_1px_bg_night");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ListBoxItemViewClickListener listener = new ListBoxItemViewClickListener(
				this);
		// One row per value, and all rows share the same click listener.
		for (int index = 0; index < arrSelectValue.length; index++) {

			ListBoxItemView listboxitem = new ListBoxItemView(mContext,
					values[index], arrChecked[index], arrEnables[index],
					mMultiSelect, index, mFontSize);
			listboxitem.setOnClickListener(listener);
			listboxitem.setTextIndent(textIdent);

			listboxitem
					.setContentMargin(mItemHeightPaddingLeft,
							mItemHeightPaddingTop, mItemHeightPaddingRight,
							mItemHeightPaddingBottom);

			// A lone row gets the single background; otherwise the first, last and in-between rows
			// get their own, so a three-item list uses first, mid, last.
			if (arrSelectValue.length == 1) {
				listboxitem.setBgDrawable(drawable_single, drawable_single);
			} else if (index == 0) {
				listboxitem.setBgDrawable(drawable_first, drawable_first);
			} else if (index == arrSelectValue.length - 1) {
				listboxitem.setBgDrawable(drawable_last, drawable_last);
			} else {
				listboxitem.setBgDrawable(drawable_mid, drawable_mid);
			}

			// If several entries are checked, the last checked index becomes the selected item. If
			// none is checked, the selection keeps its previous value, 0 for a new dialog.
			if (arrChecked[index])
				this.setSelectedItem(index);

			if (arrChecked[index]) {
				listener.setSelect(index, listboxitem);
			}

			mMenuView.addItem(listboxitem);

		}

	}

	/**
	 * Width and x are computed first, then height and y, then both go into the window before the
	 * MenuView lays out. setWindowSize needs all four values from the two adjust steps.
	 */
	public void computeListBoxPos() {

		adjustSelectBoxXPos();

		adjustSelectBoxYPos();

		setWindowSize();

		mMenuView.layout();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
		// Reports whatever index is selected when the dialog closes, whether by a choice or by a
		// tap outside.
		int itemIndex = getSelectedItem();
		mWebViewClassic.replyListBox(itemIndex);
		
	}

	/**
	 * The list is as wide as its widest string at the current font size or as the select box,
	 * whichever is larger. Example on a 480-wide screen: a box at x 300 with a widest width of 250
	 * gives 300 + 250 = 550, which is not under 480. Width becomes 248 and x becomes 230, ending 2
	 * short of the edge.
	 */
	private void adjustSelectBoxXPos() {

		int maxActWidth = 0;

		// Only the first mItemCount strings are measured.
		for (int index = 0; index < mItemCount; index++) {

			int itemlength = StringUtil.getStringWidth(
					this.arrSelectValue[index], getFontSize());

			if (itemlength > maxActWidth) {

				maxActWidth = itemlength;
			}
		}

		int canvasWidth = GdiMeasureImpl.getScreenWidth(mContext);

		maxActWidth = (mSelectBoxWidth < maxActWidth) ? maxActWidth
				: mSelectBoxWidth;

		// Too wide for the screen: fill it minus 4 from x 0. Fits to the right of the box: keep
		// the box's x. Otherwise shift left so the list ends at the screen edge.
		if (xSelectPos >= 0) {

			if (maxActWidth > canvasWidth) {

				mWidth = canvasWidth - 4;

				xPos = 0;

			} else if (xSelectPos + maxActWidth < canvasWidth) {

				mWidth = maxActWidth;

				xPos = xSelectPos;

			} else {

				mWidth = maxActWidth - 2;
				xPos = canvasWidth - maxActWidth;

			}

		} else if (xSelectPos < 0) {

			// A box that starts off the left edge has its list pinned at x 0; only the width
			// depends on whether the list fits.
			if (maxActWidth > canvasWidth) {

				mWidth = canvasWidth - 4;

				xPos = 0;

			} else {

				mWidth = maxActWidth;

				xPos = 0;
			}
		}
	}

	/**
	 * Decides whether the list opens below or above the select box and how many whole rows fit.
	 * The usable height is 90% of the screen minus a 50 margin, and a box in the upper half of
	 * that area opens downward. Example: screen 800 gives 720, a limit of 670 and a threshold of
	 * 335. A box at y 100 with height 30 and rows of 34 gives (670 - 100 - 32) / 34 = 15 rows,
	 * with the list at y 132.
	 */
	private void adjustSelectBoxYPos() {
		int topMargin = 2;

		final int heightDiff = 50;

		int bottomMargin = 2;

		int realScreenHeight = (int) (GdiMeasureImpl.getScreenHeight(mContext) * 0.9);

		final int maxDisplayPosY = realScreenHeight - heightDiff;

		final int renderedSelectBoxHeight = mSelectBoxHeight + topMargin;

		final int renderedItemHeight = mItemHeightPaddingTop
				+ mItemHeightPaddingBottom + mItemHeight;

		// Avoids dividing by zero or reading a missing list; the previous height and y then stay
		// as they were.
		if (renderedItemHeight == 0 || mMenuView.getItemList() == null)
			return;

		final int len = mMenuView.getItemList().size();

		// render下拉页面时，尽量保证能显示完整的item，以避免item被截断
		if (ySelectPos <= (realScreenHeight - heightDiff) / 2.0) {
			mDisplayItemCount = (maxDisplayPosY - ySelectPos
					- renderedSelectBoxHeight)
					/ renderedItemHeight;
			yPos = ySelectPos + renderedSelectBoxHeight;

		} else {
			// Opening upward, rows fit between the 50 margin plus 2 and the box top. Example: a
			// box at y 500 with rows of 34 gives (500 - 52) / 34 = 13 rows, so 20 items show 13 at
			// a time.
			mDisplayItemCount = (ySelectPos - heightDiff - topMargin)
					/ renderedItemHeight;
		}

		// Never shows more rows than exist, so a 5-item list below the box gets 5 rows and a
		// display height of 170.
		mDisplayItemCount = mDisplayItemCount > len ? len : mDisplayItemCount;

		mDisplayHeight = mDisplayItemCount * renderedItemHeight;

		// Covers all items, so it can exceed the display height when the list must scroll.
		mHeight = len * renderedItemHeight;

		// The upward y depends on mDisplayHeight, so it is set only after the count is capped.
		// With 13 rows of 34 below y 500 it is 500 - 442 - 2 = 56.
		if (ySelectPos > (realScreenHeight - heightDiff) / 2.0) {
			yPos = ySelectPos - mDisplayHeight - bottomMargin;
		}

	}

	@Override
	public void show() {

		// Runs the MenuView's scroll step before the dialog becomes visible.
		mMenuView.ScrollToRightPos();

		super.show();
	}

	int getFontSize() {
		return mFontSize;
	}

	/**
	 * Writes the computed width, visible height and position into the window. With top-left
	 * gravity, x and y are measured from the top-left corner.
	 */
	private void setWindowSize() {

		WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
		layoutParams.width = mWidth;
		layoutParams.height = mDisplayHeight;
		layoutParams.x = xPos;
		layoutParams.y = yPos;
		mWindow.setAttributes(layoutParams);
	}

}
