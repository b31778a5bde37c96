/*
 * Room entity for the saved-device table, keyed by address, so inserting a second row with the
 * same address replaces the first.
 */
package com.zenvivik.bleclient.bean.dao;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A saved device, one row per address.
 */
@Entity(tableName = BleDeviceDaoEntity.TABLE_NAME)
public class BleDeviceDaoEntity {
    public static final String TABLE_NAME = "ble_device";

    /**
     * Starts empty so the non-null primary key holds even when Room fills the row through the
     * no-argument constructor.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "address")
    public String address = "";

    @ColumnInfo(name = "name")
    public String name;

    public BleDeviceDaoEntity() {
    }

    @Ignore
    public BleDeviceDaoEntity(@NonNull String address, String name) {
        this.address = address;
        this.name = name;
    }

    @NonNull
    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "BleDeviceDaoEntity{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
