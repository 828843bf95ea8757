package com.sollevia.zmcaplayer.client;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

/**
 * An encoder the remote side drives (remote encode) for one handle: created from its first
 * control string, then asked to encode frame by frame.
 */
public class RemoteVideoEncoder {
    private static final String TAG = "RemoteVideoEncoder";

    private final ZMCAPlayerController.PlayerSession session;
    private final int handle;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private long encodedFrames;

    public RemoteVideoEncoder(ZMCAPlayerController.PlayerSession session, int handle, int width, int height, String mime) {
        this.session = session;
        this.handle = handle;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(mime);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.createInputSurface();
            codec.start();
        } catch (Exception e) {
            Log.e(TAG, "encoder " + handle + ": " + mime + " " + width + "x" + height + " not available", e);
            codec = null;
        }
    }

    public void configure(String control) {
        Log.i(TAG, "encoder " + handle + " control: " + control);
    }

    public void onControl(String control) {
        configure(control);
    }

    public void encodeFrame(int flags, long pts, long dimen) {
        encode(flags, pts, dimen);
    }

    /** Drains what the encoder has produced for this frame request. */
    public synchronized void encode(int flags, long pts, long dimen) {
        if (codec == null) {
            return;
        }
        int out;
        while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            codec.releaseOutputBuffer(out, false);
            encodedFrames++;
        }
    }

    public synchronized void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            codec = null;
        }
    }
}
