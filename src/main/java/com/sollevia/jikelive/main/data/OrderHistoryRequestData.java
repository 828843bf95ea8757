/*
 * Builds an order-history request that carries the rid of the account loaded by AccountManager.
 */
package com.sollevia.jikelive.main.data;

import com.sollevia.jikelive.main.repository.AccountManager;

public class OrderHistoryRequestData {

    int rid;

    public static OrderHistoryRequestData generateRequest() {
        OrderHistoryRequestData data = new OrderHistoryRequestData();
        // There is no login check here, so whatever rid the loaded account holds is sent.
        AccountInfo account = AccountManager.getInstance().loadAccount();
        data.rid = account.rid;
        return data;
    }
}
