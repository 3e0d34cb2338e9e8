package com.veltevel.utils.eventBus;

import com.veltevel.utils.eventBus.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one bus: screens, the fragment and the socket service talk through MessageEvent codes.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(MessageEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void sendStickyEvent(MessageEvent event) {
        EventBus.getDefault().postSticky(event);
    }
}
