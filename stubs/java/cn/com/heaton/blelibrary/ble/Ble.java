// Stand-in for the Android-BLE library (not served): scan, connect, notify and write through android.bluetooth and android.bluetooth.le.
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteEntityCallback;
import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.EntityData;
import cn.com.heaton.blelibrary.ble.queue.RequestTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * One BLE central built by Ble.options()...create(). Methods may be called from any thread; the
 * work and every callback run on the main thread. GATT operations of a device run one at a time,
 * each started after the callback of the one before.
 */
public class Ble<T extends BleDevice> {

    private static final String TAG = "Ble";

    /**
     * How long a scan runs before it stops by itself, in ms.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Client Characteristic Configuration descriptor, written to switch notifications on or off.
     */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface InitCallback {
        void success();

        /**
         * failedCode is BluetoothStatusCodes.FEATURE_NOT_SUPPORTED when the phone has no Bluetooth.
         */
        void failed(int failedCode);
    }

    public static Options options() {
        return new Options();
    }

    private final Context mContext;
    private final Options mOptions;
    private final BleWrapperCallback<T> mWrapperCallback;
    private final BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One device object per address, shared by scan results and connections.
     */
    private final Map<String, T> mDevices = new ConcurrentHashMap<>();
    /**
     * Devices connecting or connected, by address.
     */
    private final Map<String, Connection> mConnections = new ConcurrentHashMap<>();

