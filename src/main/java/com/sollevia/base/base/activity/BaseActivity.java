/*
 * Base activity that drives a fixed setup order in onCreate: read the intent, build views,
 * register LiveData observers, load data, then apply the status bar settings chosen by the
 * subclass. It keeps app text at the default font scale by resetting the resource configuration
 * whenever the system scale differs from 1. It also shares one lazily created loading dialog
 * across showLoading and hideLoading. Helpers hide the soft keyboard and start other activities by
 * class.
 */
package com.sollevia.base.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.galtenor.library.R;
import com.sollevia.base.utils.ToastUtils;
import com.sollevia.base.base.BaseView;
import com.sollevia.base.base.dialog.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private Dialog mLoadProgress;

    public abstract boolean isImmersiveStatusBar(); // 顶部状态栏是否全屏
    protected abstract boolean statusBarLightMode();


    public static void hideKeyboard(Activity activity) {
        // Returns quietly when there is no activity, window or decor view to take a window token
        // from.
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public <A extends BaseActivity> A getActivity() {
        // This is an unchecked cast to whatever subclass the caller assigns the result to; a wrong
        // target type fails with ClassCastException at the call site.
        return (A) this;
    }

    public Context getContext() {
        // Returns the base context rather than this activity itself.
        return getBaseContext();
    }

    @Override
    public Resources getResources() {         //控制app内部字体不随系统字体变化
        Resources resources = super.getResources();
        // This check runs on every resource lookup. For example, with the system font scale at 1.3
        // the check fires and the resources are updated with a default configuration, whose font
        // scale is 1, so text sizes stop following the system setting.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(configuration);
            } else {
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    protected void handleIntent() {

    }

    public void hideLoading() {
        // Dismisses the dialog only when it exists, is showing, and the activity is not finishing.
        if (mLoadProgress != null && mLoadProgress.isShowing() && (!isFinishing())) {
            mLoadProgress.dismiss();
        }
    }

    protected void initLiveData() {

    }

    public void initStatusBar() {
        // Below API 19 neither branch runs, so the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // need to set this flag if getStatusBarColor() is used
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT); // 状态栏颜色设为透明
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public abstract int initVariableId();

    @Override
    public void initView() {
        setContentView(getLayoutId());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called here only for its side effect of resetting the font scale.
        if (newConfig.fontScale != 1)
            //非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the intent is read before views are built, and views exist before
        // LiveData observers are registered and data is loaded.
        handleIntent();
        initView();
        initLiveData();
        initData(savedInstanceState);
        // Runs before setStatusBarLightOrDark, which then adds or clears the light status bar flag.
        if (isImmersiveStatusBar()) {
            //解决状态栏与app页面联动
            initStatusBar();
        }
        //设置statusBar字体颜色 白 black
        setStatusBarLightOrDark(statusBarLightMode());
    }

    protected void retryClick() {
        //接口重新请求机制
        ToastUtils.show(this, "重新请求");
    }

    protected void setStatusBarLightOrDark(boolean blackText) {
        // Only the light status bar flag is changed; flags set in initStatusBar are kept. The
        // light status bar flag takes effect from API 23.
        View decor = getWindow().getDecorView();
        if (blackText) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void showLoading() {
        // The dialog is built once and reused; later calls show it again without changing the
        // title.
        if (mLoadProgress == null) {
            mLoadProgress = new LoadingDialog(this);
            ((LoadingDialog) mLoadProgress).setTitle(getString(R.string.loading_please_wait));
        }
        if (!mLoadProgress.isShowing() && (!isFinishing())) {
            mLoadProgress.show();
        }
    }

    public void showLoading(String msg) {
        // The message is applied only when this call creates the dialog; if an earlier call
        // already created it, the old title stays.
        if (mLoadProgress == null) {
            mLoadProgress = new LoadingDialog(this);
            ((LoadingDialog) mLoadProgress).setTitle(msg);
        }
        if (!mLoadProgress.isShowing() && (!isFinishing())) {
            mLoadProgress.show();
        }
    }

    public void startActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    public void startActivityFinish(Class<? extends Activity> clazz) {
        // Starts the target activity first, then finishes this one.
        startActivity(clazz);
        finish();
    }

}
