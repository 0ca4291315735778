/*
 * Renders ScanUrlEntity rows the same way as ScanUrlAdapter, but with the item_scan_video layout,
 * a video counter label and no header view.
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

public class ScanVideoAdapter extends XRecyclerAdapter<ScanUrlEntity> {

    public ScanVideoAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void showItemView(XBaseRecViewHolder holder, ScanUrlEntity data, final int position) {
        holder.findView(R.id.rly_play, this);
        holder.findView(R.id.rly_down, this);
        holder.findView(R.id.rly_delete, this);
        TextView tvTitle = holder.findView(R.id.tv_title);
        TextView tvUrl = holder.findView(R.id.tv_url, this, this);
        TextView tvShow = holder.findView(R.id.tv_show);
        // The label shows the position passed in plus one, so the first row (position 0) is
        // labelled 1.
        tvTitle.setText("第  " + (position + 1) + "  个视频");
        tvUrl.setText("文件地址:" + data.getUrl());
        // Duration and size are formatted as in ScanUrlAdapter: int2mmss for the time and
        // getFileSizeName with the activity for the byte count.
        tvShow.setText("格式:" + data.getFormat() + "    长度:" + DateUtil.int2mmss(data.getTime()) +
                "    大小:"+ MyFileUtils.getFileSizeName(getActivity(),data.getSize()));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_scan_video;
    }
}
