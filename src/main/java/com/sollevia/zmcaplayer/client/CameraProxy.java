/*
 * Drives a device camera from remote operation codes: public calls post messages to a private
 * HandlerThread, whose MessageHandler runs every open, preview, picture, focus and parameter step
 * one at a time, while camera callbacks post their results back to the same queue. During preview
 * the camera feeds a SurfaceRenderer whose output surfaces are the input surface of an AVC
 * MediaCodec or a RemoteCameraPreview surface, and EncodeThread drains encoded buffers to a
 * MessageListener. In shared preview mode a single instance serves many PlayerSessions:
 * per-session CameraState entries are merged into one device state by updateSharedState, and
 * encoded frames go out through mRtmpMuxer. Sessions then receive the stream URL and the stored
 * codec-config bytes. Static camera info and default parameters are scanned once under
 * sCameraProxyLock.
 */
package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The mode is fixed at construction: the public constructor makes a per-session instance and
 * getInstance makes the shared one. Most public methods throw IllegalStateException when called on
 * an instance of the other mode.
 */
public class CameraProxy
{
    private static final String TAG = "CameraProxy";

    private Context mContext;
    private ZMCAPlayerController.PlayerSession mSession;
    /**
     * Owns the looper behind mHandler; every handle* method runs on this thread, one message at a
     * time.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Listener for non-shared mode only; shared mode keeps one listener per session in
     * mMessageListeners. While it is null, preview frames, pictures and focus results are logged
     * and dropped.
     */
    private MessageListener mMsgListener;
    /**
     * Read in handleStartPreview for the pref_camera_orientation key, default 0, which is passed
     * to setDisplayOrientation.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Filled once by initCameraInfos and shared by every instance; the static getters read them
     * only while holding sCameraProxyLock.
     */
    private static Camera.CameraInfo[] sCameraInfos;
    private static Camera.Parameters[] sCameraParameters;
    /**
     * Set true after the first scan even when no camera exists or some cameras fail to open, so
     * the scan never runs again.
     */
    private static boolean sCameraInitialized;
    /**
     * Id of the open camera, or -1 after releaseCameraDevice. Handlers compare incoming ids
     * against it; non-shared handlers only log a mismatch and carry on.
     */
    private int mCurrentCameraId;
    private Camera mCamera;

    /**
     * Camera capture size. filterParameters writes it back into every accepted parameter set, so
     * the device keeps previewing at 1280x720 whatever size a client asks for.
     */
    private int mPreviewWidth = 1280, mPreviewHeight = 720;
    /**
     * Size of the renderer outputs and of the encoder. handleOpenCamera resets it to the capture
     * size, and outside shared mode filterParameters may change it to the requested preview size.
     */
    private int mFrameWidth = 1280, mFrameHeight = 720;
    /**
     * Encoder settings read by initEncoder: a 2,000,000 bit/s target, a 4,000,000 bit/s
     * max-bitrate, 30 fps and a KEY_I_FRAME_INTERVAL of 10 seconds.
     */
    private int mBitrate = 2000000;
    private int mMaxBitrate = 4000000;
    private int mFrameRate = 30;
    private int mIFrameInterval = 10;
    private int mBitrateMode = 1;

    /**
     * Merged state of all CameraState entries as last applied to the device; it changes only in
     * updateSharedState, which then calls changeState.
     */
    private int mSharedCameraState = CameraState.STATE_CAMERA_IDLE;

    /**
     * Created in handleStartPreview and released in stopPreviewResources; its SurfaceTexture
     * receives the camera preview.
     */
    private SurfaceRenderer mRenderer;
    private MediaCodec mEncoder;
    /**
     * Reused by each dequeue in EncodeThread, so its offset, size and flags hold only until the
     * next dequeue.
     */
    private MediaCodec.BufferInfo mEncoderBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Encoder input surface from createInputSurface; the renderer draws into it, and
     * handleTakePictureShared reads frames back from it.
     */
    private Surface mSurface;

    /**
     * Filled by openCameraDevice; its facing value decides whether the renderer mirrors.
     */
    private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    /**
     * Created by handleStartPreview in remote mode, or on demand by the first blit request;
     * released in stopPreviewResources.
     */
    private RemoteCameraPreview mRemoteCameraPreview;

    /**
     * True from the end of a preview start until stopPreviewResources. Picture, focus, sync-frame,
     * stream and blit handlers refuse to act without it.
     */
    private boolean mPreviewing;
    /**
     * Whether encoder output was requested in remote mode; reset to false on every preview start.
     */
    private boolean mEnablePreviewStream;
    /**
     * Set while a takePicture result is outstanding; cleared by the JPEG callback or by a cancel.
     */
    private boolean mTakingPicture;
    /**
     * Set after a picture or a cancel. The next start-preview request then only restarts the
     * camera preview and does not rebuild the pipeline.
     */
    private boolean mIsPreviewPaused;
    /**
     * Guards onAutoFocusCallback so that a result arriving after cancelAutoFocus is ignored.
     */
    private boolean mAutoFocusing;

    /**
     * Non-shared only: preview frames go to a RemoteCameraPreview surface rather than to the
     * encoder.
     */
    private boolean mRemotePreviewMode;
    /**
     * Fixed at construction; true only for the instance that getInstance creates.
     */
    private boolean mSharedPreviewMode;
    private static CameraProxy sInstance;

    /**
     * Created together with the encoder and stopped before releaseEncoder, because its loop calls
     * mEncoder on every pass.
     */
    private EncodeThread mEncoderThread;

    /**
     * Both callbacks only post messages, so their results are handled on the handler thread in
     * queue order.
     */
    private Camera.AutoFocusCallback mAutoFocusCb;
    private Camera.PictureCallback mPictureCb;

    // List of disabled camera ids in shared preview mode
    private int[] mDisabledCameraIds;
    // List of camera ids in shared preview mode
    // from client's side to internal camera
    private int[] mSharedPreviewCameraIdMap;

    /**
     * Parts parsed by setRtmpUrl. mRtmpPort stays a string and is parsed again on each getRtmpPort
     * call.
     */
    private String mRtmpUrl;
    private String mRtmpHost;
    private String mRtmpPort;
    private String mRtmpAppName;
    private String mRtmpStreamName;
    /**
     * Assigned on the connect thread by startRtmpConnection; stopPreviewResources passes it to
     * closeMuxer and then clears it.
     */
    private com.b.a.a.d mRtmpMuxer;

    /**
     * Monitor for mConnected: signalConnectionReady notifies it and waitForConnection waits on it.
     */
    private final Object mConnectLock = new Object();
    /**
     * Becomes true on any connect outcome, success or error, so readers must also check
     * mConnectError; stopPreviewResources resets both.
     */
    private boolean mConnected;
    private boolean mConnectError;

    /**
     * Static and reentrant: all instances and static getters share it, and a thread already
     * holding it may take it again. Each lockCameras needs a matching unlockCameras.
     */
    private static final ReentrantLock sCameraProxyLock = new ReentrantLock();
    // Shared preview mode error callback
    private SharedPreviewCallback mSharedPreviewCallback;
    // shared camera state
    private final List<CameraState> mCameraStates = new ArrayList<>();
    // shared event listener
    private final Map<ZMCAPlayerController.PlayerSession, MessageListener> mMessageListeners = new HashMap<>();
    // shared codec config data lock
    private final Object mCodecConfigLock = new Object();
    // shared codec config data
    private byte[] mSharedCodecConfigData;

    /**
     * Rtmp connect callback
     */
    private com.b.a.a.c_2 mConnectCallback = new com.b.a.a.c_2() {
        // Logs onConnected, then passes the stream name from setRtmpUrl to mRtmpMuxer.a. An
        // IOException there sets mConnectError and still signals, so handleStartPreview stops
        // waiting and reports the failure.
        @Override
        public void a() {
            Log.i(TAG, "onConnected");

            try {
                mRtmpMuxer.a(getRtmpStreamName());
            } catch (IOException e) {
                Log.w(TAG, "failed to create stream:" + e.toString());
                mConnectError = true;
                signalConnectionReady();
            }
        }

        // Sets mConnectError before signalling, so a waiter woken by signalConnectionReady sees
        // mConnected and mConnectError both true and treats the outcome as a failure.
        @Override
        public void a(IOException e) {
            Log.w(TAG, "onConnectionError:" + e.toString());
            mConnectError = true;
            signalConnectionReady();
        }

        // Signals without setting the error flag. Of the three signalling paths, this is the only
        // one that lets handleStartPreview treat the connection as ready.
        @Override
        public void b() {
            Log.i(TAG, "onReadyToPublish");
            signalConnectionReady();
        }
    };

    /**
     * Creates a non-shared instance bound to one session; remoteMode chooses RemoteCameraPreview
     * output over the encoder.
     */
    public CameraProxy(Context context, ZMCAPlayerController.PlayerSession session, boolean remoteMode)
    {
        this(context, session, remoteMode, false);
    }

