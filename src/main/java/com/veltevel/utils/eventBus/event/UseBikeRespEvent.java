/*
 * Reply counterpart of the request event: each ACTION_ constant is the matching request value with
 * a _resp suffix. The constructor accepts any type string, and without getters the fields are
 * readable only inside this class.
 */
package com.veltevel.utils.eventBus.event;

/**
 * 用车 回复 事件
 */
public class UseBikeRespEvent {
    private String type;
    private String msg;

    public static final String ACTION_USE_RESP = "action_use_resp";
    public static final String ACTION_TEMP_LOCK_RESP = "action_temp_lock_resp";
    public static final String ACTION_TEMP_UNLOCK_RESP = "action_temp_unlock_resp";
    public static final String ACTION_RETURN_RESP = "action_return_resp";

    public UseBikeRespEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
