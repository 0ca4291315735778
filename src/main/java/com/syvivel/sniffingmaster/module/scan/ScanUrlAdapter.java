/*
 * Renders ScanUrlEntity rows in a recycler list below a fixed header layout. Each row shows a
 * running ordinal, the file URL, and the format, duration and size as formatted by DateUtil and
 * MyFileUtils.
 */
package com.syvivel.sniffingmaster.module.scan;

import android.app.Activity;
import android.widget.TextView;

import com.syvivel.common.base.adapter.XBaseRecViewHolder;
import com.syvivel.common.base.adapter.XRecyclerAdapter;
import com.syvivel.common.utils.DateUtil;
import com.syvivel.common.utils.MyFileUtils;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.core.entity.ScanUrlEntity;

public class ScanUrlAdapter extends XRecyclerAdapter<ScanUrlEntity> {

    public ScanUrlAdapter(Activity activity) {
        super(activity);
        // The header is added with null data, and showHeaderView is empty, so the header shows
        // only what item_scan_url_head itself contains.
        addHeaderView(R.layout.item_scan_url_head, null);
    }

    @Override
    public void showItemView(XBaseRecViewHolder holder, ScanUrlEntity data, final int position) {
        holder.findView(R.id.rly_play, this);
        holder.findView(R.id.rly_down, this);
        holder.findView(R.id.rly_delete, this);
        TextView tvTitle = holder.findView(R.id.tv_title);
        TextView tvUrl = holder.findView(R.id.tv_url, this, this);
        TextView tvShow = holder.findView(R.id.tv_show);
        // The ordinal is the position passed in plus one, so position 0 shows as 1.
        tvTitle.setText("第  " + (position + 1) + "  首");
        tvUrl.setText("文件地址:" + data.getUrl());
        // Duration goes through DateUtil.int2mmss, and the byte size goes through
        // MyFileUtils.getFileSizeName, which also takes the activity as context.
        tvShow.setText("格式:" + data.getFormat() + "    长度:" + DateUtil.int2mmss(data.getTime()) +
                "    大小:"+ MyFileUtils.getFileSizeName(getActivity(),data.getSize()));
    }

    @Override
    public void showHeaderView(XBaseRecViewHolder holder, int position, Object data) {

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_scan_url;
    }
}
