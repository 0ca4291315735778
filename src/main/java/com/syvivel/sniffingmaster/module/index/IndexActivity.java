/*
 * The main screen stacks three page views in one container and switches among them on tab clicks
 * or on an event. switchPage hides all pages and clears all tab selections, then shows one page,
 * selects its tab and sets the matching title. The back key goes through a double-press exit: a
 * first press shows a hint, and a second press within 1500 time units of it stops music and
 * finishes the activity.
 */
package com.syvivel.sniffingmaster.module.index;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvivel.common.utils.DateUtil;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.base.BaseAppActivity;
import com.syvivel.sniffingmaster.core.event.base.BaseEvent;
import com.syvivel.sniffingmaster.module.index.view.IndexHomeView;
import com.syvivel.sniffingmaster.module.index.view.IndexMediaView;
import com.syvivel.sniffingmaster.module.index.view.IndexUseView;
import com.syvivel.sniffingmaster.module.lib.helper.MusicPlayHelper;

public class IndexActivity extends BaseAppActivity implements View.OnClickListener {

    private IndexHomeView homeView;
    private IndexUseView useView;
    private IndexMediaView mediaView;

    private RelativeLayout rlyPage;
    private RelativeLayout rlyMedia;
    private RelativeLayout rlyHome;
    private RelativeLayout rlyUse;

    /**
     * Page ids used only by switchPage. Any other value leaves every page hidden and no tab
     * selected.
     */
    private static final int PAGE_MEDIA = 0;
    private static final int PAGE_HOME = 1;
    private static final int PAGE_USE = 2;

    /**
     * Holds the time of the last back press that showed the exit hint. It starts at 0 and changes
     * only when the hint is shown.
     */
    private long lastBackTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mediaView = new IndexMediaView(getActivity());
        homeView = new IndexHomeView(getActivity());
        useView  = new IndexUseView(getActivity());
        rlyPage = findView(R.id.rly_page);
        rlyMedia = findView(R.id.rly_media, this);
        rlyHome = findView(R.id.rly_home, this);
        rlyUse = findView(R.id.rly_use, this);

        // Each page view is added once to the same container. After that, switchPage only toggles
        // them through show and dismiss.
        rlyPage.addView(homeView.getView());
        rlyPage.addView(mediaView.getView());
        rlyPage.addView(useView.getView());
    }

    @Override
    protected void onCreateActivity() {
        // Home is the first page shown, which needs the views created in initView.
        switchPage(PAGE_HOME);
    }

    @Override
    public void onMainEvent(int code, Object obj) {
        // 1003 is sent by IndexEvent.goDownPage()
        if (code == BaseEvent.EVENT_GOTO_MUSIC_LIB_DOWN){
            // The page switch happens first, so the media page is already showing when its own
            // updateOne and doSwitch calls run.
            switchPage(PAGE_MEDIA);
            mediaView.updateOne(1);
            mediaView.doSwitch(1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rly_media){
            switchPage(PAGE_MEDIA);
        }else if (id == R.id.rly_home){
            switchPage(PAGE_HOME);
        }else if (id == R.id.rly_use){
            switchPage(PAGE_USE);
        }
    }

    /**
     * Resetting every page and tab first leaves exactly one page shown and one tab selected for a
     * valid id, whatever was showing before.
     */
    private void switchPage(int pageId){
        mediaView.dismiss();
        homeView.dismiss();
        useView.dismiss();
        rlyMedia.setSelected(false);
        rlyHome.setSelected(false);
        rlyUse.setSelected(false);
        switch (pageId){
            case PAGE_MEDIA:
                initTitle("媒体库");
                mediaView.show();
                rlyMedia.setSelected(true);
                break;
            case PAGE_HOME:
                initTitle("嗅探大师");
                homeView.show();
                rlyHome.setSelected(true);
                break;
            case PAGE_USE:
                initTitle("使用说明");
                useView.show();
                rlyUse.setSelected(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super, so the default back behaviour never runs and
        // exit decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit(){
        // Example: a press at 10000 shows the hint and stores 10000. A press at 11000 (gap 1000,
        // not over 1500) exits. A press at 12000 instead (gap 2000) shows the hint again and
        // stores 12000.
        if (DateUtil.getTimeForLong() - lastBackTime > 1500){
            lastBackTime = DateUtil.getTimeForLong();
            ToastUtils.showToast(getActivity(), "再按一下退出");
        }else {
            // Music playback is stopped only on this exit path, before the activity finishes.
            MusicPlayHelper.stop();
            finish();
        }
    }
}
