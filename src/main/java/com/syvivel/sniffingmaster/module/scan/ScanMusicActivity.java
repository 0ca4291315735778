/*
 * Runs an in-app browser that collects audio and video links from the pages it loads. Each request
 * the WebView intercepts is queued in urlList by checkUrl. A worker task started by startCheckUrl
 * drains that queue in order, and classifyUrl sorts each URL into music or video by suffix,
 * keyword or host, or by probing it when the strong switch is on; it then fetches the size and
 * duration and posts a JSON ScanUrlEntity to handlerMusic or handlerVideo on the main looper.
 * Those handlers drop duplicates and unplayable entries, add rows to the two lists and refresh the
 * count badges. The static URL_HISTORY of finished pages drives back navigation, sharing and
 * bookmarking.
 */
package com.syvivel.sniffingmaster.module.scan;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syvivel.common.base.adapter.RecyclerItemCallback;
import com.syvivel.common.base.popup.MenuBottomPopupWindow;
import com.syvivel.common.base.popup.TextLoadingPopupWindow;
import com.syvivel.common.base.popup.ToastPopupWindow;
import com.syvivel.common.observable.XyCallBack;
import com.syvivel.common.observable.XyObservable;
import com.syvivel.xyhttp.utils.ALog;
import com.syvivel.common.utils.DateUtil;
import com.syvivel.common.utils.DoubleUtils;
import com.syvivel.common.utils.MyFileUtils;
import com.syvivel.common.utils.ShareFileUtils;
import com.syvivel.common.utils.StringUtils;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.common.utils.xy.XyObjectUtils;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.base.BaseAppActivity;
import com.syvivel.sniffingmaster.common.util.MusicInfoUtils;
import com.syvivel.sniffingmaster.common.util.MusicUtil;
import com.syvivel.sniffingmaster.common.util.PathUtil;
import com.syvivel.sniffingmaster.core.cache.FilterCache;
import com.syvivel.sniffingmaster.core.cache.FormatCache;
import com.syvivel.sniffingmaster.core.cache.ScanCache;
import com.syvivel.sniffingmaster.core.cache.UrlCache;
import com.syvivel.sniffingmaster.core.enmu.UrlTypeEnum;
import com.syvivel.sniffingmaster.core.entity.MusicEntity;
import com.syvivel.sniffingmaster.core.entity.MusicInfoV1Entity;
import com.syvivel.sniffingmaster.core.entity.ScanUrlEntity;
import com.syvivel.sniffingmaster.core.entity.WebEntity;
import com.syvivel.sniffingmaster.module.home.EditUrlPopupWindow;
import com.syvivel.sniffingmaster.module.index.IndexEvent;
import com.syvivel.sniffingmaster.module.lib.popup.MusicPlayPopupWindow;
import com.syvivel.sniffingmaster.module.popup.InputNamePopup;
import com.syvivel.sniffingmaster.module.popup.UrlPathPopupWindow;
import com.syvivel.sniffingmaster.module.popup.VideoPlayPopupWindow;
import com.syvivel.sniffingmaster.module.scan.utils.UrlTypeUtils;
import com.syvivel.xyhttp.core.XyHttpUtils;
import com.syvivel.xyhttp.impl.OnXyFileListener;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Work is split across threads: WebView callbacks only append to urlList, the worker does the
 * network probing, and the two adapters change only on the main looper, through the handlers or
 * through row clicks.
 */
public class ScanMusicActivity extends BaseAppActivity implements View.OnClickListener {

    private RecyclerView rlvMusic, rlvVideo;
    private RelativeLayout rlyClose;
    private TextView tvUrl, tvToast, tvMusicIndex, tvVideoIndex;
    private AdvancedWebView wv;
    private ProgressBar progressBar;
    /**
     * Strong mode switch. Its state is persisted through ScanCache, and classifyUrl reads it on
     * the worker thread to decide whether a URL that matched no rule is probed over the network.
     */
    private Switch sStrong;
    private ToastPopupWindow toastPopupWindow;
    /**
     * URL substrings the page may not navigate to. It is loaded from FilterCache on the first
     * navigation and then kept for the life of this screen.
     */
    private List<String> filterList;
    /**
     * Built once by getResourceFileList. A URL containing any of these suffixes is dropped before
     * format matching.
     */
    private List<String> resourceFileList;
    /**
     * 已加载页面地址记录
     */
    private final static List<String> URL_HISTORY = new ArrayList<>();
    /**
     * Music rows. Its data source never holds an entry with an empty URL, because addResult
     * returns early for those, so the equals call in its duplicate check cannot meet a null.
     */
    private ScanUrlAdapter adapter;
    private ScanVideoAdapter videoAdapter;

    /**
     * Time of the last page completion that was recorded in URL_HISTORY. A completion less than
     * 3500 ms after it is not recorded, and this value is not moved.
     */
    private long lastOpenUrlTime = 0;

