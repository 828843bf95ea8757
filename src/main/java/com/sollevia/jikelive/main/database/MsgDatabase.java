/*
 * Abstract Room database that exposes the message DAO through msgDao; MsgDatabase_Impl supplies
 * the concrete schema and DAO.
 */
package com.sollevia.jikelive.main.database;

import androidx.room.RoomDatabase;

public abstract class MsgDatabase extends RoomDatabase {
    public abstract MsgDao msgDao();
}
