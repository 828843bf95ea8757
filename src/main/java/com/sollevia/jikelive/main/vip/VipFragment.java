/*
 * Drives the VIP purchase screen: it asks the view model for the product list, then reacts to the
 * tier the user picks and to purchase results delivered through EventBus. A pick must pass
 * checkAndBuy's agreement, login and VIP-level checks before the share dialog opens. A VipPurchase
 * event, handled on the main thread, shows a toast chosen by its months code. On the success code
 * it also opens the payment-success dialog and refreshes the account's region from the server on a
 * worker thread.
 */
package com.sollevia.jikelive.main.vip;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galtenor.kxqp.GameUtilBuild;
import com.sollevia.base.base.b.BindingFragment;
import com.sollevia.binding.R;
import com.sollevia.binding.BR;
import com.sollevia.binding2.FragmentVipBinding;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.DiffLoginBean;
import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.data.request.RequestDiffLogin;
import com.sollevia.jikelive.main.holder.VipPurchase;
import com.sollevia.jikelive.main.routing.Routers;
import com.sollevia.jikelive.main.dialog.PaymentSuccessDialog;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.jikelive.main.share.ShareDialog;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class VipFragment extends BindingFragment<VipViewModel, FragmentVipBinding> {

    /**
     * Runs a blocking Retrofit call, so it must stay off the main thread; buyVip starts it through
     * ThreadUtils.runOnWorkerThread. Only an IOException is caught. The region is saved only when
     * the response body, its data and regInfo are all present.
     */
    private void loadDiffLogin() {
        Context applicationContext = mActivity;
        AccountInfo loginInfo2 = AccountManager.getInstance().loadAccount();
        try {
            Response<ResponseData<DiffLoginBean>> response = ApiClientFactory.getInstance().createApi(applicationContext,
                    30000L, 30000L,
                    "https://api.vendor.example")
                    .queryDiffLogin(new RequestDiffLogin(
                            loginInfo2.rid, loginInfo2.userName)
                    ).execute();
            if (response.isSuccessful() && response.body() != null) {
                DiffLoginBean diffLoginBean = response.body().data;
                if (diffLoginBean != null) {
                    if (diffLoginBean.regInfo != null) {
                        RegionRepository.getInstance().saveUserRegion(diffLoginBean.regInfo);
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void showShareDialog(VipProduct.VipDetailInfo vipDetailInfo) {
        ShareDialog shareDialog = new ShareDialog(mActivity);
        shareDialog.setOnShareItemClickListener(new ShareDialog.OnShareItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // item 2 shares through WeChat, which has to be installed
                if (position == 2) {
                    if (! GameUtilBuild.checkNativeInstall(mActivity, "com.tencent.mm")) {
                        Toast.makeText(mActivity, R.string.share_sdk_not_install_wechat, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        });
        shareDialog.show(mActivity.findViewById(android.R.id.content));
    }

    /**
     * A null detail does nothing. Otherwise the success dialog opens at once while the region
     * refresh runs in the background.
     */
    private void buyVip(VipProduct.VipDetailInfo vipDetailInfo) {
        if (vipDetailInfo != null) {
            PaymentSuccessDialog.open(mActivity, null);

            ThreadUtils.runOnWorkerThread(() -> loadDiffLogin());
        }
    }

    private void checkAndBuy(VipProduct.VipDetailInfo detailInfo) {
        // A null agreement flag counts as agreed; only an explicit false stops here with a prompt.
        if (mViewModel.isAgreed.get() == null || mViewModel.isAgreed.get().booleanValue()) {

        } else {
            Toast.makeText(mActivity, R.string.please_read_then_agree, Toast.LENGTH_SHORT).show();
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        // A user who is not logged in is sent to the login screen, and the purchase flow stops.
        if (! accountManager.isLoggedIn()) {
            Routers.ActivityRouter.openLogin(mActivity);
            return;
        }

        // A detail whose vipLevel is "1" is refused. A null detail passes these checks but opens
        // nothing, because of the id test below.
        if (detailInfo != null && "1".equals(detailInfo.vipLevel)) {
            Toast.makeText(mActivity, R.string.senior_vip_cant_bought_normal_vip, Toast.LENGTH_SHORT).show();
            return;
        }

        if (detailInfo != null && ! TextUtils.isEmpty(detailInfo.id)) {
            showShareDialog(detailInfo);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registration is undone in onDestroyView; registering the same subscriber twice without
        // that makes EventBus throw.
        EventBus.getDefault().register(this);
        mViewModel.requestData(mActivity);
    }

    @Override
    public void initView() {
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        // Each value posted by the view model's buyCommand, null included, goes through
        // checkAndBuy. Observing with the view lifecycle owner stops delivery once the view is
        // destroyed.
        mViewModel.selectedDetail.observe(getViewLifecycleOwner(), detailInfo -> checkAndBuy(detailInfo));
    }

    @Override
    public int initVariableId() {
        return BR.vm;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseResult(VipPurchase vipPurchase) {
        final int months = vipPurchase.getMonths();

        if (months == 100) {
            Toast.makeText(mActivity, R.string.purchase_success, Toast.LENGTH_SHORT).show();
            buyVip(vipPurchase.getDetailInfo());
        } else if (months == 77777) {
            Toast.makeText(mActivity, R.string.purchase_canceled, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
