/*
 * Base presenter that registers itself with the default EventBus on construction. It receives each
 * EventEntity on the main thread and passes its code and data to onMainEvent, which subclasses
 * override. onDestroy must run to unregister.
 */
package com.syvivel.sniffingmaster.common.base;

import android.app.Activity;

import com.syvivel.common.base.presenter.BasePresenter;
import com.syvivel.sniffingmaster.core.entity.EventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAppPresenter extends BasePresenter {

    public BaseAppPresenter(Activity activity) {
        super(activity);
        EventBus.getDefault().register(this); // 注册Eventbus事件接收
    }

    public void onMainEvent(int code, Object entity) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventEntity messageEvent) {
        // The event is split so subclasses work with the plain code and payload.
        onMainEvent(messageEvent.getCode(), messageEvent.getData());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
