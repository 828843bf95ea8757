package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.client.res.R;
import com.galtenor.cloudapp.player.ZMCAPlayerController;
import com.sollevia.cloudg.router.IClientRouter;
import com.sollevia.kxqp.gs.util.PreferenceStore;
import com.sollevia.zmcaplayer.dialog.CommonDialog;
import com.sollevia.zmcaplayer.errors.ErrorCodes;
import com.sollevia.zmcaplayer.event.IntList;
import com.sollevia.zmcaplayer.event.Placeholder;
import com.sollevia.zmcaplayer.event.RouterConfigList;
import com.sollevia.zmcaplayer.router.holder.RouterHolder;
import com.sollevia.zmcaplayer.test.RemoteSessionHandler;
import com.sollevia.zmcaplayer.utils.FloatViewManager;
import com.sollevia.zmcaplayer.utils.FlowUtils;
import com.sollevia.zmcaplayer.utils.WindowHelper;
import com.sollevia.zmcaplayer.view.FlowView;
import com.sollevia.zmcaplayer.view.MenuLayout;
import com.sollevia.zmcaplayer.ime.ImeInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows several remote live sessions, either as a two-column grid of surfaces or one at a time on
 * a full-screen surface. The activity is the SurfaceHolder.Callback for every surface and tells
 * them apart by holder identity.
 */
public class VideoListActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        RemoteSessionHandler.SessionCallback {
    private static final String TAG = VideoListActivity.class.getSimpleName();
    private SharedPreferences prefs;
    private RecyclerView recyclerView;
    /**
     * Position i here serves configList entry i. Every add and remove must keep the two lists
     * aligned, since surface callbacks and selectedIndex index both of them.
     */
    private List<RemoteSessionHandler> sessions;
    private ArrayList<IClientRouter.ConfigParams> configList;
    private ClientLiveAdapter adapter;
    private GridLayoutManager layoutManager;
    private SurfaceView activeSurface;
    private SurfaceView fullSurface;
    private ImeInput imeInput;
    private ImageView backButton;
    private ImageView plusButton;
    private InputMethodManager inputMethodManager;
    private boolean enabled = false;
    /**
     * -1 means nothing is shown full screen. Otherwise it is a position in both sessions and
     * configList.
     */
    private int selectedIndex = -1;
    boolean pausedInFullScreen = false;
    /**
     * True only when the intent carried exactly one config. The activity then opens straight into
     * full screen, and the grid adapter is built only on the first return to the list.
     */
    boolean singleConfig = false;
    private boolean conflictShown = false;

