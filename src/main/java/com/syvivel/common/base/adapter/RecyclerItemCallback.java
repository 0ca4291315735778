/*
 * Callback base class with empty defaults for taps on list items, headers and footers; the
 * long-press defaults return true, so the adapter reports the press as consumed unless a subclass
 * overrides them.
 */
package com.syvivel.common.base.adapter;

import android.view.View;

public abstract class RecyclerItemCallback<T> {

    public void onItemClick(View view, T t, int position) {

    }


    /**
     * 长按点击事件
     */
    public boolean onItemLongClick(View view, T t, int position) {
        return true;
    }

    public void onHeadClick(View view, int position, Object data) {

    }


    /**
     * 头部长按点击事件
     */
    public boolean onHeadLongClick(View view, int position, Object data) {
        return true;
    }

    public void onFootClick(View view, int position, Object data) {

    }

    public boolean onFootLongClick(View view, int position, Object data) {
        return true;
    }


}
