package com.zenvivik.bleclient.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zenvivik.bleclient.Glasses;
import com.zenvivik.bleclient.R;
import com.zenvivik.vassistant.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    private static final String SAVED = "00:11:22:33:44:01";
    private static final String FAR = "00:11:22:33:44:06";

    private final Glasses g = new Glasses();

    @After
    public void tearDown() {
        g.close();
    }

    @Test
    public void bleIconAndStatusOpenTheList() {
        // With nothing saved the list opens by itself first.
        MainActivity main = g.startMain();
        g.until(true, () -> shadowOf(main).peekNextStartedActivity() != null);
        g.next(main, DeviceListActivity.class);
        main.findViewById(com.zenvivik.vassistant.R.id.iv_ble).performClick();
        g.next(main, DeviceListActivity.class);
        main.findViewById(R.id.connect_view).performClick();
        g.next(main, DeviceListActivity.class);
    }

    @Test
    public void savedDevicesHeadTheListAndATapConnects() {
        g.save(SAVED, "Saved");
        g.advertise(SAVED, "Saved", -75, true);
        // Scan order differs from signal order, and the connected device is among the results.
        g.advertise("00:11:22:33:44:02", "Mid", -55, true);
        g.advertise(FAR, "Far", -65, true);
        g.advertise("00:11:22:33:44:03", "Near", -35, true);
        g.advertise("00:11:22:33:44:04", "Other service", -30, false);
        // The program connects the saved glasses; the list is opened from the BLE icon.
        MainActivity main = g.startMain();
        g.until(true, () -> !g.writes.isEmpty());
        main.findViewById(com.zenvivik.vassistant.R.id.iv_ble).performClick();
        DeviceListActivity list = g.start(DeviceListActivity.class, g.next(main, DeviceListActivity.class));
        View root = list.getWindow().getDecorView();
        g.until(Arrays.asList("saved Saved Connected", "Near Not connected", "Mid Not connected", "Far Not connected"),
                () -> Glasses.rows(root));
        // A tap on another device disconnects the saved one, connects it and saves it.
        Glasses.row(root, "Far").performClick();
        g.until(Arrays.asList("saved Far Connected", "saved Saved Not connected", "Near Not connected", "Mid Not connected"),
                () -> Glasses.rows(root));
    }
}
