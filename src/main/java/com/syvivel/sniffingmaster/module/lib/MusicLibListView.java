/*
 * Shows one list of media files in a swipe-to-refresh RecyclerView, with an hourly date header
 * above rows and a per-row menu for share, rename, delete, path display and ringtone setup. The
 * view loads no data itself. doRefresh, called from a swipe or by the owner, shows the spinner and
 * after 200 ms calls the owner's refresh listener. The owner hands results back through setDatas,
 * which after another 200 ms stops the spinner, fills the adapter and toggles the empty notice.
 * Tapping a row plays it as video or as music depending on its file suffix.
 */
package com.syvivel.sniffingmaster.module.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvivel.common.base.adapter.XBaseRecViewHolder;
import com.syvivel.common.base.adapter.XRecyclerAdapter;
import com.syvivel.common.base.popup.EditorPopupWindow;
import com.syvivel.common.base.popup.MenuBottomPopupWindow;
import com.syvivel.common.base.popup.ToastPopupWindow;
import com.syvivel.common.base.ui.BaseView;
import com.syvivel.common.impl.OnBooleanListener;
import com.syvivel.common.utils.DateUtil;
import com.syvivel.common.utils.MyFileUtils;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.util.MusicUtil;
import com.syvivel.sniffingmaster.common.util.ShareMusicUtils;
import com.syvivel.sniffingmaster.core.cache.FormatCache;
import com.syvivel.sniffingmaster.core.entity.MusicEntity;
import com.syvivel.sniffingmaster.module.lib.popup.MusicPlayPopupWindow;
import com.syvivel.sniffingmaster.module.popup.VideoPlayPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 音乐列表信息
 */
public class MusicLibListView extends BaseView {


    private RecyclerView recyclerView;
    private XRecyclerAdapter<MusicEntity> adapter;
    /**
     * 刷新布局
     */
    private SwipeRefreshLayout refreshLayout;
    private TextView tvShow;
    /**
     * 刷新监听
     */
    private View.OnClickListener onRefreshListener;
    /**
     * Page constant given by the owner, such as PAGE_LOCAL or PAGE_DOWN in IndexMediaView.
     */
    private int type = 0;

