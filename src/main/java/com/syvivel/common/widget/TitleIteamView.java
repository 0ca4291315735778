/*
 * Inflates title_iteam_layout once at construction and keeps its icon, background and text
 * children, so callers configure the item and then add getView() to a parent. setText switches the
 * item from icon mode to text mode, and clicks go to the background layout rather than the root
 * view.
 */
package com.syvivel.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.common.utils.ViewUtil;
import com.syvivel.common.R;

/**
 * <pre>
 *     desc   : 侧面菜单按钮
 * </pre>
 */
public class TitleIteamView {

    private Context context;
    private View view;
    private ImageView icView;
    private RelativeLayout bgLayout;
    private TextView tvIteam;

    public TitleIteamView(Context context) {
        this.context = context;
        initTitleView();
    }

    private void initTitleView() {
        view = ViewUtil.getView(context, R.layout.title_iteam_layout);
        icView = view.findViewById(R.id.ic_view);
        bgLayout = view.findViewById(R.id.bg_rly);
        tvIteam = view.findViewById(R.id.tv_iteam);
    }

    public void setIc(int icId) {
        icView.setImageResource(icId);
    }

    public void setText(String text) {
        tvIteam.setText(text);
        tvIteam.setVisibility(View.VISIBLE);
        // setIc never sets the icon visible again, so once text is set the icon stays hidden.
        icView.setVisibility(View.GONE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so this method cannot clear a listener set earlier.
        if (listener != null) {
            bgLayout.setOnClickListener(listener);
        }
    }

    public View getView() {
        return view;
    }

}
