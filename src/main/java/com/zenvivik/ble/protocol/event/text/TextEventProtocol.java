/*
 * Splits a UTF-8 text into fixed-size event arrays and joins such packages back into a text.
 * serEvent cuts the bytes into chunks of up to TEXT_PACKAGE_SIZE and wraps each in a
 * TextPackageEvent carrying the shared package id, its position and its byte count. It marks only
 * the last chunk COMPLETE and concatenates the serialised arrays. On the receiving side,
 * deserPackageEvent parses one array at a time, and deserEvent concatenates the parsed chunks in
 * list order before decoding, so a character split across two packages is rebuilt intact. Id,
 * index, size and state each occupy one unsigned byte.
 */
package com.zenvivik.ble.protocol.event.text;

import static com.zenvivik.ble.protocol.event.text.TextEventIndex.TEXT_START;

import com.zenvivik.ble.protocol.EventId;
import com.zenvivik.ble.protocol.ProtocolConstant;
import com.zenvivik.ble.protocol.base.PackageState;
import com.zenvivik.ble.protocol.util.BleByteUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Text 事件
 */
public class TextEventProtocol {

    /**
     * 一个"文本"中最大文本长度
     * 因为要在一个包里带上 id index 文本的长度、包的"状态"，所以一个"文本"中能表示的文本更短一些
     */
    public static final int TEXT_PACKAGE_SIZE = 15;

    /**
     * 序列化文本事件
     */
    public static byte[] serEvent(TextEvent textEvent) {
        List<byte[]> textBytesList = serText(textEvent.getText());
        // The result is one MAX_BYTE_SIZE block per chunk; every block from serPackageEvent has
        // that length, which the copy offset tempBytes.length * i relies on.
        byte[] eventBytes = new byte[textBytesList.size() * ProtocolConstant.MAX_BYTE_SIZE];
        int size = textBytesList.size();
        int last = size - 1;
        for (int i = 0; i < size; i++) {
            byte[] textBytes = textBytesList.get(i);
            TextPackageEvent textPackageEvent = new TextPackageEvent(textEvent.getPackageId(), i, textBytes.length, textBytes);
            // Only the final chunk is marked COMPLETE and all earlier ones ONGOING, so a text that
            // fits one chunk is sent as a single COMPLETE package.
            textPackageEvent.setState(i == last ? PackageState.COMPLETE : PackageState.ONGOING);
            byte[] tempBytes = serPackageEvent(textPackageEvent);
            System.arraycopy(tempBytes, 0, eventBytes, tempBytes.length * i, tempBytes.length);
        }
        return eventBytes;
    }

    /**
     * 反序列化文本事件
     */
    public static TextEvent deserEvent(List<TextPackageEvent> textPackageEvents) {
        // The packages must already be in index order, since they are concatenated as given; their
        // index and state fields are not checked here. An empty list yields an empty text with id
        // 0.
        int id = 0;
        int textLength = 0;
        for (TextPackageEvent textPackageEvent : textPackageEvents) {
            textLength += textPackageEvent.getSize();
        }
        byte[] bytes = new byte[textLength];
        int start = 0;
        for (TextPackageEvent textPackageEvent : textPackageEvents) {
            byte[] textBytes = textPackageEvent.getTextBytes();
            System.arraycopy(textBytes, 0, bytes, start, textBytes.length);
            start += textBytes.length;
            // The id of the last package in the list is the one returned.
            id = textPackageEvent.getId();
        }

        String text = new String(bytes, StandardCharsets.UTF_8);
        return new TextEvent(id, text);
    }

    /**
     * 序列化通用文本中的一个"文本"事件
     */
    public static byte[] serPackageEvent(TextPackageEvent textPackageEvent) {
        byte[] eventData = newData();
        eventData[TextEventIndex.PACKAGE_ID] = serPackageId(textPackageEvent.getId());
        eventData[TextEventIndex.PACKAGE_INDEX] = serPackageIndex(textPackageEvent.getIndex());
        eventData[TextEventIndex.TEXT_SIZE] = serTextSize(textPackageEvent.getSize());
        eventData[TextEventIndex.PACKAGE_STATE] = serPackageState(textPackageEvent.getState());
        byte[] textBytes = textPackageEvent.getTextBytes();
        System.arraycopy(textBytes, 0, eventData, TEXT_START, textBytes.length);
        return eventData;
    }

