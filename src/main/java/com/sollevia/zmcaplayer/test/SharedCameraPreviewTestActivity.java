/*
 * Screen that runs two remote sessions side by side, each drawn into its own SurfaceView, with
 * shared camera preview turned on. onCreate allocates the two-slot arrays, registers a
 * shared-preview error callback on the CameraProxy singleton and calls initViews to bind views and
 * listeners. The SurfaceHolder callbacks then create a RemoteSessionHandler for each surface on
 * its first surfaceChanged, and reconfigure it on later changes or when the surface is destroyed.
 * Slot index i ties together surfaceViews[i], sessions[i] and audioMuted[i], and touch and button
 * input goes to the session in the slot of the view that raised it. onDestroy closes every session
 * and unregisters the callback.
 */
package com.sollevia.zmcaplayer.test;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galtenor.cloudapp.player.ZMCAPlayerController;
import com.galtenor.cloudplayer.app.R;
import com.sollevia.zmcaplayer.client.AudioDecoder;
import com.sollevia.zmcaplayer.client.CameraProxy;
import com.sollevia.zmcaplayer.client.MockLocationSource;
import com.sollevia.zmcaplayer.ime.ImeInput;
import com.sollevia.zmcaplayer.token.SessionTokenProvider;
import com.sollevia.zmcaplayer.utils.CustomScrollView;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class SharedCameraPreviewTestActivity extends AppCompatActivity implements SurfaceHolder.Callback, RemoteSessionHandler.SessionCallback {
    static private final String TAG = SharedCameraPreviewTestActivity.class.getSimpleName();

    /**
     * Each array has two slots, allocated in onCreate before initViews runs; index i in
     * surfaceViews, sessions and audioMuted always refers to the same session.
     */
    private SurfaceView[] surfaceViews;
    private RemoteSessionHandler[] sessions;
    private boolean[] audioMuted;
    private TextView statusView;
    private ImeInput imeInput;
    private View navBar;
    private CustomScrollView scrollView;
    private Button scrollToggleButton;
    private Button zoomToggleButton;
    private SharedPreferences preferences;
    private IjkMediaPlayer mediaPlayer = null;
    private IjkMediaPlayer secondaryMediaPlayer = null;
    private AudioDecoder playerClient = null;
    private MockLocationSource remoteSessionInfo = null;
    private boolean remoteRender = false;
    private boolean showConnectionStatus;
    private boolean started = false;
    private int screenDensity;
    private int previewWidth;
    private int previewHeight;
    private int counter = 0;
    private long lastTimeA = 0;
    private long lastTimeB = 0;
    private String sessionToken;
    private String serverAddr;
    private int serverPort;
    private String homePackage;

    private int retryCount = 0;
    private boolean scrollEnabled = true;
    private boolean useLargeResolution = true;

    /**
     * Holds the last toast time in milliseconds for shared camera error 1, keyed by session index;
     * key -1 collects errors from sessions that findSessionIndex cannot match. Access is guarded
     * by synchronizing on the map itself.
     */
    private final Map<Integer, Long> lastErrorTimes = new HashMap<>();

    /**
     * Maps a holder back to its slot by identity; -1 means the holder belongs to neither surface,
     * and both surface callbacks treat that as a fatal state.
     */
    private int findSurfaceIndex(SurfaceHolder holder) {
        for (int i = 0; i < surfaceViews.length; i++) {
            if (surfaceViews[i].getHolder() == holder) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares by identity against each live handler's session, skips empty slots, and returns -1
     * when nothing matches.
     */
    private int findSessionIndex(ZMCAPlayerController.PlayerSession session) {
        for (int i = 0; i < sessions.length; i++) {
            if (sessions[i] != null && session == sessions[i].getSession()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the slot's handler, which stays null until that surface's first surfaceChanged; a
     * view outside surfaceViews also gives null.
     */
    private RemoteSessionHandler findSessionForView(View view) {
        for (int i = 0; i < surfaceViews.length; i++) {
            if (surfaceViews[i] == view) {
                return sessions[i];
            }
        }
        return null;
    }

    private HashMap<Integer, Object> extras = new HashMap<>();

    /**
     * Binds the views of whichever layout is current, so it must run again after every layout swap
     * from the zoom button, because setContentView replaces all views and the old references would
     * point at detached widgets. Both surfaces register this activity as their holder callback, so
     * sessions are created or reconfigured as the surfaces appear.
     */
    private void initViews() {
        int index = 0;
        surfaceViews[index] = findViewById(R.id.surface);
        surfaceViews[index].getHolder().addCallback(this);
        statusView = findViewById(R.id.status);
        imeInput = findViewById(R.id.ime_input);
        imeInput.setVisibility(View.INVISIBLE);
        navBar = findViewById(R.id.nav_bar);
        scrollView = findViewById(R.id.scroll_view);
        scrollToggleButton = findViewById(R.id.scroll_toggle);
        scrollToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == scrollToggleButton) {
                    scrollEnabled = !scrollEnabled;
                    updateScrollToggle();
                }
            }
        });

        updateScrollToggle();

        zoomToggleButton = findViewById(R.id.zoom_toggle);
        // The label names the resolution that the next click switches to: 540 while the large
        // layout is shown, 720 otherwise.
        zoomToggleButton.setText("switch to " + (useLargeResolution ? "540" : "720"));
        zoomToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == zoomToggleButton) {
                    // Flips the flag, loads the matching layout, then rebinds every view and
                    // listener through initViews.
                    useLargeResolution = !useLargeResolution;

                    setContentView(useLargeResolution ? R.layout.activity_shared_camera_preview_test : R.layout.activity_shared_camera_preview_test_540p);

                    initViews();
                }
            }
        });

        surfaceViews[1] = findViewById(R.id.surface2);
        surfaceViews[1].getHolder().addCallback(this);

        // Read at bind time, so these are 0 if layout has not run yet; they are used only in the
        // surfaceChanged log line.
        previewWidth = surfaceViews[0].getWidth();
        previewHeight = surfaceViews[0].getHeight();

        surfaceViews[0].setOnTouchListener(touchListener);
        surfaceViews[1].setOnTouchListener(touchListener);

        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_home).setOnClickListener(clickListener);
        findViewById(R.id.btn_mute).setOnClickListener(clickListener);

        findViewById(R.id.btn_back2).setOnClickListener(clickListener);
        findViewById(R.id.btn_home2).setOnClickListener(clickListener);
        findViewById(R.id.btn_mute2).setOnClickListener(clickListener);

        statusView.setVisibility(showConnectionStatus ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateScrollToggle() {
        scrollToggleButton.setText(scrollEnabled ? "scroll enabled" : "scroll disabled");
        scrollView.setEnableScroll(scrollEnabled);
    }

    private final Handler handler = new Handler();

    private void pollStatus() {
    }

    /**
     * Reposts itself every 500 ms, so polling continues until onPause removes it; onResume starts
     * it again.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollStatus();
            handler.postDelayed(pollRunnable, 500);
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.i(TAG, "touch event:" + event.toString());
            // Copies the event with MotionEvent.obtain so the handler gets its own instance rather
            // than the one the framework reuses after this call returns.
            MotionEvent alternative = MotionEvent.obtain(event);
            RemoteSessionHandler session = findSessionForView(v);
            // A touch on a surface whose session has not been created yet throws instead of being
            // dropped.
            if (session == null) {
                throw new IllegalStateException("no RemoteSession exist for touched SurfaceView");
            }
            session.sendTouchEvent(alternative);
            // Consuming the event keeps the rest of the gesture, such as moves and the final up,
            // coming to this listener.
            return true;
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Buttons whose ids end in 2 act on slot 1, and all others on slot 0; a click is
            // ignored while that slot has no session. For example, tapping btn_home2 before
            // surface2 has changed once finds sessions[1] null and returns here.
            if (sessions[id == R.id.btn_back2 || id == R.id.btn_home2 || id == R.id.btn_mute2 ? 1 : 0] == null) {
                return;
            }
            if (id == R.id.btn_back) {
                // Each key is sent as two calls, with 0 and then 1, which are the values of
                // KeyEvent.ACTION_DOWN and ACTION_UP.
                sessions[0].sendInputEvent(0, KeyEvent.KEYCODE_BACK);
                sessions[0].sendInputEvent(1, KeyEvent.KEYCODE_BACK);
            } else if (id == R.id.btn_back2) {
                sessions[1].sendInputEvent(0, KeyEvent.KEYCODE_BACK);
                sessions[1].sendInputEvent(1, KeyEvent.KEYCODE_BACK);
            } else if (id == R.id.btn_home) {
                sessions[0].sendInputEvent(0, KeyEvent.KEYCODE_HOME);
                sessions[0].sendInputEvent(1, KeyEvent.KEYCODE_HOME);
            } else if (id == R.id.btn_home2) {
                sessions[1].sendInputEvent(0, KeyEvent.KEYCODE_HOME);
                sessions[1].sendInputEvent(1, KeyEvent.KEYCODE_HOME);
            } else if (id == R.id.btn_mute) {
                RemoteSessionHandler session = sessions[0];
                // Toggles the slot's flag and passes the new value to the handler; the same flag
                // also seeds disable_audio_encode_on_start when surfaceChanged creates the
                // session.
                audioMuted[0] = !audioMuted[0];
                session.setAudioEncodeEnabled(audioMuted[0]);
            } else if (id == R.id.btn_mute2) {
                RemoteSessionHandler session = sessions[1];
                audioMuted[1] = !audioMuted[1];
                session.setAudioEncodeEnabled(audioMuted[1]);
            } else {
                Log.w(TAG, "unknown click");
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which finishes the activity and
     * so leads to onDestroy closing the sessions.
     */
    private void showNetworkErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Network error")
                .setMessage("Problems in remote connection, please re-connect")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedCameraPreviewTestActivity.this.finish();
                        dialog.cancel();
                    }
                }).create().show();
    }

    @Override
    public void onError(int err, String reason) {
        showNetworkErrorDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any session exists, so errors from the first shared-preview start are
        // caught. Error 0 always shows a toast, error 1 shows one at most once per 3 s for each
        // session index, and other codes are only logged.
        CameraProxy.getInstance(this).setSharedPreviewCallback(new CameraProxy.SharedPreviewCallback() {
            @Override
            public void onError(ZMCAPlayerController.PlayerSession session, int err, String reason, Bundle extras) {
                Log.e(TAG, "shared preview camera error code=" + err + ", reason=" + reason);
                switch (err) {
                    case 0:
                        // camera_id defaults to -1 when the extras do not carry it.
                        int cameraId = extras.getInt("camera_id", -1);
                        String message = "camera " + cameraId + " start preview failed in shared preview mode";
                        // The toast is shown through runOnUiThread, so this callback can be
                        // invoked from any thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SharedCameraPreviewTestActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    case 1:
                        cameraId = extras.getInt("camera_id", -1);
                        int sessionIndex = findSessionIndex(session);
                        boolean shouldNotify = false;
                        // Notify at most once every 3 seconds per session
                        synchronized (lastErrorTimes) {
                            long timestamp = System.currentTimeMillis();
                            if (!lastErrorTimes.containsKey(sessionIndex)) {
                                lastErrorTimes.put(sessionIndex, timestamp);
                                shouldNotify = true;
                            } else {
                                Long prevTs = lastErrorTimes.get(sessionIndex);
                                long error = 3000;
                                if (prevTs == null || (timestamp - prevTs) >= error) {
                                    shouldNotify = true;
                                    lastErrorTimes.put(sessionIndex, timestamp);
                                }
                            }
                        }
                        if (!shouldNotify) {
                            return;
                        }
                        String disabledMessage = "camera " + cameraId + " disabled in shared preview mode was used in session " + sessionIndex + ", please try to switch camera in this session";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SharedCameraPreviewTestActivity.this, disabledMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        // The arrays are allocated after setContentView but before initViews, which writes
        // surfaceViews[0] and [1].
        setContentView(R.layout.activity_shared_camera_preview_test);
        surfaceViews = new SurfaceView[2];
        sessions = new RemoteSessionHandler[2];
        audioMuted = new boolean[2];
        audioMuted[0] = false;
        audioMuted[1] = false;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        screenDensity = getResources().getDisplayMetrics().densityDpi;

        serverAddr = getIntent().getStringExtra("server_addr");
        // The port falls back to 12345 when absent; surfaceChanged repeats that default because it
        // reads the intent again instead of using these fields.
        serverPort = getIntent().getIntExtra("server_port", 12345);
        homePackage = getIntent().getStringExtra("home_package");

        sessionToken = getIntent().getStringExtra("session_token");
        // An absent or empty token falls back to SessionTokenProvider, but the sessions themselves
        // receive session_token0 or session_token1 from the intent.
        if (TextUtils.isEmpty(sessionToken)) {
            sessionToken = SessionTokenProvider.getSessionToken(this);
        }

        showConnectionStatus = preferences.getBoolean("pref_show_connection_status", true);
        remoteRender = preferences.getBoolean("pref_remote_render", false);

        // Remote render mode aborts creation with an exception before any view is bound.
        if (remoteRender) {
            throw new IllegalStateException("shared camera preview not supported in remote render mode");
        }

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the CameraProxy singleton so it no longer holds this activity, then
        // closes and clears each open slot.
        CameraProxy.getInstance(this).setSharedPreviewCallback(null);
        if (sessions != null) {
            for (int i = 0; i < sessions.length; i++) {
                if (sessions[i] != null) {
                    sessions[i].close();
                    sessions[i] = null;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 500 ms poll loop, which would otherwise keep reposting itself while the
        // activity is paused.
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(pollRunnable);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, String.format("surface changed, %dx%d ==> %dx%d", previewWidth, previewHeight, width, height));
        // An unknown holder throws, as does an index beyond the session array.
        int index = findSurfaceIndex(holder);
        if (index < 0 || index >= sessions.length) {
            throw new IllegalStateException("invalid session index:" + index);
        }
        // Later changes reuse the open session, giving it the new size and surface and turning
        // video on. Only the first change for a slot creates the handler, with a bundle built from
        // intent extras.
        if (sessions[index] != null) {
            sessions[index].updateVideoConfig(width, height, holder.getSurface(), null);
            sessions[index].setVideoStreamEnabled(true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("server_addr", getIntent().getStringExtra("server_addr"));
            bundle.putInt("server_port", getIntent().getIntExtra("server_port", 12345));
            bundle.putString("home_package", getIntent().getStringExtra("home_package"));
            // The token key depends on the slot: session_token0 for slot 0 and session_token1 for
            // slot 1.
            bundle.putString("session_token", getIntent().getStringExtra("session_token" + index));
            bundle.putBoolean("enable_video_output", true);
            bundle.putBoolean("enable_audio_output", true);
            // While audioMuted[index] is still false from onCreate, this puts true.
            bundle.putBoolean("disable_audio_encode_on_start", !audioMuted[index]);
            bundle.putBoolean("enable_shared_camera_preview", true);
            bundle.putBoolean("enable_monkey_test", false);

            sessions[index] = new RemoteSessionHandler(index, this, width, height, holder.getSurface(), bundle, this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surface created");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surface destroyed");
        int index = findSurfaceIndex(holder);
        if (index < 0 || index >= sessions.length) {
            throw new IllegalStateException("invalid session index:" + index);
        }
        // Keeps the session alive with no surface and video off, so the next surfaceChanged for
        // this slot reattaches a surface instead of creating a new session.
        if (sessions[index] != null) {
            sessions[index].updateVideoConfig(0, 0, null, null);
            sessions[index].setVideoStreamEnabled(false);
        } else {
            Log.w(TAG, "no session exist for index:" + index);
        }
    }

}
