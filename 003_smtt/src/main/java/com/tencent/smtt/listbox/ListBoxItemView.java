/*
 * Draws one list-box row by hand: its background, its label and, when the list allows several
 * choices, a check mark. The row's size is pushed in through setWidthAndHeight, and onMeasure
 * reports that size without looking at the parent's specs. onLayout then uses the size to work out
 * where the label starts and to build the wrapped or truncated label, and onDraw paints from that
 * cached state. So setWidthAndHeight must run before layout, or no label is built and only the
 * background shows. Checked, pressed and disabled flags, set from outside, choose the background
 * and text colour on each draw.
 */
package com.tencent.smtt.listbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.smtt.util.GdiMeasure;
import com.tencent.smtt.util.GdiMeasureImpl;
import com.tencent.smtt.util.StringUtil;

public class ListBoxItemView extends View {

    private int mWidth = -1;
    private int mHeight = -1;
    private int mIndex = 0;// listbox里itemview的序号，从0算起
    private int mTextIndent = 0;
    private boolean mIsPressed = false;
    private boolean mIsChecked = false;
    private boolean mDisabled = false;
    private boolean mIsMulSel = false;
    /**
     * Written as 0xFFFFFF, the alpha byte is zero, so setBackgroundColor with this value gives a
     * fully transparent background.
     */
    protected int mBgColor = 0xFFFFFF;
    protected int mNormalTextColor = 0xFF646974;
    protected int mPressedTextColor = 0xFF363943;
    protected int mDisableTextColor = 0x7F646974;
    /**
     * Alpha put on the paint while the row is disabled; the value -100 means the current alpha is
     * kept.
     */
    private int mDisableAlpha;
    private Drawable mCheckedBgDrawable = null;
    private Drawable mPressedBgDrawable = null;

    /**
     * Opacity from 0 to 255; drawText scales the text colour's alpha by it whenever it is not 255,
     * and onDraw swaps it for the draw of a disabled row.
     */
    protected int mAlpha = 0;

    /**
     * X offset where the label begins, recomputed on each wrapping layout pass: the icon width
     * plus the image–text space in multi-select, then the left content margin.
     */
    protected int mLayoutStartPos;

    private boolean mNeedWrapString = true;
    private TextUtils.TruncateAt mTruncatePlace = TextUtils.TruncateAt.END;
    private int mTextNormalFontSize = 16;
    /**
     * -1 means no pressed size is set, so drawText keeps the normal font size.
     */
    private int mTextPressedFontSize = -1;
    private int mTextFocusFontSize = -1;

    private String mText;
    /**
     * The label that is actually painted; it stays null until the first onLayout with positive
     * sizes, and drawText paints nothing while it is null.
     */
    private String mTextForDraw;

    protected int mContentMarginLeft = 4;
    protected int mContentMarginTop = 2;
    protected int mContentMarginRight = 2;
    protected int mContentMarginBottom = 2;

    protected int mImageTextSpace;

    /**
     * Width reserved for the check mark in multi-select; onLayout computes it with the same
     * formula onDraw uses for the far end of the mark.
     */
    private int mIconWidth;
    private int mTitleMargin;

    private GdiMeasure mGdiMeasure;
    private Paint mPaint;

    public static final int INVALID_COLOR = 0x7FFFFFFF;

    /**
     * fontSize becomes the normal text size used both for wrapping and for drawing; isEnable is
     * stored inverted as mDisabled.
     */
    public ListBoxItemView(Context context, String name, boolean isChecked,
            boolean isEnable, boolean isMul, int index, int fontSize) {
        super(context);
        mDisabled = !isEnable;
        mIsChecked = isChecked;
        mText = name;
        mIsMulSel = isMul;
        mPaint = new Paint();
        mIndex = index;
        mTextNormalFontSize = fontSize;
    }

    /**
     * Overrides View.getId to return the row index, so the click listener and the dialog identify
     * rows by position rather than by a view id.
     */
    public int getId() {
        return mIndex;
    }

    public void setBgDrawable(Drawable checkedBg, Drawable pressedBg) {
        mCheckedBgDrawable = checkedBg;
        mPressedBgDrawable = pressedBg;
    }

    public boolean getDisabled() {
        return mDisabled;
    }

    public void setTextIndent(int indent) {
        mTextIndent = indent;
    }

    public boolean isMul() {
        return mIsMulSel;
    }

    public void setIsPressed(boolean bpressed) {
        mIsPressed = bpressed;
    }

    public void setIsChecked(boolean bchecked) {
        mIsChecked = bchecked;
    }

