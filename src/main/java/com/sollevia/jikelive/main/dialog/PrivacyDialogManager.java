/*
 * Shows a privacy dialog and, if it is declined, a second confirmation dialog, then reports the
 * user's choice to one registered listener. A caller takes the shared instance from getInstance,
 * calls setListener, then calls showPrivacyDialog. The main dialog's agree button calls onAgree,
 * and its cancel button swaps to the confirmation dialog, whose buttons call onAgree or
 * onDisagree. Both dialogs are built lazily, kept in fields while alive and set back to null when
 * dismissed, so each later show rebuilds them with the Context passed in.
 */
package com.sollevia.jikelive.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.net.AgreementLinks;
import com.sollevia.jikelive.main.statistics.EventTracker;

/*
* 隐私政策、用户协议 弹窗
* */
public class PrivacyDialogManager {

    private static final String TAG = PrivacyDialogManager.class.getSimpleName();

    /**
     * Null whenever the main dialog is not alive; showPrivacyDialog treats null as the signal to
     * inflate and wire a new one.
     */
    private Dialog privacyDialog;
    /**
     * Same lifecycle as privacyDialog, but only created from the main dialog's cancel button.
     */
    private Dialog confirmDialog;
    /**
     * Read when a button is tapped, not when a dialog is built, so a listener set after
     * showPrivacyDialog still gets the result; with none set, the choice is dropped.
     */
    private PrivacyDialogManager.PrivacyDialogListener listener;

    private static PrivacyDialogManager instance;

    private PrivacyDialogManager() {
    }

