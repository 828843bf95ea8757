/*
 * Activity base that pairs a data-binding layout with a ViewModel whose class comes from the
 * subclass's generic type arguments. initView inflates the layout through the overridden
 * setContentView, which keeps the binding in mBinding. It then obtains the ViewModel scoped to
 * this activity and sets it into the binding under the id from initVariableId. A static flag
 * shared by all subclasses records a trip to the background: onStop clears it when no process of
 * this package is in the foreground, and the next onResume restores it and calls the wakeLock
 * hook.
 */
package com.sollevia.base.base.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.sollevia.base.utils.GenericUtils;
import com.sollevia.base.base.d.BaseViewModel;

import java.util.List;

public abstract class AbsMvvmActivity<T extends BaseViewModel, B extends ViewDataBinding>
        extends BaseActivity {

    protected static boolean isActive = true;
    protected T mViewModel;
    public B mBinding;
    /**
     * mBinding 中要绑定的 model 变量代码，该方法的具体实现由其继承类定义
     */
    private int viewModelId;

    protected <T extends ViewModel> T VMProviders(AppCompatActivity activity, Class<T> modelClass) {
        // ViewModelProvider returns the same instance for this activity and class on later calls,
        // including after a configuration change.
        return new ViewModelProvider(activity).get(modelClass);
    }

    /**
     * 数据绑定写这里
     */
    @Override
    public void initView() {
        // This must come first: it fills mBinding, which the setVariable call below needs.
        setContentView(getLayoutId());
        // Index 0 is the position of T in this class's type parameter list.
        Class modelClass = (Class) GenericUtils.getGenericClass(this, 0);
        mViewModel = (T) VMProviders(this, modelClass);
        viewModelId = initVariableId();
        if (mViewModel != null) {
            mBinding.setVariable(viewModelId, mViewModel);
        }
    }

    /**
     * 判断程序是否处于前台
     *
     * @return true在前台 false已退到后台
     */
    public boolean isAppOnFreground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as being in the background.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isActive) {
            isActive = true;
            wakeLock();
        }
    }

    protected void wakeLock() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnFreground()) {
            isActive = false;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent, and the binding's root view then becomes the
        // content view.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(this), layoutResID, null, false);
        View root = mBinding.getRoot();
        super.setContentView(root);
    }
}
