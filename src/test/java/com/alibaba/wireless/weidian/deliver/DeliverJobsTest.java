/*
 * Runs the seller's shipping flows end to end against a local server holding orders, members and a
 * catalogue of logistics companies. Before each test it creates a fresh login environment, empties
 * the logistics DAO singleton and builds a web container screen. Each test then reaches an order's
 * delivery screen through a sign-in or through a link on the server's order list page. Helpers
 * find shown text across every window, open the company chooser and wait for its row count, and
 * open the search screen from the chooser's first row. Checks read both the screens and the orders
 * the server stored after shipping.
 */
package com.alibaba.wireless.weidian.deliver;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.alibaba.wireless.common.user.mobile.LoginTestEnv;
import com.alibaba.wireless.image.fresco.controller.AlibabaDraweeController;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.photopicker.util.PhotoPickBroadcastManager;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.WeidianTesting;
import com.alibaba.wireless.weidian.business.activity.WeidianHomeActivity;
import com.alibaba.wireless.weidian.business.ma.WeidianMaActivity;
import com.alibaba.wireless.weidian.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.weidian.deliver.activity.DeliverMainActivity;
import com.alibaba.wireless.weidian.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.weidian.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.weidian.deliver.db.LogisticsDao;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;
import com.alibaba.wireless.weidian.deliver.store.LogisticsStoreService;
import com.alibaba.wireless.weidian.deliver.view.DeliverOrderEntryItemLayout;
import com.alibaba.wireless.weidian.windvane.AliWindvaneActivity;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.TestEnv;

