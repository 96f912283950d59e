package com.tencent.smtt.util;

import android.content.Context;
import android.graphics.Paint;

/**
 * The GdiMeasure of a Paint: text metrics at the paint's font size and style. Also gives the
 * screen's size in pixels.
 */
public class GdiMeasureImpl extends GdiMeasure {
    private final Paint mPaint;

    public GdiMeasureImpl(Paint paint) {
        mPaint = paint;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public short getCharHeight() {
        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
        return (short) (metrics.descent - metrics.ascent);
    }

    @Override
    public short getCharWidth() {
        return (short) getStringWidthInt("M");
    }

    @Override
    public short getStringWidth(String s) {
        return (short) getStringWidthInt(s);
    }

    @Override
    public int getStringWidthInt(String s) {
        return (int) Math.ceil(mPaint.measureText(s));
    }

    /** How many characters of s fit in the width; the width they take goes into measured[0]. */
    @Override
    public int breakText(String s, int width, float[] measured) {
        return mPaint.breakText(s, true, width, measured);
    }

    @Override
    public void setFontSize(int size) {
        mPaint.setTextSize(size);
    }

    @Override
    public void setFontTypeface(boolean bold, boolean italic) {
        mPaint.setFakeBoldText(bold);
        mPaint.setTextSkewX(italic ? -0.25f : 0f);
    }

    @Override
    public void setUnderline(boolean underline) {
        mPaint.setUnderlineText(underline);
    }

    @Override
    public void getStringWidthHeight(String s, QSize size) {
        size.mWidth = getStringWidthInt(s);
        size.mHeight = getCharHeight();
    }
}
