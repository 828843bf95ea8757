/*
 * A pushed message's settings, all stored as strings: targeting by scope, carrier, phone model,
 * app version and region, plus timing, display position, click behaviour, title and content. Gson
 * fills it from JSON, and it moves between components as a Parcelable. The Parcel constructor and
 * writeToParcel list all eighteen fields in the same order, and that order must stay matched, or
 * values land in the wrong fields.
 */
package com.sollevia.jikelive.main.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MsgItemBean implements Parcelable {
    public String id; //消息id
    public String push_by; //推送范围
    public String msg_type; //消息类型
    public String start_date; //开始时间
    public String end_date; //结束时间
    public String show_attr; //显示方位
    public String click_trigger; //点击触发类型
    public String click_trig_url; //点击后执行url
    /**
     * The JSON key keeps the spelling click_disapper; changing the key here would stop the value
     * from loading.
     */
    @SerializedName("click_disapper")
    public String click_disappear; //点击消失与否
    public String is_repeat; //是否重复显示
    public String title; //标题
    public String content; //内容
    public String carrier; //运营商
    public String phone_model; //手机型号
    public String apk_version; //apk版本
    public String regid; //地区编号
    public String create_time; //新建时间
    public String update_time; //更新时间

    /**
     * Empty constructor, so every field starts as null.
     */
    public MsgItemBean() {}

    /**
     * A field written as null reads back as null, so absent values come through the round trip
     * unchanged.
     */
    protected MsgItemBean(Parcel in) {
        id = in.readString();
        push_by = in.readString();
        msg_type = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        show_attr = in.readString();
        click_trigger = in.readString();
        click_trig_url = in.readString();
        click_disappear = in.readString();
        is_repeat = in.readString();
        title = in.readString();
        content = in.readString();
        carrier = in.readString();
        phone_model = in.readString();
        apk_version = in.readString();
        regid = in.readString();
        create_time = in.readString();
        update_time = in.readString();
    }

    /**
     * Creator that Android uses to rebuild single messages and message arrays from a Parcel.
     */
    public static final Creator<MsgItemBean> CREATOR = new Creator<MsgItemBean>() {
        @Override
        public MsgItemBean createFromParcel(Parcel in) {
            return new MsgItemBean(in);
        }

        @Override
        public MsgItemBean[] newArray(int size) {
            return new MsgItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(push_by);
        dest.writeString(msg_type);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(show_attr);
        dest.writeString(click_trigger);
        dest.writeString(click_trig_url);
        dest.writeString(click_disappear);
        dest.writeString(is_repeat);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(carrier);
        dest.writeString(phone_model);
        dest.writeString(apk_version);
        dest.writeString(regid);
        dest.writeString(create_time);
        dest.writeString(update_time);
    }
}
