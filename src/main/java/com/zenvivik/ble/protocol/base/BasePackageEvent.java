package com.zenvivik.ble.protocol.base;

/**
 * One package of a payload split over several packets: payload id, package index, byte size of
 * this package's data and its state.
 */
public abstract class BasePackageEvent extends BaseEvent {
    protected int id;
    protected int index;
    protected int size;
    protected PackageState state;

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getSize() {
        return size;
    }

    public PackageState getState() {
        return state;
    }

    public void setState(PackageState state) {
        this.state = state;
    }
}
