/*
 * Static entry points into the login, app-update and cloud-player modules. ClientRouter opens the
 * player activities directly and sends later changes (a new config list, ids to close, close-all)
 * as posts on the default EventBus. ServiceRouter and ActivityRouter start the account module's
 * login activity by class name with a KEY_ENTRANCE extra. RouteService builds a new UpdateContext
 * for each check. RouterCommands forwards to the shared clientRouter instance.
 */
package com.sollevia.jikelive.main.routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galtenor.update.core.UpdateContext;
import com.galtenor.update.handler.DefaultUpdateDecisionHandler;
import com.galtenor.update.handler.DialogUpdateChoiceHandler;
import com.galtenor.update.handler.UpdateFetcherImpl;
import com.sollevia.cloudg.a.Callback;
import com.sollevia.cloudg.router.IClientRouter;

import com.sollevia.zmcaplayer.client.VideoActivity;
import com.sollevia.zmcaplayer.client.VideoListActivity;
import com.sollevia.zmcaplayer.event.IntList;
import com.sollevia.zmcaplayer.event.Placeholder;
import com.sollevia.zmcaplayer.event.RouterConfigList;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Entry points into the login, update and cloud player modules.
 */
public final class Routers {

    /**
     * Shared instances; the routers keep no fields, so one of each serves every caller.
     */
    public static final ClientRouter clientRouter = new ClientRouter();
    public static final ServiceRouter serviceRouter = new ServiceRouter();
    public static final RouteService routeService = new RouteService();

    private Routers() {
    }

    /**
     * Cloud player side: one app opens the player screen, several open the multi-session list;
     * later changes reach the open list as events.
     */
    public static final class ClientRouter {
        /**
         * A single app goes straight to the player screen with its config.
         */
        public void initialize(Context context, IClientRouter.ConfigParams configParams) {
            VideoActivity.invokeSelf(context, configParams);
        }

        /**
         * Several apps open the multi-session list with the whole config list.
         */
        public void initializeAll(Context context, ArrayList<IClientRouter.ConfigParams> configParams) {
            VideoListActivity.start(context, configParams);
        }

        /**
         * Changes after the list is open are not passed to an activity; they go out as a
         * RouterConfigList event.
         */
        public void updateConfigs(ArrayList<IClientRouter.ConfigParams> configParams) {
            EventBus.getDefault().post(new RouterConfigList(configParams));
        }

        /**
         * Carries only the ids to close, wrapped in an IntList event.
         */
        public void closeLives(ArrayList<Integer> ids) {
            EventBus.getDefault().post(new IntList(ids));
        }

        /**
         * A Placeholder event carries no data; its type alone means close every session.
         */
        public void closeAllLives() {
            EventBus.getDefault().post(new Placeholder());
        }
    }

    public static final class ServiceRouter {
        public void startLogin(Context context) {
            // Same as ActivityRouter.startLogin: entrance 1 with no account extra.
            ActivityRouter.startLogin(context);
        }
    }

    /**
     * Update side: both run one check through the update module (com.galtenor.update).
     */
    public static final class RouteService {
        /**
         * Uses the default decision handler and a dialog choice handler, so the user is asked
         * before updating.
         */
        public void checkUpdate(Activity activity) {
            new UpdateContext(activity, new UpdateFetcherImpl(), new DefaultUpdateDecisionHandler(), new DialogUpdateChoiceHandler()).check();
        }

        /**
         * The decision handler is replaced by a lambda that hands info.getVersionCode() to
         * callback, and no choice handler is passed.
         */
        public void fetchVersionCode(Context context, Callback<Integer> callback) {
            new UpdateContext(context, new UpdateFetcherImpl(), (info, update) -> callback.onResult(info.getVersionCode()), null).check();
        }
    }

    /**
     * Opens the account module's login screen with the extras its own start methods set
     * (ActivityLogin.start: entrance 1; startWithAccount: entrance 2 with the account).
     */
    public static final class ActivityRouter {
        public static void openLogin(Context context) {
            startLogin(context);
        }

        /**
         * Entrance 1 opens the plain login screen; no account is prefilled.
         */
        public static void startLogin(Context context) {
            Intent intent = new Intent().setClassName(context, "com.sollevia.user.account.ActivityLogin");
            intent.putExtra("KEY_ENTRANCE", 1);
            context.startActivity(intent);
        }

        /**
         * Entrance 2 with KEY_ACCOUNT opens the same login screen prefilled with userName,
         * matching AccountRouter.Launcher.openPhonePage.
         */
        public static void toForgetPassword(Activity activity, String userName) {
            Intent intent = new Intent().setClassName(activity, "com.sollevia.user.account.ActivityLogin");
            intent.putExtra("KEY_ENTRANCE", 2);
            intent.putExtra("KEY_ACCOUNT", userName);
            activity.startActivity(intent);
        }
    }

    public static final class RouterCommands {
        /**
         * Static shortcut to the shared clientRouter, for callers that don't hold it.
         */
        public static void initialize(Context context, IClientRouter.ConfigParams configParams) {
            clientRouter.initialize(context, configParams);
        }
    }
}
