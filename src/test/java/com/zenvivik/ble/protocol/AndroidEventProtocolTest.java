/*
 * Robolectric tests for the touch and key serialisers. A three-pointer touch event is serialised,
 * and each pointer's x,y pair is read back from the slot chosen by its pointer id. A key event
 * must survive a serialise and deserialise round trip.
 */
package com.zenvivik.ble.protocol;

import static com.zenvivik.ble.protocol.event.touch.TouchEventIndex.ACTION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenvivik.ble.protocol.event.key.KeyEventProtocol;
import com.zenvivik.ble.protocol.event.touch.TouchEventProtocol;
import com.zenvivik.ble.protocol.event.touch.TouchPointerIndex;
import com.zenvivik.ble.protocol.util.BleByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidEventProtocolTest {

    /**
     * Builds a MotionEvent with one pointer per id at the given coordinates; times, meta and
     * button state, device, edge flags, source and flags are 0, and x and y precision are 1.
     */
    private static MotionEvent motion(int action, int[] ids, float[][] xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i][0];
            coords[i].y = xy[i][1];
        }
        return MotionEvent.obtain(0, 0, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Gathers the four bytes a pointer slot occupies in the serialised data, at the indices
     * getXYIndex gives.
     */
    private static byte[] slot(byte[] data, TouchPointerIndex pointer) {
        int[] index = pointer.getXYIndex();
        return new byte[]{data[index[0]], data[index[1]], data[index[2]], data[index[3]]};
    }

    @Test
    public void touchPointersGoToSlotsByPointerId() {
        // Pointer index 0 has id 2, index 1 has id 0, index 2 has id 4 (no slot).
        int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        byte[] data = TouchEventProtocol.serEvent(motion(action, new int[]{2, 0, 4},
                new float[][]{{123.7f, 456f}, {-5f, 1000f}, {7f, 8f}}));
        assertEquals(20, data.length);
        assertEquals(EventId.TOUCH, data[0]);
        // The pointer index packed into the action's upper bits is not expected back; only
        // ACTION_POINTER_DOWN is.
        assertEquals(MotionEvent.ACTION_POINTER_DOWN, TouchEventProtocol.deserAction(data[ACTION]));
        // Id 0 sits at pointer index 1, yet its coordinates land in POINTER_1: slots follow the
        // id, not the index.
        assertArrayEquals(new short[]{-5, 1000}, BleByteUtil.bytesToXY(slot(data, TouchPointerIndex.POINTER_1)));
        // No pointer has id 1, so the second slot stays None.
        assertTrue(BleByteUtil.isXYNone(slot(data, TouchPointerIndex.POINTER_2)));
        // 123.7 reads back as 123, so the fraction of a coordinate is not kept.
        assertArrayEquals(new short[]{123, 456}, BleByteUtil.bytesToXY(slot(data, TouchPointerIndex.POINTER_3)));
        assertTrue(BleByteUtil.isXYNone(slot(data, TouchPointerIndex.POINTER_4)));

        // No pointer with a slot: action stays 0 and every slot reads None.
        data = TouchEventProtocol.serEvent(motion(MotionEvent.ACTION_MOVE, new int[]{5}, new float[][]{{1f, 2f}}));
        assertEquals(0, data[ACTION]);
        for (TouchPointerIndex pointer : TouchPointerIndex.values()) {
            assertTrue(BleByteUtil.isXYNone(slot(data, pointer)));
        }
    }

    @Test
    public void keyRoundTrip() {
        byte[] data = KeyEventProtocol.serEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROFILE_SWITCH));
        assertEquals(EventId.KEY, data[0]);
        // The key action is expected in byte 2 of the serialised data.
        assertEquals(KeyEvent.ACTION_UP, data[2]);
        KeyEvent back = KeyEventProtocol.derEvent(data);
        assertEquals(KeyEvent.ACTION_UP, back.getAction());
        assertEquals(KeyEvent.KEYCODE_PROFILE_SWITCH, back.getKeyCode()); // 288: needs both bytes
    }
}
