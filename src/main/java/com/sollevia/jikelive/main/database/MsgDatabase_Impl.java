/*
 * Concrete Room database for the single msgs table, which maps MsgItemBean rows. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops and validates that table and forwards open
 * and create events to registered callbacks. The configuration's factory builds the final helper.
 * clearAllTables empties the table, the invalidation tracker watches msgs, and msgDao hands out
 * one lazily created MsgDaoImpl.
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

public final class MsgDatabase_Impl extends MsgDatabase {
    /**
     * Volatile, so the unlocked read in msgDao sees a fully built instance published by another
     * thread.
     */
    private volatile MsgDao msgDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1. The first of the two hashes passed after the
        // delegate equals the value createAllTables writes into room_master_table, so a schema
        // change means changing the SQL, the validation map and both hashes together.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Removes only msgs; room_master_table is left in place.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `msgs`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // These column definitions must stay identical to the map in validateMigration, or
                // the check there throws after a migration.
                db.execSQL("CREATE TABLE IF NOT EXISTS `msgs` (`id` TEXT NOT NULL, `push_by` TEXT"
                        + ", `msg_type` TEXT, `start_date` TEXT, `end_date` TEXT, `show_attr` TEXT, `click_trigger` TEXT, `click_trig_url` TEXT, `click_disappear` TEXT, `is_repeat` TEXT, `title` TEXT, `content` TEXT, `carrier` TEXT, `phone_model` TEXT, `apk_version` TEXT, `regid` TEXT, `create_time` TEXT, `update_time` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row for this id, so running creation again
                // overwrites the stored hash instead of adding a second row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, "
                        + "'35a52a27e2da1fa41c47647748327d40')");
            }

            // mDatabase and the invalidation tracker are set before any callback runs, so a
            // callback can already query through this database.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                MsgDatabase_Impl.this.mDatabase = db;
                MsgDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (MsgDatabase_Impl.this.mCallbacks != null) {
                    int i = MsgDatabase_Impl.this.mCallbacks.size();
                    for (int index = 0; index < i; ++index) {
                        MsgDatabase_Impl.this.mCallbacks.get(index).onOpen(db);
                    }
                }

            }

            // Callbacks are notified in registration order; the loop is skipped when none were
            // registered.
            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (MsgDatabase_Impl.this.mCallbacks != null) {
                    int i = MsgDatabase_Impl.this.mCallbacks.size();
                    for (int index = 0; index < i; ++index) {
                        MsgDatabase_Impl.this.mCallbacks.get(index).onCreate(db);
                    }
                }

            }

            // Builds the expected msgs schema: 18 TEXT columns, with id NOT NULL at primary-key
            // position 1 and no foreign keys or indices. TableInfo.read reports what the file
            // really holds. Any difference, for example a migration that left out apk_version,
            // throws IllegalStateException, and the open fails.
            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> map = new HashMap<String, TableInfo.Column>(18);
                map.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                map.put("push_by", new TableInfo.Column("push_by", "TEXT", false, 0));
                map.put("msg_type", new TableInfo.Column("msg_type", "TEXT", false, 0));
                map.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0));
                map.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0));
                map.put("show_attr", new TableInfo.Column("show_attr", "TEXT", false, 0));
                map.put("click_trigger", new TableInfo.Column("click_trigger", "TEXT", false, 0));
                map.put("click_trig_url", new TableInfo.Column("click_trig_url", "TEXT", false, 0));
                map.put("click_disappear", new TableInfo.Column("click_disappear", "TEXT", false, 0));
                map.put("is_repeat", new TableInfo.Column("is_repeat", "TEXT", false, 0));
                map.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                map.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                map.put("carrier", new TableInfo.Column("carrier", "TEXT", false, 0));
                map.put("phone_model", new TableInfo.Column("phone_model", "TEXT", false, 0));
                map.put("apk_version", new TableInfo.Column("apk_version", "TEXT", false, 0));
                map.put("regid", new TableInfo.Column("regid", "TEXT", false, 0));
                map.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0));
                map.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> set = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> set2 = new HashSet<TableInfo.Index>(0);
                TableInfo expected = new TableInfo("msgs", map, set, set2);
                TableInfo existing = TableInfo.read(db, "msgs");
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle msgs" + "(com.sollevia.jikelive.main.data.MsgItemBean).\n"
                            + " Expected:\n" + expected + "\n"
                            + " Found:\n" + existing);
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears any FTS sync triggers before the migration steps run.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {

            }
        }, "35a52a27e2da1fa41c47647748327d40", "129cc4e82ee78d8c0678bd2af8648036");
        // The helper takes configuration.name as its file name and openHelper as its callback, so
        // the create, migrate and open steps above run through it.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    /**
     * Must run off the main thread, because assertNotMainThread throws otherwise. The delete runs
     * inside a transaction. The finally block then forces a full WAL checkpoint and runs VACUUM
     * only when no outer transaction is still open, since SQLite refuses VACUUM inside a
     * transaction.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `msgs`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Only the checkpoint's side effect matters, so its cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * The shadow-table and view maps are empty, so only changes to msgs itself are tracked.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> hashMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> map =
                new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, hashMap, map, "msgs");
    }

    /**
     * Double-checked locking: the fast path skips the lock once msgDao is set. The second null
     * check inside the lock stops two threads from each creating a MsgDaoImpl.
     */
    @Override
    public MsgDao msgDao() {
        if (this.msgDao != null) {
            return this.msgDao;
        } else {
            synchronized (this) {
                if (this.msgDao == null) {
                    this.msgDao = new MsgDaoImpl(this);
                }
                return this.msgDao;
            }
        }
    }
}
