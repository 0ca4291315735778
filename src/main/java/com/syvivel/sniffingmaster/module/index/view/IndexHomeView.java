/*
 * Builds the home screen: a URL box with paste, clear and go buttons, a four-column grid of saved
 * sites from UrlCache, a list of past inputs, a list of sites fetched from the server, and tiles
 * that open store pages, settings screens or a fixed page. onCreateView sets up the grid and
 * history list, starts the site fetch and schedules a silent version check one second later. Taps
 * on the registered views all arrive in the one onClick switch. Saved sites are changed in
 * urlAdapter first and then written back to UrlCache, so the grid and the cache stay in step. A
 * newer version leads to downVersion, which downloads an APK, copies it to a new name and hands it
 * to the system installer.
 */
package com.syvivel.sniffingmaster.module.index.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syvivel.common.base.adapter.RecyclerItemCallback;
import com.syvivel.common.base.adapter.XBaseRecViewHolder;
import com.syvivel.common.base.adapter.XRecyclerAdapter;
import com.syvivel.common.base.popup.MenuBottomPopupWindow;
import com.syvivel.common.base.popup.TextLoadingPopupWindow;
import com.syvivel.common.base.popup.ToastPopupWindow;
import com.syvivel.xyhttp.utils.ALog;
import com.syvivel.common.utils.MyFileUtils;
import com.syvivel.common.utils.ShareFileUtils;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.common.utils.ViewUtil;
import com.syvivel.common.utils.xy.XyObjectUtils;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.base.BaseAppView;
import com.syvivel.sniffingmaster.common.util.AdUrlUtils;
import com.syvivel.sniffingmaster.common.util.PathUtil;
import com.syvivel.sniffingmaster.core.cache.UrlCache;
import com.syvivel.sniffingmaster.core.entity.WebEntity;
import com.syvivel.sniffingmaster.core.http.FeedbackHttp;
import com.syvivel.sniffingmaster.core.http.VersionHttp;
import com.syvivel.sniffingmaster.core.http.entity.AppAdImageEntity;
import com.syvivel.sniffingmaster.core.http.entity.AppWebUrlEntity;
import com.syvivel.sniffingmaster.core.http.entity.MusicAdUrl;
import com.syvivel.sniffingmaster.module.direction.DirectionActivity;
import com.syvivel.sniffingmaster.module.home.EditUrlPopupWindow;
import com.syvivel.sniffingmaster.module.home.WebUrlAdapter;
import com.syvivel.sniffingmaster.module.scan.ScanMusicActivity;
import com.syvivel.sniffingmaster.module.setting.FilterSettingActivity;
import com.syvivel.sniffingmaster.module.setting.FormatSettingActivity;
import com.syvivel.xyhttp.core.XyHttpUtils;
import com.syvivel.xyhttp.impl.OnXyFileListener;
import com.syvivel.xyhttp.impl.OnXyTListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click handler for the views registered in initView, so those taps are dispatched
 * by id in onClick.
 */
public class IndexHomeView extends BaseAppView {

    /**
     * Shared input: the paste button, the clear button and history-row taps write into it, and the
     * go button reads it.
     */
    private EditText etUrl;
    private RecyclerView rlvUrl, rlvUrlHistory;
    /**
     * Holds the saved sites; its data source is the list written back to UrlCache after an edit or
     * delete.
     */
    private WebUrlAdapter urlAdapter;
    private TextView tvDeleteHistory;
    /**
     * Replaced with a new adapter each time initUrlHistory runs, not updated in place.
     */
    private XRecyclerAdapter<String> historyAdapter;


