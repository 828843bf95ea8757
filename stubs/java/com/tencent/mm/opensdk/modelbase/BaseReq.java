/*
 * Stand-in for the WeChat OpenSDK (see README, "Stand-ins"): a request from WeChat. The stand-in
 * never delivers one.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
