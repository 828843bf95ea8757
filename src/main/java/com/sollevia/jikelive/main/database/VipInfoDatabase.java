package com.sollevia.jikelive.main.database;

import androidx.room.RoomDatabase;

/**
 * Abstract Room database that exposes the VIP DAO through vipInfoDao; VipInfoDatabase_Impl
 * supplies the concrete schema and DAO.
 */
public abstract class VipInfoDatabase extends RoomDatabase {
    public abstract VipDao vipInfoDao();
}
