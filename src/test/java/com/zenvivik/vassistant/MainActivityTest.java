/*
 * Exercises MainActivity under Robolectric. It checks the application's start-up work, which
 * fragment is shown at launch and after recreation, how the menu switch and the back key move
 * between the touchpad and menu fragments, and which screen each menu row opens. Each test starts
 * its own activity through start(), which keeps the controller so tearDown can destroy it. Clicks
 * go through click() so the fragment transactions they commit have run before the next assertion,
 * and BleManager's instance is released after every test.
 */
package com.zenvivik.vassistant;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivik.bleclient.BleAppLifecycleImpl;
import com.zenvivik.bleclient.model.base.BleManager;
import com.zenvivik.bleclient.protocol.MouseConfig;
import com.zenvivik.bleclient.ui.activity.CursorSpeedActivity;
import com.zenvivik.common.util.JumpUtil;
import com.zenvivik.firmware.FwAppLifecycleImpl;
import com.zenvivik.firmware.ui.FirmwareActivity;
import com.zenvivik.vassistant.ui.MainActivity;
import com.zenvivik.vassistant.ui.fragment.MenuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        // JUnit makes a new test object for each test, so this is null unless this test reached
        // start().
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        BleManager.getInstance().release();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // the work they posted to the main looper.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return mController.get();
    }

    private static Fragment menu(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG);
    }

    private static Fragment touchPad(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("TouchPadFragment");
    }

    private static void click(View v) {
        // performClick runs the listener at once; the idle lets the work it posted, such as
        // committed fragment transactions, run before the caller checks visibility.
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startShowsTouchPadAndRunsLifecycles() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the Application named in the manifest, and both lifecycles already
        // hold it before any activity exists.
        assertTrue(app instanceof MainApplication);
        assertSame(app, BleAppLifecycleImpl.getApp());
        assertSame(app, FwAppLifecycleImpl.getApp());
        // MouseConfig.init read the stored (default 0.5) percents: 0.1 + 0.5 * 3.2, 0.01 + 0.5 * 0.08
        assertEquals(1.7f, MouseConfig.getInstance().getHoverScale(), 1e-4f);
        assertEquals(0.05f, MouseConfig.getInstance().getScrollScale(), 1e-4f);

        MainActivity a = start();
        assertTrue(touchPad(a).isVisible());
        // The menu fragment already exists at launch, only hidden, so menu(a) is not null here.
        assertFalse(menu(a).isVisible());
        assertFalse(a.findViewById(R.id.menu_switch).isSelected());

        // Recreated, e.g. on rotation: the restored fragments are shown again, none is added twice
        mController.recreate();
        shadowOf(getMainLooper()).idle();
        a = mController.get();
        // Both fragments survive recreation, the hidden menu among them, and nothing else is in
        // the manager.
        assertEquals(2, a.getSupportFragmentManager().getFragments().size());
        assertTrue(touchPad(a).isVisible());
        assertFalse(menu(a).isVisible());
    }

    @Test
    public void menuSwitchAndBack() {
        MainActivity a = start();
        View menuSwitch = a.findViewById(R.id.menu_switch);
        click(menuSwitch);
        assertTrue(menu(a).isVisible());
        assertFalse(touchPad(a).isVisible());
        RecyclerView list = menu(a).requireView().findViewById(R.id.recycler_view);
        // Two rows: firmware, then cursor speed.
        assertEquals(2, list.getChildCount());
        // Per row: the title string, the icon drawable and the background; the first row uses the
        // top background and the last the bottom one.
        int[][] rows = {{R.string.menu_fw, R.drawable.ic_menu_fw, R.drawable.bg_menu_item_top},
                {R.string.menu_cursor_speed, R.drawable.ic_menu_cursor_speed, R.drawable.bg_menu_item_bottom}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(a.getString(rows[i][0]), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            ImageView icon = row.findViewById(R.id.iv_icon);
            // The shadow records which resource id each drawable was loaded from, so the check is
            // by id rather than by pixels.
            assertEquals(rows[i][1], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(rows[i][2], shadowOf(row.getBackground()).getCreatedFromResId());
        }

        // A second click toggles back to the touchpad.
        click(menuSwitch);
        assertTrue(touchPad(a).isVisible());
        assertFalse(menu(a).isVisible());

        // Back with the menu open: back to the touchpad, the activity stays
        click(menuSwitch);
        a.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(touchPad(a).isVisible());
        assertFalse(menu(a).isVisible());
        // Back also clears the switch's selected state, so the next click opens the menu again.
        assertFalse(menuSwitch.isSelected());
        assertFalse(a.isFinishing());

        // Back before the menu's transaction has run: the menu still closes, the activity stays
        menuSwitch.performClick();
        a.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(touchPad(a).isVisible());
        assertFalse(menu(a).isVisible());
        assertFalse(a.isFinishing());

        // Back with the touchpad shown: the touchpad doesn't take it, the activity closes
        a.onBackPressed();
        // isFinishing is already true without idling the looper.
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        MainActivity a = start();
        click(a.findViewById(R.id.menu_switch));
        RecyclerView list = menu(a).requireView().findViewById(R.id.recycler_view);
        // Drops what the touchpad's start asked for (permissions)
        while (shadowOf(a).getNextStartedActivity() != null) ;

        // Paired by index with screens: row i must start an intent with actions[i] that resolves
        // to screens[i].
        String[] actions = {JumpUtil.ACTION_FIRMWARE_MAIN, JumpUtil.ACTION_BLE_CURSOR_SPEED};
        Class<?>[] screens = {FirmwareActivity.class, CursorSpeedActivity.class};
        for (int i = 0; i < 2; i++) {
            click(list.getChildAt(i));
            // The queue was drained above, so this is the intent the row click started.
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(actions[i], intent.getAction());
            // Resolution goes through the manifest's intent filters, so this shows that the action
            // reaches the expected activity class, not just that the row named it.
            ResolveInfo info = a.getPackageManager().resolveActivity(intent, 0);
            assertEquals(screens[i].getName(), info.activityInfo.name);
        }
    }
}
