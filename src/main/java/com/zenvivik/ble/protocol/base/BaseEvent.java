/*
 * Empty common supertype for event objects such as MouseEvent; it carries no fields or behavior.
 */
package com.zenvivik.ble.protocol.base;

public abstract class BaseEvent {
}
