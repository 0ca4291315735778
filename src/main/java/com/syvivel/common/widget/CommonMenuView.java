/*
 * A menu row widget. When built from XML, it reads its label, right-hand text, icon and arrow
 * visibility from the common_menu attributes, inflates its row layout into itself and fills the
 * child views. Clicks on the row background go to a listener that can be supplied later, and the
 * two setters replace the texts afterwards.
 */
package com.syvivel.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.common.R;

/**
 * 公共菜单条
 *
 */
public class CommonMenuView extends RelativeLayout {

    private ImageView ivIcon;
    private ImageView ivRight;
    private TextView tvName;
    private TextView tvRight;
    private RelativeLayout rlyBg;
    private View.OnClickListener onClickListener;

    public CommonMenuView(Context context) {
        super(context);
    }

    public CommonMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The values are copied into locals before recycle, because a TypedArray may not be read
        // after it is recycled.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.common_menu);
        String menuText = typedArray.getString(R.styleable.common_menu_menu_text);
        String menuRightText = typedArray.getString(R.styleable.common_menu_menu_text_right);
        Drawable drawable = typedArray.getDrawable(R.styleable.common_menu_menu_src_icon);
        // The right-hand image is shown unless menu_is_right is set to false.
        boolean isRight = typedArray.getBoolean(R.styleable.common_menu_menu_is_right, true);
        typedArray.recycle();

        // Only this constructor inflates the layout and assigns the child view fields, which
        // setText and setRightText depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_common_menu, this);
        ivIcon = findViewById(R.id.iv_icon);
        ivRight = findViewById(R.id.iv_right);
        tvName = findViewById(R.id.tv_name);
        tvRight = findViewById(R.id.tv_right);
        rlyBg = findViewById(R.id.rly_bg);
        rlyBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after construction still
                // takes effect. With no listener, clicks do nothing.
                if(onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });

        tvName.setText(menuText);
        tvRight.setText(menuRightText);
        if (drawable != null) {
            ivIcon.setImageDrawable(drawable);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        if (!isRight) {
            ivRight.setVisibility(View.GONE);
        } else {
            ivRight.setVisibility(View.VISIBLE);
        }

    }

    public CommonMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置点击事件
     */
    public void setOnLayoutClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setText(String text) {
        // Null or empty text is ignored, so this setter and setRightText cannot clear a label.
        if (!TextUtils.isEmpty(text)) {
            tvName.setText(text);
        }
    }

    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvRight.setText(text);
        }
    }

}
