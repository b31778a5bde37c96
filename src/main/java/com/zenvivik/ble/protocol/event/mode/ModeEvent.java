/*
 * Carries a single int mode as a BaseEvent, fixed once the event is built.
 */
package com.zenvivik.ble.protocol.event.mode;

import com.zenvivik.ble.protocol.base.BaseEvent;

public class ModeEvent extends BaseEvent {
    private final int mode;

    public ModeEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
