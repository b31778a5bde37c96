/*
 * Base for models that bring up the shared BleManager and stream scan results as sorted lists.
 * initAndScanObservable first runs initObservable, which calls BleManager.init on the main thread
 * and then polls readiness on a computation thread. It then runs scanObservable, which starts a
 * scan and emits a fresh device list each second until scanning stops. Connection, disconnection
 * and the saved-device list are handed straight to the BleManager singleton, and subclasses supply
 * only tag for logging.
 */
package com.zenvivik.bleclient.model.base;

import android.content.Context;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.zenvivik.bleclient.BleAppLifecycleImpl;
import com.zenvivik.bleclient.bean.dao.BleDeviceDaoEntity;
import com.zenvivik.bleclient.bean.entity.BleDeviceEntity;
import com.zenvivik.bleclient.bean.item.BleDeviceItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseBleModel {

    public static final long SCAN_PERIOD = 1000;
    /**
     * Readiness is polled up to 16 times, 250 ms apart, so checkInit gives up after about 4
     * seconds.
     */
    private static final long CHECK_INIT_COUNT = 16;
    private static final long CHECK_INIT_PERIOD = 250;
    /**
     * This lock is private and never notified, so each wait on it acts as a plain 250 ms pause.
     */
    private static final Object CHECK_INIT_LOCK = new Object();

    protected abstract String tag();

    protected Observable<Boolean> initObservable(Context context) {
        return Observable.just(context)
                .observeOn(AndroidSchedulers.mainThread())
                .map(ctx -> {
                    BleManager.getInstance().init(ctx, null);
                    return true;
                })
                .observeOn(Schedulers.computation())
                .map(b -> checkInit());
    }

    /**
     * Blocks the calling thread, which is why initObservable moves to the computation scheduler
     * before calling it. It returns the final isInit check, so false means init or Bluetooth
     * enabling did not complete in time.
     */
    private boolean checkInit() {
        for (int i = 0; i < CHECK_INIT_COUNT; ++i) {
            if (BleManager.getInstance().isInit()) {
                return true;
            }
            synchronized (CHECK_INIT_LOCK) {
                try {
                    CHECK_INIT_LOCK.wait(CHECK_INIT_PERIOD);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return BleManager.getInstance().isInit();
    }

    protected Observable<List<BleDeviceItem>> scanObservable() {
        return Observable.defer(() -> {
            BleManager.getInstance().startScan();
            // Ticks start after the first 1000 ms, and takeUntil still emits the tick on which
            // scanning is found stopped, so the last list reflects the finished scan.
            return Observable.interval(SCAN_PERIOD, SCAN_PERIOD, TimeUnit.MILLISECONDS)
                    .takeUntil(i -> !BleManager.getInstance().isScanning())
                    .map(i -> getScanDevices());
        });
    }

    protected Observable<List<BleDeviceItem>> initAndScanObservable() {
        return initObservable(BleAppLifecycleImpl.getApp())
                .flatMap(initSuccess -> {
                    Log.d(tag(), "ble init result: " + initSuccess);
                    if (initSuccess) {
                        return scanObservable();
                    } else {
                        // The error ends the stream before any scan starts, so subscribers see a
                        // failure instead of empty lists.
                        return Observable.error(new Throwable("Ble has not been init yet"));
                    }
                });
    }

    protected List<BleDeviceItem> getScanDevices() {
        Collection<BleDeviceEntity> entityCollection = BleManager.getInstance().getScanDevices();
        List<BleDeviceItem> result = new ArrayList<>(entityCollection.size());
        for (BleDeviceEntity entity : entityCollection) {
            Log.d(tag(), "scan entity: " + entity);
            BleDeviceItem item = BleDeviceItem.obtain(entity);
            result.add(item);
        }
        sortDevices(result);
        Log.d(tag(), "scan result: " + result.size());
        return result;
    }

    protected void sortDevices(List<BleDeviceItem> devices) {
        // Connecting or connected devices come first, then the stronger signal. For example, RSSI
        // -40 and -70 give -70 - (-40) = -30, so the -40 device sorts ahead.
        Collections.sort(devices, (onlineItem1, onlineItem2) -> {
            int linked = Boolean.compare(isLinked(onlineItem2), isLinked(onlineItem1));
            return linked != 0 ? linked : onlineItem2.getRssi() - onlineItem1.getRssi();
        });
    }

    private static boolean isLinked(BleDeviceItem item) {
        switch (item.getConnectState()) {
            case CONNECTING:
            case CONNECTED: {
                return true;
            }
        }
        return false;
    }

    public void connect(String address) {
        // Skips the request when that address is already connected, because BleManager.connect
        // would otherwise disconnect it and connect again.
        if (BleManager.getInstance().isConnected(address)) {
            return;
        }
        BleManager.getInstance().connect(address, null);
    }

    public void disconnect(String address) {
        BleManager.getInstance().disconnect(address);
    }

    protected List<BleDeviceDaoEntity> getMyDeviceList() {
        return BleManager.getInstance().getMyDeviceList();
    }

    public Ble<BleDevice> ble() {
        return BleManager.getInstance().ble();
    }

    public void destroy() {

    }
}
