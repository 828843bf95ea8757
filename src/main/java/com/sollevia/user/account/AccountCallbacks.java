/*
 * Groups the callback interfaces used by account screens and flows, with no state or logic of its
 * own. Five of them extend BaseCallback to report view, event, input, code-sent and text-change
 * events. The other five declare plain lifecycle, action, step, option and account-flow hooks.
 */
package com.sollevia.user.account;

import com.sollevia.user.account.base.BaseCallback;

public class AccountCallbacks {

    public interface ViewCallback extends BaseCallback {}

    public interface EventCallback extends BaseCallback {}

    public interface InputCallback extends BaseCallback {
        void onInput(String input);
    }

    public interface CodeCallback extends BaseCallback {
        void onCodeSent(String countdownTime);
    }

    public interface LifecycleCallback {
        void onAttach2();

        void onAccountRegistered();

        void onReady();

        void onLoad();

        void onUnload();
    }

    public interface ActionCallback {
        void onShow();

        void onHide();

        void onClose();

        void onRetry();
    }

    public interface TextInputCallback extends BaseCallback {
        void onTextChanged(String input);
    }

    public interface StepCallback {
        void onStepChanged(int currentStep);

        void onDismiss();
    }

    public interface OptionCallback {
        void onConfirm();

        void onSelected(int selectedOption);

        void onReset();
    }

    public interface AccountFlowCallback {
        void onLogout();

        /**
         * This is the only outcome in this interface that carries data, the phone string.
         */
        void onSuccessWithAccount(String phone);

        void onSuccess();

        void onCancel();

        void onError();
    }

}
