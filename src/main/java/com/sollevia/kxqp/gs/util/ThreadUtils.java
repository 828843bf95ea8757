/*
 * Runs tasks on the main thread through one Handler on the main Looper, or on a single cached
 * thread pool. Most of the public methods are aliases of runOnMainThread or runInBackground, and
 * the delayed forms always go through the main Handler's queue.
 */
package com.sollevia.kxqp.gs.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts work to the main thread or to one shared background pool.
 */
public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A cached pool creates threads on demand and reuses idle ones, with no cap on how many run at
     * once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs at once and synchronously. Elsewhere it is queued, so
        // the caller returns before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * This always posts, even from the main thread, so the task never runs synchronously here.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * The int delay is widened to long, so this behaves the same as postDelayed.
     */
    public static void runOnMainThreadDelayed(Runnable runnable, int delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runAsync(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void execute(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runAsyncDelay(Runnable runnable, int delayMillis) {
        // The wait is timed on the main thread's queue, and only then is the task handed to the
        // pool. A blocked main thread therefore delays the background work too.
        MAIN_HANDLER.postDelayed(() -> runInBackground(runnable), delayMillis);
    }
}
