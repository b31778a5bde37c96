package com.zenvivik.bleclient.ui.recyclerview;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.zenvivik.bleclient.bean.item.BleDeviceItem;

/**
 * Device list adapter: BleDeviceItem rows are drawn by BleItemBinder.
 */
public class BleListAdapter extends BaseBinderAdapter {

    public BleListAdapter() {
        super();
        addItemBinder(BleDeviceItem.class, new BleItemBinder());
    }
}
