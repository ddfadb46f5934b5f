/*
 * Checks the sales figures built from orders that the test itself places through the billing code.
 * setUp grants a service period and two modules, signs in, and keeps the hub screen that every
 * test starts from. The search screen is reached through openSearch. Dates are changed by dragging
 * its date wheels with spin, and result lists are read back through table and rows. The private
 * helpers hold the user's steps and the screen reads, and sell creates a product and bills it so
 * that the expected totals can be worked out from the price and quantity passed in.
 */
package com.weldano.android.ebilling.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.home.CenterMsgActivity;
import com.weldano.android.ebilling.home.HomeActivity;
import com.weldano.android.ebilling.home.MsgCenterActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.publicview.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sales figures from the orders made through the app: the search by date range with its three
 * breakdowns, the monthly history, and the older statistics screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    private Backend backend;
    /**
     * The signed-in hub. openSearch and sell both act on it, so setUp must sign in before any test
     * step.
     */
    private IndexActivity hub;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        // Module grants use the backend's own numbers. They decide which screens the signed-in
        // user can reach.
        backend.grantModules(Backend.OWNER_ACCOUNT, 2, 11);
        hub = AppDriver.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void searchARangeByDateGoodsAndSalesman() {
        // Two orders: 4 × 12.50 = 50.00 and 1 × 100.00 = 100.00, for ¥150.00 in total.
        sell("瓷砖", "12.50", 4);
        sell("地板", "100.00", 1);
        // A second user needs a free seat before the add-user call can succeed.
        backend.grantSeats(Backend.OWNER_ACCOUNT, 1);
        AppDriver.post(AppConfig.URL + "mobile/user/add", "username", "liming", "staffname", "李明");
        // This sale only counts once the start date is moved 20 days back: the total then goes
        // from ¥150.00 to ¥180.00, the orders from 2 to 3, and the salesman table shows ¥30.00 for
        // it.
        backend.recordSale("liming", 3000, 3000, 20);

        MMSearchActivity search = openSearch();
        String today = LocalDate.now().toString();
        // The default range runs from 14 days back to today.
        assertEquals(LocalDate.now().minusDays(14).toString(), text(search, R.id.management_search_startDay));
        assertEquals(today, text(search, R.id.management_search_endDay));
        assertEquals("¥150.00", text(search, R.id.aftv_salesVolume));
        assertEquals("2", text(search, R.id.aftv_number));
        // The date table has one row per day with sales, and both orders fall on today.
        AppDriver.waitUntil(() -> table(search, R.id.listviewDate).equals(Arrays.asList(Arrays.asList(today, "¥150.00"))));

        // The image tap comes before the date field tap in every date change in this class.
        search.findViewById(R.id.imageView).performClick();
        search.findViewById(R.id.management_search_startDay).performClick();
        AppDriver.runFor(400);
        WheelView day = (WheelView) search.findViewById(R.id.day);
        WheelView month = (WheelView) search.findViewById(R.id.month);
        WheelView year = (WheelView) search.findViewById(R.id.year);
        LocalDate start = LocalDate.now().minusDays(20);
        // The year wheel is indexed from 1900, month and day from 1, so each spin is the target
        // index minus the current one. If the year does not change, the difference is 0 and spin
        // returns at once.
        spin(year, start.getYear() - 1900 - year.getCurrentItem());
        spin(month, start.getMonthValue() - 1 - month.getCurrentItem());
        spin(day, start.getDayOfMonth() - 1 - day.getCurrentItem());
        search.findViewById(R.id.done).performClick();
        assertEquals(start.toString(), text(search, R.id.management_search_startDay));
        search.findViewById(R.id.management_search_btn).performClick();
        // The new range takes in the second user's sale: 150 + 30 = 180, and a second date row
        // appears for that day.
        AppDriver.waitUntil(() -> "¥180.00".equals(text(search, R.id.aftv_salesVolume)));
        AppDriver.waitUntil(() -> rows((ListView) search.findViewById(R.id.listviewDate)) == 2);
        assertEquals("3", text(search, R.id.aftv_number));

        search.findViewById(R.id.management_search_goods).performClick();
        AppDriver.waitUntil(() -> search.findViewById(R.id.listviewGoods).isShown());
        // Goods rows read name, quantity and amount. containsAll leaves the row order open.
        assertTrue(table(search, R.id.listviewGoods).containsAll(Arrays.asList(Arrays.asList("瓷砖", "4", "¥50.00"),
                Arrays.asList("地板", "1", "¥100.00"))));

        search.findViewById(R.id.management_search_salesman).performClick();
        AppDriver.waitUntil(() -> search.findViewById(R.id.listviewSalesman).isShown());
        // Salesman rows show each seller's order count and total: 2 orders for ¥150.00 against 1
        // for ¥30.00.
        assertTrue(table(search, R.id.listviewSalesman).containsAll(Arrays.asList(Arrays.asList("王建国", "2", "¥150.00"),
                Arrays.asList("李明", "1", "¥30.00"))));
    }

    @Test
    public void endDateBeforeStartDateIsRefused() {
        MMSearchActivity search = openSearch();
        search.findViewById(R.id.imageView).performClick();
        search.findViewById(R.id.management_search_endDay).performClick();
        AppDriver.runFor(400);
        // Moving the end month back by one puts the end about a month before today, earlier than
        // the default start 14 days back.
        spin((WheelView) search.findViewById(R.id.month), -1);
        search.findViewById(R.id.done).performClick();
        // Clears earlier toasts, so the assertion reads only what the search button produced.
        ShadowToast.reset();

        search.findViewById(R.id.management_search_btn).performClick();

        assertEquals("结束日期不可小于开始日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMonthlyReportMessageSearchesThatMonth() {
        YearMonth last = YearMonth.now().minusMonths(1);
        // Going back one day more than today's day of the month always lands in last month. On the
        // 10th, 11 days back is a day of last month. The 8000 shows as ¥80.00 below.
        backend.recordSale(Backend.OWNER_ACCOUNT, 8000, 8000, LocalDate.now().getDayOfMonth() + 1);
        // Today's sale falls in the current month, so last month's search must still count one
        // order.
        sell("瓷砖", "12.50", 4);
        backend.grantModules(Backend.OWNER_ACCOUNT, 1);
        // The message carries last month as a yyyyMM string. Opening it is what sets the search
        // range below.
        backend.sendMessage(Backend.OWNER_ACCOUNT, 3, 2, last.getMonthValue() + "月销售月报",
                last.format(DateTimeFormatter.ofPattern("yyyyMM")), "");
        hub.findViewById(R.id.homeMsg).performClick();
        CenterMsgActivity centre = (CenterMsgActivity) AppDriver.next(hub);
        ListView categories = (ListView) centre.findViewById(R.id.listView);
        // The message centre lists three categories, and the third (position 2) leads to this
        // message.
        AppDriver.waitUntil(() -> categories.getChildCount() == 3);
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        MsgCenterActivity messages = (MsgCenterActivity) AppDriver.next(centre);
        ListView list = (ListView) messages.findViewById(R.id.zListView);
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        MMSearchActivity search = (MMSearchActivity) AppDriver.next(messages);
        AppDriver.waitUntil(() -> "1".equals(text(search, R.id.aftv_number)));
        // The range the message opens spans the first to the last day of that month.
        assertEquals(last.atDay(1).toString(), text(search, R.id.management_search_startDay));
        assertEquals(last.atEndOfMonth().toString(), text(search, R.id.management_search_endDay));
        assertEquals("¥80.00", text(search, R.id.aftv_salesVolume));

        search.findViewById(R.id.imageView).performClick();
        search.findViewById(R.id.management_search_startDay).performClick();
        AppDriver.runFor(400);
        // Dragging the day wheel one row moves the start from the 1st to the 2nd.
        spin((WheelView) search.findViewById(R.id.day), 1);
        search.findViewById(R.id.done).performClick();
        assertEquals(last.atDay(2).toString(), text(search, R.id.management_search_startDay));
        ShadowToast.reset();
        search.findViewById(R.id.management_search_btn).performClick();
        AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tenRowsAPageAndANewSearchStartsAgainAtTheFirst() {
        // Twelve goods with one order each, two more than one page of ten.
        for (int i = 1; i <= 12; i++) {
            sell("商品" + i, "1.00", 1);
        }
        MMSearchActivity search = openSearch();
        search.findViewById(R.id.management_search_goods).performClick();
        ListView goods = (ListView) search.findViewById(R.id.listviewGoods);
        AppDriver.waitUntil(() -> goods.isShown());
        assertEquals(10, rows(goods));
        // Loading the next page appends the remaining two rows.
        search.onLoadMore();
        AppDriver.waitUntil(() -> rows(goods) == 12);

        // A new search begins again at the first page, so the list is back to ten rows.
        search.findViewById(R.id.management_search_btn).performClick();
        AppDriver.runFor(1000);
        assertEquals(10, rows(goods));
    }

    @Test
    public void monthlySalesHistory() {
        sell("瓷砖", "12.50", 4);
        sell("地板", "100.00", 1);
        hub.findViewById(R.id.rb_statistics).performClick();
        AppDriver.runFor(500);
        hub.findViewById(R.id.management_history).performClick();
        SalesHistoryActivity history = (SalesHistoryActivity) AppDriver.next(hub);
        // The year header appears once the history has loaded.
        AppDriver.waitUntil(() -> AppDriver.texts(history).contains(LocalDate.now().getYear() + "年"));

        List<String> texts = AppDriver.texts(history);
        // texts.toString() is the failure message, so a miss shows everything on screen.
        assertTrue(texts.toString(), texts.contains(LocalDate.now().getMonthValue() + "月丨"));
        assertTrue(texts.contains("销售额：150.00元"));
        assertTrue(texts.contains("订单量：2笔"));
    }

    @Test
    public void olderStatisticsScreenShowsTheSameFigures() {
        sell("瓷砖", "12.50", 4);
        // This screen is reached from HomeActivity, which needs one more module.
        backend.grantModules(Backend.OWNER_ACCOUNT, 1);
        HomeActivity home = AppDriver.start(new Intent(hub, HomeActivity.class));
        AppDriver.runFor(500);
        home.findViewById(R.id.homeInfo).performClick();
        ManagementActivity management = (ManagementActivity) AppDriver.next(home);
        AppDriver.waitUntil(() -> "1".equals(text(management, R.id.management_number)));

        // This screen uses the full-width ￥ sign, unlike the ¥ checked on the search screen. The
        // single order of ¥50.00 counts under wait, and ¥0.00 under already.
        assertEquals("￥50.00", text(management, R.id.management_wait));
        assertEquals("￥0.00", text(management, R.id.management_already));
        // The chart's last day is today, formatted MM/dd.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd")),
                text(management, R.id.chart_endDay));
    }

    // ---- the user's steps ----

    private MMSearchActivity openSearch() {
        // Statistics tab first, then its right title action, which opens the search screen.
        hub.findViewById(R.id.rb_statistics).performClick();
        AppDriver.runFor(500);
        hub.findViewById(R.id.img_right).performClick();
        MMSearchActivity search = (MMSearchActivity) AppDriver.next(hub);
        // A non-empty order count shows the first query has been answered. settle lets the
        // remaining work finish before the test reads tables.
        AppDriver.waitUntil(() -> text(search, R.id.aftv_number).length() > 0);
        AppDriver.settle();
        return search;
    }

    /** Drags the wheel by the given number of rows (down the list when positive) and lets it settle. */
    private static void spin(WheelView wheel, int rows) {
        // A zero drag would still send touch events, so it is skipped.
        if (rows == 0) {
            return;
        }
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Assumes seven rows show at a time. With a 350 px tall wheel each row is 50 px, and a
        // spin of 2 moves the finger 100 px up from the centre.
        float itemHeight = wheel.getHeight() / 7f;
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 50 ms apart slide the finger evenly, each 1/20 of the full distance. A
        // positive count moves the finger up, which brings later rows to the centre.
        for (int step = 1; step <= 20; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x,
                    y - rows * itemHeight * step / 20, 0));
        }
        // The finger is lifted 2000 ms after it went down, at the full distance.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x, y - rows * itemHeight, 0));
        // 600 ms lets the wheel settle on a row before the result is read.
        AppDriver.runFor(600);
    }

    /** The rows of a result table, each as the texts of its shown columns. */
    private static List<List<String>> table(Activity screen, int list) {
        ListView rows = (ListView) screen.findViewById(list);
        List<List<String>> table = new ArrayList<List<String>>();
        for (int i = 0; i < rows(rows); i++) {
            // The adapter builds each row fresh (null convertView), so rows scrolled off screen
            // are read too. The header count shifts the index past any header.
            View row = rows.getAdapter().getView(i + rows.getHeaderViewsCount(), null, rows);
            List<String> texts = new ArrayList<String>();
            for (int id : new int[] {R.id.search_left, R.id.search_middle, R.id.search_right}) {
                TextView column = (TextView) row.findViewById(id);
                // Only visible columns are kept, so date tables give two texts per row and the
                // goods and salesman tables give three.
                if (column.getVisibility() == View.VISIBLE) {
                    texts.add(column.getText().toString());
                }
            }
            table.add(texts);
        }
        return table;
    }

    private static int rows(ListView list) {
        // Data rows only: the adapter count minus headers and footers.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Sells one line of goods: the product is saved as the product screen saves it, then billed. */
    private void sell(String goods, String price, int number) {
        // The product is saved through the same endpoint the product screen uses, and its returned
        // id goes into the order line.
        JSONObject product = AppDriver.post(AppConfig.PRODUCE_SAVE, "name", goods, "salePrice", price, "inventory", "100",
                "groupId", "1").optJSONObject("product");
        String detail = AppDriver.goodsLine(product.optString("id"), goods, price, number);
        // An exact BigDecimal product gives the order total, for example 12.50 × 4 = 50.00,
        // written without exponent by toPlainString.
        String total = new java.math.BigDecimal(price).multiply(new java.math.BigDecimal(number)).toPlainString();
        // The order is placed through the billing code's own request, with the hub as the screen.
        AppDriver.saveOrder(hub, billing -> billing.requestAddOrder("", "王五", "13900000000", "", total, "0", "0", "1", "",
                "", detail, "0", null));
        ((BaseActivity) hub).dismissProgressDia();
    }

    private static String text(Activity screen, int id) {
        // Reads a TextView's current text. Each call casts the view found by id.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
