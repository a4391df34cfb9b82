package com.melnoro.ttkj.start;

import com.melnoro.ttkj.AppTestBase;
import com.melnoro.ttkj.app.AccountApplication;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ReviewStartTest extends AppTestBase {

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend knows an older release than the app's 1.0, so it answers the review flag.
        System.setProperty("stub.server.version", "0.9");
        AppTestBase.startBackend();
    }

    // J71: the Application's start-up takes the review flag users/init answers.
    @Test
    public void newerVersionStartsInReviewMode() {
        assertTrue(((AccountApplication) app).isAppleReview());
    }
}
