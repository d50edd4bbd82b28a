/*
 * Drives the pharmacy screens under Robolectric against the backend state that the tests share,
 * starting each test from a logged-in main screen. Helpers open "my pharmacy", read drug names off
 * the laid-out rows, and find a row by its list position. Tests then tap, search, long-press and
 * click dialog buttons. They check what the lists show and also what the doctor record and the
 * drug table hold afterwards. Replies come back asynchronously, so most checks after an action
 * first wait on a condition. Some tests change doctor().pharmacy before navigating, to set up a
 * case.
 */
package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.kangGo.backend.BackendState;
import com.rennotia.kangGo.backend.BackendState.Drug;
import com.rennotia.kangGo.backend.DoctorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8: my pharmacy, the drug warehouse, drug search, asking for a drug, the drug page. */
public class PharmacyTest extends KGTestCase {

    private String goodsId(String title) {
        // Returns the goods id of the first drug whose title matches exactly. An unknown title
        // fails the test with the title as its message, instead of returning null.
        for (Drug g : state.drugs) {
            if (g.title.equals(title)) {
                return g.goodsId;
            }
        }
        throw new AssertionError(title);
    }

    /** Me tab → "my pharmacy", its first page listed. */
    private RelatedDrugsActivity pharmacy() {
        MainActivity main = login();
        tap(main, R.id.tv_tab_me);
        tap(main, R.id.kgv_related_drugs);
        RelatedDrugsActivity a = next(RelatedDrugsActivity.class);
        // The wait ends once there are as many titled rows as the doctor's pharmacy has entries.
        // With an empty pharmacy this holds at once, because an adapter-less list reads as no
        // titles.
        waitFor("my pharmacy", () -> titles(list(a)).size() == doctor().pharmacy.size());
        return a;
    }

