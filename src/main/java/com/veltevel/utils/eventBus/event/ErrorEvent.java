package com.veltevel.utils.eventBus.event;

/**
 * What failed, posted as event 4 and shown by MainActivity.
 */
public class ErrorEvent {
    private String errorInfo;

    public ErrorEvent(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
