package com.sollevia.jikelive.main.database;

import android.database.Cursor;

import androidx.i.a.f;
import androidx.room.i;
import androidx.room.l;
import androidx.room.m;

import com.sollevia.jikelive.main.data.VipDBInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for vip_info rows. Every read and delete is scoped to one user through rid. Reads return new
 * lists built from the cursor, which are empty rather than null when nothing matches.
 */
public final class VipDaoImpl implements VipDao {
    private final i database;

    private final androidx.room.b_2 insertAdapter;

    private final m deleteByRidAdapter;

    private final m deleteByRidAndIdAdapter;

    public VipDaoImpl(i database) {
        this.database = database;
        this.insertAdapter = new androidx.room.b_2<VipDBInfoBean>(database) {
            @Override
            public String a() {
                // Eleven columns whose order fixes bind positions 1 to 11. OR REPLACE means a row
                // that clashes on a unique or primary key overwrites the stored one, so
                // re-inserting the same key updates it instead of failing.
                return "INSERT OR REPLACE INTO `vip_info`(`id`,`rid`,`channal_id`,`time`,`endTime`,`name`,`pkgName`,`timeType`,`vipLevel`,`pkgVer`,`iconUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f statement, VipDBInfoBean value) {
                // id, rid, time, endTime, timeType and vipLevel are primitives and are always
                // bound as values, never NULL. Only channal_id, name, pkgName, pkgVer and iconUrl
                // can be bound as NULL.
                statement.a(1, value.id);
                statement.a(2, value.rid);
                if (value.channal_id == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.channal_id);
                }
                statement.a(4, value.time);
                statement.a(5, value.endTime);
                if (value.name == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.name);
                }
                if (value.pkgName == null) {
                    statement.a(7);
                } else {
                    statement.a(7, value.pkgName);
                }
                statement.a(8, value.timeType);
                statement.a(9, value.vipLevel);
                if (value.pkgVer == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.pkgVer);
                }
                if (value.iconUrl == null) {
                    statement.a(11);
                } else {
                    statement.a(11, value.iconUrl);
                }
            }
        };
        this.deleteByRidAdapter = new m(database) {
            @Override
            public String a() {
                // rid is bound as an integer. LIKE compares its text form, and digits hold no % or
                // _ wildcards, so this removes exactly the rows whose rid equals the argument.
                return "delete from vip_info where rid like ?";
            }
        };
        this.deleteByRidAndIdAdapter = new m(database) {
            @Override
            public String a() {
                // Both arguments are bound as integers, so each LIKE acts as an equality test.
                // Only rows matching both rid and id are removed.
                return "delete from vip_info where rid like ? and id like ?";
            }
        };
    }

    @Override
    public List<VipDBInfoBean> getVipsByRid(int rid) {
        // This returns the user's rows that pass channal_id > 0 without checking endTime against
        // time, so rows with endTime at or before time are included.
        final String _sql = "select * from vip_info where rid like ? and channal_id > 0";
        final l _statement = l.a(_sql, 1);
        int _argIndex = 1;
        // Position 1 is the only placeholder, matching the count of 1 given when the statement was
        // created.
        _statement.a(_argIndex, rid);
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _statement, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfRid = androidx.room.b.a_2.a(_cursor, "rid");
            final int _cursorIndexOfChannalId = androidx.room.b.a_2.a(_cursor, "channal_id");
            final int _cursorIndexOfTime = androidx.room.b.a_2.a(_cursor, "time");
            final int _cursorIndexOfEndTime = androidx.room.b.a_2.a(_cursor, "endTime");
            final int _cursorIndexOfName = androidx.room.b.a_2.a(_cursor, "name");
            final int _cursorIndexOfPkgName = androidx.room.b.a_2.a(_cursor, "pkgName");
            final int _cursorIndexOfTimeType = androidx.room.b.a_2.a(_cursor, "timeType");
            final int _cursorIndexOfVipLevel = androidx.room.b.a_2.a(_cursor, "vipLevel");
            final int _cursorIndexOfPkgVer = androidx.room.b.a_2.a(_cursor, "pkgVer");
            final int _cursorIndexOfIconUrl = androidx.room.b.a_2.a(_cursor, "iconUrl");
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
            _statement.a();
        }
    }

    @Override
    public List<VipDBInfoBean> getExpiringVips(int rid, long expire_time) {
        // Selects rows whose span endTime - time is strictly between 0 and expire_time. Example:
        // time 1000 and endTime 1500 give a span of 500. That row matches for expire_time 600 but
        // not for 500, and a span of 0 or less never matches. The span is measured from the stored
        // time column, not from the current clock.
        final String _sql = "select * from vip_info where rid like ? and channal_id > 0 and endTime - time < ? and endTime - time > 0";
        final l _statement = l.a(_sql, 2);
        int _argIndex = 1;
        _statement.a(_argIndex, rid);
        _argIndex = 2;
        // expire_time is bound as a long at position 2, so the two placeholders must stay in the
        // order rid, then limit.
        _statement.a(_argIndex, expire_time);
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _statement, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfRid = androidx.room.b.a_2.a(_cursor, "rid");
            final int _cursorIndexOfChannalId = androidx.room.b.a_2.a(_cursor, "channal_id");
            final int _cursorIndexOfTime = androidx.room.b.a_2.a(_cursor, "time");
            final int _cursorIndexOfEndTime = androidx.room.b.a_2.a(_cursor, "endTime");
            final int _cursorIndexOfName = androidx.room.b.a_2.a(_cursor, "name");
            final int _cursorIndexOfPkgName = androidx.room.b.a_2.a(_cursor, "pkgName");
            final int _cursorIndexOfTimeType = androidx.room.b.a_2.a(_cursor, "timeType");
            final int _cursorIndexOfVipLevel = androidx.room.b.a_2.a(_cursor, "vipLevel");
            final int _cursorIndexOfPkgVer = androidx.room.b.a_2.a(_cursor, "pkgVer");
            final int _cursorIndexOfIconUrl = androidx.room.b.a_2.a(_cursor, "iconUrl");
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
            _statement.a();
        }
    }

    @Override
    public List<VipDBInfoBean> getVipsByChannel(int rid, String channalId) {
        // channalId goes through LIKE, so any % or _ in it acts as a wildcard, and ASCII letters
        // match regardless of case. Unlike the other reads, there is no channal_id > 0 check here.
        // endTime > time still drops rows whose end is not after their time.
        final String _sql = "select * from vip_info where rid like ? and channal_id like ? and endTime > time";
        final l _statement = l.a(_sql, 2);
        int _argIndex = 1;
        _statement.a(_argIndex, rid);
        _argIndex = 2;
        // A null channalId binds NULL. channal_id LIKE NULL is never true, so the result is then
        // always empty.
        if (channalId == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, channalId);
        }
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _statement, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfRid = androidx.room.b.a_2.a(_cursor, "rid");
            final int _cursorIndexOfChannalId = androidx.room.b.a_2.a(_cursor, "channal_id");
            final int _cursorIndexOfTime = androidx.room.b.a_2.a(_cursor, "time");
            final int _cursorIndexOfEndTime = androidx.room.b.a_2.a(_cursor, "endTime");
            final int _cursorIndexOfName = androidx.room.b.a_2.a(_cursor, "name");
            final int _cursorIndexOfPkgName = androidx.room.b.a_2.a(_cursor, "pkgName");
            final int _cursorIndexOfTimeType = androidx.room.b.a_2.a(_cursor, "timeType");
            final int _cursorIndexOfVipLevel = androidx.room.b.a_2.a(_cursor, "vipLevel");
            final int _cursorIndexOfPkgVer = androidx.room.b.a_2.a(_cursor, "pkgVer");
            final int _cursorIndexOfIconUrl = androidx.room.b.a_2.a(_cursor, "iconUrl");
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
            _statement.a();
        }
    }

    @Override
    public void deleteVip(int rid, int id) {
        // Both arguments are bound before g(). j() is reached only if executing the statement did
        // not throw, while h() and passing the statement back to deleteByRidAndIdAdapter run in
        // finally either way.
        database.f();
        final f _stmt = deleteByRidAndIdAdapter.c();
        int _argIndex = 1;
        _stmt.a(_argIndex, rid);
        _argIndex = 2;
        _stmt.a(_argIndex, id);
        database.g();
        try {
            _stmt.a();
            database.j();
        } finally {
            database.h();
            deleteByRidAndIdAdapter.a(_stmt);
        }
    }

    @Override
    public void insertVips(List<VipDBInfoBean> vips) {
        // The whole list goes through one adapter call inside a single g()/h() pair. j() runs only
        // after that call returns, so an exception from any row skips it.
        database.f();
        database.g();
        try {
            insertAdapter.a(vips);
            database.j();
        } finally {
            database.h();
        }
    }

    @Override
    public List<VipDBInfoBean> getValidVips(int rid) {
        // A valid row needs channal_id > 0 and an endTime strictly greater than time. With time
        // 100, endTime 101 is kept, and endTime 100 is dropped.
        final String _sql = "select * from vip_info where rid like ? and channal_id > 0 and endTime > time";
        final l _statement = l.a(_sql, 1);
        int _argIndex = 1;
        _statement.a(_argIndex, rid);
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _statement, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfRid = androidx.room.b.a_2.a(_cursor, "rid");
            final int _cursorIndexOfChannalId = androidx.room.b.a_2.a(_cursor, "channal_id");
            final int _cursorIndexOfTime = androidx.room.b.a_2.a(_cursor, "time");
            final int _cursorIndexOfEndTime = androidx.room.b.a_2.a(_cursor, "endTime");
            final int _cursorIndexOfName = androidx.room.b.a_2.a(_cursor, "name");
            final int _cursorIndexOfPkgName = androidx.room.b.a_2.a(_cursor, "pkgName");
            final int _cursorIndexOfTimeType = androidx.room.b.a_2.a(_cursor, "timeType");
            final int _cursorIndexOfVipLevel = androidx.room.b.a_2.a(_cursor, "vipLevel");
            final int _cursorIndexOfPkgVer = androidx.room.b.a_2.a(_cursor, "pkgVer");
            final int _cursorIndexOfIconUrl = androidx.room.b.a_2.a(_cursor, "iconUrl");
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
            _statement.a();
        }
    }

    @Override
    public List<VipDBInfoBean> getVipsOrderedByEndTime(int rid) {
        // Ascending by endTime, with no endTime-versus-time check, so rows already past their end
        // are included. SQL fixes no order among rows that share an endTime.
        final String _sql = "select * from vip_info where rid like ? and channal_id > 0 order by endTime";
        final l _statement = l.a(_sql, 1);
        int _argIndex = 1;
        _statement.a(_argIndex, rid);
        database.f();
        final Cursor _cursor = androidx.room.b.b_2.a(database, _statement, false);
        try {
            final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
            final int _cursorIndexOfRid = androidx.room.b.a_2.a(_cursor, "rid");
            final int _cursorIndexOfChannalId = androidx.room.b.a_2.a(_cursor, "channal_id");
            final int _cursorIndexOfTime = androidx.room.b.a_2.a(_cursor, "time");
            final int _cursorIndexOfEndTime = androidx.room.b.a_2.a(_cursor, "endTime");
            final int _cursorIndexOfName = androidx.room.b.a_2.a(_cursor, "name");
            final int _cursorIndexOfPkgName = androidx.room.b.a_2.a(_cursor, "pkgName");
            final int _cursorIndexOfTimeType = androidx.room.b.a_2.a(_cursor, "timeType");
            final int _cursorIndexOfVipLevel = androidx.room.b.a_2.a(_cursor, "vipLevel");
            final int _cursorIndexOfPkgVer = androidx.room.b.a_2.a(_cursor, "pkgVer");
            final int _cursorIndexOfIconUrl = androidx.room.b.a_2.a(_cursor, "iconUrl");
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
            _statement.a();
        }
    }

    @Override
    public void deleteVipsByRid(int rid) {
        // Bound before g(). j() follows only a successful execution, while h() and handing the
        // statement back to deleteByRidAdapter always run in finally. Every row of the user is
        // removed, whatever its channal_id or endTime.
        database.f();
        final f _stmt = deleteByRidAdapter.c();
        int _argIndex = 1;
        _stmt.a(_argIndex, rid);
        database.g();
        try {
            _stmt.a();
            database.j();
        } finally {
            database.h();
            deleteByRidAdapter.a(_stmt);
        }
    }
}
