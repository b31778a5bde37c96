/*
 * Shared frame constants: every event frame is a 20-byte array, and SIGN is the SIGN event id
 * followed by ASCII characters.
 */
package com.zenvivik.ble.protocol;

public class ProtocolConstant {
    private ProtocolConstant() {

    }

    /**
     * Each protocol's newData allocates exactly this many bytes, and any tail bytes it does not
     * fill stay zero.
     */
    public static final int MAX_BYTE_SIZE = 20;
    public static final byte[] SIGN = new byte[]{EventId.SIGN, (byte) 'W',
            (byte) 'a', (byte) 'l', (byte) 'l', (byte) 'f', (byte) 'a', (byte) 'c',
            (byte) 'e', (byte) 'r'
    };
}
