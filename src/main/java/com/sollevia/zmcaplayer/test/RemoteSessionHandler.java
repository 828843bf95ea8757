/*
 * Connects one remote player session to this device's screen, input, sensors, location, camera,
 * microphone and notifications. The constructor reads Bundle params and shared preferences, then
 * calls initConnection, which builds a SessionConfig and creates the session with this object as
 * its listener, and finally starts the main-thread timers. The session calls back through the
 * PlayerSessionListener methods: those feed video and audio players or decoders, run the camera
 * proxy, register sensors and location updates, and keep per-handle maps of remote video decoders
 * and encoders. Local touches, keys, IME text, sensor readings, locations and microphone frames go
 * back through session methods, and each sender does nothing once the session is null. close()
 * stops the timers and calls destroyConnection, which acts only for the current sequence number
 * while a session is active.
 */
package com.sollevia.zmcaplayer.test;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galtenor.app.res.R;
import com.galtenor.cloudapp.player.ZMCAPlayerController;
import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.zmcaplayer.client.AudioDecoder;
import com.sollevia.zmcaplayer.client.AudioRecordEncoder;
import com.sollevia.zmcaplayer.client.CameraProxy;
import com.sollevia.zmcaplayer.client.MockLocationSource;
import com.sollevia.zmcaplayer.client.RemoteVideoDecoder;
import com.sollevia.zmcaplayer.client.RemoteVideoEncoder;
import com.sollevia.zmcaplayer.client.SyncRemoteVideoDecoder;
import com.sollevia.zmcaplayer.client.VideoDecoder;
import com.sollevia.zmcaplayer.client.AsyncRemoteVideoDecoder;
import com.sollevia.zmcaplayer.ime.ImeInput;
import com.sollevia.zmcaplayer.token.SessionTokenProvider;
import com.sollevia.zmcaplayer.router.holder.RouterHolder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class RemoteSessionHandler implements ZMCAPlayerController.PlayerSession.PlayerSessionListener {
    private static final String TAG = RemoteSessionHandler.class.getSimpleName();

    /**
     * Receives error text tagged with this handler's sessionId. notifyError passes an empty string
     * when destroyConnection is asked to show a message, and passes the network error text from
     * onNetworkError.
     */
    public interface SessionCallback {
        void onError(int sessionId, String text);
    }

    /**
     * Maps the integer sub-op of onRemoteVideoDecoderOp through the fromValue switch. Any value
     * other than 1 to 5 becomes none, and the handler rejects none with IllegalArgumentException.
     */
    enum RemoteVideoDecoderSubOp {
        Create(1),
        Destroy(2),
        Control(3),
        Decode(4),
        VideoFrame(5),
        none(0);

        RemoteVideoDecoderSubOp(int value) {
            mValue = value;
        }

        private final int mValue;

        static RemoteVideoDecoderSubOp fromValue(int value) {
            switch (value) {
                case 1:
                    return Create;
                case 2:
                    return Destroy;
                case 3:
                    return Control;
                case 4:
                    return Decode;
                case 5:
                    return VideoFrame;
                default:
                    return none;
            }
        }
    }

    /**
     * Only value 1 (Blit) is recognised. Every other value maps to none, which
     * onRemoteCameraPreviewOp rejects by throwing.
     */
    enum RemoteCameraPreviewSubOp {
        Blit(1),
        none(0);

        RemoteCameraPreviewSubOp(int value) {
            mValue = value;
        }

        private final int mValue;

        static RemoteCameraPreviewSubOp fromValue(int value) {
            switch (value) {
                case 1:
                    return Blit;
                default:
                    return none;
            }
        }
    }

    /**
     * Maps the sub-op of onRemoteVideoEncoderOp. Values 1 to 4 select an operation, and anything
     * else becomes none, which the handler rejects by throwing.
     */
    enum RemoteVideoEncoderSubOp {
        Create(1),
        Destroy(2),
        Control(3),
        Encode(4),
        none(0);

        RemoteVideoEncoderSubOp(int value) {
            mValue = value;
        }

        private final int mValue;

        static RemoteVideoEncoderSubOp fromValue(int value) {
            switch (value) {
                case 1:
                    return Create;
                case 2:
                    return Destroy;
                case 3:
                    return Control;
                case 4:
                    return Encode;
                default:
                    return none;
            }
        }
    }

    /**
     * Built lazily by logTag() as TAG followed by sessionId, so log lines from several handlers
     * can be told apart.
     */
    private String logTag;

    /**
     * Holds the rates the remote side requested for one local sensor. batchSensor stores its
     * nanosecond arguments divided by 1000, and activateSensor later passes them to
     * registerListener, which takes microseconds. Handles start with zero periods, which
     * registerListener treats as its fastest delay.
     */
    static class SensorHandle {
        Sensor sensor;
        int maxReportLatency;
        int samplingPeriod;
        boolean enabled;

        public SensorHandle(Sensor sensor, boolean enabled, int samplingPeriodNs, int maxReportLatencyNs) {
            this.sensor = sensor;
            this.enabled = enabled;
            samplingPeriod = samplingPeriodNs;
            maxReportLatency = maxReportLatencyNs;
        }
    }

    private SensorManager sensorManager;
    /**
     * Device sensor list. The position plus one is the handle used as the key in sensorHandles, in
     * the session's SensorConfig entries and in dispatched sensor data.
     */
    private List<Sensor> sensors;
    private LocationManager locationManager;
    private boolean mockLocationEnabled;
    /**
     * Read from the pref_remote_render preference. When true the session renders to the surface
     * itself, and the stream-config, bitrate and video-toggle paths are skipped or refused.
     */
    private boolean remoteRender = false;

    private Context context;
    private InputMethodManager inputMethodManager;
    private ImeInput imeInput;
    private ImeInputFilter imeFilter;
    private int imeTextLength = 0;

    private SharedPreferences prefs;
    private int sessionId;

    private String serverAddr;
    private int serverPort;
    private String homePackage;
    private String sessionToken;

    private int densityDpi;

    private Bundle params;

    private SessionCallback callback;

    /**
     * True from initConnection until destroyConnection finishes. onVideoFrame and onNetworkError
     * check it so that late callbacks after teardown are dropped.
     */
    private boolean sessionActive = false;
    /**
     * Incremented by every initConnection. destroyConnection ignores a sequence that is not the
     * current one, so a teardown aimed at an earlier connection cannot close a newer one.
     */
    private int sessionSeq = 0;
    private ZMCAPlayerController.PlayerSession session = null;

    /**
     * Set when a connection starts. onPackageNotificationOp compares against it so that only
     * notifications posted more than 5 seconds into the session get setDefaults(1).
     */
    private long startTimeMillis = 0;

    private int width;
    private int height;

    private Surface surface;

    /**
     * Zero means no earlier stats sample, so the first updateStats call only records the time and
     * produces empty text.
     */
    private long statsTimeMillis = 0;

    private int echoDelay;

    private CameraProxy cameraProxy;

    /**
     * Set by the first onNetworkError so that the error callback fires at most once. No shown code
     * clears it.
     */
    private boolean networkErrorReported = false;

    private IjkMediaPlayer videoPlayer = null;
    private IjkMediaPlayer audioPlayer = null;
    private VideoDecoder rawVideoDecoder = null;
    private AudioDecoder audioDecoder = null;
    private boolean enableAudioOutput = false;
    private boolean enableVideoOutput = false;
    private boolean enableSharedCameraPreview = false;
    private boolean enableMonkeyTest = true;

    private String statsText;

    private MockLocationSource mockLocation = null;

    /**
     * Byte count from the previous stats sample. The next sample subtracts it to get the bytes
     * received in the interval.
     */
    private long lastStatsBytes = 0;
    private int ioTimeoutMs = 1000;

    private boolean sessionFlag = false;

    private AudioRecordEncoder audioRecord;

    /**
     * Remote decoder per remote handle. Guarded by its own monitor because both
     * onRemoteVideoDecoderOp and destroyConnection change it.
     */
    private Map<Integer, RemoteVideoDecoder> videoDecoders = new HashMap<Integer, RemoteVideoDecoder>();
    /**
     * Frames that arrived for a handle before its decoder existed. They are flushed in arrival
     * order ahead of the next frame for that handle once a decoder is present.
     */
    private Map<Integer, List<PendingVideoFrame>> pendingFrames = new HashMap<Integer, List<PendingVideoFrame>>();

    /**
     * One buffered frame. The key-frame and sync flags are taken from bits 0 and 1 of the size
     * argument of the VideoFrame sub-op.
     */
    static class PendingVideoFrame {
        public PendingVideoFrame(byte[] frameData, boolean isKey, boolean sync, long timeStamp) {
            isKeyFrame = isKey;
            isSync = sync;
            this.timeUs = timeStamp;
            frame = frameData;
        }

        public boolean isKeyFrame;
        public boolean isSync;
        public long timeUs;
        public byte[] frame;
    }

    private Map<Integer, RemoteVideoEncoder> videoEncoders = new HashMap<Integer, RemoteVideoEncoder>();

    /**
     * Start bitrate in bits per second. It is overridden by video_stream_start_bitrate when not in
     * remote render, and each StreamConfig sets maxBitrate to twice this value.
     */
    private int videoBitrate = 2000000;
    private boolean videoStreamEnabled = true;

    private boolean audioEncodeEnabled = true;

    private HashMap<Integer, SensorHandle> sensorHandles = new HashMap<Integer, SensorHandle>();

    /**
     * Returns the one-based position of the sensor, matched by reference, or -1 when the list is
     * null or the sensor is absent. For example, the third sensor in the list gives 3, which
     * equals its key in sensorHandles.
     */
    private int indexOfSensor(Sensor sensor) {
        if (sensors != null) {
            for (int i = 0; i < sensors.size(); i++) {
                if (sensors.get(i) == sensor) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * The order of steps matters. Params, preferences, the token and the sensor list must all be
     * set before initConnection, because buildSessionParams reads serverAddr, sessionToken,
     * videoBitrate, remoteRender and sensors. startTimers runs last so that its input events reach
     * the newly created session.
     */
    public RemoteSessionHandler(int sessionId, Context context, int width, int height, Surface surface,
                          Bundle params, SessionCallback callback) {
        this.sessionId = sessionId;

        this.context = context;
        this.width = width;
        this.height = height;
        this.surface = surface;

        // With no surface, the video stream starts disabled, and buildSessionParams also requests
        // the remote test mode feature.
        if (surface == null) {
            videoStreamEnabled = false;
        }

        this.params = params;

        this.callback = callback;

        densityDpi = this.context.getResources().getDisplayMetrics().densityDpi;

        // Without a Bundle, the server fields stay null, the port stays 0 and all feature flags
        // keep their field defaults.
        if (this.params != null) {
            serverAddr = this.params.getString("server_addr");
            serverPort = this.params.getInt("server_port", 12345);
            homePackage = this.params.getString("home_package");
            sessionToken = this.params.getString("session_token");

            enableAudioOutput = this.params.getBoolean("enable_audio_output", false);
            enableVideoOutput = this.params.getBoolean("enable_video_output", false);

            enableSharedCameraPreview= this.params.getBoolean("enable_shared_camera_preview", false);
            enableMonkeyTest = this.params.getBoolean("enable_monkey_test", true);

            // The Bundle flag is inverted: a true disable_audio_encode_on_start leaves
            // audioEncodeEnabled false, which buildSessionParams passes on through
            // setDisableAudioEncode.
            audioEncodeEnabled = !this.params.getBoolean("disable_audio_encode_on_start", false);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Falls back to the provider's token when the params give none or an empty one.
        if (TextUtils.isEmpty(sessionToken)) {
            sessionToken = SessionTokenProvider.getSessionToken(context);
        }

        // The native player libraries must be loaded before startVideoPlayer or startAudioPlayer
        // build an IjkMediaPlayer.
        IjkMediaPlayer.loadLibrariesOnce(null);

        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // Registers one disabled handle per sensor, with keys 1 to n in list order, to match
        // indexOfSensor.
        sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        if (sensors != null) {
            for (int i = 0; i < sensors.size(); i++) {
                sensorHandles.put(i + 1, new SensorHandle(sensors.get(i), false, 0, 0));
            }
        }

        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        imeFilter = new ImeInputFilter();
        mockLocationEnabled = prefs.getBoolean("pref_mock_location", false);
        Log.i(TAG, "mMockLocation=" + mockLocationEnabled);

        remoteRender = prefs.getBoolean("pref_remote_render", false);
        // The start bitrate parameter is only honoured in stream mode. Remote render builds no
        // StreamConfig.
        if (!remoteRender && this.params != null) {
            videoBitrate = this.params.getInt("video_stream_start_bitrate", videoBitrate);
        }

        if (!remoteRender && videoPlayer != null) {
            videoPlayer.setSurface(this.surface);
        }

        // Creates and starts the session. In remote render mode the surface is then handed to the
        // session, because no local player draws into it.
        initConnection(width, height);
        if (remoteRender && session != null) {
            session.setSurface(this.surface, 0, 0);
        }

        startTimers();
    }

    /**
     * Returns the value of the "mime" entry in a ';'-separated list of key=value pairs.
     */
    private String parseMime(String paramstring) {
        // Example: "width=640;mime=video/avc;height=480" returns "video/avc". An entry whose split
        // on '=' does not give exactly two parts is skipped, and an empty or absent value gives
        // "".
        if (TextUtils.isEmpty(paramstring)) {
            return "";
        }
        String[] arrayOfString = paramstring.split(";");
        if (arrayOfString != null) {
            int length = arrayOfString.length;
            for (int i = 0; i < length; i++) {
                paramstring = arrayOfString[i];
                String[] ss = paramstring.split("=");
                if (ss != null && ss.length == 2 && "mime".equals(ss[0])) {
                    return ss[1];
                }
            }
        }
        return "";
    }

    /**
     * Tears down without raising the error callback.
     */
    private void destroyConnection(int seq) {
        destroyConnection(seq, false);
    }


    /**
     * Releases resources in a fixed order: camera, remote decoders, remote encoders, microphone,
     * sensor and location listeners, players, audio decoder, then the raw decoder, and finally the
     * session. With showMessage true, the owner is then told through an empty error text.
     */
    private void destroyConnection(int seq, boolean showMessage) {
        // Example: after a resize re-runs initConnection and raises sessionSeq from 1 to 2, a call
        // that still carries 1 is only logged.
        if (seq != sessionSeq) {
            Log.w(TAG, "call destroyConnection with seq=" + seq + " not match with current mSeq=" + sessionSeq);
            return;
        }

        if (!sessionActive) {
            Log.i(TAG, "no active session, ignore destroyConnection");
            return;
        }

        Log.i(TAG, "start destroyConnection(showMessage=" + showMessage + ")");

        // In shared preview mode the proxy is the process-wide instance from
        // CameraProxy.getInstance, and it needs the session to detach. Otherwise the proxy is this
        // handler's own instance.
        if (enableSharedCameraPreview) {
            if (cameraProxy != null) {
                cameraProxy.destroy(session);
                cameraProxy = null;
            }
        } else {
            if (cameraProxy != null) {
                cameraProxy.destroy();
                cameraProxy = null;
            }
        }

        // Taken under the same lock as onRemoteVideoDecoderOp, so a decode callback cannot use a
        // decoder while it is being released.
        synchronized (videoDecoders) {
            if (!videoDecoders.isEmpty()) {
                for (Map.Entry<Integer, RemoteVideoDecoder> entry : videoDecoders.entrySet()) {
                    RemoteVideoDecoder videoDecoder = entry.getValue();
                    if (videoDecoder == null) {
                        Log.w(TAG, "null RemoteVideoDecoder for handle " + entry.getKey());
                    } else {
                        videoDecoder.release();
                    }
                }
            }
            videoDecoders.clear();
        }

        synchronized (videoEncoders) {
            for (RemoteVideoEncoder videoEncoder : videoEncoders.values()) {
                if (videoEncoder != null) {
                    videoEncoder.release();
                }
            }
            videoEncoders.clear();
        }

        // Stopping recording and nulling the field makes audioRecordCallback drop any frame still
        // in flight.
        if (audioRecord != null) {
            audioRecord.setRecording(false);
            audioRecord = null;
        }
        sensorManager.unregisterListener(sensorListener);
        locationManager.removeUpdates(locationListener);

        releasePlayer(videoPlayer);
        videoPlayer = null;
        releasePlayer(audioPlayer);
        audioPlayer = null;
        if (audioDecoder != null) {
            audioDecoder.stop();
            audioDecoder = null;
        }

        // Cleared before the raw decoder is destroyed so that onVideoFrame, which checks this flag
        // first, stops pushing frames into it.
        sessionActive = false;

        releaseRawDecoder(rawVideoDecoder);
        rawVideoDecoder = null;

        // The session is given setState(1) before close, and the field is nulled so that every
        // sender method becomes a no-op.
        if (session != null) {
            session.setState(1);
            session.close();
            session = null;
        }

        if (showMessage) {
            notifyError("");
        }

        Log.i(TAG, "end destroyConnection");
    }


    /**
     * Does nothing without a session. The callers here send the same code twice, first with subOp
     * 0 and then with subOp 1.
     */
    public void sendInputEvent(int subOp, int index) {
        if (session == null) {
            return;
        }
        session.sendInput(subOp, index);
    }

    /**
     * Sends IME control data. ImeInputFilter uses type 1 for a delete key, type 2 for an editor
     * action and type 3 for a run of code points.
     */
    private void sendControl(int type, int[] paramsInt) {
        if (session == null) {
            return;
        }
        session.setRemoteControl(type, paramsInt);
    }

    /**
     * Sends the sensor's one-based index, so the remote side can match it with the SensorConfig
     * registered under the same number.
     */
    private void dispatchSensorEvent(SensorEvent event) {
        if (session == null) {
            return;
        }
        session.setSensorData(indexOfSensor(event.sensor), event.sensor.getType(),
                event.accuracy, event.timestamp, event.values);
    }


    private void dispatchLocation(Location location) {
        if (session == null) {
            return;
        }
        session.setLocation(location.getProvider(), location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getTime(), location.getElapsedRealtimeNanos());
    }

    private void releaseRawDecoder(VideoDecoder decoder) {
        if (decoder == null) {
            return;
        }
        decoder.destroy();
    }

    /**
     * Example: "width=1280;height=720;mime=video/avc" sets x=1280 and y=720. A non-numeric or
     * negative value becomes 0, which the decoder and encoder callers reject. A missing key leaves
     * that coordinate unchanged, and the callers start from (0,0).
     */
    private void parseDimensions(String paramstring, Point paramPoint) {
        if (TextUtils.isEmpty(paramstring)) {
            return;
        }
        String[] arrayOfString = paramstring.split(";");
        if (arrayOfString != null) {
            int length = arrayOfString.length;
            for (int i = 0; i < length; i++) {
                paramstring = arrayOfString[i];
                String[] ss = paramstring.split("=");
                if (ss != null) {
                    if (ss.length == 2) {
                        if ("width".equals(ss[0])) {
                            int w = 0;
                            try {
                                w = Integer.parseInt(ss[1]);
                            } catch (NumberFormatException ignored) {
                            }
                            if (w < 0) {
                                w = 0;
                            }
                            paramPoint.x = w;
                        } else if ("height".equals(ss[0])){
                            int h = 0;
                            try {
                                h = Integer.parseInt(ss[1]);
                            } catch (NumberFormatException ignored) {
                            }
                            if (h < 0) {
                                h = 0;
                            }
                            paramPoint.y = h;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stop and release each run in their own try block, so a player that throws on stop is still
     * released.
     */
    private void releasePlayer(IjkMediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception ignored) {
        }
        try {
            player.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Encodes the masked action as one letter for sendTouch. Actions not listed, such as hover or
     * scroll, give char 0, and sendTouchEvent still sends them.
     */
    private char actionChar(MotionEvent event) {
        char p;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                p = 'd';
                break;
            case MotionEvent.ACTION_UP:
                p = 'u';
                break;
            case MotionEvent.ACTION_CANCEL:
                p = 'c';
                break;
            case MotionEvent.ACTION_MOVE:
                p = 'm';
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                p = 'e';
                break;
            case MotionEvent.ACTION_POINTER_UP:
                p = 'v';
                break;
            default:
                p = 0;
                break;
        }
        return p;
    }

    /**
     * Re-initialising with the same size while active is a no-op. A different size tears down the
     * current connection and builds a new one. width and height are stored before
     * buildSessionParams because it sizes the config from them.
     */
    private void initConnection(int width, int height) {
        Log.d(TAG, "initConnection");
        if (sessionActive) {
            if (this.width == width && this.height == height) {
                Log.i(TAG, "connection has been init before, no properties changed, return");
                return;
            } else {
                Log.i(TAG, "connection has been init before, destroy it");
                destroyConnection(this.sessionSeq);
            }
        }
        this.width = width;
        this.height = height;
        // Marked active and given a new sequence before the session exists, so a destroyConnection
        // for this sequence also covers a connection that fails partway.
        sessionActive = true;
        sessionSeq++;

        startTimeMillis = System.currentTimeMillis();

        buildSessionParams();

        if (enableSharedCameraPreview) {
            // Shared camera preview needs local stream mode, so this combination throws before any
            // camera is set up.
            if (remoteRender) {
                throw new RuntimeException("shared camera preview not supported in remote render mode");
            }

            // Use shared camera.
            cameraProxy = CameraProxy.getInstance(context.getApplicationContext());

            // The streaming URL comes from the client router, with a fixed fallback when the
            // router returns none.
            String rtmpUrl = RouterHolder.clientRouter.getRtmpUrl();
            if (TextUtils.isEmpty(rtmpUrl)) {
                rtmpUrl = "rtmp://203.0.113.66:20001/mystream/1";
            }
            cameraProxy.setRtmpUrl(rtmpUrl);
            cameraProxy.setMessageListener(session, cameraCallback);
        } else {
            // In the non-shared case the proxy is built per connection and bound to this session
            // and render mode.
            cameraProxy = new CameraProxy(context, session, remoteRender);
            cameraProxy.setMessageListener(cameraCallback);
        }
    }

    private boolean parseSyncMode(String paramstring) {
        // Example: "isSyncMode=1;mime=video/hevc" returns true. The first isSyncMode entry ends
        // the scan, and a non-numeric value leaves 0, so the result is false.
        if (TextUtils.isEmpty(paramstring)) {
            return false;
        }
        int i= 0;
        String[] arrayOfString = paramstring.split(";");
        if (arrayOfString != null) {
            int length = arrayOfString.length;
            for (int j = 0; j != length; j++) {
                paramstring = arrayOfString[j];
                String[] ss = paramstring.split("=");
                if (ss != null && ss.length == 2 && "isSyncMode".equals(ss[0])) {
                    try {
                        i = Integer.parseInt(ss[1]);
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                }
            }
        }
        return i != 0;
    }

    /**
     * Errors are dropped when no callback was given.
     */
    private void notifyError(String text) {
        if (callback != null) {
            callback.onError(sessionId, text);
        }
    }

    /**
     * Needs a live session whenever the value changes. Repeating the current value sends nothing.
     * It is refused in remote render, where the session draws directly.
     */
    public void setVideoStreamEnabled(boolean enabled) {
        if (remoteRender) {
            throw new IllegalStateException("call setEnableVideoStream while in remote render mode");
        }

        boolean needNotify = videoStreamEnabled != enabled;
        videoStreamEnabled = enabled;
        if (needNotify) {
            session.setVideoEnabled(enabled);
        }
    }

    /**
     * Only a change is sent to the session, which must exist at that point.
     */
    public void setAudioEncodeEnabled(boolean enabled) {
        boolean needNotify = audioEncodeEnabled != enabled;
        audioEncodeEnabled = enabled;
        if (needNotify) {
            session.setAudioEnabled(enabled);
        }
    }

    /**
     * Replaces any running player. The options keep buffering and probing to a minimum and allow
     * dropped frames, which favours latency over smoothness. If setDataSource fails, the new
     * player is released and videoPlayer stays null.
     */
    private void startVideoPlayer(String videoUri) {
        if (videoPlayer != null) {
            Log.i(TAG, "destroy old player");
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }

        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 2048);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "last-high-water-mark-ms", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 60);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-pictq-size", 60);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fpsprobesize", 32);

        player.setSurface(this.surface);

        try {
            player.setDataSource(videoUri);
        } catch (IOException e) {
            Log.w(TAG, "failed to set data source:" + e.toString());
            player.release();
            videoPlayer = null;
            return;
        }

        // prepareAsync returns at once and start follows without waiting for the prepared
        // callback.
        player.prepareAsync();
        player.start();

        videoPlayer = player;
    }

    /**
     * Same replace-and-start flow as the video player, with a smaller option set and the music
     * audio stream. On a bad URL the player is released and audioPlayer stays null.
     */
    private void startAudioPlayer(String audioUri) {
        if (audioPlayer != null) {
            Log.i(TAG, "destroy old audio player");
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
        IjkMediaPlayer player = new IjkMediaPlayer();

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 2048);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fpsprobesize", 32);

        try {
            player.setDataSource(audioUri);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IOException e) {
            Log.w(TAG, "failed to set data source:" + e.toString());
            player.release();
            audioPlayer = null;
            return;
        }

        player.prepareAsync();
        player.start();

        audioPlayer = player;
    }

    private String logTag() {
        if (logTag == null) {
            logTag = TAG + sessionId;
        }
        return logTag;
    }

    /**
     * Runs every 500 ms from statsRunnable. The text starts with the last echo delay. In remote
     * render it adds the bitrate in kbit/s: for example, 64,000 bytes over 0.5 s gives
     * 64000*8/0.5/1024 = 1000.
     */
    private void updateStats() {
        long newBytes = 0;
        long nowTimeMillis = System.currentTimeMillis();
        String text = "";

        if (session != null && remoteRender) {
            newBytes = session.getBytesReceived();
        }
        if (statsTimeMillis != 0) {
            float mycount = (nowTimeMillis - statsTimeMillis) / 1000f;
            text = "" + echoDelay + "";
            if (remoteRender) {
                // The division uses float arithmetic, so a very short interval cannot cause an
                // integer divide-by-zero.
                int rate = (int) ((newBytes - lastStatsBytes) * 8.0f / mycount / 1024);
                text += "  Bitrate:" + rate + "";
            }
        }
        statsTimeMillis = nowTimeMillis;
        statsText = text;
        Log.i(logTag(), statsText);
        lastStatsBytes = newBytes;

    }

    /**
     * Builds the full SessionConfig from preferences and fields, creates the session with this
     * object as its listener, and starts it. Sizes wider than 720 are scaled down keeping the
     * aspect ratio: for example, 1080x1920 becomes 720 x (720*1920/1080) = 720x1280.
     */
    private void buildSessionParams() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enableTransportTypeUDP = sp.getBoolean("pref_transport_type_udp", true);
        boolean isVideoEncodeCBRMode = sp.getBoolean("pref_video_cbr_mode", true);
        boolean forceDisableDataCache = sp.getBoolean("pref_force_disable_data_cache", false);
        boolean mRemoteIme = sp.getBoolean("pref_remote_ime", true);
        boolean mRemoteNetProxy = sp.getBoolean("pref_remote_net_proxy", true);

        // Feature names are joined into one space-separated string.
        String enabledFeatures = "";
        if (forceDisableDataCache) {
            enabledFeatures += "ANDROID_EMU_rgr_force_disable_data_cache ";
        }
        if (surface == null) {
            enabledFeatures += "ANDROID_EMU_rgr_enable_remote_test_mode ";
        }

        ZMCAPlayerController.SessionConfig config = new ZMCAPlayerController.SessionConfig();
        config.serverAddr = serverAddr;
        config.serverPort = serverPort;
        config.sessionToken = sessionToken;

        if (width > 720) {
            config.width = 720;
            config.height = (int) (720.0f * height / width);
        } else {
            config.width = width;
            config.height = height;
        }

        config.densityDpi = densityDpi;
        config.homePackage = homePackage;
        config.enabledFeatures = enabledFeatures;
        // Each session id gets its own private GL cache directory.
        config.glCacheDir = context.getDir("GLCache" + this.sessionId, Context.MODE_PRIVATE).getAbsolutePath();
        config.bufferSize = 262144;
        config.extras = null;
        String dnsAddr = "8.8.8.8";
        String dnsDomain = "";
        // The DNS setting is a single string holding the domain and the address joined with ';'.
        String dnsServer = TextUtils.join(";", new String[]{dnsDomain, dnsAddr});
        config.dnsServers = dnsServer;
        // 1 selects UDP transport and 0 the alternative. The UDP preference defaults to true.
        config.transportType = enableTransportTypeUDP ? 1 : 0;

        config.setRemoteRender(remoteRender);
        config.setRemoteIme(mRemoteIme);
        config.setRemoteNetProxy(false);

        // The stream settings are only needed when video is encoded for a local player. encodeMode
        // is 2 when the CBR preference is on and 1 when it is off, keyframes come every 300 frames
        // at 30 fps, and maxBitrate is twice the start rate.
        if (!remoteRender) {
            ZMCAPlayerController.SessionConfig.StreamConfig streamConfig = new ZMCAPlayerController.SessionConfig.StreamConfig();
            streamConfig.encodeMode = isVideoEncodeCBRMode ? 2 : 1;
            streamConfig.bitrate = videoBitrate;
            streamConfig.maxBitrate = streamConfig.bitrate * 2;
            streamConfig.keyFrameInterval = 300;
            streamConfig.profile = 0;
            streamConfig.frameRate = 30;
            if (width > 720) {
                streamConfig.width = 720;
                streamConfig.height = (int) (720.0f * height / width);
            } else {
                streamConfig.width = width;
                streamConfig.height = height;
            }
            config.streamConfig = streamConfig;
        }
        // Each sensor is registered under the same one-based number used by sensorHandles and
        // indexOfSensor.
        if (sensors != null && !sensors.isEmpty()) {
            config.sensors = new ArrayList();
            for (int i = 0; i < sensors.size(); i++) {
                Sensor sensor = sensors.get(i);
                ZMCAPlayerController.SessionConfig.SensorConfig sensorConfig = ZMCAPlayerController.SessionConfig.SensorConfig.create(sensor, i + 1);
                config.sensors.add(sensorConfig);
            }

        } else {
            config.sensors = Collections.emptyList();
        }
        // Every camera with info is described to the session. In shared preview mode each
        // non-front camera id is also collected and disabled on the shared proxy, and null is
        // passed when no id was collected.
        List<Integer> mDisabledCameraIds = new ArrayList();
        int i = CameraProxy.getCameraCount();
        if (i > 0) {
            config.cameras = new ArrayList();
            for (int m = 0; m < i; m++) {
                Camera.CameraInfo info = CameraProxy.getCameraInfo(m);
                Camera.Parameters parameters = CameraProxy.getCameraParameters(m);
                CameraProxy.getInstance(context).setSharedPreviewCameraIdMap(null);
                if (info != null) {
                    if (enableSharedCameraPreview) {
                        if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) { // Only the front camera stays enabled.
                            mDisabledCameraIds.add(m);
                        }
                    }
                    config.cameras.add(ZMCAPlayerController.SessionConfig.CameraConfig.create(m, info.facing, info.orientation, parameters.flatten()));
                }
            }
            if (enableSharedCameraPreview) {
                int[] disabledCameraIds = null;
                if (mDisabledCameraIds.size() > 0) {
                    disabledCameraIds = new int[mDisabledCameraIds.size()];
                    for (int m = 0; m < mDisabledCameraIds.size(); m++) {
                        disabledCameraIds[m] = mDisabledCameraIds.get(m);
                    }
                }
                CameraProxy.getInstance(context).disableCamerasInSharedPreviewMode(disabledCameraIds);
            }
        }

        config.setSharedCamera(enableSharedCameraPreview);
        List<String> disabledCompositionList = new ArrayList();
        disabledCompositionList.add("");
        disabledCompositionList.add("");
        config.disabledCompositions = disabledCompositionList;

        // Sent as a disable flag, so it is the inverse of audioEncodeEnabled.
        config.setDisableAudioEncode(!audioEncodeEnabled);

        // Assigned before start, so callbacks fired during start find the session field already
        // set.
        session = ZMCAPlayerController.getInstance().createSession(config, this);

        SessionSettings settings = new SessionSettings();
        if (width > 720) {
            settings.width = 720;
            settings.height = (int) (720.0f * height / width);
        } else {
            settings.width = width;
            settings.height = height;
        }
        settings.sessionFlag = sessionFlag;
        session.start(settings.sessionFlag);
    }

    /**
     * Used when audio output is on but no audio URL was given. It replaces any previous decoder
     * and expects 44.1 kHz 16-bit stereo, filled later by onAudioFrame.
     */
    private void createAudioDecoder() {
        if (audioDecoder != null) {
            audioDecoder.stop();
            audioDecoder = null;
        }

        audioDecoder = new AudioDecoder(context, "", 44100, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioDecoder.start();
    }

    /**
     * Mono 44.1 kHz 16-bit capture with five times the minimum buffer, so late reads by the
     * encoder thread are less likely to overflow it.
     */
    private AudioRecord createAudioRecord() {
        int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        return new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 5);
    }

    /**
     * Bound to the looper of the thread that constructs this object, so the constructor must run
     * on a looper thread. All timer runnables run there.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself every 500 ms until stopTimers removes it.
     */
    private final Runnable statsRunnable = new Runnable() {
        @Override
        public void run() {
            updateStats();
            handler.postDelayed(statsRunnable, 500);
        }
    };

    /**
     * Sends the mock location once a second, but only while mock mode is on and a source exists.
     * Otherwise the chain stops, and the location callbacks post it again when they create a
     * source.
     */
    private final Runnable mockLocationRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "mMockLocationR run");
            if (mockLocationEnabled && mockLocation != null) {
                Location location = mockLocation.getLocation();
                dispatchLocation(location);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Reports the player's current video frame sequence once a second while both the session and
     * the URL player exist. It keeps rescheduling even when they do not.
     */
    private final Runnable videoPositionRunnable = new Runnable() {
        @Override
        public void run() {
            if (session != null && videoPlayer != null) {
                session.setVideoFrameSeq(videoPlayer.getCurrentVideoFrameSeq(), 0, 0);
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Sends input code 224 with subOp 0 and then 1, then starts the three timers. stopTimers
     * mirrors this with code 223 after removing the timers.
     */
    public void startTimers() {
        sendInputEvent(0, 224);
        sendInputEvent(1, 224);
        handler.post(statsRunnable);
        handler.post(mockLocationRunnable);
        handler.post(videoPositionRunnable);
    }

    public void stopTimers() {
        handler.removeCallbacks(statsRunnable);
        handler.removeCallbacks(mockLocationRunnable);
        handler.removeCallbacks(videoPositionRunnable);
        sendInputEvent(0, 223);
        sendInputEvent(1, 223);
    }

    public void destroySession() {
        destroyConnection(sessionSeq);
    }

    /**
     * Timers are stopped first so that no runnable touches the session during teardown. In remote
     * render the surface is detached from the session before it is closed.
     */
    public void close() {
        stopTimers();

        releasePlayer(videoPlayer);
        videoPlayer = null;
        imeInput = null;
        inputMethodManager = null;

        if (remoteRender && session != null) {
            session.setSurface(null, 0, 0);
        }

        destroySession();
    }

    /**
     * Stream mode only. Any raw decoder is dropped, and onDisplayConfigChanged builds a new one. A
     * null surface stops here after the surface is cleared. Otherwise a new StreamConfig is sent,
     * built the same way as in buildSessionParams.
     */
    public void updateVideoConfig(int width, int height, Surface surface, Bundle params) {
        if (remoteRender) {
            return;
        }

        if (rawVideoDecoder != null) {
            rawVideoDecoder.destroy();
            rawVideoDecoder = null;
        }

        this.surface = surface;
        if (surface == null) {
            return;
        }

        int oldW = this.width;
        int oldH = this.height;
        int oldB = videoBitrate;

        this.width = width;
        this.height = height;

        if (params != null) {
            videoBitrate = params.getInt("video_stream_start_bitrate", videoBitrate);
        }

        boolean isVideoEncodeCBRMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_video_cbr_mode", true);
        ZMCAPlayerController.SessionConfig.StreamConfig streamConfig = new ZMCAPlayerController.SessionConfig.StreamConfig();
        streamConfig.encodeMode = isVideoEncodeCBRMode ? 2 : 1;
        streamConfig.bitrate = videoBitrate;
        streamConfig.maxBitrate = streamConfig.bitrate * 2;
        streamConfig.keyFrameInterval = 300;
        streamConfig.profile = 0;
        streamConfig.frameRate = 30;
        if (this.width > 720) {
            streamConfig.width = 720;
            streamConfig.height = (int) (720.0f * this.height / this.width);
        } else {
            streamConfig.width = this.width;
            streamConfig.height = this.height;
        }
        session.setVideoConfig(streamConfig);

        // When size and bitrate are unchanged, for example a new surface of the same size, video
        // is switched off and on so the stream restarts for the new surface.
        if (videoStreamEnabled && oldW == this.width && oldH == this.height && oldB == videoBitrate) {
            session.setVideoEnabled(false);
            session.setVideoEnabled(true);
        }
    }

    /**
     * Needs the event in the view's pixel space. For pointer down and up it extracts the acting
     * pointer's index from the action bits, and every pointer's coordinates are divided by the
     * session size: for example, x=360 with width 720 is sent as 0.5.
     */
    public void sendTouchEvent(MotionEvent event) {
        if (session == null) {
            return;
        }
        char action = actionChar(event);
        int index = 0;
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }

        int[] ids = new int[event.getPointerCount()];
        float[] xs = new float[ids.length];
        float[] ys = new float[ids.length];


        for (int i = 0; i < event.getPointerCount(); i++) {
            ids[i] = event.getPointerId(i);

            // normalize to 0~1
            xs[i] = event.getX(i) / width;
            ys[i] = event.getY(i) / height;
        }

        // Time since the gesture's first down, in milliseconds.
        int durationMs = (int)(event.getEventTime() - event.getDownTime());
        session.sendTouch(action, index, ids, xs, ys, durationMs);
    }

    /**
     * The filter swallows typed text and forwards it, and the same object receives key and editor
     * actions. The background is made fully transparent.
     */
    public void attachIme(InputMethodManager inputMethodManager, ImeInput input) {
        this.inputMethodManager = inputMethodManager;
        this.imeInput = input;
        imeInput.setFilters(new InputFilter[]{imeFilter});
        imeInput.setKeyActionListener(imeFilter);
        imeInput.getBackground().setAlpha(0); // transparent background
    }

    /**
     * Hides the keyboard only if a manager was attached, then drops both references so onImeShowOp
     * returns early.
     */
    public void detachIme() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(imeInput.getWindowToken(), 0);
        }
        inputMethodManager = null;
        imeInput = null;
    }

    public ZMCAPlayerController.PlayerSession getSession() {
        return session;
    }

    /**
     * Sends a copy of each event and returns true, so the view consumes every touch.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Log.i(TAG, "touch event:" + event.toString());
            MotionEvent copy = MotionEvent.obtain(event);
            sendTouchEvent(copy);
            return true;
        }
    };

    /**
     * Maps the back and home buttons to key codes and sends each code twice, with subOp 0 and then
     * subOp 1. Other views are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            int keyCode;
            if (id == R.id.btn_back) {
                keyCode = KeyEvent.KEYCODE_BACK;
            } else if (id == R.id.btn_home) {
                keyCode = KeyEvent.KEYCODE_HOME;
            } else {
                Log.w(TAG, "unknown click");
                return;
            }

            sendInputEvent(0, keyCode);
            sendInputEvent(1, keyCode);
        }
    };

    /**
     * Stops text from ever staying in the local edit field: filter sends the typed characters to
     * the session and returns an empty replacement. Delete and editor actions are sent as separate
     * control types.
     */
    private class ImeInputFilter implements InputFilter, ImeInput.ImeListener {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned spanned, int dstart, int dend) {
            if (source.length() <= 0) {
                return "";
            }
            // Send text input.
            CharSequence inputText = source.subSequence(start, end);
            // Converts the text to code points, so a surrogate pair counts once. For example, "ab"
            // gives [97, 98], and one emoji gives a single entry that advances the index by 2.
            int[] codePoints = new int[0];
            int index = 0;
            while (index < inputText.length()) {
                final int codePoint = Character.codePointAt(source, index);
                final int characterCount = Character.charCount(codePoint);
                index += characterCount;
                codePoints = appendCodePoint(codePoints, codePoint);
            }
            Log.v(TAG, "ImeListener: filter: text\"" + inputText + "\", len " + (end - start) + ", codePoints " + Arrays.toString(codePoints));
            sendControl(3, codePoints);
            return "";
        }


        /**
         * Returns a copy one element longer with the code point appended. The input array is not
         * modified.
         */
        int[] appendCodePoint(int[] codePoints, int codePoint) {
            int[] result = Arrays.copyOf(codePoints, codePoints.length + 1);
            result[result.length - 1] = codePoint;
            return result;
        }

        @Override
        public boolean onKeyAction(int keyCode, KeyEvent event) {
            // Only the down edge of a delete key is sent. Returning false lets the view handle the
            // key locally as well.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.v(TAG, "ImeListener: keyCode " + keyCode + ", event " + event);
                sendControl(1, new int[]{KeyEvent.KEYCODE_DEL});
            }
            return false;
        }

        @Override
        public boolean onEditorAction(int actionId) {
            // Actions 0 to 254 are sent as a single value, and the mask leaves any value in that
            // range unchanged.
            if (actionId >= 0 && actionId < 255) {
                Log.v(TAG, "ImeListener: editorAction " + actionId);
                sendControl(2, new int[]{actionId & 0xff});
            }
            return false;
        }
    }

    /**
     * Registered per sensor by onSensorOp and removed for all sensors in destroyConnection. Every
     * reading is sent to the session.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.i(TAG, "onAccuracyChanged to " + accuracy + " on sensor:" + sensor.toString());
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            Log.i(TAG, "onSensorChanged:" + event.toString() + ", sensor:" + event.sensor.toString());
            dispatchSensorEvent(event);
        }

    };

    /**
     * In mock mode, only the first real fix is used: it seeds the mock source and restarts the
     * repeating sender. Later fixes are ignored while a source exists. Without mock mode each fix
     * is sent straight to the session.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "onLocationChanged:" + location.toString());
            if (mockLocationEnabled) {
                if (mockLocation == null) {
                    mockLocation = new MockLocationSource(location);
                    handler.removeCallbacks(mockLocationRunnable);
                    handler.post(mockLocationRunnable);
                }
            } else {
                dispatchLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Frames that arrive after recording was turned off are dropped. Bit 1 of type becomes the
     * boolean passed to sendAudio.
     */
    private final AudioRecordEncoder.AudioFrameListener audioRecordCallback = new AudioRecordEncoder.AudioFrameListener() {
        @Override
        public void onAudioFrame(final byte[] bytes, final int type) {
            if (audioRecord == null) {
                Log.w(TAG, "audio recording disabled, ignore");
                return;
            }

            if (session != null) {
                session.sendAudio((type & 2) != 0, bytes);
            }
        }
    };

    /**
     * Forwards camera messages, preview frames and pictures to the session when one exists, and
     * always reports them as handled.
     */
    private final CameraProxy.MessageListener cameraCallback = new CameraProxy.MessageListener() {
        @Override
        public boolean onMessage(int what, int arg1, int arg2, int arg3) {
            if (session != null) {
                session.dispatchMessage(what, arg1, arg2, arg3);
            }
            return true;
        }

        @Override
        public boolean onPreviewFrame(int cameraId, boolean startOfStream, boolean isKeyFrame, byte[] data) {
            if (session != null) {
                session.dispatchPreviewFrame(cameraId, startOfStream, isKeyFrame, data);
            }
            return true;
        }

        @Override
        public boolean onPictureData(int cameraId, byte[] data) {
            if (session != null) {
                session.dispatchPictureData(cameraId, data);
            }
            return true;
        }
    };

    @Override
    public Object onAppMessageReport(String pkg, String title, String content) {
        Log.d(TAG, "onAppMessageReport: pkg=" + pkg + ", msgTitle=" + title + ", msgContent=" + content);
        return null;
    }

    @Override
    public Object onAudioDeviceRoute(int route) {
        Log.d(TAG, "onAudioDeviceRoute: devices " + Integer.toHexString(route));
        return null;
    }

    /**
     * Frames are only used with audio output enabled, and they need the decoder that
     * onVideoAudioUrl creates when no audio URL is given.
     */
    @Override
    public Object onAudioFrame(byte[] frame, boolean keyFrame) {
        if (enableAudioOutput) {
            if (audioDecoder == null) {
                Log.w(TAG, "no mAudioDecoder, drop audio frame data");
            } else {
                audioDecoder.enqueueFrame(frame, keyFrame);
            }
        }
        return null;
    }

    @Override
    public Object onAudioOutputConfigChanged(String config) {
        return null;
    }

    /**
     * Starts the microphone encoder on the first request, turning a duplicate start into only a
     * log line. A stop request ends recording and clears the field, so the frame callback drops
     * late frames.
     */
    @Override
    public Object onAudioRecordOp(boolean on) {
        if (on) {
            if (audioRecord == null) {
                Log.i(TAG, "start audio record");
                audioRecord = new AudioRecordEncoder(context, createAudioRecord(), audioRecordCallback);
                audioRecord.start();
            } else {
                Log.w(TAG, "");
            }
        } else {
            if (audioRecord != null) {
                audioRecord.setRecording(false);
                audioRecord = null;
            } else {
                Log.w(TAG, "");
            }
        }
        return null;
    }

    /**
     * The shared-preview proxy also needs the session for each message. Messages are dropped when
     * no proxy exists.
     */
    @Override
    public Object onCameraOp(int subOp, int cameraId, String params) {
        Log.d(TAG, "onCameraOp subOp= "+ subOp + ", cameraId = "+ cameraId + ". parameters = " + params);
        if (enableSharedCameraPreview) {
            if (cameraProxy != null) {
                cameraProxy.handleRemoteMessage(subOp, cameraId, params, session);
            }
        } else {
            if (cameraProxy != null) {
                cameraProxy.handleRemoteMessage(subOp, cameraId, params);
            }
        }
        return null;
    }

    @Override
    public Object onDisplayConfigChanged(int width, int height, String mime) {
        // Only AVC or HEVC output with enableVideoOutput is handled here. Any other mime, or
        // disabled output, returns without change.
        if (!enableVideoOutput || (!TextUtils.equals(MediaFormat.MIMETYPE_VIDEO_AVC, mime)&&!TextUtils.equals(MediaFormat.MIMETYPE_VIDEO_HEVC, mime))) {
            return null;
        }
        Log.d("RemoteSessionConfig", "width = " + width + " height = " + height);

        // Raw frame output cannot be combined with remote render or with a URL player that is
        // already running.
        if (remoteRender || videoPlayer != null) {
            throw new IllegalStateException("invalid video mine while mRemoteRender=" + remoteRender + ", mPlayer=" + videoPlayer);
        }

        // The decoder is rebuilt for every new configuration, and it needs a surface to exist.
        if (rawVideoDecoder != null) {
            rawVideoDecoder.destroy();
            rawVideoDecoder = null;
        }

        if (surface == null) {
            Log.e(TAG, "no surface exist, ignore onDisplayConfigChanged message");
            return null;
        }

        rawVideoDecoder = new VideoDecoder(surface);
        rawVideoDecoder.configure(0, width, height, mime);
        return null;
    }

    @Override
    public Object onEchoDelay(int delayMs) {
        // Stored only for display in the next stats line.
        echoDelay = delayMs;
        return null;
    }

    @Override
    public Object onImeShowOp(final int show, final int inputType, final int imeOptions, int curTextLen) {
        Log.d(TAG, "" + show + ", type 0x" + Integer.toHexString(inputType) + ", flags 0x" + Integer.toHexString(imeOptions) + ", curTextLen "+ curTextLen);
        if (imeInput == null || inputMethodManager == null) {
            return null;
        }

        // Runs 100 ms later through ThreadUtils. A non-zero show makes the edit field visible and
        // focused, applies the remote input type and options, and forces the keyboard open. Zero
        // resets the text length and hides both the keyboard and the field.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (show != 0) {
                    imeInput.setVisibility(View.VISIBLE);
                    imeInput.requestFocus();
                    if (inputType != 0) {
                        // A remote input type has a fixed flag ORed in. A zero type falls back to
                        // multi-line text with no suggestions.
                        imeInput.setInputType(0x80000 | inputType);
                    } else {
                        imeInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
                    }
                    imeInput.setImeOptions(imeOptions);
                    inputMethodManager.showSoftInput(imeInput, InputMethodManager.SHOW_FORCED);
                } else {
                    imeTextLength = 0;
                    inputMethodManager.hideSoftInputFromWindow(imeInput.getWindowToken(), 0);
                    imeInput.setVisibility(View.INVISIBLE);
                }
            }
        }, 100L);
        return null;
    }

    @Override
    public Object onLocationUpdateOp(boolean remove, long intervalMs) {
        // Removal stops the mock sender as well as the real updates.
        if (remove) {
            Log.i(TAG, "disable location listener");
            if (mockLocationEnabled) {
                mockLocation = null;
                handler.removeCallbacks(mockLocationRunnable);
            }
            locationManager.removeUpdates(locationListener);
        } else {
            Log.i(TAG, "request location update, interval=" + intervalMs + "");
            // In mock mode, the last fused fix, when one exists, seeds the mock source at once, so
            // the remote side gets a position without waiting for a new fix.
            if (mockLocationEnabled && mockLocation == null) {
                Location location = null;
                try {
                    location = locationManager.getLastKnownLocation(LocationManager.FUSED_PROVIDER);
                } catch (SecurityException e) {
                    Log.w(TAG, "failed to requestLocationUpdates:" + e.toString());
                }
                Log.i(TAG, "last location=" + ((location == null) ? "null" : location.toString()));
                if (location != null) {
                    mockLocation = new MockLocationSource(location);
                    handler.removeCallbacks(mockLocationRunnable);
                    handler.post(mockLocationRunnable);
                }
            }
            // Real updates arrive on the main looper at the requested interval with no minimum
            // distance. A missing permission is logged rather than thrown.
            try {
                locationManager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, intervalMs, 0, locationListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.w(TAG, "failed to requestLocationUpdates:" + e.toString());
            }
        }
        return null;
    }

    @Override
    public Object onNetworkError(final String text) {
        if (!sessionActive) {
            return null;
        }

        // The check-and-set runs under this object's monitor, so two network errors arriving
        // together still produce one report.
        synchronized(this) {
            if (networkErrorReported) {
                return null;
            }
            networkErrorReported = true;
        }

        Log.d(TAG, "session:" + sessionId + " network connection error:"+ text + ", destroy session");
        // The error is posted to the handler thread, so the owner's callback runs there rather
        // than on the session's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyError(text);
            }
        });
        return null;
    }

    @Override
    public Object onNotifyActivityLifecycle(int what, String activity) {
        return null;
    }

    @Override
    public Object onPackageNotificationOp(String pkg, int count, int opCode, String[] notifications) {
        Log.i(TAG, "notification update pkg=" + pkg + ", count=" + count + ", opCode=" + opCode + ", notifications=" + Arrays.toString(notifications));
        // A count of zero is rejected. Otherwise the first count entries of the array are read, so
        // the array must hold at least that many.
        if (count == 0) {
            Log.e(TAG, "Invalid notification count: " + count);
            return null;
        }
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Parse docker notifications.
        for (int i = 0; i < count; i++) {
            String jsonStr = notifications[i];
            String key = null;
            String contentTitle = null;
            String contentText = null;
            String tickerText = null;
            // Each entry is JSON. key is required; title, text and tick are optional. An entry
            // that fails to parse, or has an empty key, is skipped without stopping the loop.
            try {
                JSONObject json = new JSONObject(jsonStr);
                key = json.getString("key");
                contentTitle = json.optString("title", null);
                contentText = json.optString("text", null);
                tickerText = json.optString("tick", null);
            } catch (Exception e) {
                Log.e(TAG, "Parse notification " + jsonStr + " failed !", e);
                continue;
            }
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // All notifications share one id and are told apart by using the key as the tag, so a
            // repeated key replaces the earlier notification.
            final int NOTIFY_ID = 1193046;
            // A missing title becomes a label with the package name, and a missing text falls back
            // to the ticker.
            if (contentTitle == null) {
                contentTitle = "docker app: "+pkg;
            }
            if (contentText == null) {
                contentText = tickerText;
            }
            // opCode 1 cancels the notification for this key, and every other opCode posts or
            // updates it.
            if (opCode == 1) {
                notificationManager.cancel(key, NOTIFY_ID);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(contentTitle).setContentText(contentText).setTicker(tickerText)
                        .setPriority(0).setAutoCancel(false);
                long nowTime = System.currentTimeMillis();
                if (nowTime - startTimeMillis > 5*1000) {
                    builder.setDefaults(1);
                }
                notificationManager.notify(key, NOTIFY_ID,
                        builder.build());
            }
        }
        return null;
    }

    @Override
    public Object onRemoteCameraPreviewOp(int op, int cameraId, int param2, long param3, byte[] params) {
        if (cameraProxy == null) {
            Log.w(TAG, "no mCameraProxy exist, ignore remote camera preview operation");
            return null;
        }

        // Only Blit is handled. Its byte payload, when present, is decoded as a UTF-8 mime string
        // for the proxy, and any other op throws.
        RemoteCameraPreviewSubOp subOp = RemoteCameraPreviewSubOp.fromValue(op);
        switch (subOp) {
            case Blit:
                String mimetype = null;
                if (params != null) {
                    mimetype = new String(params, StandardCharsets.UTF_8);
                }
                cameraProxy.onRemoteCameraPreviewBlitToTexture(cameraId, mimetype);
                break;
            default:
                throw new IllegalArgumentException("invalid RemoteCameraPreviewSubOp " + op);
        }

        return null;
    }

    @Override
    public Object onRemoteDocData(int subOp, int frameCount, long endTimeUs, boolean scroll, byte[] compressed) {
        return null;
    }

    @Override
    public Object onRemoteSingleDocViewSessionStartOp(int paramInt1, int paramInt2, String paramString, long paramLong, String paramStr5) {
        // Marks the single-doc view started for the id given as the first argument.
        session.setSingleDocViewStarted(paramInt1, true);
        return null;
    }

    @Override
    public Object onRemoteStorageMediaFileOp(String path, int uid, byte[] packageName, int opCode, long value) {
        // Returns -1L for every storage media file operation.
        return -1L;
    }

    @Override
    public Object onRemoteVideoDecoderOp(int subOp, int handle, int size, long timeUs, byte[] data) {
        // The whole operation runs under the videoDecoders lock, which keeps it serialised with
        // destroyConnection.
        synchronized(videoDecoders) {
            RemoteVideoDecoderSubOp op = RemoteVideoDecoderSubOp.fromValue(subOp);
            switch (op) {
                // Create makes nothing, because dimensions and mime arrive only in the first
                // Control message.
                case Create: {
                    // The decoder is created on the first control message.
                    break;
                }
                case Destroy: {
                    if (!videoDecoders.containsKey(handle)) {
                        Log.w(TAG, "" + handle + " that not exist");
                        break;
                    }
                    RemoteVideoDecoder videoDecoder = videoDecoders.get(handle);
                    if (videoDecoder != null) {
                        videoDecoder.release();
                    }
                    videoDecoders.remove(handle);
                    break;
                }
                // The first Control for a handle must carry width, height and mime, and optionally
                // isSyncMode, or it throws. It creates a sync or async decoder from them. Later
                // Control messages pass the same kind of string to configure.
                case Control: {
                    RemoteVideoDecoder videoDecoder = videoDecoders.get(handle);
                    if (videoDecoder == null) {
                        Point dimensions = new Point(0, 0);
                        String paramString = new String(data, StandardCharsets.UTF_8);
                        parseDimensions(paramString, dimensions);
                        String mimeType = parseMime(paramString);
                        boolean isSyncMode = parseSyncMode(paramString);

                        if (dimensions.x <= 0 || dimensions.y <= 0 || TextUtils.isEmpty(mimeType)) {
                            throw new IllegalArgumentException("invalid control message:" + paramString);
                        }

                        Log.i(TAG, "create remote video decoder " + handle + ", dimen " + dimensions.x + ""
                                + dimensions.y + ", mime " + mimeType + ", isSyncMode=" + isSyncMode);
                        RemoteVideoDecoder decoder = isSyncMode ? new SyncRemoteVideoDecoder(session, handle,
                                dimensions.x, dimensions.y, mimeType) : new AsyncRemoteVideoDecoder(session, handle,
                                dimensions.x, dimensions.y, mimeType);
                        videoDecoders.put(handle, decoder);
                    } else {
                        videoDecoder.configure(new String(data, StandardCharsets.UTF_8));
                    }
                    break;
                }
                case Decode: {
                    RemoteVideoDecoder videoDecoder = null;
                    if (videoDecoders.containsKey(handle)) {
                        videoDecoder = videoDecoders.get(handle);
                    }
                    if (videoDecoder == null) {
                        Log.w(TAG, "" + handle);
                    } else {
                        // For Decode the size argument is passed to the decoder as its input size.
                        videoDecoder.decode(size);
                    }
                    break;
                }
                case VideoFrame: {
                    RemoteVideoDecoder videoDecoder = null;
                    if (videoDecoders.containsKey(handle)) {
                        videoDecoder = videoDecoders.get(handle);
                    }
                    if (videoDecoder == null) {
                        Log.w(TAG, "try to queue video frame data with non-exist remote video decoder " + handle);
                        synchronized (pendingFrames) {
                            List<PendingVideoFrame> frameList = pendingFrames.get(handle);
                            if (frameList == null) {
                                frameList = new ArrayList<PendingVideoFrame>();
                                pendingFrames.put(handle, frameList);
                            }
                            // Bit 0 of size marks a key frame and bit 1 a sync frame: for example,
                            // size 3 sets both flags and size 2 only sync.
                            PendingVideoFrame f = new PendingVideoFrame(data, (size & 1) != 0, (size & 0x2) != 0, timeUs);
                            frameList.add(f);
                        }
                    } else {
                        // The backlog is taken out under its own lock and pushed in arrival order
                        // before the current frame, so the decoder receives frames in sequence.
                        List<PendingVideoFrame> frameList = null;
                        synchronized (pendingFrames) {
                            frameList = pendingFrames.get(handle);
                            if (frameList != null) {
                                pendingFrames.remove(handle);
                            }
                        }
                        if (frameList != null && frameList.size() > 0) {
                            for (PendingVideoFrame f : frameList) {
                                videoDecoder.pushFrame(f.frame, f.isKeyFrame, f.isSync, f.timeUs);
                            }
                        }
                        videoDecoder.pushFrame(data, (size & 1) != 0, (size & 0x2) != 0, timeUs);
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException("invalid RemoteVideoDecoderSubOp " + subOp);
            }
        }
        return null;
    }

    @Override
    public Object onRemoteVideoEncoderOp(int subOp, int handle, int arg1, long arg2, long arg3, byte[] data) {
        // Same lifecycle as the decoder path under the videoEncoders lock. The encoder is created
        // on the first Control message with a valid width, height and mime, and Encode passes the
        // three arguments through unchanged.
        synchronized (videoEncoders) {
            RemoteVideoEncoderSubOp op = RemoteVideoEncoderSubOp.fromValue(subOp);

            switch (op) {
                case Create: {
                    // The encoder is created on the first control message.
                    break;
                }
                case Destroy: {
                    if (!videoEncoders.containsKey(handle)) {
                        Log.w(TAG, "" + handle + " that not exist");
                        break;
                    }
                    RemoteVideoEncoder videoEncoder = videoEncoders.get(handle);
                    if (videoEncoder != null) {
                        videoEncoder.release();
                    }
                    videoEncoders.remove(handle);
                    break;
                }
                case Control: {
                    RemoteVideoEncoder videoEncoder = videoEncoders.get(handle);
                    if (videoEncoder == null) {
                        Point dimensions = new Point(0, 0);
                        String paramString = new String(data, StandardCharsets.UTF_8);
                        parseDimensions(paramString, dimensions);
                        String mimeType = parseMime(paramString);

                        // A zero or negative size or an empty mime aborts with an exception, so no
                        // encoder is stored for that handle.
                        if (dimensions.x <= 0 || dimensions.y <= 0 || TextUtils.isEmpty(mimeType)) {
                            throw new IllegalArgumentException("invalid control message:" + paramString);
                        }

                        Log.i(TAG, "create remote video encoder " + handle + ", dimen " + dimensions.x + "" + dimensions.y + ", mime " + mimeType);
                        RemoteVideoEncoder encoder = new RemoteVideoEncoder(session, handle, dimensions.x, dimensions.y, mimeType);
                        videoEncoders.put(handle, encoder);
                    } else {
                        videoEncoder.configure(new String(data, StandardCharsets.UTF_8));
                    }
                    break;
                }
                case Encode: {
                    RemoteVideoEncoder videoEncoder = null;
                    if (videoEncoders.containsKey(handle)) {
                        videoEncoder = videoEncoders.get(handle);
                    }
                    if (videoEncoder == null) {
                        Log.w(TAG, "" + handle);
                    } else {
                        videoEncoder.encode(arg1, arg2, arg3);
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException("invalid RemoteVideoEncoderSubOp " + subOp);
            }
        }
        return null;
    }

    @Override
    public Object onSensorOp(int subOp, int sensorHandle, final int arg2, final int arg3) {
        // subOp 1 registers or unregisters the listener for one sensor, and subOp 2 stores new
        // rates. Handles outside 1 to n are logged and ignored, and other subOps do nothing.
        switch (subOp) {
            case 1 : {
                // activateSensor
                Log.i(TAG, "activateSensor(handle=" + sensorHandle + ", enabled=" + arg2 + ")");
                SensorHandle handle = sensorHandles.get(sensorHandle);
                if (sensorHandle <= 0 || sensorHandle > sensors.size() || handle == null) {
                    Log.w(TAG, "invalid sensor handle:" + sensorHandle);
                    break;
                }
                Sensor sensor = sensors.get(sensorHandle - 1);
                if (arg2 != 0) {
                    // Uses the rates stored by the last batch call, so a batch takes effect at the
                    // next activation.
                    sensorManager.registerListener(sensorListener, sensor, handle.samplingPeriod, handle.maxReportLatency);
                } else {
                    sensorManager.unregisterListener(sensorListener, sensor);
                }
                break;
            }
            case 2 : {
                // batchSensor
                Log.i(TAG, "batchSensor(handle=" + sensorHandle + ", sampling_period_ns=" + arg2 + ", max_report_latency_ns=" + arg3);
                SensorHandle handle = sensorHandles.get(sensorHandle);
                if (sensorHandle <= 0 || sensorHandle > sensors.size() || handle == null) {
                    Log.w(TAG, "invalid sensor handle:" + sensorHandle);
                    break;
                }
                // Nanoseconds become microseconds: for example, 20,000,000 ns becomes 20,000 us.
                handle.samplingPeriod = arg2 / 1000;
                handle.maxReportLatency = arg3 / 1000;
                break;
            }
            default:
                break;
        }

        return null;
    }

    @Override
    public Object onSessionConnected(int streamInfo, String ver) {
        Log.d(TAG, "sessionConnected: flags=" + Integer.toHexString(streamInfo) + ", msg=" + ver);
        return null;
    }

    @Override
    public Object onSessionFrame(int handle, int timeUs, int frameData) {
        Log.d(TAG, "sessionFrame: " + handle + "" + timeUs + ", texture " + frameData);
        return null;
    }

    @Override
    public Object onSessionFrame(int handle, int timeUs, byte[] frameData) {
        Log.d(TAG, "sessionFrame: " + handle + "" + timeUs + ", frame.length " + frameData.length);
        return null;
    }

    @Override
    public Object onSimpleClipDataOp(String data) {
        return null;
    }

    @Override
    public Object onStartActivityForResult(int requestCode, int flags, String packageName, String data) {
        return null;
    }

    @Override
    public Object onStartActivityUri(String data, String uri, String packageName, String className) {
        return null;
    }

    @Override
    public Object onUploadFileAckOp(int subOp, int fileFd, long fileSize, int status, String filePath) {
        return null;
    }

    @Override
    public Object onUploadFileSessionEndOp(int subOp, int timestamp, String packageName) {
        return null;
    }

    @Override
    public Object onVideoAudioUrl(String videoUrl, String audioUrl) {
        // A video URL starts the URL player. An empty URL is only allowed in remote render or raw
        // video output mode, and otherwise throws.
        Log.d(TAG, "sessionConnected: videoSource=" + videoUrl + ", audioSource=" + audioUrl);

        if (!TextUtils.isEmpty(videoUrl)) {
            startVideoPlayer(videoUrl);
        } else {
            if (!remoteRender && !enableVideoOutput) {
                throw new IllegalStateException("invalid video source url while mRemoteRender=false and mEnableVideoOutput=false");
            }
        }

        // With audio output enabled, an audio URL starts the audio player. Without one, the PCM
        // decoder is created for frames from onAudioFrame.
        if (enableAudioOutput) {
            if (!TextUtils.isEmpty(audioUrl)) {
                startAudioPlayer(audioUrl);
            } else {
                createAudioDecoder();
            }
        }

        return null;
    }

    @Override
    public Object onVideoFrame(byte[] videoFrame, boolean keyFrame, boolean endFrame) {
        if (!enableVideoOutput) {
            return null;
        }

        if (!sessionActive) {
            return null;
        }

        // The field is read once into a local, so a decoder swapped out concurrently cannot become
        // null between the check and the push.
        VideoDecoder decoder = rawVideoDecoder;
        if (decoder == null) {
            Log.e(TAG, "receive raw video frame while no mRawVideoDecoder exist");
        } else {
            decoder.pushFrame(videoFrame, keyFrame, endFrame);
        }
        return null;
    }
}
