package com.zenvivik.bleclient.bean.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BleDeviceDao {

    /**
     * Emits the whole table again after every change to it.
     */
    @Query("SELECT * FROM " + BleDeviceDaoEntity.TABLE_NAME)
    LiveData<List<BleDeviceDaoEntity>> observeAll();

    /**
     * A device already saved under the same address is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BleDeviceDaoEntity entity);
}
