/*
 * One-byte event identifiers. Each protocol's newData writes one of them at byte 0, so a receiver
 * can tell frame types apart.
 */
package com.zenvivik.ble.protocol;

public class EventId {
    private EventId() {

    }

    public final static byte SIGN = 1;
    public final static byte SIZE = 2;
    public final static byte TOUCH = 3;
    public final static byte KEY = 4;
    public final static byte MOUSE = 5;
    public final static byte MODE = 6;
    public final static byte TEXT = 7;
    public final static byte INPUT_METHOD = 8;
}
