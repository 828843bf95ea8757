package com.sollevia.jikelive.main.delegate;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Setup of the main process, run once from MainApplication.
 */
public class MainAppDelegate implements AppDelegate {

    private Application application;

    public MainAppDelegate(Application application) {
        this.application = application;
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Application application) {
        this.application = application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
    }
}
