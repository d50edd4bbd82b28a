package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.netease.nimlib.sdk.NimStubServer;
import com.rennotia.kangGo.backend.BackendServer;
import com.rennotia.kangGo.backend.BackendState;
import com.rennotia.kangGo.backend.DoctorData;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.util.KGBaiduLocation;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.yun.ReminderManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend stand-in for each test, points kangGo.server at it, and gives the tests the
 * moves of a user: start a screen as the app starts it, type, tap, wait for the replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KGTestCase {

    protected BackendServer server;
    protected BackendState state;

    @Before
    public void startBackend() {
        NimStubServer.reset();
        server = BackendServer.start(0);
        state = server.state();
        System.setProperty("kangGo.server", server.url());
    }

    @After
    public void stopAll() throws Exception {
        KGApplication.getInstance().getRequestQueue().stop();
        server.stop();
        forgetStatics();
    }

    /**
     * Glide, its view tag id and the app's singletons (location, the logged-in user, the unread
     * count) are statics that outlive the Application of one test; a new process has none of them.
     */
    protected static void forgetStatics() throws ReflectiveOperationException {
        Glide.tearDown();
        for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
            Field f = ViewTarget.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("tagId") ? null : false);
        }
        resetStatic(KGBaiduLocation.class, "instance");
        resetStatic(KGCacheManager.class, "manager");
        resetStatic(ReminderManager.class, "instance");
    }

    private static void resetStatic(Class<?> cls, String name) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the replies still on their way arrive, and runs what they post. */
    protected void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the app at a port where nothing listens, as when the phone is offline. */
    protected static void offline() {
        System.setProperty("kangGo.server", "http://127.0.0.1:9");
    }

    protected void online() {
        System.setProperty("kangGo.server", server.url());
    }

    /** Waits for the toast that a failed connection shows. */
    protected void waitForNetworkError() {
        waitFor("the network error", () -> "无法链接到网络".equals(toast()));
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until some screen starts the given activity, then brings it up as the system would. */
    protected <T extends Activity> T next(final Class<T> cls) {
        return nextController(cls).get();
    }

    /** next(cls), keeping the activity's controller so it can be paused and resumed. */
    protected <T extends Activity> ActivityController<T> nextController(final Class<T> cls) {
        waitFor(cls.getSimpleName() + " to be started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && cls.getName().equals(i.getComponent().getClassName());
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void tap(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The content of the popup window on screen now. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps an item of the popup window on screen now. */
    protected static void tapPopup(int id) {
        assertTrue(popup().findViewById(id).performClick());
    }

    /** A finger drawn across the view. */
    protected static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A finger drags the row's content to the left and lets go; the row settles as frames are drawn. */
    protected void swipeLeft(View row) {
        drag(row, row.getWidth() - 20, row.getHeight() / 2f, 20, row.getHeight() / 2f);
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            row.computeScroll(); // what each drawn frame does
        }
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in the seeded doctor through the password login and returns the main screen. */
    protected MainActivity login() {
        return loginController().get();
    }

    /** login(), keeping the main screen's controller so it can be paused and resumed. */
    protected ActivityController<MainActivity> loginController() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_mobile, BackendState.SEED_PHONE);
        type(login, R.id.et_password, BackendState.SEED_PASSWORD);
        tap(login, R.id.btn_login);
        return nextController(MainActivity.class);
    }

    /** A code that is not the one sent. */
    protected static String wrongCode(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /** The seeded doctor, as the backend holds it. */
    protected DoctorData doctor() {
        return state.doctorByPhone(BackendState.SEED_PHONE);
    }

    /** The seeded doctor's patient of that name. */
    protected DoctorData.Patient patient(String name) {
        for (DoctorData.Patient p : doctor().patients) {
            if (p.userName.equals(name)) {
                return p;
            }
        }
        throw new AssertionError(name);
    }

    /** Texts of all TextViews under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The rows a list shows now, laid out, as their texts. */
    protected static List<List<String>> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 100000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The list with the id: the view itself, or the list inside a pull-to-refresh view. */
    protected static ListView list(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v instanceof ListView ? (ListView) v : (ListView) v.findViewById(android.R.id.list);
    }

    /** The screen's pull-to-refresh list. */
    protected static ListView list(Activity activity) {
        return list(activity, R.id.pull_refresh_list);
    }

    /** The shown row (a child of the laid-out list, headers included) one of whose texts is the text. */
    protected static View rowShowing(ListView list, String text) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    /** MessageFragment's view: the message list, the input row, the action row. */
    protected static LinearLayout chatView(ChatActivity chat) {
        return (LinearLayout) ((ViewGroup) chat.findViewById(R.id.rl_message_layout)).getChildAt(0);
    }

    protected static ListView messageList(ChatActivity chat) {
        return (ListView) chatView(chat).getChildAt(0);
    }

    /** Taps the chat action at index (ChatActivity's order). */
    protected static void tapChatAction(ChatActivity chat, int index) {
        assertTrue(((ViewGroup) chatView(chat).getChildAt(2)).getChildAt(index).performClick());
    }

    /** The url a screen's web view loaded last. */
    protected static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview_layout)).getLastLoadedUrl();
    }

    /** What the url serves, as text. */
    protected static String fetch(String url) throws IOException {
        return read(new URL(url).openStream());
    }

    protected static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void assertStarted(Class<?> cls, Intent intent) {
        assertNotNull(cls.getSimpleName() + " not started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** Mounts the external storage and puts the media store stand-in in place of Robolectric's. */
    protected static MediaStoreStandIn mediaStore() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * The phone's media store, as far as the camera and the gallery use it: Android turns a
     * file:// EXTRA_OUTPUT into a content uri by scanning the file (targetSdk below 30), and the
     * gallery answers with such uris. Each uri maps to its file (its _data column).
     */
    public static class MediaStoreStandIn extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        Uri add(File file) {
            files.add(file);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        }

        File file(Uri uri) {
            return files.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg))); // scan_file: arg is the path
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file(uri).getPath()});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
