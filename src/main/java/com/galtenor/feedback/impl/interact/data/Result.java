package com.galtenor.feedback.impl.interact.data;

/**
 * Outcome of one feedback submission: whether it succeeded and the server's message.
 */
public class Result {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
