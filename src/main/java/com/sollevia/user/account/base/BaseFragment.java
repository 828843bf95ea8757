/*
 * Base for data-bound fragments. onCreateView runs preInitView, then inflates getLayoutId into
 * binding and returns its root. onViewCreated then runs initView, creates the presenter and
 * initialises it, points listener at this fragment and finally calls initData. onAttach stores the
 * host as both activity and context, so subclasses can use them from attachment onward. onClick
 * drops taps that come within 300 ms of the previous one and forwards the rest to singleClick.
 */
package com.sollevia.user.account.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sollevia.user.account.SingleClickListener;

public abstract class BaseFragment<P extends BaseCallback> extends Fragment implements View.OnClickListener, SingleClickListener {
    /**
     * Names BaseFragment itself rather than the runtime class, so every subclass logs under the
     * same tag.
     */
    protected static final String TAG = BaseFragment.class.getName();
    protected Context context;
    protected FragmentActivity activity;
    protected View rootView;
    protected ViewDataBinding binding;
    /**
     * 主导控制
     */
    protected P presenter;
    /**
     * Kept on the fragment instance, not on the view, so presenter.init runs once even when the
     * view is destroyed and created again.
     */
    private boolean presenterAttached = false;
    protected SingleClickListener listener;

    protected void preInitView() {

    }

    protected abstract void initView();

    protected void initData() {

    }

    protected abstract int getLayoutId();

    public boolean shouldDetachOnDestroy(){
        return false;
    }

    public abstract P createPresenter();

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        context = this.activity;
    }

    /**
     * clickTimes[0] holds the previous tap time and clickTimes[1] the latest, both in
     * milliseconds.
     */
    private long[] clickTimes = new long[2];

    @Override
    public void onClick(View v) {
        clickTimes[0] = clickTimes[1];
        clickTimes[1] = System.currentTimeMillis();
        // Taps at 1000 and 1200 ms give 200 < 300, so the second tap is refused. A refused tap
        // still becomes the new previous time, so a steady burst of fast taps keeps being refused.
        // The first tap is compared against 0 and always passes.
        if (clickTimes[1] - clickTimes[0] < 300) {
            Toast.makeText(v.getContext(), "请勿连续点击", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.singleClick(v);
        }
    }

    @Override
    public void singleClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preInitView();
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);

        rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        shouldDetachOnDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the first view initView runs before the presenter exists, so it must not use
        // presenter. initData runs last and can use it.
        initView();
        if (presenter == null) {
            presenter = createPresenter();
        }

        if (presenter != null && !presenterAttached) {
            presenterAttached = true;
            presenter.init();
        }

        // Until this line listener is null, so onClick forwards nothing.
        listener = this;
        initData();

    }
}
