/*
 * Goes from the main screen through the menu to the cursor speed screen and moves its hover and
 * scroll sliders. It checks the scales MouseConfig computes, the slider positions shown on a
 * second opening, and the values a fresh MainApplication restores from storage. Activities opened
 * through open are recorded so that tearDown can destroy them. tearDown also stores both percents
 * back at 0.5, so other tests start from the default.
 */
package com.zenvivik.bleclient.ui.activity;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivik.bleclient.BleAppLifecycleImpl;
import com.zenvivik.bleclient.R;
import com.zenvivik.bleclient.model.base.BleManager;
import com.zenvivik.bleclient.protocol.MouseConfig;
import com.zenvivik.vassistant.MainApplication;
import com.zenvivik.vassistant.ui.MainActivity;
import com.zenvivik.vassistant.ui.fragment.MenuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CursorSpeedActivityTest {
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : mControllers) {
            c.pause().stop().destroy();
        }
        BleManager.getInstance().release();
        MouseConfig.getInstance().setHoverPercent(0.5f, true);
        MouseConfig.getInstance().setScrollPercent(0.5f, true);
    }

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mControllers.add(c);
        // Idling runs the work the activity posted during setup before the test reads its views.
        shadowOf(getMainLooper()).idle();
        return c.get();
    }

    private static SeekBar bar(CursorSpeedActivity a, int layout) {
        // Both layouts hold a view with the id seekBar, so the search starts from the layout to
        // reach the right one.
        return a.findViewById(layout).findViewById(R.id.seekBar);
    }

    private static void release(SeekBar bar, int progress) {
        // The stop-tracking callback is called by hand after setProgress, as lifting a finger
        // would.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void slidersStoreTheSpeedsAndShowThemAgain() throws Exception {
        // Reached as the program does: main screen, menu, Cursor speed row
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(com.zenvivik.vassistant.R.id.menu_switch).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG)
                .requireView().findViewById(com.zenvivik.vassistant.R.id.recycler_view);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the touchpad's permission ask
        // Child 1 of the menu list is the Cursor speed row.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CursorSpeedActivity.class.getName(),
                main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        CursorSpeedActivity a = open(CursorSpeedActivity.class, intent);
        assertEquals(50, bar(a, R.id.layout_hover).getProgress());
        assertEquals(50, bar(a, R.id.layout_scroll).getProgress());

        release(bar(a, R.id.layout_hover), 30);
        // Hover scale is 0.1 + p × 3.2, so p = 0.3 gives 1.06. Scroll stays at 0.01 + 0.5 × 0.08 =
        // 0.05 because only the hover slider moved.
        assertEquals(0.1f + 0.3f * 3.2f, MouseConfig.getInstance().getHoverScale(), 1e-4f);
        assertEquals(0.05f, MouseConfig.getInstance().getScrollScale(), 1e-4f);
        release(bar(a, R.id.layout_scroll), 80);
        // p = 0.8 gives 0.01 + 0.064 = 0.074.
        assertEquals(0.01f + 0.8f * 0.08f, MouseConfig.getInstance().getScrollScale(), 1e-4f);

        CursorSpeedActivity again = open(CursorSpeedActivity.class, intent);
        // The new screen shows the stored percents again as progress 30 and 80.
        assertEquals(30, bar(again, R.id.layout_hover).getProgress());
        assertEquals(80, bar(again, R.id.layout_scroll).getProgress());

        // Next start: a new process has lost the scales; its Application reads them from storage
        MouseConfig.getInstance().setHoverPercent(0f, false);
        MouseConfig.getInstance().setScrollPercent(0f, false);
        Application app = RuntimeEnvironment.getApplication();
        // newApplication builds the Application on the existing base context. onCreate is run by
        // hand and, per the check below, makes it the app that BleAppLifecycleImpl returns.
        Application next = Instrumentation.newApplication(MainApplication.class, app.getBaseContext());
        next.onCreate();
        assertSame(next, BleAppLifecycleImpl.getApp());
        assertEquals(0.1f + 0.3f * 3.2f, MouseConfig.getInstance().getHoverScale(), 1e-4f);
        assertEquals(0.01f + 0.8f * 0.08f, MouseConfig.getInstance().getScrollScale(), 1e-4f);
    }
}
