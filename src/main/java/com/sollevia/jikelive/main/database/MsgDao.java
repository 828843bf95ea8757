package com.sollevia.jikelive.main.database;

import com.sollevia.jikelive.main.data.MsgItemBean;

import java.util.List;

/**
 * Read access to stored MsgItemBean messages.
 */
public interface MsgDao {

    List<MsgItemBean> getAllMsgs();
}
