/*
 * Builds one request part per live item, or per VIP row when there are none, sends it off the main
 * thread, then on the main thread either fails, makes the owner queue, or stores the free engines
 * and moves on.
 */
package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;

import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.EngineInfo;
import com.sollevia.jikelive.main.data.LiveItemData;
import com.sollevia.jikelive.main.data.Region;
import com.sollevia.jikelive.main.data.RequestEnginesInfo;
import com.sollevia.jikelive.main.data.RequestPartEngineInfo;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.launch.LaunchManager;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Asks /port/getports for one engine per item (paired by position) and keeps the free ones in
 * owner.engines. When every engine is busy the owner is told it is queueing and the chain stops
 * here; the screen polls again itself.
 */
public class QueueStep extends LaunchChain {

    public QueueStep(Activity context, LaunchManager owner) {
        super(context, owner);
    }

    @Override
    public void execute() {
        List<RequestPartEngineInfo> parts = new ArrayList<>();
        // Live items take precedence, and with neither list an empty part list is still sent.
        if (owner.hasLiveItems()) {
            for (LiveItemData item : owner.getLiveItems()) {
                parts.add(new RequestPartEngineInfo(item.vipId, item.pkgName, "0"));
            }
        } else if (owner.getVipItems() != null) {
            for (VipDBInfoBean item : owner.getVipItems()) {
                parts.add(new RequestPartEngineInfo(item.id, item.pkgName, "0"));
            }
        }
        // The call blocks, so it runs off the main thread.
        ThreadUtils.runAsync(() -> requestPorts(parts));
    }

    private void requestPorts(List<RequestPartEngineInfo> parts) {
        Region region = RegionRepository.getInstance().getSavedRegion();
        // Without a saved region, both region fields go out as empty strings.
        RequestEnginesInfo request = new RequestEnginesInfo(region == null ? "" : region.pingIP,
                region == null ? "" : String.valueOf(region.regionId), parts);
        List<EngineInfo> list = null;
        try {
            Response<ResponseData<List<EngineInfo>>> response = ApiClientFactory.getInstance()
                    .createApi(context, 30 * 1000, 30 * 1000, "http://app-server.example").getPorts(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                // A failed HTTP status, a null body or an IOException each leave list null, which
                // onPorts reports as a failure.
                list = response.body().data;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final List<EngineInfo> engines = list;
        // Handled on the main thread, because fail shows a toast and done moves the chain on.
        ThreadUtils.runOnMainThread(() -> onPorts(engines));
    }

    private void onPorts(List<EngineInfo> list) {
        if (list == null || list.isEmpty()) {
            fail("获取服务器失败，请稍后重试！");
            return;
        }
        List<EngineInfo> free = new ArrayList<>();
        for (EngineInfo engine : list) {
            if (!EngineInfo.isBusyEngine(engine)) {
                free.add(engine);
            }
        }
        if (free.isEmpty()) {
            owner.notifyQueueing();
            return;
        }
        // Only free engines are kept, in server order: with three engines where the second is
        // busy, owner.engines holds the first and third.
        owner.engines = free;
        done();
    }
}