    public IndexHomeView(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        etUrl = findView(R.id.et_url);
        rlvUrl = findView(R.id.rlv_url);
        rlvUrlHistory = findView(R.id.rlv_url_history);
        // The delete-history link is kept in a field because initUrlHistory toggles its
        // visibility.
        tvDeleteHistory = findView(R.id.tv_delete_history, this);

        findView(R.id.tv_url_close, this);
        findView(R.id.tv_pass, this);
        findView(R.id.tv_url, this);
        findView(R.id.rly_yinyue, this);
        findView(R.id.rly_ad, this);
        findView(R.id.rly_qun1, this);
        findView(R.id.rly_qun2, this);
        findView(R.id.lly_feedback, this);
        findView(R.id.rly_add_url, this);
        findView(R.id.rly_share, this);
        findView(R.id.rly_ring, this);
        findView(R.id.rly_geshi, this);
        findView(R.id.rly_tomorrow, this);
        findView(R.id.lly_version, this);
        findView(R.id.rly_luping, this);
        findView(R.id.rly_mp3, this);
        findView(R.id.rly_qianying, this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_home;
    }

    @Override
    protected void onCreateView() {
        initUrlList();
        initUrlHistory();
        // Passing false keeps the loading popup and the result toasts hidden, so this background
        // check only shows something when a different version is found.
        getView().postDelayed(() -> updateVersion(false), 1000);
        initWebUrl();
    }


    /**
     * Rebuilds the history list from UrlCache.getHistory, so it is called again whenever the
     * stored history changes (after clearing and after each go tap).
     */
    private void initUrlHistory() {
        rlvUrlHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyAdapter = new XRecyclerAdapter<String>(getActivity()) {
            @Override
            public void showItemView(XBaseRecViewHolder holder, String data, int position) {
                TextView textView = holder.findView(R.id.tv_keyword);
                textView.setText(data);
                textView.setOnClickListener(v -> {
                    // A history tap only refills the input box; the user still has to press go to
                    // open it.
                    etUrl.setText(data);
                });
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_home_url_history;
            }
        };
        rlvUrlHistory.setAdapter(historyAdapter);
        rlvUrlHistory.setNestedScrollingEnabled(false);
        historyAdapter.setData(UrlCache.getHistory());
        ALog.e("历史记录：{}", new Gson().toJson(historyAdapter.getDataSource()));
        // The clear link is shown only when at least one history entry exists.
        if (historyAdapter.getDataSize() > 0) {
            tvDeleteHistory.setVisibility(View.VISIBLE);
        }else {
            tvDeleteHistory.setVisibility(View.GONE);
        }
    }

    private void initWebUrl() {
        // Asks the server for the "xiutan_web_url" entry; only the first returned element is used,
        // and its remark text holds a JSON array of site names and URLs. Failures are ignored,
        // which leaves the section in its layout default.
        new FeedbackHttp().getWechatQe("xiutan_web_url", new OnXyTListener<AppAdImageEntity[]>(AppAdImageEntity[].class) {
            @Override
            protected void onSuccess(AppAdImageEntity[] data) {
                if (data!=null && data.length>0){
                    AppAdImageEntity entity = data[0];
                    String remark = entity.getRemark();
                    Gson gson = new Gson();
                    // Gson turns the remark string into AppWebUrlEntity objects; a null or empty
                    // result adds no rows and leaves the section as it was.
                    AppWebUrlEntity[] webs = gson.fromJson(remark, AppWebUrlEntity[].class);
                    if (webs!=null && webs.length>0){
                        LinearLayout llyWebUrl = findView(R.id.lly_web_url);
                        llyWebUrl.setVisibility(View.VISIBLE);
                        LinearLayout llyWebUrlItem = findView(R.id.lly_web_url_item);
                        // Clears old rows first so a repeated callback does not add duplicates.
                        llyWebUrlItem.removeAllViews();
                        for (AppWebUrlEntity webUrl : webs) {
                            View itemView = ViewUtil.getView(getActivity(), R.layout.view_home_web);
                            TextView tvUrl = itemView.findViewById(R.id.tv_url);
                            // String concatenation keeps a null name from reaching setText as
                            // null; it appears as the text "null" instead.
                            tvUrl.setText(""+webUrl.getName());
                            itemView.setOnClickListener(v -> {
                                // Each row opens the scanner on its own URL, captured per loop
                                // iteration by the lambda.
                                ScanMusicActivity.startActivity(getActivity(), ""+webUrl.getUrl(), false);
                            });
                            llyWebUrlItem.addView(itemView);
                        }
                    }

                }
            }

            @Override
            protected void onError(String e, Exception exception) {

            }
        });
    }


    private void initUrlList() {
        // Saved sites are laid out four per row.
        rlvUrl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        urlAdapter = new WebUrlAdapter(getActivity());
        rlvUrl.setAdapter(urlAdapter);
        rlvUrl.setNestedScrollingEnabled(false);
        urlAdapter.setData(UrlCache.getUrl(getActivity()));
        urlAdapter.setRecItemClick(new RecyclerItemCallback<WebEntity>() {
            @Override
            public void onItemClick(View v, WebEntity data, int position) {
                ScanMusicActivity.startActivity(getActivity(), data.getUrl(), false);
                super.onItemClick(v, data, position);
            }

            @Override
            public boolean onItemLongClick(View v, WebEntity data, int position) {
                MenuBottomPopupWindow menuBottomPopupWindow = new MenuBottomPopupWindow(getActivity());
                menuBottomPopupWindow.addMenu("打开网页", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ScanMusicActivity.startActivity(getActivity(), data.getUrl(), false);
                    }
                });
                menuBottomPopupWindow.addMenu("编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditUrlPopupWindow editUrlPopupWindow = new EditUrlPopupWindow(getActivity());
                        editUrlPopupWindow.setHint(data.getName(),
                                data.getUrl());
                        editUrlPopupWindow.show();
                        editUrlPopupWindow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A null from getTitle(true) or getUrl(true) reopens the popup and
                                // saves nothing; only when both are non-null are the values read
                                // again with false and stored.
                                String title = editUrlPopupWindow.getTitle(true);
                                if (title==null){
                                    editUrlPopupWindow.show();
                                    return;
                                }
                                String url = editUrlPopupWindow.getUrl(true);
                                if (url == null) {
                                    editUrlPopupWindow.show();
                                    return;
                                }
                                WebEntity entity = new WebEntity();
                                entity.setName(editUrlPopupWindow.getTitle(false));
                                entity.setUrl(editUrlPopupWindow.getUrl(false));
                                // Replaces the entry at the long-pressed position, then persists
                                // the adapter's whole list so the cache matches the grid.
                                urlAdapter.updateElement(entity, position);
                                UrlCache.setUrlList(getActivity(), urlAdapter.getDataSource());
                            }
                        });
                    }
                });
                menuBottomPopupWindow.addMenu("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion waits for confirmation in a second popup; only its right-hand
                        // button removes the entry.
                        ToastPopupWindow toastPopupWindow = new ToastPopupWindow(getActivity());
                        toastPopupWindow.setContent("删除之后不可恢复，是否确认删除");
                        toastPopupWindow.setOnClickRightListener("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                // Removes by the position captured at long-press time, then saves
                                // the whole list back to UrlCache.
                                urlAdapter.removeElement(position);
                                UrlCache.setUrlList(getActivity(), urlAdapter.getDataSource());
                            }
                        });
                        toastPopupWindow.show();
                    }
                });
                menuBottomPopupWindow.addMenu("分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shares just the site's URL, not its name.
                        ShareFileUtils.shareUrl(getActivity(), data.getUrl());
                    }
                });
                menuBottomPopupWindow.show();
                return super.onItemLongClick(v, data, position);
            }
        });
    }

    public static List<String> getUrls(String str) {

        String regex = "(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);

        List<String> list = new ArrayList<>();

        // Each find continues from the end of the previous match, so matches never overlap.
        while (matcher.find()) {

            list.add(matcher.group());
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_history:{
                 // Clearing happens only after the user confirms, and the list is rebuilt so the
                 // clear link hides again.
                 ToastPopupWindow toastPopupWindow = new ToastPopupWindow(getActivity());
                 toastPopupWindow.setContent("是否清空历史列表");
                 toastPopupWindow.setOnClickRightListener("清空", v1 -> {
                    UrlCache.removeAllHistory();
                    initUrlHistory();
                 });
                 toastPopupWindow.show();
                 break;
            }
            case R.id.lly_feedback: {
                // The feedback row opens the filter settings screen.
                getActivity().startActivity(new Intent(getActivity(), FilterSettingActivity.class));
                break;
            }
            case R.id.lly_version: {
                updateVersion(true);
                break;
            }
            case R.id.rly_ad: {
                AdUrlUtils adUrlUtils = new AdUrlUtils();
                // A null result from AdUrlUtils means there is no content, shown as a toast;
                // otherwise the ad URL opens in DirectionActivity.
                adUrlUtils.getAdUrlEntity(getActivity(), 2, new AdUrlUtils.OnAdUrlListener() {
                    @Override
                    public void onCallback(MusicAdUrl adUrl) {
                        if (adUrl == null) {
                            ToastUtils.showToast(getActivity(), "暂无福利内容");
                            return;
                        }
                        DirectionActivity.startThisActivity(getActivity(), "福利", adUrl.getAdUrl());
                    }
                });
                break;
            }
            case R.id.rly_add_url: {
                // Uses the same null checks as editing, but saves with UrlCache.addUrl before
                // appending to the grid instead of rewriting the whole list.
                EditUrlPopupWindow editUrlPopupWindow = new EditUrlPopupWindow(getActivity());
                editUrlPopupWindow.show();
                editUrlPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String title = editUrlPopupWindow.getTitle(true);
                        if (title==null){
                            editUrlPopupWindow.show();
                            return;
                        }
                        String url = editUrlPopupWindow.getUrl(true);
                        if (url == null) {
                            editUrlPopupWindow.show();
                            return;
                        }
                        WebEntity entity = new WebEntity();
                        entity.setName(editUrlPopupWindow.getTitle(false));
                        entity.setUrl(editUrlPopupWindow.getUrl(false));
                        UrlCache.addUrl(getActivity(), entity);
                        urlAdapter.addElement(entity);
                    }
                });
                break;
            }
            case R.id.rly_share: {
                // Shares a fixed promotional text containing a download link.
                ShareFileUtils.shareUrl(getActivity(), "嗅探大师是一款专门用于嗅探网页中的音乐的软件，您可以免费嗅探到一些付费歌曲的下载链接，然后免费下载收费音乐。使用手机浏览器打开网址即可下载：https://app-download.example/share");
                break;
            }
            case R.id.rly_qun1: {
                // The boolean result is not checked, so a failed launch shows nothing.
                joinQQGroup("BdgNIoZNbfwrT1yz9_v61_TsfaBS9JiB");
                break;
            }
            case R.id.rly_qun2: {
                // The second group tile opens the format settings screen.
                getActivity().startActivity(new Intent(getActivity(), FormatSettingActivity.class));
                break;
            }
            case R.id.tv_pass: {
                try {
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Any failure here (no clip, so getPrimaryClip returns null, or an item with
                    // no text) is caught and shown as a single read-failure toast.
                    String url = cmb.getPrimaryClip().getItemAt(0).getText().toString();
                    etUrl.setText(url);
                } catch (Exception e) {
                    ToastUtils.showToast(getActivity(), "读取粘贴板失败");
                }
                break;
            }
            case R.id.tv_url_close: {
                etUrl.setText("");
                break;
            }
            case R.id.rly_yinyue: {
                // Each of these tiles opens a store page for a fixed package with no market
                // package set, so the system chooses which store handles it.
                launchAppDetail("www.syvivel.com.musiceditor", null);
                break;
            }
            case R.id.rly_luping: {
                launchAppDetail("com.quyingkeji.record", null);
                break;
            }
            case R.id.rly_mp3: {
                launchAppDetail("com.example.mp3editor", null);
                break;
            }
            case R.id.rly_ring: {
                // The ring tile opens a fixed page in the scanner instead of a store page.
                ScanMusicActivity.startActivity(getActivity(), "https://iring.diyring.cc/friend/995eb6247bab4087", false);
                break;
            }
            case R.id.rly_geshi: {
                launchAppDetail("com.syvivel.masterofformat", null);
                break;
            }
            case R.id.rly_qianying: {
                launchAppDetail("com.qianying360.music", null);
                break;
            }
            case R.id.rly_tomorrow: {
                launchAppDetail("com.syvivel.tomorrowplan", null);
                break;
            }
            case R.id.tv_url: {
                // The text goes into history and the list is rebuilt before the empty check, so
                // the recording happens whether or not the input is empty.
                String text = etUrl.getText().toString();
                UrlCache.addHistory(text);
                initUrlHistory();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast(getActivity(), "请在左边输入框中输入您需要访问的网址");
                    return;
                }
                if (text.startsWith("http")) {
                    ScanMusicActivity.startActivity(getActivity(), text, false);
                } else {
                    List<String> urls = getUrls(text);
                    if (XyObjectUtils.isNotEmpty(urls)) {
                        ScanMusicActivity.startActivity(getActivity(), urls.get(0), false);
                    } else {
                        // Uri.encode escapes spaces and reserved characters so the text stays
                        // inside the wd parameter.
                        ScanMusicActivity.startActivity(getActivity(), "https://www.baidu.com/s?wd=" + Uri.encode(text) + "&cl=3", false);
                    }
                }

                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 跳转到应用市场指定应用界面
     *
     * @param appPackageName 应用包名
     * @param marketPkg      指定应用市场对应包名，为null时，跳转到系统应用市场
     */
    public void launchAppDetail(String appPackageName, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPackageName)) return;
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) intent.setPackage(marketPkg);
            // NEW_TASK lets the store open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends key to the end of a fixed percent-encoded deep link and tries to open it. It returns
     * true when startActivity does not throw and false otherwise.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            getActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * isShowPro decides whether the loading popup and the outcome toasts appear; a prompt for a
     * different version is shown either way.
     */
    private void updateVersion(boolean isShowPro) {
        // One popup a check, so each reply closes its own.
        TextLoadingPopupWindow textLoadingPopupWindow = new TextLoadingPopupWindow(getActivity());
        textLoadingPopupWindow.setText("正在获取版本信息");
        if (isShowPro) {
            textLoadingPopupWindow.show();
        }
        new VersionHttp().getNewest("音乐嗅探大师", new OnXyTListener<VersionEntity>(VersionEntity.class) {
            @Override
            protected void onSuccess(VersionEntity data) {
                if (data == null) {
                    // A null body is routed through onError, so the popup is dismissed and, on a
                    // manual check, the failure toast appears.
                    onError("-1", null);
                    return;
                }
                textLoadingPopupWindow.dismiss();
                String versionName = getVersionName(getActivity());

                ALog.e("版本信息：" + new Gson().toJson(data));

                ALog.e("版本信息vsNam：" + versionName);
                // Compares by exact string equality, so any difference prompts, not only a higher
                // version: installed "1.2.0" against server "1.2.1" prompts, and "1.2.0" against
                // "1.2.0" falls through. If either name is null there is no prompt.
                if (versionName != null && data.vsName != null) {
                    if (!versionName.equals(data.vsName)) {
                        ToastPopupWindow toastPopupWindow = new ToastPopupWindow(getActivity());
                        toastPopupWindow.setContent("发现新版，是否更新？");
                        toastPopupWindow.setOnClickRightListener("更新", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // vsDown is taken as the download URL of the new APK.
                                downVersion(data.vsDown);
                            }
                        });
                        toastPopupWindow.show();
                        // Returning here skips the "already latest" toast.
                        return;
                    }
                }
                if (isShowPro) {
                    ToastUtils.showToast(getActivity(), "当前已经是最新版本");
                }

            }

            @Override
            protected void onError(String e, Exception exception) {
                // Dismissing is harmless when the popup was never shown on a background check.
                textLoadingPopupWindow.dismiss();
                if (isShowPro) {
                    ToastUtils.showToast(getActivity(), "获取版本信息失败，请检查网络后重试");
                }
            }
        });
    }

    /**
     * 获得当前版本名称
     */
    public static String getVersionName(Context context) {
        // Reads versionName from getPackageInfo, which returns null if the lookup threw.
        return getPackageInfo(context).versionName;
    }

    /**
     * 获得当前版本号
     */
    public static int getVersionCode(Context context) {
        // Reads the version code from the same package lookup as getVersionName.
        return getPackageInfo(context).versionCode;
    }

    /**
     * 获得包信息
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Looks up this app's own package; a failure is printed, and the null is returned.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Shape of the version reply, filled in by OnXyTListener; vsName is compared with the
     * installed name and vsDown is the download URL.
     */
    class VersionEntity {
        public String appName;
        public String vsDown;
        public String vsName;
    }

    private void downVersion(String appUrl) {
        // A random UUID gives each download a new file name, and the ".apk" ending is required by
        // installApp.
        String filePath = new PathUtil().getMusicCacheEditorPath() + File.separator
                + UUID.randomUUID().toString() + ".apk";
        TextLoadingPopupWindow textLoadingPopupWindow = new TextLoadingPopupWindow(getActivity());
        // The popup starts at 00.0% and onProgress overwrites it as data arrives.
        textLoadingPopupWindow.setText("00.0%");
        textLoadingPopupWindow.show();
        XyHttpUtils.download(appUrl).noCache()
                .execute(new OnXyFileListener() {
                    @Override
                    protected void onSuccess(File data) {
                        // The downloaded file is copied to filePath, and installApp gets the copy,
                        // not the downloaded file.
                        MyFileUtils.copyFile(data.getPath(), filePath);
                        textLoadingPopupWindow.dismiss();
                        installApp(new File(filePath));
                    }

                    @Override
                    protected void onProgress(long currentSize, long totalSize, long speed) {
                        // The text is the whole percent plus one tenths digit: 1234 of 5000 bytes
                        // gives ratio 0.2468, so 24 and 246 % 10 = 6, shown as "24.6%".
                        double ratio = 1d * currentSize / totalSize;
                        textLoadingPopupWindow.setText((int) (ratio * 100) + "." + (int) (ratio * 1000) % 10 + "%");
                    }

                    @Override
                    protected void onError(String e, Exception exception) {
                        textLoadingPopupWindow.dismiss();
                        // On failure the popup offers to open the same URL in the system browser.
                        ToastPopupWindow toastPopupWindow = new ToastPopupWindow(getActivity());
                        toastPopupWindow.setContent("下载出错",
                                "建议您点击下方的用浏览器打开按钮以尝试使用系统浏览器下载该音、视频。");
                        toastPopupWindow.setOnClickRightListener("浏览器打开", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openBrowser(getActivity(), appUrl);
                            }
                        });
                        toastPopupWindow.show();
                    }
                });
    }

    private void installApp(File file) {
        // Rejects null files and paths that do not end in ".apk".
        if (file == null || !file.getPath().endsWith(".apk")) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.syvivel.sniffingmaster.fileprovider", file);
            // 给目标文件临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Older releases accept the plain file URI.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        getActivity().startActivity(intent);
    }

  /**
   * Lets the system pick the app that handles the URL's scheme.
   */
  public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        context.startActivity(intent);
    }
}
