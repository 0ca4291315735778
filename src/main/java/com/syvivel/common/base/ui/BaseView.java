/*
 * Base for a screen section tied to an Activity: each instance wraps a root View, either given or
 * inflated from getLayoutId, runs initView at once and onCreateView later on the view's message
 * queue, and adds itself to a static list. The static doStart, doResume, doPause, doStop and
 * doDestroy methods take an Activity and forward that lifecycle event to each registered instance
 * of it, and doDestroy also unregisters them. The class is abstract and declares
 * View.OnClickListener without defining onClick, so concrete subclasses must supply it.
 */
package com.syvivel.common.base.ui;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvivel.common.utils.ViewUtil;
import com.syvivel.common.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseWidget
 */
public abstract class BaseView implements
        View.OnClickListener {

    /**
     * Every instance is added here and removed when doDestroy runs for its Activity.
     */
    private static List<BaseView> baseViewList = new ArrayList<>();
    private Activity mActivity;
    private View mView;
    /**
     * Result codes: ON_SUCCESS is 256 and ON_ERROR doubles it to 512.
     */
    public static final int ON_SUCCESS = 256;
    public static final int ON_ERROR = ON_SUCCESS * 2;
    public TitleView titleView;
    private RelativeLayout titleRly;

    /**
     * initView runs inside this constructor, before subclass field initializers, so it may rely
     * only on mView and mActivity. onCreateView is posted so it runs after the whole constructor
     * chain has finished.
     */
    public BaseView(Activity activity, View view) {
        this.mActivity = activity;
        this.mView = view;
        initView();
        mView.post(new Runnable() {
            @Override
            public void run() {
                onCreateView();
            }
        });
        baseViewList.add(this);
    }

    public BaseView(Activity activity) {
        this.mActivity = activity;
        // getLayoutId is called from the superclass constructor, before subclass fields are
        // initialized, so it must return a fixed id rather than read instance fields.
        this.mView = ViewUtil.getView(activity, getLayoutId());
        initView();
        mView.post(new Runnable() {
            @Override
            public void run() {
                onCreateView();
            }
        });
        baseViewList.add(this);
    }

    /**
     * 初始化组件
     */
    protected abstract void initView();

    /**
     * 初始化view或者vo
     */
    protected abstract void onCreateView();

    /**
     * 布局LayoutId
     */
    protected abstract int getLayoutId();

    /**
     * The cast is unchecked, so a wrong type surfaces as ClassCastException where the caller
     * assigns the result. An id not found under mView yields null.
     */
    public final <E extends View> E findView(int resId) {
        try {
            return (E) mView.findViewById(resId);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    /**
     * resId must exist under mView, because the listener is set directly on the result.
     */
    public final <E extends View> E findView(int resId, View.OnClickListener listener) {
        E view = findView(resId);
        view.setOnClickListener(listener);
        return view;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getString(int id) {
        return getActivity().getString(id);
    }

    public View getView() {
        return this.mView;
    }

    /**
     * 显示
     */
    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        mView.setVisibility(View.GONE);
    }

    /**
     * 是否显示
     */
    public boolean isShow() {
        // Only VISIBLE counts as shown; both GONE, as set by dismiss, and INVISIBLE return false.
        return mView.getVisibility() == View.VISIBLE;
    }

    /**
     * Empty hooks for subclasses to override; the static do* methods below call them for every
     * instance of the matching Activity.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public static void doStart(Activity activity) {
        if (baseViewList == null) {
            return;
        }

        // Activities are matched by identity. onStart is posted to each view's queue, so it runs
        // after this method returns, unlike doPause and doStop, which call their hooks
        // synchronously.
        for (int i = 0; i < baseViewList.size(); i++) {
            if (baseViewList.get(i).getActivity() == activity) {
                final BaseView baseView = baseViewList.get(i);
                baseViewList.get(i).getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseView != null) {
                            baseView.onStart();
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the same deferred posting as doStart, here for onResume.
     */
    public static void doResume(Activity activity) {
        if (baseViewList == null) {
            return;
        }

        for (int i = 0; i < baseViewList.size(); i++) {
            if (baseViewList.get(i).getActivity() == activity) {
                final BaseView baseView = baseViewList.get(i);
                baseViewList.get(i).getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseView != null) {
                            baseView.onResume();
                        }
                    }
                });
            }
        }
    }

    /**
     * The hooks run immediately on the calling thread, in list order.
     */
    public static void doPause(Activity activity) {
        if (baseViewList == null) {
            return;
        }

        for (int i = 0; i < baseViewList.size(); i++) {
            if (baseViewList.get(i).getActivity() == activity) {
                BaseView baseView = baseViewList.get(i);
                if (baseView != null) {
                    baseView.onPause();
                }
            }
        }
    }

    public static void doStop(Activity activity) {
        if (baseViewList == null) {
            return;
        }

        for (int i = 0; i < baseViewList.size(); i++) {
            if (baseViewList.get(i).getActivity() == activity) {
                BaseView baseView = baseViewList.get(i);
                if (baseView != null) {
                    baseView.onStop();
                }
            }
        }
    }

    /**
     * Calls onDestroy and takes the views out of baseViewList, so the Activity can be collected.
     */
    public static void doDestroy(Activity activity) {
        if (baseViewList == null) {
            return;
        }

        // remove(i--) steps back so the element shifted into slot i is checked next. With [A1, A2,
        // B1] and activity A, A1 is removed at i=0, i returns to 0, A2 is removed next, and [B1]
        // is left.
        for (int i = 0; i < baseViewList.size(); i++) {
            if (baseViewList.get(i).getActivity() == activity) {
                BaseView baseView = baseViewList.get(i);
                if (baseView != null) {
                    baseView.onDestroy();
                }
                baseViewList.remove(i--);
            }
        }
    }

}
