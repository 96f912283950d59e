/*
 * Builds a grid of colour swatches with the given colour first, and on a tap hands that colour to
 * the listener, then dismisses the dialog.
 */
package com.tencent.smtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;

/**
 * The colour input's dialog: a palette whose first swatch is the current colour. A tap gives that
 * swatch's colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] PALETTE = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA };

    public ColorPickerDialog(Context context, final OnColorChangedListener listener, int initialColor) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GridLayout palette = new GridLayout(context);
        palette.setColumnCount(6);
        // 48 dp in pixels: at density 2 a swatch is 96 px square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        // Starting at -1 puts initialColor ahead of the 11 palette colours: 12 swatches in 6
        // columns make two rows.
        for (int i = -1; i < PALETTE.length; i++) {
            final int color = i < 0 ? initialColor : PALETTE[i];
            View swatch = new View(context);
            // The swatch is painted opaque, so a translucent 0x80FF0000 shows as solid red, yet
            // the listener still gets 0x80FF0000.
            swatch.setBackgroundColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
            swatch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.colorChanged(color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            // Margins are raw pixels, not scaled by density like the size.
            params.setMargins(4, 4, 4, 4);
            palette.addView(swatch, params);
        }
        setContentView(palette);
    }
}
