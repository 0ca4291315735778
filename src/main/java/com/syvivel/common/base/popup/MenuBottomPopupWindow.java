/*
 * Bottom sheet menu: callers add rows with addMenu, each an inflated item that closes the sheet
 * and then runs its listener. The sheet height in dp is tracked in dpHeight and used as the
 * distance of the slide animation on show and dismiss, while a background view fades in and out
 * with it. Tapping the cancel text or the background closes the sheet, and isClose keeps a second
 * dismiss from starting while the closing slide runs.
 */
package com.syvivel.common.base.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivel.common.R;
import com.syvivel.common.impl.OnBooleanListener;
import com.syvivel.common.utils.AnimatorUtils;
import com.syvivel.common.utils.DensityUtils;

public class MenuBottomPopupWindow extends BasePopupWindow {

    private TextView tvBg;
    private LinearLayout llyAddMenu;
    private TextView tvCancel;
    private LinearLayout llyMenu;
    /**
     * Starting height in dp before any rows; addMenu adds 44 per row, so two rows give 56 + 44 +
     * 44 = 144 dp.
     */
    private int dpHeight = 56;//初始高度
    private AnimatorUtils animatorUtils = new AnimatorUtils();
    private boolean isClose ;


    public MenuBottomPopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_menu_bottom;
    }

    @Override
    protected void initView() {
        llyMenu = findView(R.id.lly_menu);
        llyAddMenu = findView(R.id.lly_add_menu);
        tvCancel = findView(R.id.tv_cancel, this);
        tvBg = findView(R.id.tv_bg, this);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == tvCancel.getId()) {//取消
            dismiss();
        }

        if (view.getId() == tvBg.getId()) {//取消
            dismiss();
        }

    }

    public void addMenu(String buttonName,
                        View.OnClickListener onClickListener) {
        // Rows must be added before show, since show reads dpHeight once when it starts the slide.
        dpHeight += 44;
        MenuModel menuModel = new MenuModel();
        menuModel.setButtonName(buttonName);
        menuModel.setOnClickListener(onClickListener);
        llyAddMenu.addView(getView(menuModel));
    }

    private View getView(final MenuModel menuModel) {
        View inflate = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_window_menu_bottom_item, null);
        TextView tvItem = inflate.findViewById(R.id.tv_item);
        if (menuModel != null) {
            tvItem.setText(menuModel.getButtonName() + "");
            if (menuModel.getOnClickListener() != null) {
                tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing starts before the listener runs, so the listener is called while
                        // the closing animation is under way.
                        dismiss();
                        menuModel.getOnClickListener().onClick(view);
                    }
                });
            }
        }
        return inflate;
    }

    public class MenuModel {
        //按钮名称
        private String ButtonName;
        //点击事件
        private View.OnClickListener onClickListener;

        public String getButtonName() {
            return ButtonName;
        }

        public void setButtonName(String buttonName) {
            ButtonName = buttonName;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

    }


    @Override
    public void show() {
        super.show();
        // Slides the menu between 0 and its tracked height converted to pixels while the
        // background fades from transparent to opaque.
        animatorUtils.startMove(llyMenu, 0, DensityUtils.dip2px(dpHeight));
        animatorUtils.startFadeInFadeOut(tvBg, 0, 1);
    }

    @Override
    public void dismiss() {
        if (isClose) {
            return;
        }
        isClose = true;
        animatorUtils.startFadeInFadeOut(tvBg, 1, 0);
        // The window is only closed in the slide's callback, and isClose is cleared there, so the
        // sheet can be shown and closed again afterwards.
        animatorUtils.startMove(llyMenu, DensityUtils.dip2px(dpHeight), 0, new OnBooleanListener() {
            @Override
            public void callback(boolean isSuc) {
                MenuBottomPopupWindow.super.dismiss();
                isClose = false;
            }
        });
    }

}
