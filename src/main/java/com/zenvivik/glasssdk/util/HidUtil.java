/*
 * Wraps UsbManager calls that check and request device permission, and turns a permission-result
 * intent back into a HidDevice. HidPermissionManager uses the request and parsing methods as a
 * pair. The extras it passes to requestUsbPermission come back in the result intent, and
 * getMcuDeviceFromIntent reads them.
 */
package com.zenvivik.glasssdk.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zenvivik.glasssdk.core.HidDevice;
import com.zenvivik.glasssdk.core.HidType;

public class HidUtil {

    private static final String TAG = "McuUtil";

    private HidUtil() {

    }

    public static boolean hasUsbPermission(Context context, UsbDevice usbDevice) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usbManager.hasPermission(usbDevice);
    }

    public static void requestUsbPermission(Context context, UsbDevice usbDevice, String action) {
        requestUsbPermission(context, usbDevice, action, null);
    }

    /**
     * Only logs when the device is null. The intent is limited to this app's package, and every
     * request uses request code 0. With FLAG_UPDATE_CURRENT, a newer request with the same action
     * therefore replaces the extras of an older pending one.
     */
    public static void requestUsbPermission(Context context, UsbDevice usbDevice, String action, Bundle bundle) {
        if (usbDevice == null) {
            Log.w(TAG, "requestUsbPermission, device is null");
            return;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        usbManager.requestPermission(usbDevice, pendingIntent(context, 0, intent));
    }

    /**
     * First tries the device the system puts under UsbManager.EXTRA_DEVICE, and accepts it only
     * when its product id matches a HidType. Otherwise it takes the HidDevice packed at request
     * time, finds the current device by that device name and builds a new HidDevice from the
     * current product id. A name that is no longer listed, or a runtime failure, gives null.
     */
    public static HidDevice getMcuDeviceFromIntent(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // 正常
            UsbDevice usbDevice = bundle.getParcelable(UsbManager.EXTRA_DEVICE);
            if (usbDevice != null) {
                HidType mcuType = HidType.mcuTypeByPid(usbDevice.getProductId());
                if (mcuType != null) {
                    return new HidDevice(usbDevice, mcuType);
                }
            }
        }
        HidDevice mcuDevice = intent.getParcelableExtra(HidConstant.EXTRA_KEY_HID_DEVICE);
        if (mcuDevice != null) {
            // 按设备名重新获取当前的usb设备，并按其当前pid创建新的HidDevice
            try {
                UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                UsbDevice newUsbDevice = usbManager.getDeviceList().get(mcuDevice.getDevice().getDeviceName());
                if (newUsbDevice != null) {
                    HidType mcuType = HidType.mcuTypeByPid(newUsbDevice.getProductId());
                    return new HidDevice(newUsbDevice, mcuType);
                }
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * From API 31 a mutability flag is required, so FLAG_IMMUTABLE is added to FLAG_UPDATE_CURRENT
     * there.
     */
    public static PendingIntent pendingIntent(Context context, int requestId, Intent intent) {
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestId, intent, flag);
    }
}
