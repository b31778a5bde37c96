/*
 * Drives GlassManager end to end against glasses that UsbGlasses plays over Robolectric's USB
 * shadow. An APP device is connected, the setters are checked to clamp and store their values and
 * to come back through the callback as events, and then the glasses are unplugged and plugged in
 * again in boot mode. The callback turns what it hears into short strings in one list. Each check
 * uses waitFor, which idles the main looper until the expected entry arrives.
 */
package com.zenvivik.glasssdk.core;

import static com.zenvivik.glasssdk.core.UsbGlasses.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlassManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final GlassManager mGlasses = GlassManager.getInstance();

    @After
    public void release() {
        // Runs even when an assertion failed, with the same application context that init got.
        mGlasses.release(mContext);
    }

    @Test
    public void callsReachTheGlassesAndComeBack() throws Exception {
        List<String> heard = new ArrayList<>();
        mGlasses.setCallback(new IGlassCallback() {
            @Override public void onConnected(HidDevice device) { heard.add("connected " + device.getType()); }
            @Override public void onDisconnected(HidDevice device) { heard.add("disconnected"); }
            @Override public void onUpdateVersion(HidType type, String version) { }
            @Override public void onPermission(HidDevice device, boolean granted) { heard.add("permission " + granted); }
            @Override public void onEvent(int key, byte[] content) { heard.add("event " + key + " " + content[0]); }
            @Override public void onUpdateStart() { }
            @Override public void onUpdateFinish(boolean ok) { }
            @Override public void onUpdateProgress(UpdateType type, int process) { }
            @Override public void onImu(byte[] content) { heard.add("imu " + content.length); }
        });
        UsbDevice device = UsbGlasses.device(HidType.APP);
        // Listed with no permission and no attach broadcast, so the permission request that grant
        // waits for has to follow from init.
        UsbGlasses.plug(device, false);
        mGlasses.init(mContext);
        UsbGlasses.grant(device);
        waitFor(() -> heard.contains("connected APP"), 5000);
        // The permission answer is heard before the connection.
        assertEquals("permission true", heard.get(0));
        assertTrue(mGlasses.isConnected());
        // Cleared so the list compared below holds only what the settings and the IMU send back.
        heard.clear();

        // Brightness is clamped to 1..6 before it is sent.
        assertTrue(mGlasses.setBrightness(9));
        assertEquals(6, mGlasses.getBrightness());
        assertTrue(mGlasses.setBrightness(0));
        assertEquals(1, mGlasses.getBrightness());
        assertTrue(mGlasses.setDisplay3D());
        assertEquals(0x32, mGlasses.getDisplay2D3D());
        assertTrue(mGlasses.setDisplay2D());
        assertEquals(0x31, mGlasses.getDisplay2D3D());
        assertTrue(mGlasses.setScreen(false));
        assertTrue(mGlasses.setFilm(true));
        mGlasses.switchImu(true);
        // Each setting the glasses take comes back as an event; a switched-on IMU reports.
        waitFor(() -> heard.size() == 7, 2000);
        // One entry per call above, in call order: brightness clamped to 6 then 1, the display
        // values 50 and 49 (0x32 and 0x31), screen off as 0, film on as 1, and an 8-byte IMU
        // report.
        assertEquals(List.of("event 6 6", "event 6 1", "event 8 50", "event 8 49", "event 263 0", "event 14 1", "imu 8"), heard);

        // Unplugged, the glasses answer nothing.
        UsbGlasses.unplug(device);
        waitFor(() -> heard.contains("disconnected"), 2000);
        assertFalse(mGlasses.isConnected());
        // Disconnected, the stored brightness is not reported; -1 comes back instead.
        assertEquals(-1, mGlasses.getBrightness());
        assertFalse(mGlasses.setBrightness(3));

        // Plugged in again in boot mode: the permission answer names the new device.
        UsbDevice boot = UsbGlasses.device(HidType.BOOT);
        UsbGlasses.plug(boot, true);
        UsbGlasses.grant(boot);
        waitFor(() -> heard.contains("connected BOOT"), 5000);
    }
}
