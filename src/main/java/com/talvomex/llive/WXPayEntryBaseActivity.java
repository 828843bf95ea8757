/*
 * Handles WeChat SDK callbacks. For a pay response, it looks up the pending order by `prepayId`,
 * maps the `errCode` to a result code, and posts a `VipPurchase` event on the default `EventBus`.
 * The activity finishes on every path.
 */
package com.talvomex.llive;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.holder.VipPurchase;
import com.sollevia.jikelive.main.payment.VipPurchaseRegistry;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler
{
    @Override
	public void onReq(BaseReq req) {
        // nothing to do
	}

	@Override
	public void onResp(BaseResp resp) {
        Log.v("wxpayment", "onResp");
        // Responses of any other type skip straight to `finish()` with no event.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp instanceof PayResp) {
                PayResp payResp = (PayResp) resp;
                String prepayId = payResp.prepayId;
                VipProduct.VipDetailInfo toDo = VipPurchaseRegistry.pendingOrders.get(prepayId);
                // An unknown `prepayId` finishes the activity without posting anything.
                if (toDo == null) {
                    finish();
                    return;
                }
                // `ERR_OK` maps to 100, and `ERR_USER_CANCEL` or `ERR_COMM` map to 77777. Any
                // other `errCode` keeps -3; for example, `ERR_SENT_FAILED` posts -3.
                int code = -3;
                if (payResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    code = 100;
                } else if (payResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                        || payResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                    // cancelled by the user or failed
                    code = 77777;
                }
                Log.v("wxpayment", "code = " + payResp.errCode);
                // The matched entry is not removed from `pendingOrders` here.
                EventBus.getDefault().post(new VipPurchase(2, code, toDo));
            }
        }
        finish();
    }
}
