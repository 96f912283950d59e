package com.tencent.smtt.listbox;

import android.graphics.Canvas;
import android.graphics.Paint;

public class UIUtil {

    /** Draws one line of text whose top, not its baseline, is at y. */
    public static void drawText(Canvas canvas, Paint paint, int x, int y, String text) {
        canvas.drawText(text, x, y - paint.ascent(), paint);
    }
}
