/*
 * Tests the order screens end to end. Each test starts a backend and signs in, then makes products
 * and orders through the same requests and billing controller the app uses. It then opens order
 * screens and checks what they show once the backend has answered. Helpers make one-product
 * orders, open the order list and wait for its first load, tap and wait, confirm the latest
 * OptionDialog, and lay a screen out at 1080×1920 so that list rows exist. When a screen started
 * for a result finishes, its result intent is passed back to the parent by hand with
 * receiveResult.
 */
package com.weldano.android.ebilling.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.Constants;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.customer.CustomerDetailsActivity;
import com.weldano.android.ebilling.customer.TransactionRecordActivity;
import com.weldano.android.ebilling.ebbtprinter.BillPrinterActivity;
import com.weldano.android.ebilling.ebbtprinter.model.PrintInfoManager;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;
import com.weldano.android.ebilling.home.CenterMsgActivity;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.view.AllOrderFragment;
import com.weldano.android.ebilling.order.view.DoneOrderFragment;
import com.weldano.android.ebilling.order.view.NullifyOrderFragment;
import com.weldano.android.ebilling.order.view.WaitOrderFragment;
import com.weldano.android.ebilling.publicview.OptionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

/**
 * Orders made through the app: the tabbed list, completing, searching, the full, minimal and web
 * details, signing, voiding, the QR proof, sharing, attachments and buying again.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private Backend backend;
    /**
     * The signed-in screen that every intent in these tests is built from.
     */
    private BaseActivity hub;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        // Granted before signIn, so the hub that signIn returns already has the service period.
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        // The tabs' reload flags are static and would carry over from an earlier test.
        AllOrderFragment.change = false;
        WaitOrderFragment.change = false;
        DoneOrderFragment.change = false;
        NullifyOrderFragment.change = false;
        hub = AppDriver.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Saves a product as the add-product screen does; answers its id. */
    private String makeProduct(String name, String price, int inventory) {
        // If the response has no product object, optJSONObject gives null and the chained
        // optString throws NullPointerException.
        return AppDriver.post(AppConfig.PRODUCE_SAVE, "name", name, "salePrice", price, "inventory", String.valueOf(inventory),
                "customDescription", "{\"customDescription\":[]}").optJSONObject("product").optString("id");
    }

    /** Saves an order of one product through the app's billing controller, as the billing screen does; answers its id. */
    private String makeOrder(String customer, String phone, String goods, String price, int number, String signatureFlag) {
        // Each call saves its own product with inventory 100, so repeated orders of the same goods
        // name use separate products. The total is price times number as a double; "100" and 2
        // give "200.0".
        String detail = AppDriver.goodsLine(makeProduct(goods, price, 100), goods, price, number);
        String total = String.valueOf(Double.parseDouble(price) * number);
        // The same total is passed in two positions; saveOrder runs this call on the billing
        // controller and answers the new order's id.
        return AppDriver.saveOrder(hub, billing -> billing.requestAddOrder("", customer, phone, "", total, total, "0", "1", "",
                "", detail, signatureFlag, null));
    }

    private OrderManagementActivity openOrders() {
        OrderManagementActivity orders = AppDriver.start(new Intent(hub, OrderManagementActivity.class));
        // Waits for a row of the customer 王五, so only tests that made an order for that customer
        // can use this; any other test never meets the condition.
        AppDriver.waitUntil(() -> AppDriver.texts(orders).contains("客户姓名：王五"));
        return orders;
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // The 300 ms run after each tap lets the click's work and its requests settle before the
        // next assertion.
        AppDriver.runFor(300);
    }

    private static void confirm() {
        // The cast fails if the latest dialog is of another kind, so call this only right after a
        // tap that opens an OptionDialog.
        OptionDialog dialog = (OptionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.option_dialog_positive).performClick();
    }

    private static void layOut(Activity screen) {
        // Without measure and layout the ListView has no child rows, so row lookups, getChildAt
        // and isShown checks would find nothing.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listShowsTheOrdersByTabUnderTheirDay() {
        makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        String voided = makeOrder("赵六", "13900000002", "瓷砖", "50", 1, "0");
        OrderManagementActivity orders = openOrders();
        List<String> all = AppDriver.texts(orders);
        // The day header shows LocalDate's ISO form, for example 2-digit month and day joined by
        // hyphens; ¥ 200.00 is 100 × 2.
        assertTrue(all.contains(LocalDate.now().toString()));
        assertTrue(all.contains("客户姓名：赵六"));
        assertTrue(all.contains("¥ 200.00"));

        // Void one, then the Void tab holds it alone.
        Intent nullify = new Intent(hub, OrderNullifyActivity.class);
        nullify.putExtra("id", voided);
        nullify.putExtra("type", AppConfig.ORDERCANCEL);
        OrderNullifyActivity form = AppDriver.start(nullify);
        // The void form is started directly with the order id and the cancel type, and is
        // submitted with an empty reason.
        tap(form, R.id.eb_tv_right);
        AppDriver.waitUntil(form::isFinishing);

        AppDriver.comeBackTo(orders);
        tap(orders, R.id.rb_nullify);
        AppDriver.waitUntil(() -> AppDriver.texts(orders).contains("客户姓名：赵六"));
        assertFalse(AppDriver.texts(orders).contains("客户姓名：王五"));
    }

    @Test
    public void listLoadsTwentyAPageAndAPullRefreshesIt() {
        // Twenty-one orders are one more than a page, so the first load shows 20 rows and loading
        // the next page adds the 21st.
        for (int i = 0; i < 21; i++) {
            makeOrder("王五", "13900000001", "地板", "100", 1, "0");
        }
        OrderManagementActivity orders = openOrders();
        layOut(orders);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        AppDriver.waitUntil(() -> orderRows(list) == 20);
        AppDriver.loadNextPage(list);
        AppDriver.waitUntil(() -> orderRows(list) == 21);

        // A 22nd order is made after the list loaded. Once the list has scrolled to the top, a
        // pull reloads only the first page: the count goes back to 20 and the new customer is
        // among the rows.
        makeOrder("赵六", "13900000002", "瓷砖", "50", 1, "0");
        list.setSelection(0);
        AppDriver.runFor(100);
        AppDriver.pullDown(list);
        AppDriver.waitUntil(() -> orderRows(list) == 20 && AppDriver.texts(orders).contains("客户姓名：赵六"));
    }

    /** The orders the list holds, without its day headers. */
    private static int orderRows(ListView list) {
        // Counts Order items whose tag is not 1, which marks a day header; for example, an adapter
        // holding twenty orders and one header has a count of 21 and gives 20.
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            rows += item instanceof Order && ((Order) item).getTag() != 1 ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void completeAnOrderFromItsRow() {
        makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        OrderManagementActivity orders = openOrders();
        layOut(orders);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        View row = AppDriver.row(list, "客户姓名：王五");
        assertTrue(AppDriver.texts(row).contains("待完成"));
        row.findViewById(R.id.order_done).performClick();
        confirm();
        // The row is looked up again on each poll because the list rebuilds its rows after the
        // order is completed.
        AppDriver.waitUntil(() -> AppDriver.texts(AppDriver.row(list, "客户姓名：王五")).contains("已完成"));

        tap(orders, R.id.rb_done);
        // The Done tab then holds the completed order.
        AppDriver.waitUntil(() -> AppDriver.texts(orders).contains("客户姓名：王五"));
    }

    @Test
    public void searchByCustomerShowsOnlyTheirOrders() {
        makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        makeOrder("赵六", "13900000002", "瓷砖", "50", 1, "0");
        OrderManagementActivity orders = openOrders();
        tap(orders, R.id.img_right);
        OrderSearchActivity search = (OrderSearchActivity) AppDriver.next(orders);
        ((EditText) search.findViewById(R.id.search_name)).setText("赵");
        tap(search, R.id.search_start_time);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepts the picker's default date, which the next assertion expects to be today.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppDriver.runFor(100);
        assertEquals(LocalDate.now().toString(), ((TextView) search.findViewById(R.id.search_start_time)).getText().toString());
        tap(search, R.id.search_btn);

        OrderResultActivity result = (OrderResultActivity) AppDriver.next(search);
        AppDriver.waitUntil(() -> AppDriver.texts(result).contains("客户姓名：赵六"));
        assertFalse(AppDriver.texts(result).contains("客户姓名：王五"));
    }

    @Test
    public void detailShowsTheOrderAndItsGoods() {
        makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        OrderManagementActivity orders = openOrders();
        layOut(orders);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        View row = AppDriver.row(list, "客户姓名：王五");
        // The position comes from getPositionForView because day headers shift the order rows'
        // positions.
        list.performItemClick(row, list.getPositionForView(row), 0);
        OrderDetailActivity detail = (OrderDetailActivity) AppDriver.next(orders);
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("王五"));
        List<String> shown = AppDriver.texts(detail);
        assertTrue(shown.contains("13900000001"));
        assertTrue(shown.contains("地板"));
        assertTrue(shown.contains("合计 ¥ 200.00"));
        assertTrue(shown.contains("订单待完成"));

        // Completing it from the detail reloads the detail; the goods are listed once.
        tap(detail, R.id.done);
        confirm();
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("订单已完成"));
        assertEquals(1, Collections.frequency(AppDriver.texts(detail), "地板"));
        // The complete button is hidden once the order is completed.
        assertFalse(detail.findViewById(R.id.done).isShown());
    }

    @Test
    public void anOrdersReturnIsMarkedInItsRowAndOpensFromItsDetail() {
        String id = makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        // The return's id is kept to check that the return screen opened from the detail is for
        // this return.
        String refund = AppDriver.saveReturn(hub, id, "100", "1");
        OrderManagementActivity orders = openOrders();
        layOut(orders);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        View row = AppDriver.row(list, "客户姓名：王五");
        // The count of kinds shows only when the names overflow the row; it is set all the same.
        assertEquals("(共1种)", ((TextView) row.findViewById(R.id.all_num)).getText().toString());
        assertTrue(AppDriver.texts(row).contains("有退货"));

        list.performItemClick(row, list.getPositionForView(row), 0);
        OrderDetailActivity detail = (OrderDetailActivity) AppDriver.next(orders);
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("待完成"));
        layOut(detail);
        ListView returns = (ListView) detail.findViewById(R.id.return_list);
        // Opens the first return listed under the order's detail.
        returns.performItemClick(returns.getChildAt(0), 0, 0);
        Activity opened = AppDriver.next(detail);
        assertEquals(refund, opened.getIntent().getStringExtra("order_id"));
        AppDriver.waitUntil(() -> AppDriver.texts(opened).contains("王五"));
    }

    @Test
    public void signToComplete() {
        // Signature flag "1" makes the complete button open the LandscapeActivity signature pad
        // instead of a confirm dialog.
        String id = makeOrder("王五", "13900000001", "地板", "100", 2, "1");
        Intent intent = new Intent(hub, OrderDetailActivity.class);
        intent.putExtra("order_id", id);
        intent.putExtra("signatureFlag", "1");
        intent.putExtra("type", "0");
        OrderDetailActivity detail = AppDriver.start(intent);
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("订单待完成"));
        tap(detail, R.id.done);
        LandscapeActivity pad = (LandscapeActivity) AppDriver.next(detail);
        // Storage permissions are granted on the pad because the pad saves the signature image.
        shadowOf(pad).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        layOut(pad);
        View sheet = pad.findViewById(R.id.view);
        long t = SystemClock.uptimeMillis();
        // One stroke drawn with three events 10 ms apart: it goes down at (100,100), moves to
        // (300,200) and lifts at (500,150).
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 200, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 150, 0));
        tap(pad, R.id.save1);
        confirm();
        // Saving the full-screen sheet as PNG takes a while on the host.
        AppDriver.runFor(3000);
        AppDriver.waitUntil(pad::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Hands the pad's result to the detail as the result of the activity it started, after
        // which the detail reloads as completed and shows the signature area.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(pad).getResultIntent());
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("订单已完成"));
        assertTrue(detail.findViewById(R.id.rl_autograph).isShown());
    }

    @Test
    public void voidAnOrderWithItsReason() {
        String id = makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        Intent intent = new Intent(hub, OrderDetailActivity.class);
        intent.putExtra("order_id", id);
        intent.putExtra("signatureFlag", "0");
        intent.putExtra("type", "0");
        OrderDetailActivity detail = AppDriver.start(intent);
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("订单待完成"));
        tap(detail, R.id.nullify);
        OrderNullifyActivity form = (OrderNullifyActivity) AppDriver.next(detail);
        ((EditText) form.findViewById(R.id.reason)).setText("客户取消");
        tap(form, R.id.eb_tv_right);
        AppDriver.waitUntil(form::isFinishing);

        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(form).getResultIntent());
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("订单已作废"));
        assertTrue(AppDriver.texts(detail).contains("客户取消"));
        // After voiding, neither the void button nor the return button is shown.
        assertFalse(detail.findViewById(R.id.nullify).isShown() || detail.findViewById(R.id.return_goods).isShown());
    }

    private OrderDetailActivity openDetail(String id, String signatureFlag) {
        Intent intent = new Intent(hub, OrderDetailActivity.class);
        intent.putExtra("order_id", id);
        intent.putExtra("signatureFlag", signatureFlag);
        intent.putExtra("type", "0");
        OrderDetailActivity detail = AppDriver.start(intent);
        // Waits for the pending status, so this helper only fits orders that are neither completed
        // nor voided.
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("订单待完成"));
        return detail;
    }

    @Test
    public void voidReasonOverFiftyCharactersIsRefused() {
        String id = makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        OrderDetailActivity detail = openDetail(id, "0");
        tap(detail, R.id.nullify);
        OrderNullifyActivity form = (OrderNullifyActivity) AppDriver.next(detail);
        ((EditText) form.findViewById(R.id.reason)).setText(new String(new char[51]).replace('\0', '长'));
        tap(form, R.id.eb_tv_right);
        AppDriver.runFor(500);
        assertFalse(form.isFinishing());
        // Opening the detail again waits for the pending status, which shows that the refused form
        // did not void the order.
        assertTrue(openDetail(id, "0").findViewById(R.id.done).isShown());
    }

    @Test
    public void qrProofShowsTheOrdersCode() {
        String id = makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        OrderDetailActivity detail = openDetail(id, "0");
        tap(detail, R.id.two_dimension_code);
        // The QR cover appears only after the code image has been made, so it is waited for.
        AppDriver.waitUntil(() -> detail.findViewById(R.id.cover_code).isShown());
        assertNotNull(((ImageView) detail.findViewById(R.id.img_code)).getDrawable());
        // Tapping the cover hides it again.
        tap(detail, R.id.cover_code);
        assertFalse(detail.findViewById(R.id.cover_code).isShown());
    }

    @Test
    public void shareDownloadsTheOrderPictureFirst() {
        String id = makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        OrderDetailActivity detail = openDetail(id, "0");
        shadowOf(detail).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The share button first saves the order picture; File.length is 0 when the file is
        // missing, so the check below also proves that the file exists.
        tap(detail, R.id.img_center);
        assertTrue(detail.findViewById(R.id.share_rl).isShown());
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("已保存到相册"));
        assertTrue(new File(Constants.IMG_CACHE, id + "order_share.jpg").length() > 0);
        tap(detail, R.id.rl_wx);
        // Choosing a share target closes the share panel.
        assertFalse(detail.findViewById(R.id.share_rl).isShown());
    }

    @Test
    public void buyAgainMakesANewOrderOfTheSameGoods() {
        String detailLine = AppDriver.goodsLine(makeProduct("地板", "100", 100), "地板", "100", 2);
        // A discount order built by hand: 200 × 0.29 = 58, and the buy-again screen is expected to
        // show that 0.29 as 29 in its discount field.
        String old = AppDriver.saveOrder(hub, billing -> billing.requestAddOrder("", "王五", "13900000001", "", "200.0", "58.0", "0",
                "0.29", "", "", detailLine, "0", null));
        OrderManagementActivity orders = openOrders();
        layOut(orders);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        AppDriver.row(list, "客户姓名：王五").findViewById(R.id.buy_again).performClick();
        BuyAgainActivity again = (BuyAgainActivity) AppDriver.next(orders);
        AppDriver.waitUntil(() -> AppDriver.texts(again).contains("地板"));
        assertEquals("29", ((EditText) again.findViewById(R.id.edt_discount)).getText().toString());
        // Going to the cart saves a new order and opens its detail, whose id must differ from the
        // old order's id.
        tap(again, R.id.goto_cart);
        AppDriver.waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        OrderDetailActivity detail = (OrderDetailActivity) AppDriver.next(again);
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("王五"));
        assertTrue(AppDriver.texts(detail).contains("地板"));
        assertFalse(old.equals(detail.getIntent().getStringExtra("order_id")));
    }

    @Test
    public void webDetailFromAMessageCompletesThroughItsLink() {
        String id = makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        // The new order's message, in the message centre's first category.
        Activity centre = AppDriver.start(new Intent(hub, CenterMsgActivity.class));
        ListView categories = (ListView) centre.findViewById(R.id.listView);
        // Waits for the message centre's three categories before tapping the first.
        AppDriver.waitUntil(() -> categories.getChildCount() == 3);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        Activity messages = AppDriver.next(centre);
        ListView list = (ListView) messages.findViewById(R.id.zListView);
        // The list's adapter may be null until the messages load, so the wait checks for it first.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Opens the message at position 1 with no row view; the web detail it opens must load the
        // message URL with the order id as linkParameter.
        list.performItemClick(null, 1, 1);
        OrderDetailWapActivity page = (OrderDetailWapActivity) AppDriver.next(messages);
        WebView web = (WebView) page.findViewById(R.id.web_ordredetail);
        assertEquals(AppConfig.URL + "mobile/message/detail?type=1&linkParameter=" + id,
                shadowOf(web).getLastLoadedUrl());

        // The page's "complete" link is handled by the screen itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                AppConfig.URL + "mobile/order/finishFn?signatureFlag=0"));
        // The link asks for confirmation; after that, a freshly opened detail must read the
        // completed status back from the backend.
        confirm();
        AppDriver.runFor(500);
        Intent detail = new Intent(hub, OrderDetailActivity.class);
        detail.putExtra("order_id", id);
        detail.putExtra("type", "0");
        OrderDetailActivity shown = AppDriver.start(detail);
        AppDriver.waitUntil(() -> AppDriver.texts(shown).contains("订单已完成"));
    }

    @Test
    public void minimalOrderDetailShowsItsAmounts() {
        // A minimal order is posted directly, with field names spelled as the request takes them.
        // openOrders is not used because this order has no customer 王五 for it to wait on.
        AppDriver.post(AppConfig.ADD_MINIMAL, "receiceAmoun", "88", "amountAdvanced", "10", "expectedDeliveryDate", "",
                "description", "门店自提", "invoiceImg", "");
        OrderManagementActivity orders = AppDriver.start(new Intent(hub, OrderManagementActivity.class));
        AppDriver.waitUntil(() -> AppDriver.texts(orders).contains("¥ 88.00"));
        layOut(orders);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        // The row is found by its amount, and tapping it opens the minimal detail screen rather
        // than the full one.
        View row = AppDriver.row(list, "¥ 88.00");
        list.performItemClick(row, list.getPositionForView(row), 0);
        SimplifyOrderDetailActivity detail = (SimplifyOrderDetailActivity) AppDriver.next(orders);
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("门店自提"));
        assertTrue(AppDriver.texts(detail).contains("订单待完成"));
        tap(detail, R.id.done);
        confirm();
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("订单已完成"));
    }

    @Test
    public void attachAPhotoToTheOrder() throws Exception {
        String id = makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        OrderDetailActivity detail = openDetail(id, "0");
        shadowOf(detail).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The edit button turns on attachment editing, which shows the add-image button and then
        // its popup menu.
        tap(detail, R.id.tv_edit);
        tap(detail, R.id.add_img);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.shop_popupwindow_takephoto).performClick();

        // The camera writes its picture where the app asked.
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The camera intent's "output" extra is the target Uri; a 40×30 JPEG is written to it, and
        // the result is returned with no data, as a camera does when it writes to a given output.
        Uri output = camera.getParcelableExtra("output");
        FileOutputStream out = new FileOutputStream(output.getPath());
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);

        // Tapping edit again ends editing and saves; the wait checks the label is back to 编辑,
        // there is one attachment, and the screen stays open.
        tap(detail, R.id.tv_edit);
        GridView grid = (GridView) detail.findViewById(R.id.gv_enclosure);
        AppDriver.waitUntil(() -> "编辑".equals(((TextView) detail.findViewById(R.id.tv_edit)).getText().toString())
                && grid.getAdapter().getCount() == 1 && !detail.isFinishing());
        // A new detail for the same order must load the saved attachment from the backend.
        OrderDetailActivity again = openDetail(id, "0");
        AppDriver.waitUntil(() -> ((GridView) again.findViewById(R.id.gv_enclosure)).getAdapter() != null
                && ((GridView) again.findViewById(R.id.gv_enclosure)).getAdapter().getCount() == 1);
    }

    @Test
    public void printButtonOpensThePrinterWithTheOrder() {
        String id = makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        OrderDetailActivity detail = openDetail(id, "0");
        // The print button opens the printer screen and fills the shared print-info singleton,
        // which is read below.
        tap(detail, R.id.img_right);
        AppDriver.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(BillPrinterActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        PrintModel.PrintInfoBean info = PrintInfoManager.getInstance().getmPrintModel().getPrintInfo();
        assertEquals("王五", info.getCustomer());
        assertEquals(1, info.getDetail().size());
    }

    @Test
    public void customersDetailsOpenTheirTransactionRecordWhichOpensAnOrder() {
        String id = makeOrder("王五", "13900000001", "地板", "100", 2, "0");
        makeOrder("赵六", "13900000002", "瓷砖", "50", 1, "0");
        // The customer id is read from the order detail response, then parsed to int because the
        // customer screen takes an int extra.
        String customerId = AppDriver.get(AppConfig.ORDEDETAIL, "id", id).optJSONObject("aadata").optString("customerId");
        Intent intent = new Intent(hub, CustomerDetailsActivity.class);
        intent.putExtra("ID", Integer.parseInt(customerId));
        Activity details = AppDriver.start(intent);
        AppDriver.waitUntil(() -> AppDriver.texts(details).contains("王五"));
        tap(details, R.id.customer_transaction_record);
        TransactionRecordActivity record = (TransactionRecordActivity) AppDriver.next(details);
        // The transaction record lists only this customer's orders, so the other customer's goods
        // must be absent.
        AppDriver.waitUntil(() -> AppDriver.texts(record).contains("商品名称：地板"));
        assertFalse(AppDriver.texts(record).contains("商品名称：瓷砖"));

        layOut(record);
        ListView list = (ListView) record.findViewById(R.id.listview);
        View row = AppDriver.row(list, "商品名称：地板");
        // These rows show no return mark, no buy-again button and no custom tag, unlike order list
        // rows.
        assertFalse(AppDriver.texts(row).contains("有退货") || AppDriver.texts(row).contains("再次购买"));
        assertFalse(row.findViewById(R.id.custom_tag).isShown());
        // The row's inner linearlayout opens the order's detail, where the order can be completed
        // as from the list.
        row.findViewById(R.id.linearlayout).performClick();
        OrderDetailActivity detail = (OrderDetailActivity) AppDriver.next(record);
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("订单待完成"));
        tap(detail, R.id.done);
        confirm();
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("订单已完成"));
    }
}
