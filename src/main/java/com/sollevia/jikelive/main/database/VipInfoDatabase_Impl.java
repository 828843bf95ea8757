/*
 * Concrete Room database for the single vip_info table, which maps VipDBInfoBean rows. Its
 * RoomOpenHelper delegate creates and drops the table, checks its shape after migrations, and
 * relays open and create events to registered callbacks. clearAllTables wipes the rows, the
 * invalidation tracker follows vip_info, and vipInfoDao returns one shared VipDaoImpl built on
 * first use.
 */
package com.sollevia.jikelive.main.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class VipInfoDatabase_Impl extends VipInfoDatabase {
    /**
     * Volatile, so a thread taking the lock-free path in vipInfoDao never sees a partly
     * constructed DAO.
     */
    private volatile VipDao vipInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. The first hash after the delegate matches the one createAllTables
        // stores, so any edit to the table must update the SQL, the validation map and both hashes
        // together.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only vip_info and leaves room_master_table.
                db.execSQL("DROP TABLE IF EXISTS `vip_info`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The six INTEGER columns are NOT NULL, the five TEXT columns are nullable, and id
                // is the primary key. The map in validateMigration must describe exactly the same
                // columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `vip_info` (`id` INTEGER NOT NULL, `rid` "
                        + "INTEGER NOT NULL, `channal_id` TEXT, `time` INTEGER NOT NULL, "
                        + "`endTime` INTEGER NOT NULL, `name` TEXT, `pkgName` TEXT, "
                        + "`timeType` INTEGER NOT NULL, `vipLevel` INTEGER NOT NULL, `pkgVer` "
                        + "TEXT, `iconUrl` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                // INSERT OR REPLACE leaves exactly one row for this id, so recreating the schema
                // overwrites the stored hash.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, "
                        + "'5a337aba227b23f0df3a64dbd711c1e5')");
            }

            // The database handle and invalidation tracker are in place before callbacks fire, so
            // callbacks can use them.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                VipInfoDatabase_Impl.this.mDatabase = db;
                VipInfoDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (VipInfoDatabase_Impl.this.mCallbacks != null) {
                    int i = VipInfoDatabase_Impl.this.mCallbacks.size();
                    for (int index = 0; index < i; ++index) {
                        VipInfoDatabase_Impl.this.mCallbacks.get(index).onOpen(db);
                    }
                }

            }

            // Each registered callback gets onCreate in list order; nothing happens when
            // mCallbacks is null.
            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (VipInfoDatabase_Impl.this.mCallbacks != null) {
                    int i = VipInfoDatabase_Impl.this.mCallbacks.size();
                    for (int index = 0; index < i; ++index) {
                        VipInfoDatabase_Impl.this.mCallbacks.get(index).onCreate(db);
                    }
                }

            }

            // Describes the expected vip_info table with 11 columns: id at primary-key position 1,
            // and nullability matching createAllTables. If a migration made endTime nullable, for
            // example, its notNull flag would differ, equals would fail, and IllegalStateException
            // would abort the open.
            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> map = new HashMap<String, TableInfo.Column>(11);
                map.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                map.put("rid", new TableInfo.Column("rid", "INTEGER", true, 0));
                map.put("channal_id", new TableInfo.Column("channal_id", "TEXT", false, 0));
                map.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                map.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                map.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                map.put("pkgName", new TableInfo.Column("pkgName", "TEXT", false, 0));
                map.put("timeType", new TableInfo.Column("timeType", "INTEGER", true, 0));
                map.put("vipLevel", new TableInfo.Column("vipLevel", "INTEGER", true, 0));
                map.put("pkgVer", new TableInfo.Column("pkgVer", "TEXT", false, 0));
                map.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> set = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> set2 = new HashSet<TableInfo.Index>(0);
                TableInfo expected = new TableInfo("vip_info", map, set, set2);
                TableInfo existing = TableInfo.read(db, "vip_info");
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle vip_info"
                            + "(com.sollevia.jikelive.main.data.VipDBInfoBean).\n"
                            + " Expected:\n" + expected + "\n"
                            + " Found:\n" + existing);
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears any FTS sync triggers before migrations proceed.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {

            }
        }, "5a337aba227b23f0df3a64dbd711c1e5", "8250153bb75e76569c1424f1c00cdd83");
        // The file name comes from configuration.name, and openHelper is the callback that drives
        // creation, migration and open.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    /**
     * Throws if called on the main thread. The row delete is transactional. Afterwards a full WAL
     * checkpoint runs, and VACUUM runs only when no transaction is still active, because SQLite
     * forbids it inside one.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `vip_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint query's cursor is closed immediately, since only its effect is
            // needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // With no shadow tables or views mapped, the tracker reports changes to vip_info alone.
        HashMap<String, String> hashMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> map =
                new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, hashMap, map, "vip_info");
    }

    /**
     * The first check avoids locking once the DAO exists. The repeated check inside the
     * synchronized block ensures that only one VipDaoImpl is ever created for this database.
     */
    @Override
    public VipDao vipInfoDao() {
        if (this.vipInfoDao != null) {
            return this.vipInfoDao;
        } else {
            synchronized (this) {
                if (this.vipInfoDao == null) {
                    this.vipInfoDao = new VipDaoImpl(this);
                }
                return this.vipInfoDao;
            }
        }
    }
}
