/*
 * A LinearLayout that holds a RecyclerView of BLE device rows and acts as the view side of
 * MyDeviceListModel. The constructor builds the list with its layout manager, spaced divider and
 * adapter, so rows can be shown as soon as data arrives. init creates the model and hands it this
 * view and a lifecycle owner. The model then pushes whole lists or single changed items through
 * the IMyDeviceListView callbacks, which forward them to the adapter. destroy releases the model,
 * and updates stop until init is called again.
 */
package com.zenvivik.bleclient.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivik.bleclient.R;
import com.zenvivik.bleclient.bean.item.BleDeviceItem;
import com.zenvivik.bleclient.model.devicelist.IMyDeviceListView;
import com.zenvivik.bleclient.model.devicelist.MyDeviceListModel;
import com.zenvivik.common.widget.recyclerview.DividerItemDecoration;
import com.zenvivik.common.widget.recyclerview.WrapContentLayoutManager;

import java.util.List;

public class MyDeviceListView extends LinearLayout implements IMyDeviceListView {
    private static final String TAG = "MyDevicesView";

    private MyDeviceListModel mModel;

    private final BleListAdapter mListAdapter;

    public MyDeviceListView(@NonNull Context context) {
        this(context, null);
    }

    public MyDeviceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDeviceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, filling in null attrs and zero style values.
     */
    public MyDeviceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflating with this view as root attaches the layout's children here, and findViewById
        // below depends on that.
        LayoutInflater.from(context).inflate(R.layout.blec_my_devices, this);

        mListAdapter = new BleListAdapter();

        // 设置列表内容
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLayoutManager(context));

        // The spacing between rows is read from a dimension resource as whole pixels and handed to
        // the divider.
        int gap = getResources().getDimensionPixelOffset(R.dimen.blec_item_space);

        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(context, DividerItemDecoration.Type.MULTI_LINE_SINGLE_ROW, gap);
        itemDecoration.setSpacingColor(getResources().getColor(R.color.blec_item_decoration));

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(mListAdapter);
    }

    /**
     * 初始化
     *
     * @param lifecycleOwner 生命周期持有者
     */
    public void init(LifecycleOwner lifecycleOwner) {
        // Each call builds a fresh model and registers this view as its callback target, tied to
        // the given lifecycle owner.
        mModel = new MyDeviceListModel();
        mModel.init(this, lifecycleOwner);
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        // Because the reference is cleared after destroying, destroy does nothing before init or
        // on a second call.
        if (mModel != null) {
            mModel.destroy();
            mModel = null;
        }
    }

    @Override
    public void onDeviceList(List<BleDeviceItem> devices) {
        Log.d(TAG, "onDeviceList: " + devices.size());
        if (mListAdapter != null) {
            mListAdapter.setList(devices);
        }
    }

    @Override
    public void onConnectChanged(BleDeviceItem device) {
        Log.d(TAG, "onConnectChanged: " + device);
        if (mListAdapter != null) {
            // Only the row at the item's own stored position is replaced, so that position must
            // match the item's index in the adapter's current list.
            mListAdapter.setData(device.getPosition(), device);
        }
    }

    @Override
    public void onConnectChanged(List<BleDeviceItem> devices) {
        if (mListAdapter != null) {
            mListAdapter.setList(devices);
        }
    }

    /**
     * Exposes the adapter created in the constructor. Callers reach the same instance the
     * RecyclerView is using.
     */
    public BleListAdapter getListAdapter() {
        return mListAdapter;
    }
}