    private final Handler handler = new Handler();
    /**
     * Re-posts itself every 500 ms while resumed. onPause removes it and onResume posts it again,
     * so only one chain runs.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            onTick();
            handler.postDelayed(pollTask, 500);
        }
    };

    private void onTick() {

    }

    /**
     * Returns the adapter position of the grid item whose surface owns holder. Returns -1 when
     * there is no adapter or holder is the full-screen surface. Only attached child views are
     * searched.
     */
    private int findSessionIndex(SurfaceHolder holder) {
        if (adapter == null || holder == fullSurface.getHolder()) {
            return -1;
        }

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View v = recyclerView.getChildAt(i);
            ClientLiveAdapter.LiveViewHolder vh = (ClientLiveAdapter.LiveViewHolder) recyclerView.getChildViewHolder(v);
            if (vh != null && holder == vh.surface.getHolder()) {
                return vh.getAdapterPosition();
            }
        }
        return -1;
    }

    /**
     * Compares by identity. Returns -1 for a null or empty list or when nothing matches.
     */
    private int indexOfSession(ZMCAPlayerController.PlayerSession session) {
        if (sessions == null || sessions.size() <= 0) {
            return -1;
        }

        for (int idx = 0; idx < sessions.size(); idx++) {
            if (sessions.get(idx).getSession() == session) {
                return idx;
            }
        }

        return -1;
    }

    /**
     * i counts attached children, so it equals the adapter position only while the first item is
     * the first child.
     */
    private void setListVisibility(int visibility) {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null && i != selectedIndex) {
                    ClientLiveAdapter.LiveViewHolder vh = (ClientLiveAdapter.LiveViewHolder)
                            recyclerView.getChildViewHolder(child);
                    if (vh != null) {
                        vh.surface.setVisibility(visibility);
                    }
                }
            }
        }
    }

    private MenuLayout mFloatingView;

    /**
     * The list travels under "start_live_config_list", which readConfigs reads back.
     */
    public static void start(Context context, ArrayList<IClientRouter.ConfigParams> configParams) {
        Intent intent = new Intent();
        intent.setClass(context, VideoListActivity.class);
        intent.putParcelableArrayListExtra("start_live_config_list", configParams);
        context.startActivity(intent);
    }

    private void showFeedback(View view) {
        RouterHolder.clientRouter.openFeedback(this);
    }

    /**
     * Does nothing before configList exists. No session is made here; surfaceChanged creates one
     * when the new item's surface gets a size.
     */
    private void addConfigs(ArrayList<IClientRouter.ConfigParams> configParams) {
        if (configList != null) {
            int posStart = configList.size();
            configList.addAll(configParams);
            if (adapter != null) {
                adapter.notifyItemRangeInserted(posStart, configParams.size());
            }
        }
    }

    /**
     * Sessions are collected by position before anything is removed, because removing shifts every
     * later index. Both lists are then pruned by identity so session i keeps matching configList
     * entry i. A matched config with no session yet only loses its config.
     */
    private void removeLives(ArrayList<Integer> ids) {
        final List<IClientRouter.ConfigParams> temp = new ArrayList<>();
        final List<RemoteSessionHandler> sessionsTemp = new ArrayList<>();
        for (int i = 0; i < configList.size(); i++) {
            IClientRouter.ConfigParams cp = configList.get(i);
            if (cp != null && ids.contains(cp.version)) {
                temp.add(cp);
                if (sessions.size() > i) {
                    sessionsTemp.add(sessions.get(i));
                }
            }
        }

        if (sessionsTemp.size() > 0) {
            RemoteSessionHandler selected = currentSession();
            if (selected != null && sessionsTemp.contains(selected)) {
                backToList(true);
            }
            for (RemoteSessionHandler session : sessionsTemp) {
                if (session != null && sessions.contains(session)) {
                    session.close();
                    sessions.remove(session);
                }
            }
            if (selected != null) {
                selectedIndex = sessions.indexOf(selected);
            }
        }

        if (temp.size() > 0) {
            configList.removeAll(temp);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private RemoteSessionHandler currentSession() {
        if (selectedIndex > -1 && sessions.get(selectedIndex) != null) {
            return sessions.get(selectedIndex);
        } else {
            return null;
        }
    }

    /**
     * The IME is detached first so typed input stops reaching the session. In single-config mode
     * the grid is built on the first return; otherwise the tapped item's surface is shown and
     * registered again, so this activity gets its surface callbacks again.
     */
    private void backToList(boolean removeFloatView) {
        if (selectedIndex != -1 && sessions.get(selectedIndex) != null) {
            sessions.get(selectedIndex).detachIme();
        }

        fullSurface.setVisibility(View.GONE);

        if (removeFloatView) {
            hideFloatWindow();
        }

        if (singleConfig && adapter == null) {
            setupList();
        } else if (activeSurface != null) {
            recyclerView.setVisibility(View.VISIBLE);
            setListVisibility(View.VISIBLE);
            activeSurface.setVisibility(View.VISIBLE);
            activeSurface.getHolder().addCallback(this);
            activeSurface = null;
        }
    }

    private void showKickedDialog(String mess) {
        CommonDialog.Builder  builder= new CommonDialog.Builder(this);
        builder.setMessage("您的账号已在其它设备登录，请重新登录").setConfirmText(getString(R.string.client_dialog_confirm))
                .setConfirmAction(new Runnable() {
                    @Override
                    public void run() {
                        VideoListActivity.this.finish();
                    }
                }).setButtonMode(1);
        CommonDialog.display(this, builder);
    }

    /**
     * selectedIndex is set before the full surface becomes visible, because its surfaceChanged
     * reads it. Hiding the item surface destroys it, so surfaceDestroyed stops that session's
     * video before the full surface takes it over.
     */
    private ClientLiveAdapter.SurfaceClickListener itemSelectListener = new ClientLiveAdapter.SurfaceClickListener() {
        @Override
        public void onItemClick(SurfaceView surface, int position) {
            selectedIndex = position;
            activeSurface = surface;
            activeSurface.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            setListVisibility(View.GONE);
            fullSurface.setVisibility(View.VISIBLE);
            showLiveGuide();
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.i(TAG, "touch event:" + event.toString());
            // The copy is needed because the framework recycles the original event after dispatch,
            // while the session may keep it.
            MotionEvent event1 = MotionEvent.obtain(event);
            RemoteSessionHandler session = currentSession();
            if (session != null) {
                session.sendTouchEvent(event1);
            } else {
                throw new IllegalStateException("no RemoteSession exist for touched SurfaceView");
            }

            return true;
        }
    };

    /**
     * Attach shows the surface and registers the activity for its callbacks. Detach hides it only
     * when a session slot exists, and hiding it lets surfaceDestroyed stop that session's video.
     */
    private ClientLiveAdapter.SurfaceStateListener holderCallback = new ClientLiveAdapter.SurfaceStateListener() {
        @Override
        public void onSurfaceAttached(SurfaceView surface, int position) {
            if (surface != null) {
                Log.d("LiveListTest", "add callback For Holder:" + position);
                surface.setVisibility(View.VISIBLE);
                surface.getHolder().addCallback(com.sollevia.zmcaplayer.client.VideoListActivity.this);
            }
        }

        @Override
        public void onSurfaceDetached(SurfaceView surface, int position) {
            if (surface != null && sessions != null && position < sessions.size()) {
                Log.d("LiveListTest", "remove callback For Holder:" + position);
                surface.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The guide shows once; its flag in "SP_HELLO" is written as soon as display is requested. The
     * floating menu appears when the guide is removed or its highlight is clicked, or right away
     * if the guide was already shown.
     */
    private void showLiveGuide() {
        boolean hasGuide = PreferenceStore.getInstance(this, "SP_HELLO").getBoolean("KEY_HAS_SHOW_FLOW_GUIDE_IN_LIVE", false);
        if (!hasGuide) {
            com.galtenor.guide.model.HighlightOptions hollow = new com.galtenor.guide.model.HighlightOptions.Builder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFloatWindow();
                }
            }).build();
            com.galtenor.guide.GuideManager.with(this).setLabel("guideInLive").setAlwaysShow(true).setCancelable(true).addGuideStep(com.galtenor.guide.model.GuideStep.newInstance().addHighlight(
                    new RectF(0, FlowUtils.dpToPx(this, 98), FlowUtils.dpToPx(this, 58), FlowUtils.dpToPx(this, 156)),
                    com.galtenor.guide.model.Highlight.Shape.CIRCLE, hollow).setLayoutRes(R.layout.guide_page_live_1))
                    .setOnGuideChangedListener(new com.galtenor.guide.listener.OnGuideChangedListener() {
                        @Override
                        public void onShowed(com.galtenor.guide.core.GuideController iGuide) {

                        }

                        @Override
                        public void onRemoved(com.galtenor.guide.core.GuideController iGuide) {
                            showFloatWindow();
                        }
                    }).show();
            PreferenceStore.getInstance(this, "SP_HELLO").putBoolean("KEY_HAS_SHOW_FLOW_GUIDE_IN_LIVE", true);
        } else {
            showFloatWindow();
        }
    }

    /**
     * The menu view is reused after the first attach. The click listener is replaced on every
     * call.
     */
    private void showFloatWindow() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        FloatViewManager mFloatViewManager = FloatViewManager.getInstance();
        if (mFloatingView == null) {
            mFloatingView = mFloatViewManager.attachMenu(windowManager, this);
        } else {
            mFloatViewManager.updateMenu(windowManager, this, mFloatingView);
        }
        ((FlowView) mFloatingView).setFunctionClickListener(new FlowView.FunctionClickListener() {
            @Override
            public void onBackClick() {
                backToList(true);
            }

            @Override
            public void onFirstItemClick() {
                VideoListActivity.this.finish();
            }

            @Override
            public void onSecondItemClick() {

            }

            // Flagged before the feedback screen covers this one, so the destroyed full surface
            // keeps its selection.
            @Override
            public void onFeedbackClick() {
                RouterHolder.clientRouter.openFeedback(VideoListActivity.this);
                pausedInFullScreen = true;
            }
        });
    }

    private void hideFloatWindow() {
        if (mFloatingView != null) {
            FloatViewManager.getInstance().removeMenu(this, mFloatingView);
        }
    }

    /**
     * Needs a laid-out first child to highlight, which is why setupList posts this call. Two
     * steps: the plus button, then the first item.
     */
    private void showListGuide() {
        if (recyclerView == null || recyclerView.getChildCount() <= 0 || recyclerView.getChildAt(0) == null) {
            return;
        }
        View firstChildView = recyclerView.getChildAt(0);
        com.galtenor.guide.model.HighlightOptions listOptionGuide = new com.galtenor.guide.model.HighlightOptions.Builder()
                .setRelativeGuide(new com.galtenor.guide.model.RelativeGuide(R.layout.view_relative_guide_list_item, 80, 10) {
                    @Override
                    protected void onLayoutInflated(View view, com.galtenor.guide.core.GuideController iGuide) {
                        view.findViewById(R.id.next_step_tv).setOnClickListener(v -> dismiss(iGuide, v));
                    }

                    private void dismiss(com.galtenor.guide.core.GuideController iGuide, View v) {
                        iGuide.remove();
                    }
                }).build();
        com.galtenor.guide.GuideManager.with(this).setLabel("firstGuide").setAlwaysShow(true).setCancelable(true)
                .addGuideStep(com.galtenor.guide.model.GuideStep.newInstance().addHighlight(plusButton, com.galtenor.guide.model.Highlight.Shape.ROUND_RECTANGLE, 10, 20,
                        (com.galtenor.guide.model.HighlightOptions) null).setLayoutRes(R.layout.guide_page_live_2).setOnLayoutInflatedListener(new com.galtenor.guide.listener.OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, com.galtenor.guide.core.GuideController iGuide) {
                        view.findViewById(R.id.skip_btn).setOnClickListener(v -> dismiss(iGuide, v));
                    }

                    private void dismiss(com.galtenor.guide.core.GuideController iGuide, View v) {
                        iGuide.remove();
                    }
                })).addGuideStep(com.galtenor.guide.model.GuideStep.newInstance().addHighlight(firstChildView, com.galtenor.guide.model.Highlight.Shape.ROUND_RECTANGLE, 10, 0, listOptionGuide)
                .setLayoutRes(R.layout.guide_page_live_3).setOnLayoutInflatedListener(new com.galtenor.guide.listener.OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, com.galtenor.guide.core.GuideController iGuide) {
                        view.findViewById(R.id.skip_btn).setOnClickListener(v -> dismiss(iGuide, v));
                    }

                    private void dismiss(com.galtenor.guide.core.GuideController iGuide, View v) {
                        iGuide.remove();
                    }
                })).setOnGuideChangedListener(new com.galtenor.guide.listener.OnGuideChangedListener() {
            @Override
            public void onShowed(com.galtenor.guide.core.GuideController iGuide) {

            }

            @Override
            public void onRemoved(com.galtenor.guide.core.GuideController iGuide) {

            }
        }).show();
        PreferenceStore.getInstance(this, "SP_HELLO").putBoolean("KEY_HAS_SHOW_LIST_GUIDE_IN_LIVE", true);
    }

    /**
     * configList stays null if the extra is missing, and singleConfig is then false.
     */
    private void readConfigs() {
        configList = getIntent().getParcelableArrayListExtra("start_live_config_list");
        singleConfig = configList != null && configList.size() == 1;
    }

    /**
     * Runs only on an empty list. It creates one session per config in order, so indexes match
     * configList. Sessions start with the display size and no surface; surfaceChanged hands over
     * the real surface and size later.
     */
    private void initSessions() {
        if (sessions != null && sessions.size() == 0) {
            for (int index = 0; index < configList.size(); index++) {
                Bundle cfgArgs = new Bundle();
                IClientRouter.ConfigParams configParams = configList.get(index);
                cfgArgs.putString("server_addr", configParams.host);
                cfgArgs.putInt("server_port", configParams.port);
                cfgArgs.putString("home_package", configParams.appSecret);
                cfgArgs.putString("session_token", configParams.userAgent);
                cfgArgs.putBoolean("enable_video_output", true);
                cfgArgs.putBoolean("enable_audio_output", true);
                cfgArgs.putBoolean("disable_audio_encode_on_start", true);
                cfgArgs.putBoolean("enable_shared_camera_preview", true);
                cfgArgs.putBoolean("enable_monkey_test", false);
                RemoteSessionHandler handler = new RemoteSessionHandler(configParams.version,
                        this, screenWidth, screenHeight, null, cfgArgs, this);
                Log.d("AboutSurfaceView", "init RemoteSession in initSessions() index = " + index);
                sessions.add(index, handler);
            }
        }
    }

    private void initViews() {
        imeInput = (ImeInput)findViewById(R.id.ime_input);
        imeInput.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.live_item_rv);
        recyclerView.addItemDecoration(new GridDividerDecoration.DividerBuilder(this)
                .setColorResource(R.color.client_dialog_bg_color)
                .setWidthResource(R.dimen.common_adapter_column_padding)
                .setHeightResource(R.dimen.common_adapter_raw_padding)
                .setIncludeEdge(false)
                .build());

        // The callback is registered before enterFullScreen, so the first surfaceChanged of the
        // full surface is delivered.
        fullSurface = (SurfaceView) findViewById(R.id.full_video);
        fullSurface.getHolder().addCallback(this);
        fullSurface.setOnTouchListener(touchListener);
        findViewById(R.id.title_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logVisibleRange();
            }
        });

        if (singleConfig) {
            enterFullScreen();
        } else {
            setupList();
        }

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeSurface != null) {
                    if (selectedIndex != -1 && sessions.get(selectedIndex) != null) {
                        sessions.get(selectedIndex).detachIme();
                    }
                    fullSurface.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    setListVisibility(View.VISIBLE);
                    hideFloatWindow();
                    activeSurface.setVisibility(View.VISIBLE);
                    activeSurface.getHolder().addCallback(VideoListActivity.this);
                    activeSurface = null;
                } else {
                    RouterHolder.clientRouter.showConfirm(VideoListActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            VideoListActivity.this.finish();
                        }
                    }, "是否退出所有直播间?");
                }
            }
        });

        plusButton = (ImageView) findViewById(R.id.iv_plus);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until at least one config is loaded. The dialog receives the
                // version of every loaded config.
                if (configList != null && configList.size() > 0) {
                    ArrayList<Integer> loadedList = new ArrayList<>();
                    for (IClientRouter.ConfigParams configParams : configList) {
                        loadedList.add(configParams.version);
                    }
                    RouterHolder.clientRouter.showAddDialog(VideoListActivity.this, loadedList);
                }
            }
        });

        findViewById(R.id.iv_feedback).setOnClickListener(view -> VideoListActivity.this.showFeedback(view));
    }

    /**
     * Single-config path: index 0 is the only config.
     */
    private void enterFullScreen() {
        selectedIndex = 0;
        fullSurface.setVisibility(View.VISIBLE);
        showLiveGuide();
    }

    /**
     * Used only by logVisibleRange. The screen sizes are placeholders until onCreate reads the
     * real display metrics.
     */
    private int firstVisiblePos = 0;
    private int lastVisiblePos = 4;
    private int screenWidth = 720;
    private int screenHeight = 1440;
    /**
     * Guarded by adapter == null, so it runs once. The guide is posted to run after the first
     * layout, when child views exist.
     */
    private void setupList() {
        if (adapter == null) {
            adapter = new ClientLiveAdapter(this, configList);
            layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setStateListener(holderCallback);
            adapter.setClickListener(itemSelectListener);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                        lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                    super.onScrolled(recyclerView, i, i1);
                }
            });

            boolean hasGuide = PreferenceStore.getInstance(this, "SP_HELLO")
                    .getBoolean("KEY_HAS_SHOW_LIST_GUIDE_IN_LIVE", false);
            if (!hasGuide) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        showListGuide();
                    }
                });
            }
        }
    }

    private void logVisibleRange() {
        Log.d("Hehao", "输出当前可视化Item位置：" + firstVisiblePos + "\t" + lastVisiblePos);
    }

    /**
     * Keyed by indexOfSession, so a session not found in the list shares key -1. Values are
     * wall-clock milliseconds of the last camera tip.
     */
    final private Map<Integer, Long> lastCameraErrorTime = new HashMap<>();

    @Override
    public void onError(int index, String errMessage) {
        Log.w(TAG, "newwork error : " + errMessage + "    index = " + index);
        handleAccountConflict(errMessage);
    }

    /**
     * Code -4 shows the kicked dialog at most once per activity. The lock stops two sessions
     * reporting together from both showing it.
     */
    private void handleAccountConflict(String errMessage) {
        synchronized (this) {
            if (!conflictShown) {
                int mesCode = ErrorCodes.toErrorCode(errMessage);
                if (mesCode == -4) {
                    showKickedDialog(errMessage);
                    conflictShown = true;
                }
            }
        }

    }

    /**
     * The first finish ever, tracked by "first_finish" in default prefs, calls onFirstFinish.
     * Every later one calls onRepeatFinish.
     */
    @Override
    public void finish() {
        super.finish();
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (defaultPrefs.getBoolean("first_finish", true)) {
            RouterHolder.clientRouter.onFirstFinish();
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putBoolean("first_finish", false);
            editor.apply();
        } else {
            RouterHolder.clientRouter.onRepeatFinish();
        }
    }

    /**
     * Runs on the main thread; a null or empty list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddLive(RouterConfigList event) {
        if (event != null && event.configParams != null && event.configParams.size() > 0) {
            addConfigs(event.configParams);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseLive(IntList event) {
        if (event != null && event.values != null && event.values.size() > 0) {
            removeLives(event.values);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAll(Placeholder event) {
        finish();
    }

    /**
     * Order matters here. Real display metrics are read before initSessions uses screenWidth and
     * screenHeight. The layout is set before initViews looks up views. configList and the empty
     * sessions list must exist before initSessions, which skips a null list. EventBus registers
     * last, so events only arrive once views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowHelper.applyDefaults(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Camera errors may come from another thread, so each dialog is posted with runOnUiThread.
        // Code 0 shows the tip every time; code 1 is throttled per session.
        CameraProxy.getInstance(this).setSharedPreviewCallback(new CameraProxy.SharedPreviewCallback() {
            @Override
            public void onError(ZMCAPlayerController.PlayerSession session, int alias, String message, Bundle extra) {
                Log.e(TAG, "shared preview camera error code=" + alias + ", reason=" + message);
                switch (alias) {
                    case 0: {
                        int cameraId = extra.getInt("camera_id", -1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RouterHolder.clientRouter.showConfirm(
                                        VideoListActivity.this,
                                        null,
                                        getString(R.string.client_camera_tip)
                                );
                            }
                        });
                        break;
                    }
                    case 1: {
                        int cameraId = extra.getInt("camera_id", -1);
                        boolean maybeShow;
                        int idx = indexOfSession(session);
                        // show the tip at most once every 3 seconds per session
                        synchronized (lastCameraErrorTime) {
                            long now = System.currentTimeMillis();
                            if (!lastCameraErrorTime.containsKey(idx)) {
                                lastCameraErrorTime.put(idx, now);
                                maybeShow = true;
                            } else {
                                Long lastTime = lastCameraErrorTime.get(idx);
                                // Example: last shown at 10000 ms and an error at 12500 gives 2500
                                // < 3000, so the tip is skipped and the stored time stays 10000.
                                // At 13000 it shows, and 13000 is stored.
                                maybeShow = lastTime == null || now - lastTime >= 3000;
                                if (maybeShow) {
                                    lastCameraErrorTime.put(idx, now);
                                }
                            }
                        }

                        if (maybeShow) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RouterHolder.clientRouter.showConfirm(
                                            VideoListActivity.this,
                                            null,
                                            getString(R.string.client_camera_tip)
                                    );
                                }
                            });
                        }
                        break;
                    }
                }
            }
        });
        setContentView(R.layout.client_video_live_list_activity);
        readConfigs();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        sessions = new ArrayList<>();
        initSessions();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the camera callback so it no longer points at this activity, closes every session and
     * unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CameraProxy.getInstance(this).setSharedPreviewCallback(null);
        hideFloatWindow();
        if (sessions != null && sessions.size() > 0) {
            for (int index = 0; index < sessions.size(); index++) {
                if (sessions.get(index) != null) {
                    sessions.get(index).close();
                }
            }
            sessions.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * While a session is full screen, back is sent to that session twice, with 0 and then 1, and
     * consumed here. Otherwise back asks for confirmation before finishing everything.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (singleConfig && adapter == null) {
                if (fullSurface.getVisibility() == View.VISIBLE) {
                    if (selectedIndex != -1 && sessions.get(selectedIndex) != null) {
                        sessions.get(selectedIndex).sendInputEvent(0,
                                KeyEvent.KEYCODE_BACK);
                        sessions.get(selectedIndex).sendInputEvent(1,
                                KeyEvent.KEYCODE_BACK);
                    }
                    return true;
                }
            } else {
                if (activeSurface != null) {
                    if (selectedIndex != -1 && sessions.get(selectedIndex) != null) {
                        sessions.get(selectedIndex).sendInputEvent(0,
                                KeyEvent.KEYCODE_BACK);
                        sessions.get(selectedIndex).sendInputEvent(1,
                                KeyEvent.KEYCODE_BACK);
                    }
                    return true;
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RouterHolder.clientRouter.showConfirm(this, new Runnable() {
                @Override
                public void run() {
                    VideoListActivity.this.finish();
                }
            }, "是否退出所有直播间?");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * pausedInFullScreen is recorded here, before the surfaces are torn down, so surfaceDestroyed
     * keeps selectedIndex and the same session is reattached on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.v("FullScreen", "onPause");
        if (fullSurface.getVisibility() == View.VISIBLE) {
            pausedInFullScreen = true;
        }
        handler.removeCallbacks(pollTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LiveListTest", "onResume");
        handler.post(pollTask);
    }

    /**
     * Full surface: the selected session is pointed at the new surface and size, with video, audio
     * encoding and the IME turned on. The empty-list branch creates that session here instead.
     * Grid surfaces: an existing session gets the item size; a new one gets the display size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder == fullSurface.getHolder()) {
            Log.d("RemoteSessionConfig", "surfaceChange width = " + width + " height = " + height);
            if (sessions != null && sessions.size() == 0) {
                Bundle cfgArgs = new Bundle();
                IClientRouter.ConfigParams configParams = configList.get(selectedIndex);
                cfgArgs.putString("server_addr", configParams.host);
                cfgArgs.putInt("server_port", configParams.port);
                cfgArgs.putString("home_package", configParams.appSecret);
                cfgArgs.putString("session_token", configParams.userAgent);
                cfgArgs.putBoolean("enable_video_output", true);
                cfgArgs.putBoolean("enable_audio_output", true);
                cfgArgs.putBoolean("disable_audio_encode_on_start", true);
                cfgArgs.putBoolean("enable_shared_camera_preview", true);
                cfgArgs.putBoolean("enable_monkey_test", false);
                RemoteSessionHandler handler = new RemoteSessionHandler(
                        configParams.version, this, width,
                        height, holder.getSurface(), cfgArgs, this);
                handler.attachIme(inputMethodManager, imeInput);
                handler.setAudioEncodeEnabled(true);
                sessions.add(selectedIndex, handler);
            } else {
                if (sessions.get(selectedIndex) != null) {
                    sessions.get(selectedIndex).updateVideoConfig(
                            width, height, holder.getSurface(), null);
                    sessions.get(selectedIndex).setVideoStreamEnabled(true);
                    sessions.get(selectedIndex).setAudioEncodeEnabled(true);
                    Log.d("StreamEnc", "setEnableVideoStreamEnc called true " +
                            "setEnableAudioStreamEnc called true index = " + selectedIndex + "isFull");
                    sessions.get(selectedIndex).attachIme(inputMethodManager, imeInput);
                    Log.d("fullScreen", "fullScreen surface surfaceChanged " + selectedIndex);
                    pausedInFullScreen = false;
                }
            }
        } else {
            int index = findSessionIndex(holder);
            // An index equal to sessions.size() is allowed here: it belongs to a config appended
            // by addConfigs that has no session yet, and the else branch below appends one for it.
            if (index < 0 || index > sessions.size()) {
                throw new IllegalStateException("invalid session index:" + index);
            }

            Log.d("AboutSurfaceView", "surface changed index = " + index);
            if (sessions.size() > index && sessions.get(index) != null) {
                sessions.get(index).updateVideoConfig(width, height, holder.getSurface(), null);
                sessions.get(index).setVideoStreamEnabled(true);
                Log.d("StreamEnc", "setEnableVideoStreamEnc called true index = " + index);
                Log.d("fullScreen", "normal surface surfaceChanged " + index);
            } else {
                Bundle cfgArgs = new Bundle();
                IClientRouter.ConfigParams configParams = configList.get(index);
                cfgArgs.putString("server_addr", configParams.host);
                cfgArgs.putInt("server_port", configParams.port);
                cfgArgs.putString("home_package", configParams.appSecret);
                cfgArgs.putString("session_token", configParams.userAgent);
                cfgArgs.putBoolean("enable_video_output", true);
                cfgArgs.putBoolean("enable_audio_output", true);
                cfgArgs.putBoolean("disable_audio_encode_on_start", true);
                cfgArgs.putBoolean("enable_shared_camera_preview", true);
                cfgArgs.putBoolean("enable_monkey_test", false);
                Log.d("AboutSurfaceView", "surface changed with new session index = " + index);
                sessions.add(index, new RemoteSessionHandler(configParams.version, this,
                        screenWidth, screenHeight, holder.getSurface(), cfgArgs, this));
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        int index = findSessionIndex(holder);
        Log.d("AboutSurfaceView", "surface created index = " + index);
    }

    /**
     * The full surface stops video and audio encoding. A grid surface stops video only. A grid
     * index outside sessions throws.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surface destroyed");
        if (holder == fullSurface.getHolder()) {
            if (selectedIndex > -1 && sessions.get(selectedIndex) != null
                    && selectedIndex > -1) {
                sessions.get(selectedIndex).updateVideoConfig(0, 0, null, null);
                sessions.get(selectedIndex).setVideoStreamEnabled(false);
                sessions.get(selectedIndex).setAudioEncodeEnabled(false);
                Log.d("StreamEnc", "setEnableVideoStreamEnc called false " +
                        "setEnableAudioStreamEnc called false index = " + selectedIndex + "isFull");
                // selectedIndex is cleared only on a real exit from full screen. After a pause it
                // is kept, and the next surfaceChanged on the full surface reattaches that session
                // and clears the flag.
                if (!pausedInFullScreen) {
                    Log.d("fullScreen", "fullScreen surface destroyed " + selectedIndex);
                    selectedIndex = -1;
                }
            }

            return;
        }

        int index = findSessionIndex(holder);
        if (index < 0 || index >= sessions.size()) {
            throw new IllegalStateException("invalid session index:" + index);
        }

        if (sessions.get(index) != null) {
            Log.d("fullScreen", "normal surface destroyed index = " + index);
            sessions.get(index).updateVideoConfig(0, 0, null, null);
            sessions.get(index).setVideoStreamEnabled(false);
            Log.d("StreamEnc", "setEnableVideoStreamEnc called false index = " + index);
        } else {
            Log.w(TAG, "no session exist for index:" + index);
        }
    }
}
