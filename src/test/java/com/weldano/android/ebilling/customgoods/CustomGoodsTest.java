/*
 * Drives the custom-goods screens end to end against a Backend started afresh for each test. Setup
 * grants the owner account a 30-day service period and module 26, then signs in to reach Home. The
 * tests cover adding, renaming and deleting categories and albums; adding, describing and
 * bulk-deleting sample photos; and placing, editing, confirming, completing and voiding orders.
 * Helpers reach each screen by tapping the same views a user would, starting at Home. Because
 * Robolectric does not connect started activities to their callers, each result is handed back by
 * hand through the shadows. Asynchronous loads are awaited with AppDriver.waitUntil or
 * AppDriver.runFor before anything is read.
 */
package com.weldano.android.ebilling.customgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.customgoods.billingprocess.ConfirmOrderActivity;
import com.weldano.android.ebilling.imagepager.SampleImagePagerActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.order.OrderManagementActivity;
import com.weldano.android.ebilling.order.custom.CustomDetailActivity;
import com.weldano.android.ebilling.photopicker.PhotoPickerActivity;
import com.weldano.android.ebilling.publicview.OptionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Custom goods, opened from Home's tools list by a shop that has bought the module (softType 26). */
@RunWith(RobolectricTestRunner.class)
public class CustomGoodsTest {

    /**
     * Module number granted in setUp; openCategories searches Home's tools list for the 定制商品 entry
     * and keeps looking until it finds it.
     */
    private static final int CUSTOM_GOODS = 26;

