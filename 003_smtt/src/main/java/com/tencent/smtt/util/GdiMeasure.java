/*
 * Abstract text-measuring contract: implementations report character and string sizes, split text
 * through breakText, and take setters for font size, typeface flags and underline.
 */
package com.tencent.smtt.util;

public abstract class GdiMeasure
{

    public GdiMeasure()
    {
    }

    public abstract short getCharHeight();

    public abstract short getCharWidth();

    public abstract short getStringWidth(String s);

    public abstract int getStringWidthInt(String s);

    public abstract int breakText(String s, int i, float af[]);

    public abstract void setFontSize(int i);

    public abstract void setFontTypeface(boolean flag, boolean flag1);

    public abstract void setUnderline(boolean flag);

    public abstract void getStringWidthHeight(String s, QSize qsize);
}
