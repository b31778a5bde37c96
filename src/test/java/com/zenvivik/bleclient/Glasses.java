/*
 * Stands in for the glasses and drives Robolectric's clocks, so UI tests can run the real program
 * end to end. The constructor grants permissions and switches the adapter on. save and advertise
 * then prepare a device before start builds an activity. start routes the computation scheduler to
 * mRx and registers mRecorder, which appends each successful write to writes. A connection caught
 * by the device's shadow stores its GATT in mGatts, which notify and drop need. until and settle
 * move time forward through step, and close undoes the process-wide changes for the next test.
 */
package com.zenvivik.bleclient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.room.Room;

import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.zenvivik.ble.protocol.UUIDS;
import com.zenvivik.bleclient.bean.dao.BleDataBase;
import com.zenvivik.bleclient.bean.dao.BleDeviceDaoEntity;
import com.zenvivik.bleclient.model.base.BleManager;
import com.zenvivik.bleclient.protocol.MouseConfig;
import com.zenvivik.bleclient.ui.recyclerview.MyDeviceListView;
import com.zenvivik.vassistant.ui.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Plays the glasses for the BLE tests on Robolectric's Bluetooth shadows: advertises the service
 * UUID, answers a connection with the service (CHAR_WRITE, CHAR_READ with notify), records the
 * bytes written and sends notifications. It also grants the permissions, switches Bluetooth on,
 * runs the computation scheduler on virtual time and starts activities as the program does.
 */
public class Glasses {

    /**
     * connect uses this as both the saved and the advertised name, and tests use it to find the
     * device's row.
     */
    public static final String NAME = "Glasses";

    public final Application app = RuntimeEnvironment.getApplication();
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Bytes written to the glasses, in order.
     */
    public final List<byte[]> writes = new CopyOnWriteArrayList<>();

