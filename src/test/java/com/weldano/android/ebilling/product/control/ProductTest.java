/*
 * Exercises the product list, add and edit forms, details pages, sharing and group screens against
 * a Backend that setUp starts and tearDown stops for each test. A test signs in through AppDriver,
 * opens a screen, and walks it like a user. For every child screen a helper peeks the intent
 * started for result, starts the child with AppDriver.next, acts in it, waits for it to finish,
 * then passes its result code and intent back with receiveResult. Work runs asynchronously, so
 * checks wait with AppDriver.waitUntil instead of asserting at once. The field form carries the
 * add screen's intent from openAddForm to publish, so openAddForm must run first. List adapter
 * position 0 holds no product, so row, firstProductId and openDetails all add one.
 */
package com.weldano.android.ebilling.product.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.scanning.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Products and product groups as the shop owner runs them: the list with its sort and group
 * filter, keyword and barcode search, adding, editing, deleting, details, sharing, groups.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    private Backend backend;
    /**
     * The screen reached by signing in; openGroups builds its intent from it, so a list or a
     * sign-in must come before.
     */
    private IndexActivity index;
    /** The intent the list opened the add screen with. */
    private Intent form;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        // Every test signing in as the owner gets this service period granted before it starts.
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listSortsAndFiltersByGroup() {
        ProductControlIterationActivity list = openList();
        // A fresh backend holds no products, so the empty-list text shows.
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("暂无商品信息"));
        addGroup("地板");
        addProduct(list, "水泥", "25.5", "100", "", null);
        addProduct(list, "木地板", "88", "20", "", "地板");
        AppDriver.settle();
        // The default order puts the product added last at the top.
        assertEquals(Arrays.asList("木地板", "水泥"), names(list));

        // Menu 0 is the sort menu; position 2 sorts by price from low to high. The tab then shows
        // that label, and prices show two decimals, so 25.5 becomes ¥ 25.50.
        pick(list, "默认排序", 0, 2);
        AppDriver.waitUntil(() -> names(list).equals(Arrays.asList("水泥", "木地板"))
                && AppDriver.texts(list).containsAll(Arrays.asList("价格由低到高", "¥ 25.50", "¥ 88.00")));

        // Menu 1 is the group menu; position 1 is the only group created, so only the product in
        // it stays.
        pick(list, "全部分组", 1, 1);
        AppDriver.waitUntil(() -> names(list).equals(Arrays.asList("木地板")) && AppDriver.texts(list).contains("地板"));
    }

    @Test
    public void listLoadsTwentyAPageAndTheNextAtTheFooter() {
        // Twenty-one products, one more than the first page of twenty.
        for (int i = 1; i <= 21; i++) {
            backend.addProduct(Backend.OWNER_ACCOUNT, "商品" + i, "1.00");
        }
        ProductControlIterationActivity list = openList();
        AppDriver.waitUntil(() -> names(list).size() == 20);
        ListView rows = (ListView) list.findViewById(R.id.lv_product_control);
        AppDriver.loadNextPage(rows);
        AppDriver.waitUntil(() -> names(list).size() == 21);
        // A set of the names still has 21 entries, so the second page repeated no row of the
        // first.
        assertEquals(21, new java.util.HashSet<String>(names(list)).size());
    }

    @Test
    public void searchByKeywordKeepsTheHistory() {
        ProductControlIterationActivity list = openList();
        addProduct(list, "水泥", "25.5", "100", "", null);
        addProduct(list, "瓷砖", "88", "20", "", null);
        EditText search = (EditText) list.findViewById(R.id.edtSearch);

        search.requestFocus();
        search.setText("瓷");
        // The search runs on the enter key, not on each change of text.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.waitUntil(() -> names(list).equals(Arrays.asList("瓷砖")));

        // Cancelling clears the search and brings back both products.
        list.findViewById(R.id.cancal).performClick();
        AppDriver.waitUntil(() -> names(list).size() == 2);
        search.requestFocus();
        ListView history = (ListView) list.findViewById(R.id.lv_product_searchhistory);
        assertEquals(View.VISIBLE, list.findViewById(R.id.product_search_lin).getVisibility());
        // The keyword just searched is at position 1 of the history adapter. The listener is
        // called directly with a view made by getView, since the history list is not laid out.
        View row = history.getAdapter().getView(1, null, history);
        assertEquals("瓷", ((TextView) row.findViewById(R.id.product_searchhistory_item)).getText().toString());
        history.getOnItemClickListener().onItemClick(history, row, 1, 0);
        AppDriver.waitUntil(() -> names(list).equals(Arrays.asList("瓷砖")));
    }

    @Test
    public void scannedBarcodeShowsThatProduct() throws Exception {
        ProductControlIterationActivity list = openList();
        // The same code is later drawn into the scanner's camera frame.
        addProduct(list, "水泥", "25.5", "100", "6901234567892", null);
        addProduct(list, "瓷砖", "88", "20", "", null);
        // Granted before the tap so the scanner screen can open its camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        list.findViewById(R.id.imgClean).performClick();
        Intent scan = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals("", scan.getStringExtra("tag"));
        // The scanner started for result becomes a running activity here; showBarcode then feeds
        // its camera a frame.
        CaptureActivity scanner = (CaptureActivity) AppDriver.next(list);
        showBarcode(scanner, "6901234567892");
        assertTrue(scanner.isFinishing());
        // The scanned code comes back to the list, which puts it in the search box and filters by
        // it.
        shadowOf(list).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        AppDriver.waitUntil(() -> names(list).equals(Arrays.asList("水泥")));
        assertEquals("6901234567892", ((EditText) list.findViewById(R.id.edtSearch)).getText().toString());
    }

    @Test
    public void addProductWithGroupCustomInfoAndPhoto() throws Exception {
        ProductControlIterationActivity list = openList();
        addGroup("地板");
        AddProductActivity add = openAddForm(list);
        type(add, R.id.et_product_add_name, "木地板");
        type(add, R.id.et_product_add_id, "MDB-01");
        type(add, R.id.et_product_add_style, "1.2m");
        type(add, R.id.et_product_add_price, "60");
        type(add, R.id.et_product_add_saleprice, "88");
        type(add, R.id.et_product_add_save, "20");
        chooseGroup(add, "地板");
        addCustomInfo(add, "颜色", "橡木色");
        takePhoto(add);

        publish(list, add);

        ProductInfoActivity info = openDetails(list, 0);
        // Prices show two decimals, so 60 becomes 60.00 and 88 becomes 88.00.
        assertTrue(AppDriver.texts(info).containsAll(Arrays.asList("木地板", "MDB-01", "1.2m", "60.00", "88.00", "20", "地板", "颜色", "橡木色")));
        // Attached photos load after the text, so the grid is polled until it holds the one photo.
        AppDriver.waitUntil(() -> ((GridView) info.findViewById(R.id.gv_enclosure)).getCount() == 1);
        String photo = (String) ((GridView) info.findViewById(R.id.gv_enclosure)).getAdapter().getItem(0);
        // The saved photo is named by a server URL under files/, not by the local path the camera
        // wrote.
        assertTrue(photo, photo.startsWith(com.weldano.android.ebilling.AppConfig.URL + "files/"));
    }

    @Test
    public void addProductChecksThePriceAndTheBarcode() {
        ProductControlIterationActivity list = openList();
        addProduct(list, "水泥", "25.5", "100", "6901234567892", null);
        AddProductActivity add = openAddForm(list);
        type(add, R.id.et_product_add_name, "瓷砖");
        // Publishing with no sale price is refused with a toast, and the form stays open.
        add.findViewById(R.id.btn_publish).performClick();
        assertEquals("请填写销售价", ShadowToast.getTextOfLatestToast());

        type(add, R.id.et_product_add_saleprice, "88");
        type(add, R.id.et_product_zxing_add_id, "6901234567892");
        add.findViewById(R.id.btn_publish).performClick();
        // The duplicate barcode is caught only after the request returns, hence the wait; the form
        // is not finished.
        AppDriver.waitUntil(() -> "商品条码重复：6901234567892".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void editAndDeleteFromTheList() {
        ProductControlIterationActivity list = openList();
        addProduct(list, "水泥", "25.5", "100", "", null);
        addProduct(list, "瓷砖", "88", "20", "", null);

        // Row 1 is 水泥, the product added first, because the list shows the newest first.
        row(list, 1).findViewById(R.id.editPart).performClick();
        AppDriver.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent form = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddProductActivity edit = (AddProductActivity) AppDriver.next(list);
        EditText price = (EditText) edit.findViewById(R.id.et_product_add_saleprice);
        // The form fills its fields after loading the product, with the price as ¥25.50, so the
        // test waits for that value before editing.
        AppDriver.waitUntil(() -> "¥25.50".equals(price.getText().toString()));
        assertEquals("水泥", ((EditText) edit.findViewById(R.id.et_product_add_name)).getText().toString());
        price.setText("30");
        edit.findViewById(R.id.btn_publish).performClick();
        AppDriver.waitUntil(edit::isFinishing);
        shadowOf(list).receiveResult(form, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("¥ 30.00"));

        // Row 0 is now 瓷砖, as the remaining name shows, so the delete removes it.
        row(list, 0).findViewById(R.id.deletePart).performClick();
        OptionDialog confirm = (OptionDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(list).contains("是否删除当前商品?"));
        confirm.getmPositiveBtn().performClick();
        AppDriver.waitUntil(() -> names(list).equals(Arrays.asList("水泥")));
    }

    @Test
    public void detailsAndEditFromThem() {
        ProductControlIterationActivity list = openList();
        addProduct(list, "水泥", "25.5", "100", "6901234567892", null);
        ProductInfoActivity info = openDetails(list, 0);
        assertTrue(AppDriver.texts(info).containsAll(Arrays.asList("商品详情", "水泥", "6901234567892", "25.50", "100")));

        // Two edits from the same details page check that it reloads the new price after each
        // return from the form, not only after the first.
        for (String price : new String[] {"30", "32"}) {
            info.findViewById(R.id.img_right).performClick();
            Intent form = shadowOf(info).peekNextStartedActivityForResult().intent;
            AddProductActivity edit = (AddProductActivity) AppDriver.next(info);
            EditText field = (EditText) edit.findViewById(R.id.et_product_add_saleprice);
            AppDriver.waitUntil(() -> field.getText().length() > 0);
            field.setText(price);
            edit.findViewById(R.id.btn_publish).performClick();
            AppDriver.waitUntil(edit::isFinishing);
            shadowOf(info).receiveResult(form, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            AppDriver.waitUntil(() -> AppDriver.texts(info).contains(price + ".00"));
        }
    }

    @Test
    public void detailsPageOfAMessageOffersEdit() {
        ProductControlIterationActivity list = openList();
        addProduct(list, "水泥", "25.5", "100", "", null);
        // The page is opened directly with the product's ID and notification set to "false"; its
        // edit button becomes visible only after loading.
        Intent intent = new Intent(list, ProductInfoWapActivity.class);
        intent.putExtra("ID", firstProductId(list));
        intent.putExtra("notification", "false");
        ProductInfoWapActivity wap = AppDriver.start(intent);
        View edit = wap.findViewById(R.id.img_right);
        AppDriver.waitUntil(() -> edit.getVisibility() == View.VISIBLE);

        edit.performClick();
        Intent form = shadowOf(wap).getNextStartedActivity();
        assertEquals(AddProductActivity.class.getName(), form.getComponent().getClassName());
        // The form's title comes from the titlezz extra.
        assertEquals("编辑商品", form.getStringExtra("titlezz"));
    }

    @Test
    public void shareCopiesTheLink() {
        ProductControlIterationActivity list = openList();
        addProduct(list, "水泥", "25.5", "100", "", null);
        String id = firstProductId(list);

        row(list, 0).findViewById(R.id.sharePart).performClick();
        // Gives the share dialog time to appear before its entries are read.
        AppDriver.runFor(100);
        assertTrue(AppDriver.texts(list).containsAll(Arrays.asList("手机联系人", "复制链接", "二维码")));
        clickShare("复制链接");

        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the app URL plus the product path and its pid.
        assertEquals(com.weldano.android.ebilling.AppConfig.URL + "mobile/marketing/product?pid=" + id, clipboard.getText().toString());
    }

    @Test
    public void manageGroups() {
        index = AppDriver.signIn();
        ProductGroupActivity groups = openGroups();
        AppDriver.waitUntil(() -> AppDriver.texts(groups).contains("暂无商品分组"));
        addGroup(groups, "地板");
        addGroup(groups, "瓷砖");

        ListView rows = (ListView) groups.findViewById(R.id.lv_product_group);
        // The row at position 1 holds 地板, as the edit form shows, and entry 1 of the menu edits
        // it.
        longPress(rows, 1, 1);
        Intent form = shadowOf(groups).peekNextStartedActivityForResult().intent;
        ProductGroupAddActivity edit = (ProductGroupAddActivity) AppDriver.next(groups);
        assertEquals("地板", ((EditText) edit.findViewById(R.id.customeinfo_add_name_id)).getText().toString());
        type(edit, R.id.customeinfo_add_name_id, "实木地板");
        edit.findViewById(R.id.eb_tv_right).performClick();
        AppDriver.waitUntil(edit::isFinishing);
        shadowOf(groups).receiveResult(form, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppDriver.waitUntil(() -> AppDriver.texts(groups).contains("实木地板"));

        // Entry 0 deletes the row at position 2, which is 瓷砖 as the next check shows.
        longPress(rows, 2, 0);
        ((OptionDialog) ShadowDialog.getLatestDialog()).getmPositiveBtn().performClick();
        AppDriver.waitUntil(() -> !AppDriver.texts(groups).contains("瓷砖"));
        assertTrue(AppDriver.texts(groups).contains("实木地板"));
    }

    @Test
    public void imageShowerShowsThePictureAndClosesOnATap() throws Exception {
        index = AppDriver.signIn();
        java.io.File file = new java.io.File(index.getCacheDir(), "picture.jpg");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff8d6e63);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(index, com.weldano.android.ebilling.product.control.photo.ImageShower.class);
        intent.putExtra("image", "file://" + file.getPath());
        com.weldano.android.ebilling.product.control.photo.ImageShower shower = AppDriver.start(intent);
        android.widget.ImageView photo = (android.widget.ImageView) shower.findViewById(R.id.imageview_show);
        AppDriver.waitUntil(() -> photo.getDrawable() != null);

        // A down and an up at the centre 50 ms apart make a tap; the 500 ms run lets the viewer
        // react and finish.
        long down = android.os.SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.runFor(500);
        assertTrue(shower.isFinishing());
    }

    @Test
    public void trialAccountPastItsLimitGetsTheLimitDialog() {
        ProductControlIterationActivity list = openListAsTrial();
        // TRIAL_PRODUCTS products fill the trial account's allowance, so the next tap on + gets a
        // dialog instead.
        for (int i = 1; i <= Backend.TRIAL_PRODUCTS; i++) {
            addProduct(list, "商品" + i, "10", "1", "", null);
        }

        list.findViewById(R.id.img_right).performClick();
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("您当前使用的是体验账号，商品最多\n添加10条数据，如需录入更多内容，\n请联系客服购买正式版本\n客服电话：400-0000-000。"));
        // The add screen was never started.
        assertNull(shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void trialAccountCannotShare() {
        ProductControlIterationActivity list = openListAsTrial();
        addProduct(list, "水泥", "25.5", "100", "", null);

        row(list, 0).findViewById(R.id.sharePart).performClick();
        AppDriver.runFor(100);
        clickShare("复制链接");

        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing reaches the clipboard; the trial account gets a dialog instead.
        assertFalse(clipboard.hasText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers ----

    private ProductControlIterationActivity openList() {
        // Signs in first, since the list is started from the index screen; the 300 ms run lets the
        // first page load.
        index = AppDriver.signIn();
        ProductControlIterationActivity list = AppDriver.start(new Intent(index, ProductControlIterationActivity.class));
        AppDriver.runFor(300);
        return list;
    }

    /** Signs in with a new trial account (the picture code read off the stand-in) and opens the list. */
    private ProductControlIterationActivity openListAsTrial() {
        index = AppDriver.signInAsTrial(backend);
        ProductControlIterationActivity list = AppDriver.start(new Intent(index, ProductControlIterationActivity.class));
        AppDriver.runFor(300);
        return list;
    }

    /** The group screen, as Settings → 商品分组 opens it. */
    private ProductGroupActivity openGroups() {
        // The title extra matches what the settings entry passes.
        Intent intent = new Intent(index, ProductGroupActivity.class);
        intent.putExtra("title", "商品分组");
        ProductGroupActivity groups = AppDriver.start(intent);
        AppDriver.runFor(300);
        return groups;
    }

    private void addGroup(String name) {
        ProductGroupActivity groups = openGroups();
        addGroup(groups, name);
        // Closed after use so later steps act on the screen opened next.
        groups.finish();
    }

    private void addGroup(ProductGroupActivity groups, String name) {
        groups.findViewById(R.id.img_right).performClick();
        // Peeked before AppDriver.next starts the form, so the same intent can be answered once it
        // finishes.
        Intent form = shadowOf(groups).peekNextStartedActivityForResult().intent;
        ProductGroupAddActivity add = (ProductGroupAddActivity) AppDriver.next(groups);
        type(add, R.id.customeinfo_add_name_id, name);
        add.findViewById(R.id.eb_tv_right).performClick();
        AppDriver.waitUntil(add::isFinishing);
        shadowOf(groups).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The group screen reloads after the result, so the new name shows only after a wait.
        AppDriver.waitUntil(() -> AppDriver.texts(groups).contains(name));
    }

    private AddProductActivity openAddForm(ProductControlIterationActivity list) {
        list.findViewById(R.id.img_right).performClick();
        AppDriver.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // Kept in the field so publish can return the add screen's result to the list.
        form = shadowOf(list).peekNextStartedActivityForResult().intent;
        return (AddProductActivity) AppDriver.next(list);
    }

    /** Taps "+", fills the add screen and publishes; the list then reloads. */
    private void addProduct(ProductControlIterationActivity list, String name, String price, String stock, String barCode, String group) {
        AddProductActivity add = openAddForm(list);
        type(add, R.id.et_product_add_name, name);
        type(add, R.id.et_product_add_saleprice, price);
        type(add, R.id.et_product_add_save, stock);
        // An empty barcode leaves the field blank; a null group skips the group picker.
        type(add, R.id.et_product_zxing_add_id, barCode);
        if (group != null) {
            chooseGroup(add, group);
        }
        publish(list, add);
    }

    /** Taps 发布 and hands the result back to the list, which then reloads. */
    private void publish(ProductControlIterationActivity list, AddProductActivity add) {
        // Read before publishing so the list can be checked for the same name once it reloads.
        String name = ((EditText) add.findViewById(R.id.et_product_add_name)).getText().toString();
        add.findViewById(R.id.btn_publish).performClick();
        AppDriver.waitUntil(add::isFinishing);
        shadowOf(list).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains(name));
    }

    private void chooseGroup(AddProductActivity add, String group) {
        add.findViewById(R.id.rl_product_add_group).performClick();
        Intent pick = shadowOf(add).peekNextStartedActivityForResult().intent;
        ProductGroupSelectActivity select = (ProductGroupSelectActivity) AppDriver.next(add);
        ListView rows = (ListView) select.findViewById(R.id.lv_product_group);
        AppDriver.waitUntil(() -> AppDriver.texts(select).contains(group));
        // Walks the adapter but reads laid-out children; rows not laid out give null and are
        // skipped. If no row matches, the isFinishing check below fails.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.tv_group_name);
            if (name != null && group.equals(name.getText().toString())) {
                rows.performItemClick(row, i, i);
                break;
            }
        }
        assertTrue(select.isFinishing());
        shadowOf(add).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The chosen group name is written back into the add form.
        assertEquals(group, ((TextView) add.findViewById(R.id.et_product_add_group)).getText().toString());
    }

    private void addCustomInfo(AddProductActivity add, String name, String value) {
        add.findViewById(R.id.btn_add_custom).performClick();
        Intent form = shadowOf(add).peekNextStartedActivityForResult().intent;
        AddCustomInfoActivity custom = (AddCustomInfoActivity) AppDriver.next(add);
        type(custom, R.id.customeinfo_add_name_id, name);
        custom.findViewById(R.id.eb_tv_right).performClick();
        // The custom-info screen finishes at once on save, so no wait is needed.
        assertTrue(custom.isFinishing());
        shadowOf(add).receiveResult(form, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        AppDriver.runFor(100);
        // The new entry is the first row of the custom list, and its value is typed into that
        // row's field.
        View row = ((ListView) add.findViewById(R.id.lv_add_custom)).getChildAt(0);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_customName)).getText().toString());
        ((EditText) row.findViewById(R.id.et_customInfo)).setText(value);
    }

    /** Picks 拍照 in the photo menu; the camera writes a picture where the app asked. */
    private void takePhoto(AddProductActivity add) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.iv_product_add_photo).performClick();
        // The photo menu is the most recent popup window the application shows.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.shop_popupwindow_takephoto).performClick();
        Intent camera = shadowOf(add).peekNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names where the camera must write. The test writes a JPEG there itself and
        // returns RESULT_OK with no data, and the form then lists one attachment.
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff8d6e63);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, ((GridView) add.findViewById(R.id.gv_enclosure)).getCount());
    }

    /** Opens a tab of the drop-down menu and picks a row of its list (menu 0 sort, 1 group). */
    private void pick(ProductControlIterationActivity list, String tab, int menu, int position) {
        // Finds the tab by its current label and clicks the first view that matches.
        List<View> tabs = new ArrayList<View>();
        collect(list.findViewById(R.id.dropDownMenu), tabs, tab);
        tabs.get(0).performClick();
        List<ListView> menus = new ArrayList<ListView>();
        // The drop-down lists are collected from the whole window in tree order, so menu picks the
        // sort list (0) or the group list (1).
        collect(list.getWindow().getDecorView(), menus);
        ListView choices = menus.get(menu);
        choices.performItemClick(null, position, position);
    }

    /**
     * A depth-first walk that collects every TextView whose text equals the label.
     */
    private static void collect(View view, List<View> found, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, text);
            }
        }
    }

    private static void collect(View view, List<ListView> menus) {
        if (view.getId() == R.id.dropwindow_lv_id) {
            menus.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), menus);
            }
        }
    }

    /** The product names the list shows, top to bottom. */
    private static List<String> names(ProductControlIterationActivity list) {
        ListView rows = (ListView) list.findViewById(R.id.lv_product_control);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Only Goods items count, so non-product adapter items do not appear among the names.
            if (item instanceof com.weldano.android.ebilling.billing.modle.Goods) {
                names.add(((com.weldano.android.ebilling.billing.modle.Goods) item).getName());
            }
        }
        return names;
    }

    private static View row(ProductControlIterationActivity list, int position) {
        ListView rows = (ListView) list.findViewById(R.id.lv_product_control);
        // Adds one because adapter position 0 is not a product; position 0 of the caller means the
        // top product.
        return rows.getAdapter().getView(position + 1, null, rows);
    }

    private static String firstProductId(ProductControlIterationActivity list) {
        ListView rows = (ListView) list.findViewById(R.id.lv_product_control);
        // Adapter position 1 is the top product.
        return ((com.weldano.android.ebilling.billing.modle.Goods) rows.getAdapter().getItem(1)).getId();
    }

    private ProductInfoActivity openDetails(ProductControlIterationActivity list, int position) {
        ListView rows = (ListView) list.findViewById(R.id.lv_product_control);
        rows.performItemClick(null, position + 1, position + 1);
        ProductInfoActivity info = (ProductInfoActivity) AppDriver.next(list);
        // The details page loads asynchronously; a non-empty name field shows it has finished.
        AppDriver.waitUntil(() -> ((TextView) info.findViewById(R.id.tv_product_info_name)).getText().length() > 0);
        return info;
    }

    private static void clickShare(String name) {
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Share entries are maps keyed by "name"; an unknown entry fails the test instead of
            // passing silently.
            if (name.equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no share entry " + name);
    }

    /** Long-presses a row and picks an entry of the menu that opens (0 删除, 1 编辑). */
    private static void longPress(ListView rows, int position, int entry) {
        // Calls the long-click listener directly, then uses the list of the dialog that opens.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(position), position, position);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // Clicks the view the adapter makes for the entry, which is not part of the laid-out
        // dialog.
        choices.getAdapter().getView(entry, null, choices).performClick();
    }

    /** Puts a frame holding the EAN-13 code in front of the scanner's camera. */
    private static void showBarcode(CaptureActivity scanner, String code) throws Exception {
        Camera camera;
        try {
            // The scanner keeps its camera in a private field, read by reflection to reach its
            // preview callback.
            java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
            field.setAccessible(true);
            camera = (Camera) field.get(scanner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame: width×height luma bytes, then half as many chroma bytes. A 640×480
        // preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // White luma everywhere and neutral chroma (0x80) give a plain white picture.
        Arrays.fill(frame, (byte) 0xff);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        // The code is asked at three quarters of the width and one third of the height, then
        // centred, so at 640×480 it is asked at 480×160 and, if it comes back at that size, it
        // starts at left 80 and top 160.
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width * 3 / 4, size.height / 3);
        int left = (size.width - bars.getWidth()) / 2;
        int top = (size.height - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Each dark module sets its luma byte to 0, drawing black bars on white.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // Hands the frame to the scanner as if the camera had delivered it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
