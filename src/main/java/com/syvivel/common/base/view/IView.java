/*
 * Contract for a screen's setup: layout, view binding, data from saved state, click wiring and
 * window style, plus a permission request whose outcome arrives as a boolean callback.
 */
package com.syvivel.common.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.syvivel.common.impl.OnBooleanListener;

public interface IView {

    int getLayoutId();

    void intView();

    void bindUI(View rootView);

    void intData(Bundle savedInstanceState);

    void setOnCLick();

    boolean isOwnTitle();

    void setWindownStyle();

    void permissionRequests(
            Activity activity,
            String permissionStr,
            OnBooleanListener listener
    );

}
