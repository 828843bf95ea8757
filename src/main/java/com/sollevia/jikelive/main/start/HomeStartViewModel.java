/*
 * Loads the home screen's data on background threads and exposes it through two LiveData fields:
 * vipItems holds the account's VIP list with an extra footer entry, and banners holds banner data
 * fetched over the network. A third path, loadVipNames, touches neither field and instead posts
 * the recent VIP names as one string on the EventBus. Each public load method only schedules work
 * through ThreadUtils and returns at once.
 */
package com.sollevia.jikelive.main.start;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.jikelive.main.holder.Message2;
import com.sollevia.jikelive.main.data.HomeBannerBean;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.data.request.BannerRequest;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/*
首页（开始开播和关闭）  轮播图 跑马灯 直播列表
* */
public class HomeStartViewModel extends BaseViewModel {
    public HomeStartViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<VipDBInfoBean>> vipItems = new MutableLiveData<>(null);
    public MutableLiveData<List<HomeBannerBean>> banners = new MutableLiveData<>(null);

    /**
     * Looks up the current account's rid and asks VipRepository for entries, passing 24 * 3600 =
     * 86400 as the second argument. It joins their names with commas plus a trailing space, so
     * names "A" and "B" become "A,B ". Nothing is posted when the list is null or empty.
     */
    private static void broadcastVipNames() {
        int rid = AccountManager.getInstance().loadAccount().rid;
        List<VipDBInfoBean> news = VipRepository.getInstance().getVipInfosSince(rid, (24 * 3600));
        if (news != null && news.size() > 0) {
            StringBuffer buffer = new StringBuffer(news.get(0).name);
            for (int i = 1; i < news.size(); i++) {
                buffer.append(",");
                buffer.append(news.get(i).name);
            }
            buffer.append(" ");
            org.greenrobot.eventbus.EventBus.getDefault().post(new Message2(buffer.toString()));
        }
    }

    public void loadVipNames() {
        ThreadUtils.runOnBackground(() -> broadcastVipNames());
    }

    public void loadBanners(Context context) {
        ThreadUtils.runOnBackground(() -> fetchBanners(context));
    }

    /**
     * Uses setValue, which LiveData only allows on the main thread, so it is reached through
     * ThreadUtils.runOnMainThread.
     */
    private void postVipItems(List<VipDBInfoBean> infos) {
        vipItems.setValue(infos);
    }

    /**
     * The footer is appended to the repository's list in place, so getVipInfos must return a
     * mutable list.
     */
    private void loadVipItems() {
        int rid = AccountManager.getInstance().loadAccount().rid;
        //加载已有的直播列表/ 加个假按钮 添加直播
        List<VipDBInfoBean> vipInfos = VipRepository.getInstance().getVipInfos(rid);
        vipInfos.add(VipDBInfoBean.getAFooter());
        if (vipInfos.size() > 0) ThreadUtils.runOnMainThread(() -> postVipItems(vipInfos));
    }

    /**
     * context is not used; loadVipItems runs on a background thread and hands its result to the
     * main thread.
     */
    public void loadItems(Context context) {
        ThreadUtils.runOnBackground(() -> loadVipItems());
    }

    /**
     * execute() blocks, so this runs through loadBanners on a background thread and publishes with
     * postValue. A failed response, a null body, null data or an IOException all leave banners
     * unchanged.
     */
    private void fetchBanners(Context context) {
        try {
            Response response = ApiClientFactory.getInstance().createApi(context, 15000, 15000, "https://api.service.example")
                    .getBanners(new BannerRequest()).execute();
            if (response != null && response.isSuccessful()) {
                if (response.body() != null && ((ResponseData) response.body()).data != null) {
                    ((MutableLiveData) banners).postValue(((ResponseData) response.body()).data);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