    /**
     * The address to open travels in the "url" extra, which initWeb reads and loads.
     */
    public static void startActivity(Activity activity, String url, boolean bool){
        Intent intent = new Intent(activity, ScanMusicActivity.class);
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }
    @Override
    protected void initData(){
        // URL_HISTORY is static, so it can still hold pages from an earlier instance of this
        // screen. Clearing it here starts back navigation from an empty history.
        if (XyObjectUtils.isNotEmpty(URL_HISTORY)) {
            URL_HISTORY.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void initView(){
        findView(R.id.rly_back, this);
        findView(R.id.rly_more, this);
        findView(R.id.rly_music, this);
        findView(R.id.rly_video, this);
        rlyClose = findView(R.id.rly_close, this);
        tvUrl = findView(R.id.tv_url, this);
        progressBar = findViewById(R.id.progressBar1);
        tvMusicIndex = findViewById(R.id.tv_music_index);
        tvVideoIndex = findViewById(R.id.tv_video_index);
        rlvMusic = findView(R.id.rlv_music);
        rlvVideo = findView(R.id.rlv_video);
        rlvMusic.setVisibility(View.GONE);
        rlvVideo.setVisibility(View.GONE);
        wv = findView(R.id.wv);

        //声明WebSettings子类
        WebSettings webSettings = wv.getSettings();
        //使用JavaScript方法
        webSettings.setJavaScriptEnabled(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置WebView是否允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // DOM Storage
        webSettings.setDomStorageEnabled(true);
        // 启用或禁用应用程序缓存
        webSettings.setAppCacheEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局

        //允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http subresources instead of blocking them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        tvToast = findView(R.id.tv_toast);
        sStrong = findView(R.id.s_strong);
        // Restores the persisted strong mode. A click stores the new state at once, and the worker
        // reads the switch again for each URL that reaches the strong-mode branch.
        sStrong.setChecked(ScanCache.get());
        sStrong.setOnClickListener(v->{
            ScanCache.set(sStrong.isChecked());
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rly_back:
                finish();
                break;
            case R.id.rly_close:
                // Close hides both result lists and itself, returning the screen to the page
                // alone.
                rlyClose.setVisibility(View.GONE);
                rlvMusic.setVisibility(View.GONE);
                rlvVideo.setVisibility(View.GONE);
                break;
            case R.id.rly_more:
                MenuBottomPopupWindow menuBottomPopupWindow = new MenuBottomPopupWindow(getActivity());
                // Bookmarks the page returned by getLastUrl under a name the user types; UrlCache
                // stores the result.
                menuBottomPopupWindow.addMenu("收藏", v-> {
                    EditUrlPopupWindow editUrlPopupWindow = new EditUrlPopupWindow(getActivity());
                    // The last finished page, or the page still loading before any has finished.
                    editUrlPopupWindow.setHint("",getLastUrl());
                    editUrlPopupWindow.show();
                    editUrlPopupWindow.setHint("",getLastUrl());
                    editUrlPopupWindow.setOnClickListener(v1 -> {
                        // If either getter called with true returns null, the popup is shown again
                        // and nothing is saved. Otherwise both values are read again with false
                        // and saved as a WebEntity.
                        if(editUrlPopupWindow.getTitle(true)==null){
                            editUrlPopupWindow.show();
                            return;
                        }
                        if(editUrlPopupWindow.getUrl(true)==null){
                            editUrlPopupWindow.show();
                            return;
                        }
                        WebEntity webEntity = new WebEntity();
                        webEntity.setName(editUrlPopupWindow.getTitle(false));
                        webEntity.setUrl(editUrlPopupWindow.getUrl(false));
                        UrlCache.addUrl(getActivity(), webEntity);
                        ToastUtils.showToast(getActivity(), "收藏成功");
                    });
                });
                // Shares the same address the bookmark action would use.
                menuBottomPopupWindow.addMenu("分享", v-> ShareFileUtils.shareUrl(getActivity(),getLastUrl()));
                menuBottomPopupWindow.show();
                break;
            case R.id.rly_music:
                // Opening one list always hides the other. The close button is shown with
                // whichever list is open and hidden when that list is toggled off.
                rlvVideo.setVisibility(View.GONE);
                if(rlvMusic.getVisibility()==View.GONE){
                    rlvMusic.setVisibility(View.VISIBLE);
                    rlyClose.setVisibility(View.VISIBLE);
                }else{
                    rlvMusic.setVisibility(View.GONE);
                    rlyClose.setVisibility(View.GONE);
                }
                break;
            case R.id.rly_video:
                rlvMusic.setVisibility(View.GONE);
                if(rlvVideo.getVisibility()==View.GONE){
                    rlvVideo.setVisibility(View.VISIBLE);
                    rlyClose.setVisibility(View.VISIBLE);
                }else{
                    rlvVideo.setVisibility(View.GONE);
                    rlyClose.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_show:
                // Toggles only the music list and leaves the close button as it is.
                if(rlvMusic.getVisibility()==View.GONE){
                    rlvMusic.setVisibility(View.VISIBLE);
                }else{
                    rlvMusic.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_url:
                // The popup is prefilled with the address currently shown, and the confirmed text
                // is loaded as typed, with no scheme added.
                UrlPathPopupWindow urlPathPopupWindow = new UrlPathPopupWindow(getActivity());
                urlPathPopupWindow.setTitle("输入网址");
                urlPathPopupWindow.setValue(tvUrl.getText().toString());
                urlPathPopupWindow.setOnNameListener(s -> openUrl(s));
                urlPathPopupWindow.show();
                break;
        }
    }

    @Override
    protected void onCreateActivity(){
        // initWeb may start loading at once, but its interceptions only queue URLs. The worker
        // starts last, after both adapters exist, because the results it posts are added to those
        // adapters.
        initWeb();
        initMusicList();
        initVideoList();
        startCheckUrl();
    }

    private void openUrl(String url){
        // Used by the address popup and by back navigation. URL_HISTORY is not touched here;
        // onProgressChanged appends the page when it finishes.
        wv.loadUrl(url);
    }

    private void initMusicList(){
        // A one-column grid, which gives a plain vertical list.
        rlvMusic.setLayoutManager(new GridLayoutManager(getContext(), 1));
        adapter = new ScanUrlAdapter(getActivity());
        rlvMusic.setAdapter(adapter);
        adapter.setData(new ArrayList<>());
        adapter.setRecItemClick(new RecyclerItemCallback<ScanUrlEntity>(){
            @Override
            public void onItemClick(View view, ScanUrlEntity fileEntity, int position) {
                switch (view.getId()){
                    case R.id.rly_delete:
                        // Removes only the row from the list. The URL is not blocked, but since
                        // the queue has already consumed it, it comes back only if the page
                        // requests it again.
                        adapter.removeElement(position);
                        updateIndex();
                        break;
                    case R.id.rly_play:
                        MusicPlayPopupWindow musicPlayPopupWindow = new MusicPlayPopupWindow(getActivity());
                        musicPlayPopupWindow.musicPlay(fileEntity.getUrl());
                        break;
                    case R.id.rly_down:
                        InputNamePopup inputNamePopup = new InputNamePopup(getActivity());
                        PathUtil pathUtil = new PathUtil();
                        // Asks for a file name, starting in the music save folder with the row's
                        // format as the extension, then passes the chosen value to downFile.
                        inputNamePopup.show(pathUtil.getMusicSaveEditorPath(), "",fileEntity.getFormat(), value -> {
                            downFile(fileEntity.getUrl(), value);
                        });
                        break;
                    case R.id.tv_url:
                        MenuBottomPopupWindow menuBottomPopupWindow = new MenuBottomPopupWindow(getActivity());
                        menuBottomPopupWindow.addMenu("复制链接", v-> {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(fileEntity.getUrl(), fileEntity.getUrl());
                            cmb.setPrimaryClip(clip);
                            ToastUtils.showToast(getContext(), "资源连接已复制到粘贴板");
                        });
                        // Hands the raw resource URL to an external app through openBrowser.
                        menuBottomPopupWindow.addMenu("浏览器打开", v-> ScanMusicActivity.openBrowser(getContext(), fileEntity.getUrl()));
                        menuBottomPopupWindow.show();
                        break;
                }
                // Runs after the row-specific action, so the base callback sees every click,
                // including ones whose id matches no case.
                super.onItemClick(view, fileEntity, position);
            }
        });
    }

    private void initVideoList(){
        rlvVideo.setLayoutManager(new GridLayoutManager(getContext(), 1));
        videoAdapter = new ScanVideoAdapter(getActivity());
        rlvVideo.setAdapter(videoAdapter);
        videoAdapter.setData(new ArrayList<>());
        videoAdapter.setRecItemClick(new RecyclerItemCallback<ScanUrlEntity>(){
            @Override
            public void onItemClick(View view, ScanUrlEntity fileEntity, int position) {
                switch (view.getId()){
                    case R.id.rly_delete:
                        videoAdapter.removeElement(position);
                        updateIndex();
                        break;
                    case R.id.rly_play:
                        VideoPlayPopupWindow videoPlayPopupWindow = new VideoPlayPopupWindow(getActivity());
                        // Titles the player from the 1-based row number, so position 0 gives
                        // "第1个视频".
                        videoPlayPopupWindow.play("第"+(position+1)+"个视频", fileEntity.getUrl());
                        break;
                    case R.id.rly_down:
                        InputNamePopup inputNamePopup = new InputNamePopup(getActivity());
                        PathUtil pathUtil = new PathUtil();
                        inputNamePopup.show(pathUtil.getMusicSaveEditorPath(), "",fileEntity.getFormat(), value -> {
                            downFile(fileEntity.getUrl(), value);
                        });
                        break;
                    case R.id.tv_url:
                        MenuBottomPopupWindow menuBottomPopupWindow = new MenuBottomPopupWindow(getActivity());
                        menuBottomPopupWindow.addMenu("复制链接", v-> {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(fileEntity.getUrl(), fileEntity.getUrl());
                            cmb.setPrimaryClip(clip);
                            ToastUtils.showToast(getContext(), "资源连接已复制到粘贴板");
                        });
                        menuBottomPopupWindow.addMenu("浏览器打开", v-> ScanMusicActivity.openBrowser(getContext(), fileEntity.getUrl()));
                        menuBottomPopupWindow.show();
                        break;
                }
                super.onItemClick(view, fileEntity, position);
            }
        });
    }

    /**
     * Receives music results on the main looper so the adapter and counters are only touched on
     * the UI thread. msg.obj must be the JSON string built in classifyUrl.
     */
    private final Handler handlerMusic = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String info = msg.obj.toString();
            // The entity crosses threads as JSON, so the main thread works on a fresh object
            // parsed here instead of one the worker built.
            ScanUrlEntity scanUrlEntity = new Gson().fromJson(info, ScanUrlEntity.class);
            if(scanUrlEntity!=null){
                addResult(scanUrlEntity);
            }
        }
    };

    /**
     * Same as handlerMusic, but results go to addResultVideo.
     */
    private final Handler handlerVideo = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String info = msg.obj.toString();
            ScanUrlEntity scanUrlEntity = new Gson().fromJson(info, ScanUrlEntity.class);
            if(scanUrlEntity!=null){
                addResultVideo(scanUrlEntity);
            }
        }
    };

    /**
     * Runs on the main looper. It rejects empty URLs and exact duplicates of listed URLs, then
     * keeps a track only if MusicUtil can read a positive duration from it.
     */
    private void addResult(ScanUrlEntity scanUrlEntity){
        ALog.e("嗅探出来了："+scanUrlEntity.getUrl());
        if(TextUtils.isEmpty(scanUrlEntity.getUrl())){
            return;
        }
        boolean exist = false;
        // The match is an exact, case-sensitive string comparison. The same file reached through a
        // different query string counts as a new row.
        for(int i=0;i<adapter.getDataSource().size();i++){
            ScanUrlEntity webScanEntity = adapter.getDataSource().get(i);
            if(webScanEntity.getUrl().equals(scanUrlEntity.getUrl())){
                exist = true;
            }
        }
        if(!exist){
            MusicEntity musicEntity = MusicUtil.initMusicEntity(scanUrlEntity.getUrl());
            if(XyObjectUtils.isNotEmpty(musicEntity)){
                // Music needs a duration above 0, so a stream whose duration reads as 0 is never
                // listed.
                if(musicEntity.getTime()>0){
                    adapter.addElement(scanUrlEntity);
                    updateIndex();
                }
            }
        }
    }

    private void addResultVideo(ScanUrlEntity scanUrlEntity){
        ALog.e("嗅探出来了视频："+scanUrlEntity.getUrl());
        if(TextUtils.isEmpty(scanUrlEntity.getUrl())){
            return;
        }
        boolean exist = false;
        for(int i=0;i<videoAdapter.getDataSource().size();i++){
            ScanUrlEntity webScanEntity = videoAdapter.getDataSource().get(i);
            if(webScanEntity.getUrl().equals(scanUrlEntity.getUrl())){
                exist = true;
            }
        }
        if(!exist){
            MusicEntity musicEntity = MusicUtil.initMusicEntity(scanUrlEntity.getUrl());
            if(XyObjectUtils.isNotEmpty(musicEntity)){
                // Unlike music, video accepts a duration of 0. A clip whose length could not be
                // read is still listed, provided initMusicEntity returned something non-empty.
                if(musicEntity.getTime()>=0){
                    videoAdapter.addElement(scanUrlEntity);
                    updateIndex();
                }
            }
        }
    }

    /**
     * Each badge shows its list's size and is hidden at 0. For example, 3 music rows and 0 videos
     * show "3" on the music badge and no video badge.
     */
    private void updateIndex(){
        tvMusicIndex.setText(String.valueOf(adapter.getDataSize()));
        if(adapter.getDataSize()==0){
            tvMusicIndex.setVisibility(View.GONE);
        }else{
            tvMusicIndex.setVisibility(View.VISIBLE);
        }

        tvVideoIndex.setText(String.valueOf(videoAdapter.getDataSize()));
        if(videoAdapter.getDataSize()==0){
            tvVideoIndex.setVisibility(View.GONE);
        }else{
            tvVideoIndex.setVisibility(View.VISIBLE);
        }
    }

    private void initWeb(){
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of a page with an invalid certificate, so none of that
                // page's media requests get queued.
                handler.cancel();//证书无效时不继续加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http") && url.contains("://")) {
                    ToastPopupWindow toastPopupWindow = new ToastPopupWindow(getActivity());
                    toastPopupWindow.setContent("是否尝试打开第三方APP?");
                    toastPopupWindow.setOnClickRightListener("打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Starting an activity for a scheme that no installed app handles
                                // throws, and the catch turns that into a short notice.
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }catch (Exception e){
                                ToastUtils.showToast(getContext(), "未安装相关应用");
                            }
                        }
                    });
                    toastPopupWindow.show();
                    // Returning true keeps the WebView from loading the scheme itself, whether or
                    // not the user then opens the app.
                    return true;
                }
                // Loaded lazily on the first navigation and reused afterwards.
                if (filterList == null) {
                    filterList = FilterCache.getFilterList(getActivity());
                }
                for (int i = 0; i< filterList.size(); i++) {
                    // A plain substring test. A filter entry matching anywhere in the URL, host or
                    // query included, blocks that navigation.
                    if (url.contains(filterList.get(i))) {
                        return true;
                    }
                }
                return false;
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The WebView calls this off the main thread for each resource request. Only the
                // URL is queued; super's response lets the request proceed unchanged.
                checkUrl(url);
                return super.shouldInterceptRequest(view, url);
            }
        });

        wv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A report of 100 marks the page finished. The bar is hidden and the address label
                // is refreshed on each such report, recorded or not.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    // Completions close together are recorded once. For example, page A finishing
                    // at t=0 is recorded; a redirect to B finishing at t=2 s is not and leaves the
                    // timestamp at 0; page C finishing at t=4 s is recorded.
                    if(System.currentTimeMillis()-lastOpenUrlTime>3500){
                        String lastUrl = wv.getUrl();
                        ALog.e("加载完成的页面："+lastUrl);
                        // A URL equal to the newest history entry is not appended again, so
                        // repeated 100% reports for one page leave a single entry.
                        if(XyObjectUtils.isEmpty(URL_HISTORY) || !Objects.equals(lastUrl, URL_HISTORY.get(URL_HISTORY.size()-1))){
                            URL_HISTORY.add(wv.getUrl());
                        }
                        lastOpenUrlTime = System.currentTimeMillis();
                    }
                    tvUrl.setText(wv.getUrl());
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }

            }
        });


        // Loads the page passed in by startActivity. Without it the WebView stays blank until an
        // address is entered.
        String url = getIntent().getStringExtra("url");
        if(StringUtils.isNotEmpty(url)){
            wv.loadUrl(url);
            tvUrl.setText(url);
        }
    }

    /**
     * The last page that finished loading, or the WebView's address while none has.
     */
    private String getLastUrl(){
        return URL_HISTORY.isEmpty() ? wv.getUrl() : URL_HISTORY.get(URL_HISTORY.size()-1);
    }

    /**
     * Filled by the WebView's threads and emptied by the worker, so every call is synchronized.
     */
    private final List<String> urlList = Collections.synchronizedList(new ArrayList<>());



    private List<String> getResourceFileList(){
        // Built on first use. Matching in classifyUrl is by substring, so ".js" also drops any URL
        // containing ".json" or ".jsp", or a host such as "cdn.js.org".
        if(XyObjectUtils.isNotEmpty(resourceFileList)){
            return resourceFileList;
        }
        resourceFileList = new ArrayList<>();
        resourceFileList.add(".css");
        resourceFileList.add(".js");
        resourceFileList.add(".png");
        resourceFileList.add(".jpg");
        resourceFileList.add(".jpeg");
        resourceFileList.add(".gif");
        resourceFileList.add(".svg");
        resourceFileList.add(".ttf");
        resourceFileList.add(".otf");
        resourceFileList.add(".woff");
        resourceFileList.add(".woff2");
        resourceFileList.add(".json");
        resourceFileList.add(".xml");
        resourceFileList.add(".csv");
        resourceFileList.add(".pdf");
        resourceFileList.add(".ppt");
        resourceFileList.add(".word");
        resourceFileList.add(".ico");
        resourceFileList.add(".log");
        return resourceFileList;
    }

    /**
     * Called from shouldInterceptRequest, which the WebView invokes for every page, script, image
     * and media request. It only queues the URL, because classifyUrl makes network calls that must
     * not run in the interception callback.
     */
    private void checkUrl(String url){
        urlList.add(url);
    }

    private void startCheckUrl(){
        // Started once from onCreateActivity. The task loops until the activity reports it is
        // destroyed or the thread is interrupted.
        XyObservable.addTask(new XyCallBack() {
            @Override
            public void run() {
                // Runs on a worker thread until the activity is destroyed. It always takes the head
                // of urlList, checks it, then removes it, so URLs are handled in the order the
                // WebView requested them. It sleeps 500 ms only when the queue is empty and keeps
                // going at once while entries remain.
                while(!isDestroyed()){
                    // Reports the queue length as status text; for example, 3 queued URLs give
                    // "待识别：3个", which finish writes into tvToast.
                    setFinish(StringUtils.format("待识别：{}个",urlList.size()));
                    if(urlList.size()>0){
                        // The head is classified before it is removed, so the count shown includes
                        // the URL being probed. Slow probes in getFileSize and getDurationFroPath
                        // hold up every URL behind it.
                        classifyUrl(urlList.get(0));
                        urlList.remove(0);
                        continue;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop by throwing, which stops sniffing for the
                        // rest of this screen's life.
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void finish(String s) {
                // Empty status strings are ignored, so the label keeps its last text.
                if(StringUtils.isNotEmpty(s)){
                    tvToast.setText(s);
                }
            }
        });
    }

    /**
     * Format lists loaded lazily from FormatCache on the worker thread the first time classifyUrl
     * gets past the resource filter.
     */
    private List<String> musicFormatList;
    private List<String> videoFormatList;

    /**
     * Rules are tried in a fixed order, and the first match wins: resource suffixes, music
     * formats, "mediaid", "mime_type=video_mp4", "video_id=", a fixed host prefix, video formats,
     * then probing in strong mode. Anything else is only logged. Each match makes blocking network
     * calls, so this must stay on the worker.
     */
    private void classifyUrl(String url){
        if(StringUtils.isEmpty(url)){
            return;
        }
        // Matching is case-insensitive through this lowered copy, while the stored URL keeps its
        // original case.
        String lowerUrl = url.toLowerCase();
        // Returns early, so a URL containing a resource suffix never reaches the media rules, even
        // when it also contains a media suffix.
        for(String s: getResourceFileList()){
            if(lowerUrl.contains(s)){
                return;
            }
        }
        if(musicFormatList==null){
            musicFormatList = FormatCache.getMusicFormatList(getActivity());
        }
        if(videoFormatList==null){
            videoFormatList = FormatCache.getVideoFormatList(getActivity());
        }
        for(String f: musicFormatList){
            if(lowerUrl.indexOf(StringUtils.format(".{}",f))!=-1){
                // 音乐
                ScanUrlEntity scanUrlEntity = new ScanUrlEntity();
                scanUrlEntity.setUrl(url);
                // The format is taken from the original URL by MyFileUtils.getSuffix, not from the
                // list entry that matched.
                scanUrlEntity.setFormat(MyFileUtils.getSuffix(url));
                // Both the size and the duration are fetched here, before posting, so each hit
                // waits on the network up to the connect timeout of getFileSize and whatever
                // getDurationFroPath needs.
                scanUrlEntity.setSize(getFileSize(url));
                scanUrlEntity.setTime(MusicUtil.getDurationFroPath(url));
                Message msg = new Message();
                msg.obj = new Gson().toJson(scanUrlEntity);
                // The entity is serialized to JSON for handlerMusic, which parses it on the main
                // looper.
                handlerMusic.sendMessage(msg);
                return;
            }
        }
        // A URL carrying "mediaid" is listed as music with the format fixed at "mp3", whatever the
        // server actually returns.
        if(lowerUrl.indexOf("mediaid")!=-1){
            // 音乐
            ScanUrlEntity scanUrlEntity = new ScanUrlEntity();
            scanUrlEntity.setUrl(url);
            scanUrlEntity.setFormat("mp3");
            scanUrlEntity.setSize(getFileSize(url));
            scanUrlEntity.setTime(MusicUtil.getDurationFroPath(url));
            Message msg = new Message();
            msg.obj = new Gson().toJson(scanUrlEntity);
            handlerMusic.sendMessage(msg);
            return;
        }
        // These three keyword rules list the URL as video with the format fixed at "mp4", before
        // any video suffix check.
        if(lowerUrl.indexOf("mime_type=video_mp4")!=-1){
            // 视频
            ScanUrlEntity scanUrlEntity = new ScanUrlEntity();
            scanUrlEntity.setUrl(url);
            scanUrlEntity.setFormat("mp4");
            scanUrlEntity.setSize(getFileSize(url));
            scanUrlEntity.setTime(MusicUtil.getDurationFroPath(url));
            Message msg = new Message();
            msg.obj = new Gson().toJson(scanUrlEntity);
            handlerVideo.sendMessage(msg);
            return;
        }
        if(lowerUrl.indexOf("video_id=")!=-1){
            // 视频
            ScanUrlEntity scanUrlEntity = new ScanUrlEntity();
            scanUrlEntity.setUrl(url);
            scanUrlEntity.setFormat("mp4");
            scanUrlEntity.setSize(getFileSize(url));
            scanUrlEntity.setTime(MusicUtil.getDurationFroPath(url));
            Message msg = new Message();
            msg.obj = new Gson().toJson(scanUrlEntity);
            handlerVideo.sendMessage(msg);
            return;
        }
        // Compared against the lowered URL, so the prefix only matches when written in lower case
        // here.
        if(lowerUrl.startsWith("http://v.tiaooo.com/")){
            // 视频
            ScanUrlEntity scanUrlEntity = new ScanUrlEntity();
            scanUrlEntity.setUrl(url);
            scanUrlEntity.setFormat("mp4");
            scanUrlEntity.setSize(getFileSize(url));
            scanUrlEntity.setTime(MusicUtil.getDurationFroPath(url));
            Message msg = new Message();
            msg.obj = new Gson().toJson(scanUrlEntity);
            handlerVideo.sendMessage(msg);
            return;
        }
        // Only reached when no music or keyword rule matched.
        for(String f: videoFormatList){
            if(lowerUrl.contains(StringUtils.format(".{}",f))){
                ScanUrlEntity scanUrlEntity = new ScanUrlEntity();
                scanUrlEntity.setUrl(url);
                scanUrlEntity.setFormat(MyFileUtils.getSuffix(url));
                scanUrlEntity.setSize(getFileSize(url));
                scanUrlEntity.setTime(MusicUtil.getDurationFroPath(url));
                Message msg = new Message();
                msg.obj = new Gson().toJson(scanUrlEntity);
                handlerVideo.sendMessage(msg);
                return;
            }
        }
        // Strong mode asks UrlTypeUtils to work out the type of an otherwise unmatched URL. With
        // the switch off, such URLs fall through to the log.
        if(sStrong.isChecked()){
            int urlType = UrlTypeUtils.getUrlType(url);
            if(Objects.equals(urlType, UrlTypeEnum.MUSIC.getType())){
                ScanUrlEntity scanUrlEntity = new ScanUrlEntity();
                scanUrlEntity.setUrl(url);
                // The format comes from the content type reported for the URL, not from its text.
                scanUrlEntity.setFormat(UrlTypeUtils.getContentTypeFormat(UrlTypeUtils.getUrlContentType(url)));
                scanUrlEntity.setSize(getFileSize(url));
                scanUrlEntity.setTime(MusicUtil.getDurationFroPath(url));
                Message msg = new Message();
                msg.obj = new Gson().toJson(scanUrlEntity);
                handlerMusic.sendMessage(msg);
                return;
            }
            if(Objects.equals(urlType, UrlTypeEnum.VIDEO.getType())){
                ScanUrlEntity scanUrlEntity = new ScanUrlEntity();
                scanUrlEntity.setUrl(url);
                scanUrlEntity.setFormat(UrlTypeUtils.getContentTypeFormat(UrlTypeUtils.getUrlContentType(url)));
                scanUrlEntity.setSize(getFileSize(url));
                scanUrlEntity.setTime(MusicUtil.getDurationFroPath(url));
                Message msg = new Message();
                msg.obj = new Gson().toJson(scanUrlEntity);
                handlerVideo.sendMessage(msg);
                return;
            }
        }
        // A URL that no rule matched ends here, with only a log line.
        ALog.e("漏过的URl:{}",url);
    }

    /**
     * 获取网络文件大小，file为文件的地址
     * @return 文件大小，获取失败时为0
     */
    public long getFileSize(String file) {
        long size = 0;
        HttpURLConnection httpURLConnection = null;
        try{
            URL url = new URL(file);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only the connect step is limited to 5000 ms.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            // Asking for an uncompressed body makes Content-Length the real file size, not the
            // size of a gzip-encoded transfer.
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
            //设置消息头Referer，告诉服务器我的请求是从哪里跳转过来的。(有的服务器不会验证这个消息头，但一些下载站需要验证它)
            httpURLConnection.setRequestProperty("Referer", file);
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.connect();
            // 请求成功时取内容的总长度, read as a long so files over 2 GB keep it; none leaves 0
            if (httpURLConnection.getResponseCode() == 200) {
                // For example, "Content-Length: 3145728" yields 3145728. A 200 response without
                // the header, a redirect left unfollowed, or a 206 all leave 0.
                String length = httpURLConnection.getHeaderField("Content-Length");
                if (length != null) {
                    size = Long.parseLong(length.trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                // Runs on success and failure alike, so the connection never outlives the size
                // check.
                httpURLConnection.disconnect();
            }
        }
        return size;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Errors from the WebView's resume are printed and swallowed, so the activity's own resume
        // still completes.
        try {
            wv.onResume();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // The WebView is paused before the activity's own pause runs.
        wv.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down before super. The worker loop checks isDestroyed on each pass,
        // so it stops after the URL it is currently classifying.
        wv.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are also forwarded to the AdvancedWebView, after the activity's own handling.
        wv.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        ALog.e("当前链接地址列表："+URL_HISTORY.toString());
        // Back first closes an open music list. An open video list is not checked and stays open
        // while navigating back.
        if(rlvMusic.getVisibility()==View.VISIBLE){
            rlvMusic.setVisibility(View.GONE);
            return;
        }
        // With history [A, B, C], C is popped, B is read and popped too, leaving [A], and then B
        // is loaded. The completion handler can append B again, subject to its 3500 ms gate.
        if(URL_HISTORY.size()>1){
            URL_HISTORY.remove(URL_HISTORY.size()-1);
            String url = URL_HISTORY.get(URL_HISTORY.size()-1);
            URL_HISTORY.remove(URL_HISTORY.size()-1);
            openUrl(url);
        }else{
            // With one page or none recorded, back leaves the screen instead of navigating.
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Set while a download runs, so only one runs at a time. It is cleared on success and on
     * error.
     */
    private boolean isDownloading;
    private void downFile(String url, String name){
        // A second download request made while one is running is dropped silently.
        if(isDownloading){
            return;
        }
        isDownloading = true;
        // 开启加载层
        TextLoadingPopupWindow textLoadingPopupWindow = new TextLoadingPopupWindow(getActivity());
        // The loading popup starts at zero and is updated by onProgress.
        textLoadingPopupWindow.setText("00.0%");
        textLoadingPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        textLoadingPopupWindow.show();
        XyHttpUtils.downFile(url, name, new OnXyFileListener() {
            @Override
            protected void onSuccess(File file) {
                // 关闭加载层
                textLoadingPopupWindow.dismiss();
                // 下载完成
                isDownloading = false;
                // Kept in the field so the "查看" click can dismiss it.
                toastPopupWindow = new ToastPopupWindow(getActivity());
                toastPopupWindow.setContent("下载成功","下载的内容存放在手机本地的“嗅探大师”文件夹中，您也可以在“媒体库”中查看！");
                toastPopupWindow.show();
                toastPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                // "查看" switches to the download page through IndexEvent and closes this screen.
                toastPopupWindow.setOnClickRightListener("查看", v->{
                    toastPopupWindow.dismiss();
                    IndexEvent.goDownPage();
                    getActivity().finish();
                });

                MusicInfoV1Entity info = new MusicInfoV1Entity();
                String fileName = MyFileUtils.getRealFileName(name);
                // Drops everything from the first dot on, so "song.v2.mp3" gives the title "song".
                // A name that starts with a dot keeps its full text, since indexOf returns 0.
                if(fileName.indexOf(".")>0){
                    fileName = fileName.substring(0, fileName.indexOf("."));
                }
                info.setTitle(fileName);
                // The year tag is the current year formatted as "yyyy".
                info.setYear(DateUtil.date2String(new Date(DateUtil.getTimeForLong()), "yyyy"));
                info.setAlbum("嗅探大师");
                info.setArtist("嗅探大师");
                // Tags are written to the saved file first, and only then is it added to the media
                // library.
                MusicInfoUtils.setMusicInfo(name, info);

                MusicUtil.updateMediaLibraryInsert(getContext(), name);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view in this window supplies the token needed to hide the soft keyboard the
                // name popup may have left open.
                imm.hideSoftInputFromWindow(rlyClose.getWindowToken(), 0);
            }

            @Override
            protected void onProgress(long progress, long total, long networkSpeed) {
                // For example, progress 512 of total 2048 gives 25.0, which is rounded to 2 places
                // and shown as "25.0%".
                double percent = ((double)progress) * 100 / total;
                percent = DoubleUtils.round(percent, 2);
                textLoadingPopupWindow.setText(percent+"%");
            }

            @Override
            protected void onError(String errorCode, Exception error) {
                // 关闭加载层
                textLoadingPopupWindow.dismiss();
                // 错误
                ToastPopupWindow toastPopupWindow = new ToastPopupWindow(getActivity());
                toastPopupWindow.setContent("下载出错","建议您点击下方的用浏览器打开按钮以尝试使用系统浏览器下载该音、视频。");
                toastPopupWindow.setOnClickRightListener("浏览器打开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScanMusicActivity.openBrowser(getContext(), url);
                    }
                });
                toastPopupWindow.show();
                // The flag is cleared only after the error popup is shown, which then allows
                // another download.
                isDownloading = false;
            }
        });
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW for it. If no app handles it,
     * startActivity throws ActivityNotFoundException, and this method does not catch it.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
