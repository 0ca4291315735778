/*
 * ViewHolder that keeps its inflated item view and offers id lookup with optional listener wiring.
 * get inflates a layout for a parent without attaching it; findView finds a child and, when a
 * click listener is passed, copies the item view's integer tag onto the child so a shared click
 * handler can recover the position from whichever view was tapped.
 */
package com.syvivel.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class XRecViewHolder extends RecyclerView.ViewHolder {

    private View convertView;
    private Map<Integer, View> map = new HashMap<>();

    public XRecViewHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
    }

    public static XRecViewHolder get(ViewGroup parent, int id, Context context) {
        View itemView = LayoutInflater.from(context)
                .inflate(id, parent, false);

        return new XRecViewHolder(itemView);
    }

    public <T extends View> T findView(int viewId, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        View view = null;
        view = convertView.findViewById(viewId);

        if (onClickListener != null && onClickListener != null) {
            if (onClickListener != null) {
                // The item view's tag must already hold an Integer; a missing or other tag makes
                // this cast throw.
                view.setTag((int) convertView.getTag());
            }
        }
        if (onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        if (onLongClickListener != null) {
            view.setOnLongClickListener(onLongClickListener);
        }

        // The element type is taken on trust; a mismatch surfaces as a ClassCastException where
        // the result is assigned.
        return (T) view;
    }

    public <T extends View> T findView(int viewId, View.OnClickListener onClickListener) {
        return findView(viewId, onClickListener, null);
    }

    public <T extends View> T findView(int viewId) {
        return findView(viewId, null, null);
    }


}
