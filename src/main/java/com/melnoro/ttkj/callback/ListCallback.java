package com.melnoro.ttkj.callback;

import java.util.List;

/**
 * Adds a list-shaped result to ViewCallback. The List is raw, so caller and implementer must agree
 * on the element type.
 */
public interface ListCallback extends ViewCallback {
	/**
	 * 
	 * @param tag
	 *            list实体
	 * @param isLoadMoreEnable
	 *            是否支持对加载更多
	 */
	void onListResult(List tag, boolean isLoadMoreEnable);
}
