/*
 * Sets up a screen that shows a fixed title asking the user to scan a code to pay, with a back
 * action in the title bar and its layout taken from activity_support.
 */
package com.syvivel.sniffingmaster.module.support;

import android.app.Activity;
import android.content.Intent;

import com.syvivel.common.base.ui.BaseActivity;
import com.syvivel.sniffingmaster.R;

public class SupportMeActivity extends BaseActivity {

    /**
     * Opens this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void startThisActivity(Activity activity) {
        Intent intent = new Intent(activity, SupportMeActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_support;
    }

    @Override
    protected void onCreateActivity() {
        // initTitle must run during creation, because the inherited title helpers work on views of
        // the layout that getLayoutId supplies.
        initTitle();
        initTv();
    }

    private void initTitle() {
        initTitle("支付宝扫码向我付款");
        setTitleBack();
    }


    private void initTv() {
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
