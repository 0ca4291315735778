/*
 * Wraps an integer code and a data object in an EventEntity and posts it on the default EventBus.
 * Subscribers to EventEntity tell events apart by the codes defined here.
 */
package com.syvivel.sniffingmaster.core.event.base;

import com.syvivel.sniffingmaster.core.entity.EventEntity;

import org.greenrobot.eventbus.EventBus;

public class BaseEvent {

    public static final int EVENT_GOTO_MUSIC_LIST = 1001;
    public static final int EVENT_GOTO_MUSIC_LIB_LIST = 1002;
    public static final int EVENT_GOTO_MUSIC_LIB_DOWN = 1003;

    public static void sendEvent(int code, Object data) {
        EventEntity entity = new EventEntity();
        entity.setCode(code);
        entity.setData(data);
        EventBus.getDefault().post(entity);
    }

}
