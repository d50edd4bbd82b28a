/*
 * Robolectric tests of the doctor's patient screens, reached from the main screen's patients tab.
 * They cover the alphabetical list with its side bar, pull refresh and swipe menu; search;
 * new-patient notices; the profile with its basic info, case files and treatment records; and the
 * bulk gallery picker. Tests seed or change backend data through doctor() and patient(), drive the
 * screens with taps, touch events and activity results, and check both the screen and the backend.
 * main() keeps the main screen's controller so backToMain can pause and resume it after a child
 * screen finishes. Photos come from Robolectric's media store.
 */
package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NimStubServer;
import com.rennotia.kangGo.backend.BackendState;
import com.rennotia.kangGo.backend.DoctorData;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Issue 3: the doctor's patient jobs, from the patients tab of the main screen. */
public class PatientTest extends KGTestCase {

    /**
     * Set by main() and used only by backToMain, so backToMain needs main() to have run first.
     */
    private ActivityController<MainActivity> mainScreen;

    /** login(), keeping the main screen's controller to come back to it. */
    private MainActivity main() {
        mainScreen = loginController();
        return mainScreen.get();
    }

    private void backToMain(Activity from) {
        from.finish();
        // Pausing and resuming the controller brings the main screen back to the foreground, so
        // its resume work runs as after a child screen closes.
        mainScreen.pause().resume();
        idleFor(100);
    }

