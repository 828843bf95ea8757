/*
 * A plain holder for one setup entry: an id, plus either resource ids for the icon and title or an
 * icon URL, title text, package name and app name, all public and mutable.
 */
package com.sollevia.jikelive.main.setup.bean;

public class SetUpBean {

    public String id;
    public int iconRes;
    public String iconUrl;
    public int titleRes;
    public String titleText;
    public String pkgName;
    public String appName;

    /**
     * This resource-only form sets the four string fields to empty strings, not null.
     */
    public SetUpBean(String id ,int iconRes, int titleRes) {
        this(id,iconRes, titleRes, "", "", "", "");
    }

    public SetUpBean(String id ,int iconRes, int titleRes, String iconUrl,String titleText, String pkgName, String appName) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.iconUrl = iconUrl;
        this.titleText = titleText;
        this.pkgName = pkgName;
        this.appName = appName;
    }
}
