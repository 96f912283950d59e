/*
 * Forwards every scroll change to one listener after the view's own handling; a later
 * setScrollViewListener call replaces that listener.
 */
package com.tencent.util;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its ScrollViewListener of each scroll change.
 */
public class ListenableHorizontalScrollView extends HorizontalScrollView {

	private ScrollViewListener scrollViewListener = null;

	public ListenableHorizontalScrollView(Context context) {
		super(context);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, or with null set, the scroll is still handled and nothing is told.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
