/*
 * Runs multi-item launches and reports their progress through a ProgressListener. Each start
 * method stores its item list and sets totalSteps to the number of steps counted for progress. It
 * then chains steps starting with ConfigStep, and the last one is a LaunchStep built in this
 * class. onStepDone, reportError and notifyQueueing are the hooks that turn step counts into
 * listener calls. Each final step pairs item i with engine i, builds router config params with an
 * encrypted payload, and passes the list to Routers.clientRouter. The WithEngines variants skip
 * the chain: they report completion at once and run only the final step.
 */
package com.sollevia.jikelive.main.launch;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.kxqp.deviceinfo.DeviceInfo;
import com.sollevia.binding.R;
import com.sollevia.cloudg.router.IClientRouter;
import com.sollevia.jikelive.main.data.EngineInfo;
import com.sollevia.jikelive.main.data.LiveItemData;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.holder.FavoriteIds;
import com.sollevia.jikelive.main.launch.flow.multi.CacheStep;
import com.sollevia.jikelive.main.launch.flow.multi.ConfigStep;
import com.sollevia.jikelive.main.launch.flow.multi.LaunchStep;
import com.sollevia.jikelive.main.launch.flow.multi.LoginStep;
import com.sollevia.jikelive.main.launch.flow.multi.ProxyStep;
import com.sollevia.jikelive.main.launch.flow.multi.QueueStep;
import com.sollevia.jikelive.main.launch.flow.multi.ResourceStep;
import com.sollevia.jikelive.main.launch.flow.multi.SpaceStep;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.jikelive.main.routing.Routers;
import com.sollevia.jikelive.main.statistics.EventTracker;
import com.sollevia.kxqp.gs.util.CryptoUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LaunchManager {

    /**
     * Status codes passed as the first argument of onProgress: 0 running, 1 done, 2 failed.
     */
    public static int progressDone = 1;
    public static int progressRunning = 0;
    public static int progressFailed = 2;

    // 启动中包含的所有环节
    int totalSteps = 0;
    /**
     * Incremented by onStepDone, and doneSteps/totalSteps gives the percentage reported.
     */
    int doneSteps = 0;

    /**
     * Index-aligned with the item lists, so engine i serves item i.
     */
    public List<EngineInfo> engines;
    private List<LiveItemData> liveItems;
    private List<VipDBInfoBean> vipItems;
    private Activity activity;

    private ProgressListener listener;

    public interface ProgressListener {
        void onProgress(int status, int percent, String message);

        void onQueueing();
    }

    public LaunchManager(Activity activity, ProgressListener listener) {
        this.activity = activity;
        this.listener = listener;
        engines = new ArrayList<>();
    }

    public List<LiveItemData> getLiveItems() {
        return liveItems;
    }

    /**
     * Reports failure along with the progress reached so far, for example 3 of 7 steps gives 3/7 =
     * 0.428, reported as 42 after truncation. Nothing is sent while totalSteps is 0.
     */
    public void reportError(String message) {
        if (totalSteps > 0) {
            float percent = doneSteps * 1.0f / totalSteps;
            if (listener != null) {
                listener.onProgress(progressFailed, (int) (percent * 100), message);
            }
        }
    }

    public void startLiveLaunch(List<LiveItemData> items) {
        liveItems = items;
        // Seven counted steps: config, cache, resource, proxy, queue, login and space. The final
        // live step is not counted.
        totalSteps = 7;
        // The chain is rooted at ConfigStep itself, and each append adds the next step after it.
        new ConfigStep(activity, this)
                .append(new CacheStep(activity, this))
                .append(new ResourceStep(activity, this))
                .append(new ProxyStep(activity, this))
                .append(new QueueStep(activity, this))
                .append(new LoginStep(activity, this))
                .append(new SpaceStep(activity, this))
                .append(createLiveStep()).execute();
    }

    public void startLiveLaunchWithEngines(List<LiveItemData> items, List<EngineInfo> inEngines) {
        liveItems = items;
        engines = inEngines;
        // Reports 100% before the launch step runs, and notifyFinished calls the listener without
        // a null check.
        notifyFinished();

        createLiveStep().execute();
    }

    public List<VipDBInfoBean> getVipItems() {
        return vipItems;
    }

    public void startVipLaunch(List<VipDBInfoBean> items) {
        vipItems = items;
        // Six counted steps, the same as the live flow minus ProxyStep.
        totalSteps = 6;
        new ConfigStep(activity, this)
                .append(new CacheStep(activity, this))
                .append(new ResourceStep(activity, this))
                .append(new QueueStep(activity, this))
                .append(new LoginStep(activity, this))
                .append(new SpaceStep(activity, this))
                .append(createVipStep()).execute();
    }

    public void startVipLaunchWithEngines(List<VipDBInfoBean> items, List<EngineInfo> inEngines) {
        vipItems = items;
        engines = inEngines;
        notifyFinished();

        createVipStep().execute();
    }

    public void startVipBatchLaunch(List<VipDBInfoBean> items) {
        vipItems = items;
        // Four counted steps. Cache and resource are skipped here, and the final step updates
        // existing configs instead of initializing them.
        totalSteps = 4;
        new ConfigStep(activity, this)
                .append(new QueueStep(activity, this))
                .append(new LoginStep(activity, this))
                .append(new SpaceStep(activity, this))
                .append(createVipBatchStep())
                .execute();
    }

    public boolean hasLiveItems() {
        return liveItems != null && liveItems.size() > 0;
    }

    /**
     * With totalSteps 6, the third call gives 0.5 and reports running at 50. The sixth gives 1.0,
     * which goes to notifyFinished instead. With no listener the counter still advances silently.
     */
    public void onStepDone() {
        if (totalSteps > 0) {
            doneSteps++;
            float percent = doneSteps * 1.0f / totalSteps;
            if (listener != null) {
                if (percent < 1) {
                    listener.onProgress(progressRunning, (int) (percent * 100), "");
                } else {
                    notifyFinished();
                }
            }
        }
    }

    public void notifyFinished() {
        listener.onProgress(progressDone, 100, "");
    }

    public void notifyQueueing() {
        if (listener != null) {
            listener.onQueueing();
        }
    }

    /**
     * 启动 VIP 游戏
     */
    private LaunchStep createVipStep() {
        return new LaunchStep(activity, this) {
            @Override
            public void execute() {
                // Any missing list ends the step through fail with the invalid-parameters message.
                if(vipItems == null || vipItems.size() == 0 || engines == null || engines.size() == 0) {
                    fail("启动参数不合法，请稍后重试！");
                    return;
                }
                ArrayList<IClientRouter.ConfigParams> paramsList = new ArrayList<>();
                // The loop is bounded by the engine count, so items with no engine get no params.
                for (int i = 0; i < engines.size(); i++) {
                    VipDBInfoBean item = vipItems.get(i);
                    EngineInfo engine = engines.get(i);
                    // EngineInfo.isValid filters engines here, while the other two final steps
                    // only check for null.
                    if (item != null && EngineInfo.isValid(engine)) {
                        IClientRouter.ConfigParams params = new IClientRouter.ConfigParams();
                        params.appName = item.name;
                        params.iconUrl = item.iconUrl;
                        params.appSecret = item.pkgName;
                        params.host = engine.ip;
                        // parseInt throws NumberFormatException on a non-numeric port.
                        params.port = Integer.parseInt(engine.port);
                        // The payload carries engine.wanIp, while the router connects to
                        // engine.ip.
                        params.userAgent = buildLaunchParams(item.id, engine.wanIp);
                        // The space id is sent both as version and inside userAgent.
                        params.version = item.id;
                        params.timeout = 1;
                        paramsList.add(params);
                        Log.d("LaunchManager", "type1: start" + " pkgName = " + item.pkgName + ", ip = " + engine.ip + ", port = " + params.port);
                    }
                }
                // For example, 3 items and 2 engines give 2 params, so a partial-start toast is
                // shown.
                if (paramsList.size() < vipItems.size()) {
                    Toast.makeText(context,
                            R.string.queueing_part_start_in_list,
                            Toast.LENGTH_LONG).show();
                }
                Routers.clientRouter.initializeAll(context, paramsList);
            }
        };
    }

    /**
     * Builds params the same way as createVipStep, then hands them to updateConfigs instead of
     * initializeAll. It also tracks an event for each started item.
     */
    private LaunchStep createVipBatchStep() {
        return new LaunchStep(activity, this) {
            @Override
            public void execute() {
                ArrayList<IClientRouter.ConfigParams> paramsList = new ArrayList<>();
                for (int i = 0; i < engines.size(); i++) {
                    VipDBInfoBean item = vipItems.get(i);
                    EngineInfo engine = engines.get(i);
                    if (item != null && engine != null) {
                        IClientRouter.ConfigParams params = new IClientRouter.ConfigParams();
                        params.appName = item.name;
                        params.iconUrl = item.iconUrl;
                        params.appSecret = item.pkgName;
                        params.host = engine.ip;
                        params.port = Integer.parseInt(engine.port);
                        params.userAgent = buildLaunchParams(item.id, engine.wanIp);
                        params.version = item.id;
                        params.timeout = 1;
                        paramsList.add(params);
                        // Records the event once for each item that gets params.
                        EventTracker.trackFirstLiveRoomEntered(item.name);
                        Log.d("LaunchManager", "type2: start" + " pkgName = " + item.pkgName + ", ip = " + engine.ip + ", port = " + params.port);
                    }
                }
                if (paramsList.size() < vipItems.size()) {
                    Toast.makeText(context,
                            R.string.queueing_part_start,
                            Toast.LENGTH_LONG).show();
                }
                Routers.clientRouter.updateConfigs(paramsList);
            }
        };
    }

    private LaunchStep createLiveStep() {
        return new LaunchStep(activity, this) {
            @Override
            public void execute() {
                if(liveItems == null || liveItems.size() == 0 || engines == null || engines.size() == 0) {
                    fail("启动参数不合法，请稍后重试！");
                    return;
                }
                ArrayList<IClientRouter.ConfigParams> paramsList = new ArrayList<>();
                // A set, so items sharing a vipId add it only once.
                HashSet<Integer> vipIds = new HashSet<>();
                for (int i = 0; i < engines.size(); i++) {
                    LiveItemData item = liveItems.get(i);
                    EngineInfo engine = engines.get(i);
                    if (item != null && engine != null) {
                        IClientRouter.ConfigParams params = new IClientRouter.ConfigParams();
                        params.appName = item.name;
                        params.iconUrl = item.icon;
                        params.appSecret = item.pkgName;
                        params.host = engine.ip;
                        params.port = Integer.parseInt(engine.port);
                        params.userAgent = buildLaunchParams(item.vipId, engine.wanIp);
                        params.timeout = 1;
                        params.version = item.vipId;
                        paramsList.add(params);
                        EventTracker.trackFirstLiveRoomEntered(item.name);
                        vipIds.add(item.vipId);
                    }
                }
                // Fewer params than items means some items had no usable engine, so the user sees
                // a partial-start message.
                if (paramsList.size() < liveItems.size()) {
                    Toast.makeText(context,
                            R.string.queueing_part_start,
                            Toast.LENGTH_LONG).show();
                }
                // The selected ids are saved before the router starts, and the same set is then
                // posted as FavoriteIds to EventBus subscribers.
                VipRepository.getInstance().addSelectedApps(vipIds);
                FavoriteIds favoriteIds = new FavoriteIds();
                favoriteIds.ids = vipIds;
                EventBus.getDefault().post(favoriteIds);
                Routers.clientRouter.initializeAll(context, paramsList);
            }
        };
    }

    /**
     * Same payload as AppLauncher's version, but spaceId and ip come from the caller and uuid is
     * the bare device id. JSON errors are only printed, and the result is encrypted anyway.
     */
    private String buildLaunchParams(int spaceId, String ip) {
        String token = AccountManager.getInstance().loadAccount().token;
        String deviceId = DeviceInfo.getDeviceIdentifier(activity);
        int rid = AccountManager.getInstance().loadAccount().rid;
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uuid", deviceId);
            json.put("rid", rid);
            json.put("spaceId", spaceId);
            json.put("ip", ip);
            json.put("client", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CryptoUtil.encrypt(json.toString());
    }
}
