/*
 * Collects user feedback and sends it to the server. When the view model's submit command fires,
 * it publishes a FeedbackTempInfo through feedbackInfo. submit checks that value, shows a loading
 * indicator and hands a FeedbackRequestData to a background thread. The blocking request runs
 * there, and every later UI step (hiding the loader, the success dialog, the failure toast) is
 * posted back to the main thread through ThreadUtils. On success a small dialog appears, and 2.5
 * seconds after it shows, both the dialog and the activity close.
 */
package com.sollevia.jikelive.main.feedback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sollevia.base.utils.DensityUtils;
import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.binding2.ActivityFeedbackBinding;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.jikelive.main.data.FeedbackRequestData;
import com.sollevia.jikelive.main.data.FeedbackTempInfo;
import com.sollevia.jikelive.main.dialog.BaseDialog;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;

import retrofit2.Response;

public class FeedbackActivity extends AbsMvvmActivity<FeedbackViewModel, ActivityFeedbackBinding> {

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mBinding.backButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();

        // Each value set on feedbackInfo starts one submission attempt.
        mViewModel.feedbackInfo.observe(this, this::submit);
    }

    private void dismissAndFinish(BaseDialog dialog) {
        dialog.dismiss();

        finish();
    }

    // Closes the success dialog and the screen 2.5 seconds after it is shown
    private void dismissDialogLater(BaseDialog dialog, DialogInterface dialogInterface) {
        mBinding.getRoot().postDelayed(() -> dismissAndFinish(dialog), 2500);
    }

    /**
     * Only the text content and the contact field are copied into the request body.
     */
    private FeedbackRequestData buildRequest(FeedbackTempInfo feedbackTempInfo) {
        FeedbackRequestData data = new FeedbackRequestData();
        data.content = feedbackTempInfo.mContentStr;
        data.contact_info = feedbackTempInfo.mContact;

        return data;
    }

    /**
     * Runs on a background thread because execute() blocks. A response counts as success only when
     * the HTTP status is successful and a body was parsed; the body's own code is not checked. The
     * loader is hidden before either outcome is shown, and an IOException takes the same failure
     * path as a bad response.
     */
    private void submitFeedbackInBackground(FeedbackRequestData data) {
        try {
            Response<ResponseData> response = ApiClientFactory.getInstance().createApi(this,
                    30000L, 30000L, "http://api.service.example")
                    .submitFeedback(data)
                    .execute();
            ThreadUtils.runOnMainThread(this::dismissLoading);
            if(response.isSuccessful() && response.body() != null) {
                onSubmitSuccess();
            } else {
                showSubmitFailed();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ThreadUtils.runOnMainThread(this::dismissLoading);
            showSubmitFailed();
        }
    }

    private void showSubmitFailed() {
        ThreadUtils.runOnMainThread(this::showToastFailed);
    }

    /**
     * Null info or empty content is dropped without any message, so no loader appears and no
     * request is sent.
     */
    private void submit(FeedbackTempInfo tempInfo) {
        if(tempInfo == null || TextUtils.isEmpty(tempInfo.mContentStr)) {
            return ;
        }

        showLoading("提交中");
        FeedbackRequestData data = buildRequest(tempInfo);
        ThreadUtils.runInBackground(()-> submitFeedbackInBackground(data));
    }

    private void onSubmitSuccess() {
        ThreadUtils.runOnMainThread(this::showSuccessDialog);
    }

    private void showSuccessDialog() {
        BaseDialog baseDialog = new BaseDialog(this) {
            @Override
            protected int getLayoutId() {
                return R.layout.dialog_feeback_success;
            }

            @Override
            protected void initView(View dialogView) {

            }

            // The dialog width is fixed at 110 dp, converted to pixels for the current display
            // density.
            @Override
            protected int getWidth(WindowManager windowManager) {
                return DensityUtils.dp2px(FeedbackActivity.this, 110.0F);
            }
        };

        // The auto-close timer starts from the show callback, so the 2.5 second delay counts from
        // when the dialog is actually visible.
        baseDialog.setOnShowListener(dialog -> {
            dismissDialogLater(baseDialog, dialog);
        });

        baseDialog.show();
    }

    private void showToastFailed() {
        Toast.makeText(this, R.string.submit_failed, Toast.LENGTH_LONG).show();
    }

    private void dismissLoading() {
        hideLoading();
    }
}
