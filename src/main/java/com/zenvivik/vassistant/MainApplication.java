package com.zenvivik.vassistant;

import com.zenvivik.bleclient.BleAppLifecycleImpl;
import com.zenvivik.common.base.BaseApplication;
import com.zenvivik.common.base.IAppLifecycle;
import com.zenvivik.firmware.FwAppLifecycleImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: hands its start to the BLE client's and the firmware's lifecycles, in
 * that order.
 */
public class MainApplication extends BaseApplication {

    @Override
    protected List<IAppLifecycle> lifecycles() {
        List<IAppLifecycle> list = new ArrayList<>();
        list.add(new BleAppLifecycleImpl());
        list.add(new FwAppLifecycleImpl());
        return list;
    }
}
