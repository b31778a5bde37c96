/*
 * Keeps a view's list of the user's saved devices in step with BleManager. Each time the
 * saved-device LiveData changes, the list is rebuilt off the main thread with current connection
 * states, sorted, given positions, indexed by address in mDeviceMap, and delivered on the main
 * thread. Connection events then update the matching indexed item in place and notify the view.
 * Nothing is delivered until init registers both observers, and destroy detaches the view and both
 * observers.
 */
package com.zenvivik.bleclient.model.devicelist;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.zenvivik.bleclient.bean.dao.BleDeviceDaoEntity;
import com.zenvivik.bleclient.bean.entity.BleDeviceEntity;
import com.zenvivik.bleclient.bean.item.BleDeviceItem;
import com.zenvivik.bleclient.bean.state.ConnectState;
import com.zenvivik.bleclient.model.base.BaseBleModel;
import com.zenvivik.bleclient.model.base.BleManager;
import com.zenvivik.common.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MyDeviceListModel extends BaseBleModel {

    private static final String TAG = "MyDeviceListModel";

    /**
     * Maps address to item for the latest built list; these are the same instances the view
     * received, so connection updates change what the view already holds.
     */
    private final ConcurrentHashMap<String, BleDeviceItem> mDeviceMap = new ConcurrentHashMap<>();

    private IMyDeviceListView mView;

    private LifecycleOwner mLifecycleOwner;

    private Disposable mDisposable;

    private final Observer<List<BleDeviceDaoEntity>> mDeviceListObserver = new Observer<List<BleDeviceDaoEntity>>() {
        @Override
        public void onChanged(List<BleDeviceDaoEntity> entities) {
            // mDisposable is handed to RxUtil.dispose before being replaced, so at most one list
            // build is tracked at a time.
            RxUtil.dispose(mDisposable);
            mDisposable = Observable.just(entities)
                    .observeOn(Schedulers.single())
                    .map(devices -> {
                        // Cleared before refilling so devices removed from the list stop receiving
                        // connect updates. It is filled on the single thread, one emission after
                        // the other, while mConnectObserver reads it.
                        mDeviceMap.clear();
                        List<BleDeviceItem> list = new ArrayList<>(devices.size());
                        int size = devices.size();
                        for (BleDeviceDaoEntity device : devices) {
                            BleDeviceItem item = new BleDeviceItem(device.getAddress(), device.getName());
                            // The initial state comes from a BleManager.isConnected lookup, so it
                            // can only be CONNECTED or DISCONNECTED here; later states arrive
                            // through mConnectObserver.
                            item.setConnectState(BleManager.getInstance().isConnected(device.getAddress()) ?
                                    ConnectState.CONNECTED : ConnectState.DISCONNECTED);
                            list.add(item);
                        }
                        // Sorting comes before positions are assigned, so each item's position
                        // type follows the sorted order.
                        sortDevices(list);

                        int index = 0;
                        for (BleDeviceItem item : list) {
                            // Each item gets its index and the list size; three devices get (0,3),
                            // (1,3) and (2,3).
                            item.setPositionType(index, size);
                            mDeviceMap.put(item.getAddress(), item);
                            index++;
                        }
                        return list;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        // The view may be gone by the time the main thread runs this, since
                        // destroy clears mView.
                        if (mView != null) {
                            mView.onDeviceList(list);
                        }
                    }, Throwable::printStackTrace);
        }
    };

    private final Observer<BleDeviceEntity> mConnectObserver = new Observer<BleDeviceEntity>() {
        @Override
        public void onChanged(BleDeviceEntity entity) {
            // Events for addresses not in the current list are ignored; LiveData delivers this on
            // the main thread.
            BleDeviceItem item = mDeviceMap.get(entity.getAddress());
            if (null != item) {
                item.setConnectState(entity.getConnectState());
                if (null != mView) {
                    mView.onConnectChanged(item);
                }
            }
        }
    };

    public void init(IMyDeviceListView view, LifecycleOwner owner) {
        mView = view;
        mLifecycleOwner = owner;
        // Observing with the owner means a LiveData that already holds a value delivers it once
        // the owner is active, so the list can be built right after init.
        BleManager.getInstance().myDeviceListLiveData().observe(mLifecycleOwner, mDeviceListObserver);
        BleManager.getInstance().connectLiveData().observe(mLifecycleOwner, mConnectObserver);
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
        BleManager.getInstance().myDeviceListLiveData().removeObserver(mDeviceListObserver);
        BleManager.getInstance().connectLiveData().removeObserver(mConnectObserver);
        RxUtil.dispose(mDisposable);
    }
}
