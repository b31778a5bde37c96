/*
 * Checks the BLE wire format on plain byte arrays, with no Android runtime. It covers text split
 * into packages and joined again, mouse, size, mode and input-method events, and the byte helpers.
 * Most checks serialise with a protocol class, inspect chosen bytes, then deserialise and compare
 * with the input. packages is the shared step for text: it cuts serEvent output into 20-byte
 * packets and decodes each one, so the text test can assert on single packages before joining
 * them.
 */
package com.zenvivik.ble.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvivik.ble.protocol.base.PackageState;
import com.zenvivik.ble.protocol.event.inputmethod.InputMethodEvent;
import com.zenvivik.ble.protocol.event.inputmethod.InputMethodEventProtocol;
import com.zenvivik.ble.protocol.event.mode.ModeEventProtocol;
import com.zenvivik.ble.protocol.event.mouse.MouseEvent;
import com.zenvivik.ble.protocol.event.mouse.MouseEventProtocol;
import com.zenvivik.ble.protocol.event.size.SizeEvent;
import com.zenvivik.ble.protocol.event.size.SizeEventProtocol;
import com.zenvivik.ble.protocol.event.text.TextEvent;
import com.zenvivik.ble.protocol.event.text.TextEventProtocol;
import com.zenvivik.ble.protocol.event.text.TextPackageEvent;
import com.zenvivik.ble.protocol.util.BleByteUtil;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProtocolTest {

    /** Splits ser output into 20-byte packets and deserialises each. */
    private static List<TextPackageEvent> packages(byte[] data) {
        // serEvent pads its output to whole packets. A remainder here would leave a short last
        // packet, which copyOfRange would fill with zeros.
        assertEquals(0, data.length % ProtocolConstant.MAX_BYTE_SIZE);
        List<TextPackageEvent> list = new ArrayList<>();
        for (int i = 0; i < data.length; i += 20) {
            byte[] packet = Arrays.copyOfRange(data, i, i + 20);
            // Every package of a text event, the empty last one included, starts with the TEXT
            // event id.
            assertEquals(EventId.TEXT, packet[0]);
            list.add(TextEventProtocol.deserPackageEvent(packet));
        }
        return list;
    }

    @Test
    public void textSplitsIntoPackagesAndJoinsAcrossMultiByteChars() {
        // 13 ASCII bytes, then 3-byte characters: the first one spans packages 0 and 1.
        String text = "Hello, world!你好世界眼镜文字";
        int length = text.getBytes(StandardCharsets.UTF_8).length; // 13 + 8 * 3 = 37
        byte[] data = TextEventProtocol.serEvent(new TextEvent(200, text));
        List<TextPackageEvent> list = packages(data);
        assertEquals(3, list.size());
        for (int i = 0; i < 3; i++) {
            TextPackageEvent p = list.get(i);
            assertEquals(200, p.getId());
            assertEquals(i, p.getIndex());
            // With 15 text bytes per package, 37 bytes split as 15, 15 and 37 - 30 = 7. The
            // character at bytes 13 to 15 is cut after its second byte, so joining must
            // concatenate the bytes before decoding UTF-8.
            assertEquals(i < 2 ? 15 : length - 30, p.getSize());
            assertEquals(i < 2 ? PackageState.ONGOING : PackageState.COMPLETE, p.getState());
        }
        // The rebuilt text must include the character that was split across packages 0 and 1.
        TextEvent back = TextEventProtocol.deserEvent(list);
        assertEquals(200, back.getPackageId());
        assertEquals(text, back.getText());

        // A length that is a multiple of 15 ends with an empty COMPLETE package; empty text gives one.
        list = packages(TextEventProtocol.serEvent(new TextEvent(1, "abcdefghijklmnopqrstuvwxyz1234")));
        // Thirty bytes fill packages 0 and 1 exactly, so a third package of size 0 is what marks
        // the end.
        assertEquals(3, list.size());
        assertEquals(0, list.get(2).getSize());
        assertEquals(PackageState.COMPLETE, list.get(2).getState());
        assertEquals("abcdefghijklmnopqrstuvwxyz1234", TextEventProtocol.deserEvent(list).getText());
        list = packages(TextEventProtocol.serEvent(new TextEvent(2, "")));
        assertEquals(1, list.size());
        assertEquals(PackageState.COMPLETE, list.get(0).getState());
        assertEquals("", TextEventProtocol.deserEvent(list).getText());
        // An empty list yields id 0 and empty text rather than an error.
        TextEvent none = TextEventProtocol.deserEvent(Collections.emptyList());
        assertEquals(0, none.getPackageId());
        assertEquals("", none.getText());
    }

    @Test
    public void textPackageReadsUnknownStateAsOngoingAndClampsSize() {
        // Byte 3 holds the size and byte 4 the state, and the text starts at byte 5, which leaves
        // the 15 bytes the size is clamped to.
        byte[] packet = TextEventProtocol.newData();
        packet[1] = 9;
        packet[3] = (byte) 200; // more than the 15 bytes present
        packet[4] = 7;          // unknown state
        packet[5] = 'a';
        // deserPackageEvent clamps the size to the bytes present and maps an unknown state to
        // ONGOING, so a damaged header still yields a package.
        TextPackageEvent p = TextEventProtocol.deserPackageEvent(packet);
        assertEquals(PackageState.ONGOING, p.getState());
        assertEquals(15, p.getSize());
        assertEquals('a', p.getTextBytes()[0]);
        // Writing the real COMPLETE value into byte 4 shows that this byte alone selects the
        // state.
        packet[4] = (byte) PackageState.COMPLETE.getState();
        assertEquals(PackageState.COMPLETE, TextEventProtocol.deserPackageEvent(packet).getState());
    }

    @Test
    public void mouseRoundTripWithDistanceScale() {
        // Positive scale multiplies on the wire and deser divides it back.
        byte[] data = MouseEventProtocol.serEvent(5, -7, MouseEvent.ACTION_SCROLL, 100);
        assertEquals(EventId.MOUSE, data[0]);
        assertEquals(MouseEvent.ACTION_SCROLL, data[2]);
        // The second argument of bytes2ToInt reads the pair as signed. The distances sit at bytes
        // 3-4 and 5-6 as 5 × 100 = 500 and -7 × 100 = -700, and byte 7 carries the scale itself.
        assertEquals(500, BleByteUtil.bytes2ToInt(new byte[]{data[3], data[4]}, true));
        assertEquals(-700, BleByteUtil.bytes2ToInt(new byte[]{data[5], data[6]}, true));
        assertEquals(100, data[7]);
        MouseEvent back = MouseEventProtocol.deserEvent(data);
        assertEquals(5, back.getDistanceX());
        assertEquals(-7, back.getDistanceY());
        assertEquals(MouseEvent.ACTION_SCROLL, back.getAction());

        // Negative scale divides (truncating) on the wire and deser multiplies.
        data = MouseEventProtocol.serEvent(7, -7, MouseEvent.ACTION_HOVER, -2);
        // 7 / 2 truncates to 3 on the wire and deser multiplies by 2. So 7 comes back as 6, and -7
        // (sent as -3) comes back as -6, losing the odd unit.
        assertEquals(3, BleByteUtil.bytes2ToInt(new byte[]{data[3], data[4]}, true));
        back = MouseEventProtocol.deserEvent(data);
        assertEquals(6, back.getDistanceX());
        assertEquals(-6, back.getDistanceY());

        // serEvent(MouseEvent) sends the event's own scale.
        MouseEvent event = new MouseEvent(-300, 40, MouseEvent.ACTION_CLICK);
        event.setDistanceScale(100);
        // -300 × 100 = -30000 and 40 × 100 = 4000 both fit the signed 16-bit range, -32768 to
        // 32767, of the two-byte fields.
        data = MouseEventProtocol.serEvent(event);
        assertEquals(100, data[7]);
        back = MouseEventProtocol.deserEvent(data);
        assertEquals(-300, back.getDistanceX());
        assertEquals(40, back.getDistanceY());
        assertEquals(MouseEvent.ACTION_CLICK, back.getAction());
    }

    @Test
    public void sizeAndModeRoundTrip() {
        byte[] data = SizeEventProtocol.serEvent(new SizeEvent(1080, 65535));
        // Fields are little-endian: 1080 = 0x0438 goes out as 0x38, 0x04. Only the first five
        // bytes are compared.
        assertArrayEquals(new byte[]{EventId.SIZE, 0x38, 0x04, (byte) 0xff, (byte) 0xff},
                Arrays.copyOf(data, 5));
        SizeEvent size = SizeEventProtocol.deserEvent(data);
        assertEquals(1080, size.getWidth());
        // 65535 coming back intact shows the height is read unsigned.
        assertEquals(65535, size.getHeight());

        data = ModeEventProtocol.serEvent(200);
        assertEquals(EventId.MODE, data[0]);
        // 200 lies outside the signed byte range, so this checks that the mode is not read back
        // negative.
        assertEquals(200, ModeEventProtocol.deserEvent(data).getMode());
    }

    @Test
    public void inputMethodRoundTrip() {
        InputMethodEvent event = new InputMethodEvent(true);
        event.setInputType(0x20001); // multi-line flag above bit 15
        event.setLines(250);
        byte[] data = InputMethodEventProtocol.serEvent(event);
        assertEquals(EventId.INPUT_METHOD, data[0]);
        InputMethodEvent back = InputMethodEventProtocol.deserEvent(data);
        assertTrue(back.isVisible());
        assertEquals(0x20001, back.getInputType());
        // 250 is above 127 as well, so the line count must also survive the round trip unsigned.
        assertEquals(250, back.getLines());

        event = new InputMethodEvent(false);
        // 0x88001 sets bits 19, 15 and 0, checking high and low flags together while the event is
        // invisible.
        event.setInputType(0x88001);
        back = InputMethodEventProtocol.deserEvent(InputMethodEventProtocol.serEvent(event));
        assertFalse(back.isVisible());
        assertEquals(0x88001, back.getInputType());
        // data still holds the visible event from the first case; only byte 1 is changed.
        data[1] = 2; // anything but 1 reads as invisible
        assertFalse(InputMethodEventProtocol.deserEvent(data).isVisible());
    }

    @Test
    public void byteUtilEdgeValues() {
        // intToByte keeps the low 8 bits, so 300 - 256 = 44. 0xff reads as 255 unsigned and -1
        // signed, and 128 wraps to -128 when signed.
        assertEquals(44, BleByteUtil.byteToInt(BleByteUtil.intToByte(300, false), false));
        assertEquals(255, BleByteUtil.byteToInt((byte) 0xff, false));
        assertEquals(-1, BleByteUtil.byteToInt((byte) 0xff, true));
        assertEquals(-128, BleByteUtil.byteToInt(BleByteUtil.intToByte(128, true), true));

        // intToBytes2 keeps the low 16 bits and puts the low byte first: 70000 - 65536 = 4464 =
        // 0x1170.
        assertArrayEquals(new byte[]{0x70, 0x11}, BleByteUtil.intToBytes2(70000, false)); // 4464
        byte[] ff = {(byte) 0xff, (byte) 0xff};
        assertEquals(65535, BleByteUtil.bytes2ToInt(ff, false));
        assertEquals(-1, BleByteUtil.bytes2ToInt(ff, true));
        assertEquals(-32768, BleByteUtil.bytes2ToInt(BleByteUtil.intToBytes2(-32768, true), true));

        // The two extremes, -1 and a value with four distinct bytes must all survive the 4-byte
        // round trip unchanged.
        for (int i : new int[]{Integer.MIN_VALUE, -1, 0x01020304, Integer.MAX_VALUE}) {
            assertEquals(i, BleByteUtil.bytesToInt(BleByteUtil.intToBytes(i)));
        }
        // intToBytes is little-endian too: 0x01020304 becomes 4, 3, 2, 1.
        assertArrayEquals(new byte[]{4, 3, 2, 1}, BleByteUtil.intToBytes(0x01020304));

        byte[] xy = BleByteUtil.XYToBytes((short) -300, (short) 32767);
        assertArrayEquals(new short[]{-300, 32767}, BleByteUtil.bytesToXY(xy));
        // The scaled read multiplies each coordinate: 100 × 1.5 = 150 and -300 × 1.5 = -450.
        assertArrayEquals(new short[]{150, -450}, BleByteUtil.bytesToXY(
                BleByteUtil.XYToBytes((short) 100, (short) -300), 1.5f, 1.5f));
        // (-1, -1) is the pair that isXYNone treats as no position.
        assertTrue(BleByteUtil.isXYNone(BleByteUtil.XYToBytes((short) -1, (short) -1)));
        assertFalse(BleByteUtil.isXYNone(xy));
        assertFalse(BleByteUtil.equals(new byte[]{1}, new byte[]{1, 2}));
        for (int i = 0; i < 50; i++) {
            // An unsigned shift by 8 leaves zero only for values 0 to 255, so every sampled id
            // fits one unsigned byte.
            assertTrue(BleByteUtil.randomPackageId() >>> 8 == 0);
        }
    }
}
