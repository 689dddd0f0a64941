/*
 * Shared base for the app tests. It starts one BackendServer and routes the app's HTTP to it by
 * setting http.proxyHost and http.proxyPort. Each test subscribes itself to the default EventBus
 * to record events, and afterwards the bus's default instance and the screen list are cleared.
 * Screens are created with launch(), which also tears down finished ones, and next() follows the
 * intent a screen started. click(), type() and waitFor() drive and poll the UI by idling the main
 * looper, and register(), login() and post() build on them for set-up.
 */
package cn.com.nordevo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.activity.LoginActivity;
import cn.com.nordevo.activity.MainActivity;
import cn.com.nordevo.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend stand-in, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and started only while null, so later test classes reuse the same server.
     */
    protected static BackendServer server;
    /**
     * Counter added in newPhone, so two calls within the same microsecond still differ.
     */
    private static int phones;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // All HTTP goes to this proxy host and port, so requests reach the server whatever host
        // their URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** The events the app posted while this test ran. */
    protected final List<Event> events = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        // Subscribing the test makes onEventMainThread collect each Event the app posts on the
        // default bus.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Event event) {
        events.add(event);
    }

    protected void await(Event event) {
        // Removes one matching occurrence, so each await consumes a single posting and a second
        // await needs a second event.
        waitFor(() -> events.remove(event));
    }

    /** Screens of a finished test stay started; a new EventBus keeps them from the next test's events. */
    @After
    public void dropSubscribers() throws Exception {
        // Nulling the private defaultInstance makes the next getDefault() build a fresh bus, which
        // drops the old screens and this test's subscription.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The controllers are forgotten without being destroyed.
        screens.clear();
    }

    /** A phone number that no other test has used. */
    protected static String newPhone() {
        // Microseconds plus the counter, kept to 8 digits after 139; e.g. 1234567890123456 ns
        // gives 1234567890123, plus counter 1 is 1234567890124, modulo 10^8 is 67890124, so the
        // result is 13967890124.
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    /** Idles the main looper until the condition holds (requests run on xutils' own threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        // Allows 15 seconds of wall time, idling the looper and polling the condition about every
        // 10 ms.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so an identical toast left from an earlier step also
        // satisfies the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Controllers of the screens launched since the last test, kept so that finished ones can be
     * torn down.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Launches a screen; the screens that finished before it are stopped and destroyed first, as Android does. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        for (Iterator<ActivityController<?>> i = screens.iterator(); i.hasNext(); ) {
            ActivityController<?> screen = i.next();
            // Finishing screens go through pause, stop and destroy and are dropped; unfinished
            // ones stay in whatever state the test left them.
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                i.remove();
            }
        }
        // setup() takes the new screen through create, start, resume and visible.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    /** Waits for the screen that {@code from} starts, checks its class and launches it with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        // The array cell lets the lambda hand back the intent it polled; getNextStartedActivity
        // consumes the intent, so it is read only once.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        // Only the class name is compared; extras and flags pass unchanged to the launched screen.
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return launch(cls, started[0]);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        // Looks the view up from the window's decor view, through the View overload.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Logs in through the login screen and returns the main screen. */
    protected static MainActivity login(String tel, String pwd) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, tel);
        type(login, R.id.login_pwd, pwd);
        click(login, R.id.btn_login);
        return next(login, MainActivity.class);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // Idling after the click runs the work the click posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** The dialog shown last, once it shows. */
    protected static Dialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Registers a new informant through the register screen (its code, first area) and returns the main screen. */
    protected static MainActivity register(String tel, String pwd) {
        // The number arrives as the phoneNumber extra rather than being typed.
        RegisterActivity reg = launch(RegisterActivity.class, new Intent().putExtra("phoneNumber", tel));
        click(reg, R.id.register_get_code);
        waitFor(() -> server.smsCode(tel) != null && !reg.findViewById(R.id.register_get_code).isClickable());
        type(reg, R.id.register_code, server.smsCode(tel));
        type(reg, R.id.register_pwd, pwd);
        type(reg, R.id.register_pwd_again, pwd);
        // Clears the last dialog, so dialog() waits for the area dialog instead of returning an
        // older one.
        ShadowDialog.reset();
        click(reg, R.id.register_area);
        Dialog areas = dialog();
        ListView list = (ListView) areas.findViewById(R.id.listView1);
        waitFor(() -> list.getChildCount() > 0);
        // Checks the first area in the list before confirming the dialog.
        list.getChildAt(0).findViewById(R.id.cb_check).performClick();
        areas.findViewById(R.id.dialog_positive).performClick();
        click(reg, R.id.btn_login);
        return next(reg, MainActivity.class);
    }

    /** A form POST to the stand-in, for set-up and checks. */
    protected static JSONObject post(String api, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // kv holds key and value pairs, so its length must be even; only the values are
            // URL-encoded.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // Whatever host is named here, the proxy properties send the request to the server.
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/v3/" + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return answer(c);
    }

    protected static JSONObject answer(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // throws NoSuchElementException.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
