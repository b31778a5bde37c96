/*
 * Base activity that fits the status bar when created and rescales display density whenever
 * resources are requested, using the design size stored in the shared CommonConfig singleton.
 */
package com.zenvivik.common.base;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvivik.common.util.ScreenUtil;

import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //fit status bar
        ScreenUtil.fitStatusBar(this);
    }

    /**
     * Runs on every getResources call, so the conversion is applied each time resources are
     * requested; a configured size of zero or less returns the resources unchanged.
     */
    public Resources getResources() {
        Resources resources = super.getResources();

        CommonConfig config = CommonConfig.getInstance();

        //adapt density to the configured design size
        if (config.getAutoSizeInDp() > 0) {
            try {
                AutoSizeCompat.autoConvertDensity(resources, config.getAutoSizeInDp(), config.isAutoSizeBaseWidth());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return resources;

    }
}