    public boolean getIsChecked() {
        return mIsChecked;
    }

    /**
     * Reports the checked flag, since the row keeps no separate focus state.
     */
    public boolean getIsFocused() {
        return mIsChecked;
    }

    public void setContentMargin(int left, int top, int right, int bottom) {
        mContentMarginLeft = left;
        mContentMarginTop = top;
        mContentMarginRight = right;
        mContentMarginBottom = bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec.getSize strips the two mode bits, so a plain pixel count from
        // setWidthAndHeight comes back unchanged; the specs passed in are never read.
        int width = View.MeasureSpec.getSize(mWidth);
        int height = View.MeasureSpec.getSize(mHeight);
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Skipped until setWidthAndHeight has given positive sizes, and in that case mTextForDraw
        // is left as it was.
        if (mWidth > 0 && mHeight > 0) {
            int textSize = mTextNormalFontSize;
            if (mTextForDraw != null) {
                // The measurer is built once, on the first layout where a label already exists,
                // and reused after that; here it only receives the font size.
                if (mGdiMeasure == null) {
                    mGdiMeasure = new GdiMeasureImpl(mPaint);
                }
                mGdiMeasure.setFontSize(textSize);
            }

            // mTextForDraw is only built here, so setText shows only after the next layout.
            if (mNeedWrapString) {
                int contentWidth = mWidth;
                mLayoutStartPos = 0;

                // Example: width 300, left margin 4 and mTitleMargin 0 give iconMarginLeft 14 and
                // mIconWidth (600/14 + 14) - 4 = 52; with no image–text space the label starts at
                // 52 + 4 = 56 and may use 244 pixels.
                if (mIsMulSel) {
                    int iconMarginLeft;
                    // These are the same width thresholds (200 and 30) that onDraw uses, so the
                    // reserved icon width matches where the check mark is drawn.
                    if (mWidth >= 200) {
                        iconMarginLeft = mContentMarginLeft + 10;
                    } else if (mWidth >= 30) {
                        iconMarginLeft = mContentMarginLeft + 6;
                    } else {
                        iconMarginLeft = mContentMarginLeft + 1;
                    }

                    mIconWidth = (2 * (mWidth - mTitleMargin / 2) / 14 + iconMarginLeft) - 4;
                    mLayoutStartPos += mIconWidth;
                    mLayoutStartPos += mImageTextSpace;
                }

                mLayoutStartPos += mContentMarginLeft;

                contentWidth -= mLayoutStartPos;

                // Wrapping is sized with the normal font size, even if a pressed font size is
                // drawn later.
                mTextForDraw = StringUtil.getWrapString(mText, textSize,
                        contentWidth, mTruncatePlace);
            } else {
                mTextForDraw = mText;
            }

            Log.e("listbox", "StartPos:" + mLayoutStartPos + ",Width=" + mWidth
                    + ",mIconWidth=" + mIconWidth);
        }
    }

    /**
     * Always true, so MenuView.layout adds every row.
     */
    public boolean getIsVisible() {
        return true;
    }

