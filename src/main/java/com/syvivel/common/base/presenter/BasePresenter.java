/*
 * Keeps one static registry of every presenter built, each holding an activity, so an activity can
 * fan its lifecycle callbacks out through the static do* methods. Each dispatcher walks the whole
 * list and calls the hook only on presenters whose activity is the same instance as the argument.
 * doDestroy is the only step that removes entries, so a presenter stays registered, and its
 * activity referenced, until that activity's doDestroy runs.
 */
package com.syvivel.common.base.presenter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePresenter {
    /**
     * Shared by all activities; entries are added in construction order, so the forward
     * dispatchers run hooks in that order.
     */
    private static List<BasePresenter> presenterList = new ArrayList<BasePresenter>();

    private Activity mActivity;

    /**
     * Registering in the base constructor puts a presenter in the list as soon as any subclass is
     * built, before the subclass constructor body runs.
     */
    public BasePresenter(Activity context) {
        mActivity = context;
        presenterList.add(this);
    }

    public abstract void onCreate();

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

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Matching is by reference on the current value, so changing the activity moves this presenter
     * to the new activity's dispatch.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Needs a non-null activity, since the resource is resolved through it.
     */
    public String getString(int id) {
        return getActivity().getString(id);
    }

    /**
     * BaseActivity calls this after initData, initView and onCreateActivity, so presenters built
     * in those steps receive onCreate.
     */
    public static void doCreate(Activity activity) {
        if (presenterList == null) {
            return;
        }
        for (int i = 0; i < presenterList.size(); i++) {
            if (presenterList.get(i).getActivity() == activity) {
                presenterList.get(i).onCreate();
            }
        }

    }

    public static void doStart(Activity activity) {
        if (presenterList == null) {
            return;
        }
        for (int i = 0; i < presenterList.size(); i++) {
            if (presenterList.get(i).getActivity() == activity) {
                presenterList.get(i).onStart();
            }
        }
    }

    public static void doResume(Activity activity) {
        if (presenterList == null) {
            return;
        }
        for (int i = 0; i < presenterList.size(); i++) {
            if (presenterList.get(i).getActivity() == activity) {
                presenterList.get(i).onResume();
            }
        }
    }

    public static void doPause(Activity activity) {
        if (presenterList == null) {
            return;
        }
        for (int i = 0; i < presenterList.size(); i++) {
            if (presenterList.get(i).getActivity() == activity) {
                presenterList.get(i).onPause();
            }
        }
    }

    public static void doStop(Activity activity) {
        if (presenterList == null) {
            return;
        }
        for (int i = 0; i < presenterList.size(); i++) {
            if (presenterList.get(i).getActivity() == activity) {
                presenterList.get(i).onStop();
            }
        }
    }

    public static void doDestroy(Activity activity) {
        if (presenterList == null) {
            return;
        }
        // Walks backward so that removing index i leaves the lower, unvisited indexes in place;
        // e.g. with [A, B, A] for activity A it handles index 2, skips 1, then handles 0, removing
        // both A entries without skipping any.
        for (int i = presenterList.size() - 1; i >= 0; i--) {
            if (presenterList.get(i).getActivity() == activity) {
                presenterList.get(i).onDestroy();
                presenterList.remove(i);
            }
        }
    }

}
