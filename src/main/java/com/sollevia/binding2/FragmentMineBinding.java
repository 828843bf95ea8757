/*
 * Abstract base holding the profile tab's eleven views as public final fields. A subclass locates
 * the views and hands them to the protected constructor, which passes bindingComponent, root and
 * localFieldCount to ViewDataBinding before storing each view.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the profile tab's user row and menu rows. Each field is final and set once by the
 * constructor.
 */
public abstract class FragmentMineBinding extends ViewDataBinding {
    @NonNull
    public final TextView aboutItem;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView feedbackItem;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView purchaseItem;
    @NonNull
    public final TextView purchaseRecordItem;
    @NonNull
    public final TextView refreshItem;
    @NonNull
    public final TextView settingItem;
    /**
     * Typed as a plain View, so any view kind under update_badge fits.
     */
    @NonNull
    public final View updateBadge;
    @NonNull
    public final TextView userIdText;
    @NonNull
    public final LinearLayout userInfoLayout;

    /**
     * Parameters follow the fields' alphabetical order, not a layout slot order, so a subclass
     * must pass each view to the parameter of the same name; localFieldCount is how many
     * observables that subclass may register.
     */
    protected FragmentMineBinding(Object bindingComponent, View root, int localFieldCount,
                                  TextView aboutItem, ImageView avatarImage, TextView feedbackItem,
                                  TextView nameText, TextView purchaseItem, TextView purchaseRecordItem,
                                  TextView refreshItem, TextView settingItem, View updateBadge,
                                  TextView userIdText, LinearLayout userInfoLayout) {
        // The super call comes first, so ViewDataBinding is set up before any field is stored.
        super(bindingComponent, root, localFieldCount);
        this.aboutItem = aboutItem;
        this.avatarImage = avatarImage;
        this.feedbackItem = feedbackItem;
        this.nameText = nameText;
        this.purchaseItem = purchaseItem;
        this.purchaseRecordItem = purchaseRecordItem;
        this.refreshItem = refreshItem;
        this.settingItem = settingItem;
        this.updateBadge = updateBadge;
        this.userIdText = userIdText;
        this.userInfoLayout = userInfoLayout;
    }
}
