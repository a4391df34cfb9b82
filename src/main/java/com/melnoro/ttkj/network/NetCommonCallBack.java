/*
 * Base for request callbacks: subclasses supply the success handler, while errors are logged and
 * shown to the user as a generic network-failure toast, and cancel and finish do nothing.
 */
package com.melnoro.ttkj.network;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import org.xutils.common.Callback;

public abstract class NetCommonCallBack<T> implements Callback.CommonCallback<T> {

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		// Logs the error text only when it is non-empty; the toast is shown either way.
		if (!StringUtils.isEmptyOrNull(ex.toString())) {
			L.e("net_onError:%s", ex.toString());
		}
		ToastUtil.showMessage(AccountApplication.getInstance()
				.getString(R.string.net_fail));
	}
	@Override
	public void onCancelled(Callback.CancelledException cex) {
	    // 当请求被取消后, 会回调这里, 传入请求抛出的CancelledException

	}
	@Override
	public void onFinished() {
	    // 请求结束时, 会调用这里. 无论成功/失败/取消
	}
}
