/*
 * Callback contract receiving a scroll view's new and previous scroll positions.
 */
package com.tencent.util;

public interface ScrollViewListener {

	void onScrollChanged(ListenableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
}
