/*
 * Binds the live repository layout's root RelativeLayout and seven views, found by the ids in
 * viewIds, to public fields. Only the variable BR.ui is accepted, and none is stored, so
 * executeBindings has nothing to set and only clears the dirty flag. Construction runs
 * mapBindings, casts each slot, tags the root and calls invalidateAll, leaving hasPendingBindings
 * true until the first rebind.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.BR;
import com.sollevia.binding.R;

/**
 * Live repository tab: the item grid, the empty-selection tip and the bottom bar with the
 * selection. The mapper and the fragment both use this class.
 */
public class FragmentLiveRepositoryBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Slot 0 is the root RelativeLayout; the mapped views take slots 1 to 7.
        viewIds = new SparseIntArray();
        // Slot numbers here are the indexes cast in the private constructor; both lists must
        // change together.
        viewIds.put(R.id.live_recycler_view, 1);
        viewIds.put(R.id.empty_select_tip_tv, 2);
        viewIds.put(R.id.bottom_rl, 3);
        viewIds.put(R.id.select_tip_tv, 4);
        viewIds.put(R.id.select_recycler_view, 5);
        viewIds.put(R.id.clear_btn, 6);
        viewIds.put(R.id.create_and_start_btn, 7);
    }

    @NonNull
    public final RelativeLayout bottomRl;
    @NonNull
    public final TextView clearBtn;
    @NonNull
    public final TextView createAndStartBtn;
    @NonNull
    public final TextView emptySelectTipTv;
    @NonNull
    public final RecyclerView liveRecyclerView;
    @NonNull
    public final RecyclerView selectRecyclerView;
    @NonNull
    public final TextView selectTipTv;

    @NonNull
    private final RelativeLayout relativeRoot;
    /**
     * Set to every bit at field initialization, then replaced by 0x1 in the constructor's
     * invalidateAll.
     */
    private long dirtyFlags = -1L;

    public FragmentLiveRepositoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0 and seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewIds));
    }

    private FragmentLiveRepositoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                          Object[] bindings) {
        super(bindingComponent, root, 0);
        this.liveRecyclerView = (RecyclerView) bindings[1];
        this.emptySelectTipTv = (TextView) bindings[2];
        // bottom_rl must be a RelativeLayout for this cast to succeed.
        this.bottomRl = (RelativeLayout) bindings[3];
        this.selectTipTv = (TextView) bindings[4];
        this.selectRecyclerView = (RecyclerView) bindings[5];
        this.clearBtn = (TextView) bindings[6];
        this.createAndStartBtn = (TextView) bindings[7];
        relativeRoot = (RelativeLayout) bindings[0];
        // The root tag is cleared so setRootTag can place this binding on the root view.
        relativeRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Returns false for any id other than BR.ui, telling the caller the layout has no such
     * variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares only the view model (BR.ui); no view reads it, so it is not kept.
        return BR.ui == variableId;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No local fields are registered (count 0 in super), so no observable change reaches here
        // to mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flag under the same lock hasPendingBindings reads it with.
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

    /**
     * True from construction until executeBindings has run once after invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
