/*
 * Base view with the same EventBus wiring as the app presenter. Either constructor registers the
 * instance, and onMoonEvent forwards every EventEntity's code and data to the overridable
 * onMainEvent on the main thread. onDestroy unregisters it.
 */
package com.syvivel.sniffingmaster.common.base;

import android.app.Activity;
import android.view.View;

import com.syvivel.common.base.ui.BaseView;
import com.syvivel.sniffingmaster.core.entity.EventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAppView extends BaseView {
    public BaseAppView(Activity context) {
        super(context);
        EventBus.getDefault().register(this); // 注册Eventbus事件接收
    }
    public BaseAppView(Activity context, View view) {
        super(context, view);
        EventBus.getDefault().register(this); // 注册Eventbus事件接收
    }

    public void onMainEvent(int code, Object entity) {
    }

    /**
     * This subscriber method is what lets register succeed, since EventBus rejects a class that
     * has none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventEntity messageEvent) {
        onMainEvent(messageEvent.getCode(), messageEvent.getData());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
