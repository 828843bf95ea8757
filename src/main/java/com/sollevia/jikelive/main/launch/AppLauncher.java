/*
 * Starts a single app remotely, or opens the folder screen, by running a LaunchChain of steps in a
 * fixed order, with the UI step last. Every step gets the same activity and this launcher.
 * launchApp and launchAppDirect store the app info before the chain starts. The engine must be
 * supplied through setEngine before the final step runs, or that step shows an error toast and
 * stops. The final step copies app and engine data, plus an encrypted JSON payload, into router
 * config params and passes them to Routers.clientRouter.
 */
package com.sollevia.jikelive.main.launch;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.galtenor.kxqp.deviceinfo.DeviceInfo;
import com.sollevia.cloudg.router.IClientRouter;
import com.sollevia.jikelive.main.data.EngineInfo;
import com.sollevia.jikelive.main.data.LaunchAppInfo;
import com.sollevia.jikelive.main.folder.FileFolderActivity;
import com.sollevia.jikelive.main.launch.flow.single.CheckNetworkStep;
import com.sollevia.jikelive.main.launch.flow.single.EngineStep;
import com.sollevia.jikelive.main.launch.flow.single.LaunchChain;
import com.sollevia.jikelive.main.launch.flow.single.PrepareStep;
import com.sollevia.jikelive.main.launch.flow.single.ServiceBindStep;
import com.sollevia.jikelive.main.launch.flow.single.StartVpnStep;
import com.sollevia.jikelive.main.launch.flow.single.UiLaunchStep;
import com.sollevia.jikelive.main.launch.flow.single.ValidateStep;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.jikelive.main.routing.Routers;
import com.sollevia.kxqp.gs.util.CryptoUtil;

import org.json.JSONObject;

public class AppLauncher {

    /**
     * Set by launchApp and launchAppDirect, then read by the final launch step and never cleared.
     */
    private LaunchAppInfo appInfo;
    // 引擎信息
    private EngineInfo engine;
    private Activity activity;

    public AppLauncher(Activity activity) {
        this.activity = activity;
    }

    public void setAppInfo(LaunchAppInfo info) {
        appInfo = info;
    }

    public LaunchAppInfo getAppInfo() {
        return appInfo;
    }

    public void setEngine(EngineInfo engine) {
        this.engine = engine;
    }

    /**
     * Only the prepare and network-check steps run before FileFolderActivity opens, so no app info
     * or engine is needed here.
     */
    public void openFolder() {
        new LaunchChain(activity, this)
                .append(new PrepareStep(activity, this))
                .append(new CheckNetworkStep(activity, this))
                .append(createOpenFolderStep())
                .execute();
    }

    /**
     * Full chain, in order: prepare, bind service, check network, start VPN, validate, get an
     * engine, then launch.
     */
    public void launchApp(LaunchAppInfo info) {
        setAppInfo(info);
        new LaunchChain(activity, this)
                .append(new PrepareStep(activity, this))
                .append(new ServiceBindStep(activity, this))
                .append(new CheckNetworkStep(activity, this))
                .append(new StartVpnStep(activity, this))
                .append(new ValidateStep(activity, this))
                .append(new EngineStep(activity, this))
                .append(createLaunchStep()).execute();
    }

    /**
     * Same as launchApp but without the service-bind and network-check steps.
     */
    public void launchAppDirect(LaunchAppInfo info) {
        setAppInfo(info);
        new LaunchChain(activity, this)
                .append(new PrepareStep(activity, this))
                .append(new StartVpnStep(activity, this))
                .append(new ValidateStep(activity, this))
                .append(new EngineStep(activity, this))
                .append(createLaunchStep()).execute();
    }

    private UiLaunchStep createOpenFolderStep() {
        return new UiLaunchStep(activity, this) {
            @Override
            public void execute() {
                Intent intent = new Intent(activity, FileFolderActivity.class);
                activity.startActivity(intent);
            }
        };
    }

    private UiLaunchStep createLaunchStep() {
        return new UiLaunchStep(activity, this) {
            @Override
            public void execute() {
                // Both fields feed the params below; engine comes only from setEngine, so a
                // missing call ends here with a toast saying the launch parameters are invalid.
                if(appInfo == null || engine == null) {
                    Toast.makeText(context, "启动参数不合法，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                IClientRouter.ConfigParams params = new IClientRouter.ConfigParams();
                params.appName = appInfo.appName;
                params.iconUrl = appInfo.iconUrl;
                // The package name is sent in the appSecret field.
                params.appSecret = appInfo.pkgName;
                params.host = engine.ip;
                // Integer.valueOf throws NumberFormatException if the port string is not numeric.
                params.port = Integer.valueOf(engine.port);
                params.userAgent = buildLaunchParams();
                // Unlike LaunchManager, params.version is left unset here, so the space id reaches
                // the router only inside userAgent.
                params.timeout = 1;
                // params.version (the space id) is not set here; the space id travels only inside userAgent.
                Routers.clientRouter.initialize(context, params);
            }
        };
    }

    /**
     * Builds the userAgent payload from the stored account's token and rid, the device identifier,
     * the current VIP id as spaceId, and the engine ip, then encrypts the JSON text. If put
     * throws, the error is only printed and the partly filled JSON is still encrypted.
     */
    private String buildLaunchParams() {
        String token = AccountManager.getInstance().loadAccount().token;
        String deviceId = DeviceInfo.getDeviceIdentifier(activity);
        int rid = AccountManager.getInstance().loadAccount().rid;
        int spaceId = VipRepository.getInstance().getCurrentVip().id;
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            // An "@" is appended to the device id, whereas LaunchManager sends the bare id.
            json.put("uuid", deviceId + "@");
            json.put("rid", rid);
            json.put("spaceId", spaceId);
            json.put("ip", engine.ip);
            json.put("client", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CryptoUtil.encrypt(json.toString());
    }
}
