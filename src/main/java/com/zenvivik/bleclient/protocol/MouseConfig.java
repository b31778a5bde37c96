/*
 * Holds the single shared set of pointer hover and scroll speed factors, derived from percent
 * values stored through BlecMMKV. init reads the stored percents, defaulting to 0.5, and computes
 * the scales without writing them back. Each setter recomputes its scale and persists the percent
 * only when asked. GestureDetectorManager reads the cached scales on every movement event, so a
 * change takes effect on the next gesture step.
 */
package com.zenvivik.bleclient.protocol;

import android.util.Log;

import com.zenvivik.bleclient.util.BlecMMKV;

public class MouseConfig {

    private static final String TAG = "MouseConfig";

    private static final float MEDIUM_SCALE_PERCENT = 0.5f;

    private static final String KEY_HOVER_SPEED_PERCENT = "hover_speed_percent";

    private static final float HOVER_SCALE_OFFSET = 3.2f;
    private static final float HOVER_SCALE_LOW = 0.1f;

    /**
     * Stays at the low constant until init or the setter runs; then it is 0.1 + percent * 3.2,
     * giving 0.1 at 0, 1.7 at 0.5 and 3.3 at 1. Percent is not clamped here.
     */
    private float mHoverScale = HOVER_SCALE_LOW;

    private static final String KEY_SCROLL_SPEED_PERCENT = "scroll_speed_percent";

    private static final float SCROLL_SCALE_OFFSET = 0.08f;
    private static final float SCROLL_SCALE_LOW = 0.01f;

    /**
     * Computed as 0.01 + percent * 0.08, giving 0.05 at 0.5 and 0.09 at 1.
     */
    private float mScrollScale = SCROLL_SCALE_LOW;

    /**
     * Threshold in pixels per scroll step for arming the three-finger HOME key in
     * GestureDetectorManager.
     */
    public static final float DISTANCE_TRIPLE = 10f;

    private MouseConfig() {
    }

    /**
     * The nested holder class creates the instance lazily on first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class Holder {
        private static final MouseConfig INSTANCE = new MouseConfig();
    }

    public static MouseConfig getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        float hoverPercent = BlecMMKV.getInstance().getMMKV().decodeFloat(KEY_HOVER_SPEED_PERCENT, MEDIUM_SCALE_PERCENT);
        float scrollPercent = BlecMMKV.getInstance().getMMKV().decodeFloat(KEY_SCROLL_SPEED_PERCENT, MEDIUM_SCALE_PERCENT);
        // Passing false keeps startup from rewriting the values it has just read.
        setHoverPercent(hoverPercent, false);
        setScrollPercent(scrollPercent, false);
    }

    public void setHoverPercent(float percent, boolean save) {
        mHoverScale = HOVER_SCALE_LOW + percent * HOVER_SCALE_OFFSET;
        Log.d(TAG, "setHoverPercent, percent = " + percent + ", mHoverScale = " + mHoverScale);
        if (save) {
            BlecMMKV.getInstance().getMMKV().encode(KEY_HOVER_SPEED_PERCENT, percent);
        }
    }

    public float getHoverScale() {
        return mHoverScale;
    }

    /**
     * Reads storage rather than the cached scale, so after setHoverPercent(x, false) this still
     * returns the stored percent, not x.
     */
    public float getHoverPercent() {
        return BlecMMKV.getInstance().getMMKV().decodeFloat(KEY_HOVER_SPEED_PERCENT, MEDIUM_SCALE_PERCENT);
    }

    public void setScrollPercent(float percent, boolean save) {
        mScrollScale = SCROLL_SCALE_LOW + percent * SCROLL_SCALE_OFFSET;
        Log.d(TAG, "setScrollPercent, percent = " + percent + ", mScrollScale = " + mScrollScale);
        if (save) {
            BlecMMKV.getInstance().getMMKV().encode(KEY_SCROLL_SPEED_PERCENT, percent);
        }
    }

    public float getScrollScale() {
        return mScrollScale;
    }

    public float getScrollPercent() {
        return BlecMMKV.getInstance().getMMKV().decodeFloat(KEY_SCROLL_SPEED_PERCENT, MEDIUM_SCALE_PERCENT);
    }
}
