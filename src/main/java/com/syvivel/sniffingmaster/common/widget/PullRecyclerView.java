/*
 * A RecyclerView subclass whose constructors only pass their arguments to the parent, so it
 * behaves like a plain RecyclerView; layout XML inflation uses the two-argument constructor.
 */
package com.syvivel.sniffingmaster.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <pre>
 *     desc   : 下拉刷新
 * </pre>
 */    
public class PullRecyclerView extends RecyclerView{

    public PullRecyclerView(Context context) {
        super(context);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private static final int MAX_Y_OVERSCROLL_DISTANCE = 100 ;
}
