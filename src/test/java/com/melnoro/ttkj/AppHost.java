package com.melnoro.ttkj;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stub.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, with Robolectric as its host: the backend stand-in, the
 * manifest's Application, then its launcher activity and each screen the app opens from there.
 * Prints every screen with the texts it shows and saves the last one to target/last-screen.png.
 * Run: mvn -B -ntp test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        BackendServer server = new BackendServer();
        server.start(BackendServer.DEFAULT_PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            for (int screen = 0; intent != null && screen < 10; screen++) {
                Class<? extends Activity> clz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(clz, intent).setup().get();
                runFor(3000);
                System.out.println("== " + clz.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
                if (activity instanceof TabActivity) {
                    // Robolectric's TabHost keeps the tabs' intents but starts none: host the
                    // current tab's activity the way the TabHost would.
                    TabHost.TabSpec tab = shadowOf(((TabActivity) activity).getTabHost()).getCurrentTabSpec();
                    Intent content = shadowOf(tab).getContentAsIntent();
                    activity = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
                            .asSubclass(Activity.class), content).setup().get();
                    runFor(3000);
                    System.out.println("== " + activity.getClass().getSimpleName() + " (tab): "
                            + texts(activity.getWindow().getDecorView()));
                }
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) intent = tapThroughGuide(activity);
            }
            save(activity, "target/last-screen.png");
        } finally {
            server.stop();
        }
    }

    /** The guide waits for the user: swipe to its last page and tap it. */
    private Intent tapThroughGuide(Activity activity) {
        View pager = activity.findViewById(R.id.viewpager);
        if (!(pager instanceof ViewPager) || ((ViewPager) pager).getAdapter() == null) return null;
        ViewPager viewPager = (ViewPager) pager;
        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
        runFor(500);
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i).hasOnClickListeners()) viewPager.getChildAt(i).performClick();
        }
        runFor(500);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the main looper run, in step with real time, so the app's HTTP answers arrive. */
    private static void runFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + path);
    }
}
