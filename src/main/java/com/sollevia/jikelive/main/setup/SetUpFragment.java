/*
 * Shows a fixed list of setup entries in a vertical RecyclerView and turns a tap on an entry into
 * an app launch or a folder open. SetUpViewModel posts the list into the shared LiveDataStore
 * under MAIN_DATA, and the observer here builds the adapter once, from the first non-empty list. A
 * click stores the entry in mTempItem, and startLaunch acts on it and clears it. A successful
 * result for the confirm request code calls startLaunch again. The fragment registers with the
 * default EventBus in onCreate and unregisters in onDestroy, so launchAfterInstall gets
 * SetUpHolder events on the main thread between those two calls.
 */
package com.sollevia.jikelive.main.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.base.LiveDataStore;
import com.sollevia.base.base.b.BindingFragment;
import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.binding2.SetUpBinding;
import com.sollevia.jikelive.main.data.LaunchAppInfo;
import com.sollevia.jikelive.main.holder.SetUpHolder;
import com.sollevia.jikelive.main.launch.AppLauncher;
import com.sollevia.jikelive.main.setup.adapter.ItemDecoration;
import com.sollevia.jikelive.main.setup.adapter.SetUpAdapter;
import com.sollevia.jikelive.main.setup.bean.SetUpBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetUpFragment extends BindingFragment<SetUpViewModel, SetUpBinding> {
    /**
     * Request code that onActivityResult matches before it tries the pending launch again.
     */
    private static int REQUEST_CODE_FOR_CONFIRM = 10001;
    private SetUpAdapter mAdapter;
    /**
     * Entries with no id are dropped here, so startLaunch is only reached with an entry it can
     * branch on.
     */
    private SetUpAdapter.OnItemClickListener onItemClickListener = new SetUpAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(SetUpBean bean) {
            if (bean == null || TextUtils.isEmpty(bean.id)) {
                return;
            }
            mTempItem = bean;
            startLaunch();
        }
    };
    /**
     * Entry waiting to be launched; a click sets it and startLaunch clears it after acting.
     */
    private SetUpBean mTempItem;

    /**
     * Branches on the id: "2" opens a folder, "7" goes through launchAppDirect, and any other id
     * launches only when the entry has a package name. For example, id "-2" has no package name,
     * so the only effect is clearing mTempItem.
     */
    private void startLaunch() {
        if (mTempItem == null || TextUtils.isEmpty(mTempItem.id)) {
            return;
        }
        if ("2".equals(mTempItem.id)) {
            new AppLauncher(mActivity).openFolder();
        } else {
            if ("7".equals(mTempItem.id)) { // 微信专清直接启动
                new AppLauncher(mActivity).launchAppDirect(new LaunchAppInfo(mTempItem.pkgName, mTempItem.appName, ""));
            } else if (!TextUtils.isEmpty(mTempItem.pkgName)) {
                new AppLauncher(mActivity).launchApp(new LaunchAppInfo(mTempItem.pkgName, mTempItem.appName, ""));
            }
        }
        // Cleared so that a later confirm result finds nothing pending and does not launch the
        // same entry twice.
        mTempItem = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setup;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mViewModel.requestData();
    }

    @Override
    protected void initLiveData() {
        // Observed with the view lifecycle owner, so the observer is removed when the view is
        // destroyed and added again when it is recreated.
        LiveDataStore.getInstance().<SetUpData>getLiveData(SetUpViewModel.MAIN_DATA, SetUpData.class).observe(getViewLifecycleOwner(), new Observer<SetUpData>() {
            @Override
            public void onChanged(SetUpData data) {
                // The null check on mAdapter makes this setup run once; later values are ignored
                // while the adapter exists, and a null or empty list leaves the RecyclerView
                // without an adapter.
                if (data != null && data.mList.size() > 0 && mAdapter == null) {
                    mAdapter = new SetUpAdapter(getContext(), data.mList);
                    mAdapter.setOnItemClickListener(onItemClickListener);
                    mBinding.recyclerView.setAdapter(mAdapter);
                    mBinding.recyclerView.addItemDecoration(new ItemDecoration());
                    mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                }
            }
        });
    }

    @Override
    public int initVariableId() {
        return Constants.VIEW_MODEL_ID;
    }

    @Override
    public void initView() {
    }

    /**
     * 安装完APP后启动
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void launchAfterInstall(SetUpHolder holder) {
        // Only the package and app name carried by the event's bean are used; events without a
        // package name are ignored.
        if (holder != null && holder.setUpBean != null && !TextUtils.isEmpty(holder.setUpBean.pkgName)) {
            new AppLauncher(mActivity).launchApp(new LaunchAppInfo(holder.setUpBean.pkgName, holder.setUpBean.appName, ""));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the confirm request resumes, and startLaunch returns at
        // once when nothing is pending.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_CONFIRM) {
            startLaunch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscriber is not left registered after
        // the fragment is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
