/*
 * Robolectric tests that drive the return-goods screens against a backend started fresh for each
 * test, checking what each screen shows and which screen opens next. Products, orders, returns and
 * order completions are created through the app's own request and controller classes, mostly via
 * AppDriver, with the signed-in hub activity as their host. Each test then walks the screens with
 * clicks and typed text. Because requests answer asynchronously, assertions come after
 * AppDriver.waitUntil or runFor. setUp must reset the static tab reload flags and grant a service
 * period before signing in, and tearDown stops the backend.
 */
package com.weldano.android.ebilling.returngoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.home.CenterMsgActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.request.RequestManager;
import com.weldano.android.ebilling.order.ReturnGoodsActivity;
import com.weldano.android.ebilling.order.SimplifyReturnGoodsActivity;
import com.weldano.android.ebilling.order.controller.OrderComfirmCallBack;
import com.weldano.android.ebilling.order.controller.OrderComfirmController;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;
import com.weldano.android.ebilling.returngoods.view.AllReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.DoneReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.WaitReturnOrderFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Returns: from an order and from a minimal order, the tabbed list, search, the detail and its web page. */
@RunWith(RobolectricTestRunner.class)
public class ReturnsTest {

    /**
     * Started in every setUp and stopped in tearDown, so each test sees only the products, orders
     * and returns it creates itself.
     */
    private Backend backend;
    /**
     * Signed-in activity used as the Intent context for starting screens and as the host passed to
     * saveOrder, saveReturn and OrderComfirmController.
     */
    private BaseActivity hub;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        // Gives the owner account a 30-day service period on the backend before sign-in.
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        // The tabs' reload flags are static and would carry over from an earlier test.
        AllReturnOrderFragment.change = false;
        WaitReturnOrderFragment.change = false;
        DoneReturnOrderFragment.change = false;
        // Sign-in comes last, after the backend state and the static flags are set.
        hub = AppDriver.signIn();
    }

    @After
    public void tearDown() {
        // Stopping here lets the next setUp start its own backend with no data left over.
        backend.stop();
    }

    @Test
    public void returnGoodsFromAnOrderOpensTheReturn() {
        String product = makeProduct("水泥", "100.00", 50);
        // Three units at 100.00 with discount 0.57 are received as 171.00, since 3 × 100.00 × 0.57
        // = 171.00.
        makeOrder("张三", product, "水泥", "100.00", 3, "0.57", "171.00");
        ReturnGoodsActivity screen = openReturnOf("张三");
        // The returnable-quantity text appears only once the order's goods have loaded, so the
        // checks below wait for it.
        AppDriver.waitUntil(() -> AppDriver.texts(screen).contains("可退数量：3"));
        assertTrue(AppDriver.texts(screen).contains("张三"));
        assertEquals("171.00", text(screen, R.id.receipts));
        // The order's 0.57 discount shows as 57 in the discount field.
        assertEquals("57", text(screen, R.id.edt_discount));
        // Submit stays disabled until at least one unit is chosen.
        assertFalse(screen.findViewById(R.id.goto_cart).isEnabled());

        ListView goods = (ListView) screen.findViewById(R.id.goods_listview);
        // The order has one goods line, so row 0 is that line; each plus tap adds one unit to
        // return.
        goods.getChildAt(0).findViewById(R.id.plus).performClick();
        goods.getChildAt(0).findViewById(R.id.plus).performClick();
        // Two at 100.00 with the order's 57% discount.
        assertEquals("114.00", text(screen, R.id.in_total));
        assertTrue(screen.findViewById(R.id.goto_cart).isEnabled());

        ((EditText) screen.findViewById(R.id.advance)).setText("200");
        // Clearing the toast record means the assertion below reads only the toast raised by this
        // click.
        ShadowToast.reset();
        screen.findViewById(R.id.goto_cart).performClick();
        AppDriver.runFor(300);
        // An amount of 200 is refused with the over-limit toast, and the screen stays open.
        assertEquals("退货金额不能超过可退金额，请重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.advance)).setText("100.00");
        ((EditText) screen.findViewById(R.id.remarks)).setText("包装破损");
        // With an accepted amount and a remark, the screen finishes and the next activity started
        // is the return's detail.
        screen.findViewById(R.id.goto_cart).performClick();
        AppDriver.waitUntil(() -> screen.isFinishing());
        Activity detail = AppDriver.next(screen);
        assertTrue(detail instanceof OrderReturnDetailActivity);
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("¥100.00"));
        List<String> shown = AppDriver.texts(detail);
        assertTrue(shown.toString(), shown.contains("张三"));
        // The detail's total is 2 × 100.00 at list price, while the ¥100.00 awaited above is the
        // amount typed into advance.
        assertTrue(shown.toString(), shown.contains("合计 ¥ 200.00"));
        assertTrue(shown.toString(), shown.contains("包装破损"));
        assertTrue(shown.toString(), shown.contains("水泥"));
    }

    @Test
    public void aQuantitySetToNoneInItsDialogLeavesNothingToSubmit() {
        String product = makeProduct("水泥", "100.00", 50);
        // Two units at 100.00 with discount 1 give 200.00 received.
        makeOrder("张三", product, "水泥", "100.00", 2, "1", "200.00");
        ReturnGoodsActivity screen = openReturnOf("张三");
        AppDriver.waitUntil(() -> AppDriver.texts(screen).contains("可退数量：2"));
        ListView goods = (ListView) screen.findViewById(R.id.goods_listview);
        goods.getChildAt(0).findViewById(R.id.plus).performClick();
        assertTrue(screen.findViewById(R.id.goto_cart).isEnabled());

        // Tapping the quantity opens a dialog with its own number field; confirm() presses that
        // dialog's positive button.
        goods.getChildAt(0).findViewById(R.id.number).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.number)).setText("0");
        confirm();
        AppDriver.runFor(100);
        // A quantity of 0 brings the total back to 0.00 and disables submit again, as before any
        // plus tap.
        assertEquals("0.00", text(screen, R.id.in_total));
        assertFalse(screen.findViewById(R.id.goto_cart).isEnabled());
    }

    @Test
    public void returnFromAMinimalOrderOpensTheReturnWhichCanBeVoided() {
        // A minimal order has no customer, so its row is matched by the empty name, and it opens
        // SimplifyReturnGoodsActivity.
        makeMinimalOrder("80.00");
        SimplifyReturnGoodsActivity screen = openReturnOf("");
        AppDriver.waitUntil(() -> "80.00".equals(text(screen, R.id.receipts)));

        ((EditText) screen.findViewById(R.id.advance)).setText("90");
        ShadowToast.reset();
        screen.findViewById(R.id.goto_cart).performClick();
        AppDriver.runFor(300);
        assertEquals("退货金额不能超过可退金额，请重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.advance)).setText("30.00");
        ((EditText) screen.findViewById(R.id.remarks)).setText("少收");
        screen.findViewById(R.id.goto_cart).performClick();
        AppDriver.waitUntil(() -> screen.isFinishing());
        Activity detail = AppDriver.next(screen);
        assertTrue(detail instanceof SimplifyOrderReturnDetailActivity);
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("¥30.00"));
        assertTrue(AppDriver.texts(detail).contains("少收"));
        // The order still waits, so the return can be voided but not completed.
        assertFalse(detail.findViewById(R.id.done).isShown());

        // Voiding asks for confirmation; once confirmed, the voided label shows and the void
        // button is hidden.
        detail.findViewById(R.id.nullify).performClick();
        confirm();
        AppDriver.waitUntil(() -> detail.findViewById(R.id.txt_nullify).isShown());
        assertFalse(detail.findViewById(R.id.nullify).isShown());
    }

    @Test
    public void aFullyReturnedMinimalOrderTakesNoFurtherReturn() {
        // Returning the full 80.00 before the screen opens leaves nothing returnable on the order.
        AppDriver.saveReturn(hub, makeMinimalOrder("80.00"), "80.00", null);
        SimplifyReturnGoodsActivity screen = openReturnOf("");
        // The screen reports that nothing can be returned as soon as it loads.
        AppDriver.waitUntil(() -> "操作失败，该订单无可退商品".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.advance)).setText("10");
        screen.findViewById(R.id.goto_cart).performClick();
        screen.findViewById(R.id.image_simp_order_detail).performClick();
        AppDriver.runFor(300);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void returnsAreListedByTabUnderTheirDayAndLoadTwentyAtATime() {
        String order = makeMinimalOrder("100.00");
        // Twenty-one returns of 1.00 on one order, all dated today, are one more than a page
        // holds.
        for (int i = 0; i < 21; i++) {
            AppDriver.saveReturn(hub, order, "1.00", null);
        }
        ReturnManagementActivity returns = openReturns();
        ListView list = (ListView) returns.findViewById(R.id.listview);
        // A count of 23 = 1 + 1 day header + 20 returns + 1: the first and last items are skipped
        // by the header loop below, and item 1 is the header.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 1 + 20 + 1);
        ReturnOrder header = (ReturnOrder) list.getAdapter().getItem(1);
        // A tag of 1 marks a day header, and its time is today's date in ISO form.
        assertEquals(1, header.getTag());
        assertEquals(LocalDate.now().toString(), header.getTime());

        // The second page brings only the 21st return.
        AppDriver.loadNextPage(list);
        // The 21st return comes under the day already shown, without a second header.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1 + 1 + 21 + 1);
        int headers = 0;
        // The sum runs over every item except the first and last. Return rows must add 0 for a
        // total of 1 to mean a single header.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            headers += ((ReturnOrder) list.getAdapter().getItem(i)).getTag();
        }
        assertEquals(1, headers);
        // A minimal return's row hides its goods but shows its amount.
        assertTrue(AppDriver.texts(returns).contains("¥ 1.00"));

        // No order is completed yet, so the done tab is empty while the waiting tab lists the
        // returns.
        returns.findViewById(R.id.rb_done).performClick();
        AppDriver.waitUntil(() -> AppDriver.texts(returns).contains("暂无退货信息"));
        returns.findViewById(R.id.rb_wait).performClick();
        // The tab's own label says 待完成 too.
        AppDriver.waitUntil(() -> AppDriver.texts(returns).stream().filter("待完成"::equals).count() > 1);
        assertFalse(AppDriver.texts(returns).contains("暂无退货信息"));
    }

    @Test
    public void searchShowsTheReturnsOfTheCustomerSought() {
        String product = makeProduct("水泥", "100.00", 50);
        // Two customers each get an order with one return, so the search must pick out one of
        // them.
        AppDriver.saveReturn(hub, makeOrder("张三", product, "水泥", "100.00", 2, "1", "200.00"), "100.00", "1");
        AppDriver.saveReturn(hub, makeOrder("李四", product, "水泥", "100.00", 2, "1", "200.00"), "100.00", "1");
        ReturnManagementActivity returns = openReturns();
        returns.findViewById(R.id.img_right).performClick();
        Activity search = AppDriver.next(returns);
        ((EditText) search.findViewById(R.id.search_name)).setText("李四");
        search.findViewById(R.id.search_btn).performClick();
        // The search screen stays under its result, so the next search below is typed into the
        // same screen.
        ReturnResultActivity found = (ReturnResultActivity) AppDriver.next(search);
        AppDriver.waitUntil(() -> AppDriver.texts(found).contains("客户姓名：李四"));
        assertFalse(AppDriver.texts(found).contains("客户姓名：张三"));

        ((EditText) search.findViewById(R.id.search_name)).setText("王五");
        search.findViewById(R.id.search_btn).performClick();
        ReturnResultActivity none = (ReturnResultActivity) AppDriver.next(search);
        AppDriver.waitUntil(() -> none.findViewById(R.id.nodata).isShown());
    }

    @Test
    public void aReturnIsCompletedOnceItsOrderIsAndAVoidedOneLeavesTheList() {
        String product = makeProduct("水泥", "100.00", 50);
        String order = makeOrder("王五", product, "水泥", "100.00", 4, "1", "400.00");
        // Two returns of 100.00 and 200.00 on one order of four units, 400.00 received.
        AppDriver.saveReturn(hub, order, "100.00", "1");
        AppDriver.saveReturn(hub, order, "200.00", "2");
        ReturnManagementActivity returns = openReturns();
        ListView list = (ListView) returns.findViewById(R.id.listview);
        AppDriver.waitUntil(() -> AppDriver.texts(returns).contains("¥ 200.00"));

        // Opens the 200.00 return, matched by its row text.
        OrderReturnDetailActivity detail = openRow(returns, list, "¥ 200.00");
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("¥200.00"));
        // The order still waits: the return may be voided, not completed.
        assertFalse(detail.findViewById(R.id.done).isShown());
        detail.findViewById(R.id.nullify).performClick();
        confirm();
        AppDriver.waitUntil(() -> detail.findViewById(R.id.txt_nullify).isShown());
        // After voiding, going back to the list drops the voided return from it.
        detail.onBackPressed();
        AppDriver.comeBackTo(returns);
        AppDriver.waitUntil(() -> !AppDriver.texts(returns).contains("¥ 200.00"));

        // Completing the order lets its remaining return be completed, and a fresh list screen is
        // opened to show that.
        completeOrder(order);
        ReturnManagementActivity again = openReturns();
        ListView rows = (ListView) again.findViewById(R.id.listview);
        AppDriver.waitUntil(() -> AppDriver.texts(again).contains("完成"));
        OrderReturnDetailActivity other = openRow(again, rows, "¥ 100.00");
        AppDriver.waitUntil(() -> other.findViewById(R.id.done).isShown());
        // Completing also asks for confirmation; afterwards the done button hides and the list
        // shows the completed state.
        other.findViewById(R.id.done).performClick();
        confirm();
        AppDriver.waitUntil(() -> !other.findViewById(R.id.done).isShown());
        AppDriver.comeBackTo(again);
        AppDriver.waitUntil(() -> AppDriver.texts(again).contains("已完成"));
    }

    @Test
    public void aReturnOpensAsAWebPageFromItsMessageAndIsCompletedThere() {
        String product = makeProduct("水泥", "100.00", 50);
        String order = makeOrder("赵六", product, "水泥", "100.00", 1, "1", "100.00");
        // The return id is kept to check the link the message page loads.
        String rid = AppDriver.saveReturn(hub, order, "100.00", "1");
        // The order is completed first, so the page's complete link can act on the return.
        completeOrder(order);

        BaseActivity centre = AppDriver.start(new Intent(hub, CenterMsgActivity.class));
        ListView categories = (ListView) centre.findViewById(R.id.listView);
        // The message centre shows three categories once loaded, and the first one is opened.
        AppDriver.waitUntil(() -> categories.getChildCount() == 3);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        Activity messages = AppDriver.next(centre);
        ListView list = (ListView) messages.findViewById(R.id.zListView);
        // The return's message is the newest, above its order's.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Position 1 is the newest message, the return's, as the count above shows.
        list.performItemClick(null, 1, 1);
        OrderReturnDetailWapActivity page = (OrderReturnDetailWapActivity) AppDriver.next(messages);
        WebView web = (WebView) page.findViewById(R.id.wap_webview);
        // The page loads the message detail URL with type 7 and the return id as its link
        // parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("mobile/message/detail?type=7&linkParameter=" + rid));

        // The page's "complete" link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppConfig.URL + "mobile/order/finishFn");
        // The complete link raises a confirmation dialog, which is accepted here.
        confirm();
        ReturnManagementActivity returns = openReturns();
        // The completed return appears under the done tab.
        returns.findViewById(R.id.rb_done).performClick();
        AppDriver.waitUntil(() -> AppDriver.texts(returns).contains("已完成"));
    }

    @Test
    public void theOrdersToReturnFromAreSearchedByCustomerAndCompletedThere() {
        // The search box is shown to shops that bill goods (the routine billing module).
        backend.grantModules(Backend.OWNER_ACCOUNT, 6);
        String product = makeProduct("水泥", "100.00", 50);
        makeOrder("张三", product, "水泥", "100.00", 1, "1", "100.00");
        makeOrder("李四", product, "水泥", "100.00", 1, "1", "100.00");
        ReturnManagementActivity returns = openReturns();
        returns.findViewById(R.id.img_center).performClick();
        RelatedMasterOrderActivity orders = (RelatedMasterOrderActivity) AppDriver.next(returns);
        AppDriver.waitUntil(() -> AppDriver.texts(orders).contains("客户姓名：张三"));
        // This box is shown only when the billing module granted above is present.
        EditText search = (EditText) orders.findViewById(R.id.customerb_management_search_edit);
        // The user taps into the search box.
        search.requestFocus();
        // Setting the activity's current focus to the box makes it match the state after a real
        // tap.
        shadowOf(orders).setCurrentFocus(search);
        ShadowToast.reset();
        // Enter on an empty box gives the enter-search-text toast and does not filter.
        pressEnter(search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        search.setText("李四");
        pressEnter(search);
        // Searching for one customer drops the other customer's order from the list.
        AppDriver.waitUntil(() -> !AppDriver.texts(orders).contains("客户姓名：张三"));
        ListView list = (ListView) orders.findViewById(R.id.customerb_management_zListView);
        // Completes the found order from its row; the success toast is the one whose view is an
        // ImageView.
        AppDriver.row(list, "客户姓名：李四").findViewById(R.id.order_done).performClick();
        confirm();
        AppDriver.waitUntil(() -> ShadowToast.getLatestToast().getView() instanceof ImageView);
    }

    // ---- helpers ----

    private static void pressEnter(EditText field) {
        // Only the key-down event is sent; runFor then lets the screen's handlers and any requests
        // run.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.runFor(100);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openRow(Activity screen, ListView list, String text) {
        View row = AppDriver.row(list, text);
        // The row's adapter position comes from the view itself, so the click lands on the row
        // that showed the text.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return (T) AppDriver.next(screen);
    }

    /** Completes the order through the app's complete request. */
    private void completeOrder(String orderId) {
        // A one-element array lets the anonymous callback set a flag that the wait below reads.
        final boolean[] done = new boolean[1];
        new OrderComfirmController(hub, new OrderComfirmCallBack() {
            @Override
            public void onOrderComfirmLoaded() {
                done[0] = true;
            }

            @Override
            public void onFailed() {
            }
        }).requestOrderComfirm(orderId);
        AppDriver.waitUntil(() -> done[0]);
    }

    /** Adds a product through the app's add-product request; answers its id. */
    private String makeProduct(String name, String price, int inventory) {
        // Holds the product id set in the callback; the method waits until it is no longer null.
        final String[] id = new String[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("salePrice", price);
        params.put("costPrice", price);
        params.put("inventory", String.valueOf(inventory));
        params.put("groupId", "1");
        params.put("customDescription", "");
        new RequestManager().addProduct(params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    // The id is read from the product object in the JSON response. A response
                    // without it throws, carrying the response text.
                    id[0] = new JSONObject(response).getJSONObject("product").getString("id");
                } catch (JSONException e) {
                    throw new IllegalStateException(response, e);
                }
            }

            @Override
            public void onEBError(String msg) {
            }
        });
        AppDriver.waitUntil(() -> id[0] != null);
        return id[0];
    }

    /** Saves an order of one goods line through the app's billing controller; answers its id. */
    private String makeOrder(String customer, String productId, String goods, String price, int number,
            String discount, String received) {
        // Builds the order's single goods line from the product id, name, price and quantity.
        String detail = AppDriver.goodsLine(productId, goods, price, number);
        // Customer, a fixed phone number, the received amount, the discount and the goods line are
        // passed by position to the app's add-order request.
        return AppDriver.saveOrder(hub, billing -> billing.requestAddOrder("", customer, "13900000000", "", received, received,
                "0", discount, "", "", detail, "0", null));
    }

    /** Saves a minimal order (an amount and a bill photo) through the app's billing controller. */
    private String makeMinimalOrder(String received) {
        // No customer is passed, which is why openReturnOf("") finds these orders by an empty
        // customer name.
        return AppDriver.saveOrder(hub, billing -> billing.requestAddSimplifyOrder("", received, "0", "", ""));
    }

    private ReturnManagementActivity openReturns() {
        ReturnManagementActivity returns = AppDriver.start(new Intent(hub, ReturnManagementActivity.class));
        // Gives the list's first load time to start before callers read the screen.
        AppDriver.runFor(300);
        return returns;
    }

    /** Returns → "+" → the order whose row shows the customer: its return screen. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openReturnOf(String customer) {
        // The centre image on the returns list opens the list of orders a return can be made from.
        ReturnManagementActivity returns = openReturns();
        returns.findViewById(R.id.img_center).performClick();
        RelatedMasterOrderActivity orders = (RelatedMasterOrderActivity) AppDriver.next(returns);
        ListView list = (ListView) orders.findViewById(R.id.customerb_management_zListView);
        // The order list loads asynchronously, so the row is looked up only after the customer's
        // text appears.
        AppDriver.waitUntil(() -> AppDriver.texts(orders).contains("客户姓名：" + customer));
        View row = AppDriver.row(list, "客户姓名：" + customer);
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The cast is unchecked: a normal order opens ReturnGoodsActivity and a minimal one
        // SimplifyReturnGoodsActivity, and the caller's type must match.
        return (T) AppDriver.next(orders);
    }

    private static String text(Activity screen, int id) {
        // The view with this id must be a TextView, EditText included, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // The latest dialog must be an OptionDialog; confirm() is called right after the action
        // that opens it.
        OptionDialog dialog = (OptionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.option_dialog_positive).performClick();
    }
}
