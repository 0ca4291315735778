/*
 * Application subclass whose onCreate stores itself as a static context and initializes
 * SystemUtils. onUMEvent forwards named events with a key-value map to MobclickAgent using that
 * stored context.
 */
package com.syvivel.sniffingmaster.core.custom;

import android.app.Application;
import android.content.Context;

import com.syvivel.common.utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class CustomApplication extends Application{

    public static Context context = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // context stays null until onCreate runs, and onUMEvent passes it on as it is.
        context = this;

        //初始化工具类
        SystemUtils.init(this);
    }

    /**
     * 统计数据事件
     * @param id 事件id
     * @param map 内容
     */
    public static void onUMEvent(String id, Map<String, Object> map) {
        MobclickAgent.onEventObject(context, id, map);
    }

}
