/*
 * Data binding base for the guide screen. It exposes the explore button text, the paging
 * CustomViewPager and the page Indicator as non-null public final fields, set once by the
 * constructor from the subclass's view array.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.sollevia.jikelive.main.view.CustomViewPager;
import com.sollevia.jikelive.main.view.Indicator;

public abstract class GuideBinding extends ViewDataBinding {
    @NonNull
    public final TextView btExplore;
    @NonNull
    public final CustomViewPager guide;
    @NonNull
    public final Indicator indicator;

    protected GuideBinding(Object bindingComponent, View root, int localFieldCount,
                           TextView btExplore, CustomViewPager guide, Indicator indicator) {
        super(bindingComponent, root, localFieldCount);
        this.btExplore = btExplore;
        this.guide = guide;
        this.indicator = indicator;
    }
}
