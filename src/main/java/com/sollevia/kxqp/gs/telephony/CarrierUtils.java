/*
 * Maps the SIM's MCC+MNC string to a small carrier code by exact string match. The operator is
 * read from TelephonyManager, and a missing service counts the same as no SIM.
 */
package com.sollevia.kxqp.gs.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Mainland carrier of the SIM, from its MCC+MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom,
 * 0 none or other.
 */
public class CarrierUtils {

    private static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager gives null, which both public methods treat as no carrier.
        return tm == null ? null : tm.getSimOperator();
    }

    public static boolean hasCarrier(Context context) {
        // Both null and an empty operator string give false.
        return !TextUtils.isEmpty(getSimOperator(context));
    }

    public static int getCarrierType(Context context) {
        String operator = getSimOperator(context);
        // The null check must come before the switch, because switching on a null String throws.
        // An empty string needs no check and falls through to default, which gives 0.
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
