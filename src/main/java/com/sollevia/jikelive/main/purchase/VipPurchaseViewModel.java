/*
 * Backs the VIP purchase screen: it fetches the product list, builds the account's position list,
 * checks for a login on another device and shows a limited purchase hint. Each public entry point
 * hands its work to ThreadUtils.execute. Results come back through postValue on vipProductResult,
 * or by switching to the main thread with ThreadUtils.runOnMainThread before setting vipDbInfos or
 * running a callback. The two DelayedCommands switch tabState between 1 and 2 for data binding,
 * and account data is read through AccountManager on each call, keyed by rid.
 */
package com.sollevia.jikelive.main.purchase;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.binding.command.DelayedCommand;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.DiffLoginBean;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.data.VipProductResult;
import com.sollevia.jikelive.main.data.request.RequestDiffLogin;
import com.sollevia.jikelive.main.data.request.VipListRequestData;
import com.sollevia.jikelive.main.net.ToastUtil;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.util.PreferenceStore;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class VipPurchaseViewModel extends BaseViewModel {

    /**
     * Starts as null so observers can tell "not loaded yet" from a result. Status 1 means products
     * arrived; status 2 means the load failed or came back empty.
     */
    public MutableLiveData<VipProductResult> vipProductResult = new MutableLiveData<>(null);
    /**
     * Set only through updateVipDbInfos. When filled by fillPositionList, its first element is the
     * getAFooter entry.
     */
    public MutableLiveData<List<VipDBInfoBean>> vipDbInfos = new MutableLiveData<>(null);

    public DelayedCommand firstTabCommand;
    public DelayedCommand secondTabCommand;

    public VipPurchaseViewModel(Application application) {
        super(application);
        // Wraps the private tab selectors so the bound layout can trigger them.
        firstTabCommand = new DelayedCommand<>(this::selectTabOne);
        secondTabCommand = new DelayedCommand<>(this::selectTabTwo);
    }

    /**
     * Starts at 1, and the selectors only ever write 1 or 2.
     */
    public ObservableField<Integer> tabState = new ObservableField<>(1);


    private void selectTabOne() {
        if (tabState.get() != null) {
            tabState.set(1);
        }
    }

    private void selectTabTwo() {
        if (tabState.get() != null) {
            tabState.set(2);
        }
    }


    /**
     * A successful response with a non-empty list publishes status 1 with the vipList of the first
     * returned VipProduct. A failed response, a null or empty list, or an IOException publishes
     * status 2 with a null list.
     */
    private void fetchVipList(Context context) {
        try {
            Response<ResponseData<List<VipProduct>>> response = ApiClientFactory.getInstance()
                    .createApi(context, 30000L, 30000L,
                            "https://api.vendor.example").loadVipList(new VipListRequestData(context.getPackageName())).execute();
            if (response != null && response.isSuccessful()
                    && response.body() != null) {
                List<VipProduct> vipProducts = response.body().data;
                if (vipProducts != null && !vipProducts.isEmpty()) {
                    // Only the first VipProduct's vipList is used; any further products in the
                    // response are ignored.
                    vipProductResult.postValue(new VipProductResult(1, vipProducts.get(0).vipList));
                } else {
                    vipProductResult.postValue(new VipProductResult(2, null));
                }
            } else {
                vipProductResult.postValue(new VipProductResult(2, null));
            }
        } catch (IOException e) {
            e.printStackTrace();
            vipProductResult.postValue(new VipProductResult(2, null));
        }
    }

    public void requestVipList(Context context) {
        ThreadUtils.execute(() -> fetchVipList(context));
    }

    /**
     * The callback runs on the main thread only when the query succeeds and does not redirect. It
     * never runs for a non-positive rid, a failed response, an IOException or a redirect.
     */
    public void checkDiffLogin(Context context, Runnable callback) {
        ThreadUtils.execute(() -> queryDiffLoginInBackground(context, callback));
    }

    private void updateVipDbInfos(List<VipDBInfoBean> beans) {
        // setValue needs the main thread, which is why fillPositionList routes this call through
        // runOnMainThread.
        vipDbInfos.setValue(beans);
    }

    public void loadVipPositions(Context context) {
        // Runs fillPositionList on a worker thread because it reads the account and the
        // repository.
        ThreadUtils.execute(this::fillPositionList);
    }

    /**
     * Opens MainActivity when the server flags the account (flag 2); returns true in that case, false otherwise.
     */
    private boolean redirectIfLoggedIn(Context context, DiffLoginBean diffLoginBean) {

        if (diffLoginBean == null) {
            return false;
        } else if (diffLoginBean.flag == 2) {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
            return true;
        }
        return false;

    }

    private void queryDiffLoginInBackground(Context context, Runnable callback){
        final AccountInfo accountInfo = AccountManager.getInstance().loadAccount();
        try {
            // Only accounts with a positive rid are checked; otherwise the method ends without
            // calling back.
            if (accountInfo.rid > 0) {
                Response<ResponseData<DiffLoginBean>> diffLoginBeanResponseData
                        = ApiClientFactory.getInstance().createApi(context,
                        30000L, 30000L,
                        "https://api.vendor.example").queryDiffLogin(new RequestDiffLogin(accountInfo.rid, accountInfo.userName)).execute();
                if (diffLoginBeanResponseData.isSuccessful()) {
                    //check whether it logs in in another device.
                    assert diffLoginBeanResponseData.body() != null;
                    DiffLoginBean diffLoginBean = diffLoginBeanResponseData.body().data;
                    // Continues on the main thread only when no redirect happened, so the caller's
                    // flow stops once MainActivity is opened.
                    if (!redirectIfLoggedIn(context, diffLoginBean)) {
                        ThreadUtils.runOnMainThread(callback);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fillPositionList() {
        List<VipDBInfoBean> vipInfoBeans = new ArrayList<>();
        // The getAFooter entry goes first, ahead of this rid's repository entries.
        vipInfoBeans.add(VipDBInfoBean.getAFooter());
        final int rid = AccountManager.getInstance().loadAccount().rid;
        vipInfoBeans.addAll(VipRepository.getInstance().getVipInfosByCategory(rid));
        ThreadUtils.runOnMainThread(() -> updateVipDbInfos(vipInfoBeans));
    }

    private void showPurchaseToast(Context context) {
        final int rid = AccountManager.getInstance().loadAccount().rid;
        PreferenceStore preferenceStore = PreferenceStore.open(context, "global_config");
        // A per-rid counter stored in global_config caps the toast at three showings. For example,
        // with 2 stored the toast shows and 3 is saved, and after that it never shows again for
        // that account.
        int index = preferenceStore.getInt("SP_KEY_SHOW_VIP_PURCHASE_TOAST_" + rid, 0);

        if (index < 3) {
            ToastUtil.showToast(context, R.string.buy_vip_tip, Toast.LENGTH_LONG);
            preferenceStore.putInt("SP_KEY_SHOW_VIP_PURCHASE_TOAST_" + rid, index + 1);
        }
    }

    private void showToastIfEmpty(Context context) {
        final int rid = AccountManager.getInstance().loadAccount().rid;
        List<VipDBInfoBean> infoBeans = VipRepository.getInstance().getDefaultVipInfos(rid);
        // The hint is shown when the account has no default VIP infos, whether the list is null or
        // empty.
        if ((infoBeans != null && infoBeans.size() == 0)
                || infoBeans == null) {
            showPurchaseToast(context);
        }
    }

    public void checkToastHint(Context context) {
        // Runs off the main thread because it reads the account and the repository. The toast is
        // then requested from that worker thread.
        ThreadUtils.execute(() -> showToastIfEmpty(context));
    }

}
