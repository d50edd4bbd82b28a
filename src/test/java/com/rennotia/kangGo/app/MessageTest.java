/*
 * Robolectric tests that drive the doctor app's messaging screens end to end. NimStubServer plays
 * the IM side: it delivers incoming texts, custom attachments and notifications, kicks the session
 * and holds every message per account. The backend state seeded through KGTestCase supplies
 * patients, notices and prescriptions. Most tests log in, let a patient write first, open that row
 * on the messages tab, then tap controls and feed activity results back with receiveResult.
 * Asynchronous list, badge and logout updates are awaited with waitFor before asserting. The class
 * keeps no fields, so tests share nothing through it.
 */
package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.RecommendedMedicationAttachment;
import com.netease.nimlib.sdk.NimStubServer;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.rennotia.kangGo.backend.BackendServer;
import com.rennotia.kangGo.backend.BackendState;
import com.rennotia.kangGo.backend.DoctorData;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.yun.ReminderManager;
import com.rennotia.kangGo.yun.UserPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Messages: conversations, chat and its actions, notices, forced logout, notification settings. */
public class MessageTest extends KGTestCase {

    /** The messages tab's conversation list. */
    private ListView sessions(MainActivity main) {
        tap(main, R.id.tv_tab_session);
        ViewGroup container = main.findViewById(R.id.rl_session_list);
        // The list view is added to the container after the tab switch, so a first child is
        // awaited; the cast assumes that child is the ListView.
        waitFor("conversation list", () -> container.getChildCount() > 0);
        return (ListView) container.getChildAt(0);
    }

    /** Taps the conversation whose row starts with title. */
    private void openRow(ListView list, String title) {
        // Matches on the first text of each flattened row, which for a conversation row is its
        // title.
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get(0).equals(title)) {
                // A fresh row view is built from the adapter to pass as the clicked view; position
                // and id are both i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // The failure message lists every row seen, so a missing or not yet reloaded title shows
        // what the list did hold.
        throw new AssertionError(title + " not in " + rows);
    }

    /** Logs in; the patient writes first; the doctor opens that conversation. */
    private ChatActivity chatWith(DoctorData.Patient patient) {
        MainActivity main = login();
        // The incoming text is what creates the conversation row; without it the list would have
        // no row for this patient.
        NimStubServer.receiveText(patient.imAccid(), "医生您好");
        openRow(sessions(main), patient.userName);
        // Returns the chat screen that the row click started.
        return next(ChatActivity.class);
    }

    private void send(ChatActivity chat, String text) {
        // Assumes the chat layout's second child is the input bar, with the text field first and
        // the send button second.
        ViewGroup input = (ViewGroup) chatView(chat).getChildAt(1);
        ((EditText) input.getChildAt(0)).setText(text);
        // performClick returns false when no listener is set, so this also checks that the send
        // button is wired.
        assertTrue(input.getChildAt(1).performClick());
        // Gives the send path time to reach the stub server before callers read its stored
        // messages.
        idleFor(10);
    }

