package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.netease.nimlib.sdk.NimStubServer;
import com.rennotia.kangGo.backend.BackendServer;
import com.rennotia.kangGo.backend.BackendState;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.util.KGBaiduLocation;

import java.lang.reflect.Field;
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
        // Glide, its view tag id and the location singleton are statics that outlive the
        // Application of one test
        Glide.tearDown();
        for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
            Field f = ViewTarget.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("tagId") ? null : false);
        }
        Field location = KGBaiduLocation.class.getDeclaredField("instance");
        location.setAccessible(true);
        location.set(null, null);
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

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until some screen starts the given activity, then brings it up as the system would. */
    protected <T extends Activity> T next(final Class<T> cls) {
        waitFor(cls.getSimpleName() + " to be started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && cls.getName().equals(i.getComponent().getClassName());
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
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

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in the seeded doctor through the password login and returns the main screen. */
    protected MainActivity login() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_mobile, BackendState.SEED_PHONE);
        type(login, R.id.et_password, BackendState.SEED_PASSWORD);
        tap(login, R.id.btn_login);
        return next(MainActivity.class);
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

    protected static void assertStarted(Class<?> cls, Intent intent) {
        assertNotNull(cls.getSimpleName() + " not started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }
}
