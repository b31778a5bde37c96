/*
 * Mutable snapshot of network connectivity: whether it is connected, a connection type code and a
 * name. The type starts at -1 until it is set, and isWifi compares it with
 * ConnectivityManager.TYPE_WIFI.
 */
package com.zenvivik.common.event;

import android.net.ConnectivityManager;

public class NetEvent {

    private boolean isConnected;
    private int type = -1;
    private String name = "";

    public NetEvent() {
    }

    /**
     * Copies the connection flag and the type only; the name stays empty.
     */
    public NetEvent(NetEvent event) {
        setNetEvent(event);
    }

    /**
     * The type stays at -1 here, so isWifi returns false.
     */
    public NetEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public NetEvent(boolean isConnected, int type) {
        setConnected(isConnected);
        setType(type);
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

    public void setNetEvent(NetEvent e) {
        setNetEvent(e.isConnected(), e.getType());
    }

    public void setNetEvent(boolean isConnected, int type) {
        setConnected(isConnected);
        setType(type);
    }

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
