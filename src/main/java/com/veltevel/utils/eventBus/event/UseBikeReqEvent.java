/*
 * Pairs a request type with a message. The constructor accepts any string, not only the four
 * ACTION_ constants, and without getters both fields are readable only inside this class.
 */
package com.veltevel.utils.eventBus.event;

/**
 * 用车 请求 事件
 */
public class UseBikeReqEvent {
    private String type;
    private String msg;

    public static final String ACTION_USE = "action_use";
    public static final String ACTION_TEMP_LOCK = "action_temp_lock";
    public static final String ACTION_TEMP_UNLOCK = "action_temp_unlock";
    public static final String ACTION_RETURN = "action_return";

    public UseBikeReqEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