    /**
     * 反序列化通用文本中的一个"文本"事件
     */
    public static TextPackageEvent deserPackageEvent(byte[] eventData) {
        int id = deserPackageId(eventData[TextEventIndex.PACKAGE_ID]);
        int index = deserPackageIndex(eventData[TextEventIndex.PACKAGE_INDEX]);
        int size = deserTextSize(eventData[TextEventIndex.TEXT_SIZE]);
        // The size byte is read unsigned (0..255) and clamped to the bytes available after
        // TEXT_START, so a 20-byte array gives at most 15 text bytes even if the size byte says
        // 200.
        size = Math.max(0, Math.min(size, eventData.length - TEXT_START));
        PackageState state = deserPackageState(eventData[TextEventIndex.PACKAGE_STATE]);
        byte[] textBytes = new byte[size];
        System.arraycopy(eventData, TEXT_START, textBytes, 0, size);
        return new TextPackageEvent(id, index, size, state, textBytes);
    }

    /**
     * 序列化文本编号
     */
    public static byte serPackageId(int id) {
        // Ids are kept only modulo 256: 300 is written as 44, and deserPackageId always returns
        // 0..255.
        return BleByteUtil.intToByte(id, false);
    }

    /**
     * 反序列化文本编号
     */
    public static int deserPackageId(byte id) {
        return BleByteUtil.byteToInt(id, false);
    }

    /**
     * 序列化文本中 "包" 的编号
     */
    public static byte serPackageIndex(int index) {
        return BleByteUtil.intToByte(index, false);
    }

    /**
     * 反序列化文本中 "包" 的编号
     */
    public static int deserPackageIndex(byte index) {
        return BleByteUtil.byteToInt(index, false);
    }

    /**
     * 序列化文本大小
     */
    public static byte serTextSize(int size) {
        return BleByteUtil.intToByte(size, false);
    }

    /**
     * 反序列化文本大小
     */
    public static int deserTextSize(byte size) {
        return BleByteUtil.byteToInt(size, false);
    }

    /**
     * 序列化文本状态
     */
    public static byte serPackageState(PackageState state) {
        return BleByteUtil.intToByte(state.getState(), false);
    }

    /**
     * 反序列化文本状态
     */
    public static PackageState deserPackageState(byte state) {
        // A byte matching no PackageState value is read as ONGOING rather than rejected.
        int byteToInt = BleByteUtil.byteToInt(state, false);
        for (PackageState packageState : PackageState.values()) {
            if (packageState.getState() == byteToInt) {
                return packageState;
            }
        }
        return PackageState.ONGOING;
    }

    /**
     * 序列化文本，拆分成"多个"包
     */
    private static List<byte[]> serText(String text) {
        // Every full 15-byte slice becomes one chunk, and the remainder becomes a final chunk that
        // is always added, even when empty. For example, 31 bytes give 15, 15 and 1; 30 bytes give
        // 15, 15 and 0; an empty text gives a single empty chunk.
        List<byte[]> textBytesList = new ArrayList<>();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        // list 中的每一个数组的固定长度为 TEXT_PACKAGE_SIZE
        int num = length / TEXT_PACKAGE_SIZE;

        for (int i = 0; i < num; i++) {
            byte[] tempBytes = new byte[TEXT_PACKAGE_SIZE];
            System.arraycopy(bytes, i * TEXT_PACKAGE_SIZE, tempBytes, 0, TEXT_PACKAGE_SIZE);
            textBytesList.add(tempBytes);
        }

        // list 中的最后一个数组的长度是 bytes 中剩下的数据
        int tempNum = length % TEXT_PACKAGE_SIZE;
        byte[] tempBytes = new byte[tempNum];
        System.arraycopy(bytes, num * TEXT_PACKAGE_SIZE, tempBytes, 0, tempNum);
        textBytesList.add(tempBytes);
        return textBytesList;
    }

    /**
     * 生成默认值，首字节为事件类型
     */
    public static byte[] newData() {
        byte[] eventData = new byte[ProtocolConstant.MAX_BYTE_SIZE];
        eventData[TextEventIndex.EVENT_ID] = EventId.TEXT;
        return eventData;
    }
}
