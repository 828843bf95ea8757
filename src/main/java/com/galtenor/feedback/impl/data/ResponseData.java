package com.galtenor.feedback.impl.data;

/**
 * Reply envelope of the feedback server: a result code, its message and the payload.
 */
public class ResponseData<T> {
    public int code;
    public String msg;
    public T data;
}
