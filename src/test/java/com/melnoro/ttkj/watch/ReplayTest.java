package com.melnoro.ttkj.watch;

import android.app.Activity;
import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.config.AppGlobals;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A live lesson's replay through the VOD stand-in. */
public class ReplayTest extends WatchTestBase {

    // J34, J69, J45
    @Test
    public void watchReplays() throws Exception {
        // a replay from the live course's catalogue (live/playback) plays its lesson
        ActivityController<Activity> replay = build(AppGlobals.JUMPER.gotoVideoPlay("cy_l1_1", "", 1, false, "199", "cy_l1"));
        final Activity vod = replay.get();
        runUntil("playing", () -> text(vod, R.id.video_current_time).compareTo("00:00:02") >= 0);
        assertEquals("00:10:00", text(vod, R.id.video_total_time));
        assertTrue(texts(vod).contains("考点总览"));

        // J69: the app going to the background pauses it, coming back plays on
        replay.pause().stop();
        runUntil("paused", () -> icon(vod, R.id.video_play_btn) == R.mipmap.video_play_btn_normal);
        String at = text(vod, R.id.video_current_time);
        runFor(1500);
        assertEquals(at, text(vod, R.id.video_current_time));
        replay.restart().resume();
        runUntil("playing on", () -> icon(vod, R.id.video_play_btn) == R.mipmap.video_pause_btn_normal && !at.equals(text(vod, R.id.video_current_time)));
        vod.onBackPressed();
        replay.pause().stop().destroy();

        // a live course's replays (live/goodslive): the first lesson of each group is free
        final Activity course = open(AppGlobals.JUMPER.gotoVideoPlay("cy_l1", "", 2));
        runUntil("playing", () -> text(course, R.id.video_current_time).compareTo("00:00:01") >= 0);
        View lessons = course.findViewById(R.id.fragment_video_package);
        tap(lessons, "考点总览");
        expectToast("当前正在播放该课程!");
        // a later lesson of a group is locked until bought: the player stops for the price notice
        tap(lessons, "重点章节串讲");
        assertEquals("199", text(course, R.id.video_price));
        String stopped = text(course, R.id.video_current_time);
        runFor(1500);
        assertEquals(stopped, text(course, R.id.video_current_time));
        // the next group's first lesson is free, but has no replay yet
        tap(lessons, "第二阶段");
        tap(lessons, "真题答疑");
        runUntil("no replay", () -> texts(course).contains("点播编号不存在或点播不存在"));
        // J45: downloading replays needs a login
        click(course, R.id.video_download_iv);
        assertEquals(LoginActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
    }

    // J34: a replay played to its end starts again from the replay button
    @Test
    public void replayAgainAfterTheEnd() throws Exception {
        System.setProperty("gensee.vod.durationMs", "2000");
        try {
            final Activity vod = open(AppGlobals.JUMPER.gotoVideoPlay("cy_l1_1", "", 1, false, "199", "cy_l1"));
            runUntil("ended", () -> vod.findViewById(R.id.re_play_iv).isShown());
            click(vod, R.id.re_play_iv);
            runUntil("playing again", () -> icon(vod, R.id.video_play_btn) == R.mipmap.video_pause_btn_normal);
            assertFalse(vod.findViewById(R.id.re_play_iv).isShown());
        } finally {
            System.clearProperty("gensee.vod.durationMs");
        }
    }
}
