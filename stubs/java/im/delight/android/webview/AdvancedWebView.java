/*
 * Stand-in for AdvancedWebView, a WebView library that no package registry here serves.
 * It is a plain WebView with the two lifecycle calls the app makes.
 */
package im.delight.android.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    /**
     * Unlike AdvancedWebView, settings stay WebView defaults, so JavaScript is not enabled.
     */
    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Detaches the view from its parent and destroys it. */
    public void onDestroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    /** File chooser results are not handled: the screen sets its own chrome client. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
