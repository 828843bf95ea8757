/*
 * Loads the account's live rooms through VipRepository.getVipInfosByKind on a background thread.
 * It publishes them unchanged through items, with no footer entry appended.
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

public class StartLiveViewModel extends BaseViewModel {

    public StartLiveViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<VipDBInfoBean>> items = new MutableLiveData<>(null);

    /**
     * Reads the account's rid at call time and uses postValue because it runs off the main thread.
     */
    private void fetchItems() {
        int rid = AccountManager.getInstance().loadAccount().rid;
        List<VipDBInfoBean> vipInfos = VipRepository.getInstance().getVipInfosByKind(rid);
        items.postValue(vipInfos);
    }

    private void fetchInBackground() {
        // Runs fetchItems on the background thread; the result is posted to the main thread.
        fetchItems();
    }

    /**
     * context is not used; the call returns at once, and observers of items receive the list
     * later.
     */
    public void load(Context context) {
        ThreadUtils.runOnBackground(() -> fetchInBackground());
    }


}
