/*
 * Manages two lists of file formats, audio and video, each shown in its own four-column grid and
 * stored through FormatCache. The title's add button opens a bottom menu to choose which kind to
 * add, and each kind has its own editor popup, built on first use. Every value is lower-cased
 * before it is saved or put into a list, so typing "MP3" stores "mp3". Adding re-runs
 * initMusicList or initVideoList, which build a new adapter from the cache, while edits and
 * deletes change the current adapter in place and write its whole list back.
 */
package com.syvivel.sniffingmaster.module.setting;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvivel.common.base.adapter.RecyclerItemCallback;
import com.syvivel.common.base.popup.EditorPopupWindow;
import com.syvivel.common.base.popup.MenuBottomPopupWindow;
import com.syvivel.common.base.popup.ToastPopupWindow;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.base.BaseAppActivity;
import com.syvivel.sniffingmaster.core.cache.FormatCache;

public class FormatSettingActivity extends BaseAppActivity {

    private RecyclerView rlvFormat;
    /**
     * Audio grid adapter; replaced with a new instance each time initMusicList runs.
     */
    private StringAdapter adapter;

    private RecyclerView rlvVideoFormat;
    /**
     * Video grid adapter; replaced with a new instance each time initVideoList runs.
     */
    private StringAdapter videoAdapter;

