/*
 * Reports soft keyboard show and hide by comparing each layout's bottom edge with the bottom
 * recorded on the first layout. The first pass also stores the system bar height in keyHeight as a
 * tolerance and reports INIT. Every pass, the first included, then reports SHOW if the bottom
 * moved up by more than keyHeight, and HIDE otherwise. The listener must be set before the first
 * layout to receive INIT.
 */
package com.syvivel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

public class KeyboardLayout extends RelativeLayout {

    private static final String TAG = "KeyboardLayout";

    /**
     * 软键盘初始状态
     */
    public final static byte KEYBOARD_STATE_INIT = -1;
    /**
     * 软件盘显示状态
     */
    public final static byte KEYBOARD_STATE_SHOW = -3;
    /**
     * 软件盘隐藏状态
     */
    public final static byte KEYBOARD_STATE_HIDE = -2;

    private OnKybdsChangeListener mListener;
    private boolean mHasInit;
    private int mHeight;
    // 虚拟按键高度
    public int keyHeight;
    private int myheight = 0;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnkbdStateListener(OnKybdsChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // On the first pass the difference below is zero. With keyHeight zero or more, HIDE is
        // reported right after INIT.
        if (!mHasInit) {
            mHasInit = true;
            keyHeight = getVirtualBarHeigh();
            myheight = b;
            if (null != mListener) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
            }
        } else {
            mHeight = mHeight < b ? b : mHeight;
        }
        if (mHasInit) {
            // With a baseline of 1920 and keyHeight 120, a bottom of 1100 gives 820, so SHOW. A
            // bottom of 1850 gives 70, so HIDE.
            if (myheight - b>keyHeight) {

                if (null != mListener) {
                    mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
                }
            } else {
                if (null != mListener) {
                    mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
                }
            }
        }
    }
    /**
     * Subtracts the display's app height from its real height, read through reflection. The
     * difference is the height of screen bars outside the app area. Returns 0 if the reflective
     * call throws.
     */
    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    public interface OnKybdsChangeListener {
        /**
         * Receives one of the byte state constants, widened to int.
         */
        public void onKeyBoardStateChange(int state);
    }
}
