/*
 * Fetches usage-guide titles through ExplainHttp and shows them in a RecyclerView, where tapping a
 * title opens ExplainListActivity for that entry. A failed or empty response shows tvToast.
 * Tapping the notice reaches this view's click listener and sends the request again.
 */
package com.syvivel.sniffingmaster.module.index.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.syvivel.common.base.adapter.XBaseRecViewHolder;
import com.syvivel.common.base.adapter.XRecyclerAdapter;
import com.syvivel.xyhttp.utils.ALog;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.base.BaseAppView;
import com.syvivel.sniffingmaster.core.http.ExplainHttp;
import com.syvivel.sniffingmaster.core.http.entity.ExplainTitleEntity;
import com.syvivel.sniffingmaster.module.explain.ExplainListActivity;
import com.syvivel.xyhttp.impl.OnXyTListener;

/**
 * 描述： 使用说明
 */
public class IndexUseView extends BaseAppView {

    private RecyclerView recyclerView;
    private XRecyclerAdapter<ExplainTitleEntity> adapter;

    private TextView tvToast;

    public IndexUseView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_use;
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recyclerView);
        tvToast = findView(R.id.tv_toast, this);
    }

    @Override
    protected void onCreateView() {
        initList();
        refresh();
    }


    @Override
    public void onClick(View v) {
        refresh();
    }


    /**
     * 初始化使用教程列表
     */
    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each bound row sets its title and opens the detail screen for that row's own entity.
        adapter = new XRecyclerAdapter<ExplainTitleEntity>(getActivity()) {
            @Override
            public void showItemView(XBaseRecViewHolder holder, ExplainTitleEntity entity, int position) {

                ((TextView)holder.findView(R.id.tv_title)).setText(entity.getExplainTitle());

                holder.findView(R.id.lly_bg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExplainListActivity.startThisActivity(getActivity(),entity);
                    }
                });
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_index_explain;
            }
        };
        recyclerView.setAdapter(adapter);
    }




    /**
     * Called once at start and again on each tap of the notice, and every call issues a fresh
     * request.
     */
    public void refresh(){
        ALog.e("刷新列表");
        new ExplainHttp().getTitle("xiutan_sysm", new OnXyTListener<ExplainTitleEntity[]>(ExplainTitleEntity[].class) {
            @Override
            protected void onError(String msg, Exception e) {
                // The notice stays visible until a later request succeeds.
                tvToast.setVisibility(View.VISIBLE);
                ALog.e("请求出错："+msg);
            }

            @Override
            protected void onSuccess(ExplainTitleEntity[] data) {
                ALog.e("请求结果："+new Gson().toJson(data));
                // A null or empty array goes through onError, so it shows the same notice as a
                // failed request.
                if(data == null || data.length <= 0){
                    onError("-1",null);
                }else{
                    adapter.setData(data);
                    // Hiding the notice after setting data clears any error left by an earlier
                    // attempt.
                    tvToast.setVisibility(View.GONE);
                }
            }
        });
    }

}
