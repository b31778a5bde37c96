package com.zenvivik.common.bean.event;

/**
 * Posted by a dialog page when one of its buttons is pressed. tag names the page, positive tells
 * the confirming button from the cancelling one.
 */
public class DialogEvent {
    private final String tag;
    private final boolean positive;

    public DialogEvent(String tag, boolean positive) {
        this.tag = tag;
        this.positive = positive;
    }

    public String getTag() {
        return tag;
    }

    public boolean isPositive() {
        return positive;
    }
}
