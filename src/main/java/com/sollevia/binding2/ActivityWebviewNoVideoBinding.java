/*
 * Binds the web layout's root LinearLayout, back button, title and WebView to fields, with no
 * bound data. mapBindings finds the three views by the ids in viewIds, the private constructor
 * casts them and calls invalidateAll, and executeBindings only clears the dirty flag that
 * hasPendingBindings reports.
 */
package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.binding.R;

/**
 * Holds the web screen's back button, title and web view. It binds no variables.
 */
public class ActivityWebviewNoVideoBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        // Slot 0 is the root layout; the three mapped views take slots 1 to 3.
        viewIds = new SparseIntArray();
        // Slots here must match the indexes cast in the private constructor.
        viewIds.put(R.id.back_button, 1);
        viewIds.put(R.id.title_text, 2);
        viewIds.put(R.id.web_view, 3);
    }

    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final WebView webView;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Overwritten with 0x1 by invalidateAll during construction, then 0 after the first
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    public ActivityWebviewNoVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 4: slot 0 for the root and slots 1 to 3 for the mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIds));
    }

    private ActivityWebviewNoVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                          Object[] bindings) {
        super(bindingComponent, root, 0);
        backButton = (ImageView) bindings[1];
        titleText = (TextView) bindings[2];
        // The cast needs the view under web_view to be a WebView, or construction throws
        // ClassCastException.
        webView = (WebView) bindings[3];
        rootLayout = (LinearLayout) bindings[0];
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
        // No observables are registered, so a field change never marks this binding dirty.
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
        // Schedules executeBindings, which resets dirtyFlags to 0.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