    /**
     * Separate audio and video editors keep the two kinds from sharing typed text or an add
     * listener.
     */
    private EditorPopupWindow editorPopupWindow;
    private EditorPopupWindow videoEditorPopupWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_format_setting;
    }

    @Override
    protected void initView() {
        rlvFormat = findView(R.id.rlv_format);
        rlvVideoFormat = findView(R.id.rlv_video_format);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreateActivity() {
        initTitle("格式设置");
        setTitleBack();
        setTitleRight("添加", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh menu is built on each tap, with one entry for audio and one for video.
                MenuBottomPopupWindow menu = new MenuBottomPopupWindow(getActivity());
                menu.addMenu("添加音频格式", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Built only on the first audio add; later picks reuse it with the field
                        // cleared after the previous add.
                        if (editorPopupWindow == null) {
                            editorPopupWindow = new EditorPopupWindow(getActivity());
                            editorPopupWindow.setTitle("请输入格式名称");
                            editorPopupWindow.setOnClickRightListener("添加", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String format = editorPopupWindow.getEtContent().getText().toString();
                                    // Empty input is refused with a toast and the editor is shown
                                    // again so the user can retry.
                                    if (TextUtils.isEmpty(format)) {
                                        ToastUtils.showToast(getActivity(), "格式不能为空");
                                        editorPopupWindow.show();
                                    } else {
                                        editorPopupWindow.dismiss();
                                        editorPopupWindow.getEtContent().setText("");
                                        // The lower-cased value is stored, and initMusicList
                                        // rebuilds the grid so it reads the new entry back from
                                        // the cache.
                                        FormatCache.addMusicFormat(getActivity(), format.toLowerCase());
                                        initMusicList();
                                    }
                                }
                            });
                        }
                        editorPopupWindow.show();
                    }
                });
                menu.addMenu("添加视频格式", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Built only on the first video add, mirroring the audio editor above.
                        if (videoEditorPopupWindow == null) {
                            videoEditorPopupWindow = new EditorPopupWindow(getActivity());
                            videoEditorPopupWindow.setTitle("请输入格式名称");
                            videoEditorPopupWindow.setOnClickRightListener("添加", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String format = videoEditorPopupWindow.getEtContent().getText().toString();
                                    if (TextUtils.isEmpty(format)) {
                                        ToastUtils.showToast(getActivity(), "格式不能为空");
                                        videoEditorPopupWindow.show();
                                    } else {
                                        videoEditorPopupWindow.dismiss();
                                        videoEditorPopupWindow.getEtContent().setText("");
                                        // The lower-cased value is stored, and initVideoList
                                        // rebuilds the video grid from the cache.
                                        FormatCache.addVideoFormat(getActivity(), format.toLowerCase());
                                        initVideoList();
                                    }
                                }
                            });
                        }
                        videoEditorPopupWindow.show();
                    }
                });
                menu.show();
            }
        });

        // Both grids are filled from the cache when the screen opens.
        initMusicList();
        initVideoList();
    }

    /**
     * Rebuilds the audio grid from scratch: layout manager, new adapter, data from the cache and
     * item callbacks. Because it runs again after every add, the callbacks below use the adapter
     * field, which by then refers to the newest adapter.
     */
    private void initMusicList() {
        rlvFormat.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new StringAdapter(getActivity());
        rlvFormat.setAdapter(adapter);
        this.adapter.setData(FormatCache.getMusicFormatList(getActivity()));
        adapter.setRecItemClick(new RecyclerItemCallback<String>() {

            @Override
            public void onItemClick(View itemView, String item, int position) {
                // A new editor per tap, prefilled with the tapped format and the cursor at its
                // end.
                EditorPopupWindow itemEditor = new EditorPopupWindow(getActivity());
                itemEditor.setTitle("修改格式");
                itemEditor.getEtContent().setText(item);
                itemEditor.getEtContent().setSelection(item.length());
                itemEditor.show();

                itemEditor.setOnClickRightListener("修改", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String format = itemEditor.getEtContent().getText().toString();
                        if (TextUtils.isEmpty(format)) {
                            ToastUtils.showToast(getActivity(), "格式不能为空");
                            itemEditor.show();
                        } else {
                            itemEditor.dismiss();
                            // The lower-cased value replaces the entry at the tapped position and
                            // the adapter's whole list is saved; the grid is not rebuilt because
                            // the adapter already holds the change.
                            adapter.updateElement(format.toLowerCase(), position);
                            FormatCache.setMusicFormatList(getActivity(), adapter.getDataSource());
                        }
                    }
                });

                super.onItemClick(itemView, item, position);
            }

            @Override
            public boolean onItemLongClick(View itemView, String item, int position) {
                // Deletion needs confirmation; only the popup's right-hand delete button removes
                // the entry.
                ToastPopupWindow toastPopupWindow = new ToastPopupWindow(getActivity());
                toastPopupWindow.show();
                toastPopupWindow.setContent("删除之后不可恢复，是否确认删除？");
                toastPopupWindow.setOnClickRightListener("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Remove from the adapter, then overwrite the stored audio list with what
                        // remains.
                        adapter.removeElement(position);
                        FormatCache.setMusicFormatList(getActivity(), adapter.getDataSource());
                    }
                });
                return super.onItemLongClick(itemView, item, position);
            }
        });
    }

    /**
     * Video counterpart of initMusicList, using rlvVideoFormat, videoAdapter and FormatCache's
     * video list.
     */
    private void initVideoList() {
        rlvVideoFormat.setLayoutManager(new GridLayoutManager(getContext(), 4));
        videoAdapter = new StringAdapter(getActivity());
        rlvVideoFormat.setAdapter(videoAdapter);
        this.videoAdapter.setData(FormatCache.getVideoFormatList(getActivity()));
        videoAdapter.setRecItemClick(new RecyclerItemCallback<String>() {

            @Override
            public void onItemClick(View itemView, String item, int position) {
                EditorPopupWindow itemEditor = new EditorPopupWindow(getActivity());
                itemEditor.setTitle("修改格式");
                itemEditor.getEtContent().setText(item);
                itemEditor.getEtContent().setSelection(item.length());
                itemEditor.show();

                itemEditor.setOnClickRightListener("修改", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String format = itemEditor.getEtContent().getText().toString();
                        if (TextUtils.isEmpty(format)) {
                            ToastUtils.showToast(getActivity(), "格式不能为空");
                            itemEditor.show();
                        } else {
                            itemEditor.dismiss();
                            // Same as the audio edit: the lower-cased value replaces the entry in
                            // place and the full video list is saved.
                            videoAdapter.updateElement(format.toLowerCase(), position);
                            FormatCache.setVideoFormatList(getActivity(), videoAdapter.getDataSource());
                        }
                    }
                });

                super.onItemClick(itemView, item, position);
            }

            @Override
            public boolean onItemLongClick(View itemView, String item, int position) {
                ToastPopupWindow toastPopupWindow = new ToastPopupWindow(getActivity());
                toastPopupWindow.show();
                toastPopupWindow.setContent("删除之后不可恢复，是否确认删除？");
                toastPopupWindow.setOnClickRightListener("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Remove from the video adapter, then overwrite the stored video list with
                        // what remains.
                        videoAdapter.removeElement(position);
                        FormatCache.setVideoFormatList(getActivity(), videoAdapter.getDataSource());
                    }
                });
                return super.onItemLongClick(itemView, item, position);
            }
        });
    }
}
