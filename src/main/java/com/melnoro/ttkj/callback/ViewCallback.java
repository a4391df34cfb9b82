/*
 * Three outcome callbacks: a loaded object, a failure, or no network.
 */
package com.melnoro.ttkj.callback;

public interface ViewCallback {

	void onLoadFailed();

	void onResult(Object obj);

	void onNoNetwork();
}
