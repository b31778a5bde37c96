/*
 * Finds and connects to one of the user's saved devices and reports scan and connection states to
 * a view. scanAndConnect initialises BLE, scans, and connects to the first saved device seen,
 * using mBleConnectCallbackFromUser so those events carry isFromUser true. Once that flow fails,
 * disconnects or reaches READY, the model switches to mBleConnectCallback, whose events carry
 * false. init sets the view, and destroy stops scanning, unregisters both callbacks and releases
 * BleManager.
 */
package com.zenvivik.bleclient.model.touchpad;

import android.util.Log;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.zenvivik.bleclient.BleAppLifecycleImpl;
import com.zenvivik.bleclient.bean.item.BleDeviceItem;
import com.zenvivik.bleclient.bean.state.ConnectState;
import com.zenvivik.bleclient.bean.state.ScanState;
import com.zenvivik.bleclient.model.base.BaseBleModel;
import com.zenvivik.bleclient.model.base.BleManager;
import com.zenvivik.common.bean.multiparam.MultiParam1;
import com.zenvivik.common.util.CollectionUtil;
import com.zenvivik.common.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TouchPadModel extends BaseBleModel {

    private static final String TAG = "TouchPadModel";

    /**
     * Set when scanAndConnect finds a saved device, so that completing without one is reported as
     * a scan failure.
     */
    private boolean mIsScanSuccess = false;

    private Disposable mDisposable;

    /**
     * Passed to BleManager.connect for the auto-connect attempt, so its events are reported with
     * isFromUser true.
     */
    private final BleConnectCallback<BleDevice> mBleConnectCallbackFromUser = new BleConnectCallback<BleDevice>() {
        @Override
        public void onConnectionChanged(BleDevice device) {
            notifyConnectChanged(device, true);
        }

        @Override
        public void onReady(BleDevice device) {
            notifyConnectReady(device, true);
        }
    };

    /**
     * Registered after the auto-connect attempt fails, disconnects or becomes ready, and reports
     * later events with isFromUser false.
     */
    private final BleConnectCallback<BleDevice> mBleConnectCallback = new BleConnectCallback<BleDevice>() {
        @Override
        public void onConnectionChanged(BleDevice device) {
            notifyConnectChanged(device, false);
        }

        @Override
        public void onReady(BleDevice device) {
            notifyConnectReady(device, false);
        }
    };

    private ITouchPadView mView;

    public void init(ITouchPadView view) {
        mView = view;
    }

    @Override
    public void destroy() {
        super.destroy();
        mView = null;
        RxUtil.dispose(mDisposable);
        BleManager.getInstance().stopScan();
        // Both callbacks are unregistered because either one may be registered at this point,
        // depending on how far scanAndConnect got.
        BleManager.getInstance().unregisterConnectCallback(mBleConnectCallbackFromUser);
        BleManager.getInstance().unregisterConnectCallback(mBleConnectCallback);
        BleManager.getInstance().release();
    }

    public void scanAndConnect() {
        // Returns while a previous scanAndConnect pipeline is still live, so only one runs at a
        // time.
        if (!RxUtil.isDisposed(mDisposable)) {
            return;
        }

        mIsScanSuccess = false;
        mDisposable = initObservable(BleAppLifecycleImpl.getApp())
                .observeOn(Schedulers.computation())
                .delay(500, TimeUnit.MILLISECONDS)
                .flatMap(b -> {
                    // A true init result with at least one saved device switches to scanning; an
                    // empty saved list or a false result ends the pipeline with an error, which is
                    // reported as SCAN_FAILED.
                    if (b) {
                        if (CollectionUtil.isEmpty(BleManager.getInstance().getMyDeviceList())) {
                            return Observable.error(new Throwable("my device list is empty"));
                        }
                        return scanObservable();
                    } else {
                        return Observable.error(new Throwable("Ble has not been init yet"));
                    }
                })
                .map(list -> {
                    // Picks the first scanned item whose address is saved; a list with none maps
                    // to an empty MultiParam1, which the subscriber ignores.
                    for (BleDeviceItem item : list) {
                        if (BleManager.getInstance().isMyDevice(item.getAddress())) {
                            return new MultiParam1<>(item);
                        }
                    }
                    return new MultiParam1<BleDeviceItem>();
                })
                .takeUntil(param -> param.getParam1() != null)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> notifyScanChanged(ScanState.SCANNING, true))
                .subscribe(param -> {
                    // takeUntil passes the first non-empty result and then completes, so at most
                    // one connect is made. For example, if the scans return [A, B] with no saved
                    // device and then [C] with C saved, the model connects to C and completes
                    // without reporting a failure.
                    BleDeviceItem item = param.getParam1();
                    Log.d(TAG, "auto connect: " + item);
                    if (null != item) {
                        mIsScanSuccess = true;
                        BleManager.getInstance().connect(item.getAddress(), mBleConnectCallbackFromUser);
                    }
                }, e -> {
                    Log.e(TAG, "auto connect scan error: " + e.getMessage());

                    notifyScanChanged(ScanState.SCAN_FAILED, true);
                }, () -> {
                    // Completion without a connect, as when the scan ends with no saved device
                    // seen, is a scan failure; after a connect, mIsScanSuccess suppresses it.
                    if (!mIsScanSuccess) {
                        notifyScanChanged(ScanState.SCAN_FAILED, true);
                    }
                });
    }

    private void notifyScanChanged(ScanState state, boolean isFromUser) {
        if (null != mView) {
            mView.onScanStateChanged(state, isFromUser);
        }

        // A failed user-started scan hands future connection events to mBleConnectCallback, which
        // reports them as not from the user; this happens even when no view is attached.
        if (state == ScanState.SCAN_FAILED && isFromUser) {
            BleManager.getInstance().registerConnectCallback(mBleConnectCallback);
        }
    }

    private void notifyConnectChanged(BleDevice device, boolean isFromUser) {
        Log.d(TAG, "notifyConnectChanged: " + device + ", fromUser: " + isFromUser);
        if (mView != null) {
            // Only CONNECTING, 0 and CONNECTED are reported to the view, and any other state is
            // dropped.
            final int state = device.getConnectionState();
            // 0: disconnected
            switch (state) {

                case BleDevice.CONNECTING:
                    mView.onConnectStateChanged(ConnectState.CONNECTING, device, isFromUser);
                    break;

                case 0:
                    mView.onConnectStateChanged(ConnectState.DISCONNECTED, device, isFromUser);
                    // A disconnect ends the user-started attempt by swapping the callbacks, so
                    // later events are reported with isFromUser false; the swap only happens while
                    // a view is attached.
                    if (isFromUser) {
                        BleManager.getInstance().unregisterConnectCallback(mBleConnectCallbackFromUser);
                        BleManager.getInstance().registerConnectCallback(mBleConnectCallback);
                    }
                    break;

                // CONNECTED does not swap the callbacks, so the user callback stays registered
                // until READY or a disconnect.
                case BleDevice.CONNECTED:
                    mView.onConnectStateChanged(ConnectState.CONNECTED, device, isFromUser);
                    break;
            }
        }
    }

    private void notifyConnectReady(BleDevice device, boolean isFromUser) {
        if (null != mView) {
            mView.onConnectStateChanged(ConnectState.READY, device, isFromUser);
            // READY ends the user-started attempt the same way a disconnect does, again only while
            // a view is attached.
            if (isFromUser) {
                BleManager.getInstance().unregisterConnectCallback(mBleConnectCallbackFromUser);
                BleManager.getInstance().registerConnectCallback(mBleConnectCallback);
            }
        }
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
