/*
 * Turns system network availability callbacks into one app-wide LiveData of NetEvent. register
 * creates a callback and hands it to ConnectivityManager. onAvailable and onLost both recompute
 * the current state through NetworkUtil and post it. The static observe and remove methods let
 * other code subscribe to that shared stream.
 */
package com.zenvivik.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zenvivik.common.bean.event.NetEvent;

public class NetCallback extends ConnectivityManager.NetworkCallback{
    private static final String TAG = "NetCallback";
    /**
     * Being static, every registered callback posts to the same stream, and a new observer
     * receives the latest event already posted.
     */
    private static final MutableLiveData<NetEvent> sNetLiveData = new MutableLiveData<>();

    private final Context mContext;

    public NetCallback(Context context) {
        // Keeps the application context, so the callback does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        Log.d(TAG, "onAvailable");
        onNetChanged();
    }

    @Override
    public void onLost(@NonNull Network network) {
        Log.d(TAG, "onLost");
        onNetChanged();
    }

    private void onNetChanged() {
        NetEvent netEvent = NetworkUtil.getNetEvent(mContext);
        Log.d(TAG, "onNetChanged: type = " + netEvent.getType() + ", connected: " + netEvent.isConnected());
        // postValue is used because network callbacks arrive off the main thread. When several
        // posts happen before the main thread runs, only the last one is delivered.
        sNetLiveData.postValue(netEvent);
    }

    public static void observe(LifecycleOwner owner, Observer<NetEvent> observer) {
        sNetLiveData.observe(owner, observer);
    }

    /**
     * Forever observers ignore lifecycles and stay attached until removeObserver is called.
     */
    public static void observeForever(Observer<NetEvent> observer) {
        sNetLiveData.observeForever(observer);
    }

    public static void removeObserver(Observer<NetEvent> observer) {
        sNetLiveData.removeObserver(observer);
    }

    public static void removeObserver(LifecycleOwner owner) {
        sNetLiveData.removeObservers(owner);
    }

    public static void register(Context context, NetworkRequest request, boolean notify) {
        Context appContext = context.getApplicationContext();
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetCallback netCallback = new NetCallback(context);
        connectivityManager.registerNetworkCallback(request, netCallback);
        // With notify set, the current state is posted at once instead of waiting for a network
        // callback.
        if (notify) {
            netCallback.onNetChanged();
        }
    }
}
