package com.sollevia.base.base.b;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sollevia.base.base.BaseView;

/**
 * Base of the main screen's tabs. After the view is created it calls initView, initLiveData, then
 * initData, in the order BaseActivity uses. onVisible and onInVisible follow the tab being shown
 * or hidden (the host shows and hides tab fragments) and the host being resumed or paused.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initLiveData();
        initData(savedInstanceState);
    }

    @Override
    public void initView() {
    }

    protected void initLiveData() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInVisible();
        } else {
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onInVisible();
        }
    }

    protected void onVisible() {
    }

    protected void onInVisible() {
    }
}
