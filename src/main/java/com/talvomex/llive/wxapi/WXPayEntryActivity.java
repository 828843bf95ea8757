/*
 * Gives the WeChat SDK an activity to start. It creates an `IWXAPI` with the registry's app id and
 * passes each incoming intent to `handleIntent`, which calls back into the inherited `onReq` or
 * `onResp`.
 */
package com.talvomex.llive.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talvomex.llive.WXPayEntryBaseActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sollevia.jikelive.main.payment.VipPurchaseRegistry;

public class WXPayEntryActivity extends WXPayEntryBaseActivity {

	private IWXAPI api;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, VipPurchaseRegistry.wxAppId);

        api.handleIntent(getIntent(), this);
        Log.v("WXPayEntryActivity", "onCreate: " + VipPurchaseRegistry.wxAppId);
    }

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // `setIntent` makes later `getIntent()` calls return this newer intent; the API created in
        // `onCreate` is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
