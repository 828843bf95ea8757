/*
 * Decodes a stream of AAC frames (ELD or LC profile) with a MediaCodec decoder and plays the PCM
 * output through a streaming AudioTrack. Callers push encoded frames with enqueueFrame into a
 * shared queue. start creates the track and codec and launches two threads: one moves queued
 * frames into codec input buffers, and one drains decoded buffers into the track. The queue is
 * guarded by its own monitor, while started and finishedThreads are coordinated on the decoder's
 * own monitor. When stop is called or a loop reports an error, the stopped flag ends both loops;
 * the output thread waits for the decode thread to finish before releasing the codec and track,
 * and stop waits for both.
 */
package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频解码播放。接受音频数据，解码并播放。
 */

public class AudioDecoder {
    private final static String TAG = "AudioDecoder";

    /**
     * 关联的当前上下文
     */
    private Context context;

    private String mimeType;
    /**
     * Defaults to the ELD profile. The constructor switches it to LC for "audio/aac-lc", and
     * configureCodec passes it as KEY_AAC_PROFILE.
     */
    private int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectELD;
    private int sampleRate;
    private int channelConfig;
    private int pcmEncoding;

    private MediaCodec codec;

    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    private AudioTrack audioTrack;

    /**
     * Volatile because both worker loops read it without holding a lock. Once set, it is never
     * cleared.
     */
    private volatile boolean stopped = false;

    /**
     * Counts worker loops that have exited, guarded by this object's monitor. decodeLoop adds the
     * first one; outputLoop adds the second only after releasing the codec and track. stop waits
     * until the count reaches 2.
     */
    private int finishedThreads = 0;

    /**
     * Set by start and cleared only when start fails, so a second start, even after stop, throws.
     */
    private boolean started = false;

    private Thread outputThread;
    private Thread decodeThread;

    /**
     * Pending encoded frames in arrival order, guarded by their own monitor. pollFrame only peeks
     * at the head, and it is removed only after it has been queued into the codec.
     */
    private final List<AudioFrame>      frameQueue = new ArrayList<>();

    /**
     * 构造方法
     *
     * @param context
     * @param mime          "audio/aac-eld" 或 "audio/aac-lc"
     * @param sampleRate
     * @param channelConfig
     * @param pcmEncoding
     */
    public AudioDecoder(Context context, String mime, int sampleRate, int channelConfig, int pcmEncoding) {
        if ("audio/aac-eld".equals(mime) || "audio/aac-lc".equals(mime)) {
            this.context = context;
            this.mimeType = mime;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.pcmEncoding = pcmEncoding;
            if ("audio/aac-lc".equals(mime)) {
                aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
            }
        } else {
            throw new IllegalArgumentException("invalid mime:" + mime);
        }
    }

    /**
     * 将声道配置转换为解码器需要的声道数
     *
     * @param channelConfig
     * @return 声道数
     */
    private static int toChannelCount(int channelConfig) {
        // Only mono and stereo output masks map to a channel count. Any other mask throws here,
        // which makes start fail when it configures the codec.
        if (channelConfig == AudioFormat.CHANNEL_OUT_MONO) return 1;
        if (channelConfig == AudioFormat.CHANNEL_OUT_STEREO) return 2;
        throw new IllegalArgumentException("invalid channel config:" + channelConfig);
    }

