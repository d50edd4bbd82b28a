/*
 * Drives the patient-group screens through the UI as a user would, then checks both what they show
 * and what the backend now holds for the seeded doctor. Each test logs in, opens the group list,
 * and may go on into a group, its add-patient screen or a patient profile. Rows are found by their
 * text after laying the list out. A finished child screen is handed back to its parent by hand,
 * and the parent is resumed by hand. After that, the tests wait for the reload the parent sends
 * before reading its rows again.
 */
package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rennotia.kangGo.backend.DoctorData;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.view.KGSideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Patient groups, from the patients tab's "患者分组" row. */
public class GroupTest extends KGTestCase {

    /**
     * Looks the group up by exact name in the backend's current data, so null means the backend
     * has no such group, as after a delete.
     */
    private DoctorData.Group group(String name) {
        for (DoctorData.Group g : doctor().groups) {
            if (g.groupName.equals(name)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Maps ids to patient names in the order given, so the assertions also check the order of
     * members.
     */
    private List<String> names(List<String> patientIds) {
        List<String> out = new ArrayList<>();
        for (String id : patientIds) {
            out.add(doctor().patient(id).userName);
        }
        return out;
    }

    /** The shown row (a child of the laid-out list) whose texts hold the text. */
    private static View row(ListView list, String text) {
        // Measuring and laying the list out first creates its child views; without it
        // getChildCount could be zero.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches a substring of the joined texts, unlike rowShowing, which needs one whole
            // text to be equal.
            if (texts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown in " + rows(list));
    }

    private static void clickRow(ListView list, String text) {
        View row = row(list, text);
        // The adapter position of the shown row, header rows counted, which is what
        // performItemClick and getItemIdAtPosition expect.
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
    }

    /** Login, the patients tab, its "患者分组" row: the group list once loaded. */
    private PatientGroupActivity groups() {
        MainActivity main = login();
        rows(list(main)); // lays the list out with its header row
        tap(main, R.id.rl_patient_group);
        PatientGroupActivity groups = next(PatientGroupActivity.class);
        ListView list = list(groups);
        // Waits for more than one item rather than just for an adapter to be set.
        waitFor("groups", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return groups;
    }

    private GroupManagementActivity open(PatientGroupActivity groups, String name) {
        clickRow(list(groups), name);
        GroupManagementActivity manage = next(GroupManagementActivity.class);
        // Members have arrived once the adapter is set, however many there are.
        waitFor("members", () -> list(manage, R.id.list_view).getAdapter() != null);
        return manage;
    }

    /** The finished child's result reaches the screen that started it, which then resumes. */
    private void back(Activity parent, Activity child) {
        returnResult(parent, child);
        // The parent is not resumed on its own here, and its onResume is what sends the reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
    }

    /** Back on the group list: the returned result, then the reload that its onResume sends. */
    private void backToGroups(PatientGroupActivity groups, Activity child) {
        ListView list = list(groups);
        // The list adapter wraps the app's adapter, and only the app's adapter exposes the list it
        // binds.
        KGBaseAdapter<?> adapter = (KGBaseAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Keeps the current list object so the loop below can tell when it has been replaced.
        Object before = adapter.getList();
        back(groups, child);
        // Compares object identity, so this waits for the reload to assign a new list; a list
        // changed in place would never end the wait.
        waitFor("the reload", () -> adapter.getList() != before);
    }

    private void confirm(String button) {
        // Reads the most recent dialog, so this must be called right after the tap that shows it.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView positive = dialog.findViewById(R.id.btn_left);
        // Checking the label makes sure the dialog is the expected one before it is confirmed.
        assertEquals(button, positive.getText().toString());
        assertTrue(positive.performClick());
    }

    @Test
    public void groupListShowsNamesAndMemberCounts() {
        PatientGroupActivity groups = groups();
        List<List<String>> rows = rows(list(groups));
        // Member counts are shown in full-width brackets as their own text view, so each row reads
        // as two texts.
        assertTrue(rows.toString(), rows.contains(Arrays.asList("高血压", "（3）")));
        assertTrue(rows.toString(), rows.contains(Arrays.asList("糖尿病随访", "（1）")));
    }

    @Test
    public void createGroupRefusesEmptyNameThenListsNewGroup() {
        PatientGroupActivity groups = groups();
        tap(groups, R.id.tv_create_new_group);
        CreateNewGroupActivity create = next(CreateNewGroupActivity.class);
        type(create, R.id.et_group_name, "   ");
        tap(create, R.id.btn_save);
        // A blank name is refused at once with a toast, before anything is sent, so no wait is
        // needed.
        assertEquals(create.getString(R.string.please_enter_group_name), toast());
        type(create, R.id.et_group_name, "高血压");
        tap(create, R.id.btn_save);
        // A duplicate name is refused only by the backend's reply, so this waits, and the group
        // count stays at two.
        waitFor("refusal", () -> "分组名称已存在".equals(toast()));
        assertEquals(2, doctor().groups.size());
        type(create, R.id.et_group_name, " 冠心病 ");
        tap(create, R.id.btn_save);
        waitFor("the reply", create::isFinishing);
        // The padded name is found after trimming, and the new group has no members.
        assertEquals(0, group("冠心病").patientIds.size());
        backToGroups(groups, create);
        List<List<String>> rows = rows(list(groups));
        // Counting the row, instead of only checking that it is there, also rules out the group
        // being listed twice.
        assertEquals(rows.toString(), 1, Collections.frequency(rows, Arrays.asList("冠心病", "（0）")));
    }

    @Test
    public void groupShowsMembersAndMarksOneForAttention() {
        GroupManagementActivity manage = open(groups(), "高血压");
        assertEquals("3人", text(manage, R.id.tv_people_number));
        ListView list = list(manage, R.id.list_view);
        assertEquals("[李娜, 王芳, 张伟]", names(group("高血压").patientIds).toString());
        assertEquals(3, list.getAdapter().getCount());
        View row = row(list, "李娜");
        assertEquals(View.GONE, row.findViewById(R.id.iv_attention).getVisibility());
        swipeLeft(row);
        TextView attention = row.findViewById(R.id.tv_attention);
        assertTrue(attention.isShown());
        assertEquals("特别关注", attention.getText().toString());
        assertTrue(attention.performClick());
        // The first member id is 李娜, as the order checked above shows.
        DoctorData.Patient li = doctor().patient(group("高血压").patientIds.get(0));
        waitFor("the star", () -> "1".equals(li.isAttention));
        // Looks the row up again after the redraw instead of reusing the old row view.
        waitFor("the redraw", () -> row(list, "李娜").findViewById(R.id.iv_attention).getVisibility() == View.VISIBLE);
        assertEquals("取消关注", ((TextView) row(list, "李娜").findViewById(R.id.tv_attention)).getText().toString());
    }

    @Test
    public void renameGroupThenDeleteIt() {
        PatientGroupActivity groups = groups();
        GroupManagementActivity manage = open(groups, "糖尿病随访");
        EditText name = manage.findViewById(R.id.et_group_name);
        assertEquals("糖尿病随访", name.getText().toString());
        name.setText("糖尿病");
        // The rename is sent from the keyboard's done action; there is no save button.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the rename", () -> "修改成功".equals(toast()));
        // The renamed group keeps its single member.
        assertEquals(1, group("糖尿病").patientIds.size());
        manage.onBackPressed();
        backToGroups(groups, manage);
        List<List<String>> rows = rows(list(groups));
        assertTrue(rows.toString(), rows.contains(Arrays.asList("糖尿病", "（1）")));
        assertFalse(rows.toString().contains("糖尿病随访"));

        // Reopens the group under its new name, which also proves the list row was renamed.
        GroupManagementActivity again = open(groups, "糖尿病");
        tap(again, R.id.btn_delete_group);
        confirm("删除");
        waitFor("the delete", again::isFinishing);
        assertNull(group("糖尿病"));
        backToGroups(groups, again);
        rows = rows(list(groups));
        assertFalse(rows.toString(), rows.toString().contains("糖尿病"));
        assertTrue(rows.toString(), rows.contains(Arrays.asList("高血压", "（3）")));
    }

    @Test
    public void addCheckedPatientsToGroup() {
        GroupManagementActivity manage = open(groups(), "高血压");
        tap(manage, R.id.tv_add_patient);
        AddPatientToGroupActivity add = next(AddPatientToGroupActivity.class);
        ListView list = list(add, R.id.list_view);
        waitFor("candidates", () -> list.getAdapter() != null);
        assertEquals(3, rows(list).size());
        assertTrue(rows(list).toString(), rows(list).get(0).contains("安然") && rows(list).get(2).contains("陈刚"));
        // nothing ticked: nothing is sent
        tap(add, R.id.tv_confirm_add);
        assertFalse(add.isFinishing());
        // the side bar's C selects 陈刚, the first C row
        KGSideBar bar = add.findViewById(R.id.sidebar);
        // The middle of the fourth letter slot, index 3: with a 560-pixel bar and 28 letters, y =
        // 560 × 3.5 / 28 = 70, halfway between 60 and 80.
        float y = bar.getHeight() * 3.5f / KGSideBar.indexLetters.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // Lays the list out again so the selection made by the side bar is applied.
        rows(list);
        assertEquals(2, list.getSelectedItemPosition());
        assertTrue(row(list, "陈刚").findViewById(R.id.cb_add).performClick());
        // Ticked after 陈刚, yet added before it, which the order checked below requires.
        assertTrue(row(list, "安然").findViewById(R.id.cb_add).performClick());
        tap(add, R.id.tv_confirm_add);
        waitFor("the add", add::isFinishing);
        assertEquals("[李娜, 王芳, 张伟, 安然, 陈刚]", names(group("高血压").patientIds).toString());
        // The member list reloads because the add screen's result is returned and its parent
        // resumes.
        back(manage, add);
        ListView members = list(manage, R.id.list_view);
        waitFor("the reload", () -> members.getAdapter().getCount() == 5);
        assertTrue(rows(members).toString().contains("安然"));
        assertEquals("5人", text(manage, R.id.tv_people_number));
    }

    @Test
    public void swipeRowToRemoveMember() {
        PatientGroupActivity groups = groups();
        GroupManagementActivity manage = open(groups, "高血压");
        ListView list = list(manage, R.id.list_view);
        View row = row(list, "王芳");
        // The remove button stays hidden until the row is swiped open.
        assertFalse(row.findViewById(R.id.iv_remove_patient).isShown());
        swipeLeft(row);
        assertTrue(row.findViewById(R.id.iv_remove_patient).isShown());
        assertTrue(row.findViewById(R.id.iv_remove_patient).performClick());
        confirm("移除");
        // Waits on the shown count, since the adapter changes only after the backend replies.
        waitFor("the removal", () -> list.getAdapter().getCount() == 2);
        assertEquals("[李娜, 张伟]", names(group("高血压").patientIds).toString());
        assertFalse(rows(list).toString().contains("王芳"));
        assertEquals("2人", text(manage, R.id.tv_people_number));
        manage.onBackPressed();
        backToGroups(groups, manage);
        // The group list shows the new count only after its reload.
        assertTrue(rows(list(groups)).contains(Arrays.asList("高血压", "（2）")));
    }

    @Test
    public void addListRowOpensThatPatientsProfile() {
        GroupManagementActivity manage = open(groups(), "高血压");
        tap(manage, R.id.tv_add_patient);
        AddPatientToGroupActivity add = next(AddPatientToGroupActivity.class);
        ListView list = list(add, R.id.list_view);
        waitFor("candidates", () -> list.getAdapter() != null);
        // A tap on the row itself, not on its check box, opens that patient's profile.
        clickRow(list, "白雪");
        PatientInfoActivity info = next(PatientInfoActivity.class);
        TextView nickname = info.findViewById(R.id.tv_nickname);
        // The profile fills its fields after its own request, so the nickname is awaited.
        waitFor("the profile", () -> "白雪".equals(nickname.getText().toString()));
    }
}
