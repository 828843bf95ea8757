/*
 * Stand-in for the outside cloud-render engine SDK (ZMCAPlayerController; not to be had). It opens
 * no sockets and renders nothing: a session takes every call, and once it is started (or given a
 * surface) it tells its listener, on the main thread, that it could not connect (onNetworkError).
 */
package com.galtenor.cloudapp.player;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.hardware.Sensor;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;

import com.galtenor.cloudapp.uiautomation.AccessibilityCallbackWrapper;
import com.galtenor.cloudapp.uiautomation.AccessibilityNodeInfoWrapper;

import java.util.List;

public class ZMCAPlayerController {
    public static final String ERROR_NOT_CONNECTED = "cloud render engine not available";

    private static final ZMCAPlayerController INSTANCE = new ZMCAPlayerController();

    public static ZMCAPlayerController getInstance() {
        return INSTANCE;
    }

    public PlayerSession createSession(SessionConfig config, PlayerSession.PlayerSessionListener listener) {
        return new PlayerSession(config, listener);
    }

    public static class SessionConfig {
        public String serverAddr;
        public int serverPort;
        public String token;
        public String sessionToken;
        public int width;
        public int height;
        public int densityDpi;
        public String homePackage;
        public String extraFlags;
        public String enabledFeatures;
        public String glCacheDir;
        public int bufferSize;
        public String httpProxy;
        public String dnsServers;
        public int transportType;
        public Timeouts timeouts;
        public String extras;
        public BitrateConfig bitrateConfig;
        public StreamConfig streamConfig;
        public List<SensorInfo> sensors;
        public List<CameraInfo> cameras;
        public List<String> audioMimeTypes;
        public List<String> disabledCompositions;
        private int flags;

        private void setFlag(int flag, boolean on) {
            flags = on ? (flags | flag) : (flags & ~flag);
        }

        public void setRemoteRender(boolean on) { setFlag(1, on); }
        public void setRemoteIme(boolean on) { setFlag(2, on); }
        public void setNetProxy(boolean on) { setFlag(4, on); }
        public void setRemoteNetProxy(boolean on) { setFlag(8, on); }
        public void setUiAutomation(boolean on) { setFlag(16, on); }
        public void setSharedCamera(boolean on) { setFlag(32, on); }
        public void setDisableAudioEncode(boolean on) { setFlag(64, on); }

        public static class BitrateConfig {
            public int mode;
            public int bitrate;
            public int maxBitrate;
            public int fps;
            public int iFrameIntervalSecs;
            public int flags;
        }

        public static class StreamConfig {
            public int encodeMode;
            public int bitrate;
            public int maxBitrate;
            public int keyFrameInterval;
            public int profile;
            public int frameRate;
            public int width;
            public int height;
        }

        public static class Timeouts {
            public final int connectMs;
            public final int readMs;

            public Timeouts(int connectMs, int readMs) {
                this.connectMs = connectMs;
                this.readMs = readMs;
            }
        }

        public static class CameraInfo {
            public int id;
            public int facing;
            public int orientation;
            public String params;

            public static CameraInfo create(int id, int facing, int orientation, String params) {
                return fill(new CameraInfo(), id, facing, orientation, params);
            }

            static <T extends CameraInfo> T fill(T info, int id, int facing, int orientation, String params) {
                info.id = id;
                info.facing = facing;
                info.orientation = orientation;
                info.params = params;
                return info;
            }
        }

        public static class CameraConfig extends CameraInfo {
            public static CameraConfig create(int id, int facing, int orientation, String params) {
                return fill(new CameraConfig(), id, facing, orientation, params);
            }
        }

        public static class SensorInfo {
            public Sensor sensor;
            public int handle;

            public static SensorInfo create(Sensor sensor, int handle) {
                return fill(new SensorInfo(), sensor, handle);
            }

            static <T extends SensorInfo> T fill(T info, Sensor sensor, int handle) {
                info.sensor = sensor;
                info.handle = handle;
                return info;
            }
        }

        public static class SensorConfig extends SensorInfo {
            public static SensorConfig create(Sensor sensor, int handle) {
                return fill(new SensorConfig(), sensor, handle);
            }
        }
    }

    public static class Features {
        public boolean isUiAutomationSupported() {
            return false;
        }
    }

    public static class UiAutomation {
        private AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();
        private int eventMask;

        public void connect(Looper looper, AccessibilityCallbackWrapper.OnAccessibilityEventListener listener) {
        }

        public void disconnect() {
        }

        public boolean isRootAccessible() {
            return false;
        }

        public AccessibilityNodeInfoWrapper getRootNode() {
            return null;
        }

        public void setEventMask(int mask) {
            eventMask = mask;
        }

        public AccessibilityServiceInfo getServiceInfo() {
            return serviceInfo;
        }

        public void setServiceInfo(AccessibilityServiceInfo info) {
            serviceInfo = info;
        }
    }

