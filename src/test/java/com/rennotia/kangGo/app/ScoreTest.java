/*
 * Drives the score and praise screens end to end against the backend server: each test logs in,
 * reaches a screen from the Me tab, and checks both what the views show and what the server's data
 * holds afterwards. The private helpers share one convention: they offset row numbers by the
 * list's header count, so row 0 is the first data row. They also rely on the base class's next()
 * to hand over the activity each tap started. post talks to the server directly, so a test can
 * change the server's data outside the app before the app reads it.
 */
package com.rennotia.kangGo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.rennotia.kangGo.backend.DoctorData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/** Score and praise: score history, praise records, exchanging praise for goods, rules pages. */
public class ScoreTest extends KGTestCase {

    /** Logs in, opens the Me tab and taps one of its rows. */
    private MainActivity openFromMe(int row) {
        MainActivity main = login();
        tap(main, R.id.tv_tab_me);
        // Here row is a view id on the Me tab, not a list position.
        tap(main, row);
        return main;
    }

    /** Waits for the list's rows and gives their texts (header and footer of the pull list dropped). */
    private List<List<String>> listRows(Activity a, int count) {
        ListView list = list(a);
        // Waits until the adapter holds at least count data rows. The pull list counts its header
        // and footer views as items, so with one of each, count 4 needs getCount() of 6 or more.
        waitFor("rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= count);
        List<List<String>> rows = rows(list);
        // Cuts the header and footer off the rendered rows: for 6 items with one of each,
        // subList(1, 5) leaves the 4 data rows. More rows than count may come back.
        return rows.subList(list.getHeaderViewsCount(), rows.size() - list.getFooterViewsCount());
    }

    /**
     * Clicks a data row as the user would, building the row's view fresh from the adapter.
     * performItemClick returns true only when an item click listener ran, so the assertion also
     * checks that the list has one.
     */
    private void clickRow(Activity a, int row) {
        ListView list = list(a);
        int pos = row + list.getHeaderViewsCount();
        assertTrue(list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos));
    }

    private void waitText(Activity a, int id, String expected) {
        // Polls until the view's text equals expected exactly; expected also serves as the label
        // of the wait.
        waitFor(expected, () -> expected.equals(text(a, id)));
    }

    @Test
    public void myScoreHistoryAndEntryDetails() {
        openFromMe(R.id.kgv_my_score);
        MyScoreActivity score = next(MyScoreActivity.class);
        // The score screen fills in after its request returns, so the balance is waited for before
        // anything else is read.
        waitText(score, R.id.tv_score, "40");
        assertTrue(texts(score.findViewById(R.id.kgmv_history)).contains("100"));

        tap(score, R.id.kgmv_history);
        HistoryScoreActivity history = next(HistoryScoreActivity.class);
        List<List<String>> rows = listRows(history, 4);
        assertEquals(4, rows.size());
        // containsAll makes the order of a row's views irrelevant; the row itself is the failure
        // message.
        assertTrue(rows.get(0).toString(), rows.get(0).containsAll(List.of("20", "交易中", "患者王芳购药")));
        assertTrue(rows.get(1).toString(), rows.get(1).containsAll(List.of("-40", "已提现", "积分提现")));

        clickRow(history, 0);
        HistoryScoreDetailActivity detail = next(HistoryScoreDetailActivity.class);
        ListView goods = detail.findViewById(R.id.list_view);
        // The detail's text views are read only once the goods list has an adapter, taken as the
        // sign that the detail has loaded.
        waitFor("detail", () -> goods.getAdapter() != null);
        // The list shows this entry as 20, while the detail prefixes the sign, +20.
        assertEquals("+20", text(detail, R.id.tv_score));
        assertEquals("王芳", text(detail, R.id.tv_name));
        assertEquals("￥ 155.00", text(detail, R.id.tv_price));
        String goodsRows = rows(goods).toString();
        assertTrue(goodsRows, goodsRows.contains("阿司匹林肠溶片"));

        // The history activity is still open under the detail, so its list can be clicked again. A
        // withdrawn entry opens a different activity class than a purchase entry.
        clickRow(history, 1);
        HistoryScoreDetailRefundedActivity drawn = next(HistoryScoreDetailRefundedActivity.class);
        assertEquals("-40", text(drawn, R.id.tv_score));
        assertEquals("已提现", text(drawn, R.id.tv_status));
    }

