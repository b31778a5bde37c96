/*
 * Presents nearby devices that are not among the user's saved ones. scanDevice starts a scan whose
 * results are filtered by mapNewItems and sent to the view. Whenever the saved-device LiveData
 * changes, reScanDevice re-filters the devices returned by getScanDevices, so newly saved devices
 * drop out. mapNewItems rebuilds the address index mDeviceMap that connection events use to update
 * single items. init registers both observers, and destroy stops the scan, removes the observers
 * and disposes both pipelines.
 */
package com.zenvivik.bleclient.model.devicelist;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.zenvivik.bleclient.bean.dao.BleDeviceDaoEntity;
import com.zenvivik.bleclient.bean.entity.BleDeviceEntity;
import com.zenvivik.bleclient.bean.item.BleDeviceItem;
import com.zenvivik.bleclient.model.base.BaseBleModel;
import com.zenvivik.bleclient.model.base.BleManager;
import com.zenvivik.common.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OtherDeviceListModel extends BaseBleModel {

    private static final String TAG = "OtherDeviceListModel";

    /**
     * Tracks the running scan; scanDevice will not start another while this is not disposed.
     */
    private Disposable mScanDisposable;

    /**
     * Tracks the latest re-filter; each saved-device change disposes the previous one before
     * starting a new one.
     */
    private Disposable mReScanDisposable;

    private final ConcurrentHashMap<String, BleDeviceItem> mDeviceMap = new ConcurrentHashMap<>();

    private IOtherDeviceListView mView;

    private LifecycleOwner mLifecycleOwner;

    private final Observer<List<BleDeviceDaoEntity>> mMyDeviceListObserver = new Observer<List<BleDeviceDaoEntity>>() {
        @Override
        public void onChanged(List<BleDeviceDaoEntity> entities) {
            // Runs on the main thread for every saved-device list change, including the value
            // delivered when observing starts.
            reScanDevice();
        }
    };

    private final Observer<BleDeviceEntity> mConnectObserver = new Observer<BleDeviceEntity>() {
        @Override
        public void onChanged(BleDeviceEntity entity) {
            // Only items from the latest filtered list are updated, and the view gets the same
            // instance it was given.
            BleDeviceItem item = mDeviceMap.get(entity.getAddress());
            if (null != item) {
                item.setConnectState(entity.getConnectState());
                if (null != mView) {
                    mView.onConnectChanged(item);
                }
            }
        }
    };


    public void init(IOtherDeviceListView view, LifecycleOwner owner) {
        mView = view;
        mLifecycleOwner = owner;
        BleManager.getInstance().connectLiveData().observe(mLifecycleOwner, mConnectObserver);
        BleManager.getInstance().myDeviceListLiveData().observe(mLifecycleOwner, mMyDeviceListObserver);
    }

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    public void destroy() {
        super.destroy();
        mView = null;
        mLifecycleOwner = null;
        BleManager.getInstance().stopScan();
        BleManager.getInstance().connectLiveData().removeObserver(mConnectObserver);
        BleManager.getInstance().myDeviceListLiveData().removeObserver(mMyDeviceListObserver);
        RxUtil.dispose(mScanDisposable, mReScanDisposable);
    }

    public void scanDevice() {
        // If a scan is already in progress, this call does nothing.
        if (!RxUtil.isDisposed(mScanDisposable)) {
            return;
        }
        mScanDisposable = initAndScanObservable()
                .observeOn(Schedulers.io())
                .map(this::mapNewItems)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (null != mView) {
                        mView.onScanStart();
                    }
                })
                .subscribe(list -> {
                    if (null != mView) {
                        mView.onScanResult(list);
                    }
                }, e -> {
                    // Any error from scanning or filtering ends this pipeline and is reported to
                    // the view as a scan failure.
                    e.printStackTrace();

                    if (null != mView) {
                        mView.onScanFailed();
                    }
                });
    }

    private void reScanDevice() {
        RxUtil.dispose(mReScanDisposable);
        // Emits one filtered list built from getScanDevices on the computation scheduler, then
        // completes.
        mReScanDisposable = Observable.create((ObservableEmitter<List<BleDeviceItem>> e) -> {
            e.onNext(mapNewItems(getScanDevices()));
            e.onComplete();
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (null != mView) {
                        mView.onScanStart();
                    }
                })
                .subscribe(list -> {
                    if (null != mView) {
                        mView.onScanResult(list);
                    }
                }, e -> {
                    e.printStackTrace();

                    if (null != mView) {
                        mView.onScanFailed();
                    }
                });
    }

    /**
     * Synchronized because scanDevice calls this on the io scheduler and reScanDevice on the
     * computation scheduler; without it, one call could clear mDeviceMap while the other refills
     * it.
     */
    private synchronized List<BleDeviceItem> mapNewItems(List<BleDeviceItem> items) {
        mDeviceMap.clear();

        Log.d(TAG, "mapNewItems myDevices: " + getMyDeviceList());

        List<BleDeviceItem> list = new ArrayList<>();
        for (BleDeviceItem item : items) {
            // Saved devices are dropped; for example, five scanned items of which two are saved
            // leave three.
            if (BleManager.getInstance().isMyDevice(item.getAddress())) {
                continue;
            }
            list.add(item);
        }

        int index = 0;
        for (BleDeviceItem item : list) {
            // Positions use the filtered size, so those three items get (0,3), (1,3) and (2,3).
            item.setPositionType(index, list.size());
            mDeviceMap.put(item.getAddress(), item);
            index++;
        }

        return list;
    }
}
