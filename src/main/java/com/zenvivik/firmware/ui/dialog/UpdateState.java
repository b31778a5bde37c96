/*
 * Ranks the update dialog's screens by level: UpdateDialog refuses to move to a lower level unless
 * forced, and states of equal level may replace each other.
 */
package com.zenvivik.firmware.ui.dialog;

/**
 * 固件更新弹框状态
 */
public enum UpdateState {
    /**
     * 断开
     */
    DISCONNECTED(1),

    /**
     * 可更新
     */
    READY(1),

    /**
     * 更新中
     */
    UPDATING(2),

    /**
     * 更新成功
     */
    SUCCESS(3),

    /**
     * 更新失败
     */
    FAIL(3),
    ;

    private final int level;

    UpdateState(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
