/*
 * Lists the logged-in user's purchase history. initData asks the view model to load orders, and
 * the observed list is shown through PurchaseRecordAdapter in a vertical RecyclerView; a null or
 * empty list swaps in the empty view. start sends logged-out users to login instead of opening the
 * screen.
 */
package com.sollevia.jikelive.main.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.binding2.ActivityRecordBinding;
import com.sollevia.jikelive.main.data.OrderHistoryBean;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.routing.Routers;
import com.sollevia.jikelive.main.setup.adapter.ItemDecoration;

import java.util.List;

/**
 * 购买记录
 */
public class ActivityPurchaseRecord extends AbsMvvmActivity<OrderHistoryViewModel, ActivityRecordBinding> {

    private PurchaseRecordAdapter recordAdapter;


    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_record;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mViewModel.loadOrderHistory(this);
    }

    @Override
    public int initVariableId() {
        return Constants.VIEW_MODEL_ID;
    }

    @Override
    public void initView() {
        super.initView();
        mBinding.ivBack.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        // The load requested in initData reaches showRecords through this observer.
        mViewModel.orderHistory.observe(this, new Observer<List<OrderHistoryBean>>() {
            @Override
            public void onChanged(List<OrderHistoryBean> orderHistoryBeans) {
                showRecords(orderHistoryBeans);
            }
        });
    }

    private void showRecords(List<OrderHistoryBean> orderHistoryBeans) {
        if (orderHistoryBeans != null && orderHistoryBeans.size() > 0) {
            mBinding.recordRecycler.setVisibility(View.VISIBLE);
            mBinding.emptyView.setVisibility(View.GONE);
            // The adapter, decoration and layout manager are set up only for the first non-empty
            // list; a later list keeps the first adapter and its data.
            if (recordAdapter == null) {
                recordAdapter = new PurchaseRecordAdapter(orderHistoryBeans);
                mBinding.recordRecycler.setAdapter(recordAdapter);
                mBinding.recordRecycler.addItemDecoration(new ItemDecoration());
                mBinding.recordRecycler.setLayoutManager(new LinearLayoutManager(this,
                        RecyclerView.VERTICAL, false));
            }
        } else {
            // A null or empty list hides the recycler and shows the empty view, even if earlier
            // records were displayed.
            mBinding.emptyView.setVisibility(View.VISIBLE);
            mBinding.recordRecycler.setVisibility(View.GONE);
        }
    }

    public static void start(Context context) {
        // Checked before any intent is built, so the history screen is never opened without a
        // login.
        if (!AccountManager.getInstance().isLoggedIn()) {
            Routers.ActivityRouter.startLogin(context);
            return;
        }
        Intent intent = new Intent(context, ActivityPurchaseRecord.class);
        context.startActivity(intent);

    }
}
