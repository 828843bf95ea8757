/*
 * Callback for a transfer's progress, reported per request, and for its completion.
 */
package com.sollevia.jikelive.main.folder;

public interface TransferListener {
    void onComplete();
    void onProgress(int requestId, Object tag, int progressInPercent, long completeCount, long totalCount);
}
