package com.zenvivik.ble.protocol.event.text;

import com.zenvivik.ble.protocol.base.BasePackageIndex;

/**
 * 通用文本事件的位置索引
 */
public class TextEventIndex extends BasePackageIndex {

    /**
     * 传输的文本 开始
     */
    public static final int TEXT_START = 5;

    /**
     * 传输的文本 结束
     */
    public static final int TEXT_END = 19;

}
