package com.zenvivik.bleclient.bean.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Stores the devices the user has connected to.
 */
@Database(entities = {BleDeviceDaoEntity.class}, version = 1, exportSchema = false)
public abstract class BleDataBase extends RoomDatabase {

    public abstract BleDeviceDao deviceDao();
}
