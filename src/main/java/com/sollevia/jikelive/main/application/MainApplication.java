/*
 * Application that forwards its lifecycle callbacks to an AppDelegate. In attachBaseContext it
 * reads the process name from /proc/<pid>/cmdline and creates a delegate only in the main process;
 * the later callbacks forward to that delegate when it exists.
 */
package com.sollevia.jikelive.main.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.sollevia.jikelive.main.delegate.AppDelegate;
import com.sollevia.jikelive.main.delegate.MainAppDelegate;
import com.sollevia.jikelive.main.net.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class MainApplication extends Application {

	private AppDelegate delegate;

	public static Application app;
	private String processName;

	/**
	 * Returns null when the name is empty or unreadable and for any process whose name differs
	 * from the package name, such as "<package>:push", so secondary processes run without a
	 * delegate.
	 */
	private AppDelegate createDelegate(Context base, String processName) {
		AppDelegate delegate = null;

		if (!TextUtils.isEmpty(processName)) {
			if (processName.equals(base.getPackageName())) {
				delegate = new MainAppDelegate(app);

			} 
		}
		return delegate;
	}

	private String readProcessName() {
		try {
			// cmdline holds the process name followed by NUL bytes; readLine keeps them, and trim
			// strips them because they sort below space.
			File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
			BufferedReader fileReader = new BufferedReader(new FileReader(file));
			String processName = fileReader.readLine().trim();

			fileReader.close();
			return processName;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// The delegate is chosen here once, before onCreate, and stays fixed for the whole
		// process.
		processName = readProcessName();

		// createDelegate
		delegate = createDelegate(base, processName);

		if (null != delegate) {
			delegate.attachBaseContext(base);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (null != delegate) {
			delegate.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (Application) getApplicationContext();
		if (null != delegate) {
			delegate.onCreate(this);
		}
		
		// Runs after the delegate's onCreate, so any logging done inside that call happens before
		// initLog.
		LogUtil.initLog();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		if (null != delegate) {
			delegate.onTerminate();
		}
	}
}
