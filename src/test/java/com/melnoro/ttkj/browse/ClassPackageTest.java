/*
 * Opens the class package screen through the intent AppGlobals.JUMPER builds for a package id. It
 * checks the fields filled from the server's catalogue, the screens that teacher and lesson
 * entries ask for, and how the live lessons of an unpaid package behave. It extends DetailTestBase
 * for its phone-sized screen. The error test covers an id the server does not know and a screen
 * opened while offline.
 */
package com.melnoro.ttkj.browse;

import android.app.Activity;
import android.content.Intent;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.StudioBuyActivity;
import com.melnoro.ttkj.activity.TeachersOrInstitutionsDescActivity;
import com.melnoro.ttkj.activity.VDVideoPlayActivity;
import com.melnoro.ttkj.config.AppGlobals;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ClassPackageTest extends DetailTestBase {

    // J28, J31: price, licence, lessons, description; a teacher opens the profile, a video the lesson, both in package mode
    @Test
    public void packageShowsDetailsAndOpensAVideo() throws Exception {
        // Waiting for a lesson title makes sure the detail has loaded before any field is read.
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", ""));
        waitText(pkg, "借贷记账法入门");
        assertEquals("会计从业全程班", text(pkg, R.id.studio_order_title));
        assertEquals("599", text(pkg, R.id.titleprice));
        // Old price, validity and lesson count are asserted with the label text the screen adds
        // around the values.
        assertEquals("原价： ￥799", text(pkg, R.id.old_price));
        assertEquals("有效期365天", text(pkg, R.id.studio_order_status_left));
        assertEquals("13 课时", text(pkg, R.id.studio_order_status_limit));
        assertNotNull(find(pkg, "包含全部录播课程与考前直播冲刺。"));
        // Tapping the teacher passes the teacher id and the package info as a serializable extra.
        tap(pkg, "李晓梅");
        Intent teacher = shadowOf(pkg).getNextStartedActivity();
        assertEquals(TeachersOrInstitutionsDescActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("t2", teacher.getStringExtra("teacher_id"));
        assertNotNull(teacher.getSerializableExtra("class_package_info"));
        // Tapping a video lesson passes the package id, the lesson group's id as referid and
        // childposition 1.
        tap(pkg, "借贷记账法入门");
        Intent vd = shadowOf(pkg).getNextStartedActivity();
        assertEquals(VDVideoPlayActivity.class.getName(), vd.getComponent().getClassName());
        assertEquals("cy_p1", vd.getStringExtra("message_data"));
        assertEquals("cy_p1_g1", vd.getStringExtra("referid"));
        assertEquals(1, vd.getIntExtra("childposition", -1));
    }

    // J28: live lessons of an unpaid package: replay opens the course, live and coming ones only tell
    @Test
    public void liveCatalogOfAnUnpaidPackage() throws Exception {
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", ""));
        // The live course is tapped first so its lessons can be tapped.
        tap(pkg, "会计从业考前冲刺直播班");
        tap(pkg, "重点章节串讲");
        // The expected notices are read from the app's string resources.
        expectToast(pkg.getString(R.string.living_notice_no_pay));
        tap(pkg, "真题答疑");
        expectToast(pkg.getString(R.string.subscribe_notice_no_pay));
        // The replay opens the purchase screen for the live course cy_l1, not for the package.
        tap(pkg, "考点总览");
        Intent buy = shadowOf(pkg).getNextStartedActivity();
        assertEquals(StudioBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("cy_l1", buy.getStringExtra("message_data"));
    }

    // J28: an unknown package or no network shows the error view
    @Test
    public void errorView() throws Exception {
        Activity pkg = open(AppGlobals.JUMPER.gotoClassPackage("nope", ""));
        waitText(pkg, "加载失败，点击重试");
        // online(false) comes before the second open, so the screen loads while already offline.
        online(false);
        Activity off = open(AppGlobals.JUMPER.gotoClassPackage("cy_p1", ""));
        waitText(off, "加载失败，点击重试");
    }
}
