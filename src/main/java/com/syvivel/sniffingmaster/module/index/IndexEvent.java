package com.syvivel.sniffingmaster.module.index;

import com.syvivel.sniffingmaster.core.event.base.BaseEvent;

/**
 * Posts events consumed by IndexActivity.onMainEvent.
 */
public class IndexEvent extends BaseEvent {

    /**
     * Must equal the 1003 that IndexActivity checks.
     */
    private static final int CODE_GO_DOWN_PAGE = EVENT_GOTO_MUSIC_LIB_DOWN;

    public static void goDownPage(){
        sendEvent(CODE_GO_DOWN_PAGE, null);
    }

}
