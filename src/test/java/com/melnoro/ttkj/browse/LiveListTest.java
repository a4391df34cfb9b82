/*
 * Checks the live-course list reached through the home page's live card and through its album
 * tabs, asserting which screen each entry asks for. Entries that are on air, not yet started,
 * finished or full each lead somewhere different. albumRules writes an edited copy of the
 * catalogue to a temporary file, shifting lesson start times and adding a course with a limit, and
 * restarts the server on it. open and assertOpens read and check the intent a tap produced.
 */
package com.melnoro.ttkj.browse;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.MainActivity;
import com.melnoro.ttkj.activity.MorePlayBackandTrailerActivity;
import com.melnoro.ttkj.activity.StudioActivity;
import com.melnoro.ttkj.activity.StudioBuyActivity;
import com.melnoro.ttkj.activity.VODVideoPlayActivity;
import com.melnoro.ttkj.widget.MultiStateView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.server.BackendServer;

import static com.melnoro.ttkj.config.AppGlobals.PREFERENCES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LiveListTest extends AppTestBase {

    /** Taps a list entry and returns the screen it asked for, or null. */
    private static Intent open(Activity screen, String text) {
        // Tapping on the decor view finds the entry anywhere in the window; getNextStartedActivity
        // takes the intent off Robolectric's queue, so each call sees only its own tap and gets
        // null if nothing started.
        tap(screen.getWindow().getDecorView(), text);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Checks both the target screen class and the id passed as message_data.
     */
    private static void assertOpens(Class<?> screen, String id, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("message_data"));
    }

    @Before
    public void middleLevel() {
        // the level a user picked last (AppGlobals keeps the first test's preferences)
        PREFERENCES.edit().putInt("level", 1).commit();
    }

    // J22: from the home live card's "more": today's lessons, then an album's live courses
    @Test
    public void liveClasses() throws Exception {
        Activity home = start(MainActivity.class);
        // The more link inside the home page's live card opens the live list.
        tap(card(home, "今日直播"), "更多");
        final Activity live = startNext(home);
        runUntil("today", () -> shows(live, "中级会计考前冲刺直播班 重点章节串讲"));
        // today's lessons, unpaid: the course's detail
        assertOpens(StudioBuyActivity.class, "zj_l1", open(live, "中级会计考前冲刺直播班 重点章节串讲"));
        tap(live.getWindow().getDecorView(), "考前冲刺");
        runUntil("album", () -> shows(live, "中级会计考前冲刺直播班"));
        // on air now: its room
        Intent room = open(live, "中级会计考前冲刺直播班");
        // An on-air course passes a room id, not a course id, as message_data.
        assertOpens(StudioActivity.class, "room-zj-l1-2", room);
        // the room finds its lesson by that room id
        final Activity studio = start(StudioActivity.class, room);
        runUntil("lesson title", () -> "重点章节串讲".equals(text(studio, R.id.video_title)));
    }

    // J22: in an album a finished course opens its replay, one not started its detail, unless it
    // is full; offline the page shows the error view
    @Test
    public void albumRules() throws Exception {
        // Parses the catalogue file from the working directory so it can be edited before the
        // server reads it.
        JsonObject cat = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/server/catalogue.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : cat.getAsJsonArray("lives")) {
            JsonObject course = e.getAsJsonObject();
            for (JsonElement g : course.getAsJsonArray("groups")) {
                for (JsonElement lesson : g.getAsJsonObject().getAsJsonArray("lessons")) {
                    // zj_l1 is over, zj_l2 starts tomorrow
                    int start = lesson.getAsJsonObject().get("start").getAsInt();
                    lesson.getAsJsonObject().addProperty("start", course.get("id").getAsString().equals("zj_l1") ? start - 1440 : start + 2880);
                }
            }
        }
        // The fourth live course is deep-copied so the edits leave the original entry intact; the
        // copy gets a new id, a new title and limit 18.
        JsonObject full = cat.getAsJsonArray("lives").get(3).deepCopy().getAsJsonObject();
        full.addProperty("id", "zj_l3");
        full.addProperty("title", "中级会计满员班");
        full.addProperty("limit", 18);
        cat.getAsJsonArray("lives").add(full);
        // The edited catalogue is written to a temporary file that is deleted when the JVM exits.
        File file = File.createTempFile("catalogue", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), cat.toString().getBytes(StandardCharsets.UTF_8));
        // The server is replaced on the same default port, so the app reaches the edited catalogue
        // at the address it already uses.
        server.stop();
        server = new BackendServer(file.getPath());
        server.start(BackendServer.DEFAULT_PORT);

        final Activity live = start(MorePlayBackandTrailerActivity.class);
        runUntil("albums", () -> shows(live, "考前冲刺"));
        tap(live.getWindow().getDecorView(), "考前冲刺");
        runUntil("album 1", () -> shows(live, "中级会计考前冲刺直播班"));
        Intent replay = open(live, "中级会计考前冲刺直播班");
        assertEquals(VODVideoPlayActivity.class.getName(), replay.getComponent().getClassName());
        // A replay intent carries type 2.
        assertEquals(2, replay.getIntExtra("type", 0));
        tap(live.getWindow().getDecorView(), "专题精讲");
        runUntil("album 2", () -> shows(live, "中级会计满员班"));
        assertOpens(StudioBuyActivity.class, "zj_l2", open(live, "中级会计专题公开课"));
        // The full course starts no screen and only shows a toast.
        assertNull(open(live, "中级会计满员班"));
        assertEquals("课程人数已达上限.不可进入!", lastToast());

        // Offline, tapping an album shows the error view at once, with no wait.
        online(false);
        tap(live.getWindow().getDecorView(), "考前冲刺");
        assertEquals(MultiStateView.ViewState.ERROR, state(live));
    }
}
