/*
 * Lets the user pick a VIP product and a VIP position and pay for them. initData asks the view
 * model for the product list and the positions, and each LiveData result builds its horizontal
 * adapter once; selecting a product rewrites the price label. The pay button checks selection and
 * login and runs the view model's checkDiffLogin step before handing off to VipPurchaseRegistry.
 * The outcome comes back as a VipPurchase event on EventBus, which the activity is registered with
 * for its lifetime. spaceId from the intent is 0 unless a caller supplies one.
 */
package com.sollevia.jikelive.main.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.binding.R;
import com.sollevia.binding2.ActivityPurchaseBinding;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.data.VipProductResult;
import com.sollevia.jikelive.main.dialog.PaymentSuccessDialog;
import com.sollevia.jikelive.main.holder.VipPurchase;
import com.sollevia.jikelive.main.payment.VipPurchaseRegistry;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.routing.Routers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付购买页面
 */
public class ActivityPurchase extends AbsMvvmActivity<VipPurchaseViewModel, ActivityPurchaseBinding> {

    private PurchasePriceAdapter productAdapter;
    private VipPositionAdapter vipAdapter;
    /**
     * Re-renders the price label for whichever product the adapter reports as selected.
     */
    private final PurchasePriceAdapter.OnPriceSelectListener productListener = new PurchasePriceAdapter.OnPriceSelectListener() {
        @Override
        public void onSelect() {
            if (productAdapter != null) {
                showProductPrice(productAdapter.getSelectedProduct());
            }
        }
    };
    /**
     * Stays 0 when the activity is started through start(Context); initData relies on handleIntent
     * having set it.
     */
    private int spaceId=0;

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    protected boolean statusBarLightMode() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase;
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        Intent intent = getIntent();
        spaceId = intent.getIntExtra("SPACE_ID", 0);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mViewModel.requestVipList(this);
        mViewModel.loadVipPositions(this);
        showLoading("加载中...");
        mBinding.doPaymentTv.setOnClickListener(this::onPayClick);
        mBinding.ivBack.setOnClickListener(this::onBackClick);
        // Only a visit with spaceId 0 asks the view model for its toast hint.
        if(spaceId==0){
            mViewModel.checkToastHint(this);
        }
    }

    @Override
    public int initVariableId() {
        return com.sollevia.binding.Constants.VIEW_MODEL_ID;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showProductPrice(VipProduct.VipDetailInfo productInfo) {
        String period = getPeriodUnit(productInfo);
        SpannableStringBuilder builder = new SpannableStringBuilder(productInfo.salePrice + "元/" + period);
        // The first span range is the price characters plus one for 元. For salePrice 30 the text
        // is 30元/月: characters 0 to 3 (30元) get 20dp red, and /月 from 3 to the end gets 14dp.
        builder.setSpan(new AbsoluteSizeSpan(20, true), 0, String.valueOf(productInfo.salePrice).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.cor_ff3f17))
                , 0, String.valueOf(productInfo.salePrice).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(14, true), String.valueOf(productInfo.salePrice).length() + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBinding.priceTv.setText(builder);
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        mViewModel.vipProductResult.observe(this, this::onProductResult);
        mViewModel.vipDbInfos.observe(this,this::showVipList);
    }

    private void onProductResult(VipProductResult vipProductResult) {
        // flag 1 is a loaded list and flag 2 a failure; a null result or any other flag leaves the
        // loading indicator up.
        if (vipProductResult == null) {
            return;
        }
        if (vipProductResult.flag == 1) {
            hideLoading();
            if (vipProductResult.mList != null) {
                // The adapter is built only for the first successful result with a list; later
                // results are ignored.
                if (productAdapter == null) {
                    productAdapter = new PurchasePriceAdapter(this, vipProductResult.mList);
                    mBinding.vipProductItemRv.setLayoutManager(new LinearLayoutManager(this,
                            LinearLayoutManager.HORIZONTAL, false));
                    mBinding.vipProductItemRv.setAdapter(productAdapter);
                    productAdapter.setOnSelectListener(productListener);

                    // An empty list still installs the adapter but shows no price.
                    if (vipProductResult.mList.size() <= 0) {
                        return;
                    }
                    VipProduct.VipDetailInfo info = vipProductResult.mList.get(0);
                    showProductPrice(info);
                }
            }
        } else if (vipProductResult.flag == 2) {
            hideLoading();
            Toast.makeText(this, "商品数据加载失败", Toast.LENGTH_LONG).show();
        }
    }

    private void showVipList(List<VipDBInfoBean> vipList) {
        if (vipList != null) {
            // Built once from the first non-null list, with spaceId handed to the adapter.
            if (vipAdapter == null) {
                vipAdapter = new VipPositionAdapter(this, vipList,spaceId);
                mBinding.vipPositionItemRv.setLayoutManager(new LinearLayoutManager(this,
                        LinearLayoutManager.HORIZONTAL, false));
                mBinding.vipPositionItemRv.setAdapter(vipAdapter);
            }
        }
    }

    private String getPeriodUnit(VipProduct.VipDetailInfo productInfo) {
        String title = productInfo.title;
        String period = "";
        // Switching on a null title throws; an unmatched title yields an empty unit, so the label
        // ends in 元/.
        switch (title) {
            case "1个月":
                period = "月";
                break;
            case "12个月":
                period = "年";
                break;
            case "1日":
                period = "日";
                break;
            default:
                break;
        }
        return period;
    }

    private void onPayClick(View view) {
        if (vipAdapter == null || productAdapter==null) {
            return;
        }
        VipPurchaseRegistry registry = new VipPurchaseRegistry(this);
        VipDBInfoBean vipDBInfo = vipAdapter.getSelectedPosition();
        VipProduct.VipDetailInfo product = productAdapter.getSelectedProduct();

        // tabState must also hold a value, since it is passed to startPurchase.
        if(vipDBInfo==null || product==null ||mViewModel.tabState.get()==null){
            return;
        }
        // A logged-out user is routed to login and has to tap pay again afterwards.
        if (!AccountManager.getInstance().isLoggedIn()) {
            Routers.ActivityRouter.startLogin(this);
            return;
        }

        // The registry is reached only through this callback, so nothing starts unless
        // checkDiffLogin runs it.
        mViewModel.checkDiffLogin(this, new Runnable() {
            @Override
            public void run() {
                registry.startPurchase(product, ActivityPurchase.this, mViewModel.tabState.get(), vipDBInfo);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy, so purchase results are
        // received only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseResult(VipPurchase holder) {
        // getMonths carries the result code here: 100 is success, 77777 is cancellation, and any
        // other value is failure.
        if (holder.getMonths() == 100) {
            Toast.makeText(this, R.string.purchase_success, Toast.LENGTH_SHORT).show();
            onPurchaseSuccess(holder.getDetailInfo());
        }else if (holder.getMonths() == 77777){
            Toast.makeText(this, R.string.purchase_canceled, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void onPurchaseSuccess(VipProduct.VipDetailInfo product) {
        // Without detail info, only the success toast appears and the page stays open; otherwise
        // the page closes once the dialog is dismissed.
        if (product != null) {
            PaymentSuccessDialog.open(this, new PaymentSuccessDialog.DismissListener() {
                @Override
                public void onDismissed() {
                    finish();
                }
            });
        }
    }

    /**
     * Leaves SPACE_ID out, so spaceId reads 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityPurchase.class);
        context.startActivity(intent);
    }

    public static void start(Context context, int spaceId) {
        Intent intent = new Intent(context, ActivityPurchase.class);
        intent.putExtra("SPACE_ID", spaceId);
        context.startActivity(intent);
    }

    /**
     * Same as start(Context, int).
     */
    public static void startRenew(Activity activity, int spaceId) {
        start(activity, spaceId);
    }
}
