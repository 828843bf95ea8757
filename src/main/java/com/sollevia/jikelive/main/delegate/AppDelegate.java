package com.sollevia.jikelive.main.delegate;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The application callbacks MainApplication forwards to the delegate of its process.
 */
public interface AppDelegate {

    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
