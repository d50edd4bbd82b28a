/*
 * Exercises the doctor's profile screens: personal info, the pickers for hospital, department and
 * title, and the more-info pages for qualifications and expertise. Each test reaches personal info
 * through personalInfo(), which keeps the main activity's controller paused, so a test can later
 * resume it and see the Me tab updated. Picker rows are tapped by their text, and the picker's
 * result is handed back with returnResult. submit() then waits for the save toast before the
 * doctor record is read. The camera, crop and gallery photos are real JPEG files, written to the
 * paths the intents carry, with MediaStoreStandIn mapping URIs to files.
 */
package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.rennotia.kangGo.backend.DoctorData;
import com.rennotia.kangGo.util.KGBaiduLocation;
import com.rennotia.kangGo.util.KGCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The doctor's profile: personal info, location, hospital, department, title, more info. */
public class ProfileTest extends KGTestCase {

    /**
     * Set by personalInfo(); a test resumes it after closing personal info to check the Me tab.
     */
    private ActivityController<MainActivity> main;

    /**
     * Created before each test; maps the camera's output URI to a file and registers gallery
     * files.
     */
    private MediaStoreStandIn media;

    @Before
    public void phone() {
        media = mediaStore();
    }

    /** Me tab → personal info. */
    private PersonalInfoActivity personalInfo() {
        main = loginController();
        MainActivity m = main.get();
        tap(m, R.id.tv_tab_me);
        tap(m, R.id.kgv_personal_info);
        // The main activity is paused as starting another activity would, so the later resume()
        // runs its resume path and shows saved changes.
        main.pause();
        PersonalInfoActivity info = next(PersonalInfoActivity.class);
        // The name field showing the stored name 王明 marks the profile as loaded.
        waitFor("the profile", () -> text(info, R.id.et_name).equals("王明"));
        return info;
    }

    /** A photo as the camera or the crop writes it. */
    private static void writePhoto(File file, int size, int color) throws IOException {
        // A solid square of the given size is written as JPEG at quality 90. The stream closes
        // before returning, so the file is complete when the app reads it.
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The picture popup's camera: TakePicturesActivity, the camera app, and back with the path. */
    private void takePhoto(Activity from) throws IOException {
        tapPopup(R.id.tv_take_pictures);
        TakePicturesActivity take = next(TakePicturesActivity.class);
        // The camera intent is the one TakePicturesActivity started; its EXTRA_OUTPUT URI names
        // the file to fill.
        Intent capture = shadowOf(take).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // An 800-pixel red photo is written to the file that URI maps to.
        writePhoto(media.file((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 800, Color.RED);
        // The result intent is empty, as a camera app returns nothing when it was given
        // EXTRA_OUTPUT.
        shadowOf(take).receiveResult(capture, Activity.RESULT_OK, new Intent());
        returnResult(from, take);
    }

    /** Taps the row of a list that shows the text. */
    private void tapRow(ListView list, String text) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // Clicks with a freshly built view for row i and the adapter's item id. idleFor(0)
                // then runs posted work, so the next screen state is ready when this returns.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idleFor(0);
                return;
            }
        }
        // A missing text fails the test and prints every row seen.
        fail(text + " not in " + rows);
    }

    private void submit(PersonalInfoActivity info) {
        // Toasts are reset so an earlier 保存成功 cannot satisfy the wait below.
        ShadowToast.reset();
        tap(info, R.id.btn_submit);
        waitFor("the save", () -> "保存成功".equals(toast()));
    }

    @Test
    public void personalInfoSavesNameSexAndCroppedAvatar() throws IOException {
        PersonalInfoActivity info = personalInfo();
        type(info, R.id.et_name, "王小明");
        info.findViewById(R.id.rb_nv).performClick(); // a radio button has no click listener
        tap(info, R.id.rl_avatar);
        takePhoto(info);
        // Once the camera returns, personal info starts a crop of that photo.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped image is a 500-pixel blue square written to the crop's "output" path.
        writePhoto(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 500, Color.BLUE);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        submit(info);
        DoctorData d = doctor();
        assertEquals("王小明", d.name);
        // With rb_nv chosen, the stored sex is "0".
        assertEquals("0", d.sex);
        // The uploaded avatar's URL lies under the test server's /upload/ path.
        assertTrue(d.headUrl, d.headUrl.startsWith(server.url() + "/upload/"));
        info.finish();
        // Resuming main after personal info finishes must show the new nickname and cache the new
        // avatar URL.
        main.resume();
        MainActivity m = main.get();
        assertEquals("王小明", text(m, R.id.tv_nickname));
        assertEquals("未认证", text(m, R.id.tv_identify));
        assertEquals(d.headUrl, KGCacheManager.getInstance(m).getUserInfo().headUrl); // the avatar the Me tab loads
    }

