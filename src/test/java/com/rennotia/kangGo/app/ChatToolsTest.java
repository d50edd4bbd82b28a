/*
 * Robolectric tests of the chat's tools: quick replies, visit times, medical records and
 * recommended medication. Each test opens a chat with a seeded patient through the patients tab
 * and that patient's profile, then runs one tool. It checks three things: the chat input, the
 * messages NimStubServer received for the patient, and the doctor's backend record. Screens
 * started for a result get it through returnTo, so the test moves results back down the chain of
 * screens by hand.
 */
package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.netease.nim.uikit.business.session.viewholder.RecommendedMedicationAttachment;
import com.netease.nimlib.sdk.NimStubServer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.rennotia.kangGo.backend.DoctorData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The chat's four tools: quick replies, visit times, records, recommended medication. */
public class ChatToolsTest extends KGTestCase {

    /**
     * Positions passed to tapChatAction, one per tool these tests open.
     */
    private static final int RECORDS = 2, VISIT_TIME = 3, QUICK_REPLY = 4, RECOMMEND = 5;

    /**
     * Set by chatWith and read by the test after it, so every test calls chatWith first.
     */
    private DoctorData doctor;
    private DoctorData.Patient patient;

    /** Patients tab → the patient's row → its profile's "send message". */
    private ChatActivity chatWith(MainActivity main, String name) {
        tap(main, R.id.tv_tab_patient);
        doctor = doctor();
        patient = patient(name);
        ListView list = list(main);
        waitFor("patients", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // Clicks the profile area of the first row showing the name; if no row matches, nothing is
        // clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) {
                assertTrue(row.findViewById(R.id.rl_patient_info).performClick());
                break;
            }
        }
        PatientInfoActivity info = next(PatientInfoActivity.class);
        tap(info, R.id.tv_send_msg);
        return next(ChatActivity.class);
    }

    private EditText input(ChatActivity chat) {
        // The input box is the first child of the chat view's second child; the send button is
        // that child's second child.
        return (EditText) ((ViewGroup) chatView(chat).getChildAt(1)).getChildAt(0);
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    private void returnTo(Activity from, Activity to) {
        // Delivers the finished screen's result, then idles briefly so the receiving screen can
        // handle it.
        returnResult(to, from);
        idleFor(10);
    }

    /** The list's own items (without the pull-to-refresh header and footer). */
    private static int count(ListView list) {
        // Returns -1 before an adapter is set, so waits on a count stay false; e.g. four adapter
        // rows with one header and one footer give 2.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void quickRepliesAreAddedEditedDeletedAndPickedIntoTheInput() {
        ChatActivity chat = chatWith(login(), "李娜");
        tapChatAction(chat, QUICK_REPLY);
        QuickReplyActivity replies = next(QuickReplyActivity.class);
        ListView list = list(replies);
        // The doctor starts with two quick replies.
        waitFor("replies", () -> count(list) == 2);

        tap(replies, R.id.tv_add_quick_reply);
        QuickReplyEditActivity add = next(QuickReplyEditActivity.class);
        type(add, R.id.et_quick_reply, "明天上午来门诊复查");
        tap(add, R.id.btn_save);
        waitFor("saved", add::isFinishing);
        returnTo(add, replies);
        assertEquals(3, doctor.quickReplies.size());
        // Kept so the edit below can be checked to keep the same id.
        String qid = doctor.quickReplies.get(2).qid;

        // the reply just added can be edited at once: its qid came back with it
        assertTrue(rowShowing(list, "明天上午来门诊复查").findViewById(R.id.rl_edit).performClick());
        QuickReplyEditActivity edit = next(QuickReplyEditActivity.class);
        waitFor("loaded", () -> "明天上午来门诊复查".equals(((EditText) edit.findViewById(R.id.et_quick_reply)).getText().toString()));
        type(edit, R.id.et_quick_reply, "明天下午来门诊复查");
        tap(edit, R.id.btn_save);
        waitFor("saved", edit::isFinishing);
        returnTo(edit, replies);
        assertEquals("明天下午来门诊复查", doctor.quickReplies.get(2).content);
        assertEquals(qid, doctor.quickReplies.get(2).qid);

        assertTrue(rowShowing(list, "明天下午来门诊复查").findViewById(R.id.tv_delete).performClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        // Confirming the dialog's left button deletes the reply, bringing the list back to two.
        waitFor("deleted", () -> count(list) == 2);
        assertEquals(2, doctor.quickReplies.size());

        String first = doctor.quickReplies.get(0).content;
        // Tapping a reply's row picks it; returning to the chat puts its text in the input.
        assertTrue(rowShowing(list, first).findViewById(R.id.rl_patient_info).performClick());
        returnTo(replies, chat);
        assertEquals(first, input(chat).getText().toString());
    }

    @Test
    public void quickReplyMustNotBeBlankAndIsCutAt300() {
        ChatActivity chat = chatWith(login(), "李娜");
        tapChatAction(chat, QUICK_REPLY);
        QuickReplyActivity replies = next(QuickReplyActivity.class);
        tap(replies, R.id.tv_add_quick_reply);
        QuickReplyEditActivity add = next(QuickReplyEditActivity.class);
        type(add, R.id.et_quick_reply, "   ");
        tap(add, R.id.btn_save);
        // Whitespace alone is refused with a prompt.
        assertEquals("请输入需要添加的快捷回复", toast());
        StringBuilder text = new StringBuilder();
        // 80 copies of a 4-character phrase make 320 characters; the field keeps 300 and the
        // counter shows 300.
        for (int i = 0; i < 80; i++) {
            text.append("多喝水，");
        }
        type(add, R.id.et_quick_reply, text.toString());
        assertEquals("已输入300字", text(add, R.id.tv_word_prompts));
        tap(add, R.id.btn_save);
        waitFor("saved", add::isFinishing);
        assertEquals(text.substring(0, 300), doctor.quickReplies.get(2).content);
    }

    @Test
    public void visitTimesAreSavedFromTheProfileAndSentInTheChat() {
        MainActivity main = login();
        tap(main, R.id.tv_tab_me);
        tap(main, R.id.kgv_personal_info);
        PersonalInfoActivity personal = next(PersonalInfoActivity.class);
        tap(personal, R.id.rl_more);
        tap(next(MoreDoctorInfoActivity.class), R.id.kgv_time);
        DoctorVisitTimeActivity times = next(DoctorVisitTimeActivity.class);
        ListView list = times.findViewById(R.id.lv_time);
        // Seven rows, one per weekday.
        waitFor("times", () -> count(list) == 7);
        assertEquals("保存", text(times, R.id.btn_update));
        CheckBox mondayMorning = rowShowing(list, "周一").findViewById(R.id.cb_morning);
        // Monday morning starts ticked; the click below unticks it, and Sunday evening gets
        // ticked.
        assertTrue(mondayMorning.isChecked() && mondayMorning.isEnabled());
        assertTrue(mondayMorning.performClick());
        assertTrue(rowShowing(list, "周日").findViewById(R.id.cb_evening).performClick());
        tap(times, R.id.btn_update);
        waitFor("saved", times::isFinishing);
        assertEquals("修改成功", toast());
        // One string per day from Monday to Sunday, with a digit each for morning, afternoon and
        // evening; Monday becomes 000 and Sunday 001.
        assertEquals(Arrays.asList("000", "010", "000", "110", "001", "000", "001"),
                doctor().visitTime);

        ChatActivity chat = chatWith(main, "王芳");
        tapChatAction(chat, VISIT_TIME);
        DoctorVisitTimeActivity send = next(DoctorVisitTimeActivity.class);
        ListView shown = send.findViewById(R.id.lv_time);
        waitFor("times", () -> count(shown) == 7);
        // In the chat the same screen only shows the times: its boxes are disabled.
        assertTrue(!rowShowing(shown, "周日").findViewById(R.id.cb_evening).isEnabled());
        tap(send, R.id.btn_update);
        returnTo(send, chat);
        String text = "出诊时间：周二下午，周四上午，周四下午，周五晚上，周日晚上";
        // The text lists the ticked slots in day order, matching the saved strings: Tuesday 010,
        // Thursday 110, Friday 001, Sunday 001.
        assertEquals(text, input(chat).getText().toString());
        // Taps send; the patient's last IM message must carry that text.
        assertTrue(((ViewGroup) chatView(chat).getChildAt(1)).getChildAt(1).performClick());
        List<IMMessage> sent = NimStubServer.messages(patient.imAccid());
        assertEquals(text, sent.get(sent.size() - 1).getContent());
    }

    @Test
    public void recordsActionShowsTheChatPatientsRecords() {
        ChatActivity chat = chatWith(login(), "李娜");
        tapChatAction(chat, RECORDS);
        MedicalRecordsActivity records = next(MedicalRecordsActivity.class);
        ListView list = list(records);
        waitFor("records", () -> count(list) == 1);
        rowShowing(list, patient.records.get(0).content);
        // With one record listed, the no-data tip stays hidden.
        assertEquals(View.GONE, records.findViewById(R.id.tv_no_data_tip).getVisibility());
    }

    /**
     * The usage line expected for the drug edited in sendGuidance.
     */
    private static final String USAGE = "一天2次，每次1粒，睡前，口服";

    /**
     * Recommend action → my pharmacy: tick the first two drugs → the guidance sheet: give the first
     * a dose (2 a day, 1 粒 each, 睡前, 口服) → send; the chat gets the message.
     */
    private void sendGuidance(ChatActivity chat) {
        tapChatAction(chat, RECOMMEND);
        RecommendedMedicationActivity pick = next(RecommendedMedicationActivity.class);
        ListView drugs = list(pick);
        // The doctor's pharmacy holds three drugs.
        waitFor("my pharmacy", () -> count(drugs) == 3);
        for (int i = 0; i < 2; i++) {
            String title = state.drug(doctor.pharmacy.get(i)).title;
            assertTrue(rowShowing(drugs, title).findViewById(R.id.cb_is_recommended).performClick());
        }
        tap(pick, R.id.tv_confirm);
        MedicationGuidanceActivity guidance = next(MedicationGuidanceActivity.class);
        ListView sheet = guidance.findViewById(R.id.list_view);
        // The sheet lists the two picked drugs, and its first row carries the patient's name.
        waitFor("drugs and patient", () -> count(sheet) == 2 && rows(sheet).get(0).contains("李娜"));
        View first = rowShowing(sheet, state.drug(doctor.pharmacy.get(0)).title);
        sheet.performItemClick(first, sheet.getPositionForView(first), 0);

        MedicationGuidanceEditActivity edit = next(MedicationGuidanceEditActivity.class);
        assertTrue(edit.findViewById(R.id.kgds_frequency).findViewById(R.id.iv_add).performClick());
        ((Spinner) edit.findViewById(R.id.sp_quantity)).setSelection(1);
        ((Spinner) edit.findViewById(R.id.sp_taking_time)).setSelection(4);
        type(edit, R.id.et_remark, "血压低于100/60时停药");
        idleFor(100);
        tap(edit, R.id.tv_confirm);
        returnTo(edit, guidance);
        // Rows 1 and 2 are the two drugs: the edited one shows its usage, and the untouched one
        // falls back to the package-insert text.
        assertTrue(rows(sheet).get(1).contains("用法：" + USAGE));
        assertTrue(rows(sheet).get(2).contains("用法：见说明书"));

        tap(guidance, R.id.tv_send);
        waitFor("sent", guidance::isFinishing);
        // Results are returned screen by screen, from the sheet back to the pick list and then to
        // the chat.
        returnTo(guidance, pick);
        returnTo(pick, chat);
    }

    @Test
    public void recommendedMedicationIsPrescribedAndSentIntoTheChat() {
        ChatActivity chat = chatWith(login(), "李娜");
        sendGuidance(chat);

        DoctorData.Prescription rx = doctor.prescriptions.get(0);
        // The prescription is tied to the chat's patient and holds both drugs.
        assertEquals(patient.patientId, rx.patientId);
        assertEquals("李娜", rx.patientName);
        assertEquals(2, rx.drugs.size());
        DoctorData.PrescribedDrug dose = rx.drugs.get(0);
        // hasEdit is 1 for the drug given a dose and 0 for the other.
        assertEquals(Arrays.asList("1", "2", "1", "粒", "睡前", "口服", "血压低于100/60时停药"),
                Arrays.asList(dose.hasEdit, dose.times, dose.onesNum, dose.unit, dose.timeCate, dose.usage, dose.remark));
        assertEquals("0", rx.drugs.get(1).hasEdit);

        List<IMMessage> sent = NimStubServer.messages(patient.imAccid());
        RecommendedMedicationAttachment a = (RecommendedMedicationAttachment) sent.get(sent.size() - 1).getAttachment();
        // The sent attachment carries the prescription id and the edited usage, and the message
        // list shows that usage.
        assertEquals(String.valueOf(rx.did), a.did);
        assertEquals(USAGE, a.goodsUsed);
        ListView messages = messageList(chat);
        assertTrue(texts(rowShowing(messages, dose.goodsTitle)).contains("用法：" + USAGE));
    }

    @Test
    public void pharmacySortsBothWaysAndAGuidanceIsSentOnlyWhenItCanBe() {
        ChatActivity chat = chatWith(login(), "李娜");
        tapChatAction(chat, RECOMMEND);
        RecommendedMedicationActivity pick = next(RecommendedMedicationActivity.class);
        ListView drugs = list(pick);
        waitFor("my pharmacy", () -> count(drugs) == 3);
        tap(pick, R.id.rb_price);
        // The first tap sorts by price from low to high; tapping the checked button again reverses
        // the order.
        waitFor("price from low to high", () -> rows(drugs).get(1).contains("阿司匹林肠溶片"));
        tap(pick, R.id.rb_price); // the checked button again
        waitFor("price from high to low", () -> rows(drugs).get(1).contains("硝苯地平控释片"));
        assertTrue(rows(drugs).get(3).contains("阿司匹林肠溶片"));
        assertTrue(rowShowing(drugs, "阿司匹林肠溶片").findViewById(R.id.cb_is_recommended).performClick());

        // the sheet's drugs fail to load: send does nothing
        offline();
        tap(pick, R.id.tv_confirm);
        MedicationGuidanceActivity failed = next(MedicationGuidanceActivity.class);
        waitForNetworkError();
        online();
        tap(failed, R.id.tv_send);
        settle();
        assertTrue(doctor.openLines.isEmpty() && !failed.isFinishing());
        failed.finish();

        // the patient is gone by the time of sending: the refusal shows and the sheet stays usable
        tap(pick, R.id.tv_confirm);
        MedicationGuidanceActivity guidance = next(MedicationGuidanceActivity.class);
        ListView sheet = guidance.findViewById(R.id.list_view);
        waitFor("the drug", () -> count(sheet) == 1);
        // The patient is removed after the sheet loaded, so the backend refuses the send with that
        // message.
        doctor.patients.remove(patient);
        tap(guidance, R.id.tv_send);
        waitFor("the refusal", () -> "患者不存在".equals(toast()));
        // After the refusal the progress dialog is gone and the sheet stays open.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !guidance.isFinishing());
    }

    @Test
    public void sentGuidanceOpensItsDetailAndCanBeRecommendedAgain() {
        ChatActivity chat = chatWith(login(), "李娜");
        sendGuidance(chat);
        ListView messages = messageList(chat);
        String title = state.drug(doctor.pharmacy.get(0)).title;
        // The message bubble is the second child of the message's row.
        View bubble = ((ViewGroup) rowShowing(messages, title)).getChildAt(1);

        assertTrue(bubble.performClick());
        MedicationGuidanceDetailActivity detail = next(MedicationGuidanceDetailActivity.class);
        ListView list = list(detail);
        waitFor("the guidance", () -> count(list) == 2);
        List<List<String>> rows = rows(list);
        // Row 1 holds the prescription number, the patient's name and gender; rows 2 and 3 hold
        // the two drugs.
        assertTrue(rows.toString(), rows.get(1).containsAll(Arrays.asList(doctor.prescriptions.get(0).no, "李娜", "女")));
        assertTrue(rows.toString(), rows.get(2).containsAll(Arrays.asList("1", title, "用法：" + USAGE)));
        assertTrue(rows.toString(), rows.get(3).contains("用法：见说明书"));

        // A long press opens the pick list again with the same drugs pre-ticked.
        assertTrue(bubble.performLongClick());
        RecommendedMedicationActivity again = next(RecommendedMedicationActivity.class);
        ListView drugs = list(again);
        waitFor("my pharmacy", () -> count(drugs) == 3);
        for (int i = 0; i < 3; i++) {
            CheckBox box = rowShowing(drugs, state.drug(doctor.pharmacy.get(i)).title).findViewById(R.id.cb_is_recommended);
            // Only the first two drugs, the ones sent before, come back ticked.
            assertEquals(i < 2, box.isChecked());
        }
    }
}
