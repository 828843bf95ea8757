/*
 * Maps user control event kinds to their integer codes and back.
 */
package com.renlania.message;

import android.util.Log;

public enum UserControlEventType {

    STREAM_BEGIN(0),
    STREAM_EOF(1),
    STREAM_DRY(2),
    SET_BUFFER_LENGTH(3),
    STREAM_IS_RECORDED(4),
    /**
     * No constant has code 5, so fromValue(5) returns null.
     */
    PING_REQUEST(6),
    PING_RESPONSE(7);

    private final int value;

    UserControlEventType(int value) {
        this.value = value;
    }

    /**
     * Checks every constant in turn; a miss logs a warning and returns null.
     */
    public static UserControlEventType fromValue(int value) {
        for (UserControlEventType eventType : UserControlEventType.values()) {
            if (eventType.value == value) {
                return eventType;
            }
        }
        Log.w("UserControlEventType", "Unable to find RtmpUserControlEventType for value: " + value);
        return null;
    }

    /**
     * This accessor is needed to read the code from outside the enum, because the field is
     * private, unlike the package-visible fields in the sibling enums.
     */
    public int getValue() {
        return value;
    }
}