    /** The screen's pull-to-refresh list, once it holds more than min rows (headers included). */
    private ListView loadedList(Activity a, int min) {
        ListView list = list(a);
        // min counts header rows as well, so callers pass more than the headers to wait for real
        // entries.
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > min);
        return list;
    }

    /** A patient who binds the seeded doctor now. */
    private DoctorData.Patient newPatient(String name) {
        DoctorData.Patient p = new DoctorData.Patient();
        p.patientId = state.newId();
        p.userName = name;
        p.timeAdd = BackendState.now();
        // isNew puts the patient on the new-patient screen and counts it there.
        p.isNew = true;
        doctor().patients.add(p);
        return p;
    }

    /** Pulls the list down and waits for the list it reloads. */
    private void pullDown(MainActivity main, ListView list) {
        // The reload swaps in a new adapter, so the old one is kept to detect the change.
        ListAdapter before = list.getAdapter();
        rows(list);
        drag(main.findViewById(R.id.pull_refresh_list), 100, 40, 100, 700);
        waitFor("the reloaded list", () -> list.getAdapter() != before);
    }

    private PatientInfoActivity openPatient(MainActivity main, String name) {
        // Clicks the info area of the row showing the name; false would mean no click listener is
        // set.
        assertTrue(rowShowing(loadedList(main, 4), name).findViewById(R.id.rl_patient_info).performClick());
        PatientInfoActivity info = next(PatientInfoActivity.class);
        // The nickname is filled once the profile request returns.
        waitFor("the profile", () -> text(info, R.id.tv_nickname).length() > 0);
        return info;
    }

    /** A photo's row in the device's gallery (Robolectric's media store): its file path. */
    private static String photo(String name) {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row gets only a name and MIME type; the media store assigns the DATA path read back
        // below.
        Uri uri = r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Cursor c = r.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // The cursor is not checked for emptiness; it queries the URI the insert just returned.
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        return path;
    }

    @Test
    public void browsePatientsByLetterAndRefresh() {
        MainActivity main = main();
        ListView list = loadedList(main, 4);
        // The six seeded patients.
        assertEquals("6位患者", text(main, R.id.tv_patient_count));

        // the side bar's letters A B C L W Z, as drawn; a touch on the fourth brings the L section up
        View bar = main.findViewById(R.id.sidebar);
        // The bar is drawn once so its letters are set up before the touch.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // Each of 27 slots is height / 27 and six letters are centred, so the top margin is (27 -
        // 6) slots halved. At height 540: slot 20, top = 21 * 20 / 2 = 210.
        int top = (27 - 6) * (bar.getHeight() / 27) / 2;
        // The centre of the fourth letter: 3.5 of six parts of the 540 - 420 = 120 pixel band, so
        // y = 210 + 70 = 280.
        float y = top + 3.5f * (bar.getHeight() - 2 * top) / 6;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        idleFor(100);
        // The list's first visible child is then the L section row.
        assertEquals(Arrays.asList("L"), texts(list.getChildAt(0)));

        // two header rows (pull label; new patients and groups), then a section row per letter
        List<List<String>> rows = rows(list);
        assertEquals(Arrays.asList("A"), rows.get(2));
        assertEquals(Arrays.asList("特别关注", "安然", "28岁"), rows.get(3));
        assertEquals(Arrays.asList("Z"), rows.get(12));
        assertEquals(15, rows.size());

        // a patient bound meanwhile shows after a pull down
        newPatient("赵敏");
        pullDown(main, list);
        assertEquals("7位患者", text(main, R.id.tv_patient_count));
        assertEquals(Arrays.asList("特别关注", "赵敏", "20岁"), rows(list).get(14));
    }

    @Test
    public void swipeMarksAndUnmarksSpecialAttention() {
        MainActivity main = main();
        ListView list = loadedList(main, 4);
        View row = rowShowing(list, "陈刚");
        swipeLeft(row);
        TextView menu = row.findViewById(R.id.tv_attention);
        assertTrue(menu.isShown());
        assertEquals("特别关注", menu.getText().toString());
        assertTrue(menu.performClick());
        // Waits on the backend record, where isAttention is the string "1" or "0".
        waitFor("the star", () -> "1".equals(patient("陈刚").isAttention));

        // The star icon is checked only after the list is reloaded from the backend.
        pullDown(main, list);
        row = rowShowing(list, "陈刚");
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_attention).getVisibility());
        swipeLeft(row);
        menu = row.findViewById(R.id.tv_attention);
        assertEquals("取消关注", menu.getText().toString());
        assertTrue(menu.performClick());
        waitFor("the star removed", () -> "0".equals(patient("陈刚").isAttention));
        idleFor(100);
        // After the unmark and a short idle, the star is hidden again on the row showing the
        // patient.
        assertEquals(View.GONE, rowShowing(list, "陈刚").findViewById(R.id.iv_attention).getVisibility());
    }

    @Test
    public void searchPatientsByName() {
        MainActivity main = main();
        tap(main, R.id.rl_search_patient);
        PatientSearchActivity search = next(PatientSearchActivity.class);
        EditText field = search.findViewById(R.id.et_patient);
        ListView list = search.findViewById(R.id.list_view);

        // Input of only spaces is refused with a toast before any search.
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入患者的姓名", toast());

        field.setText("李");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the results", () -> list.getAdapter() != null);
        // One match, flattened to three texts with the first one empty.
        assertEquals(Arrays.asList(Arrays.asList("", "李娜", "46岁")), rows(list));
        field.setText("王");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("new results", () -> rows(list).toString().contains("王芳"));
        // The second search replaces the first results instead of adding to them.
        assertEquals(1, list.getCount());

        // performItemClick returns true only when an item click listener is set.
        assertTrue(list.performItemClick(rowShowing(list, "王芳"), 0, 0));
        PatientInfoActivity info = next(PatientInfoActivity.class);
        assertEquals(patient("王芳").patientId, info.getIntent().getStringExtra("patientId"));
    }

    @Test
    public void newPatientNotificationShowsDotAndCount() {
        MainActivity main = main();
        ListView list = loadedList(main, 4);
        View dot = main.findViewById(R.id.view_patient_dot);
        DoctorData.Patient p = newPatient("赵敏");
        // msgtype 1 with cate 1 from the patient's IM account lights the tab dot and reloads the
        // list.
        NimStubServer.sendCustomNotification(p.imAccid(), "{\"msgtype\":\"1\",\"cate\":\"1\"}");
        waitFor("the dot", () -> dot.getVisibility() == View.VISIBLE);
        waitFor("the reloaded list", () -> "7位患者".equals(text(main, R.id.tv_patient_count)));
        // The header at adapter position 1 holds the new-patient entry and its unread count.
        View header = list.getAdapter().getView(1, null, list);
        TextView count = header.findViewById(R.id.tv_unread_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());

        assertTrue(header.findViewById(R.id.rl_new_patient).performClick());
        NewPatientActivity fresh = next(NewPatientActivity.class);
        ListView freshList = loadedList(fresh, 2);
        List<List<String>> rows = rows(freshList);
        // The patient bound in this test comes before a seeded new patient.
        assertTrue(rows.toString(), rows.get(1).contains("赵敏") && rows.get(2).contains("张伟"));
        assertEquals(4, rows.size());

        backToMain(fresh);
        // After the new-patient screen has been visited and the main screen resumes, dot and count
        // are hidden.
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void profileShowsPatientLargeAvatarAndOpensChat() {
        PatientInfoActivity info = openPatient(main(), "李娜");
        assertEquals("李娜", text(info, R.id.tv_nickname));
        // The remark field stays empty until a remark is set.
        assertEquals("", text(info, R.id.tv_name));
        // The sex icon is checked by the resource its drawable was created from.
        assertEquals(R.drawable.sex_nv_icon,
                shadowOf(((ImageView) info.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());

        tap(info, R.id.iv_avatar);
        ViewLargerImageActivity large = next(ViewLargerImageActivity.class);
        ViewPager pager = large.findViewById(R.id.hvp_larger_image);
        assertEquals(1, pager.getAdapter().getCount());
        // The viewer first shows the placeholder drawable and replaces it once the avatar is
        // loaded.
        waitFor("the picture", () -> pager.getChildCount() == 1
                && shadowOf(((ImageView) pager.getChildAt(0)).getDrawable()).getCreatedFromResId()
                != R.drawable.load_image_rectangle_icon);

        tap(info, R.id.tv_send_msg);
        // The chat is started through the application context, so the application's shadow holds
        // the intent.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertStarted(ChatActivity.class, chat);
        assertEquals(patient("李娜").imAccid(), chat.getStringExtra("account"));
    }

    @Test
    public void remarkNameShowsInProfileListAndIm() {
        MainActivity main = main();
        PatientInfoActivity info = openPatient(main, "李娜");
        tap(info, R.id.tv_update_remark_name);
        ((EditText) popup().findViewById(R.id.et_nickname)).setText(" 娜姐 ");
        tapPopup(R.id.btn_update);
        waitFor("the reply", () -> "修改成功".equals(toast()));
        assertEquals("娜姐", text(info, R.id.tv_name));
        assertEquals("娜姐", patient("李娜").doctorRemark);
        // The remark is also set as the IM alias of the patient's account.
        assertEquals("娜姐", NimStubServer.alias(patient("李娜").imAccid()));
        tap(info, R.id.tv_update_remark_name);
        // Reopening the dialog fills in the current remark.
        assertEquals("娜姐", ((EditText) popup().findViewById(R.id.et_nickname)).getText().toString());

        backToMain(info);
        ListView list = loadedList(main, 4);
        // The list is reloaded on resume and then shows the remark in place of the name.
        waitFor("the list with the remark", () -> rows(list).toString().contains("娜姐"));
        PatientFragment.isRefresh = false;
        info = openPatient(main, "娜姐");
        assertEquals("娜姐", text(info, R.id.tv_name));
    }

    @Test
    public void basicInfoListsLabelledFields() {
        PatientInfoActivity info = openPatient(main(), "陈刚");
        tap(info, R.id.kgmv_basic_info);
        PatientBasicInfoActivity basic = next(PatientBasicInfoActivity.class);
        ListView list = basic.findViewById(R.id.list_view);
        // The labels are fixed; a non-empty first value means the answers have loaded.
        waitFor("the answers", () -> rows(list).get(0).get(1).length() > 0);
        assertEquals(Arrays.asList(Arrays.asList("婚姻状况", "已婚"), Arrays.asList("身高", "170cm"),
                Arrays.asList("体重", "80kg"), Arrays.asList("药物过敏史", "磺胺类药物过敏"),
                Arrays.asList("既往病史", "2型糖尿病3年"), Arrays.asList("家族病史", "母亲糖尿病"),
                Arrays.asList("遗传病史", "无"), Arrays.asList("吸烟", "吸烟"), Arrays.asList("饮酒", "饮酒")),
                rows(list));
    }

    @Test
    public void caseFileListDetailAndLargeImage() {
        PatientInfoActivity info = openPatient(main(), "李娜");
        DoctorData.CaseFile file = patient("李娜").caseFiles.get(0);
        tap(info, R.id.kgmv_case_file);
        PatientCaseFileActivity files = next(PatientCaseFileActivity.class);
        ListView list = loadedList(files, 2);
        View row = rowShowing(list, file.illnessDescription);
        // The case-file row's grid has four image cells.
        assertEquals(4, ((GridView) row.findViewById(R.id.grid_view)).getAdapter().getCount());
        assertTrue(row.findViewById(R.id.tv_detail).performClick());

        PatientCaseFileDetailActivity detail = next(PatientCaseFileDetailActivity.class);
        waitFor("the detail", () -> text(detail, R.id.tv_case).equals(file.illnessDescription));
        assertEquals(Arrays.asList("北京协和医院", "心血管内科", "刘主任"), Arrays.asList(text(detail,
                R.id.tv_treatment_hospital), text(detail, R.id.tv_treatment_department), text(detail, R.id.tv_doctors_name)));
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_rescription)).getAdapter().getCount());
        GridView checks = detail.findViewById(R.id.gv_check_sheet);
        // Tapping the second check sheet opens the viewer at index 1 over both inspection images.
        assertTrue(checks.getAdapter().getView(1, null, checks).performClick());

        ViewLargerImageActivity large = next(ViewLargerImageActivity.class);
        ViewPager pager = large.findViewById(R.id.hvp_larger_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(file.inspection, large.getIntent().getStringArrayListExtra("image_list"));
    }

    @Test
    public void newTreatmentRecordWithCameraAndGalleryPhotos() throws IOException {
        // Created first so the camera's output URI can later be mapped to a file.
        MediaStoreStandIn media = mediaStore();
        PatientInfoActivity info = openPatient(main(), "李娜");
        tap(info, R.id.kgmv_medical_records);
        MedicalRecordsActivity records = next(MedicalRecordsActivity.class);
        ListView list = loadedList(records, 2);
        assertTrue(rows(list).get(1).contains(patient("李娜").records.get(0).content));

        tap(records, R.id.rl_add_medical_records);
        AddMedicalRecordsActivity add = next(AddMedicalRecordsActivity.class);
        tap(add, R.id.btn_save);
        // Saving an empty record is refused with a toast.
        assertEquals("请输入诊疗记录", toast());
        type(add, R.id.et_medical, "复查：血压正常");
        // Seven characters typed, the full-width colon counting as one.
        assertEquals("已输入7字", text(add, R.id.tv_word_count));
        AdapterView<?> pictures = add.findViewById(R.id.hlv_images);
        ShadowActivity addShadow = shadowOf(add);

        // the camera, through TakePicturesActivity
        pictures.performItemClick(null, 0, 0);
        tapPopup(R.id.tv_take_pictures);
        TakePicturesActivity take = next(TakePicturesActivity.class);
        // TakePicturesActivity starts the camera for a result with EXTRA_OUTPUT set.
        Intent capture = shadowOf(take).getNextStartedActivityForResult().intent;
        File shot = media.file((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A real 40 by 30 JPEG is written so the shot can be decoded.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(take).receiveResult(capture, Activity.RESULT_OK, null);
        // returnResult passes TakePicturesActivity's result back to the add screen.
        returnResult(add, take);
        // One picture plus the add tile.
        assertEquals(2, pictures.getAdapter().getCount());

        // the photo shown large, then the add tile again: the gallery
        pictures.performItemClick(null, 0, 0);
        Intent view = addShadow.getNextStartedActivity();
        assertEquals(1, view.getStringArrayListExtra("image_list").size());
        pictures.performItemClick(null, 1, 1);
        tapPopup(R.id.tv_select_image);
        Intent pick = addShadow.getNextStartedActivityForResult().intent;
        // The shot is also added to the media store and its bytes served for that URI, so reading
        // the pick yields a valid JPEG.
        Uri picked = media.add(shot);
        shadowOf(add.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(Files.readAllBytes(shot.toPath())));
        addShadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Two pictures plus the add tile.
        assertEquals(3, pictures.getAdapter().getCount());

        tap(add, R.id.btn_save);
        waitFor("the record saved", add::isFinishing);
        // The new record follows the seeded one at index 0.
        DoctorData.Record rec = patient("李娜").records.get(1);
        assertEquals("复查：血压正常", rec.content);
        // Both pictures are uploaded; the add tile is not.
        assertEquals(2, rec.images.size());
        returnResult(records, add);
        waitFor("the new record listed", () -> rows(list).get(1).contains("复查：血压正常"));
        // The listed record's grid shows the same two pictures.
        assertEquals(2, ((GridView) rowShowing(list, "复查：血压正常").findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void bulkGallerySelectionReturnsChosenPaths() {
        // Three gallery photos; the picker starts with the second one already selected.
        String[] paths = {photo("a.jpg"), photo("b.jpg"), photo("c.jpg")};
        SelectImagesBulkActivity select = start(SelectImagesBulkActivity.class, new Intent()
                .putStringArrayListExtra("image_path", new ArrayList<>(Arrays.asList(paths[1]))));
        GridView grid = select.findViewById(R.id.grid_view);
        waitFor("the gallery", () -> grid.getAdapter() != null);
        assertEquals(3, grid.getCount());
        // The pre-selected photo's check box is ticked when the grid is built.
        assertTrue(((CheckBox) grid.getAdapter().getView(1, null, grid).findViewById(R.id.cb_is_selected)).isChecked());

        // Selecting the third adds it to the selection.
        grid.performItemClick(null, 2, 2);
        // The title bar's right button confirms and returns the selection.
        tap(select, R.id.titlebar_right_layout);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The result holds the second and third paths.
        assertEquals(Arrays.asList(paths[1], paths[2]),
                shadowOf(select).getResultIntent().getStringArrayListExtra("image_path"));
    }
}
