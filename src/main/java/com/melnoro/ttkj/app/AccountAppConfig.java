/*
 * Supplies the server addresses: getHostUrl picks either the online URL resource or a development
 * address, which a stored preference can replace. The API URL is whatever value was last passed to
 * setApiUrl.
 */
package com.melnoro.ttkj.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.utils.FileUtil;
import com.qian.re.android_base.app.IAppConfig;

import java.io.File;

public class AccountAppConfig implements IAppConfig {

    private String apiUrl;
    private String accountFilePath = "";
    private String hostUrl;

    public AccountAppConfig(Context ctx) {
        // The account file path is the app root directory followed by a dot-prefixed file name,
        // and it is set once per instance.
        accountFilePath = FileUtil.getRootDir(ctx) + File.separator + ".jytaccount";
    }

    @Override
    public String getHostUrl() {
        SharedPreferences sharedPreferences = AccountApplication.getInstance().getSharedPreferences("environment_setting", Context.MODE_PRIVATE);
        if (!AccountApplication.useOnlineApi) {
            // An absent or empty stored value falls back to the development URL resource, so a
            // stored "" yields api_develop_url. Otherwise the stored address wins, and the result
            // is written to hostUrl on every call.
            hostUrl = "".equals(sharedPreferences.getString("environment_url", "")) ? AccountApplication.getInstance().getString(R.string.api_develop_url) : sharedPreferences.getString("environment_url", "");
        } else {
            hostUrl = AccountApplication.getInstance().getString(R.string.api_online_url);
        }
        return hostUrl;
    }

    @Override
    public synchronized String getApiUrl() {
        return apiUrl;
    }

    @Override
    public void setApiUrl(String url) {
        this.apiUrl = url;
    }
}
