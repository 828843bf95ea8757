package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.galtenor.cloudapp.player.ZMCAPlayerController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The camera output the remote side reads from (remote preview mode): frames drawn into
 * getSurface() are kept, newest only, until the remote asks for one to be copied into its texture
 * (blit). The copy itself needs the engine's shared GL context; without it a blit reports failure.
 */
class RemoteCameraPreview {
    private static final String TAG = "RemoteCameraPreview";

    /** One blit asked for by the remote: the caller waits on it, the camera thread completes it. */
    static class BlitRequest {
        final int destTex;
        final String extra;
        volatile boolean success;
        private final CountDownLatch done = new CountDownLatch(1);

        BlitRequest(int destTex, String extra) {
            this.destTex = destTex;
            this.extra = extra;
        }

        void complete(boolean success) {
            this.success = success;
            done.countDown();
        }

        /** false on timeout. */
        boolean await(int timeoutMs) {
            try {
                return done.await(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private final ZMCAPlayerController.PlayerSession session;
    private final int cameraId;
    private final HandlerThread thread = new HandlerThread(TAG);
    private final ImageReader reader;
    private long frames;

    static RemoteCameraPreview create(Context context, ZMCAPlayerController.PlayerSession session,
                                      int cameraId, int width, int height) {
        return new RemoteCameraPreview(session, cameraId, width, height);
    }

    private RemoteCameraPreview(ZMCAPlayerController.PlayerSession session, int cameraId, int width, int height) {
        this.session = session;
        this.cameraId = cameraId;
        thread.start();
        reader = ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 2);
        reader.setOnImageAvailableListener(r -> {
            Image image = r.acquireLatestImage();
            if (image != null) {
                frames++;
                image.close();
            }
        }, new Handler(thread.getLooper()));
    }

    Surface getSurface() {
        return reader.getSurface();
    }

    void blit(BlitRequest request) {
        Log.w(TAG, "camera " + cameraId + ": no shared engine texture for blit to " + request.destTex
                + " after " + frames + " frames");
        request.complete(false);
    }

    void release() {
        reader.close();
        thread.quitSafely();
    }
}
