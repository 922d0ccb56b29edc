package com.fenlenex.documentassistant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenlenex.documentassistant.activity.LoginActivity;
import com.fenlenex.documentassistant.activity.MainActivity;
import com.fenlenex.documentassistant.base.BaseApplication;
import com.fenlenex.documentassistant.widget.photoview.singlefinger.PhotoEditView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * Runs the app as Android would inside one Robolectric test: starts the replacement server and
 * points the app at it, launches the activities the app starts (delivering results back to the
 * caller), drops the ones it finishes, and finds, clicks and types into views of the top window.
 */
public class AppDriver extends ExternalResource {
    /**
     * One activity on the stack. Its result goes back to caller when it finishes, and requestCode
     * -1 means no result was asked for.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final ReplacementServer server;
    /** Intents for other apps (share, install, file chooser), which are not launched. */
    public final List<Intent> externalIntents = new ArrayList<>();
    /**
     * Bottom first, so the last entry is the top activity.
     */
    private final List<Entry> stack = new ArrayList<>();

    /** Starts the replacement server on a free loopback port and points the app at it. */
    public AppDriver() {
        try {
            server = new ReplacementServer(ReplacementServer.defaultDataDir());
            // Port 0 lets the system choose a free port; getPort reads it back.
            server.start(0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty(BaseApplication.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
        // the phone's language is Chinese, the app's own (values-en/values-ja hold translations)
        RuntimeEnvironment.setQualifiers("+zh-rCN");
        // the user allows the camera and the album when asked
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts the launcher activity, as the home screen's icon does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Returns null when the manifest has no launcher activity, and the next line then throws.
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        return start(main.setClassName(app, info.activityInfo.name));
    }

    /** Starts an activity of the app on top of the current one. */
    public Activity start(Intent intent) {
        // -1 asks for no result, so finish never delivers one to this start.
        launch(intent, null, -1);
        pump();
        return top();
    }

    public Activity top() {
        // null once every activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public void stop() {
        server.stop();
        System.clearProperty(BaseApplication.SERVER_PROPERTY);
    }

    /** As a test rule, the server stops after each test. */
    @Override
    protected void after() {
        stop();
    }

    /** First start: agrees to the privacy policy and waits for the home screen. */
    public void agreeToConsent() {
        launch();
        waitFor(() -> has("tv_agree"));
        click("tv_agree");
        waitFor(() -> top() instanceof MainActivity);
    }

    /** Logs in on the login screen on top (opened here if it isn't) with the code the server sent. */
    public void logIn(String phone) {
        if (!(top() instanceof LoginActivity)) {
            start(new Intent(app, LoginActivity.class));
        }
        type("et_phone", phone);
        click("tv_send_code");
        waitFor(() -> server.lastSmsCode(phone) != null);
        type("et_code", server.lastSmsCode(phone));
        click("btn_login");
        waitFor(() -> !(top() instanceof LoginActivity));
    }

    /** The user switches to another app and back: the top activity stops and resumes. */
    public void leaveAndReturn() {
        // The same order as Android: pause, stop, restart, resume.
        stack.get(stack.size() - 1).controller.pause().stop().restart().resume();
        pump();
    }

    /** The phone turns: the top activity is recreated, its dialogs restored by the system. */
    public void rotate() {
        stack.get(stack.size() - 1).controller.recreate();
        pump();
    }

    /** Runs a step while the network is down (the server address refuses connections), until done. */
    public void offline(Runnable step, BooleanSupplier done) {
        String server = System.getProperty(BaseApplication.SERVER_PROPERTY);
        // Binds a free port and closes it again, so the address then refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(BaseApplication.SERVER_PROPERTY, "127.0.0.1:" + closed.getLocalPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        try {
            step.run();
            waitFor(done);
        } finally {
            // The real server address comes back even if the step or the wait throws.
            System.setProperty(BaseApplication.SERVER_PROPERTY, server);
        }
    }

    /** A finger pressing, moving or lifting (the action) at a point of the view. */
    public void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single pointer with no meta state, and its down time is the same as its event time.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger dragged across the view from one point to another (its first move still at the start). */
    public void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // The first move repeats the start point because the attacher ignores ACTION_DOWN, so the
        // stroke begins exactly there.
        touch(view, MotionEvent.ACTION_MOVE, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        pump();
    }

    /** The image screen's mask: a rectangle dragged over these pixels of the picture (imageWidth wide), then kept. */
    public void mask(int imageWidth, float x0, float y0, float x1, float y1) {
        click("iv_shelter");
        PhotoEditView shelter = find("iv_shelter_content");
        RectF shown = shelter.getDisplayRect();
        // Picture pixels to screen: a 1000 px picture shown 500 px wide gives s = 0.5, so pixel
        // 200 lands 100 px right of shown.left.
        float s = shown.width() / imageWidth;
        drag(shelter, shown.left + x0 * s, shown.top + y0 * s, shown.left + x1 * s, shown.top + y1 * s);
        click("btn_sure");
    }

    /** A finger tapping the middle of a view built in code, on the view that takes the touches over it. */
    public void tap(View touched, View at) {
        // getLeft and getTop are relative to the parent, so touched must share at's parent
        // coordinates.
        float x = at.getLeft() + at.getWidth() / 2f, y = at.getTop() + at.getHeight() / 2f;
        touch(touched, MotionEvent.ACTION_DOWN, x, y);
        touch(touched, MotionEvent.ACTION_UP, x, y);
        pump();
    }

    /** Lets the main looper, background work and activity changes settle for a moment. */
    public void pump() {
        // Ends after 300 ms with nothing happening; each change or step slower than 100 ms
        // restarts that window, so a busy app keeps it going.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            long start = System.currentTimeMillis();
            // a slow step (the main thread busy drawing or loading) is activity too
            if (step() || System.currentTimeMillis() - start > 100) {
                end = System.currentTimeMillis() + 300;
            }
        }
    }

    /** Pumps until the condition holds; fails after 20 s. */
    public void waitFor(BooleanSupplier condition) {
        // Fails after 20 s, naming the top activity and the last toast to show where it stopped.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; top activity: " + top() + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            step();
        }
        // Settles once more so the work that met the condition can finish.
        pump();
    }

