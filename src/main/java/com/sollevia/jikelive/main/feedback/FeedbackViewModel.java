/*
 * Holds the feedback form state. content and contact are observable strings that both start empty.
 * submitCommand runs postFeedbackInfo, which copies their current values into a new
 * FeedbackTempInfo and sets it on feedbackInfo for the activity to observe. feedbackInfo is
 * package-private, so code in this package, such as the activity, reads it directly.
 */
package com.sollevia.jikelive.main.feedback;

import android.app.Application;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.base.binding.command.DelayedCommand;
import com.sollevia.jikelive.main.data.FeedbackTempInfo;

public class FeedbackViewModel extends BaseViewModel {
    MutableLiveData<FeedbackTempInfo> feedbackInfo;
    public ObservableField<String> content;
    public ObservableField<String> contact;

    public DelayedCommand submitCommand;

    public FeedbackViewModel(Application application) {
        super(application);
        feedbackInfo = new MutableLiveData<>();
        content = new ObservableField<>("");
        contact = new ObservableField<>("");

        submitCommand = new DelayedCommand(this::postFeedbackInfo);
    }

    private void postFeedbackInfo() {
        FeedbackTempInfo tempInfo = new FeedbackTempInfo();
        tempInfo.mContentStr = content.get();
        tempInfo.mContact = contact.get();

        feedbackInfo.setValue(tempInfo);
    }
}
