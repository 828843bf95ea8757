package com.galtenor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The data binding mapper of the account module's layouts, which the app's mapper depends on.
 */
public class ModuleBinderMapper extends DataBinderMapper {

    private static final SparseIntArray LAYOUT_ID_TO_CODE = new SparseIntArray();

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int code = LAYOUT_ID_TO_CODE.get(layoutId);
        if (code <= 0) return null;
        if (view.getTag() == null) throw new RuntimeException("view must have a tag");
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
