/*
 * Builds a title bar from the title_layout resource. The constructor inflates the layout and keeps
 * its title text, background and left and right containers, and the setters change those views.
 * The caller adds the root from getView to a screen.
 */
package com.syvivel.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.common.R;
import com.syvivel.common.utils.ViewUtil;

public class TitleView {
	private RelativeLayout bgRly;
	private TextView contentTv;
	private LinearLayout leftLayout, rightLayout;
	private Context context;
	private View view;

	public TitleView(Context c) {
		this.context = c;
		initTitleView();
	}

	/** 初始化标题结构 */
	private void initTitleView() {
		view = ViewUtil.getView(context, R.layout.title_layout);
		contentTv = view.findViewById(R.id.content_tv);
		// The title stays hidden until a setTitleName overload runs, so an untitled bar shows no
		// empty text.
		contentTv.setVisibility(View.GONE);
		leftLayout = view.findViewById(R.id.left_lly);
		rightLayout = view.findViewById(R.id.right_lly);
		bgRly = view.findViewById(R.id.bg_rly);
	}

	/** 设置标题 */
	public void setTitleName(String nameStr) {
		// A null name is ignored, so the text keeps its earlier content and visibility.
		if (nameStr != null) {
			contentTv.setText(nameStr + "");
			contentTv.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitleName(int resId) {
		contentTv.setText(resId);
		contentTv.setVisibility(View.VISIBLE);
	}
	
	/** 设置标题颜色 */
	public void setTitleNameColor(int color){
		contentTv.setTextColor(color);
	} 
	/** 设置标题栏背景 */
	public void setTitleBackfround(int color) {
		bgRly.setBackgroundColor(color);
		
	}
	
	/** 设置左侧布局 */
	public void setLeftView(View viewV){
		// addView appends, so each call adds another child beside the earlier ones.
		leftLayout.addView(viewV);
	}
	
	/** 设置右侧布局 */
	public void setRighttView(View viewV){
		// Like setLeftView, repeated calls stack views rather than replacing them.
		rightLayout.addView(viewV);
	}

	/** 获取view */
	public View getView() {
		return view;
	}
}
