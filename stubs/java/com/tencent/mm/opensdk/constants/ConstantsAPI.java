/*
 * Stand-in for the WeChat OpenSDK (see README, "Stand-ins"); the real SDK can't be had here.
 * Command type ids as the SDK numbers them.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
