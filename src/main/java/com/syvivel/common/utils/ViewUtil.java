/*
 * Static helpers for inflating layout resources, replacing a view's margins and checking whether a
 * RecyclerView can still scroll down.
 */
package com.syvivel.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public class ViewUtil {

    /**
     * 根据id，获取相应所有布局
     * @param layoutId 布局id
     * @param root 布局参数所依据的父容器，可为空，不会挂载到该容器上
     */
    public static View getAllView(Context context, int layoutId, ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing root with attachToRoot false reads the layout's layout_* attributes against that
        // parent without adding the view to it.
        return inflater.inflate(layoutId, root, false);
    }

    public static View getView(Context context, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layoutId, null);
    }

    /**
     * 动态设置view左上右下的margin
     */
    public void setLayout(View v, int left, int top, int right, int bottom){
        // The view must already have layout params. The new RelativeLayout params carry only the
        // width, the height and the given margins.
        ViewGroup.MarginLayoutParams ml = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
        ml.setMargins(left, top, right, bottom);
        RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(ml);
        v.setLayoutParams(margin);
    }

    public static boolean isRlvBottom(RecyclerView recyclerView) {
        // Direction 1 means downward, so this is also true when the content is too short to
        // scroll.
        return !recyclerView.canScrollVertically(1);
    }
}
