/*
 * In-app browser screen that loads a URL with a title passed through the intent, keeps link
 * navigation inside the WebView, and downloads and installs APK links. startThisActivity puts the
 * url and title into the intent. onCreateActivity builds the title bar and the web view, which
 * needs initView and initData to have run first, since it uses the WebView and the two strings. A
 * loading popup appears shortly after loading starts and is dismissed at 100% progress. Downloads
 * report their percentage in a popup, and a finished .apk is passed to the system installer.
 */
package com.syvivel.sniffingmaster.module.direction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.syvivel.common.base.popup.TextLoadingPopupWindow;
import com.syvivel.common.base.ui.BaseActivity;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.module.scan.ScanMusicActivity;
import com.syvivel.xyhttp.core.XyHttpUtils;
import com.syvivel.xyhttp.impl.OnXyFileListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DirectionActivity extends BaseActivity {

    private WebView directionWv;
    /**
     * 网页地址
     */
    private String webUrl = "";
    /**
     * 页面标题
     */
    private String webTitle = "";
    /**
     * 是否下载中
     */
    private boolean isDownloading;

    /**
     * Intent extra keys, written by startThisActivity and read back in initData.
     */
    public static final String DATA_URL = "DATA_URL";
    public static final String DATA_TITLE = "DATA_TITLE";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_direction;
    }

    @Override
    protected void onCreateActivity() {
        initTitle();
        initWeb();
    }


    /**
     * 启动
     */
    public static void startThisActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, DirectionActivity.class);
        // An empty or null url returns without starting anything, so the screen never opens
        // without a page.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent.putExtra(DATA_URL, url);
        intent.putExtra(DATA_TITLE, title);
        activity.startActivity(intent);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        initTitle(webTitle);
        setTitleBack();
        //用浏览器打开
        setTitleRight("浏览器打开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL given at launch, not the page on screen, because webUrl is not
                // updated as the user follows links.
                ScanMusicActivity.openBrowser(getContext(), webUrl);

            }
        });
    }

    /**
     * 初始化web页码
     */
    private void initWeb() {
        // The popup is shown 200 ms after posting, and onProgressChanged removes it 200 ms after
        // reaching 100%.
        directionWv.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTextLoading("加载中...");
            }
        }, 200);
        directionWv.loadUrl(webUrl);
        WebSettings webSetting = directionWv.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Registers the activity as the page's JavaScript object named "android"; pages can reach
        // only the methods marked for JavaScript.
        directionWv.addJavascriptInterface(getActivity(), "android");
        //下载监听
        directionWv.setDownloadListener(new DownloadListener() {
            /**
             * 当有文件需要下载时会回调这个方法
             * @param url 下载文件的地址
             * @param userAgent 下载文件的user-agent
             * @param contentDisposition Content-Disposition
             * @param mimetype 资源的媒体类型
             * @param contentLength 文件长度
             */
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Matches "apk" anywhere in the URL, not only as an extension, so ".../apkinfo"
                // also downloads; other downloads are ignored.
                if (url.indexOf("apk") != -1) {
                    downFile(url);
                }
            }
        });
        directionWv.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                // Fires at the end of every page load in this view, including links the user
                // follows, so both the dismiss and the event below happen again on each page.
                if (newProgress == 100) {
                    directionWv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissTextLoading();
                        }
                    }, 200);
                    // The null check covers an intent that arrived without a title extra.
                    if (webTitle != null && webTitle.equals("福利")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("ad_show", "显示推啊广告");
                        MobclickAgent.onEvent(getActivity(), "tuia_ad_show_index", map);
                    }
                }
            }
        });
        //使用WebView加载显示url
        directionWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link loads in this same WebView, and returning true keeps the system or a
                // third-party browser from handling it.
                view.loadUrl(url);
                //返回值是true的时候控制网页在WebView中去打开，如果为false调用系统浏览器或第三方浏览器去打开
                return true;
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; only when there is no history left does
        // the default Back handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && directionWv.canGoBack()) {
            directionWv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        directionWv = findView(R.id.wv_direction);
    }

    @Override
    protected void initData() {
        webUrl = getIntent().getStringExtra(DATA_URL);
        webTitle = getIntent().getStringExtra(DATA_TITLE);
    }

    private void downFile(String url) {
        if (isDownloading) {
            return;
        }
        isDownloading = true;

        // The popup is local to this call and captured by the listener, so each download dismisses
        // its own popup.
        TextLoadingPopupWindow textLoadingPopupWindow = new TextLoadingPopupWindow(getActivity());
        textLoadingPopupWindow.setText("00.0%");
        textLoadingPopupWindow.show();
        XyHttpUtils.download(url)
                .noCache()
                .execute(new OnXyFileListener() {
                    @Override
                    protected void onSuccess(File file) {
                        isDownloading = false;
                        textLoadingPopupWindow.dismiss();
                        installApp(file);
                    }

                    @Override
                    protected void onProgress(long currentLength, long fileLength, long progressSpeed) {
                        // With 1234 of 10000 bytes the ratio is 0.1234, so the text is 12 + "." +
                        // (123 % 10 = 3) + "%" = "12.3%". When fileLength is 0, the ratio is NaN
                        // or infinite, and the int casts give 0 or Integer.MAX_VALUE.
                        double ratio = (double) currentLength / fileLength;
                        textLoadingPopupWindow.setText((int) (ratio * 100) + "." + ((int) (ratio * 1000) % 10) + "%");
                    }

                    @Override protected void onError(String errorMsg, Exception e) {
                        isDownloading = false;
                        textLoadingPopupWindow.dismiss();
                        ToastUtils.showToast(getContext(), "下载出错");
                    }
                });
    }

    private void installApp(File file) {
        // Returns quietly for a null file or a path that does not end in ".apk", so other file
        // types are never sent to the installer.
        if (file == null || !file.getPath().endsWith(".apk")) {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(getActivity(), "com.syvivel.sniffingmaster.fileprovider", file);
            // 对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 以新任务启动安装界面
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Below API 24 a plain file URI is passed, with no read grant needed.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        getActivity().startActivity(intent);
    }
}
