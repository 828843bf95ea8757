/*
 * Saves message rows into the msgs table and reads them all back, using Room's low-level adapters
 * instead of annotation-driven code. The constructor builds an insertion adapter whose SQL and
 * bind() map eighteen String fields of MsgItemBean to columns by position, and it also builds a
 * shared delete statement. insertMsgs pushes a whole list through that adapter inside one
 * transaction. getAllMsgs copies every row into new beans, then closes the cursor and returns the
 * pooled query. The RoomDatabase given to the constructor backs every statement and transaction
 * for the object's whole life.
 */
package com.sollevia.jikelive.main.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.sollevia.jikelive.main.data.MsgItemBean;

import java.util.ArrayList;
import java.util.List;

public final class MsgDaoImpl implements MsgDao {
    /**
     * Set once in the constructor. Both adapters are created against it and every method runs its
     * transaction or query on it.
     */
    private final RoomDatabase database;

    /**
     * Compiled from createQuery() and filled by bind() once per bean. insertMsgs hands it the
     * whole list in one call.
     */
    private final EntityInsertionAdapter<MsgItemBean> insertAdapter;

    private final SharedSQLiteStatement deleteAdapter;

    public MsgDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MsgItemBean>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a new row that collides with a stored one on a primary
                // key or unique constraint makes SQLite delete the old row and write the new one.
                // The batch does not abort on such a row. The eighteen placeholders must stay
                // equal in number to the listed columns.
                return "INSERT OR REPLACE INTO `msgs`(`id`,`push_by`,`msg_type`,`start_date`,`end_date`,`show_attr`,`click_trigger`,`click_trig_url`,`click_disappear`,`is_repeat`,`title`,`content`,`carrier`,`phone_model`,`apk_version`,`regid`,`create_time`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MsgItemBean value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.id);
                }
                if (value.push_by == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.push_by);
                }
                if (value.msg_type == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.msg_type);
                }
                if (value.start_date == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.start_date);
                }
                if (value.end_date == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.end_date);
                }
                if (value.show_attr == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.show_attr);
                }
                if (value.click_trigger == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.click_trigger);
                }
                if (value.click_trig_url == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.click_trig_url);
                }
                if (value.click_disappear == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.click_disappear);
                }
                if (value.is_repeat == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.is_repeat);
                }
                if (value.title == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.title);
                }
                if (value.content == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.content);
                }
                if (value.carrier == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.carrier);
                }
                if (value.phone_model == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.phone_model);
                }
                if (value.apk_version == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.apk_version);
                }
                if (value.regid == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.regid);
                }
                if (value.create_time == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.create_time);
                }
                if (value.update_time == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.update_time);
                }
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // LIKE matches by pattern, so % and _ inside the bound value act as wildcards, and
                // ASCII letters compare without regard to case.
                return "delete from msgs where id like ?";
            }
        };
    }

    @Override
    public void insertMsgs(List<MsgItemBean> msgs) {
        // One transaction for the whole list: a row that fails leaves none of them stored.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insert(msgs) reuses one compiled statement, calling bind() and executing it for each
            // bean in list order. An empty list writes nothing and the transaction still commits.
            insertAdapter.insert(msgs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<MsgItemBean> getAllMsgs() {
        final String _sql = "select * from msgs";
        // A query with zero placeholders, taken from Room's shared pool. It has to be released,
        // which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            // Indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws if
            // a name is missing from the result, so a table lacking any of these eighteen columns
            // fails before a single row is read. The cursor is still closed in finally.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPushBy = CursorUtil.getColumnIndexOrThrow(_cursor, "push_by");
            final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_type");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
            final int _cursorIndexOfShowAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "show_attr");
            final int _cursorIndexOfClickTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "click_trigger");
            final int _cursorIndexOfClickTrigUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "click_trig_url");
            final int _cursorIndexOfClickDisappear = CursorUtil.getColumnIndexOrThrow(_cursor, "click_disappear");
            final int _cursorIndexOfIsRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "is_repeat");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
            final int _cursorIndexOfPhoneModel = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_model");
            final int _cursorIndexOfApkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "apk_version");
            final int _cursorIndexOfRegid = CursorUtil.getColumnIndexOrThrow(_cursor, "regid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Sizing from getCount() avoids growing the list while copying. An empty table yields
            // an empty list, never null.
            final List<MsgItemBean> _result = new ArrayList<MsgItemBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MsgItemBean _item;
                _item = new MsgItemBean();
                // getString returns null for a NULL column, so a field that bind() stored as NULL
                // reads back as null in the new bean.
                _item.id = _cursor.getString(_cursorIndexOfId);
                _item.push_by = _cursor.getString(_cursorIndexOfPushBy);
                _item.msg_type = _cursor.getString(_cursorIndexOfMsgType);
                _item.start_date = _cursor.getString(_cursorIndexOfStartDate);
                _item.end_date = _cursor.getString(_cursorIndexOfEndDate);
                _item.show_attr = _cursor.getString(_cursorIndexOfShowAttr);
                _item.click_trigger = _cursor.getString(_cursorIndexOfClickTrigger);
                _item.click_trig_url = _cursor.getString(_cursorIndexOfClickTrigUrl);
                _item.click_disappear = _cursor.getString(_cursorIndexOfClickDisappear);
                _item.is_repeat = _cursor.getString(_cursorIndexOfIsRepeat);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
                _item.phone_model = _cursor.getString(_cursorIndexOfPhoneModel);
                _item.apk_version = _cursor.getString(_cursorIndexOfApkVersion);
                _item.regid = _cursor.getString(_cursorIndexOfRegid);
                _item.create_time = _cursor.getString(_cursorIndexOfCreateTime);
                _item.update_time = _cursor.getString(_cursorIndexOfUpdateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed first and then the statement goes back to the pool. Both happen
            // whether the loop returned or threw, and the statement must not be used after
            // release().
            _cursor.close();
            _statement.release();
        }
    }
}