    private CameraProxy(Context context, ZMCAPlayerController.PlayerSession session,
            boolean remoteMode, boolean sharedPreviewMode)
    {
        mContext = context;
        mSession = session;
        mRemotePreviewMode = remoteMode;
        mSharedPreviewMode = sharedPreviewMode;

        // The handler thread is started before the callbacks are built, because both callbacks
        // post to mHandler.
        mHandlerThread = new HandlerThread("CameraProxy HandlerThread");
        mHandlerThread.start();
        mHandler = new MessageHandler(mHandlerThread.getLooper());

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Turns the boolean into arg1 1 or 0 and passes the Camera as obj, so onAutoFocusCallback
        // can match it against mCamera.
        mAutoFocusCb = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera)
            {
                Log.i(TAG, "receive auto focus callback");
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_AUTO_FOCUS_CALLBACK,
                        success ? 1 : 0, 0, camera));
            }
        };

        // Wraps the bytes with their Camera so that handleJpegCallback can drop pictures from a
        // camera that has since been closed or reopened.
        mPictureCb = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera)
            {
                Log.i(TAG, "receive jpeg pic");
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_JPEG_CALLBACK, new JpegFrame(camera, data)));
            }
        };
    }

    /**
     * Return the shared preview mode instance.
     */
    public static CameraProxy getInstance(Context context)
    {
        // The first caller's Context is kept for the life of the singleton; contexts passed by
        // later callers are ignored.
        synchronized (CameraProxy.class)
        {
            if (sInstance == null)
            {
                sInstance = new CameraProxy(context, null, false, true);
            }
        }

        return sInstance;
    }

    /**
     * Return the number of available cameras.
     */
    public static int getCameraCount()
    {
        // Takes the static lock before the lazy scan, so two threads cannot open cameras for the
        // scan at the same time. Returns 0 when no camera exists.
        lockCameras();
        initCameraInfos();
        int result = 0;

        if (sCameraInfos != null)
        {
            result = sCameraInfos.length;
        }

        unlockCameras();

        return result;
    }

    /**
     * Return the camera info
     */
    public static Camera.CameraInfo getCameraInfo(int cameraId)
    {
        // Returns null when no camera exists, because the range check only runs on a non-null
        // array. A slot whose camera failed to open during the scan is also null.
        lockCameras();
        initCameraInfos();
        Camera.CameraInfo result = null;

        if (sCameraInfos != null)
        {
            if (cameraId < 0 || cameraId >= sCameraInfos.length)
            {
                // The lock is released by hand before throwing, because no finally block would
                // release it.
                unlockCameras();
                throw new IllegalArgumentException("invalid cameraId " + cameraId);
            }

            result = sCameraInfos[cameraId];
        }

        unlockCameras();

        return result;
    }

    /**
     * Return the camera default parameters.
     */
    public static Camera.Parameters getCameraParameters(int cameraId)
    {
        // Returns the Parameters read at scan time, not the live settings of an open camera; the
        // null and range rules match getCameraInfo.
        lockCameras();
        initCameraInfos();
        Camera.Parameters result = null;

        if (sCameraParameters != null)
        {
            if (cameraId < 0 || cameraId >= sCameraParameters.length)
            {
                unlockCameras();
                throw new IllegalArgumentException("invalid cameraId " + cameraId);
            }

            result = sCameraParameters[cameraId];
        }

        unlockCameras();

        return result;
    }

    /**
     * Init camera information once, opening each camera to read
     * its default parameters.
     */
    private static void initCameraInfos()
    {
        // Callers hold sCameraProxyLock, which keeps this check-then-fill sequence from running
        // twice.
        if (sCameraInitialized)
        {
            return;
        }

        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount > 0)
        {
            sCameraInfos = new Camera.CameraInfo[cameraCount];
            sCameraParameters = new Camera.Parameters[cameraCount];
            for (int i = 0; i < cameraCount; ++i)
            {
                Camera camera = null;
                try
                {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    // Each camera is opened only to read its defaults. A camera that fails here,
                    // for example one in use elsewhere, leaves null at index i in both arrays.
                    camera = Camera.open(i);
                    Camera.Parameters parameters = camera.getParameters();
                    sCameraInfos[i] = cameraInfo;
                    sCameraParameters[i] = parameters;
                }
                catch (Exception e)
                {
                    Log.w(TAG, "failed to get camera info for camera " + i);
                }
                finally
                {
                    // Runs on success and on failure, so the scan never leaves a camera open.
                    if (camera != null)
                    {
                        camera.release();
                    }
                }
            }
        }

        sCameraInitialized = true;
    }

    /**
     * Shared mode only; returns null for a session that never registered a listener.
     */
    public MessageListener getMessageListener(ZMCAPlayerController.PlayerSession session)
    {
        if (!mSharedPreviewMode)
        {
            throw new IllegalStateException("call getMessageListenerWithSession with session param in non-shared mode");
        }

        if (session == null)
        {
            throw new IllegalArgumentException("session is null");
        }

        synchronized (mMessageListeners)
        {
            return mMessageListeners.get(session);
        }
    }

    /**
     * Non-shared only. Hands the request to the handler thread and blocks the caller for up to
     * 1000 ms; a timeout and a failed blit are only logged.
     */
    public void onRemoteCameraPreviewBlitToTexture(int destTex, String extra)
    {
        if (mSharedPreviewMode)
        {
            throw new IllegalStateException("onRemoteCameraPreviewBlitToTexture not supported in shared preview mode");
        }

        Log.i(TAG, "onRemoteCameraPreviewBlitToTexture(destTex=" + destTex + ", extra="
                + extra + ")");
        RemoteCameraPreview.BlitRequest request = new RemoteCameraPreview.BlitRequest(destTex, extra);
        mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_BLIT_REMOTE_PREVIEW_TEXTURE, request));
        if (!request.await(1000))
        {
            Log.e(TAG, "timeout in waiting for RemoteCameraPreviewBlitRequest to be handled");
        }
        else if (!request.success)
        {
            Log.w(TAG, "RemoteCameraPreviewBlitRequest to tex " +
                    destTex + " not blitted successfully");
        }
    }

    /**
     * Registering a session again replaces its listener. A null session is accepted here, although
     * getMessageListener rejects one.
     */
    public void setMessageListener(ZMCAPlayerController.PlayerSession session, MessageListener listener)
    {
        if (!mSharedPreviewMode)
        {
            throw new IllegalStateException("call setMessageListener with session param in non-shared mode");
        }

        synchronized (mMessageListeners)
        {
            mMessageListeners.put(session, listener);
        }
    }

    public void setMessageListener(MessageListener listener)
    {
        if (mSharedPreviewMode)
        {
            throw new IllegalStateException("call setMessageListener without session param in shared mode");
        }

        mMsgListener = listener;
    }

    /**
     * Receives disabled-camera and RTMP connect errors. Users copy it into a local first, so the
     * null check and the call see the same value.
     */
    public void setSharedPreviewCallback(SharedPreviewCallback callback)
    {
        if (!mSharedPreviewMode)
        {
            throw new IllegalStateException("call setSharedPreviewCameraProxyCallback on non-shared preview CameraProxy");
        }

        mSharedPreviewCallback = callback;
    }

    /**
     * Set the rtmp url in the form rtmp://host:port/app/stream.
     */
    public void setRtmpUrl(String rtmpUrl)
    {
        mRtmpUrl = rtmpUrl;

        // Needs more than the seven-character prefix. For example, after the prefix,
        // host:1935/app/cam splits into host:1935, app and cam. Java's split drops trailing empty
        // strings, so a single trailing slash still gives three parts; any other part count leaves
        // host, port, app and stream unchanged.
        if (!TextUtils.isEmpty(rtmpUrl) && rtmpUrl.length() > 7)
        {
            // Skip the "rtmp://" prefix
            String[] parts = rtmpUrl.substring(7).split("/");
            if (parts != null && parts.length == 3)
            {
                String[] hostAndPort = parts[0].split(":");
                // Without exactly one colon, host and port keep their earlier values, which may be
                // null, while app and stream are still set.
                if (hostAndPort != null && hostAndPort.length == 2)
                {
                    mRtmpHost = hostAndPort[0];
                    mRtmpPort = hostAndPort[1];
                }

                mRtmpAppName = parts[1];
                mRtmpStreamName = parts[2];
            }
        }
    }

    /**
     * The index is the client camera id and the value is the device id; for example, {1, 0} swaps
     * cameras 0 and 1, and null keeps ids unchanged. Guarded by this, like mapSharedCameraId.
     */
    public void setSharedPreviewCameraIdMap(int[] cameraIdMap)
    {
        synchronized (this)
        {
            if (!mSharedPreviewMode)
            {
                throw new IllegalStateException("call setSharedPreviewCameraIdMap on non shared preview CameraProxy");
            }

            mSharedPreviewCameraIdMap = cameraIdMap;
        }
    }

    /**
     * Entries are device ids after mapping. The array replaces any earlier one, and null enables
     * every camera.
     */
    public void disableCamerasInSharedPreviewMode(int[] cameraIds)
    {
        synchronized (this)
        {
            if (!mSharedPreviewMode)
            {
                throw new IllegalStateException("call disableCamerasInSharedPreviewMode on non shared preview CameraProxy");
            }

            mDisabledCameraIds = cameraIds;
        }
    }

    /**
     * Send camera remote operation message without player session in non-shared mode.
     *
     * @param msgType message type
     * @param cameraId camera id
     * @param params string parameters
     * @return always true
     */
    public boolean handleRemoteMessage(int msgType, int cameraId, String params)
    {
        if (mSharedPreviewMode)
        {
            throw new IllegalStateException("call handleRemoteMessage without session param in shared mode");
        }

        // Operation codes and MessageCode values diverge (start preview is 4 versus 6, set
        // parameters 6 versus 5), so each operation is translated explicitly and msgType is never
        // passed through. Only set-parameters carries params, and all of the work runs later on
        // the handler thread.
        switch (CameraOperation.fromCode(msgType))
        {
            case CAMERA_OPEN:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_OPEN, cameraId, 0));
                break;
            case CAMERA_RELEASE:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_RELEASE, cameraId, 0));
                break;
            case CAMERA_CLOSE:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_CLOSE, cameraId, 0));
                break;
            case CAMERA_START_PREVIEW:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_START_PREVIEW, cameraId, 0));
                break;
            case CAMERA_STOP_PREVIEW:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_STOP_PREVIEW, cameraId, 0));
                break;
            case CAMERA_PREVIEW_SYNC_FRAME:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_PREVIEW_SYNC_FRAME, cameraId, 0));
                break;
            case CAMERA_TAKE_PICTURE:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_TAKE_PICTURE, cameraId, 0));
                break;
            case CAMERA_CANCEL_PICTURE:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_CANCEL_PICTURE, cameraId, 0));
                break;
            case CAMERA_AUTO_FOCUS:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_AUTO_FOCUS, cameraId, 0));
                break;
            case CAMERA_CANCEL_AUTO_FOCUS:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_CANCEL_AUTO_FOCUS, cameraId, 0));
                break;
            case CAMERA_SET_PARAMETERS:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_SET_PARAMETERS, cameraId, 0, params));
                break;
            case CAMERA_PREVIEW_ENABLE_STREAM:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_PREVIEW_ENABLE_STREAM, cameraId, 0));
                break;
            case CAMERA_PREVIEW_DISABLE_STREAM:
                mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_PREVIEW_DISABLE_STREAM, cameraId, 0));
                break;
            default:
                Log.w(TAG, "invalid camera operation msg type:" + msgType);
                break;
        }

        return true;
    }

    /**
     * Send camera remote operation message with player session in shared mode.
     *
     * @param msgType message type
     * @param cameraId camera id
     * @param params string parameters
     * @param session response player session
     * @return always true
     */
    public boolean handleRemoteMessage(int msgType, int cameraId, String params, ZMCAPlayerController.PlayerSession session)
    {
        if (!mSharedPreviewMode)
        {
            throw new IllegalStateException("call handleRemoteMessage with session param in non-shared mode");
        }

        // Client ids are mapped first; -1 from mapSharedCameraId means the id is outside the map,
        // and the message is dropped.
        int internalCameraId = mapSharedCameraId(cameraId);
        if (internalCameraId < 0)
        {
            Log.e(TAG, "invalid camera id " + internalCameraId + " in shared preview mode, ignore remote message");
            return true;
        }

        // Every operation on a disabled camera is dropped. Start-preview alone gets a reply: an
        // ERROR_CAMERA_DISABLED report plus onSharedPreviewStarted with an empty URL and a
        // one-byte zero array, so the session still receives a start answer.
        if (isCameraDisabled(internalCameraId))
        {
            Log.w(TAG, "camera " + internalCameraId + " disabled in shared preview mode, drop remote message");
            CameraProxy.SharedPreviewCallback callback = mSharedPreviewCallback;
            CameraOperation operation = CameraOperation.fromCode(msgType);
            if (operation == CameraOperation.CAMERA_START_PREVIEW)
            {
                if (callback != null)
                {
                    Bundle extra = new Bundle();
                    extra.putInt("camera_id", internalCameraId);
                    callback.onError(session, SharedPreviewCallback.ERROR_CAMERA_DISABLED,
                            "camera disabled in shared preview mode", extra);
                }
                else
                {
                    Log.w(TAG, "no SharedPreviewCameraProxyCallback exist");
                }

                session.onSharedPreviewStarted(internalCameraId, "", new byte[1]);
            }
            return true;
        }

        switch (CameraOperation.fromCode(msgType))
        {
            case CAMERA_OPEN:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_OPEN_SHARED, internalCameraId, 0, session));
                break;
            case CAMERA_RELEASE:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_RELEASE_SHARED, internalCameraId, 0, session));
                break;
            case CAMERA_CLOSE:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_CLOSE_SHARED, internalCameraId, 0, session));
                break;
            case CAMERA_START_PREVIEW:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_START_PREVIEW_SHARED, internalCameraId, 0, session));
                break;
            case CAMERA_STOP_PREVIEW:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_STOP_PREVIEW_SHARED, internalCameraId, 0, session));
                break;
            case CAMERA_PREVIEW_SYNC_FRAME:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_PREVIEW_SYNC_FRAME_SHARED, internalCameraId, 0, session));
                break;
            // Both ids travel with the request: arg1 is the device id used for checks, and arg2 is
            // the client id that the JPEG is later reported under.
            case CAMERA_TAKE_PICTURE:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_TAKE_PICTURE_SHARED, internalCameraId, cameraId, session));
                break;
            case CAMERA_CANCEL_PICTURE:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_CANCEL_PICTURE_SHARED, internalCameraId, 0, session));
                break;
            case CAMERA_AUTO_FOCUS:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_AUTO_FOCUS_SHARED, internalCameraId, 0, session));
                break;
            case CAMERA_CANCEL_AUTO_FOCUS:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_CANCEL_AUTO_FOCUS_SHARED, internalCameraId, 0, session));
                break;
            // A Message has one obj slot, so params and session are paired in a Payload.
            case CAMERA_SET_PARAMETERS:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_SET_PARAMETERS_SHARED, internalCameraId, 0, new Payload(params, session)));
                break;
            case CAMERA_PREVIEW_ENABLE_STREAM:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_PREVIEW_ENABLE_STREAM_SHARED, internalCameraId, 0, session));
                break;
            case CAMERA_PREVIEW_DISABLE_STREAM:
                mHandler.sendMessage(mHandler.obtainMessage(
                        MessageCode.CAMERA_PREVIEW_DISABLE_STREAM_SHARED, internalCameraId, 0, session));
                break;
            default:
                Log.w(TAG, "invalid camera operation msg type:" + msgType);
                break;
        }

        return true;
    }

    /**
     * Send destroy message in shared mode
     */
    public void destroy(ZMCAPlayerController.PlayerSession playerSession)
    {
        if (!mSharedPreviewMode)
        {
            throw new IllegalStateException("call destroy with session param in non-shared mode");
        }

        // handleDestroySessionShared removes the session's CameraState entries and recomputes the
        // merged state, so the device closes or stops previewing only if no other session still
        // needs it.
        mHandler.sendMessage(mHandler.obtainMessage(
                MessageCode.CAMERA_DESTROY_SESSION_SHARED, 0, 0, playerSession));
    }

    /**
     * Destroy camera proxy.
     */
    public void destroy()
    {
        if (mSharedPreviewMode)
        {
            throw new IllegalStateException("call destroy without session param in shared mode");
        }

        Log.i(TAG, "start destroy CameraProxy");
        // Posts a close with id 0, which handleCloseCamera only logs, and then calls quitSafely.
        // quitSafely still delivers messages already queued, so the close runs before the looper
        // stops; messages sent afterwards are not delivered.
        mHandler.sendMessage(mHandler.obtainMessage(MessageCode.CAMERA_CLOSE, 0, 0));
        mHandlerThread.quitSafely();
        Log.i(TAG, "end destroy CameraProxy");
    }

    /**
     * Lock cameras.
     */
    public static void lockCameras()
    {
        sCameraProxyLock.lock();
    }

    /**
     * Unlock cameras.
     */
    public static void unlockCameras()
    {
        sCameraProxyLock.unlock();
    }

    private void handleOpenCamera(int cameraId)
    {
        Log.i(TAG, "handleOpenCamera(" + cameraId + ")");

        // Reopening first tears down any preview and the old device. If Camera.open fails, mCamera
        // stays null while mCurrentCameraId keeps the requested id.
        if (mCamera != null)
        {
            stopPreviewResources();
            releaseCameraDevice();
        }

        mCurrentCameraId = cameraId;
        openCameraDevice();

        mTakingPicture = false;
        mIsPreviewPaused = false;
        // Resets the frame size to the 1280x720 capture size, discarding a size set through
        // parameters on the previous camera.
        mFrameWidth = mPreviewWidth;
        mFrameHeight = mPreviewHeight;
    }

    private void handleReleaseCamera(int cameraId)
    {
        Log.i(TAG, "handleReleaseCamera(" + cameraId + ")");
        // Stops the preview pipeline but keeps the device open; this does nothing when no preview
        // is running.
        stopPreviewResources();
    }

    private void handleCloseCamera(int cameraId)
    {
        Log.i(TAG, "handleCloseCamera(" + cameraId + ")");

        // Does nothing when no camera is open. Otherwise the preview pipeline goes before the
        // device, because stopPreviewResources still calls mCamera.
        if (mCamera == null)
        {
            Log.w(TAG, "no camera opened");
            return;
        }

        stopPreviewResources();
        releaseCameraDevice();
    }

    private void handleStartPreview(int cameraId)
    {
        // Builds the whole preview pipeline in order: camera parameters, output surface, renderer,
        // then camera preview. In shared mode the handler thread also waits up to 2000 ms for the
        // RTMP connection before the build and up to 2000 ms for codec config after it.
        Log.i(TAG, "handleStartPreview(" + cameraId + ")");

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to start preview on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        if (mCamera == null)
        {
            Log.w(TAG, "no camera opened, cannot start preview");
            return;
        }

        if (mPreviewing)
        {
            // A paused preview, left by a picture or a cancel, keeps its renderer and encoder, so
            // only the camera preview needs restarting.
            if (mIsPreviewPaused)
            {
                mIsPreviewPaused = false;
                mCamera.startPreview();
                return;
            }

            Log.w(TAG, "camera preview has been started");
            return;
        }

        // The connection is opened on its own thread while this thread waits. A connect error or a
        // timeout is reported through SharedPreviewCallback with a null session, yet the preview
        // still starts; dispatchPreviewFrame drops frames while mConnectError is set.
        if (mSharedPreviewMode && !mConnected)
        {
            mConnectError = false;
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    startRtmpConnection();
                }
            }).start();

            long connectStartTime = System.currentTimeMillis();

            // mConnected also becomes true after errors, so mConnectError must be checked
            // alongside the wait result.
            if (!waitForConnection(2000L) || mConnectError)
            {
                SharedPreviewCallback sharedPreviewCallback = mSharedPreviewCallback;
                if (sharedPreviewCallback != null)
                {
                    Bundle extra = new Bundle();
                    extra.putInt("camera_id", cameraId);
                    sharedPreviewCallback.onError(null,
                            SharedPreviewCallback.ERROR_RTMP_CONNECT,
                            "Rtmp connection establish error", extra);
                }
                else
                {
                    Log.e(TAG, "no mSharedPreviewCameraProxyCallback exist, lost rtmp connection " +
                            "establish error notify");
                }
            }
            else
            {
                Log.i(TAG, "waiting for rtmp connection establishment cost " +
                        (System.currentTimeMillis() - connectStartTime) + "ms");
            }
        }

        try
        {
            // The capture size is forced to 1280x720 here as well. A failure is logged and setup
            // goes on with the camera's current settings.
            Camera.Parameters cameraParams = mCamera.getParameters();
            cameraParams.setPreviewSize(mPreviewWidth, mPreviewHeight);
            mCamera.setParameters(cameraParams);

            int ori = mSharedPreferences.getInt("pref_camera_orientation", 0);
            mCamera.setDisplayOrientation(ori);
        }
        catch (Exception e)
        {
            Log.w(TAG, "failed to setup camera:" + e.toString());
        }

        Surface[] outputSurfaces = null;

        // Stream output starts disabled on every preview start; in remote mode the encoder is
        // attached later, by handlePreviewEnableStream.
        mEnablePreviewStream = false;

        if (mRemotePreviewMode)
        {
            mRemoteCameraPreview = RemoteCameraPreview.create(
                    mContext, mSession, mCurrentCameraId, mFrameWidth, mFrameHeight);
            outputSurfaces = new Surface[1];
            outputSurfaces[0] = mRemoteCameraPreview.getSurface();
        }
        else
        {
            // The encoder and its input surface must exist before the renderer is built around
            // mSurface. The thread starts after initEncoder, so its first dequeue finds an
            // encoder.
            if (mEncoder == null)
            {
                initEncoder();
            }

            outputSurfaces = new Surface[1];
            outputSurfaces[0] = mSurface;

            if (mEncoderThread == null)
            {
                mEncoderThread = new EncodeThread();
                mEncoderThread.start();
            }
        }

        // These arrays parallel outputSurfaces: index 0 is sized mFrameWidth by mFrameHeight, and
        // the capture size is passed as separate arguments.
        int[] widths, heights;
        widths = new int[1];
        widths[0] = mFrameWidth;
        heights = new int[1];
        heights[0] = mFrameHeight;

        mRenderer = SurfaceRenderer.create(mContext, outputSurfaces, widths, heights,
                mPreviewWidth, mPreviewHeight, true);

        // mCameraInfo is filled by openCameraDevice, so this reflects the camera opened last.
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            mRenderer.setMirrored(true);
        }

        try
        {
            // The camera delivers into the renderer's SurfaceTexture; a failure here is only
            // logged, and the preview is still started.
            mCamera.setPreviewTexture(mRenderer.getSurfaceTexture());
        }
        catch (IOException e)
        {
            Log.w(TAG, "failed to setPreviewDisplay:" + e.toString());
        }

        // Rendering is started before the camera preview, so it is already running when the first
        // camera frame arrives.
        mRenderer.startRendering();
        mCamera.startPreview();
        mPreviewing = true;

        if (mSharedPreviewMode)
        {
            // Blocks until EncodeThread has stored the first codec-config buffer, so
            // handleStartPreviewShared can reply with it; throws RuntimeException if none arrives
            // within 2000 ms.
            waitForCodecConfig();
        }
    }

    private void handleStopPreview(int cameraId)
    {
        Log.i(TAG, "handleStopPreview(" + cameraId + ")");

        // A mismatched id is only logged; the current preview is still stopped.
        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to stop preview on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        if (!mPreviewing)
        {
            return;
        }

        stopPreviewResources();
    }

    private void handleTakePicture(int cameraId)
    {
        Log.i(TAG, "handleTakePicture(" + cameraId + ")");

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to take picture on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        if (!mPreviewing)
        {
            Log.w(TAG, "no preview session, cannot take picture");
            return;
        }

        if (mTakingPicture)
        {
            Log.w(TAG, "camera is taking picture");
            return;
        }

        // The JPEG arrives later through mPictureCb as CAMERA_JPEG_CALLBACK; until then,
        // mTakingPicture rejects further requests.
        mCamera.takePicture(null, null, mPictureCb);
        mTakingPicture = true;
    }

    private void handleCancelPicture(int cameraId)
    {
        Log.i(TAG, "handleCancelPicture(" + cameraId + ")");

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to cancel picture on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        // The capture cannot be withdrawn from the camera. Clearing mTakingPicture makes
        // handleJpegCallback drop the JPEG when it arrives, and marking the preview paused lets
        // the next start request restart it.
        if (!mTakingPicture)
        {
            Log.w(TAG, "no taking picture");
            return;
        }

        mTakingPicture = false;
        mIsPreviewPaused = true;
    }

    private void handleJpegCallback(JpegFrame jpegFrame)
    {
        Log.i(TAG, "handleJpegCallback()");

        // Drops JPEGs from a camera other than mCamera, for example one reopened since the
        // request, and JPEGs arriving after a cancel. After delivery, the preview counts as paused
        // until a start request arrives.
        if (mCamera != jpegFrame.camera)
        {
            Log.w(TAG, "jpeg callback camera not match with current opened camera");
            return;
        }

        if (!mTakingPicture)
        {
            Log.w(TAG, "no taking picture, drop jpeg frame");
            return;
        }

        if (mMsgListener == null)
        {
            Log.w(TAG, "no mMsgListener, drop jpeg frame");
        }
        else
        {
            mMsgListener.onPictureData(mCurrentCameraId, jpegFrame.jpegBytes);
        }

        mTakingPicture = false;
        mIsPreviewPaused = true;
    }

    private void handleAutoFocus(int cameraId)
    {
        Log.i(TAG, "handleAutoFocus(" + cameraId + ")");

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to auto focus on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        if (!mPreviewing)
        {
            Log.w(TAG, "no preview session, cannot auto focus");
            return;
        }

        // The result returns through mAutoFocusCb as CAMERA_AUTO_FOCUS_CALLBACK and is handled by
        // onAutoFocusCallback.
        mCamera.autoFocus(mAutoFocusCb);
        mAutoFocusing = true;
    }

    private void handleCancelAutoFocus(int cameraId)
    {
        Log.i(TAG, "handleCancelAutoFocus(" + cameraId + ")");

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to cancel auto focus on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        if (mCamera == null)
        {
            Log.w(TAG, "no camera opened, cannot cancel auto focus");
            return;
        }

        // Clearing mAutoFocusing also makes onAutoFocusCallback ignore any result that is already
        // queued.
        mCamera.cancelAutoFocus();
        mAutoFocusing = false;
    }

    private void onAutoFocusCallback(int success, Camera camera)
    {
        // A result is delivered only while focus is pending and only when it comes from the
        // current camera. For example, a result arriving after a cancel or after a reopen is
        // dropped without notifying the listener.
        if (!mAutoFocusing)
        {
            Log.w(TAG, "auto focus has been canceled, ignore auto focus callback");
            return;
        }

        if (mCamera == camera)
        {
            mAutoFocusing = false;
        }
        else
        {
            Log.w(TAG, "auto focus callback camera not match with current opened camera");
            return;
        }

        if (mMsgListener == null)
        {
            Log.w(TAG, "no mMsgListener, drop auto focus callback msg");
        }
        else
        {
            // 2 is the auto focus result message for the listener
            mMsgListener.onMessage(mCurrentCameraId, 2, success, 0);
        }
    }

    private void handleSetParameters(int cameraId, String parameters)
    {
        Log.i(TAG, "handleSetParameters(cameraId=" + cameraId + ", prams=" + parameters);

        if (TextUtils.isEmpty(parameters))
        {
            Log.w(TAG, "empty parameters, ignore");
            return;
        }

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to set parameters on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        if (mCamera != null)
        {
            try
            {
                // unflatten merges the remote semicolon-separated key=value string over the
                // current parameters. filterParameters then checks and resets the preview size,
                // and the result is applied only if it is accepted. A mismatched id is only
                // logged, and the open camera is still changed.
                Camera.Parameters cameraParams = mCamera.getParameters();
                cameraParams.unflatten(parameters);
                Camera.Parameters filteredParams = filterParameters(cameraParams);

                if (filteredParams == null)
                {
                    Log.w(TAG, "invalid remote requested parameters:" + cameraParams.flatten());
                }
                else
                {
                    mCamera.setParameters(filteredParams);
                }
            }
            catch (Exception e)
            {
                Log.w(TAG, "failed to set parameters:" + e.toString());
            }
        }
    }

    private void handlePreviewSyncFrame(int cameraId)
    {
        Log.i(TAG, "handlePreviewSyncFrame(" + cameraId + ")");

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to sync preview frame on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        if (!mPreviewing)
        {
            return;
        }

        // Asks the encoder for a key frame; the request is skipped when no preview is running.
        if (!forceSyncFrame())
        {
            Log.w(TAG, "failed to sync frame");
        }
    }

    private void handlePreviewEnableStream(int cameraId, boolean enabled)
    {
        Log.i(TAG, "handlePreviewEnableStream(enable=" + enabled + ")");

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to handlePreviewEnableStream on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        if (!mPreviewing)
        {
            Log.w(TAG, "try to handlePreviewEnableStream while no current preview session exist");
            return;
        }

        // A request repeating the current value is ignored. Outside remote mode only the flag
        // changes. In remote mode, enabling adds the encoder surface as a second renderer output
        // and starts EncodeThread, while disabling only detaches the surface, leaving encoder and
        // thread running until stopPreviewResources.
        if (enabled == mEnablePreviewStream)
        {
            Log.w(TAG, "mEnablePreviewStream=" + mEnablePreviewStream + ", enable=" + enabled);
            return;
        }

        mEnablePreviewStream = enabled;

        if (!mRemotePreviewMode)
        {
            // Outside remote preview mode only the flag mEnablePreviewStream is updated
            return;
        }

        if (enabled)
        {
            if (mEncoder == null)
            {
                initEncoder();
            }

            mRenderer.addOutput(mSurface, mFrameWidth, mFrameHeight);

            if (mEncoderThread == null)
            {
                mEncoderThread = new EncodeThread();
                mEncoderThread.start();
            }
        }
        else
        {
            mRenderer.removeOutput(mSurface);
        }
    }

    private void handleRemoteCameraPreviewBlitToTexture(RemoteCameraPreview.BlitRequest request)
    {
        Log.i(TAG, "handleRemoteCameraPreviewBlitToTexture");

        // Runs on the handler thread for onRemoteCameraPreviewBlitToTexture. The request is
        // completed with false when no preview is running; otherwise it is passed to blit.
        if (!mPreviewing)
        {
            Log.w(TAG, "try to handleRemoteCameraPreviewBlitToTexture while no current preview session exist");
            request.complete(false);
            return;
        }

        // Outside remote mode, the RemoteCameraPreview is created at the first blit and added as
        // an extra renderer output at the frame size.
        if (mRemoteCameraPreview == null)
        {
            Log.i(TAG, "mRemoteCameraPreview not exist, create on demand");
            mRemoteCameraPreview = RemoteCameraPreview.create(
                    mContext, mSession, mCurrentCameraId, mFrameWidth, mFrameHeight);
            mRenderer.addOutput(mRemoteCameraPreview.getSurface(), mFrameWidth, mFrameHeight);
        }

        mRemoteCameraPreview.blit(request);
    }

    // Shared preview mode method
    private void handleOpenCameraShared(int cameraId, ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleOpenCameraShared(" + cameraId + ")");
        // This is the only shared handler that creates a CameraState. The others look entries up
        // with getCameraState, which throws IllegalStateException when the session never opened
        // that camera, so open must come first.
        findOrCreateCameraState(session, cameraId, true).state = CameraState.STATE_CAMERA_OPENED;
        updateSharedState();
    }

    // Shared preview mode method
    private void handleReleaseCameraShared(int cameraId, ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleReleaseCameraShared(" + cameraId + ")");
        // Returns this session's entry to OPENED, the same effect as a shared stop preview; the
        // device changes only if the merged state drops.
        getCameraState(session, cameraId).state = CameraState.STATE_CAMERA_OPENED;
        updateSharedState();
    }

    // Shared preview mode method
    private void handleCloseCameraShared(int cameraId, ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleCloseCameraShared(" + cameraId + ")");
        // Marks the entry IDLE but keeps it in mCameraStates until the session is destroyed.
        getCameraState(session, cameraId).state = CameraState.STATE_CAMERA_IDLE;
        updateSharedState();
    }

    // Shared preview mode method
    private void handleDestroySessionShared(ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleDestroySessionShared");

        // Iterates backwards so that removing an index does not skip the entry shifting into its
        // place; for example, when entries 0 and 1 both match, index 1 is removed first, then 0.
        for (int i = mCameraStates.size() - 1; i >= 0; i--)
        {
            if (mCameraStates.get(i).session == session)
            {
                mCameraStates.remove(i);
            }
        }

        updateSharedState();
    }

    // Shared preview mode method
    private void handleStartPreviewShared(int cameraId, ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleStartPreviewShared(" + cameraId + ")");

        // A mismatched id is only logged here, unlike stop, set-parameters and picture requests,
        // which return.
        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to start preview on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        CameraState cameraState = getCameraState(session, cameraId);
        if (cameraState.state == CameraState.STATE_CAMERA_PREVIEWING)
        {
            Log.i(TAG, "camera " + cameraId + " in session " + session
                    + " already in preview state, ignore handleStartPreviewShared");
            return;
        }

        // If this session is the first to preview, updateSharedState starts the device preview and
        // waits for codec config before returning here. Otherwise the config stored during an
        // earlier start is reused.
        cameraState.state = CameraState.STATE_CAMERA_PREVIEWING;
        updateSharedState();

        byte[] codecConfig = mSharedCodecConfigData;
        if (codecConfig == null)
        {
            throw new IllegalStateException("codec config data not exist");
        }

        // Every session receives the same RTMP URL and the first codec-config buffer of the
        // current encoder.
        session.onSharedPreviewStarted(cameraId, buildRtmpUrl(), codecConfig);
    }

    // Shared preview mode method
    private void handleStopPreviewShared(int cameraId, ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleStopPreviewShared(" + cameraId + ")");

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to stop preview on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
            return;
        }

        // Reached only when the id matches the open camera; the device stops only if no other
        // session is still previewing.
        getCameraState(session, cameraId).state = CameraState.STATE_CAMERA_OPENED;
        updateSharedState();
    }

    // Shared preview mode method
    private void handleSetParametersShared(int cameraId, String parameters,
            ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleSetParametersShared(cameraId=" + cameraId + ", prams=" + parameters);

        // Uses the same merge and filter as handleSetParameters, but a mismatched id is ignored.
        // In shared mode filterParameters leaves the frame size alone, so all sessions keep one
        // stream size.
        if (TextUtils.isEmpty(parameters))
        {
            Log.w(TAG, "empty parameters, ignore");
            return;
        }

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to set parameters on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
            return;
        }

        if (mCamera != null)
        {
            try
            {
                Camera.Parameters cameraParams = mCamera.getParameters();
                cameraParams.unflatten(parameters);
                Camera.Parameters filteredParams = filterParameters(cameraParams);

                if (filteredParams == null)
                {
                    Log.w(TAG, "invalid remote requested parameters:" + cameraParams.flatten());
                }
                else
                {
                    mCamera.setParameters(filteredParams);
                }
            }
            catch (Exception e)
            {
                Log.w(TAG, "failed to set parameters:" + e.toString());
            }
        }
    }

    // Shared preview mode method
    private void handleTakePictureShared(int cameraId, final int clientCameraId,
            final ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleTakePictureShared(" + cameraId + ")");

        // Does not call Camera.takePicture; a frame is read back from the encoder input surface.
        // Rotation and quality come from the current camera parameters, falling back to 0 and 90.
        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to take picture on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
            return;
        }

        // Only the requesting session's own state is checked, so a session that has merely opened
        // cannot take a picture while another session previews.
        if (getCameraState(session, cameraId).state != CameraState.STATE_CAMERA_PREVIEWING)
        {
            Log.w(TAG, "try to take picture while not preview on camera " + cameraId);
            return;
        }

        Camera.Parameters cameraParams = mCamera.getParameters();

        int rotation;
        try
        {
            // A missing or non-numeric rotation entry throws here and falls back to 0.
            rotation = cameraParams.getInt("rotation");
        }
        catch (Exception e)
        {
            Log.w(TAG, "failed to get jpeg rotation:" + e.toString());
            rotation = 0;
        }

        int quality;
        try
        {
            quality = cameraParams.getJpegQuality();
        }
        catch (Exception e)
        {
            Log.w(TAG, "failed to get jpeg quality:" + e.toString());
            quality = 90;
        }

        final int jpegRotation = rotation;
        final int jpegQuality = quality;

        // Read back a frame from the encoder surface and compress it off the handler thread
        mRenderer.captureFrame(mSurface, new SurfaceRenderer.FrameCallback() {
            @Override
            public void onFrameCaptured(Surface surface, final Buffer buffer)
            {
                // Each picture is compressed on a new thread, and the result is posted to the
                // handler queue rather than delivered from here.
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        long startTime = System.currentTimeMillis();
                        Log.i(TAG, "start compress shared camera take picture jpeg, rotation="
                                + jpegRotation + ", quality=" + jpegQuality);

                        // The buffer must hold at least width x height x 4 bytes, for example 1280
                        // x 720 x 4 = 3,686,400 bytes for a 1280x720 frame, or
                        // copyPixelsFromBuffer throws.
                        Bitmap bitmap = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);

                        if (jpegRotation != 0)
                        {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(jpegRotation);
                            // For 90 or 270 degrees the new bitmap swaps its sides, for example
                            // 1280x720 becomes 720x1280; the last argument enables filtering.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, true);
                        }

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, stream);

                        // Camera is null on this path. The session and the client-side id travel
                        // with the bytes, so deliverJpegToSession reports the picture under the id
                        // the client used.
                        JpegFrame jpegFrame = new JpegFrame(null, stream.toByteArray(), session, clientCameraId);
                        mHandler.sendMessage(mHandler.obtainMessage(
                                MessageCode.CAMERA_JPEG_CALLBACK_SHARED, jpegFrame));

                        Log.i(TAG, "end compress shared camera take picture jpeg, cost "
                                + (System.currentTimeMillis() - startTime) + "ms");
                    }
                }).start();
            }
        });
    }

    // Shared preview mode method
    private void deliverJpegToSession(JpegFrame jpegFrame, ZMCAPlayerController.PlayerSession session)
    {
        // A session without a registered listener loses the picture without any log.
        MessageListener listener = getMessageListener(session);
        if (listener != null)
        {
            listener.onPictureData(jpegFrame.cameraId, jpegFrame.jpegBytes);
        }
    }

    // Shared preview mode method
    private void handleAutoFocusCallbackShared(int success, Camera camera,
            ZMCAPlayerController.PlayerSession session)
    {
        throw new IllegalStateException("handleAutoFocusCallbackShared not supported");
    }

    // Shared preview mode method
    private void handlePreviewSyncFrameShared(int cameraId, ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handlePreviewSyncFrameShared(" + cameraId + ")");

        // Works like the non-shared sync-frame request, but a mismatched id or a session that is
        // not previewing is ignored. The key frame reaches every session, because they all share
        // one encoder.
        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to sync preview frame on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
            return;
        }

        if (getCameraState(session, cameraId).state != CameraState.STATE_CAMERA_PREVIEWING)
        {
            return;
        }

        if (!forceSyncFrame())
        {
            Log.w(TAG, "failed to sync frame");
        }
    }

    // Shared preview mode method
    private void handleCancelPictureShared(int cameraId, ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleCancelPictureShared(" + cameraId + ")");

        // Shared mode only checks the id and logs; the device is left untouched.
        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to cancel picture on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
            return;
        }

        Log.e(TAG, "cancel picture on shared camera not supported");
    }

    // Shared preview mode method
    private void handleAutoFocusShared(int cameraId, ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleAutoFocusShared(" + cameraId + ")");

        // Only the id and this session's state are checked before logging; the shared camera's
        // focus is not changed.
        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to auto focus on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
            return;
        }

        if (getCameraState(session, cameraId).state != CameraState.STATE_CAMERA_PREVIEWING)
        {
            Log.w(TAG, "try to auto focus while not preview on camera " + cameraId);
            return;
        }

        Log.e(TAG, "auto focus on shared camera not supported");
    }

    // Shared preview mode method
    private void handleCancelAutoFocusShared(int cameraId, ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handleCancelAutoFocusShared(" + cameraId + ")");

        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to cancel auto focus on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
            return;
        }

        Log.e(TAG, "cancel auto focus on shared camera not supported");
    }

    // Shared preview mode method
    private void handlePreviewEnableStreamShared(int cameraId, boolean enabled,
            ZMCAPlayerController.PlayerSession session)
    {
        Log.i(TAG, "handlePreviewEnableStreamShared(enable=" + enabled + ")");

        // Only checks the id and the state, then logs; the stream flag and the renderer outputs
        // stay as they are in shared mode.
        if (mCurrentCameraId != cameraId)
        {
            Log.w(TAG, "try to handlePreviewEnableStream on camera " + cameraId
                    + " while current open camera is " + mCurrentCameraId);
        }

        if (getCameraState(session, cameraId).state != CameraState.STATE_CAMERA_PREVIEWING)
        {
            Log.w(TAG, "try to handlePreviewEnableStream while no current preview session exist");
        }
    }

    private void clearCodecConfig()
    {
        // Called from stopPreviewResources, so the first config buffer of the next encoder is
        // captured again.
        synchronized (mCodecConfigLock)
        {
            mSharedCodecConfigData = null;
        }
    }

    // Shared preview mode method
    private int mapSharedCameraId(int clientCameraId)
    {
        synchronized (this)
        {
            if (mSharedPreviewCameraIdMap == null)
            {
                return clientCameraId;
            }

            // Returns -1 for ids outside the map, for example client id 2 with a two-entry map;
            // callers treat negatives as invalid.
            if (clientCameraId < 0 || clientCameraId >= mSharedPreviewCameraIdMap.length)
            {
                Log.e(TAG, "invalid cameraId " + clientCameraId
                        + " in shared preview mode," + " with mSharedPreviewCameraIdMap.length="
                        + mSharedPreviewCameraIdMap.length);
                return -1;
            }

            return mSharedPreviewCameraIdMap[clientCameraId];
        }
    }

    private boolean isCameraDisabled(int cameraId)
    {
        // Linear scan, and a null list disables nothing. The setter and this check can run on
        // different caller threads, hence the shared lock on this.
        synchronized (this)
        {
            if (mDisabledCameraIds == null)
            {
                return false;
            }
            else
            {
                for (int disabledCameraId : mDisabledCameraIds)
                {
                    if (cameraId == disabledCameraId)
                    {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    private boolean dispatchPreviewFrame(byte[] data, boolean keyframe, boolean avcCodecConfig)
    {
        // Called on EncodeThread for every encoded buffer. Shared mode keeps the first config
        // buffer and sends each buffer to mRtmpMuxer; non-shared mode hands it to mMsgListener
        // with mCurrentCameraId. EncodeThread does not act on the returned value.
        if (mSharedPreviewMode)
        {
            // store codec config for late-comer players
            if (avcCodecConfig)
            {
                synchronized (mCodecConfigLock)
                {
                    // Only the first config buffer is kept until clearCodecConfig runs; notifyAll
                    // wakes waitForCodecConfig on the handler thread.
                    if (mSharedCodecConfigData == null)
                    {
                        mSharedCodecConfigData = data;
                        mCodecConfigLock.notifyAll();
                    }
                }
            }

            if (mConnectError)
            {
                Log.e(TAG, "error in rtmp, ignore preview frame");
                return false;
            }

            try
            {
                sendRtmpPacket(data, avcCodecConfig, keyframe);
                return true;
            }
            catch (Exception e)
            {
                Log.e(TAG, "failed to send preview on rtmp:" + e.toString());
                return false;
            }
        }

        if (mMsgListener == null)
        {
            Log.w(TAG, "no mMsgListener, drop preview frame");
            return false;
        }

        return mMsgListener.onPreviewFrame(mCurrentCameraId, avcCodecConfig, keyframe, data);
    }

    /**
     * Wait for AVC codec config data.
     */
    private void waitForCodecConfig()
    {
        synchronized (mCodecConfigLock)
        {
            // One timed wait, not a loop: a wake-up without data, or 2000 ms passing, ends in
            // RuntimeException. wait releases the monitor, so dispatchPreviewFrame can still enter
            // and store the data.
            if (mSharedCodecConfigData == null)
            {
                try
                {
                    mCodecConfigLock.wait(2000);
                }
                catch (InterruptedException e) {
                }
            }

            if (mSharedCodecConfigData == null)
            {
                throw new RuntimeException("timeout in waiting for codec config data");
            }
        }
    }

    // Shared preview mode method
    private void closeMuxer(com.b.a.a.d muxer)
    {
        if (muxer != null)
        {
            // Each call sits in its own try block, so the second still runs when the first throws.
            try
            {
                muxer.a();
            }
            catch (Exception e)
            {
                Log.e(TAG, "failed to delete stream:" + e.toString());
            }

            try
            {
                muxer.b();
            }
            catch (Exception e)
            {
                Log.e(TAG, "failed to stop muxer:" + e.toString());
            }
        }
    }

    private void openCameraDevice()
    {
        try
        {
            // Exceptions are only logged, leaving mCamera null if open failed; callers check
            // mCamera rather than a return value.
            mCamera = Camera.open(mCurrentCameraId);
            Camera.getCameraInfo(mCurrentCameraId, mCameraInfo);
        }
        catch (Exception e)
        {
            Log.w(TAG, "failed to open camera " + mCurrentCameraId + ":" + e.toString());
        }
    }

    private void releaseCameraDevice()
    {
        // Requires an open camera. The id becomes -1, so later id checks report a mismatch until
        // the next open.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        mCurrentCameraId = -1;
    }

    private void stopPreviewResources()
    {
        if (!mPreviewing)
        {
            return;
        }

        // The camera preview stops first, then the renderer and outputs, then EncodeThread, and
        // releaseEncoder comes only after the thread has finished, since that thread dequeues from
        // mEncoder. In shared mode the RTMP objects, connection flags and stored codec config are
        // then reset, so the next start reconnects and waits for fresh config.
        mCamera.stopPreview();
        // Stop encode pipeline
        mRenderer.release();
        mRenderer = null;
        if (mRemoteCameraPreview != null)
        {
            mRemoteCameraPreview.release();
            mRemoteCameraPreview = null;
        }
        if (mEncoderThread != null)
        {
            mEncoderThread.destroyThread();
            mEncoderThread = null;
        }
        releaseEncoder();

        mPreviewing = false;

        if (mSharedPreviewMode)
        {
            closeMuxer(mRtmpMuxer);
            mRtmpMuxer = null;

            mConnected = false;
            mConnectError = false;

            clearCodecConfig();
        }
    }

    private void initEncoder()
    {
        if (mEncoder != null)
        {
            releaseEncoder();
        }

        // Surface input: COLOR_FormatSurface together with createInputSurface, which must come
        // after configure and before start. The size is the frame size at the moment of the call,
        // and a failure in createEncoderByType is only logged.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                    MediaFormat.MIMETYPE_VIDEO_AVC,
                    mFrameWidth, mFrameHeight);

        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
        mediaFormat.setInteger("max-bitrate", mMaxBitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mIFrameInterval);
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, mBitrateMode);

        try
        {
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        catch (IOException e)
        {
            Log.w(TAG, "failed to init mEncoder:" + e.toString());
        }
        mEncoder.configure(mediaFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mEncoder.createInputSurface();
        mEncoder.start();
    }

    private void releaseEncoder()
    {
        if (mEncoder == null)
        {
            return;
        }

        // An error from stop is logged, so release and the input surface release still run; both
        // fields end null.
        try
        {
            mEncoder.stop();
        }
        catch (Exception e)
        {
            Log.w(TAG, "failed to stop mEncoder:" + e.toString());
        }
        mEncoder.release();
        mEncoder = null;
        mSurface.release();
        mSurface = null;
    }

    /**
     * Drains encoded output until destroyThread is called. The stop flag is polled between
     * dequeues, and mFinished with notifyAll lets destroyThread block until run has left its loop.
     */
    class EncodeThread extends Thread
    {
        private boolean mStopRequested;
        private boolean mFinished;

        public EncodeThread()
        {
            mStopRequested = false;
            mFinished = false;
        }

        public void run()
        {
            this.setName("CameraProxyEncodeThread");
            while (true)
            {
                synchronized (this)
                {
                    if (mStopRequested)
                    {
                        break;
                    }
                }

                // encodeNextFrame returns true on both of its return paths, so the loop ends
                // through mStopRequested or an exception.
                if (!encodeNextFrame())
                {
                    break;
                }
            }

            synchronized (this)
            {
                mFinished = true;
                this.notifyAll();
            }
        }

        private boolean encodeNextFrame()
        {
            // Waits up to 50,000 microseconds, that is 50 ms, so a stop request is seen within
            // roughly that time plus one dispatch. Negative results, such as the try-later or
            // format-changed codes, simply loop again.
            int outputIdx = mEncoder.dequeueOutputBuffer(mEncoderBufferInfo, 50000L);

            if (outputIdx < 0)
            {
                return true;
            }

            ByteBuffer outputBuffer = mEncoder.getOutputBuffer(outputIdx);

            // The codec buffer is valid only until releaseOutputBuffer, so bytes from offset to
            // offset + size are first copied into a new array; for example, offset 0 and size 4096
            // copy 4096 bytes.
            outputBuffer.position(mEncoderBufferInfo.offset);
            outputBuffer.limit(mEncoderBufferInfo.offset + mEncoderBufferInfo.size);
            byte[] new_buf = new byte[mEncoderBufferInfo.size];
            outputBuffer.get(new_buf, 0, mEncoderBufferInfo.size);

            // Flags are read before release. The config flag marks the AVC codec-config buffer
            // that shared mode stores for later sessions.
            boolean configFrame = (mEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            boolean syncFrame = (mEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0;

            outputBuffer.position(mEncoderBufferInfo.offset);
            mEncoder.releaseOutputBuffer(outputIdx, false);

            // Dispatch runs after the codec buffer is returned, so a slow listener or RTMP send
            // delays the next dequeue without holding a codec buffer.
            dispatchPreviewFrame(new_buf, syncFrame, configFrame);

            return true;
       }

        /**
         * Blocks the caller until run has finished, ignoring interrupts; a second call throws.
         * stopPreviewResources calls it on the handler thread.
         */
        public void destroyThread()
        {
            synchronized (this)
            {
                if (mStopRequested)
                {
                    throw new IllegalStateException("call destroyThread twice");
                }

                mStopRequested = true;

                while (!mFinished)
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException ie)
                    {
                    }
                }
            }
        }
    }

    private boolean forceSyncFrame()
    {
        // Reads mEncoder once into a local. Returns false when there is no encoder or when
        // setParameters throws IllegalStateException.
        MediaCodec encoder = mEncoder;
        boolean synced = false;

        if (encoder == null)
        {
            return false;
        }

        Bundle params = new Bundle();
        Log.i(TAG, "start force sync frame");
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);

        try
        {
            encoder.setParameters(params);
            synced = true;
        }
        catch (IllegalStateException e)
        {
        }

        Log.i(TAG, "end force sync frame");

        return synced;
    }

    private boolean isValidPreviewSize(Camera.Size previewSize)
    {

        // Accepts widths 1 to 1280 and heights 1 to 720, both multiples of 16. For example,
        // 640x480 and 1280x720 pass (720 = 45 x 16), 800x600 fails on 600, and 1920x1080 fails on
        // size.
        if (previewSize == null)
        {
            return false;
        }

        if (previewSize.width <= 0 || previewSize.width > 1280)
        {
            return false;
        }

        if (previewSize.height <= 0 || previewSize.height > 720)
        {
            return false;
        }

        // The width or height must be the multiple of 16.
        if (previewSize.width % 16 != 0)
        {
            return false;
        }

        if (previewSize.height % 16 != 0)
        {
            return false;
        }

        return true;
    }

    private Camera.Parameters filterParameters(Camera.Parameters srcParameters)
    {
        // Returns the object it was given, modified, or null when the requested preview size is
        // rejected or reading it throws.
        Camera.Parameters destParameters = null;

        if (srcParameters == null)
        {
            return null;
        }

        try
        {
            Camera.Size previewSize = srcParameters.getPreviewSize();
            if (!isValidPreviewSize(previewSize))
            {
                String previewSizeString = "null";
                if (previewSize != null)
                {
                    previewSizeString = previewSize.toString();
                }
                Log.w(TAG, "invalid remote requested preview size:" + previewSizeString);
                return null;
            }

            // The new frame size takes effect when outputs are next created, for example at the
            // next preview start, because the encoder and renderer are sized there. The camera
            // preview size is then put back to 1280x720.
            if (!mSharedPreviewMode)
            {
                // In non-shared preview mode, set width/height as preview size
                mFrameWidth = srcParameters.getPreviewSize().width;
                mFrameHeight = srcParameters.getPreviewSize().height;
            }

            srcParameters.setPreviewSize(mPreviewWidth, mPreviewHeight);

            destParameters = srcParameters;
        }
        catch (Exception e)
        {
            Log.w(TAG, "failed to filter remote camera parameters:" + e.toString());
        }

        return destParameters;
    }

    // Shared preview mode method
    private void updateSharedState()
    {
        // Takes the highest state among the entries. While a camera is open, only entries for
        // mCurrentCameraId count; otherwise all count, and the first entry reaching the highest
        // state supplies the id. For example, A OPENED and B PREVIEWING on camera 0 give
        // PREVIEWING; when B stops, the result drops to OPENED and changeState stops the preview
        // but keeps the device.
        int targetState = CameraState.STATE_CAMERA_IDLE;
        int targetCameraId = -1;

        for (CameraState cameraState : mCameraStates)
        {
            if (mCamera == null || cameraState.cameraId == mCurrentCameraId)
            {
                if (cameraState.state > targetState)
                {
                    targetState = cameraState.state;
                    targetCameraId = cameraState.cameraId;
                }
            }
        }

        if (mSharedCameraState != targetState)
        {
            Log.i(TAG, "shared camera state changed from " + mSharedCameraState + " to " + targetState);

            int oldState = mSharedCameraState;
            mSharedCameraState = targetState;

            // Use current opened camera id if opened, otherwise, use the
            // best matched state's id
            int cameraId;
            if (mCamera != null)
            {
                cameraId = mCurrentCameraId;
            }
            else
            {
                cameraId = targetCameraId;
            }

            changeState(cameraId, oldState, targetState);
        }
    }

    private void changeState(int cameraId, int oldState, int newState)
    {
        // Maps each move between the three states to device handlers. IDLE to PREVIEWING runs open
        // and then start; both downward moves to IDLE use handleCloseCamera; any unknown state
        // throws.
        if (oldState == newState)
        {
            return;
        }

        switch (oldState)
        {
            case CameraState.STATE_CAMERA_IDLE:
                switch (newState)
                {
                    case CameraState.STATE_CAMERA_OPENED:
                        handleOpenCamera(cameraId);
                        break;
                    case CameraState.STATE_CAMERA_PREVIEWING:
                        handleOpenCamera(cameraId);
                        handleStartPreview(cameraId);
                        break;
                    default:
                        throw new IllegalStateException("invalid new state:" + newState);
                }

                break;
            case CameraState.STATE_CAMERA_OPENED:
                switch (newState)
                {
                    case CameraState.STATE_CAMERA_IDLE:
                        handleCloseCamera(cameraId);
                        break;
                    case CameraState.STATE_CAMERA_PREVIEWING:
                        handleStartPreview(cameraId);
                        break;
                    default:
                        throw new IllegalStateException("invalid new state:" + newState);
                }

                break;
            case CameraState.STATE_CAMERA_PREVIEWING:
                switch (newState)
                {
                    case CameraState.STATE_CAMERA_IDLE:
                        handleCloseCamera(cameraId);
                        break;
                    case CameraState.STATE_CAMERA_OPENED:
                        handleReleaseCamera(cameraId);
                        break;
                    default:
                        throw new IllegalStateException("invalid new state:" + newState);
                }

                break;
            default:
                throw new IllegalStateException("invalid old state:" + oldState);
        }
    }

    // Shared preview mode method
    private CameraState findOrCreateCameraState(ZMCAPlayerController.PlayerSession session, int cameraId,
            boolean create)
    {
        if (!mSharedPreviewMode)
        {
            throw new IllegalStateException("call getCameraStateWithSession in non-shared mode");
        }

        // Matches on session identity and camera id. With create false, a missing entry throws
        // IllegalStateException.
        for (CameraState cameraState : mCameraStates)
        {
            if (cameraState.session == session && cameraId == cameraState.cameraId)
            {
                return cameraState;
            }
        }

        if (!create)
        {
            throw new IllegalStateException("invalid state: no CameraState exist for session:"
                    + session);
        }

        CameraState result = new CameraState(session, cameraId);
        mCameraStates.add(result);

        return result;
    }

    // Shared preview mode method
    private CameraState getCameraState(ZMCAPlayerController.PlayerSession session, int cameraId)
    {
        return findOrCreateCameraState(session, cameraId, false);
    }

    private String getRtmpHost()
    {
        return mRtmpHost;
    }

    private int getRtmpPort()
    {
        // Parses on every call, so a null or non-numeric port throws NumberFormatException. If
        // that happens in startRtmpConnection on the connect thread, no callback signals, and
        // handleStartPreview reports an error after its 2000 ms wait.
        return Integer.parseInt(mRtmpPort);
    }

    private String getRtmpAppName()
    {
        return mRtmpAppName;
    }

    private String getRtmpStreamName()
    {
        return mRtmpStreamName;
    }

    private String buildRtmpUrl()
    {
        // Rebuilds the URL from the parsed parts, so parseInt normalizes the port; for example,
        // 01935 becomes 1935.
        StringBuilder builder = new StringBuilder();
        builder.append("rtmp://");
        builder.append(getRtmpHost()).append(":").append(getRtmpPort());
        builder.append("/").append(getRtmpAppName());
        builder.append("/").append(getRtmpStreamName());
        return builder.toString();
    }

    private void signalConnectionReady()
    {
        // Called for success and for errors alike; the error paths set mConnectError before
        // calling it.
        synchronized (mConnectLock)
        {
            mConnected = true;
            mConnectLock.notifyAll();
        }
    }

    private boolean waitForConnection(long timeout)
    {
        // The fast path reads mConnected without the lock.
        if (mConnected)
        {
            return true;
        }

        long startTime = System.currentTimeMillis();
        long abortTime = startTime + timeout;
        long leftTime = timeout;
        // A zero timeout means no wait at all, rather than the endless wait that Object.wait(0)
        // would give.
        if (timeout == 0L)
        {
            return false;
        }

        synchronized (mConnectLock)
        {
            // Re-waits for the remaining time after early wake-ups; for example, a 2000 ms timeout
            // with a wake at 700 ms leaves 1300 ms. Returns whatever mConnected holds when the
            // time runs out.
            while (!mConnected)
            {
                try
                {
                    mConnectLock.wait(leftTime);
                }
                catch (InterruptedException e)
                {
                }

                long newTime = System.currentTimeMillis();
                if (newTime >= abortTime)
                {
                    break;
                }

                leftTime = abortTime - newTime;
            }

            return mConnected;
        }
    }

    private void startRtmpConnection()
    {
        // Runs on the connect thread started by handleStartPreview, which assigns mRtmpMuxer from
        // there.
        mRtmpMuxer = new com.b.a.a.d(getRtmpHost(), getRtmpPort(),
                new com.b.a.a.e()
                {
                    // Supplies wall-clock milliseconds from System.currentTimeMillis to
                    // mRtmpMuxer.
                    @Override
                    public long a() {
                        return System.currentTimeMillis();
                    }
                });

        // Passes mConnectCallback and the app name. Only the callback's methods signal
        // waitForConnection, so if none of them is called, handleStartPreview waits the full 2000
        // ms.
        mRtmpMuxer.a(mConnectCallback, getRtmpAppName(), null, null);
    }

    private int sendRtmpPacket(final byte[] data, final boolean avcCodecConfig, boolean syncFrame)
            throws IOException, IllegalStateException
    {
        // Returns 0 after handing one buffer to mRtmpMuxer, and -1 without a muxer or after a
        // connect error. An IOException from the muxer propagates to dispatchPreviewFrame, which
        // logs it.
        if (mRtmpMuxer != null && !mConnectError)
        {
            // A config buffer is never marked as a key frame, even when its sync flag is also set;
            // for example, sync true and config true give false.
            final boolean keyFrame = syncFrame && !avcCodecConfig;
            mRtmpMuxer.a(new com.b.a.a.b_2()
            {
                @Override
                public boolean a() {
                    return avcCodecConfig;
                }

                @Override
                public long b() {
                    return 0L;
                }

                @Override
                public boolean d() {
                    return keyFrame;
                }

                @Override
                public byte[] c() {
                    return data;
                }
            });
            return 0;
        }

        Log.e(TAG, "no rtmp muxer");
        return -1;
    }

    /**
     * Operation codes carried by remote messages; their numbering differs from the internal
     * MessageCode values.
     */
    public enum CameraOperation
    {
        CAMERA_OPEN(1),
        CAMERA_RELEASE(2),
        CAMERA_CLOSE(3),
        CAMERA_START_PREVIEW(4),
        CAMERA_STOP_PREVIEW(5),
        CAMERA_SET_PARAMETERS(6),
        CAMERA_TAKE_PICTURE(7),
        CAMERA_CANCEL_PICTURE(8),
        CAMERA_AUTO_FOCUS(9),
        CAMERA_CANCEL_AUTO_FOCUS(10),
        CAMERA_PREVIEW_SYNC_FRAME(11),
        CAMERA_PREVIEW_ENABLE_STREAM(12),
        CAMERA_PREVIEW_DISABLE_STREAM(13),
        NONE(0);

        private final int code;

        CameraOperation(int code)
        {
            this.code = code;
        }

        public static CameraOperation fromCode(int code)
        {
            // Anything outside 1 to 13, including 0 and negatives, maps to NONE, which both
            // handleRemoteMessage overloads log and ignore.
            CameraOperation result;

            switch (code)
            {
                case 1:
                    result = CAMERA_OPEN;
                    break;
                case 2:
                    result = CAMERA_RELEASE;
                    break;
                case 3:
                    result = CAMERA_CLOSE;
                    break;
                case 4:
                    result = CAMERA_START_PREVIEW;
                    break;
                case 5:
                    result = CAMERA_STOP_PREVIEW;
                    break;
                case 6:
                    result = CAMERA_SET_PARAMETERS;
                    break;
                case 7:
                    result = CAMERA_TAKE_PICTURE;
                    break;
                case 8:
                    result = CAMERA_CANCEL_PICTURE;
                    break;
                case 9:
                    result = CAMERA_AUTO_FOCUS;
                    break;
                case 10:
                    result = CAMERA_CANCEL_AUTO_FOCUS;
                    break;
                case 11:
                    result = CAMERA_PREVIEW_SYNC_FRAME;
                    break;
                case 12:
                    result = CAMERA_PREVIEW_ENABLE_STREAM;
                    break;
                case 13:
                    result = CAMERA_PREVIEW_DISABLE_STREAM;
                    break;
                default:
                    result = NONE;
                    break;
            }

            return result;
        }
    }

    // Handler message codes
    private static final class MessageCode
    {
        /**
         * Each shared code is 256 plus the matching non-shared code, for example 257 = 256 + 1 for
         * open and 262 = 256 + 6 for start preview; 273 has no non-shared partner.
         */
        static final int CAMERA_OPEN = 1;
        static final int CAMERA_RELEASE = 2;
        static final int CAMERA_CLOSE = 3;
        static final int CAMERA_SET_PARAMETERS = 5;
        static final int CAMERA_START_PREVIEW = 6;
        static final int CAMERA_STOP_PREVIEW = 7;
        static final int CAMERA_TAKE_PICTURE = 8;
        static final int CAMERA_JPEG_CALLBACK = 9;
        static final int CAMERA_PREVIEW_SYNC_FRAME = 10;
        static final int CAMERA_CANCEL_PICTURE = 11;
        static final int CAMERA_AUTO_FOCUS = 12;
        static final int CAMERA_CANCEL_AUTO_FOCUS = 13;
        static final int CAMERA_AUTO_FOCUS_CALLBACK = 14;
        static final int CAMERA_PREVIEW_ENABLE_STREAM = 15;
        static final int CAMERA_PREVIEW_DISABLE_STREAM = 16;
        static final int CAMERA_BLIT_REMOTE_PREVIEW_TEXTURE = 32;

        static final int CAMERA_OPEN_SHARED = 257;
        static final int CAMERA_RELEASE_SHARED = 258;
        static final int CAMERA_CLOSE_SHARED = 259;
        static final int CAMERA_SET_PARAMETERS_SHARED = 261;
        static final int CAMERA_START_PREVIEW_SHARED = 262;
        static final int CAMERA_STOP_PREVIEW_SHARED = 263;
        static final int CAMERA_TAKE_PICTURE_SHARED = 264;
        static final int CAMERA_JPEG_CALLBACK_SHARED = 265;
        static final int CAMERA_PREVIEW_SYNC_FRAME_SHARED = 266;
        static final int CAMERA_CANCEL_PICTURE_SHARED = 267;
        static final int CAMERA_AUTO_FOCUS_SHARED = 268;
        static final int CAMERA_CANCEL_AUTO_FOCUS_SHARED = 269;
        static final int CAMERA_AUTO_FOCUS_CALLBACK_SHARED = 270;
        static final int CAMERA_PREVIEW_ENABLE_STREAM_SHARED = 271;
        static final int CAMERA_PREVIEW_DISABLE_STREAM_SHARED = 272;
        static final int CAMERA_DESTROY_SESSION_SHARED = 273;
    }

    // Shared preview mode nested type
    private static class CameraState
    {
        // Camera closed
        public static final int STATE_CAMERA_IDLE = 0;

        // Camera opened, not previewing
        public static final int STATE_CAMERA_OPENED = 1;

        // Camera previewing
        public static final int STATE_CAMERA_PREVIEWING = 2;

        /**
         * One entry per pair of session and device camera id. The state constants above must keep
         * their order, because updateSharedState picks the numeric maximum.
         */
        public ZMCAPlayerController.PlayerSession session;
        public int cameraId;
        public int state;

        public CameraState(ZMCAPlayerController.PlayerSession session, int cameraId)
        {
            this.session = session;
            this.cameraId = cameraId;
            this.state = CameraState.STATE_CAMERA_IDLE;
        }
    }

    // Shared preview mode nested type
    public interface SharedPreviewCallback
    {
        /**
         * ERROR_RTMP_CONNECT is reported from handleStartPreview with a null session, and
         * ERROR_CAMERA_DISABLED with the requesting session; both put the device camera id in
         * extra under camera_id.
         */
        int ERROR_RTMP_CONNECT = 0;
        int ERROR_CAMERA_DISABLED = 1;

        public void onError(ZMCAPlayerController.PlayerSession session, int errorCode,
                String error, Bundle extra);
    }

    public interface MessageListener
    {
        /**
         * In the focus-result use, arg1 carries 1 for success and 0 for failure.
         */
        public boolean onMessage(int cameraId, int what, int arg1, int arg2);

        /**
         * Called on EncodeThread in non-shared mode; its return value becomes the result of
         * dispatchPreviewFrame.
         */
        public boolean onPreviewFrame(int cameraId, boolean avcCodecConfig, boolean syncFrame, byte[] data);

        public boolean onPictureData(int cameraId, byte[] jpegBytes);
    }

    class JpegFrame
    {
        /**
         * camera is set only for pictures taken through the device callback. cameraId is set only
         * on the shared path, where it is the client-side id, and stays 0 otherwise.
         */
        public Camera camera;
        public byte[] jpegBytes;
        // Shared preview mode member
        public ZMCAPlayerController.PlayerSession session;
        public int cameraId;

        public JpegFrame(Camera camera, byte[] jpegBytes)
        {
            this(camera, jpegBytes, null, 0);
        }

        public JpegFrame(Camera camera, byte[] jpegBytes,
                ZMCAPlayerController.PlayerSession session, int cameraId)
        {
            this.camera = camera;
            this.jpegBytes = jpegBytes;
            // Shared preview mode member
            this.session = session;
            this.cameraId = cameraId;
        }
    }

    private static class Payload
    {
        /**
         * Pairs params or a Camera with the session, because a Message carries only one obj.
         */
        public Object data;
        public Object session;

        public Payload(Object data, Object session)
        {
            this.data = data;
            this.session = session;
        }
    }

    class MessageHandler extends Handler
    {
        public MessageHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Runs on mHandlerThread. Each cast of msg.obj must match what its sender stored, for
            // example a Payload for shared set-parameters but a bare session for most other shared
            // codes.
            switch (msg.what)
            {
                case MessageCode.CAMERA_OPEN:
                    handleOpenCamera(msg.arg1);
                    break;
                case MessageCode.CAMERA_RELEASE:
                    handleReleaseCamera(msg.arg1);
                    break;
                case MessageCode.CAMERA_CLOSE:
                    handleCloseCamera(msg.arg1);
                    break;
                case MessageCode.CAMERA_START_PREVIEW:
                    handleStartPreview(msg.arg1);
                    break;
                case MessageCode.CAMERA_STOP_PREVIEW:
                    handleStopPreview(msg.arg1);
                    break;
                case MessageCode.CAMERA_SET_PARAMETERS:
                    handleSetParameters(msg.arg1, (String) msg.obj);
                    break;
                case MessageCode.CAMERA_TAKE_PICTURE:
                    handleTakePicture(msg.arg1);
                    break;
                case MessageCode.CAMERA_JPEG_CALLBACK:
                    handleJpegCallback((JpegFrame) msg.obj);
                    break;
                case MessageCode.CAMERA_CANCEL_PICTURE:
                    handleCancelPicture(msg.arg1);
                    break;
                case MessageCode.CAMERA_AUTO_FOCUS:
                    handleAutoFocus(msg.arg1);
                    break;
                case MessageCode.CAMERA_CANCEL_AUTO_FOCUS:
                    handleCancelAutoFocus(msg.arg1);
                    break;
                case MessageCode.CAMERA_AUTO_FOCUS_CALLBACK:
                    onAutoFocusCallback(msg.arg1, (Camera) msg.obj);
                    break;
                case MessageCode.CAMERA_PREVIEW_SYNC_FRAME:
                    handlePreviewSyncFrame(msg.arg1);
                    break;
                // Shared preview mode only
                case MessageCode.CAMERA_OPEN_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) msg.obj;
                    handleOpenCameraShared(msg.arg1, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_RELEASE_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) msg.obj;
                    handleReleaseCameraShared(msg.arg1, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_CLOSE_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) msg.obj;
                    handleCloseCameraShared(msg.arg1, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_START_PREVIEW_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) msg.obj;
                    handleStartPreviewShared(msg.arg1, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_STOP_PREVIEW_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) msg.obj;
                    handleStopPreviewShared(msg.arg1, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_SET_PARAMETERS_SHARED:
                {
                    Payload payload = (Payload) msg.obj;
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) payload.session;
                    String parameters = (String) payload.data;
                    handleSetParametersShared(msg.arg1, parameters, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_TAKE_PICTURE_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) msg.obj;
                    handleTakePictureShared(msg.arg1, msg.arg2, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_JPEG_CALLBACK_SHARED:
                {
                    // obj is the JpegFrame itself, so the target session is read from the frame.
                    JpegFrame jpegFrame = (JpegFrame) msg.obj;
                    deliverJpegToSession(jpegFrame, jpegFrame.session);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_AUTO_FOCUS_CALLBACK_SHARED:
                {
                    Payload payload = (Payload) msg.obj;
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) payload.session;
                    Camera camera = (Camera) payload.data;
                    handleAutoFocusCallbackShared(msg.arg1, camera, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_PREVIEW_SYNC_FRAME_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) msg.obj;
                    handlePreviewSyncFrameShared(msg.arg1, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_CANCEL_PICTURE_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) msg.obj;
                    handleCancelPictureShared(msg.arg1, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_AUTO_FOCUS_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) msg.obj;
                    handleAutoFocusShared(msg.arg1, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_CANCEL_AUTO_FOCUS_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession = (ZMCAPlayerController.PlayerSession) msg.obj;
                    handleCancelAutoFocusShared(msg.arg1, playerSession);
                }
                break;
                case MessageCode.CAMERA_PREVIEW_ENABLE_STREAM:
                {
                    handlePreviewEnableStream(msg.arg1, true);
                }
                break;
                case MessageCode.CAMERA_PREVIEW_DISABLE_STREAM:
                {
                    handlePreviewEnableStream(msg.arg1, false);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_PREVIEW_ENABLE_STREAM_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession =
                            (ZMCAPlayerController.PlayerSession) msg.obj;
                    handlePreviewEnableStreamShared(msg.arg1, true, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_PREVIEW_DISABLE_STREAM_SHARED:
                {
                    ZMCAPlayerController.PlayerSession playerSession =
                            (ZMCAPlayerController.PlayerSession) msg.obj;
                    handlePreviewEnableStreamShared(msg.arg1, false, playerSession);
                }
                break;
                // Shared preview mode only
                case MessageCode.CAMERA_DESTROY_SESSION_SHARED:
                {
                    handleDestroySessionShared((ZMCAPlayerController.PlayerSession) msg.obj);
                }
                break;
                case MessageCode.CAMERA_BLIT_REMOTE_PREVIEW_TEXTURE:
                {
                    RemoteCameraPreview.BlitRequest request = (RemoteCameraPreview.BlitRequest) msg.obj;
                    handleRemoteCameraPreviewBlitToTexture(request);
                }
                break;
                default:
                    Log.w(TAG, "unknown msg type:" + msg.what);
                    break;
            }
        }
    }

}
