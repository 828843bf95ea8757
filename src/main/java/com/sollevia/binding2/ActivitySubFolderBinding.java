/*
 * Binds the sub folder screen. mapBindings finds the views, setVariable stores a FolderViewModel,
 * and executeBindings passes its fetchLoader and deleteLoader commands to the download and delete
 * texts through TextStyleBinder.bindCommand. The other views are only exposed. Setting the view
 * model or invalidating sets a dirty bit and requests a rebind; executeBindings takes and clears
 * the bits under the lock, then rebinds both texts if either bit was set. No observable field is
 * watched, so a different command assigned inside the same view model reaches the texts only when
 * the view model is set again or all is invalidated.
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

import com.sollevia.base.binding.adapter.text.TextStyleBinder;
import com.sollevia.base.binding.command.DelayedCommand;
import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.folder.FolderViewModel;

/**
 * Holds the sub folder screen's views and binds the view model's download and delete commands to
 * the two bottom buttons. Dirty bits: 0x1 means the view model was replaced, 0x2 means full
 * invalidation.
 */
public class ActivitySubFolderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Slots 1 and 2 (download and delete) are found by binding tag, and 0 is the root. The
        // four mapped views take slots 3 to 6.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.back_button, 3);
        viewIds.put(R.id.title_text, 4);
        viewIds.put(R.id.upload_button, 5);
        viewIds.put(R.id.recycler_view, 6);
    }

    @NonNull
    public final ImageView backButton;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView uploadButton;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView downloadTv;
    @NonNull
    private final TextView deleteTv;
    @Nullable
    private FolderViewModel viewModel;
    /**
     * Starts at -1 so a rebind is pending from construction; the constructor's invalidateAll then
     * narrows it to 0x2.
     */
    private long dirtyFlags = -1L;

    public ActivitySubFolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the two tagged texts at 1 and 2, and the four ids at 3 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIds));
    }

    private ActivitySubFolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                     Object[] bindings) {
        super(bindingComponent, root, 0);
        backButton = (ImageView) bindings[3];
        titleText = (TextView) bindings[4];
        uploadButton = (ImageView) bindings[5];
        recyclerView = (RecyclerView) bindings[6];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        downloadTv = (TextView) bindings[1];
        downloadTv.setTag(null);
        deleteTv = (TextView) bindings[2];
        deleteTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            // A value of another type throws ClassCastException here, before any flag is set.
            viewModel = (FolderViewModel) variable;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.viewModel);
            super.requestRebind();
            return true;
        }
        // Any other id stores nothing and returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Copying and clearing under the lock means a setVariable that arrives during the bind
        // sets a fresh bit and requests another rebind instead of being lost.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        FolderViewModel viewModel = this.viewModel;
        DelayedCommand fetchLoader = null;
        DelayedCommand deleteLoader = null;
        // Mask 0x3 covers both bits, for example flags 0x1 after setVariable or 0x2 after
        // invalidateAll. Either way both texts are rebound together.
        if ((flags & 0x3L) != 0) {
            // A null view model passes null commands to both buttons.
            if (viewModel != null) {
                fetchLoader = viewModel.fetchLoader;
                deleteLoader = viewModel.deleteLoader;
            }
            TextStyleBinder.bindCommand(downloadTv, fetchLoader, false);
            TextStyleBinder.bindCommand(deleteTv, deleteLoader, false);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
