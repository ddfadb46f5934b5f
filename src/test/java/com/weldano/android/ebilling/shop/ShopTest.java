/*
 * Drives the shop-management screens through Robolectric against a backend that setUp starts and
 * provisions for the owner account and tearDown stops, so each test begins from the same seeded
 * shop. openShop signs in, walks Home → 设置 → 店铺管理 and returns only once the shop name has loaded.
 * Each edit is checked end to end: the editor is opened for a result, its input is typed and
 * saved, and its result is handed back to the shop screen by hand before the new value is awaited.
 * The logo test plays the camera's part by writing a JPEG to the requested file, then answers the
 * crop request and reads the saved logo back from the backend.
 */
package com.weldano.android.ebilling.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.customercropcrop.CropActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The shop's details: shown, edited field by field, and the logo taken, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * A fresh backend for each test, created in setUp and stopped in tearDown, so no shop edits
     * carry from one test to the next.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // The service period and modules are granted before any screen opens, so the first load
        // already sees them.
        backend = AppDriver.startBackend();
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        backend.grantModules(Backend.OWNER_ACCOUNT, 6, 11);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void shopInfoShowsTheDetailsAndEachEditIsSaved() {
        // openShop has already waited for the shop name, so the other detail rows are read without
        // a further wait.
        ShopManagementActivity shop = openShop();
        assertEquals("北京市朝阳区建材路8号", text(shop, R.id.shop_management_address2_id));
        assertEquals("王建国", text(shop, R.id.shop_management_shopowner2_id));
        assertEquals("13800000000", text(shop, R.id.shop_management_phone2_id));
        assertEquals("10", text(shop, R.id.shop_management_stockwarning2_id));
        // The notice starts empty and is shown as 未填写 until the second edit below fills it.
        assertEquals("未填写", text(shop, R.id.shop_management_notice2_id));
        assertTrue(shop.findViewById(R.id.shop_management_layout6_id).isShown());

        shop.findViewById(R.id.shop_management_layout1_id).performClick();
        // The request is peeked, not taken, before AppDriver.next, and its intent is kept so the
        // editor's result can be passed back with receiveResult.
        ShadowActivity.IntentForResult nameEdit = shadowOf(shop).peekNextStartedActivityForResult();
        ShopEditActivity name = (ShopEditActivity) AppDriver.next(shop);
        assertEquals("红星建材店", ((EditText) name.findViewById(R.id.shop_edit_content_id)).getText().toString());
        ((EditText) name.findViewById(R.id.shop_edit_content_id)).setText("  ");
        name.findViewById(R.id.eb_tv_right).performClick();
        // Two spaces count as no name: the editor shows 请填写店名 and stays open instead of finishing.
        assertEquals("请填写店名", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        ((EditText) name.findViewById(R.id.shop_edit_content_id)).setText("红星建材旗舰店");
        name.findViewById(R.id.eb_tv_right).performClick();
        AppDriver.waitUntil(name::isFinishing);
        // Robolectric does not carry a finished activity's result to its caller, so the editor's
        // result intent is delivered to the shop screen here.
        shadowOf(shop).receiveResult(nameEdit.intent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        // The new name appears only after the shop screen has handled that result, hence the wait
        // rather than a direct assert.
        AppDriver.waitUntil(() -> "红星建材旗舰店".equals(text(shop, R.id.shop_management_shopname2_id)));

        shop.findViewById(R.id.shop_management_layout7_id).performClick();
        ShadowActivity.IntentForResult noticeEdit = shadowOf(shop).peekNextStartedActivityForResult();
        ShopEditNoticeActivity notice = (ShopEditNoticeActivity) AppDriver.next(shop);
        ((EditText) notice.findViewById(R.id.content_et)).setText("每周日下午盘点，暂停提货");
        notice.findViewById(R.id.eb_tv_right).performClick();
        AppDriver.waitUntil(notice::isFinishing);
        // Same hand-off as for the name: the notice editor's result intent goes back to the shop
        // screen with RESULT_OK.
        shadowOf(shop).receiveResult(noticeEdit.intent, Activity.RESULT_OK, shadowOf(notice).getResultIntent());
        AppDriver.waitUntil(() -> "每周日下午盘点，暂停提货".equals(text(shop, R.id.shop_management_notice2_id)));
    }

    @Test
    public void logoTakenWithTheCameraIsCroppedUploadedAndSaved() throws Exception {
        // Camera and storage permissions are granted up front so the take-photo path is not held
        // up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShopManagementActivity shop = openShop();
        shop.findViewById(R.id.shop_management_logoimg_id).performClick();
        // Tapping the logo opens a popup window; its take-photo entry is what starts the camera
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shop_popupwindow_takephoto).performClick();

        // getNext, unlike peek, consumes the camera request, so the following call returns the
        // crop request.
        ShadowActivity.IntentForResult camera = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera's part: a blank 300×300 bitmap is written as a quality-90 JPEG to the
        // file named in EXTRA_OUTPUT, where the app expects the photo.
        FileOutputStream out = new FileOutputStream(photo.getPath());
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // No result data is passed, since the photo already sits at the output path.
        shadowOf(shop).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is given the same file path, in the path_uri extra.
        assertEquals(photo.getPath(), crop.intent.getStringExtra("path_uri"));
        shadowOf(shop).receiveResult(crop.intent, Activity.RESULT_OK, null);
        AppDriver.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, runFor(300) gives any remaining work time to settle before the
        // backend is queried.
        AppDriver.runFor(300);

        // Reads the shop back from the backend itself; the saved logo must be a URL under files/
        // on AppConfig.URL, showing the upload went through.
        String logo = AppDriver.get(AppConfig.URL + "mobile/shop/info").getJSONObject("shop").getString("logo");
        assertTrue(logo, logo.startsWith(AppConfig.URL + "files/"));
    }

    /** Home → 设置 → 店铺管理, its details loaded. */
    private static ShopManagementActivity openShop() {
        IndexActivity index = AppDriver.signIn();
        ListView list = (ListView) index.findViewById(R.id.listview);
        int i = 0;
        // Scans the laid-out rows for the one named 设置; if no row matches, getChildAt returns null
        // and the test fails with an exception.
        while (!((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals("设置")) {
            i++;
        }
        list.performItemClick(list.getChildAt(i), i, i);
        Activity more = AppDriver.next(index);
        // runFor(300) lets the settings screen finish starting before its 店铺管理 button is tapped.
        AppDriver.runFor(300);
        more.findViewById(R.id.shop_manager).performClick();
        ShopManagementActivity shop = (ShopManagementActivity) AppDriver.next(more);
        // The shop name showing 红星建材店 marks the details as loaded from the backend.
        AppDriver.waitUntil(() -> "红星建材店".equals(text(shop, R.id.shop_management_shopname2_id)));
        return shop;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
