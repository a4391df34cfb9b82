// Replacement for the com.qian.re.android_base library: a signed-in account.
package com.qian.re.android_base.app;

public interface IAccount {

    String getToken();
}
