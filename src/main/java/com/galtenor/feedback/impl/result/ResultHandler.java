package com.galtenor.feedback.impl.result;

import com.galtenor.feedback.impl.ActivityFeedback;

/**
 * description : 反馈结果处理器
 */

public interface ResultHandler {
    /**
     * 反馈结果的处理接口
     *
     * @param activity 反馈界面的对象
     * @param success  反馈是否成功
     * @param message  反馈的错误信息
     */
    void onResult(ActivityFeedback activity, boolean success, String message);

    /**
     * 反馈结束后关闭界面的处理接口
     *
     * @param activity 反馈界面的对象
     */
    void onClose(ActivityFeedback activity);
}
