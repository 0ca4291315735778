/*
 * Binds plain strings into the rows of the settings grids, one text per row, and also holds a
 * static helper that collects every regex match found in a string.
 */
package com.syvivel.sniffingmaster.module.setting;

import android.app.Activity;
import android.widget.TextView;

import com.syvivel.common.base.adapter.XBaseRecViewHolder;
import com.syvivel.common.base.adapter.XRecyclerAdapter;
import com.syvivel.sniffingmaster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringAdapter extends XRecyclerAdapter<String> {
    public StringAdapter(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public void showItemView(XBaseRecViewHolder holder, String item, int position) {
        TextView tvName = holder.findView(R.id.tv_name);
        holder.findView(R.id.lly_bg, this, this);
        // Concatenating with "" makes a null item display as the text "null" instead of throwing.
        tvName.setText(item + "");
    }

    /**
     * 取出字符串中所有匹配正则的内容
     *
     * @param str
     * @param regex
     * @return 所有匹配到的内容
     */
    public static List<String> getContentByRegex(String str, String regex) {
        // Collects each non-overlapping match in order; DOTALL lets '.' also match line breaks.
        // For example, "a1b22" with "\\d+" gives ["1", "22"], and a string with no match gives an
        // empty list.
        List<String> tempList = new ArrayList<String>();
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            tempList.add(matcher.group());
        }
        return tempList;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_home_url;
    }


}
