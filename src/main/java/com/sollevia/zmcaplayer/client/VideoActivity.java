/*
 * Runs one remote streaming session inside an activity. It builds a session configuration from
 * preferences, display metrics, sensors and cameras, and opens the session once the surface
 * reports its size. Local touch, key, IME, sensor, location, clipboard, microphone and camera
 * input is then forwarded to the session. The session's listener callbacks push video, audio,
 * codec requests, documents, notifications and activity launches back into this activity. The
 * remote screen is shown in one of three ways: the session renders onto the surface, an
 * IjkMediaPlayer plays a URL, or a raw decoder is set up by onDisplayConfigChanged. Session
 * lifetime is tracked by mHasSession and the counter mSeq, and the decoder, encoder, cached-frame
 * and document maps are each guarded by synchronizing on the map itself.
 */
package com.sollevia.zmcaplayer.client;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.galtenor.cloudapp.player.ZMCAPlayerController;
import com.galtenor.cloudapp.player.ZMCAPlayerController.PlayerSession;
import com.galtenor.cloudapp.player.ZMCAPlayerController.SessionConfig;
import com.galtenor.cloudapp.uiautomation.AccessibilityCallbackWrapper;
import com.galtenor.cloudapp.uiautomation.AccessibilityEventWrapper;
import com.galtenor.cloudapp.uiautomation.AccessibilityNodeInfoWrapper;
import com.galtenor.player.res.R;
import com.sollevia.cloudg.router.IClientRouter;
import com.sollevia.zmcaplayer.ime.ImeInput;
import com.sollevia.zmcaplayer.router.holder.RouterHolder;
import com.sollevia.zmcaplayer.token.SessionTokenProvider;
import com.sollevia.zmcaplayer.utils.GlobalLayoutProvider;
import com.sollevia.zmcaplayer.utils.WindowUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * One instance acts as the clipboard listener, surface callback, session listener and layout
 * listener, so every callback below shares the same fields. The session-listener methods here
 * return null, except onRemoteStorageMediaFileOp, which returns -1L.
 */
