/*
 * A SwipeRefreshLayout subclass with only the Context constructor, so it can be built in code but
 * layout XML inflation, which needs a Context and AttributeSet constructor, cannot create it.
 */
package com.syvivel.sniffingmaster.common.widget;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * <pre>
 *     desc   : 下拉刷新
 * </pre>
 */    
public class PullSwipeRefreshLayout extends SwipeRefreshLayout {

    public PullSwipeRefreshLayout(Context context) {
        super(context);
    }
}
