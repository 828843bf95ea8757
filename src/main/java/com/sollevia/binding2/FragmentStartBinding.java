/*
 * Binds the home start layout's root LinearLayout and five views, found by the ids in viewIds, to
 * public fields. Only BR.vm_home_start is accepted and none is stored, so executeBindings has
 * nothing to set and just clears the dirty flag invalidateAll set in the constructor.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.banner.XBanner;

/**
 * Home start tab: the banner with its default image, the select-all toggle, the item grid and
 * the start button. The mapper and the fragment both use this class.
 */
public class FragmentStartBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Slot 0 is the root LinearLayout; the mapped views take slots 1 to 5.
        viewIds = new SparseIntArray();
        // These slot numbers are the indexes cast in the private constructor; keep both in step.
        viewIds.put(R.id.default_banner, 1);
        viewIds.put(R.id.banner, 2);
        viewIds.put(R.id.select_all_tv, 3);
        viewIds.put(R.id.recycler_view, 4);
        viewIds.put(R.id.start_btn, 5);
    }

    /**
     * The view under the banner id must be an XBanner or the constructor's cast throws.
     */
    @NonNull
    public final XBanner banner;
    @NonNull
    public final ImageView defaultBanner;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView selectAllTv;
    @NonNull
    public final TextView startBtn;

    @NonNull
    private final LinearLayout linearRoot;
    /**
     * Every bit set at field initialization, then 0x1 after the constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;

    public FragmentStartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: root at 0, five mapped views at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIds));
    }

    private FragmentStartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                 Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast reads the slot given to its id in viewIds, so default_banner is slot 1 and
        // start_btn slot 5.
        this.defaultBanner = (ImageView) bindings[1];
        this.banner = (XBanner) bindings[2];
        this.selectAllTv = (TextView) bindings[3];
        this.recyclerView = (RecyclerView) bindings[4];
        this.startBtn = (TextView) bindings[5];
        linearRoot = (LinearLayout) bindings[0];
        // Cleared so setRootTag can tag the root with this binding.
        linearRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares only the view model (BR.vm_home_start); no view reads it, so it is
        // not kept.
        return BR.vm_home_start == variableId;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No local fields registered, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero from construction until the scheduled executeBindings clears it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