    public MusicLibListView(Activity activity, int type) {
        super(activity);
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_music_list;
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recyclerView);
        refreshLayout = findView(R.id.refreshLayout);
        tvShow = findView(R.id.tv_show);
    }

    @Override
    protected void onCreateView() {
        initList();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 初始化音乐列表
     */
    private void initList() {
        refreshLayout.setColorSchemeResources(R.color.red_4766,
                R.color.red_4766,
                R.color.red_4766,
                R.color.red_4766);
        // Swipes go through the same doRefresh as calls from the owner, so both reach the owner's
        // listener.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });

        adapter = new XRecyclerAdapter<MusicEntity>(getActivity()) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_index_music;
            }

            @Override
            public void showItemView(XBaseRecViewHolder holder, MusicEntity item, int position) {
                MusicEntity entity = getDataSource().get(position);
                // Suffix after the last dot, e.g. /music/a.b.mp3 gives mp3; a path with no dot
                // gives the whole path, since lastIndexOf returns -1 and adding 1 yields 0.
                String format = entity.getPath().substring(entity.getPath().lastIndexOf(".") + 1);

                TextView nameTv = holder.findView(R.id.name_tv);
                TextView anchorTv = holder.findView(R.id.anchor_tv);
                TextView pinyinTv = holder.findView(R.id.pinyin_tv);
                RelativeLayout moreLayout = holder.findView(R.id.rly_more);
                LinearLayout bg = holder.findView(R.id.lly_bg);

                nameTv.setText(""+entity.getName());
                // Length is the entity's duration formatted as mm:ss, and size is the file's
                // current length on disk.
                anchorTv.setText("类型："+format +"    长度："+DateUtil.long2String(entity.getTime(),"mm:ss")+"    大小："+
                        MyFileUtils.getFileSizeName(getActivity(),new File(entity.getPath()).length()));

                // Header rule: the first row always shows its hour header, and a later row shows
                // one only when its file's year-month-day-hour differs from the row above.
                // IndexMediaView sorts lists newest first, so rows of the same hour sit together;
                // 10:50 and 10:15 on one day share a header, and a 09:40 row starts a new one. The
                // year is dropped when it equals the current year.
                String pattern = "yyyy年MM月dd日  HH时";
                if(position == 0){
                    File file = new File(item.getPath());
                    long modified = file.lastModified();
                    //与今年同年只显示 MM月dd日  HH时，否则显示 yyyy年MM月dd日  HH时
                    String nowTime = DateUtil.long2String(modified,"yyyy");
                    if(nowTime.equals(DateUtil.long2String(DateUtil.getTimeForLong(),"yyyy"))){
                        pattern = "MM月dd日  HH时";
                    }else{
                        pattern = "yyyy年MM月dd日  HH时";
                    }
                    pinyinTv.setVisibility(View.VISIBLE);
                    pinyinTv.setText(DateUtil.long2String(modified,pattern));
                }else{
                    // Compares against the previous row in the adapter data, reading both files'
                    // modification times at bind time.
                    File preFile = new File(getDataSource().get(position - 1).getPath());
                    long preTime = preFile.lastModified();

                    File nowFile = new File(item.getPath());
                    long nowTime = nowFile.lastModified();

                    String fromTime = DateUtil.long2String(preTime,"yyyy-MM-dd-HH");
                    String toTime = DateUtil.long2String(nowTime,"yyyy-MM-dd-HH");
                    if(!fromTime.equals(toTime)){
                        //与今年同年只显示 MM月dd日  HH时，否则显示 yyyy年MM月dd日  HH时
                        String nowTimeString = DateUtil.long2String(nowTime,"yyyy");
                        if(nowTimeString.equals(DateUtil.long2String(DateUtil.getTimeForLong(),"yyyy"))){
                            pattern = "MM月dd日  HH时";
                        }else{
                            pattern = "yyyy年MM月dd日  HH时";
                        }
                        pinyinTv.setVisibility(View.VISIBLE);
                        pinyinTv.setText(DateUtil.long2String(nowTime,pattern));
                    }else{
                        // The header view is reused with the row, so it must be hidden explicitly
                        // when the hour repeats.
                        pinyinTv.setVisibility(View.GONE);
                    }
                }

                // The suffix is checked against the video format list on each tap; an exact,
                // case-sensitive match with any entry plays the file as video, otherwise it is
                // played as music.
                bg.setOnClickListener(view -> {
                    boolean isMusic = true;
                    List<String> videoList = FormatCache.getVideoFormatList(getActivity());
                    for (String fileFormat: videoList) {
                        if(fileFormat != null && MyFileUtils.getSuffix(entity.getPath()) != null
                                && fileFormat.equals(MyFileUtils.getSuffix(entity.getPath()))){
                            isMusic = false;
                        }
                    }
                    if(isMusic){
                        //音乐
                        new MusicPlayPopupWindow(getActivity()).musicPlay(entity.getPath());
                    }else{
                        //视频
                        new VideoPlayPopupWindow(getActivity()).play(entity.getName(),entity.getPath());
                    }
                });

                // The row layout's ad slot is hidden on every bind.
                holder.findView(R.id.rly_feed_ad).setVisibility(View.GONE);
                // position is captured at bind time; delete and rename find the row by its entity, as
                // later rows keep stale indexes until they are bound again.
                moreLayout.setOnClickListener(v -> showMoreMenu(entity,position));
            }
        };
        // A one-column grid, which lays rows out like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Shorthand that never forces a refresh on empty data.
     */
    public void setDatas(List<MusicEntity> list, boolean isRefresh) {
        setDatas(list,isRefresh,false);
    }

    /**
     * 放置数据
     * @param isUpdateWhenEmpty 刷新一次，扫描本地音乐，如果是空的
     */
    public void setDatas(List<MusicEntity> musicEntities, boolean isRefresh, boolean isUpdateWhenEmpty) {
        // The work is posted 200 ms later on the list's view, so it runs on the UI thread
        // whichever thread the caller finished on.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner stops first, even when the adapter is not built yet.
                refreshLayout.setRefreshing(false);
                if(adapter == null){
                    return;
                }
                if(musicEntities == null){
                    // A null list becomes an empty one, so the empty notice appears instead of old
                    // rows.
                    adapter.setData(new ArrayList<>());
                }else{
                    adapter.setData(musicEntities);
                }
                updateShow();

                // isRefresh starts a new round trip through the owner's listener; the owner passes
                // false when handing back results, which keeps a refresh from starting another.
                if(isRefresh){
                    doRefresh();
                }
                if(isUpdateWhenEmpty){
                    // Only null or zero-size input triggers this refresh; a non-empty list is
                    // shown as it is.
                    if(musicEntities == null || musicEntities.size() <= 0){
                        doRefresh();
                    }
                }
            }
        },200);
    }

    private void updateShow() {
        // setDatas and doDelete both call this after changing the adapter, so the count reflects
        // the rows now shown.
        if(adapter.getItemCount() <= 0){
            tvShow.setVisibility(View.VISIBLE);
        }else{
            tvShow.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新
     */
    public void doRefresh() {
        // refreshLayout is null until initView runs; the spinner is skipped then, but the delayed
        // listener call still goes out.
        if(refreshLayout != null){
            refreshLayout.setRefreshing(true);
        }
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(onRefreshListener != null){
                    // Listeners receive a null view and must not rely on the argument; with no
                    // listener set, the call is skipped.
                    onRefreshListener.onClick(null);
                }
            }
        },200);
    }

    /**
     * 设置刷新监听
     */
    public void setOnRefreshListener(View.OnClickListener onClickListener){
        // Replaces any earlier listener, so only one owner receives refresh requests.
        this.onRefreshListener = onClickListener;
    }

    /**
     * 显示更多菜单
     */
    private void showMoreMenu(MusicEntity entity, int position) {
        MenuBottomPopupWindow menu = new MenuBottomPopupWindow(getActivity());
        menu.addMenu("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from sharing is caught and reported as a toast.
                    ShareMusicUtils.shareMusic(getActivity(),entity.getPath());
                }catch (Exception e){
                    ToastUtils.showToast(getActivity(),"分享错误");
                }
            }
        });
        menu.addMenu("重命名", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRename(entity, position);
            }
        });
        menu.addMenu("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDelete(entity,position);
            }
        });
        menu.addMenu("查看路径", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMusicPath(entity);
            }
        });
        menu.addMenu("设置铃声", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastPopupWindow toast = new ToastPopupWindow(getActivity());
                toast.setContent("由于各家系统深度定制不一样，所以本功能不一一做适配，需要您手动前往系统设置进行铃声设置");
                toast.show();
                // The right button opens the system sound settings screen, where the ringtone is
                // chosen by hand.
                toast.setOnClickRightListener("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                        getActivity().startActivity(intent);
                    }
                });
            }
        });
        menu.show();
    }

    /**
     * 删除音乐
     */
    private void doDelete(MusicEntity entity, int position) {
        // Nothing is deleted until the right button confirms; after a failed delete the row stays
        // and no message is shown.
        ToastPopupWindow toast = new ToastPopupWindow(getActivity());
        toast.setContent("删除之后不可更改，是否确认删除!");
        toast.setOnClickRightListener("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtil.deleteMusic(getActivity(),entity.getPath(), new OnBooleanListener() {
                    @Override
                    public void callback(boolean isSuccess) {
                        if(isSuccess){
                            //从媒体库移除
                            MusicUtil.updateMediaLibraryDelete(getActivity(),entity.getPath());
                            // Only runs after a successful delete. The file is taken out of the
                            // media library first, then its row is removed.
                            adapter.removeElement(entity);
                            updateShow();
                        }
                    }
                });
            }
        });
        toast.show();
    }

    /**
     * 重命名
     */
    private void doRename(MusicEntity entity, int position) {

        EditorPopupWindow window = new EditorPopupWindow(getActivity());
        window.setTitle("新的名称");
        window.getEtContent().setText(entity.getName());
        window.getEtContent().setSelection(entity.getName().length());
        window.setOnClickRightListener("重命名", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the old suffix: with getPathName() giving /sdcard/Music, typed name song2
                // and path /sdcard/Music/song.mp3, the new path is /sdcard/Music/song2.mp3.
                String newPath = entity.getPathName() + "/" + window.getEtContent().getText().toString() + "." + MyFileUtils.getSuffix(entity.getPath());
                MusicUtil.renameMusic(getActivity(),entity.getPath(), newPath, new OnBooleanListener() {
                    @Override
                    public void callback(boolean isSuccess) {
                        if(isSuccess){
                            // The media library entry moves from the old path to the new one
                            // before the row is updated.
                            MusicUtil.updateMediaLibraryDelete(getActivity(),entity.getPath());
                            MusicUtil.updateMediaLibraryInsert(getActivity(),newPath);
                            ToastUtils.showToast(getActivity(),"重命名成功");
                            // An entity built from the new path replaces the row at the old
                            // entity's current index, found by lookup because the bound position
                            // may be out of date.
                            adapter.updateElement(MusicUtil.initMusicEntity(newPath),adapter.getDataSource().indexOf(entity));
                        }else{
                            ToastUtils.showToast(getActivity(),"重命名失败");
                        }
                    }
                });
            }
        });
        window.show();
    }

    /**
     * 查看音乐路径
     */
    private void showMusicPath(MusicEntity entity) {
        ToastPopupWindow toast = new ToastPopupWindow(getActivity());
        // Shows the full path in a titled dialog.
        toast.setContent("音乐所在路径","文件路径："+entity.getPath());
        toast.show();
    }


}
