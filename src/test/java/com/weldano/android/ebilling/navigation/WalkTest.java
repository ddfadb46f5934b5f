/*
 * Drives the app from login through the hub against a backend that each test starts and tearDown
 * stops. One test taps every hub tab and one entry of each area; the other starts older activities
 * directly by class name and taps the older home screen's tiles. Every step follows one pattern:
 * tap a view, take the activity the tapped screen started, check its class and that it has not
 * begun finishing after a short wait, then come back to the screen that was tapped. The owner is
 * granted a service period and all module numbers before each test.
 */
package com.weldano.android.ebilling.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.billing.BillingActivity;
import com.weldano.android.ebilling.customer.CustomerManagementActivity;
import com.weldano.android.ebilling.customgoods.CustomGoodsCategoryActivity;
import com.weldano.android.ebilling.home.CenterMsgActivity;
import com.weldano.android.ebilling.login.LoginActivity;
import com.weldano.android.ebilling.management.MMSearchActivity;
import com.weldano.android.ebilling.marketing.MarketingActivity;
import com.weldano.android.ebilling.marketing.advertisement.AdvertisementMarketingActivity;
import com.weldano.android.ebilling.more.MoreActivity;
import com.weldano.android.ebilling.order.OrderManagementActivity;
import com.weldano.android.ebilling.product.control.ProductControlIterationActivity;
import com.weldano.android.ebilling.returngoods.ReturnManagementActivity;
import com.weldano.android.ebilling.shop.ShopManagementActivity;
import com.weldano.android.ebilling.staff.StaffManagementActivity;
import com.weldano.android.ebilling.tool.FloorTileCalculatorActivity;
import com.weldano.android.ebilling.tool.ToolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The whole program from its start: the launcher screen, login, every tab of the hub and one
 * screen of each area, reached through the app's own buttons; and the older screens that nothing
 * starts, opened through the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkTest {

    /**
     * Module numbers 1 through 26, filled by the static block and granted to the owner account in
     * setUp.
     */
    private static final int[] ALL_MODULES = new int[26];

    static {
        for (int i = 0; i < ALL_MODULES.length; i++) {
            // Numbers start at one, so ALL_MODULES[0] is 1 and ALL_MODULES[25] is 26.
            ALL_MODULES[i] = i + 1;
        }
    }

    private Backend backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        // The grants come before any screen opens, because the test logs in itself and the hub is
        // loaded only after that.
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        backend.grantModules(Backend.OWNER_ACCOUNT, ALL_MODULES);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void fromTheStartThroughEveryTabAndOneScreenOfEachArea() {
        LoginActivity login = AppDriver.openLogin();
        AppDriver.logIn(login, Backend.OWNER_ACCOUNT, Backend.OWNER_PASSWORD);
        // The cast makes the test fail with ClassCastException if login lands anywhere but the
        // hub; the wait lets the hub finish loading before the first tap.
        IndexActivity index = (IndexActivity) AppDriver.next(login);
        AppDriver.runFor(500);

        open(index, R.id.routineOrder, BillingActivity.class);
        open(index, R.id.mOrder, OrderManagementActivity.class);
        open(index, R.id.mReturn, ReturnManagementActivity.class);
        open(index, R.id.mProduct, ProductControlIterationActivity.class);
        open(index, R.id.mCustomer, CustomerManagementActivity.class);
        open(index, R.id.homeMsg, CenterMsgActivity.class);
        // The tool entries are tapped by position, and position 1 comes last because its
        // MoreActivity is kept so that staff and shop management can be opened from it.
        ListView tools = (ListView) index.findViewById(R.id.listview);
        // Each click passes the child row at that position, with the position also used as the id.
        tools.performItemClick(tools.getChildAt(0), 0, 0);
        check(index, CustomGoodsCategoryActivity.class);
        tools.performItemClick(tools.getChildAt(2), 2, 2);
        check(index, FloorTileCalculatorActivity.class);
        tools.performItemClick(tools.getChildAt(1), 1, 1);
        Activity more = check(index, MoreActivity.class);
        open(more, R.id.staff_manager, StaffManagementActivity.class);
        open(more, R.id.shop_manager, ShopManagementActivity.class);

        index.findViewById(R.id.rb_statistics).performClick();
        AppDriver.runFor(500);
        // shown() is used here, not findViewById, so that only a visible view with this id is
        // tapped and not one in a tab that is hidden.
        shown(index, R.id.img_right).performClick();
        check(index, MMSearchActivity.class);

        index.findViewById(R.id.rb_find).performClick();
        AppDriver.runFor(300);
        assertNotNull(shown(index, R.id.mImageView));

        index.findViewById(R.id.rb_marketing).performClick();
        // The marketing entry is waited for, not given a fixed delay, because it only appears once
        // the tab has loaded.
        AppDriver.waitUntil(() -> shown(index, R.id.advertisement_marketing) != null);
        shown(index, R.id.advertisement_marketing).performClick();
        check(index, AdvertisementMarketingActivity.class);

        index.findViewById(R.id.rb_home).performClick();
        AppDriver.runFor(300);
        assertNotNull(shown(index, R.id.home_name));
    }

    @Test
    public void olderScreensThatNothingStartsOpenThroughTheManifest() {
        // Signs in without the login screen; these screens are reached only by naming their
        // classes, which works because the manifest declares them.
        AppDriver.signIn();
        String[] older = {"billing.ChooseGoodsActivity", "home.HomeActivity", "home.MainActivity",
            "order.SimplifyOrderDetailWapActivity", "product.control.ProductSearchActivity",
            "returngoods.SimplifyOrderReturnDetailWapActivity", "staff.JurisdictionSettingActivity"};
        Activity main = null;
        for (String name : older) {
            Intent intent = new Intent().setClassName("com.weldano.android.ebilling", "com.weldano.android.ebilling." + name);
            Activity screen = AppDriver.start(intent);
            AppDriver.runFor(300);
            // The message names the screen that closed itself.
            assertFalse(name, screen.isFinishing());
            // Keeps the instance of the older home screen for the tile taps; if that name were
            // missing from the array, main would stay null and openTile would throw.
            main = name.equals("home.MainActivity") ? screen : main;
        }

        // The older home screen's tiles are what start the tool menu and the older marketing screen.
        openTile(main, "工具", ToolActivity.class);
        openTile(main, "一键营销", MarketingActivity.class);
    }

    /** Taps the older home screen's tile with this name and checks the screen it starts. */
    private static void openTile(Activity main, String name, Class<? extends Activity> expected) {
        ViewGroup tiles = (ViewGroup) main.findViewById(R.id.home_gridview);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            // A tile is matched by its label text, and then its inner linearLayout is clicked
            // rather than the tile view itself.
            if (name.equals(((TextView) tile.findViewById(R.id.home_grid_item_text)).getText().toString())) {
                tile.findViewById(R.id.linearLayout).performClick();
            }
        }
        check(main, expected);
    }

    /** Taps the view and checks that the screen it starts opens. */
    private static void open(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        check(from, expected);
    }

    /** Opens the screen the given one started, checks it is the expected one and still showing, and comes back. */
    private static Activity check(Activity from, Class<? extends Activity> expected) {
        // The exact class is compared, so a subclass of the expected screen fails; the 300 ms run
        // lets a screen that closes itself on start show up as finishing.
        Activity screen = AppDriver.next(from);
        assertNotNull(expected.getSimpleName() + " was not started", screen);
        assertEquals(expected, screen.getClass());
        AppDriver.runFor(300);
        assertFalse(expected.getSimpleName(), screen.isFinishing());
        // Returning to the screen that was tapped before the next tap, so later clicks act on that
        // screen.
        AppDriver.comeBackTo(from);
        return screen;
    }

    /** The view with this id that is on the screen, or null. */
    private static View shown(Activity activity, int id) {
        // The search starts at the decor view so that the whole window is walked, including
        // content from every fragment.
        return shown(activity.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first in child order, returning the first match. Because isShown is false when any
     * ancestor is not visible, a hidden subtree never yields a match. If nothing matches, the
     * result is null.
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
