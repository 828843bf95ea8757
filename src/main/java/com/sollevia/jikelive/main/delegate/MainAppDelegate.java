package com.sollevia.jikelive.main.delegate;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.OfflineLoginManager;
import com.sollevia.jikelive.main.router.account.AccountRouterImpl;
import com.sollevia.jikelive.main.statistics.StatisticsInit;
import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.user.account.legal.AccountRouter;

import app.router.service.api.ServiceFactory;

/**
 * Setup of the main process, run once from MainApplication.
 */
public class MainAppDelegate implements AppDelegate {

    /**
     * MainApplication creates the delegate before its own field is set, so the application
     * arrives in onCreate instead.
     */
    public MainAppDelegate(Application application) {
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Application application) {
        // Registered before any account screen loads RouterHolder, which reads the router once.
        ServiceFactory.register(AccountRouter.class, new AccountRouterImpl());
        StatisticsInit.initStatistics(application);
        startOfflineLogin();
    }

    /**
     * Without a logged-in account, the device gets its offline rid, token and VIP rows from the
     * server (/login/getrid); a logged-in account is left as it is.
     */
    private void startOfflineLogin() {
        if (AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        ThreadUtils.runInBackground(() -> {
            OfflineLoginManager manager = OfflineLoginManager.getInstance();
            manager.saveOfflineUser(manager.fetchOfflineUser());
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
    }
}
