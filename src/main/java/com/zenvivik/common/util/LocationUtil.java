/*
 * Checks whether location is on, builds the dialog that prompts the user to enable it, and opens
 * the system location settings screen.
 */
package com.zenvivik.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.zenvivik.common.R;
import com.zenvivik.common.widget.CommonDialog;

public class LocationUtil {
    private static final String TAG = "LocationUtil";

    public static boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netWorkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider being on counts as enabled, so a device with only network location
        // switched on passes.
        return gpsEnabled || netWorkEnabled;
    }

    public static CommonDialog buildLocationDialog(Context context) {
        CommonDialog commonDialog = new CommonDialog();
        String message = context.getString(R.string.common_turn_location_on);
        commonDialog.setTitle(message);
        commonDialog.setPositiveText(context.getString(R.string.common_to_settings));
        commonDialog.setNegativeText(context.getString(R.string.common_not_now));
        // Only the title and button texts are set here; the caller attaches the button actions.
        return commonDialog;
    }

    public static boolean jump2Settings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK allows the settings screen to start from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
