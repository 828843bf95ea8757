package com.sollevia.jikelive.main.database;

import android.database.Cursor;

import androidx.i.a.f;
import androidx.room.i;
import androidx.room.l;
import androidx.room.m;

import com.sollevia.jikelive.main.data.MsgItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the msgs table. Every one of its eighteen columns is written from and read back into a
 * String field of MsgItemBean.
 */
public final class MsgDaoImpl implements MsgDao {
    private final i database;

    private final androidx.room.b_2 insertAdapter;

    private final m deleteAdapter;

    public MsgDaoImpl(i database) {
        this.database = database;
        this.insertAdapter = new androidx.room.b_2<MsgItemBean>(database) {
            @Override
            public String a() {
                // The column order here fixes the bind positions below, from id at 1 to
                // update_time at 18. Adding or moving a column means changing this list, the
                // placeholder count and every index together. OR REPLACE means a row that clashes
                // on a unique or primary key replaces the stored row instead of failing.
                return "INSERT OR REPLACE INTO `msgs`(`id`,`push_by`,`msg_type`,`start_date`,`end_date`,`show_attr`,`click_trigger`,`click_trig_url`,`click_disappear`,`is_repeat`,`title`,`content`,`carrier`,`phone_model`,`apk_version`,`regid`,`create_time`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f statement, MsgItemBean value) {
                // Every field is a nullable object, so each position is bound on every call,
                // either to its value or to SQL NULL. No position is left unset.
                if (value.id == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.id);
                }
                if (value.push_by == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.push_by);
                }
                if (value.msg_type == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.msg_type);
                }
                if (value.start_date == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.start_date);
                }
                if (value.end_date == null) {
                    statement.a(5);
                } else {
                    statement.a(5, value.end_date);
                }
                if (value.show_attr == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.show_attr);
                }
                if (value.click_trigger == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.click_trigger);
                }
                if (value.click_trig_url == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.click_trig_url);
                }
                if (value.click_disappear == null) {
                    statement.a(9);
                } else {
                    statement.a(9, value.click_disappear);
                }
                if (value.is_repeat == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.is_repeat);
                }
                if (value.title == null) {
                    statement.a(11);
                } else {
                    statement.a(11, value.title);
                }
                if (value.content == null) {
                    statement.a(12);
                } else {
                    statement.a(12, value.content);
                }
                if (value.carrier == null) {
                    statement.a(13);
                } else {
                    statement.a(13, value.carrier);
                }
                if (value.phone_model == null) {
                    statement.a(14);
                } else {
                    statement.a(14, value.phone_model);
                }
                if (value.apk_version == null) {
                    statement.a(15);
                } else {
                    statement.a(15, value.apk_version);
                }
                if (value.regid == null) {
                    statement.a(16);
                } else {
                    statement.a(16, value.regid);
                }
                if (value.create_time == null) {
                    statement.a(17);
                } else {
                    statement.a(17, value.create_time);
                }
                if (value.update_time == null) {
                    statement.a(18);
                } else {
                    statement.a(18, value.update_time);
                }
            }
        };
        this.deleteAdapter = new m(database) {
            @Override
            public String a() {
                return "delete from msgs where id like ?";
            }
        };
    }

    @Override
    public List<MsgItemBean> getAllMsgs() {
        // There is no WHERE and no ORDER BY, so every row comes back in whatever order SQLite
        // yields. Callers must not rely on insertion order.
        final String _sql = "select * from msgs";
        final l _statement = l.a(_sql, 0);
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _statement, false);
        try {
            // Positions are resolved by column name once, before the loop, so the mapping does not
            // depend on the table's physical column order.
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfPushBy = androidx.room.b.a_2.a(_cursor, "push_by");
            final int _cursorIndexOfMsgType = androidx.room.b.a_2.a(_cursor, "msg_type");
            final int _cursorIndexOfStartDate = androidx.room.b.a_2.a(_cursor, "start_date");
            final int _cursorIndexOfEndDate = androidx.room.b.a_2.a(_cursor, "end_date");
            final int _cursorIndexOfShowAttr = androidx.room.b.a_2.a(_cursor, "show_attr");
            final int _cursorIndexOfClickTrigger = androidx.room.b.a_2.a(_cursor, "click_trigger");
            final int _cursorIndexOfClickTrigUrl = androidx.room.b.a_2.a(_cursor, "click_trig_url");
            final int _cursorIndexOfClickDisappear = androidx.room.b.a_2.a(_cursor, "click_disappear");
            final int _cursorIndexOfIsRepeat = androidx.room.b.a_2.a(_cursor, "is_repeat");
            final int _cursorIndexOfTitle = androidx.room.b.a_2.a(_cursor, "title");
            final int _cursorIndexOfContent = androidx.room.b.a_2.a(_cursor, "content");
            final int _cursorIndexOfCarrier = androidx.room.b.a_2.a(_cursor, "carrier");
            final int _cursorIndexOfPhoneModel = androidx.room.b.a_2.a(_cursor, "phone_model");
            final int _cursorIndexOfApkVersion = androidx.room.b.a_2.a(_cursor, "apk_version");
            final int _cursorIndexOfRegid = androidx.room.b.a_2.a(_cursor, "regid");
            final int _cursorIndexOfCreateTime = androidx.room.b.a_2.a(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = androidx.room.b.a_2.a(_cursor, "update_time");
            // The list is presized to the row count. An empty table gives an empty list, never
            // null.
            final List<MsgItemBean> _result = new ArrayList<MsgItemBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MsgItemBean _item;
                _item = new MsgItemBean();
                // Each column is read as text, matching the String fields the insert adapter
                // binds.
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
            _cursor.close();
            _statement.a();
        }
    }
}
