/*
 * Base activity that fixes the start-up order in onCreate. It sets the content view from
 * getLayoutId, adds a transparent status bar when isImmersive is true, calls initData then
 * initView, and then runs createPresenter, attachPresenter and onPresenterReady. Only after that
 * does it point listener at itself. Clicks pass a 300 ms filter before reaching singleClick.
 * onResume compares successive resume times to decide whether to call onLongBackground. finish
 * adds a slide transition when hasSlideAnimation is true.
 */
package com.sollevia.user.account.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sollevia.kxqp.gs.util.AnimationResolver;
import com.sollevia.user.account.SingleClickListener;

public abstract class GSBaseActivity<P extends BaseCallback> extends FragmentActivity implements View.OnClickListener, SingleClickListener {
    protected Context context;
    /**
     * 日志标签
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * 是否使用透明状态栏
     */
    public abstract boolean isImmersive();

    public abstract boolean hasSlideAnimation();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initData() {

    }

    public abstract P createPresenter();

    @Override
    public void finish() {
        super.finish();
        // context is first set in onCreate, so a finish before that skips the transition. The
        // animation ids are looked up by name through AnimationResolver.
        if (context != null && hasSlideAnimation()) {
            Integer anInAnim = AnimationResolver.getAnimId(context, "slide_left_in");
            Integer anOutAnim = AnimationResolver.getAnimId(context, "slide_right_out");
            overridePendingTransition(anInAnim, anOutAnim);
        }
    }


    /**
     * 主导控制
     */
    protected P presenter;

    /**
     * 界面进入时交付presenter
     */
    protected void attachPresenter() {
        // createPresenter may return null; then init is skipped, but onPresenterReady still runs.
        if (presenter != null) {
            presenter.init();
        }
    }

    /**
     * 控制器准备好后，初始化需要使用presenter的页面数据
     */
    protected void onPresenterReady() {
    }

    protected SingleClickListener listener;

    protected void onResumed() {

    }

    public void setStatusBarTransparent() {
        // API 21 and up get a transparent status bar drawn behind a full-screen, stable layout.
        // API 19 and 20 get only the translucent-status flag. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 设置状态栏的背景色
            window.setStatusBarColor(Color.TRANSPARENT); // 设置背景色透明
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void onLongBackground() {

    }

    private long[] clickTimes = new long[2];

    @Override
    public void onClick(View v) {
        clickTimes[0] = clickTimes[1];
        clickTimes[1] = System.currentTimeMillis();
        // Same 300 ms rule as the fragment base: a refused tap still becomes the new previous
        // time, and the first tap is compared against 0 and passes.
        if (clickTimes[1] - clickTimes[0] < 300) {
            Toast.makeText(v.getContext(), "请勿连续点击", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.singleClick(v);
        }
    }

    private long[] resumeTimes = new long[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        if (isImmersive()) {
            setStatusBarTransparent();
        }

        // initData runs before initView here, and both run before presenter is created, so neither
        // may use presenter.
        initData();
        initView();
        presenter = createPresenter();
        attachPresenter();
        onPresenterReady();
        // Until this line listener is null, so onClick forwards nothing.
        listener = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumed();
        resumeTimes[0] = resumeTimes[1];
        resumeTimes[1] = System.currentTimeMillis();
        // The first resume leaves resumeTimes[0] at 0 and is skipped. After that, resumes at 10000
        // and 14000 ms give 4000 > 3000 and call onLongBackground. The gap covers the whole time
        // between two resumes, foreground time included.
        if (resumeTimes[0] != 0 && resumeTimes[1] - resumeTimes[0] > 3000) {
            onLongBackground();
        }
    }
}
