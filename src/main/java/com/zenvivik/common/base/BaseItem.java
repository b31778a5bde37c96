/*
 * List item base that holds an index, a type code and the item's place in its list, so an item can
 * be told apart as the only, first, middle or last entry.
 */
package com.zenvivik.common.base;

public abstract class BaseItem {

    public enum PositionType {
        SINGLE,
        TOP,
        MID,
        BOTTOM
    }

    /**
     * Lists shorter than this always give SINGLE.
     */
    private static final int MIN_SIZE = 2;
    /**
     * Stays -1 until a position is set.
     */
    private int position = -1;
    private int type = -1;
    private PositionType positionType = PositionType.MID;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isTop() {
        return position == 0;
    }

    public void setPositionType(PositionType positionType) {
        this.positionType = positionType;
    }

    public PositionType getPositionType() {
        return positionType;
    }

    /**
     * Example: for size 3, position 0 gives TOP, 1 gives MID and 2 gives BOTTOM; size 1 gives
     * SINGLE; a position outside the size falls through to MID.
     */
    public void setPositionType(int position, int size) {
        setPosition(position);
        if (size < MIN_SIZE) {
            setPositionType(PositionType.SINGLE);
        } else if (position == 0) {
            setPositionType(PositionType.TOP);
        } else if (position == size - 1) {
            setPositionType(PositionType.BOTTOM);
        } else {
            setPositionType(PositionType.MID);
        }
    }

}
