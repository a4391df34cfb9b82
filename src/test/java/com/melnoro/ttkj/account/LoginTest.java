/*
 * Drives the login screens in Robolectric against the backend server kept by AppTestBase, then
 * checks the toast, whether each screen finishes and what the account manager holds. Every
 * assertion on login state goes through the account manager singleton reached via AccountAppProxy,
 * not through the screens. The failure tests fix one field per click, so each check in turn
 * surfaces its own toast. Server statuses are forced with answer before the click that reads them.
 * Third-party login and logout are followed across the screens they start and close.
 */
package com.melnoro.ttkj.account;

import android.app.Activity;
import android.content.Intent;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.activity.MainTabActivity;
import com.melnoro.ttkj.activity.MineActivity;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.CustomerAccountManager;
import com.melnoro.ttkj.modle.CustomerAccount;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Looks the manager up on every call, so each assertion sees the singleton's current state.
     */
    private static CustomerAccountManager accounts() {
        return AccountAppProxy.getInstance().obtainAccountManager();
    }

    @Test
    public void loginStoresTheAccount() throws Exception {
        loginAs("13800000000", "123456");
        assertEquals("登录成功", lastToast());
        assertTrue(AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin());
        // The saved account's mobile is the number that was typed.
        assertEquals("13800000000", AccountAppProxy.getInstance().obtainAccountManager().getAccount().getMobile());
    }

    // J4: the checks in their order, then each failing status and its message
    @Test
    public void loginChecksAndStatuses() throws Exception {
        Activity login = start(LoginActivity.class);
        // With both fields empty the phone check fires first, so this sequence pins the order of
        // the checks.
        click(login, R.id.login_activity_login);
        assertEquals("手机号码不能为空", lastToast());
        // Ten digits get past the empty-phone check but, once a password is typed, fail the format
        // check.
        type(login, R.id.login_activity_username, "1380000000");
        click(login, R.id.login_activity_login);
        assertEquals("密码不能为空", lastToast());
        type(login, R.id.login_activity_password, "123456");
        click(login, R.id.login_activity_login);
        assertEquals("手机号码输入有误", lastToast());
        // A well-formed number the server does not know; from here expectToast is used instead of
        // lastToast, for the messages that come back from the server.
        type(login, R.id.login_activity_username, "13800000009");
        click(login, R.id.login_activity_login);
        expectToast("用户名不存在");
        type(login, R.id.login_activity_username, "13800000000");
        type(login, R.id.login_activity_password, "654321");
        click(login, R.id.login_activity_login);
        expectToast("密码错误");
        // Status 3 has its own message, while status 9 is expected to end in the generic failure
        // toast.
        answer(server, "users/login", "{\"status\":3}");
        click(login, R.id.login_activity_login);
        expectToast("登录过于频繁");
        answer(server, "users/login", "{\"status\":9}");
        click(login, R.id.login_activity_login);
        expectToast("登录失败");
        // None of the failures closes the screen or saves an account.
        assertFalse(login.isFinishing());
        assertFalse(accounts().isAccountLogin());
    }

    // J5: WeChat from the login screen; the screen closes with the platform's identity saved
    @Test
    public void thirdPartyLoginFromLogin() throws Exception {
        final Activity login = start(LoginActivity.class);
        // No answer is overridden, so the default third-party route is used; runUntil waits
        // because the screen only closes after the login completes.
        click(login, R.id.login_activity_WeChat);
        runUntil("login closes", login::isFinishing);
        assertEquals("授权成功", lastToast());
        CustomerAccount account = accounts().getAccount();
        // For a third-party login the mobile field holds the platform's user name, and loginType
        // is 1 for WeChat.
        assertEquals("Wechat test user", account.getMobile());
        assertEquals(1, account.getLoginType());
        assertTrue(accounts().isAccountLogin());
    }

    // J5: a third-party login that the server refuses keeps the login screen and saves no account
    @Test
    public void thirdPartyLoginRefused() throws Exception {
        // The override is set before the screen starts, so the first third-party request already
        // gets status 1.
        answer(server, "users/login/third", "{\"status\":1,\"userType\":\"0\"}");
        Activity login = start(LoginActivity.class);
        click(login, R.id.login_activity_WeChat);
        expectToast("登录失败");
        assertFalse(login.isFinishing());
        assertFalse(accounts().isAccountLogin());
    }

    // J5: QQ from the register screen closes it and the login screen below
    @Test
    public void thirdPartyLoginFromRegister() throws Exception {
        final Activity login = start(LoginActivity.class);
        click(login, R.id.login_activity_regist);
        final Activity regist = startNext(login);
        click(regist, R.id.login_activity_QQ);
        // Logging in from the register screen must also finish the login screen beneath it.
        runUntil("both close", () -> regist.isFinishing() && login.isFinishing());
        assertEquals("QQ test user", accounts().getAccount().getMobile());
        // QQ is stored as login type 4.
        assertEquals(4, accounts().getAccount().getLoginType());
        assertTrue(accounts().isAccountLogin());
    }

    // J10: Mine -> settings -> log out -> confirm; the main tab opens the login screen
    @Test
    public void logout() throws Exception {
        loginAs("13800000000", "123456");
        // The main tab is started so the test can check that logout finishes it and asks for the
        // login screen.
        MainTabActivity tab = start(MainTabActivity.class);
        Activity mine = start(MineActivity.class);
        click(mine, R.id.mine_activity_set);
        Activity set = startNext(mine);
        click(set, R.id.logout);
        // Confirms the dialog that shows this prompt by pressing the button labelled 确定.
        answer("确定要退出登录吗", "确定");
        // Gives the logout 200 ms of looper time before the checks run.
        runFor(200);
        assertFalse(accounts().isAccountLogin());
        // The account object is kept, but its mobile is cleared.
        assertNull(accounts().getAccount().getMobile());
        assertTrue(set.isFinishing() && tab.isFinishing());
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfromlogout", false));
        // The login screen is started with that exact intent so it receives isfromlogout, which
        // makes back reopen the main tab.
        Activity login = start(LoginActivity.class, next);
        login.onBackPressed();
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
