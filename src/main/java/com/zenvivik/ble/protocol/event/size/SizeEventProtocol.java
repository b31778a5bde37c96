/*
 * Converts a width and height pair to and from a fixed-size event array whose first byte is the
 * size event id. serEvent starts from newData, encodes each dimension as two unsigned bytes with
 * the low byte first, and writes them at WIDTH_1 through HEIGHT_2. deserEvent reads the same four
 * positions back in the same order.
 */
package com.zenvivik.ble.protocol.event.size;

import static com.zenvivik.ble.protocol.event.size.SizeEventIndex.HEIGHT_1;
import static com.zenvivik.ble.protocol.event.size.SizeEventIndex.HEIGHT_2;
import static com.zenvivik.ble.protocol.event.size.SizeEventIndex.WIDTH_1;
import static com.zenvivik.ble.protocol.event.size.SizeEventIndex.WIDTH_2;

import com.zenvivik.ble.protocol.EventId;
import com.zenvivik.ble.protocol.ProtocolConstant;
import com.zenvivik.ble.protocol.util.BleByteUtil;

/**
 * Size 事件
 */
public class SizeEventProtocol {

    /**
     * 序列化通用尺寸事件，屏幕宽高，长度为 20
     */
    public static byte[] serEvent(SizeEvent sizeEvent) {
        return serEvent(sizeEvent.getWidth(), sizeEvent.getHeight());
    }

    /**
     * Values outside 0..65535 lose their upper bits: 1080 is 0x0438, giving WIDTH_1 = 0x38 and
     * WIDTH_2 = 0x04, while 65536 would encode as 0, 0.
     */
    public static byte[] serEvent(int width, int height) {
        byte[] eventData = newData();
        byte[] widthBytes = BleByteUtil.intToBytes2(width, false);
        byte[] heightBytes = BleByteUtil.intToBytes2(height, false);
        eventData[WIDTH_1] = widthBytes[0];
        eventData[WIDTH_2] = widthBytes[1];
        eventData[HEIGHT_1] = heightBytes[0];
        eventData[HEIGHT_2] = heightBytes[1];
        return eventData;
    }

    /**
     * 反序列化通用尺寸事件，屏幕宽高，长度为 20
     */
    public static SizeEvent deserEvent(byte[] eventData) {
        // Only these four positions are read, so the array must reach HEIGHT_2, and the decoded
        // values always fall in 0..65535.
        byte[] widthBytes = new byte[]{eventData[WIDTH_1], eventData[WIDTH_2]};
        byte[] heightBytes = new byte[]{eventData[HEIGHT_1], eventData[HEIGHT_2]};
        int width = BleByteUtil.bytes2ToInt(widthBytes, false);
        int height = BleByteUtil.bytes2ToInt(heightBytes, false);
        return new SizeEvent(width, height);
    }

    /**
     * 生成默认值，首字节为事件类型
     */
    public static byte[] newData() {
        byte[] eventData = new byte[ProtocolConstant.MAX_BYTE_SIZE];
        eventData[SizeEventIndex.EVENT_ID] = EventId.SIZE;
        return eventData;
    }
}
