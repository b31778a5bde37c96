/*
 * Helpers to check Bluetooth, turn it on and build the prompt shown when it is off. A caller can
 * check isBluetoothEnable, show the dialog from buildBluetoothDialog, and on its positive action
 * call jump2Settings so the system asks the user to enable Bluetooth.
 */
package com.zenvivik.common.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.zenvivik.common.R;
import com.zenvivik.common.widget.CommonDialog;

public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    public static final int REQUEST_ENABLE_BT = 100;

    public static boolean isBluetoothEnable(Context context) {
        // Assumes the device has a Bluetooth adapter; getDefaultAdapter returns null when it does
        // not.
        BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
        return bleAdapter.isEnabled();
    }

    public static boolean openBluetooth(Context context) {
        BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() turns Bluetooth on without asking the user and returns false if the request
        // could not start.
        return bleAdapter.enable();
    }

    public static CommonDialog buildBluetoothDialog(Context context) {
        CommonDialog commonDialog = new CommonDialog();
        String message = context.getString(R.string.common_turn_ble_on);
        commonDialog.setTitle(message);
        commonDialog.setPositiveText(context.getString(R.string.common_to_settings));
        commonDialog.setNegativeText(context.getString(R.string.common_not_now));
        // Only the title and button texts are set here; the caller wires up the button actions.
        return commonDialog;
    }

    public static boolean jump2Settings(Fragment fragment, ActivityResultLauncher<Intent> launcher) {
        try {
            // The outcome of the system enable prompt comes back through the callback the launcher
            // was registered with. The method returns false when no activity can handle the
            // request.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            launcher.launch(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
