/*
 * Runs the first-launch guide: a privacy agreement gate, then a ViewPager carousel that advances
 * itself every two seconds and finally opens MainActivity. Control passes through navHandler,
 * where message 1 advances the pager and message 0 enters the main screen. startCountdown posts
 * the first message 1, a user drag cancels and restarts the chain, and onDestroy clears both
 * message kinds. The agreement flag and the guide-shown flag are stored in the SP_HELLO
 * preferences.
 */
package com.sollevia.jikelive.main.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.binding2.GuideBinding;
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.dialog.PrivacyDialogManager;
import com.sollevia.jikelive.main.view.CustomViewPager;
import com.sollevia.kxqp.gs.util.PreferenceStore;

public class ActivityNavigation extends AbsMvvmActivity<BaseViewModel, GuideBinding> {

    /**
     * checkServiceProtocol runs from both initView and onCreate. This flag keeps the privacy
     * dialog from being opened, or the carousel from being started, twice.
     */
    boolean protocolShown = false;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * activity, which for an activity is the main thread.
     */
    private Handler navHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                //进入主界面
                enterMain();
            } else if (msg.what == 1) {
                //查询目前索引，切换ViewPager索引
                int position = msg.arg1;
                // arg1 is the page to advance from; messages built by obtainMessage(1) here and in
                // startCountdown carry 0, and only onScrollEnded sets it.
                position = mBinding.guide.getNextPosition(position);
                mBinding.guide.switchToPosition(position);
                // Before the last page, another step is queued and any pending entry is cancelled;
                // on the last page, entry is queued instead. With four pages, reaching position 2
                // schedules a step after 2000 ms, and reaching 3 schedules enterMain after 2000
                // ms.
                if (position < mBinding.guide.getCount() - 1) {
                    Message message = navHandler.obtainMessage(1);
                    navHandler.sendMessageDelayed(message, 2 * 1000);
                    navHandler.removeMessages(0);
                } else {
                    Message message = navHandler.obtainMessage(0);
                    navHandler.sendMessageDelayed(message, 2 * 1000);
                }
            }
        }
    };


    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_navigation;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public int initVariableId() {
        return Constants.VIEW_MODEL_ID;
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }


    @Override
    public void initView() {
        super.initView();
        mBinding.guide.setScrollListener(new CustomViewPager.ScrollListener() {
            @Override
            public void onScrollStarted(View view) {

                // Dropping the queued step keeps the carousel from turning the page under the
                // user's finger.
                navHandler.removeMessages(1);
            }

            @Override
            public void onScrollEnded(View view, int currentPosition) {

                // The old step is removed so only one chain of step messages runs; the new one
                // carries the page the user stopped on and runs at once.
                navHandler.removeMessages(1);
                Message message = navHandler.obtainMessage(1);
                message.arg1 = currentPosition;
                navHandler.sendMessage(message);
            }
        });
        // 为ViewPager设置探寻按钮
        mBinding.guide.setExplore(mBinding.btExplore);
        //为ViewPager设置指示器
        mBinding.guide.setIndicator(mBinding.indicator);
        // 为探寻按钮设置点击监听
        mBinding.btExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMain();
            }
        });

        checkServiceProtocol();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ActivityNavigation", "onActivityResult: " + requestCode + "\t" + resultCode);
        // 16124 is the storage request code also handled in onRequestPermissionsResult; here the
        // WRITE_EXTERNAL_STORAGE grant is rechecked on return, and the guide either closes or
        // starts its carousel.
        if (requestCode == 16124) {
            if (isStoragePermissionDenied(this)) {
                Toast.makeText(this, "请开启存储权限", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                startCountdown();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkServiceProtocol();
    }

    @Override
    protected void onDestroy() {
        Log.v(getClass().getSimpleName(), "onDestroy");
        // Dismisses the privacy dialogs held by the shared manager before the activity goes away.
        PrivacyDialogManager.getInstance().dismissDialogs();
        super.onDestroy();
        // Removing both message kinds keeps a pending step or entry from touching the binding or
        // starting MainActivity after destruction.
        navHandler.removeMessages(1);
        navHandler.removeMessages(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 16124) {
            //获取权限返回结果；因为我们可以设置多个权限，所以返回参数是一个数组
            if (grantResults.length > 0) {
                // Any denied READ_EXTERNAL_STORAGE entry shows a toast and finishes the activity;
                // denials of other permissions are ignored.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) //PackageManager.PERMISSION_GRANTED == 0;
                    {
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                            Toast.makeText(this, "未授予该权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }
        }
        // Reached for every request code, and also after finish() was called above, so the
        // carousel is started in each case.
        startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 协议检查
     */
    private void checkServiceProtocol() {
        // Read on each call, but the protocolShown check below returns first once the gate has
        // run.
        boolean shownProtocol = PreferenceStore.getInstance(this, "SP_HELLO").getBoolean("KEY_SERVICE_PROTOCOL", false);


        if (protocolShown) {
            return;
        }
        if (!shownProtocol) {
            PrivacyDialogManager.getInstance().showPrivacyDialog(this);
            protocolShown = true;
            // The listener is installed right after the dialog is shown. Agreeing persists the
            // flag so later launches skip the dialog; disagreeing closes the guide.
            PrivacyDialogManager.getInstance().setListener(new PrivacyDialogManager.PrivacyDialogListener() {
                @Override
                public void onAgree() {
                    PreferenceStore.getInstance(ActivityNavigation.this, "SP_HELLO").putBoolean("KEY_SERVICE_PROTOCOL", true);
                    startCountdown();
                }

                @Override
                public void onDisagree() {
                    finish();
                }
            });
        } else {
            protocolShown = true;
            startCountdown();
        }

    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE only; any exception from the check is logged and reported as
     * not denied.
     */
    public static boolean isStoragePermissionDenied(Activity context) {
        boolean denied = false;
        try {
            int checkPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.d("ActivityNavigation", "checkPermission: " + checkPermission + "\t");
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                denied = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return denied;
    }

    /**
     * 开始自动轮播引导页
     */
    private void startCountdown() {
        // The indicator is reset and reattached before the first step is queued two seconds out.
        mBinding.indicator.init();
        mBinding.guide.setIndicator(mBinding.indicator);
        Message message = navHandler.obtainMessage(1);
        navHandler.sendMessageDelayed(message, 2 * 1000);
    }


    private void enterMain() {
        // The flag is stored before leaving, whether entry came from the explore button or from
        // the last carousel page.
        PreferenceStore.getInstance(ActivityNavigation.this, "SP_HELLO").putBoolean(
                "KEY_HAS_SHOW_NAVIGATION_ACTIVITY", true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Called right after startActivity so the fade animations replace the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