    /**
     * Wraps a view in a non-cancelable dialog, so the back key and outside taps do nothing and
     * only the buttons or dismissDialogs close it. When a window is present, it is stretched to
     * full width and height and centred, with a scale animation.
     */
    private Dialog createDialog(Context context, View view) {
        Dialog mDialog = new Dialog(context, R.style.pop_custom_dialog_theme);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.dialog_bg_color);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setWindowAnimations(R.style.dialogScaleWindowAnim);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        return mDialog;
    }

    public static PrivacyDialogManager getInstance() {
        if (instance == null) {
            instance = new PrivacyDialogManager();
        }
        return instance;
    }

    /**
     * Builds the confirmation dialog only when confirmDialog is null, otherwise re-shows the
     * existing one. Its body text holds both agreement titles, and each title is made a tappable
     * link.
     */
    private void showConfirmDialog(Context context) {
        if (confirmDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_2, null);
            confirmDialog = createDialog(context, view);
            TextView privacyTv = view.findViewById(R.id.privacy_text);
            String format = context.getResources().getString(R.string.protocol_confirm);
            String privacyText = String.format(format, context.getString(R.string.app_name));
            privacyTv.setText(privacyText);
            TextView protocolTv = view.findViewById(R.id.privacy_info_text);
            String privacyProtocol = String.format(context.getResources().getString(R.string.privacy_protocol_format),
                    context.getString(R.string.app_name));
            String serviceProtocol = String.format(context.getResources().getString(R.string.service_protocol_format),
                    context.getString(R.string.app_name));
            String protocolInfo = String.format(context.getResources().getString(R.string.protocol_info),
                    privacyProtocol, serviceProtocol);
            SpannableString styledText = new SpannableString(protocolInfo);
            ClickableSpan privacyClicks = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    AgreementLinks.openPrivacyPolicy(context);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(context.getResources().getColor(R.color.jike_live_main_color));
                }
            };
            // The privacy span starts at the first 《 and the service span at the last one, each as
            // long as its formatted title. This relies on the privacy title coming first and each
            // title beginning with 《. Example: in "Read 《A》 and 《B》" the spans cover indexes 5 to
            // 7 and 13 to 15. With a single 《, both spans start at the same index.
            int indexPrivacy = protocolInfo.indexOf("《");
            // Skips the span when no 《 is found or when it is the last character.
            if (indexPrivacy >= 0 && indexPrivacy < protocolInfo.length() - 1) {
                styledText.setSpan(privacyClicks, indexPrivacy, indexPrivacy + privacyProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            ClickableSpan serviceClicks = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    AgreementLinks.openUserAgreement(context);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(context.getResources().getColor(R.color.jike_live_main_color));
                }
            };
            int indexService = protocolInfo.lastIndexOf("《");
            if (indexService >= 0 && indexService < protocolInfo.length() - 1) {
                styledText.setSpan(serviceClicks, indexService, indexService + serviceProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            protocolTv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            protocolTv.setText(styledText);
            // LinkMovementMethod routes taps on the TextView to the ClickableSpan onClick methods;
            // without it the links would only be styled.
            protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
            TextView cancelBtn = view.findViewById(R.id.negative_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消
                    confirmDialog.dismiss();
                    // Clearing the field after dismiss makes the next showConfirmDialog call build
                    // a fresh dialog instead of re-showing a dismissed one.
                    confirmDialog = null;
                    if (listener != null) {
                        listener.onDisagree();
                    }
                }
            });

            TextView confirmBtn = view.findViewById(R.id.positive_btn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 同意
                    confirmDialog.dismiss();
                    confirmDialog = null;
                    if (listener != null) {
                        listener.onAgree();
                    }
                }
            });
        }
        // Dialog.show can throw when the Context's window is no longer usable. The failure is
        // logged and the field dropped, so a later call rebuilds the dialog.
        try {
            if (confirmDialog != null && !confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "showSecondDialog()", e);
            confirmDialog = null;
        }
    }

    /**
     * Shows the already built main dialog unless it is visible, and records the shown event only
     * after show returns, so a failed or repeated show is not counted.
     */
    private void showMainDialog() {
        try {
            if (privacyDialog != null && !privacyDialog.isShowing()) {
                privacyDialog.show();
                EventTracker.trackPrivacyDialogShown();
            }
        } catch (Exception e) {
            Log.e(TAG, "showDialog()", e);
            privacyDialog = null;
        }
    }

    /**
     * Builds the main dialog only when none exists, then shows it. Unlike the confirmation text,
     * protocol_string is formatted with the app name followed by the two titles.
     */
    public void showPrivacyDialog(Context context) {
        if (privacyDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
            privacyDialog = createDialog(context, view);
            TextView protocolTv = view.findViewById(R.id.privacy_text);
            String privacyProtocol = String.format(context.getResources().getString(R.string.privacy_protocol_format),
                    context.getString(R.string.app_name));
            String serviceProtocol = String.format(context.getResources().getString(R.string.service_protocol_format),
                    context.getString(R.string.app_name));
            String protocolInfo = String.format(context.getResources().getString(R.string.protocol_string),
                    context.getString(R.string.app_name), privacyProtocol, serviceProtocol);
            SpannableString styledText = new SpannableString(protocolInfo);
            ClickableSpan clickableLeft = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    AgreementLinks.openPrivacyPolicy(context);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(context.getResources().getColor(R.color.jike_live_main_color));
                }
            };
            int indexPrivacy = protocolInfo.indexOf("《");
            if (indexPrivacy >= 0 && indexPrivacy < protocolInfo.length() - 1) {
                styledText.setSpan(clickableLeft, indexPrivacy, indexPrivacy + privacyProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            ClickableSpan clickableRight = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    AgreementLinks.openUserAgreement(context);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(context.getResources().getColor(R.color.jike_live_main_color));
                }
            };
            // Uses the same first and last 《 rule as the confirmation dialog. Because the app name
            // is inserted first, a 《 inside it would pull the privacy span onto the name.
            int indexService = protocolInfo.lastIndexOf("《");
            if (indexService >= 0 && indexService < protocolInfo.length() - 1) {
                styledText.setSpan(clickableRight, indexService, indexService + serviceProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            protocolTv.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            protocolTv.setText(styledText);
            protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
            TextView cancelBtn = view.findViewById(R.id.negative_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消
                    privacyDialog.dismiss();
                    // Declining here does not notify the listener. It replaces this dialog with
                    // the confirmation dialog, and only that dialog's buttons end the flow.
                    privacyDialog = null;
                    showConfirmDialog(context);
                }
            });

            TextView confirmBtn = view.findViewById(R.id.positive_btn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 同意
                    privacyDialog.dismiss();
                    privacyDialog = null;
                    if (listener != null) {
                        listener.onAgree();
                    }
                }
            });
        }
        showMainDialog();
    }

    public void setListener(PrivacyDialogManager.PrivacyDialogListener listener) {
        this.listener = listener;
    }

    /**
     * At most one callback per flow: onAgree from either agree button, onDisagree only from the
     * confirmation dialog's cancel button.
     */
    public interface PrivacyDialogListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Closes and forgets both dialogs without calling the listener, so a flow cut short here
     * reports no choice, and the next showPrivacyDialog starts again from the main dialog.
     */
    public void dismissDialogs() {
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
}