    public static class PlayerSession {
        public interface PlayerSessionListener {
            Object onAppMessageReport(String a, String b, String c);
            Object onAudioDeviceRoute(int route);
            Object onAudioFrame(byte[] frame, boolean flag);
            Object onAudioOutputConfigChanged(String config);
            Object onAudioRecordOp(boolean start);
            Object onCameraOp(int op, int cameraSeq, String params);
            Object onDisplayConfigChanged(int width, int height, String mime);
            Object onEchoDelay(int delay);
            Object onImeShowOp(int showOp, int inputType, int imeOptions, int curTextLen);
            Object onLocationUpdateOp(boolean stop, long minTimeMs);
            Object onNetworkError(String error);
            Object onNotifyActivityLifecycle(int event, String state);
            Object onPackageNotificationOp(String pkg, int a, int b, String[] notifications);
            Object onRemoteCameraPreviewOp(int op, int cameraSeq, int format, long timeNs, byte[] buf);
            Object onRemoteDocData(int sessionId, int handle, long offset, boolean isEnd, byte[] buffer);
            Object onRemoteSingleDocViewSessionStartOp(int sessionId, int handle, String fileName, long length, String fileType);
            Object onRemoteStorageMediaFileOp(String path, int a, byte[] data, int b, long offset);
            Object onRemoteVideoDecoderOp(int op, int handle, int flags, long timeUs, byte[] buffer);
            Object onRemoteVideoEncoderOp(int op, int handle, int flags, long a, long b, byte[] data);
            Object onSensorOp(int op, int handle, int p1, int p2);
            Object onSessionConnected(int caps, String name);
            Object onSessionFrame(int a, int b, int c);
            Object onSessionFrame(int a, int b, byte[] frameData);
            Object onSimpleClipDataOp(String data);
            Object onStartActivityForResult(int requestSeq, int action, String uriData, String mimeType);
            Object onStartActivityUri(String a, String b, String c, String d);
            Object onUploadFileAckOp(int result, int uploadSessionId, long uploadBoxId, int handle, String msg);
            Object onUploadFileSessionEndOp(int result, int uploadSessionId, String uploadType);
            Object onVideoAudioUrl(String videoUrl, String audioUrl);
            Object onVideoFrame(byte[] data, boolean isKeyframe, boolean endOfFrame);
        }

        private final SessionConfig config;
        private final PlayerSessionListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Features features = new Features();
        private final UiAutomation uiAutomation = new UiAutomation();
        private boolean reported;
        private boolean closed;

        PlayerSession(SessionConfig config, PlayerSessionListener listener) {
            this.config = config;
            this.listener = listener;
        }

        private void reportNotConnected() {
            synchronized (this) {
                if (reported || closed) {
                    return;
                }
                reported = true;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!closed && listener != null) {
                        listener.onNetworkError(ERROR_NOT_CONNECTED);
                    }
                }
            });
        }

        public void start(boolean flag) {
            reportNotConnected();
        }

        public void setSurface(Surface surface, int rotation, int flags) {
            if (surface != null) {
                reportNotConnected();
            }
        }

        public void close() {
            closed = true;
            mainHandler.removeCallbacksAndMessages(null);
        }

        public Features getFeatures() { return features; }
        public UiAutomation getUiAutomation() { return uiAutomation; }

        public long getRxBytes() { return 0; }
        public long getTxBytes() { return 0; }
        public long getRxUncompressedBytes() { return 0; }
        public long getRxStatBytes(int kind) { return 0; }
        public long getBytesReceived() { return 0; }

        public void setBitrateConfig(SessionConfig.BitrateConfig bitrateConfig) {}
        public void setVideoConfig(SessionConfig.StreamConfig streamConfig) {}
        public void setVideoEnabled(boolean enabled) {}
        public void setAudioEnabled(boolean enabled) {}
        public void setAudioEncodeEnabled(boolean enabled) {}
        public void setState(int state) {}
        public void notifyNetworkChanged() {}
        public void reportFrames(long frames, int a, int b) {}
        public void setVideoFrameSeq(long frames, int a, int b) {}
        public void destroyContainer(int id) {}
        public void closeDocView(int viewSessionId, boolean canceled) {}
        public void setSingleDocViewStarted(int viewSessionId, boolean started) {}
        public void onSharedPreviewStarted(int cameraId, String url, byte[] codecConfig) {}

        public void sendKeyEvent(int action, int keyCode) {}
        public void sendMotionEvent(int action, int index, int[] ids, float[] xs, float[] ys, int durationMs) {}
        public void sendTouch(int action, int index, int[] ids, float[] xs, float[] ys, int durationMs) {}
        public void sendTouchEvent(MotionEvent event) {}
        public void sendInput(int subOp, int index) {}
        public void setRemoteControl(int type, int[] params) {}
        public void sendImeEvent(int action, int[] codePoints) {}
        public void sendClipData(String data) {}
        public void sendLocation(String provider, double lat, double lng, float accuracy, long time, long elapsedNanos) {}
        public void setLocation(String provider, double lat, double lng, float accuracy, long time, long elapsedNanos) {}
        public void sendSensorEvent(int handle, int type, int accuracy, long timestamp, float[] values) {}
        public void setSensorData(int handle, int type, int accuracy, long timestamp, float[] values) {}
        public void sendAudioFrame(boolean config, byte[] data) {}
        public void sendAudio(boolean config, byte[] data) {}
        public void sendMessage(int what, int arg0, int arg1, int arg2) {}
        public void dispatchMessage(int what, int arg0, int arg1, int arg2) {}
        public void sendPreviewFrame(int cameraSeq, boolean keyFrame, boolean endOfFrame, byte[] buf) {}
        public void dispatchPreviewFrame(int cameraSeq, boolean startOfStream, boolean keyFrame, byte[] buf) {}
        public void sendPictureData(int cameraSeq, byte[] buf) {}
        public void dispatchPictureData(int cameraSeq, byte[] buf) {}
        public void sendActivityResult(int requestSeq, int result, String data, String extra) {}
        /** Where the remote's frames for that encoder handle are to be drawn; null when it is released. */
        public void setEncoderSurface(int handle, Surface surface) {}
        /** One encoded buffer (MediaCodec buffer flags and time) of that encoder handle, for the remote. */
        public void sendEncodedVideoFrame(int handle, int flags, long timeUs, byte[] data) {}
    }
}
