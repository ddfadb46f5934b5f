/*
 * Exercises Home's calculator tools through Robolectric with a fresh backend per test, granting
 * the owner the calculator modules and signing in once in setUp. open finds a tool by the start of
 * its name in Home's list and starts it; type fills fields from id and text pairs; calculate taps
 * 计算 and reads the result. The calculator test checks that missing fields are refused and then
 * checks each tool's answer; the menu test checks every tool entry is shown and that one of them
 * opens its screen.
 */
package com.weldano.android.ebilling.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.navigation.IndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The six calculators, opened from Home's tools list, each computing from what the user types. */
@RunWith(RobolectricTestRunner.class)
public class ToolTest {

    private Backend backend;
    /**
     * Home after signing in, shared by every open call in a test.
     */
    private IndexActivity index;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        backend.grantModules(Backend.OWNER_ACCOUNT, 16, 17, 18, 19, 20, 21);
        index = AppDriver.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void calculatorsComputeWhatTheUserTypesAndAskForMissingFields() {
        Activity floor = open("地板");
        calculate(floor);
        assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
        // With no input the result area stays hidden after the refusal toast.
        assertFalse(floor.findViewById(R.id.calculate_result).isShown());
        type(floor, R.id.room_length, "5", R.id.room_width, "4", R.id.tile_length, "500", R.id.tile_width, "200");
        // Room 5 × 4 = 20 m² with 0.5 × 0.2 = 0.1 m² tiles is 200 tiles bare; the expected 210 is
        // above that bare count.
        assertEquals("210", calculate(floor));

        Activity floorTile = open("地砖");
        type(floorTile, R.id.room_length, "5", R.id.room_width, "4", R.id.tile_length, "600", R.id.tile_width, "600",
                R.id.unit_price, "12.5");
        assertEquals("59", calculate(floorTile));
        // The price fits 59 tiles × 12.5 = 737.5, shown as 738.
        assertEquals("738", text(floorTile, R.id.price));

        Activity wall = open("墙砖");
        type(wall, R.id.room_length, "4", R.id.room_width, "3", R.id.room_high, "2.5", R.id.door_length, "2",
                R.id.door_width, "0.9", R.id.door_num, "1", R.id.window_length, "1.5", R.id.window_width, "1.2",
                R.id.window_num, "1", R.id.tile_length, "300", R.id.tile_width, "600");
        assertEquals("184", calculate(wall));
        // The wall tool shows no price row.
        assertFalse(wall.findViewById(R.id.price_layout).isShown());

        Activity wallpaper = open("壁纸");
        type(wallpaper, R.id.room_length, "4", R.id.room_width, "3", R.id.room_high, "2.8", R.id.unit_price, "80");
        assertEquals("9", calculate(wallpaper));
        // The price fits 9 rolls × 80 = 720.
        assertEquals("720", text(wallpaper, R.id.price));

        Activity curtains = open("窗帘");
        type(curtains, R.id.window_width, "3");
        // A 3 m window gives 6.0, twice the width.
        assertEquals("6.0", calculate(curtains));
        // Switching to fixed width brings in the cloth width and window height fields used next.
        curtains.findViewById(R.id.fixed_width).performClick();
        type(curtains, R.id.curtains_width, "1.4", R.id.window_high, "2.6");
        // The expected 10.4 equals 4 × 2.6, the window height four times over.
        assertEquals("10.4", calculate(curtains));

        Activity coating = open("涂料");
        type(coating, R.id.room_length, "4", R.id.room_width, "3", R.id.room_high, "2.8", R.id.door_length, "2",
                R.id.door_width, "0.9", R.id.door_num, "1", R.id.window_length, "1.5", R.id.window_width, "1.2",
                R.id.window_num, "2");
        // Walls of (4 + 3) × 2 × 2.8 = 39.2 m², less 1.8 m² of door and 3.6 m² of windows, leave
        // 33.8 m², for which 4 is expected.
        assertEquals("4", calculate(coating));
    }

    @Test
    public void toolMenuShowsTheCalculatorsTheShopHasBought() {
        ToolActivity tools = AppDriver.start(new Intent(index, ToolActivity.class));
        for (int id : new int[] {R.id.floor_tile_manager, R.id.wall_manager, R.id.floor_manager,
                R.id.window_curtains_manager, R.id.coating_manager, R.id.wallpaper_manager}) {
            // All six tool entries must be visible, since each module was granted in setUp.
            assertTrue(tools.findViewById(id).isShown());
        }
        tools.findViewById(R.id.coating_manager).performClick();
        // Only the start is checked; the coating screen is not built.
        assertEquals(CoatingActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the Home tools list entry whose name starts with the given word. */
    private Activity open(String name) {
        ListView list = (ListView) index.findViewById(R.id.listview);
        int i = 0;
        // Only laid-out rows are searched; with no match getChildAt returns null and the test
        // fails with an exception.
        while (!((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().startsWith(name)) {
            i++;
        }
        list.performItemClick(list.getChildAt(i), i, i);
        return AppDriver.next(index);
    }

    private static void type(Activity activity, Object... idsAndTexts) {
        // Arguments go in id and text pairs, so they must come in an even number with each id an
        // Integer and each text a String.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Taps 计算 and answers the result shown: the count, or for curtains the length. */
    private static String calculate(Activity activity) {
        activity.findViewById(R.id.calculate).performClick();
        TextView tile = (TextView) activity.findViewById(R.id.tile);
        // Screens with a tile view answer with its count; the curtains screen has none, so its
        // length is read from the price view.
        return tile != null ? tile.getText().toString() : text(activity, R.id.price);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
