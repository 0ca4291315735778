/*
 * Click callback that passes an arbitrary object instead of a View.
 */
package com.syvivel.sniffingmaster.common.impl;

public interface OnMyClickListener {
    public void onClick(Object obj);
}
