/*
 * Holds a width and height pair as a BaseEvent; both are set once in the constructor and only read
 * back afterwards.
 */
package com.zenvivik.ble.protocol.event.size;

import com.zenvivik.ble.protocol.base.BaseEvent;

/**
 * Screen width and height.
 */
public class SizeEvent extends BaseEvent {
    private final int width;
    private final int height;

    public SizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
