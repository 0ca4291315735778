/*
 * Shows local and downloaded music as two ViewPager pages under a two-tab bar. onCreateView builds
 * the pager and highlights the tab for currentIndex. It then wires each list's refresh to a task
 * that reads that list from MusicListDB and sorts it newest first, and finally opens and refreshes
 * the downloads page. Tab taps and swipes both move the pager, and onPageSelected keeps
 * currentIndex and the highlight in step.
 */
package com.syvivel.sniffingmaster.module.index.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvivel.common.observable.XyCallBack;
import com.syvivel.common.observable.XyObservable;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.base.BaseAppView;
import com.syvivel.sniffingmaster.core.cache.MusicListDB;
import com.syvivel.sniffingmaster.core.entity.MusicEntity;
import com.syvivel.sniffingmaster.module.lib.MusicLibListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 音乐界面
 */
public class IndexMediaView extends BaseAppView {

    /**
     * 本地界面
     */
    public static final int PAGE_LOCAL = 0;
    /**
     * 下载界面
     */
    public static final int PAGE_DOWN = 1;

    private static boolean isRunning = false;

    private ViewPager viewPager;
    /**
     * 打开的页面
     */
    private int openPage = PAGE_DOWN;
    /**
     * 当前页面
     */
    private int currentIndex = PAGE_LOCAL;

    private LinearLayout llyLocal;
    private LinearLayout llyDown;

    /**
     * Local page at index 0 and downloads at index 1, so pager positions equal PAGE_LOCAL and
     * PAGE_DOWN.
     */
    private List<View> pageList = new ArrayList<>();
    /**
     * 本地列表
     */
    private List<MusicEntity> locals;
    /**
     * 下载列表
     */
    private List<MusicEntity> downList;
    /**
     * 本地界面view
     */
    public MusicLibListView localListView;
    /**
     * 下载界面view
     */
    public MusicLibListView downListView;

    public IndexMediaView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_lib;

    }

    @Override
    protected void initView() {
        llyLocal = findView(R.id.lly_local,this);
        llyDown = findView(R.id.lly_down,this);
        viewPager = findView(R.id.viewPager);

        // Both list views must exist before initViewPager asks them for their views.
        localListView = new MusicLibListView(getActivity(), PAGE_LOCAL);
        downListView = new MusicLibListView(getActivity(), PAGE_DOWN);
    }

    @Override
    protected void onCreateView() {
        // Order matters: the pager needs the views made in initView, and the refresh listeners
        // must be set before doSwitch and updateOne start a refresh through them.
        initViewPager();
        doUpdateView();
        initMusicView();
        doSwitch(openPage);
        updateOne(openPage);
    }

    /**
     * 初始化数据
     */
    private void initMusicView() {
        // On each local refresh, run loads and sorts into locals, and finish hands a non-null
        // result back with isRefresh false, so the result does not start another refresh.
        localListView.setOnRefreshListener(view -> {
            XyObservable.addTask(new XyCallBack() {
                @Override
                public void run() {
                    locals = musicsSortByTime(MusicListDB.getMusicListForLocal(getActivity()));
                }

                @Override
                public void finish(String text) {
                    if(locals != null){
                        localListView.setDatas(locals,false);
                    }
                }
            });
        });
        // locals is still null here, so the page starts empty and isUpdateWhenEmpty makes it
        // refresh through the listener above.
        localListView.setDatas(locals,false,true);

        downListView.setOnRefreshListener(view -> {
            XyObservable.addTask(new XyCallBack() {
                @Override
                public void run() {
                    downList = musicsSortByTime(MusicListDB.getMusicListForDown(getActivity()));
                }

                @Override
                public void finish(String text) {
                    if(downList != null){
                        downListView.setDatas(downList,false);
                    }
                }
            });
        });
        // isRefresh true makes the downloads page refresh once its empty data is placed, in
        // addition to the updateOne call in onCreateView.
        downListView.setDatas(downList,true);
    }

    /**
     * 根据时间，返回List，由大到小
     */
    public static List<MusicEntity> musicsSortByTime(List<MusicEntity> entityList) {
        // Sorts in place by file modification time, newest first: any later entry j that is newer
        // than slot i is swapped in, so slot i ends with the newest remaining entry. For example,
        // times 5, 9, 7 become 9, 5, 7 after i=0 and 9, 7, 5 after i=1. Missing files read as 0
        // and sink to the end, and the same list is returned.
        for (int i = 0; i < entityList.size(); i++) {
            for (int j = i; j < entityList.size(); j++) {
                File file = new File(entityList.get(i).getPath());
                long modified = file.lastModified();
                File otherFile = new File(entityList.get(j).getPath());
                long otherModified = otherFile.lastModified();
                if(modified < otherModified){
                    MusicEntity temp = entityList.get(i);
                    entityList.set(i,entityList.get(j));
                    entityList.set(j,temp);
                }
            }
        }
        return entityList;
    }



    @Override
    public void onClick(View v) {
        // Both tabs were registered with this listener in initView; a tap only moves the pager,
        // and onPageSelected then updates the highlight.
        switch (v.getId()){
            case R.id.lly_local:{
                doSwitch(IndexMediaView.PAGE_LOCAL);
                break;
            }
            case R.id.lly_down:{
                doSwitch(IndexMediaView.PAGE_DOWN);
                break;
            }
        }
    }


    /**
     * 初始化viewpager
     */
    public void initViewPager() {
        pageList.add(localListView.getView());
        pageList.add(downListView.getView());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(PAGE_LOCAL);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position equals the PAGE_ constant because of the order in pageList.
                currentIndex = position;
                doUpdateView();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * viewpager 适配器
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Always two, since both views are added before the adapter is set.
            return pageList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept in pageList, so removing one only detaches it, and
            // instantiateItem can add the same view back.
            container.removeView(pageList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The default reports pages as unchanged, so notifyDataSetChanged does not rebuild
            // them.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * 跳转至某一页
     */
    public void doSwitch(int openPage){
        viewPager.setCurrentItem(openPage);
    }

    /**
     * 更新单个页面
     */
    public void updateOne(int page) {
        // Shows the page's spinner and, after its delay, calls the refresh listener set in
        // initMusicView; other values do nothing.
        switch (page){
            case PAGE_LOCAL:{
                localListView.doRefresh();
                break;
            }
            case PAGE_DOWN:{
                downListView.doRefresh();
                break;
            }
        }
    }

    /**
     * Both tabs are cleared first so only the current page's tab stays selected; an unknown index
     * leaves both clear.
     */
    public void doUpdateView() {
        llyLocal.setSelected(false);
        llyDown.setSelected(false);
        switch (currentIndex){
            case PAGE_LOCAL:{
                llyLocal.setSelected(true);
                break;
            }
            case PAGE_DOWN:{
                llyDown.setSelected(true);
                break;
            }
        }
    }
}
