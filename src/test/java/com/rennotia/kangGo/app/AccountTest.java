/*
 * Robolectric tests that drive the account and settings screens by tapping and typing. Each test
 * walks one flow from start to finish against the backend state the tests can read, named state,
 * server and doctor(). Each test then checks what the screens show and what that backend recorded:
 * passwords, phone numbers, tokens and feedback. SMS codes are read straight from the backend
 * state, so no message has to arrive.
 */
package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.api.NimUIKit;
import com.rennotia.kangGo.backend.BackendState;
import com.rennotia.kangGo.backend.DoctorData;
import com.rennotia.kangGo.util.ACache;
import com.rennotia.kangGo.util.KGCacheManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Account and settings: register, passwords, phone, log out, about, feedback, QR codes. */
public class AccountTest extends KGTestCase {

    /**
     * A number other than the seeded doctor's, used for registration and the phone change.
     */
    private static final String NEW_PHONE = "13900000001";

    /** Waits until the screen's request ended (its progress dialog is gone). */
    private void settled() {
        // Also passes at once when no dialog was ever shown, since the latest dialog is then null.
        waitFor("the reply", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    private SettingsActivity settings(MainActivity main) {
        // Path to settings: the Me tab, then its personal settings entry.
        tap(main, R.id.tv_tab_me);
        tap(main, R.id.kgv_personal_settings);
        return next(SettingsActivity.class);
    }

    private MainActivity loginWith(LoginActivity login) {
        tap(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    @Test
    public void registerFromLoginScreenThenLogIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.tv_register);
        EnterMobileActivity enter = next(EnterMobileActivity.class);
        assertTrue(texts(enter.findViewById(R.id.titlebar_layout)).contains(enter.getString(R.string.doctor_register)));
        type(enter, R.id.et_mobile, NEW_PHONE);
        tap(enter, R.id.btn_get_code);
        ConfirmCodeActivity confirm = next(ConfirmCodeActivity.class);
        assertEquals("验证码已发送", toast());
        assertTrue(text(confirm, R.id.tv_mobile).contains(NEW_PHONE));
        // The code the backend issued for this number, read directly so the test can type it.
        String code = state.smsCode(NEW_PHONE);
        // a wrong code: nothing happens
        type(confirm, R.id.et_code, wrongCode(code));
        tap(confirm, R.id.btn_next);
        settled();
        // No screen was started and the number is not marked verified; this is what "nothing
        // happens" checks.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(state.verifiedPhones.contains(NEW_PHONE));
        type(confirm, R.id.et_code, code);
        tap(confirm, R.id.btn_next);
        SettingPasswordActivity setting = next(SettingPasswordActivity.class);
        assertEquals(NEW_PHONE, text(setting, R.id.tv_mobile));
        // The extra code field shows in the registration flow; in the find-password flow it is
        // hidden.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.et_code).getVisibility());
        // two passwords that differ: refused on the screen, nothing sent
        type(setting, R.id.et_password_1, "abc123");
        type(setting, R.id.et_password_2, "abc124");
        tap(setting, R.id.btn_login);
        assertEquals(setting.getString(R.string.two_passwords_inconsistent), text(setting, R.id.tv_error_tip));
        assertNull(state.doctorByPhone(NEW_PHONE));
        type(setting, R.id.et_password_2, "abc123");
        // This field's value is stored as the new doctor's recommend code, as the check below
        // shows.
        type(setting, R.id.et_code, "R42");
        tap(setting, R.id.btn_login);
        LoginActivity again = next(LoginActivity.class);
        // After registering, the app returns to login with the number and password filled in.
        assertTrue(setting.isFinishing());
        assertEquals(NEW_PHONE, text(again, R.id.et_mobile));
        assertEquals("abc123", text(again, R.id.et_password));
        DoctorData d = state.doctorByPhone(NEW_PHONE);
        assertEquals("abc123", d.password);
        assertEquals("R42", d.recommendCode);
        loginWith(again);
        // Logging in issues exactly one token to the new doctor.
        assertEquals(1, d.tokens.size());
    }

    @Test
    public void forgottenPasswordSetsNewOne() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.tv_find_password);
        EnterMobileActivity enter = next(EnterMobileActivity.class);
        assertTrue(texts(enter.findViewById(R.id.titlebar_layout)).contains(enter.getString(R.string.find_password)));
        type(enter, R.id.et_mobile, BackendState.SEED_PHONE);
        tap(enter, R.id.btn_get_code);
        ConfirmCodeActivity confirm = next(ConfirmCodeActivity.class);
        type(confirm, R.id.et_code, wrongCode(state.smsCode(BackendState.SEED_PHONE)));
        tap(confirm, R.id.btn_next);
        waitFor("refusal", () -> "验证码错误".equals(toast()));
        type(confirm, R.id.et_code, state.smsCode(BackendState.SEED_PHONE));
        tap(confirm, R.id.btn_next);
        SettingPasswordActivity setting = next(SettingPasswordActivity.class);
        // In the find-password flow the code field is hidden, unlike in registration.
        assertEquals(View.GONE, setting.findViewById(R.id.et_code).getVisibility());
        type(setting, R.id.et_password_1, "new777");
        type(setting, R.id.et_password_2, "new777");
        tap(setting, R.id.btn_login);
        LoginActivity again = next(LoginActivity.class);
        assertEquals("new777", doctor().password);
        assertEquals(BackendState.SEED_PHONE, text(again, R.id.et_mobile));
        // The old password must now be refused.
        type(again, R.id.et_password, BackendState.SEED_PASSWORD);
        tap(again, R.id.btn_login);
        waitFor("refusal", () -> "账号或密码错误".equals(toast()));
        type(again, R.id.et_password, "new777");
        loginWith(again);
    }

