/*
 * Runs the main screen's touchpad against Glasses. It covers automatic connection, the Bluetooth,
 * location and permission prompts, touch gestures, the back and home keys, the remote keyboard and
 * link loss. Each test moves time with until and settle and asserts on the bytes Glasses recorded,
 * comparing them with the protocol classes' own serEvent output; tearDown closes what the test
 * started. After a connection the first two writes are SIGN and the touch area's size, so each
 * test's own writes start at index 2.
 */
package com.zenvivik.bleclient.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenvivik.ble.protocol.ProtocolConstant;
import com.zenvivik.ble.protocol.event.inputmethod.InputMethodEvent;
import com.zenvivik.ble.protocol.event.inputmethod.InputMethodEventProtocol;
import com.zenvivik.ble.protocol.event.key.KeyEventProtocol;
import com.zenvivik.ble.protocol.event.mouse.MouseEvent;
import com.zenvivik.ble.protocol.event.mouse.MouseEventIndex;
import com.zenvivik.ble.protocol.event.mouse.MouseEventProtocol;
import com.zenvivik.ble.protocol.event.size.SizeEventProtocol;
import com.zenvivik.ble.protocol.event.text.TextEventProtocol;
import com.zenvivik.bleclient.Glasses;
import com.zenvivik.bleclient.R;
import com.zenvivik.bleclient.protocol.MouseConfig;
import com.zenvivik.bleclient.ui.activity.DeviceListActivity;
import com.zenvivik.bleclient.ui.dialog.InputMethodDialog;
import com.zenvivik.common.widget.CommonDialog;
import com.zenvivik.vassistant.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchPadFragmentTest {

    private static final String ADDR = "00:11:22:33:44:55";

    private final Glasses g = new Glasses();

    @After
    public void tearDown() {
        g.close();
    }

    private static String status(Activity main) {
        // Reads the status text that the tests compare with NOT CONNECTED, SEARCHING, CONNECTING
        // and CONNECTED.
        return ((TextView) main.findViewById(R.id.tv_connect)).getText().toString();
    }

    @Test
    public void autoConnect() {
        // No saved device: the scan fails and the device list opens.
        MainActivity first = g.startMain();
        // Waits until an activity start is pending without consuming it, so next can check it
        // afterwards.
        g.until(true, () -> shadowOf(first).peekNextStartedActivity() != null);
        g.next(first, DeviceListActivity.class);
        assertEquals("NOT CONNECTED", status(first));
        // Closing mid-test lets the second case start a new main screen from scratch.
        g.close();

        // A saved device advertised, with Bluetooth off: Bluetooth is turned on and it connects.
        g.save(ADDR, Glasses.NAME);
        g.advertise(ADDR, Glasses.NAME, -60, true);
        // The default shadow adapter lets enable succeed, so the program can switch Bluetooth on
        // by itself here.
        shadowOf(g.adapter).setEnabled(false);
        MainActivity main = g.startMain();
        // Watching starts after startMain, so the list begins with the status shown at that
        // moment.
        List<String> texts = Glasses.watch(main.findViewById(R.id.tv_connect));
        g.until(true, () -> g.writes.size() >= 2);
        assertTrue(g.adapter.isEnabled());
        assertEquals(Arrays.asList("SEARCHING", "CONNECTING", "CONNECTED"), texts);
        View touch = main.findViewById(R.id.touch_view);
        // The size event sends a square whose side is the touch view's shorter dimension.
        int side = Math.min(touch.getWidth(), touch.getHeight());
        assertTrue(side > 0);
        assertArrayEquals(ProtocolConstant.SIGN, g.writes.get(0));
        assertArrayEquals(SizeEventProtocol.serEvent(side, side), g.writes.get(1));

        // The touchpad's view is rebuilt on the same fragment, as on a back-stack return: it connects again.
        FragmentManager manager = main.getSupportFragmentManager();
        Fragment pad = manager.findFragmentByTag("TouchPadFragment");
        // Detaching tears down the fragment's view. record registers the recorder again, since the
        // release that follows drops it, before attach rebuilds the view and connects.
        manager.beginTransaction().detach(pad).commitNow();
        g.record();
        manager.beginTransaction().attach(pad).commitNow();
        g.until("CONNECTED", () -> status(main));
        // Two more writes follow, starting with SIGN again at index 2.
        g.until(4, g.writes::size);
        assertArrayEquals(ProtocolConstant.SIGN, g.writes.get(2));
    }

    /**
     * Bluetooth that the app cannot switch on (Android 13+ for apps targeting it, as this one).
     */
    @Implements(BluetoothAdapter.class)
    public static class ShadowLockedAdapter extends ShadowBluetoothAdapter {
        /**
         * Returning false means the app cannot switch Bluetooth on itself and has to ask the
         * system through ACTION_REQUEST_ENABLE.
         */
        @Implementation
        protected boolean enable() {
            return false;
        }
    }

    private static CommonDialog dialog(MainActivity main) {
        // The same lookup finds both the Bluetooth and the location dialog, which share this tag.
        return (CommonDialog) main.getSupportFragmentManager().findFragmentByTag("TouchPadFragment")
                .getChildFragmentManager().findFragmentByTag(TouchPadFragment.TAG);
    }

    @Test
    @Config(shadows = ShadowLockedAdapter.class)
    public void bluetoothLocationAndPermissions() {
        // Bluetooth off: the Bluetooth dialog; its button asks the system to turn Bluetooth on.
        shadowOf(g.adapter).setEnabled(false);
        LocationManager location = g.app.getSystemService(LocationManager.class);
        // Location is off from the start but only matters once Bluetooth is on.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = g.startMain();
        // settle(100) gives the program ten steps to show the dialog.
        g.settle(100);
        assertTrue(dialog(main).isShowing());
        assertEquals("Turn on Bluetooth to connect to your glasses", dialog(main).getTvTitle().getText().toString());
        dialog(main).getView().findViewById(R.id.btn_positive).performClick();
        // Read as started for result, so receiveResult can answer the same request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // The user turned it on: location is off, so the location dialog.
        shadowOf(g.adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        g.settle(100);
        assertTrue(dialog(main).isShowing());
        assertEquals("Turn on location to search for your glasses", dialog(main).getTvTitle().getText().toString());
        assertEquals("NOT CONNECTED", status(main));
        g.close();

        // A permission refused: no scan.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Revokes one of the permissions the Glasses constructor granted, so the request lists
        // only that one.
        shadowOf(g.app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        MainActivity refused = g.startMain();
        g.settle(10);
        Intent ask = shadowOf(refused).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Collections.singletonList(Manifest.permission.BLUETOOTH_SCAN), Arrays.asList(names));
        // The reply mirrors the system's permission result: the requested names paired with
        // PERMISSION_DENIED.
        shadowOf(refused).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        g.settle(1500);
        assertEquals("NOT CONNECTED", status(refused));
        // No active scan on the shadow scanner shows that the refusal stopped the search itself,
        // not just the status text.
        assertTrue(shadowOf(g.adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    private void assertMouse(int index, int action, int dx, int dy) {
        // Decodes a recorded write as a mouse event and compares action and distances in one list,
        // so a failure shows all three.
        MouseEvent event = MouseEventProtocol.deserEvent(g.writes.get(index));
        assertEquals(Arrays.asList(action, dx, dy),
                Arrays.asList(event.getAction(), event.getDistanceX(), event.getDistanceY()));
    }

    @Test
    public void touch() {
        View pad = g.connect(ADDR).findViewById(R.id.touch_view);
        g.until(2, g.writes::size);
        // One finger 20 px down twice: hover at scale 0.1 + 0.5 × 3.2 = 1.7, then at 1.0 → 3.3.
        Glasses.gesture(pad, 1, 0, 20, 2);
        g.until(4, g.writes::size);
        // 20 × 1.7 = 34 for each move; each of the two moves is sent as its own event.
        assertMouse(2, MouseEvent.ACTION_HOVER, 0, 34);
        assertMouse(3, MouseEvent.ACTION_HOVER, 0, 34);
        MouseConfig.getInstance().setHoverPercent(1f, false);
        Glasses.gesture(pad, 1, -20, 0, 1);
        g.until(5, g.writes::size);
        // setHoverPercent with false changes the live scale used by the next gesture: -20 × 3.3 =
        // -66.
        assertMouse(4, MouseEvent.ACTION_HOVER, -66, 0);
        // Two fingers 110 px down: scroll at 0.05, distances sent × 100.
        Glasses.gesture(pad, 2, 0, 110, 1);
        g.until(6, g.writes::size);
        // 110 × 0.05 = 5.5 is read back as 5.
        assertMouse(5, MouseEvent.ACTION_SCROLL, 0, 5);
        // The scale byte of the raw write, not the decoded event, shows the × 100 factor.
        assertEquals(100, g.writes.get(5)[MouseEventIndex.DISTANCE_SCALE]);
        // Three fingers flung upwards: Home down and up.
        Glasses.gesture(pad, 3, 0, -30, 2);
        g.until(8, g.writes::size);
        // The key's down and up arrive as two separate writes.
        assertArrayEquals(KeyEventProtocol.serEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)), g.writes.get(6));
        assertArrayEquals(KeyEventProtocol.serEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME)), g.writes.get(7));
        // A tap clicks.
        Glasses.gesture(pad, 1, 0, 0, 0);
        // steps 0 means down and up at the same point, which the pad sends as a click with zero
        // distance.
        g.until(9, g.writes::size);
        assertMouse(8, MouseEvent.ACTION_CLICK, 0, 0);
    }

    @Test
    public void backAndHomeKeys() {
        MainActivity main = g.connect(ADDR);
        g.until(2, g.writes::size);
        // The key buttons vibrate on click, and the vibration has ended by the time both key
        // writes have arrived.
        Vibrator vibrator = main.getSystemService(Vibrator.class);
        int[] keys = {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME};
        int[] ids = {R.id.iv_back_key, R.id.iv_home_key};
        for (int i = 0; i < 2; i++) {
            main.findViewById(ids[i]).performClick();
            assertTrue(shadowOf(vibrator).isVibrating());
            // Each key adds two writes, down then up: back at 2 and 3, home at 4 and 5.
            g.until(4 + 2 * i, g.writes::size);
            assertArrayEquals(KeyEventProtocol.serEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keys[i])), g.writes.get(2 + 2 * i));
            assertArrayEquals(KeyEventProtocol.serEvent(new KeyEvent(KeyEvent.ACTION_UP, keys[i])), g.writes.get(3 + 2 * i));
            assertFalse(shadowOf(vibrator).isVibrating());
        }
    }

    @Test
    public void remoteKeyboard() {
        g.connect(ADDR);
        g.until(2, g.writes::size);
        // An input-method event from the glasses opens the keyboard dialog.
        g.notify(ADDR, InputMethodEventProtocol.serEvent(new InputMethodEvent(true)));
        InputMethodDialog dialog = (InputMethodDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = dialog.findViewById(R.id.et_input);
        // "hello" is 5 bytes, under the 15 a text package holds. It fits one package at write 2,
        // followed by an invisible input-method event at write 3.
        input.setText("hello");
        dialog.findViewById(R.id.btn_send).performClick();
        g.until(4, g.writes::size);
        assertEquals("hello", TextEventProtocol.deserEvent(Collections.singletonList(
                TextEventProtocol.deserPackageEvent(g.writes.get(2)))).getText());
        assertArrayEquals(InputMethodEventProtocol.serEvent(new InputMethodEvent(false)), g.writes.get(3));
        // The field is empty now: Send writes nothing; a typed key is forwarded.
        dialog.findViewById(R.id.btn_send).performClick();
        // 300 ms with no new write shows that Send on an empty field sends nothing.
        g.settle(300);
        assertEquals(4, g.writes.size());
        KeyEvent del = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        // Keys typed in the dialog are forwarded as key events rather than as text.
        dialog.dispatchKeyEvent(del);
        g.until(5, g.writes::size);
        assertArrayEquals(KeyEventProtocol.serEvent(del), g.writes.get(4));
        // An invisible event from the glasses closes the dialog.
        g.notify(ADDR, InputMethodEventProtocol.serEvent(new InputMethodEvent(false)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void linkLoss() {
        MainActivity main = g.connect(ADDR);
        g.until("CONNECTED", () -> status(main));
        // drop includes a settle step, so the status has already changed when it returns.
        g.drop(ADDR);
        assertEquals("NOT CONNECTED", status(main));
        int written = g.writes.size();
        Glasses.gesture(main.findViewById(R.id.touch_view), 1, 0, 20, 2);
        // After the drop, the same gesture produces no writes within 300 ms.
        g.settle(300);
        assertEquals(written, g.writes.size());
        // A later connection, from the device list, is still reported and set up again.
        main.findViewById(R.id.connect_view).performClick();
        DeviceListActivity list = g.start(DeviceListActivity.class, g.next(main, DeviceListActivity.class));
        View root = list.getWindow().getDecorView();
        // The saved glasses appear once, under the saved list, as not connected.
        g.until(Collections.singletonList("saved Glasses Not connected"), () -> Glasses.rows(root));
        Glasses.row(root, Glasses.NAME).performClick();
        g.until("CONNECTED", () -> status(main));
        // The reconnection repeats the setup, with SIGN at the first new index and one more write
        // after it.
        g.until(written + 2, g.writes::size);
        assertArrayEquals(ProtocolConstant.SIGN, g.writes.get(written));
    }
}
