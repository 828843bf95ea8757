/*
 * Scroller that ignores any requested scroll duration and animates with the duration given to its
 * constructor.
 */
package com.sollevia.jikelive.main.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Custom scroller
 */

public class XBannerScroller extends Scroller {

	private int mDuration = 800; // 滑动速度

	XBannerScroller(Context context, int duration) {
		super(context);
		this.mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration argument is discarded, so every scroll takes mDuration
		// milliseconds.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
