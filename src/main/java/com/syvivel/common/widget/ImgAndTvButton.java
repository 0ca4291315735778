/*
 * Builds a compound button from an inflated layout holding a square icon area, a ring image behind
 * the icon and a title. Sizing and the first ring drawing are posted to rlyIcon, so they run only
 * after it has been laid out and has a real height. Touches switch between two looks: ACTION_DOWN
 * fills the ring area with colorNormal and colors the title with colorPress. ACTION_UP and
 * ACTION_CANCEL redraw the ring outline and restore the title. isClick dims the three child views
 * and turns the press look on or off.
 */
package com.syvivel.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivel.common.R;
import com.syvivel.common.utils.ImageUtils;

import java.util.Date;

/**
 * Function: 各种基础按钮
 */
public class ImgAndTvButton extends RelativeLayout {

    private RelativeLayout rlyIcon;
    private ImageView ivBottom;
    private ImageView ivIcon;
    private TextView tvTitle;

    private OnClickListener onClickListener;
    private long touchTime;
    /**
     * When false, the icon, ring and title are drawn at notClickAlpha and touches show no press
     * look.
     */
    private boolean isClick = true;
    /**
     * Used for the ring outline, the press fill and the title text at rest.
     */
    private int colorNormal = 0xFFAAAAAA;
    private int colorPress = 0xFF999999;
    private float notClickAlpha = 0.3f;

    public ImgAndTvButton(Context context) {
        super(context);
        initView(context);
    }

    public ImgAndTvButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImgAndTvButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.layout_image_and_txt_buttom, this);

        rlyIcon = findViewById(R.id.rly_icon);
        ivBottom = findViewById(R.id.iv_bottom);
        ivIcon = findViewById(R.id.iv_icon);
        tvTitle = findViewById(R.id.tv_title);
        // Posted because rlyIcon reports a height of 0 before its first layout pass.
        rlyIcon.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams layoutParams = (LayoutParams) rlyIcon.getLayoutParams();
                // Forces the icon area square: a height of 120 px gives a 120 x 120 area and ring
                // image.
                layoutParams.width = rlyIcon.getHeight();
                rlyIcon.setLayoutParams(layoutParams);
                LayoutParams bottomParams = (LayoutParams) ivBottom.getLayoutParams();
                bottomParams.width = rlyIcon.getHeight();
                bottomParams.height = rlyIcon.getHeight();
                ivBottom.setLayoutParams(bottomParams);
                // setRoundStroke posts again, so the ring is drawn after these layout params are
                // queued.
                setRoundStroke(ivBottom, colorNormal);
                if (isClick)
                {
                    ivIcon.setAlpha(1f);
                    ivBottom.setAlpha(1f);
                    tvTitle.setAlpha(1f);
                } else {
                    ivIcon.setAlpha(notClickAlpha);
                    ivBottom.setAlpha(notClickAlpha);
                    tvTitle.setAlpha(notClickAlpha);
                }
                tvTitle.setTextColor(colorNormal);
            }
        });
    }

    public void setButtonIcon(int id)
    {
        ivIcon.setImageResource(id);
    }

    public void setButtonIcon(Bitmap bitmap)
    {
        ivIcon.setImageBitmap(bitmap);
    }

    public void setOnButtonClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    /**
     * Applies the alpha at once, unlike initView, which applies it only in its posted runnable.
     */
    public void setIsClick(boolean isClick)
    {
        this.isClick = isClick;
        if (isClick)
        {
            ivIcon.setAlpha(1f);
            ivBottom.setAlpha(1f);
            tvTitle.setAlpha(1f);
        } else {
            ivIcon.setAlpha(notClickAlpha);
            ivBottom.setAlpha(notClickAlpha);
            tvTitle.setAlpha(notClickAlpha);
        }
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTitle(String title)
    {
        if (title == null)
        {
            title = "";
        }
        tvTitle.setText(title);
    }

    /**
     * Redraws the outline at once (posted). It also changes the press fill used on ACTION_DOWN.
     */
    public void setIconColorStyle(int normalColor)
    {
        this.colorNormal = normalColor;
        setRoundStroke(ivBottom, colorNormal);
    }

    /**
     * Only pressColor is stored for later touches. normalColor is set on the title now.
     */
    public void setTvColorStyle(int normalColor, int pressColor)
    {
        this.colorPress = pressColor;
        tvTitle.setTextColor(normalColor);
    }

    private void setRoundColor(final ImageView iv, final int color)
    {
        rlyIcon.post(new Runnable() {
            @Override
            public void run() {
                // Fills a bitmap the full size of rlyIcon with one color before handing it to
                // ImageUtils. The result replaces the ring image.
                Bitmap bitmap = Bitmap.createBitmap(rlyIcon.getWidth(), rlyIcon.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                Bitmap newBitmap = ImageUtils.bitmap2RoundBitmap(bitmap);
                iv.setImageBitmap(newBitmap);
            }
        });
    }

    private void setRoundStroke(final ImageView iv, final int color)
    {
        rlyIcon.post(new Runnable() {
            @Override
            public void run() {
                // 画边框
                int height = rlyIcon.getHeight();
                // Square bitmap sized by height, matching the width forced in initView.
                Bitmap bitmap = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                float stroke = 4;
                // Insetting by the stroke width keeps the centered stroke inside the bitmap:
                // height 120 gives a rect from 4 to 116, and the stroke covers 2 to 118.
                RectF rectF = new RectF(stroke, stroke, height - stroke, height - stroke);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStrokeWidth(stroke);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(color);
                float sweep = 360f;
                // A 360 degree sweep closes the arc into a full circle outline.
                canvas.drawArc(rectF, 0, sweep, true, paint);
                iv.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // Records the press time so ACTION_UP can measure how long the touch lasted.
                touchTime = new Date().getTime();
                if (isClick)
                {
                    setRoundColor(ivBottom, colorNormal);
                    tvTitle.setTextColor(colorPress);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // Only touches shorter than 300 ms count as clicks: down at t and up at t+250
                // fires, while up at t+300 does not. Finger movement is not checked.
                if (new Date().getTime() - touchTime < 300 && onClickListener != null)
                {
                    onClickListener.onClick(this);
                }
                if (isClick)
                {
                    setRoundStroke(ivBottom, colorNormal);
                    tvTitle.setTextColor(colorNormal);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                // A parent took the gesture: no click, but the press look is undone.
                if (isClick)
                {
                    setRoundStroke(ivBottom, colorNormal);
                    tvTitle.setTextColor(colorNormal);
                }
                break;
            }
            default: break;
        }
        // Consuming every event keeps this view receiving the later ACTION_UP and ACTION_CANCEL
        // events of the gesture.
        return true;
    }
}
