/*
 * Message lists grouped by the targeting keys all, regid, uuid, appoint, apkver and carrier.
 */
package com.sollevia.jikelive.main.data;

import java.util.List;

public class MsgListBean {
    public List<MsgItemBean> all;
    public List<MsgItemBean> regid;
    public List<MsgItemBean> uuid;
    public List<MsgItemBean> appoint;
    public List<MsgItemBean> apkver;
    public List<MsgItemBean> carrier;
}
