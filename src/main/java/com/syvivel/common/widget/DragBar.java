/*
 * Draws a rounded track with a rounded, outlined slider whose width is the fraction
 * musicTime/maxTime of the view width, and lets the user drag the slider along the track. The
 * committed slider position is kept in pixels in startX, and a drag in progress adds deviationX.
 * onDraw combines the two, converts the left edge back to a time, and reports that time to the
 * listener when it changes. setMaxTime, setMusicTime and setStartTime each clamp against the
 * values already set, so they are meant to be called in that order.
 */
package com.syvivel.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvivel.common.R;
import com.syvivel.common.impl.OnIntListener;
import com.syvivel.common.utils.ColorUtils;

/**
 * 拖拽自定义控件
 *
 */
public class DragBar extends View {

    private int maxTime = 100;
    private int musicTime = 100;
    private int startTime = 0;
    /**
     * startX is the committed left edge of the slider in pixels. deviationX is the extra offset of
     * an unfinished drag and is 0 otherwise.
     */
    private int startX;
    private int deviationX;
    private int bgColor = Color.LTGRAY;
    private int sliderColor = ColorUtils.getColor(R.color.app_title_color);
    private int sliderStrokeColor = Color.WHITE;
    private boolean isDrag = true;
    /**
     * Holds the x of the ACTION_DOWN that began the current drag.
     */
    private float touchX;

    private OnIntListener onStartTimeListener;

    public DragBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width check also keeps callbackStartTime from dividing by zero.
        if(getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (maxTime == 0) {
            return;
        }

        // The drawn edge includes the unfinished drag, so the slider and the reported start time
        // follow the finger before release.
        int startXTemp = startX + deviationX;

        //画背景
        Paint bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        RectF rectBg = new RectF();
        rectBg.left = 0;
        rectBg.top = 0;
        rectBg.right = getWidth();
        rectBg.bottom = getHeight();
        //四个圆角
        canvas.drawRoundRect(rectBg, getHeight() / 2, getHeight() / 2, bgPaint);

        //画滑块
        Paint sliderPaint = new Paint();
        sliderPaint.setColor(sliderColor);
        RectF rectSlider = new RectF();
        rectSlider.left = startXTemp;
        rectSlider.top = 0;
        // Uses integer arithmetic: width 300, musicTime 20 and maxTime 100 give a slider 60 px
        // wide.
        rectSlider.right = getWidth() * musicTime / maxTime + startXTemp;
        rectSlider.bottom = getHeight();
        //四个圆角
        canvas.drawRoundRect(rectSlider, getHeight() / 2, getHeight() / 2, sliderPaint);

        //画滑块边框
        Paint strokePaint = new Paint();
        strokePaint.setColor(sliderStrokeColor);
        strokePaint.setStrokeWidth(4f);
        strokePaint.setStyle(Paint.Style.STROKE);
        RectF rectLine = new RectF();
        rectLine.left = startXTemp;
        rectLine.top = 0;
        rectLine.right = getWidth() * musicTime / maxTime + startXTemp;
        rectLine.bottom = getHeight();
        //四个圆角
        canvas.drawRoundRect(rectLine, getHeight() / 2, getHeight() / 2, strokePaint);

        //通知回调
        callbackStartTime(startXTemp, getWidth());

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the slider fills the whole bar there is no room to move, and with no maximum there
        // is no bar, so touches are consumed and ignored.
        if (maxTime == musicTime || maxTime == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point on each move rather than added up
                // between moves.
                deviationX = (int) (event.getX() - touchX);
                if (startX + deviationX < 0) {
                    deviationX = 0 - startX;
                }
                // With width 300, maxTime 100 and musicTime 20, the left edge may reach 300*80/100
                // = 240, where the slider's right end meets the end of the bar.
                if (startX + deviationX > getWidth() * (maxTime - musicTime) / maxTime) {
                    deviationX = getWidth() * (maxTime - musicTime) / maxTime - startX;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //保留值
                deviationX = (int) (event.getX() - touchX);
                // The offset is taken again from the release point and clamped on startX below,
                // because the last MOVE's clamp applied only to deviationX.
                startX = startX + deviationX;
                if (startX < 0) {
                    startX = 0;
                }
                if (startX > getWidth() * (maxTime - musicTime) / maxTime) {
                    startX = getWidth() * (maxTime - musicTime) / maxTime;
                }
                // This is reset once it is folded into startX, otherwise onDraw would add the drag
                // twice.
                deviationX = 0;
                touchX = 0f;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                //保留值
                deviationX = (int) (event.getX() - touchX);
                // A cancelled gesture keeps the position it reached, the same as a release.
                startX = startX + deviationX;
                if (startX < 0) {
                    startX = 0;
                }
                if (startX > getWidth() * (maxTime - musicTime) / maxTime) {
                    startX = getWidth() * (maxTime - musicTime) / maxTime;
                }
                deviationX = 0;
                touchX = 0f;
                invalidate();
                break;
        }
        return true;
    }

    private void callbackStartTime(int startXTemp, int width) {
        // Maps pixels back to time: a left edge at 120 px on a 300 px bar with maxTime 100 gives
        // 120*100/300 = 40.
        int startTimeTemp = startXTemp * maxTime / width;
        // The listener fires only when the value changes. Storing startTime here also lets
        // onSizeChanged keep a dragged position.
        if (startTimeTemp != startTime) {
            startTime = startTimeTemp;
            if (onStartTimeListener != null) {
                onStartTimeListener.callback(startTimeTemp);
            }
        }
    }

    /**
     * 设置最大值
     */
    public void setMaxTime(int maxTime) {
        // musicTime is not clamped again here, so set the maximum before the slider length.
        this.maxTime = maxTime;
        invalidate();
    }

    /**
     * 设置滑块时长，不超过最大值
     */
    public void setMusicTime(int musicTime) {
        if (musicTime > maxTime) {
            musicTime = maxTime;
        }
        this.musicTime = musicTime;
        invalidate();
    }

    /**
     * 设置起始时间
     */
    public void setStartTime(int startTime) {
        // The start is limited so the slider end does not pass maxTime; the pixel position uses
        // the current width, which is 0 before layout, so onSizeChanged places it again.
        if (startTime > maxTime - this.musicTime) {
            startTime = maxTime - this.musicTime;
        }
        if (maxTime != 0) {
            this.startX = getWidth() * startTime / maxTime;
        }
        this.startTime = startTime;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (maxTime != 0) {
            // startTime, not startX, carries the position across a resize, so the pixel edge is
            // rebuilt from it for the new width.
            startX = w * startTime / maxTime;
        }
    }

    public void setOnStartTimeListener(OnIntListener onStartTimeListener) {
        this.onStartTimeListener = onStartTimeListener;
    }

}
