/*
 * Watches USB attach and detach broadcasts and can also scan the USB devices already connected,
 * then passes each event to the registered listeners. One instance for the whole process registers
 * itself as a receiver on the application context, and a flag makes repeated register or
 * unregister calls do nothing. Broadcasts and scan results both go through the same notify
 * methods. These sort the device by vendor and product id and tell each listener about it.
 * Unregistering cancels a pending scan and drops all listeners, so callers must add their
 * listeners again after registering anew.
 */
package com.zenvivik.glasssdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.zenvivik.common.base.CommonConfig;
import com.zenvivik.common.util.RxUtil;
import com.zenvivik.glasssdk.util.HidConstant;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;

public class HidDeviceManager extends BroadcastReceiver {

    private static final String TAG = "HidDeviceManager";

    private static class Holder {
        private static final HidDeviceManager INSTANCE = new HidDeviceManager();
    }

    public static HidDeviceManager getInstance() {
        return HidDeviceManager.Holder.INSTANCE;
    }

    /**
     * Because this is a HashSet, adding the same listener twice keeps one entry, and the order of
     * notification is not defined. It is not synchronized, and the notify methods run on the main
     * thread.
     */
    private final HashSet<IListener> mListeners = new HashSet<>();

    private boolean mIsRegistered = false;

    private Disposable mFindMcuDisposable = null;

    private HidDeviceManager() {
    }

    public void register(Context context) {
        register(context, false);
    }

    /**
     * Returns early when already registered, so the optional scan runs only on the first call, and
     * later scans need discoveryHidDevice. The scan result arrives later, on the main thread.
     */
    public void register(Context context, boolean findHidDevice) {
        Log.d(TAG, "register, immediate = " + findHidDevice);
        if (mIsRegistered) {
            return;
        }
        if (findHidDevice) {
            discoveryHidDevice(context);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);// usb拔出
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);// usb插入
        // Uses the application context so the receiver is not tied to the caller's lifecycle.
        // unregister removes it through the same application context so the two calls match.
        context.getApplicationContext().registerReceiver(this, intentFilter);
        mIsRegistered = true;
    }

    public void unregister(Context context) {
        if (!mIsRegistered) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(this);
        RxUtil.dispose(mFindMcuDisposable);
        clearListeners();
        mIsRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:// usb插入
                UsbDevice deviceAttached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                notifyAttached(context, deviceAttached);
                break;
            case UsbManager.ACTION_USB_DEVICE_DETACHED:// usb拔出
                UsbDevice deviceDetached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                notifyDetached(context, deviceDetached);
                break;
            default:
                break;
        }
    }

    /**
     * Every listener gets onAttached for any device, and onHidAttached only when matchHidType
     * recognises the device. For example, vid 0x35CA with pid 0x1011 gives APP and both callbacks,
     * while another vendor gives only onAttached.
     */
    private void notifyAttached(Context context, UsbDevice usbDevice) {
        Log.d(TAG, "notifyAttached");
        HidType type = matchHidType(usbDevice);
        HidDevice hidDevice = type == null ? null : new HidDevice(usbDevice, type);
        for (IListener listener : mListeners) {
            listener.onAttached(context, usbDevice);
            if (hidDevice != null) {
                listener.onHidAttached(context, hidDevice);
            }
        }
    }

    /**
     * Rebuilds the HidDevice from the ids of the removed device, so listeners get a new object,
     * not the one passed to them on attach.
     */
    private void notifyDetached(Context context, UsbDevice usbDevice) {
        Log.d(TAG, "notifyDetached");
        HidType type = matchHidType(usbDevice);
        HidDevice hidDevice = type == null ? null : new HidDevice(usbDevice, type);
        for (IListener listener : mListeners) {
            listener.onDetached(context, usbDevice);
            if (hidDevice != null) {
                listener.onHidDetached(context, hidDevice);
            }
        }
    }

    /**
     * Both the vendor id must equal HidConstant.USB_VID and the product id must belong to a
     * HidType. A null device, another vendor or an unknown pid gives null.
     */
    private HidType matchHidType(UsbDevice usbDevice) {
        Log.d(TAG, "checkMcu");
        if (usbDevice == null) {
            Log.w(TAG, "usb device is null");
            return null;
        }
        boolean isMcuVid = usbDevice.getVendorId() == HidConstant.USB_VID;
        Log.w(TAG, "onReceive isMcuVid: " + isMcuVid);
        if (!isMcuVid) {
            return null;
        }
        HidType mcuType = HidType.mcuTypeByPid(usbDevice.getProductId());
        Log.d(TAG, "onReceive mcuType: " + mcuType);
        return mcuType;
    }

    /**
     * Disposes any earlier scan first, so only the latest one can notify. The device list is read
     * on the computation scheduler, and the result reaches notifyAttached on the main thread as if
     * it had just been plugged in.
     */
    public void discoveryHidDevice(Context context) {
        Log.d(TAG, "discoveryHidDevice");
        RxUtil.dispose(mFindMcuDisposable);
        mFindMcuDisposable = Observable.just(context)
                .observeOn(Schedulers.computation())
                .map(this::getHidDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        // onNext
                        usbDevice -> notifyAttached(context, usbDevice),
                        // onError
                        throwable -> {
                            Log.w(TAG, "discovery device failed: " + throwable.getMessage());
                            if (CommonConfig.getInstance().isDebug()) {
                                throwable.printStackTrace();
                            }
                        }
                );
    }

    /**
     * Returns the first listed device whose vendor id matches and does not check the product id.
     * The list is a HashMap, so with several matches the one returned is not defined.
     */
    private UsbDevice getHidDevice(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Log.i(TAG, "getHidDevice size: " + deviceList.size());
        for (UsbDevice device : deviceList.values()) {
            Log.d(TAG, "dev-name: " + device.getDeviceName() +
                    ", dev-vid: " + device.getVendorId() +
                    ", dev-pid: " + device.getProductId());
            if (HidType.isMcuDevice(device.getVendorId())) {
                return device;
            }
        }
        return null;
    }

    public void addListener(IListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IListener listener) {
        mListeners.remove(listener);
    }

    public void clearListeners() {
        mListeners.clear();
    }

    public interface IListener {
        void onAttached(Context context, UsbDevice usbDevice);

        void onDetached(Context context, UsbDevice usbDevice);

        void onHidAttached(Context context, HidDevice hidDevice);

        void onHidDetached(Context context, HidDevice hidDevice);
    }
}
