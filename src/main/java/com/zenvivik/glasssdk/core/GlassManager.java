/*
 * Singleton that connects USB HID glasses to a native library and relays that library's events to
 * a single IGlassCallback on the main thread. init registers listeners for device attach/detach
 * and USB permission. An HID attach requests permission. A grant opens a UsbDeviceConnection,
 * stores it in mDeviceConnection and, for an APP-mode device, passes its file descriptor to native
 * IMU/MCU setup. update runs the native OTA on an IO thread. While it runs, attach and permission
 * events go to native code through notifyMcu rather than to the callback, and detaches raise no
 * disconnect. A detach or release clears the stored connection.
 */
package com.zenvivik.glasssdk.core;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenvivik.common.util.RxUtil;
import com.zenvivik.glasssdk.util.GlassUtil;
import com.zenvivik.glasssdk.util.HidConstant;
import com.zenvivik.glasssdk.util.MsgConstant;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class GlassManager {
    private static final String TAG = "GlassManager";

    static {
        System.loadLibrary("");
    }

    private static class Holder {
        /**
         * The holder idiom creates the instance on first getInstance call, and JVM class
         * initialisation makes that thread-safe.
         */
        private static final GlassManager INSTANCE = new GlassManager();
    }

    /**
     * Every notify method posts through this handler, so callbacks run on the main thread even
     * when triggered from native or IO threads.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private GlassManager() {
    }

    public static GlassManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The callback is read inside each posted runnable, so clearing it also drops events that are
     * already queued.
     */
    private IGlassCallback mCallback = null;

    public void init(Context context) {
        Log.d(TAG, "init");

        // Both managers get the application context, so they never hold on to the caller's
        // Activity.
        HidPermissionManager.getInstance().addListener(mPermissionListener);
        HidPermissionManager.getInstance().register(context.getApplicationContext());

        HidDeviceManager.getInstance().addListener(mMcuDeviceListener);
        HidDeviceManager.getInstance().register(context.getApplicationContext(), true);
    }

    public void update(HidDevice device, File firmwareFile) {
        Log.d(TAG, "update, firmwareFile = " + firmwareFile.getPath() + ", mcuDevice = " + device);

        // A connection exists only after a permission grant, so update before that is ignored.
        if (mDeviceConnection == null) {
            Log.e(TAG, "update, mDeviceConnection is null");
            return;
        }

        // An update is ignored while the disposable from the previous one is still live, which
        // keeps OTA runs from overlapping.
        if (!RxUtil.isDisposed(mUpdateDisposable)) {
            Log.e(TAG, "update in progress");
            return;
        }

        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Native IMU/MCU sessions are released before flashing and again afterwards, and are
            // re-created only if a connection is still open.
            deInitImuMcu();

            if (device.getType() == HidType.APP) {
                switchImu(false);
            }

            // This blocks the IO thread. If the device re-enumerates meanwhile, native code can
            // obtain a fresh descriptor through java_on_ota_refresh_fd.
            boolean flag = ota(getFd(mDeviceConnection), device.getType(), firmwareFile);
            deInitImuMcu();
            // The glasses may have been detached meanwhile, which closes and clears the connection.
            UsbDeviceConnection connection = mDeviceConnection;
            if (connection != null) {
                initImuMcu(getFd(connection));
            }

            // A false result from ota arrives as a normal value. Only a thrown exception takes the
            // onError path.
            emitter.onNext(flag);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs synchronously during subscribe, so isUpdating is
                        // already true before the IO work starts and before update returns.
                        mUpdateDisposable = d;
                        notifyUpdateStart();
                    }

                    @Override
                    public void onNext(Boolean flag) {
                        Log.d(TAG, "update success: " + flag);
                        notifyUpdateFinish(flag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "update error: " + e.getMessage());
                        // An exception from the worker is reported to the callback as a failed
                        // update, not rethrown.
                        notifyUpdateFinish(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void closeConnection() {
        // The field is nulled after closing so later checks in update, java_on_ota_refresh_fd and
        // the worker see that no connection exists.
        if (mDeviceConnection != null) {
            mDeviceConnection.close();
            mDeviceConnection = null;
        }
    }

    private final HidDeviceManager.IListener mMcuDeviceListener = new HidDeviceManager.IListener() {
        @Override
        public void onAttached(Context context, UsbDevice usbDevice) {
            notifyAttached(usbDevice);
        }

        @Override
        public void onDetached(Context context, UsbDevice usbDevice) {
            notifyDetached(usbDevice);
        }

        @Override
        public void onHidAttached(Context context, HidDevice device) {
            // Permission is requested on every HID attach, including re-enumeration during OTA.
            // The grant handler then decides whether the event reaches native code or the
            // callback.
            boolean isUpdating = isUpdating();
            Log.e(TAG, "onMcuAttached: " + device + ", isUpdating: " + isUpdating);
            HidPermissionManager.getInstance().requestPermission(context, device, true);
        }

        @Override
        public void onHidDetached(Context context, HidDevice device) {
            boolean isUpdating = isUpdating();
            // The connected device is cleared at once, but the connection is closed only after the
            // notifications below.
            mConnectedDevice = null;
            Log.e(TAG, "onMcuDetached: " + device + ", isUpdating: " + isUpdating);

            // During an update a detach is expected as the device switches mode. No disconnect is
            // reported and native state is left for the OTA code.
            if (!isUpdating) {
                if (device.getType() == HidType.APP) {
                    deInitImuMcu();
                }
                notifyDisConnected(device);
            }
            // The connection is always closed. A running update then reads null after ota and
            // skips re-initialisation.
            closeConnection();
        }
    };

    /**
     * Set on permission grant and cleared on detach or release. isConnected depends only on this
     * field.
     */
    private HidDevice mConnectedDevice;

    private final HidPermissionManager.IListener mPermissionListener = new HidPermissionManager.IListener() {
        @Override
        public void onPermissionGranted(Context context, HidDevice device) {
            boolean isUpdating = isUpdating();
            Log.e(TAG, "onPermissionGranted mcuDevice: " + device + ", isUpdating: " + isUpdating);
            UsbDeviceConnection deviceConnection = openDevice(context, device);
            // A null result covers both missing permission and a failed open, so nothing is
            // stored.
            if (deviceConnection == null) {
                Log.e(TAG, "open device failed");
                return;
            }
            mDeviceConnection = deviceConnection;
            mConnectedDevice = device;

            // Only APP mode starts native IMU/MCU sessions. In BOOT mode the device is reported
            // but not initialised.
            switch (device.getType()) {
                case APP:
                    if (isUpdating) {
                        // During an update the re-attached device is only announced to native OTA
                        // code. No permission or connect event reaches the callback.
                        notifyMcu(device.getType(), true);
                    } else {
                        initImuMcu(getFd(deviceConnection));
                        notifyPermission(device, true);
                        notifyConnected(device);
                    }
                    break;
                case BOOT:
                    if (isUpdating) {
                        notifyMcu(device.getType(), true);
                    } else {
                        notifyPermission(device, true);
                        notifyConnected(device);
                    }
                    break;
            }
        }

        @Override
        public void onPermissionDenied(Context context, HidDevice device) {
            boolean isUpdating = isUpdating();
            Log.e(TAG, "onPermissionDenied mcuDevice: " + device + ", isUpdating: " + isUpdating);

            // The denial goes to native code during an update, and to the callback otherwise.
            if (isUpdating) {
                notifyMcu(device.getType(), false);
            } else {
                notifyPermission(device, false);
            }
            closeConnection();
        }
    };

    private UsbDeviceConnection openDevice(Context context, HidDevice mcuDevice) {
        Log.d(TAG, "openDevice: " + mcuDevice);
        if (mcuDevice != null) {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            // openDevice is attempted only with permission already held, and it can still return
            // null.
            if (manager.hasPermission(mcuDevice.getDevice())) {
                Log.d(TAG, "has usb permission");
                return manager.openDevice(mcuDevice.getDevice());
            }

            Log.e(TAG, "has no usb permission");
        }
        return null;
    }

    private int getFd(UsbDeviceConnection deviceConnection) {
        // The descriptor belongs to the connection and stops being valid once the connection is
        // closed.
        return deviceConnection.getFileDescriptor();
    }

    public void release(Context context) {
        Log.d(TAG, "release");
        mConnectedDevice = null;
        HidPermissionManager.getInstance().unregister(context);
        HidDeviceManager.getInstance().unregister(context);
        // The callback is dropped before teardown, so events still queued are discarded.
        setCallback(null);
        deInitImuMcu();
        // The connection is closed last, after native sessions have been released.
        closeConnection();
    }

    /**
     * This field is volatile because it is written on listener threads and read on the Rx IO
     * thread and from native callbacks.
     */
    private volatile UsbDeviceConnection mDeviceConnection;

    private Disposable mUpdateDisposable;

    public boolean isUpdating() {
        // Updating means a subscription exists and has not been disposed.
        return mUpdateDisposable != null && !mUpdateDisposable.isDisposed();
    }

    public boolean isConnected() {
        return mConnectedDevice != null;
    }

    public HidDevice getConnectedDevice() {
        return mConnectedDevice;
    }

    public void setCallback(IGlassCallback callback) {
        mCallback = callback;
    }

    private void notifyAttached(UsbDevice device) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onAttached(device);
            }
        });
    }

    private void notifyDetached(UsbDevice device) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onDetached(device);
            }
        });
    }

    private void notifyConnected(HidDevice mcuDevice) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onConnected(mcuDevice);
            }
        });
    }

    private void notifyDisConnected(HidDevice mcuDevice) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onDisconnected(mcuDevice);
            }
        });
    }

    private void notifyPermission(HidDevice mcuDevice, boolean granted) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onPermission(mcuDevice, granted);
            }
        });
    }

    private void notifyEvent(int cmd, byte[] data) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onEvent(cmd, data);
            }
        });
    }

    private void notifyImu(byte[] data) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onImu(data);
            }
        });
    }

    private void notifyUpdateStart() {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onUpdateStart();
            }
        });
    }

    private void notifyUpdateProgress(UpdateType type, int progress) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onUpdateProgress(type, progress);
            }
        });
    }

    private void notifyUpdateFinish(boolean success) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onUpdateFinish(success);
            }
        });
    }

    private void notifyUpdateVersion(HidType type, String version) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onUpdateVersion(type, version);
            }
        });
    }

    public String getVersionFromDevice() {
        byte[] bytes = mcuRsp(MsgConstant.Key.GET_FW_VERSION_FROM_DEVICE);
        // A null native reply is mapped to an empty string, so callers cannot tell an empty
        // version from no answer.
        if (bytes == null) {
            Log.w(TAG, "getVersionFromDevice, version bytes is null");
            return "";
        }

        return GlassUtil.bytes2Str(bytes);
    }

    public String get7911VersionFromDevice() {
        byte[] bytes = mcuRsp(MsgConstant.Key.GET_FW_VERSION_7911_FROM_DEVICE);
        if (bytes == null) {
            Log.w(TAG, "get7911VersionFromDevice, version bytes is null");
            return "";
        }

        return GlassUtil.bytes2Str(bytes);
    }

    public String get7911VersionFromBin() {
        byte[] bytes = mcuRsp(MsgConstant.Key.GET_FW_VERSION_7911_FROM_BIN);
        if (bytes == null) {
            Log.w(TAG, "get7911VersionFromBin, version bytes is null");
            return "";
        }

        return GlassUtil.bytes2Str(bytes);
    }

    public String getSN() {
        byte[] bytes = mcuRsp(MsgConstant.Key.GET_SN);
        if (bytes == null) {
            Log.w(TAG, "getSn, bytes is null");
            return "";
        }

        return GlassUtil.bytes2Str(bytes);
    }

    public void notifyMcu(HidType type, boolean found) {
        boolean isUpdating = isUpdating();
        Log.d(TAG, "notifyMcu, type = " + type + "" + found + ", isUpdating = " + isUpdating);
        // Outside an update, the found flag is not forwarded to native code.
        if (isUpdating) {
            native_mcu_notify(type.getType(), found ? 1 : 0);
        }
    }

    public boolean initMcuFd(int fd, boolean isAccess) {
        Log.d(TAG, "" + fd + "" + isAccess);
        // Only a native return of 1 counts as success.
        return native_mcu_init(fd, isAccess ? 1 : 0) == 1;
    }

    public boolean initImuFd(int fd, boolean isAccess) {
        Log.d(TAG, "" + fd + "" + isAccess);
        return native_imu_init(fd, isAccess ? 1 : 0) == 1;
    }

    public void switchImu(boolean isSwitch) {
        imuExec(MsgConstant.Key.SET_IMU, isSwitch ? MsgConstant.Value.OPEN : MsgConstant.Value.CLOSE);
    }

    public int imuExec(int cmd, int value) {
        return native_imu_exec(cmd, value);
    }

    public boolean ota(int fd, HidType type, File firmwareFile) {
        Log.d(TAG, "" + fd + "" + type + ", firmware = " + firmwareFile.getPath());
        // A negative descriptor fails fast without reaching native code.
        if (fd < 0) {
            return false;
        }
        return native_ota(fd, type.getType(), firmwareFile.getPath());
    }

    public void initImuMcu(int fd) {
        Log.d(TAG, "" + fd);
        // The IMU is initialised before the MCU on the same descriptor, with access flags false
        // and true respectively.
        initImuFd(fd, false);
        initMcuFd(fd, true);
    }

    public void deInitImuMcu() {
        Log.d(TAG, "");

        // Teardown order is IMU first, then MCU.
        native_imu_deinit();
        native_mcu_deinit();
    }

    public byte[] mcuRsp(int ctrl_cmd) {
        return mcuRsp(ctrl_cmd, null);
    }

    public byte[] mcuRsp(int ctrl_cmd, byte[] data) {
        return native_mcu_rsp(ctrl_cmd, data);
    }

    public int mcuExec(int ctrl_cmd, byte[] data) {
        return native_mcu_exec(ctrl_cmd, data);
    }

    /* Control API*/
    public boolean setDisplay2D() {
        byte[] data = new byte[1];
        data[0] = (byte) MsgConstant.Value.DISPLAY_2D;
        // Any non-negative native result counts as success.
        return mcuExec(MsgConstant.Key.SET_2D_3D, data) >= 0;
    }

    public boolean setDisplay3D() {
        byte[] data = new byte[1];
        data[0] = (byte) MsgConstant.Value.DISPLAY_3D;
        return mcuExec(MsgConstant.Key.SET_2D_3D, data) >= 0;
    }

    public int getDisplay2D3D() {
        byte[] ack = mcuRsp(MsgConstant.Key.GET_2D_3D);
        // The value is at index 1 of the reply. For a reply {a, 2} this returns 2, and a null or
        // shorter reply returns -1. Java bytes are signed, so values above 127 come back negative.
        return (ack != null && ack.length > 1) ? ack[1] : -1;
    }

    public int getBrightness() {
        byte[] ack = mcuRsp(MsgConstant.Key.GET_BRIGHTNESS);
        return (ack != null && ack.length > 1) ? ack[1] : -1;
    }

    public boolean setBrightness(int brightness) {
        // The requested level is clamped to BRIGHTNESS_MIN..BRIGHTNESS_MAX before it is sent.
        if (brightness > MsgConstant.Value.BRIGHTNESS_MAX) {
            brightness = MsgConstant.Value.BRIGHTNESS_MAX;
        } else if (brightness < MsgConstant.Value.BRIGHTNESS_MIN) {
            brightness = MsgConstant.Value.BRIGHTNESS_MIN;
        }
        byte[] param = new byte[1];
        // The cast keeps only the low 8 bits of the clamped value.
        param[0] = (byte) brightness;
        return mcuExec(MsgConstant.Key.SET_BRIGHTNESS, param) >= 0;
    }

    public boolean setScreen(boolean isOn) {
        byte[] param = {(byte) (isOn ? MsgConstant.Value.OPEN : MsgConstant.Value.CLOSE)};
        return mcuExec(MsgConstant.Key.SET_OLED, param) >= 0;
    }

    public boolean setFilm(boolean isAdd) {
        // Adding sends 1 and removing sends 0.
        byte[] param = {(byte) (isAdd ? 1 : 0)};
        return mcuExec(MsgConstant.Key.SET_FILM, param) >= 0;
    }

    /**
     * These native methods bind to the library loaded in the static initialiser. Their names and
     * signatures must match the native side.
     */
    private native int native_mcu_init(int fd, int type);

    private native int native_mcu_deinit();

    private native byte[] native_mcu_rsp(int ctrl_cmd, byte[] data);

    private native int native_mcu_exec(int ctrl_cmd, byte[] data);

    private native int native_mcu_notify(int ctrl_cmd, int param);

    private native int native_imu_init(int fd, int type);

    private native int native_imu_deinit();

    private native int native_imu_exec(int ctrl_cmd, int param);

    private native boolean native_ota(int fd, int type, String file);

    // Called from native code
    public void java_on_fw_version(int typeNum, String version) {
        // Type numbers without a matching HidType are dropped silently.
        HidType type = HidType.mcuTypeByType(typeNum);
        if (type != null) {
            notifyUpdateVersion(type, version);
        }
    }

    public void java_on_need_ota(int oldRet, int newRet) {
        // This callback is only logged and reaches no listener.
        Log.d(TAG, "java_on_need_ota, type = " + oldRet + ", need = " + newRet);
    }

    public void java_on_ota_progress(String typeString, int progress) {
        // Progress for an unrecognised update type string is dropped.
        UpdateType type = UpdateType.type(typeString);
        if (type != null) {
            notifyUpdateProgress(type, progress);
        }
    }

    public void java_on_ota_result(String typeString, boolean success) {
        // The per-stage result is only logged. The overall result reaches the callback through
        // update's observer.
        Log.d(TAG, "java_on_ota_result, type = " + typeString + ", success = " + success);
    }

    public void java_on_imu(byte[] data) {
        // The same array reference is handed to the callback on the main thread.
        notifyImu(data);
    }

    public void java_on_event(int cmd, byte[] data) {
        notifyEvent(cmd, data);
    }

    public void java_on_log(String logs) {
        Log.d(TAG, "java_on_log: " + logs);
    }

    public int java_on_ota_refresh_fd(int oldType, int newType) {
        Log.d(TAG, "java_on_ota_refresh_fd oldType = " + oldType + ", newType = " + newType + ", mDeviceConnection = " + mDeviceConnection);
        // After a mode switch, a detach sets this to null until the next permission grant opens a
        // new connection. Until then native code receives FD_UNAVAILABLE.
        if (mDeviceConnection != null) {
            return mDeviceConnection.getFileDescriptor();
        }
        return HidConstant.FD_UNAVAILABLE;
    }

}
