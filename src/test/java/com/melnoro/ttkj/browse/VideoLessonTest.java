package com.melnoro.ttkj.browse;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.fragment.TeacherIntroFragment;
import com.melnoro.ttkj.widget.MultiStateView;
import com.velvalin.videoplayer.VDVideoView;
import com.velvalin.videoplayer.model.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import stub.server.BackendServer;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoLessonTest extends DetailTestBase {

    @Before
    public void mediaFiles() {
        // Every lesson file is a one-minute video to Robolectric's MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    /** Android's window gives the player's surface view its surface, then the first video plays. */
    private static VDVideoView playing(Activity vd) throws Exception {
        final VDVideoView player = (VDVideoView) vd.findViewById(R.id.vd_video_view);
        SurfaceView surface = (SurfaceView) player.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        runUntil("playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.getIsPlaying();
            }
        });
        return player;
    }

    private static String playable(VDVideoView player) {
        StringBuilder s = new StringBuilder();
        for (VideoInfo v : player.getListInfo().getVideos()) s.append(v.playable ? 'o' : 'x');
        return s.toString();
    }

    // J30: a priced course plays its first lesson; the others show the price notice, whose "buy now" asks for login
    @Test
    public void firstLessonFreeTheRestLocked() throws Exception {
        Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v2", "", "0"));
        VDVideoView player = playing(vd);
        assertEquals("借贷记账法入门", text(vd, R.id.video_title));
        assertEquals("oxx", playable(player));
        assertEquals(View.GONE, vd.findViewById(R.id.play_notice_view).getVisibility());
        tap(vd, "第1节 课程导学");
        expectToast("正在播放该课程!");
        tap(vd, "第3节 例题精讲");
        waitText(vd, "试看结束，购买后可观看完整课程");
        assertEquals("99", text(vd, R.id.video_price));
        tap(vd, "立即购买");
        Intent login = shadowOf(vd).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    // J30, J31: from a teacher's page (teacher/unitInfo) with the teacher tab; the lesson goes into the learning record
    @Test
    public void fromATeacherPage() throws Exception {
        loginAs("13800000000", "123456");
        Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v2", "", "0", 1, "t2"));
        waitText(vd, "李晓梅");
        assertEquals("注册会计师", text(vd, R.id.textView2));
        assertNotNull(find(vd, "注册会计师，主讲财务管理与经济法。"));
        assertNotNull(find(vd, "本课程围绕账务处理展开，配套例题讲解。"));
        assertTrue(call("history/lstsh", "").contains("\"nodeid\":\"cy_v2\""));
        // a course of another teacher is not found: error view
        Activity other = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v2", "", "0", 1, "t1"));
        waitText(other, "加载失败，点击重试");
    }

    // J30, J31: a lesson of a package (combo/videopackage), its description tab; the first video of each course is free
    @Test
    public void fromAPackage() throws Exception {
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", ""));
        tap(pkg, "借贷记账法入门");
        Activity vd = startNext(pkg);
        VDVideoView player = playing(vd);
        assertEquals("会计从业全程班", text(vd, R.id.video_title));
        assertEquals("oxoxx", playable(player));
        assertTrue(player.getListInfo().getCurrentVideo().url.endsWith("cy_v2_1.mp4"));
        assertNotNull(find(vd, "包含全部录播课程与考前直播冲刺。"));
        tap(vd, "第3节 例题精讲");
        waitText(vd, "试看结束，购买后可观看完整课程");
        assertEquals("599", text(vd, R.id.video_price));
    }

    // J30: a lesson whose load failed loads on the screen's retry, its detail tab with it
    @Test
    public void failedLoadThenRetried() throws Exception {
        server.stop();
        final Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v1", "", "0"));
        runUntil("error", () -> state(vd) == MultiStateView.ViewState.ERROR);
        final MultiStateView detail = page(vd, TeacherIntroFragment.class).findViewById(R.id.multiStateView2);
        assertEquals(MultiStateView.ViewState.ERROR, detail.getViewState());
        server.start(BackendServer.DEFAULT_PORT);
        retry(vd);
        runUntil("detail", () -> detail.getViewState() == MultiStateView.ViewState.CONTENT);
    }

    // J30: network changes while playing: mobile data asks first, Wi-Fi tells, no network pauses
    @Test
    public void networkChanges() throws Exception {
        Activity vd = open(AppGlobals.JUMPER.gotoVDVideoPlay("cy_v1", "", "0"));
        VDVideoView player = playing(vd);
        assertEquals("oo", playable(player));
        network(false, true);
        assertFalse(player.getIsPlaying());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续观看");
        assertTrue(player.getIsPlaying());
        network(true, false);
        expectToast(vd.getString(R.string.wifi_net_notice));
        network(false, false);
        assertFalse(player.getIsPlaying());
        waitText(vd, "网络已断开，请检查网络后重试");
        network(false, true);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出播放");
        assertTrue(vd.isFinishing());
    }
}
