/*
 * Lets the user choose needle or thermal printing, set the number of copies, find and pair
 * Bluetooth devices, connect to one through DrawerService's work thread, and print the shared
 * PrintModel. On start-up the code asks to turn Bluetooth on if needed and gets location
 * permission, then CheckBt starts discovery; found devices arrive through mBtReceiver and go into
 * the paired or unpaired adapters. Connection results come back later to MHandler, which sets the
 * static connect_state and the connected address. Printing sends a blank test job, waits 1200 ms,
 * then checks connect_state before printing each requested copy and closing the screen.
 */
package com.weldano.android.ebilling.ebbtprinter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.ebbtprinter.model.PrintInfoManager;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;
import com.weldano.android.ebilling.ebbtprinter.utils.PrinterUtil;
import com.weldano.android.ebilling.ebbtprinter.utils.PrinterZhenUtil;
import com.weldano.android.ebilling.ebbtprinter.view.BtBondDeviceAdapter;
import com.weldano.android.ebilling.ebbtprinter.view.BtNoBondDeviceAdapter;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.view.NoScrollListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙打印机设置界面
 */
public class BillPrinterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Runs the delayed check after a print tap; onDestroy clears its callbacks so the check cannot
     * run after the screen is gone.
     */
    private Handler mTimeHandler = new Handler();
    private TextView mPaperPropertyNumber;//控制联数的控件
    private TextView mNumber, mNumberNeedle;//控制打印的份数的
    private RadioGroup mRadioGroup;
    private RadioButton mNeedleButton;
    private RadioButton mThermalButton;
    private LinearLayout thermalPart;//热敏打印
    private LinearLayout needlePart;
    private NoScrollListView mPairLV;//配对蓝牙列表
    private NoScrollListView mUnPairLV;//未配对蓝牙列表
    private List<BluetoothDevice> mPairDevice;//已配对蓝牙设备列表
    private BtBondDeviceAdapter mBtBondDeviceAdapter;
    private List<BluetoothDevice> mUnPairDevice;//未配对蓝牙设备列表
    private BtNoBondDeviceAdapter mNoBtBondDeviceAdapter;
    private CheckBt mCheckBt;
    /**
     * Both copy counts start at 1 and are later set to seek bar progress plus one, so progress 0
     * means one copy.
     */
    private int printerPagesThermal = 1;
    private int printerPagesNeedle = 1;
    /**
     * Created in initData and registered with DrawerService to receive connection results; it is
     * removed again after a successful print and in onDestroy.
     */
    private Handler mHandler = null;
    /**
     * address is the paired device tapped most recently; mAdderss becomes that address only after
     * MHandler reports success, and is reset to "" on failure.
     */
    private String address;//蓝牙的MAC地址
    private String mAdderss;//选中的蓝牙的MAC地址
    /**
     * Set to false when a connect request is sent and back to true by any connection-status
     * message, so taps on paired devices are ignored while an attempt is pending.
     */
    private boolean selectable = true;//蓝牙打印机的连接状态，是否可点击
    private BluetoothDevice mBTDevice;//打印设备的对象
    /**
     * 0 selects needle printing and 1 thermal; it decides which printer utility is used and which
     * preview LookActivity draws.
     */
    private int tag = 0;//标记打印类型
    /**
     * Static, so its value outlives this screen; only MHandler writes it (0 on success, 1 on
     * failure), and the delayed check after a print tap reads it.
     */
    public static int connect_state = 1;//0为连接，1为断开

    @Override
    public Object getContentResView() {
        return R.layout.activity_printer;
    }

    @Override
    public void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.bt_tabs);
        mNeedleButton = (RadioButton) findViewById(R.id.bt_tab_needle);
        mThermalButton = (RadioButton) findViewById(R.id.bt_tab_thermal);

        needlePart = (LinearLayout) findViewById(R.id.needlePart);
        thermalPart = (LinearLayout) findViewById(R.id.thermalPart);

        mPaperPropertyNumber = (TextView) findViewById(R.id.number_pP_needle);
        SeekBar mPaperPropertyNeedle = (SeekBar) findViewById(R.id.seekBar_pP_needle);
        mPaperPropertyNumber.setText("一等分");

        mNumberNeedle = (TextView) findViewById(R.id.number_needle);
        SeekBar mSeekBarNeedle = (SeekBar) findViewById(R.id.seekBar_needle);
        mNumberNeedle.setText(String.valueOf(printerPagesNeedle) + "份");

        mNumber = (TextView) findViewById(R.id.number_thermal);
        SeekBar mSeekbarThermal = (SeekBar) findViewById(R.id.seekBar_thermal);
        mNumber.setText(String.valueOf(printerPagesThermal) + "份");

        setSeekBarsListener(mPaperPropertyNeedle, mSeekBarNeedle, mSeekbarThermal);

        mPairLV = (NoScrollListView) findViewById(R.id.pairLV);
        mUnPairLV = (NoScrollListView) findViewById(R.id.unpairLV);

        findViewById(R.id.goBack).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.tvPrinter).setOnClickListener(this);
        findViewById(R.id.tvLook).setOnClickListener(this);
        mPairLV.setOnItemClickListener(this);
        mUnPairLV.setOnItemClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first child of the radio group counts as the needle tab and any other
                // checked id means thermal; each branch swaps which settings panel is visible and
                // swaps the two tab text colors.
                if (group.getChildAt(0).getId() == checkedId) {
                    //针式打印,tag默认为0
                    tag = 0;
                    needlePart.setVisibility(View.VISIBLE);
                    thermalPart.setVisibility(View.GONE);
                    mNeedleButton.setTextColor(Color.WHITE);
                    mThermalButton.setTextColor(0xffd7000f);
                } else {
                    tag = 1;
                    //热敏打印
                    needlePart.setVisibility(View.GONE);
                    thermalPart.setVisibility(View.VISIBLE);
                    mNeedleButton.setTextColor(0xffd7000f);
                    mThermalButton.setTextColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * 拖动进度条对联数的控制
     *
     * @param mPaperPropertyNeedle
     * @param mSeekBarNeedle
     * @param mSeekbarThermal
     */
    private void setSeekBarsListener(SeekBar mPaperPropertyNeedle, SeekBar mSeekBarNeedle, SeekBar mSeekbarThermal) {
        mPaperPropertyNeedle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives the first label and any higher value the second.
                if (progress == 0)
                    mPaperPropertyNumber.setText("一等分");
                else
                    mPaperPropertyNumber.setText("二等分");
            }
        });

        //控制份数
        mSeekBarNeedle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress starts at zero, so it is shifted by one: progress 2 becomes 3 copies
                // and the label shows "3份".
                printerPagesNeedle = progress + 1;
                mNumberNeedle.setText(String.valueOf(printerPagesNeedle) + "份");
            }
        });

        //控制份数
        mSeekbarThermal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same shift as the needle count, read by the thermal loop in doPrinter.
                printerPagesThermal = progress + 1;
                mNumber.setText(String.valueOf(printerPagesThermal) + "份");
            }
        });

    }

    @Override
    public void initData() {
        // The adapters wrap these same list objects, so search and Bluetooth-off clear the lists
        // in place and notify instead of replacing them.
        mPairDevice = new ArrayList<BluetoothDevice>();
        mBtBondDeviceAdapter = new BtBondDeviceAdapter(mActivity, mPairDevice);
        mUnPairDevice = new ArrayList<BluetoothDevice>();
        mNoBtBondDeviceAdapter = new BtNoBondDeviceAdapter(mActivity, mUnPairDevice);
        mPairLV.setAdapter(mBtBondDeviceAdapter);
        mUnPairLV.setAdapter(mNoBtBondDeviceAdapter);
        //检查蓝牙权限
        mCheckBt = new CheckBt(mActivity);
        // When the check passes, go on to the location-permission step that comes before
        // discovery; otherwise ask the system to turn Bluetooth on, and onActivityResult picks up
        // the flow using request code 6363.
        if (mCheckBt.isCheckPermission()) {
            checkBluetoothPermission();
        } else {
            showShortToast("蓝牙未开启", true);
            // A dialog will appear requesting user permission to enable Bluetooth
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 6363);
        }
        // The handler is registered with DrawerService so that connection-status messages from the
        // service reach MHandler on this screen.
        mHandler = new MHandler(this);
        DrawerService.addHandler(mHandler);
        Intent intent = new Intent(this, DrawerService.class);
        startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                if (!mCheckBt.isOpen()) {
                    showShortToast("蓝牙未开启", true);
                } else {

                    // Both lists are cleared and redrawn before discovery starts, so the lists are
                    // rebuilt from the new discovery's broadcasts.
                    mPairDevice.clear();
                    mUnPairDevice.clear();
                    mBtBondDeviceAdapter.notifyDataSetChanged();
                    mNoBtBondDeviceAdapter.notifyDataSetChanged();
                    showBtTextDia("正在搜索蓝牙设备");
                    mCheckBt.searchDevices();
                }
                break;

            case R.id.goBack:
                finish();
                break;
            case R.id.tvLook://查看
                // The current mode goes along as printer_type, which LookActivity reads to choose
                // the needle or thermal layout.
                Intent intent = new Intent(mActivity, LookActivity.class);
                intent.putExtra("printer_type", tag);
                startActivity(intent);
                break;

            case R.id.tvPrinter://打印

                if (!mCheckBt.isOpen()) {
                    showShortToast("蓝牙未开启", true);
                } else {
                    // A blank job is sent first as a connection test; 1200 ms later connect_state,
                    // which MHandler keeps up to date, decides whether the real print runs or a
                    // failure toast appears.
                    if (tag == 0) {//0代表针式打印
                        PrinterZhenUtil printerZhenUtil = new PrinterZhenUtil();
                        printerZhenUtil.printNull();

                    } else {
                        PrinterUtil printerUtil = new PrinterUtil();
                        printerUtil.printNull();
                    }
                    mTimeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.e("connect_state" + connect_state);
                            if (connect_state == 1) {
                                DebugLog.e("请选择打印设备9999999");
                                showShortToast("打印失败，请查看设备开关或刷新后尝试", true);
                            } else {
                                doPrinter();
                            }
                        }
                    }, 1200L);
                }
                break;

            default:
                break;
        }
    }


    /**
     * 真的打印
     */
    private void doPrinter() {
        // Print data comes from the PrintInfoManager singleton; a null model shows a toast and the
        // screen stays open.
        PrintInfoManager manager = PrintInfoManager.getInstance();
        PrintModel printModel = manager.getmPrintModel();
        if (printModel == null) {
            showShortToast("打印数据失效", true);
        } else {
            //连接成功时
            if (DrawerService.workThread.isConnected()) {
                if (tag == 0) {//0代表针式打印
                    PrinterZhenUtil printerZhenUtil = new PrinterZhenUtil();
                    printerZhenUtil.setmPrintModel(printModel);
                    printerZhenUtil.setmBitmap(manager.getmBitmap());
                    // One configured utility is reused for each copy; with the needle seek bar at
                    // progress 1, printDatas runs twice.
                    for (int i = 1; i <= printerPagesNeedle; i++) {
                        printerZhenUtil.printDatas();
                    }

                } else {
                    PrinterUtil printerUtil = new PrinterUtil();
                    printerUtil.setmPrintModel(printModel);
                    printerUtil.setmBitmap(manager.getmBitmap());
                    for (int i = 1; i <= printerPagesThermal; i++) {
                        printerUtil.printDatas();
                    }
                }
                // After all copies are sent, the handler is removed from DrawerService and the
                // screen closes; onDestroy removes it again.
                showShortToast("打印成功", true);
                DebugLog.e("打印成功");
                DrawerService.delHandler(mHandler);
                finish();
            } else {
                DebugLog.e("请选择打印设备666666");
                showShortToast("打印失败，请查看设备开关或刷新后尝试", true);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.pairLV://已配对设备
                // While a connect request is pending, selectable is false and taps on the paired
                // list do nothing.
                if (selectable) {
                    //选中已配对的设备
                    //1获取选中位置设备
                    mBTDevice = mBtBondDeviceAdapter.getItem(position);
                    //2.连接选中的设备
                    //3获取address
                    address = mBTDevice.getAddress();

                    // Connect only when the tapped address is not empty and differs from the
                    // connected address mAdderss; tapping the device that is already connected
                    // does nothing and selectable stays true.
                    if (!"".equals(address) && address != null) {
                        if ("".equals(mAdderss) || mAdderss == null || !mAdderss.equals(address)) {
                            DrawerService.workThread.connectBt(address);
                            selectable = false;//如果正在连接，则设置false

                        }
                    }
                }
                break;
            case R.id.unpairLV://未配对设备
                //1、停止搜索设备
                mCheckBt.cancelDiscovery();
                //选中未配对的设备----配对选中设备
                //1、获取选中位置的设备
                mBluetoothDevice = mNoBtBondDeviceAdapter.getItem(position);
                //2、配对设备
                if (mBluetoothDevice != null) {
                    // The dialog stays up until the next bond-state broadcast, where
                    // btBondStatusChange dismisses it.
                    showBtTextDia("匹配中");
                    mCheckBt.pairBt(mBluetoothDevice);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Holds the unpaired device tapped last; btBondStatusChange checks its bond state on every
     * bond-state broadcast, whichever device that broadcast is about.
     */
    private BluetoothDevice mBluetoothDevice;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the enable-Bluetooth request: -1 (RESULT_OK) goes on to the permission check,
        // while 0 (RESULT_CANCELED) only shows a toast.
        if (requestCode == 6363 && resultCode == -1) {
            checkBluetoothPermission();
        } else if (requestCode == 6363 && resultCode == 0) {
            showShortToast("蓝牙权限被拒，不能正常搜索蓝牙设备", true);
        }
    }

    /**
     * ACCESS_COARSE_LOCATION为6.0之后需要的权限
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 200;

    /**
     * On API 23 and later, discovery starts here only if ACCESS_COARSE_LOCATION is already
     * granted; otherwise the permission request's answer arrives in onRequestPermissionsResult and
     * doNext starts discovery. Older versions search straight away.
     */
    private void checkBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, //设置所需权限
                        MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION //通过requestCode来识别是否同一个请求
                );
            } else {
                mCheckBt.searchDevices();
            }
        } else {
            mCheckBt.searchDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Only the location request code is handled; an empty grant array, which the system gives when
     * a request is interrupted, counts as a denial.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCheckBt.searchDevices();
            } else {
                showShortToast("位置权限被拒绝,无法正常搜索到蓝牙设备", true);
            }
        }
    }


    /**
     * Receives the adapter and device broadcasts that CheckBt registers in onStart and unregisters
     * in onDestroy; a null intent or empty action is ignored, and the pairing-request action goes
     * to a handler that does nothing.
     */
    BroadcastReceiver mBtReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context content, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    btStartDiscovery(intent);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    btFinishDiscovery(intent);
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    btStatusChanged(intent);
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    btFoundDevice(intent);
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    btBondStatusChange(intent);
                } else if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action)) {
                    btPairingRequest(intent);
                }
            }
        }
    };

    private void btStartDiscovery(Intent intent) {
        showBtTextDia("正在搜索蓝牙设备");
    }

    private void btFinishDiscovery(Intent intent) {
        dismissBtTextDia();
    }

    /**
     * The branch depends on mCheckBt.isOpen() rather than the state extra in the intent: when
     * Bluetooth is on, a new CheckBt is made and discovery restarts; when it is off, both lists
     * are emptied and the paired highlight is cleared.
     */
    private void btStatusChanged(Intent intent) {
        if (mCheckBt.isOpen()) {
            mCheckBt = new CheckBt(this);
            mCheckBt.searchDevices();
        } else {
            if (mPairDevice != null && mPairDevice.size() > 0) {
                mPairDevice.clear();
                mBtBondDeviceAdapter.setSelectedDevice("");
                mBtBondDeviceAdapter.notifyDataSetChanged();
            }
            if (mUnPairDevice != null && mUnPairDevice.size() > 0) {
                mUnPairDevice.clear();
                mNoBtBondDeviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each found-device broadcast first adds back the device stored in PrintInfoManager and
     * highlights it, but only if the work thread is connected; it then puts the broadcast's device
     * in the paired list if it is bonded and in the unpaired list otherwise.
     */
    private void btFoundDevice(Intent intent) {
        //先确定是否连接成功，再添加到已配对的设备列表
        if (DrawerService.workThread.isConnected()) {
            PrintInfoManager manager = PrintInfoManager.getInstance();
            BluetoothDevice device = manager.getDevice();
            if (device != null) {
                mBtBondDeviceAdapter.addDevices(device);
                mBtBondDeviceAdapter.setSelectedDevice(device.getAddress());
            }
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null && mBtBondDeviceAdapter != null && mNoBtBondDeviceAdapter != null) {
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                mBtBondDeviceAdapter.addDevices(device);
            } else {
                mNoBtBondDeviceAdapter.addDevices(device);
            }
        }
    }

    /**
     * Any bond-state broadcast closes the pairing dialog; the last tapped device moves from the
     * unpaired list to the paired list only once it is bonded.
     */
    private void btBondStatusChange(Intent intent) {
        dismissBtTextDia();
        //表示配对成功
        if (mBluetoothDevice != null && mBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            mBtBondDeviceAdapter.addDevices(mBluetoothDevice);
            mNoBtBondDeviceAdapter.removeBluetoothDevice(mBluetoothDevice);
            showShortToast("匹配成功", true);
        }
    }

    private void btPairingRequest(Intent intent) {
        //配对请求，此处不用处理
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses mCheckBt, which initData creates, to register the receiver.
        mCheckBt.registerBluetoothReceiver(mBtReceiver, this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Pending delayed print checks are removed first so doPrinter cannot run on a destroyed
        // screen; after that the handler is removed from DrawerService and the receiver
        // unregistered.
        mTimeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        DrawerService.delHandler(mHandler);
        mHandler = null;
        mCheckBt.unregisterBluetoothReceiver(mBtReceiver, this);
    }

    /**
     * As an inner class it reads and writes the activity's fields directly; the weak reference is
     * used only as the context for the toast.
     */
    class MHandler extends Handler {
        WeakReference<BillPrinterActivity> mActivity;

        MHandler(BillPrinterActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DebugLog.e("msg.what" + msg.what);
            BillPrinterActivity theActivity = mActivity.get();
            int what = msg.what;
            switch (what) {
                // arg1 == 1 means success: the tapped address becomes the connected one and is
                // highlighted, a blank test job is sent in the current mode, and mBTDevice is
                // stored in PrintInfoManager for btFoundDevice to add back later. Any other value
                // clears the connected address and the highlight; in both cases selectable is
                // reset so new taps are accepted.
                case 100005://蓝牙连接状态
                    int result = msg.arg1;
                    selectable = true;
                    if (result == 1) {
                        mBtBondDeviceAdapter.setSelectedDevice(address);
                        mAdderss = address;

                        PrintInfoManager manager = PrintInfoManager.getInstance();
                        //测试打印机链接----------------------------------
                        if (tag == 0) {//0代表针式打印
                            PrinterZhenUtil printerZhenUtil = new PrinterZhenUtil();
                            printerZhenUtil.printNull();

                        } else {
                            PrinterUtil printerUtil = new PrinterUtil();
                            printerUtil.printNull();
                        }
                        //测试打印机链接----------------------------------

                        manager.setDevice(mBTDevice);
                    } else {
                        mAdderss = "";
                        mBtBondDeviceAdapter.setSelectedDevice(mAdderss);
                    }
                    // connect_state follows the same result so the delayed check in onClick can
                    // see it.
                    if (result == 1) {
                        connect_state = 0;
                    } else {
                        connect_state = 1;
                    }
                    Toast.makeText(theActivity, result == 1 ? "连接成功" : "连接失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }


}
