package com.sollevia.jikelive.main.pay.data;

/**
 * Reply of /order/createorder for Alipay. No field of it is read.
 */
public class AliPayOrderInfo {
}
