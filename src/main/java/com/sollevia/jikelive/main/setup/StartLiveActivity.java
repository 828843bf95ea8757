/*
 * Waiting screen that starts a group of apps through LaunchManager, shows its progress, and polls
 * for free engines when every engine is busy. The apps come from the intent, and in every branch a
 * non-empty PRE_START_APPS list of LiveItemData wins over START_APPS of VipDBInfoBean. While
 * waiting, a main-thread handler changes the app icon every two seconds. When a LaunchManager
 * reports onQueueing, queueingAll marks the screen as queueing and starts queryQueueingRunnable.
 * That runnable asks the server for engine info every five seconds until not all engines are busy,
 * then starts a new LaunchManager with the free ones. A done or failed progress code finishes the
 * activity, and onDestroy drops all pending handler work.
 */
package com.sollevia.jikelive.main.setup;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.binding2.ActivityLoadingBinding;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.data.EngineInfo;
import com.sollevia.jikelive.main.data.LiveItemData;
import com.sollevia.jikelive.main.data.Region;
import com.sollevia.jikelive.main.data.RequestEnginesInfo;
import com.sollevia.jikelive.main.data.RequestPartEngineInfo;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.dialog.ConfirmDialog;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.launch.LaunchManager;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class StartLiveActivity extends AbsMvvmActivity<StartLiveViewModel, ActivityLoadingBinding> {
    /**
     * Intent extra keys; handleIntent reads START_APPS and PRE_START_APPS as parcelable array
     * lists.
     */
    public static final String START_APPS = "start_apps";
    public static final String PRE_START_APPS = "pre_start_apps";
    public static final String START_APP = "start_app";
    private static final int CHANGE_IMAGE = 10086;
    /**
     * Icon rotation period in milliseconds (2000).
     */
    private static final int CHANGE_IMAGE_INTERVAL = 2 * 1000;
    /**
     * Delay between queue polls in milliseconds; also used as the wave animation's duration.
     */
    private static final int DELAY_QUERY_QUEUEING = 5 * 1000;
    /**
     * Rotation counter taken modulo the list size. For example, with 3 apps the counts 0, 1, 2, 3
     * show icons 0, 1, 2 and then 0 again.
     */
    private int mCurrentCount = 0;
    private List<VipDBInfoBean> mStartApps;
    private List<LiveItemData> mPreStartApps;
    /**
     * Number of requested apps; filterQueueEngine compares the busy-engine count with it.
     */
    private int mTotalApps = 0;
    /**
     * Set by queueingAll; while true, both the back key and the back button ask before leaving.
     */
    private boolean mIsQueueing = false;
    private LaunchManager liveLaunchManager;
    /**
     * Bound to the main looper, so changeImage and the polls it posts start on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_IMAGE) {
                changeImage();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reschedules itself on every call, so rotation continues until onDestroy removes the
     * messages. An empty URL skips loading but still advances the counter and reschedules.
     */
    private void changeImage() {
        String picUrl = "";
        if (mPreStartApps != null && mPreStartApps.size() > 0) {
            picUrl = mPreStartApps.get(mCurrentCount % mPreStartApps.size()).icon;
        } else if (mStartApps != null && mStartApps.size() > 0) {
            picUrl = mStartApps.get(mCurrentCount % mStartApps.size()).iconUrl;
        }
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoader2 imageLoader2 = new ImageLoader2();
            imageLoader2.loadUrlWithPlaceholder(new WeakReference<>(this), picUrl, mBinding.appIconIv, R.drawable.default_icon);
        }
        mCurrentCount++;
        mHandler.sendEmptyMessageDelayed(CHANGE_IMAGE, CHANGE_IMAGE_INTERVAL);
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    protected boolean statusBarLightMode() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While queueing, the back press is consumed and the dialog opens; finish runs only if the
        // user confirms.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsQueueing) {
            ConfirmDialog.open(this, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, "当前正在排队中，是否退出排队?");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        // Either list is null when its extra is absent; every later use checks for null and size
        // before reading it.
        mStartApps = getIntent().getParcelableArrayListExtra(START_APPS);
        mPreStartApps = getIntent().getParcelableArrayListExtra(PRE_START_APPS);
    }

    @Override
    public int initVariableId() {
        return Constants.VIEW_MODEL_ID;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_live;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsQueueing) {
                    ConfirmDialog.open(StartLiveActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, "当前正在排队中，是否退出排队?");
                } else {
                    finish();
                }
            }
        });
        mBinding.waveView.setDuration(DELAY_QUERY_QUEUEING);
        mBinding.waveView.setStyle(Paint.Style.FILL);
        mBinding.waveView.setColor(getResources().getColor(R.color.jike_live_main_color, null));
        mBinding.waveView.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());//设置插值器
        mBinding.waveView.start();

        // Shows the first icon at once; changeImage schedules every later change itself.
        mHandler.sendEmptyMessage(CHANGE_IMAGE);
        // Pre-start apps launch right away, while VIP apps start from a background task after 500
        // ms. Each listener moves to the main thread with runOnMain before it shows toasts, sets
        // progress or finishes.
        if (mPreStartApps != null && mPreStartApps.size() > 0) {
            mTotalApps = mPreStartApps.size();
            liveLaunchManager = new LaunchManager(this, new LaunchManager.ProgressListener() {
                @Override
                public void onProgress(int code, int progress, String msg) {
                    ThreadUtils.runOnMain(() -> {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(StartLiveActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        mBinding.progressBar.setProgress(progress);
                        // Both the done and the failed code close the screen; other codes only
                        // update the bar.
                        if (code == LaunchManager.progressDone || code == LaunchManager.progressFailed) {
                            finish();
                        }
                    });
                }

                @Override
                public void onQueueing() {
                    ThreadUtils.runOnMain(() -> {
                        queueingAll();
                    });
                }
            });
            liveLaunchManager.startLiveLaunch(mPreStartApps);
        } else if (mStartApps != null && mStartApps.size() > 0) {
            mTotalApps = mStartApps.size();
            ThreadUtils.runAsyncDelay(() -> {
                liveLaunchManager = new LaunchManager(this, new LaunchManager.ProgressListener() {
                    @Override
                    public void onProgress(int code, int progress, String msg) {
                        ThreadUtils.runOnMain(() -> {
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(StartLiveActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                            mBinding.progressBar.setProgress(progress);
                            if (code == LaunchManager.progressDone || code == LaunchManager.progressFailed) {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onQueueing() {
                        ThreadUtils.runOnMain(() -> {
                            queueingAll();
                        });
                    }
                });
                liveLaunchManager.startVipLaunch(mStartApps);
            }, 500);
        }
    }

    /**
     * Runs on the handler, then moves the network work to background threads. Each all-busy
     * answer, empty answer or IOException schedules one more run after DELAY_QUERY_QUEUEING.
     */
    private Runnable queryQueueingRunnable = new Runnable() {
        @Override
        public void run() {
            // A poll that falls due after the screen is gone is not sent.
            if (isDestroyed()) {
                return;
            }
            ThreadUtils.runAsync(new Runnable() {
                @Override
                public void run() {
                    RegionRepository repository = RegionRepository.getInstance();
                    Region region = repository.getSavedRegion();
                    // Each app becomes one request entry with its id, its package name and "0",
                    // built from the same list choice that started the launch.
                    List<RequestPartEngineInfo> engines = new ArrayList<>();
                    if (mPreStartApps != null && mPreStartApps.size() > 0) {
                        for (LiveItemData item : mPreStartApps) {
                            engines.add(new RequestPartEngineInfo(item.vipId, item.pkgName, "0"));
                        }
                    } else if (mStartApps != null && mStartApps.size() > 0) {
                        for (VipDBInfoBean item : mStartApps) {
                            engines.add(new RequestPartEngineInfo(item.id, item.pkgName, "0"));
                        }
                    }
                    ThreadUtils.runAsync(() -> {
                        // The request carries the saved region's pingIP and regionId.
                        RequestEnginesInfo requestPortInfo = new RequestEnginesInfo(region.pingIP, String.valueOf(region.regionId), engines);
                        try {
                            // Blocking Retrofit call with 30-second timeouts; it is made off the
                            // main thread.
                            Response<ResponseData<List<EngineInfo>>> response = ApiClientFactory.getInstance().createApi(StartLiveActivity.this, 30 * 1000, 30 * 1000, "http://app-server.example").getPorts(requestPortInfo).execute();
                            // Only a non-empty engine list ends this poll; filterQueueEngine then
                            // decides whether to poll again or launch.
                            if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null && response.body().data.size() > 0) {
                                List<EngineInfo> list = response.body().data;
                                filterQueueEngine(list);
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // No answer to go by: the next poll is tried later.
                        mHandler.postDelayed(queryQueueingRunnable, DELAY_QUERY_QUEUEING);
                    });
                }
            });
        }
    };

    /**
     * Called from the background poll. It counts engines that EngineInfo.isBusyEngine marks busy.
     * If that count equals mTotalApps, every app is still waiting and another poll is scheduled.
     * Otherwise the busy ones are removed and the rest are passed on: with 3 apps and 1 busy, a
     * list of 2 engines reaches the launch.
     */
    private void filterQueueEngine(List<EngineInfo> list) {
        List<EngineInfo> busyEngines = new ArrayList<>();
        for (EngineInfo engine : list) {
            if (EngineInfo.isBusyEngine(engine)) {
                busyEngines.add(engine);
            }
        }
        if (busyEngines.size() == mTotalApps) {
            mHandler.postDelayed(queryQueueingRunnable, DELAY_QUERY_QUEUEING);
        } else {
            list.removeAll(busyEngines);
            // This listener ignores intermediate progress and queueing; only done or failed
            // finishes the screen.
            LaunchManager manager = new LaunchManager(StartLiveActivity.this, new LaunchManager.ProgressListener() {
                @Override
                public void onProgress(int code, int progress, String msg) {
                    if (code == LaunchManager.progressDone || code == LaunchManager.progressFailed) {
                        finish();
                    }
                }

                @Override
                public void onQueueing() {
                }
            });
            // Uses the same list choice as initData, so the launch type matches the apps that were
            // polled for.
            if (mPreStartApps != null && mPreStartApps.size() > 0) {
                manager.startLiveLaunchWithEngines(mPreStartApps, list);
            } else if (mStartApps != null && mStartApps.size() > 0) {
                manager.startVipLaunchWithEngines(mStartApps, list);
            }
        }
    }

    /**
     * Reached from onQueueing through runOnMain. It shows the tip, sets the flag and posts the
     * first poll with no delay.
     */
    final void queueingAll() {
        mBinding.bottomTipTv.setText(R.string.queueing_bottom_tips);
        Toast.makeText(StartLiveActivity.this, R.string.queueing_bottom_tips, Toast.LENGTH_LONG).show();
        mIsQueueing = true;
        mHandler.post(queryQueueingRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBinding.waveView.stop();
        // Removing everything with a null token clears both pending icon changes and queued poll
        // runs.
        mHandler.removeCallbacksAndMessages(null);
    }
}
