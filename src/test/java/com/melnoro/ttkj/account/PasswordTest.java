/*
 * Tests registration with its agreement screen, resetting a forgotten password and changing the
 * password while logged in. Each flow is walked through the screens a user taps and ends with a
 * login using the new credentials. sentCode reads, through reflection, the codes the backend
 * server has stored, so tests can type the real code. smsParameters wraps the server's users/sms
 * route so tests can check which parameter names the app sends. The failure tests fix one field at
 * a time so each check in order shows its toast. They force server statuses before the click that
 * reads them, or stop the server to get a network error.
 */
package com.melnoro.ttkj.account;

import android.app.Activity;
import android.content.Intent;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.activity.MineActivity;
import com.melnoro.ttkj.activity.ModifyPasswordActivity;
import com.melnoro.ttkj.activity.RegistActivity;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.modle.CustomerAccount;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, the agreement, reset and change password. */
public class PasswordTest extends AppTestBase {

    /**
     * The failure tests show that NEW is unknown to the server when a test starts and that OLD is
     * already registered.
     */
    private static final String NEW = "13700000000", OLD = "13800000000";

    // J6, J7: Login -> register (reading the agreement) -> code screen; registered, then a login works
    @Test
    public void register() throws Exception {
        final Activity login = start(LoginActivity.class);
        // Text is typed first so the test can later check that registering empties the login
        // screen's password field.
        type(login, R.id.login_activity_password, "typed");
        click(login, R.id.login_activity_regist);
        final Activity regist = startNext(login);
        click(regist, R.id.regist_activity_agreement);
        Activity agreement = startNext(regist);
        assertEquals("用户注册协议", text(agreement, R.id.middle_title));
        type(regist, R.id.regist_activity_phone, NEW);
        type(regist, R.id.regist_activity_password, "abc123");
        // Recording starts before the click, so the users/sms request sent once the code screen
        // opens is captured.
        Set<String> sms = smsParameters();
        click(regist, R.id.regist_activity_regist);
        final Activity code = next(regist);
        assertEquals(NEW, text(code, R.id.activity_verification_code_phone));
        // The code screen asks for the code by itself; the test waits until the server has stored
        // one for this number.
        runUntil("code sent", () -> sentCode(NEW) != null);
        // the server makes the code; the app only names the number
        assertTrue(sms.contains("mobile"));
        assertFalse(sms.contains("captchacode"));
        // The code is typed from the server's store, so the test never depends on how the code is
        // made.
        type(code, R.id.activity_verification_code, sentCode(NEW));
        click(code, R.id.activity_verification_code_submit);
        runUntil("screens close", () -> code.isFinishing() && regist.isFinishing());
        assertEquals("注册成功", lastToast());
        // The password typed at the start has been cleared.
        assertEquals("", text(login, R.id.login_activity_password));
        CustomerAccount account = AccountAppProxy.getInstance().obtainAccountManager().getAccount();
        // Registering saves a user id but leaves the account logged out; loginAs then proves the
        // new password works.
        assertNotNull(account.getmUserId());
        assertFalse(AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin());
        loginAs(NEW, "abc123");
    }

    // J6: the register screen's checks in order, a taken number, then the code screen's sms and regist statuses
    @Test
    public void registerChecksAndStatuses() throws Exception {
        Activity regist = start(RegistActivity.class);
        // An empty phone is reported before an empty password.
        click(regist, R.id.regist_activity_regist);
        assertEquals("手机号码不能为空", lastToast());
        // Ten digits pass the empty check and, once a password is present, fail the phone format
        // check.
        type(regist, R.id.regist_activity_phone, "1370000000");
        click(regist, R.id.regist_activity_regist);
        assertEquals("密码不能为空", lastToast());
        type(regist, R.id.regist_activity_password, "12345");
        click(regist, R.id.regist_activity_regist);
        assertEquals("手机号格式错误", lastToast());
        // With a valid number the length is checked: 5 characters fail, 19 fail and 18 pass, so 6
        // to 18 inclusive is accepted.
        type(regist, R.id.regist_activity_phone, OLD);
        click(regist, R.id.regist_activity_regist);
        assertEquals("密码长度为6-18位", lastToast());
        type(regist, R.id.regist_activity_password, "1234567890123456789");
        click(regist, R.id.regist_activity_regist);
        assertEquals("密码长度为6-18位", lastToast());
        type(regist, R.id.regist_activity_password, "123456789012345678");
        click(regist, R.id.regist_activity_regist);
        expectToast("手机号已注册");

        // The automatic users/sms request made when the code screen opens fails with status 2.
        answer(server, "users/sms", "{\"status\":2}");
        type(regist, R.id.regist_activity_phone, NEW);
        click(regist, R.id.regist_activity_regist);
        final Activity code = next(regist);
        expectToast("获取验证码失败");
        // The get-code button is tapped again only once it is enabled.
        runUntil("get code again", () -> code.findViewById(R.id.activity_verification_code_get).isEnabled());
        answer(server, "users/sms", "{\"status\":3}");
        click(code, R.id.activity_verification_code_get);
        expectToast("用户名为空");
        // An empty code is refused locally, so lastToast can read the message at once.
        click(code, R.id.activity_verification_code_submit);
        assertEquals("请输入验证码", lastToast());
        // 0000 is not the stored code, so registration fails with the invalid-code message.
        type(code, R.id.activity_verification_code, "0000");
        click(code, R.id.activity_verification_code_submit);
        expectToast("注册失败验证码失效或错误");
        // Statuses 1 and 5 for users/regist each give their own message.
        answer(server, "users/regist", "{\"status\":1}");
        click(code, R.id.activity_verification_code_submit);
        expectToast("用户名存在");
        answer(server, "users/regist", "{\"status\":5}");
        click(code, R.id.activity_verification_code_submit);
        expectToast("注册失败");
        // No failure closes the code screen or the register screen.
        assertFalse(code.isFinishing() || regist.isFinishing());
    }

