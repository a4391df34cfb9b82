/*
 * Drives the account screen and the screens it opens against the stub backend: the summary of
 * counts, name and role label; its cache and five-minute retry; changing the avatar from a gallery
 * picture; and editing sex, birth date, phone and identity. Tests log in, start the screen, wait
 * for server text to appear, then click through and check views, toasts, started activities and
 * the cached summary in AppGlobals.MINE_STUDENT_STORAGE. Child screens are launched for a result.
 * The open and answer helpers start each child by hand and hand its result back, because nothing
 * else delivers it between activities the test started itself.
 */
package com.melnoro.ttkj.profile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.common.io.Resources;
import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.ApplyTeacherActivity;
import com.melnoro.ttkj.activity.MineActivity;
import com.melnoro.ttkj.activity.MineDaydaysActivity;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.event.BoolHolder;
import com.melnoro.ttkj.event.FlagHolder;
import com.melnoro.ttkj.event.IntegerHolder;
import com.melnoro.ttkj.event.StringBox;
import com.melnoro.ttkj.modle.MineCachePrimary;
import com.melnoro.ttkj.network.response.UserInfoResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import stub.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    private static String started(Activity from) {
        // Robolectric returns null when nothing was started, so this throws NullPointerException
        // rather than returning an empty name. Callers use it only where a start is expected.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    // J11: counts, name and label from student/stcount; the events the app posts update them
    @Test
    public void summaryShowsAccountAndFollowsEvents() throws Exception {
        // This account's summary carries the student label, which is why the apply-teacher item
        // opens ApplyTeacherActivity.
        loginAs("13800000000", "123456");
        Activity mine = start(MineActivity.class);
        runUntil("summary", () -> "学员小周".equals(text(mine, R.id.mine_activity_account_number)));
        assertEquals("0", text(mine, R.id.mine_activity_mycollection));
        assertEquals("申请成为老师", text(mine, R.id.mine_activity_apply_teacher));
        assertEquals("学员小周", AppGlobals.MINE_STUDENT_STORAGE.get().response.userVO.loginname);
        click(mine, R.id.mine_activity_apply_teacher);
        assertEquals(ApplyTeacherActivity.class.getName(), started(mine));

        // The three posts raise the collection, teacher and record counts from 0 to 1. The code
        // does not tie any single post to any single count.
        EventBus.getDefault().post(new BoolHolder(true));
        EventBus.getDefault().post(new FlagHolder(true));
        EventBus.getDefault().post(new IntegerHolder(1));
        assertEquals("1", text(mine, R.id.mine_activity_mycollection));
        assertEquals("1", text(mine, R.id.mine_activity_myteacher));
        assertEquals("1", text(mine, R.id.mine_activity_record));
        // After these two posts the record and teacher counts fall back to 0, while the collection
        // count stays at 1 until the refresh below.
        EventBus.getDefault().post(new IntegerHolder(2));
        EventBus.getDefault().post(new FlagHolder(false));
        assertEquals("0", text(mine, R.id.mine_activity_record));
        assertEquals("0", text(mine, R.id.mine_activity_myteacher));
        // a StringBox asks the server again, and so does a connectivity change
        EventBus.getDefault().post(new StringBox(null));
        runUntil("refresh", () -> "0".equals(text(mine, R.id.mine_activity_mycollection)));
        // The collection count is raised to 1 again first, so that the connectivity-triggered
        // refresh can be seen returning it to the server's 0.
        EventBus.getDefault().post(new BoolHolder(true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runUntil("refresh", () -> "0".equals(text(mine, R.id.mine_activity_mycollection)));
    }

    // J11: the cache shows first; a failed request retries after 5 minutes
    @Test
    public void summaryFromCacheThenRetry() throws Exception {
        loginAs("13900000001", "123456");
        // The cached entry differs from the server's answer in every field that is checked (count
        // 7, userType '2'), so the screen's first values can only come from the cache.
        UserInfoResponse cached = AppGlobals.GSON.fromJson("{favoritecount:'7',teachercount:'2',historycount:'3',"
                + "userVO:{loginname:'旧名',userType:'2'}}", UserInfoResponse.class);
        AppGlobals.MINE_STUDENT_STORAGE.save(new MineCachePrimary(cached));
        // With the backend stopped, the first request fails, which both produces the failure toast
        // and arms the retry.
        server.stop();
        Activity mine = start(MineActivity.class);
        expectToast(app.getString(R.string.net_fail));
        // the stored mobile stands in for the name until the server answers
        assertEquals("13900000001", text(mine, R.id.mine_activity_account_number));
        assertEquals("7", text(mine, R.id.mine_activity_mycollection));
        // userType '2' in the cache yields the institution label. After the retry, the server's
        // answer replaces it with the teacher label.
        assertEquals("我是机构", text(mine, R.id.mine_activity_apply_teacher));

        server.start(BackendServer.DEFAULT_PORT);
        // Advancing the main looper by five minutes fires the retry that was scheduled after the
        // failure. Without it, the screen would keep the cached values.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        runUntil("retry", () -> "王立新".equals(text(mine, R.id.mine_activity_account_number)));
        assertEquals("我是老师", text(mine, R.id.mine_activity_apply_teacher));
        click(mine, R.id.mine_activity_apply_teacher);
        // Once the server has answered, the teacher label routes the click to the teacher home
        // instead of the application form.
        assertEquals(MineDaydaysActivity.class.getName(), started(mine));
    }

    // J11: before a summary has been shown, the apply-teacher item opens nothing
    @Test
    public void applyTeacherBeforeTheSummary() throws Exception {
        loginAs("13900000001", "123456");
        // Removing the cache and stopping the backend leaves the screen with no summary at all,
        // which is the state in which the click must start nothing.
        AppGlobals.MINE_STUDENT_STORAGE.delete();
        server.stop();
        Activity mine = start(MineActivity.class);
        expectToast(app.getString(R.string.net_fail));
        click(mine, R.id.mine_activity_apply_teacher);
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    // J12: gallery picture -> upload1 -> users/setlogo; back refreshes the summary and personal info
    @Test
    public void changeAvatarFromGallery() throws Exception {
        loginAs("13800000000", "123456");
        Activity mine = start(MineActivity.class);
        click(mine, R.id.mine_activity_manage_account);
        Activity personal = startNext(mine);
        // a picture in the gallery
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The MediaStore insert gives a content URI, and the DATA column gives the file path
        // behind it. The file is then written at that path so the picked URI resolves to real
        // bytes.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File picture = new File(row.getString(0));
        row.close();
        picture.getParentFile().mkdirs();
        byte[] bytes = "picture bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);

        // The first pass expects the upload to succeed and then stops the backend, so the second
        // pass expects failure and leaves the loop through the break.
        for (String result : new String[]{"头像更新成功", "头像更新失败"}) {
            click(personal, R.id.head_rl);
            Activity head = startNext(personal);
            click(head, R.id.from_gallary);
            ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // Feeding the picker's own intent back with RESULT_OK and the gallery URI imitates the
            // user choosing the picture.
            shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
            expectToast(result);
            click(head, R.id.left_image);
            if (result.endsWith("失败")) break;
            // The cached logo URL is expected to end with the uploaded file's name. Downloading it
            // and comparing the bytes shows that the content, not just the name, reached the
            // server.
            runUntil("new avatar", () -> AppGlobals.MINE_STUDENT_STORAGE.get().response.userVO.logoUrl.endsWith(picture.getName()));
            String logo = AppGlobals.MINE_STUDENT_STORAGE.get().response.userVO.logoUrl;
            assertArrayEquals(bytes, Resources.toByteArray(new URL(logo)));
            // the upload fails while the server is away
            server.stop();
        }
        // personal info asks again too, and fails
        shown(app.getString(R.string.no_net));
    }

    /** Opens the row's screen for its result, as the personal info screen does. */
    private static Activity open(Activity from, int row) throws Exception {
        click(from, row);
        // Taking the intent that was started for a result and starting its class with it gives the
        // child the same extras the personal info screen passed. asSubclass throws if the named
        // class is not an Activity.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Hands the finished screen's result back. */
    private static void answer(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent is passed as the original request, together with the result code
        // and data the child set before finishing. The 200 ms run lets the parent act on the
        // result.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        runFor(200);
    }

    // J13-J17: sex, birth date, phone, identity saved through userinfo/uptuser and shown back
    @Test
    public void personalInfoEdits() throws Exception {
        loginAs("13800000000", "123456");
        Activity mine = start(MineActivity.class);
        click(mine, R.id.mine_activity_manage_account);
        Activity personal = startNext(mine);
        // The wait for the server's sex value guarantees that the profile has loaded before any
        // row is opened.
        runUntil("profile", () -> "男".equals(text(personal, R.id.sex)));
        assertEquals("学员小周", text(personal, R.id.username));

        Activity sex = open(personal, R.id.sex_rl);
        click(sex, R.id.women);
        answer(personal, sex);

        Activity age = open(personal, R.id.age_rl);
        click(age, R.id.set_age);
        // Confirming the dialog without turning the wheel keeps its starting date.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        answer(personal, age);
        Calendar now = Calendar.getInstance();
        // the wheel starts on today, which lies in its year range, so the birth date is today
        String born = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        // A birth date of today gives an age of 0.
        assertEquals("0", text(personal, R.id.age));

        Activity phone = open(personal, R.id.telephone_rl);
        click(phone, R.id.submit);
        expectToast(app.getString(R.string.error_phone_null));
        // Ten digits are rejected as an invalid number, and the eleven-digit number that follows
        // is accepted and closes the screen.
        type(phone, R.id.telephone, "1381234567");
        click(phone, R.id.submit);
        expectToast(app.getString(R.string.eeror_phone_no_exisit));
        type(phone, R.id.telephone, "13812345678");
        click(phone, R.id.submit);
        answer(personal, phone);

        Activity identity = open(personal, R.id.identity_rl);
        // Picking the teacher identity also sets the account's identity to 1, which is checked
        // right away.
        click(identity, R.id.teacher);
        answer(personal, identity);
        assertEquals(1, AccountAppProxy.getInstance().obtainAccountManager().getAccount().getmIdentity());

        // The expected fragment includes sex "1", written after the women choice, and the birth
        // date of today computed above. For example, on 2024-05-06 the age field would read
        // "2024-05-06".
        String saved = "\"phone\":\"13812345678\",\"position\":\"在职人员\",\"job\":\"\",\"sex\":\"1\",\"age\":\"" + born + "\"";
        // The condition polls the backend's userinfo/setuser route until its reply holds every
        // saved field at once.
        runUntil("saved", () -> call("userinfo/setuser", "").contains(saved));
        click(mine, R.id.mine_activity_manage_account);
        Activity shown = startNext(mine);
        runUntil("shown", () -> "在职人员".equals(text(shown, R.id.identity)));
        assertEquals("女", text(shown, R.id.sex));
        // the personal info screen shows an age of 0 as a blank
        assertEquals(" ", text(shown, R.id.age));
        assertEquals("13812345678", text(shown, R.id.telephone));

        // With the backend stopped, saving a changed sex is expected to end in the network failure
        // toast instead of a silent drop.
        server.stop();
        sex = open(shown, R.id.sex_rl);
        click(sex, R.id.man);
        answer(shown, sex);
        expectToast("个人信息更新失败, 请检查网络");
    }
}
