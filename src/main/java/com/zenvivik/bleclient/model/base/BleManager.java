/*
 * Wraps one process-wide instance of the Ble library, created lazily through the Holder class, and
 * keeps the app's view of nearby and saved devices. init builds the library with a service-UUID
 * scan filter and opens a Room database, and most other methods return quietly until mBle exists.
 * The library reports to two internal callbacks: mScanCallback fills mScanDeviceMap, keyed by
 * address, and mWrapperCallback turns connection events into BleDeviceEntity values on
 * mConnectLiveData. Both then fan events out to listener lists that callers fill through the
 * register and unregister methods. Saved devices flow from a Room LiveData into mMyDeviceList and
 * mMyDeviceListLiveData.
 */
package com.zenvivik.bleclient.model.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.room.Room;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.zenvivik.ble.protocol.UUIDS;
import com.zenvivik.bleclient.bean.dao.BleDaoUtil;
import com.zenvivik.bleclient.bean.dao.BleDataBase;
import com.zenvivik.bleclient.bean.dao.BleDeviceDaoEntity;
import com.zenvivik.bleclient.bean.entity.BleDeviceEntity;
import com.zenvivik.bleclient.bean.state.ConnectState;
import com.zenvivik.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleManager {

    private static final String TAG = "BleManager";

    /**
     * Set only by the library's init callback; isBleInit also requires mBle, and release resets
     * both.
     */
    private boolean mIsBleInit = false;
    private Ble<BleDevice> mBle;

    /**
     * Cleared when a scan starts and on release; getScanDevices returns this map's live values
     * view, not a copy.
     */
    private final HashMap<String, BleDeviceEntity> mScanDeviceMap = new HashMap<>();

    /**
     * Copy-on-write lists let a listener unregister itself while events are being delivered, as
     * the one-shot callback in connect does, without disturbing the loop in progress.
     */
    private final CopyOnWriteArrayList<BleConnectCallback<BleDevice>> mConnectCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<BleScanCallback<BleDevice>> mScanCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<BleWrapperCallback<BleDevice>> mWrapperCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Receives each connection change as a BleDeviceEntity, usually the same object held in
     * mScanDeviceMap, so observers and scan lists share its state.
     */
    private final MutableLiveData<BleDeviceEntity> mConnectLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<BleDeviceDaoEntity>> mMyDeviceListLiveData = new MutableLiveData<>();
    /**
     * Mirror of the saved devices from Room, replaced as a whole by mDaoMyDeviceListObserver, so
     * isMyDevice and onLeScan can read it synchronously.
     */
    private final List<BleDeviceDaoEntity> mMyDeviceList = Collections.synchronizedList(new ArrayList<>());
    private BleDataBase mDataBase;
    private LiveData<List<BleDeviceDaoEntity>> mDaoMyDeviceListLiveData;
    /**
     * Registered with observeForever, so Room updates arrive on the main thread, where setValue
     * may be called. Clearing and then adding keeps the mirror equal to the latest list.
     */
    private final Observer<List<BleDeviceDaoEntity>> mDaoMyDeviceListObserver = list -> {
        mMyDeviceList.clear();
        mMyDeviceList.addAll(list);
        mMyDeviceListLiveData.setValue(list);
    };

    private BleManager() {
        super();
    }

    public static BleManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns at once, calling success, only when the library is created and Bluetooth is on. On a
     * first call mBle is still null, so isBleEnable is false, and turnOnBlueToothNo is called
     * right after initBle assigns mBle. When the library exists but Bluetooth is off, only
     * turnOnBlueToothNo runs and initCB is not called here.
     */
    public void init(Context context, Ble.InitCallback initCB) {
        final boolean isInit = isBleInit();
        final boolean isBleEnable = isBleEnable();
        Log.d(TAG, "bleInit: " + isInit + ", bleEnable: " + isBleEnable);
        if (isInit && isBleEnable) {
            if (initCB != null) {
                initCB.success();
            }
            return;
        }
        if (!isInit) {
            initBle(context, initCB);
            initDataBase(context);
        }
        if (!isBleEnable) {
            if (mBle != null) {
                mBle.turnOnBlueToothNo();
            }
        }
    }

    /**
     * The filter lets only devices advertising UUIDS.NAME_SERVICE reach mScanCallback. At most one
     * connection is allowed, and all connection and data events go to mWrapperCallback. mIsBleInit
     * follows the library's init result, which is then passed on to the caller's callback if one
     * was given.
     */
    private void initBle(Context context, Ble.InitCallback callback) {
        ScanFilter scanFilter = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString(UUIDS.NAME_SERVICE))
                .build();
        // Built with the application context, so the library is not tied to the context passed in.
        mBle = Ble.options()
                .setLogBleEnable(false)//Whether to print Bluetooth logs ,是否打印日志
                .setThrowBleException(true)//Whether throw ble exception, 是否抛出蓝牙异常
                .setIgnoreRepeat(true)//是否过滤扫描到的设备
                .setScanFilter(scanFilter)//Scan filter scanning callback,扫描过滤，只对设置的蓝牙设备进行回调
                .setMaxConnectNum(1)
                .setUuidService(UUIDS.SERVICE)
                .setUuidWriteCha(UUIDS.CHAR_WRITE)
                .setUuidReadCha(UUIDS.CHAR_READ)
                .setBleWrapperCallback(mWrapperCallback)
                .create(context.getApplicationContext(), new Ble.InitCallback() {
                    @Override
                    public void success() {
                        mIsBleInit = true;
                        Log.e(TAG, "ble init success");
                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    public void failed(int failedCode) {
                        mIsBleInit = false;
                        Log.e(TAG, "ble init failed: " + failedCode);
                        if (callback != null) {
                            callback.failed(failedCode);
                        }
                    }
                });
    }

    private void initDataBase(Context context) {
        // A database from an earlier init that did not succeed is closed and no longer observed.
        closeDataBase();
        mDataBase = Room.databaseBuilder(context.getApplicationContext(),
                BleDataBase.class, "BleDataBase-name").build();
        // observeForever has no lifecycle owner, so the observer stays attached until
        // closeDataBase removes it.
        mDaoMyDeviceListLiveData = BleDaoUtil.observeBleDevices(mDataBase.deviceDao());
        mDaoMyDeviceListLiveData.observeForever(mDaoMyDeviceListObserver);
    }

    /**
     * Library state is torn down only when mBle exists. Afterwards isInit is false, and init must
     * run again before scanning or connecting.
     */
    public void release() {
        closeDataBase();
        mConnectCallbacks.clear();
        mScanCallbacks.clear();
        mWrapperCallbacks.clear();
        if (mBle != null) {
            mScanDeviceMap.clear();
            mBle.released();
            mBle = null;
            mIsBleInit = false;
        }
    }

    private void closeDataBase() {
        if (mDataBase != null) {
            mDataBase.close();
        }
        if (mDaoMyDeviceListLiveData != null) {
            mDaoMyDeviceListLiveData.removeObserver(mDaoMyDeviceListObserver);
        }
    }

    public Ble<BleDevice> ble() {
        return mBle;
    }

    /**
     * BaseBleModel polls this, so ready means the library was created successfully and Bluetooth
     * is currently enabled.
     */
    public boolean isInit() {
        return isBleInit() && isBleEnable();
    }

    public boolean isBleInit() {
        return mIsBleInit && mBle != null;
    }

    public void startScan() {
        startScan(null);
    }

    /**
     * The library is always handed the internal mScanCallback. A caller's callback only joins the
     * fan-out list and stays there until it is unregistered.
     */
    public void startScan(BleScanCallback<BleDevice> scanCallback) {
        if (mBle == null) {
            return;
        }
        if (scanCallback != null) {
            registerScanCallback(scanCallback);
        }
        mBle.startScan(mScanCallback);
    }

    public void stopScan() {
        if (mBle == null) {
            return;
        }
        mBle.stopScan();
    }

    public Collection<BleDeviceEntity> getScanDevices() {
        return mScanDeviceMap.values();
    }

    public BleDeviceEntity getDevice(String address) {
        return mScanDeviceMap.get(address);
    }

    /**
     * Reports false once the library is gone, which also ends BaseBleModel's scan stream on its
     * next tick.
     */
    public boolean isScanning() {
        if (mBle != null) {
            return mBle.isScanning();
        }
        return false;
    }

    /**
     * Stops any scan first. Since at most one connection is allowed, an existing link is dropped
     * before connecting: a one-shot listener waits for a device to report state 0, removes itself
     * and then connects. The listener reacts to the first device reaching state 0, whatever its
     * address.
     */
    public void connect(String address, BleConnectCallback<BleDevice> connectCallback) {
        stopScan();
        if (isConnected()) { //断开其它已连接的设备
            registerConnectCallback(new BleConnectCallback<BleDevice>() {
                @Override
                public void onConnectionChanged(BleDevice device) {
                    // 0: disconnected
                    if (device.getConnectionState() == 0) {
                        unregisterConnectCallback(this);
                        innerConnect(address, connectCallback);
                    }
                }
            });
            // Runs after the listener is registered, so the resulting state-0 event cannot be
            // missed.
            disconnectAll();
        } else {
            innerConnect(address, connectCallback);
        }
    }

    /**
     * The library gets no per-call callback. Results arrive through mWrapperCallback, set at init,
     * and reach the caller through mConnectCallbacks.
     */
    private void innerConnect(String address, BleConnectCallback<BleDevice> connectCallback) {
        if (mBle == null) {
            return;
        }
        if (connectCallback != null) {
            registerConnectCallback(connectCallback);
        }
        mBle.connect(address, null);
    }

    private boolean isConnected() {
        if (mBle != null) {
            return !CollectionUtil.isEmpty(mBle.getConnectedDevices());
        }
        return false;
    }

    /**
     * Returns the library's own connected BleDevice for an address, or null, since
     * disconnect(BleDevice) needs that object rather than an address.
     */
    private BleDevice getConnectedDevice(String address) {
        if (mBle != null) {
            List<BleDevice> connectedDevices = mBle.getConnectedDevices();
            for (BleDevice device : connectedDevices) {
                if (TextUtils.equals(device.getBleAddress(), address)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * An address that is not currently connected, including null, leads to disconnecting every
     * device rather than doing nothing.
     */
    public void disconnect(String address) {
        BleDevice device = getConnectedDevice(address);
        if (device == null) {
            disconnectAll();
        } else {
            disconnect(device);
        }
    }

    public void disconnect(BleDevice device) {
        if (mBle != null) {
            mBle.disconnect(device);
        }
    }

    public void disconnectAll() {
        if (mBle != null) {
            mBle.disconnectAll();
        }
    }

    /**
     * Duplicates are ignored, so registering the same listener twice still delivers each event
     * once.
     */
    public void registerScanCallback(BleScanCallback<BleDevice> scanCallback) {
        if (!mScanCallbacks.contains(scanCallback)) {
            mScanCallbacks.add(scanCallback);
        }
    }

    public void unregisterScanCallback(BleScanCallback<BleDevice> scanCallback) {
        mScanCallbacks.remove(scanCallback);
    }

    public void registerConnectCallback(BleConnectCallback<BleDevice> connectCallback) {
        if (!mConnectCallbacks.contains(connectCallback)) {
            mConnectCallbacks.add(connectCallback);
        }
    }

    public void unregisterConnectCallback(BleConnectCallback<BleDevice> connectCallback) {
        mConnectCallbacks.remove(connectCallback);
    }

    public void registerWrapperCallback(BleWrapperCallback<BleDevice> wrapperCallback) {
        if (!mWrapperCallbacks.contains(wrapperCallback)) {
            mWrapperCallbacks.add(wrapperCallback);
        }
    }

    public void unregisterWrapperCallback(BleWrapperCallback<BleDevice> wrapperCallback) {
        mWrapperCallbacks.remove(wrapperCallback);
    }

    public boolean isConnected(String address) {
        if (mBle != null) {
            List<BleDevice> devices = mBle.getConnectedDevices();
            if (!CollectionUtil.isEmpty(devices)) {
                for (BleDevice device : devices) {
                    if (TextUtils.equals(device.getBleAddress(), address)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isBleEnable() {
        if (mBle != null) {
            return mBle.isBleEnable();
        }
        return false;
    }

    /**
     * Linear search of the Room mirror, which returns false when nothing is saved yet or the
     * database has not been opened.
     */
    public boolean isMyDevice(String address) {
        List<BleDeviceDaoEntity> myDeviceList = getMyDeviceList();
        if (CollectionUtil.isEmpty(myDeviceList)) {
            return false;
        }
        for (BleDeviceDaoEntity entity : myDeviceList) {
            if (TextUtils.equals(entity.address, address)) {
                return true;
            }
        }
        return false;
    }

    public List<BleDeviceDaoEntity> getMyDeviceList() {
        return mMyDeviceList;
    }

    public LiveData<List<BleDeviceDaoEntity>> myDeviceListLiveData() {
        return mMyDeviceListLiveData;
    }

    public MutableLiveData<BleDeviceEntity> connectLiveData() {
        return mConnectLiveData;
    }

    /*-----------------------------EventCallback-----------------------------*/

    private final BleScanCallback<BleDevice> mScanCallback = new BleScanCallback<BleDevice>() {

        // Clearing here makes the map hold only devices seen in the current scan.
        @Override
        public void onStart() {
            Log.d(TAG, "onScanStart");
            mScanDeviceMap.clear();
            for (BleScanCallback<BleDevice> callback : mScanCallbacks) {
                callback.onStart();
            }
        }

        @Override
        public void onStop() {
            Log.d(TAG, "onScanStop");
            for (BleScanCallback<BleDevice> callback : mScanCallbacks) {
                callback.onStop();
            }
        }

        @Override
        public void onLeScan(BleDevice bleDevice, int rssi, byte[] scanRecord) {
            BleDeviceEntity deviceEntity = new BleDeviceEntity(bleDevice);
            deviceEntity.setRssi(rssi);
            // Marks the library's device object CONNECTED when it is in the connected list, so
            // scan listeners receive it with that state.
            if (isConnected(bleDevice.getBleAddress())) {
                bleDevice.setConnectionState(BleDevice.CONNECTED);
            }
            // put replaces any earlier entry for the address, so the map holds one entity per
            // device with its latest RSSI.
            mScanDeviceMap.put(bleDevice.getBleAddress(), deviceEntity);
            for (BleScanCallback<BleDevice> callback : mScanCallbacks) {
                callback.onLeScan(bleDevice, rssi, scanRecord);
            }
            // A scanned device that is already saved is written again through BleDaoUtil, keeping
            // its stored record in step with the scan. Nothing is written before the database
            // exists.
            for (BleDeviceDaoEntity entity : mMyDeviceList) { //更新绑定的设备
                if (TextUtils.equals(entity.getAddress(), bleDevice.getBleAddress()) && mDataBase != null) {
                    BleDaoUtil.insertBleDeviceAsync(mDataBase.deviceDao(), bleDevice);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "onScanFailed: " + errorCode);
            // error codes 2020 and 2021 are not forwarded
            if (errorCode != 2020 && errorCode != 2021) {
                for (BleScanCallback<BleDevice> callback : mScanCallbacks) {
                    callback.onScanFailed(errorCode);
                }
            }
        }
    };

    /**
     * Connection lifecycle events update the shared entity, post it to mConnectLiveData and go to
     * mConnectCallbacks. Characteristic read, write and notify events go to mWrapperCallbacks
     * instead.
     */
    private final BleWrapperCallback<BleDevice> mWrapperCallback = new BleWrapperCallback<BleDevice>() {
        @Override
        public void onConnectionChanged(BleDevice device) {
            Log.d(TAG, "onConnectionChanged: " + device);
            // Passing isConnected as add stores devices that connect without having been scanned,
            // but not ones that only report a disconnect.
            BleDeviceEntity deviceEntity = bleDevice2Entity(device, BleDeviceEntity.convertState(device.getConnectionState()), device.isConnected());
            // postValue can be called from any thread, and several posts made before the main
            // thread runs collapse into the last one.
            mConnectLiveData.postValue(deviceEntity);
            if (device.isConnected() && mDataBase != null) {
                BleDaoUtil.insertBleDeviceAsync(mDataBase.deviceDao(), device);
            }
            for (BleConnectCallback<BleDevice> callback : mConnectCallbacks) {
                callback.onConnectionChanged(device);
            }
        }

        @Override
        public void onReady(BleDevice device) {
            Log.d(TAG, "onReady");
            // Enables notifications on the read characteristic once the link is ready, so incoming
            // data reaches onChanged and the wrapper listeners.
            mBle.enableNotifyByUuid(device, true, UUIDS.SERVICE, UUIDS.CHAR_READ, null);
            BleDeviceEntity deviceEntity = bleDevice2Entity(device, ConnectState.READY, true);
            mConnectLiveData.postValue(deviceEntity);
            for (BleConnectCallback<BleDevice> callback : mConnectCallbacks) {
                callback.onReady(device);
            }
        }

        @Override
        public void onServicesDiscovered(BleDevice device, BluetoothGatt gatt) {
            // Asks for high connection priority after services are found; the result is only
            // logged and does not change the flow.
            boolean connectPriorityResult = gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            Log.d(TAG, "connectPriorityResult: " + connectPriorityResult);
            for (BleConnectCallback<BleDevice> callback : mConnectCallbacks) {
                callback.onServicesDiscovered(device, gatt);
            }
        }

        @Override
        public void onConnectFailed(BleDevice device, int errorCode) {
            // A failure does not add an unscanned device to the map, because add is false.
            BleDeviceEntity deviceEntity = bleDevice2Entity(device, ConnectState.FAILED, false);
            mConnectLiveData.postValue(deviceEntity);
            for (BleConnectCallback<BleDevice> callback : mConnectCallbacks) {
                callback.onConnectFailed(device, errorCode);
            }
        }

        // Reuses the scanned entity if present; otherwise creates one and stores it when add is true
        private BleDeviceEntity bleDevice2Entity(BleDevice bleDevice, ConnectState state, boolean add) {
            BleDeviceEntity deviceEntity = mScanDeviceMap.get(bleDevice.getBleAddress());
            if (deviceEntity == null) {
                deviceEntity = new BleDeviceEntity(bleDevice.getBleAddress(), bleDevice.getBleName());
                if (add) {
                    mScanDeviceMap.put(deviceEntity.getAddress(), deviceEntity);
                }
            }
            deviceEntity.setConnectState(state);
            return deviceEntity;
        }

        @Override
        public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG, "onChanged");
            for (BleWrapperCallback<BleDevice> callback : mWrapperCallbacks) {
                callback.onChanged(device, characteristic);
            }
        }

        @Override
        public void onNotifyFailed(BleDevice device, int failedCode) {
            for (BleWrapperCallback<BleDevice> callback : mWrapperCallbacks) {
                callback.onNotifyFailed(device, failedCode);
            }
            Log.e(TAG, "onNotifyFailed: " + failedCode);
        }

        // Notify cancel and success, like MTU changes below, are only logged and are not passed to
        // listeners.
        @Override
        public void onNotifyCanceled(BleDevice device) {
            super.onNotifyCanceled(device);
            Log.e(TAG, "onNotifyCanceled");
        }

        @Override
        public void onNotifySuccess(BleDevice device) {
            super.onNotifySuccess(device);
            Log.e(TAG, "onNotifySuccess");
        }

        @Override
        public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
            for (BleWrapperCallback<BleDevice> callback : mWrapperCallbacks) {
                callback.onWriteSuccess(device, characteristic);
            }
        }

        @Override
        public void onWriteFailed(BleDevice device, int failedCode) {
            for (BleWrapperCallback<BleDevice> callback : mWrapperCallbacks) {
                callback.onWriteFailed(device, failedCode);
            }
        }

        @Override
        public void onReadSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
            for (BleWrapperCallback<BleDevice> callback : mWrapperCallbacks) {
                callback.onReadSuccess(device, characteristic);
            }
        }

        @Override
        public void onReadFailed(BleDevice device, int failedCode) {
            for (BleWrapperCallback<BleDevice> callback : mWrapperCallbacks) {
                callback.onReadFailed(device, failedCode);
            }
        }

        @Override
        public void onMtuChanged(BleDevice device, int mtu, int status) {
            Log.d(TAG, "onMtuChanged: " + device.getBleName() + ", mtu: " + mtu);
        }
    };

    /**
     * The JVM initialises Holder on the first call to getInstance, which creates the single
     * instance exactly once without explicit locking.
     */
    private static class Holder {
        private static final BleManager INSTANCE = new BleManager();
    }

}
