package com.sollevia.jikelive.main.payment;

import android.app.Activity;

import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.api.CloudDAApi;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.data.request.VipBoughtRequestInfo;
import com.sollevia.jikelive.main.holder.VipPurchase;
import com.sollevia.jikelive.main.pay.data.WeChatPayOrderInfo;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Starts a VIP purchase: the server creates the order for the chosen pay type, and a WeChat order
 * goes to the WeChat SDK, whose result WXPayEntryActivity reports. Every other outcome (no order,
 * WeChat not reachable, an Alipay order, for which the app has no SDK) reports failure (-3).
 */
public class VipPurchaseRegistry {

    /** The purchase screen's second tab; the first (1) is Alipay. */
    private static final int PAY_WECHAT = 2;

    /** App id handed to the WeChat SDK by WXPayEntryActivity; the server's order names it. */
    public static String wxAppId = "";

    /** Orders awaiting a WeChat result, keyed by prepay id. */
    public static Map<String, VipProduct.VipDetailInfo> pendingOrders = Collections.synchronizedMap(new HashMap<>());

    private final Activity activity;

    public VipPurchaseRegistry(Activity activity) {
        this.activity = activity;
    }

    /**
     * payType 1 is Alipay and 2 WeChat; position is the VIP row to renew, or the footer (id 0) for
     * a new one. The result goes out as a VipPurchase event whose months field carries the result
     * code.
     */
    public void startPurchase(VipProduct.VipDetailInfo product, Activity activity, Integer payType,
                              VipDBInfoBean position) {
        VipBoughtRequestInfo request = VipBoughtRequestInfo.generateVipBoughtRequestInfo(activity,
                product.id, payType, position.id);
        ThreadUtils.execute(() -> {
            if (!createOrder(request, product)) {
                EventBus.getDefault().post(new VipPurchase(2, -3, product));
            }
        });
    }

    /** Blocking; true once a WeChat order is with WeChat, whose answer then reports the result. */
    private boolean createOrder(VipBoughtRequestInfo request, VipProduct.VipDetailInfo product) {
        CloudDAApi api = ApiClientFactory.getInstance().createApi(activity, 30000L, 30000L,
                "https://api.vendor.example");
        try {
            if (request.payType != PAY_WECHAT) {
                api.createAliPayOrder(request).execute();
                return false;
            }
            Response<ResponseData<WeChatPayOrderInfo>> response = api.createWeChatPayOrder(request).execute();
            WeChatPayOrderInfo order = response.isSuccessful() && response.body() != null
                    ? response.body().data : null;
            return order != null && payWithWeChat(order, product);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean payWithWeChat(WeChatPayOrderInfo order, VipProduct.VipDetailInfo product) {
        wxAppId = order.appId;
        PayReq req = new PayReq();
        req.appId = order.appId;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageValue;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;
        req.sign = order.sign;
        pendingOrders.put(order.prepayId, product);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, order.appId);
        api.registerApp(order.appId);
        if (api.sendReq(req)) {
            return true;
        }
        pendingOrders.remove(order.prepayId);
        return false;
    }
}