    /**
     * 停止音频播放和解码
     */
    private void stopPlayback(boolean wait) {
        // This does nothing before start. The first call sets stopped and stops the track, and
        // later calls skip that. The worker loops pass wait=false because they cannot wait for
        // their own exit. With wait=true the caller blocks until both loops have counted
        // themselves out, and interrupts are ignored.
        synchronized (this) {
            if (!started) {
                return;
            }
            if (!stopped) {
                stopped = true;

                if (audioTrack != null)
                    try {
                        audioTrack.stop();
                    } catch (Exception e) {
                    }
            }

            if (!wait) {
                return;
            }

            // 等待解码线程和输出线程都退出
            while (finishedThreads < 2) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * offset is the number of bytes to send from data's current position; drainOutput passes
     * bufferInfo.size. Below Lollipop the remaining bytes are first copied into an array. The
     * method returns false when there is no track or a write reports an error, which makes
     * outputLoop stop playback.
     */
    private boolean writeToAudioTrack(ByteBuffer data, int offset) {
        if (audioTrack != null) {
            Log.d(TAG, "write AudioTrack " + offset + " bytes data");
            int sentOffset = offset;
            while (sentOffset != 0) {
                int n = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The ByteBuffer write advances data's position, so each pass sends what is
                    // left. For example, 4096 bytes with a first write of 3072 leaves 1024 for the
                    // next pass.
                    n = audioTrack.write(data, sentOffset, AudioTrack.WRITE_BLOCKING);
                } else {
                    byte[] ab = new byte[data.remaining()];
                    data.get(ab);
                    n = audioTrack.write(ab, 0, sentOffset);
                }
                // A negative result is an AudioTrack error code, not a byte count.
                if (n < 0) {
                    Log.w(TAG, "failed to write AudioTrack:" + n);
                    return false;
                }
                sentOffset -= n;
            }
            return true;
        } else {
            Log.w(TAG, "No AudioTrack, drop data");
            return false;
        }
    }

    /**
     * Both profiles use the generic "audio/mp4a-latm" decoder, and only KEY_AAC_PROFILE tells them
     * apart. When this throws, start releases the track and clears started before rethrowing.
     */
    private void configureCodec() {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm",
                        sampleRate, toChannelCount(channelConfig));
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, aacProfile);
        // Asks the decoder for the same sample format that the AudioTrack is built with in start.
        mediaFormat.setInteger("pcm-encoding", pcmEncoding);

        try {
            codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
        } catch (Exception e) {
            Log.e(TAG, "failed to create audio decoder:" + e.toString());
            throw new RuntimeException("failed to create audio decoder, caused by:" + e.toString());
        }

