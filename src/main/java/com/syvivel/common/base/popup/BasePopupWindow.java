/*
 * Base for popups whose content view is inflated from a layout id the subclass supplies. The
 * constructor inflates and sizes the window, then calls initView so the subclass can look up child
 * views through findView. The show variants place the popup in different spots, and some dim the
 * host activity by lowering its window alpha; dismiss and the fade-out path restore it. A shared
 * isFading flag keeps fade-in and fade-out from overlapping, and isBack decides whether dimming
 * happens at all.
 */
package com.syvivel.common.base.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.syvivel.common.impl.OnBooleanListener;
import com.syvivel.common.utils.AnimatorUtils;
import com.syvivel.common.utils.DensityUtils;
import com.syvivel.common.utils.SystemUtils;

import java.lang.reflect.Method;

public  abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View view;
    private boolean isFading = false;
    private boolean isBack;

    /**
     * init and initView both run before any subclass field initializers, so a field that a
     * subclass sets in initView and also gives an initializer is overwritten once this returns.
     * isBack starts true, so dimming shows apply unless setIsBack(false) is called first.
     */
    public BasePopupWindow(Activity activity) {
        this.activity = activity;
        isBack = true;
        init();
        initView();
    }

    public void init() {
        //取得引用
        view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        //设置样式
        if (isWrapContent()) {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A background drawable together with focus lets the popup receive the Back key and be
        // closed by it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setContentView(view);
    }

    protected abstract int getLayoutId();

    /**
     * Subclasses return true to size the window to its content; it is read once, inside init.
     */
    public boolean isWrapContent() {
        return false;
    }

    protected abstract void initView();

    /**
     * 查找View
     * <E extends View> 限定查找的类型为 View 的子类
     *
     * @param viewId View ID
     * @param <E>    泛型，代表任意一种 View 类型
     * @return 泛型的View
     */
    @SuppressWarnings("unchecked")
    public final <E extends View> E findView(int viewId) {
        try {
            // Because E is erased, a wrong view type throws ClassCastException at the caller's
            // assignment, not inside this try; an unknown id yields null.
            return (E) view.findViewById(viewId);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }


    /**
     * 添加点击监听事件
     *
     * @param viewId View ID
     * @param <E>    泛型，代表任意一种 View 类型
     * @return 泛型的View
     */
    @SuppressWarnings("unchecked")
    public final <E extends View> E findView(int viewId, View.OnClickListener listener) {
        // An id that is not in the layout makes this line throw NullPointerException.
        E view = findView(viewId);
        view.setOnClickListener(listener);
        return view;
    }

    public void show() {
        // Fills the screen from the top-left and does not dim the activity.
        showAtLocation(view, Gravity.START | Gravity.FILL, 0, 0);
    }

    public void showBottom() {
        backAlpha(0.5f);
        // Raises the bottom-anchored popup above the navigation bar; 0 is the height used when
        // none is detected.
        int barHeight = getBarHeight(activity.getResources(), 0);
        showAtLocation(view, Gravity.BOTTOM, 0, barHeight);
    }



    public void showForAlpha() {
        // isFading blocks a second fade while one is running, so repeat calls during the animation
        // are ignored.
        if (isFading) {
            return;
        }
        show();
        isFading = true;
        new AnimatorUtils().startFadeInFadeOut(getView(), 0, 1, new OnBooleanListener() {
            @Override
            public void callback(boolean isSuc) {
                isFading = false;
            }
        });
    }


    /**
     * Shares isFading with showForAlpha, so a fade-out requested during a fade-in is ignored and
     * the popup stays open.
     */
    public void dismissForAlpha() {
        if (isFading) {
            return;
        }
        isFading = true;
        new AnimatorUtils().startFadeInFadeOut(getView(), 1, 0, new OnBooleanListener() {
            @Override
            public void callback(boolean isSuc) {
                // Calls the base dismiss directly so that a subclass dismiss override is not run
                // again after the fade; the window dimmed by a show is restored as in dismiss.
                restoreAlpha();
                BasePopupWindow.super.dismiss();
                isFading = false;
            }
        });
    }

    private int getBarHeight(Resources resources, int navBarHeight) {
        // An id of 0 means the framework resource is absent, and the incoming navBarHeight is
        // returned unchanged.
        int hasNavBarId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (hasNavBarId > 0) {
            int navBar = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            boolean hasNav = resources.getBoolean(hasNavBarId);
            if (hasNav) {
                navBarHeight = resources.getDimensionPixelSize(navBar);
            }
            try {
                // SystemProperties is a hidden class, so it is reached by reflection; its
                // qemu.hw.mainkeys value overrides the resource result, "1" setting the height to
                // 0 and "0" forcing the bar height, and any reflection failure keeps the
                // resource-based value.
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                if ("1".equals(navBarOverride)) {
                    navBarHeight = 0;
                } else if ("0".equals(navBarOverride)) {
                    navBarHeight = resources.getDimensionPixelSize(navBar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return navBarHeight;
    }

    public void show(int gravity, int x, int y) {
        backAlpha(0.5f);
        showAtLocation(view, gravity, x, y);
    }

    public void show(View view, int gravity, int x, int y) {
        // Anchors to the caller's view and, unlike show(gravity, x, y), leaves the activity
        // undimmed.
        showAtLocation(view, gravity, x, y);
    }

    public void showDown(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Before Android N the y offset is a fixed 50 dp plus the status bar; from N on the
            // anchor's measured height takes the place of the 50 dp.
            showAtLocation(view, Gravity.FILL, 0, DensityUtils.dip2px(50) + SystemUtils.getStatusBarHeight());
        } else {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, view.getHeight() + SystemUtils.getStatusBarHeight());
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Restores the activity window that showBottom, show(gravity, x, y), showDownAtView or showCentre
     * dimmed, however the popup is closed.
     */
    @Override
    public void dismiss() {
        restoreAlpha();
        super.dismiss();
    }

    /**
     * Gives the activity window back its full opacity if a show dimmed it; an undimmed window is
     * left alone.
     */
    private void restoreAlpha() {
        if (activity.getWindow().getAttributes().alpha < 1) {
            backAlpha(1);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void showDownAtView(View target) {
        backAlpha(0.5f);
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        showAtLocation(target, Gravity.NO_GRAVITY, location[0], location[1] + target.getHeight());
    }

    /**
     * Sets the whole activity window's alpha and keeps FLAG_DIM_BEHIND in step: 0.5 adds the flag,
     * 1 clears it. With isBack false every request becomes 1, so the window is never dimmed.
     */
    private void backAlpha(float n) {
        if (!isBack) {
            n = 1;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = n;
        activity.getWindow().setAttributes(lp);
        if (n == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void showCentre() {
        showAtLocation(getView(), Gravity.CENTER, 0, 0);
        backAlpha(0.5f);

    }

    /**
     * Only affects later backAlpha calls, so it must be set before a show to prevent dimming.
     */
    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

}
