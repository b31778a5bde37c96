/*
 * Asks for USB permission for a recognised device and reports the user's answer to listeners.
 * requestPermission packs the HidDevice into the extras of a broadcast with a private action, and
 * the system sends that broadcast back once the user answers. This receiver, registered on the
 * application context for that action, rebuilds the device from the intent and notifies every
 * listener. register must have run before the answer arrives, and unregister drops all listeners.
 */
package com.zenvivik.glasssdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenvivik.glasssdk.util.HidConstant;
import com.zenvivik.glasssdk.util.HidUtil;

import java.util.HashSet;

/**
 * @description 获取usb权限
 */
public class HidPermissionManager extends BroadcastReceiver {

    private static final String TAG = "HidPermissionManager";

    /**
     * The request intent and the intent filter share this action, and the system replies with it,
     * which is how the answer reaches onReceive.
     */
    private static final String ACTION_HID_USB_PERMISSION = "com.zenvivik.firmware.action.HID_USB_PERMISSION";


    private static class Holder {
        private static final HidPermissionManager INSTANCE = new HidPermissionManager();
    }

    public static HidPermissionManager getInstance() {
        return HidPermissionManager.Holder.INSTANCE;
    }

    private final HashSet<IListener> mListeners = new HashSet<>();

    private boolean mIsRegistered = false;

    private HidPermissionManager() {
    }

    public void register(Context context) {
        if (mIsRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HID_USB_PERMISSION);
        context.getApplicationContext().registerReceiver(this, intentFilter);
        mIsRegistered = true;
    }

    public void unregister(Context context) {
        if (!mIsRegistered) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(this);
        clearListeners();
        mIsRegistered = false;
    }

    /**
     * Stores the HidDevice in the request extras as a fallback. getMcuDeviceFromIntent uses this
     * copy only when the device the system attaches is missing or not recognised.
     */
    public void requestPermission(Context context, HidDevice hidDevice, boolean getFirst) {
        Log.d(TAG, "request usb permission: " + hidDevice + ", immediate: " + getFirst);
        Bundle bundle = new Bundle();
        bundle.putParcelable(HidConstant.EXTRA_KEY_HID_DEVICE, hidDevice);
        HidUtil.requestUsbPermission(context, hidDevice.getDevice(), ACTION_HID_USB_PERMISSION, bundle);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent.getAction());
        if (TextUtils.equals(intent.getAction(), ACTION_HID_USB_PERMISSION)) {
            // Returns without notifying when the device cannot be rebuilt, so listeners then get
            // neither callback.
            HidDevice mcuDevice = HidUtil.getMcuDeviceFromIntent(context, intent);
            if (mcuDevice == null) {
                Log.e(TAG, "mcuDevice is null");
                return;
            }
            // check the usb has permission
            boolean granted = HidUtil.hasUsbPermission(context, mcuDevice.getDevice());
            Log.d(TAG, "granted: " + granted + ", mcuDevice: " + mcuDevice);
            // Each listener gets exactly one of the two callbacks, all with the same device and
            // answer.
            for (IListener listener : mListeners) {
                if (granted) {
                    listener.onPermissionGranted(context, mcuDevice);
                } else {
                    listener.onPermissionDenied(context, mcuDevice);
                }
            }
        }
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
        void onPermissionGranted(Context context, HidDevice hidDevice);

        void onPermissionDenied(Context context, HidDevice hidDevice);
    }
}
