/*
 * Builds the base screen every subclass gets. onCreate sets a full-screen window with a
 * transparent status bar and dark status-bar icons and inflates the subclass layout, wrapped in
 * activity_base unless isInitTitle returns true. It then calls initData, initView and
 * onCreateActivity in that order and dispatches presenter creation. Later lifecycle callbacks are
 * forwarded to BaseView and BasePresenter, and to MobclickAgent on resume and pause. It also
 * offers a title bar built from TitleView and TitleIteamView, one reused loading popup, and
 * permission helpers that report through a single stored OnBooleanListener, shared with
 * onRequestPermissionsResult under request code 1.
 */
package com.syvivel.common.base.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvivel.common.R;
import com.syvivel.common.base.popup.TextLoadingPopupWindow;
import com.syvivel.common.base.presenter.BasePresenter;
import com.syvivel.common.base.utils.OSUtils;
import com.syvivel.common.impl.OnBooleanListener;
import com.syvivel.xyhttp.utils.ALog;
import com.syvivel.common.utils.ViewUtil;
import com.syvivel.common.widget.TitleIteamView;
import com.syvivel.common.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends Activity {
    protected abstract void initData();
    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void onCreateActivity();

    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the window content is set, so it comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        super.onCreate(savedInstanceState);
        setStyle(getWindow());
        setStatusBarDarkTheme(getActivity(), true);
        // The layout must exist before initData, initView and onCreateActivity run, since
        // subclasses look views up there; BasePresenter.doCreate comes last so presenters built in
        // those hooks receive onCreate.
        setContentView(findView());
        initData();
        initView();
        onCreateActivity();
        BasePresenter.doCreate(this);
    }

    /**
     * From Lollipop up, layout flags let content draw under the status bar and the bar is made
     * transparent; on KitKat only the translucent-status flag is added; below KitKat nothing
     * changes.
     */
    public void setStyle(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            int option =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
    }

    /**
     * Values for the ViewType annotation; they only choose a branch in setStatusBarFontIconDark.
     */
    public static final int TYPE_MIUI = 0;
    public static final int TYPE_FLYME = 1;
    public static final int TYPE_M = 3;//6.0

    @IntDef({TYPE_MIUI, TYPE_FLYME, TYPE_M})
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewType {}

    /**
     * On Marshmallow and up the system flag path is always used; on older KitKat-plus builds the
     * TYPE_MIUI or TYPE_FLYME path is used only when OSUtils reports it, and otherwise false is
     * returned. True means a path was chosen, not that the chosen setter succeeded.
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStatusBarFontIconDark(activity, TYPE_M, dark);
            } else if (OSUtils.isMiui()) {
                setStatusBarFontIconDark(activity, TYPE_MIUI, dark);
            } else if (OSUtils.isFlyme()) {
                setStatusBarFontIconDark(activity, TYPE_FLYME, dark);
            } else {//其他情况
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Unknown types fall through to setCommonUI, which itself returns false below Marshmallow.
     */
    public static boolean setStatusBarFontIconDark(Activity activity, @ViewType int type, boolean dark) {
        switch (type) {
            case TYPE_MIUI:
                return setMiuiUI(activity, dark);
            case TYPE_FLYME:
                return setFlymeUI(activity, dark);
            case TYPE_M:
            default:
                return setCommonUI(activity, dark);
        }
    }

    /**
     * Sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and keeps every other visibility bit; e.g.
     * with vis holding the two layout flags from setStyle, dark=true only adds the
     * light-status-bar bit. The setter is skipped when nothing would change.
     */
    public static boolean setCommonUI(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                int newVis;
                if (dark) {
                    newVis = vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    newVis = vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (decorView.getSystemUiVisibility() != newVis) {
                    decorView.setSystemUiVisibility(newVis);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a flag bit and a flags int from WindowManager.LayoutParams by reflection, sets or
     * clears that bit and writes the params back; if either field is absent, the exception is
     * caught and printed and false is returned.
     */
    public static boolean setFlymeUI(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads a flag constant from a class loaded by name and calls the window's
     * setExtraFlags(value, mask) by reflection: the flag as both value and mask sets it, and 0
     * with the flag as mask clears it. Any reflection failure is printed and yields false.
     */
    public static boolean setMiuiUI(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            Class<?> clazz = activity.getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getDeclaredMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.setAccessible(true);
            if (dark) {    //状态栏亮色且黑色字体
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 标题
     */
    public boolean isInitTitle() {
        // Returning true makes findView use the subclass layout alone, without the activity_base
        // wrapper and its title_rly and content_rly containers.
        return false;
    }

    /**
     * 初始化视图
     */
    private View findView() {
        if (isInitTitle()) {
            mView = ViewUtil.getView(getActivity(), getLayoutId());
        } else {
            // Otherwise the subclass layout is inflated and added to content_rly, filling it,
            // while mView keeps the outer root, which getView and showTextLoading rely on.
            mView = ViewUtil.getView(getActivity(), R.layout.activity_base);
            View customView = ViewUtil.getView(getActivity(), getLayoutId());
            RelativeLayout rlyCustom = mView.findViewById(R.id.content_rly);
            ViewGroup.LayoutParams params = rlyCustom.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            customView.setLayoutParams(params);
            rlyCustom.addView(customView, params);
        }
        return mView;
    }

    public View getView() {
        return mView;
    }

    /**
     * The generic cast is unchecked, so a wrong target type is not caught here but surfaces as
     * ClassCastException where the result is assigned; the catch only rethrows.
     */
    public final <E extends View> E findView(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    /**
     * Throws NullPointerException if no view has the id, because the listener is set before
     * returning.
     */
    public final <E extends View> E findView(int id, View.OnClickListener onClickListener) {
        View view = findView(id);
        view.setOnClickListener(onClickListener);
        return (E) view;
    }

    /**
     * title区域设置
     */
    private RelativeLayout rlyTitle;
    private TitleView titleView;

    /**
     * Needs the activity_base wrapper (isInitTitle false) so that title_rly exists; each call adds
     * another TitleView to it.
     */
    public void initTitle(String titleName) {
        rlyTitle = findViewById(R.id.title_rly);
        titleView = new TitleView(this);
        titleView.setTitleName(titleName);
        rlyTitle.addView(titleView.getView());
    }

    public void initTitle(int id) {
        initTitle(getString(id));
    }

    /**
     * Needs titleView from initTitle; the back item only finishes the activity.
     */
    public void setTitleBack() {
        TitleIteamView tvBack = new TitleIteamView(this);
        tvBack.setIc(R.drawable.ic_back);
        tvBack.getView().setContentDescription(getString(R.string.common_btn_004));
				tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setLeftView(tvBack.getView());
    }

    /**
     * The caller's listener runs first and the activity then finishes anyway; with a null listener
     * it only finishes.
     */
    public void setTitleBack(final View.OnClickListener onClickListener) {
        TitleIteamView tvBack = new TitleIteamView(this);
        tvBack.setIc(R.drawable.ic_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null) {
                    onClickListener.onClick(v);
                }
                finish();
            }
        });
        titleView.setLeftView(tvBack.getView());
    }

    /**
     * When initTitle has not run, a TitleView is created here, but only initTitle attaches one to
     * title_rly.
     */
    public void setTitleLeft(int id, View.OnClickListener onClickListener) {
        TitleIteamView tvLeft = new TitleIteamView(this);
        tvLeft.setIc(id);
        tvLeft.setOnClickListener(onClickListener);
        if (titleView == null) {
            titleView = new TitleView(this);
        }
        titleView.setLeftView(tvLeft.getView());
    }

    public void setTitleLeft(String title, View.OnClickListener onClickListener) {
        TitleIteamView tvLeft = new TitleIteamView(this);
        tvLeft.setText(title);
        // String concatenation turns a null title into the text "null" instead of passing null.
        tvLeft.getView().setContentDescription("" + title);
        tvLeft.setOnClickListener(onClickListener);
        if (titleView == null) {
            titleView = new TitleView(this);
        }
        titleView.setLeftView(tvLeft.getView());
    }

    public void setTitleRight(int id, View.OnClickListener onClickListener) {
        TitleIteamView tvRight = new TitleIteamView(this);
        tvRight.setIc(id);
        tvRight.setOnClickListener(onClickListener);
        if (titleView == null) {
            titleView = new TitleView(this);
        }
        titleView.setRighttView(tvRight.getView());
    }

    public void setTitleRight(String title, View.OnClickListener onClickListener) {
        TitleIteamView tvRight = new TitleIteamView(this);
        tvRight.setText(title);
        tvRight.getView().setContentDescription("" + title);
        tvRight.setOnClickListener(onClickListener);
        if (titleView == null) {
            titleView = new TitleView(this);
        }
        titleView.setRighttView(tvRight.getView());
    }

    /**
     * Unlike setTitleRight there is no null check, so titleView must already exist from initTitle
     * or one of the setTitle calls.
     */
    public void titleAddRight(View.OnClickListener onClickListener,int res) {
        TitleIteamView tvRight = new TitleIteamView(getContext());
        tvRight.setIc(res);
        tvRight.setOnClickListener(onClickListener);
        titleView.setRighttView(tvRight.getView());
    }
    public void titleAddLeft(View.OnClickListener onClickListener,int res) {
        TitleIteamView tvLeft = new TitleIteamView(getContext());
        tvLeft.setIc(res);
        tvLeft.setOnClickListener(onClickListener);
        titleView.setLeftView(tvLeft.getView());
    }

    /**
     * Created on first use and reused for every later loading call.
     */
    private TextLoadingPopupWindow textLoadingPopupWindow;

    public void showTextLoading(String loadingMessage) {
        if (textLoadingPopupWindow == null) {
            textLoadingPopupWindow = new TextLoadingPopupWindow(this);
        }
        // A null or empty message keeps whatever text the popup showed last.
        if (!TextUtils.isEmpty(loadingMessage)) {
            textLoadingPopupWindow.setText(loadingMessage);
        }
        // Showing is posted to the root view's queue, so it runs later on the UI thread instead of
        // inside the caller; getView must be non-null, which holds after setContentView.
        getView().post(new Runnable() {
            @Override
            public void run() {
                textLoadingPopupWindow.show();
            }
        });
    }

    /**
     * Does nothing when no loading popup has been created yet.
     */
    public void dismissTextLoading() {
        if (textLoadingPopupWindow != null) {
            textLoadingPopupWindow.dismiss();
        }
    }

    public TitleView getTitleView() {
        return titleView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onKeyBack fires once per press, not on auto-repeat, and the event still goes on to the
        // default handling, so the activity may still close.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }
    public void onKeyBack() {

    }

    /**
     * One slot shared by every permission helper and by onRequestPermissionsResult, so a new call
     * replaces the listener of a request still pending.
     */
    private OnBooleanListener onPermissionListener;

    /**
     * Asks the system only when the permission is missing, using request code 1, and the answer
     * arrives later in onRequestPermissionsResult; when it is already granted, the listener gets
     * true at once.
     */
    public void permissionRequests(Activity context, String permission, OnBooleanListener onPermissionListener) {
        this.onPermissionListener = onPermissionListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ALog.e("M没有权限，申请一下");
                ActivityCompat.requestPermissions(context, new String[]{permission}, 1);
            } else {
                ALog.e("M权限通过");
                if (this.onPermissionListener != null) {
                    this.onPermissionListener.callback(true);
                }
            }
        } else if (ActivityCompat.checkSelfPermission(context, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            // Below Marshmallow, when a rationale would be shown, the listener gets true at once
            // and no request is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                    permission)) {
                this.onPermissionListener.callback(true);
            } else {
                ALog.e("没有权限，申请一下");
                ActivityCompat.requestPermissions(context, new String[]{permission}, 1);
            }

        } else {
            ALog.e("权限已有");
            if (this.onPermissionListener != null) {
                this.onPermissionListener.callback(true);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 1 belongs to these helpers, and only the first entry of grantResults is read,
        // since each request carries one permission; an empty result array counts as denied.
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (this.onPermissionListener != null) {
                    this.onPermissionListener.callback(true);
                }
            } else {
                if (this.onPermissionListener != null) {
                    this.onPermissionListener.callback(false);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reports the current state and never prompts the user.
     */
    public void permissionCheck(Activity context, String permission, OnBooleanListener onPermissionListener) {
        this.onPermissionListener = onPermissionListener;
        //判断存储权限，AndroidR是特殊处理权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
            // On Android R and up the two legacy storage permissions are answered by all-files
            // access from Environment.isExternalStorageManager, not by the runtime permission
            // state.
            ALog.e("AndroidR存储权限，需要特殊处理");
            if (Environment.isExternalStorageManager()) {
                ALog.e("有存储权限了");
                this.onPermissionListener.callback(true);
            } else {
                ALog.e("没有存储权限");
                this.onPermissionListener.callback(false);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    if (this.onPermissionListener != null) {
                        this.onPermissionListener.callback(false);
                    }
                } else {
                    if (this.onPermissionListener != null) {
                        this.onPermissionListener.callback(true);
                    }
                }
            } else if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Below Marshmallow, a missing permission that would show a rationale is reported
                // as true, and one that would not as false.
                if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                        permission)) {
                    if (this.onPermissionListener != null) {
                        this.onPermissionListener.callback(true);
                    }
                } else {
                    if (this.onPermissionListener != null) {
                        this.onPermissionListener.callback(false);
                    }
                }
            } else {
                if (this.onPermissionListener != null) {
                    this.onPermissionListener.callback(true);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On start, resume, pause and stop the BaseView hooks run before the presenter hooks.
        BaseView.doStart(this);
        BasePresenter.doStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        BaseView.doResume(this);
        BasePresenter.doResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        BaseView.doPause(this);
        BasePresenter.doPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BaseView.doStop(this);
        BasePresenter.doStop(this);
    }

    @Override
    public void onDestroy() {
        BaseView.doDestroy(this);
        // Both dispatchers run before super.onDestroy, and BasePresenter.doDestroy removes this
        // activity's presenters from the static list.
        BasePresenter.doDestroy(this);
        super.onDestroy();
    }


    /**
     * 检查多个权限是否都已授予，结果通过 onPermissionListener 回调
     */
    public void permissionapply(Activity context, OnBooleanListener onPermissionListener, String... permissions) {
        this.onPermissionListener = onPermissionListener;
        // Stops at the first missing permission with false; true comes only when the loop reaches
        // an element equal to the last one, e.g. for CAMERA then RECORD_AUDIO, both granted, the
        // callback fires once at RECORD_AUDIO. With no permissions passed, no callback fires.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                this.onPermissionListener.callback(false);
                break;
            } else {
                if (permission.equals(permissions[permissions.length - 1])){
                    this.onPermissionListener.callback(true);
                }
            }
        }
    }

    /**
     * Both return this activity, which the code above passes as the context for views, popups and
     * permission calls.
     */
    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

}
