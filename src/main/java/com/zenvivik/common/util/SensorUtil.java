package com.zenvivik.common.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class SensorUtil {
    /**
     * Length of the short touch-feedback vibration, in ms.
     */
    private static final long VIBRATE_MILLIS = 50L;

    private SensorUtil() {
    }

    /**
     * One short vibration at the default strength; needs the VIBRATE permission.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATE_MILLIS);
            }
        }
    }
}
