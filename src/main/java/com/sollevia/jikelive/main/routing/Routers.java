package com.sollevia.jikelive.main.routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galtenor.update.core.UpdateContext;
import com.galtenor.update.handler.DefaultUpdateDecisionHandler;
import com.galtenor.update.handler.DialogUpdateChoiceHandler;
import com.galtenor.update.handler.UpdateFetcherImpl;
import com.sollevia.cloudg.a.Callback;
import com.sollevia.cloudg.router.IClientRouter;

import java.util.ArrayList;

/**
 * Entry points into the login, update and cloud player modules.
 */
public final class Routers {
    private static final String TAG = "Routers";

    public static final ClientRouter clientRouter = new ClientRouter();
    public static final ServiceRouter serviceRouter = new ServiceRouter();
    public static final RouteService routeService = new RouteService();

    private Routers() {
    }

    /**
     * Cloud player side; the player engine is not in this build, so each call is only logged.
     */
    public static final class ClientRouter {
        public void initialize(Context context, IClientRouter.ConfigParams configParams) {
            Log.w(TAG, "player not present: initialize");
        }

        public void initializeAll(Context context, ArrayList<IClientRouter.ConfigParams> configParams) {
            Log.w(TAG, "player not present: initializeAll");
        }

        public void updateConfigs(ArrayList<IClientRouter.ConfigParams> configParams) {
            Log.w(TAG, "player not present: updateConfigs");
        }

        public void closeLives(ArrayList<Integer> ids) {
            Log.w(TAG, "player not present: closeLives");
        }

        public void closeAllLives() {
            Log.w(TAG, "player not present: closeAllLives");
        }
    }

    public static final class ServiceRouter {
        public void startLogin(Context context) {
            ActivityRouter.startLogin(context);
        }
    }

    /**
     * Update side: both run one check through the update module (com.galtenor.update).
     */
    public static final class RouteService {
        public void checkUpdate(Activity activity) {
            new UpdateContext(activity, new UpdateFetcherImpl(), new DefaultUpdateDecisionHandler(), new DialogUpdateChoiceHandler()).check();
        }

        public void fetchVersionCode(Context context, Callback<Integer> callback) {
            new UpdateContext(context, new UpdateFetcherImpl(), (info, update) -> callback.onResult(info.getVersionCode()), null).check();
        }
    }

    /**
     * Opens the account module's login screen with the extras AccountRouterImpl sets
     * (openHome: entrance 1; openPage: entrance 2 with the account).
     */
    public static final class ActivityRouter {
        public static void openLogin(Context context) {
            startLogin(context);
        }

        public static void startLogin(Context context) {
            Intent intent = new Intent().setClassName(context, "com.sollevia.user.account.ActivityLogin");
            intent.putExtra("KEY_ENTRANCE", 1);
            context.startActivity(intent);
        }

        public static void toForgetPassword(Activity activity, String userName) {
            Intent intent = new Intent().setClassName(activity, "com.sollevia.user.account.ActivityLogin");
            intent.putExtra("KEY_ENTRANCE", 2);
            intent.putExtra("KEY_ACCOUNT", userName);
            activity.startActivity(intent);
        }
    }

    public static final class RouterCommands {
        public static void initialize(Context context, IClientRouter.ConfigParams configParams) {
            clientRouter.initialize(context, configParams);
        }
    }
}
