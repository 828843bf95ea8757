/*
 * Lists the RTMP message types with their numeric type ids, which ChunkHeaders writes as the
 * header's type byte.
 */
package com.renlania.message;

import android.util.Log;

public enum RtmpMessageType {
    SET_CHUNK_SIZE(1),
    ACK(3),
    USER_CONTROL_MESSAGE(4),
    WINDOW_ACK_SIZE(5),
    PEER_BANDWIDTH(6),
    AUDIO(8),
    VIDEO(9),
    AMF_0_META_DATA(18),
    COMMAND(20);

    final int value;

    RtmpMessageType(int value) {
        this.value = value;
    }

    /**
     * Ids that are not listed here, such as 2 or 7, log a warning and return null rather than
     * throwing.
     */
    public static RtmpMessageType fromValue(int value) {
        for (RtmpMessageType type : RtmpMessageType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        Log.w("RtmpMessageType", "Unable to find MessageType for value: " + value);
        return null;
    }
}
