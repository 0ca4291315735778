/*
 * Subscribes every subclass activity to EventBus messages while it is alive. EventEntity posts
 * arrive on the main thread and are unpacked into a code and data pair for onMainEvent, which
 * subclasses override.
 */
package com.syvivel.sniffingmaster.common.base;

import android.os.Bundle;

import com.syvivel.common.base.ui.BaseActivity;
import com.syvivel.sniffingmaster.core.entity.EventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Same event wiring as BaseAppView, for activities: registered from onCreate until onDestroy.
 */
public abstract class BaseAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration takes place after super.onCreate; onMoonEvent gives every subclass the
        // subscriber method that EventBus requires at registration.
        EventBus.getDefault().register(this); // 注册Eventbus事件接收
    }

    /**
     * Does nothing unless overridden; code and data come straight from the posted EventEntity.
     */
    public void onMainEvent(int code, Object entity) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventEntity messageEvent) {
        // Runs on the main thread, so overrides may touch views directly.
        onMainEvent(messageEvent.getCode(), messageEvent.getData());
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops any more events from reaching a finishing
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
