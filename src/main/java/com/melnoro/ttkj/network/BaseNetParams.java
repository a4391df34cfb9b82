/*
 * Builds requests to the configured host: the constructor joins the host URL and the given path
 * with a slash, logs the result, then adds the common parameters. These carry the app version,
 * plus the token and user id when an account is logged in, and body fields for OS, device,
 * timestamp and device id.
 */
package com.melnoro.ttkj.network;

import android.os.Build;

import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.utils.AppInfoUtil;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.log.L;

import org.xutils.http.RequestParams;

public class BaseNetParams extends RequestParams {

	public BaseNetParams(String addr) {
		super(AppContext.getInstance().getAppConfig().getHostUrl() + "/" + addr);
		L.e("Net_HOst:%s",AppContext.getInstance().getAppConfig().getHostUrl() + "/" + addr);
		addCommonParameters();
	}

	public void addCommonParameters() {
		addParameter("oSversion", AccountApplication.getInstance().getVersionName());

		// Token and userId are added only for a logged-in account; anonymous requests go without
		// them.
		if (AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin())
		{
			addParameter("token", AccountAppProxy.getInstance().obtainAccountManager().getCustomerAccount().getToken());
			addParameter("userId", AccountAppProxy.getInstance().obtainAccountManager().getCustomerAccount().getmUserId());
		}



		addBodyParameter("os","android");
		addBodyParameter("model",Build.MANUFACTURER+"-"+Build.MODEL);

		addBodyParameter("timestamp", System.currentTimeMillis()+"");
		// Sends an empty uuid instead of null when no device id is available.
		addBodyParameter("uuid", StringUtils.isEmptyOrNull(AppInfoUtil.getDeviceId()) ? "" : AppInfoUtil.getDeviceId());
		// Turns off JSON content so the fields above are sent as form parameters.
		setAsJsonContent(false);

	}
}
