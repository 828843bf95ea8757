/*
 * Gets the engine that will run the app being launched. execute() reads the package name and the
 * current VIP's space id on the calling thread. A background task then builds the request with the
 * saved region and calls getPort synchronously. The result goes back to onEngine on the main
 * thread. The result is null after an HTTP error, an empty body or an IOException. onEngine fails
 * the chain for an invalid or busy engine; otherwise it stores the engine on the owner and calls
 * next().
 */
package com.sollevia.jikelive.main.launch.flow.single;

import android.app.Activity;

import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.EngineInfo;
import com.sollevia.jikelive.main.data.Region;
import com.sollevia.jikelive.main.data.RequestEngineInfo;
import com.sollevia.jikelive.main.launch.AppLauncher;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;

import retrofit2.Response;

/**
 * Asks /port/getport for an engine to run the app on (the current VIP's space, the saved region)
 * and hands it to the owner. No engine, or a busy or incomplete one, stops the chain.
 */
public class EngineStep extends LaunchChain {

    public EngineStep(Activity context, AppLauncher owner) {
        super(context, owner);
    }

    @Override
    public void execute() {
        String pkgName = owner.getAppInfo().pkgName;
        int spaceId = VipRepository.getInstance().getCurrentVip().id;
        ThreadUtils.runAsync(() -> {
            Region region = RegionRepository.getInstance().getSavedRegion();
            // With no saved region, both the ping IP and the region id are sent as empty strings
            // instead of failing.
            RequestEngineInfo request = new RequestEngineInfo(spaceId, region == null ? "" : region.pingIP, pkgName,
                    EngineInfo.DEFAULT_APP_VERSION, region == null ? "" : String.valueOf(region.regionId));
            EngineInfo engine = null;
            try {
                Response<ResponseData<EngineInfo>> response = ApiClientFactory.getInstance()
                        .createApi(context, 30 * 1000, 30 * 1000, "http://app-server.example").getPort(request).execute();
                if (response.isSuccessful() && response.body() != null) {
                    engine = response.body().data;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An effectively final copy, so the main-thread lambda can capture it.
            final EngineInfo result = engine;
            ThreadUtils.runOnMainThread(() -> onEngine(result));
        });
    }

    private void onEngine(EngineInfo engine) {
        if (!EngineInfo.isValid(engine) || EngineInfo.isBusyEngine(engine)) {
            fail("获取服务器失败，请稍后重试！");
            return;
        }
        // The engine is stored before next(), so later links can read it from the owner.
        owner.setEngine(engine);
        next();
    }
}
