/*
 * Holds the state of the VIP screen: four tier slots filled from a server product list, the
 * selected tab and the agreement flag. All of them are bound to the layout through observable
 * fields and DelayedCommand actions. requestData loads the list on a worker thread and hands it to
 * populateVipList on the main thread. The buy command maps the current tab to its tier and posts
 * that detail through selectedDetail, which the fragment observes to start the purchase checks.
 */
package com.sollevia.jikelive.main.vip;

import android.app.Application;
import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.base.binding.command.CommandAction;
import com.sollevia.base.binding.command.DelayedCommand;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.data.request.VipListRequestData;
import com.sollevia.jikelive.main.net.AgreementLinks;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class VipViewModel extends BaseViewModel {

    /**
     * Index 0 to 3 of the selected tier; getSelectedDetail maps it to the matching tier field and
     * maps any other value to null.
     */
    public ObservableField<Integer> tabIndex = new ObservableField<Integer>(0);
    /**
     * Starts as true, so a purchase is allowed until the user turns the agreement off with
     * toggleAgreeCommand.
     */
    public ObservableField<Boolean> isAgreed = new ObservableField<Boolean>(true);
    public ObservableField<VipProduct.VipDes> firstProductDes = new ObservableField<VipProduct.VipDes>();
    public ObservableField<VipProduct.VipDes> secondProductDes = new ObservableField<VipProduct.VipDes>();
    /**
     * Each tier field stays null until populateVipList sets it, and until then getSelectedDetail
     * returns null for that tab.
     */
    public ObservableField<VipProduct.VipDetailInfo> firstTierDetail = new ObservableField<VipProduct.VipDetailInfo>();
    public ObservableField<VipProduct.VipDetailInfo> secondTierDetail = new ObservableField<VipProduct.VipDetailInfo>();
    public ObservableField<VipProduct.VipDetailInfo> thirdTierDetail = new ObservableField<VipProduct.VipDetailInfo>();
    public ObservableField<VipProduct.VipDetailInfo> fourthTierDetail = new ObservableField<VipProduct.VipDetailInfo>();
    /**
     * Every buy press posts a value, even the same detail again, and the fragment's observer
     * handles each one.
     */
    public MutableLiveData<VipProduct.VipDetailInfo> selectedDetail = new MutableLiveData<VipProduct.VipDetailInfo>();

    public DelayedCommand selectTab0Command = new DelayedCommand<>(new CommandAction() {
        @Override
        public void call() {
            if (tabIndex.get() != null) {
                tabIndex.set(0);
            }
        }
    });

    public DelayedCommand selectTab1Command = new DelayedCommand<>(new CommandAction() {
        @Override
        public void call() {
            if (tabIndex.get() != null) {
                tabIndex.set(1);
            }
        }
    });

    public DelayedCommand selectTab2Command = new DelayedCommand<>(new CommandAction() {
        @Override
        public void call() {
            if (tabIndex.get() != null) {
                tabIndex.set(2);
            }
        }
    });

    public DelayedCommand selectTab3Command = new DelayedCommand<>(new CommandAction() {
        @Override
        public void call() {
            if (tabIndex.get() != null) {
                tabIndex.set(3);
            }
        }
    });

    public DelayedCommand toggleAgreeCommand = new DelayedCommand<>(new CommandAction() {
        @Override
        public void call() {
            if (isAgreed.get() != null) {
                // The null test is needed because negating a null Boolean would throw on unboxing.
                isAgreed.set(!isAgreed.get());
            }
        }
    });

    public DelayedCommand clearAccountCommand = new DelayedCommand<>(new CommandAction() {
        @Override
        public void call() {
            // Opens the service terms through AgreementLinks with the application context.
            AgreementLinks.openServiceTerms(getApplication());
        }
    });

    public DelayedCommand buyCommand = new DelayedCommand<>(new CommandAction() {
        @Override
        public void call() {
            // Posts null when tabIndex is null or outside 0 to 3.
            selectedDetail.setValue(getSelectedDetail());
        }
    });

    public VipViewModel(Application application) {
        super(application);
    }

    private VipProduct.VipDetailInfo getSelectedDetail() {
        if (tabIndex.get() != null) {
            switch (tabIndex.get()) {
                case 0:
                    return firstTierDetail.get();
                case 1:
                    return secondTierDetail.get();
                case 2:
                    return thirdTierDetail.get();
                case 3:
                    return fourthTierDetail.get();
            }
        }
        return null;
    }

    /**
     * Uses a blocking Retrofit execute, so it runs from requestData's worker thread, and the list
     * is handed to the main thread before any field changes. A failed response or an IOException
     * leaves every field as it was.
     */
    private void loadVipListInBackground(Context context) {
        try {
            Response<ResponseData<List<VipProduct>>> response = ApiClientFactory.getInstance().createApi(context,
                    30000L, 30000L,
                    "https://api.vendor.example")
                    .loadVipList(
                            new VipListRequestData(context.getPackageName())
                    ).execute();

            if (response.isSuccessful() && response.body() != null) {
                List<VipProduct> vipProducts = response.body().data;
                ThreadUtils.runOnMainThread(() -> onVipListLoaded(vipProducts));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void onVipListLoaded(List<VipProduct> vipProducts) {
        populateVipList(vipProducts);
    }

    // the first product fills tabs 0 and 1, the second product tabs 2 and 3
    public void populateVipList(List<VipProduct> vipProducts) {
        if (vipProducts != null && vipProducts.size() > 1) {
            VipProduct firstVipProduct = vipProducts.get(0);
            if (firstVipProduct != null) {
                if (firstVipProduct.desc != null) {
                    firstProductDes.set(firstVipProduct.desc);
                }
                if (firstVipProduct.vipList != null && firstVipProduct.vipList.size() > 1) {
                    if (firstVipProduct.vipList.get(0) != null) {
                        firstTierDetail.set(firstVipProduct.vipList.get(0));
                    }
                    if (firstVipProduct.vipList.get(1) != null) {
                        secondTierDetail.set(firstVipProduct.vipList.get(1));
                    }
                }
            }

            VipProduct secondVipProduct = vipProducts.get(1);
            if (secondVipProduct != null) {
                if (secondVipProduct.desc != null) {
                    secondProductDes.set(secondVipProduct.desc);
                }
                if (secondVipProduct.vipList != null && secondVipProduct.vipList.size() > 1) {
                    if (secondVipProduct.vipList.get(0) != null) {
                        thirdTierDetail.set(secondVipProduct.vipList.get(0));
                    }
                    if (secondVipProduct.vipList.get(1) != null) {
                        fourthTierDetail.set(secondVipProduct.vipList.get(1));
                    }
                }
            }
        }
    }

    @Override
    public void requestData(Context context) {

        // Moved to a worker thread because the network call blocks.
        ThreadUtils.runOnWorkerThread(() -> loadVipListInBackground(context));
    }
}
