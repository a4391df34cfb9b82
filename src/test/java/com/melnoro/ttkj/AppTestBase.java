package com.melnoro.ttkj;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.activity.LoginActivity;
import com.melnoro.ttkj.activity.MineActivity;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.utils.MyIntentHandler;
import com.melnoro.ttkj.widget.CourseCardView;
import com.melnoro.ttkj.widget.MultiStateView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.server.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the tests of a class against one backend stand-in, started before Robolectric creates the
 * Application (whose start-up already calls it) on the port the app's api_online_url names, with
 * the avatar upload host pointed at it through the JVM's proxy setting; each test then gets a fresh
 * one, as tests add state and stop it. Surefire gives each test class a fresh JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;
    protected Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(BackendServer.DEFAULT_PORT));
        server = new BackendServer();
        server.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** Lets the start-up's requests reach the class's stand-in, then gives the test a fresh one. */
    @Before
    public void letStartUpFinish() throws Exception {
        app = RuntimeEnvironment.getApplication();
        runFor(300);
        server.stop();
        server = new BackendServer();
        server.start(BackendServer.DEFAULT_PORT);
    }

    /** Lets the main looper run in step with real time, so HTTP answers and delays arrive. */
    protected static void runFor(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(50);
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void runUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) return;
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static <T extends Activity> T start(Class<T> clz) {
        return start(clz, new Intent(RuntimeEnvironment.getApplication(), clz));
    }

    protected static <T extends Activity> T start(Class<T> clz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clz, intent).setup();
        runFor(200);
        return controller.get();
    }

    /** Starts the activity the given one asked for last, the way Android would. */
    protected static Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started from " + from.getClass().getSimpleName(), next != null);
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Waits until the screen started another (after an HTTP answer), then starts that one. */
    protected static Activity next(Activity from) throws Exception {
        runUntil("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return startNext(from);
    }

    /** Builds the screen a Jumper call opens, the way the calling screen starts it, and lets it load. */
    @SuppressWarnings("unchecked")
    protected static ActivityController<Activity> build(MyIntentHandler handler) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        handler.startActivity(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<Activity> c = (ActivityController<Activity>) Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        runFor(1000);
        return c;
    }

    protected static Activity open(MyIntentHandler handler) throws Exception {
        return build(handler).get();
    }

    /** Opens Mine's entry with this id, as the user taps it. */
    protected static Activity fromMine(int id) throws Exception {
        Activity mine = start(MineActivity.class);
        click(mine, id);
        Activity next = startNext(mine);
        runFor(500);
        return next;
    }

    /**
     * Logs in through the login screen, as a user does, and closes it, so no screen is left started
     * behind; the stand-in knows 13800000000 / 123456.
     */
    protected static void loginAs(String mobile, String password) throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.login_activity_username, mobile);
        type(login.get(), R.id.login_activity_password, password);
        click(login.get(), R.id.login_activity_login);
        runUntil("login", () -> login.get().isFinishing());
        login.pause().stop().destroy();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view, a while after the last tap: xUtils drops an @Event click within 300 ms of the one before. */
    protected static void click(Activity activity, int id) {
        runFor(300);
        View view = activity.findViewById(id);
        assertTrue("no enabled view " + id, view != null && view.isEnabled());
        view.performClick();
        runFor(100);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text was shown. */
    protected static void expectToast(final String text) throws Exception {
        runUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for a toast, which later ones may have followed. */
    protected static void shown(String text) throws Exception {
        runUntil("toast " + text, () -> ShadowToast.showedToast(text));
    }

    // ---- views by their text

    /** The shown TextView under v with exactly this text, or null. */
    protected static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    protected static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    protected static boolean shows(Activity a, String text) {
        return find(a, text) != null;
    }

    protected static void waitText(Activity a, String text) throws Exception {
        runUntil(text, () -> shows(a, text));
    }

    /** Taps the shown text once it shows. */
    protected static void tap(Activity a, String text) throws Exception {
        waitText(a, text);
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps the shown text as a user does: its nearest view that takes taps, or its list item; past xUtils' guard, as click. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        runFor(300);
        for (; !v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                runFor(200);
                return;
            }
        }
        v.performClick();
        runFor(200);
    }

    /** The texts of the TextViews under v, each followed by '|'. */
    protected static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Checks the dialog shown asks this and taps its button. */
    protected static void answer(String question, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && find(dialog.getWindow().getDecorView(), question) != null);
        find(dialog.getWindow().getDecorView(), button).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The course card whose title reads title. */
    protected static View card(View root, String title) {
        View v = find(root, title);
        while (!(v instanceof CourseCardView)) v = (View) v.getParent();
        return v;
    }

    protected static View card(Activity a, String title) {
        return card(a.getWindow().getDecorView(), title);
    }

    /** The view of the screen's page (fragment) of this class. */
    protected static View page(Activity a, Class<?> clz) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (clz.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + clz.getSimpleName());
    }

    protected static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // ---- loading states and lists

    protected static MultiStateView.ViewState state(Activity a) {
        return ((MultiStateView) a.findViewById(R.id.multiStateView)).getViewState();
    }

    /** Taps the error view's retry. */
    protected static void retry(Activity a) {
        ((MultiStateView) a.findViewById(R.id.multiStateView)).getView(MultiStateView.ViewState.ERROR)
                .findViewById(R.id.textView).performClick();
    }

    /** The shown list under this view. */
    protected static RecyclerView rows(View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = rows(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** The row at this adapter position, scrolled into view (laid out twice: a load-more the first pass fires may rebind). */
    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        for (int pass = 0; pass < 2; pass++) {
            rv.requestLayout();
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 1280);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View row(Activity a, int position) {
        return row(rows(a.getWindow().getDecorView()), position);
    }

    protected static String rowText(Activity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }

    // ---- the device's network

    private NetworkInfo network;

    /** Takes the device's network away, or gives it back. */
    protected void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    /** Puts the device on Wi-Fi, mobile data or neither and tells the app, as Android does. */
    protected void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo w = info(wifi, ConnectivityManager.TYPE_WIFI), m = info(mobile, ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile ? m : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(200);
    }

    private static NetworkInfo info(boolean on, int type) {
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    // ---- the backend stand-in itself

    /** A POST to the stand-in with the logged-in token: what the backend holds now. */
    protected static String call(String path, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((params + "&token=" + AccountAppProxy.getInstance().obtainAccountManager().getAccount().getToken()).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    // The stand-in keeps its users, orders and routes package-private: reach them by reflection.

    /** A field's value, set first when a value is given. */
    protected static Object field(Object o, String name, Object... value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        if (value.length > 0) f.set(o, value[0]);
        return f.get(o);
    }

    /** Stands for the payment provider's notice to the backend, which the stand-in lacks: every order becomes paid. */
    protected static void markOrdersPaid() throws Exception {
        for (Object order : (List<?>) field(field(server, "users"), "orders")) {
            field(order, "paid", true);
            field(order, "paidAt", System.currentTimeMillis());
        }
    }

    /** Makes the stand-in answer a path with this body, for statuses it never gives itself. */
    @SuppressWarnings("unchecked")
    protected static void answer(BackendServer server, String path, final String body) throws Exception {
        Class<?> route = Class.forName("stub.server.BackendServer$Route");
        ((Map<String, Object>) field(server, "routes")).put(path,
                Proxy.newProxyInstance(route.getClassLoader(), new Class<?>[]{route}, (p, m, a) -> body));
    }
}
