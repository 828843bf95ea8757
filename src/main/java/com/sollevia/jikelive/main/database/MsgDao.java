package com.sollevia.jikelive.main.database;

import com.sollevia.jikelive.main.data.MsgItemBean;

import java.util.List;

/**
 * Access to stored MsgItemBean messages.
 */
public interface MsgDao {

    List<MsgItemBean> getAllMsgs();

    /**
     * Stores the messages; one with an id already stored replaces it.
     */
    void insertMsgs(List<MsgItemBean> msgs);
}
