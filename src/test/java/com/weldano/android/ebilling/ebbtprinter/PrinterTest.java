/*
 * Drives an order's receipt from saved order to printed bytes under Robolectric. A local backend
 * holds an order with one returned line, and the order detail controller fetches its print data
 * into PrintInfoManager. The printer screen and the service it starts then run, a simulated scan
 * finds a bonded device, and the bytes written to that device's socket are decoded and counted.
 * setUp must run first so the backend, permissions and adapter are ready, and tearDown stops the
 * backend after each test.
 */
package com.weldano.android.ebilling.ebbtprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;
import android.widget.SeekBar;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.ebbtprinter.model.PrintInfoManager;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;
import com.weldano.android.ebilling.order.controller.OrderDetailCallBack;
import com.weldano.android.ebilling.order.controller.OrderDetailController;
import com.weldano.android.ebilling.order.modle.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import uk.co.senab.photoview.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * Printing an order's receipt from its detail screen on a Bluetooth printer (the device is
 * Robolectric's Bluetooth; the printer's end of the serial link is read here), and its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    private static final String PRINTER_MAC = "00:11:22:33:44:55";

    private Backend backend;
    private BaseActivity hub;
    private BluetoothDevice printer;
    /**
     * Collects every byte read from the socket sink across receipt() calls, because each read
     * drains what the sink held. JUnit builds a new test instance per test, so it starts empty
     * each time.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        hub = AppDriver.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Scan and connect permissions are granted in advance, so no permission step stands
        // between the test and scanning or connecting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER_MAC);
        // Named and bonded so that, once found, the device is listed under the name the test looks
        // for.
        shadowOf(printer).setName("EB-58");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void printTheReceiptOnThePairedPrinter() throws Exception {
        BillPrinterActivity screen = openPrinterFromOrder();
        found(printer);
        ListView paired = (ListView) screen.findViewById(R.id.pairLV);
        assertTrue(AppDriver.texts(screen).contains("EB-58"));

        // Tapping the first row connects to the device, and the wait ends only when the success
        // toast appears.
        paired.performItemClick(paired.getChildAt(0), 0, 0);
        AppDriver.waitUntil(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppDriver.texts(screen).contains("已连接"));

        // Three thermal copies; the needle format's paper parts, looked at on the way, change none.
        screen.findViewById(R.id.bt_tab_thermal).performClick();
        ((SeekBar) screen.findViewById(R.id.seekBar_thermal)).setProgress(2);
        screen.findViewById(R.id.bt_tab_needle).performClick();
        ((SeekBar) screen.findViewById(R.id.seekBar_pP_needle)).setProgress(1);
        // Needle progress 1 shows as 二等分, and going back to the thermal tab must still read 3份.
        assertTrue(AppDriver.texts(screen).contains("二等分"));
        screen.findViewById(R.id.bt_tab_thermal).performClick();
        assertTrue(AppDriver.texts(screen).contains("3份"));
        screen.findViewById(R.id.tvPrinter).performClick();
        // Advances simulated time so the print and its toast can run before the checks.
        AppDriver.runFor(1300);
        assertEquals("打印成功", ShadowToast.getTextOfLatestToast());
        // A successful print closes the screen, while the failure test below leaves it open.
        assertTrue(screen.isFinishing());

        // Bytes keep arriving after the screen finishes, so the test waits until the footer line
        // has come three times, once per copy.
        AppDriver.waitUntil(() -> count(receipt(), "易开单提供技术支持") == 3);
        assertEquals(3, count(receipt(), "开单凭证"));
        String receipt = receipt();
        assertTrue(receipt.contains("客户姓名：    王五"));
        assertTrue(receipt.contains("地板"));
        assertTrue(receipt.contains("订单金额：    ￥200.00"));
        assertTrue(receipt.contains("折扣信息：    58%"));
        // The returned line follows the goods, under its return's number.
        assertEquals(3, count(receipt, "退货单号：    TH"));
        // Six matches: each of the three copies names 地板 once among the goods and once in the
        // returned line.
        assertEquals(6, count(receipt, "地板"));
    }

    @Test
    public void printWithoutAPrinterFails() throws Exception {
        BillPrinterActivity screen = openPrinterFromOrder();

        screen.findViewById(R.id.tvPrinter).performClick();
        AppDriver.runFor(1300);

        assertEquals("打印失败，请查看设备开关或刷新后尝试", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void previewTheReceipt() {
        BillPrinterActivity screen = openPrinterFromOrder();
        screen.findViewById(R.id.tvLook).performClick();
        LookActivity look = (LookActivity) AppDriver.next(screen);

        assertTrue(AppDriver.texts(look).contains("打印预览"));
        PhotoView image = (PhotoView) look.findViewById(R.id.image);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() > 0);
    }

    /**
     * The printer screen as the order detail's print button opens it: the order's print data is
     * asked for and kept as the detail does, then the screen and the service it starts.
     */
    private BillPrinterActivity openPrinterFromOrder() {
        // A one-element array lets the anonymous callback hand back the model it receives.
        final PrintModel[] model = new PrintModel[1];
        new OrderDetailController(hub, new OrderDetailCallBack() {
            @Override
            public void onPrintInfoSuccessed(String status, PrintModel printModel) {
                model[0] = printModel;
            }

            @Override
            public void onOrderDetailLoaded(Order order) {
            }

            @Override
            public void onOrderComfirmLoaded() {
            }

            @Override
            public void onLoadedFail(String msg) {
            }

            @Override
            public void onOrderAttachment() {
            }

            @Override
            public void onPrintInfoFail(String msg) {
            }
        }).requestPrintInfo(makeOrder());
        AppDriver.waitUntil(() -> model[0] != null);
        // Any model left from before is dropped before this order's model is stored for the
        // printer screen.
        PrintInfoManager.getInstance().destroyPrintModel();
        PrintInfoManager.getInstance().setmPrintModel(model[0]);
        BillPrinterActivity screen = AppDriver.start(new Intent(hub, BillPrinterActivity.class));
        // Robolectric records started services without running them, so the one the screen started
        // is built and driven by hand, with flags 0 and start id 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DrawerService.class, service).create().startCommand(0, 1);
        return screen;
    }

    /** The search finds the device, as Bluetooth reports it. */
    private static void found(BluetoothDevice device) {
        // Broadcasts a found-device intent as a discovery result would, and 100 ms of simulated
        // time lets the screen handle it.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        AppDriver.runFor(100);
    }

    /** What the printer has received so far, read as its GBK text. */
    private String receipt() {
        try {
            // The shadow socket for this service record exposes the bytes the app wrote as an
            // input stream.
            InputStream in = shadowOf(printer.createRfcommSocketToServiceRecord(
                    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
            byte[] buffer = new byte[in.available()];
            // Only the bytes available now are read and appended. If there are none, nothing is
            // added and the earlier text comes back unchanged.
            printed.write(buffer, 0, in.read(buffer, 0, buffer.length));
            return printed.toString("GBK");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so a match at the very end still counts:
        // "abab" split on "b" gives three pieces, so two matches. The part is read as a regular
        // expression.
        return text.split(part, -1).length - 1;
    }

    /**
     * An order of 2 地板 at 100 for 王五 at a 58% discount, saved as the billing screen saves it, with one 地板
     * returned; answers its id.
     */
    private String makeOrder() {
        String product = AppDriver.post(com.weldano.android.ebilling.AppConfig.PRODUCE_SAVE, "name", "地板", "salePrice", "100",
                "inventory", "100", "customDescription", "{\"customDescription\":[]}").optJSONObject("product").optString("id");
        // Two units at 100 give the 200 total passed to the order and printed as ￥200.00.
        String detail = AppDriver.goodsLine(product, "地板", "100", 2);
        // The discount goes in as 0.58 and is printed as 58%.
        String order = AppDriver.saveOrder(hub, billing -> billing.requestAddOrder("", "王五", "13900000001", "", "200", "200",
                "0", "0.58", "", "", detail, "0", null));
        AppDriver.saveReturn(hub, order, "58", "1");
        return order;
    }
}