    // J8: Login -> find password -> code -> new password; the three screens close, login clears its password
    @Test
    public void resetPassword() throws Exception {
        final Activity login = start(LoginActivity.class);
        type(login, R.id.login_activity_password, "typed");
        // The same password-clearing check as in register, this time through find-password.
        click(login, R.id.login_activity_find_password);
        final Activity find = startNext(login);
        type(find, R.id.find_password_telephone, OLD);
        Set<String> sms = smsParameters();
        click(find, R.id.find_password_next);
        final Activity code = next(find);
        runUntil("code sent", () -> sentCode(OLD) != null);
        assertTrue(sms.contains("mobile"));
        assertFalse(sms.contains("captchacode"));
        type(code, R.id.activity_verification_code, sentCode(OLD));
        click(code, R.id.activity_verification_code_submit);
        // A correct code opens the new-password screen.
        final Activity reset = next(code);
        type(reset, R.id.reset_activity_new, "newpass");
        type(reset, R.id.reset_activity_new_again, "newpass");
        click(reset, R.id.reset_activity_complete);
        // All three screens of the reset path must finish, not only the last one.
        runUntil("screens close", () -> find.isFinishing() && code.isFinishing() && reset.isFinishing());
        assertEquals("", text(login, R.id.login_activity_password));
        // Logging in with newpass proves the server stored the new password.
        loginAs(OLD, "newpass");
    }

    // J8: each screen's checks and failures; a network error on the last step
    @Test
    public void resetChecksAndStatuses() throws Exception {
        Activity login = start(LoginActivity.class);
        click(login, R.id.login_activity_find_password);
        Activity find = startNext(login);
        click(find, R.id.find_password_next);
        assertEquals("电话号码不能为空", lastToast());
        // NEW is unknown to the server, so the reset flow refuses it.
        type(find, R.id.find_password_telephone, NEW);
        click(find, R.id.find_password_next);
        expectToast("手机号码不存在");
        type(find, R.id.find_password_telephone, OLD);
        click(find, R.id.find_password_next);
        Activity code = next(find);
        // An empty code is refused locally, then a wrong code is rejected after a server round
        // trip.
        click(code, R.id.activity_verification_code_submit);
        assertEquals("请输入验证码", lastToast());
        type(code, R.id.activity_verification_code, "0000");
        click(code, R.id.activity_verification_code_submit);
        expectToast("验证失败");
        // Waits for the real code to be stored before typing it.
        runUntil("code sent", () -> sentCode(OLD) != null);
        type(code, R.id.activity_verification_code, sentCode(OLD));
        click(code, R.id.activity_verification_code_submit);
        Activity reset = next(code);
        // Both fields empty gives the empty message, and entries that differ give the mismatch
        // message.
        click(reset, R.id.reset_activity_complete);
        assertEquals("密码不能为空", lastToast());
        type(reset, R.id.reset_activity_new, "newpass");
        type(reset, R.id.reset_activity_new_again, "newpasz");
        click(reset, R.id.reset_activity_complete);
        assertEquals("两次输入的密码不一致", lastToast());
        // With the server stopped, the final submit fails on the network and the screen stays
        // open.
        server.stop();
        type(reset, R.id.reset_activity_new_again, "newpass");
        click(reset, R.id.reset_activity_complete);
        shown("修改失败"); // the net failure toast follows it
        assertFalse(reset.isFinishing());
    }

