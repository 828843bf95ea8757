package com.sollevia.jikelive.main.repository;

import android.content.Context;

import androidx.room.Room;

import com.sollevia.jikelive.main.data.MsgItemBean;
import com.sollevia.jikelive.main.database.MsgDatabase;

import java.util.List;

public class MessageRepository {

    private static volatile MessageRepository instance;
    private MsgDatabase database;
    private Context context;

    private MessageRepository(Context context) {
        this.context = context;
        database = Room.databaseBuilder(context, MsgDatabase.class, "msg_db").allowMainThreadQueries().build();
    }

    /**
     * The application context is preferred so the singleton does not hold a shorter-lived context.
     * The given context is used only if that is null. The database file is "msg_db".
     */
    public static MessageRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageRepository.class) {
                if (instance == null){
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
     * Returns queryAll directly on the caller's thread.
     */
    public List<MsgItemBean> getMessages() {
        return database.msgDao().getAllMsgs();
    }
}
