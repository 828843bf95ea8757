package com.galtenor.feedback.impl;

/**
 * 功能描述：结果回调函数
 */
public interface ResultCallback {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     *
     * @param msg 消息
     */
    void onFailure(String msg);
}
