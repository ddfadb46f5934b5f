/*
 * Shows a custom-goods order for final confirmation and submits it as either a pre-order or a full
 * order. initView binds the views and builds two adapters over mScaleList and img_list. initData
 * reads the CustomOrder from the launching Intent, and refreshUI copies its fields into those
 * lists and views; it does so again whenever an edit screen returns a changed order. A submit runs
 * through a chain of callbacks: any images are compressed and uploaded, their http/https paths are
 * joined into adjunctImg, and request sends the order fields through AddCustomOrderController. On
 * success the activity posts a ConfirmOrderEvent, opens CustomDetailActivity with the returned id
 * and finishes.
 */
package com.weldano.android.ebilling.customgoods.billingprocess;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesCallBack;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesContoller;
import com.weldano.android.ebilling.billing.modle.PhotoBean;
import com.weldano.android.ebilling.billing.util.CompressSuccessCallBack;
import com.weldano.android.ebilling.billing.util.PhotoCompressController;
import com.weldano.android.ebilling.customgoods.billingprocess.contoller.AddCustomOrderCallBack;
import com.weldano.android.ebilling.customgoods.billingprocess.contoller.AddCustomOrderController;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.CustomOrder;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.Scale;
import com.weldano.android.ebilling.customgoods.billingprocess.view.ScaleAdapter;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.order.custom.CustomDetailActivity;
import com.weldano.android.ebilling.publicview.switchbutton.SwitchButton;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.view.NoScrollGridView;
import com.weldano.android.ebilling.view.NoScrollListView;
import com.weldano.android.ebilling.view.draggrid.GridDragAdapter;
import com.weldano.android.ebilling.wapevents.ConfirmOrderEvent;
import com.weldano.android.ebilling.wapevents.ProcessEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: ConfirmOrderActivity
 * @description: 确认下单界面
 */
