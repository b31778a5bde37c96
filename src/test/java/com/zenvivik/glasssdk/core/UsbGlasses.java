package com.zenvivik.glasssdk.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper for GlassManagerTest and FirmwareActivityTest: the test plays the glasses on USB and
 * the system around them (Robolectric's UsbManager shadow), and waits for RxJava's threads.
 */
public final class UsbGlasses {
    /**
     * The action HidPermissionManager registers and asks the system to answer with.
     */
    private static final String ACTION_PERMISSION = "com.zenvivik.firmware.action.HID_USB_PERMISSION";

    private UsbGlasses() {
    }

    public static UsbDevice device(HidType type) {
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + type.getType(), type.getVid(), type.getPid(), 0, 0, 0,
                "vendor", "glasses", "1.0", new UsbConfiguration[0], null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    /**
     * Plugs the device in, without permission; with attach, the system's broadcast follows.
     */
    public static void plug(UsbDevice device, boolean attach) {
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, false);
        if (attach) {
            app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        }
        shadowOf(getMainLooper()).idle();
    }

    public static void unplug(UsbDevice device) {
        shadowOf(usbManager()).removeUsbDevice(device);
        app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Waits for the app's permission request, then answers it as the system does when the user
     * allows: permission granted, then the app's PendingIntent sent.
     */
    public static void grant(UsbDevice device) throws Exception {
        Intent request = new Intent(ACTION_PERMISSION).setPackage(app().getPackageName());
        int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        waitFor(() -> PendingIntent.getBroadcast(app(), 0, request, flags) != null, 5000);
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        PendingIntent.getBroadcast(app(), 0, request, flags).send();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, at most timeoutMs.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public static UsbManager usbManager() {
        return (UsbManager) app().getSystemService(Context.USB_SERVICE);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