    // J9: Mine -> manage account -> change password; the login screen opens and the new password works
    @Test
    public void changePassword() throws Exception {
        // Logs in with the starting password so the current-password check can pass.
        loginAs(OLD, "123456");
        Activity mine = start(MineActivity.class);
        click(mine, R.id.mine_activity_manage_account);
        Activity personal = startNext(mine);
        click(personal, R.id.change_passwprd_rl);
        final Activity modify = startNext(personal);
        // fill types into the current, new and confirm fields, in that order.
        fill(modify, "123456", "654321", "654321");
        // The right_text view submits the change.
        click(modify, R.id.right_text);
        runUntil("screen closes", modify::isFinishing);
        assertEquals("密码修改成功", lastToast());
        Intent login = shadowOf(modify).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The started login intent carries radio_index -100.
        assertEquals(-100, login.getIntExtra("radio_index", 0));
        // The new password logs in, so the server stored it.
        loginAs(OLD, "654321");
    }

    // J9: the checks in order, then the failing statuses and a network error
    @Test
    public void changePasswordChecksAndStatuses() throws Exception {
        loginAs(OLD, "123456");
        Activity modify = start(ModifyPasswordActivity.class);
        // Each row holds current, new and confirm values plus the expected toast. The rows follow
        // the screen's checks: empty per field, shorter than 6 per field, mismatch, then a current
        // password of valid length (1234567) that is wrong.
        String[][] cases = {
                {"", "654321", "654321", "密码不能为空"},
                {"123456", "", "654321", "新密码不能为空"},
                {"123456", "654321", "", "确认密码不能为空"},
                {"12345", "654321", "654321", "密码不能少于6位"},
                {"123456", "65432", "654321", "新密码不能少于6位"},
                {"123456", "654321", "65432", "确认密码不能少于6位"},
                {"123456", "654321", "654322", "两次输入的密码不一致"},
                {"1234567", "654321", "654321", "当前密码不正确"}};
        // expectToast handles every row alike, whether the message comes from a local check or
        // from the server.
        for (String[] c : cases) {
            fill(modify, c[0], c[1], c[2]);
            click(modify, R.id.right_text);
            expectToast(c[3]);
        }
        // The fields still hold the last row's values; with users/chpwd forced to status 2, the
        // click gets the generic failure toast.
        answer(server, "users/chpwd", "{\"status\":2}");
        click(modify, R.id.right_text);
        expectToast("密码修改失败");
        // The expected no_net text is read from resources, so the test follows any change to the
        // string.
        server.stop();
        click(modify, R.id.right_text);
        expectToast(modify.getString(R.string.no_net));
        // None of these failures closes the screen.
        assertFalse(modify.isFinishing());
    }

    /**
     * All three fields are set every time, so a blank value overwrites the previous row's text.
     */
    private static void fill(Activity modify, String old, String now, String confirm) {
        type(modify, R.id.old_password, old);
        type(modify, R.id.new_password, now);
        type(modify, R.id.confirm_password, confirm);
    }

    /** Collects the parameter names of each users/sms request, then lets the stand-in answer it. */
    @SuppressWarnings("unchecked")
    private static Set<String> smsParameters() throws Exception {
        // A concurrent set, since the proxy adds to it from whatever thread serves the request
        // while the test thread reads it.
        final Set<String> names = ConcurrentHashMap.newKeySet();
        // Reads the server's private routes map by reflection and keeps the existing users/sms
        // route so the proxy can delegate to it.
        Map<String, Object> routes = (Map<String, Object>) field(server, "routes");
        final Object route = routes.get("users/sms");
        // java.lang.reflect.Proxy can only implement interfaces, so the nested Route type is
        // loaded by name and used as one.
        Class<?> type = Class.forName("stub.server.BackendServer$Route");
        routes.put("users/sms", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // Each call's first argument is treated as the request, and the keys of its params map
            // are recorded before the original route answers.
            names.addAll(((Map<String, ?>) field(a[0], "params")).keySet());
            // Lets the reflective call reach the method even where it is not accessible from this
            // package.
            m.setAccessible(true);
            return m.invoke(route, a);
        }));
        // The set fills only as requests arrive, so tests read it after waiting for the code.
        return names;
    }

    /** The code the stand-in made with users/sms for that number, as the user reads it in the text. */
    @SuppressWarnings("unchecked")
    private String sentCode(String mobile) throws Exception {
        // The server's users object keeps a codes map from mobile to an array whose first element
        // is the code; null means none has been sent yet, which is what runUntil polls on.
        Object[] code = ((Map<String, Object[]>) field(field(server, "users"), "codes")).get(mobile);
        return code == null ? null : (String) code[0];
    }
}