public class ConfirmOrderActivity extends BaseActivity implements UpLoadFilesCallBack, CompressSuccessCallBack,
        AddCustomOrderCallBack
{
    private TextView go_belling, save_belling, mtitle, txt_style, mRemarks, receipts, advance, txt_name, txt_phone,
            txt_address, txt_salesman, txt_time;

    private ImageButton img_left;

    private UpLoadFilesContoller mUpLoadFilesContoller;

    private ImageView img_edit, img_edit_picture, img_goods, img_edit_price, img_edit_customer, img_edit_remarks;

    private AddCustomOrderController mAddCustomOrderController;

    private SwitchButton mSign;

    /**
     * This field and the request fields after it, through expectedDeliveryDate, are refilled from
     * mCustomOrder by setParameter just before each request. Values written to them anywhere else
     * never reach the controller.
     */
    private String id;

    private String name;

    private String image;

    private String measureInfo;

    private String receiceAmoun;

    private String amountAdvanced;

    private String customerId;

    private String customer;

    private String phone;

    private String contactWith;

    private String customProductId;

    private String description;

    private String expectedDeliveryDate;

    private NoScrollListView mListView;

    private NoScrollGridView mNoScrollGridView;

    private ScaleAdapter mAdapter;

    private GridDragAdapter dragAdapter;

    /**
     * This is the same list instance that initView hands to dragAdapter. It has to be cleared and
     * refilled in place, not reassigned, for the picture grid to follow changes.
     */
    protected List<String> img_list;

    private CustomOrder mCustomOrder;

    /**
     * Loads the product image in initData; onDestroy clears its cache.
     */
    private ImageUtil util = ImageUtilFactory.get();

    int TAKE_BIG_PICTURE = 1003;

    // 存放量尺信息
    protected List<Scale> mScaleList = new ArrayList<Scale>();

    // 0:预下单，1:下单
    private int BILLINGTYPE;

    /**
     * Sent with every request. It starts at "0", and setListener keeps it in step with the sign
     * switch.
     */
    private String signatureFlag = "0";

    /**
     * Set to the comma-joined uploaded image URLs in onUpLoadFilesSuccess. When submit finds no
     * images it is left as it is: empty, or the value from an earlier upload.
     */
    private String adjunctImg = "";

    @Override
    public Object getContentResView() {
        return R.layout.activity_comfirm_billing;
    }

    @Override
    public void initView() {
        // The list is created before the adapters so that dragAdapter below wraps this very list.
        img_list = new ArrayList<String>();
        img_edit = (ImageView) findViewById(R.id.img_edit);
        img_edit.setOnClickListener(this);
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("确认下单");
        mtitle.setVisibility(View.VISIBLE);
        img_goods = (ImageView) findViewById(R.id.img_goods);
        save_belling = (TextView) findViewById(R.id.save_belling);
        save_belling.setOnClickListener(this);
        go_belling = (TextView) findViewById(R.id.go_belling);
        go_belling.setOnClickListener(this);
        txt_style = (TextView) findViewById(R.id.txt_style);
        mRemarks = (TextView) findViewById(R.id.remarks);
        receipts = (TextView) findViewById(R.id.receipts);
        advance = (TextView) findViewById(R.id.advance);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_salesman = (TextView) findViewById(R.id.txt_salesman);
        txt_time = (TextView) findViewById(R.id.txt_time);
        img_edit = (ImageView) findViewById(R.id.img_edit);
        img_edit.setOnClickListener(this);
        img_edit_picture = (ImageView) findViewById(R.id.img_edit_picture);
        img_edit_picture.setOnClickListener(this);
        img_edit_price = (ImageView) findViewById(R.id.img_edit_price);
        img_edit_price.setOnClickListener(this);
        img_edit_remarks = (ImageView) findViewById(R.id.img_edit_remarks);
        img_edit_remarks.setOnClickListener(this);
        img_edit_customer = (ImageView) findViewById(R.id.img_edit_customer);
        img_edit_customer.setOnClickListener(this);
        mSign = (SwitchButton) findViewById(R.id.sign);
        // The adapter wraps mScaleList itself, so refreshUI only needs to refill that list and
        // call notifyDataSetChanged.
        mAdapter = new ScaleAdapter(mScaleList, this, new ScaleAdapter.ScaleListener()
        {
            @Override
            public void onDelete(int position) {
            }
        });
        mListView = (NoScrollListView) findViewById(R.id.order_lvw_goods);
        mListView.setAdapter(mAdapter);
        dragAdapter = new GridDragAdapter(this, img_list, new GridDragAdapter.OnDeleteItemListener()
        {
            @Override
            public void onDelete(int position) {
            }
        });
        mNoScrollGridView = (NoScrollGridView) findViewById(R.id.gv_picture);
        mNoScrollGridView.setAdapter(dragAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.img_edit:
            // Each edit icon opens a step screen with the current order. The request code selects
            // the branch in onActivityResult. img_edit, img_edit_remarks and img_edit_picture all
            // open OneProcessActivity with code 100.
            Intent onntent = new Intent(this, OneProcessActivity.class);
            onntent.putExtra("mCustomOrder", mCustomOrder);
            startActivityForResult(onntent, 100);
            break;
        case R.id.img_edit_price:
            Intent twotent = new Intent(this, TwoProcessActivity.class);
            twotent.putExtra("mCustomOrder", mCustomOrder);
            startActivityForResult(twotent, 200);
            break;
        case R.id.img_edit_customer:
            Intent threetent = new Intent(this, ThreeProcessActivity.class);
            threetent.putExtra("mCustomOrder", mCustomOrder);
            startActivityForResult(threetent, 300);
            break;
        case R.id.img_edit_remarks:
            Intent remarkstent = new Intent(this, OneProcessActivity.class);
            remarkstent.putExtra("mCustomOrder", mCustomOrder);
            startActivityForResult(remarkstent, 100);
            break;
        case R.id.img_edit_picture:
            Intent picturetent = new Intent(this, OneProcessActivity.class);
            picturetent.putExtra("mCustomOrder", mCustomOrder);
            startActivityForResult(picturetent, 100);
            break;
        // 预下单
        case R.id.save_belling:
            // The pre-order path skips check(), so it is sent even when scales, amount or customer
            // data are missing. In both submit paths, submit runs only when checkNetWork(true)
            // returns false. BILLINGTYPE is set first because request, which is reached later
            // through callbacks, reads it to choose the call.
            if (!checkNetWork(true))
            {
                BILLINGTYPE = 0;
                submit();
            }
            break;
        // 确认下单
        case R.id.go_belling:
            // A full order also needs check() to return true before BILLINGTYPE is set and submit
            // runs.
            if (!checkNetWork(true))
                if (check())
                {
                    BILLINGTYPE = 1;
                    submit();
                }
            break;
        // 跳转到上一个界面
        case R.id.img_left:
            // The back icon hands the current order to EventBus subscribers in a ProcessEvent and
            // then closes without setting a result, unlike onBackPressed.
            EventBus.getDefault().post(new ProcessEvent("", 0, mCustomOrder));
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Tests the fields in order and shows a toast only for the first one missing. For example, an
     * order with scales and an amount but an empty customer name shows the name message and
     * returns false, without checking the phone.
     */
    private boolean check() {
        boolean result = false;
        if (mScaleList.size() == 0)
        {
            showCToast("请输入量尺信息");
        }
        else if (mCustomOrder.getReceiceAmoun() == null || mCustomOrder.getReceiceAmoun().length() == 0)
        {
            showCToast("请输入订单金额");
        }
        else if (mCustomOrder.getCustomer() == null || mCustomOrder.getCustomer().length() == 0)
        {
            showCToast("请输入客户姓名");
        }
        else if (mCustomOrder.getPhone() == null || mCustomOrder.getPhone().length() == 0)
        {
            showCToast("请输入客户电话");
        }
        else if (mCustomOrder.getPhone() == null || mCustomOrder.getPhone().length() == 0)
        {
            showCToast("请输入客户信息");
        }
        else
        {
            result = true;
        }
        return result;
    }

    @Override
    public void initData() {
        // The launching Intent must carry a CustomOrder under "mCustomOrder", because the lines
        // below call its getters directly.
        mCustomOrder = (CustomOrder) getIntent().getSerializableExtra("mCustomOrder");
        DebugLog.e("mCustomOrder--订单确认--" + mCustomOrder);
        util.load(mCustomOrder.getImage(), img_goods);
        txt_style.setText(mCustomOrder.getName());
        // The listener is attached before the first refreshUI(), so an order that comes back
        // with the flag on also sends it on.
        setListener();
        refreshUI();
        // request calls this controller, so a submit depends on initData having run.
        mAddCustomOrderController = new AddCustomOrderController(this, this);
    }

    /**
     * Clears and refills the two shared lists in place and notifies each adapter after its refill.
     * The amount views change only when the new value is non-empty, so an amount that has been
     * emptied leaves the earlier text on screen.
     */
    private void refreshUI() {
        mScaleList.clear();
        img_list.clear();
        mScaleList.addAll(mCustomOrder.getmScaleList());
        mAdapter.notifyDataSetChanged();
        img_list.addAll(mCustomOrder.getAdjunctImgs());
        dragAdapter.notifyDataSetChanged();
        mRemarks.setText(mCustomOrder.getDescription());
        if (mCustomOrder.getReceiceAmoun() != null && mCustomOrder.getReceiceAmoun().length() > 0)
        {
            receipts.setText("¥ " + mCustomOrder.getReceiceAmoun());
        }
        if (mCustomOrder.getAmountAdvanced() != null && mCustomOrder.getAmountAdvanced().length() > 0)
        {
            advance.setText("¥ " + mCustomOrder.getAmountAdvanced());
        }
        txt_name.setText(mCustomOrder.getCustomer());
        txt_phone.setText(mCustomOrder.getPhone());
        txt_address.setText(mCustomOrder.getContactWith());
        txt_salesman.setText(mCustomOrder.getSalesman());
        txt_time.setText(mCustomOrder.getExpectedDeliveryDate());
        // Only the exact string "1" checks the switch; any other value, including null, unchecks
        // it.
        if ("1".equals(mCustomOrder.getSignatureFlag()))
        {
            mSign.setChecked(true);
        }
        else
        {
            mSign.setChecked(false);
        }
    }

    // 提交
    private void submit() {
        // With images, the flow continues asynchronously. This activity is the compressor's
        // callback, so onCompressSuccess goes on to upload, and onUpLoadFilesSuccess finally calls
        // request. Without images, request runs at once and adjunctImg keeps its current value.
        if (img_list.size() > 0)
        {
            PhotoCompressController mPhotoCompressController = new PhotoCompressController(this);
            mPhotoCompressController.compressImage(img_list);
        }
        else
        {
            request();
        }
    }

    private void setListener() {
        // Writes the switch state into signatureFlag, which request sends, and into the order, so
        // the order passed to the edit screens carries the same flag.
        mSign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    DebugLog.e("--isChecked--" + isChecked);
                    signatureFlag = "1";
                    mCustomOrder.setSignatureFlag(signatureFlag);
                }
                else
                {
                    DebugLog.e("--isChecked--" + isChecked);
                    signatureFlag = "0";
                    mCustomOrder.setSignatureFlag(signatureFlag);
                }
            }
        });
    }

    @Override
    protected void autoLoginDone() {
    }

    /**
     * @Method: onBackPressed
     * @Description: 点击手机上的返回按钮
     */
    @Override
    public void onBackPressed() {
        // Sets RESULT_OK before the default back handling finishes the activity, whereas the
        // success callbacks set 250.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code accepts only RESULT_OK with data. The returned order replaces the
        // current one entirely and the screen is redrawn. A cancelled or empty result keeps the
        // old order.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null)
        {
            mCustomOrder = (CustomOrder) data.getSerializableExtra("mCustomOrder");
            DebugLog.e("mCustomOrder--" + mCustomOrder);
            refreshUI();

        }
        if (resultCode == RESULT_OK && requestCode == 200 && data != null)
        {
            mCustomOrder = (CustomOrder) data.getSerializableExtra("mCustomOrder");
            DebugLog.e("mCustomOrder--" + mCustomOrder);
            refreshUI();
        }
        if (resultCode == RESULT_OK && requestCode == 300 && data != null)
        {
            mCustomOrder = (CustomOrder) data.getSerializableExtra("mCustomOrder");
            DebugLog.e("mCustomOrder--" + mCustomOrder);
            refreshUI();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the image loader's cache before the activity is torn down.
        util.clearAllCache();
        super.onDestroy();
    }

    @Override
    public void onCompressSuccess(final List<String> list) {
        // The upload controller is created on the first compress callback and reused for later
        // submits.
        if (mUpLoadFilesContoller == null)
        {
            mUpLoadFilesContoller = new UpLoadFilesContoller(this, this);
        }
        mUpLoadFilesContoller.upLoadPost(list);
    }

    @Override
    public void onUpLoadFilesSuccess(List<PhotoBean> goodslist, String resultpath) {
        // Joins every remote path into adjunctImg. For example, img_list ["/sdcard/a.jpg",
        // "http:A"] plus one uploaded path "https:B" gives allPaths of three entries. The local
        // path is dropped, urls becomes "http:A,https:B," and the substring below yields
        // "http:A,https:B".
        String urls = "";
        List<String> allPaths = new ArrayList<String>(img_list);
        for (PhotoBean photoBean : goodslist)
        {
            // Uploaded paths are appended to a copy of img_list, so the copy may then hold both
            // the local paths that were sent for compression and the returned paths.
            allPaths.add(photoBean.getPath());
        }
        for (String path : allPaths)
        {
            if (path.startsWith("http:") || path.startsWith("https:"))
            {
                urls += path + ",";
            }
        }
        // Cuts off the trailing comma. If no path starts with http: or https:, the result is the
        // empty string.
        adjunctImg = urls.length() > 0 ? urls.substring(0, urls.length() - 1) : "";
        // The order keeps the joined string as well, while request sends the adjunctImg field
        // itself.
        mCustomOrder.setAdjunctImg(adjunctImg);
        request();
    }

    private void setParameter() {
        // id is always sent empty, for both the pre-order and the full order.
        id = "";
        name = mCustomOrder.getName();
        image = mCustomOrder.getImage();
        // Built from mScaleList, which refreshUI keeps equal to the order's current scale list.
        measureInfo = getInfoString();
        receiceAmoun = mCustomOrder.getReceiceAmoun();
        amountAdvanced = mCustomOrder.getAmountAdvanced();
        customerId = mCustomOrder.getCustomerId();
        customer = mCustomOrder.getCustomer();
        phone = mCustomOrder.getPhone();
        contactWith = mCustomOrder.getContactWith();
        customProductId = mCustomOrder.getCustomProductId();
        description = mCustomOrder.getDescription();
        expectedDeliveryDate = mCustomOrder.getExpectedDeliveryDate();
    }

    /**
     * Only BILLINGTYPE 1 or 0 sends anything. The two calls take identical arguments and differ
     * only in the controller method. signatureFlag and adjunctImg come from fields rather than
     * setParameter, and the budget is read straight from the order.
     */
    private void request() {
        setParameter();
        if (BILLINGTYPE == 1)
        {
            mAddCustomOrderController.requestAddOrder(id, name, image, measureInfo, receiceAmoun, amountAdvanced,
                    customerId, customer, phone, contactWith, signatureFlag, adjunctImg, customProductId, description,
                    expectedDeliveryDate, mCustomOrder.getBudget());
        }
        if (BILLINGTYPE == 0)
        {
            mAddCustomOrderController.requestAddPreOrder(id, name, image, measureInfo, receiceAmoun, amountAdvanced,
                    customerId, customer, phone, contactWith, signatureFlag, adjunctImg, customProductId, description,
                    expectedDeliveryDate, mCustomOrder.getBudget());
        }
    }

    /**
     * 获取量尺信息的JSON格式
     */
    private String getInfoString() {
        // Wraps the scales as {"custom":[...]}, one map per Scale holding its standard and
        // millimetre values. Two scales give a list of two objects. HashMap leaves the key order
        // inside each object unspecified.
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> listcombinationList = new ArrayList<>();
        int listSize = mScaleList.size();
        for (int i = 0; i < listSize; i++)
        {
            Map<String, Object> map2 = new HashMap<>();
            map2.put("standard", mScaleList.get(i).getStandard());
            map2.put("millimetre", mScaleList.get(i).getMillimetre());
            listcombinationList.add(map2);
        }
        map.put("custom", listcombinationList);
        // Gson serializes the nested maps; with no scales the result is {"custom":[]}.
        return new Gson().toJson(map);
    }

    @Override
    public void onLoadedSuccess(String orderNo, String oId) {
        // Broadcasts a ConfirmOrderEvent on the default EventBus, sets result code 250 for the
        // caller, then opens the order detail by the returned oId and finishes.
        EventBus.getDefault().post(new ConfirmOrderEvent("关闭之前所有页", 0, null));
        // 页面跳转到定制订单详情
        setResult(250);
        Intent intent = new Intent(this, CustomDetailActivity.class);
        // Only the full-order path passes ordertype 1; the pre-order path below opens the same
        // detail screen without it.
        intent.putExtra("ordertype", 1);
        intent.putExtra("order_id", oId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoadedPreSuccess(String orderNo, String oId) {
        EventBus.getDefault().post(new ConfirmOrderEvent("关闭之前所有页", 0, null));
        setResult(250);
        // 页面跳转到定制订单详情
        Intent intent = new Intent(this, CustomDetailActivity.class);
        intent.putExtra("order_id", oId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoadedFail(String msg) {
    }

}
