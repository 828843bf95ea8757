/*
 * Reports fixed analytics events through StatisticsHelper, each with a Chinese description and a
 * numeric event id, passing MainApplication.app to report. Every tracking method builds a fresh
 * event, sets its fields and reports it straight away, so it depends on MainApplication.app being
 * assigned before the first call. Methods whose description speaks of a first occurrence report on
 * every call. Nothing here checks whether the event happened before, so callers decide when to
 * call them.
 */
package com.sollevia.jikelive.main.statistics;

import com.galtenor.staticslio.helper.StatisticsHelper;
import com.sollevia.jikelive.main.application.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    public static void trackHomeEntered() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("进入首页").setEventId(3000).build().report(MainApplication.app);
    }

    public static void trackQueueStatus(int rid, String fakeIP, int queueCount) {
        JSONObject object = new JSONObject();
        try {
            object.put("rid", rid);
            object.put("ip", fakeIP);
            object.put("count", queueCount);
            // rid, the given ip and the queue count go into the extra field as a JSON string, e.g.
            // {"rid":3,"ip":"x","count":5}. The report sits inside the try, so a JSONException
            // means nothing is reported.
            StatisticsHelper.getInstance().newEventBuilder().setDescription("用户遇到排队的情况").setEventId(23000).setExtra(object.toString()).build().report(MainApplication.app);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackClientUsageDuration(long seconds) {
        // The duration is passed on in seconds as given; no conversion happens here.
        StatisticsHelper.getInstance().newEventBuilder().setDescription("客户端使用时长").setEventId(22000).setDuration(seconds).build().report(MainApplication.app);
    }

    public static void trackFirstTapLiveIcon(String platform) {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("第一次点击直播平台icon").setEventId(5000).build().report(MainApplication.app);
    }

    public static void trackPrivacyDialogShown() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("隐私政策弹窗展示").setEventId(2000).build().report(MainApplication.app);
    }

    public static void trackFirstLiveRoomEntered(String platform) {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("第一次成功启动直播间").setEventId(7000).build().report(MainApplication.app);
    }

    public static void noOp() {
    }

    public static void doNothing() {
    }

    public static void trackVip3DaysConfirm() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("点击获得三天VIP确定按钮").setEventId(4000).build().report(MainApplication.app);
    }

    public static void trackFirstOneKeyLaunch() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("第一次点击一键启动").setEventId(6000).build().report(MainApplication.app);
    }

    public static void trackFirstRegister() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("第一次启动注册").setEventId(8000).build().report(MainApplication.app);
    }

    public static void trackFirstCaptchaFetch() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("第一次获取验证码").setEventId(9000).build().report(MainApplication.app);
    }

    public static void trackFirstRegistrationComplete() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("第一次完成注册").setEventId(10000).build().report(MainApplication.app);
    }

    public static void trackFirstRoomRename() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("第一次修改直播间名字").setEventId(11000).build().report(MainApplication.app);
    }

    public static void trackFirstLaunchPageEntered() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("第一次进入启动页").setEventId(12000).build().report(MainApplication.app);
    }

    public static void trackFirstPlusButtonTap() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("第一次点击启动页的加号按钮").setEventId(13000).build().report(MainApplication.app);
    }

    public static void trackFirstRoomDeleted() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("第一次删除直播间").setEventId(14000).build().report(MainApplication.app);
    }

    public static void trackRoomAdded() {
        StatisticsHelper.getInstance().newEventBuilder().setDescription("添加直播间").setEventId(15000).build().report(MainApplication.app);
    }
}
