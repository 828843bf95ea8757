/*
 * Network steps behind the live launch: registering a batch of apps with the server, picking a
 * region when none is saved, and fetching an engine port to configure the client router.
 * addLiveItem and queryRegion do their work on ThreadUtils background tasks. getPort calls
 * Retrofit's execute on the calling thread, so it has to be called off the main thread. After a
 * successful batch registration, checkRegion starts queryRegion only when RegionRepository has no
 * saved region.
 */
package com.sollevia.jikelive.main.setup;

import android.app.Application;
import android.content.Context;

import com.galtenor.kxqp.deviceinfo.DeviceInfo;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.cloudg.router.IClientRouter;
import com.sollevia.jikelive.main.data.AppRegion;
import com.sollevia.jikelive.main.data.EngineInfo;
import com.sollevia.jikelive.main.data.LiveItemData;
import com.sollevia.jikelive.main.data.RegionPing;
import com.sollevia.jikelive.main.data.RegionReportResult;
import com.sollevia.jikelive.main.data.RequestEngineInfo;
import com.sollevia.jikelive.main.data.request.SetLivePkgRequest;
import com.sollevia.jikelive.main.net.LogUtil;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.jikelive.main.routing.Routers;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.kxqp.gs.util.CryptoUtil;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class StartLiveViewModel extends BaseViewModel {

    public StartLiveViewModel(Application application) {
        super(application);
    }

    /**
     * 批量设置空间应用
     */
    public void addLiveItem(Context context, List<LiveItemData> list) {
        ThreadUtils.runAsync(() -> {
            SetLivePkgRequest request = new SetLivePkgRequest();
            // startIndex is incremented before each use, so items get consecutive slots starting
            // at 7; a list of 3 maps to 7, 8 and 9. Integer.parseInt throws NumberFormatException
            // for a non-numeric id, which the IOException handler does not catch.
            int startIndex = 6;
            for (LiveItemData item : list) {
                startIndex++;
                request.setSpacePkg(startIndex, Integer.parseInt(item.id));
            }
            try {
                Response<ResponseData> response = ApiClientFactory.getInstance().createApi(context, 15 * 1000, 15 * 1000, "http://app-server.example").setLivePkgs(request).execute();
                // Any successful response with a body counts as success, whatever the body holds;
                // the region check follows.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    checkRegion();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Does nothing when a region is already saved, so repeated calls do not ping again.
     */
    public void checkRegion() {
        if (RegionRepository.getInstance().getSavedRegion() == null) {
            queryRegion();
        }
    }

    /**
     * Blocks until the response arrives or the 30-second timeouts expire. On success it fills the
     * router config and initializes Routers; otherwise nothing is configured.
     */
    public void getPort(LiveItemData item, Context context) {
        RequestEngineInfo requestInfo = new RequestEngineInfo(7, "10.0.0.61", item.pkgName, "0", "1");
        try {
            Response<ResponseData<EngineInfo>> response = ApiClientFactory.getInstance().createApi(context, 30 * 1000, 30 * 1000, "http://app-server.example").getPort(requestInfo).execute();
            if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null) {
                EngineInfo engineInfo = response.body().data;

                IClientRouter.ConfigParams params = new IClientRouter.ConfigParams();
                params.appName = item.name;
                params.iconUrl = item.icon;
                params.appSecret = item.pkgName;
                params.host = engineInfo.ip;
                // Integer.valueOf throws NumberFormatException for a non-numeric port, and only
                // IOException is caught here.
                params.port = Integer.valueOf(engineInfo.port);
                // userAgent carries the encrypted session JSON built by createSessionToken.
                params.userAgent = createSessionToken(context, engineInfo);
                params.timeout = 1;

                Routers.RouterCommands.initialize(context, params);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the account token and rid, the device identifier, the engine's wanIp and fixed spaceId
     * and client values into JSON, then encrypts its string form with CryptoUtil. If a put throws,
     * the exception is printed and the partly filled object is still encrypted.
     */
    private String createSessionToken(Context context, EngineInfo engineInfo) {
        String token = AccountManager.getInstance().loadAccount().token;
        String uuid = DeviceInfo.getDeviceIdentifier(context);
        int rid = AccountManager.getInstance().loadAccount().rid;

        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("uuid", uuid);
            json.put("rid", rid);
            json.put("spaceId", 7);
            json.put("ip", engineInfo.wanIp);
            json.put("client", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CryptoUtil.encrypt(json.toString());
    }

    /**
     * Fetches the region list, pings every region and reports the results, then saves a region
     * only when RegionReportResult.isValid accepts the report. A null or empty ping list leaves no
     * region saved, so the next checkRegion runs the whole query again.
     */
    public void queryRegion() {
        ThreadUtils.runAsync(() -> {
            long startTime = System.currentTimeMillis();
            RegionRepository repository = RegionRepository.getInstance();
            long pullRegionTime;
            List<AppRegion> appRegions = repository.fetchRegionList();
            // Marks the end of the fetch; the ping stage is measured from here.
            pullRegionTime = System.currentTimeMillis();
            repository.pingAllRegions(appRegions, new RegionRepository.PingCallback() {

                @Override
                public void onPing(List<RegionPing> regionPingList) {
                    if (regionPingList != null && regionPingList.size() > 0) {
                        long afterPing = System.currentTimeMillis();
                        // The logs time each stage: ping (from pullRegionTime), report (from
                        // afterPing) and the total (from startTime).
                        LogUtil.log("LaunchTestNew", "2,after ping ips = " + (afterPing - pullRegionTime) + " ms");
                        RegionReportResult regionResult = repository.reportPingResult(regionPingList);
                        long afterReportPing = System.currentTimeMillis();
                        LogUtil.log("LaunchTestNew", "3,after report ping result = " + (afterReportPing - afterPing) + " ms");
                        LogUtil.log("LaunchTestNew", "total time for query engine = " + (afterReportPing - startTime) + " ms");
                        if (RegionReportResult.isValid(regionResult)) {
                            repository.saveRegion(regionResult.region);
                        }
                    }
                }
            });
        });
    }
}
