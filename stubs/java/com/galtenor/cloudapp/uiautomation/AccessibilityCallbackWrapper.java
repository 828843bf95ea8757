// Stand-in for the cloud-render engine's UI-automation callback holder (the engine SDK can't be had).
package com.galtenor.cloudapp.uiautomation;

public class AccessibilityCallbackWrapper {
    public interface OnAccessibilityEventListener {
        void onAccessibilityEvent(AccessibilityEventWrapper event);
    }
}
