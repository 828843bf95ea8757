/*
 * Binds the user info layout's root LinearLayout and seven child views to fields, with no bound
 * data. The public constructor has mapBindings fill an array by the ids in viewIds; the private
 * constructor casts each slot, tags the root and calls invalidateAll. executeBindings only clears
 * the dirty flag, so hasPendingBindings reports true from construction until the first rebind
 * runs.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.R;

/**
 * Holds the profile screen's views. The activity fills them from UserInfoViewModel itself, so no
 * variables are bound.
 */
public class ActivityUserInfoBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Slot 0 is the root layout; the seven mapped views take slots 1 to 7.
        viewIds = new SparseIntArray();
        // Each value is the array slot mapBindings fills for that id; the private constructor
        // reads the same slots, so a change here needs the matching cast changed there.
        viewIds.put(R.id.iv_back, 1);
        viewIds.put(R.id.iv_portrait, 2);
        viewIds.put(R.id.tv_nickname, 3);
        viewIds.put(R.id.tv_user_id, 4);
        viewIds.put(R.id.tv_phone, 5);
        viewIds.put(R.id.btn_logout, 6);
        viewIds.put(R.id.btn_write_off, 7);
    }

    @NonNull
    public final Button btnLogout;
    @NonNull
    public final Button btnWriteOff;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivPortrait;
    @NonNull
    public final TextView tvNickname;
    @NonNull
    public final TextView tvPhone;
    @NonNull
    public final TextView tvUserId;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x1, and
     * executeBindings sets it to 0.
     */
    private long dirtyFlags = -1L;

    public ActivityUserInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 8 is the root slot plus the seven ids in viewIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewIds));
    }

    private ActivityUserInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                    Object[] bindings) {
        super(bindingComponent, root, 0);
        ivBack = (ImageView) bindings[1];
        ivPortrait = (ImageView) bindings[2];
        tvNickname = (TextView) bindings[3];
        tvUserId = (TextView) bindings[4];
        tvPhone = (TextView) bindings[5];
        btnLogout = (Button) bindings[6];
        btnWriteOff = (Button) bindings[7];
        rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag tags the inflated root with this binding.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored, yet every variable id is reported as set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // With zero local fields passed to super, no observable is registered here, so no change
        // ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Writes and reads of dirtyFlags are all synchronized on this, so invalidateAll and
        // hasPendingBindings from another thread see the cleared value.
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
            return dirtyFlags != 0;
        }
    }
}
