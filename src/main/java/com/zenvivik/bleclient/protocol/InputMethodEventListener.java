/*
 * Receives show and hide notifications for the input method; ProtocolSender posts them to the main
 * thread.
 */
package com.zenvivik.bleclient.protocol;

public interface InputMethodEventListener {
    void onInputShow();

    void onInputHide();
}
