/*
 * Launch screen that gets storage access and then starts analytics, logging and the HTTP client
 * before opening the readme screen or the index screen and closing itself. Each onStart asks for
 * the write-storage permission, and its callback runs checkPermission. On API 30 and up,
 * checkPermission checks all-files access; below that, it checks the runtime permission. When
 * access is missing, the user goes to the settings page or is asked again, and isStorageAsked
 * stops a second trip to settings. The skip button leads straight to the same startup and
 * redirect.
 */
package com.syvivel.sniffingmaster.domain;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.xyhttp.utils.ALog;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.base.BaseAppActivity;
import com.syvivel.sniffingmaster.core.cache.ReadmeCache;
import com.syvivel.sniffingmaster.core.custom.CustomApplication;
import com.syvivel.sniffingmaster.module.index.IndexActivity;
import com.syvivel.sniffingmaster.module.readme.ReadmeActivity;
import com.syvivel.xyhttp.core.XyHttpUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MainActivity extends BaseAppActivity {


    private ImageView ivAd;
    private TextView tvSkip;
    /**
     * Set once the all-files settings page has been opened; after that, checkPermission goes on
     * even without access, so the user is not sent back to settings in a loop.
     */
    private boolean isStorageAsked;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreateActivity() {

    }

    @Override
    protected void initView() {
        // Skip bypasses the permission flow and runs the same startup and redirect directly.
        tvSkip = findView(R.id.tv_skip, v -> {
            reqAd();
        });
        ivAd = findView(R.id.iv_ad);
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean isInitTitle() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This also runs when the user comes back from the settings page, and that is how the
        // permission check picks up again after settings.
        requestWritePermission();
    }


    /**===================================================请求权限相关========================================================**/

    //申请存储空间权限
    private void requestWritePermission() {
        // The granted result is ignored here; checkPermission makes the decision in both cases.
        permissionRequests(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, granted -> {
            checkPermission();
        });
    }


    /**
     * 检测相关权限
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ALog.e("AndroidR存储权限，需要特殊处理");
            // After one visit to the settings page the app goes on, granted or not, as below API 30.
            if (Environment.isExternalStorageManager() || isStorageAsked) {
                reqAd();
            } else {
                requestStoragePermission();
            }
        } else {
            permissionCheck(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, granted -> {
                if (!granted) {
                    requestStoragePermission();
                } else {
                    reqAd();
                }
            });
        }
    }

    /**
     * 申请存储权限
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Set before leaving for settings, so the onStart that follows the return takes the
            // reqAd branch in checkPermission.
            isStorageAsked = true;
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The settings screen opens on this app's own entry, identified by its package name.
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivityForResult(intent, 1);
        } else {
            // Below API 30 the result is ignored, and the flow goes on whether or not the user
            // grants access.
            permissionRequests(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, granted -> {
                reqAd();
            });
        }
    }

    /**
     * 初始化统计与网络组件，然后跳转
     */
    private void reqAd() {
        // Pre-initialisation and page mode are set before UMConfigure.init; the logger and
        // XyHttpUtils are set up before redirectTo so the next screen can use them.
        UMConfigure.preInit(CustomApplication.context, null, null);//预初始化接口
        //自动页面统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(ALog.APP_IS_DEBUG);
        ALog.init(CustomApplication.context);
        XyHttpUtils.init(CustomApplication.context);
        UMConfigure.init(CustomApplication.context, UMConfigure.DEVICE_TYPE_PHONE, null);

        redirectTo();
    }

    public void redirectTo() {
        // A stored readme state of true means the readme step is done, so the user goes to the
        // index; otherwise the readme screen opens.
        if (ReadmeCache.getReadmeState(getActivity())) {
            startActivity(new Intent(getActivity(), IndexActivity.class));
        } else {
            startActivity(new Intent(getActivity(), ReadmeActivity.class));
        }
        // Finishing removes the launch screen, so Back from the next screen does not return to it.
        finish();
    }


}
