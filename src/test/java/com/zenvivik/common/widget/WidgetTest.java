/*
 * Shows a CommonDialog and builds a TitleBar inside a Robolectric AppCompatActivity, then checks
 * what their views display. activity() sets the theme before setup so the views are inflated with
 * it. The dialog test sets the texts, visibility and callback before show, then idles the main
 * looper so the fragment actually appears. It then checks the views, a text change made while the
 * dialog is showing, the click callbacks and the window size.
 */
package com.zenvivik.common.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvivik.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static AppCompatActivity activity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before it is created, so onCreate during setup inflates
        // its views with Theme_Base.
        controller.get().setTheme(R.style.Theme_Base);
        return controller.setup().get();
    }

    @Test
    public void commonDialogShowsItsTextsAndCallsBack() {
        AppCompatActivity activity = activity();
        List<String> calls = new ArrayList<>();
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("Turn on Bluetooth");
        dialog.setPositiveText("Go");
        dialog.setNegativeVisible(false);
        dialog.setCallback(new CommonDialog.ICallback() {
            @Override
            public void onReady(CommonDialog commonDialog) {
                // Recording the title here shows that the title text is already bound when onReady
                // runs.
                calls.add("ready:" + commonDialog.getTvTitle().getText());
            }

            @Override
            public void onPositive(CommonDialog commonDialog) {
                assertSame(dialog, commonDialog);
                calls.add("positive");
            }

            @Override
            public void onNegative(CommonDialog commonDialog) {
                calls.add("negative");
            }
        });

        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // show commits a fragment transaction, and idling the main looper runs it, so the dialog
        // and its views exist after this line.
        shadowOf(getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        View root = dialog.requireDialog().getWindow().getDecorView();
        assertEquals("Turn on Bluetooth", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        CommonButton positive = root.findViewById(R.id.btn_positive);
        assertEquals("Go", positive.getText().toString());
        // setNegativeVisible(false) hides the button as GONE rather than INVISIBLE.
        assertEquals(View.GONE, root.findViewById(R.id.btn_negative).getVisibility());
        // Text set while showing reaches the view.
        dialog.setNegativeText("Later");
        assertEquals("Later", ((TextView) root.findViewById(R.id.btn_negative)).getText().toString());

        positive.performClick();
        // Only onReady and onPositive ran, in that order, and onNegative was never called.
        assertEquals(List.of("ready:Turn on Bluetooth", "positive"), calls);

        // The window's width and height match the two dimension resources, in the whole pixels
        // that getDimensionPixelOffset returns.
        WindowManager.LayoutParams window = dialog.requireDialog().getWindow().getAttributes();
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.common_dialog_max_width), window.width);
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.common_dialog_max_height), window.height);
    }

    @Test
    public void titleBarShowsItsTitle() {
        AppCompatActivity activity = activity();
        TitleBar titleBar = new TitleBar(activity);

        titleBar.setTitle("Firmware update");
        assertEquals("Firmware update", titleBar.getTvTitle().getText().toString());
        // The int overload looks up a string resource, here common_ok, whose text is OK.
        titleBar.setTitle(R.string.common_ok);
        assertEquals("OK", titleBar.getTvTitle().getText().toString());
        // The title view is a direct child of the TitleBar itself.
        assertSame(titleBar, titleBar.getTvTitle().getParent());
    }
}
