/*
 * Custom Dialog for update prompts. The constructor drops the title bar and installs a key
 * listener, onCreate inflates the layout and finds the views, and show and dismiss play push-in
 * and push-out animations on the window content. Clicks on agree, disagree and force are forwarded
 * to a DialogListener. Setters that touch views work only after the first show(), which triggers
 * onCreate. setForceMode switches between the two-button layout and the single force button, and
 * dismissBlocked decides whether key events reach the default cancel handling.
 */
package com.galtenor.update.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenor.update.R;
import com.galtenor.update.check.impl.prefs.FileSizeUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private DialogListener listener;
    /**
     * Starts as false, which makes BackKeyBlocker consume every key until a caller sets it to
     * true.
     */
    private boolean dismissBlocked = false;

    private CheckBox ignoreCheckBox;

    // button 按钮
    private TextView agreeText;
    private TextView disagreeText;
    // other 其他
    private TextView packageSizeText;
    private TextView versionCodeText;
    private TextView contentText;
    private TextView forceUpdateText;

    /**
     * Holds the inflated layout; it is assigned in onCreate.
     */
    View dialogView;
    /**
     * The window content container, taken in the constructor so that show and dismiss can animate
     * it.
     */
    View contentView;

    public UpdateDialog(Context context) {
        this(context, R.style.update_no_title_2);
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        initWindow();
    }

    private void initWindow() {
        // Android requires this before any content is set, which is why it runs in the constructor
        // rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = getWindow().getDecorView()
                .findViewById(android.R.id.content);
        setOnKeyListener(new BackKeyBlocker());
    }

    private void notifyAgree() {
        // With no listener set, clicks are ignored.
        if (listener != null) {
            listener.onAgree(this);
        }
    }

    private void notifyDisagree() {
        if (listener != null) {
            listener.onDisagree(this);
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        // contentText is null until onCreate has run, so this and the other view setters throw if
        // called before the first show().
        contentText.setText(content);
    }

    public void setVersionInfo(String versionName, long packageSize) {
        versionCodeText.setText(versionName);
        // The raw packageSize is passed through FileSizeUtils.formatSize for display.
        packageSizeText.setText(FileSizeUtils.formatSize(packageSize));
    }

    public void setIgnoreChecked(boolean checked) {
        ignoreCheckBox.setChecked(checked);
    }

    public boolean isIgnoreChecked() {
        return ignoreCheckBox.isChecked();
    }

    /**
     * 强制下载时，显示下载中的字样。
     */
    public void showDownloading() {
        agreeText.setText("下载中");
        // Disabling both buttons stops further agree clicks from reaching the listener while the
        // download runs.
        agreeText.setEnabled(false);
        forceUpdateText.setText("下载中");
        forceUpdateText.setEnabled(false);
    }

    /**
     * true shows disagree, the checkbox and agree, and makes the dialog cancelable. false shows
     * only the force button and makes it non-cancelable. Call setIgnoreVisible afterwards to
     * override the checkbox.
     */
    public void setForceMode(boolean useDefault) {
        disagreeText.setVisibility(useDefault ? View.VISIBLE : View.GONE);
        ignoreCheckBox.setVisibility(useDefault ? View.VISIBLE : View.GONE);
        agreeText.setVisibility(useDefault ? View.VISIBLE : View.GONE);
        forceUpdateText.setVisibility(useDefault ? View.GONE : View.VISIBLE);
        setCancelable(useDefault);
    }

    public void setIgnoreVisible(boolean visible) {
        ignoreCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDismissBlocked(boolean dismissBlocked) {
        this.dismissBlocked = dismissBlocked;
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed first, and then the push-out animation is started on
        // contentView.
        super.dismiss();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.update_dialog_push_out);
        contentView.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // The normal agree button and the force button both count as agreement, so the listener
        // does not need to know which layout was shown.
        if (v.getId() == R.id.agree_tv
                || v.getId() == R.id.force_update_tv) {
            notifyAgree();
        } else if (v.getId() == R.id.disagree_tv) {
            notifyDisagree();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view is inflated without a parent, so the wrap-content params passed to
        // setContentView decide its size.
        dialogView = View.inflate(getContext(), R.layout.update_dialog_llive, null);
        setContentView(dialogView, contentParams);

        versionCodeText = dialogView.findViewById(R.id.version_code_tv);
        packageSizeText = dialogView.findViewById(R.id.package_size_tv);
        contentText = dialogView.findViewById(R.id.content);

        ignoreCheckBox = dialogView.findViewById(R.id.cb_ignore);

        //按钮
        agreeText = dialogView.findViewById(R.id.agree_tv);
        disagreeText = dialogView.findViewById(R.id.disagree_tv);
        forceUpdateText = dialogView.findViewById(R.id.force_update_tv);

        // The dialog itself listens to all three buttons and routes the clicks in onClick.
        agreeText.setOnClickListener(this);
        disagreeText.setOnClickListener(this);
        forceUpdateText.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), by which time onCreate has run and the views exist.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.update_dialog_push_in);
        contentView.startAnimation(animation);
    }

    public interface DialogListener {
        void onAgree(UpdateDialog dialog);

        void onDisagree(UpdateDialog dialog);
    }

    /**
     * This key listener applies to every key, not only back.
     */
    class BackKeyBlocker implements OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Returning true consumes the event. With dismissBlocked false no key, back included,
            // can cancel the dialog; with true the event goes on to the normal handling.
            return !dismissBlocked;
        }
    }
}
