package com.melnoro.ttkj.browse;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.ClassPackageActivity;
import com.melnoro.ttkj.activity.ClassRoomActivity;
import com.melnoro.ttkj.activity.MainActivity;
import com.melnoro.ttkj.fragment.AllClassFragment;
import com.melnoro.ttkj.fragment.RecommendFragment;
import com.melnoro.ttkj.widget.MultiStateView;

import org.junit.Before;
import org.junit.Test;

import static com.melnoro.ttkj.config.AppGlobals.PREFERENCES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /** Picks a level in the title's drop-down, as a user does. */
    private void pickLevel(Activity home, int item) {
        click(home, R.id.middle_title);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        runFor(100);
    }

    @Before
    public void middleLevel() {
        // the level a user picked last (AppGlobals keeps the first test's preferences)
        PREFERENCES.edit().putInt("level", 1).commit();
    }

    // J18: the level picker stores the level and reloads the home page and both class-room tabs
    @Test
    public void homeByLevel() throws Exception {
        final Activity room = start(ClassRoomActivity.class);
        final Activity home = start(MainActivity.class);
        assertEquals("中级会计职称", text(home, R.id.middle_title));
        assertNotNull(find(home, "中级会计全程班"));
        pickLevel(home, R.id.Dialog_item_primary);
        runUntil("primary home", () -> shows(home, "初级会计全程班") && !shows(home, "中级会计全程班"));
        assertEquals("初级会计职称", text(home, R.id.middle_title));
        assertEquals(2, PREFERENCES.getInt("level", -1));
        runUntil("class room reloads", () -> find(page(room, RecommendFragment.class), "初级会计精品录播包") != null
                && find(page(room, AllClassFragment.class), "初级实务入门") != null);
    }

    // J18: with the server down the cached page still shows; a level without a cache shows the
    // error view, and offline its retry shows the error again after 500 ms
    @Test
    public void homeCacheAndErrors() throws Exception {
        start(MainActivity.class);
        server.stop();
        final Activity home = start(MainActivity.class);
        assertEquals(MultiStateView.ViewState.CONTENT, state(home));
        assertNotNull(find(home, "中级会计全程班"));
        pickLevel(home, R.id.Dialog_item_practise);
        runUntil("error view", () -> state(home) == MultiStateView.ViewState.ERROR);
        online(false);
        retry(home);
        assertEquals(MultiStateView.ViewState.LOADING, state(home));
        runUntil("error again", () -> state(home) == MultiStateView.ViewState.ERROR);
    }

    // J19: an http banner opens its page in BannerActivity, any other banner opens that package;
    // a page error shows the error view, whose retry loads the page again
    @Test
    public void openBanner() throws Exception {
        Activity home = start(MainActivity.class);
        String url = server.baseUrl() + "files/page/zj_notice.html";
        home.getWindow().getDecorView().findViewWithTag(url).performClick();
        Activity banner = startNext(home);
        assertEquals("中级会计考试公告", text(banner, R.id.middle_title));
        WebView web = (WebView) banner.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        assertEquals(MultiStateView.ViewState.ERROR, state(banner));
        web.loadUrl("about:blank");
        retry(banner);
        assertEquals(MultiStateView.ViewState.LOADING, state(banner));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        home.getWindow().getDecorView().findViewWithTag("zj_p1").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassPackageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zj_p1", next.getStringExtra("message_data"));
    }
}