    /** Taps the chat action at index (ChatActivity's order) and returns what it started. */
    private ShadowActivity.IntentForResult action(ChatActivity chat, int index) {
        // In these tests the indexes are 0 camera, 1 album, 2 records, 3 visit time, 4 quick
        // reply, 5 medication.
        tapChatAction(chat, index);
        idleFor(10);
        // This consumes the pending start, so a later call sees only later starts.
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    private static String title(Activity activity) {
        return text(activity, R.id.titlebar_middle_text);
    }

    @Test
    public void conversationListShowsDigestsAndUnreadTotal() {
        MainActivity main = login();
        DoctorData.Patient li = patient("李娜");
        DoctorData.Patient wang = patient("王芳");
        NimStubServer.receiveText(li.imAccid(), "医生您好");
        NimStubServer.receiveText(li.imAccid(), "我的血压又高了");
        // The custom medication attachment is listed under a fixed digest, not its JSON body, as
        // the row assertion below shows.
        NimStubServer.receiveCustom(wang.imAccid(), new RecommendedMedicationAttachment(
                "{\"cate\":1,\"did\":\"9\",\"goodName\":\"阿司匹林肠溶片\",\"goodNum\":\"1\",\"goodMethod\":\"见说明书\"}"));
        ListView list = sessions(main);
        waitFor("both conversations", () -> list.getAdapter().getCount() == 2);
        List<List<String>> rows = rows(list);
        // Each row flattens to title, digest of the last message and unread count. The
        // last-received conversation is listed first.
        assertEquals("[[王芳, 收到一条用药指导, 1], [李娜, 我的血压又高了, 2]]", rows.toString());
        // The total is the sum of the row counts: 1 + 2 = 3, and the tab badge shows the same
        // number.
        assertEquals(3, ReminderManager.getInstance().getUnreadNum());
        TextView badge = main.findViewById(R.id.tv_session_unread);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // opening a conversation reads it: the total drops to the other one's count
        openRow(list, "李娜");
        ChatActivity chat = next(ChatActivity.class);
        // Reading the two messages leaves 3 - 2 = 1 on the badge.
        waitFor("badge update", () -> "1".equals(badge.getText().toString()));
        chat.finish();
    }

    @Test
    public void chatSendsTextAndRingsOnPatientReply() {
        DoctorData.Patient li = patient("李娜");
        ChatActivity chat = chatWith(li);
        assertEquals("李娜", title(chat));
        // The greeting sent by chatWith is the only message so far.
        assertEquals("[[医生您好]]", rows(messageList(chat)).toString());

        send(chat, "请问哪里不舒服？");
        List<IMMessage> held = NimStubServer.messages(li.imAccid());
        // The stub keeps both directions in one list per account: the greeting at 0, the sent text
        // at 1.
        assertEquals(2, held.size());
        assertEquals("请问哪里不舒服？", held.get(1).getContent());
        // The sent message is attributed to the logged-in doctor account.
        assertEquals(NimStubServer.loggedInAccount(), held.get(1).getFromAccount());

        // field() reads the private SoundPool so its shadow can report which resources were
        // played.
        SoundPool pool = field(chat, "mSoundPool");
        // Neither the greeting received before the chat opened nor the doctor's own message has
        // played the sound.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.msg));
        NimStubServer.receiveText(li.imAccid(), "头晕");
        // The reply arrives asynchronously, so a third adapter row is awaited before the sound is
        // checked.
        waitFor("the reply", () -> messageList(chat).getAdapter().getCount() == 3);
        assertEquals("[[医生您好], [请问哪里不舒服？], [头晕]]", rows(messageList(chat)).toString());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.msg));
    }

    @Test
    public void imageActionsSendPhotoAndPicture() throws Exception {
        DoctorData.Patient li = patient("李娜");
        ChatActivity chat = chatWith(li);

        // the platform hands the camera a media-store URI for the app's file:// output
        MediaStoreStandIn media = mediaStore();
        ShadowActivity.IntentForResult camera = action(chat, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // receiveResult finds the request code from the intent it is given, so 4001 and 4002 tell
        // the activity which flow returned.
        assertEquals(4001, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), output); // the first file scanned
        // Maps the content URI back to the file behind it, so the test can write the picture the
        // camera would have produced.
        File photo = media.file(output);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Three bytes are enough; only the attachment's path is compared below.
            out.write(new byte[]{1, 2, 3});
        }
        // RESULT_OK with null data: the activity sends the file it chose for EXTRA_OUTPUT.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult album = action(chat, 1);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(4002, album.requestCode);
        // The picked file is never created here; only its path is compared.
        File picked = new File(chat.getCacheDir(), "picked.jpg");
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // a cancelled pick sends nothing
        shadowOf(chat).receiveResult(action(chat, 1).intent, Activity.RESULT_CANCELED, null);
        idleFor(10);

        List<IMMessage> held = NimStubServer.messages(li.imAccid());
        // Greeting, photo and picked picture: the cancelled pick adds no fourth message.
        assertEquals(3, held.size());
        assertEquals(photo.getAbsolutePath(), ((ImageAttachment) held.get(1).getAttachment()).getPath());
        assertEquals(picked.getAbsolutePath(), ((ImageAttachment) held.get(2).getAttachment()).getPath());
        assertEquals(3, messageList(chat).getAdapter().getCount());
    }

    @Test
    public void chatActionsOpenTheirScreens() {
        DoctorData.Patient li = patient("李娜");
        ChatActivity chat = chatWith(li);

        // Action 2 starts its screen without a result, so it is read with getNextStartedActivity
        // instead of action().
        tapChatAction(chat, 2);
        Intent records = shadowOf(chat).getNextStartedActivity();
        assertStarted(MedicalRecordsActivity.class, records);
        // The records screen gets the backend patient id, not the IM account.
        assertEquals(li.patientId, records.getStringExtra("patientId"));
        ShadowActivity.IntentForResult visit = action(chat, 3);
        assertStarted(DoctorVisitTimeActivity.class, visit.intent);
        assertEquals(3000, visit.requestCode);
        assertTrue(visit.intent.getBooleanExtra("isSend", false));
        ShadowActivity.IntentForResult reply = action(chat, 4);
        assertStarted(QuickReplyActivity.class, reply.intent);
        assertEquals(2000, reply.requestCode);
        ShadowActivity.IntentForResult medication = action(chat, 5);
        assertStarted(RecommendedMedicationActivity.class, medication.intent);
        assertEquals(1000, medication.requestCode);
        assertEquals(li.patientId, medication.intent.getStringExtra("patientId"));
    }

    @Test
    public void medicationMessageShowsAndOpensGuidance() {
        DoctorData.Patient li = patient("李娜");
        // A prescription with did 500 for this patient, holding the first seeded drug with num 2
        // and hasEdit 0.
        DoctorData.Prescription rx = new DoctorData.Prescription();
        rx.did = 500;
        rx.patientId = li.patientId;
        DoctorData.PrescribedDrug drug = new DoctorData.PrescribedDrug();
        drug.goodsId = state.drugs.get(0).goodsId;
        drug.goodsTitle = state.drugs.get(0).title;
        drug.num = "2";
        drug.hasEdit = "0";
        rx.drugs.add(drug);
        doctor().prescriptions.add(rx);
        ChatActivity chat = chatWith(li);

        // the recommendation screen answers with the guidance it sent (2019's reply)
        ShadowActivity.IntentForResult medication = action(chat, 5);
        // The reply uses the backend envelope: state 1 and a returnValue with the same did, the
        // drug now edited and given dosage fields; the message and its row text are built from it.
        String reply = "{\"returnStatus\":{\"state\":1},\"returnValue\":{\"did\":500,\"drugList\":[{\"goodsId\":\""
                + drug.goodsId + "\",\"goodsTitle\":\"" + drug.goodsTitle + "\",\"num\":\"2\",\"hasEdit\":\"1\","
                + "\"times\":\"3\",\"onesNum\":\"1\",\"unit\":\"片\",\"timeCate\":\"饭后\",\"usage\":\"口服\"}]}}";
        shadowOf(chat).receiveResult(medication.intent, Activity.RESULT_OK, new Intent().putExtra("medicationJson", reply));
        idleFor(10);
        List<IMMessage> held = NimStubServer.messages(li.imAccid());
        // The attachment keeps did as a string, so 500 comes back as "500".
        assertEquals("500", ((RecommendedMedicationAttachment) held.get(1).getAttachment()).did);

        ListView list = messageList(chat);
        // The row text is built from the reply's fields: x and num, then times, onesNum with unit,
        // timeCate and usage.
        assertEquals("[" + drug.goodsTitle + ", x2, 用法：一天3次，每次1片，饭后，口服]", rows(list).get(1).toString());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        // Assumes the row's second child is the message bubble.
        View bubble = row.getChildAt(1);
        assertTrue(bubble.performClick());
        Intent detail = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertStarted(MedicationGuidanceDetailActivity.class, detail);
        assertEquals("500", detail.getStringExtra("did"));

        // a long press recommends the same drugs again (2025)
        assertTrue(bubble.performLongClick());
        // The long press starts its screen asynchronously, so the pending start is peeked until it
        // targets the recommendation screen.
        waitFor("the guidance", () -> shadowOf(chat).peekNextStartedActivityForResult() != null
                && shadowOf(chat).peekNextStartedActivityForResult().intent.getComponent().getClassName()
                .equals(RecommendedMedicationActivity.class.getName()));
        ShadowActivity.IntentForResult again = shadowOf(chat).getNextStartedActivityForResult();
        assertStarted(RecommendedMedicationActivity.class, again.intent);
        // goodsList carries the goods ids of the drugs in the message, here only the one seeded
        // drug.
        assertEquals("[" + drug.goodsId + "]", again.intent.getStringArrayListExtra("goodsList").toString());
        // the patient's own messages offer no resend
        View first = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1);
        // performLongClick returns false when nothing consumes the press.
        assertFalse(first.performLongClick());
    }

    @Test
    public void accountNoticesOpenFromTheirConversationAndPage() {
        MainActivity main = login();
        // Adds PAGE_SIZE notices n1 and up, each i time units before now, so n1 is newest and the
        // contents count upward from 21 praises.
        for (int i = 1; i <= BackendServer.PAGE_SIZE; i++) {
            // a full page newer than the two seeded notices
            DoctorData.AccountNotice n = new DoctorData.AccountNotice();
            n.nid = "n" + i;
            n.content = "患者为您点了" + (20 + i) + "个赞";
            n.type = "1";
            n.timeAdd = BackendState.now() - i;
            doctor().notices.add(n);
        }
        // The IM text only creates the account-notice conversation; the list itself is loaded from
        // the backend.
        NimStubServer.receiveText("kg_dynamic", "患者为您点了21个赞");
        openRow(sessions(main), "账户通知");
        AccountNotificationActivity notices = next(AccountNotificationActivity.class);
        View pull = notices.findViewById(R.id.pull_refresh_list);
        ListView list = pull.findViewById(android.R.id.list);
        // The first page holds the PAGE_SIZE newest notices, so the older seeded ones are not
        // there yet.
        waitFor("first page", () -> list.getAdapter() != null && rows(list).toString().contains("30个赞"));
        assertFalse(rows(list).toString().contains("15个赞"));
        pullUp(pull);
        waitFor("second page", () -> rows(list).toString().contains("15个赞"));
        List<List<String>> rows = rows(list);
        String all = rows.toString();
        // Newest added notice first, then the seeded ones in time order; the first argument prints
        // every row if the check fails.
        assertTrue(all, all.indexOf("30个赞") < all.indexOf("积分+20") && all.indexOf("积分+20") < all.indexOf("15个赞"));
        // The notice matching the IM text appears once, so that message does not add a duplicate
        // row.
        assertEquals(all.indexOf("21个赞"), all.lastIndexOf("21个赞"));
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).toString().contains("30个赞")) {
                // titled as the praise screen that a tap on it opens
                assertTrue(rows.get(i).toString(), rows.get(i).contains(notices.getString(R.string.my_praise)));
                // No row view is passed; the position alone picks the notice.
                list.performItemClick(null, i, i);
            }
        }
        assertStarted(MyPraiseActivity.class, shadowOf(notices).getNextStartedActivity());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).toString().contains("积分+20")) {
                list.performItemClick(null, i, i);
            }
        }
        assertStarted(MyScoreActivity.class, shadowOf(notices).getNextStartedActivity());
    }

    /** A finger drags the list's end up past the threshold and lets go. */
    private static void pullUp(View pull) {
        // An exact 720 by 100000 layout leaves room for every loaded row, so the list is at its
        // end before the drag starts.
        pull.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 720, 100000);
        // Down at y 2000, a small move to 1900, then a jump to 1000 and release there: an upward
        // drag of 1000 pixels.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 2000}, {MotionEvent.ACTION_MOVE, 1900},
                {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}};
        for (int[] m : moves) {
            // The arguments are downTime, eventTime, action, x, y and metaState; each event is
            // recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(0, 0, m[0], 100, m[1], 0);
            pull.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void systemNoticeOpensItsPage() throws Exception {
        MainActivity main = login();
        // A text from kg_doctor creates the system-notice conversation.
        NimStubServer.receiveText("kg_doctor", "春节期间服务安排");
        openRow(sessions(main), "系统通知");
        SystemNotificationActivity notices = next(SystemNotificationActivity.class);
        ListView list = list(notices);
        waitFor("notices", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        List<List<String>> rows = rows(list);
        // Keeps the index of the last matching row, or -1 when none matches.
        int at = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains("春节期间服务安排")) {
                at = i;
            }
        }
        assertTrue(rows.toString(), at >= 0);
        list.performItemClick(null, at, at);
        SystemNotificationDetailActivity detail = next(SystemNotificationDetailActivity.class);
        String url = loadedUrl(detail);
        // The detail screen loads an H5 page from the test backend under /h5/notice/.
        assertTrue(url, url.startsWith(server.url() + "/h5/notice/"));
        // fetch reads the same URL over HTTP to check the page body.
        String page = fetch(url);
        assertTrue(page, page.contains("商品暂停发货"));

        // withdrawn after the list was shown: its page is refused and nothing opens
        state.systemNotices.removeIf(n -> n.title.equals("春节期间服务安排"));
        list.performItemClick(null, at, at);
        // Waits until the latest dialog has closed before checking that no detail screen was
        // started.
        waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(notices).getNextStartedActivity());
    }

    @Test
    public void serverNoticeLogsOut() {
        MainActivity main = login();
        // A custom notification from kg_doctor with msgtype 2 makes the app log out.
        NimStubServer.sendCustomNotification("kg_doctor", "{\"msgtype\":\"2\"}");
        waitFor("logout", () -> main.isFinishing());
        next(LoginActivity.class);
        // The logout shows the login_exception toast, clears the cached login and ends the IM
        // session.
        assertEquals(main.getString(R.string.login_exception), toast());
        assertFalse(KGCacheManager.getInstance(main).isLogin());
        assertNull(NimStubServer.loggedInAccount());
    }

    @Test
    public void kickedByOtherClientLogsOut() {
        MainActivity main = login();
        NimStubServer.kick();
        // The login screen is polled on the application's shadow, not the main activity's.
        waitFor("login screen", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertFalse(KGCacheManager.getInstance(main).isLogin());
    }

    /** Me → settings. */
    private SettingsActivity settings(MainActivity main) {
        tap(main, R.id.tv_tab_me);
        tap(main, R.id.kgv_personal_settings);
        return next(SettingsActivity.class);
    }

    @Test
    public void notificationSwitchesPersistAndReachTheSdk() {
        MainActivity main = login();
        // The IM notification toggle is on after login.
        assertTrue(NimStubServer.notificationToggle());
        SettingsActivity settings = settings(main);
        tap(settings, R.id.kgmv_notification);
        MsgNotificationActivity screen = next(MsgNotificationActivity.class);
        assertTrue(((CheckBox) screen.findViewById(R.id.sb_new_msg)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.sb_shock)).isChecked());
        // Turns off new-message, sound and vibration; each change is saved in UserPreferences and
        // pushed to the SDK's status-bar config.
        tap(screen, R.id.sb_new_msg);
        tap(screen, R.id.sb_sound);
        tap(screen, R.id.sb_shock);
        assertFalse(UserPreferences.getNotificationToggle());
        assertFalse(NimStubServer.notificationToggle());
        assertFalse(UserPreferences.getRingToggle());
        assertFalse(NimStubServer.statusBarNotificationConfig().ring);
        assertFalse(NimStubServer.statusBarNotificationConfig().vibrate);
        screen.finish();
        // Reopening from settings reads the saved values, so every switch comes back unchecked.
        tap(settings, R.id.kgmv_notification);
        MsgNotificationActivity again = next(MsgNotificationActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.sb_new_msg)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.sb_sound)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.sb_shock)).isChecked());
    }

    @Test
    public void savedSoundSettingReachesTheSdkAtTheNextStart() throws Exception {
        SettingsActivity settings = settings(login());
        tap(settings, R.id.kgmv_notification);
        tap(next(MsgNotificationActivity.class), R.id.sb_sound);
        // the app starts again in a new process, with the cached login
        forgetStatics();
        // Running the application's onCreate again repeats startup, including the SDK setup.
        RuntimeEnvironment.getApplication().onCreate();
        start(WelcomeActivity.class, new Intent());
        // Lets the welcome screen's delay pass before the main screen is expected.
        idleFor(4000);
        next(MainActivity.class);
        // ring false shows the saved sound setting reached the SDK at startup.
        assertFalse(NimStubServer.statusBarNotificationConfig().ring);
    }
}
