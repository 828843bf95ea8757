/*
 * List item with an id, a name and an image URL, plus a flag that marks a footer entry.
 */
package com.sollevia.jikelive.main.data;

public class StartLiveItem {
    public String id;
    public String name;
    public String imgUrl;
    public boolean mIsFooter;

    public StartLiveItem(String id, String name, String imgUrl) {
        this.id = id;
        this.name = name;
        this.imgUrl = imgUrl;
        this.mIsFooter = false;
    }

    public static StartLiveItem getAFooter() {
        // The footer uses empty strings instead of null, so code that reads id, name or imgUrl
        // does not hit a null.
        StartLiveItem item = new StartLiveItem("", "", "");
        item.mIsFooter = true;
        return item;
    }
}
