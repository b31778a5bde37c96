package com.zenvivik.bleclient.bean.dao;

import android.util.Log;

import androidx.lifecycle.LiveData;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Saved-device access for BleManager. Room refuses queries on the main thread, so writes run on
 * the io scheduler.
 */
public class BleDaoUtil {
    private static final String TAG = "BleDaoUtil";

    private BleDaoUtil() {
    }

    /**
     * All saved devices; Room runs the query off the main thread and emits again after each write.
     */
    public static LiveData<List<BleDeviceDaoEntity>> observeBleDevices(BleDeviceDao dao) {
        return dao.observeAll();
    }

    /**
     * Saves the device's address and name, replacing the row with the same address. A failure,
     * such as a database closed meanwhile, is only logged.
     */
    public static void insertBleDeviceAsync(BleDeviceDao dao, BleDevice device) {
        final BleDeviceDaoEntity entity = new BleDeviceDaoEntity(device.getBleAddress(), device.getBleName());
        Completable.fromAction(() -> dao.insert(entity))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Log.d(TAG, "insert: " + entity),
                        e -> Log.e(TAG, "insert error: " + e.getMessage()));
    }
}
