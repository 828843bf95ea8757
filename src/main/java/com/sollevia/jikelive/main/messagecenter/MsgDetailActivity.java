/*
 * Shows one message's title and content, taken from the MsgItemBean that MsgListAdapter puts into
 * the launching intent; no view model data is loaded, so the generic BaseViewModel is used.
 */
package com.sollevia.jikelive.main.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.binding2.DetailBinding;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.jikelive.main.data.MsgItemBean;

/**
 * 消息详情
 */
public class MsgDetailActivity extends AbsMvvmActivity<BaseViewModel, DetailBinding> {

    private MsgItemBean message;


    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_detail;
    }



    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The key must match the one MsgListAdapter writes; if the extra is missing, the title and
        // detail views keep their layout text.
        if ((message = intent.getParcelableExtra("detail_Data")) != null) {
            mBinding.titleTv.setText(message.title);
            mBinding.detailTv.setText(message.content);
        }
        mBinding.ivBack.setOnClickListener(this::onBackClick);
    }

    @Override
    public int initVariableId() {
        return Constants.VIEW_MODEL_ID;
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    private void onBackClick(View view) {
        finish();
    }
}
