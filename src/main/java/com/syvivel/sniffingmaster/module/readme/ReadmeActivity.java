/*
 * Shows a notice screen that the user must accept before reaching IndexActivity. initView builds
 * the notice text in code and wires two buttons. Accepting stores state through ReadmeCache, opens
 * IndexActivity and closes this screen. Declining only closes it.
 */
package com.syvivel.sniffingmaster.module.readme;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.base.BaseAppActivity;
import com.syvivel.sniffingmaster.core.cache.ReadmeCache;
import com.syvivel.sniffingmaster.module.index.IndexActivity;

public class ReadmeActivity extends BaseAppActivity {

    /**
     * Despite its name, this view receives the whole notice body, not a heading.
     */
    private TextView tvTitle;

    @Override
    protected void onCreateActivity() {
        initTitle("用户须知");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_readme;
    }

    @Override
    protected void initView() {
        tvTitle = findView(R.id.tv_title);
        findView(R.id.tv_jieshou, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadmeCache.setReadmeState(getActivity());
                startActivity(new Intent(getActivity(), IndexActivity.class));
                // finish() removes this screen from the back stack, so pressing Back in
                // IndexActivity does not return to the notice.
                finish();
            }
        });
        findView(R.id.tv_bujieshou, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining saves nothing through ReadmeCache, so the stored state stays as it
                // was.
                finish();
            }
        });

        // The text has three numbered sections, each heading followed by a blank line and
        // paragraphs indented by four spaces. The first heading gets its two newlines in one
        // append and the others get two single appends, which gives the same spacing.
        StringBuffer sb = new StringBuffer();
        sb.append("一、免责声明");
        sb.append("\n\n");
        sb.append("    本软件本着开放共享的原则，为用户提供网络资源嗅探功能，但不对任何相关资源的版权问题负责，为此产生任意法律纠纷、经济纠纷以及法律等问题，均由用户自行承担一切责任和后果，与本应用无关。");
        sb.append("\n");
        sb.append("    任何用户不可通过本软件进行或辅助进行任何违反法律的活动，违者对发生的一切后果承担全部法律责任。");
        sb.append("\n");
        sb.append("\n");
        sb.append("二、权益声明");
        sb.append("\n");
        sb.append("\n");
        sb.append("    如果您觉得本应用侵犯了您的合法权益，请您联系我们,我们会第一时间进行核实，如果确实存在侵权，对我们的无意冒犯举动进行整改并诚恳道歉，我们的联系方式为邮箱：support@mail.example。");
        sb.append("\n");
        sb.append("\n");
        sb.append("三、资源使用说明");
        sb.append("\n");
        sb.append("\n");
        sb.append("    使用本软件下载的任意资源，仅供个人学习研究和交流使用，请于下载后二十四小时内删除，本软件对于任何资源均没有相应的版权，内容版权归原作者所有。");

        tvTitle.setText(sb.toString());
    }

    @Override
    protected void initData() {

    }
}
