/*
 * Abstract base screen for the feedback module: it runs a fixed creation sequence through subclass
 * hooks and adds shared behaviour. That behaviour is a lazily built loading dialog, slide
 * transitions on entry and exit, keyboard hiding, and 300 ms debouncing of back presses and
 * clicks. onCreate calls initView, setupWindow, setContentView(getLayoutId()), initData and
 * initScreenMetrics in that order, so density and screenRatio are still zero while initData runs.
 * Clicks sent to this activity as listener reach onViewClick only when they pass the debounce.
 */
package com.galtenor.feedback.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.feedback.R;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;
    /**
     * Previous and latest back-press times in milliseconds; both start at 0, so the first press is
     * far enough apart to go through.
     */
    private long[] backPressTimes = new long[2];
    /**
     * Same two-slot window as backPressTimes, shared by every view that uses this activity as its
     * click listener.
     */
    private long[] clickTimes = new long[2];
    /**
     * Zero means unset; applyTransition fills in the default slide animation on first use.
     */
    private int leftOutAnim;
    private int rightInAnim;
    /**
     * 当前屏幕像素密度
     */
    protected float density;
    /**
     * 屏幕高宽比
     */
    protected float screenRatio;

    protected abstract void initView();

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract int getLoadingColor();

    /**
     * If the dialog is already visible, the new message and colour are ignored rather than
     * applied.
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.showMessage(message, getLoadingColor());
        }
    }

    /**
     * Does nothing if showLoading was never called.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        hideKeyboard();
        // Overrides the exit animation for this finish, so the previous screen slides in from the
        // left while this one slides out to the right.
        overridePendingTransition(R.anim.feedback_slide_left_in, R.anim.feedback_slide_right_out);
    }

    protected void setupWindow() {
        //沉浸式手动设置
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        // API 21 and up draws content under a transparent status bar; API 19 and 20 fall back to
        // the translucent-status flag; older versions keep the default window.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(options);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void initScreenMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        // The float cast prevents integer division: 1920 by 1080 gives about 1.78 instead of 1.
        screenRatio = (float) dm.heightPixels / dm.widthPixels;
    }

    /**
     * Applies to the activity transition just started, sliding the new screen in from the right
     * and this one out to the left.
     */
    public void applyTransition() {
        if (leftOutAnim == 0) {
            leftOutAnim = R.anim.feedback_slide_left_out;
        }
        if (rightInAnim == 0) {
            rightInAnim = R.anim.feedback_slide_right_in;
        }
        overridePendingTransition(rightInAnim, leftOutAnim);
    }

    /**
     * No-op by default; subclasses override it to receive only debounced clicks.
     */
    protected void onViewClick(View view) {
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Shifts the window so each press is compared with the one before it. For example, presses
        // at 1000 and 1200 ms differ by 200, so the second is dropped.
        backPressTimes[0] = backPressTimes[1];
        backPressTimes[1] = System.currentTimeMillis();
        if (backPressTimes[1] - backPressTimes[0] < 300) {
            return;
        }
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        clickTimes[0] = clickTimes[1];
        clickTimes[1] = System.currentTimeMillis();
        // The same 300 ms rule applies across all views. A click 250 ms after a click on any other
        // view shows the warning toast instead of being handled.
        if (clickTimes[1] - clickTimes[0] < 300) {
            Toast.makeText(view.getContext(), "请勿连续点击", Toast.LENGTH_SHORT).show();
            return;
        }
        onViewClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setupWindow();
        setContentView(getLayoutId());
        initData();
        initScreenMetrics();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下Home键时收起键盘
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            hideKeyboard();
            // Returns true to consume the key, so default handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
