/*
 * Holds one chunk of a text transfer: the inherited id, index, size and state, plus the chunk's
 * bytes.
 */
package com.zenvivik.ble.protocol.event.text;

import com.zenvivik.ble.protocol.base.BasePackageEvent;
import com.zenvivik.ble.protocol.base.PackageState;

/**
 * 通用文本事件中的文本包 实体类
 */
public class TextPackageEvent extends BasePackageEvent {

    /**
     * 需要传输的文本字节数据
     */
    private byte[] textBytes;

    /**
     * The state defaults to ONGOING, and size is stored as given without being checked against
     * textBytes.length.
     */
    public TextPackageEvent(int id, int index, int size, byte[] textBytes) {
        this(id, index, size, PackageState.ONGOING, textBytes);
    }

    public TextPackageEvent(int id, int index, int size, PackageState state, byte[] textBytes) {
        this.id = id;
        this.index = index;
        this.size = size;
        this.state = state;
        this.textBytes = textBytes;
    }

    public byte[] getTextBytes() {
        return textBytes;
    }

    public void setTextBytes(byte[] textBytes) {
        this.textBytes = textBytes;
    }
}