    @Test
    public void changePasswordFromSettingsLogsOut() {
        MainActivity main = login();
        // Kept so the test can check later that changing the password revoked it.
        String token = doctor().tokens.iterator().next();
        SettingsActivity settings = settings(main);
        tap(settings, R.id.kgmv_update_pwd);
        UpdataPwdActivity update = next(UpdataPwdActivity.class);
        type(update, R.id.et_mobile, BackendState.SEED_PHONE);
        tap(update, R.id.tv_get_code);
        waitFor("the code", () -> "验证码已发送".equals(toast()));
        // Runs the clock past the 60-second resend countdown so the button can be tapped again.
        idleFor(60000);
        tap(update, R.id.tv_get_code); // once more, after the countdown
        // A second send restarts the countdown at 60.
        waitFor("a new countdown", () -> text(update, R.id.tv_get_code).equals("重新发送(60)"));
        type(update, R.id.et_code, state.smsCode(BackendState.SEED_PHONE));
        type(update, R.id.et_new_pwd, "pw2024");
        type(update, R.id.et_confirm_new_pwd, "pw2025");
        tap(update, R.id.btn_submit);
        // On this screen a mismatch shows as a toast; the register screen uses an error line
        // instead.
        assertEquals(update.getString(R.string.two_passwords_inconsistent), toast());
        type(update, R.id.et_confirm_new_pwd, "pw2024");
        tap(update, R.id.btn_submit);
        LoginActivity login = next(LoginActivity.class);
        assertEquals("密码修改成功", toast());
        assertEquals("pw2024", doctor().password);
        assertFalse(doctor().tokens.contains(token));
        // Changing the password logs out: the old token is revoked, the three screens finish, the
        // cache reports logged out, and login opens with the new password filled in.
        assertTrue(main.isFinishing() && settings.isFinishing() && update.isFinishing());
        assertFalse(KGCacheManager.getInstance(login).isLogin());
        assertEquals(BackendState.SEED_PHONE, text(login, R.id.et_mobile));
        assertEquals("pw2024", text(login, R.id.et_password));
        loginWith(login);
    }

    @Test
    public void changePhoneThenLogInWithIt() {
        // The record is taken before the change, so the check below sees the same object updated.
        DoctorData d = doctor();
        SettingsActivity settings = settings(login());
        assertTrue(texts(settings.findViewById(R.id.kgmv_mobile)).contains(BackendState.SEED_PHONE));
        tap(settings, R.id.kgmv_mobile);
        SmsCodeLoginActivity sms = next(SmsCodeLoginActivity.class);
        assertEquals(sms.getString(R.string.confirm_updata), text(sms, R.id.btn_verification_and_login));
        type(sms, R.id.et_mobile, NEW_PHONE);
        tap(sms, R.id.tv_get_code);
        waitFor("the code", () -> "验证码已发送".equals(toast()));
        type(sms, R.id.et_code, state.smsCode(NEW_PHONE));
        tap(sms, R.id.btn_verification_and_login);
        LoginActivity login = next(LoginActivity.class);
        assertEquals(NEW_PHONE, d.phone);
        assertEquals(NEW_PHONE, text(login, R.id.et_mobile));
        // After a phone change the password field is left empty, unlike after the password flows.
        assertEquals("", text(login, R.id.et_password));
        type(login, R.id.et_password, BackendState.SEED_PASSWORD);
        loginWith(login);
        // Once logged in again, the cached user info carries the new number.
        assertEquals(NEW_PHONE, KGCacheManager.getInstance(login).getUserInfo().cellphoneNum);
    }

    @Test
    public void settingsEarphoneSupportAndLogOut() {
        MainActivity main = login();
        String token = doctor().tokens.iterator().next();
        SettingsActivity settings = settings(main);
        boolean earphone = NimUIKit.isEarPhoneModeEnable();
        // Tapping the checkbox flips the IM UI kit's earpiece mode from whatever it was.
        tap(settings, R.id.cb_earpiece_mode);
        assertEquals(!earphone, NimUIKit.isEarPhoneModeEnable());
        tap(settings, R.id.kgmv_contact_us);
        // Contact us starts a dial intent carrying the number shown in the assertion.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02300000000", dial.getDataString());
        tap(settings, R.id.tv_out_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您确定要退出登录吗？"));
        // The left button of the confirm dialog confirms the log-out.
        assertTrue(dialog.findViewById(R.id.btn_left).performClick());
        next(LoginActivity.class);
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing() && settings.isFinishing());
        // Log-out revokes the token and clears the logged-in cache, and both screens finish.
        assertFalse(doctor().tokens.contains(token));
        assertFalse(KGCacheManager.getInstance(main).isLogin());
    }

