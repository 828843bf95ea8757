package com.sollevia.kxqp.gs.data;

/**
 * Server reply envelope: {code, msg, data}.
 */
public class ResponseData<T> {
    public int code;
    public String msg;
    public T data;
}
