/*
 * Loads the account's live rooms through VipRepository.getVipInfosByKind off the main thread,
 * appends a footer entry and publishes the list through items. The list is handed to the main
 * thread before setValue, since LiveData only accepts setValue there.
 */
package com.sollevia.jikelive.main.start;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.util.List;

public class StartFooterViewModel extends BaseViewModel {

    public StartFooterViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<VipDBInfoBean>> items = new MutableLiveData<>(null);

    private void postItems(List<VipDBInfoBean> infos) {
        items.setValue(infos);
    }

    /**
     * The footer is added to the repository's list in place, so that list must be mutable. The
     * list is posted even when it holds only the footer.
     */
    private void loadItemsWithFooter() {
        int rid = AccountManager.getInstance().loadAccount().rid;
        //加载已有的直播列表/ 加个假按钮 添加直播
        List<VipDBInfoBean> vipInfos = VipRepository.getInstance().getVipInfosByKind(rid);
        vipInfos.add(VipDBInfoBean.getAFooter());
        ThreadUtils.runOnMainThread(() -> postItems(vipInfos));
    }

    public void loadItems(Context context) {
        ThreadUtils.runOnBackground(() -> loadItemsWithFooter());
    }


}