    @Test
    public void aboutFeatureNotesAndServiceAgreement() {
        SettingsActivity settings = settings(login());
        tap(settings, R.id.kgmv_about);
        AboutKangGoActivity about = next(AboutKangGoActivity.class);
        // The version line is checked as exact text.
        assertEquals("康Go医生 V1.0", text(about, R.id.tv_version));
        tap(about, R.id.kgmv_features);
        FunctionInfoActivity info = next(FunctionInfoActivity.class);
        ListView list = list(info);
        waitFor("feature notes", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = -1;
        // The loop has no break, so the last matching row wins; if none matches, row stays -1 and
        // the failure message lists every row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains("如何添加患者")) {
                row = i;
            }
        }
        assertTrue(rows(list).toString(), row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        DisplayTextActivity shown = next(DisplayTextActivity.class);
        assertTrue(texts(shown.findViewById(R.id.titlebar_layout)).contains(shown.getString(R.string.about)));
        // Opening a feature note shows the first article's content under the About title.
        assertEquals(state.articles.get(0).content, text(shown, R.id.tv_text));

        // The settings screen is still alive under About, so tapping it opens the service
        // agreement.
        tap(settings, R.id.kgmv_service_agreement);
        DisplayH5Activity page = next(DisplayH5Activity.class);
        assertTrue(texts(page.findViewById(R.id.titlebar_layout)).contains(page.getString(R.string.service_agreement)));
        // The page URL is built from the test server's address.
        assertEquals(server.url() + "/h5/text/1", loadedUrl(page));
    }

    @Test
    public void feedbackListSendAndEmptyRefused() {
        MainActivity main = login();
        tap(main, R.id.tv_tab_me);
        tap(main, R.id.kgv_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        ListView list = list(feedback);
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String shown = rows(list).toString();
        assertTrue(shown, shown.contains("希望可以按日期查看患者的病历。"));
        assertTrue(shown, shown.contains("回复：感谢您的建议，我们会在后续版本中考虑。"));
        // Whitespace alone is refused before any request, so no progress dialog is left showing.
        type(feedback, R.id.et_back_content, "   ");
        tap(feedback, R.id.btn_send);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(feedback, R.id.et_back_content, "请增加夜间模式");
        tap(feedback, R.id.btn_send);
        waitFor("the new entry", () -> rows(list).toString().contains("请增加夜间模式"));
        assertEquals("", text(feedback, R.id.et_back_content));
        // Two entries: the one already in the list plus the one just sent.
        assertEquals(2, doctor().feedback.size());
        assertEquals("请增加夜间模式", doctor().feedback.get(1).content);
    }

    @Test
    public void myQrCodesCachedAndSharedToWechat() {
        MainActivity main = login();
        tap(main, R.id.tv_tab_me);
        tap(main, R.id.kgv_my_code);
        MyTwoCodeActivity codes = next(MyTwoCodeActivity.class);
        RelativeLayout cards = codes.findViewById(R.id.rl_code);
        // Both code images must be drawn before caching and sharing are checked.
        waitFor("both codes", () -> cards.getChildCount() == 2
                && ((ImageView) cards.getChildAt(0)).getDrawable() != null
                && ((ImageView) cards.getChildAt(1)).getDrawable() != null);
        String cached = ACache.get(codes).getAsString("my_code");
        // The cached reply must contain the image address for this doctor's QR code.
        assertTrue(cached, cached.contains(state.image("qr-doctor-" + doctor().userId)));
        // The share texts arrive in a separate reply, so the test reads the screen's field until
        // it is set.
        waitFor("the share texts (5024)", () -> field(codes, "mShareEntity") != null);
        tap(codes, R.id.tv_share_wechat);
        tap(codes, R.id.share_wechat_friend);
        // no WeChat app on the host: the SDK refuses both (false), and the screen shows nothing
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(codes.pageName);
        // The screen logs one line per share attempt, and the second ends with the false result.
        assertEquals(2, logs.size());
        assertTrue(logs.get(1).msg.endsWith(">false"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(codes.isFinishing());
        codes.finish();

        // server out of reach: the cards come from the last reply
        System.setProperty("kangGo.server", "http://127.0.0.1:9");
        tap(main, R.id.kgv_my_code);
        MyTwoCodeActivity offline = next(MyTwoCodeActivity.class);
        RelativeLayout again = offline.findViewById(R.id.rl_code);
        waitFor("the cached codes", () -> again.getChildCount() == 2);
    }
}
