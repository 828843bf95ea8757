// The host stand-in. On a phone, Android's launcher, activity manager and window manager run the app;
// here Robolectric plays the device and its OS, and this class does the host's part, nothing more:
// it starts the manifest's MAIN/LAUNCHER activity, keeps the activity stack (follows started and
// finished activities, hands back results), runs the main looper, starts the services the app
// starts, fetches what it hands the download manager, and turns commands read line by line from
// standard input into what a person would do. Run it with stubs/start.sh. Commands:
//   show                 current activity and its visible views (windows on top, e.g. dialogs, last)
//   tap <id|text>        click the view with that id name, else that text (equal, then containing),
//                        else the first view of that class (e.g. CheckBox); a view with no click
//                        listener gets a touch (down/up) on its middle, a link's text in a text gets
//                        a touch on that link, and a disabled view is not tapped
//   hold <id|text>       long-click it
//   type <id|text> <s>   set the text of an EditText
//   draw <id|text> <cells> drag a finger through the cells of a pattern view (its children, 1 first),
//                        e.g. draw lock_view 1236
//   back                 the back key (down/up) to the top window: a dialog if one shows, else the activity
//   allow | deny         answer the system's prompt when the app requests permissions (back denies)
//   pick <file>          answer the system's file picker (GET_CONTENT etc.) with that file as a content
//                        URI (back closes the picker)
//   photo <file>         put a picture of this machine on the device (its media store), as a camera
//                        or a copy would; apps that list the device's pictures then show it
//   home | recent        the home key (the app goes to the background); the app's task back in front
//   open <class>         start the app's activity of that class name, as the activity manager does
//   wait <ms>            let app time pass, a 16 ms display frame at a time (each frame also gives
//                        background threads 1 ms of real time); app time passes only here, so
//                        animations and delayed posts need a wait
//   shot <file.png>      save a picture of the screen
//   quit
// It is a JUnit class so that RobolectricTestRunner can set up the device; its name ends in no
// "Test", so surefire never runs it. main() runs it through JUnitCore.
package com.talvomex.llive.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.talvomex.llive.server.StubServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a common phone screen
public class AppHost {

