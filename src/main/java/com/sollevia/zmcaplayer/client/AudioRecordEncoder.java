/*
 * start spawns one encoder thread, and the thread field, guarded by this object's monitor, marks
 * it as started. run builds an AAC encoder from the recorder's sample rate and channel count. It
 * then loops while the volatile recording flag is set, filling one input buffer from the recorder
 * and draining every ready output to the listener. stop or setRecording(false) clears the flag so
 * the loop ends within one pass, and the finally block frees recorder and codec. The listener runs
 * on the encoder thread.
 */
package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Records from an AudioRecord and encodes it to AAC on its own thread; each encoded frame goes to
 * the listener with its MediaCodec buffer flags (BUFFER_FLAG_CODEC_CONFIG marks the config).
 */
public class AudioRecordEncoder {
    private static final String TAG = "AudioRecordEncoder";

    public interface AudioFrameListener {
        void onAudioFrame(byte[] frameData, int flags);
    }

    private final Context context;
    private final AudioRecord audioRecord;
    private final AudioFrameListener listener;
    /**
     * Volatile so the encoder loop sees a stop issued from another thread on its next pass.
     */
    private volatile boolean recording;
    private Thread thread;

    public AudioRecordEncoder(Context context, AudioRecord audioRecord, AudioFrameListener listener) {
        this.context = context;
        this.audioRecord = audioRecord;
        this.listener = listener;
    }

    /**
     * Does nothing while a thread is set, so repeated calls start only one encoder thread.
     */
    public synchronized void start() {
        if (thread != null) {
            return;
        }
        recording = true;
        thread = new Thread(this::run, TAG);
        thread.start();
    }

    /** false stops recording; the encoder thread ends and releases the recorder. */
    public void setRecording(boolean on) {
        if (on) {
            start();
        } else {
            stop(false);
        }
    }

    /** wait: block until the encoder thread has finished. */
    public void stop(boolean wait) {
        Thread t;
        // The field is cleared under the lock so a later start can make a fresh thread; the join
        // happens outside the lock so start and stop callers are not held while the encoder thread
        // finishes.
        synchronized (this) {
            recording = false;
            t = thread;
            thread = null;
        }
        if (wait && t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void run() {
        MediaCodec codec = null;
        try {
            int sampleRate = audioRecord.getSampleRate();
            int channels = audioRecord.getChannelCount();
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            audioRecord.startRecording();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (recording) {
                // The 10 ms timeout keeps the loop from blocking, so a cleared flag is noticed
                // soon.
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer input = codec.getInputBuffer(in);
                    input.clear();
                    // The recorder writes straight into the codec's input buffer; a negative read
                    // (an error code) is queued as an empty buffer, stamped in microseconds.
                    int read = audioRecord.read(input, input.capacity());
                    codec.queueInputBuffer(in, 0, Math.max(read, 0), System.nanoTime() / 1000, 0);
                }
                int out;
                // Non-blocking drain: each output is copied out before its buffer goes back to the
                // codec for reuse.
                while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(out);
                    byte[] frame = new byte[info.size];
                    output.position(info.offset);
                    output.get(frame);
                    codec.releaseOutputBuffer(out, false);
                    listener.onAudioFrame(frame, info.flags);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "audio recording failed", e);
        } finally {
            // stop throws when recording never began, for example when codec setup failed; it is
            // ignored so release still runs.
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            if (codec != null) {
                MediaCodecs.stopAndRelease(codec);
            }
        }
    }
}
