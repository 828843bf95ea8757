/*
 * Picks the binding class for a root view of one of the module's twelve layouts. The layout id is
 * first turned into a small code; the view's tag must then equal "layout/<name>_0" for that
 * layout, and the matching binding is built from the view. Ids not in the table give null, leaving
 * the layout to another mapper when this one sits in a merged mapper.
 */
package com.galtenor.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.account.user.R;
import com.galtenor.account.binding.AccountFormBindingImpl;
import com.galtenor.account.binding.ActivityAccountWriteOffBindingImpl;
import com.galtenor.account.binding.CodeCheckBindingImpl;
import com.galtenor.account.binding.DoublePasswordBinding;
import com.galtenor.account.binding.LoginAccountBinding;
import com.galtenor.account.binding.LoginAccountLayoutBinding;
import com.galtenor.account.binding.PasswordTextBinding;
import com.galtenor.account.binding.VerifyCodeBinding2;
import com.galtenor.account.binding.VerifyCodeBindingImpl;
import com.galtenor.account.binding.VerifyCodeButtonBinding;
import com.galtenor.account.core.binding.SetPasswordBindingImpl;
import com.galtenor.lib.account.databinding.PasswordInputBindingImpl;

/**
 * The data binding mapper of the account module's layouts, which the app's mapper depends on.
 */
public class ModuleBinderMapper extends DataBinderMapper {

    /**
     * Sized for its twelve entries; codes start at 1 because SparseIntArray.get returns 0 for an
     * absent key.
     */
    private static final SparseIntArray LAYOUT_ID_TO_CODE = new SparseIntArray(12);

    static {
        // Codes only serve as switch labels and follow the layout names in alphabetical order.
        LAYOUT_ID_TO_CODE.put(R.layout.account_activity_writeoff, 1);
        LAYOUT_ID_TO_CODE.put(R.layout.account_fragment_input_account, 2);
        LAYOUT_ID_TO_CODE.put(R.layout.account_fragment_login_vip, 3);
        LAYOUT_ID_TO_CODE.put(R.layout.account_fragment_login_with_code, 4);
        LAYOUT_ID_TO_CODE.put(R.layout.account_fragment_login_with_pwd, 5);
        LAYOUT_ID_TO_CODE.put(R.layout.account_fragment_register, 6);
        LAYOUT_ID_TO_CODE.put(R.layout.account_fragment_reset_password, 7);
        LAYOUT_ID_TO_CODE.put(R.layout.account_fragment_reset_pwd_new_pwd, 8);
        LAYOUT_ID_TO_CODE.put(R.layout.account_fragment_reset_pwd_verify_code, 9);
        LAYOUT_ID_TO_CODE.put(R.layout.account_fragment_set_password, 10);
        LAYOUT_ID_TO_CODE.put(R.layout.account_layout_login_account, 11);
        LAYOUT_ID_TO_CODE.put(R.layout.account_layout_password_input, 12);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An unknown id yields 0, so code <= 0 means the layout is not this module's.
        int code = LAYOUT_ID_TO_CODE.get(layoutId);
        if (code <= 0) return null;
        // The tag is read only after that check, so views of other layouts are never inspected
        // here.
        Object tag = view.getTag();
        // A root of a known layout without a tag fails with RuntimeException rather than null.
        if (tag == null) throw new RuntimeException("view must have a tag");
        // Each case accepts one exact tag and throws IllegalArgumentException naming the layout
        // and the tag received for any other. E.g. account_fragment_set_password gives code 10,
        // and the tag "layout/account_fragment_set_password_0" builds a SetPasswordBindingImpl.
        switch (code) {
            case 1: {
                if ("layout/account_activity_writeoff_0".equals(tag)) {
                    return new ActivityAccountWriteOffBindingImpl(bindingComponent, view);
                }
                // Throwing instead of returning null means a known layout with a wrong tag is not
                // passed on to another mapper.
                throw new IllegalArgumentException("The tag for account_activity_writeoff is invalid. Received: " + tag);
            }
            case 2: {
                if ("layout/account_fragment_input_account_0".equals(tag)) {
                    return new AccountFormBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_fragment_input_account is invalid. Received: " + tag);
            }
            case 3: {
                if ("layout/account_fragment_login_vip_0".equals(tag)) {
                    return new CodeCheckBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_fragment_login_vip is invalid. Received: " + tag);
            }
            case 4: {
                if ("layout/account_fragment_login_with_code_0".equals(tag)) {
                    return new VerifyCodeBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_fragment_login_with_code is invalid. Received: " + tag);
            }
            case 5: {
                if ("layout/account_fragment_login_with_pwd_0".equals(tag)) {
                    return new LoginAccountBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_fragment_login_with_pwd is invalid. Received: " + tag);
            }
            case 6: {
                if ("layout/account_fragment_register_0".equals(tag)) {
                    return new VerifyCodeBinding2(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_fragment_register is invalid. Received: " + tag);
            }
            case 7: {
                if ("layout/account_fragment_reset_password_0".equals(tag)) {
                    return new PasswordTextBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_fragment_reset_password is invalid. Received: " + tag);
            }
            case 8: {
                if ("layout/account_fragment_reset_pwd_new_pwd_0".equals(tag)) {
                    return new DoublePasswordBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_fragment_reset_pwd_new_pwd is invalid. Received: " + tag);
            }
            case 9: {
                if ("layout/account_fragment_reset_pwd_verify_code_0".equals(tag)) {
                    return new VerifyCodeButtonBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_fragment_reset_pwd_verify_code is invalid. Received: " + tag);
            }
            case 10: {
                if ("layout/account_fragment_set_password_0".equals(tag)) {
                    return new SetPasswordBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_fragment_set_password is invalid. Received: " + tag);
            }
            case 11: {
                if ("layout/account_layout_login_account_0".equals(tag)) {
                    // The same layout SetPasswordBindingImpl declares as its include; that binding
                    // casts slot 1 to this class.
                    return new LoginAccountLayoutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_layout_login_account is invalid. Received: " + tag);
            }
            case 12: {
                if ("layout/account_layout_password_input_0".equals(tag)) {
                    return new PasswordInputBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for account_layout_password_input is invalid. Received: " + tag);
            }
        }
        // Codes 1 to 12 all have a case, so this is reached only by a code added to the table
        // without one.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The multi-view form returns null for every id, so no layout is bound from several root
        // views here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Zero for every tag, so no layout id is resolved by tag through this mapper.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Null for every id, so no variable name is given through this mapper.
        return null;
    }
}
