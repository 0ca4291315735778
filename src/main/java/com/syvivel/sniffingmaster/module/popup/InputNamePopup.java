/*
 * Asks for a file name before saving into a chosen folder and hands back the full target path.
 * show checks the folder, narrows the given suffix to a known video or music format, displays the
 * folder and suffix, and pre-fills the first name not already taken there. confirm turns line
 * breaks into spaces, rejects blank names and names whose file already exists, then passes the
 * built path to the listener and closes. Both steps build the path as folder, separator, name,
 * dot, suffix.
 */
package com.syvivel.sniffingmaster.module.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvivel.common.base.popup.BasePopupWindow;
import com.syvivel.common.impl.OnStringListener;
import com.syvivel.common.utils.KeyboardUtils;
import com.syvivel.common.utils.MyFileUtils;
import com.syvivel.common.utils.StringUtils;
import com.syvivel.xyhttp.utils.ToastUtils;
import com.syvivel.sniffingmaster.R;
import com.syvivel.sniffingmaster.common.util.PathUtil;
import com.syvivel.sniffingmaster.core.cache.FormatCache;

import java.io.File;

/**
 * 输入名称
 */
public class InputNamePopup extends BasePopupWindow {

    private TextView tvSuffix,tvPath;
    private EditText etInput;
    private OnStringListener onStringListener;
    // 文件后缀
    private String suffix = "mp3",savePath;

    public InputNamePopup(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_input_name;
    }

    @Override
    protected void initView() {
        findView(R.id.tv_cancel, this);
        findView(R.id.tv_confirm, this);
        tvPath = findView(R.id.tv_path);
        tvSuffix = findView(R.id.tv_suffix);
        etInput = findView(R.id.et_input);

        // This is only the default label; show replaces it with the folder it is given.
        tvPath.setText(StringUtils.format("{}：{}","保存路径",new PathUtil().getMusicSaveEditorPath()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismissForAlpha();
                break;
            case R.id.tv_confirm:
                confirm();
                break;
        }
    }

    public void show(String path,String name, String suffix, OnStringListener onStringListener) {
        this.savePath = path;
        if (StringUtils.isEmpty(savePath)) {
            ToastUtils.showToast(getActivity(), "文件夹错误");
            return;
        }
        // 判断是否是视频或者音频
        for (String str : FormatCache.getVideoFormatList(getActivity())) {
            // The incoming suffix is replaced by any listed format it contains, and later matches
            // win, so a match in the music list overrides one in the video list.
            if (suffix.indexOf(str) != -1) {
                suffix = str;
            }
        }
        for (String str : FormatCache.getMusicFormatList(getActivity())) {
            if (suffix.indexOf(str) != -1) {
                suffix = str;
            }
        }
        // Only the label is rewritten: the result of PathUtil.getPath() is shown as 手机内存, while
        // savePath keeps the real folder; replaceAll treats that path as a regular expression.
        tvPath.setText(StringUtils.format("{}：{}", "保存路径", path.replaceAll(new PathUtil().getPath(), "手机内存")));
        this.onStringListener = onStringListener;
        // An empty suffix keeps the previous suffix, "mp3" by default, and the label shows it.
        if (!TextUtils.isEmpty(suffix)) {
            this.suffix = suffix;
        }
        tvSuffix.setText(StringUtils.format("文件后缀：{}", this.suffix));
        if (!TextUtils.isEmpty(name)){
            String s = name;
            int size = 1;
            // 按最终保存路径判断重名
            while (isFileHas(StringUtils.format("{}{}{}.{}", savePath, File.separator, s, this.suffix))){
                s = name + "(" + size + ")";
                size++;
            }
            etInput.setText(s);
            etInput.setSelection(s.length());
        }
        KeyboardUtils.ShowKeyboard(etInput);
        showForAlpha();
    }

    /**
     * 确认按钮，
     */
    private void confirm() {
        String s = etInput.getText().toString();
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showToast(getActivity(), "名字不能为空");
            return;
        }
        // 删除所有换行符，并且把换行符替换成空格
        s = s.replaceAll("\n", " ");

        // Catches names made only of spaces and line breaks; for example, " \n " becomes three
        // spaces and is rejected.
        if (TextUtils.isEmpty(s.replaceAll(" ", ""))){
            ToastUtils.showToast(getActivity(), "名字不能为空");
            return;
        }
        // 文件保存路径
        String path = StringUtils.format("{}{}{}.{}", savePath, File.separator, s, suffix);
        if (isFileHas(path)) {
            ToastUtils.showToast(getActivity(), "该文件已存在，请换个名字!");
        } else {
            KeyboardUtils.HideKeyboard(etInput);
            if (onStringListener != null) {
                // The listener receives the full path, not the bare name.
                onStringListener.callback(path);
            }
            dismissForAlpha();
        }
    }


    /**
     * 指定路径的文件是否存在
     */
    private boolean isFileHas(String path) {
        // 判断修改后的名字文件是否已存在
        return MyFileUtils.isFile(path);
    }
}
