/*
 * Formats a seconds or milliseconds timestamp as a date string, or as a date and time string.
 */
package com.sollevia.jikelive.main.net;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatDate(Long date) {
        //如果是秒格式的时间戳，需要乘1000
        if (13 - date.toString().length() >= 3){
            date = date * 1000;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        return simpleDateFormat.format(new Date(date));
    }

    public static String formatDateTime(Long date) {
        //如果是秒格式的时间戳，需要乘1000
        if (13 - date.toString().length() >= 3){
            date = date * 1000;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd.HH:mm:ss");
        return simpleDateFormat.format(new Date(date));
    }
}
