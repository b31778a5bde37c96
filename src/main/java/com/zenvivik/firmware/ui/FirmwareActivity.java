/*
 * Hosts the firmware screen, picking the fragment that matches the orientation the activity is
 * created in.
 */
package com.zenvivik.firmware.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zenvivik.common.base.BaseActivity;
import com.zenvivik.firmware.R;

public class FirmwareActivity extends BaseActivity {

    private static final String TAG = "FirmwareActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fw_activity_firmware);

        // Orientation is read only in onCreate. Any value other than portrait, including
        // undefined, gets the landscape fragment, and replace() swaps out whatever the container
        // already holds.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        Log.d(TAG, "onCreate, isPortrait: " + isPortrait);
        BaseFirmwareFragment fragment = isPortrait ? new PortraitFirmwareFragment() : new LandFirmwareFragment();
        // 创建对应方向的Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
