/*
 * An image view showing a connection dot that is steady on when connected, off when disconnected,
 * and blinking while connecting. The blink is an RxJava interval held in mDisposable that flips
 * the image every FLASH_PERIOD ms. The view's selected flag serves as the current on/off state.
 * onConnected and onDisconnected stop the timer before setting a fixed image, and detaching from
 * the window stops it as well.
 */
package com.zenvivik.bleclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenvivik.bleclient.R;
import com.zenvivik.common.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ConnectLightView extends AppCompatImageView {
    /**
     * Milliseconds between toggles, so one full on-off cycle takes 300 ms.
     */
    private static final long FLASH_PERIOD = 150;

    private Disposable mDisposable;

    public ConnectLightView(@NonNull Context context) {
        this(context, null);
    }

    public ConnectLightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectLightView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onConnecting() {
        // A blink already running is left alone, so repeated calls do not start a second timer.
        if (!RxUtil.isDisposed(mDisposable)) {
            return;
        }

        // The interval first fires 150 ms after subscribing, and observeOn moves each tick to the
        // main thread where the view may be changed. If the stream errors, the dot is left off.
        mDisposable = Observable.interval(FLASH_PERIOD, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tick -> {
                            // Each tick inverts the selected flag, for example off to on at 150 ms
                            // and back to off at 300 ms.
                            if (isSelected()) {
                                innerDisconnected();
                            } else {
                                innerConnected();
                            }
                        },
                        throwable -> innerDisconnected());
    }

    public void onConnected() {
        // The timer is stopped first so a pending tick cannot flip the dot off after it has been
        // set on.
        RxUtil.dispose(mDisposable);
        innerConnected();
    }

    private void innerConnected() {
        setImageResource(R.drawable.blec_ic_ble_dot_connected);
        // Recording on as selected is what the blink reads to decide the next toggle.
        setSelected(true);
    }

    public void onDisconnected() {
        RxUtil.dispose(mDisposable);
        innerDisconnected();
    }

    private void innerDisconnected() {
        setImageResource(R.drawable.blec_ic_ble_dot_disconnected);
        setSelected(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the timer on detach keeps the interval from running on with this view after it
        // leaves the window.
        onDisconnected();
    }
}
