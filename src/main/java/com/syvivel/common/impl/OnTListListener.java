package com.syvivel.common.impl;

import java.util.List;

/**
 * Delivers a typed list.
 */
public interface OnTListListener<T> {

    /**
     * 回调泛型列表
     * @param tList 泛型列表
     */
    void callback(List<T> tList);

}