    /**
     * Takes effect on the next onLayout; with bWrap false the label is drawn in full and where is
     * only stored.
     */
    public void setNeedWrapString(boolean bWrap, TextUtils.TruncateAt where) {
        mNeedWrapString = bWrap;
        mTruncatePlace = where;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setImageTextSpace(int space) {
        mImageTextSpace = space;
    }

    /**
     * Priority goes disabled first, then checked in single-select, then pressed in multi-select; a
     * multi-select row that is checked but not pressed keeps the normal colour.
     */
    private int getTextColor() {
        int textColor = mNormalTextColor;
        if (mDisabled) {
            textColor = mDisableTextColor;
        } else if (mIsChecked && !mIsMulSel) {
            textColor = mPressedTextColor;
        } else if (mIsMulSel && mIsPressed) {
            textColor = mPressedTextColor;
        }

        return textColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int iLayoutStartPos = this.mLayoutStartPos;

        // A disabled row draws with mDisableAlpha unless it holds -100; mAlpha is put back at the
        // end, so the swap lasts only this draw.
        int savedAlpha = this.mAlpha;
        if (this.mDisabled && this.mDisableAlpha != -100) {
            this.mAlpha = this.mDisableAlpha;
            mPaint.setAlpha(this.mAlpha);
        }

        canvas.save();

        drawBackground(canvas, mPaint);

        this.drawText(canvas, mPaint, mTextIndent, 0, iLayoutStartPos);
        canvas.restore();
        // Example with width 300 and height 60: iStartX is 14 and the unit is 300/14 = 21. The
        // short stroke runs from (14, 32) to (35, 42), and the long stroke runs from there up to
        // (52, 22). It ends at the 52-pixel icon width that onLayout reserved.
        if (mIsMulSel && mIsChecked) {
            mPaint.setAntiAlias(true);
            int iStartX;
            if (mWidth >= 200) {
                mPaint.setStrokeWidth(3f);
                iStartX = mContentMarginLeft + 10;
            } else if (mWidth >= 30) {
                mPaint.setStrokeWidth(2f);
                iStartX = mContentMarginLeft + 6;
            } else {
                mPaint.setStrokeWidth(1f);
                iStartX = mContentMarginLeft + 1;
            }

            /** 画一个 √ **/

            // 短边：从 3/6 高度向下画到 4/6 高度
            canvas.drawLine(iStartX, 2 + (mHeight * 3) / 6, iStartX
                    + ((mWidth - mTitleMargin / 2) / 14), 2 + (mHeight * 4) / 6,
                    mPaint);

            // 长边：从 4/6 高度向上画到 2/6 高度
            canvas.drawLine(iStartX + ((mWidth - mTitleMargin / 2) / 14), 2 + (mHeight * 4) / 6, iStartX
                    + (2 * (mWidth - mTitleMargin / 2) / 14) - 4,
                    2 + (mHeight * 2) / 6, mPaint);

        }
        this.mAlpha = savedAlpha;
    }

    /**
     * A checked single-select row uses the checked drawable, and a multi-select row uses the
     * pressed drawable only when it is both checked and pressed; every other case, a null drawable
     * included, falls back to mBgColor. View.draw paints the background before onDraw runs, so a
     * change made here shows on the next frame.
     */
    protected void drawBackground(Canvas canvas, Paint paint) {
        android.graphics.drawable.Drawable bgDrawable = null;
        if (mIsChecked) {
            if (!mIsMulSel) {
                bgDrawable = mCheckedBgDrawable;
            } else if (mIsPressed) {
                bgDrawable = mPressedBgDrawable;
            }
        }

        if (bgDrawable != null) {
            // setBackground exists from API 16; older releases use setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT >= 16)
                setBackground(bgDrawable);
            else
                setBackgroundDrawable(bgDrawable);
        } else {
            setBackgroundColor(mBgColor);
        }

    }

    /**
     * Must be called before layout: onMeasure reports these sizes, and onLayout does nothing until
     * both are positive.
     */
    public void setWidthAndHeight(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    protected void drawText(Canvas c, Paint p, int off, int top, int LayoutStartPos) {
        if (mTextForDraw != null) {
            // Padding comes from View's protected fields, so the vertical centring below works
            // inside the padded area.
            int drawWidth = this.mWidth - this.mPaddingLeft
                    - this.mPaddingRight;
            int drawHeight = this.mHeight - this.mPaddingTop
                    - this.mPaddingBottom;
            int textColor = this.mNormalTextColor;
            int fontSize = this.mTextNormalFontSize;

            // The pressed size wins only when one has been set; -1 keeps the normal size.
            if (this.mIsPressed && this.mTextPressedFontSize != -1) {
                fontSize = this.mTextPressedFontSize;
            }

            int semiTextLength = 0;

            // Example: mAlpha 128 on an opaque text colour gives 128 * 255 / 255 = 128.
            if (this.mAlpha != 0xFF) {
                int alpha = Color.alpha(textColor);
                alpha = this.mAlpha * alpha / 255;
                p.setAlpha(alpha);
            }

            p.setTextSize(fontSize);
            p.setColor(this.getTextColor());
            Log.e("listbox", "drawText:" + p.getColor() + "alpha:" + p.getAlpha());
            drawText(this.mTextForDraw, c, p, off, top, LayoutStartPos,
                    semiTextLength, drawWidth, drawHeight, fontSize);
        }
    }

    /**
     * Example: height 60, no padding, top 0 and font size 16 give y = (60 - 16) / 2 = 22; x is the
     * indent plus the start position from onLayout.
     */
    private void drawText(String displayContent, Canvas c, Paint p, int off,
            int top, int LayoutStartPos, int semiTextLength, int drawWidth,
            int drawHeight, int iFontSize) {
        // 文字在可绘制区域内垂直居中
        UIUtil.drawText(c, p, off + LayoutStartPos + semiTextLength,
                (drawHeight - iFontSize) / 2 + top, this.mTextForDraw);
    }

    /**
     * Returning false leaves every key unhandled, so it passes on through the view hierarchy.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("listbox", "onKeyDown:");
        return false;
    }
}
