/*
 * Immutable UpdateInfo value that is filled only through the constructor. The getters return the
 * stored fields, and isForceUpdate reduces forceFlag to a boolean.
 */
package com.galtenor.update.handler;

import com.galtenor.update.bean.UpdateInfo;

public class UpdateInfoBean implements UpdateInfo {
    private String appName, versionName, md5, url, description, channel;
    /**
     * forceFlag is kept as a raw integer rather than a boolean; isForceUpdate interprets it.
     */
    private int versionCode, forceFlag;
    private long fileSize;

    public UpdateInfoBean(String appName, int versionCode, String versionName, String md5, String url, long fileSize, int forceFlag, String description, String channel) {
        this.appName = appName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.md5 = md5;
        this.url = url;
        this.fileSize = fileSize;
        this.forceFlag = forceFlag;
        this.description = description;
        this.channel = channel;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public boolean isForceUpdate() {
        // Only the exact value 1 means forced. 0, 2 or any other value makes the update optional,
        // which sends it through the ignore checks in DefaultUpdateDecisionHandler.
        return forceFlag == 1;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    /**
     * The dialog shows this value after passing it through FileSizeUtils.formatSize.
     */
    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
