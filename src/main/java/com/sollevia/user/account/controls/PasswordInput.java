/*
 * Wraps a data-bound password field in a FrameLayout. Each constructor inflates the layout and
 * attaches a fresh BindingPassword model and a PasswordHandler. After that, reads and writes of
 * the password go through the model's observable password field, not through the EditText. The
 * handler's methods flip the model's isShow flag or empty the password.
 */
package com.sollevia.user.account.controls;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.galtenor.lib.account.R;
import com.galtenor.lib.account.databinding.PasswordInputBinding;
import com.sollevia.user.account.data.BindingPassword;

public class PasswordInput extends FrameLayout {

    private PasswordInputBinding binding;

    public PasswordInput(Context context) {
        this(context, null);
    }

    public PasswordInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initBinding();
    }

    private void initBinding() {
        // The last argument true adds the inflated layout as a child of this view; binding is set
        // by every constructor, and each public method relies on that.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.account_layout_password_input, this, true);
        binding.setData(new BindingPassword());
        binding.setHandler(new PasswordHandler());
    }

    public String getInputPassword() {
        return binding.getData().password.get();
    }

    public void setHint(CharSequence text) {
        binding.etPassword.setHint(text);
    }

    public void setPassword(CharSequence text) {
        // A null text throws NullPointerException, because toString is called on it.
        binding.getData().password.set(text.toString());
    }

    /**
     * 展示密码处理
     */
    public class PasswordHandler {
        public void togglePasswordVisibility(BindingPassword data) {
            data.isShow.set(!data.isShow.get());

            // After the isShow flip, the cursor is placed at the end of the text, on both the
            // Editable and the EditText, so editing continues after the last character.
            Editable text = binding.etPassword.getText();
            Selection.setSelection(text, text.length());

            binding.etPassword.setSelection(text.length());
            binding.etPassword.postInvalidate();
        }

        public void clearPassword(BindingPassword data) {
            data.password.set("");
        }
    }
}
