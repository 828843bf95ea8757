// Stand-in for the cloud-render engine's remote accessibility node (the engine SDK can't be had).
package com.galtenor.cloudapp.uiautomation;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityNodeInfoWrapper {
    private final CharSequence viewId;
    private final CharSequence className;
    private final CharSequence text;
    private final List<AccessibilityNodeInfoWrapper> children = new ArrayList<>();

    public AccessibilityNodeInfoWrapper(CharSequence viewId, CharSequence className, CharSequence text) {
        this.viewId = viewId;
        this.className = className;
        this.text = text;
    }

    public int getChildCount() {
        return children.size();
    }

    public AccessibilityNodeInfoWrapper getChild(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public CharSequence getClassName() {
        return className;
    }

    public CharSequence getText() {
        return text;
    }

    public CharSequence getViewId() {
        return viewId;
    }
}
