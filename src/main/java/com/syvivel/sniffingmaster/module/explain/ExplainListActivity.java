/*
 * Shows a scrolling list of explanation items for one title entity passed in from another screen.
 * The entity travels as a Gson JSON string in the "entity" intent extra: startThisActivity
 * serializes it, initData parses it back, and onCreateActivity uses its title for the header and
 * parses its page-content field, itself a JSON array, into the rows given to the adapter.
 * onCreateActivity reads both the entity set in initData and the RecyclerView found in initView,
 * so those two must run first.
 */
package com.syvivel.sniffingmaster.module.explain;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvivel.common.base.adapter.XBaseRecViewHolder;
import com.syvivel.common.base.adapter.XRecyclerAdapter;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.base.BaseAppActivity;
import com.syvivel.sniffingmaster.core.glide.LoadImageHelper;
import com.syvivel.sniffingmaster.core.http.entity.ExplainEntity;
import com.syvivel.sniffingmaster.core.http.entity.ExplainTitleEntity;

import java.util.ArrayList;
import java.util.List;

public class ExplainListActivity extends BaseAppActivity {

   private RecyclerView recyclerView;
   private XRecyclerAdapter<ExplainEntity> adapter;
    private ExplainTitleEntity explainTitleEntity;


    /**
     * The entity is sent as JSON text, so the receiver must parse it with the same Gson mapping
     * and the "entity" key must match initData.
     */
    public static void startThisActivity(Activity activity, ExplainTitleEntity explainTitleEntity){
        Intent intent = new Intent(activity, ExplainListActivity.class);
        String entityJson = new Gson().toJson(explainTitleEntity);
        intent.putExtra("entity", entityJson);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_explain_list;
    }

    @Override
    protected void initData() {
        String entityJson = getIntent().getStringExtra("entity");
        // A missing extra makes Gson return null here, leaving explainTitleEntity null, which
        // onCreateActivity checks before using it.
        explainTitleEntity  = new Gson().fromJson(entityJson, ExplainTitleEntity.class);

    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recyclerView);




    }

    @Override
    protected void onCreateActivity() {
        // Returns early without building the list, so the screen stays open with no title and no
        // rows, only an error toast.
        if (explainTitleEntity == null){
            ToastUtils.showToast(getContext(), "未知错误");
            return;
        }
        initTitle(explainTitleEntity.getExplainTitle());
        setTitleBack();
        initList();
        String content = explainTitleEntity.getExplainPageContent();
        // The page content is a second JSON layer, an array of ExplainEntity stored as a string;
        // the TypeToken keeps the List element type so Gson builds ExplainEntity objects. A null
        // content string gives null, which the next check turns into an empty list.
        List<ExplainEntity> entityList = new Gson().fromJson(content, new TypeToken<List<ExplainEntity>>(){}.getType());
        if (entityList == null){
            entityList = new ArrayList<>();
        }
        // The adapter only exists after initList runs above, so this call must stay after it.
        adapter.setData(entityList);
    }

    private void initList(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new XRecyclerAdapter<ExplainEntity>(getActivity()) {
            @Override
            public void showItemView(XBaseRecViewHolder holder, ExplainEntity data, int position) {
                TextView tvTitle = holder.findView(R.id.tv_title);
                ImageView ivImg = holder.findView(R.id.iv_img);
                LinearLayout llyImg = holder.findView(R.id.lly_img);

                tvTitle.setText(data.getTitle());
                String img = data.getImg();
                // Rows without an image URL hide the whole image container with GONE, so it takes
                // no space. The VISIBLE branch is needed because a recycled holder may still carry
                // GONE from an earlier row.
                if (TextUtils.isEmpty(img)){
                    llyImg.setVisibility(View.GONE);
                }else {
                    llyImg.setVisibility(View.VISIBLE);
                    LoadImageHelper.loadImage(getActivity(), ivImg, img);
                }

            }
            @Override
            public int getItemLayoutId() {
                return R.layout.item_explain_list;
            }

        };
        recyclerView.setAdapter(adapter);
    }

}
