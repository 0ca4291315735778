/*
 * Adapter that shows one list as headers, then data items, then footers in a single RecyclerView,
 * encoding the section in the view type: -n for the nth header, 0 for data, n for the nth footer.
 * getItemViewType and transPosition map an adapter position to that type and to an index within
 * its section; onCreateViewHolder inflates the layout stored for the type, and onBindViewHolder
 * hands binding to showHeaderView, showItemView or showFooterView. Each bound item view carries
 * its adapter position as a tag and this adapter as its listener, so onClick and onLongClick
 * recover the section and forward to the RecyclerItemCallback set with setRecItemClick.
 */
package com.syvivel.common.base.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvivel.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class XRecyclerAdapter<T> extends RecyclerView.Adapter<XBaseRecViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Item默认布局ID
     */
    private int itemLayoutId = -1;

    /**
     * 列表数据集
     */
    protected List<T> data = new ArrayList<>();


    /**
     * Keys of each header and footer map: the layout resource to inflate and the object passed to
     * the show methods and the callbacks.
     */
    private static final String LAYOUT_ID = "LAYOUT_ID";
    private static final String LAYOUT_DATA = "LAYOUT_DATA";
    /**
     * 头布局集合
     */
    private List<Map<String, Object>> headerView = new ArrayList<>();

    /**
     * 底部集合
     */
    private List<Map<String, Object>> footerView = new ArrayList<>();

    /**
     * 上下文对象
     */
    protected Activity activity;

    /**
     * 用户自定义点击事件
     */
    private RecyclerItemCallback<T> recItemClick;

    /**
     * getItemLayoutId is called while the base constructor runs, before subclass fields are
     * initialised, so an override should return a constant.
     */
    public XRecyclerAdapter(Activity activity) {
        super();
        this.activity = activity;
        itemLayoutId=getItemLayoutId();

    }

    /**
     * Uses the given layout and never calls getItemLayoutId.
     */
    public XRecyclerAdapter(Activity activity, int itemLayoutId) {
        super();
        this.activity = activity;
        this.itemLayoutId = itemLayoutId;

    }

    @NonNull
    @Override
    public XBaseRecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = 0;
        if (viewType < 0) {
            // Header type -k maps to header index k-1, e.g. -1 to 0 and -2 to 1.
            layoutId = (Integer) headerView.get(viewType * (-1) - 1).get(LAYOUT_ID);
        }
        if (viewType == 0) {
            layoutId = itemLayoutId;
            getItemViewHolder(parent, viewType);
        }

        if (viewType > 0) {
            // Footer type k maps to footer index k-1.
            layoutId = (Integer) (footerView.get(viewType - 1)).get(LAYOUT_ID);
        }

        return XBaseRecViewHolder.get(parent, layoutId, getActivity());
    }


    public XBaseRecViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        return XBaseRecViewHolder.get(parent, itemLayoutId, getActivity());
    }

    @Override
    public void onBindViewHolder(@NonNull XBaseRecViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The position tag and this adapter as listener let onClick and onLongClick work out which
        // section and element was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnLongClickListener(this);
        holder.itemView.setOnClickListener(this);
        int transPosition = transPosition(position);
        if (viewType < 0) {
            // Headers fill adapter positions 0 to header count minus 1, so the position is also
            // the header index.
            Object object = headerView.get(position).get(LAYOUT_DATA);
            showHeaderView(holder, viewType, object);
        }
        //绑定item
        if (viewType == 0) {
            showItemView(holder, data.get(transPosition), transPosition);
        }
        //绑定底部布局
        if (viewType > 0) {
            Object object = footerView.get(viewType - 1).get(LAYOUT_DATA);
            showFooterView(holder, viewType, object);
        }
    }


    @Override
    public int getItemCount() {
        // Adapter positions run headers, then data, then footers.
        return data.size() + headerView.size() + footerView.size();
    }

    /**
     * 获取当前数据的大小 不包含头部和底部集合
     */
    public int getDataSize() {
        return data.size();
    }


    /**
     * Turns an adapter position into an index within its section; with 2 headers, 3 items and 2
     * footers, position 1 gives -2, position 3 gives data index 1 and position 6 gives 2.
     */
    private int transPosition(int position) {
        int viewType = getItemViewType(position);
        int tansPostion = 0;
        //头部数据
        if (viewType < 0) {
            // Headers get a negative value equal to their view type.
            tansPostion = (position + 1) * (-1);
        }
        //item数据head布局占用头部位置
        if (viewType == 0) {
            tansPostion = position - headerView.size();
        }
        //底部布局
        if (viewType > 0) {
            // Footers start at 1, matching their view type.
            tansPostion = position - headerView.size() - data.size() + 1;
        }
        return tansPostion;
    }

    /**
     * 获取布局类型
     *
     * @return 正数为底部布局  0为数据item布局  负数为头部布局
     */
    @Override
    public int getItemViewType(int position) {
        // Types come from position only: with 2 headers, 3 items and 2 footers (count 7),
        // positions 0 and 1 give -1 and -2, positions 2 to 4 give 0, and positions 5 and 6 give 1
        // and 2.
        int returnType = 0;
        //头部数据
        if (headerView.size() > 0) {
            if (position < headerView.size()) {
                //头部类型为负数，从 -1 开始
                returnType = (position + 1) * (-1);
            }
        }
        //底部布局
        if (footerView.size() > 0) {
            // True for the last footer-count positions, e.g. 7 - 5 = 2 <= 2 for position 5.
            if (getItemCount() - position <= footerView.size()) {
                //底部类型正数
                returnType = position - headerView.size() - data.size() + 1;
            }
        }
        return returnType;
    }

    /**
     * 添加头部布局
     *
     * @param layoutId 布局Id
     * @return 对应的viewType
     */
    public int addHeaderView(int layoutId, Object data) {
        // The header is appended, so its view type is minus the new header count; removing an
        // earlier header shifts the types of later ones.
        Map<String, Object> map = new HashMap<>();
        map.put(LAYOUT_ID, layoutId);
        map.put(LAYOUT_DATA, data);
        headerView.add(map);
        notifyDataSetChanged();
        return headerView.size() * (-1);
    }


    /**
     * 添加底部布局
     *
     * @param layoutId 布局ID
     * @return 对应的viewType
     */
    public int addFooterView(int layoutId, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put(LAYOUT_ID, layoutId);
        map.put(LAYOUT_DATA, data);
        footerView.add(map);
        notifyDataSetChanged();
        // The new footer is last, so its view type equals the footer count.
        return footerView.size();
    }

    /**
     * 获取头布局的个数
     */
    public int getHeadCount() {
        return headerView.size();
    }


    /**
     * 获取底布局的个数
     */
    public int getFootCount() {
        return footerView.size();
    }


    /**
     * 设置数据单个数据 先清空现在数据 在添加 从 0开始
     */
    public void setData(List<T> list) {
        // A copy first, so the list from getDataSource survives the clear.
        if (list != null) {
            list = new ArrayList<>(list);
        }
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty array leaves the data unchanged, whereas setData(List) with null clears it.
     */
    public void setData(T[] t) {
        if (t != null && t.length > 0) {
            setData(Arrays.asList(t));
        }
    }

    /**
     * 单个列表添加 在最后添加
     */
    public void addData(List<T> list) {
        int oldSize = data.size();
        if (list != null && list.size() > 0) {
            if (data == null) {
                data = new ArrayList<>();
            }
            data.addAll(list);
            notifyItemRangeInserted(oldSize, data.size());
        }
        notifyDataSetChanged();
    }

    /**
     * 添加一组数据
     */
    public void addData(T[] t) {
        addData(Arrays.asList(t));
    }

    /**
     * 删除一个数据
     */
    public void removeElement(T t) {
        // List.remove drops only the first element equal to t.
        if (data.contains(t)) {
            data.remove(t);
            notifyDataSetChanged();
        }
    }

    /**
     * 移除 一个指定的数据
     */
    public void removeElement(int index) {
        // Only the upper bound is checked; a negative index makes List.remove throw
        // IndexOutOfBoundsException.
        if (data != null && data.size() > index) {
            data.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * 移除数据列表
     */
    public void removeElements(List<T> list) {
        if (data == null || list == null || list.size() <= 0) {
            return;
        }
        // Each element of the list removes at most one equal occurrence from the data.
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (data.contains(t)) {
                data.remove(t);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 删除列表数据
     */
    public void removeElements(T[] t) {
        if (t != null && t.length > 0) {
            removeElements(Arrays.asList(t));
        }
    }


    /**
     * 更新数据
     */
    public void updateElement(T t, int index) {
        // Replaces the element at a data index (not an adapter position) in place.
        if (index >= 0 && data.size() > index) {
            data.remove(index);
            data.add(index, t);
            notifyDataSetChanged();
        }
    }


    /**
     * 添加一个数据
     */
    public void addElement(T t) {
        if (t == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(t);
        // The adapter position of the new item comes after the headers.
        notifyItemInserted(getHeadCount() + data.size() - 1);
    }


    /**
     * 添加数据
     */
    public void addElement(int index, T t) {
        if (t == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        // The index is a data index; List.add throws IndexOutOfBoundsException if it is greater
        // than the data size.
        data.add(index, t);
        notifyItemInserted(getHeadCount() + index);
    }

    /**
     * 清空数据
     */
    public void clearData() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * 更新头部数据
     */
    public void updateHeadElement(int position, Object obj) {
        // Takes a header view type, e.g. -2 becomes index 1; because headers lead the list, that
        // index is also the adapter position passed to notifyItemChanged.
        position = position * (-1) - 1;
        if (headerView.size() > position) {
            headerView.get(position).put(LAYOUT_DATA, obj);
            notifyItemChanged(position);
        }
    }


    /**
     * 移除头布局
     */
    public void deleteHeadElement(int position) {
        position = position * (-1) - 1;
        if (headerView.size() > position) {
            headerView.remove(position);
            notifyDataSetChanged();
        }
    }


    public void updateFootElement(int position, Object obj) {
        // Takes a footer view type starting at 1, e.g. 2 becomes index 1.
        position = position - 1;
        if (footerView.size() > position) {
            footerView.get(position).put(LAYOUT_DATA, obj);
            // A footer's adapter position is its index plus the header count plus the data size.
            notifyItemChanged(position + getHeadCount() + data.size());
        }
    }

    public void deleteFootElement(int position) {
        // Takes a footer view type starting at 1, like updateFootElement and addFooterView's result.
        position = position - 1;
        if (footerView.size() > position) {
            footerView.remove(position);
            notifyDataSetChanged();
        }
    }


    /**
     * 显示
     */
    protected void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }


    /**
     * 隐藏并且不占布局
     */
    protected void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * 隐藏但是仍然占布局
     */
    protected void setInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }


    /**
     * 按钮可点击
     */
    protected void setEnable(View view) {
        view.setEnabled(true);
    }


    /**
     * 按钮不可点击
     */
    protected void setDisable(View view) {
        view.setEnabled(false);
    }


    protected Drawable getDrawable(int resId) {
        // Resolves through the activity, so the adapter must have been built with a non-null
        // activity.
        return getActivity().getResources().getDrawable(resId);
    }

    protected String getString(int resId) {
        return getActivity().getResources().getString(resId);
    }

    protected int getColor(int resId) {
        return getActivity().getResources().getColor(resId);
    }


    /**
     * 获得数据集合
     */
    public List<T> getDataSource() {
        // Returns the live list; changes made through it reach RecyclerView only after a notify
        // call.
        return data;
    }

    public void setRecItemClick(RecyclerItemCallback<T> recItemClick) {
        this.recItemClick = recItemClick;
    }

    public RecyclerItemCallback getRecItemClick() {
        return recItemClick;
    }

    @Override
    public void onClick(View v) {
        if (null != recItemClick) {
            int position;
            try {
                // Reading the plain tag throws if it is null or not an Integer; the tag stored
                // under R.string.recycler_tag is then used instead.
                position = (int) v.getTag();
            } catch (Exception e) {
                position = (int) v.getTag(R.string.recycler_tag);
            }
            int viewType = getItemViewType(position);
            // For a header this gives a negative number, e.g. adapter position 0 becomes -1, and
            // that is what onHeadClick receives as position.
            position = transPosition(position);
            if (viewType < 0) {
                if (headerView.size() > (viewType * (-1) - 1)) {
                    Map<String, Object> headData = headerView.get(viewType * (-1) - 1);
                    Object data = headData.get(LAYOUT_DATA);
                    recItemClick.onHeadClick(v, position, data);
                }

            }
            if (viewType == 0) { //item布局
                // Guards against a stale position after the data shrank.
                if (data.size() > position) {
                    recItemClick.onItemClick(v, data.get(position), position);
                }

            }
            if (viewType > 0) {
                if (footerView.size() > (viewType - 1)) {
                    // Footers report their view type, starting at 1, as the position.
                    recItemClick.onFootClick(v, viewType, footerView.get(viewType - 1).get(LAYOUT_DATA));
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != recItemClick) {
            int position;
            try {
                position = (int) v.getTag();
            } catch (Exception e) {
                position = (int) v.getTag(R.string.recycler_tag);
            }
            int viewType = getItemViewType(position);
            position = transPosition(position);

            if (viewType < 0) {
                // Header long presses pass the view type, not the index, as position, and unlike
                // onClick no size checks are made before lookup.
                return recItemClick.onHeadLongClick(v, viewType, headerView.get(viewType * (-1) - 1).get(LAYOUT_DATA));
            }
            if (viewType == 0) { //item布局
                return recItemClick.onItemLongClick(v, data.get(position), position);
            }
            if (viewType > 0) {
                return recItemClick.onFootLongClick(v, viewType, footerView.get(viewType - 1).get(LAYOUT_DATA));
            }
        }
        // Without a callback the long press is not consumed.
        return false;
    }

    public Activity getActivity() {
        return activity;
    }


    /**
     * 设置item布局ID
     */
    public abstract int getItemLayoutId();

    /**
     * 显示头布局
     */
    public  void showHeaderView(XBaseRecViewHolder holder, int viewType, Object data) {

    }

    /***
     * 底布局显示
     */
    public void showFooterView(XBaseRecViewHolder holder, int viewType, Object data) {

    }

    /**
     * item布局显示
     */
    public abstract void showItemView(XBaseRecViewHolder holder, T t, int position);


}
