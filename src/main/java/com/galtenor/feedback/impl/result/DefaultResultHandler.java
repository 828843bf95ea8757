/*
 * Handles a finished submission by default: success shows the activity's result layout, failure
 * shows a fixed short toast and ignores the message, and closing finishes the activity.
 */
package com.galtenor.feedback.impl.result;

import android.widget.Toast;

import com.galtenor.feedback.R;
import com.galtenor.feedback.impl.ActivityFeedback;

/**
 * description : 默认的反馈结果处理器
 */

public class DefaultResultHandler implements ResultHandler {
    @Override
    public void onResult(ActivityFeedback activity, boolean success, String message) {
        if (success) {
            activity.showResultLayout();
        } else {
            Toast.makeText(activity, R.string.feedback_opinion_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClose(ActivityFeedback activity) {
        activity.finish();
    }
}
