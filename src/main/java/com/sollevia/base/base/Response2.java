/*
 * Serializable API response carrying an error code, an error message and a typed data payload;
 * toString prints the three fields on separate lines for logging.
 */
package com.sollevia.base.base;

import java.io.Serializable;

/**
 * 接口返回对象
 */
public class Response2<T> implements Serializable {

    private int errorCode;
    private String errorMsg;
    private T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\terrorCode=" + errorCode +
                "\n\terrorMsg='" + errorMsg + '\'' +
                "\n\tdata=" + data + "" +
                '\n' +
                '}';
    }
}
