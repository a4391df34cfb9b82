/*
 * Declares one no-argument callback, onRefresh, for implementers to receive.
 */
package com.melnoro.ttkj.callback;

public interface RefreshListener {
	void onRefresh();
}
