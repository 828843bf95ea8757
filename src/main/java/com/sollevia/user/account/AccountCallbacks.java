package com.sollevia.user.account;

import com.sollevia.user.account.base.BaseCallback;

/**
 * Groups the callback interfaces for the account screens. Only those extending BaseCallback can be
 * used where a BaseCallback is expected.
 */
public class AccountCallbacks {

    public interface ViewCallback extends BaseCallback {}

    public interface EventCallback extends BaseCallback {}

    public interface InputCallback extends BaseCallback {
        void onInput(String input);
    }

    public interface CodeCallback extends BaseCallback {
        /**
         * The countdown arrives as display text, not as a number.
         */
        void onCountdown(String countdownTime);
    }

    public interface LifecycleCallback {
        void onCreated();

        void onStarted();

        void onResumed();

        void onPaused();

        void onDestroyed();
    }

    public interface ActionCallback {
        void onActionStart();

        void onActionSuccess();

        void onActionFailure();

        void onActionCancel();
    }

    public interface TextInputCallback extends BaseCallback {
        void onTextInput(String input);
    }

    public interface StepCallback {
        void onStep(int currentStep);

        void onStepsFinished();
    }

    public interface OptionCallback {
        void onOpen();

        void onOptionSelected(int selectedOption);

        void onClose();
    }

    public interface AccountFlowCallback {
        void onFlowStart();

        void onPhoneEntered(String phone);

        void onFlowNext();

        void onFlowBack();

        void onFlowEnd();
    }

}
