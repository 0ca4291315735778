/*
 * Draws a spectrum as vertical bars from FFT bytes passed to updateVisualizer, which stores the
 * array and requests a redraw. onDraw turns byte pairs into magnitudes, merges and smooths
 * neighbours into 256 bar heights, and draws each bar upward from two thirds of the view height
 * with a fainter reflection below. mPoints2 keeps the previous frame's bar tops, so a falling bar
 * drops at most downspeed pixels per frame.
 */
package com.syvivel.sniffingmaster.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 频谱
 */

public class VisualizerView extends View {
    private byte[] mBytes;
    private float[] mPoints;
    private float[] upsetPoints;
    private float[] mPoints2;
    private Paint mForePaint = new Paint();
    private Paint upsetPaint = new Paint();
    int length = 1024;
    int index = 256;//长度
    int downspeed = 24;//下降速度

    public VisualizerView(Context context) {
        super(context);
        init();
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // The gradient is fixed in view coordinates, white at y 0 to blue at y 400 and mirrored
        // beyond, so a pixel's colour depends on its y position, not on the bar's height.
        Shader mShader2 = new LinearGradient(0, 0, 0, 400, new int[] {
                Color.WHITE, Color.rgb(0,
                128, 255)
        }, null, Shader.TileMode.MIRROR);

        mBytes = null;
        mForePaint.setStrokeWidth(2f);
        mForePaint.setAntiAlias(true);
        mForePaint.setShader(mShader2);
        upsetPaint.setStrokeWidth(2f);
        upsetPaint.setAntiAlias(true);
        upsetPaint.setShader(mShader2);
        // Set after the shader, this draws the reflection at 150 of 255 opacity.
        upsetPaint.setAlpha(150);
    }

    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With fewer than three bytes there is no pair to read, so the frame is left blank.
        if (mBytes == null || mBytes.length < 3) {
            return;
        }

        byte[] model = new byte[length / 2 + 1];
        model[0] = (byte) Math.abs(mBytes[1]);

        // Reads bytes 2 to 255 as real/imaginary pairs, filling model[1..127]; a shorter capture
        // fills fewer and leaves the rest 0. A hypot above 127 wraps to a negative byte when cast.
        for (int i = 2, j = 1; i < length / 4 && i + 1 < mBytes.length; i += 2, j++) {
            model[j] = (byte) Math.hypot(mBytes[i], mBytes[i + 1]);
        }

        byte[] mFFTbyte = new byte[length / 2 + 1];
        mFFTbyte[0] = (byte) Math.abs(model[1]);

        // Each step takes the larger of two magnitudes and averages it with the previous bar. For
        // example, model[2]=40, model[3]=20 and mFFTbyte[0]=10 give mFFTbyte[1]=(40+10)/2=25.
        // model holds data only up to index 127, so from j=64 on the max is 0 and each bar is half
        // the one before it, which makes the right three quarters fade out.
        for (int i = 2, j = 1; i < length / 2; i += 2, j++) {
            mFFTbyte[j] = (byte) Math.max(model[i], model[i + 1]);
            if (j > 0)
                mFFTbyte[j] = (byte) ((mFFTbyte[j] + mFFTbyte[j - 1]) / 2);
        }

        // index never changes, so the arrays are allocated on the first frame and reused; mPoints2
        // must survive between frames for the fall limit to work.
        if (mPoints == null || mPoints.length < index * 4) {
            mPoints = new float[index * 4];
            upsetPoints = new float[index * 4];
            mPoints2 = new float[index * 4];
        }

        for (int i = 0; i < index; i++) {
            // A negative value comes from a magnitude above 127 wrapping in the byte cast and is
            // drawn at full height.
            if(mFFTbyte[i]<0){
                mFFTbyte[i] = 127;
            }
            if (mFFTbyte[i] > 127) {
                mFFTbyte[i] = 127;
            }
            // The scale grows from 2.5 for bar 0 to almost 17 for bar 255; bar 128 gets
            // 128*14.5/256+2.5=9.75, so a value of 10 draws about 97 px tall.
            float wid = (float) (i * 14.5 / index + 2.5);//调整长度
            if (mFFTbyte[i] < (byte) 5) {
                wid = 4;
            }
            // Each bar is one line of four floats: x, base y, x, top y. The integer division
            // spaces bars evenly; a width of 1080 puts bar 1 at x 4.
            mPoints[i * 4] = getWidth() * i / index;
            mPoints[i * 4 + 1] = getHeight() / 3 * 2;
            mPoints[i * 4 + 2] = getWidth() * i / index;
            mPoints[i * 4 + 3] = (getHeight() / 3 * 2 + 1) - wid
                    * mFFTbyte[i];

            upsetPoints[i * 4] = mPoints[i * 4] ;
            // The reflection starts 4 px below the base and ends half a bar length below it. With
            // a base of 400, scale 4 and value 10, the top is 361 and the reflection runs from 404
            // to 421.
            upsetPoints[i * 4 + 1] = mPoints[i * 4 + 1] + 4;
            upsetPoints[i * 4 + 2] = mPoints[i * 4 + 2];
            upsetPoints[i * 4 + 3] = mPoints[i * 4 + 3] + mFFTbyte[i] * wid
                    * 3f / 2f;

            mPoints2[i * 4] = mPoints[i * 4];
            mPoints2[i * 4 + 1] = mPoints[i * 4] ;
            mPoints2[i * 4 + 2] = mPoints[i * 4];

            // On the first frame the stored tops are 0, so no fall limit applies.
            if (mPoints2[i * 4 + 3] > 0)     // 不是初始矩阵
                if ( mPoints[i * 4 + 3] > mPoints2[i * 4 + 3] + downspeed
                        ) {  //下降太快
                    // A larger y is lower on screen, so this limits how far a bar shrinks in one
                    // frame, and the reflection end is recomputed from the clamped top.
                    mPoints[i * 4 + 3] = mPoints2[i * 4 + 3] + downspeed;
                    upsetPoints[i * 4 + 3] = (getHeight() * 2 - mPoints[i * 4 + 3]) / 2 - downspeed/2;
                }
            mPoints2[i * 4 + 3] = mPoints[i * 4 + 3];
        }

        canvas.drawLines(mPoints, mForePaint);
        canvas.drawLines(upsetPoints, upsetPaint);

    }


}