public class VideoActivity extends AppCompatActivity implements ClipboardManager.OnPrimaryClipChangedListener,
        SurfaceHolder.Callback, PlayerSession.PlayerSessionListener,
        GlobalLayoutProvider.KeyboardHeightListener, GlobalLayoutProvider.DisplayRotationListener {

    /**
     * Gates the verbose per-event logging in mSensorEventListener; other logging is unconditional.
     */
    public static final boolean DEBUG = true;
    static {
        // Runs once when the class loads, so the native player libraries are present before
        // initVideoPlayer or initAudioPlayer constructs an IjkMediaPlayer.
        IjkMediaPlayer.loadLibrariesOnce(null);
    }
    private static final String TAG = VideoActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate and written by invokeSelf; both sides must use the same
     * names.
     */
    public static final String EXTRA_SERVER_ADDR = "server_addr";
    public static final String EXTRA_SERVER_PORT = "server_port";
    /**
     * Used by onCreate when the launching intent carries no EXTRA_SERVER_PORT.
     */
    public static final int DEFAULT_SERVER_PORT = 12345;
    public static final String EXTRA_SCREEN_ORIENTATION = "screen_orientation";
    /**
     * Key-frame interval applied by switchVideoQuality; createSession uses a 5 second interval for
     * the initial bitrate config instead.
     */
    public static final int DEFAULT_VIDEO_IFRAME_INTERVAL_SECS = 300;/* 5 minutes */
    public static final int DEFAULT_VIDEO_FPS = 30;

    public static final String EXTRA_HOME_PACKAGE = "home_package";
    public static final String EXTRA_SESSION_TOKEN = "session_token";

    /**
     * Fixed notification id; onPackageNotificationOp pairs it with each notification's key as the
     * tag, so the key alone tells notifications apart and lets the same key be updated or
     * cancelled.
     */
    private static final int PACKAGE_NOTIFICATION_ID = 1193046;

    /**
     * Set only on the URL path (onVideoAudioUrl); qosRunnable and updateUI read its frame sequence
     * when no raw decoder exists.
     */
    private IjkMediaPlayer mPlayer = null;
    private IjkMediaPlayer mAudioPlayer = null;
    /**
     * Created or replaced by onAudioOutputConfigChanged when the mime changes; onAudioFrame drops
     * data while it is null.
     */
    private AudioDecoder mAudioDecoder = null;
    /**
     * Created lazily in mock-location mode, either from the first real fix or in
     * onLocationUpdateOp; mockLocationRunnable keeps running only while it is non-null.
     */
    private MockLocationSource mLocationMockTest = null;
    private int mRequestScreenOrientation;

    /**
     * Read from preferences in onCreate and fixed for the activity's lifetime; it selects the
     * session-rendered path over the player or raw-decoder path throughout the file.
     */
    private boolean mRemoteRender = false;
    private SurfaceView mSurface;
    private TextView mStatus;
    private TextView mIPAndPort;
    /**
     * Only decides the initial visibility of mStatus; updateUI keeps running either way.
     */
    private boolean mShowStatus;

    private String mServerAddr;
    private int mServerPort;
    /**
     * Comes from the intent or, when that is empty, from SessionTokenProvider in onCreate; it is
     * copied into SessionConfig.token.
     */
    private String mToken;
    private String mHomePackage;

    /**
     * Session size in the display's natural orientation, assigned in initConnection;
     * sendRemoteMotionEvent divides by these values, so they must be non-zero before touches
     * arrive.
     */
    private int mWidth;
    private int mHeight;

    /**
     * True from initConnection until destroyConnection; onVideoFrame, onNetworkError and
     * traverseAllNodes check it to ignore work for a session that is gone.
     */
    private boolean mHasSession = false;
    /**
     * Incremented for each new session; destroyConnection acts only when it receives the current
     * value, so a teardown posted for an older session is dropped.
     */
    private int mSeq = 0;
    /**
     * Surface.ROTATION_* value; odd values (90 and 270) mean width and height are swapped relative
     * to the natural orientation.
     */
    private int mDisplayRotation;
    private int mDisplayDensityDpi;
    private PlayerSession mSession = null;
    /**
     * Guards mUiAutomationThread against being changed at the same time by onSessionConnected and
     * destroyConnection.
     */
    private final Object mUiAutomationLock = new Object();
    private HandlerThread mUiAutomationThread = null;

    /**
     * Set when a session starts; onPackageNotificationOp skips notification defaults for the first
     * 5000 ms after it.
     */
    private long mLastResumeTime = 0;
    private InputMethodManager mInputMethodManager;

    /**
     * Previous sampling time and byte counters; updateUI turns the difference between two samples
     * into rates, so they must be replaced after every sample.
     */
    private long mLastUpdateTime = 0;
    private int mCurDelay = 0;
    private long mTotalRxBytes = 0;
    private long mTotalRxUncompressedBytes = 0;
    private long mTotalRxTextureBytes = 0;
    private long mTotalRxBufferBytes = 0;
    private long mTotalRxVertexBytes = 0;
    private long mTotalTxUncompressedBytes = 0;

    private ImeInput mImeInput;
    private View mNavBar;
    private GlobalLayoutProvider mGlobalLayoutProvider;
    /**
     * Last keyboard height sent to the session; onKeyboardHeightChanged skips repeats, and hiding
     * the IME resets it to 0 so the next show is reported again.
     */
    private int mLastImeHeight = 0;

    /**
     * Remote decoder handle to decoder; created on the first valid Control op and removed on
     * Destroy or at teardown.
     */
    private final Map<Integer, RemoteVideoDecoder> mRemoteVideoDecoderMap = new HashMap<>();

    /**
     * Holds a video frame that arrives before its decoder exists, so it can be queued later in
     * arrival order.
     */
    static class CachedVideoFrame {
        public byte[] data;
        public boolean keyFrame;
        public boolean endOfFrame;
        public long timestampUs;
        public CachedVideoFrame(byte[] d, boolean keyFrame, boolean endOfFrame, long ts) {
            this.keyFrame = keyFrame;
            this.endOfFrame = endOfFrame;
            this.timestampUs = ts;
            this.data = d;
        }
    }

    /**
     * Per-handle frames waiting for a decoder; onRemoteVideoDecoderOp fills the list and drains it
     * once the decoder is present.
     */
    private final Map<Integer, List<CachedVideoFrame>> mCachedVideoFramesMap = new HashMap<>();

    private final Map<Integer, RemoteVideoEncoder> mRemoteVideoEncoderMap = new HashMap<>();
    private AudioRecordEncoder mAudioRecordEncoder;

    private ClipboardManager mClipboardManager;
    /**
     * Last clip text received from the session; onPrimaryClipChanged compares against it so text
     * written locally by onSimpleClipDataOp is not sent straight back.
     */
    private String mLastRxSimpleClipData = null;

    private SharedPreferences mPrefs;
    private VideoDecoder mRawVideoDecoder = null;

    /**
     * Index into mVideoQualityArray; it starts at 0 and switchVideoQuality moves it forward before
     * use, so the first switch selects the second entry.
     */
    private int mVideoQualityIdx = 0;
    /**
     * Bitrates in bits per second that switchVideoQuality cycles through.
     */
    private final int [] mVideoQualityArray = {1000000, 2000000, 3000000};

    /**
     * Back and home buttons send a full press, ACTION_DOWN then ACTION_UP, because the remote side
     * receives the two events separately.
     */
    private View.OnClickListener mKeyEventOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_back) {
                sendRemoteKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                sendRemoteKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            } else if (id == R.id.btn_home) {
                sendRemoteKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME);
                sendRemoteKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME);
            } else if (id == R.id.btn_video_quality) {
                switchVideoQuality();
            } else {
                Log.w(TAG, "unknown click");
            }
        }
    };

    /**
     * Moves to the next bitrate and sends a new BitrateConfig to the session. Example: from index
     * 0 the first press picks 2,000,000 with maxBitrate 4,000,000; a press at index 2 wraps to
     * 1,000,000. Mode is 2 when the CBR preference is true (the default) and 1 otherwise.
     */
    private void switchVideoQuality() {
        // No session means nothing to reconfigure, and the index is left unchanged.
        if (mSession == null) {
            return;
        }
        mVideoQualityIdx++;
        if (mVideoQualityIdx >= mVideoQualityArray.length) {
            mVideoQualityIdx = 0;
        }
        boolean cbrMode = mPrefs.getBoolean("pref_video_cbr_mode", true);
        SessionConfig.BitrateConfig config = new SessionConfig.BitrateConfig();
        config.mode = cbrMode ? 2 : 1;
        config.bitrate = mVideoQualityArray[mVideoQualityIdx];
        config.maxBitrate = config.bitrate * 2;
        config.fps = DEFAULT_VIDEO_FPS;
        config.iFrameIntervalSecs = DEFAULT_VIDEO_IFRAME_INTERVAL_SECS;
        config.flags = 0;
        mSession.setBitrateConfig(config);
        Toast.makeText(this, "Video bitrate switch to: " + config.bitrate, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stop and release are wrapped separately so a failure in stop does not prevent release, and
     * teardown callers keep going regardless.
     */
    private void closePlayer(IjkMediaPlayer player) {
        if (player == null) {
            return;
        }

        try {
            player.stop();
        }
        catch (Exception ex) {}

        try {
            player.release();
        }
        catch (Exception ex) {}
    }

    private void closeRawVideoDecoder(VideoDecoder rawVideoDecoder) {
        if (rawVideoDecoder == null) {
            return;
        }
        rawVideoDecoder.destroy();
    }

    /**
     * Encodes the masked action as one letter for the wire: 'd' and 'u' are the first-down and
     * last-up pointers, 'e' and 'v' the extra pointers, 'c' cancel and 'm' move.
     */
    private char getAction(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:/* means first DOWN */
                return 'd';
            case MotionEvent.ACTION_POINTER_DOWN:/* non-first DOWN */
                return 'e';
            case MotionEvent.ACTION_UP:/* means last UP */
                return 'u';
            case MotionEvent.ACTION_POINTER_UP:/* non-last UP */
                return 'v';
            case MotionEvent.ACTION_CANCEL:
                return 'c';
            case MotionEvent.ACTION_MOVE:
                return 'm';
        }
        return 0;
    }

    private void sendRemoteKeyEvent(int action, int keyCode) {
        if (mSession == null) {
            return;
        }
        mSession.sendKeyEvent(action, keyCode);
    }

    /**
     * Sends every pointer with coordinates normalized to 0..1 in the remote natural orientation.
     * For rotated displays the axes are swapped or mirrored. Example at ROTATION_90 with mWidth
     * 1080 and mHeight 1920: a touch at x=500, y=200 gives xs=(1080-200)/1080≈0.815 and
     * ys=500/1920≈0.26.
     */
    private void sendRemoteMotionEvent(MotionEvent event) {
        if (mSession == null) {
            return;
        }
        char action = getAction(event);
        int actionIdx = 0;
        // Only pointer-down and pointer-up actions carry the index of the pointer that changed;
        // other actions send index 0.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Pulls the pointer index out of the packed action bits by masking with
            // ACTION_POINTER_INDEX_MASK and shifting by ACTION_POINTER_INDEX_SHIFT.
            actionIdx = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        int pointerCount = event.getPointerCount();
        int[] ids = new int[pointerCount];
        float[] xs = new float[pointerCount];
        float[] ys = new float[pointerCount];
        for (int i = 0; i < event.getPointerCount(); ++i) {
            ids[i] = event.getPointerId(i);
            switch (mDisplayRotation) {
                case Surface.ROTATION_0:
                    xs[i] = event.getX(i) / mWidth;
                    ys[i] = event.getY(i) / mHeight;
                    break;
                case Surface.ROTATION_90:/* 1 */
                    xs[i] = (mWidth - event.getY(i)) / (float) mWidth;
                    ys[i] = event.getX(i) / (float) mHeight;
                    break;
                case Surface.ROTATION_180:/* 2 */
                    xs[i] = (mWidth - event.getX(i)) / (float) mWidth;
                    ys[i] = (mHeight - event.getY(i)) / (float) mHeight;
                    break;
                case Surface.ROTATION_270:/* 3 */
                    xs[i] = event.getY(i) / (float) mWidth;
                    ys[i] = (mHeight - event.getX(i)) / (float) mHeight;
                    break;
                default:
                    break;
            }
        }
        // The last argument is the time since the gesture began, in milliseconds, cast to int.
        mSession.sendMotionEvent(action, actionIdx, ids, xs, ys, (int)(event.getEventTime() - event.getDownTime()));
    }

    /**
     * Copies provider, coordinates, accuracy, wall time and elapsed-realtime nanoseconds from the
     * fix; the caller must pass a non-null Location.
     */
    private void sendRemoteLocationEvent(Location location) {
        if (mSession == null) {
            return;
        }
        mSession.sendLocation(location.getProvider(), location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getTime(), location.getElapsedRealtimeNanos());
    }

    /**
     * Handle is the sensor's 1-based position in mSensorList, matched by identity, which is the
     * same numbering used by createSession and mSensorsState; an unknown sensor yields -1.
     */
    private int getSensorHandle(Sensor sensor) {
        if (mSensorList != null) {
            for (int i = 0; i < mSensorList.size(); ++i) {
                if (mSensorList.get(i) == sensor) {
                    return i + 1;/* handles start at 1 */
                }
            }
        }
        return -1;
    }

    private void sendRemoteSensorEvent(SensorEvent event) {
        if (mSession == null) {
            return;
        }
        mSession.sendSensorEvent(getSensorHandle(event.sensor), event.sensor.getType(), event.accuracy,
                event.timestamp, event.values);
    }

    private void sendRemoteImeEvent(int action, int[] codePoints) {
        if (mSession == null) {
            return;
        }
        mSession.sendImeEvent(action, codePoints);
    }

    /**
     * Upper bound checked in onRemoteSingleDocViewSessionStartOp; larger or non-positive announced
     * sizes are refused.
     */
    private static final long CONFIG_MAX_REMOTE_DOC_SIZE = 50 * 1024 * 1024;/* 50MB */
    private static final int REMOTE_DOC_PROGRESS_UPDATE_INTERVAL = 500;/* ms */
    /**
     * Joined onto getFilesDir(), so documents land in a docs subfolder of app-private storage.
     */
    private static final String REMOTE_DOC_TEMP_DIR = "/docs/";

    /**
     * Tracks one incoming document: the handle and running offset let onRemoteDocData reject
     * chunks that do not continue the current stream.
     */
    static class DocViewSession {
        public DocViewSession(int h, String fileName, long size, String type, OutputStream outputStream) {
            this.handle = h;
            this.fileName = fileName;
            this.totalSize = size;
            this.mimeType = type;
            this.outputStream = outputStream;
        }
        public int handle;
        public String fileName;
        public long totalSize;
        public String mimeType;
        public OutputStream outputStream;
        public long offset = 0;/* bytes received so far, for consistency check */
    }

    /**
     * View-session id to document state; it is also the lock object for every method whose name
     * ends in Locked.
     */
    private final HashMap<Integer, DocViewSession> mSingleDocViewSessions = new HashMap<>();
    private boolean mRemoteDocDirInit = false;
    /**
     * Id of the document currently open in an external viewer, or -1; onResume finishes it when
     * the user comes back.
     */
    private int mCurrentDocViewSessionId = -1;
    private ProgressDialog mRemoteDocProgressDialog = null;
    /**
     * Denominator for mRemoteDocProgress; setting progress to this value makes docProgressRunnable
     * dismiss the dialog.
     */
    private int mMaxRemoteDocProgress = 100;/* dialog.getMax() */
    private int mRemoteDocProgress = 0;/* 0~mMaxRemoteDocProgress */

    private void destroyConnection(int seq) {
        destroyConnection(seq, false);
    }

    /**
     * Tears down everything tied to the session with the given sequence. Objects built on mSession
     * (camera proxy, remote decoders and encoders, audio record) are released first, then input
     * listeners, players and decoders, and the session itself is closed last. A mismatched seq or
     * missing session returns without changes.
     */
    private void destroyConnection(int seq, boolean showErrorMessage) {
        if (seq != mSeq) {
            Log.w(TAG, "call destroyConnection with seq=" + seq + " not match with current mSeq=" + mSeq);
            return;
        }

        if (!mHasSession) {
            Log.i(TAG, "no active session, ignore destroyConnection");
            return;
        }
        Log.i(TAG, "start destroyConnection(showMessage=" + showErrorMessage + ")");

        if (mCameraProxy != null) {
            mCameraProxy.destroy();
            mCameraProxy = null;
        }

        // Each map is cleared while its lock is held, so a concurrent op handler cannot pick up a
        // decoder or encoder after it has been released.
        synchronized (mRemoteVideoDecoderMap) {
            if (!mRemoteVideoDecoderMap.isEmpty()) {
                for (Map.Entry<Integer, RemoteVideoDecoder> entry : mRemoteVideoDecoderMap.entrySet()) {
                    RemoteVideoDecoder decoder = entry.getValue();
                    if (decoder == null) {
                        Log.w(TAG, "null RemoteVideoDecoder for handle " + entry.getKey());
                        continue;
                    }
                    decoder.release();
                }
            }
            mRemoteVideoDecoderMap.clear();
        }

        synchronized (mRemoteVideoEncoderMap) {
            for (RemoteVideoEncoder encoder : mRemoteVideoEncoderMap.values()) {
                if (encoder != null) {
                    encoder.release();
                }
            }
            mRemoteVideoEncoderMap.clear();
        }

        if (mAudioRecordEncoder != null) {
            mAudioRecordEncoder.stop(false);
            mAudioRecordEncoder = null;
        }

        // Stops all sensor and location updates that onSensorOp and onLocationUpdateOp may have
        // started.
        mSensorManager.unregisterListener(mSensorEventListener);

        mLocationManager.removeUpdates(mLocationListener);

        closePlayer(mPlayer);
        mPlayer = null;

        closePlayer(mAudioPlayer);
        mAudioPlayer = null;

        if (mAudioDecoder != null) {
            mAudioDecoder.stop();
            mAudioDecoder = null;
        }

        // Cleared before the remaining teardown, so loops such as traverseAllNodes and frames
        // reaching onVideoFrame stop using the session from here on.
        mHasSession = false;

        closeRawVideoDecoder(mRawVideoDecoder);
        mRawVideoDecoder = null;

        // Disconnect and thread shutdown happen under the same lock that onSessionConnected uses
        // to create the thread.
        synchronized (mUiAutomationLock) {
            if (mSession.getFeatures().isUiAutomationSupported()) {
                mSession.getUiAutomation().disconnect();
            }
            if (mUiAutomationThread != null) {
                mUiAutomationThread.quit();
            }
            mUiAutomationThread = null;
        }

        if (mSession != null) {
            // When the preference is set, the remote container is destroyed before the session
            // connection is closed.
            boolean destroyImmediately = mPrefs.getBoolean("pref_destroy_docker_immediately", false);
            if (destroyImmediately) {
                mSession.destroyContainer(1);
            }
            mSession.close();
            mSession = null;
        }

        if (showErrorMessage) {
            showErrorMessage();
        }

        Log.i(TAG, "end destroyConnection");
    }

    /**
     * Modal, non-cancelable dialog; its only button finishes the activity, so after a network
     * error the user must reconnect from outside.
     */
    private void showErrorMessage() {
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Network error")
                .setMessage("Problems in remote connection, please re-connect").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.cancel();
                    }
                }).create().show();
    }

    /**
     * Microphone capture at 44.1 kHz, mono, 16-bit PCM, with a buffer five times the platform
     * minimum to absorb scheduling delays.
     */
    private AudioRecord createAudioRecord() {
        final int sampleRate = 44100;
        final int audioSource = MediaRecorder.AudioSource.DEFAULT;
        final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        return new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, minBufferSize * 5);
    }

    /**
     * Assembles a SessionConfig from preferences, the current size and density, sensors, cameras
     * and supported audio formats, then creates and starts the session. It relies on
     * initConnection having set mWidth, mHeight and mSeq first.
     */
    private void createSession() {
        SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(this);
        boolean forceDisableDataCache = defaultValues.getBoolean("pref_force_disable_data_cache", false);
        boolean enableRemoteIme = defaultValues.getBoolean("pref_remote_ime", true);
        boolean enable_rgr_proxy = defaultValues.getBoolean("pref_remote_net_proxy", false);
        // UDP is the default; a false preference selects transport type 0.
        int transportType = defaultValues.getBoolean("pref_transport_type_udp", true) ? 1 : 0;
        boolean forceUseDisableGlDataCache = defaultValues.getBoolean("pref_force_disable_gl_buffer_data_cache", false);
        boolean enableUiAutomation = defaultValues.getBoolean("pref_enable_ui_automation", false);
        boolean cbrMode = defaultValues.getBoolean("pref_video_cbr_mode", true);

        // Space-separated flag tokens, each followed by a space; an empty string means no extra
        // flags.
        String cloudGFlags = "";
        if (forceDisableDataCache) {
            cloudGFlags += "ANDROID_EMU_rgr_force_disable_data_cache ";
        }
        if (forceUseDisableGlDataCache) {
            cloudGFlags += "ANDROID_EMU_rgr_force_disable_gl_buffer_data_cache ";
        }

        SessionConfig config = new SessionConfig();
        config.serverAddr = mServerAddr;
        config.serverPort = mServerPort;
        config.token = mToken;
        config.width = mWidth;
        config.height = mHeight;
        config.densityDpi = mDisplayDensityDpi;
        config.homePackage = mHomePackage;
        config.extraFlags = cloudGFlags;
        config.glCacheDir = getDir("GLCache", MODE_PRIVATE).getAbsolutePath();
        config.bufferSize = 256 * 1024;
        config.httpProxy = null;
        // Servers are joined into one semicolon-separated string.
        config.dnsServers = TextUtils.join(";", new String[] {"114.114.114.114", "8.8.8.8"});
        config.transportType = transportType;
        config.timeouts = new SessionConfig.Timeouts(300, 1000);

        config.setRemoteRender(mRemoteRender);
        config.setRemoteIme(enableRemoteIme);
        config.setNetProxy(enable_rgr_proxy);
        config.setUiAutomation(enableUiAutomation);

        // A bitrate config is sent only when this app decodes the video itself; in remote-render
        // mode it is left unset.
        if (!mRemoteRender) {
            SessionConfig.BitrateConfig bitrateConfig = new SessionConfig.BitrateConfig();
            bitrateConfig.mode = cbrMode ? 2 : 1;
            bitrateConfig.bitrate = 1000000;
            bitrateConfig.maxBitrate = bitrateConfig.bitrate * 2;
            bitrateConfig.fps = 30;
            bitrateConfig.iFrameIntervalSecs = 5;
            bitrateConfig.flags = 0;
            config.bitrateConfig = bitrateConfig;
        }

        // Sensors are registered with 1-based handles so that later onSensorOp calls and
        // getSensorHandle refer to the same numbering; an empty or missing list sends an empty
        // list.
        if (mSensorList != null && !mSensorList.isEmpty()) {
            ArrayList<SessionConfig.SensorInfo> sensors = new ArrayList<>();
            for (int i = 0; i < mSensorList.size(); ++i) {
                sensors.add(SessionConfig.SensorInfo.create(mSensorList.get(i), i + 1));/*start at 1*/
            }
            config.sensors = sensors;
        } else {
            config.sensors = Collections.emptyList();
        }

        // Each camera is opened only long enough to read its parameters and then released. A
        // camera that fails to open is skipped, so the list can be shorter than
        // getNumberOfCameras().
        if (Camera.getNumberOfCameras() > 0) {
            ArrayList<SessionConfig.CameraInfo> cameras = new ArrayList<>();
            for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
                Camera.CameraInfo cameraInfo;
                Camera.Parameters cameraParams;
                Camera camera = null;
                try {
                    cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);

                    camera = Camera.open(i);
                    cameraParams = camera.getParameters();
                }
                catch (Exception ex) {
                    Log.w(TAG, "failed to get camera info for camera " + i);
                    if (camera != null) {
                        camera.release();
                    }
                    continue;
                }
                if (camera != null) {
                    camera.release();
                }
                cameras.add(SessionConfig.CameraInfo.create(i, cameraInfo.facing, cameraInfo.orientation, cameraParams.flatten()));
            }
            config.cameras = cameras;
        }

        // Audio formats offered to the session; onAudioOutputConfigChanged later receives one of
        // these.
        ArrayList<String> audioMimes = new ArrayList<>();
        audioMimes.add("audio/aac-eld");
        audioMimes.add("audio/aac-lc");
        config.audioMimeTypes = audioMimes;

        // The activity passes itself as the listener, so all session callbacks below arrive on
        // this instance.
        mSession = ZMCAPlayerController.getInstance().createSession(config, this);
        mSession.start(true);
    }

    /**
     * Creates the directory if it is missing, then deletes each entry directly inside it; failures
     * are only logged. The name means the caller holds the mSingleDocViewSessions lock.
     */
    private void deleteFilesInDirLocked(String docsDir) throws IOException {
        File dir = new File(docsDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if(!file.delete()) {
                        Log.w(TAG, "failed to delete file:" + file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Caller must hold the mSingleDocViewSessions lock. It drops the local state and closes the
     * file, then tells the session to close the view, and shows a toast only when updateUi is set
     * and a reason is given.
     */
    private void finishDocSessionLocked(PlayerSession session, int docSessionId, boolean canceled, String abortReason, boolean updateUi) {
        Log.i(TAG, "finishDocSessionLocked(docSessionId=" + docSessionId + ", canceled=" + canceled + ", reason=" + abortReason + ")");

        removeDocSessionLocked(docSessionId);
        if(session != null) {
            session.closeDocView(docSessionId, canceled);
        }

        if (!TextUtils.isEmpty(abortReason) && updateUi) {
            showToast(abortReason);
        }
    }

    /**
     * Closes the output file before removing the entry; close failures are ignored so the entry is
     * always removed.
     */
    private void removeDocSessionLocked(int docSessionId) {
        if (!mSingleDocViewSessions.containsKey(docSessionId)) {
            return;
        }
        DocViewSession docSession = mSingleDocViewSessions.get(docSessionId);
        if(docSession != null && docSession.outputStream != null) {
            try {
                docSession.outputStream.close();
            }
            catch (IOException ex) {}
        }
        mSingleDocViewSessions.remove(docSessionId);
    }

    private String getRemoteDocsTempDir() {
        return getFilesDir() + REMOTE_DOC_TEMP_DIR;
    }

    /**
     * Resets mCurrentDocViewSessionId to -1 even when no document was open.
     */
    private void finishCurrentDocSession(PlayerSession session, boolean canceled, String abortReason, boolean updateUi) {
        synchronized (mSingleDocViewSessions) {
            if (mCurrentDocViewSessionId != -1) {
                finishDocSessionLocked(session, mCurrentDocViewSessionId, canceled, abortReason, updateUi);
            }
            mCurrentDocViewSessionId = -1;
        }
    }

    /**
     * Used at destroy time: closes every open document file and empties the map without notifying
     * the session.
     */
    private void removeAllDocSessions() {
        synchronized (mSingleDocViewSessions) {
            for (Map.Entry<Integer, DocViewSession> entry : mSingleDocViewSessions.entrySet()) {
                DocViewSession docSession = entry != null ? entry.getValue() : null;
                if(docSession != null && docSession.outputStream != null) {
                    try {
                        docSession.outputStream.close();
                    } catch (IOException ex) {}
                }
            }
            mSingleDocViewSessions.clear();
        }
    }

    /**
     * Parses a control string of key=value pairs separated by semicolons. Example:
     * "mime=video/avc;width=1280;height=720" sets ret to 1280x720. An unparsable number becomes 0,
     * a negative one is clamped to 0, and a missing key leaves that coordinate as passed in.
     */
    private void getRemoteVideoCodecDimen(String codecStr, Point ret) {
        if (TextUtils.isEmpty(codecStr)) {
            return;
        }
        String [] params = codecStr.split(";");
        if(params != null) {
            for (String param : params) {
                String[] key_v = param.split("=");
                // Pairs that do not split into exactly two parts, such as a bare key, are skipped.
                if (key_v != null && key_v.length == 2) {
                    if ("width".equals(key_v[0])) {
                        int val = 0;
                        try {
                            val = Integer.parseInt(key_v[1]);
                        }
                        catch (NumberFormatException ex) {}
                        ret.x = val < 0 ? 0 : val;
                    } else if ("height".equals(key_v[0])) {
                        int val = 0;
                        try {
                            val = Integer.parseInt(key_v[1]);
                        }
                        catch (NumberFormatException ex) {}
                        ret.y = val < 0 ? 0 : val;
                    }
                }
            }
        }
    }

    /**
     * Returns the value of the first "mime" pair, or an empty string when the input is empty or
     * has no such pair.
     */
    private String getRemoteVideoCodecMime(String codecStr) {
        if (TextUtils.isEmpty(codecStr)) {
            return "";
        }
        String [] params = codecStr.split(";");
        if(params != null) {
            for (String param : params) {
                String[] key_v = param.split("=");
                if (key_v != null && key_v.length == 2) {
                    if ("mime".equals(key_v[0])) {
                        return key_v[1];
                    }
                }
            }
        }
        return "";
    }

    /**
     * True only when an "isSyncMode" pair holds a non-zero integer. Example: "isSyncMode=1" gives
     * true, while "isSyncMode=0" or a non-numeric value gives false.
     */
    private boolean isSyncRemoteDecodeMode(String codecStr) {
        if (TextUtils.isEmpty(codecStr)) {
            return false;
        }
        String [] params = codecStr.split(";");
        if(params != null) {
            for (String param : params) {
                String[] key_v = param.split("=");
                if (key_v != null && key_v.length == 2) {
                    if ("isSyncMode".equals(key_v[0])) {
                        int val = 0;
                        try {
                            val = Integer.parseInt(key_v[1]);
                        }
                        catch (NumberFormatException ex) {}
                        return val != 0;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Caller holds the mSingleDocViewSessions lock. An empty name becomes
     * "remote-<viewSessionId>-<handle>", and a name already used by an active session gets "-<n>"
     * appended until it no longer matches. Uniqueness is checked only against the names of
     * sessions still in the map.
     */
    private String getUniqueFileNameLocked(String fileName, int viewSessionId, int handle) {
        if (!TextUtils.isEmpty(fileName)) {
            // keep only the last path segment so the file stays inside the docs dir
            fileName = new File(fileName).getName();
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "remote-" + Integer.toString(viewSessionId) + "-" + Integer.toString(handle);
        }

        int start = 1;
        while(true) {
            boolean existed = false;
            for (Map.Entry<Integer, DocViewSession> entry : mSingleDocViewSessions.entrySet()) {
                if(entry.getValue().fileName.equals(fileName)) {
                    existed = true;
                    break;
                }
            }
            if(existed) {
                fileName = fileName + "-" + start;
                ++start;
            }
            else {
                break;
            }
        }

        return fileName;
    }

    /**
     * The content URI uses the authority package name plus ":fileprovider", which must match a
     * provider declared for this app. The read grant lets the external viewer open a file that is
     * otherwise private to this app.
     */
    private Intent genSingleDocViewIntent(String filename, String mimeType) {
        File newFile = new File(filename);
        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ":fileprovider", newFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, mimeType);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Created on first use and then reused, so every document download shares one dialog.
     */
    private ProgressDialog getRemoteDocProgressDialog() {
        if(mRemoteDocProgressDialog == null) {
            mRemoteDocProgressDialog = new ProgressDialog(this);
            mRemoteDocProgressDialog.setTitle("Downloading remote doc files");
            mRemoteDocProgressDialog.setIndeterminate(false);
            mRemoteDocProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mRemoteDocProgressDialog.setMax(mMaxRemoteDocProgress);
        }
        return mRemoteDocProgressDialog;
    }

    /**
     * Keys accepted from the extras JSON in onStartActivityUri; the same strings become the Bundle
     * keys, so names pass through unchanged.
     */
    private static final String JSON_KEY_EXTRA_EMAIL = "android.intent.extra.EMAIL";
    private static final String JSON_KEY_EXTRA_TEXT = "android.intent.extra.TEXT";

    private static final String JSON_KEY_ADDRESS = "address";
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_SMS_BODY = "sms_body";
    private static final String JSON_KEY_PHONE = "phone";
    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_MVALUES = "mValues";
    private static final String JSON_KEY_DATA1 = "data1";
    private static final String JSON_KEY_DATA2 = "data2";
    private static final String JSON_KEY_MIME_TYPE = "mimetype";
    private static final String JSON_KEY_DATA4 = "data4";

    /**
     * onDisplayConfigChanged builds the raw decoder only for these two mimes.
     */
    private static final String REMOTE_DISPLAY_TRANSPORT_MIME_RAW_H264 = "video/avc";
    private static final String REMOTE_DISPLAY_TRANSPORT_MIME_RAW_H265 = "video/hevc";
    private static final String REMOTE_DISPLAY_TRANSPORT_MIME_RTMP = "video/rtmp";

    private CameraProxy mCameraProxy;

    private SensorManager mSensorManager;
    private List<Sensor> mSensorList;
    /**
     * Location updates are requested only when the session asks through onLocationUpdateOp.
     */
    private LocationManager mLocationManager;
    /**
     * Preference read in onCreate; when set, received fixes only seed MockLocationSource and are
     * not forwarded.
     */
    private boolean mMockLocation;
    private static final String FUSED_PROVIDER = "fused";

    /**
     * Per-sensor rate settings: onSensorOp batch ops write them in microseconds, and activation
     * registers the listener with them.
     */
    static class SensorState {
        public Sensor sensor;
        public boolean enabled;
        public int samplingPeriodUs;
        public int maxReportLatencyUs;
        public SensorState(Sensor sensor, boolean enabled, int samplingPeriodUs, int maxReportLatencyUs) {
            this.sensor = sensor;
            this.enabled = enabled;
            this.samplingPeriodUs = samplingPeriodUs;
            this.maxReportLatencyUs = maxReportLatencyUs;
        }
    }

    /**
     * Keyed by the same 1-based handle as mSensorList positions, filled in onCreate with sensors
     * disabled and zero rates.
     */
    private HashMap<Integer, SensorState> mSensorsState = new HashMap<>();
    /**
     * Created with the activity on the main thread, so every runnable posted here runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    /**
     * Refreshes the status line every 500 ms; onResume starts it and onPause removes it.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateUI();
            handler.postDelayed(updateRunnable, 500);
        }
    };

    /**
     * Sends a fresh mock fix every second, and stops rescheduling itself once mock mode is off or
     * the source has been cleared.
     */
    private final Runnable mockLocationRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "mMockLocationR run");
            if (mMockLocation && mLocationMockTest != null) {
                Location next = mLocationMockTest.getLocation();
                sendRemoteLocationEvent(next);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Reports received frame counts every second, preferring the raw decoder's count over the
     * player's frame sequence; it keeps rescheduling even without a session.
     */
    private final Runnable qosRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSession != null) {
                if (mRawVideoDecoder != null) {
                    mSession.reportFrames(mRawVideoDecoder.getFrameCount(), 0, 0);
                } else if (mPlayer != null) {
                    mSession.reportFrames(mPlayer.getCurrentVideoFrameSeq(), 0, 0);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Builds the status line. Every rate is (byte delta × 8) ÷ elapsed seconds ÷ 1024, in kbps.
     * Example: 256,000 bytes over 500 ms gives 256,000×8÷0.5÷1024 = 4000 kbps. The first call only
     * stores the baseline, because mLastUpdateTime is still 0.
     */
    private void updateUI() {
        String text = mPlayer != null ? "Frame rx:" + mPlayer.getCurrentVideoFrameSeq() : "Frame rx:0";
        long curTime = System.currentTimeMillis();
        long curRxBytes = 0;
        long curRxUncompressedBytes = 0;
        long curRxTextureBytes = 0;
        long curRxBufferBytes = 0;
        long curRxVertexBytes = 0;
        long curTxUncompressedBytes = 0;
        // Byte counters are read only in remote-render mode; in the other modes they stay 0 and
        // only the decoder bitrate is shown.
        if (mRemoteRender) {
            curRxBytes = (mSession == null) ? 0 : mSession.getRxBytes();
            curRxUncompressedBytes = (mSession == null) ? 0 : mSession.getRxUncompressedBytes();
            curRxTextureBytes = (mSession == null) ? 0 : mSession.getRxStatBytes(0);
            curRxBufferBytes = (mSession == null) ? 0 : mSession.getRxStatBytes(1);
            curRxVertexBytes = (mSession == null) ? 0 : mSession.getRxStatBytes(2);
            curTxUncompressedBytes = (mSession == null) ? 0 : mSession.getTxBytes();
        }
        if (mLastUpdateTime != 0) {
            text += "  Rtt:" + mCurDelay + "ms";
            int bps = 0;
            if (mRemoteRender) {
                bps = (int)((curRxBytes - mTotalRxBytes) * 8.0f / ((curTime - mLastUpdateTime) / 1000.0f) / 1024.0f);
                text += "  Bitrate:" + bps + "kbps";
                float rx = (int)((curRxUncompressedBytes - mTotalRxUncompressedBytes) * 8.0f / ((curTime - mLastUpdateTime) / 1000.0f) / 1024.0f);
                // Comp is the received rate as a share of the uncompressed rate; Texture, Buffer
                // and Vertex below are shares of the same uncompressed rate.
                text += "  Comp:" + ((int)(bps / rx * 100)) + "%";
                int textureKbps = (int)((curRxTextureBytes - mTotalRxTextureBytes) * 8.0f / ((curTime - mLastUpdateTime) / 1000.0f) / 1024.0f);
                int bufferKbps = (int)((curRxBufferBytes - mTotalRxBufferBytes) * 8.0f / ((curTime - mLastUpdateTime) / 1000.0f) / 1024.0f);
                int vertexKbps = (int)((curRxVertexBytes - mTotalRxVertexBytes) * 8.0f / ((curTime - mLastUpdateTime) / 1000.0f) / 1024.0f);
                int txKbps = (int)((curTxUncompressedBytes - mTotalTxUncompressedBytes) * 8.0f / ((curTime - mLastUpdateTime) / 1000.0f) / 1024.0f);
                text += "  Tx:" + txKbps + "kbps";
                text += "\n";
                text += "Texture:" + textureKbps + "kbps" + " (" + (int)(textureKbps / rx * 100) + "%)";
                text += "  Buffer:" + bufferKbps + "kbps" + " (" + (int)(bufferKbps / rx * 100) + "%)";
                text += "  Vertex:" + vertexKbps + "kbps" + " (" + (int)(vertexKbps / rx * 100) + "%)";
            } else {
                if (mRawVideoDecoder != null) {
                    text += "  Bitrate:" + (mRawVideoDecoder.getBitrate() / 1000) + "kbps";
                }
            }
        }
        // Stored every time, so the next call measures only the interval since this one.
        mLastUpdateTime = curTime;
        mStatus.setText(text);
        mTotalRxBytes = curRxBytes;
        mTotalRxUncompressedBytes = curRxUncompressedBytes;
        mTotalRxTextureBytes = curRxTextureBytes;
        mTotalRxBufferBytes = curRxBufferBytes;
        mTotalRxVertexBytes = curRxVertexBytes;
        mTotalTxUncompressedBytes = curTxUncompressedBytes;
    }

    /**
     * Forwards a copy of every touch made with MotionEvent.obtain, and returns true so the surface
     * consumes the whole gesture.
     */
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Log.i(TAG, "touch event:" + event.toString());
            MotionEvent motionEvent = MotionEvent.obtain(event);
            sendRemoteMotionEvent(motionEvent);
            return true;
        }
    };

    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            if (DEBUG) Log.i(TAG, "onAccuracyChanged to " + accuracy + " on sensor:" + sensor.toString());
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (DEBUG) Log.i(TAG, "onSensorChanged:" + event.toString() + ", sensor:" + event.sensor.toString());
            sendRemoteSensorEvent(event);
        }
    };

    /**
     * In mock mode only the first real fix is used, to seed MockLocationSource and start
     * mockLocationRunnable; later fixes are ignored. Otherwise each fix goes straight to the
     * session.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "onLocationChanged:" + location.toString());
            if (mMockLocation) {
                if(mLocationMockTest == null) {
                    mLocationMockTest = new MockLocationSource(location);
                    handler.removeCallbacks(mockLocationRunnable);
                    handler.post(mockLocationRunnable);
                }
            } else {
                sendRemoteLocationEvent(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    /**
     * Encoded microphone frames go to the session, flagged when they carry codec configuration
     * instead of audio data. Frames arriving after recording stopped are dropped.
     */
    private final AudioRecordEncoder.AudioFrameListener mAudioFrameListener = new AudioRecordEncoder.AudioFrameListener() {
        @Override
        public void onAudioFrame(byte[] frameData, int flags) {
            if(mAudioRecordEncoder == null) {
                Log.w(TAG, "audio recording disabled, ignore");
                return;
            }
            if (mSession != null) {
                mSession.sendAudioFrame((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0, frameData);
            }
        }
    };

    /**
     * Forwards camera messages, preview frames and picture data from CameraProxy to the session,
     * and reports each one as handled even without a session.
     */
    private CameraProxy.MessageListener mMessageListener = new CameraProxy.MessageListener() {
        @Override
        public boolean onMessage(int what, int arg0, int arg1, int arg2) {
            if (mSession != null) {
                mSession.sendMessage(what, arg0, arg1, arg2);
            }
            return true;
        }

        @Override
        public boolean onPreviewFrame(int cameraSeq, boolean keyFrame, boolean endOfFrame, byte[] buf) {
            if (mSession != null) {
                mSession.sendPreviewFrame(cameraSeq, keyFrame, endOfFrame, buf);
            }
            return true;
        }

        @Override
        public boolean onPictureData(int cameraSeq, byte[] buf) {
            if (mSession != null) {
                mSession.sendPictureData(cameraSeq, buf);
            }
            return true;
        }
    };

    /**
     * Bridges the hidden input field to the session with these IME action codes: 0 keyboard
     * bounds, 1 delete, 2 editor action, 3 committed text.
     */
    private class ImeListener implements InputFilter, ImeInput.KeyActionListener {

        /**
         * Returns a new array one longer than the input; the original is not modified.
         */
        int[] appendCodePoint(int[] cps, int newCodePoint) {
            int[] newCps = Arrays.copyOf(cps, cps.length + 1);
            newCps[newCps.length - 1] = newCodePoint;
            return newCps;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int len = end - start;
            if (source.length() <= 0) {
                return "";
            }

            source = source.subSequence(start, end);
            int[] codePoints = new int[] {};
            final int textLen = source.length();
            for (int offset = 0; offset < textLen; ) {
                final int codePoint = Character.codePointAt(source, offset);
                offset += Character.charCount(codePoint);
                codePoints = appendCodePoint(codePoints, codePoint);
            }

            Log.v(TAG, "ImeListener: filter: text\"" + source + "\", len " + len + ", codePoints " + Arrays.toString(codePoints));
            sendRemoteImeEvent(3, codePoints);
            return "";
        }

        @Override
        public boolean onEditorAction(int editorAction) {
            // Only actions 0..254 are forwarded, masked to a byte; returning false lets normal
            // local handling continue.
            if (editorAction < 0 || editorAction >= 255) {
                return false;
            }
            Log.v(TAG, "ImeListener: editorAction " + editorAction);
            sendRemoteImeEvent(2, new int[]{editorAction & 0xff});
            return false;
        }

        @Override
        public boolean onKeyAction(int keyCode, KeyEvent event) {
            // Only the key-down of DEL is forwarded; the key-up and all other keys are left to
            // local handling.
            if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            Log.v(TAG, "ImeListener: keyCode " + keyCode + ", event " + event);
            /* keycode 500 marks an IME delete on the remote side */
            sendRemoteImeEvent(1, new int[]{500});
            return false;
        }
    }

    private final ImeListener mImeListener = new ImeListener();
    /**
     * Replaces any existing player with one configured for low latency: hardware decoding, tiny
     * probe size, no packet buffering, frame dropping and zero buffering water marks. It renders
     * into the activity surface.
     */
    private void initVideoPlayer(String path) {
        if (mPlayer != null) {
            Log.i(TAG, "destroy old player");
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = new IjkMediaPlayer();
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 2048);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "last-high-water-mark-ms", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 60);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-pictq-size", 60);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 0);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fpsprobesize", 32);

        // The display is attached before the data source, and surfaceCreated attaches it again if
        // the surface is recreated.
        mPlayer.setDisplay(mSurface.getHolder());
        try {
            // On a failed source the new player is released and mPlayer stays null, so qosRunnable
            // and updateUI fall back to their no-player output.
            mPlayer.setDataSource(path);
        } catch (IOException e) {
            Log.w(TAG, "failed to set data source:" + e.toString());
            closePlayer(mPlayer);
            mPlayer = null;
            return;
        }
        mPlayer.prepareAsync();

        mPlayer.start();
    }

    /**
     * Same low-latency setup as the video player without the video-specific options, playing on
     * the music stream; on a bad source it leaves mAudioPlayer null.
     */
    private void initAudioPlayer(String path) {
        if (mAudioPlayer != null) {
            Log.i(TAG, "destroy old audio player");
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        mAudioPlayer = new IjkMediaPlayer();
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 2048);
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 0);
        mAudioPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fpsprobesize", 32);
        try {
            mAudioPlayer.setDataSource(path);
            mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IOException e) {
            Log.w(TAG, "failed to set data source:" + e.toString());
            closePlayer(mAudioPlayer);
            mAudioPlayer = null;
            return;
        }
        mAudioPlayer.prepareAsync();

        mAudioPlayer.start();
    }

    /**
     * On each connectivity broadcast it shows a toast describing the connection (none, Wi-Fi or
     * mobile), then tells the session the network changed.
     */
    private final class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager connectivityManager = (ConnectivityManager) VideoActivity.this.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            String txt;
            if ((activeNetworkInfo == null) || (!activeNetworkInfo.isAvailable())) {
                txt = "当前无网络连接";
                Toast.makeText(paramContext, txt, Toast.LENGTH_SHORT).show();
            } else {
                switch (activeNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        txt = "正在使用wifi上网";
                        Toast.makeText(paramContext, txt, Toast.LENGTH_SHORT).show();
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        txt = "正在使用2G/3G/4G网络";
                        Toast.makeText(paramContext, txt, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            // The sticky broadcast delivered at registration still shows the toast but is not
            // passed to the session, so only real changes are reported.
            if (isInitialStickyBroadcast()) {
                return;
            }

            if (mSession != null) {
                mSession.notifyNetworkChanged();
            }
        }
    }

    private final NetworkChangeReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();

    /**
     * Sends local clipboard changes to the session. Only the first item is used: its text if
     * present, otherwise a URI as a string unless it is a content URI. The value is not sent when
     * it is empty or equals the last text received from the session.
     */
    @Override
    public void onPrimaryClipChanged() {
        Log.d(TAG, "clipboard content changed");
        ClipData clipData = mClipboardManager.getPrimaryClip();
        if (clipData == null) {
            return;
        }

        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            return;
        }

        String simpleClipData = null;
        if (item.getText() != null) {
            simpleClipData = item.getText().toString();
        }
        else if (item.getUri() != null && !ContentResolver.SCHEME_CONTENT.equals(item.getUri().getScheme())) {
            simpleClipData = item.getUri().toString();
        }

        if (mSession == null) {
            return;
        }

        if (!TextUtils.isEmpty(simpleClipData) && !simpleClipData.equals(mLastRxSimpleClipData)) {
            /* skip echoing back clip data that was just received from the remote side */
            mSession.sendClipData(simpleClipData);
        }
    }

    /**
     * Wire op codes for remote decoder requests; an unknown value maps to none, which
     * onRemoteVideoDecoderOp rejects with IllegalArgumentException.
     */
    enum VideoDecoderSubOp {
        Create(1),
        Destroy(2),
        Control(3),
        Decode(4),
        VideoFrame(5),
        none(0);

        private final int value;
        VideoDecoderSubOp(int value) {
            this.value = value;
        }
        static VideoDecoderSubOp fromValue(int value) {
            switch (value) {
                case 1: return Create;
                case 2: return Destroy;
                case 3: return Control;
                case 4: return Decode;
                case 5: return VideoFrame;
                default:
                    return none;
            }
        }
    }

    /**
     * Encoder op codes; unknown values become none and make onRemoteVideoEncoderOp throw.
     */
    enum VideoEncoderSubOp {
        Create(1),
        Destroy(2),
        Control(3),
        Encode(4),
        none(0);

        private final int value;
        VideoEncoderSubOp(int value) {
            this.value = value;
        }
        static VideoEncoderSubOp fromValue(int value) {
            switch (value) {
                case 1: return Create;
                case 2: return Destroy;
                case 3: return Control;
                case 4: return Encode;
                default:
                    return none;
            }
        }
    }

    /**
     * Camera preview op codes; only Blit is handled, and none makes onRemoteCameraPreviewOp throw.
     */
    enum CameraPreviewSubOp {
        Blit(1),
        none(0);

        private final int value;
        CameraPreviewSubOp(int value) {
            this.value = value;
        }
        static CameraPreviewSubOp fromValue(int value) {
            switch (value) {
                case 1: return Blit;
                default:
                    return none;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After finishing, marks the first finish on the router exactly once per install, using the
     * "first_finish" preference to remember it was done.
     */
    @Override
    public void finish() {
        super.finish();

        SharedPreferences perfs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirstFinish = perfs.getBoolean("first_finish", true);
        if (isFirstFinish) {
            RouterHolder.clientRouter.markFirstFinish();
            SharedPreferences.Editor editor = perfs.edit();
            editor.putBoolean("first_finish", false);
            editor.apply();
        }
    }

    /**
     * Reads display rotation and density, binds views and listeners, loads the server address,
     * token and preferences, and registers clipboard and network listeners. The session is not
     * created here; it waits for surfaceChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowUtils.setup(this);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        mDisplayRotation = display.getRotation();
        mDisplayDensityDpi = dm.densityDpi;
        Log.d(TAG, "displayRotation=" + mDisplayRotation + ", displayWidth=" + dm.widthPixels
                + ", displayHeight=" + dm.heightPixels + ", displayDensityDpi=" + mDisplayDensityDpi);

        setContentView(R.layout.client_activity_video);
        mSurface = (SurfaceView) findViewById(R.id.surface);
        mSurface.getHolder().addCallback(this);
        mStatus = (TextView)findViewById(R.id.status);
        mIPAndPort = (TextView)findViewById(R.id.ip_and_port);
        mImeInput = (ImeInput)findViewById(R.id.ime_input);
        mImeInput.setVisibility(View.INVISIBLE);
        mNavBar = findViewById(R.id.nav_bar);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Views are not laid out yet at this point; the real size is assigned in initConnection
        // from surfaceChanged.
        mWidth = mSurface.getWidth();
        mHeight = mSurface.getHeight();
        mServerAddr = getIntent().getStringExtra(EXTRA_SERVER_ADDR);
        mServerPort = getIntent().getIntExtra(EXTRA_SERVER_PORT, DEFAULT_SERVER_PORT);
        if (mIPAndPort != null && !TextUtils.isEmpty(mServerAddr)) {
            mIPAndPort.setText("ip: " + mServerAddr + " port: " + mServerPort);
        }
        mHomePackage = getIntent().getStringExtra(EXTRA_HOME_PACKAGE);

        mToken = getIntent().getStringExtra(EXTRA_SESSION_TOKEN);
        // An empty intent token falls back to the stored provider token.
        if (TextUtils.isEmpty(mToken)) {
            mToken = SessionTokenProvider.getToken(this);
        }

        mRequestScreenOrientation = getIntent().getIntExtra(EXTRA_SCREEN_ORIENTATION,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setRequestedOrientation(mRequestScreenOrientation);

        mSurface.setOnTouchListener(mTouchListener);

        View btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mKeyEventOnClickListener);

        View btnHome = findViewById(R.id.btn_home);
        btnHome.setOnClickListener(mKeyEventOnClickListener);

        View btnVideoQuality = findViewById(R.id.btn_video_quality);
        btnVideoQuality.setOnClickListener(mKeyEventOnClickListener);

        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Handles are list position plus one, matching createSession's numbering; all sensors
        // start disabled with zero rates.
        List<Sensor> sensorList = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        mSensorList = sensorList;
        if(sensorList != null) {
            for(int i=0; i<sensorList.size(); ++i) {
                mSensorsState.put(i+1, new SensorState(sensorList.get(i), false, 0, 0));
            }//handles start at 1
        }

        mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        mMockLocation = mPrefs.getBoolean("pref_mock_location", false);
        Log.i(TAG, "mMockLocation=" + mMockLocation);

        mShowStatus = mPrefs.getBoolean("pref_show_connection_status", true);
        mStatus.setVisibility(mShowStatus ? View.VISIBLE : View.INVISIBLE);

        mRemoteRender = mPrefs.getBoolean("pref_remote_render", false);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mGlobalLayoutProvider = new GlobalLayoutProvider(this);
        // Posted so the layout provider starts only after the container view is attached and laid
        // out.
        findViewById(R.id.container).post(new Runnable() {
            @Override
            public void run() {
                mGlobalLayoutProvider.start();
            }
        });

        // The listener is both the input filter and the key listener, so typed text and delete
        // presses all go to the session.
        mImeInput.setFilters(new InputFilter[]{mImeListener});
        mImeInput.setKeyActionListener(mImeListener);

        mClipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        if (mClipboardManager != null) {
            mClipboardManager.addPrimaryClipChangedListener(this);
        }

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mNetworkChangeReceiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passes the current mSeq so the teardown is always accepted when a session exists.
        destroyConnection(mSeq);
        mGlobalLayoutProvider.stop();
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(this);
        }
        removeAllDocSessions();
        unregisterReceiver(mNetworkChangeReceiver);
    }

    /**
     * Detaches layout listeners and periodic tasks, and sends a sleep key press so the remote side
     * can pause. While a document viewer is in front, the surface is pinned to the session size.
     */
    @Override
    public void onPause() {
        super.onPause();

        mGlobalLayoutProvider.setDisplayRotationListener(null);
        mGlobalLayoutProvider.setKeyboardHeightListener(null);

        handler.removeCallbacks(updateRunnable);
        handler.removeCallbacks(mockLocationRunnable);
        handler.removeCallbacks(qosRunnable);
        // MotionEvent.ACTION_DOWN and ACTION_UP have the same values as KeyEvent.ACTION_DOWN and
        // ACTION_UP, so this sends a normal key press.
        sendRemoteKeyEvent(MotionEvent.ACTION_DOWN, KeyEvent.KEYCODE_SLEEP);
        sendRemoteKeyEvent(MotionEvent.ACTION_UP, KeyEvent.KEYCODE_SLEEP);
        if(mCurrentDocViewSessionId != -1) {
            mSurface.getHolder().setFixedSize(mWidth, mHeight);
        }
    }

    /**
     * Sends a wake key press, restarts the periodic tasks and layout listeners, and, when
     * returning from a document viewer, finishes that document session without a toast.
     */
    @Override
    public void onResume() {
        super.onResume();

        sendRemoteKeyEvent(MotionEvent.ACTION_DOWN, KeyEvent.KEYCODE_WAKEUP);
        sendRemoteKeyEvent(MotionEvent.ACTION_UP, KeyEvent.KEYCODE_WAKEUP);
        handler.post(updateRunnable);
        handler.post(mockLocationRunnable);
        handler.post(qosRunnable);

        mGlobalLayoutProvider.setDisplayRotationListener(this);
        mGlobalLayoutProvider.setKeyboardHeightListener(this);
        if(mCurrentDocViewSessionId != -1) {
            synchronized (mSingleDocViewSessions) {
                finishDocSessionLocked(mSession, mCurrentDocViewSessionId, false, "doc view activity finished", false);
                mCurrentDocViewSessionId = -1;
            }
        }
    }

    /**
     * Reattaches the recreated surface to an existing player on the URL path; remote-render
     * surfaces are handled in surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surface created");
        if (!mRemoteRender && mPlayer != null) {
            mPlayer.setDisplay(mSurface.getHolder());
        }
    }

    /**
     * Converts the surface size to natural orientation before opening the session. Example: at
     * rotation 1 a 2400x1080 surface calls initConnection(1080, 2400). In remote-render mode it
     * then hands the surface and rotation to the session.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, String.format("surface changed, %dx%d ==> %dx%d", mWidth, mHeight, width, height));
        if (mDisplayRotation % 2 == 1) {
            initConnection(height, width);
        } else {
            initConnection(width, height);
        }

        if (mRemoteRender && mSession != null) {
            mSession.setSurface(holder.getSurface(), mDisplayRotation, 0);
        }
    }

    /**
     * Opens a session at the given size. An existing session is kept only in remote-render mode
     * with an unchanged size; otherwise it is torn down and rebuilt. mSeq is incremented before
     * createSession, so callbacks that captured the old value cannot destroy the new session.
     */
    private void initConnection(int width, int height) {
        Log.d(TAG, "initConnection");
        if (mHasSession) {
            if (mWidth == width && mHeight == height && mRemoteRender) {
                Log.i(TAG, "connection has been init before, no properties changed, return");
                return;
            }
            Log.i(TAG, "connection has been init before, destroy it");
            destroyConnection(mSeq);
        }

        mWidth = width;
        mHeight = height;
        mHasSession = true;
        mSeq++;
        mLastResumeTime = System.currentTimeMillis();

        createSession();

        // The camera proxy is bound to the session just created, and destroyConnection releases it
        // before closing that session.
        mCameraProxy = new CameraProxy(this, mSession, mRemoteRender);
        mCameraProxy.setMessageListener(mMessageListener);
    }

    /**
     * Players and raw decoders are released with the surface they draw on. In remote-render mode
     * the session only loses its surface, while in the other modes the whole session is destroyed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surface destroyed");
        closePlayer(mPlayer);
        mPlayer = null;
        closeRawVideoDecoder(mRawVideoDecoder);
        mRawVideoDecoder = null;
        if (mRemoteRender && mSession != null) {
            mSession.setSurface(null, 0, 0);
        }

        if (!mRemoteRender && mSession != null) {
            /* for local render the session cannot outlive its surface */
            destroyConnection(mSeq);
        }
    }

    /**
     * Starts this activity from router parameters: host and port become the server extras,
     * userAgent the token, appSecret the home package and timeout the requested screen
     * orientation.
     */
    public static void invokeSelf(Context context, IClientRouter.ConfigParams params) {
        Intent intent = new Intent();
        intent.setClass(context, VideoActivity.class);
        intent.putExtra(EXTRA_SERVER_ADDR, params.host);
        intent.putExtra(EXTRA_SERVER_PORT, params.port);
        intent.putExtra(EXTRA_SESSION_TOKEN, params.userAgent);
        intent.putExtra(EXTRA_HOME_PACKAGE, params.appSecret);
        intent.putExtra(EXTRA_SCREEN_ORIENTATION, params.timeout);
        context.startActivity(intent);
    }

    /**
     * Starts the player for each non-empty URL; either one may be missing, and each replaces any
     * earlier player of its kind.
     */
    @Override
    public Object onVideoAudioUrl(String videoUrl, String audioUrl) {
        Log.d(TAG, "sessionConnected: videoSource=" + videoUrl + ", audioSource=" + audioUrl);
        if (!TextUtils.isEmpty(videoUrl)) {
            initVideoPlayer(videoUrl);
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            initAudioPlayer(audioUrl);
        }
        return null;
    }

    @Override
    public Object onAudioFrame(byte[] buffer, boolean endOfFrame) {
        if(mAudioDecoder == null) {
            Log.w(TAG, "no mAudioDecoder, drop audio frame data");
            return null;
        }
        mAudioDecoder.enqueueFrame(buffer, endOfFrame);
        return null;
    }

    /**
     * While an audio URL player exists, only "audio/aac-lc" is accepted and anything else throws.
     * Otherwise the decoder is kept when its mime is unchanged and recreated when the mime
     * differs.
     */
    @Override
    public Object onAudioOutputConfigChanged(String mimeType) {
        if (mAudioPlayer != null) {
            if (!"audio/aac-lc".equals(mimeType)) {
                throw new IllegalStateException("audio over rtmp only supports audio/aac-lc");
            }
            return null;
        } else if (mAudioDecoder != null && mAudioDecoder.getMimeType().equals(mimeType)) {
            return null;
        }

        if (mAudioDecoder != null) {
            Log.i(TAG, "recreate audio decoder as mime changed from " + mAudioDecoder.getMimeType() + " to " + mimeType);
        } else {
            Log.i(TAG, "create audio decoder with mime " + mimeType);
        }
        initAudioDecoder(mimeType);
        return null;
    }

    @Override
    public Object onSessionFrame(int sessionWidth, int sessionHeight, byte []frameData) {
        Log.d(TAG, "sessionFrame: " + sessionWidth + "x" + sessionHeight + ", frame.length " + frameData.length);
        return null;
    }

    @Override
    public Object onSessionFrame(int sessionWidth, int sessionHeight, int viewSessionId) {
        Log.d(TAG, "sessionFrame: " + sessionWidth + "x" + sessionHeight + ", texture " + viewSessionId);
        return null;
    }

    /**
     * When the session supports UI automation, a dedicated HandlerThread is started (replacing any
     * live one) and the accessibility connection is made on its looper, with interactive-window
     * retrieval enabled. Each window-content change then triggers a walk of the remote node tree.
     */
    @Override
    public Object onSessionConnected(int sessionCaps, String sname) {
        Log.d(TAG, "onSessionConnected: flags " + Integer.toHexString(sessionCaps) + ", msg=" + sname);
        if(mSession != null && mSession.getFeatures().isUiAutomationSupported()) {
            synchronized (mUiAutomationLock) {
                if(mUiAutomationThread != null && mUiAutomationThread.isAlive()) {
                    mUiAutomationThread.quit();
                }
                mUiAutomationThread = new HandlerThread("UiAutomation");
                mUiAutomationThread.start();
            }

            mSession.getUiAutomation().setEventMask(0);

            AccessibilityServiceInfo info = mSession.getUiAutomation().getServiceInfo();
            info.flags |= AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;

            // Set the updated info.
            mSession.getUiAutomation().setServiceInfo(info);

            mSession.getUiAutomation().connect(mUiAutomationThread.getLooper(), new AccessibilityCallbackWrapper.OnAccessibilityEventListener() {
                @Override
                public void onAccessibilityEvent(AccessibilityEventWrapper event) {
                    int type = event.getEventType();
                    Log.i(TAG, "event type: " + type);

                    // The session is read into a local once, so a concurrent teardown cannot swap
                    // it between the check and its use.
                    final PlayerSession session = mSession;
                    if (session != null && session.getUiAutomation().isRootAccessible()) {
                        switch (type) {
                            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                                traverseAllNodes(session.getUiAutomation().getRootNode());
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
        return null;
    }

    /**
     * Teardown is posted to the main handler together with the current sequence; if a newer
     * session has started by then, destroyConnection ignores the stale seq. The error dialog is
     * shown only for the matching session.
     */
    @Override
    public Object onNetworkError(String error) {
        Log.d(TAG, "session network connection error:" + error + ", destroy session");
        if (!mHasSession) {
            return null;
        }
        final int seq = mSeq;
        handler.post(new Runnable() {
            @Override
            public void run() {
                destroyConnection(seq, true);
            }
        });
        return null;
    }

    /**
     * Depth-first walk that logs each node's id, class and text, and stops descending once
     * mHasSession turns false.
     */
    private void traverseAllNodes(AccessibilityNodeInfoWrapper n) {
        if (n == null) {
            return;
        }
        CharSequence nodeId = n.getViewId();
        CharSequence nodeClz = n.getClassName();
        CharSequence nodeText = n.getText();
        Log.i(TAG, "node info: id= " + nodeId + " class= " + nodeClz + " text= " + nodeText);
        final int childCnt = n.getChildCount();
        for (int i = 0; i < childCnt; ++i) {
            if (!mHasSession) {
                break;
            }
            traverseAllNodes(n.getChild(i));
        }
    }

    /**
     * Any existing decoder is stopped first; the new one outputs 44.1 kHz stereo 16-bit PCM.
     */
    private void initAudioDecoder(String mimeType) {
        if (mAudioDecoder != null) {
            mAudioDecoder.stop();
            mAudioDecoder = null;
        }
        mAudioDecoder = new AudioDecoder(this, mimeType, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioDecoder.start();
    }

    /**
     * Handles remote decode requests by handle. Create does nothing; a decoder is built on the
     * first Control carrying valid width, height and mime, and later Controls go to that decoder.
     * Frames for a handle without a decoder are cached and replayed, in order, before the next
     * frame once the decoder exists.
     */
    @Override
    public Object onRemoteVideoDecoderOp(int op, int handle, int flags, long timestampUs, byte []buffer) {
        switch (VideoDecoderSubOp.fromValue(op)) {
            case Create: {
                break;
            }
            case Destroy: {
                synchronized (mRemoteVideoDecoderMap) {
                    if (mRemoteVideoDecoderMap.containsKey(handle)) {
                        RemoteVideoDecoder decoder = mRemoteVideoDecoderMap.get(handle);
                        if (decoder != null) {
                            decoder.release();
                        }
                        mRemoteVideoDecoderMap.remove(handle);
                    } else {
                        Log.w(TAG, "try to destroy remote video decoder " + handle + " that not exist");
                    }
                }
                break;
            }
            case Control: {
                synchronized (mRemoteVideoDecoderMap) {
                    RemoteVideoDecoder decoder = mRemoteVideoDecoderMap.get(handle);
                    if (decoder == null) {
                        Point dimen = new Point(0, 0);
                        String controlStr = new String(buffer, StandardCharsets.UTF_8);
                        getRemoteVideoCodecDimen(controlStr, dimen);
                        String mime = getRemoteVideoCodecMime(controlStr);
                        boolean isSyncRemoteDecodeMode = isSyncRemoteDecodeMode(controlStr);

                        // An invalid first control message is logged and ignored, and no decoder
                        // is created for the handle.
                        if (dimen.x <= 0 || dimen.y <= 0 || TextUtils.isEmpty(mime)) {
                            Log.e(TAG, "invalid control message:" + controlStr + ", decoder " + handle + " destroyed ?");
                            break;
                        }
                        Log.i(TAG, "create remote video decoder " + handle + ", dimen " + dimen.x + "x" + dimen.y
                                + ", mime " + mime + ", isSyncMode=" + isSyncRemoteDecodeMode);

                        // "isSyncMode" in the control string chooses between the sync and async
                        // decoder classes.
                        RemoteVideoDecoder newDecoder = isSyncRemoteDecodeMode ?
                                new SyncRemoteVideoDecoder(mSession, handle, dimen.x, dimen.y, mime) :
                                new AsyncRemoteVideoDecoder(mSession, handle, dimen.x, dimen.y, mime);
                        mRemoteVideoDecoderMap.put(handle, newDecoder);
                    }
                    else {
                        decoder.onControl(new String(buffer, StandardCharsets.UTF_8));
                    }
                }
                break;
            }
            case Decode: {
                RemoteVideoDecoder decoder = null;
                // The decoder is looked up under the lock but used outside it, so a slow decode
                // does not block other ops on the map.
                synchronized (mRemoteVideoDecoderMap) {
                    decoder = mRemoteVideoDecoderMap.get(handle);
                }
                if(decoder != null) {
                    decoder.decode(flags);
                }
                else {
                    Log.w(TAG, "try to decode with non-exist remote video decoder " + handle);
                }
                break;
            }
            case VideoFrame: {
                RemoteVideoDecoder decoder = null;
                synchronized (mRemoteVideoDecoderMap) {
                    decoder = mRemoteVideoDecoderMap.get(handle);
                }
                if(decoder != null) {
                    List<CachedVideoFrame> cachedVideoFrames = null;
                    // Cached frames are taken out of the map under its lock, so they are replayed
                    // only once.
                    synchronized (mCachedVideoFramesMap) {
                        cachedVideoFrames = mCachedVideoFramesMap.get(handle);
                        if (cachedVideoFrames != null) {
                            mCachedVideoFramesMap.remove(handle);
                        }
                    }
                    if (cachedVideoFrames != null && !cachedVideoFrames.isEmpty()) {
                        for (CachedVideoFrame frame : cachedVideoFrames) {
                            decoder.queueFrame(frame.data, frame.keyFrame, frame.endOfFrame, frame.timestampUs);
                        }
                    }
                    // Bit 1 of flags marks a key frame and bit 2 the end of a frame; for example
                    // flags 3 sets both.
                    decoder.queueFrame(buffer, (flags & 1) != 0,
                            (flags & 2) != 0, timestampUs);
                }
                else {
                    Log.w(TAG, "try to queue video frame data with non-exist remote video decoder " + handle);
                    synchronized (mCachedVideoFramesMap) {
                        List<CachedVideoFrame> cachedVideoFrames = mCachedVideoFramesMap.get(handle);
                        if (cachedVideoFrames == null) {
                            cachedVideoFrames = new ArrayList<>();
                            mCachedVideoFramesMap.put(handle, cachedVideoFrames);
                        }
                        cachedVideoFrames.add(new CachedVideoFrame(buffer, (flags & 1) != 0,
                                (flags & 2) != 0, timestampUs));
                    }
                }
                break;
            }
            default: {
                throw new IllegalArgumentException("invalid RemoteVideoDecoderSubOp " + op);
            }
        }
        return null;
    }

    /**
     * Posts to the main handler, so it can be called from session callbacks on any thread.
     */
    private void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Object onSimpleClipDataOp(String simpleClipData) {
        if (mClipboardManager == null) {
            Log.w(TAG, "no ClipboardManager exist");
            return null;
        }
        if (TextUtils.isEmpty(simpleClipData)) {
            Log.w(TAG, "empty simpleClipData");
            return null;
        }

        // Recorded before writing the clipboard, because setPrimaryClip triggers
        // onPrimaryClipChanged and that check must already see this text.
        mLastRxSimpleClipData = simpleClipData;
        ClipData clipData = ClipData.newPlainText(null, simpleClipData);
        mClipboardManager.setPrimaryClip(clipData);
        return null;
    }

    /**
     * Builds a local Intent from a remote request, in one of three ways. Insert and insert-or-edit
     * actions take contact-style extras from JSON. View or sendto with an sms or smsto scheme take
     * message extras. Any other action with a URI gets just the action and data. The result is
     * started in a new task; an unmatched request is dropped.
     */
    @Override
    public Object onStartActivityUri(String intentAction, String uriData, String mimeType, String extraParams) {
        Log.i(TAG, "onStartActivityUri(action=" + intentAction + ", uri=" + uriData + ", type=" + mimeType + ", extraArgs=" + extraParams + ")");

        Intent intent = null;
        final String scheme = TextUtils.isEmpty(uriData) ? null : Uri.parse(uriData).getScheme();
        if (Intent.ACTION_INSERT.equals(intentAction) || Intent.ACTION_INSERT_OR_EDIT.equals(intentAction)) {
            intent = new Intent(intentAction);
            if (! TextUtils.isEmpty(uriData) && ! TextUtils.isEmpty(mimeType)) {
                intent.setDataAndType(Uri.parse(uriData), mimeType);
            }
            else if (! TextUtils.isEmpty(uriData)) {
                intent.setData(Uri.parse(uriData));
            }
            else if (! TextUtils.isEmpty(mimeType)) {
                intent.setType(mimeType);
            }

            Bundle options = new Bundle();
            if(!TextUtils.isEmpty(extraParams)) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(extraParams);
                }
                catch (JSONException ex) {
                    Log.w(TAG, "failed to create JSONObject from string:" + extraParams + " :" + ex.toString());
                }

                if(obj != null) {
                    try {
                        // Only phone, name and a data array are copied; within each data entry
                        // only data1, data2 (as an int), mimetype and data4 are kept from its
                        // mValues object.
                        if (obj.has(JSON_KEY_PHONE)) {
                            String phone = obj.getString(JSON_KEY_PHONE);
                            options.putString(JSON_KEY_PHONE, phone);
                        }
                        if(obj.has(JSON_KEY_NAME)) {
                            String name = obj.getString(JSON_KEY_NAME);
                            options.putString(JSON_KEY_NAME, name);
                        }
                        if(obj.has(JSON_KEY_DATA)) {
                            JSONArray dataValues = obj.getJSONArray(JSON_KEY_DATA);
                            if(dataValues != null) {
                                ArrayList<ContentValues> valuesList = new ArrayList<>();
                                for (int i=0; i<dataValues.length(); ++i) {
                                    JSONObject dataWrap = dataValues.getJSONObject(i);
                                    ContentValues values = new ContentValues();

                                    if(dataWrap != null && dataWrap.has(JSON_KEY_MVALUES)) {
                                        JSONObject mValues = dataWrap.getJSONObject(JSON_KEY_MVALUES);

                                        if(mValues.has(JSON_KEY_DATA1)) {
                                            String data1 = mValues.getString(JSON_KEY_DATA1);
                                            values.put(JSON_KEY_DATA1, data1);
                                        }
                                        if(mValues.has(JSON_KEY_DATA2)) {
                                            int data2 = mValues.getInt(JSON_KEY_DATA2);
                                            values.put(JSON_KEY_DATA2, data2);
                                        }
                                        if(mValues.has(JSON_KEY_MIME_TYPE)) {
                                            String mimetype = mValues.getString(JSON_KEY_MIME_TYPE);
                                            values.put(JSON_KEY_MIME_TYPE, mimetype);
                                        }
                                        if(mValues.has(JSON_KEY_DATA4)) {
                                            String data4 = mValues.getString(JSON_KEY_DATA4);
                                            values.put(JSON_KEY_DATA4, data4);
                                        }
                                    }
                                    // An entry without mValues still adds an empty ContentValues,
                                    // so list positions match the JSON array.
                                    valuesList.add(values);
                                }
                                options.putParcelableArrayList(JSON_KEY_DATA, valuesList);
                            }
                        }
                    }
                    catch(JSONException ex) {
                        Log.e(TAG, "failed to parse JSON args:" + ex.toString());
                    }
                }
            }

            intent.putExtras(options);
        }
        else if ((Intent.ACTION_VIEW.equals(intentAction) || Intent.ACTION_SENDTO.equals(intentAction))
                && ("sms".equals(scheme) || "smsto".equals(scheme))) {
            intent = new Intent(intentAction);
            if (!TextUtils.isEmpty(uriData) && !TextUtils.isEmpty(mimeType)) {
                intent.setDataAndType(Uri.parse(uriData), mimeType);
            } else if (!TextUtils.isEmpty(uriData)) {
                intent.setData(Uri.parse(uriData));
            } else if (!TextUtils.isEmpty(mimeType)) {
                intent.setType(mimeType);
            }

            Bundle options = new Bundle();
            if (!TextUtils.isEmpty(extraParams)) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(extraParams);
                } catch (JSONException ex) {
                    Log.w(TAG, "failed to create JSONObject from string:" + extraParams + " :" + ex.toString());
                }

                if (obj != null) {
                    // Each key is read separately, so one bad value does not stop the others from
                    // being copied.
                    final String[] keyArr = {JSON_KEY_ADDRESS, JSON_KEY_SMS_BODY, JSON_KEY_EXTRA_TEXT, JSON_KEY_EXTRA_EMAIL};
                    for (String key : keyArr) {
                        try {
                            if (obj.has(key)) {
                                String val = obj.getString(key);
                                options.putString(key, val);
                            }
                        } catch (JSONException ex) {
                            Log.e(TAG, "failed to parse JSON args:" + ex.toString());
                        }
                    }
                }
            }
            intent.putExtras(options);
        }
        else if (!TextUtils.isEmpty(intentAction) && !TextUtils.isEmpty(uriData)) {
            intent = new Intent(intentAction);
            intent.setData(Uri.parse(uriData));
        }

        if(intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.w(TAG, "failed to start remote activity request:" + ex.toString());
            }
        }
        return null;
    }

    @Override
    public Object onAppMessageReport(String msgDescJson, String msgIconUrl, String msgTitile) {
        Log.d(TAG, "onAppMessageReport: pkg=" + msgDescJson + ", msgTitle=" + msgIconUrl + ", msgContent=" + msgTitile);
        return null;
    }

    @Override
    public Object onNotifyActivityLifecycle(int lifecycleEvent, String activitStateJson) {
        Log.d(TAG, "onNotifyActivityLifecycle: msgType " + lifecycleEvent + ", msg " + activitStateJson);
        return null;
    }

    /**
     * Latest round-trip delay in ms, shown as Rtt by updateUI.
     */
    @Override
    public Object onEchoDelay(int delay) {
        mCurDelay = delay;
        return null;
    }

    /**
     * Starts or stops microphone capture; repeated start or stop requests are logged and otherwise
     * ignored.
     */
    @Override
    public Object onAudioRecordOp(boolean start) {
        if(start) {
            if(mAudioRecordEncoder == null) {
                Log.i(TAG, "start audio record");
                mAudioRecordEncoder = new AudioRecordEncoder(this, createAudioRecord(), mAudioFrameListener);
                mAudioRecordEncoder.start();
            }
            else {
                Log.w(TAG, "enable audio record while already enabled");
            }
        }
        else {
            if(mAudioRecordEncoder != null) {
                mAudioRecordEncoder.stop(false);
                mAudioRecordEncoder = null;
            }
            else {
                Log.w(TAG, "disable audio record while already disabled");
            }
        }
        return null;
    }

    /**
     * Blit requests pass the buffer decoded as UTF-8 to the camera proxy; without a proxy the
     * request is ignored.
     */
    @Override
    public Object onRemoteCameraPreviewOp(int op, int cameraSeq, int yuvFormat, long timeStampNs, byte[] buf) {
        if (mCameraProxy == null) {
            Log.w(TAG, "no mCameraProxy exist, ignore remote camera preview operation");
            return null;
        }
        switch (CameraPreviewSubOp.fromValue(op)) {
            case Blit: {
                String param = buf == null ? null : new String(buf, StandardCharsets.UTF_8);
                mCameraProxy.onRemoteCameraPreviewBlitToTexture(cameraSeq, param);
                break;
            }
            default: {
                throw new IllegalArgumentException("invalid RemoteCameraPreviewSubOp " + op);
            }
        }
        return null;
    }

    @Override
    public Object onCameraOp(int op, int cameraSeq, String params) {
        // Local copy so a concurrent destroyConnection clearing the field cannot affect the call
        // in progress.
        final CameraProxy cameraProxy = mCameraProxy;
        if (cameraProxy == null) {
            Log.w(TAG, "no mCameraProxy exist, ignore remote camera operation");
            return null;
        }
        cameraProxy.handleRemoteMessage(op, cameraSeq, params);
        return null;
    }

    /**
     * Op 1 turns a sensor on or off using its stored rates, op 2 stores new rates, and other ops
     * are ignored. Handles are 1-based positions in mSensorList.
     */
    @Override
    public Object onSensorOp(int op, int handle, int p1, int p2) {
        switch (op) {
            case 0x1: {
                Log.i(TAG, "activateSensor(handle=" + handle + ", enabled=" + p1 + ")");
                SensorState state = mSensorsState.get(handle);
                if(handle <= 0 || handle > mSensorList.size() || state == null) {
                    Log.w(TAG, "invalid sensor handle:" + handle);
                    return null;
                }
                Sensor sensor = mSensorList.get(handle - 1);/*handles starts at 1*/
                if(p1 != 0) {
                    mSensorManager.registerListener(mSensorEventListener, sensor, state.samplingPeriodUs, state.maxReportLatencyUs);
                } else {
                    mSensorManager.unregisterListener(mSensorEventListener, sensor);
                }
                break;
            }
            case 0x2: {
                Log.i(TAG, "batchSensor(handle=" + handle + ", sampling_period_ns=" + p1 + ", max_report_latency_ns=" + p2);
                SensorState state = mSensorsState.get(handle);
                if(handle <= 0 || handle > mSensorList.size() || state == null) {
                    Log.w(TAG, "invalid sensor handle:" + handle);
                    return null;
                }
                // Rates arrive in nanoseconds and are kept in microseconds: p1 = 20,000,000 ns
                // becomes 20,000 us. New rates apply the next time the sensor is activated.
                state.samplingPeriodUs = p1/1000;//samplingPeriodUs
                state.maxReportLatencyUs = p2/1000;//maxReportLatencyUs
                break;
            }
            default: {}
        }
        return null;
    }

    /**
     * Stopping clears the mock source and its runnable and removes real updates. Starting in mock
     * mode seeds the mock source from the fused provider's last fix or a fixed fallback position;
     * real updates are requested on the main looper in every mode.
     */
    @Override
    public Object onLocationUpdateOp(boolean stop, long minTimeMs) {
        if (stop) {
            Log.i(TAG, "disable location listener");
            if(mMockLocation) {
                mLocationMockTest = null;
                handler.removeCallbacks(mockLocationRunnable);
            }
            mLocationManager.removeUpdates(mLocationListener);
        } else {
            Log.i(TAG, "request location update, interval=" + minTimeMs + "ms");
            if(mMockLocation && mLocationMockTest == null) {
                Location lastLocation = null;
                try {
                    // A missing location permission throws SecurityException, which is logged and
                    // leads to the fallback fix below.
                    lastLocation = mLocationManager.getLastKnownLocation(FUSED_PROVIDER);
                }
                catch (SecurityException se) {
                    Log.w(TAG, "failed to requestLocationUpdates:" + se.toString());
                }
                Log.i(TAG, "last location=" + (lastLocation == null ? "null" : lastLocation.toString()));
                if(lastLocation == null) {
                    lastLocation = new Location(LocationManager.GPS_PROVIDER);
                    lastLocation.setLatitude(31.239688873291016);
                    lastLocation.setLongitude(121.49756622314453);
                }
                mLocationMockTest = new MockLocationSource(lastLocation);
                handler.removeCallbacks(mockLocationRunnable);
                handler.post(mockLocationRunnable);
            }
            try {
                // Updates are delivered on the main looper at the requested interval, with a
                // minimum distance of 0.
                mLocationManager.requestLocationUpdates(FUSED_PROVIDER, minTimeMs, 0, mLocationListener, Looper.getMainLooper());
            }
            catch (SecurityException se) {
                Log.w(TAG, "failed to requestLocationUpdates:" + se.toString());
            }
        }
        return null;
    }

    /**
     * Mirrors remote app notifications locally. The second argument is used as the number of JSON
     * strings to read, and a third argument of 1 cancels each key instead of posting. Each JSON
     * needs a non-empty "key"; a missing title becomes "docker app: <pkg>", and missing text falls
     * back to the tick text.
     */
    @Override
    public Object onPackageNotificationOp(String pkg, int notificationOp, int priority, String[] notifications) {
        String packageName = pkg;
        Log.i(TAG, "notification update pkg=" + packageName + ", count=" + notificationOp + ", opCode=" + priority + ", notifications=" + Arrays.toString(notifications));
        int count = notificationOp;
        // A count of 0 is rejected before any notification work is done.
        if (count == 0) {
            Log.e(TAG, "Invalid notification count: " + count);
            return null;
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        for(int i=0; i<count; ++i) {
            String key = null;
            String title = null;
            String message = null;
            String tips = null;
            try {
                JSONObject notification = new JSONObject(notifications[i]);
                key = notification.getString("key");
                title = notification.optString("title", null);
                message = notification.optString("text", null);
                tips = notification.optString("tick", null);
            }
            catch (Exception ex) {
                Log.e(TAG, "Parse notification " + notifications[i] + " failed !" , ex);
                continue;
            }

            if(TextUtils.isEmpty(key)) {
                continue;
            }
            if (title == null) {
                title = "docker app: " + pkg;
            }
            if (message == null) {
                message = tips;
            }

            if(priority == 1) {
                notificationManager.cancel(key, PACKAGE_NOTIFICATION_ID);
            }
            else {
                androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setTicker(tips)
                        .setPriority(0)
                        .setAutoCancel(false);
                // Notification defaults are applied only when the session started more than 5
                // seconds ago, so the first burst after connecting stays quiet.
                if (System.currentTimeMillis() - mLastResumeTime > 5000) {
                    builder.setDefaults(1);
                }
                Notification notification3 = builder.build();
                notificationManager.notify(key, PACKAGE_NOTIFICATION_ID, notification3);
            }
        }
        return null;
    }

    @Override
    public Object onAudioDeviceRoute(int deviceList) {
        Log.d(TAG, "onAudioDeviceRoute: devices " + Integer.toHexString(deviceList));
        return null;
    }

    /**
     * Raw frames are ignored without a session. With a session they require the raw decoder set up
     * by onDisplayConfigChanged, and throw if it is missing.
     */
    @Override
    public Object onVideoFrame(byte[] data, boolean isKeyframe, boolean endOfFrame) {
        if (!mHasSession) {
            return null;
        }

        VideoDecoder videoDecoder = mRawVideoDecoder;
        if(videoDecoder == null) {
            throw new IllegalStateException("receive raw video frame while no mRawVideoDecoder exist");
        }
        videoDecoder.pushFrame(data, isKeyframe, endOfFrame);
        return null;
    }

    /**
     * Handles remote encode requests by handle. The first Control creates the encoder from its
     * width, height and mime, and does not forward that message to onControl. Later Controls are
     * passed to onControl outside the lock. An invalid first control throws, and Encode on an
     * unknown handle is only logged.
     */
    @Override
    public Object onRemoteVideoEncoderOp(int op, int handle, int flags, long pts, long dimen, byte[] data) {
        switch (VideoEncoderSubOp.fromValue(op)) {
            case Create: {
                break;
            }
            case Destroy: {
                synchronized (mRemoteVideoEncoderMap) {
                    RemoteVideoEncoder encoder = mRemoteVideoEncoderMap.remove(handle);
                    if (encoder != null) {
                        encoder.release();
                    }
                    else {
                        Log.w(TAG, "try to destroy remote video encoder " + handle + " that not exist");
                    }
                }
                break;
            }
            case Control: {
                RemoteVideoEncoder encoder = null;
                synchronized (mRemoteVideoEncoderMap) {
                    encoder = mRemoteVideoEncoderMap.get(handle);
                    if(encoder == null) {
                        Point dimen2 = new Point(0, 0);
                        String controlStr = new String(data, StandardCharsets.UTF_8);
                        getRemoteVideoCodecDimen(controlStr, dimen2);
                        String mime = getRemoteVideoCodecMime(controlStr);
                        if(dimen2.x <= 0 || dimen2.y <= 0 || TextUtils.isEmpty(mime)) {
                            throw new IllegalArgumentException("invalid control message:" + controlStr);
                        }
                        Log.i(TAG, "create remote video encoder " + handle + ", dimen " + dimen2.x + "x" + dimen2.y + ", mime " + mime);
                        encoder = new RemoteVideoEncoder(mSession, handle, dimen2.x, dimen2.y, mime);
                        mRemoteVideoEncoderMap.put(handle, encoder);
                        // This break leaves the whole switch, so the encoder just created skips
                        // the onControl call below.
                        break;
                    }
                }
                encoder.onControl(new String(data, StandardCharsets.UTF_8));
                break;
            }
            case Encode: {
                RemoteVideoEncoder encoder = null;
                synchronized (mRemoteVideoEncoderMap) {
                    encoder = mRemoteVideoEncoderMap.get(handle);
                }
                if(encoder != null) {
                    encoder.encodeFrame(flags, pts, dimen);
                }
                else {
                    Log.w(TAG, "try to encode with non-exist remote video encoder " + handle);
                }
                break;
            }
            default: {
                throw new IllegalArgumentException("invalid RemoteVideoEncoderSubOp " + op);
            }
        }
        return null;
    }

    /**
     * Runs on the main thread via the handler. Showing applies the remote input type, or the
     * default when it is 0, and in landscape disables the full-screen extract UI. Hiding resets
     * mLastImeHeight so the next keyboard height is reported again.
     */
    @Override
    public Object onImeShowOp(int showOp, int inputType, int ImeOptions, int curTextLen) {
        Log.d(TAG, "onImeShowOp: show " + showOp + ", type 0x" +
                Integer.toHexString(inputType) + ", flags 0x" + Integer.toHexString(ImeOptions) + ", curTextLen " + curTextLen);
        final int show = showOp;
        final int type = inputType;
        final int flags = ImeOptions;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (show != 0) {
                    mImeInput.setVisibility(View.VISIBLE);
                    /* default: text | multi-line | no suggestions */
                    mImeInput.setInputType(type == 0 ? 0x000A0001 : (0x00080000/*NO_SUGGESTIONS*/ | type));
                    int imeOptions = flags;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
                    }
                    mImeInput.setImeOptions(imeOptions);
                    mInputMethodManager.showSoftInput(mImeInput, 0);
                } else {
                    mLastImeHeight = 0;
                    mInputMethodManager.hideSoftInputFromWindow(mImeInput.getWindowToken(), 0);
                    mImeInput.setVisibility(View.INVISIBLE);
                }
            }
        });
        return null;
    }

    /**
     * Reports how much of the screen bottom the keyboard covers. In portrait a visible nav bar's
     * height is subtracted. Example: keyboard 900, nav bar 150 sends {750, mHeight}; a keyboard
     * smaller than the bar sends 0.
     */
    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int rotation) {
        int bottomHeight = 0;
        if (mDisplayRotation % 2 == 0 && mNavBar.getVisibility() == View.VISIBLE) {// portrait
            bottomHeight = mNavBar.getHeight();
        }
        Log.v(TAG, "onKeyboardHeightChanged: orientation " + rotation + ", height " + keyboardHeight + ", navBarHeight " + bottomHeight + ", lastHeight " + mLastImeHeight);
        if (keyboardHeight == mLastImeHeight) {
            return;
        }
        mLastImeHeight = keyboardHeight;
        int[] bounds = {keyboardHeight > bottomHeight ? keyboardHeight - bottomHeight : 0, mHeight};
        sendRemoteImeEvent(0, bounds);
    }

    /**
     * With remote rendering it stores the new rotation, rebinds the surface with it and sends key
     * code 501 as a press; without a session it leaves mDisplayRotation unchanged. In the other
     * modes the activity is recreated so the session is rebuilt at the new rotation.
     */
    @Override
    public void onDisplayRotationChanged(int rotation) {
        if(mDisplayRotation == rotation) {
            return;
        }
        if (mRemoteRender) {
            if (mSession == null) {
                return;
            }

            mDisplayRotation = rotation;
            mSession.setSurface(mSurface.getHolder().getSurface(), mDisplayRotation, 0);

            sendRemoteKeyEvent(MotionEvent.ACTION_DOWN, 501);
            sendRemoteKeyEvent(MotionEvent.ACTION_UP, 501);
        }
        else {
            if(rotation != mDisplayRotation) {
                recreate();
            }
        }
    }

    /**
     * For raw H.264 or H.265 it creates a decoder on the activity surface, replacing any old one,
     * and configures it with the current rotation and the device size. Other mimes are ignored. It
     * throws if remote render or the URL player is active.
     */
    @Override
    public Object onDisplayConfigChanged(int deviceWidth, int deviceHeight, String mime) {
        if(TextUtils.equals(REMOTE_DISPLAY_TRANSPORT_MIME_RAW_H264, mime) ||
                TextUtils.equals(REMOTE_DISPLAY_TRANSPORT_MIME_RAW_H265, mime)) {
            if(mRemoteRender || mPlayer != null) {
                throw new IllegalStateException("invalid video mine while mRemoteRender=" + mRemoteRender + ", mPlayer=" + mPlayer);
            }
            if(mRawVideoDecoder != null) {
                mRawVideoDecoder.destroy();
                mRawVideoDecoder = null;
            }
            mRawVideoDecoder = new VideoDecoder(mSurface.getHolder().getSurface());
            mRawVideoDecoder.configure(mDisplayRotation, deviceWidth, deviceHeight, mime);
        }
        return null;
    }

    @Override
    public Object onUploadFileSessionEndOp(int result, int uploadSessionId, String uploadType) {
        Log.d(TAG, "onUploadFileSessionEndOp: sessionId " + result + ", flags " + Integer.toHexString(uploadSessionId) + ", msg " + uploadType);
        return null;
    }

    @Override
    public Object onUploadFileAckOp(int result, int uploadSessionId, long uploadBoxId, int handle, String msg) {
        Log.d(TAG, "onUploadFileAckOp: sessionId " + result + ", handle " + uploadSessionId + ", offset " + uploadBoxId + ", flags " + Integer.toHexString(handle) + ", msg " + msg);
        return null;
    }

    /**
     * Remote storage file operations are not handled here; -1L is always returned.
     */
    @Override
    public Object onRemoteStorageMediaFileOp(String path, int op, byte[] data, int flags, long offset) {
        return -1L;
    }

    /**
     * Appends one chunk to a document. The chunk is accepted only when its handle matches and its
     * offset equals the bytes already written; otherwise the transfer is aborted. When the last
     * chunk arrives it replaces any open document and launches a viewer. Progress = offset ÷ total
     * × 100: 500,000 of 2,000,000 bytes gives 25.
     */
    @Override
    public Object onRemoteDocData(int sessionId, int handle, long offset, boolean isEnd, byte[] buffer) {
        final PlayerSession session = mSession;
        if(session == null) {
            Log.w(TAG, "no session exist");
            return null;
        }

        int viewSessionId = sessionId;

        boolean handleError = true;
        boolean isDocViewFinished = false;
        Intent intent = null;
        synchronized (mSingleDocViewSessions) {
            if(!mSingleDocViewSessions.containsKey(viewSessionId)) {
                Log.w(TAG, "no doc view session " + viewSessionId + " exist");
                // Data for an unknown view session is refused by telling the session to cancel
                // that view.
                session.closeDocView(viewSessionId, true);
                return null;
            }

            DocViewSession docSession = mSingleDocViewSessions.get(viewSessionId);
            if (docSession.handle != handle || docSession.offset != offset) {
                // Setting progress to the maximum makes docProgressRunnable close the dialog on
                // its next run.
                mRemoteDocProgress = mMaxRemoteDocProgress;
                Log.w(TAG, "invalid state in doc view session " + viewSessionId + ", doc.mHandle=" + docSession.handle + ", doc.mOffset=" + docSession.offset + ", handle=" + handle + ", offset=" + offset);
                removeDocSessionLocked(viewSessionId);
                session.closeDocView(viewSessionId, true);
                showToast("error in receive doc file");
                return null;
            }

            try {
                docSession.outputStream.write(buffer);
                handleError = false;
            }
            catch (IOException ex) {
                Log.w(TAG, "failed to write data to temp doc file:" + ex.toString());
            }

            if (handleError) {
                mRemoteDocProgress = mMaxRemoteDocProgress;
                finishDocSessionLocked(session, viewSessionId, true, "error in save doc file", true);
                return null;
            }

            docSession.offset += buffer.length;
            mRemoteDocProgress = (int) (((float) docSession.offset / (float) docSession.totalSize) * mMaxRemoteDocProgress);

            isDocViewFinished = isEnd;
            if (isDocViewFinished) {
                if (mCurrentDocViewSessionId != -1) {
                    finishDocSessionLocked(session, mCurrentDocViewSessionId, false, "new doc view session started", false);
                }
                intent = genSingleDocViewIntent(getRemoteDocsTempDir() + docSession.fileName, docSession.mimeType);
                mCurrentDocViewSessionId = viewSessionId;
                mRemoteDocProgress = mMaxRemoteDocProgress;
            }
        }

        // The viewer is started outside the lock; if no app handles the mime type, the document
        // session just opened is finished again.
        if(intent != null) {
            Log.i(TAG, "try open doc with intent:" + intent);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.w(TAG, "cannot start activity for intent:" + intent);
                finishCurrentDocSession(mSession, false, "cannot start activity for doc view", false);
            }
        }

        return null;
    }

    /**
     * Registers a new incoming document. On first use per activity the docs directory is emptied.
     * Duplicate ids, an empty mime type, sizes outside 1..50 MB, or a file that cannot be created
     * cancel the view. On success the progress dialog starts polling.
     */
    @Override
    public Object onRemoteSingleDocViewSessionStartOp(int sessionId, int handle, String fileName, long length, String fileType) {
        final PlayerSession session = mSession;
        if(session == null) {
            Log.w(TAG, "no session exist");
            return null;
        }

        int viewSessionId = sessionId;

        synchronized (mSingleDocViewSessions) {
            if (!mRemoteDocDirInit) {
                try {
                    deleteFilesInDirLocked(getRemoteDocsTempDir());
                }
                catch (IOException ex) {
                    Log.w(TAG, "failed to delete temp files in /docs/ sub dirs:" + ex.toString());
                }
                mRemoteDocDirInit = true;
            }

            if(mSingleDocViewSessions.containsKey(viewSessionId)) {
                Log.w(TAG, "viewSession " + viewSessionId + " has already exist");
                session.closeDocView(viewSessionId, true);
                return null;
            }
            if(TextUtils.isEmpty(fileType)) {
                Log.w(TAG, "invalid mime");
                session.closeDocView(viewSessionId, true);
                return null;
            }
            if(length <= 0 || length > CONFIG_MAX_REMOTE_DOC_SIZE) {
                Log.w(TAG, "invalid doc size:" + length);
                session.closeDocView(viewSessionId, true);
                return null;
            }

            // The reassigned name is the one stored in DocViewSession and later used to build the
            // viewer intent path.
            fileName = getUniqueFileNameLocked(fileName, viewSessionId, handle);

            FileOutputStream outputStream = null;
            try {
                File newFile = new File(getRemoteDocsTempDir() + fileName);
                newFile.createNewFile();
                outputStream = new FileOutputStream(newFile);
            } catch(IOException ex) {
                Log.w(TAG, "failed to create temp doc file " + fileName + ":" + ex.toString());
            }

            if(outputStream == null) {
                session.closeDocView(viewSessionId, true);
                return null;
            }

            DocViewSession docSession = new DocViewSession(handle, fileName, length, fileType, outputStream);
            mSingleDocViewSessions.put(viewSessionId, docSession);

            mRemoteDocProgress = 0;
            // Removing before posting keeps a single polling loop even when several documents
            // start close together.
            handler.removeCallbacks(docProgressRunnable);
            handler.post(docProgressRunnable);
        }

        return null;
    }

    /**
     * Polls every 500 ms: shows the dialog with the current progress and dismisses it once
     * progress reaches the maximum.
     */
    private Runnable docProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if(mRemoteDocProgress >= mMaxRemoteDocProgress) {
                getRemoteDocProgressDialog().dismiss();
                return;
            }

            getRemoteDocProgressDialog().show();
            getRemoteDocProgressDialog().setProgress(mRemoteDocProgress);
            handler.postDelayed(this, REMOTE_DOC_PROGRESS_UPDATE_INTERVAL);
        }
    };

    /**
     * Parses the request as an intent URI, falling back to ACTION_MAIN when parsing fails. It does
     * not launch anything: after one second it returns result code 1 with that intent's URI for
     * the given request sequence, provided a session still exists.
     */
    @Override
    public Object onStartActivityForResult(int requestSeq, int action, String uriData, String mimeType) {
        Intent intent = null;
        try {
            intent = Intent.parseUri(uriData, 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d(TAG, "onStartActivityForResult: requestSeq=" + requestSeq +", intent=" + intent);
        if(intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
        }
        final Intent resultIntent = intent;

        handler.postDelayed(() -> {
            PlayerSession session = mSession;
            if (session != null) {
                session.sendActivityResult(requestSeq, 1, resultIntent.toUri(0), null);
            }
        }, 1000);
        return null;
    }

}
