package com.sollevia.zmcaplayer.client;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

import java.nio.ByteBuffer;

/**
 * An encoder the remote side drives (remote encode) for one handle: created from its first
 * control string, then asked to encode frame by frame. The session draws the remote's frames for
 * the handle into the encoder's input surface, and each encoded buffer goes back through the
 * session under the same handle.
 */
public class RemoteVideoEncoder {
    private static final String TAG = "RemoteVideoEncoder";

    private final ZMCAPlayerController.PlayerSession session;
    private final int handle;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private Surface input;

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
            input = codec.createInputSurface();
            codec.start();
            session.setEncoderSurface(handle, input);
        } catch (Exception e) {
            Log.e(TAG, "encoder " + handle + ": " + mime + " " + width + "x" + height + " not available", e);
            if (codec != null) {
                codec.release();
            }
            codec = null;
            if (input != null) {
                input.release();
                input = null;
            }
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

    /** Sends what the encoder has made of the frames drawn so far, buffer by buffer. */
    public synchronized void encode(int flags, long pts, long dimen) {
        if (codec == null) {
            return;
        }
        int out;
        while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            ByteBuffer buffer = codec.getOutputBuffer(out);
            byte[] data = new byte[info.size];
            buffer.position(info.offset);
            buffer.get(data);
            codec.releaseOutputBuffer(out, false);
            session.sendEncodedVideoFrame(handle, info.flags, info.presentationTimeUs, data);
        }
    }

    public synchronized void release() {
        if (codec != null) {
            session.setEncoderSurface(handle, null);
            MediaCodecs.stopAndRelease(codec);
            codec = null;
        }
        if (input != null) {
            input.release();
            input = null;
        }
    }
}