    @Test
    public void myPraiseAndRecords() {
        openFromMe(R.id.kgv_my_praise);
        MyPraiseActivity praise = next(MyPraiseActivity.class);
        waitText(praise, R.id.tv_praise, "40");
        assertTrue(texts(praise.findViewById(R.id.kgmv_record)).contains("40"));

        tap(praise, R.id.kgmv_record);
        MyPraiseRecordActivity records = next(MyPraiseRecordActivity.class);
        // Four records are expected; rows 0 and 3 are the first and last, each naming its patient
        // after the 患者： prefix.
        List<List<String>> rows = listRows(records, 4);
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).toString(), rows.get(0).containsAll(List.of("+15", "患者：王芳")));
        assertTrue(rows.get(3).toString(), rows.get(3).containsAll(List.of("+5", "患者：安然")));
    }

    @Test
    public void exchangePraiseForGoodsThenTooLowBalanceIsRefused() {
        openFromMe(R.id.kgv_my_praise);
        MyPraiseActivity praise = next(MyPraiseActivity.class);
        waitText(praise, R.id.tv_praise, "40");
        tap(praise, R.id.kgmv_exchange);
        PraiseExchangeListActivity goods = next(PraiseExchangeListActivity.class);
        List<List<String>> rows = listRows(goods, 4);
        // Row 3 shows the shortage label, while row 2, needing 30 of the 40 available, offers 兑换.
        assertTrue(rows.get(3).toString(), rows.get(3).contains("好评数不足"));
        assertTrue(rows.get(2).toString(), rows.get(2).containsAll(List.of("上臂式电子血压计", "需30个好评", "兑换")));

        // exchange() submits the address form and hands it back, so its reaction to the confirm
        // screen's result can be checked later.
        WriteShippingAddressAcivity address = exchange(goods, 2, "刘洋");
        ConfirmExchangeActivity confirm = next(ConfirmExchangeActivity.class);
        assertEquals("您当前可用好评数：40", text(confirm, R.id.tv_available_praise_count));
        assertEquals("30", text(confirm, R.id.tv_deductions));
        // The confirm screen joins province, city, area and street with spaces. The server stores
        // the same four parts joined with |, as asserted a few lines below.
        assertEquals("广东省 深圳市 南山区 科技园1号", text(confirm, R.id.tv_address));
        tap(confirm, R.id.btn_submit);
        // The submit is asynchronous; the confirm screen finishing is the sign that the server
        // accepted it.
        waitFor("the exchange", confirm::isFinishing);
        // Hands the confirm screen's result to the address form; the next line expects the form to
        // finish in response.
        returnResult(address, confirm);
        assertTrue(address.isFinishing());
        // 40 − 30 = 10 praises left on the server.
        assertEquals(10, doctor().praiseBalance());
        DoctorData.Exchange e = doctor().exchanges.get(0);
        assertEquals("广东省|深圳市|南山区|科技园1号", e.doctorAddress);
        assertEquals("刘洋", e.doctorName);
        // List row 2 and state.goods index 2 are taken to be the same goods; its stock on the
        // server reads 19 afterwards.
        assertEquals(19, state.goods.get(2).storeNum);

        // the list still holds the balance read before: the server refuses the next one
        exchange(goods, 1, "刘洋");
        ConfirmExchangeActivity again = next(ConfirmExchangeActivity.class);
        tap(again, R.id.btn_submit);
        // The refusal arrives as a toast carrying the server's message. The confirm screen stays
        // open, and neither the exchange list nor the balance of 10 changes.
        waitFor("refusal", () -> "好评数不足".equals(toast()));
        assertTrue(!again.isFinishing());
        assertEquals(1, doctor().exchanges.size());
        assertEquals(10, doctor().praiseBalance());
    }

    /** Taps exchange on a goods row and fills the shipping address (Guangdong, Shenzhen, Nanshan). */
    private WriteShippingAddressAcivity exchange(PraiseExchangeListActivity goods, int row, String receiver) {
        ListView list = list(goods);
        // Offsets by the header count as clickRow does, but clicks the row's exchange button
        // rather than the row. performClick returns true only if that button has a click listener,
        // so the adapter must attach one in getView even for this detached view.
        int pos = row + list.getHeaderViewsCount();
        assertTrue(list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_exchange).performClick());
        WriteShippingAddressAcivity address = next(WriteShippingAddressAcivity.class);
        type(address, R.id.et_receiver, receiver);
        type(address, R.id.et_mobile, "13912345678");
        type(address, R.id.et_address, "科技园1号");
        // Spinners are set province first, then city, then area. Each selection is followed by a
        // short idle, so whatever the selection triggers runs before the next spinner is set.
        select(address, R.id.sp_province, 18);
        select(address, R.id.sp_city, 2);
        select(address, R.id.sp_area, 2);
        // Submitting does not finish the form here; the caller picks up the confirm screen it
        // starts.
        tap(address, R.id.btn_submit);
        return address;
    }

    private void select(Activity a, int id, int position) {
        Spinner s = a.findViewById(id);
        s.setSelection(position);
        idleFor(100);
    }

    @Test
    public void exchangeDetailAndDeliveryPage() throws Exception {
        // Logging in first gives the doctor the token that post() sends.
        MainActivity main = login();
        // an exchange made earlier (through the server, as from another phone)
        post(4005, "\"goodsId\":\"" + state.goods.get(1).pid + "\",\"praiseNum\":\"20\",\"doctorName\":\"刘洋\","
                + "\"doctorPhone\":\"13912345678\",\"doctorAddress\":\"北京市|北京市|海淀区|中关村1号\"");
        // The Me tab is opened only after the post, so the praise screen's first load already sees
        // the exchange: 40 − 20 leaves 20, and the records grow from four to five, with the new
        // one on top.
        tap(main, R.id.tv_tab_me);
        tap(main, R.id.kgv_my_praise);
        MyPraiseActivity praise = next(MyPraiseActivity.class);
        waitText(praise, R.id.tv_praise, "20");
        tap(praise, R.id.kgmv_record);
        MyPraiseRecordActivity records = next(MyPraiseRecordActivity.class);
        List<List<String>> rows = listRows(records, 5);
        assertTrue(rows.get(0).toString(), rows.get(0).containsAll(List.of("-20", "已兑换", "兑换电子体温计")));

        clickRow(records, 0);
        PraiseExchangeDetailActivity detail = next(PraiseExchangeDetailActivity.class);
        waitText(detail, R.id.tv_exchange_deduction, "20");
        assertEquals("电子体温计", text(detail, R.id.tv_name));
        assertEquals("刘洋", text(detail, R.id.tv_receiver));
        // The pipe-joined address sent to the server comes back on screen with spaces between its
        // parts.
        assertEquals("北京市 北京市 海淀区 中关村1号", text(detail, R.id.tv_address));
        assertEquals("20", text(detail, R.id.tv_available_praise_count));
        tap(detail, R.id.rl_drugs_list);
        // Tapping the goods opens an H5 page at /h5/drug/ plus the goods' pid; the detail stays
        // open for the next tap.
        assertEquals(server.url() + "/h5/drug/" + state.goods.get(1).pid, loadedUrl(next(DisplayH5Activity.class)));

        tap(detail, R.id.tv_log_detail);
        DisplayH5Activity page = next(DisplayH5Activity.class);
        assertTrue(texts(page.findViewById(R.id.titlebar_layout)).contains("物流"));
        String url = loadedUrl(page);
        // The logistics page is keyed by the hid of the doctor's only exchange, and the page the
        // server serves there must contain the delivery street.
        assertEquals(server.url() + "/h5/logistics/" + doctor().exchanges.get(0).hid, url);
        assertTrue(fetch(url).contains("中关村1号"));
    }

    @Test
    public void rulesAndAboutPages() throws Exception {
        MainActivity main = openFromMe(R.id.kgv_my_score);
        MyScoreActivity score = next(MyScoreActivity.class);
        tap(score, R.id.kgmv_rule);
        assertPage("积分规则", "4");
        tap(score, R.id.kgmv_about);
        assertPage("关于康Go", "3");
        // The Me tab is still shown under the score screen, so its praise row can be tapped
        // without going back.
        tap(main, R.id.kgv_my_praise);
        MyPraiseActivity praise = next(MyPraiseActivity.class);
        tap(praise, R.id.kgmv_rule);
        assertPage("好评规则", "2");
    }

    /**
     * Checks the page just opened: its title bar text, a URL of /h5/text/ plus the category key,
     * and that the served page contains the second element of state.textPages for that key.
     */
    private void assertPage(String title, String cate) throws Exception {
        DisplayH5Activity page = next(DisplayH5Activity.class);
        assertTrue(texts(page.findViewById(R.id.titlebar_layout)).contains(title));
        String url = loadedUrl(page);
        assertEquals(server.url() + "/h5/text/" + cate, url);
        assertTrue(fetch(url).contains(state.textPages.get(cate)[1]));
    }

    /** Sends one action to the server as the logged-in seeded doctor would. */
    private String post(int code, String params) throws Exception {
        DoctorData d = doctor();
        // Builds the params JSON by hand with the userId and the first token that the doctor's
        // token collection yields. ActionRequest.doctor() accepts any token the doctor holds, so
        // which one is picked does not matter.
        String json = "{\"userId\":\"" + d.userId + "\",\"accessToken\":\"" + d.tokens.iterator().next() + "\"," + params + "}";
        // Posts to the server's root; BackendServer treats a POST to any path as an action.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        // With doOutput set, HttpURLConnection sends a POST once the body is written.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Writes the form fields interfaceInfo and params, each URL-encoded JSON.
            // ActionRequest parses any body that is not marked multipart this way.
            out.write(("interfaceInfo=" + URLEncoder.encode("{\"actionCode\":" + code + "}", "UTF-8")
                    + "&params=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Returns the JSON reply unchecked: a state 0 refusal does not throw here, so only later
        // assertions would notice it.
        return read(c.getInputStream());
    }
}
