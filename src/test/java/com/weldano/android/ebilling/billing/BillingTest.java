package com.weldano.android.ebilling.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.order.OrderDetailActivity;
import com.weldano.android.ebilling.order.SimplifyOrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;

import javax.imageio.ImageIO;

/** Billing: the ordinary order (开单) and the minimal order (极简开单). */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        // Without a service period the account would be signed in with no days granted; each test
        // starts with 30.
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void ordinaryOrderOfTwoGoodsWithCustomerDiscountDateRemarksAndPhotoOpensItsDetail() throws Exception {
        backend.grantModules(Backend.OWNER_ACCOUNT, 6, 13);
        IndexActivity index = AppDriver.signIn();
        // Products and the customer go straight to the server through the same save calls the
        // app's add screens use, so the picker and the customer list load them from there.
        addProduct("仿古砖", "25.50", "100");
        addProduct("实木地板", "120", "5");
        addCustomer("李四", "13912345678", "朝阳路1号");
        index.findViewById(R.id.routineOrder).performClick();
        BillingActivity billing = (BillingActivity) AppDriver.next(index);

        // Goods picker: two pieces of one, one of the other.
        billing.findViewById(R.id.rl_add).performClick();
        // The request is peeked, not taken, so returnTo can later hand the picker's result back
        // against this same intent.
        Intent pick = shadowOf(billing).peekNextStartedActivity();
        Activity picker = AppDriver.next(billing);
        ListView goods = (ListView) picker.findViewById(R.id.goods_list);
        AppDriver.waitUntil(() -> AppDriver.texts(goods).contains("实木地板"));
        AppDriver.row(goods, "仿古砖").findViewById(R.id.plus).performClick();
        AppDriver.row(goods, "仿古砖").findViewById(R.id.plus).performClick();
        AppDriver.row(goods, "实木地板").findViewById(R.id.plus).performClick();
        assertEquals("3", text(picker, R.id.choose_number));
        // Two of 仿古砖 at 25.50 make 51.00, and one 实木地板 at 120 makes 171.00 in all.
        assertEquals("共计：¥171.00", text(picker, R.id.in_total));
        picker.findViewById(R.id.goto_cart).performClick();
        returnTo(billing, pick, picker);
        assertEquals("171.00", text(billing, R.id.in_total));

        // Quantities (with the stock check) and prices.
        billing.findViewById(R.id.option).performClick();
        // The stock refresh runs while the option mode is on; the short run lets its answer arrive
        // before quantities change.
        billing.findViewById(R.id.refresh_stock).performClick();
        AppDriver.runFor(300);
        ListView list = (ListView) billing.findViewById(R.id.goods_listview);
        AppDriver.row(list, "实木地板").findViewById(R.id.plus).performClick();
        billing.findViewById(R.id.option).performClick();
        // A second 实木地板 adds 120, so 171.00 becomes 291.00.
        assertEquals("291.00", text(billing, R.id.in_total));
        billing.findViewById(R.id.change_price).performClick();
        Intent change = shadowOf(billing).peekNextStartedActivity();
        Activity prices = AppDriver.next(billing);
        ListView priceRows = (ListView) prices.findViewById(R.id.listview);
        EditText price = (EditText) AppDriver.row(priceRows, "仿古砖").findViewById(R.id.goods_price);
        // The price box is emptied before the row is rebuilt, so the rebuild happens while the
        // price is blank.
        price.setText("");
        priceRows.getAdapter().getView(0, null, priceRows); // the emptied row built again, as on scrolling
        price.setText("24");
        prices.findViewById(R.id.eb_tv_right).performClick();
        returnTo(billing, change, prices);
        // The 仿古砖 price drops from 25.50 to 24 on both pieces: 2 × 24 + 2 × 120 = 288.00.
        assertEquals("288.00", text(billing, R.id.in_total));

        // Customer, discount, amounts, date, remarks, photo.
        billing.findViewById(R.id.rl_customer).performClick();
        Intent choose = shadowOf(billing).peekNextStartedActivity();
        Activity customers = AppDriver.next(billing);
        ListView found = (ListView) customers.findViewById(R.id.customerb_management_zListView);
        AppDriver.waitUntil(() -> AppDriver.texts(found).contains("李四"));
        // The item click needs the row's position in the list, taken from the row view found by
        // name.
        found.performItemClick(AppDriver.row(found, "李四"), found.getPositionForView(AppDriver.row(found, "李四")), 0);
        returnTo(billing, choose, customers);
        assertEquals("13912345678", text(billing, R.id.customer_phone));
        type(billing, R.id.edt_discount, "90");
        // Typing 90 applies a 90% discount: 288.00 × 0.9 = 259.20; the saved order later shows it
        // as 0.9.
        assertEquals("259.20", text(billing, R.id.in_total));
        type(billing, R.id.receipts, "200");
        type(billing, R.id.advance, "50");
        // Confirming the date picker without changing it leaves today's date, which the saved
        // order is checked against below.
        billing.findViewById(R.id.rl_delivery_time).performClick();
        billing.findViewById(R.id.done).performClick();
        type(billing, R.id.remarks, "下午送货");
        takePhoto(billing, R.id.add_img);

        billing.findViewById(R.id.goto_cart).performClick();
        // Saving goes through the server first, so the test waits for the detail screen to be
        // started and then takes that intent.
        AppDriver.waitUntil(() -> shadowOf(billing).peekNextStartedActivity() != null);
        Intent detail = shadowOf(billing).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(billing.isFinishing());

        // What the order detail and the goods list then read from the stand-in.
        JSONObject order = AppDriver.get(AppConfig.URL + "mobile/order/detail", "id", detail.getStringExtra("order_id"))
                .getJSONObject("aadata");
        assertEquals("李四", order.getString("customer"));
        assertEquals("13912345678", order.getString("phone"));
        assertEquals("0.9", order.getString("discount"));
        // 200 typed into receipts comes back as 200.00, while the advance is read back as typed,
        // 50.
        assertEquals("200.00", order.getString("receiceAmoun"));
        assertEquals("50", order.getString("amountAdvanced"));
        assertEquals(LocalDate.now().toString(), order.getString("expectedDeliveryDate"));
        assertEquals("下午送货", order.getString("description"));
        assertEquals(1, order.getJSONArray("adjunctImgs").length());
        JSONArray lines = order.getJSONArray("detail");
        assertEquals("仿古砖 24 2", line(lines.getJSONObject(0)));
        assertEquals("实木地板 120.00 2", line(lines.getJSONObject(1)));
        // The product ids are joined with a comma after each one, as the refresh query is built
        // here; the answer lists stock in the same order.
        JSONArray stock = AppDriver.get(AppConfig.URL + "mobile/product/refresh",
                "ids", lines.getJSONObject(0).getString("productId") + "," + lines.getJSONObject(1).getString("productId") + ",")
                .getJSONArray("aaData");
        // Stock drops by the two pieces ordered of each product: 100 to 98 and 5 to 3.
        assertEquals("98", stock.getJSONObject(0).getString("inventory"));
        assertEquals("3", stock.getJSONObject(1).getString("inventory"));
    }

    @Test
    public void ordinaryOrderWithoutGoodsIsRefused() {
        backend.grantModules(Backend.OWNER_ACCOUNT, 6);
        IndexActivity index = AppDriver.signIn();
        index.findViewById(R.id.routineOrder).performClick();
        BillingActivity billing = (BillingActivity) AppDriver.next(index);
        type(billing, R.id.customer_name, "王五");
        type(billing, R.id.customer_phone, "13700000000");

        billing.findViewById(R.id.goto_cart).performClick();

        // The refusal is a toast; since saving may answer later, the test waits for that text and
        // then checks nothing was started.
        AppDriver.waitUntil(() -> "未选择商品：请选择商品！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(billing).peekNextStartedActivity());
    }

    @Test
    public void trialAccountAtItsCustomerLimitGetsTheLimitDialogForATypedCustomer() {
        IndexActivity index = AppDriver.signInAsTrial(backend);
        // The trial account is filled exactly up to Backend.TRIAL_CUSTOMERS, so a newly typed
        // customer would be one too many.
        for (int i = 0; i < Backend.TRIAL_CUSTOMERS; i++) {
            addCustomer("客户" + i, "1390000000" + i, "");
        }
        index.findViewById(R.id.routineOrder).performClick();
        BillingActivity billing = (BillingActivity) AppDriver.next(index);
        type(billing, R.id.customer_name, "新客户");
        type(billing, R.id.customer_phone, "13600000000");

        billing.findViewById(R.id.goto_cart).performClick();

        // The limit shows as a dialog, found through the screen's texts rather than a toast.
        AppDriver.waitUntil(() -> AppDriver.texts(billing).toString().contains("客户最多"));
        assertEquals(null, shadowOf(billing).peekNextStartedActivity());
    }

    @Test
    public void minimalOrderWithAmountDateRemarksAndAPhotoOpensItsDetail() throws IOException {
        SimplifyBillingActivity billing = openMinimalOrder();
        type(billing, R.id.receipts, "120.50");
        type(billing, R.id.advance, "20");
        type(billing, R.id.remarks, "门店自提");
        billing.findViewById(R.id.rl_delivery_time).performClick();
        billing.findViewById(R.id.done).performClick();
        takePhoto(billing, R.id.img_photo);

        billing.findViewById(R.id.goto_cart).performClick();
        AppDriver.waitUntil(() -> shadowOf(billing).peekNextStartedActivity() != null);

        Intent detail = shadowOf(billing).getNextStartedActivity();
        assertEquals(SimplifyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(billing.isFinishing());
        // The detail intent is started by hand so its loaded content can be read.
        Activity shown = AppDriver.start(detail);
        AppDriver.waitUntil(() -> AppDriver.texts(shown).contains("门店自提"));
        assertTrue(AppDriver.texts(shown).toString(), AppDriver.texts(shown).contains(
                LocalDate.now().toString()));
    }

    @Test
    public void minimalOrderRefusesAnAdvanceAboveTheAmount() throws IOException {
        SimplifyBillingActivity billing = openMinimalOrder();
        type(billing, R.id.receipts, "50");
        type(billing, R.id.advance, "80");
        takePhoto(billing, R.id.img_photo);

        billing.findViewById(R.id.goto_cart).performClick();

        // No wait here: an advance of 80 against an amount of 50 is refused at once with a toast,
        // before anything is sent.
        assertEquals("预付金额不可大于订单金额", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(billing).peekNextStartedActivity());
    }

    // ---- helpers ----

    /** Adds a product to the signed-in shop, as the add-product screen saves it. */
    private static void addProduct(String name, String salePrice, String inventory) {
        AppDriver.post(AppConfig.PRODUCE_SAVE, "name", name, "salePrice", salePrice, "inventory", inventory, "groupId", "1");
    }

    /** Adds a customer to the signed-in shop, as the add-customer screen saves it. */
    private static void addCustomer(String name, String phone, String address) {
        AppDriver.post(AppConfig.CUSTOMER_SAVE, "name", name, "phone", phone, "address", address);
    }

    private static String line(JSONObject line) throws JSONException {
        return line.getString("name") + " " + line.getString("price") + " " + line.getString("number");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen that was opened with the intent finishes; its result goes back to the one that opened it. */
    private static void returnTo(Activity opener, Intent opened, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(opener).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppDriver.runFor(100);
    }

    /**
     * Grants only the module this path needs before signing in, then opens the minimal order from
     * Home.
     */
    private SimplifyBillingActivity openMinimalOrder() {
        backend.grantModules(Backend.OWNER_ACCOUNT, 5);
        IndexActivity index = AppDriver.signIn();
        index.findViewById(R.id.simpleOrder).performClick();
        return (SimplifyBillingActivity) AppDriver.next(index);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the photo button, chooses 拍照, lets the camera write a picture and come back. */
    private static void takePhoto(Activity activity, int button) throws IOException {
        // Storage and camera permissions are granted on the test application before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(button).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.shop_popupwindow_takephoto).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the file it wants written; the test writes a small 40 × 30 JPEG
        // there, creating the folders first.
        File picture = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // RESULT_OK with no data: the picture is read from the file named in the request, not from
        // the result.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        AppDriver.runFor(100);
    }
}
