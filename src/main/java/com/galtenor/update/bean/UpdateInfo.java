package com.galtenor.update.bean;

/**
 * One release as the update server describes it.
 */
public interface UpdateInfo {
    String getUrl();

    String getMd5();

    String getDescription();

    String getVersionName();

    int getVersionCode();

    long getFileSize();

    boolean isForceUpdate();
}
