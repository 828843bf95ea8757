/*
 * Fragment base that inflates a data-binding layout, gets a ViewModel scoped to the host activity,
 * and binds that ViewModel into the layout. The ViewModel's class is taken from the first type
 * argument. onCreateView runs the steps in a fixed order: it inflates mBinding, obtains
 * mViewModel, then calls initViewDataBinding to set the layout variable and the lifecycle owner.
 * Subclasses give the variable id through initVariableId.
 */
package com.sollevia.base.base.b;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.sollevia.base.utils.GenericUtils;
import com.sollevia.base.base.d.BaseViewModel;

/**
 * BindingFragment with ViewModel and DataBinding
 * @param <T> ViewModel
 * @param <B> DataBinding
 */
public abstract class BindingFragment<T extends BaseViewModel, B extends ViewDataBinding> extends BaseFragment {

    /**
     * Both fields are assigned in onCreateView, so they are null until the view is created.
     */
    protected T mViewModel;
    protected B mBinding;

    private int viewModelId;

    // Init Data Binding
    private void initViewDataBinding() {
        // Must be the data-binding id of a variable declared in this layout; setVariable returns
        // false and binds nothing for an id the layout does not declare.
        viewModelId = initVariableId();

        mBinding.setVariable(viewModelId, mViewModel);
        mBinding.setLifecycleOwner(getViewLifecycleOwner());
    }

    /**
     * Bind Data Binding ViewModel variable Id
     */
    public abstract int initVariableId();

    /**
     * Scoped to the host activity, so fragments of one activity that ask for the same class share
     * one instance; requireActivity throws if the fragment is not attached.
     */
    protected <T extends ViewModel> T VMProviders(BaseFragment fragment, Class<T> model) {
        return new ViewModelProvider(fragment.requireActivity()).get(model);
    }

    @Override
    protected void initLiveData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // The class comes from type argument 0, so subclasses must name a concrete ViewModel type
        // there. This must run before initViewDataBinding, which binds the value set here.
        mViewModel = (T) VMProviders(this, (Class) GenericUtils.getGenericClass(this, 0));

        initViewDataBinding();
        return mBinding.getRoot();
    }
}
