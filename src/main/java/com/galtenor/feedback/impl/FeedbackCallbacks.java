package com.galtenor.feedback.impl;

import android.content.Context;

import com.galtenor.feedback.impl.request.FeedbackRequest;

import java.util.Collection;

public interface FeedbackCallbacks {
    /**
     * Reports a submitted form together with the labels of the menu items chosen in it, plus each
     * picture path that gets selected.
     */
    interface SubmitCallback {
        /**
         * 提交反馈
         *
         * @param request      参数实体
         * @param selectedMemu 选择的菜单文字列表
         */
        void onSubmit(FeedbackRequest request, Collection<String> selectedMemu);

        /**
         * 选中的图片
         *
         * @param chosenPic 图片路径
         */
        void onSelect(String chosenPic);
    }

    /**
     * Lets the submitting work drive the loading UI and report whether it succeeded, with a
     * message.
     */
    interface LoadingCallback {
        void onFinish();

        /**
         * 显示加载
         *
         * @param hint 提示
         */
        void onMessage(String hint);

        /**
         * 返回上下文
         *
         * @return 上下文
         */
        Context getContext();

        /**
         * 成功
         *
         * @param succ    状态
         * @param message 消息
         */
        void onResult(boolean succ, String message);

        /**
         * 关闭加载
         */
        void dismissLoading();
    }
}