    /**
     * A virtual-time scheduler that replaces the computation scheduler. It moves only when step
     * advances it, so timed Rx work follows the test's clock.
     */
    private final TestScheduler mRx = new TestScheduler();
    /**
     * Filled by the connection interceptor. notify and drop look up the address here, so they need
     * a connection to that address first; otherwise they fail with a NullPointerException.
     */
    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    /**
     * Kept so that close can tear the activities down in reverse start order.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    /**
     * Registered with BleManager in start and record. Only write successes are recorded, so a
     * failed write leaves no entry.
     */
    private final BleWrapperCallback<BleDevice> mRecorder = new BleWrapperCallback<BleDevice>() {
        @Override
        public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
            writes.add(characteristic.getValue());
        }
    };

    public Glasses() {
        // Granted permissions and an enabled adapter are only defaults; tests that need otherwise
        // change them after construction.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter).setEnabled(true);
    }

    /**
     * Saves the device through the program's DAO, in the database BleManager opens.
     */
    public void save(String address, String name) {
        // The program reads this database, so the row becomes visible to it. Main-thread queries
        // are allowed because the test runs on the main thread, and close releases the connection
        // afterwards.
        BleDataBase db = Room.databaseBuilder(app, BleDataBase.class, "BleDataBase-name")
                .allowMainThreadQueries().build();
        db.deviceDao().insert(new BleDeviceDaoEntity(address, name));
        db.close();
    }

    /**
     * The next scans see the device: its name and the service UUID (AD type 0x07), or without
     * service the same 16 bytes as manufacturer data. A connection to it is answered with the
     * glasses' service.
     */
    public void advertise(String address, String name, int rssi, boolean service) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The UUID structure takes 18 bytes (length, type and 16 UUID bytes), and the name
        // structure takes 2 bytes plus the name. "Glasses" gives 20 + 7 = 27.
        ByteBuffer adv = ByteBuffer.allocate(20 + name.length()).order(ByteOrder.LITTLE_ENDIAN);
        // Length 17 covers the type byte and the UUID. The 128-bit UUID goes least significant
        // byte first, so with little-endian order the low long comes before the high one.
        adv.put((byte) 17).put((byte) (service ? 0x07 : 0xFF))
                .putLong(UUIDS.SERVICE.getLeastSignificantBits()).putLong(UUIDS.SERVICE.getMostSignificantBits());
        // Type 0x09 is the complete local name; its length byte counts the type byte plus the
        // name.
        adv.put((byte) (name.length() + 1)).put((byte) 0x09).put(name.getBytes());
        // Each call adds one result, so several advertised devices show up together in the next
        // scan.
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(adv.array()), rssi, 0));
        BluetoothGattService svc = new BluetoothGattService(UUIDS.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(UUIDS.CHAR_READ,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard client characteristic configuration descriptor, which a client
        // writes to switch notifications on.
        read.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        svc.addCharacteristic(read);
        svc.addCharacteristic(new BluetoothGattCharacteristic(UUIDS.CHAR_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // Runs when the program connects to this device, in place of a real link. It keeps the
        // GATT for notify and drop, and makes the service discoverable with notifications allowed.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            mGatts.put(address, gatt);
            shadowOf(gatt).addDiscoverableService(svc);
            shadowOf(gatt).allowCharacteristicNotification(read);
            // Posting moves the connected callback to a later main-looper turn, so it arrives
            // after the connect call has returned. It only runs once step or settle idles the
            // looper.
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
        });
    }

    /**
     * A notification on CHAR_READ.
     */
    public void notify(String address, byte[] data) {
        BluetoothGatt gatt = mGatts.get(address);
        BluetoothGattCharacteristic read = gatt.getService(UUIDS.SERVICE).getCharacteristic(UUIDS.CHAR_READ);
        // The callback is called directly with the data, as a notification would deliver it;
        // settle then lets the program's posted reactions run.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, read, data);
        settle(10);
    }

    /**
     * The link drops.
     */
    public void drop(String address) {
        // Reports the disconnection through the stored GATT; settle gives the program one step to
        // react.
        shadowOf(mGatts.get(address)).notifyDisconnection(address);
        settle(10);
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Set before the activity exists, so any computation-scheduler work it creates uses mRx.
        // The recorder is registered first so that the program's earliest writes are captured.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> mRx);
        BleManager.getInstance().registerWrapperCallback(mRecorder);
        // setup drives the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /**
     * Records the writes again after BleManager.release dropped every registered callback.
     */
    public void record() {
        BleManager.getInstance().registerWrapperCallback(mRecorder);
    }

    public MainActivity startMain() {
        // A launcher intent limited to this package, as a launcher starts the program.
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()));
    }

    /**
     * Saves and advertises the glasses, starts the program and waits for READY (the first write).
     */
    public MainActivity connect(String address) {
        save(address, NAME);
        advertise(address, NAME, -60, true);
        MainActivity main = startMain();
        until(true, () -> !writes.isEmpty());
        return main;
    }

    /**
     * The intent the activity started; it must resolve through the manifest to expected.
     */
    public Intent next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity consumes the recorded intent, so each call to next needs its own
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Resolving through the package manager checks that the manifest declares a match, not
        // just the intent's class name.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(expected.getName(), info.activityInfo.name);
        return intent;
    }

    /**
     * The view's text now and after each change.
     */
    public static List<String> watch(TextView view) {
        // The first entry is the text at the time of the call, so the list shows the starting
        // state before any change.
        List<String> texts = new ArrayList<>(Collections.singletonList(view.getText().toString()));
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Each completed change adds the whole new text, not only the changed part.
                texts.add(s.toString());
            }
        });
        return texts;
    }

    /**
     * The device rows under view in screen order, as "name state", with "saved " before the rows
     * of the saved-device list.
     */
    public static List<String> rows(View view) {
        List<String> rows = new ArrayList<>();
        // A null consumer collects only the text of the rows.
        collect(view, "", rows, null);
        return rows;
    }

    /**
     * The device row named name under view.
     */
    public static View row(View view, String name) {
        List<View> found = new ArrayList<>();
        // The rows list is thrown away; the consumer keeps each row whose title equals name.
        collect(view, "", new ArrayList<>(), v -> {
            if (name.equals(((TextView) v.findViewById(R.id.tv_title)).getText().toString())) {
                found.add(v);
            }
        });
        // Returns the first match in screen order. With no match, get(0) throws and the test
        // fails.
        return found.get(0);
    }

    private static void collect(View view, String prefix, List<String> rows, java.util.function.Consumer<View> each) {
        // A row ends the descent, so views nested inside a row are never searched for further
        // rows.
        if (view.getId() == R.id.item_root) {
            rows.add(prefix + ((TextView) view.findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) view.findViewById(R.id.tv_state)).getText());
            if (each != null) {
                each.accept(view);
            }
        } else if (view instanceof ViewGroup) {
            // Everything under a MyDeviceListView carries "saved ". Elsewhere the inherited prefix
            // is kept, so a row outside that list gets none.
            String inner = view instanceof MyDeviceListView ? "saved " : prefix;
            // Children are visited depth first in index order, which yields the rows in the order
            // the layout holds them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), inner, rows, each);
            }
        }
    }

    /**
     * A gesture of fingers pointers (ids 0..), each moved by (dx, dy) steps times, 10 ms apart.
     */
    public static void gesture(View view, int fingers, float dx, float dy, int steps) {
        // Touch times start at the current uptime; each move is stamped 10 ms after the one
        // before.
        long t = android.os.SystemClock.uptimeMillis();
        float[] xy = new float[fingers * 2];
        for (int i = 0; i < fingers; i++) {
            // Finger i starts at (40 + 40i, 150); for example, three fingers start at x = 40, 80
            // and 120.
            xy[2 * i] = 40 + 40 * i;
            xy[2 * i + 1] = 150;
        }
        // The first finger goes down alone. Each further pointer-down encodes its pointer index in
        // the action and counts i + 1 pointers.
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 1, xy));
        for (int i = 1; i < fingers; i++) {
            view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, xy));
        }
        for (int s = 0; s < steps; s++) {
            for (int i = 0; i < fingers; i++) {
                // Every finger moves by the same (dx, dy), so several fingers move in parallel.
                // With steps 0 there is no move, and the gesture is a tap.
                xy[2 * i] += dx;
                xy[2 * i + 1] += dy;
            }
            view.dispatchTouchEvent(event(t, t += 10, MotionEvent.ACTION_MOVE, fingers, xy));
        }
        // Fingers lift in reverse, the last added first, before ACTION_UP for the one that
        // remains.
        for (int i = fingers - 1; i > 0; i--) {
            view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_POINTER_UP | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, xy));
        }
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_UP, 1, xy));
    }

    private static MotionEvent event(long down, long t, int action, int count, float[] xy) {
        // Pointers take ids 0 to count - 1 and the first count positions from xy, so count must
        // not exceed xy.length / 2.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The trailing arguments are meta and button state 0, precision 1 on both axes, device 0,
        // no edge flags, a touchscreen source and no flags.
        return MotionEvent.obtain(down, t, action, count, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Runs the main looper and the computation scheduler 10 ms at a time until actual gives
     * expected (up to 6 s of virtual time).
     */
    public void until(Object expected, Supplier<?> actual) {
        // Compares with equals, so expected must match the supplier's type: an Integer for
        // writes::size, a List for rows. 600 steps of 10 ms make the 6 s limit.
        for (int i = 0; i < 600 && !expected.equals(actual.get()); i++) {
            step();
        }
        // This last assert reports the value reached when time ran out.
        assertEquals(expected, actual.get());
    }

    public void settle(int ms) {
        // Runs ceil(ms / 10) steps: settle(10) is one step, settle(15) two and settle(0) none.
        for (int i = 0; i < ms; i += 10) {
            step();
        }
    }

    private void step() {
        // Advances the main looper's clock by 10 ms, running what falls due, before Rx time
        // catches up. The second idle then runs whatever the Rx tasks posted back to the main
        // looper.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        mRx.advanceTimeBy(10, TimeUnit.MILLISECONDS);
        shadowOf(getMainLooper()).idle();
        try {
            // A short real pause gives work on other threads a chance to finish before the next
            // check; an interrupt fails the test.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ends the started activities and undoes what the tests changed in process-wide state.
     */
    public void close() {
        // Reversing closes later activities before the ones that started them. The list is then
        // cleared, so close can run more than once in a test.
        Collections.reverse(mControllers);
        for (ActivityController<?> controller : mControllers) {
            controller.pause().stop().destroy();
        }
        mControllers.clear();
        // Releasing the manager, resetting the Rx hooks and reinitialising MouseConfig clear the
        // process-wide singletons for the next test.
        BleManager.getInstance().release();
        RxJavaPlugins.reset();
        MouseConfig.getInstance().init();
    }
}