    public static void main(String[] args) throws Exception {
        // The backend stand-in, on a free loopback port; the sandbox shares System properties.
        StubServer server = StubServer.startForApp();
        System.out.println("[host] server on " + server.baseUrl());
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure f : result.getFailures()) {
            System.out.println("(the app crashed: " + f.getException() + ")");
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final Map<Activity, IntentForResult> startedFor = new HashMap<>();
    private Toast lastToast;
    private IntentForResult asked; // the system's permission prompt, while it shows
    private IntentForResult picking; // the system's file picker, while it shows
    private boolean home; // the home screen shows, the app is in the background

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PickedFiles.class, PickedFiles.AUTHORITY);
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        start(new IntentForResult(launch, -1, null));
        settle();
        boolean piped = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (!stack.isEmpty()) {
            if (!piped) System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null) break;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (piped) System.out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            String rest = w.length > 1 ? line.substring(w[0].length()).trim() : "";
            if ((asked != null || picking != null) && w[0].matches("tap|hold|type|draw")) w[0] = "prompt"; // it is modal
            if (home && !w[0].matches("recent|open|wait|quit")) w[0] = "prompt";
            if (asked != null && w[0].equals("back")) w[0] = "deny";
            switch (w[0]) {
                case "prompt": System.out.println(home ? "the home screen shows: recent brings the app back"
                        : asked != null ? "the system's permission prompt is on top: allow | deny" : "the system's file picker is on top: pick <file> | back"); break;
                case "show": show(); break;
                case "tap": case "hold": tap(rest, w[0].equals("hold")); break;
                case "type": type(w.length > 1 ? w[1] : "", w.length > 2 ? w[2] : ""); break;
                case "draw": draw(w.length > 1 ? w[1] : "", w.length > 2 ? w[2] : ""); break;
                case "back": if (picking != null) pick(null); else back(); break;
                case "allow": case "deny": answer(w[0].equals("allow")); break;
                case "pick": pick(rest); break;
                case "photo": DevicePhotos.add(rest); break;
                case "home": case "recent": home(w[0].equals("home")); break;
                case "open": open(rest); break;
                case "wait": waitFor(rest); break;
                case "shot": shot(rest.isEmpty() ? "shot.png" : rest); break;
                case "quit": return;
                default: System.out.println("commands: show, tap <id|text>, hold <id|text>, type <id|text> <text>, draw <id|text> <cells>, back, allow, deny, pick <file>, photo <file>, home, recent, open <activity class>, wait <ms>, shot <file.png>, quit");
            }
            settle();
        }
        if (stack.isEmpty()) System.out.println("(the app closed its last activity)");
    }

    // --- activity stack -------------------------------------------------------------------------

    private Activity top() { return stack.get(stack.size() - 1).get(); }

    private void start(IntentForResult started) throws Exception {
        Intent intent = started.intent;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            asked = started;
            System.out.println("(the system asks: allow " + String.join(", ", permissions()) + "? allow | deny)");
            return;
        }
        if (Arrays.asList(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK).contains(intent.getAction())) {
            picking = started;
            System.out.println("(the system's file picker opens for " + intent.getType() + ": pick <file> | back)");
            return;
        }
        ComponentName cn = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        Class<?> cls = null;
        try { if (cn != null) cls = Class.forName(cn.getClassName()); } catch (ClassNotFoundException e) { }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            System.out.println("(started outside the app: " + intent + ")");
            return;
        }
        // singleTop: an instance on top gets the intent; singleTask: the one instance comes to the top.
        int mode = declared(cn) == null ? ActivityInfo.LAUNCH_MULTIPLE : declared(cn).launchMode;
        for (int i = stack.size() - 1; i >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1); i--) {
            if (stack.get(i).get().getClass() == cls) { newIntent(i, intent); return; }
        }
        ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        @SuppressWarnings("unchecked")
        ActivityController<?> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
        stack.add(c);
        startedFor.put(c.get(), started);
        if (below != null) below.stop();
        System.out.println("(started " + cls.getName() + ")");
    }

    /** The activity at index at comes to the top (those above it finish) and gets the intent in onNewIntent. */
    private void newIntent(int at, Intent intent) {
        ActivityController<?> c = stack.get(at), above = stack.get(stack.size() - 1);
        above.pause();
        if (above != c) c.restart();
        c.newIntent(intent).resume();
        while (stack.size() - 1 > at) {
            ActivityController<?> gone = stack.remove(stack.size() - 1);
            startedFor.remove(gone.get());
            gone.get().finish();
            if (gone == above) gone.stop();
            gone.destroy();
            System.out.println("(finished " + gone.get().getClass().getName() + ")");
        }
        System.out.println("(new intent to " + c.get().getClass().getName() + ")");
    }

    private void drop(ActivityController<?> c) {
        boolean wasTop = c == stack.get(stack.size() - 1);
        stack.remove(c);
        Activity a = c.get();
        IntentForResult started = startedFor.remove(a);
        if (wasTop) {
            c.pause();
            if (!stack.isEmpty()) {
                if (started.requestCode >= 0)
                    shadowOf(top()).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                stack.get(stack.size() - 1).restart().resume();
            }
            c.stop();
        }
        c.destroy();
        System.out.println("(finished " + a.getClass().getName() + ")");
    }

    /** Runs what is due on the main looper, then follows started and finished activities. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                start(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).get().isFinishing()) { drop(stack.get(i)); changed = true; }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        startServices();
        download();
        frame();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) System.out.println("(toast: " + toastText(toast) + ")");
        lastToast = toast;
    }

    /** What the display does each frame: draw the windows (scrolling views move on while drawn). */
    private void frame() {
        if (stack.isEmpty()) return;
        for (View root : windows()) {
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            Picture picture = new Picture();
            root.draw(picture.beginRecording(root.getWidth(), root.getHeight()));
            picture.endRecording();
        }
    }

    /** A toast's text: the text it was given, else the texts of its own view. */
    private static String toastText(Toast toast) {
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null || toast.getView() == null) return text;
        List<View> views = new ArrayList<>();
        visible(toast.getView(), 0, views, new ArrayList<>());
        List<String> texts = new ArrayList<>();
        for (View v : views) if (v instanceof TextView && !label(v).isEmpty()) texts.add(label(v));
        return String.join(" ", texts);
    }

    // --- services and downloads, the OS's part --------------------------------------------------

    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int serviceStarts;

    /** Each startService: the service is created on its first start, then handed the start. */
    private void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> c = services.get(name);
            if (c == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                c = Robolectric.buildService(cls, intent).create();
                services.put(name, c);
                System.out.println("(started service " + name + ")");
            }
            c.withIntent(intent).startCommand(0, ++serviceStarts);
        }
    }

    private final java.util.Set<Long> downloads = new java.util.HashSet<>();

    /** The download manager's part: fetch each enqueued request's URL into its destination file. */
    private void download() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        for (long id = 0; id <= shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null || !downloads.add(id)) continue;
            ShadowDownloadManager.ShadowRequest r = shadowOf(request);
            File to = new File(r.getDestination().getPath());
            try (java.io.InputStream in = new java.net.URL(r.getUri().toString()).openStream()) {
                byte[] bytes = in.readAllBytes();
                to.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(to)) { out.write(bytes); }
                r.setTotalSize(bytes.length);
                r.setBytesSoFar(bytes.length);
                r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                System.out.println("(downloaded " + r.getUri() + ": " + bytes.length + " bytes to " + to + ")");
            } catch (Exception e) {
                r.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("(download failed: " + r.getUri() + ": " + e + ")");
            }
        }
    }

    // --- windows and views ----------------------------------------------------------------------

    /** The top activity's windows, bottom first: its own, then dialogs and popups over it. */
    private List<View> windows() {
        Activity a = top();
        View decor = a.getWindow().getDecorView();
        List<View> out = new ArrayList<>();
        out.add(decor);
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v != decor && v.getVisibility() == View.VISIBLE && activityOf(v.getContext()) == a) out.add(v);
        }
        return out;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static Dialog dialogOf(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.getWindow().getDecorView() == root) return d;
        return null;
    }

    /** Visible views of a window in drawing order; off screen to the side (other pager pages) counts as hidden. */
    private static void visible(View v, int depth, List<View> views, List<Integer> depths) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.isLaidOut()) {
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            if (xy[0] + v.getWidth() <= 0 || xy[0] >= v.getRootView().getWidth()) return;
        }
        views.add(v);
        depths.add(depth);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) visible(g.getChildAt(i), depth + 1, views, depths);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return "-"; // not a resource id
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "-"; }
    }

    private static String label(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
        if (v instanceof EditText && ((EditText) v).getHint() != null) return ((EditText) v).getHint().toString();
        return v.getContentDescription() == null ? "" : v.getContentDescription().toString();
    }

    private static String describe(View v) {
        String s = idName(v) + " " + v.getClass().getSimpleName();
        String label = label(v);
        if (!label.isEmpty()) s += (v instanceof EditText && ((EditText) v).getText().length() == 0 ? " hint " : " ") + "\"" + label.replace("\n", "\\n") + "\"";
        if (v instanceof Checkable) s += ((Checkable) v).isChecked() ? " [x]" : " [ ]";
        if (v.isClickable() && !(v instanceof EditText)) s += " *";
        return s;
    }

    private void show() {
        System.out.println(top().getClass().getName());
        for (View root : windows()) {
            if (root != top().getWindow().getDecorView()) {
                Dialog d = dialogOf(root);
                System.out.println("-- on top: " + (d != null ? d.getClass().getName() : root.getClass().getName()));
            }
            List<View> views = new ArrayList<>();
            List<Integer> depths = new ArrayList<>();
            visible(root, 1, views, depths);
            for (int i = 0; i < views.size(); i++) System.out.println("  ".repeat(depths.get(i)) + describe(views.get(i)));
        }
        if (asked != null) System.out.println("-- on top: the system asks: allow " + String.join(", ", permissions()) + "? allow | deny");
        if (picking != null) System.out.println("-- on top: the system's file picker for " + picking.intent.getType() + ": pick <file> | back");
    }

    /**
     * The view a person means: top window first, down to a window that takes every touch (a
     * dialog); id name, text equal, text containing, then the first of that class (e.g. CheckBox).
     */
    private View find(String key) {
        List<View> wins = windows();
        for (int w = wins.size() - 1; w >= 0; w--) {
            List<View> views = new ArrayList<>();
            visible(wins.get(w), 0, views, new ArrayList<>());
            for (View v : views) if (idName(v).equals(key)) return v;
            for (View v : views) if (label(v).equals(key)) return v;
            for (View v : views) if (!key.isEmpty() && label(v).contains(key)) return v;
            for (View v : views) if (v.getClass().getSimpleName().equals(key)) return v;
            if (w > 0 && (((WindowManager.LayoutParams) wins.get(w).getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
                System.out.println("no \"" + key + "\" on the window on top, which takes every touch (try show)");
                return null;
            }
        }
        System.out.println("no visible view \"" + key + "\" (try show)");
        return null;
    }

    // --- what the person does -------------------------------------------------------------------

    private void tap(String key, boolean longClick) {
        View v = find(key);
        if (v == null || !longClick && v instanceof TextView && tapLink((TextView) v, key)) return;
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (t.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) t.getParent();
                int pos = list.getPositionForView(t);
                if (longClick) t.performLongClick(); else list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
                System.out.println((longClick ? "held" : "tapped") + " item " + pos + " of " + describe(list));
                return;
            }
            if (longClick ? t.isLongClickable() : (t.isClickable() || t.hasOnClickListeners())) { v = t; break; }
        }
        if (!v.isEnabled()) { System.out.println("not tapped: " + describe(v) + " is disabled"); return; }
        if (longClick) v.performLongClick();
        else if (v.hasOnClickListeners()) v.performClick();
        else {
            touch(v, centre(v));
            System.out.println("touched " + describe(v));
            return;
        }
        System.out.println((longClick ? "held " : "tapped ") + describe(v));
    }

    /** A touch on key's text in the view where a link (ClickableSpan) covers it. */
    private static boolean tapLink(TextView v, String key) {
        int at = v.getText().toString().indexOf(key), mid = at + key.length() / 2;
        Layout layout = v.getLayout();
        if (at < 0 || layout == null || !(v.getText() instanceof Spanned)
                || ((Spanned) v.getText()).getSpans(mid, mid, ClickableSpan.class).length == 0) return false;
        int line = layout.getLineForOffset(mid);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        touch(v, new float[]{xy[0] + v.getTotalPaddingLeft() - v.getScrollX() + layout.getPrimaryHorizontal(mid),
                xy[1] + v.getTotalPaddingTop() - v.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f});
        System.out.println("touched the link \"" + key + "\" in " + describe(v));
        return true;
    }

    /** The middle of a view, in its window. */
    private static float[] centre(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return new float[]{xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f};
    }

    /** A finger down and up at a point of v's window. */
    private static void touch(View v, float[] at) {
        long down = SystemClock.uptimeMillis();
        finger(v, MotionEvent.ACTION_DOWN, down, at);
        finger(v, MotionEvent.ACTION_UP, down, at);
        shadowOf(Looper.getMainLooper()).idle(); // the click a view posts on the finger's lift
    }

    /** A finger down on the first cell, moving through the others (passing what lies between), up on the last. */
    private void draw(String key, String cells) {
        View v = find(key);
        if (v == null) return;
        if (!(v instanceof ViewGroup) || !cells.matches("[1-9]+")) { System.out.println("draw <pattern view> <its cells, 1 first, e.g. 1236>"); return; }
        ViewGroup g = (ViewGroup) v;
        long down = SystemClock.uptimeMillis();
        float[] from = null;
        for (char cell : cells.toCharArray()) {
            if (cell - '1' >= g.getChildCount()) { System.out.println("no cell " + cell + " in " + describe(v)); return; }
            float[] to = centre(g.getChildAt(cell - '1'));
            if (from == null) from = finger(v, MotionEvent.ACTION_DOWN, down, to);
            for (int step = 1; step <= 4; step++) {
                finger(v, MotionEvent.ACTION_MOVE, down, new float[]{from[0] + (to[0] - from[0]) * step / 4, from[1] + (to[1] - from[1]) * step / 4});
            }
            from = to;
        }
        finger(v, MotionEvent.ACTION_UP, down, from);
        System.out.println("drew " + cells + " on " + describe(v));
    }

    /** One touch event at a point of v's window, handed to the window as the device's input does. */
    private static float[] finger(View v, int action, long down, float[] at) {
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0));
        return at;
    }

    private void type(String key, String text) {
        View v = find(key);
        if (v == null) return;
        if (!(v instanceof EditText)) { System.out.println("not an EditText: " + describe(v)); return; }
        v.requestFocus();
        ((EditText) v).setText(text);
        System.out.println("typed into " + describe(v));
    }

    /** The back key, down then up, to the top window that takes keys (a dialog's, else the activity's). */
    private void back() {
        List<View> wins = windows();
        int w = wins.size() - 1;
        while (w > 0 && (((WindowManager.LayoutParams) wins.get(w).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) w--;
        wins.get(w).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        wins.get(w).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        System.out.println("back");
    }

    /** The picker's answer: the file as a content URI of the device's storage, or none (back). */
    private void pick(String file) {
        if (picking == null) { System.out.println("no file picker is showing"); return; }
        Intent data = null;
        if (file != null) {
            File f = new File(file).getAbsoluteFile();
            if (!f.isFile()) { System.out.println("no file " + f); return; }
            data = new Intent().setData(new Uri.Builder().scheme("content").authority(PickedFiles.AUTHORITY).path(f.getPath()).build())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        System.out.println(data == null ? "the picker closed" : "picked " + data.getData());
        Intent request = picking.intent;
        picking = null;
        shadowOf(top()).receiveResult(request, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /** Home: the top activity pauses and stops, the app's process leaves the foreground; recent reverses it. */
    private void home(boolean toHome) {
        if (home == toHome) { System.out.println(home ? "the home screen already shows" : "the app is already in front"); return; }
        home = toHome;
        ActivityController<?> c = stack.get(stack.size() - 1);
        if (toHome) {
            importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
            c.pause().stop();
            System.out.println("home: the app is in the background");
        } else {
            importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            c.restart().resume();
            System.out.println("the app is back in front: " + top().getClass().getName());
        }
    }

    /** What the activity manager reports of the app's process (the app asks whether it is in the foreground). */
    private static void importance(int importance) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        p.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(p));
    }

    private void open(String name) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        if (declared(intent.getComponent()) == null) { System.out.println("no activity " + name + " in the app's manifest"); return; }
        if (home) home(false);
        start(new IntentForResult(intent, -1, null));
    }

    /** The manifest's entry for an activity, or null. */
    private static ActivityInfo declared(ComponentName cn) {
        try { return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(cn, 0); } catch (PackageManager.NameNotFoundException e) { return null; }
    }

    private void answer(boolean allow) {
        if (asked == null) { System.out.println("no permission prompt is showing"); return; }
        String[] names = permissions();
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        System.out.println(allow ? "allowed" : "denied");
        Intent request = asked.intent;
        asked = null;
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
    }

    private String[] permissions() {
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        return names == null ? new String[0] : names;
    }

    private void waitFor(String ms) throws Exception {
        long left;
        try { left = Long.parseLong(ms); } catch (NumberFormatException e) { System.out.println("wait <ms>"); return; }
        while (left > 0) {
            long step = Math.min(16, left);
            Thread.sleep(Math.max(1, step / 10));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            left -= step;
            settle();
            if (stack.isEmpty()) return;
        }
        System.out.println("waited " + ms + " ms");
    }

    private void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (View root : windows()) {
            if (root == decor) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
            Rect at = new Rect();
            Gravity.apply(Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR), root.getWidth(), root.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("saved " + file + " (" + w + "x" + h + ")");
    }

    /** The device's storage as the system picker hands a file out: content://host.files/<absolute path>. */
    public static class PickedFiles extends ContentProvider {
        static final String AUTHORITY = "host.files";

        @Override public boolean onCreate() { return true; }

        @Override public String getType(Uri uri) { return URLConnection.guessContentTypeFromName(uri.getPath()); }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File f = new File(uri.getPath());
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The device's pictures (MediaStore's images), newest first: the files photo put there. */
    public static class DevicePhotos extends ContentProvider {
        private static final List<File> PHOTOS = new ArrayList<>();

        static void add(String path) {
            File f = new File(path);
            if (!f.isFile()) { System.out.println("no file " + path); return; }
            PHOTOS.add(f.getAbsoluteFile());
            System.out.println("(the device's pictures: " + PHOTOS.size() + ", the newest " + f.getName() + ")");
        }

        @Override public boolean onCreate() { return true; }

        @Override public String getType(Uri uri) { return null; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = PHOTOS.size() - 1; i >= 0; i--) {
                File f = PHOTOS.get(i);
                Object[] row = new Object[projection.length];
                for (int j = 0; j < projection.length; j++) {
                    switch (projection[j]) {
                        case MediaStore.Images.Media._ID: row[j] = i + 1; break;
                        case MediaStore.Images.Media.DATA: row[j] = f.getPath(); break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[j] = f.getName(); break;
                        case MediaStore.Images.Media.DATE_ADDED: row[j] = f.lastModified() / 1000; break;
                        default: break;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
