package com.zenvivik.ble.protocol;

public final class R {
    private R() {

    }
}
