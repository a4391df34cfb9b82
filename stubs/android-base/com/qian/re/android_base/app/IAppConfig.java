// Replacement for the com.qian.re.android_base library: server addresses of the app.
package com.qian.re.android_base.app;

public interface IAppConfig {

    String getHostUrl();

    String getApiUrl();

    void setApiUrl(String url);
}
