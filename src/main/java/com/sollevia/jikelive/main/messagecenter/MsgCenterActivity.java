/*
 * Shows the message list. initLiveData subscribes to the view model's messages and then asks it to
 * fetch them. Each list that arrives is either shown in a vertical RecyclerView through
 * MsgListAdapter or replaced by the empty-state image and text. The back button finishes the
 * activity.
 */
package com.sollevia.jikelive.main.messagecenter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.binding2.MsgListBinding;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.jikelive.main.data.MsgItemBean;
import com.sollevia.jikelive.main.setup.adapter.ItemDecoration;

import java.util.List;

/**
 * 消息中心
 */
public class MsgCenterActivity extends AbsMvvmActivity<MsgCenterViewModel, MsgListBinding> {


    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_center;
    }



    @Override
    public void initData(Bundle savedInstanceState) {
        mBinding.ivBack.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        // The observer is registered before the fetch starts, so the list posted back on the UI
        // thread reaches showMessages.
        mViewModel.messages.observe(this,this::showMessages);
        mViewModel.fetchMessages(this);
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

    private void showMessages(List<MsgItemBean> beans) {
        // A null or empty list only reveals the empty image and text; the RecyclerView is left as
        // it was.
        if (beans == null || beans.size() <= 0) {
            mBinding.emptyIv.setVisibility(View.VISIBLE);
            mBinding.emptyTv.setVisibility(View.VISIBLE);
            return;
        }
        mBinding.emptyTv.setVisibility(View.GONE);
        mBinding.emptyIv.setVisibility(View.GONE);
        // Each non-empty list that arrives gets a fresh adapter built around it.
        MsgListAdapter adapter = new MsgListAdapter(this, beans);
        mBinding.msgRecycler.setAdapter(adapter);
        mBinding.msgRecycler.addItemDecoration(new ItemDecoration());
        mBinding.msgRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }
}