    /**
     * Set at once by startScan, so a caller polling from another thread sees the scan before the
     * main thread has started it.
     */
    private volatile boolean mScanning;
    private BluetoothLeScanner mScanner;
    private BleScanCallback<T> mScanCallback;
    /**
     * Addresses reported in the current scan, for the ignoreRepeat option.
     */
    private final Set<String> mScanAddresses = new HashSet<>();
    private final Runnable mScanTimeout = this::stopLeScan;

    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            mHandler.post(() -> onLeScan(result));
        }

        @Override
        public void onScanFailed(int errorCode) {
            mHandler.post(() -> onLeScanFailed(errorCode));
        }
    };

    private final ArrayDeque<RequestTask> mTasks = new ArrayDeque<>();
    private boolean mTaskRunning;

    private volatile boolean mReleased;

    @SuppressWarnings("unchecked")
    private Ble(Context context, Options options) {
        mContext = context;
        mOptions = options;
        mWrapperCallback = options.mWrapperCallback != null
                ? (BleWrapperCallback<T>) options.mWrapperCallback : new BleWrapperCallback<T>() {
        };
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager != null ? manager.getAdapter() : null;
    }

    private void init(InitCallback callback) {
        if (mAdapter == null) {
            callback.failed(BluetoothStatusCodes.FEATURE_NOT_SUPPORTED);
        } else {
            callback.success();
        }
    }

    public boolean isBleEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /**
     * Turns Bluetooth on without asking the user.
     */
    @SuppressWarnings("deprecation")
    public void turnOnBlueToothNo() {
        if (mAdapter != null && !mAdapter.isEnabled()) {
            mAdapter.enable();
        }
    }

    /*-----------------------------Scan-----------------------------*/

    /**
     * Scans for the options' scan filter (all devices without one) and stops after the scan
     * period. A scan already running is stopped first. Bluetooth off: onScanFailed.
     */
    public void startScan(BleScanCallback<T> callback) {
        if (mReleased) {
            return;
        }
        mScanning = true;
        runOnMain(() -> {
            if (mReleased) {
                return;
            }
            stopLeScan();
            BluetoothLeScanner scanner = isBleEnable() ? mAdapter.getBluetoothLeScanner() : null;
            if (scanner == null) {
                mScanning = false;
                callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
                return;
            }
            mScanning = true;
            mScanner = scanner;
            mScanCallback = callback;
            mScanAddresses.clear();
            callback.onStart();
            List<ScanFilter> filters = mOptions.mScanFilter != null
                    ? Collections.singletonList(mOptions.mScanFilter) : null;
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(filters, settings, mLeScanCallback);
            mHandler.postDelayed(mScanTimeout, SCAN_PERIOD);
        });
    }

    public void stopScan() {
        runOnMain(this::stopLeScan);
    }

    public boolean isScanning() {
        return mScanning;
    }

    private void stopLeScan() {
        mHandler.removeCallbacks(mScanTimeout);
        BluetoothLeScanner scanner = mScanner;
        BleScanCallback<T> callback = mScanCallback;
        mScanner = null;
        mScanCallback = null;
        mScanning = false;
        if (scanner == null) {
            return;
        }
        if (isBleEnable()) {
            scanner.stopScan(mLeScanCallback);
        }
        callback.onStop();
    }

    private void onLeScan(ScanResult result) {
        // Results that arrive after the scan stopped are dropped.
        if (mScanner == null) {
            return;
        }
        BluetoothDevice remote = result.getDevice();
        String address = remote.getAddress();
        if (!mScanAddresses.add(address) && mOptions.mIgnoreRepeat) {
            return;
        }
        ScanRecord record = result.getScanRecord();
        String name = remote.getName();
        if (name == null && record != null) {
            name = record.getDeviceName();
        }
        T device = obtainDevice(address, name);
        log("onLeScan: " + device + ", rssi: " + result.getRssi());
        mScanCallback.onLeScan(device, result.getRssi(), record != null ? record.getBytes() : null);
    }

    private void onLeScanFailed(int errorCode) {
        if (mScanner == null) {
            return;
        }
        BleScanCallback<T> callback = mScanCallback;
        mHandler.removeCallbacks(mScanTimeout);
        mScanner = null;
        mScanCallback = null;
        mScanning = false;
        callback.onScanFailed(errorCode);
    }

    @SuppressWarnings("unchecked")
    private T obtainDevice(String address, String name) {
        T device = mDevices.get(address);
        if (device == null) {
            device = (T) new BleDevice(address, name);
            mDevices.put(address, device);
        } else if (name != null) {
            device.setBleName(name);
        }
        return device;
    }

    /*-----------------------------Connection-----------------------------*/

    /**
     * Connects over LE. The device goes to 1 (connecting), then 2 (connected) with
     * onConnectionChanged; services are discovered, then onReady (the caller enables
     * notifications itself). A failed attempt ends in 0 and onConnectFailed. Also fails when
     * Bluetooth is off or maxConnectNum devices are connecting or connected. Callbacks go to the
     * wrapper callback and then to callback, if given.
     */
    public void connect(String address, BleConnectCallback<T> callback) {
        if (mOptions.mThrowBleException && !BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IllegalArgumentException("Invalid Bluetooth address: " + address);
        }
        runOnMain(() -> {
            if (mReleased) {
                return;
            }
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                Log.e(TAG, "Invalid Bluetooth address: " + address);
                return;
            }
            T device = obtainDevice(address, null);
            if (mConnections.containsKey(address)) {
                return;
            }
            if (!isBleEnable() || mConnections.size() >= mOptions.mMaxConnectNum) {
                reportConnectFailed(device, callback, BluetoothGatt.GATT_FAILURE);
                return;
            }
            Connection connection = new Connection(device, callback);
            // Platform callbacks are handed to the main thread, so none runs before put().
            connection.mGatt = mAdapter.getRemoteDevice(address)
                    .connectGatt(mContext, false, connection, BluetoothDevice.TRANSPORT_LE);
            if (connection.mGatt == null) {
                reportConnectFailed(device, callback, BluetoothGatt.GATT_FAILURE);
                return;
            }
            mConnections.put(address, connection);
            connection.setState(BleDevice.CONNECTING);
        });
    }

    private void reportConnectFailed(T device, BleConnectCallback<T> callback, int errorCode) {
        mWrapperCallback.onConnectFailed(device, errorCode);
        if (callback != null) {
            callback.onConnectFailed(device, errorCode);
        }
    }

    /**
     * Devices in state 2 (connected).
     */
    public List<T> getConnectedDevices() {
        List<T> devices = new ArrayList<>();
        for (Connection connection : mConnections.values()) {
            if (connection.mDevice.isConnected()) {
                devices.add(connection.mDevice);
            }
        }
        return devices;
    }

    /**
     * A connected device reports 0 when the link is down; one still connecting is dropped and
     * reports 0 at once.
     */
    public void disconnect(T device) {
        runOnMain(() -> {
            Connection connection = mConnections.get(device.getBleAddress());
            if (connection != null) {
                connection.disconnect();
            }
        });
    }

    public void disconnectAll() {
        runOnMain(() -> {
            for (Connection connection : new ArrayList<>(mConnections.values())) {
                connection.disconnect();
            }
        });
    }

    /*-----------------------------Notify and write-----------------------------*/

    /**
     * Switches notification (or indication, if the characteristic only indicates) of the
     * characteristic on or off and writes its 0x2902 descriptor. Result: onNotifySuccess,
     * onNotifyCanceled or onNotifyFailed; notifications reach onChanged (and callback).
     */
    public void enableNotifyByUuid(T device, boolean enable, UUID serviceUuid, UUID characteristicUuid,
                                   BleNotifyCallback<T> callback) {
        runOnMain(() -> {
            Connection connection = mConnections.get(device.getBleAddress());
            if (connection == null || !connection.mDevice.isConnected()) {
                mWrapperCallback.onNotifyFailed(device, BluetoothGatt.GATT_FAILURE);
                return;
            }
            if (enable && callback != null) {
                connection.mNotifyCallbacks.put(characteristicUuid, callback);
            } else if (!enable) {
                connection.mNotifyCallbacks.remove(characteristicUuid);
            }
            connection.enqueue(new NotifyOp(connection, serviceUuid, characteristicUuid, enable));
        });
    }

    /**
     * Writes data to the options' write characteristic; result through onWriteSuccess /
     * onWriteFailed of the wrapper callback and of callback, if given.
     */
    public void write(T device, byte[] data, BleWriteCallback<T> callback) {
        runOnMain(() -> writeOnMain(obtainDevice(device.getBleAddress(), null), data, callback, null));
    }

    /**
     * Tasks run in the order given, one at a time: a task waits its delay, writes its data to each
     * of its devices, and the next one starts when those writes are done.
     */
    public void writeQueue(RequestTask task) {
        runOnMain(() -> {
            if (mReleased) {
                return;
            }
            mTasks.add(task);
            if (!mTaskRunning) {
                nextTask();
            }
        });
    }

    /**
     * Splits the data into packLength pieces written one after another to the device at the
     * entity's address; callback hears once: success after the last piece, or the first failure.
     */
    public void writeEntity(EntityData entityData, BleWriteEntityCallback<T> callback) {
        runOnMain(() -> {
            T device = obtainDevice(entityData.getAddress(), null);
            byte[] data = entityData.getData();
            int packLength = entityData.getPackLength();
            List<byte[]> packets = new ArrayList<>();
            for (int start = 0; start < data.length; start += packLength) {
                packets.add(Arrays.copyOfRange(data, start, Math.min(data.length, start + packLength)));
            }
            if (packets.isEmpty()) {
                if (callback != null) {
                    callback.onWriteSuccess();
                }
                return;
            }
            int[] left = {packets.size()};
            boolean[] failed = {false};
            Consumer<Boolean> done = success -> {
                left[0]--;
                if (failed[0]) {
                    return;
                }
                if (!success) {
                    failed[0] = true;
                    if (callback != null) {
                        callback.onWriteFailed();
                    }
                } else if (left[0] == 0 && callback != null) {
                    callback.onWriteSuccess();
                }
            };
            // Queued together, so no other write comes between the pieces.
            for (byte[] packet : packets) {
                writeOnMain(device, packet, null, done);
            }
        });
    }

    private void nextTask() {
        RequestTask task = mTasks.poll();
        if (task == null) {
            mTaskRunning = false;
            return;
        }
        mTaskRunning = true;
        mHandler.postDelayed(() -> {
            BleDevice[] devices = task.getDevices();
            if (devices.length == 0) {
                nextTask();
                return;
            }
            int[] left = {devices.length};
            for (BleDevice device : devices) {
                writeOnMain(obtainDevice(device.getBleAddress(), null), task.getData(), null, success -> {
                    if (--left[0] == 0) {
                        nextTask();
                    }
                });
            }
        }, task.getDelay());
    }

    private void writeOnMain(T device, byte[] data, BleWriteCallback<T> callback, Consumer<Boolean> done) {
        Connection connection = mConnections.get(device.getBleAddress());
        WriteOp op = new WriteOp(device, data, callback, done);
        if (connection == null || !device.isConnected()) {
            op.finish(BluetoothGatt.GATT_FAILURE);
            return;
        }
        connection.enqueue(op);
    }

    /**
     * Stops scanning and closes every connection without further callbacks. The instance is not
     * used again.
     */
    public void released() {
        mReleased = true;
        runOnMain(() -> {
            mHandler.removeCallbacksAndMessages(null);
            if (mScanner != null && isBleEnable()) {
                mScanner.stopScan(mLeScanCallback);
            }
            mScanner = null;
            mScanCallback = null;
            mScanning = false;
            mTasks.clear();
            mTaskRunning = false;
            for (Connection connection : mConnections.values()) {
                connection.mGatt.disconnect();
                connection.mGatt.close();
                connection.mDevice.setConnectionState(BleDevice.DISCONNECTED);
            }
            mConnections.clear();
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    private void log(String message) {
        if (mOptions.mLogBleEnable) {
            Log.d(TAG, message);
        }
    }

    /**
     * The link to one device: its GATT, its queue of GATT operations and the platform callbacks,
     * which are handed to the main thread.
     */
    private class Connection extends BluetoothGattCallback {
        private final T mDevice;
        private final BleConnectCallback<T> mCallback;
        private BluetoothGatt mGatt;
        private final ArrayDeque<GattOp> mOps = new ArrayDeque<>();
        private GattOp mCurrentOp;
        private final Map<UUID, BleNotifyCallback<T>> mNotifyCallbacks = new HashMap<>();

        Connection(T device, BleConnectCallback<T> callback) {
            mDevice = device;
            mCallback = callback;
        }

        private boolean isCurrent() {
            return !mReleased && mConnections.get(mDevice.getBleAddress()) == this;
        }

        private void setState(int state) {
            mDevice.setConnectionState(state);
            log("onConnectionChanged: " + mDevice);
            mWrapperCallback.onConnectionChanged(mDevice);
            if (mCallback != null) {
                mCallback.onConnectionChanged(mDevice);
            }
        }

        private void disconnect() {
            mGatt.disconnect();
            // A connected link is closed when the platform reports it down.
            if (!mDevice.isConnected()) {
                close();
            }
        }

        /**
         * Forgets the link, reports 0 and fails the operations still queued.
         */
        private void close() {
            mConnections.remove(mDevice.getBleAddress());
            mGatt.close();
            setState(BleDevice.DISCONNECTED);
            List<GattOp> ops = new ArrayList<>(mOps);
            if (mCurrentOp != null) {
                ops.add(0, mCurrentOp);
            }
            mOps.clear();
            mCurrentOp = null;
            for (GattOp op : ops) {
                op.finish(BluetoothGatt.GATT_FAILURE);
            }
        }

        private void enqueue(GattOp op) {
            mOps.add(op);
            runNext();
        }

        private void runNext() {
            while (mCurrentOp == null && !mOps.isEmpty() && isCurrent()) {
                GattOp op = mOps.poll();
                mCurrentOp = op;
                boolean started = op.start(mGatt);
                if (mCurrentOp != op) {
                    // The link was closed during start(), which finished the op.
                    continue;
                }
                if (!started || !op.waitsForCallback()) {
                    mCurrentOp = null;
                    op.finish(started ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE);
                }
            }
        }

        private void onOpDone(int status) {
            GattOp op = mCurrentOp;
            if (op == null || !isCurrent()) {
                return;
            }
            mCurrentOp = null;
            op.finish(status);
            runNext();
        }

        private void onConnectionStateChangeMain(int status, int newState) {
            if (!isCurrent()) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (mDevice.isConnected()) {
                    return;
                }
                setState(BleDevice.CONNECTED);
                if (!mGatt.discoverServices()) {
                    Log.e(TAG, "discoverServices not started: " + mDevice);
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnecting = mDevice.getConnectionState() == BleDevice.CONNECTING;
                close();
                if (wasConnecting) {
                    reportConnectFailed(mDevice, mCallback,
                            status != BluetoothGatt.GATT_SUCCESS ? status : BluetoothGatt.GATT_FAILURE);
                }
            }
        }

        private void onServicesDiscoveredMain(int status) {
            if (!isCurrent()) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onServicesDiscovered failed: " + status + ", " + mDevice);
                return;
            }
            mWrapperCallback.onServicesDiscovered(mDevice, mGatt);
            if (mCallback != null) {
                mCallback.onServicesDiscovered(mDevice, mGatt);
            }
            enqueue(new ReadyOp(this));
        }

        private void onCharacteristicChangedMain(BluetoothGattCharacteristic characteristic, byte[] value) {
            if (!isCurrent()) {
                return;
            }
            // The value is set again here: a later notification may have changed it meanwhile.
            setValue(characteristic, value);
            log("onChanged: " + characteristic.getUuid() + ", " + mDevice);
            mWrapperCallback.onChanged(mDevice, characteristic);
            BleNotifyCallback<T> callback = mNotifyCallbacks.get(characteristic.getUuid());
            if (callback != null) {
                callback.onChanged(mDevice, characteristic);
            }
        }

        @SuppressWarnings("deprecation")
        private void setValue(BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> onConnectionStateChangeMain(status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> onServicesDiscoveredMain(status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> onOpDone(status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> onOpDone(status));
        }

        /**
         * Android 13 and later.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            byte[] copy = value.clone();
            mHandler.post(() -> onCharacteristicChangedMain(characteristic, copy));
        }

        /**
         * Before Android 13.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] copy = characteristic.getValue().clone();
            mHandler.post(() -> onCharacteristicChangedMain(characteristic, copy));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mHandler.post(() -> {
                if (isCurrent()) {
                    mWrapperCallback.onMtuChanged(mDevice, mtu, status);
                }
            });
        }
    }

    /**
     * One step of a device's GATT queue.
     */
    private abstract class GattOp {
        /**
         * False when the platform refused to start it.
         */
        abstract boolean start(BluetoothGatt gatt);

        /**
         * status: of the platform callback, or GATT_FAILURE when it could not run.
         */
        abstract void finish(int status);

        /**
         * False for steps that end when start returns.
         */
        boolean waitsForCallback() {
            return true;
        }
    }

    private class WriteOp extends GattOp {
        private final T mDevice;
        private final byte[] mData;
        private final BleWriteCallback<T> mCallback;
        private final Consumer<Boolean> mDone;
        private BluetoothGattCharacteristic mCharacteristic;

        WriteOp(T device, byte[] data, BleWriteCallback<T> callback, Consumer<Boolean> done) {
            mDevice = device;
            mData = data;
            mCallback = callback;
            mDone = done;
        }

        @Override
        @SuppressWarnings("deprecation")
        boolean start(BluetoothGatt gatt) {
            BluetoothGattService service = mOptions.mUuidService != null ? gatt.getService(mOptions.mUuidService) : null;
            mCharacteristic = service != null && mOptions.mUuidWriteCha != null
                    ? service.getCharacteristic(mOptions.mUuidWriteCha) : null;
            if (mCharacteristic == null) {
                return false;
            }
            // The characteristic's write type follows its properties: no response if it allows it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return gatt.writeCharacteristic(mCharacteristic, mData, mCharacteristic.getWriteType())
                        == BluetoothStatusCodes.SUCCESS;
            }
            mCharacteristic.setValue(mData);
            return gatt.writeCharacteristic(mCharacteristic);
        }

        @Override
        void finish(int status) {
            boolean success = status == BluetoothGatt.GATT_SUCCESS;
            if (success) {
                mWrapperCallback.onWriteSuccess(mDevice, mCharacteristic);
                if (mCallback != null) {
                    mCallback.onWriteSuccess(mDevice, mCharacteristic);
                }
            } else {
                mWrapperCallback.onWriteFailed(mDevice, status);
                if (mCallback != null) {
                    mCallback.onWriteFailed(mDevice, status);
                }
            }
            if (mDone != null) {
                mDone.accept(success);
            }
        }
    }

    private class NotifyOp extends GattOp {
        private final Connection mConnection;
        private final UUID mServiceUuid;
        private final UUID mCharacteristicUuid;
        private final boolean mEnable;

        NotifyOp(Connection connection, UUID serviceUuid, UUID characteristicUuid, boolean enable) {
            mConnection = connection;
            mServiceUuid = serviceUuid;
            mCharacteristicUuid = characteristicUuid;
            mEnable = enable;
        }

        @Override
        @SuppressWarnings("deprecation")
        boolean start(BluetoothGatt gatt) {
            BluetoothGattService service = gatt.getService(mServiceUuid);
            BluetoothGattCharacteristic characteristic = service != null
                    ? service.getCharacteristic(mCharacteristicUuid) : null;
            if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, mEnable)) {
                return false;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR);
            if (descriptor == null) {
                return false;
            }
            byte[] value;
            if (!mEnable) {
                value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                    && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            } else {
                value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
            }
            descriptor.setValue(value);
            return gatt.writeDescriptor(descriptor);
        }

        @Override
        void finish(int status) {
            T device = mConnection.mDevice;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mWrapperCallback.onNotifyFailed(device, status);
            } else if (mEnable) {
                mWrapperCallback.onNotifySuccess(device);
            } else {
                mWrapperCallback.onNotifyCanceled(device);
            }
        }
    }

    /**
     * Queued after the notification set-up that follows service discovery.
     */
    private class ReadyOp extends GattOp {
        private final Connection mConnection;

        ReadyOp(Connection connection) {
            mConnection = connection;
        }

        @Override
        boolean start(BluetoothGatt gatt) {
            log("onReady: " + mConnection.mDevice);
            mWrapperCallback.onReady(mConnection.mDevice);
            if (mConnection.mCallback != null) {
                mConnection.mCallback.onReady(mConnection.mDevice);
            }
            return true;
        }

        @Override
        void finish(int status) {
        }

        @Override
        boolean waitsForCallback() {
            return false;
        }
    }

    /**
     * Settings of the next Ble, ended by create().
     */
    public static class Options {
        private boolean mLogBleEnable;
        private boolean mThrowBleException;
        private boolean mIgnoreRepeat;
        private ScanFilter mScanFilter;
        private int mMaxConnectNum = 7;
        private UUID mUuidService;
        private UUID mUuidWriteCha;
        private UUID mUuidReadCha;
        private BleWrapperCallback<?> mWrapperCallback;

        private Options() {
        }

        /**
         * Logs scan results and device events.
         */
        public Options setLogBleEnable(boolean enable) {
            mLogBleEnable = enable;
            return this;
        }

        /**
         * connect with an invalid address throws instead of only logging.
         */
        public Options setThrowBleException(boolean throwBleException) {
            mThrowBleException = throwBleException;
            return this;
        }

        /**
         * Each device is reported once per scan.
         */
        public Options setIgnoreRepeat(boolean ignoreRepeat) {
            mIgnoreRepeat = ignoreRepeat;
            return this;
        }

        /**
         * Only devices matching the filter are scanned.
         */
        public Options setScanFilter(ScanFilter scanFilter) {
            mScanFilter = scanFilter;
            return this;
        }

        /**
         * Devices connecting or connected at one time.
         */
        public Options setMaxConnectNum(int maxConnectNum) {
            mMaxConnectNum = maxConnectNum;
            return this;
        }

        public Options setUuidService(UUID uuid) {
            mUuidService = uuid;
            return this;
        }

        /**
         * The characteristic that write, writeQueue and writeEntity write to.
         */
        public Options setUuidWriteCha(UUID uuid) {
            mUuidWriteCha = uuid;
            return this;
        }

        /**
         * The read characteristic; kept with the options, its notifications are not enabled here.
         */
        public Options setUuidReadCha(UUID uuid) {
            mUuidReadCha = uuid;
            return this;
        }

        public Options setBleWrapperCallback(BleWrapperCallback<?> callback) {
            mWrapperCallback = callback;
            return this;
        }

        /**
         * Returns the new instance; callback hears success, or failed when the phone has no
         * Bluetooth adapter, before this returns.
         */
        public <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
            Ble<T> ble = new Ble<>(context.getApplicationContext(), this);
            ble.init(callback);
            return ble;
        }
    }
}
