/*
 * View state for the profile screen, with a helper that formats the VIP end time.
 */
package com.sollevia.jikelive.main.data;

import android.content.Context;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.net.DateFormatter;

public class MineData {

    public String headIconUrl;

    public boolean isLogin;
    public String userName;

    public String nickName;

    public int rid;

    public String vipEndTime;

    public int vipStateRes;

    /**
     * Only a vipTime strictly after now is formatted as a date; a vipTime equal to now gives the
     * default string.
     */
    public static String convertVipEndTime(Context context, long vipTime, long now) {
        if (vipTime > now) {
            return DateFormatter.formatDate(vipTime);
        }
        return context.getString(R.string.mine_account_expires_on_default);
    }
}
