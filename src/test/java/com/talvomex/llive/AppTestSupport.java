package com.talvomex.llive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.login.LoginHelper;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.talvomex.llive.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * What the tests share: the server stand-in around each test, and helpers that find, tap and wait
 * for views.
 * <p>
 * A test class that talks to the server extends this class. A fresh {@link StubServer} runs, and
 * the app's server setting (llive.server) points at it, before Robolectric creates each test's
 * Application, as the network is there when the app starts on a phone: the first server starts in
 * {@code @BeforeClass}, each next one in {@code @After} of the test before. {@code @Before} puts
 * the main screen's static tab back to the first one, where a fresh process starts, and waits for
 * the offline login that the app's start runs in the background without an account, so that it
 * cannot land in the middle of a test. {@code @After} logs out first: the app's singletons
 * (AccountManager, the repositories) keep the first test's Application and what it stored, so a
 * login would outlive its test.
 * <p>
 * The static helpers serve any test class.
 */
public abstract class AppTestSupport {

    /** How long the waits idle the main looper before they give up. */
    private static final long WAIT_MS = 10_000;

    /** The server stand-in of the running test. */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.startForApp();
    }

    @Before
    public void waitForAppStart() throws ReflectiveOperationException {
        MainActivity.currentTab = MainActivity.TAB_LIVE;
        unstickEventBus();
        idleUntil(() -> account().rid > 0);
    }

    /**
     * EventBus hands events to the main thread through one Handler that sends itself a message only
     * while it has none queued. The app's EventBus outlives each test's main looper, and a message
     * still queued when an earlier test ended went with that looper, so nothing would be handed on
     * again; one more message lets the Handler drain its queue.
     */
    private static void unstickEventBus() throws ReflectiveOperationException {
        Field field = EventBus.class.getDeclaredField("mainThreadPoster");
        field.setAccessible(true);
        Handler poster = (Handler) field.get(EventBus.getDefault());
        poster.sendMessage(poster.obtainMessage());
    }

    @After
    public void logOutAndRenewServer() throws IOException {
        new LoginHelper(RuntimeEnvironment.getApplication()).logout();
        server.stopForApp();
        server = StubServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stopForApp();
    }

    /** The account as the app stores it. */
    public static AccountInfo account() {
        return AccountManager.getInstance().loadAccount();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, for work the app posts with a delay. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + WAIT_MS;
        boolean ok = done.getAsBoolean();
        while (!ok && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ok = done.getAsBoolean();
        }
        return ok;
    }

    /** Idles the main looper, leaving time to background work, until done; fails after 10 s. */
    public static void waitUntil(BooleanSupplier done) {
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), idleUntil(done));
    }

    /** Waits until value gives something other than null, and returns that. */
    public static <T> T waitFor(Supplier<T> value) {
        Object[] found = new Object[1];
        waitUntil(() -> (found[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) found[0];
        return t;
    }

    /** The first shown view of that type under root, root included, that match accepts; or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<? super T> match) {
        if (!root.isShown()) return null;
        if (type.isInstance(root) && match.test(type.cast(root))) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, match);
            if (found != null) return found;
        }
        return null;
    }

    /** The first shown view of that type whose id name, text or hint is key (any view of it: null). */
    public static <T extends View> T find(View root, Class<T> type, String key) {
        return find(root, type, v -> key == null || matches(v, key));
    }

    /** The first shown view whose id name, text or hint is key; or null. */
    public static View find(View root, String key) {
        return find(root, View.class, key);
    }

    /** As find(View, Class, String) on the activity's window; fails when there is none. */
    public static <T extends View> T find(Activity a, Class<T> type, String key) {
        T v = find(a.getWindow().getDecorView(), type, key);
        assertNotNull("no " + type.getSimpleName() + " '" + key + "' on " + a.getClass().getSimpleName(), v);
        return v;
    }

    private static boolean matches(View v, String key) {
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0
                && key.equals(v.getResources().getResourceEntryName(v.getId()))) return true;
        if (!(v instanceof TextView)) return false;
        TextView t = (TextView) v;
        return key.equals(t.getText().toString()) || (t.getHint() != null && key.equals(t.getHint().toString()));
    }

    /** Clicks the view find(a, type, key) gives, then idles. */
    public static void tap(Activity a, Class<? extends View> type, String key) {
        find(a, type, key).performClick();
        idle();
    }

    /** Puts text into field, or into the first EditText in it, then idles. */
    public static void type(View field, String text) {
        EditText edit = field instanceof EditText ? (EditText) field : find(field, EditText.class, (String) null);
        edit.setText(text);
        idle();
    }
}
