/*
 * A status widget pairing a ConnectLightView dot with a text label, inflated from its own layout.
 * Each state method sets this view's selected flag, drives the dot and sets the label. Scanning
 * and connecting make the dot blink, connected holds it on, and disconnected turns it off. The
 * constructor starts the widget in the disconnected state.
 */
package com.zenvivik.bleclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenvivik.bleclient.R;

public class ConnectView extends LinearLayoutCompat {
    private final ConnectLightView mConnectLight;
    private final AppCompatTextView mTvConnect;

    public ConnectView(@NonNull Context context) {
        this(context, null);
    }

    public ConnectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true places the children inside this layout, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.blec_connect_view, this, true);

        mConnectLight = findViewById(R.id.connect_light);
        mTvConnect = findViewById(R.id.tv_connect);

        // Sets the initial label text and dot image, since neither is set anywhere else before a
        // state call.
        onDisconnected();
    }

    public void onScanning() {
        // ViewGroup.setSelected also passes the flag to child views, which includes the light,
        // whose selected flag is its blink state.
        setSelected(true);

        // The null checks let each state call still work if the layout lacks either id.
        if (mConnectLight != null) {
            mConnectLight.onConnecting();
        }
        if (mTvConnect != null) {
            mTvConnect.setText(R.string.blec_searching_uppercase);
        }
    }

    public void onConnected() {
        setSelected(true);

        if (mConnectLight != null) {
            mConnectLight.onConnected();
        }
        if (mTvConnect != null) {
            mTvConnect.setText(R.string.blec_connected_uppercase);
        }
    }

    /**
     * Behaves the same as onScanning, blinking the dot and selecting the view, and differs only in
     * the label text.
     */
    public void onConnecting() {
        setSelected(true);

        if (mConnectLight != null) {
            mConnectLight.onConnecting();
        }
        if (mTvConnect != null) {
            mTvConnect.setText(R.string.blec_connecting_uppercase);
        }
    }

    public void onDisconnected() {
        // Disconnected is the only state that clears selection, so selected marks any active
        // state.
        setSelected(false);

        if (mConnectLight != null) {
            mConnectLight.onDisconnected();
        }
        if (mTvConnect != null) {
            mTvConnect.setText(R.string.blec_not_connected_uppercase);
        }
    }
}