    /** The drug names of the rows shown. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yet reads as empty instead of throwing, so wait conditions can
        // poll it before the first reply arrives.
        if (list.getAdapter() != null) {
            // rows(list) is called before the children are read, as in row(), so the row views
            // exist for getChildAt.
            rows(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
                // Children without a tv_name view are skipped rather than failing.
                if (name != null) {
                    out.add(name.getText().toString());
                }
            }
        }
        return out;
    }

    /** The laid-out row view at a list position. */
    private static View row(ListView list, int position) {
        rows(list);
        // Positions are adapter positions, so the first visible position is subtracted to get the
        // child index. In these tests the first drug is position 1, as in the long press below.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void search(Activity a, String text) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(text);
        // The IME search action is fired directly, as the keyboard's search key would, right after
        // the text is set.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void myPharmacyListsSortsSearchesAndRemoves() {
        RelatedDrugsActivity a = pharmacy();
        ListView list = list(a);
        assertEquals(Arrays.asList("硝苯地平控释片", "阿司匹林肠溶片", "盐酸二甲双胍片"), titles(list));
        // Each entry of rows() holds one row's texts; this one must contain the maker, the
        // formatted price and the points needed.
        assertTrue(rows(list).get(1).containsAll(Arrays.asList("拜耳医药保健有限公司", "￥ 32.50", "需3积分")));
        a.findViewById(R.id.rb_price).performClick(); // a RadioButton: no click listener
        // The first tap on the price button sorts from low to high, so the cheapest drug comes
        // first.
        waitFor("price order", () -> titles(list).get(0).equals("阿司匹林肠溶片"));
        assertEquals(Arrays.asList("阿司匹林肠溶片", "盐酸二甲双胍片", "硝苯地平控释片"), titles(list));

        // A partial name narrows the list to the one drug containing it.
        search(a, "二甲双胍");
        waitFor("search", () -> titles(list).size() == 1);
        assertEquals("盐酸二甲双胍片", titles(list).get(0));
        // The delete icon clears the search box, and the full list of three comes back.
        tap(a, R.id.iv_delete_icon);
        assertEquals("", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
        waitFor("whole list again", () -> titles(list).size() == 3);

        // long press on 阿司匹林肠溶片 (price order: first row) → confirm
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除此药品吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // btn_left is the dialog's confirm button.
        dialog.findViewById(R.id.btn_left).performClick();
        waitFor("removal", () -> titles(list).size() == 2);
        assertEquals("已从我的药房移除", toast());
        assertEquals(Arrays.asList("盐酸二甲双胍片", "硝苯地平控释片"), titles(list));
        // The removal reaches the backend: the drug's goods id has left the pharmacy, and two
        // entries remain.
        assertFalse(doctor().pharmacy.contains(goodsId("阿司匹林肠溶片")));
        assertEquals(2, doctor().pharmacy.size());
        tap(a, R.id.rb_price); // the checked button again: from high to low
        // With two drugs left, high-to-low order reverses the ascending order shown before the
        // removal.
        waitFor("price from high to low", () -> titles(list).equals(Arrays.asList("硝苯地平控释片", "盐酸二甲双胍片")));
    }

    @Test
    public void removingTheLastDrugShowsTheEmptyPharmacyTip() {
        // Clearing indices 1 and 2 before navigating leaves one drug, so a single removal empties
        // the pharmacy.
        doctor().pharmacy.subList(1, 3).clear();
        RelatedDrugsActivity a = pharmacy();
        ListView list = list(a);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        TextView tip = a.findViewById(R.id.tv_search_tip);
        waitFor("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertTrue(titles(list).isEmpty() && doctor().pharmacy.isEmpty());
        assertTrue(tip.getText().toString().startsWith("当前的药房还是空的"));
        // Tapping the empty-pharmacy tip opens the drug warehouse.
        tip.performClick();
        next(DrugWarehouseActivity.class);
    }

    @Test
    public void warehouseDepartmentsDiseasesAndAddingADrug() {
        RelatedDrugsActivity a = pharmacy();
        tap(a, R.id.btn_warehouse);
        DrugWarehouseActivity w = next(DrugWarehouseActivity.class);
        ListView depts = w.findViewById(R.id.list_view);
        AbsListView diseases = w.findViewById(R.id.gv_name);
        waitFor("departments", () -> depts.getAdapter() != null);
        // Each department row yields a list with one text, the department name.
        assertEquals(Arrays.asList(Arrays.asList("心血管内科"), Arrays.asList("内分泌科"), Arrays.asList("呼吸内科")),
                rows(depts));
        // Before any department is clicked, the disease grid already shows the first department's
        // diseases; getView is called with no convertView to read one cell.
        assertEquals("冠心病", ((TextView) diseases.getAdapter().getView(1, null, diseases)).getText().toString());
        // Clicking position 2 swaps the grid to the third department's two diseases.
        depts.performItemClick(null, 2, 2);
        assertEquals(2, diseases.getAdapter().getCount());
        assertEquals("感冒", ((TextView) diseases.getAdapter().getView(0, null, diseases)).getText().toString());
        depts.performItemClick(null, 0, 0);
        // Returning to the first department and clicking its first disease opens that disease's
        // drug list.
        diseases.performItemClick(null, 0, 0); // 高血压

        DrugWarehouseDetailActivity d = next(DrugWarehouseDetailActivity.class);
        ListView list = list(d);
        // 硝苯地平控释片 treats it too but is in my pharmacy already
        waitFor("drugs of the disease", () -> titles(list).size() == 2);
        assertEquals(Arrays.asList("苯磺酸氨氯地平片", "缬沙坦胶囊"), titles(list));
        // Position 2 is the second drug row. Once added, that drug leaves the list, because drugs
        // already in the pharmacy are not offered.
        row(list, 2).findViewById(R.id.tv_add_pharmacy).performClick();
        waitFor("added", () -> titles(list).size() == 1);
        assertEquals("已添加到我的药房", toast());
        assertEquals(Arrays.asList("苯磺酸氨氯地平片"), titles(list));
        assertTrue(doctor().pharmacy.contains(goodsId("缬沙坦胶囊")));
    }

    @Test
    public void searchTheWarehouseAndAddAFoundDrug() {
        RelatedDrugsActivity a = pharmacy();
        tap(a, R.id.btn_warehouse);
        DrugWarehouseActivity w = next(DrugWarehouseActivity.class);
        tap(w, R.id.tv_search);
        SearchDrugActivity s = next(SearchDrugActivity.class);
        ListView list = list(s);
        type(s, R.id.et_search, "阿");
        type(s, R.id.et_search, "片"); // before the first reply: only the last search shows
        // drugs of any disease, those in my pharmacy left out
        waitFor("results", () -> titles(list).size() == 4);
        // settle() runs after the count matches, so a late reply to the earlier search would show
        // up in the order check below.
        settle();
        assertEquals(Arrays.asList("苯磺酸氨氯地平片", "阿托伐他汀钙片", "阿卡波糖片", "复方氨酚烷胺片"), titles(list));
        type(s, R.id.et_search, "他汀");
        waitFor("narrowed", () -> titles(list).size() == 1);
        // Position 1 is the single remaining result; adding it empties the results.
        row(list, 1).findViewById(R.id.tv_add_pharmacy).performClick();
        waitFor("added", () -> titles(list).isEmpty());
        assertEquals("已添加到我的药房", toast());
        assertTrue(doctor().pharmacy.contains(goodsId("阿托伐他汀钙片")));
    }

    @Test
    public void askForADrugThatIsNotThere() {
        RelatedDrugsActivity a = pharmacy();
        search(a, "布洛芬");
        TextView tip = a.findViewById(R.id.tv_search_tip);
        waitFor("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertTrue(tip.getText().toString().startsWith("对不起，没有找到您需要的药品"));
        assertTrue(titles(list(a)).isEmpty());
        tip.performClick();
        AddRelatedDrugsActivity add = next(AddRelatedDrugsActivity.class);

        type(add, R.id.et_brand, "芬必得");
        // A name made only of spaces counts as missing: a toast appears and no request is stored.
        type(add, R.id.et_name, "   ");
        tap(add, R.id.btn_submit);
        assertEquals("请输入药品的名称", toast());
        // Idling 500 ms gives a wrongly sent request time to arrive, so the empty check is not
        // passing merely by running too early.
        idleFor(500);
        assertTrue(doctor().drugRequests.isEmpty());

        // The spaces around the name are trimmed before storing, as the assertion below expects.
        type(add, R.id.et_name, " 布洛芬缓释胶囊 ");
        type(add, R.id.et_specification, "0.3g*20粒");
        tap(add, R.id.btn_submit);
        waitFor("the stored request", () -> doctor().drugRequests.size() == 1);
        DoctorData.DrugRequest q = doctor().drugRequests.get(0);
        // Fields left blank, factory and remark, are stored as empty strings.
        assertEquals(Arrays.asList("布洛芬缓释胶囊", "芬必得", "0.3g*20粒", "", ""),
                Arrays.asList(q.drugName, q.brand, q.spec, q.factory, q.remark));
        // The request's timeAdd must lie within 60 of BackendState.now().
        assertTrue(Math.abs(q.timeAdd - BackendState.now()) < 60);
        waitFor("the answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提交成功，我们会尽快为您找到该药品",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // btn_right dismisses the success dialog, and the request activity finishes.
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void drugDetailOpensTheServedPage() throws Exception {
        RelatedDrugsActivity a = pharmacy();
        ListView list = list(a);
        // Position 3 is the third drug in the default order.
        list.performItemClick(row(list, 3), 3, 3); // 盐酸二甲双胍片
        DisplayH5Activity h5 = next(DisplayH5Activity.class);
        String url = loadedUrl(h5);
        // The page URL is the backend's /h5/drug/ path followed by the drug's goods id.
        assertEquals(state.url("/h5/drug/" + goodsId("盐酸二甲双胍片")), url);
        // The served page itself is fetched, to check that it carries the drug's title and maker.
        String page = fetch(url);
        assertTrue(page, page.contains("<title>盐酸二甲双胍片</title>") && page.contains("中美上海施贵宝制药有限公司"));
    }

    /** A view under root that shows the drawable and can be tapped (the chat's action icons). */
    private static View icon(View root, int drawable) {
        // Matches an ImageView that has a click listener and whose drawable Robolectric records as
        // created from the given resource id.
        if (root instanceof ImageView && root.hasOnClickListeners() && ((ImageView) root).getDrawable() != null
                && shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == drawable) {
            return root;
        }
        // The search is depth-first and returns the first match. A view that is not a ViewGroup
        // ends the loop at once, because the instanceof check sits in the loop condition.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = icon(((ViewGroup) root).getChildAt(i), drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void drugInstructionsOfARecommendationShowTheirPicture() {
        MainActivity main = login();
        ListView patients = list(main);
        waitFor("patients", () -> patients.getAdapter() != null && patients.getAdapter().getCount() > 2);
        rows(patients);
        View patient = null;
        // Scans the laid-out children from the top for the first one holding the patient info
        // view.
        for (int i = 0; patient == null; i++) {
            patient = patients.getChildAt(i).findViewById(R.id.rl_patient_info);
        }
        patient.performClick();
        tap(next(PatientInfoActivity.class), R.id.tv_send_msg);
        ChatActivity chat = next(ChatActivity.class);
        // Finds the recommended-medication icon anywhere in the chat window and taps it.
        icon(chat.getWindow().getDecorView(), R.drawable.chat_recommened_medication_icon).performClick();
        RecommendedMedicationActivity rec = next(RecommendedMedicationActivity.class);
        ListView offered = list(rec);
        waitFor("my pharmacy offered", () -> titles(offered).size() == 3);
        assertEquals(Arrays.asList("硝苯地平控释片", "阿司匹林肠溶片", "盐酸二甲双胍片"), titles(offered));
        // Position 1 selects the first offered drug; confirming opens the guidance screen.
        offered.performItemClick(row(offered, 1), 1, 1);
        tap(rec, R.id.tv_confirm);
        MedicationGuidanceActivity guidance = next(MedicationGuidanceActivity.class);
        ListView chosen = guidance.findViewById(R.id.list_view);
        // The guidance list must report three adapter entries before its row at position 1 is
        // opened.
        waitFor("the chosen drug", () -> chosen.getAdapter() != null && chosen.getAdapter().getCount() == 3);
        chosen.performItemClick(row(chosen, 1), 1, 1);

        TextView instructions = next(MedicationGuidanceEditActivity.class).findViewById(R.id.tv_guidance);
        assertTrue(instructions.getText().toString().contains("【规格】30mg*7片"));
        // The instructions text must carry exactly one ImageSpan, which is the drug's picture.
        ImageSpan[] pictures = ((Spanned) instructions.getText()).getSpans(0, instructions.length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        // the 96x48 placeholder until Glide brings the stand-in's 96x96 picture
        waitFor("the picture", () -> pictures[0].getDrawable().getBounds().height() == 96);
        assertEquals(96, pictures[0].getDrawable().getBounds().width());
    }
}