        try {
            codec.configure(mediaFormat, null, null, 0);
        } catch (Exception e) {
            Log.e(TAG, "failed to config audio decoder:" + e.toString());
            throw new RuntimeException("failed to config audio decoder, caused by:" + e.toString());
        }
    }

    /**
     * Waits up to 50 ms for enqueueFrame's notify when the queue is empty, and returns null if it
     * is still empty. Interrupts are ignored.
     */
    private AudioFrame pollFrame() {
        synchronized (frameQueue) {
            if (frameQueue.size() == 0) {
                try {
                    frameQueue.wait(50);
                } catch (InterruptedException ex) {

                }
            }
            if (frameQueue.size() == 0) {
                return null;
            } else {
                return frameQueue.get(0);
            }
        }
    }

    /**
     * Called only after the peeked frame was queued into the codec, so index 0 is still that
     * frame. enqueueFrame's dropping never touches index 0.
     */
    private void removeFirstFrame() {
        synchronized (frameQueue) {
            if (frameQueue.size() == 0) {
                Log.w(TAG, "call removeFirstFrame while mAudioFrameList is empty");
                return;
            }
            frameQueue.remove(0);
        }
    }

    /**
     * 喂音频数据给解码器
     */
    private boolean feedInputBuffer() {
        long t0 = System.currentTimeMillis();
        AudioFrame audioFrame = pollFrame();
        long t1 = System.currentTimeMillis();
        // An empty queue is not an error; the decode loop just polls again.
        if (audioFrame == null) return true;
        // The timeout is in microseconds, so this waits 50 ms. On timeout the frame stays at the
        // head of the queue and is retried on the next pass.
        int inputBufferIndex = codec.dequeueInputBuffer(50000);
        long t2 = System.currentTimeMillis();
        if (inputBufferIndex < 0)
            return true;

        ByteBuffer inputBuffer = null;
        if (inputBuffers != null) {
            inputBuffer = inputBuffers[inputBufferIndex];
        } else {
            inputBuffer = codec.getInputBuffer(inputBufferIndex);
        }
        ((Buffer) inputBuffer).clear();
        // A frame longer than the buffer is cut to the buffer's capacity; e.g. a 2048-byte buffer
        // and a 3000-byte frame queue 2048 bytes. The warning is also logged when the two sizes
        // are equal.
        int size = inputBuffer.capacity();
        if (size > audioFrame.data.length) {
            size = audioFrame.data.length;
        } else {
            Log.w(TAG, "input buffer=" + size + " bytes, audioFrame=" + audioFrame.data.length + " bytes");
        }
        inputBuffer.put(audioFrame.data, 0, size);
        // The presentation time is the frame's arrival wall-clock time in milliseconds times 1000,
        // giving microseconds.
        long timeUs = audioFrame.timestampMs * 1000;
        // Frames enqueued with keyFrame=true go in flagged as codec config data rather than as
        // audio to decode.
        codec.queueInputBuffer(inputBufferIndex, 0, size, timeUs,
                                audioFrame.keyFrame ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0);

        // The frame leaves the queue only after it has been handed to the codec.
        removeFirstFrame();
        return true;
    }

    private void decodeLoop() {
        Log.i(TAG, "decodeThreadLoop start");
        while (!stopped) {

            if (!feedInputBuffer()) {
                Log.e(TAG, "error in decode audio frame");
                stopPlayback(false);
            }
        }
        Log.i(TAG, "decodeThreadLoop start exits");
        // Counts itself out under this object's monitor and wakes outputLoop and any stop caller
        // waiting there.
        synchronized (AudioDecoder.this) {
            finishedThreads += 1;
            AudioDecoder.this.notifyAll();
        }
        Log.i(TAG, "decodeThreadLoop end exits");
        Log.i(TAG, "decodeThreadLoop exit");
    }

    /**
     * Stops and releases the codec and then the track, ignoring exceptions from each step and
     * nulling both fields. outputLoop calls it once both loops are done with them; start calls it
     * when setup fails.
     */
    private void releaseCodec() {
        if (codec != null) {
            try { codec.stop(); } catch(Exception ex) {}
            try { codec.release(); } catch(Exception ex) {}
            codec = null;
        }

        if (audioTrack != null) {
            try { audioTrack.stop(); } catch(Exception ex) {}
            try { audioTrack.release(); } catch (Exception ex)  {}
            audioTrack = null;
        }
    }

    /**
     * 如果有解好码的音频数据，播放之.
     */
    private boolean drainOutput() {
        long t0 = System.currentTimeMillis();
        int outputBufferIndex = -1;
            // The timeout is in microseconds, so this waits up to 50 ms for decoded output.
            outputBufferIndex =
                    codec.dequeueOutputBuffer(bufferInfo, 50000);
            long t1 = System.currentTimeMillis();
            // A timeout and the buffer-change and format-change notices are not errors, and the
            // loop simply calls again. Any other negative index returns false, which stops
            // playback.
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return true;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.i(TAG, "output buffer changed");
                return true;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.i(TAG, "output format changed");
                return true;
            } else if (outputBufferIndex < 0) {
                Log.w(TAG, "unexpected result from decoder.dequeueOutputBuffer:" + outputBufferIndex);
                return false;
            } else {
                // Position and limit are then set to the valid bytes the codec reported, which
                // writeToAudioTrack consumes.
                ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferIndex);

                ((Buffer) outputBuffer).position(bufferInfo.offset);
                ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);

                if (!writeToAudioTrack(outputBuffer, bufferInfo.size)) {
                    return false;
                }
                long t2 = System.currentTimeMillis();

                // The buffer goes back to the codec only after its bytes are written. render is
                // false because the output goes to the AudioTrack, not to a surface.
                codec.releaseOutputBuffer(outputBufferIndex, false);
            }

        return true;
    }

    /**
     * 如果有解好码的音频数据，播放之.
     */
    private void outputLoop() {
        Log.i(TAG, "outputThreadLoop start");

        while (!stopped) {
            if (!drainOutput()) {
                Log.e(TAG, "error in output audio data frame");
                stopPlayback(false);
            }
        }

        Log.i(TAG, "start waiting for decodeThreadLoop to exit");
        synchronized (AudioDecoder.this) {
            // Waits until decodeLoop has counted itself out, so the codec is not stopped and
            // released while the decode thread may still be feeding it.
            while (finishedThreads == 0) {
                try {
                    AudioDecoder.this.wait();
                } catch (InterruptedException ex) {

                }
            }
        }
        Log.i(TAG, "end waiting for decodeThreadLoop to exit");

        Log.i(TAG, "outputThreadLoop start exits");
        // The count is raised only after this returns.
        releaseCodec();
        Log.i(TAG, "release resources");
        synchronized (AudioDecoder.this) {
            finishedThreads += 1;
            AudioDecoder.this.notifyAll();
        }
        Log.i(TAG, "outputThreadLoop end exits");
        Log.i(TAG, "outputThreadLoop exit");
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * 收到一个音频帧
     *
     * @param data
     * @param keyFrame
     */
    public void enqueueFrame(byte[] data, boolean keyFrame) {
        // The frame's timestamp is taken here, at arrival.
        AudioFrame audioFrame = new AudioFrame(data, keyFrame);
        synchronized (frameQueue) {
            frameQueue.add(audioFrame);
            frameQueue.notifyAll();

            // Once three or more frames are pending, each pass removes the first non-key frame
            // after the head. Passes stop when fewer than three remain or only key frames follow
            // the head. The head is kept because the decode thread may have peeked at it. For
            // example, [K, A, B] drops A and leaves [K, B], while [A, K, K] drops nothing.
            if (frameQueue.size() >= 3) {
                Log.w(TAG, "mAudioFrameList has " + frameQueue.size() + " pending frames");
                int dropFrameCount = 0;
                for (boolean foundOne = true; frameQueue.size() >= 3 && foundOne; ) {
                    foundOne = false;
                    for (int i = 1; i < frameQueue.size(); i++) {
                        if (!frameQueue.get(i).keyFrame) {
                            dropFrameCount++;
                            frameQueue.remove(i);
                            foundOne = true;
                            break;
                        }
                    }
                }
                Log.w(TAG, "dropped " + dropFrameCount + " stale audio frames");
            }
        }
    }

    /**
     * 开始解音频数据
     */
    public void start() {
        // Holding this object's monitor for the whole setup keeps it from interleaving with
        // stopPlayback.
        synchronized (AudioDecoder.this) {
            if (started) {
                throw new IllegalStateException("call start multiple times");
            }
            started = true;

            if (audioTrack == null) {
                // The track's buffer is the platform minimum for this rate, channel mask and
                // encoding.
                int minBufferSize =
                        AudioTrack.getMinBufferSize(sampleRate, channelConfig, pcmEncoding);
                Log.i(TAG, "minBufferSize=" + minBufferSize);

                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                                channelConfig, pcmEncoding, minBufferSize, AudioTrack.MODE_STREAM);
            }
            audioTrack.play();
            try {
                if (codec == null) {
                    configureCodec();
                }
                codec.start();
            } catch (RuntimeException e) {
                // On a codec failure the track is released too and started is cleared, so start
                // may be called again.
                releaseCodec();
                started = false;
                throw e;
            }

            // Below API 21 feedInputBuffer indexes this array. From API 21 on it stays null, and
            // buffers are fetched per index.
            if (Build.VERSION.SDK_INT < 21) {
                inputBuffers = codec.getInputBuffers();
                outputBuffers = codec.getOutputBuffers();
            }

            // The output thread is started before the decode thread, and both run until stopped is
            // set.
            outputThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    outputLoop();
                }
            });
            outputThread.start();

            decodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    decodeLoop();
                }
            });
            decodeThread.start();
        }
    }

    /**
     * This blocks until both threads exit and the codec and track are released. It returns at once
     * if start was never called.
     */
    public void stop() {
        stopPlayback(true);
    }

    /**
     * timestampMs is the wall-clock time at construction, not a time carried in the data.
     */
    static class AudioFrame {
        public byte[] data;
        public boolean keyFrame;
        public long timestampMs;

        public AudioFrame(byte[] d, boolean isKey) {
            data = d;
            keyFrame = isKey;
            timestampMs = System.currentTimeMillis();
        }
    }

}
