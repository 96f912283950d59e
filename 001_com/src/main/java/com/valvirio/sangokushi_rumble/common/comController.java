/*
 * Computes where a game canvas laid out at 480 by 320 units sits on the screen.
 * getUsableScreenOffset derives centring margins from the window rectangle and
 * VGApplicationManager.SCREEN_SCALE. getUsableScreenSize asks native code for the canvas size and
 * passes it through VGUtils.scaleRect.
 */
package com.valvirio.sangokushi_rumble.common;

import android.graphics.Point;
import android.graphics.Rect;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

public class comController {
	public static Point getUsableScreenOffset() {
		// 游戏用像素调整为拉伸效果。游戏用的尺寸的像素依然是:480*320。
		Rect winRect = VGApplicationManager.getScreenRect();

		float usedWidth = (float) winRect.width();
		float usedHeight = (float) winRect.height();
		// The margin is half the gap between the window and the scaled 480-unit width, and abs
		// keeps it positive when the scaled width is the wider one; for example, a width of 1000
		// with 480/scale of 960 gives 20.
		float leftMargin = Math.abs(((usedWidth - (480.0f / VGApplicationManager
				.SCREEN_SCALE())) / 2.0f));
		float topMargin = Math.abs(((usedHeight - (320.0f / VGApplicationManager
				.SCREEN_SCALE())) / 2.0f));

		VGLog.d("getUsableScreenOffset", "offset x=" + leftMargin
				+ " y=" + topMargin);
		return new Point((int) leftMargin, (int) topMargin);
	}

	public static Rect getUsableScreenSize() {
		// 在jni中依据每个手机的屏幕尺寸现实画布的尺寸。
		int size[] = getUsableScreenSizeJni();

		Rect rtUsableScreenSize = VGUtils
				.scaleRect(0, 0, size[0], size[1]);

		return rtUsableScreenSize;
	}

	public native static float getScreenScaleJni();

	private native static int[] getUsableScreenSizeJni();

	private native static int[] getUsableScreenOffsetJni();
}
