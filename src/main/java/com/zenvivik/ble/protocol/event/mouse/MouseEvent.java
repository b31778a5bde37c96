/*
 * Plain value object for a pointer event: signed x and y distances, an action code, and a distance
 * scale that MouseEventProtocol applies when encoding. The no-argument constructor gives a hover
 * with zero movement. The setters let a caller adjust fields after construction.
 */
package com.zenvivik.ble.protocol.event.mouse;

import com.zenvivik.ble.protocol.base.BaseEvent;

public class MouseEvent extends BaseEvent {
    /**
     * 数值有可能为负值，表示向相反的方向移动
     */
    private int distanceX;
    private int distanceY;

    /**
     * 不可超过uint8_t最大值
     */
    private int action;

    /**
     * Action codes, written to the frame's single action byte.
     */
    public static final byte ACTION_HOVER = 1;
    public static final byte ACTION_CLICK = 2;
    public static final byte ACTION_SCROLL = 3;
    public static final byte ACTION_CANCEL = 4;

    public static final byte DISTANCE_NONE = 0;

    public MouseEvent(int distanceX, int distanceY, int action) {
        this.distanceX = distanceX;
        this.distanceY = distanceY;
        this.action = action;
    }

    public void setDistanceX(int distanceX) {
        this.distanceX = distanceX;
    }

    public void setDistanceY(int distanceY) {
        this.distanceY = distanceY;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Defaults to a hover with no movement, and the distanceScale initializer leaves scaling at 0.
     */
    public MouseEvent() {
        distanceX = DISTANCE_NONE;
        distanceY = DISTANCE_NONE;
        action = ACTION_HOVER;
    }

    public int getDistanceX() {
        return distanceX;
    }

    public int getDistanceY() {
        return distanceY;
    }

    public int getAction() {
        return action;
    }

    /**
     * 在积累的移动距离的基础上，需要多移动distanceScale倍
     */
    private int distanceScale = 0;

    /**
     * Zero means no scaling.
     */
    public int getDistanceScale() {
        return distanceScale;
    }

    /**
     * A positive value makes the encoder multiply the distances, and a negative one makes it
     * divide by the absolute value. The three-argument constructor does not set it, so decoded
     * events keep 0.
     */
    public void setDistanceScale(int distanceScale) {
        this.distanceScale = distanceScale;
    }

    @Override
    public String toString() {
        return "MouseEvent{" +
                "distanceX=" + distanceX +
                ", distanceY=" + distanceY +
                ", action=" + action +
                '}';
    }
}
