/*
 * configure replaces any codec with a new one bound to the surface. pushFrame collects pieces, and
 * on the last piece feeds the frame in and renders every ready output to the surface. Every piece
 * counts toward a per-second bitrate whether or not a codec exists, and each rendered output adds
 * to the frame count.
 */
package com.sollevia.zmcaplayer.client;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Decodes the session's raw video stream straight onto a surface. A frame may come in pieces; it
 * is queued once its last piece arrives.
 */
public class VideoDecoder {
    private static final String TAG = "VideoDecoder";

    private final Surface surface;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private long frameCount;
    private long windowStartMs;
    private long windowBytes;
    private int bitrate;

    public VideoDecoder(Surface surface) {
        this.surface = surface;
    }

    public synchronized void configure(int rotation, int width, int height, String mime) {
        // The old codec goes first, so a failed configure leaves none and later frames are
        // discarded.
        release();
        try {
            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            // rotation is in quarter turns: 1 becomes 90 degrees, 3 becomes 270.
            format.setInteger(MediaFormat.KEY_ROTATION, rotation * 90);
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, surface, null, 0);
            codec.start();
        } catch (Exception e) {
            Log.e(TAG, "configure " + mime + " " + width + "x" + height + " failed", e);
            release();
        }
    }

    public synchronized void pushFrame(byte[] data, boolean keyFrame, boolean endOfFrame) {
        pending.write(data, 0, data.length);
        countBytes(data.length);
        // With no codec, a completed frame's bytes are dropped so they do not prefix the next
        // frame.
        if (!endOfFrame || codec == null) {
            if (endOfFrame) {
                pending.reset();
            }
            return;
        }
        byte[] frame = pending.toByteArray();
        pending.reset();
        try {
            // Waits at most 10 ms; with no buffer free, this frame is lost rather than kept.
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                int size = Math.min(frame.length, input.capacity());
                input.put(frame, 0, size);
                // Stamped with arrival time in microseconds, not a stream timestamp.
                codec.queueInputBuffer(index, 0, size, System.nanoTime() / 1000,
                        keyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            } else {
                Log.w(TAG, "no input buffer, frame dropped");
            }
            int out;
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                // true renders the buffer to the surface; the loop ends at the first negative
                // index.
                codec.releaseOutputBuffer(out, true);
                frameCount++;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "decode failed", e);
        }
    }

    private void countBytes(int length) {
        long now = System.currentTimeMillis();
        // Example: the first call sees windowStartMs 0, so it reports 0 and opens a window. If
        // 250,000 bytes then arrive over 1,250 ms, the next call gives 250000 * 8 * 1000 / 1250 =
        // 1,600,000 bits per second, and the value changes only when bytes arrive.
        if (now - windowStartMs >= 1000) {
            bitrate = (int) (windowBytes * 8 * 1000 / Math.max(1, now - windowStartMs));
            windowStartMs = now;
            windowBytes = 0;
        }
        windowBytes += length;
    }

    public long getFrameCount() {
        return frameCount;
    }

    /** Bits per second over the last full second. */
    public int getBitrate() {
        return bitrate;
    }

    public synchronized void destroy() {
        release();
        pending.reset();
    }

    private void release() {
        if (codec != null) {
            MediaCodecs.stopAndRelease(codec);
            codec = null;
        }
    }
}
