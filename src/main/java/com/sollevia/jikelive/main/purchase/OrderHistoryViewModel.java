/*
 * Loads the account's order history from the server and exposes it through the orderHistory
 * LiveData. loadOrderHistory hands the work to ThreadUtils, and fetchOrderHistory runs the
 * blocking request on that worker thread and publishes the result with postValue.
 */
package com.sollevia.jikelive.main.purchase;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.OrderHistoryBean;
import com.sollevia.jikelive.main.data.OrderHistoryRequestData;
import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class OrderHistoryViewModel extends BaseViewModel {

    /**
     * Stays at its initial null until a fetch posts. A successful response whose data field is
     * null also posts null, so observers must handle both null and an empty list.
     */
    public MutableLiveData<List<OrderHistoryBean>> orderHistory = new MutableLiveData<>();

    public OrderHistoryViewModel(Application application) {
        super(application);
    }

    /**
     * The request is executed synchronously, so this must stay off the main thread. A failed
     * response leaves orderHistory untouched; an IOException posts an empty list, so observers
     * see no separate failure signal.
     */
    private void fetchOrderHistory(Context context) {
        try {
            Response<ResponseData<List<OrderHistoryBean>>> response
                    = ApiClientFactory.getInstance()
                    .createApi(context, 30000L,
                            30000L, "https://api.vendor.example").getOrderHistory(OrderHistoryRequestData.generateRequest()).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                ResponseData<List<OrderHistoryBean>> responseData = response.body();
                // postValue is used rather than setValue because this runs on a worker thread. If
                // several posts happen before the main thread runs, only the last one is kept.
                orderHistory.postValue(responseData.data);
            }
        } catch (IOException e) {
            e.printStackTrace();
            orderHistory.postValue(new ArrayList<>());
        }

    }

    public void loadOrderHistory(Context context) {
        // Returns at once, and the result arrives later through orderHistory. Each call starts its
        // own request.
        ThreadUtils.execute(() -> fetchOrderHistory(context));
    }
}
