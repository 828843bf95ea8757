/*
 * Holds the state for the live catalog page: the catalog, the user's selection with per-item copy
 * counts, the free VIP slots, and the prepared launch list, each published through its own
 * LiveData. Network and database work run on a worker thread, and the results are handed back on
 * the main thread. Selections are counted in each item's selectCount field.
 * submitCreateAndStartLive turns those counts into one clone per copy and pairs each clone, in
 * order, with a free slot id.
 */
package com.sollevia.jikelive.main.setup;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.LiveItemData;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.data.request.VipListRequestData;
import com.sollevia.jikelive.main.net.LogUtil;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public class LiveRepositoryModel extends BaseViewModel {
    public MutableLiveData<List<LiveItemData>> mutableLiveData = new MutableLiveData<>(null);
    /**
     * Starts as an empty list, not null, and add, remove and clear all mutate and re-set this same
     * list object.
     */
    public MutableLiveData<List<LiveItemData>> mutableSelectLiveData = new MutableLiveData<>(new ArrayList<LiveItemData>());
    public MutableLiveData<List<VipDBInfoBean>> mutableAbleCreateLiveCount = new MutableLiveData<>(null);
    public MutableLiveData<ArrayList<LiveItemData>> mutablePreStartLiveData = new MutableLiveData<>(null);

    public LiveRepositoryModel(Application application) {
        super(application);
    }

    /**
     * Sends the package name in the request with two 15000 ms limits and publishes the body's data
     * list; an unsuccessful response or an IOException publishes nothing.
     */
    public void requestLveListData(Context context) {
        ThreadUtils.runOnWorkThread(() -> {
            try {
                Response<ResponseData<List<LiveItemData>>> response = ApiClientFactory.getInstance()
                        .createApi(context, 15000L, 15000L, "http://api.streamhost.example")
                        .getAppChannal(new VipListRequestData(context.getPackageName())).execute();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    List<LiveItemData> dataList = response.body().data;
                    ThreadUtils.runOnMainThread(() -> mutableLiveData.postValue(dataList));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Items match by id, not by object identity. Example: clicking A, A, B gives [A(2), B(1)], and
     * getCurrentSelectCount then returns 3.
     */
    public void addSelectLiveData(LiveItemData data) {
        List<LiveItemData> dataList = mutableSelectLiveData.getValue();
        if (dataList == null) dataList = new ArrayList<>();
        if (dataList.size() == 0) {
            data.selectCount = 1;
            dataList.add(data);
        } else {
            boolean hasAdd = false;
            for (LiveItemData itemData : dataList) {
                if (itemData.id.equals(data.id)) {
                    hasAdd = true;
                    itemData.selectCount += 1;
                }
            }
            if (!hasAdd) {
                data.selectCount = 1;
                dataList.add(data);
            }
        }
        mutableSelectLiveData.setValue(dataList);
    }

    /**
     * Decrements the first entry with the same id and removes it at zero; for example, A(2) goes
     * to A(1) and then disappears. The list is republished even when no id matched.
     */
    public void removeSelectLiveItemData(LiveItemData data) {
        List<LiveItemData> dataList = mutableSelectLiveData.getValue();
        if (dataList == null || dataList.size() == 0) return;
        Iterator<LiveItemData> iter = dataList.iterator();
        while (iter.hasNext()) {
            LiveItemData itemData = iter.next();
            if (itemData.id.equals(data.id)) {
                itemData.selectCount -= 1;
                if (itemData.selectCount == 0) iter.remove();
                break;
            }
        }
        mutableSelectLiveData.setValue(dataList);
    }

    public void clearSelectLiveItemData() {
        List<LiveItemData> dataList = mutableSelectLiveData.getValue();
        if (dataList == null || dataList.size() == 0) return;
        for (LiveItemData itemData : dataList) {
            // Counts are zeroed, not just dropped from the list, because selectCount lives on the
            // item objects, which submit later reads through the catalog.
            itemData.selectCount = 0;
        }
        dataList.clear();
        mutableSelectLiveData.setValue(dataList);
    }

    /**
     * Sums the copy counts rather than counting distinct items; a null or empty selection gives 0.
     */
    public int getCurrentSelectCount() {
        int currentCount = 0;
        List<LiveItemData> dataList = mutableSelectLiveData.getValue();
        if (dataList == null || dataList.size() == 0) return currentCount;
        for (LiveItemData itemData :
                dataList) {
            currentCount += itemData.selectCount;
        }
        return currentCount;
    }

    /**
     * Loads the slot list for the current account's rid on a worker thread and sets it on the main
     * thread; the fragment uses only its size.
     */
    public void queryAbleCreateCount() {
        ThreadUtils.runOnWorkThread(() -> {
            int rid = AccountManager.getInstance().loadAccount().rid;
            List<VipDBInfoBean> queryList = VipRepository.getInstance().getDefaultVipInfos(rid);
            ThreadUtils.runOnMainThread(() -> mutableAbleCreateLiveCount.setValue(queryList));
        });
    }

    public void submitCreateAndStartLive() {
        ThreadUtils.runOnWorkThread(() -> {
            int rid = AccountManager.getInstance().loadAccount().rid;

            // The free slots; their count caps how many copies can be launched.
            List<VipDBInfoBean> emptyList = VipRepository.getInstance().getDefaultVipInfos(rid);
            LogUtil.log("LiveRepoModel", "emptyList size = " + emptyList.size());
            ArrayList<LiveItemData> preStartList = new ArrayList<>();

            // 将数据拷贝并转换为要启动的实体列表
            List<LiveItemData> liveList = mutableLiveData.getValue();
            if (liveList != null && liveList.size() > 0) {
                LogUtil.log("LiveRepoModel", "mutableLiveData size = " + liveList.size());
                for (int i = 0; i < liveList.size(); i++) {
                    LiveItemData itemData = liveList.get(i);
                    int selectCount = itemData.selectCount;
                    for (int j = 0; j < selectCount; j++) {
                        try {
                            LiveItemData newItem = (LiveItemData) itemData.clone();
                            // Copies of an item selected more than once get a numeric suffix, so
                            // selectCount 2 on "Cam" yields "Cam_1" and "Cam_2"; a single copy
                            // keeps its name.
                            if (selectCount > 1) newItem.name += "_" + (j + 1);
                            preStartList.add(newItem);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                LogUtil.log("LiveRepoModel", "preStartList size = " + preStartList.size());
                // Example: 4 copies but 3 slots returns without publishing, so nothing launches.
                if (preStartList.size() > emptyList.size()) return;
                for (int i = 0; i < preStartList.size(); i++) {
                    // The i-th copy takes the id of the i-th free slot.
                    preStartList.get(i).vipId = emptyList.get(i).id;
                }
                ThreadUtils.runOnMainThread(() -> mutablePreStartLiveData.setValue(preStartList));
            }
        });
    }
}
