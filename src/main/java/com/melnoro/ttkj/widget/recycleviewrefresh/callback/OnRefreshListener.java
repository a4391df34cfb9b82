/*
 * Single no-argument callback, implemented by whatever performs the refresh.
 */
package com.melnoro.ttkj.widget.recycleviewrefresh.callback;

/**
 * 下拉刷新接口
 */
public interface OnRefreshListener {
    void onRefresh();
}
