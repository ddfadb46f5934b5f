/*
 * Tests for the screen shown after login, run under Robolectric against a local backend that each
 * test seeds with modules, sales and messages before signing in. Home checks cover the shop name,
 * the money figures, which buttons and tools show, the message dot and banner, and which screen
 * each entry starts. Further tests switch the bottom tabs to cover the statistics figures and
 * chart, the find page and the marketing entries, with and without the matching module. Every
 * click that starts a screen is checked by assertOpened, which consumes the started intent and
 * requires no second one.
 */
package com.weldano.android.ebilling.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.billing.BillingActivity;
import com.weldano.android.ebilling.billing.SimplifyBillingActivity;
import com.weldano.android.ebilling.customer.CustomerManagementActivity;
import com.weldano.android.ebilling.customgoods.CustomGoodsCategoryActivity;
import com.weldano.android.ebilling.home.CenterMsgActivity;
import com.weldano.android.ebilling.management.MMSearchActivity;
import com.weldano.android.ebilling.management.SalesHistoryActivity;
import com.weldano.android.ebilling.marketing.advertisement.AdvertisementMarketingActivity;
import com.weldano.android.ebilling.marketing.scene.SceneMarketingActivity;
import com.weldano.android.ebilling.marketing.shop.ShopPreviewActivity;
import com.weldano.android.ebilling.more.MoreActivity;
import com.weldano.android.ebilling.more.PersonalActivity;
import com.weldano.android.ebilling.order.OrderManagementActivity;
import com.weldano.android.ebilling.product.control.ProductControlIterationActivity;
import com.weldano.android.ebilling.returngoods.ReturnManagementActivity;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.tool.CoatingActivity;
import com.weldano.android.ebilling.tool.FloorCalculatorActivity;
import com.weldano.android.ebilling.tool.FloorTileCalculatorActivity;
import com.weldano.android.ebilling.tool.WallCalculatorActivity;
import com.weldano.android.ebilling.tool.WallPaperActivity;
import com.weldano.android.ebilling.tool.WindowCurtainsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The hub after login: Home with its figures, buttons, tools and messages; the Statistics,
 * Find and Marketing tabs; leaving with back.
 */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * Month/day form used to compare the chart's start and end day labels.
     */
    private static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("MM/dd");
    /**
     * Module numbers granted so that Home shows every button and tool entry checked in the first
     * test.
     */
    private static final int[] ALL_HOME_MODULES = {1, 2, 4, 5, 6, 9, 11, 13, 16, 17, 18, 19, 20, 21, 26};

    /**
     * Created fresh per test in setUp and stopped in tearDown.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void homeShowsTheShopWithItsFiguresAndOpensEachScreenItHasBought() {
        backend.grantModules(Backend.OWNER_ACCOUNT, ALL_HOME_MODULES);
        // The figures below follow if these arguments are total and received amount in cents and
        // how many days back: received 2345 + 10000 = 12345 → 123.45, outstanding 12345 − 2345 =
        // 10000 → 100.00, today's one sale gives 23.45 received and 100.00 waiting, and two sales
        // give 2笔.
        backend.recordSale(Backend.OWNER_ACCOUNT, 12345, 2345, 0);
        backend.recordSale(Backend.OWNER_ACCOUNT, 10000, 10000, 3);
        IndexActivity index = AppDriver.signIn();

        assertEquals("红星建材店_王建国", text(index, R.id.home_name));
        assertEquals("123.45", text(index, R.id.receivedAmout));
        assertEquals("100.00", text(index, R.id.noreceivedAmout));
        assertEquals("今日收款23.45", text(index, R.id.todayReceivables));
        assertEquals("今日待收款100.00", text(index, R.id.todayWait));
        assertEquals("2笔", text(index, R.id.Intotal));
        // The eye button toggles the received figure between a mask and the value.
        index.findViewById(R.id.survey_ImageButton).performClick();
        assertEquals("*****", text(index, R.id.receivedAmout));
        index.findViewById(R.id.survey_ImageButton).performClick();
        assertEquals("123.45", text(index, R.id.receivedAmout));

        // LinkedHashMap keeps the clicks in insertion order; after each check, comeBackTo returns
        // to Home so the next click starts from the same screen.
        Map<Integer, Class<?>> buttons = new LinkedHashMap<Integer, Class<?>>();
        buttons.put(R.id.routineOrder, BillingActivity.class);
        buttons.put(R.id.simpleOrder, SimplifyBillingActivity.class);
        buttons.put(R.id.mOrder, OrderManagementActivity.class);
        buttons.put(R.id.mReturn, ReturnManagementActivity.class);
        buttons.put(R.id.mProduct, ProductControlIterationActivity.class);
        buttons.put(R.id.mCustomer, CustomerManagementActivity.class);
        buttons.put(R.id.shop_Info, PersonalActivity.class);
        for (Map.Entry<Integer, Class<?>> button : buttons.entrySet()) {
            index.findViewById(button.getKey()).performClick();
            assertOpened(index, button.getValue());
            AppDriver.comeBackTo(index);
        }

        // The order must match the tool rows, since row i is clicked and expected to open
        // tools[i].
        Class<?>[] tools = {CustomGoodsCategoryActivity.class, MoreActivity.class, FloorTileCalculatorActivity.class,
                WallCalculatorActivity.class, FloorCalculatorActivity.class, WallPaperActivity.class,
                WindowCurtainsActivity.class, CoatingActivity.class};
        ListView list = (ListView) index.findViewById(R.id.listview);
        assertEquals(tools.length, list.getAdapter().getCount());
        for (int i = 0; i < tools.length; i++) {
            // getChildAt needs every row laid out; with 8 rows this holds only if the list shows
            // them all.
            list.performItemClick(list.getChildAt(i), i, i);
            assertOpened(index, tools[i]);
        }
    }

    @Test
    public void homeHidesWhatTheAccountHasNotBought() {
        // Only the service period is granted, so none of the bought entries should show.
        IndexActivity index = AppDriver.signIn();

        assertEquals("红星建材店_王建国", text(index, R.id.home_name));
        for (int id : new int[] {R.id.homeMsg, R.id.survey, R.id.see, R.id.four_manager, R.id.routineOrder,
                R.id.simpleOrder}) {
            assertFalse(index.findViewById(id).isShown());
        }
        // Without modules the tools list keeps a single row.
        assertEquals(1, ((ListView) index.findViewById(R.id.listview)).getAdapter().getCount());
        // The header's background is checked by the drawable resource it was created from.
        assertEquals(R.drawable.gradient_red, shadowOf(index.findViewById(R.id.homeTop).getBackground())
                .getCreatedFromResId());
    }

    @Test
    public void newMessageShowsTheDotAndTheSystemBannerForThreeSeconds() {
        backend.grantModules(Backend.OWNER_ACCOUNT, 1);
        backend.sendSystemMessage(Backend.OWNER_ACCOUNT, "系统将于今晚维护");
        IndexActivity index = AppDriver.signIn();

        View dot = index.findViewById(R.id.msgPrompt);
        assertTrue(dot.isShown());
        assertEquals("系统将于今晚维护", text(index, R.id.home_msg));
        assertTrue(index.findViewById(R.id.home_msg).isShown());
        // The banner hides after three seconds, so 3100 ms of run time is just past that.
        AppDriver.runFor(3100);
        assertFalse(index.findViewById(R.id.home_msg).isShown());

        index.findViewById(R.id.homeMsg).performClick();
        assertOpened(index, CenterMsgActivity.class);
        // Opening the message centre clears both the dot and the user's new-message flag held by
        // AccessManager.
        assertFalse(dot.isShown());
        assertFalse(AccessManager.getInstance().getmUser().isNewMsg());
    }

    @Test
    public void statisticsTabShowsTheChartAndThePeriodFigures() {
        backend.grantModules(Backend.OWNER_ACCOUNT, 2);
        backend.recordSale(Backend.OWNER_ACCOUNT, 12345, 2345, 0);
        backend.recordSale(Backend.OWNER_ACCOUNT, 50000, 50000, 1);
        IndexActivity index = AppDriver.signIn();

        index.findViewById(R.id.rb_statistics).performClick();
        // Waits until the count is shown and reads 1, since only the sale recorded for today
        // counts.
        AppDriver.waitUntil(() -> shown(index, R.id.management_number) && "1".equals(text(index, R.id.management_number)));
        assertEquals("￥100.00", text(index, R.id.management_wait));
        assertEquals("￥23.45", text(index, R.id.management_already));
        LocalDate today = LocalDate.now();
        // The default chart range is seven days ending today, so it starts six days back; tChart
        // switches to 30 days, starting 29 days back.
        assertEquals(today.minusDays(6).format(DAY_KEY), text(index, R.id.chart_startDay));
        assertEquals(today.format(DAY_KEY), text(index, R.id.chart_endDay));
        index.findViewById(R.id.tChart).performClick();
        assertEquals(today.minusDays(29).format(DAY_KEY), text(index, R.id.chart_startDay));
        assertEquals(today.format(DAY_KEY), text(index, R.id.chart_endDay));

        // Yesterday holds only the 50000 sale, fully paid: 500.00 received, 0.00 waiting, one
        // order.
        index.findViewById(R.id.management_yesterday).performClick();
        AppDriver.waitUntil(() -> "￥500.00".equals(text(index, R.id.management_already)));
        assertEquals("￥0.00", text(index, R.id.management_wait));
        assertEquals("1", text(index, R.id.management_number));
        index.findViewById(R.id.img_right).performClick();
        assertOpened(index, MMSearchActivity.class);
        index.findViewById(R.id.management_history).performClick();
        assertOpened(index, SalesHistoryActivity.class);
    }

    @Test
    public void statisticsTabFirstOpenedOfflineLoadsWhenTappedAgain() {
        backend.grantModules(Backend.OWNER_ACCOUNT, 2);
        backend.recordSale(Backend.OWNER_ACCOUNT, 12345, 2345, 0);
        IndexActivity index = AppDriver.signIn();
        // The first tap happens while offline; the tab must still load its figures when tapped
        // again online.
        AppDriver.offline(() -> {
            index.findViewById(R.id.rb_statistics).performClick();
            AppDriver.runFor(300);
        });
        index.findViewById(R.id.rb_statistics).performClick();
        AppDriver.waitUntil(() -> shown(index, R.id.management_number) && "1".equals(text(index, R.id.management_number)));
    }

    @Test
    public void chartMarkerShowsTheDayPointedAtAlsoAfterTheTabReloads() {
        backend.grantModules(Backend.OWNER_ACCOUNT, 2);
        backend.recordSale(Backend.OWNER_ACCOUNT, 12345, 2345, 0);
        IndexActivity index = AppDriver.signIn();
        index.findViewById(R.id.rb_statistics).performClick();
        AppDriver.waitUntil(() -> shown(index, R.id.management_number) && "1".equals(text(index, R.id.management_number)));
        // The 30-day chart is shown before the marker is read; the last day is today, whose only
        // sale totals 123.45.
        index.findViewById(R.id.tChart).performClick();
        assertTrue(markerAtLastDay(index).contains("总额￥123.45"));

        // An unpaid sale of 10000 today; after the tab reloads, the marker must read 12345 + 10000
        // = 22345 → 223.45 and two orders, not the earlier values.
        backend.recordSale(Backend.OWNER_ACCOUNT, 10000, 0, 0);
        index.findViewById(R.id.rb_statistics).performClick();
        AppDriver.waitUntil(() -> "2".equals(text(index, R.id.management_number)));
        index.findViewById(R.id.tChart).performClick();
        String marker = markerAtLastDay(index);
        assertTrue(marker, marker.contains("总额￥223.45"));
        assertTrue(marker, marker.contains("订单量:2"));
    }

    /** Drags a finger along the chart to its right end and reads the marker that shows. */
    private static String markerAtLastDay(Activity index) {
        // A press in the middle, a move to the last pixel inside the chart and a release select
        // the rightmost day; the marker view is then read from the chart's mMarker field by
        // reflection.
        View chart = index.findViewById(R.id.chart);
        long down = SystemClock.uptimeMillis();
        float y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, chart.getWidth() / 2f, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, chart.getWidth() - 1f, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, chart.getWidth() - 1f, y, 0));
        View marker = ReflectionHelpers.getField(chart, "mMarker");
        return ((TextView) marker.findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void statisticsTabWithoutTheModuleShowsNoFigures() {
        IndexActivity index = AppDriver.signIn();
        index.findViewById(R.id.rb_statistics).performClick();
        // Without module 2 the tab shows its no-rights layout and hides the search button.
        AppDriver.waitUntil(() -> shown(index, R.id.layout_no_right));
        assertFalse(index.findViewById(R.id.img_right).isShown());
    }

    @Test
    public void marketingTabShowsTheEntriesTheServerNamesAndOpensThem() {
        backend.grantModules(Backend.OWNER_ACCOUNT, 23);
        IndexActivity index = AppDriver.signIn();
        index.findViewById(R.id.rb_marketing).performClick();
        // The preview entry appears only after the tab has loaded, so the test waits for it before
        // clicking.
        AppDriver.waitUntil(() -> shown(index, R.id.shop_preview));

        index.findViewById(R.id.shop_preview).performClick();
        Intent preview = assertOpened(index, ShopPreviewActivity.class);
        // The preview is opened for the signed-in user's own shop, passed as the shopId extra.
        assertEquals(AccessManager.getInstance().getmUser().getShopBean().getId(), preview.getStringExtra("shopId"));
        index.findViewById(R.id.scene_marketing).performClick();
        assertOpened(index, SceneMarketingActivity.class);
        index.findViewById(R.id.advertisement_marketing).performClick();
        assertOpened(index, AdvertisementMarketingActivity.class);
    }

    @Test
    public void marketingTabWithoutTheModuleShowsNoEntry() {
        IndexActivity index = AppDriver.signIn();
        index.findViewById(R.id.rb_marketing).performClick();
        // Nothing appears to wait for here, so a fixed 500 ms lets the tab finish loading before
        // checking that all three entries stay hidden.
        AppDriver.runFor(500);
        for (int id : new int[] {R.id.shop_preview, R.id.scene_marketing, R.id.advertisement_marketing}) {
            assertFalse(index.findViewById(id).isShown());
        }
    }

    @Test
    public void findTabShowsItsPage() {
        IndexActivity index = AppDriver.signIn();
        index.findViewById(R.id.rb_find).performClick();
        AppDriver.runFor(100);
        // The find page's title text and image show, and Home's shop name is no longer visible.
        assertTrue(AppDriver.texts(index).contains("发现"));
        assertTrue(index.findViewById(R.id.mImageView).isShown());
        assertFalse(index.findViewById(R.id.home_name).isShown());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        IndexActivity index = AppDriver.signIn();
        // The first back only shows the hint toast; a second press moves the task to the back
        // without finishing the activity.
        pressBack(index);
        assertEquals("再按一次返回退出易开单", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(index).isTaskMovedToBack());
        pressBack(index);
        assertTrue(shadowOf(index).isTaskMovedToBack());
        assertFalse(index.isFinishing());
    }

    /**
     * A full back press is a down event followed by an up event.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Null-safe, since a tab's views may not exist until the tab has loaded.
     */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Besides checking the target screen, requires that no second start is queued, and returns the
     * intent so callers can read its extras.
     */
    private static Intent assertOpened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(from).getNextStartedActivity());
        return intent;
    }
}
