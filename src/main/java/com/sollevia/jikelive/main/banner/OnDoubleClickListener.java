/*
 * Click listener that passes a click to onNoDoubleClick only when more than the throttle interval
 * has passed since the last accepted click.
 */
package com.sollevia.jikelive.main.banner;

import android.view.View;

/**
 * 这里为防止快速点击事件的响应而做的处理
 */
public abstract class OnDoubleClickListener implements View.OnClickListener {

    private int mThrottleFirstTime = 1000;//点击时间间隔
    private long mLastClickTime = 0;

    public OnDoubleClickListener() {
    }

    public OnDoubleClickListener(int throttleFirstTime) {
        mThrottleFirstTime = throttleFirstTime;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // With 1000 ms: clicks at 0 and 1200 pass, 500 is dropped; dropped clicks don't reset the
        // timer.
        if ((currentTime - mLastClickTime) > mThrottleFirstTime) {
            mLastClickTime = currentTime;
            onNoDoubleClick(view);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
