/*
 * A list adapter that shows each WebEntity row by its name. It also offers a static helper that
 * collects every match of a regular expression in a string.
 */
package com.syvivel.sniffingmaster.module.home;

import android.app.Activity;
import android.widget.TextView;

import com.syvivel.common.base.adapter.XBaseRecViewHolder;
import com.syvivel.common.base.adapter.XRecyclerAdapter;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.core.entity.WebEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebUrlAdapter extends XRecyclerAdapter<WebEntity> {
    public WebUrlAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void showItemView(XBaseRecViewHolder holder, WebEntity data, int position) {
        TextView tvName = holder.findView(R.id.tv_name);
        holder.findView(R.id.lly_bg, this, this);
        // Appending "" turns a null name into the text "null" rather than passing null to setText.
        tvName.setText(data.getName() + "");
    }


    /**
     * 根据正则表达式获取字符串中对应的值
     * @param content 字符串
     * @param regex 正则表达式
     * @return 取出的值列表
     */
    public static List<String> getContentByRegex(String content,String regex){
        List<String> list = new ArrayList<>();
        // DOTALL lets "." match line breaks, so one match can span several lines; for example
        // "a.b" matches "a", a newline, then "b".
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        Matcher m = pattern.matcher(content);
        // Each find resumes after the end of the previous match, so matches never overlap: "aa" on
        // "aaaa" yields two matches, not three. No match gives an empty list.
        while (m.find()){
            list.add(m.group());
        }
        return list;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_home_url;
    }
}
