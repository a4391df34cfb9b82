// Replacement for the com.qian.re.android_base library: keeps the signed-in account.
package com.qian.re.android_base.app;

public interface IAccountManager {

    /**
     * Implementations may narrow the return type to their own account class.
     */
    IAccount getAccount();

    boolean isAccountLogin();

    void logout();
}
