/*
 * Sets up the statistics SDK and registers three identifiers with it as common info: uqid, cqid
 * and imei. initStatistics runs ensureCqid first because getCqid only reads what is already
 * stored. It then initialises StatisticsManager, sets its two upload URLs, adds the identifiers
 * and starts SmtServService. The cqid is kept both in the "hello" preferences and in a file
 * through GameUtilBuild. ensureCqid copies whichever holds it into the other and creates a new
 * value only when both are empty.
 */
package com.sollevia.jikelive.main.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.helper.StatisticsHelper;
import com.galtenor.staticslio.helper.StatisticsInitializer;
import com.sollevia.jikelive.main.SmtServService;

import java.util.Random;

public class StatisticsInit {
    public static void initStatistics(Context context) {
        ensureCqid(context);
        StatisticsHelper.registerClass("com.galtenor.staticslio.StatisticsManager");
        String pkgName = context.getPackageName();
        // The flag is true when the preference was never written, so a missing preference is
        // passed to init as 1 and a stored false as 0.
        boolean bOldUser = context.getSharedPreferences("extractInfo", 0).getBoolean("gameCenterFirstStart", true);
        StatisticsManager statMgr = StatisticsInitializer.getInstance(context).init(
                11000,
                pkgName,
                pkgName + ".staticslioprovider",  // authority
                "200",
                bOldUser?1:0,
                false,
                false
        );
        statMgr.setBehaveNewUrl("http://api.appsvc.example/livestream");
        statMgr.setBasicDataUrl("http://api.appsvc.example/live-userdata");
        //common info
        statMgr.putExtra_common_info("uqid", getUqid(context));
        statMgr.putExtra_common_info("cqid", getCqid(context));
        statMgr.putExtra_common_info("imei", getImei(context));
        Intent startServ = new Intent();
        startServ.setClassName(context, SmtServService.class.getName());
        context.startService(startServ);
    }

    /**
     * 生成cqid
     * @param context 上下文
     */
    private static void ensureCqid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS);
        String info = preferences.getString("statistics_cqid", "");
        String infoFromFile = GameUtilBuild.getIntance().getInfoFromFile(context, "cqid");
        if (TextUtils.isEmpty(info)) {
            if (!TextUtils.isEmpty(infoFromFile)) {
                // commit writes synchronously, unlike the apply used for a newly generated value
                // below.
                preferences.edit().putString("statistics_cqid", infoFromFile).commit();
            }
            info = infoFromFile;
        }
        if (TextUtils.isEmpty(info)) {
            String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A new cqid needs an ANDROID_ID of at least six characters; otherwise neither store
            // is written and the cqid stays empty.
            if (aid != null && aid.length() > 5) {
                // android_id 前三位 + 后三位 + 时间戳后四位 + 10 位随机字符
                StringBuilder sb = new StringBuilder();
                // With ANDROID_ID "9f3a1c7e" and a clock ending in 4821, the start is "9f3" +
                // "c7e" + "4821", followed by ten random characters, giving 20 in total.
                String frontThree = aid.substring(0, 3);
                String backThree = aid.substring(aid.length() - 3, aid.length());
                String time = String.valueOf(System.currentTimeMillis());
                String backFour = time.substring(time.length() - 4, time.length());
                sb.append(frontThree);
                sb.append(backThree);
                sb.append(backFour);

                Random random = new Random();
                int randomNum;
                for (int i = 0; i < 10; i++) {
                    randomNum = random.nextInt(36);
                    // nextInt(36) gives 0 to 35. Values 0 to 9 are appended as digits and 10 to 35
                    // map to 'a' to 'z'; for example, 12 gives 'c'.
                    if (randomNum > 9) {
                        char letter = (char) (randomNum - 10 + 97);
                        sb.append(letter);
                    } else {
                        sb.append(randomNum);
                    }
                }
                preferences.edit().putString("statistics_cqid", sb.toString()).apply();
                GameUtilBuild.getIntance().saveInfoToFile(context, "cqid", sb.toString());
            }
        } else {
            // A value found only in the preferences is copied to the file when the file is empty.
            if (TextUtils.isEmpty(infoFromFile)) {
                GameUtilBuild.getIntance().saveInfoToFile(context, "cqid", info);
            }
        }
    }

    private static String getUqid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hello", Context.MODE_PRIVATE);
        return preferences.getString("statistics_uqid", "");
    }

    private static String getCqid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hello", Context.MODE_PRIVATE);
        String info = preferences.getString("statistics_cqid", "");
        // Falls back to the file copy when the preferences hold no cqid; the result is empty when
        // neither does.
        if (TextUtils.isEmpty(info)) {
            String infoFromFile = GameUtilBuild.getIntance().getInfoFromFile(context, "cqid");
            if (!TextUtils.isEmpty(infoFromFile)) {
                info = infoFromFile;
            }
        }
        return info;
    }

    private static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < 26) {
                // Below API 26 getDeviceId is used; from 26 on it is getImei, then getMeid when
                // that is empty. Any exception, such as a SecurityException without the
                // phone-state permission, yields null.
                return tm.getDeviceId();
            } else {
                String imei = tm.getImei();
                if (imei == null || imei.length() == 0) {
                    imei = tm.getMeid();
                }
                return imei;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
