/*
 * Keeps per-user VIP association rows in the vip_info table and answers several filtered reads
 * over them. An insertion adapter maps the eleven fields of VipDBInfoBean to columns by position.
 * Two shared delete statements are compiled once and lent out by acquire() and release(), each
 * call running inside its own transaction. Each read binds the user's rid, plus other arguments
 * where needed, into a pooled query. It then copies every matching row into a new bean and closes
 * the cursor and releases the query in finally. The reads differ only in how they filter on
 * channal_id and on endTime compared with time, and in ordering.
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

import com.sollevia.jikelive.main.data.VipDBInfoBean;

import java.util.ArrayList;
import java.util.List;

public final class VipDaoImpl implements VipDao {
    /**
     * Shared by the three statements built in the constructor and by every query and transaction
     * below. It is final, so it is never swapped after construction.
     */
    private final RoomDatabase database;

    /**
     * Holds the INSERT OR REPLACE statement. insertVips passes it the whole list and it calls
     * bind() once per bean.
     */
    private final EntityInsertionAdapter<VipDBInfoBean> insertAdapter;

    /**
     * A compiled statement lent out by acquire() and taken back by release(). Each use must pair
     * the two, as deleteVipsByRid does in its finally block.
     */
    private final SharedSQLiteStatement deleteByRidAdapter;

    /**
     * Paired with acquire() and release() in deleteVip the same way. Its two placeholders are
     * bound in order: rid first, then id.
     */
    private final SharedSQLiteStatement deleteByRidAndIdAdapter;

    public VipDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<VipDBInfoBean>(database) {
            @Override
            public String createQuery() {
                // A row that collides with a stored one on a primary key or unique constraint
                // replaces it instead of failing the batch. The eleven placeholders must match the
                // eleven listed columns.
                return "INSERT OR REPLACE INTO `vip_info`(`id`,`rid`,`channal_id`,`time`,`endTime`,`name`,`pkgName`,`timeType`,`vipLevel`,`pkgVer`,`iconUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VipDBInfoBean value) {
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.rid);
                if (value.channal_id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.channal_id);
                }
                statement.bindLong(4, value.time);
                statement.bindLong(5, value.endTime);
                if (value.name == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.name);
                }
                if (value.pkgName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.pkgName);
                }
                statement.bindLong(8, value.timeType);
                statement.bindLong(9, value.vipLevel);
                if (value.pkgVer == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.pkgVer);
                }
                if (value.iconUrl == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.iconUrl);
                }
            }
        };
        this.deleteByRidAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // An integer bound against LIKE is compared as text. For example, rid 12 becomes
                // '12' and matches rows whose rid is 12, not 123. Digits contain no % or _, so no
                // wildcard comes into play.
                return "delete from vip_info where rid like ?";
            }
        };
        this.deleteByRidAndIdAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Both columns are matched as text. For example, rid 7 and id 3 remove only rows
                // whose rid reads '7' and whose id reads '3', so at most the one association of
                // that user.
                return "delete from vip_info where rid like ? and id like ?";
            }
        };
    }

    @Override
    public List<VipDBInfoBean> getVipsByRid(int rid) {
        // Returns the user's rows with any endTime, including ones where endTime is not after
        // time. A NULL channal_id makes channal_id > 0 evaluate to NULL, so such rows are left
        // out.
        final String _sql = "select * from vip_info where rid like ? and channal_id > 0";
        // One placeholder. Argument indexes are 1-based, so rid goes to position 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, rid);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            // Column indexes are resolved by name once. A missing column throws before any row is
            // read, and finally still closes the cursor and releases the query.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
            final int _cursorIndexOfChannalId = CursorUtil.getColumnIndexOrThrow(_cursor, "channal_id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfTimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "timeType");
            final int _cursorIndexOfVipLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLevel");
            final int _cursorIndexOfPkgVer = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgVer");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final List<VipDBInfoBean> _result = new ArrayList<VipDBInfoBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VipDBInfoBean _item;
                _item = new VipDBInfoBean();
                // id and rid are read with getInt, while time and endTime use getLong to match the
                // longs bindLong stored.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.rid = _cursor.getInt(_cursorIndexOfRid);
                _item.channal_id = _cursor.getString(_cursorIndexOfChannalId);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
                _item.timeType = _cursor.getInt(_cursorIndexOfTimeType);
                _item.vipLevel = _cursor.getInt(_cursorIndexOfVipLevel);
                _item.pkgVer = _cursor.getString(_cursorIndexOfPkgVer);
                _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VipDBInfoBean> getExpiringVips(int rid, long expire_time) {
        // Keeps rows whose span endTime - time lies strictly between 0 and expire_time. For
        // example, time 1000 and endTime 1500 give 500: the row is included for expire_time 600
        // but not for 500, and a span of 0 is never included. Only stored values are compared, not
        // the current clock.
        final String _sql = "select * from vip_info where rid like ? and channal_id > 0 and endTime - time < ? and endTime - time > 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, rid);
        _argIndex = 2;
        // Bound as a long at position 2. It has to be in the same unit as the stored time and
        // endTime for the comparison to mean anything.
        _statement.bindLong(_argIndex, expire_time);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
            final int _cursorIndexOfChannalId = CursorUtil.getColumnIndexOrThrow(_cursor, "channal_id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfTimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "timeType");
            final int _cursorIndexOfVipLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLevel");
            final int _cursorIndexOfPkgVer = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgVer");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final List<VipDBInfoBean> _result = new ArrayList<VipDBInfoBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VipDBInfoBean _item;
                _item = new VipDBInfoBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.rid = _cursor.getInt(_cursorIndexOfRid);
                _item.channal_id = _cursor.getString(_cursorIndexOfChannalId);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
                _item.timeType = _cursor.getInt(_cursorIndexOfTimeType);
                _item.vipLevel = _cursor.getInt(_cursorIndexOfVipLevel);
                _item.pkgVer = _cursor.getString(_cursorIndexOfPkgVer);
                _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VipDBInfoBean> getVipsByChannel(int rid, String channalId) {
        // Unlike the other reads, this one does not require channal_id > 0, but it does keep only
        // rows whose endTime is strictly after time. channalId is a LIKE pattern: % and _ act as
        // wildcards and ASCII letters match without regard to case.
        final String _sql = "select * from vip_info where rid like ? and channal_id like ? and endTime > time";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, rid);
        _argIndex = 2;
        // channal_id LIKE NULL evaluates to NULL, so a null channalId returns an empty list rather
        // than throwing.
        if (channalId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channalId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
            final int _cursorIndexOfChannalId = CursorUtil.getColumnIndexOrThrow(_cursor, "channal_id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfTimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "timeType");
            final int _cursorIndexOfVipLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLevel");
            final int _cursorIndexOfPkgVer = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgVer");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            // The capacity comes from the row count. No match gives an empty list, never null.
            final List<VipDBInfoBean> _result = new ArrayList<VipDBInfoBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VipDBInfoBean _item;
                _item = new VipDBInfoBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.rid = _cursor.getInt(_cursorIndexOfRid);
                _item.channal_id = _cursor.getString(_cursorIndexOfChannalId);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
                _item.timeType = _cursor.getInt(_cursorIndexOfTimeType);
                _item.vipLevel = _cursor.getInt(_cursorIndexOfVipLevel);
                _item.pkgVer = _cursor.getString(_cursorIndexOfPkgVer);
                _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteVip(int rid, int id) {
        // Both arguments are bound before beginTransaction(). setTransactionSuccessful() is reached
        // only if executing the statement did not throw, while endTransaction() and passing the
        // statement back to deleteByRidAndIdAdapter run in finally either way.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByRidAndIdAdapter.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rid);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
            // The count of removed rows is discarded. A pair that matches nothing removes nothing
            // and still commits.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByRidAndIdAdapter.release(_stmt);
        }
    }

    @Override
    public void insertVips(List<VipDBInfoBean> vips) {
        // The whole list goes through one adapter call inside a single
        // beginTransaction()/endTransaction() pair. setTransactionSuccessful() runs only after that
        // call returns, so an exception from any row skips it.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Each bean goes through bind() in list order on one reused statement. An empty list
            // commits with no rows written.
            insertAdapter.insert(vips);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<VipDBInfoBean> getValidVips(int rid) {
        // Combines the channal_id > 0 filter of getVipsByRid with endTime strictly after time. For
        // example, time 100 with endTime 100 is left out, while endTime 101 is kept.
        final String _sql = "select * from vip_info where rid like ? and channal_id > 0 and endTime > time";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, rid);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
            final int _cursorIndexOfChannalId = CursorUtil.getColumnIndexOrThrow(_cursor, "channal_id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfTimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "timeType");
            final int _cursorIndexOfVipLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLevel");
            final int _cursorIndexOfPkgVer = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgVer");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final List<VipDBInfoBean> _result = new ArrayList<VipDBInfoBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VipDBInfoBean _item;
                _item = new VipDBInfoBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.rid = _cursor.getInt(_cursorIndexOfRid);
                _item.channal_id = _cursor.getString(_cursorIndexOfChannalId);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
                _item.timeType = _cursor.getInt(_cursorIndexOfTimeType);
                _item.vipLevel = _cursor.getInt(_cursorIndexOfVipLevel);
                _item.pkgVer = _cursor.getString(_cursorIndexOfPkgVer);
                _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VipDBInfoBean> getVipsOrderedByEndTime(int rid) {
        // Sorted by ascending endTime with no check that endTime is after time, so rows whose
        // endTime is not after time are included too. Rows with equal endTime come back in no
        // guaranteed order.
        final String _sql = "select * from vip_info where rid like ? and channal_id > 0 order by endTime";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, rid);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
            final int _cursorIndexOfChannalId = CursorUtil.getColumnIndexOrThrow(_cursor, "channal_id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfTimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "timeType");
            final int _cursorIndexOfVipLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLevel");
            final int _cursorIndexOfPkgVer = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgVer");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final List<VipDBInfoBean> _result = new ArrayList<VipDBInfoBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VipDBInfoBean _item;
                _item = new VipDBInfoBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.rid = _cursor.getInt(_cursorIndexOfRid);
                _item.channal_id = _cursor.getString(_cursorIndexOfChannalId);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
                _item.timeType = _cursor.getInt(_cursorIndexOfTimeType);
                _item.vipLevel = _cursor.getInt(_cursorIndexOfVipLevel);
                _item.pkgVer = _cursor.getString(_cursorIndexOfPkgVer);
                _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Runs after the cursor is closed, on both the normal and the exceptional path,
            // returning the query object to Room's pool.
            _statement.release();
        }
    }

    @Override
    public void deleteVipsByRid(int rid) {
        // Bound before beginTransaction(). setTransactionSuccessful() follows only a successful
        // execution, while endTransaction() and handing the statement back to deleteByRidAdapter
        // always run in finally. Every row of the user is removed, whatever its channal_id or endTime.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByRidAdapter.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rid);
        database.beginTransaction();
        try {
            // The number of deleted rows is ignored. A rid with no rows completes and commits
            // without error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByRidAdapter.release(_stmt);
        }
    }
}
