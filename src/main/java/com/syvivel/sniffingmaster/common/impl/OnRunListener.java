/*
 * Callback fired when something starts running and when it stops.
 */
package com.syvivel.sniffingmaster.common.impl;

/**
 * 运行状态监听
 */
public interface OnRunListener {
   void onStart();

   void onStop();
}
