/*
 * Menu popup whose buttons callers rebuild: initMenu clears the list and the container, then
 * addMenu inflates one button per entry into it. Each button runs its listener and then closes the
 * popup, and a tap on the background layout closes it as well. Closing goes through the base
 * dismiss, which restores the activity alpha if a show call dimmed it.
 */
package com.syvivel.common.base.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvivel.common.R;

import java.util.ArrayList;
import java.util.List;

public class MenuPopupWindow extends BasePopupWindow {

    private LinearLayout bgLly;
    private RelativeLayout bgBtn;
    private List<MenuModel> menuModels = new ArrayList<>();
    private View.OnClickListener onDismissListener;

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_menu;
    }

    @Override
    protected void initView() {
        bgLly = findView(R.id.bg_lly);
        bgBtn = findView(R.id.rly_bg);
        // The background gets its own listener here, since this class's onClick does nothing.
        bgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public MenuPopupWindow(Activity activity) {
        super(activity);
    }

    private View getView(final MenuModel menuModel) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_menu_iteam, null);
        Button button = inflate.findViewById(R.id.menu_btn);
        if (menuModel != null) {
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            button.setText(menuModel.getButtonName() + "");
            if (menuModel.getOnClickListener() != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener runs before dismiss, so it still sees the popup showing.
                        menuModel.getOnClickListener().onClick(view);
                        dismiss();
                    }
                });
            }
        }
        return inflate;
    }

    @Override
    public void onClick(View v) {

    }

    public void setDismissListener(View.OnClickListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void initMenu() {
        // Call before adding a fresh set of entries; without it addMenu keeps appending after the
        // existing buttons.
        menuModels = new ArrayList<>();
        bgLly.removeAllViews();
    }

    public void addMenu(String ButtonName,
                        View.OnClickListener onClickListener) {
        MenuModel menuModel = new MenuModel();
        menuModel.setButtonName(ButtonName);
        menuModel.setOnClickListener(onClickListener);
        menuModels.add(menuModel);
        bgLly.addView(getView(menuModel));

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

}
