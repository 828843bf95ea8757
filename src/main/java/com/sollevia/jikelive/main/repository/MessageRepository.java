/*
 * Caches server messages in a Room database named "msg_db". fetchRemoteMessages downloads the
 * message groups and inserts them, and getMessages reads all stored rows. One instance, built from
 * the application context, holds both the database and the context used for requests.
 */
package com.sollevia.jikelive.main.repository;

import android.content.Context;

import androidx.room.Room;

import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.MsgItemBean;
import com.sollevia.jikelive.main.data.MsgListBean;
import com.sollevia.jikelive.main.data.MsgRequestData;
import com.sollevia.jikelive.main.database.MsgDatabase;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

public class MessageRepository {

    private static volatile MessageRepository instance;
    private MsgDatabase database;
    private Context context;

    private MessageRepository(Context context) {
        this.context = context;
        // allowMainThreadQueries lets getMessages be called from the main thread.
        database = Room.databaseBuilder(context, MsgDatabase.class, "msg_db").allowMainThreadQueries().build();
    }

    public static MessageRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageRepository.class) {
                if (instance == null){
                    // The application context is preferred so the singleton does not hold an
                    // activity. The context passed to later calls is ignored once the instance is
                    // built.
                    Context appContext = context.getApplicationContext();
                    if (appContext == null) {
                        appContext = context;
                    }
                    instance = new MessageRepository(appContext);
                }
            }
        }
        return instance;
    }


    /**
     * Blocking, so it runs off the main thread. Asks the server for the messages meant for this
     * device (carrier and region) and stores every group of the reply; a failed request leaves the
     * stored messages as they are.
     */
    public void fetchRemoteMessages() {
        try {
            Response<ResponseData<MsgListBean>> response = ApiClientFactory.getInstance().createApi(context,
                    30000L, 30000L, "http://gateway.example")
                    .getMsgList(MsgRequestData.generateMsgRequestData(context)).execute();
            if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                MsgListBean groups = response.body().data;
                // The six groups are taken in this order, and each non-null one is inserted; a
                // null group is skipped rather than treated as an error. What insertMsgs does with
                // rows already stored is set by the DAO.
                for (List<MsgItemBean> group : Arrays.asList(groups.all, groups.regid, groups.uuid,
                        groups.appoint, groups.apkver, groups.carrier)) {
                    if (group != null) {
                        database.msgDao().insertMsgs(group);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<MsgItemBean> getMessages() {
        return database.msgDao().getAllMsgs();
    }
}
