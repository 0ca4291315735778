package com.syvivel.common.impl;

import java.util.Date;

/**
 * Delivers the chosen Date.
 */
public interface OnDateClickListener {

    /**
     * 提交
     * @param date 时间对象
     */
    void onClick(Date date);

}
