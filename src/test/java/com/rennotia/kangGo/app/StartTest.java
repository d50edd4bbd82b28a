/*
 * Covers how the app starts, run under Robolectric against the backend server: the launcher's
 * splash and where it leads with and without a cached session, password and SMS-code login, and
 * the main screen's three tabs. Each test starts an activity, then either idles the looper for
 * fixed delays or waits for server replies, and follows the started activities with next().
 */
package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.netease.nimlib.sdk.NimStubServer;
import com.rennotia.kangGo.backend.BackendState;
import com.rennotia.kangGo.util.KGCacheManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, login, main screen with its three tabs. */
public class StartTest extends KGTestCase {

    @Test
    public void loggedOutLauncherShowsSplashThenLogin() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        assertTrue(welcome.findViewById(R.id.iv_image).isShown());
        // Two seconds of idle time let the splash delay pass; the login screen must follow within
        // that time.
        idleFor(2000);
        next(LoginActivity.class);
    }

    @Test
    public void offlineLoggedOutLauncherStillGoesToLoginOnly() {
        offline();
        start(WelcomeActivity.class, new Intent());
        waitForNetworkError(); // the launch image request
        // After the launch image request fails, four more seconds of idle time still lead to the
        // login screen and to nothing after it.
        idleFor(4000);
        next(LoginActivity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void passwordLoginOpensMainScreenWithPatients() {
        // KGApplication.onCreate ran its main-process part through the IM stand-in
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nim_status_bar_image_message),
                NimStubServer.strings().status_bar_image_message);
        MainActivity main = login();
        // The IM account the app logs in with is yx_doctor followed by the doctor's userId.
        assertEquals("yx_doctor" + doctor().userId, NimStubServer.loggedInAccount());
        assertEquals("患者", text(main, R.id.tv_tab_patient));
        assertTrue(main.findViewById(R.id.tv_tab_session).isShown());
        assertTrue(main.findViewById(R.id.tv_tab_me).isShown());
        ListView list = list(main);
        // Patients arrive from the server after the screen opens, so the adapter is polled before
        // any rows are read.
        waitFor("patients", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        List<List<String>> rows = rows(list);
        String all = rows.toString();
        for (String name : new String[]{"安然", "白雪", "陈刚", "李娜", "王芳", "张伟"}) {
            assertTrue(name + " listed in " + all, all.contains(name));
        }
        // The index letter A is rendered before 安然, and 安然 before 白雪, so the list is grouped and
        // ordered by letter.
        assertTrue(all, all.indexOf("A") < all.indexOf("安然") && all.indexOf("安然") < all.indexOf("白雪"));
        assertTrue(text(main, R.id.tv_patient_count).contains("6"));
        tap(main, R.id.tv_tab_me);
        assertTrue(main.findViewById(R.id.tv_nickname).isShown());
        assertEquals("王明", text(main, R.id.tv_nickname));
        // Switching to Me hides the patient list.
        assertTrue(!main.findViewById(R.id.pull_refresh_list).isShown());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldSendsNothing() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_mobile, BackendState.SEED_PHONE);
        tap(login, R.id.btn_login);
        // With the password empty, the app stops at a local toast. The server's wrong-password
        // reply, 账号或密码错误 from AccountApi.passwordLogin, comes only on the second tap.
        assertEquals(login.getString(R.string.please_enter_password), toast());
        type(login, R.id.et_password, "654321");
        tap(login, R.id.btn_login);
        waitFor("the reply", () -> "账号或密码错误".equals(toast()));
        assertTrue(!login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!KGCacheManager.getInstance(login).isLogin());
    }

    @Test
    public void smsCodeLoginReachesMainScreen() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.tv_code_login);
        SmsCodeLoginActivity sms = next(SmsCodeLoginActivity.class);
        type(sms, R.id.et_mobile, BackendState.SEED_PHONE);
        tap(sms, R.id.tv_get_code);
        // Reads the code straight from the server state, where action 1001 stored it under the
        // phone.
        waitFor("the code", () -> state.smsCode(BackendState.SEED_PHONE) != null);
        String code = state.smsCode(BackendState.SEED_PHONE);
        type(sms, R.id.et_code, wrongCode(code));
        tap(sms, R.id.btn_verification_and_login);
        // AccountApi.checkCode refuses a wrong code with 验证码错误, so the toast must mention 验证码.
        waitFor("refusal", () -> toast() != null && toast().contains("验证码"));
        // The correct code still works: a failed check leaves it stored, and only a successful
        // login removes it.
        type(sms, R.id.et_code, code);
        tap(sms, R.id.btn_verification_and_login);
        next(MainActivity.class);
        assertTrue(KGCacheManager.getInstance(sms).isLogin());
    }

    @Test
    public void leavingTheMainScreenWhileItLoadsClosesItsDialog() throws Exception {
        // Logs in once so a session is cached, then closes that main screen.
        login().finish();
        // The socket is bound but never accepts. The OS still queues connections in its backlog of
        // 50, so requests connect and get no reply, which keeps the loading dialog up.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The activity built after this property is set is expected to send its requests to
            // the silent socket.
            System.setProperty("kangGo.server", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the patients are loading
            main.destroy();
            // Destroying the activity while its request hangs must dismiss the dialog it showed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void loggedInLauncherGoesToMainScreen() {
        MainActivity first = login();
        first.finish();
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        // Four seconds of idle time cover the splash; with a cached session, the launcher goes to
        // the main screen instead of login.
        idleFor(4000);
        MainActivity main = next(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_content).getVisibility());
    }
}
