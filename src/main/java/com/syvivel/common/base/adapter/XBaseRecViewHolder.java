/*
 * ViewHolder around one inflated item view: get inflates a layout without attaching it to the
 * parent, and findView looks up a child by id and can attach click and long-click listeners to it.
 * When a click listener is given, the child also receives the item view's tag, which the adapter's
 * onClick reads back as the adapter position.
 */
package com.syvivel.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class XBaseRecViewHolder  extends RecyclerView.ViewHolder {

    private View convertView;
    private Map<Integer, View> map = new HashMap<>();

    public XBaseRecViewHolder(View itemView) {
        super(itemView);
        convertView=itemView;
    }

    public static XBaseRecViewHolder get(ViewGroup parent, int id, Context context) {
        View itemView = LayoutInflater.from(context)
                .inflate(id, parent, false);

        return new XBaseRecViewHolder(itemView);
    }

    public <T extends View> T findView(int viewId,View.OnClickListener onClickListener,View.OnLongClickListener onLongClickListener){
        View view = null;
        view = convertView.findViewById(viewId);

        if (onClickListener!=null&&onClickListener!=null) {
            if (onClickListener!=null) {
                // The unboxing cast needs the item view's tag to be an Integer, so call this only
                // after the adapter has set the position tag in onBindViewHolder, as happens
                // inside showItemView.
                view.setTag((int) convertView.getTag());
            }
        }
        if (onClickListener!=null) {
            view.setOnClickListener(onClickListener);
        }
        if (onLongClickListener!=null) {
            view.setOnLongClickListener(onLongClickListener);
        }

        // Unchecked cast: a wrong T fails at the caller's assignment.
        return (T) view;
    }

    public <T extends View> T findView(int viewId,View.OnClickListener onClickListener){
        return findView(viewId,onClickListener,null);
    }

    public <T extends View> T findView(int viewId){
        return findView(viewId,null,null);
    }


}
