package com.sollevia.zmcaplayer.client;

import android.media.MediaCodec;

/** What the player's decoders and encoders share. */
final class MediaCodecs {
    private MediaCodecs() {
    }

    /** Stops the codec, which may already be stopped or failed, then frees it. */
    static void stopAndRelease(MediaCodec codec) {
        try {
            codec.stop();
        } catch (IllegalStateException ignored) {
        }
        codec.release();
    }
}