    private Backend backend;
    /**
     * Home as shown after sign-in; openCategories starts every navigation from its tools list, and
     * the order tests use it as the context for starting screens directly.
     */
    private IndexActivity index;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        // Both grants are made before signIn, so they are already on the backend when Home loads.
        backend.grantModules(Backend.OWNER_ACCOUNT, CUSTOM_GOODS);
        index = AppDriver.signIn();
    }

    @After
    public void tearDown() {
        // Each test gets its own backend from setUp, so nothing a test adds carries over to the
        // next.
        backend.stop();
    }

    @Test
    public void categoriesAreAddedRenamedAndDeleted() {
        CustomGoodsCategoryActivity categories = openCategories();
        // A shop with no categories shows this placeholder text instead of rows.
        assertTrue(AppDriver.texts(categories).contains("暂无商品类别信息"));

        categories.findViewById(R.id.img_right).performClick();
        Activity add = AppDriver.next(categories);
        // 整体橱柜定制实木款 is 9 characters, one over the 8-character limit the toast reports, so the save
        // is refused and the screen stays open.
        type(add, R.id.mEditText_id, "整体橱柜定制实木款");
        add.findViewById(R.id.eb_tv_right).performClick();
        assertEquals("名称不得超过8个字", ShadowToast.getTextOfLatestToast());
        // Four characters pass the limit, so the same screen can now be saved.
        type(add, R.id.mEditText_id, "整体橱柜");
        save(categories, add);
        AppDriver.waitUntil(() -> names(categories).contains("整体橱柜"));

        // Index 0 is the first category; longPress adds 1 to skip the list's header row.
        longPress(categories, 0);
        AppDriver.choose("编辑");
        Activity edit = AppDriver.next(categories);
        assertEquals("整体橱柜", ((EditText) edit.findViewById(R.id.mEditText_id)).getText().toString());
        type(edit, R.id.mEditText_id, "定制衣柜");
        save(categories, edit);
        AppDriver.waitUntil(() -> names(categories).contains("定制衣柜"));
        // Editing replaces the name in place, so there is still exactly one category.
        assertEquals(1, names(categories).size());

        longPress(categories, 0);
        AppDriver.choose("删除");
        // Deleting asks for confirmation first; confirm taps the dialog's positive button.
        confirm();
        AppDriver.waitUntil(() -> names(categories).isEmpty());
        // Once the last category is gone, the empty-list placeholder returns.
        AppDriver.waitUntil(() -> AppDriver.texts(categories).contains("暂无商品类别信息"));
    }

    @Test
    public void albumsOfACategoryAreAddedRenamedAndDeleted() {
        CustomGoodsCategoryActivity categories = openCategories();
        categories.findViewById(R.id.img_right).performClick();
        Activity addCategory = AppDriver.next(categories);
        type(addCategory, R.id.mEditText_id, "定制衣柜");
        save(categories, addCategory);
        AppDriver.waitUntil(() -> names(categories).contains("定制衣柜"));
        // openCategory(…, 0) opens the category just created, the only one in the list.
        TwolevelClassificationActivity albums = openCategory(categories, 0);

        // Tile 0 is the add tile, so tapping its image opens the add-album screen.
        tile(albums, 0).findViewById(R.id.img).performClick();
        Activity add = AppDriver.next(albums);
        // 北欧风格三门推拉大衣柜 is 11 characters, over the 10-character album limit, so it is rejected with
        // a toast.
        type(add, R.id.mEditText_id, "北欧风格三门推拉大衣柜");
        add.findViewById(R.id.eb_tv_right).performClick();
        assertEquals("名称不得超过10个字", ShadowToast.getTextOfLatestToast());
        type(add, R.id.mEditText_id, "北欧风格");
        save(albums, add);
        AppDriver.waitUntil(() -> albumNames(albums).contains("北欧风格"));
        // The new album becomes tile 1, after the add tile, and holds no samples yet, hence 0张.
        assertEquals("0张", ((TextView) tile(albums, 1).findViewById(R.id.page)).getText().toString());

        // Tapping the name area of a tile opens the rename screen instead of the album.
        tile(albums, 1).findViewById(R.id.namepart).performClick();
        Activity rename = AppDriver.next(albums);
        type(rename, R.id.mEditText_id, "简约风格");
        save(albums, rename);
        AppDriver.waitUntil(() -> albumNames(albums).contains("简约风格"));
        assertEquals(1, albumNames(albums).size());

        // The title bar's right button is tapped first, and only then is the delete button on
        // album tile 1 tapped and confirmed.
        albums.findViewById(R.id.eb_tv_right).performClick();
        tile(albums, 1).findViewById(R.id.delete).performClick();
        confirm();
        AppDriver.waitUntil(() -> albumNames(albums).isEmpty());
    }

    @Test
    public void samplesAreTakenDescribedAndDeletedTogether() throws IOException {
        // The backend seeds one sample with an empty description, so the album opens with one
        // tile.
        backend.addCustomSample(Backend.OWNER_ACCOUNT, "定制衣柜", "北欧风格", "");
        SampleManagementActivity samples = openAlbum();
        assertEquals(1, sampleCount(samples));
        // The camera path and the album-picker path each add one sample, taking the count from 1
        // to 2 to 3.
        takePhoto(samples);
        AppDriver.waitUntil(() -> sampleCount(samples) == 2);
        pickPhoto(samples);
        AppDriver.waitUntil(() -> sampleCount(samples) == 3);

        GridView grid = (GridView) samples.findViewById(R.id.mZGridView);
        // Clicking position 0 opens the image pager on the seeded sample.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        SampleImagePagerActivity pager = (SampleImagePagerActivity) AppDriver.next(samples);
        // Gives the pager time to settle before its edit button is tapped.
        AppDriver.runFor(300);
        pager.findViewById(R.id.editPart).performClick();
        Activity editor = AppDriver.next(pager);
        type(editor, R.id.editTextId, "胡桃木色，三门");
        editor.findViewById(R.id.done).performClick();
        // Results chain back by hand: first the editor's result goes to the pager, then the
        // pager's back button sends the pager's result to the sample grid.
        returnResult(pager, editor);
        pager.findViewById(R.id.img_left).performClick();
        returnResult(samples, pager);
        AppDriver.waitUntil(() -> "胡桃木色，三门".equals(sampleText(samples, 0)));
        // Sample 2, the picked photo, has no description and shows the 暂无描述 placeholder.
        assertEquals("暂无描述", sampleText(samples, 2));

        // The right title button switches to selection mode, with the title counting selected
        // pictures from 0.
        samples.findViewById(R.id.eb_tv_right).performClick();
        assertEquals("已选中0张图片", ((TextView) samples.findViewById(R.id.eb_tv_title)).getText().toString());
        // The left title button then brings the count to all 3 samples.
        samples.findViewById(R.id.eb_tv_left).performClick();
        AppDriver.runFor(100);
        assertEquals("已选中3张图片", ((TextView) samples.findViewById(R.id.eb_tv_title)).getText().toString());
        // All selected samples are deleted together after one confirmation, leaving an empty grid
        // and the 删除完毕 toast.
        samples.findViewById(R.id.deletePart).performClick();
        confirm();
        AppDriver.waitUntil(() -> sampleCount(samples) == 0);
        assertEquals("删除完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCustomOrderIsPlacedFromASampleInThreeSteps() {
        // Passing true adds a 1200 mm width measurement and a 1000 advance on a 5000 order, which
        // the confirm screen then lists.
        ConfirmOrderActivity confirm = reachConfirm(true, "5000");
        assertTrue(AppDriver.texts(confirm).contains("宽度"));
        assertTrue(AppDriver.texts(confirm).contains("1200mm"));
        assertTrue(AppDriver.texts(confirm).contains("张三"));
        // go_belling places the order directly, so the detail screen opens with the
        // pending-completion status.
        confirm.findViewById(R.id.go_belling).performClick();
        CustomDetailActivity detail = detailAfter(confirm);
        assertEquals("订单待完成", text(detail, R.id.txt_status));
        // The style joins category, album and sample description: 定制衣柜 + 北欧风格 + 三门.
        assertEquals("定制衣柜北欧风格三门", text(detail, R.id.txt_style));
        // The detail screen shows amounts with the yen sign, a space and two decimals, so 5000
        // reads ¥ 5000.00.
        assertEquals("\u00a5 5000.00", text(detail, R.id.receipts));
        assertEquals("\u00a5 1000.00", text(detail, R.id.advance));
        assertEquals("13900000000", text(detail, R.id.txt_phone));
    }

    @Test
    public void sectionsAreEditedFromTheConfirmScreenAndFromThePreOrder() {
        ConfirmOrderActivity confirm = reachConfirm(true, "5000");
        confirm.findViewById(R.id.img_edit_price).performClick();
        Activity price = AppDriver.next(confirm);
        // The price editor may show 5000 or 5000.00; stripping .00 lets either form match.
        assertEquals("5000", text(price, R.id.receipts).replace(".00", ""));
        type(price, R.id.receipts, "6000");
        price.findViewById(R.id.eb_tv_right).performClick();
        returnResult(confirm, price);
        // The confirm screen shows the edited amount without decimals, unlike the detail screen
        // below.
        assertEquals("\u00a5 6000", text(confirm, R.id.receipts));

        // save_belling saves without placing, so the order becomes a pre-order (订单预下单).
        confirm.findViewById(R.id.save_belling).performClick();
        CustomDetailActivity detail = detailAfter(confirm);
        assertEquals("订单预下单", text(detail, R.id.txt_status));
        detail.findViewById(R.id.img_edit_customer).performClick();
        Activity customer = AppDriver.next(detail);
        assertEquals("13900000000", text(customer, R.id.customer_phone));
        type(customer, R.id.customer_phone, "13911112222");
        customer.findViewById(R.id.eb_tv_right).performClick();
        // The customer editor's result goes back to the detail screen, which then shows the new
        // phone before anything is saved.
        returnResult(detail, customer);
        assertEquals("13911112222", text(detail, R.id.txt_phone));
        detail.findViewById(R.id.save_belling).performClick();
        AppDriver.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh detail screen opened by order_id reads the order back, which proves both the
        // phone and the 6000 amount were stored.
        CustomDetailActivity reopened = AppDriver.start(new Intent(index, CustomDetailActivity.class)
                .putExtra("order_id", detail.getIntent().getStringExtra("order_id")));
        AppDriver.waitUntil(() -> "13911112222".equals(text(reopened, R.id.txt_phone)));
        assertEquals("\u00a5 6000.00", text(reopened, R.id.receipts));

        OrderManagementActivity orders = AppDriver.start(new Intent(index, OrderManagementActivity.class));
        AppDriver.waitUntil(() -> AppDriver.texts(orders).contains("客户姓名：张三"));
        // Switching to the pre-order tab must still list the order, now labelled 定制商品：.
        orders.findViewById(R.id.rb_custom_pre).performClick();
        AppDriver.runFor(300);
        AppDriver.waitUntil(() -> AppDriver.texts(orders).contains("定制商品："));
        assertTrue(AppDriver.texts(orders).contains("客户姓名：张三"));
    }

    @Test
    public void aPreOrderIsConfirmedShownAsQrSharedCompletedOrVoided() throws IOException {
        // Passing false means no measurement and no advance, only an 800 amount.
        ConfirmOrderActivity confirm = reachConfirm(false, "800");
        confirm.findViewById(R.id.save_belling).performClick();
        CustomDetailActivity detail = detailAfter(confirm);
        assertEquals("订单预下单", text(detail, R.id.txt_status));
        detail.findViewById(R.id.go_belling).performClick();
        // A pre-order without a measurement cannot be placed; the toast asks for one and the
        // status stays unchanged.
        assertEquals("请输入量尺信息", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.img_edit).performClick();
        Activity scales = AppDriver.next(detail);
        // Once a 2400 mm height is added and returned to the detail screen, placing the order
        // succeeds.
        addScale(scales, "高度", "2400");
        scales.findViewById(R.id.eb_tv_right).performClick();
        returnResult(detail, scales);
        detail.findViewById(R.id.go_belling).performClick();
        AppDriver.waitUntil(() -> "订单待完成".equals(text(detail, R.id.txt_status)));
        assertTrue(AppDriver.texts(detail).contains("2400mm"));

        // The QR button reveals cover_code, which is awaited before it is tapped.
        detail.findViewById(R.id.two_dimension_code).performClick();
        AppDriver.waitUntil(() -> detail.findViewById(R.id.cover_code).isShown());
        detail.findViewById(R.id.cover_code).performClick();

        // Storage permissions are granted before saving, so the save to the album goes ahead and
        // the status text turns to 已保存到相册.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.img_right).performClick();
        AppDriver.waitUntil(() -> "已保存到相册".equals(text(detail, R.id.status)));
        detail.findViewById(R.id.rl_wx).performClick();
        // After rl_wx is tapped, the share panel is no longer shown.
        assertFalse(detail.findViewById(R.id.share_rl).isShown());

        detail.findViewById(R.id.go_done).performClick();
        confirm();
        AppDriver.waitUntil(() -> "订单已完成".equals(text(detail, R.id.txt_status)));
        // A completed order no longer shows its bottom action bar.
        assertFalse(detail.findViewById(R.id.bottom).isShown());

        // A second, placed order is used for voiding; reachConfirm seeds another sample and
        // navigates from Home again.
        ConfirmOrderActivity another = reachConfirm(true, "3000");
        another.findViewById(R.id.go_belling).performClick();
        CustomDetailActivity waiting = detailAfter(another);
        waiting.findViewById(R.id.nullify).performClick();
        Activity nullify = AppDriver.next(waiting);
        type(nullify, R.id.reason, "客户取消");
        nullify.findViewById(R.id.eb_tv_right).performClick();
        // The void screen finishes after the server call; only then is its result handed back to
        // the detail screen.
        AppDriver.waitUntil(nullify::isFinishing);
        returnResult(waiting, nullify);
        AppDriver.waitUntil(() -> "订单已作废".equals(text(waiting, R.id.txt_status)));
        assertEquals("客户取消", text(waiting, R.id.nullify_reason_txt));
    }

    @Test
    public void anAlbumTakesNoMoreThanFiftySamples() {
        // Fifty seeded samples fill the album to its limit.
        for (int i = 0; i < 50; i++) {
            backend.addCustomSample(Backend.OWNER_ACCOUNT, "定制衣柜", "北欧风格", "");
        }
        SampleManagementActivity samples = openAlbum();
        // All three permissions are granted up front, so the refusal can only come from the
        // 50-sample limit.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        samples.findViewById(R.id.addsamplePart).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.shop_popupwindow_takephoto).performClick();
        assertEquals("样图最多上传50张", ShadowToast.getTextOfLatestToast());
        // No camera intent is started when the limit is reached.
        assertEquals(null, shadowOf(samples).getNextStartedActivity());
    }

    // ---- helpers ----

    /**
     * Opens the sample's pager, taps 开单 and goes through the three steps (with or without a
     * measurement; amount, advance 1000 only with a measurement) to the confirm screen.
     */
    private ConfirmOrderActivity reachConfirm(boolean withScale, String amount) {
        // Each call seeds a new sample described 三门, and reopening the album then opens grid
        // position 0.
        backend.addCustomSample(Backend.OWNER_ACCOUNT, "定制衣柜", "北欧风格", "三门");
        SampleManagementActivity samples = openAlbum();
        GridView grid = (GridView) samples.findViewById(R.id.mZGridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity pager = AppDriver.next(samples);
        // The 开单 button shows only after the pager has loaded, so the test waits for it.
        AppDriver.waitUntil(() -> pager.findViewById(R.id.billing).isShown());
        pager.findViewById(R.id.billing).performClick();
        Activity one = AppDriver.next(pager);
        assertEquals("定制衣柜北欧风格三门", text(one, R.id.txt_name));
        if (withScale) {
            addScale(one, "宽度", "1200");
        }
        one.findViewById(R.id.img_right).performClick();
        Activity two = AppDriver.next(one);
        type(two, R.id.receipts, amount);
        if (withScale) {
            // A lone "." is rejected as an amount, and 99999 is rejected as larger than the order
            // amount (5000 or 3000 in the callers); 1000 then passes.
            type(two, R.id.advance, ".");
            two.findViewById(R.id.img_right).performClick();
            assertEquals("请输入正确的金额！", ShadowToast.getTextOfLatestToast());
            type(two, R.id.advance, "99999");
            two.findViewById(R.id.img_right).performClick();
            assertEquals("预付金额不得超过订单金额", ShadowToast.getTextOfLatestToast());
            type(two, R.id.advance, "1000");
        }
        two.findViewById(R.id.img_right).performClick();
        Activity three = AppDriver.next(two);
        type(three, R.id.customer_name, "张三");
        type(three, R.id.customer_phone, "13900000000");
        three.findViewById(R.id.img_right).performClick();
        // Step three's next button leads to the confirm screen, which is returned for the caller
        // to place or save.
        return (ConfirmOrderActivity) AppDriver.next(three);
    }

    /** Adds a measurement through the 新增规格 dialog. */
    private static void addScale(Activity step, String name, String millimetre) {
        step.findViewById(R.id.add_scale).performClick();
        // The dialog opened by add_scale is the latest one, and it is an OptionDialog whose
        // positive button adds the row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edi_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edi_value)).setText(millimetre);
        ((OptionDialog) dialog).getmPositiveBtn().performClick();
        // Gives the new measurement row time to appear before the step continues.
        AppDriver.runFor(100);
    }

    /** The order detail the confirm screen opens once the server has saved the order. */
    private static CustomDetailActivity detailAfter(ConfirmOrderActivity confirm) {
        // The confirm screen finishes first, then the detail screen it started is fetched and
        // awaited until its status has loaded from the server.
        AppDriver.waitUntil(confirm::isFinishing);
        CustomDetailActivity detail = (CustomDetailActivity) AppDriver.next(confirm);
        AppDriver.waitUntil(() -> text(detail, R.id.txt_status).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps 定制商品 in Home's tools list; returns once the categories have loaded. */
    private CustomGoodsCategoryActivity openCategories() {
        ListView list = (ListView) index.findViewById(R.id.listview);
        int i = 0;
        // Scans only the list's laid-out children; if 定制商品 never appears, getChildAt returns null
        // and the loop ends in a NullPointerException.
        while (!"定制商品".equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
            i++;
        }
        list.performItemClick(list.getChildAt(i), i, i);
        CustomGoodsCategoryActivity categories = (CustomGoodsCategoryActivity) AppDriver.next(index);
        // Loading ends with either at least one category row or the no-data view shown.
        AppDriver.waitUntil(() -> !names(categories).isEmpty() || categories.findViewById(R.id.noData).isShown());
        return categories;
    }

    /** Taps the index-th category; returns once its albums have loaded. */
    private static TwolevelClassificationActivity openCategory(CustomGoodsCategoryActivity categories, int index) {
        ListView list = (ListView) categories.findViewById(R.id.zListView);
        // Adapter position index + 1 skips the header row; getView with a null convertView builds
        // a fresh row to pass as the clicked view.
        list.performItemClick(list.getAdapter().getView(index + 1, null, list), index + 1, index + 1);
        TwolevelClassificationActivity albums = (TwolevelClassificationActivity) AppDriver.next(categories);
        // The grid has at least one tile once loading is done.
        AppDriver.waitUntil(() -> ((GridView) albums.findViewById(R.id.mZGridView)).getAdapter().getCount() > 0);
        return albums;
    }

    /** The first category's first album, as Home → 定制商品 → category → album opens it. */
    private SampleManagementActivity openAlbum() {
        TwolevelClassificationActivity albums = openCategory(openCategories(), 0);
        // Tile 1 is the first real album, because tile 0 is the add tile.
        tile(albums, 1).findViewById(R.id.img).performClick();
        SampleManagementActivity samples = (SampleManagementActivity) AppDriver.next(albums);
        // The add-sample button appears once the album screen is ready.
        AppDriver.waitUntil(() -> samples.findViewById(R.id.addsamplePart).isShown());
        return samples;
    }

    /** The index-th tile of the album grid (0 is the add tile when the user may edit). */
    private static View tile(TwolevelClassificationActivity albums, int index) {
        GridView grid = (GridView) albums.findViewById(R.id.mZGridView);
        return grid.getAdapter().getView(index, null, grid);
    }

    private static List<String> albumNames(TwolevelClassificationActivity albums) {
        GridView grid = (GridView) albums.findViewById(R.id.mZGridView);
        List<String> names = new ArrayList<String>();
        // Starting at 1 skips the add tile, so an album grid with no albums gives an empty list.
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) tile(albums, i).findViewById(R.id.mTextView)).getText().toString());
        }
        return names;
    }

    private static int sampleCount(SampleManagementActivity samples) {
        return ((GridView) samples.findViewById(R.id.mZGridView)).getAdapter().getCount();
    }

    private static String sampleText(SampleManagementActivity samples, int index) {
        GridView grid = (GridView) samples.findViewById(R.id.mZGridView);
        return ((TextView) grid.getAdapter().getView(index, null, grid).findViewById(R.id.mTextView)).getText().toString();
    }

    /** Taps 添加样图, chooses 从相册选择 and picks one photo there. */
    private static void pickPhoto(Activity activity) throws IOException {
        activity.findViewById(R.id.addsamplePart).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.shop_popupwindow_getpic).performClick();
        // The tap must have started the app's own PhotoPickerActivity; the picker is started only
        // so it exists, and its choice is made below.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        AppDriver.start(picker);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        // A real 40 by 30 JPEG is written with ImageIO, so the app can read the picked file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(picture.getPath());
        // The chosen path goes back to the opener under picker_result, as a one-item list.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", chosen));
        AppDriver.runFor(100);
    }

    /** Taps 添加样图, chooses 拍照, lets the camera write a picture and come back. */
    private static void takePhoto(Activity activity) throws IOException {
        // Permissions are granted first, so the tap starts the camera directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.addsamplePart).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.shop_popupwindow_takephoto).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names its own output file through EXTRA_OUTPUT; the test writes a JPEG there,
        // creating parent folders because nothing else does.
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The result carries no data, because the picture is already at the EXTRA_OUTPUT path.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        AppDriver.runFor(100);
    }

    /** The category names the list shows, top to bottom (after the list's header row). */
    private static List<String> names(CustomGoodsCategoryActivity categories) {
        ListView list = (ListView) categories.findViewById(R.id.zListView);
        List<String> names = new ArrayList<String>();
        // Position 0 is the header; rows without a txt_name view, such as placeholders, are
        // skipped.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.txt_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** A long press on the index-th category. */
    private static void longPress(CustomGoodsCategoryActivity categories, int index) {
        ListView list = (ListView) categories.findViewById(R.id.zListView);
        AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
        // Calls the list's long-click listener directly instead of simulating a gesture, again
        // offset by 1 for the header.
        listener.onItemLongClick(list, list.getAdapter().getView(index + 1, null, list), index + 1, index + 1);
        AppDriver.runFor(100);
    }

    /** Taps 保存 on an add or edit screen and hands its result back to the screen that opened it. */
    private static void save(Activity opener, Activity editor) {
        editor.findViewById(R.id.eb_tv_right).performClick();
        // The editor finishes only after its save completes, so the test waits before taking its
        // result.
        AppDriver.waitUntil(editor::isFinishing);
        returnResult(opener, editor);
    }

    private static void returnResult(Activity to, Activity finished) {
        // Robolectric matches the finished activity's start intent against intents the opener
        // started, to recover the request code; so finished must have been started from to.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppDriver.runFor(100);
    }

    /** Taps the positive button of the dialog in front. */
    private static void confirm() {
        ((OptionDialog) ShadowDialog.getLatestDialog()).getmPositiveBtn().performClick();
        // Gives the dialog's action time to run before the caller checks the outcome.
        AppDriver.runFor(100);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
