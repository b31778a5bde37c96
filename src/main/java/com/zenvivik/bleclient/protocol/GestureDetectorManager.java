/*
 * Turns raw touch events into mouse and key events for a listener, so the screen works like a
 * touchpad. onTouchEvent records how many fingers are down in mPointers and then hands the event
 * to a GestureDetectorCompat. That detector's callbacks read the count: one finger moves the
 * pointer, two fingers scroll, and a tap becomes a click. With three fingers, a scroll step larger
 * than MouseConfig.DISTANCE_TRIPLE arms a flag, and the following fling sends a HOME key press.
 */
package com.zenvivik.bleclient.protocol;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

import com.zenvivik.ble.protocol.event.mouse.MouseEvent;

public class GestureDetectorManager {

    private static final String TAG = "GestureDetectorManager";

    /**
     * Finger counts that select the onScroll behaviour; any other count, such as four, makes
     * onScroll do nothing.
     */
    private static final int POINTERS_MOUSE_HOVER = 1;
    private static final int POINTERS_MOUSE_SCROLL = 2;
    private static final int POINTERS_KEY = 3;
    /**
     * Passed to setDistanceScale on every scroll event; hover and click events never get it.
     */
    private static final int SCROLL_DISTANCE_SCALE = 100;

    private final GestureDetectorCompat mMouseGestureDetector;

    /**
     * Updated by onTouchEvent before the detector sees the same event, so callbacks fired by that
     * event already see the new count; 0 means no finger is down.
     */
    private int mPointers = 0;
    private Listener mListener;

    private final GestureDetector.SimpleOnGestureListener mMouseListener = new GestureDetector.SimpleOnGestureListener() {

        // Cleared at the start of every onScroll, so it reflects only the last scroll step before
        // a fling: a slow final step under the threshold disarms the HOME key.
        private boolean mIsKeyHit = false;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mIsKeyHit = false;
            switch (mPointers) {
                case POINTERS_MOUSE_HOVER:
                    notifyMouseHoverEvent(distanceX, distanceY);
                    break;
                case POINTERS_MOUSE_SCROLL:
                    notifyMouseScrollEvent(distanceX, distanceY);
                    break;
                case POINTERS_KEY:
                    // onScroll's distanceY is the previous Y minus the current Y, so it is
                    // positive when the fingers move up the screen; here more than 10 px between
                    // two callbacks arms the key.
                    if (distanceY > MouseConfig.DISTANCE_TRIPLE) {
                        Log.d(TAG, "onScroll key");
                        mIsKeyHit = true;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(TAG, "mouse gesture onSingleTapUp");
            if (mListener != null) {
                // A click carries no movement, only the click action.
                mListener.onMouseEvent(new MouseEvent(MouseEvent.DISTANCE_NONE, MouseEvent.DISTANCE_NONE, MouseEvent.ACTION_CLICK));
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d(TAG, "onFling mIsKeyHit: " + mIsKeyHit);
            // HOME is sent as a down and up pair only when the flag is armed, and the flag is
            // cleared so a second fling needs a new three-finger swipe.
            if (mIsKeyHit && mListener != null) {
                Log.d(TAG, "onFling home key");
                mListener.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
                mListener.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME));
                mIsKeyHit = false;
            }
            return true;
        }

        private void notifyMouseHoverEvent(float distanceX, float distanceY) {
            if (mListener != null) {
                final float scale = MouseConfig.getInstance().getHoverScale();
                // Distances are negated because onScroll reports them opposite to the finger's
                // motion. With the default hover scale of 1.7, a finger moving 10 px right gives
                // distanceX -10 and dx 17. The int cast truncates, so a step of 0.5 px gives 0.
                mListener.onMouseEvent(new MouseEvent(-(int) (distanceX * scale), -(int) (distanceY * scale), MouseEvent.ACTION_HOVER));
            }
        }

        private void notifyMouseScrollEvent(float distanceX, float distanceY) {
            if (mListener != null) {
                final float scale = MouseConfig.getInstance().getScrollScale();
                Log.d(TAG, "notifyMouseScrollEvent distanceX = " + distanceX + ", distanceY = " + distanceY + ", scale = " + scale);
                // X keeps onScroll's sign while Y is negated. With the default scroll scale of
                // 0.05, distanceY 30 gives -1, and any step under 20 px truncates to 0 on that
                // axis.
                MouseEvent event = new MouseEvent((int) (distanceX * scale), -(int) (distanceY * scale), MouseEvent.ACTION_SCROLL);
                event.setDistanceScale(SCROLL_DISTANCE_SCALE);
                mListener.onMouseEvent(event);
            }
        }
    };

    public GestureDetectorManager(Context context) {
        mMouseGestureDetector = new GestureDetectorCompat(context.getApplicationContext(), mMouseListener);
        // With long press disabled, a finger that rests before moving still produces scroll and
        // tap callbacks instead of entering a long-press state that stops them.
        mMouseGestureDetector.setIsLongpressEnabled(false);
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "ACTION_POINTER_DOWN count: " + event.getPointerCount());
                mPointers = event.getPointerCount();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Log.d(TAG, "ACTION_POINTER_UP count: " + event.getPointerCount());
                // POINTER_UP still counts the finger that is lifting, so three fingers with one
                // lifting leave mPointers at 2.
                mPointers = event.getPointerCount() - 1;
                break;
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN count: " + event.getPointerCount());
                mPointers = 1;
                break;
            case MotionEvent.ACTION_UP:
            // A cancel resets the count just like the last finger leaving.
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "ACTION_UP count: " + event.getPointerCount());
                mPointers = 0;
                break;
            default:
                break;
        }
        mMouseGestureDetector.onTouchEvent(event);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks are invoked from inside onTouchEvent, on the thread that feeds the touch
     * events.
     */
    public interface Listener {

        void onMouseEvent(MouseEvent event);

        void onKeyEvent(KeyEvent event);
    }
}