    @Test
    public void locatedProvinceOpensFirstWhenChoosingHospital() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before personal info opens, so a location can be
        // delivered to the app.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        PersonalInfoActivity info = personalInfo();
        // the geocoder's answer for the place (Robolectric keeps it on the Geocoder instance)
        Address chengdu = new Address(Locale.SIMPLIFIED_CHINESE);
        chengdu.setAdminArea("四川省");
        chengdu.setLocality("成都市");
        // mGeocoder is read by reflection and given Chengdu as the answer for any location lookup.
        shadowOf((Geocoder) field(KGBaiduLocation.getInstance(info), "mGeocoder")).setFromLocation(Collections.singletonList(chengdu));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.64);
        here.setLongitude(104.04);
        shadowOf(lm).simulateLocation(here);
        // Idling delivers the simulated location and its geocoded province before the picker
        // opens.
        idleFor(0);
        tap(info, R.id.hospital);
        SelectHospitalActivity select = next(SelectHospitalActivity.class);
        assertEquals("四川省", text(select, R.id.tv_city));
        List<List<String>> cities = rows(list(select, R.id.list_view));
        // Sichuan has 21 cities, and the located city Chengdu is listed first.
        assertEquals(21, cities.size());
        assertEquals("[成都市]", cities.get(0).toString());
    }

    @Test
    public void hospitalChosenByProvinceCityAndArea() {
        PersonalInfoActivity info = personalInfo();
        tap(info, R.id.hospital);
        SelectHospitalActivity select = next(SelectHospitalActivity.class);
        List<List<String>> provinces = rows(list(select, R.id.list_view));
        // Without a location the picker lists 34 provinces, Beijing first.
        assertEquals(34, provinces.size());
        assertEquals("[北京市]", provinces.get(0).toString());
        // a province the first list lacked lists its cities, and a city its districts
        tapRow(list(select, R.id.list_view), "湖北省");
        assertEquals(14, rows(list(select, R.id.list_view)).size());
        tapRow(list(select, R.id.list_view), "武汉市");
        assertTrue(rows(list(select, R.id.layout_city_list)).toString().startsWith("[[全部], [江岸区], [江汉区]"));
        // Two back presses step from districts to cities and then to the province list, where 广东省
        // can be tapped.
        select.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        select.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idleFor(0);
        tapRow(list(select, R.id.list_view), "广东省");
        tapRow(list(select, R.id.list_view), "广州市");
        ListView areas = list(select, R.id.layout_city_list);
        ListView hospitals = list(select, R.id.layout_hospital_list);
        assertEquals("[[全部], [荔湾区], [越秀区], [海珠区], [天河区]]", rows(areas).subList(0, 5).toString());
        // All of Guangzhou shows three hospital rows before any district is chosen.
        waitFor("Guangzhou's hospitals", () -> hospitals.getAdapter() != null && hospitals.getAdapter().getCount() == 3);
        tapRow(areas, "天河区");
        // A district without hospitals shows only the 其他医院 row.
        waitFor("none in Tianhe", () -> rows(hospitals).toString().equals("[[其他医院]]"));
        tapRow(areas, "越秀区");
        waitFor("Yuexiu's", () -> rows(hospitals).toString().equals("[[中山大学附属第一医院], [广东省人民医院], [其他医院]]"));
        tapRow(hospitals, "广东省人民医院");
        returnResult(info, select);
        assertEquals("广东省人民医院", text(info, R.id.tv_hospital_name));
        submit(info);
        DoctorData d = doctor();
        assertEquals("广东省人民医院", d.hospitalName);
        // The stored hospital id resolves in the backend to the same name.
        assertEquals("广东省人民医院", state.hospital(d.hospital).hname);
    }

    @Test
    public void hospitalFoundBySearchIsKept() {
        PersonalInfoActivity info = personalInfo();
        tap(info, R.id.hospital);
        SelectHospitalActivity select = next(SelectHospitalActivity.class);
        EditText search = select.findViewById(R.id.et_search);
        search.setText("不存在");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match answers with a toast.
        waitFor("no match", () -> "暂无匹配的医院".equals(toast()));
        search.setText("华西");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search results appear in a separate list, android.R.id.list.
        ListView found = select.findViewById(android.R.id.list);
        waitFor("the match", () -> found.getAdapter() != null && rows(found).toString().contains("四川大学华西医院"));
        tapRow(found, "四川大学华西医院");
        returnResult(info, select);
        assertEquals("四川大学华西医院", text(info, R.id.tv_hospital_name));
        submit(info);
        assertEquals("四川大学华西医院", doctor().hospitalName);
    }

    @Test
    public void otherHospitalTypedByName() {
        PersonalInfoActivity info = personalInfo();
        tap(info, R.id.hospital);
        SelectHospitalActivity select = next(SelectHospitalActivity.class);
        // 重庆市 is tapped twice, first as the province and then as the city of the same name.
        tapRow(list(select, R.id.list_view), "重庆市");
        tapRow(list(select, R.id.list_view), "重庆市");
        ListView hospitals = list(select, R.id.layout_hospital_list);
        waitFor("Chongqing's hospitals", () -> hospitals.getAdapter() != null && rows(hospitals).toString().contains("其他医院"));
        tapRow(hospitals, "其他医院");
        ((EditText) popup().findViewById(R.id.et_hospital)).setText("重庆市中医院");
        tapPopup(R.id.tv_ok);
        returnResult(info, select);
        assertEquals("重庆市中医院", text(info, R.id.tv_hospital_name));
        submit(info);
        DoctorData d = doctor();
        assertEquals("重庆市中医院", d.hospitalName);
        // A hospital typed by name is stored with the id "-1".
        assertEquals("-1", d.hospital);
    }

    @Test
    public void departmentAndTitleChosen() {
        PersonalInfoActivity info = personalInfo();
        tap(info, R.id.rl_departments);
        SelectDepartmentActivity dept = next(SelectDepartmentActivity.class);
        ListView types = list(dept, R.id.layout_type_list);
        ListView children = list(dept, R.id.layout_content_list);
        waitFor("the departments", () -> children.getAdapter() != null && children.getAdapter().getCount() > 0);
        assertEquals("[[内科], [外科], [妇产科], [儿科]]", rows(types).toString());
        assertEquals("[[心血管内科], [呼吸内科], [消化内科], [内分泌科]]", rows(children).toString());
        tapRow(types, "外科");
        waitFor("surgery's", () -> rows(children).toString().equals("[[普外科], [骨科], [神经外科]]"));
        tapRow(children, "骨科");
        // The title bar's right button confirms the department choice.
        tap(dept, R.id.titlebar_right_layout);
        returnResult(info, dept);
        assertEquals("骨科", text(info, R.id.tv_departments_name));

        tap(info, R.id.rl_job);
        SelectJobNameActivity job = next(SelectJobNameActivity.class);
        ListView titles = job.findViewById(android.R.id.list);
        waitFor("the titles", () -> titles.getAdapter() != null && titles.getAdapter().getCount() > 2);
        tapRow(titles, "副主任医师");
        // The title picker is finished directly before its result is handed back.
        job.finish();
        returnResult(info, job);
        assertEquals("副主任医师", text(info, R.id.tv_job_name));
        submit(info);
        DoctorData d = doctor();
        assertEquals("骨科", d.departmentName);
        // The stored department id resolves in the backend to the chosen name.
        assertEquals("骨科", state.department(d.department).dname);
        assertEquals("副主任医师", d.proTitle);
    }

    @Test
    public void moreInfoUploadsQualificationsAndSavesExpertise() throws IOException {
        PersonalInfoActivity info = personalInfo();
        tap(info, R.id.rl_more);
        MoreDoctorInfoActivity more = next(MoreDoctorInfoActivity.class);
        tap(more, R.id.kgv_qualification);
        DoctorQualificationActivity qualification = next(DoctorQualificationActivity.class);
        tap(qualification, R.id.iv_add_work_permit);
        tapPopup(R.id.tv_select_image);
        Intent pick = shadowOf(qualification).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File inGallery = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "card.jpg");
        writePhoto(inGallery, 600, Color.GREEN);
        // The gallery pick returns a URI that media registered for the written file.
        shadowOf(qualification).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media.add(inGallery)));
        tap(qualification, R.id.iv_add_professional_qualification_certificate);
        takePhoto(qualification);
        DoctorData d = doctor();
        // d is the live record: the assertions below see its fields change after the upload.
        String oldCard = d.workCard;
        tap(qualification, R.id.titlebar_right_layout);
        waitFor("the upload", () -> "上传成功，请等待审核".equals(toast()));
        // A successful upload closes the qualification screen.
        assertTrue(qualification.isFinishing());
        // The work card URL must differ from before and lie under the server's /upload/ path.
        assertTrue(!d.workCard.equals(oldCard) && d.workCard.startsWith(server.url() + "/upload/"));
        assertTrue(d.certified.startsWith(server.url() + "/upload/"));

        tap(more, R.id.kgv_features);
        DoctorAreasExpertiseActivity expertise = next(DoctorAreasExpertiseActivity.class);
        // The expertise screen opens with the stored text.
        assertEquals(d.skilled, text(expertise, R.id.et_content));
        // A text of only spaces is rejected with the please-enter toast, and nothing is saved.
        type(expertise, R.id.et_content, "  ");
        tap(expertise, R.id.btn_save);
        assertEquals(expertise.getString(R.string.please_enter_your_area_expertise), toast());
        type(expertise, R.id.et_content, "糖尿病、甲状腺疾病");
        tap(expertise, R.id.btn_save);
        // A valid save finishes the screen, and the same d record holds the new text.
        waitFor("the save", () -> expertise.isFinishing());
        assertEquals("糖尿病、甲状腺疾病", d.skilled);
    }
}
