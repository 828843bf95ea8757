/*
 * Maps the three peer bandwidth limit kinds to their integer codes.
 */
package com.renlania.message;

import android.util.Log;

public enum PeerBandwidthLimitType {
    HARD(0),
    SOFT(1),
    DYNAMIC(2);

    final int value;

    PeerBandwidthLimitType(int value) {
        this.value = value;
    }

    /**
     * Scans every constant in turn; an unknown code logs a warning and returns null, so callers
     * must check for null.
     */
    public static PeerBandwidthLimitType fromValue(int value) {
        for (PeerBandwidthLimitType type : PeerBandwidthLimitType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        Log.w("PeerBandwidthLimitType", "Unable to find PeerBandwidthLimitType for value: " + value);
        return null;
    }
}
