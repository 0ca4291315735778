package com.syvivel.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 关闭或显示软键盘工具类
 */
public class KeyboardUtils {

    /**
     * 关闭软键盘
     *
     * @param view
     */
    public static void HideKeyboard(View view) {
        // A null view is ignored. The soft input is hidden for the window that the view belongs
        // to.
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) view
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     *
     * @param view
     */
    public static void ShowKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first, because showSoftInput applies to a view that has focus.
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 延迟 控制键盘开关
     *
     * @param txtSearchKey
     * @param status       open / close
     */
    public static void KeyBoard(final EditText txtSearchKey, final String status) {
        // A delay of 300 ms lets the EditText finish layout and focus before the keyboard is
        // toggled. Any status other than "open" closes it.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) txtSearchKey.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (status.equals("open")) {
                    // This runs on the Timer's background thread, not the UI thread.
                    imm.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
                }
                // One task a timer, so its thread ends once the task has run.
                timer.cancel();

            }

        }, 300);
    }
}