    private boolean step() {
        // Runs 20 ms of main looper time, which includes the callbacks posted from background
        // threads.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        boolean changed = false;
        // Robolectric hands out the newest start first: launch them in the order they were started
        List<IntentForResult> starts = new ArrayList<>();
        for (IntentForResult started; (started = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            // The plain start queue is drained along with this one so the two stay in step.
            shadowOf(app).getNextStartedActivity();
            starts.add(0, started);
        }
        for (IntentForResult started : starts) {
            // The caller is whatever is on top when the start is handled, so the first of several
            // starts becomes the caller of the next.
            launch(started.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), started.requestCode);
            changed = true;
        }
        // Walking from the top down means a removal never shifts an entry still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.controller.get().isFinishing()) {
                finish(entry);
                changed = true;
            }
        }
        if (!changed) {
            try {
                // The short sleep leaves time for background threads when nothing moved.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return changed;
    }

    private void launch(Intent intent, Entry caller, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // An implicit intent runs here only when it resolves to an activity of this app; all
            // others go to externalIntents.
            component = info == null || !app.getPackageName().equals(info.activityInfo.packageName)
                    ? null : new ComponentName(app, info.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            externalIntents.add(intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Entry running = null;
        for (Entry e : stack) {
            // The flag is checked for each entry, so without it running stays null and a new
            // instance is always built.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0
                    && e.controller.get().getClass() == cls && !e.controller.get().isFinishing()) {
                running = e;
            }
        }
        // Already on top: reordering does nothing and no lifecycle calls are made.
        if (running != null && running == below) {
            return;
        }
        // As on Android, the activity below pauses before the new one starts and stops only after
        // it has resumed.
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.pause();
        }
        if (running != null) {
            // FLAG_ACTIVITY_REORDER_TO_FRONT: the running instance comes back to the top
            stack.remove(running);
            stack.add(running);
            // The new intent arrives before the restart and resume.
            running.controller.newIntent(intent).restart().resume();
        } else {
            Entry entry = new Entry(Robolectric.buildActivity(cls, intent), caller, intent, requestCode);
            stack.add(entry);
            // setup takes the activity through create, start, post-create and resume, and makes it
            // visible.
            entry.controller.setup();
        }
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.stop();
        }
    }

    private void finish(Entry entry) {
        boolean wasTop = stack.get(stack.size() - 1) == entry;
        stack.remove(entry);
        if (wasTop) {
            entry.controller.pause();
        }
        Entry next = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (wasTop && next != null && !next.controller.get().isFinishing()) {
            next.controller.restart();
            // Only the direct caller gets the result, between restart and resume, as Android
            // delivers it before onResume.
            if (entry.requestCode >= 0 && entry.caller == next) {
                Activity done = entry.controller.get();
                shadowOf(next.controller.get()).receiveResult(entry.intent,
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            next.controller.resume();
        }
        // The finished activity stops and is destroyed only after the one below has resumed.
        entry.controller.stop().destroy();
    }

    /** Answers the last intent for another app (e.g. a file chooser) as that app would, to its caller on top. */
    public void answerExternal(int resultCode, Intent data) {
        // Answers the newest external intent, and top must be the activity that sent it.
        shadowOf(top()).receiveResult(externalIntents.get(externalIntents.size() - 1), resultCode, data);
        pump();
    }

    /** The windows on screen, bottom first (activities, dialogs, bottom sheets). */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            // Reads the system's internal window list by reflection, so it depends on
            // WindowManagerGlobal keeping a field named mViews.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> result = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                if (view.isShown()) {
                    result.add(view);
                }
            }
            // activity windows under the dialogs and sheets shown over them
            result.sort(java.util.Comparator.comparingInt(view -> view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1));
            return result;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view with this id name in the topmost window that has one. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(String idName) {
        // An unknown name gives 0, which matches no view, so find then fails.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        throw new AssertionError("no shown view " + idName + " over " + top());
    }

    public boolean has(String idName) {
        try {
            find(idName);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The shown text view with exactly this text, in the topmost window that has one (views built in code have no id). */
    public TextView findText(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            // The match is a case-insensitive contains, hence the exact comparison below.
            windows.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                    return (TextView) view;
                }
            }
        }
        throw new AssertionError("no shown text " + text + " over " + top());
    }

    /** Taps the shown text that contains these words, as a finger on it would (list rows too). */
    public void tapText(String words) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            windows.get(i).findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view.isShown()) {
                    View child = view;
                    // Climbs to the first clickable ancestor, or stops at a list row so the list
                    // sees the tap.
                    while (child.getParent() instanceof View && !(child.getParent() instanceof AdapterView) && !child.isClickable()) {
                        child = (View) child.getParent();
                    }
                    if (child.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) child.getParent();
                        int position = list.getPositionForView(child);
                        // performItemClick fires the list's item click listener as a tap on the
                        // row would.
                        list.performItemClick(child, position, list.getItemIdAtPosition(position));
                    } else {
                        child.performClick();
                    }
                    pump();
                    return;
                }
            }
        }
        throw new AssertionError("no shown text " + words + " over " + top());
    }

    public void click(String idName) {
        find(idName).performClick();
        pump();
    }

    public void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        pump();
    }

    /** Taps the n-th link of a text view. */
    public void clickLink(String idName, int n) {
        TextView view = find(idName);
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // n counts from 0 and throws if the text has fewer links.
        spans[n].onClick(view);
        pump();
    }

    /** Draws every window, dialogs at their gravity over a dimmed screen, into a PNG. */
    public File screenshot(String name) throws Exception {
        List<View> windows = windows();
        View base = top().getWindow().getDecorView();
        // The image has the size of the top activity's window.
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            ViewGroup.LayoutParams params = window.getLayoutParams();
            int gravity = params instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) params).gravity : 0;
            // Each window smaller than the screen dims everything drawn before it, so two stacked
            // dialogs dim twice.
            if (window.getWidth() < bitmap.getWidth() || window.getHeight() < bitmap.getHeight()) {
                canvas.drawColor(0x66000000);
            }
            // Always centered across; down the screen only bottom gravity is honored, and
            // everything else is centered.
            int x = (bitmap.getWidth() - window.getWidth()) / 2;
            int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    ? bitmap.getHeight() - window.getHeight() : (bitmap.getHeight() - window.getHeight()) / 2;
            canvas.save();
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
