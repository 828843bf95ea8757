/*
 * Plain holder for a numeric code and a message string, with no logic.
 */
package com.galtenor.feedback.impl.interact.data;

public class ResponseFeedback {
    public int code;
    public String msg;
}
