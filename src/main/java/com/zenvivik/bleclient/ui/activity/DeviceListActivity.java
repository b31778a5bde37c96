/*
 * Lists Bluetooth devices: a MyDeviceListView header sits above a RecyclerView of devices found by
 * scanning. After the Bluetooth and location permissions are all granted, initBle starts the
 * header view and an OtherDeviceListModel scan. The model reports back through the
 * IOtherDeviceListView callback, which updates the adapter. A click on a device in either list
 * asks the model to connect to it. The model exists only after permissions are granted, and it is
 * destroyed with the activity.
 */
package com.zenvivik.bleclient.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zenvivik.bleclient.R;
import com.zenvivik.bleclient.bean.item.BleDeviceItem;
import com.zenvivik.bleclient.model.devicelist.IOtherDeviceListView;
import com.zenvivik.bleclient.model.devicelist.OtherDeviceListModel;
import com.zenvivik.bleclient.ui.recyclerview.BleListAdapter;
import com.zenvivik.bleclient.ui.recyclerview.MyDeviceListView;
import com.zenvivik.common.base.BaseActivity;
import com.zenvivik.common.widget.TitleBar;
import com.zenvivik.common.widget.recyclerview.DividerItemDecoration;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class DeviceListActivity extends BaseActivity {

    private static final String TAG = "DeviceListActivity";

    private MyDeviceListView mMyDeviceListView;
    private BleListAdapter mOtherDeviceListAdapter;
    /**
     * Stays null until every requested permission is granted, so click handling and onDestroy must
     * check for null.
     */
    private OtherDeviceListModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blec_activity_device_list);

        initView();
        initData();
    }

    protected void initView() {
        TitleBar title = findViewById(R.id.title_bar);
        title.setTitle(R.string.blec_device_list);
        title.setStartIconListener((view) -> finish());

        mMyDeviceListView = new MyDeviceListView(this);
        // The header list and the scanned list share one click listener, so a tap in either one
        // goes through the same connect path.
        mMyDeviceListView.getListAdapter().setOnItemClickListener(mOnItemClickListener);

        mOtherDeviceListAdapter = new BleListAdapter();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int space = getResources().getDimensionPixelOffset(R.dimen.blec_item_space);
        // The decoration is told there is a header and no footer, which matches the single header
        // view added below and the absence of any footer.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.Type.MULTI_LINE_SINGLE_ROW_HF, space);
        itemDecoration.setIsFooter(false);
        itemDecoration.setIsHeader(true);
        itemDecoration.setSpacingColor(getResources().getColor(R.color.blec_item_decoration));
        recyclerView.addItemDecoration(itemDecoration);
        // The header view is added before the adapter is attached, so the first layout already
        // includes it.
        mOtherDeviceListAdapter.addHeaderView(mMyDeviceListView);
        recyclerView.setAdapter(mOtherDeviceListAdapter);
        mOtherDeviceListAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    protected void initData() {
        // BLE work starts only in the all-granted branch; with a partial grant or a denial, the
        // lists stay empty and only a log entry is written.
        XXPermissions.with(this)
                // 申请多个权限
                .permission(
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_SCAN
                )
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            // 所有申请的权限都授予了
                            Log.d(TAG, "Bluetooth permissions obtained successfully");
                            initBle();
                        } else {
                            // 获取部分权限成功，但部分权限未正常授予
                            Log.e(TAG, "Failed to obtain Bluetooth permissions");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // On a permanent denial the system permission settings page is opened,
                        // because the request dialog can no longer be shown.
                        if (doNotAskAgain) {
                            Log.e(TAG, "Failed to obtain Bluetooth permissions");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(DeviceListActivity.this, permissions);
                        } else {
                            Log.e(TAG, "Failed to obtain Bluetooth permissions");
                        }
                    }
                });
    }

    /**
     * The header view is started first; then the model gets the callback and context through init
     * before scanDevice runs, so scan results have somewhere to go.
     */
    private void initBle() {
        if (mMyDeviceListView != null) {
            mMyDeviceListView.init(this);
        }
        mModel = new OtherDeviceListModel();
        mModel.init(mOtherDeviceListView, this);
        mModel.scanDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mModel is null if permissions were never granted, in which case there is nothing to
        // release.
        if (mModel != null) {
            mModel.destroy();
        }
    }

    /**
     * Turns model events into adapter changes. A scan start clears the list through setList(null),
     * and a scan result replaces the whole list. A connection change updates either one row or the
     * whole list. A scan failure does nothing here.
     */
    private final IOtherDeviceListView mOtherDeviceListView = new IOtherDeviceListView() {
        @Override
        public void onScanStart() {
            if (mOtherDeviceListAdapter != null) {
                mOtherDeviceListAdapter.setList(null);
            }
        }

        @Override
        public void onScanResult(List<BleDeviceItem> items) {
            if (mOtherDeviceListAdapter != null) {
                mOtherDeviceListAdapter.setList(items);
            }
        }

        @Override
        public void onConnectChanged(BleDeviceItem item) {
            if (mOtherDeviceListAdapter != null) {
                // Replaces a single row in place, so item.getPosition() must be a valid index in
                // the adapter's current data.
                mOtherDeviceListAdapter.setData(item.getPosition(), item);
            }
        }

        @Override
        public void onConnectChanged(List<BleDeviceItem> items) {
            if (mOtherDeviceListAdapter != null) {
                mOtherDeviceListAdapter.setList(items);
            }
        }

        @Override
        public void onScanFailed() {
        }
    };

    private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            // The adapter is whichever list received the tap; the instanceof check ignores items
            // of other types, and the connection is made by address.
            Object o = adapter.getItem(position);
            if (o instanceof BleDeviceItem) {
                BleDeviceItem item = (BleDeviceItem) o;
                if (mModel != null) {
                    mModel.connect(item.getAddress());
                }
            }
        }
    };

}
