/*
 * Holds the Activity passed at construction and hands it back to callers.
 */
package com.syvivel.common.base.helper;

import android.app.Activity;

public class BaseHelper {

    private Activity mActivity;
    public BaseHelper(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

}
