package com.sollevia.jikelive.main.pay.data;

/**
 * Reply of /order/createorder for WeChat Pay. No field of it is read.
 */
public class WeChatPayOrderInfo {
}
