/*
 * Encoded pieces for one handle are appended to a pending buffer until a piece marks the end of a
 * frame. The whole frame then joins a queue and onFrameQueued runs, where a subclass may decode at
 * once or do nothing. decode moves queued frames into the MediaCodec and drains its output,
 * releasing each buffer unrendered since the codec has no surface. If the codec could not be made,
 * frames are assembled but never queued. The synchronized methods share this object's monitor, and
 * onFrameQueued runs while it is held.
 */
package com.sollevia.zmcaplayer.client;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * A decoder the remote side drives (remote decode): it sends control strings and encoded frames
 * for one handle, and the frames are decoded here with MediaCodec. The sync form decodes when the
 * remote asks (decode); the async form as soon as a frame is complete.
 */
public abstract class RemoteVideoDecoder {
    private static final String TAG = "RemoteVideoDecoder";

    protected final ZMCAPlayerController.PlayerSession session;
    protected final int handle;
    /**
     * Complete frames waiting for decode, oldest first.
     */
    private final ArrayDeque<Frame> frames = new ArrayDeque<>();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;

    private static final class Frame {
        final byte[] data;
        final boolean keyFrame;
        final long timeUs;

        Frame(byte[] data, boolean keyFrame, long timeUs) {
            this.data = data;
            this.keyFrame = keyFrame;
            this.timeUs = timeUs;
        }
    }

    protected RemoteVideoDecoder(ZMCAPlayerController.PlayerSession session, int handle, int width, int height, String mime) {
        this.session = session;
        this.handle = handle;
        // On any setup failure the codec is freed and left null, which pushFrame, decode and
        // release treat as "nothing to decode".
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(MediaFormat.createVideoFormat(mime, width, height), null, null, 0);
            codec.start();
        } catch (Exception e) {
            Log.e(TAG, "decoder " + handle + ": " + mime + " " + width + "x" + height + " not available", e);
            if (codec != null) {
                codec.release();
            }
            codec = null;
        }
    }

    /** Control string from the remote for an existing decoder. */
    public synchronized void configure(String control) {
        Log.i(TAG, "decoder " + handle + " control: " + control);
    }

    public void onControl(String control) {
        configure(control);
    }

    public void queueFrame(byte[] data, boolean keyFrame, boolean endOfFrame, long timeUs) {
        pushFrame(data, keyFrame, endOfFrame, timeUs);
    }

    public synchronized void pushFrame(byte[] data, boolean keyFrame, boolean endOfFrame, long timeUs) {
        pending.write(data, 0, data.length);
        if (!endOfFrame) {
            return;
        }
        // Without a codec the assembled frame is dropped, but the buffer is still reset and the
        // hook still runs.
        if (codec != null) {
            // The keyFrame flag and timestamp of the final piece are the ones kept.
            frames.add(new Frame(pending.toByteArray(), keyFrame, timeUs));
        }
        pending.reset();
        onFrameQueued();
    }

    protected abstract void onFrameQueued();

    /** Feeds up to count queued frames (all when count <= 0) and drains the output. */
    public synchronized void decode(int count) {
        // Example: with 5 frames queued, decode(2) feeds 2 and decode(0) feeds all 5; fewer go in
        // if no input buffer frees up.
        int left = count <= 0 ? frames.size() : count;
        while (left-- > 0 && !frames.isEmpty() && codec != null) {
            int index = codec.dequeueInputBuffer(10000);
            // No input buffer within 10 ms stops feeding; the remaining frames stay queued for the
            // next call.
            if (index < 0) {
                break;
            }
            // The frame is taken off the queue only after a buffer is secured, so a timeout never
            // loses it.
            Frame frame = frames.poll();
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int size = Math.min(frame.data.length, input.capacity());
            input.put(frame.data, 0, size);
            codec.queueInputBuffer(index, 0, size, frame.timeUs,
                    frame.keyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        }
        // The drain runs even when nothing was fed, so output from earlier calls is still
        // collected.
        if (codec != null) {
            int out;
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                codec.releaseOutputBuffer(out, false);
            }
        }
    }

    public synchronized void release() {
        // Queued frames are discarded; once the codec is null, later decode calls do nothing.
        frames.clear();
        if (codec != null) {
            MediaCodecs.stopAndRelease(codec);
            codec = null;
        }
    }
}
