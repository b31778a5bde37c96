/*
 * Value object for a network state change: a connected flag, a ConnectivityManager type code that
 * stays -1 until set, and a display name. The copy constructor and setNetEvent(NetEvent) copy only
 * the flag and the type, so the name is not carried over.
 */
package com.zenvivik.common.bean.event;

import android.net.ConnectivityManager;

public class NetEvent {
    private boolean isConnected;
    private int type = -1;
    private String name = "";

    public NetEvent() {
    }

    /**
     * This constructor leaves type at -1, so isWifi returns false.
     */
    public NetEvent(boolean connected) {
        isConnected = connected;
    }

    public NetEvent(boolean connected, int type) {
        setConnected(connected);
        setType(type);
    }

    public NetEvent(NetEvent event) {
        setNetEvent(event);
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetEvent(NetEvent event) {
        setNetEvent(event.isConnected(), event.getType());
    }

    public void setNetEvent(boolean connected, int type) {
        setConnected(connected);
        setType(type);
    }

    /**
     * True only when the stored type equals ConnectivityManager.TYPE_WIFI; a disconnected event
     * with that type still returns true.
     */
    public boolean isWifi() {
        return type == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public String toString() {
        return "NetEvent{" +
                "isConnected=" + isConnected +
                ", type=" + type +
                ", name='" + name + '\'' +
                '}';
    }

}