import static localserver.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The delivery jobs as a seller reaches them: from the web order list (the windvane screen) into
 * the delivery screen of an order, against the local server's orders and logistics catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverJobsTest {
    /**
     * This field provides the app, the local server and the queue of started activities that each
     * test reads through next and peek; it is rebuilt before every test and stopped after.
     */
    private LoginTestEnv env;

    /** The member service as the login tests have it, the app's services and web container. */
    @Before
    public void setUp() throws Exception {
        env = new LoginTestEnv();
        // The DAO is a static singleton; nulling its instance by reflection makes each test build
        // a new one instead of reusing the last test's.
        Field dao = LogisticsDao.class.getDeclaredField("mInstance");
        dao.setAccessible(true);
        dao.set(null, null);
        // The web container is built on the order list page so a base web view exists for tests
        // that reach it through the app manager.
        Robolectric.buildActivity(AliWindvaneActivity.class, new Intent("com.alibaba.wirless.action.windvane")
                .putExtra("URL", "http://trade.m.market.example/page/sellerOrderList.html")).setup();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The shown view of a window (activity, dialog or popup) with that text, or null. */
    private static TextView shown(String s) {
        // Every attached window root is searched, so text inside dialogs and popups is found as
        // well as activity content.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView t = find(root, s);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static TextView find(View v, String s) {
        // Only a shown view whose text matches exactly counts; a hidden view with the same text is
        // skipped.
        if (v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view runs no iterations and
        // the search returns null for it.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The delivery screen of the order for the signed-in seller, once the order is shown. */
    private DeliverMainActivity open(String orderId) throws Exception {
        // Signing in at the server first means the screen loads the order rather than asking for
        // login.
        TestEnv.signIn(env.server, "m100001");
        DeliverMainActivity main = Robolectric.buildActivity(DeliverMainActivity.class,
                new Intent(env.app, DeliverMainActivity.class).putExtra("orderId", orderId)).setup().get();
        // The wait ends when the receiver name fills in or, for an order already shipped, when the
        // already-shipped dialog shows, so open returns in both cases.
        waitFor(() -> text(main, R.id.tv_deliver_receiver_name).length() > 0 || shown("该订单已经发货!") != null);
        return main;
    }

    private ChooseLogisticsCompanyActivity chooseCompany(DeliverMainActivity main, int count) throws Exception {
        main.findViewById(R.id.tv_deliver_choose_company).performClick();
        ChooseLogisticsCompanyActivity choose = env.next(ChooseLogisticsCompanyActivity.class);
        ListView list = (ListView) choose.findViewById(R.id.logistics_search_logistics_list);
        // The list holds one row more than the company count; row 0 is the search row that search
        // clicks, and companies start at row 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
        return choose;
    }

    @Test
    public void showsOrderAfterLogin() throws Exception {
        // No one is signed in here, so building the delivery screen starts the login screen, which
        // env.next returns.
        DeliverMainActivity main = Robolectric.buildActivity(DeliverMainActivity.class,
                new Intent(env.app, DeliverMainActivity.class).putExtra("orderId", "810008")).setup().get();
        LoginActivity screen = env.next(LoginActivity.class);
        View form = screen.findViewById(com.ali.user.mobile.security.ui.R.id.loginContainer);
        ((AUAutoCompleteTextView) form.findViewById(com.ali.user.mobile.security.ui.R.id.accountInput))
                .getInputView().setText("seller01");
        LoginTestEnv.type(form, com.ali.user.mobile.security.ui.R.id.passwordInput, "pass1234");
        form.findViewById(com.ali.user.mobile.security.ui.R.id.loginButton).performClick();
        // After login the screen loads the order, and the poll ends when the expected receiver
        // name shows.
        waitFor(() -> "陈默".equals(text(main, R.id.tv_deliver_receiver_name)));
        assertEquals("13800000005", text(main, R.id.tv_deliver_receiver_phone));
        assertEquals("北京市海淀区中关村大街27号", text(main, R.id.tv_deliver_receiver_address));
        assertEquals("2种", text(main, R.id.tv_deliver_product_type_count));
        assertEquals("4件", text(main, R.id.tv_deliver_products_total_count));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_deliver_products_part_refund).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_deliver_products_part_send).getVisibility());
        AlibabaImageView image = (AlibabaImageView) main.findViewById(R.id.iv_deliver_product_icon);
        assertTrue(((AlibabaDraweeController) image.getController()).getUrl().contains("product/p1007"));
    }

    /**
     * Signed in, home's 待发货 opens the order list the server makes for the seller; an order's
     * link opens its shipping screen, and once it is sent (way 4, the buyer fetches the goods) the
     * list no longer holds it.
     */
    @Test
    public void shipsAnOrderFromTheHomeOrderList() throws Exception {
        WeidianTesting.login("seller01", "pass1234");
        WeidianHomeActivity home = Robolectric.buildActivity(WeidianHomeActivity.class).setup().get();
        home.findViewById(R.id.weidian_layout_waitsend).performClick();
        // The home click only queues an intent; building the web activity from that intent loads
        // the order list.
        Robolectric.buildActivity(AliWindvaneActivity.class, shadowOf(env.app).getNextStartedActivity()).setup();
        AliWebView web = AliWvAppMgr.getInstance().getAliWvContext().getBaseWebview();
        android.webkit.WebView page = (android.webkit.WebView) web.getCoreView();
        // The page is rendered through loadDataWithBaseURL, so its links are read from the data of
        // that last load.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("[810001, 810002, 810008]", links(page).keySet().toString());

        // Passing the order's link to the web client is how a tap in the page would navigate; true
        // means the app took the URL and started an activity.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links(page).get("810002")));
        Intent started = shadowOf(env.app).getNextStartedActivity();
        assertEquals(DeliverMainActivity.class.getName(),
                env.app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        DeliverMainActivity main = Robolectric.buildActivity(DeliverMainActivity.class, started).setup().get();
        waitFor(() -> "周青".equals(text(main, R.id.tv_deliver_receiver_name)));
        // The send-way choices appear in a window, so the option is found and clicked by its text.
        main.findViewById(R.id.tv_deliver_choose_send_way).performClick();
        waitFor(() -> shown("买家自提") != null);
        shown("买家自提").performClick();
        main.findViewById(R.id.btn_send_confirm).performClick();
        waitFor(() -> shown("发货操作成功") != null);
        // The stored order shows the shipment applied: the status has moved on, and the first
        // entry records the chosen way as dummy4.
        JsonObject order = env.server.find("orders", "orderId", "810002");
        assertEquals("waitbuyerreceive", order.get("status").getAsString());
        assertEquals("dummy4", order.getAsJsonArray("entries").get(0).getAsJsonObject().get("sendWay").getAsString());
        shown("确定").performClick();

        // Reloading asks the server again, and the poll waits until the shipped order is gone from
        // the page.
        web.reload();
        waitFor(() -> !links(page).containsKey("810002"));
        assertEquals("[810001, 810008]", links(page).keySet().toString());
    }

    /** The page's links to ship an order, by order id. */
    private static Map<String, String> links(android.webkit.WebView page) {
        // A TreeMap keeps the order ids sorted, so the key set prints in a stable order.
        Map<String, String> links = new TreeMap<String, String>();
        // Each li with a numeric id is one order, mapped to the first href inside it or to null
        // when it has none; for example an li with id 810002 holding href="x" maps 810002 to x.
        Matcher m = Pattern.compile("<li id=\"(\\d+)\">(.*?)</li>").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
        while (m.find()) {
            Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(m.group(2));
            links.put(m.group(1), href.find() ? href.group(1) : null);
        }
        return links;
    }

    @Test
    public void choosesEntriesToSend() throws Exception {
        DeliverMainActivity main = open("810008");
        main.findViewById(R.id.layout_deliver_products).performClick();
        DeliverOrderEntriesActivity entries = env.next(DeliverOrderEntriesActivity.class);
        // When the screen opens, every unsent entry is selected and three are counted.
        waitFor(() -> ((CheckBox) entries.findViewById(R.id.cb_deliver_product_not_send_select_all)).isChecked()
                && "（已选择 3）".equals(text(entries, R.id.tv_deliver_products_not_send_selected_count)));
        TextView sentTitle = (TextView) entries.findViewById(R.id.tv_deliver_products_sended_title);
        assertEquals("已发货品（1）", sentTitle.getText().toString());
        View sent = entries.findViewById(R.id.productview_sended);
        assertEquals(View.GONE, sent.getVisibility());
        // Clicking the sent title expands the list of sent products.
        sentTitle.performClick();
        assertEquals(View.VISIBLE, sent.getVisibility());

        ViewGroup toSend = (ViewGroup) entries.findViewById(R.id.productview_not_send)
                .findViewById(R.id.deliver_order_entry_item_container);
        // There are four children, while three entries are selected, so not every child is an
        // entry row; the instanceof check skips the others.
        assertEquals(4, toSend.getChildCount());
        for (int i = 0; i < toSend.getChildCount(); i++) {
            View row = toSend.getChildAt(i);
            if (row instanceof DeliverOrderEntryItemLayout
                    && text(row, R.id.tv_deliver_order_entry_item_spec_desc).equals("颜色：灰色  尺码：S")) {
                assertEquals("共2件", text(row, R.id.tv_deliver_order_entry_item_spec_quantity));
                row.performClick();
            }
        }
        // After the matching row is clicked, the count reads 1, and confirming returns only that
        // entry's id.
        assertEquals("（已选择 1）", text(entries, R.id.tv_deliver_products_not_send_selected_count));
        entries.findViewById(R.id.btn_send_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(entries).getResultCode());
        assertEquals("81000803", shadowOf(entries).getResultIntent()
                .getStringExtra(DeliverMainActivity.KEY_ORDER_ENTRY_IDS_TO_SEND));
    }

    @Test
    public void choosesCompanyMostUsedFirstAndFetchesAgainAfterADay() throws Exception {
        DeliverMainActivity main = open("810001");
        ChooseLogisticsCompanyActivity choose = chooseCompany(main, 12);
        ListView list = (ListView) choose.findViewById(R.id.logistics_search_logistics_list);
        // Row 1, the first company, has sort key B, so the rows are ordered by key.
        assertEquals("B", ((LogisticsModel) list.getAdapter().getItem(1)).getSortKey());
        int sf = 1;
        // The scan starts at row 1 because row 0 is the search row.
        while (!"顺丰速运".equals(((LogisticsModel) list.getAdapter().getItem(sf)).getCompanyName())) {
            sf++;
        }
        shadowOf(list).performItemClick(sf);
        assertEquals(ChooseLogisticsCompanyActivity.LogisticsConstant.RESULT_CODE__CHOOSE_LOGISTICS,
                shadowOf(choose).getResultCode());
        Intent picked = shadowOf(choose).getResultIntent();
        // The chooser's result is passed back to the delivery screen by hand, with request code
        // 0x2000, which is 8192.
        shadowOf(main).receiveResult(new Intent(main, ChooseLogisticsCompanyActivity.class), 0x2000, picked);
        assertEquals("顺丰速运", text(main, R.id.tv_deliver_choose_company));

        // kept in the app's DB: a company added at the server shows only after 24 h
        JsonObject added = new JsonObject();
        added.addProperty("companyId", "ANE");
        added.addProperty("companyName", "安能物流");
        added.addProperty("pinyin", "anengwuliu");
        env.server.list("logisticsCompanies").add(added);
        // The count is still 12 because the list comes from the app's database, whose copy is less
        // than a day old; the company picked before is now in the frequent area at the top.
        choose = chooseCompany(main, 12);
        View top = choose.findViewById(R.id.deliver_search_favorite_logistics_item_layout);
        assertEquals("顺丰速运", text(top, R.id.deliver_search_logistics_frequent_item_name));
        // The saved fetch time is moved back by 25 h, or 90,000,000 ms, past the 24 h limit, so
        // the next open fetches again and gets 13 companies.
        LogisticsStoreService.saveLogisticsDataTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        choose = chooseCompany(main, 13);
        list = (ListView) choose.findViewById(R.id.logistics_search_logistics_list);
        // After the fetch, the new company sorts first at row 1.
        assertEquals("安能物流", ((LogisticsModel) list.getAdapter().getItem(1)).getCompanyName());
    }

    @Test
    public void pickForThePageAnswersItsCall() throws Exception {
        TestEnv.signIn(env.server, "m100001");
        android.webkit.WebView page = (android.webkit.WebView) AliWvAppMgr.getInstance().getAliWvContext()
                .getBaseWebview().getCoreView();
        ((WVJsBridge.Bridge) shadowOf(page).getJavascriptInterface(WVJsBridge.NAME))
                .call("ChooseLogistic", "choose", "{}", "7");
        // The bridge starts the chooser without blocking, so the test waits until an intent is
        // queued.
        waitFor(() -> env.peek() != null);
        Intent started = shadowOf(env.app).getNextStartedActivity();
        assertEquals("android.alibaba.action.chooselogistics", started.getAction());
        ChooseLogisticsCompanyActivity choose = Robolectric.buildActivity(ChooseLogisticsCompanyActivity.class,
                started).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.logistics_search_logistics_list);
        // Thirteen rows here are the twelve companies plus the search row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 13);
        shadowOf(list).performItemClick(1);
        // Choosing row 1 answers the page by evaluating JavaScript that reports success for
        // callback 7 with that company, then closes the chooser.
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("百世快递"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("WindVane.onSuccess(\"7\""));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void searchesCompaniesByPinyinOrNameWithHistory() throws Exception {
        DeliverMainActivity main = open("810001");
        ChooseLogisticsCompanyActivity choose = chooseCompany(main, 12);
        SearchLogisticsCompanyActivity search = search(choose);
        EditText box = (EditText) search.findViewById(R.id.city_history_input_txt);
        ListView found = (ListView) search.findViewById(R.id.city_seek_listview);
        // The pinyin prefix shun matches a single company.
        box.setText("shun");
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("顺丰速运", ((LogisticsModel) found.getAdapter().getItem(0)).getCompanyName());
        box.setText("快递");
        // A name fragment matches six companies, and the first of them is the one remembered for
        // the history check.
        waitFor(() -> found.getAdapter().getCount() == 6);
        LogisticsModel pick = (LogisticsModel) found.getAdapter().getItem(0);
        shadowOf(found).performItemClick(0);
        // 16384 is 0x4000, the result code the search screen sets after a pick.
        assertEquals(16384, shadowOf(search).getResultCode());

        // When the search screen is reopened it shows the history view instead of results, holding
        // the one company picked before.
        search = search(choose);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_logistics_company_history_view).getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.search_logistics_company_seek_view).getVisibility());
        ListView history = (ListView) search.findViewById(R.id.city_history_listview);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(pick.getCompanyName(), ((LogisticsModel) history.getAdapter().getItem(0)).getCompanyName());
    }

    private SearchLogisticsCompanyActivity search(ChooseLogisticsCompanyActivity choose) {
        ListView list = (ListView) choose.findViewById(R.id.logistics_search_logistics_list);
        // The search box lives in the list's first child, the row before the companies.
        list.getChildAt(0).findViewById(R.id.logistics_search_input).performClick();
        Intent i = shadowOf(choose).getNextStartedActivity();
        assertEquals(SearchLogisticsCompanyActivity.class.getName(),
                env.app.getPackageManager().resolveActivity(i, 0).activityInfo.name);
        return Robolectric.buildActivity(SearchLogisticsCompanyActivity.class, i).setup().get();
    }

    @Test
    public void scannedBillNumberFillsTheField() throws Exception {
        DeliverMainActivity main = open("810001");
        main.findViewById(R.id.iv_deliver_input_tracking_no).performClick();
        WeidianMaActivity scanner = env.next(WeidianMaActivity.class);
        // A Code 128 barcode of the bill number is encoded into a 400 by 120 matrix and drawn
        // pixel by pixel, black on white, then saved as a PNG.
        BitMatrix m = new Code128Writer().encode("781234567890", BarcodeFormat.CODE_128, 400, 120);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(env.app.getCacheDir(), "bill.png");
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The scanner receives the picture as if it had been chosen in the photo picker; decoding
        // it fills the bill field and closes the scanner.
        PhotoPickBroadcastManager.sendPhotoPickedBroadcast(scanner, file.getPath());
        waitFor(() -> "781234567890".equals(text(main, R.id.et_deliver_input_tracking_no)));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void shipsOfflineOrWithoutLogistics() throws Exception {
        DeliverMainActivity main = open("810001");
        View confirm = main.findViewById(R.id.btn_send_confirm);
        // Confirming with no company chosen shows a toast and sends nothing.
        confirm.performClick();
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast());
        ChooseLogisticsCompanyActivity choose = chooseCompany(main, 12);
        // Row 1, the first company, is picked, and its result is delivered back with the chooser's
        // own code.
        shadowOf((ListView) choose.findViewById(R.id.logistics_search_logistics_list)).performItemClick(1);
        shadowOf(main).receiveResult(new Intent(main, ChooseLogisticsCompanyActivity.class),
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        ((EditText) main.findViewById(R.id.et_deliver_input_tracking_no)).setText("SF2000000001");
        StringBuilder remark = new StringBuilder();
        // The loop appends 501 characters, one past the 500 limit, so confirming is refused with a
        // toast.
        for (int i = 0; i <= 500; i++) {
            remark.append('备');
        }
        ((EditText) main.findViewById(R.id.et_deliver_remark)).setText(remark);
        confirm.performClick();
        assertEquals("备注信息过长，最多输入500字", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.et_deliver_remark)).setText("轻放");
        // With a short remark, confirming goes through, and the stored entry records the company,
        // bill number, remark and a send time.
        confirm.performClick();
        waitFor(() -> shown("发货操作成功") != null);
        JsonObject order = env.server.find("orders", "orderId", "810001");
        JsonObject entry = order.getAsJsonArray("entries").get(0).getAsJsonObject();
        assertEquals("waitbuyerreceive", order.get("status").getAsString());
        assertTrue(entry.get("shipped").getAsBoolean());
        assertEquals("百世快递", entry.get("companyName").getAsString());
        assertEquals("SF2000000001", entry.get("billNo").getAsString());
        assertEquals("轻放", entry.get("remarks").getAsString());
        assertFalse(entry.get("sendTime").getAsString().isEmpty());
        shown("确定").performClick();
        assertTrue(main.isFinishing());

        // an order sent already
        DeliverMainActivity sentAlready = open("810003");
        assertEquals(View.GONE, sentAlready.findViewById(R.id.btn_send_confirm).getVisibility());
        shown("确定").performClick();
        assertTrue(sentAlready.isFinishing());
        assertNull(shown("该订单已经发货!"));
    }
}
