/*
 * Posts EVENT_GOTO_MUSIC_LIB_DOWN with no payload, which IndexActivity handles by switching to its
 * media page.
 */
package com.syvivel.sniffingmaster.module.index;

import com.syvivel.sniffingmaster.core.event.base.BaseEvent;

public class IndexEvent extends BaseEvent {

    public static void goDownPage(){
        sendEvent(EVENT_GOTO_MUSIC_LIB_DOWN, null);
    }

}
