package com.melnoro.ttkj.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.GuideActivity;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.activity.MainActivity;
import com.melnoro.ttkj.activity.MainTabActivity;
import com.melnoro.ttkj.activity.SplashActivity;
import com.melnoro.ttkj.app.AccountApplication;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.config.StorageSchema;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    // J1, J2: the splash prefetches the home page of the stored level, then the guide shows on the
    // first run only; its last page opens the main tab.
    @Test
    public void splashThenGuideOnceThenMainTab() throws Exception {
        final Activity splash = start(SplashActivity.class);
        runUntil("splash done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        runUntil("home page cached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StorageSchema.MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get() != null
                        && !AppGlobals.GSON.toJson(StorageSchema.MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get()).equals("{}");
            }
        });
        Activity guide = startNext(splash);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        runFor(300);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.hasOnClickListeners()) page.performClick();
        }
        assertTrue(startNext(guide) instanceof MainTabActivity);
        assertTrue(guide.isFinishing());

        // The next start skips the guide.
        Activity again = start(SplashActivity.class);
        runFor(700);
        assertTrue(startNext(again) instanceof MainTabActivity);
    }

    // J1 rule: the stored level picks the home node; level 0 caches the cy home page.
    @Test
    public void levelChoosesTheHomeNode() throws Exception {
        AppGlobals.PREFERENCES.edit().putInt("level", 0).commit();
        start(SplashActivity.class);
        runUntil("cy home cached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppGlobals.GSON.toJson(StorageSchema.MAIN_CHCHE_LEVEL_ENTRY_STORAGE.get()).contains("ddacc_app_cy_home");
            }
        });
        assertFalse(AppGlobals.GSON.toJson(StorageSchema.MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get()).contains("ddacc_app"));
    }

    // J3: four tabs; the mine tab asks a logged-out user to log in, for the result that opens it.
    @Test
    public void mineTabAsksForLogin() throws Exception {
        MainTabActivity tabs = start(MainTabActivity.class);
        assertEquals("首页", text(tabs, R.id.radio_button0));
        assertEquals("我的", text(tabs, R.id.radio_button3));
        click(tabs, R.id.radio_button1);
        assertEquals(1, tabs.currentIndex);
        click(tabs, R.id.radio_button3);
        ShadowActivity.IntentForResult login = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
        assertEquals(1, login.intent.getIntExtra("radio_index", -1));

        // A successful login answers radio_index 3, which shows the mine tab.
        shadowOf(tabs).receiveResult(login.intent, 100, new Intent().putExtra("radio_index", 3));
        assertEquals("MINE_TAB", tabs.getTabHost().getCurrentTabTag());
    }

    // J3: back twice within 2 s on the home tab leaves the app; once only warns.
    @Test
    public void doubleBackLeavesHome() throws Exception {
        MainActivity home = start(MainActivity.class);
        runFor(1000);
        home.onBackPressed();
        runFor(100);
        assertEquals("再按一次返回键退出", lastToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // J71: every start asks users/init; a version the backend knows as current gets no review flag.
    @Test
    public void applicationStartAsksForItsConfig() throws Exception {
        assertNotNull(AccountApplication.getGlobalContext());
        assertFalse(((AccountApplication) app).isAppleReview());
    }
}
