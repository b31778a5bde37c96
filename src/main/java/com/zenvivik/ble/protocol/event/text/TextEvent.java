/*
 * Pairs a whole text with the package id shared by the packages it is split into; both values are
 * set once when built and never change.
 */
package com.zenvivik.ble.protocol.event.text;

import com.zenvivik.ble.protocol.base.BaseEvent;

/**
 * A whole text; its packages all carry packageId.
 */
public class TextEvent extends BaseEvent {
    private final int packageId;
    private final String text;

    public TextEvent(int packageId, String text) {
        this.packageId = packageId;
        this.text = text;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getText() {
        return text;
    }
}
