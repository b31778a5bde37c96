package com.zenvivik.glasssdk.core;

import android.hardware.usb.UsbDevice;

/**
 * @description 回调
 */
public interface IGlassCallback {
    // usb连接
    void onConnected(HidDevice hidDevice);
    // usb断开连接
    void onDisconnected(HidDevice hidDevice);
    // 获取版本号
    void onUpdateVersion(HidType type, String version);
    // 获取usb权限
    void onPermission(HidDevice hidDevice, boolean granted);
    // 监听数据指令
    void onEvent(int key, byte[] content);
    // 监听开始升级
    void onUpdateStart();
    // 监听升级结果
    void onUpdateFinish(boolean ok);
    // 升级进度更新
    void onUpdateProgress(UpdateType type, int process);
    // imu数据
    void onImu(byte[] content);
    // usb插入
    default void onAttached(UsbDevice usbDevice) {}
    // usb断开
    default void onDetached(UsbDevice usbDevice) {}
}
