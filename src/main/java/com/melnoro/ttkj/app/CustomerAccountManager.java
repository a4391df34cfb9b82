/*
 * Account facade over the shared ACCOUNT_STORAGE from AppGlobals. Reads return the stored
 * CustomerAccount and saves ignore null. logout deletes the stored account, closes all tracked
 * activities, posts a Placeholder event and releases the download manager, in that order. Login
 * state depends only on the stored account having a non-empty token.
 */
package com.melnoro.ttkj.app;

import android.content.Context;

import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.download.DownloadManager2;
import com.melnoro.ttkj.event.Placeholder;
import com.melnoro.ttkj.modle.CustomerAccount;
import com.melnoro.ttkj.utils.AccountCacheManager;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.app.IAccountManager;

import de.greenrobot.event.EventBus;

public class CustomerAccountManager implements AppGlobals, IAccountManager {
    private Context context;


    @Override
    public CustomerAccount getAccount() {
        return getCustomerAccount();
    }

    public CustomerAccountManager(Context context) {
        this.context = context;

    }

    public CustomerAccount getCustomerAccount() {

        return ACCOUNT_STORAGE.get();
    }

    @Override
    public boolean isAccountLogin() {
        // A missing account counts as an empty token, so the result is false both with no account
        // and with a blank token.
        return !StringUtils.isEmptyOrNull(getCustomerAccount() == null ? "" : getCustomerAccount().getToken());
    }

    public void saveAccount(CustomerAccount account) {
        if (account != null) {
            persistAccount(account);
        }
    }


    @Override
    public void logout() {
        // Storage is cleared first, so activities closing and subscribers to the Placeholder event
        // already see no account.
        clearAccount();
        AccountCacheManager.getInstance().finishAllActivities();
        EventBus.getDefault().post(new Placeholder());
        DownloadManager2.getInstance().release();
    }


    private void clearAccount() {
        ACCOUNT_STORAGE.delete();

    }

    private void persistAccount(CustomerAccount account) {
        ACCOUNT_STORAGE.save(account);
    }

}
