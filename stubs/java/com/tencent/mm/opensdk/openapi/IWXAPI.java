/*
 * Stand-in for the WeChat OpenSDK (see README, "Stand-ins"): the app's handle on WeChat.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** Returns false, delivering nothing, unless the intent carries a WeChat response. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
