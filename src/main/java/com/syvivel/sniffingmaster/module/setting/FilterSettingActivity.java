/*
 * Shows the stored request-header filters as a four-column grid and lets the user add, edit and
 * delete them through popup dialogs. Each change is written to FilterCache first, and updateData
 * then reloads the list from the cache into the adapter and switches the empty-state text on or
 * off. initList and updateData use the views looked up in initView, and updateData also needs the
 * adapter that initList creates, so both must exist before any of these run.
 */
package com.syvivel.sniffingmaster.module.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvivel.common.base.adapter.RecyclerItemCallback;
import com.syvivel.common.base.popup.EditorPopupWindow;
import com.syvivel.common.base.popup.ToastPopupWindow;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.base.BaseAppActivity;
import com.syvivel.sniffingmaster.core.cache.FilterCache;

public class FilterSettingActivity extends BaseAppActivity {

    private RecyclerView rlvFormat;
    /**
     * Created in initList; its data list is what gets written back to FilterCache after an edit or
     * a delete.
     */
    private StringAdapter adapter;
    /**
     * Empty-state view, visible only while the adapter holds no entries.
     */
    private TextView tvShow;
    /**
     * Built on the first tap of the title's add button and reused on later taps, so its
     * right-button listener is set only once.
     */
    private EditorPopupWindow editorPopupWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_setting;
    }

    @Override
    protected void initView() {
        rlvFormat = findView(R.id.rlv_format);
        tvShow = findView(R.id.tv_show);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreateActivity() {
        initTitle("过滤设置");
        setTitleBack();
        setTitleRight("添加", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Later taps skip this block and just show the same popup, whose text was cleared
                // after the last successful add.
                if (editorPopupWindow == null) {
                    editorPopupWindow = new EditorPopupWindow(getActivity());
                    editorPopupWindow.setTitle("请输入过滤的请求头");
                    editorPopupWindow.setOnClickRightListener("添加", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String filter = editorPopupWindow.getEtContent().getText().toString();
                            // Empty input is refused with a toast and the popup is shown again
                            // instead of saving; the text is not trimmed, so a value of only
                            // spaces passes this check.
                            if (TextUtils.isEmpty(filter)) {
                                ToastUtils.showToast(getActivity(), "过滤的请求头不能为空");
                                editorPopupWindow.show();
                            } else {
                                editorPopupWindow.dismiss();
                                // Clearing the field makes the reused popup open blank the next
                                // time.
                                editorPopupWindow.getEtContent().setText("");
                                // Save to the cache first, then updateData reloads from it so the
                                // grid shows what was actually stored.
                                FilterCache.addFilter(getActivity(), filter);
                                updateData();
                            }
                        }
                    });
                }
                editorPopupWindow.show();
            }
        });

        initList();
    }

    private void initList() {
        rlvFormat.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new StringAdapter(getActivity());
        rlvFormat.setAdapter(adapter);
        // The list is loaded here and loaded again by updateData, which also sets the empty-state
        // view.
        this.adapter.setData(FilterCache.getFilterList(getActivity()));
        updateData();
        adapter.setRecItemClick(new RecyclerItemCallback<String>() {

            @Override
            public void onItemClick(View itemView, String item, int position) {
                // A new editor is built on each tap, prefilled with the tapped value and with the
                // cursor placed at its end.
                EditorPopupWindow itemEditor = new EditorPopupWindow(getActivity());
                itemEditor.setTitle("修改格式");
                itemEditor.getEtContent().setText(item);
                itemEditor.getEtContent().setSelection(item.length());
                itemEditor.show();

                itemEditor.setOnClickRightListener("修改", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String filter = itemEditor.getEtContent().getText().toString();
                        if (TextUtils.isEmpty(filter)) {
                            ToastUtils.showToast(getActivity(), "格式不能为空");
                            itemEditor.show();
                        } else {
                            itemEditor.dismiss();
                            // The adapter's list is changed in place at the position captured when
                            // the item was tapped, then the whole list replaces the stored one and
                            // updateData reloads it.
                            adapter.updateElement(filter, position);
                            FilterCache.setFilterList(getActivity(), adapter.getDataSource());
                            updateData();
                        }
                    }
                });

                super.onItemClick(itemView, item, position);
            }

            @Override
            public boolean onItemLongClick(View itemView, String item, int position) {
                // Deletion goes through a confirmation popup; the entry is removed only when its
                // right-hand delete button is pressed.
                ToastPopupWindow toastPopupWindow = new ToastPopupWindow(getActivity());
                toastPopupWindow.show();
                toastPopupWindow.setContent("删除之后不可恢复，是否确认删除？");
                toastPopupWindow.setOnClickRightListener("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same order as an edit: remove from the adapter, store the adapter's full
                        // list, then reload from the cache.
                        adapter.removeElement(position);
                        FilterCache.setFilterList(getActivity(), adapter.getDataSource());
                        updateData();
                    }
                });
                return super.onItemLongClick(itemView, item, position);
            }
        });
    }

    /**
     * Reloads the cache into the adapter and shows the hint only when nothing is left; for
     * example, after the last filter is deleted getDataSize returns 0 and tvShow becomes visible.
     */
    private void updateData() {
        adapter.setData(FilterCache.getFilterList(getActivity()));
        if (adapter.getDataSize() > 0) {
            tvShow.setVisibility(View.GONE);
        } else {
            tvShow.setVisibility(View.VISIBLE);
        }
    }
}
