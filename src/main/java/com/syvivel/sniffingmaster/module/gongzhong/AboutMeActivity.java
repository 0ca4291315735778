/*
 * A static screen: it inflates its layout and sets a fixed header title with a back button, and
 * all of its content comes from the layout.
 */
package com.syvivel.sniffingmaster.module.gongzhong;

import android.app.Activity;
import android.content.Intent;

import com.syvivel.common.base.ui.BaseActivity;
import com.syvivel.sniffingmaster.R;

public class AboutMeActivity extends BaseActivity {

    public static void startThisActivity(Activity activity){
        Intent intent = new Intent(activity, AboutMeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_me;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreateActivity() {
        initTitle();
        initTv();
    }

    /**
     * An overload with no arguments that calls the inherited one-argument initTitle, then enables
     * the back button.
     */
    private void initTitle(){
        initTitle("官方公众号");
        setTitleBack();
    }

    private void initTv(){
    }


}
