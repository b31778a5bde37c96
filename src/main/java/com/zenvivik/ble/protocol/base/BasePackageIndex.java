/*
 * Adds byte positions 1 to 4, named for package id, package index, text size and package state,
 * after the event id at 0.
 */
package com.zenvivik.ble.protocol.base;

public abstract class BasePackageIndex extends BaseIndex {
    public final static int PACKAGE_ID = 1;
    public final static int PACKAGE_INDEX = 2;
    public final static int TEXT_SIZE = 3;
    public final static int PACKAGE_STATE = 4;
}
