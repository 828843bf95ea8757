// Stand-in for the cloud-render engine's UI-automation event wrapper (the engine SDK can't be had).
package com.galtenor.cloudapp.uiautomation;

public class AccessibilityEventWrapper {
    private final int eventType;

    public AccessibilityEventWrapper(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
