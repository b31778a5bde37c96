/*
 * Byte 0 of every frame holds the EventId value, and subclasses add the later positions.
 */
package com.zenvivik.ble.protocol.base;

public abstract class BaseIndex {
    public final static int EVENT_ID = 0;
}
