/*
 * Shows one return order's details and lets the user confirm or cancel it. initData builds the
 * controller and asks it for the order whose id came in the intent. The controller answers through
 * onOrderDetailLoaded, and setView then fills the screen and keeps the order in mOrder. Confirming
 * goes through the controller to onOrderComfirmLoaded, while cancelling posts straight to the
 * server. Both success paths reload the details and call setPageStatus, which sets static refresh
 * flags on other screens based on the "type" extra. The activity stays registered on EventBus from
 * initData until onDestroy.
 */
package com.weldano.android.ebilling.returngoods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.TransactionRecordActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.order.OrderResultActivity;
import com.weldano.android.ebilling.product.control.photo.ImageShower;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnDetailCallBack;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnDetailController;
import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;
import com.weldano.android.ebilling.returngoods.view.AllReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.DoneReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.WaitReturnOrderFragment;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimplifyOrderReturnDetailActivity extends BaseActivity implements OrderReturnDetailCallBack {

    private ImageButton img_left;
    private TextView mtitle;
    private OrderReturnDetailController mOrderDetailController;

    private TextView code;
    private TextView return_code;
    private ImageView bill_image;//票据图片
    private TextView receipts;//退款金额
    private TextView salesman;//业务员
    private TextView expected_time;//预计日期
    private TextView remarks;//备注
    private TextView nullify;//作废
    private TextView done;

    private TextView time;
    private TextView txt_nullify;
    /**
     * Only ever true in this class, so the done button's first state in initView depends only on
     * order_statu.
     */
    private Boolean mpower = true;

    /**
     * Set by setView from the loaded order and null until the first load arrives; the image click
     * checks for this null.
     */
    private ReturnOrder mOrder;
    private String id = "";
    /**
     * Stays empty in this class, so initView always hides the done button and setView later
     * decides its visibility.
     */
    private String order_statu = "";
    /**
     * Replaced in initView by the "type" extra; if that extra is missing it becomes null and
     * setPageStatus sets no flag.
     */
    private String mwhich_list = "132";

    private ImageUtil imgUtil = ImageUtilFactory.get();

    @Override
    public void onClick(View v) {
        // The nullify, done, back and invoice image views all register this activity as their
        // listener, so every click is routed here by view id.
        switch (v.getId()) {
            case R.id.nullify:
                requestReturnOrder();
                break;
            case R.id.done:
                requestDoneOrder();
                break;
            case R.id.img_left:
                // Returns RESULT_OK even when nothing changed, so the calling screen always gets
                // OK on back.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.image_simp_order_detail:
                if (mOrder == null) {
                    break;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // ImageShower receives the invoice image reference under the "image" key.
                bundle.putString("image", mOrder.getInvoiceImg());
                intent.putExtras(bundle);
                intent.setClass(mActivity, ImageShower.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.barcode_fade_in, R.anim.barcode_fade_in);
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_simplify_order_return_detail;
    }

    @Override
    public void initView() {
        // This id is used for every later detail request, including the reloads after confirm,
        // cancel, events and auto-login.
        id = getIntent().getStringExtra("order_id");
        mwhich_list = getIntent().getStringExtra("type");

        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("退货详情");
        mtitle.setVisibility(View.VISIBLE);

        code = (TextView) findViewById(R.id.code);
        return_code = (TextView) findViewById(R.id.return_code);
        bill_image = (ImageView) findViewById(R.id.image_simp_order_detail);//票据图片
        bill_image.setOnClickListener(this);
        receipts = (TextView) findViewById(R.id.receipts);//退款金额
        salesman = (TextView) findViewById(R.id.salesman);//业务员
        expected_time = (TextView) findViewById(R.id.expected_time);//预计日期
        remarks = (TextView) findViewById(R.id.remarks);//备注
        nullify = (TextView) findViewById(R.id.nullify);//作废
        nullify.setOnClickListener(this);

        time = (TextView) findViewById(R.id.time);
        txt_nullify = (TextView) findViewById(R.id.txt_nullify);
        done = (TextView) findViewById(R.id.done);
        done.setOnClickListener(this);

        // At this point order_statu is still empty, so the done button is hidden here and first
        // shown only once setView sees order.isPower().
        if (mpower) {
            if ("1".equals(order_statu)) {
                done.setVisibility(View.VISIBLE);
            } else {
                done.setVisibility(View.GONE);
            }
        } else {
            done.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation, then calls checkNetWork(true) and hands the order id to the
     * controller; the result comes back through onOrderComfirmLoaded or onLoadedFail.
     */
    public void requestDoneOrder() {
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_done, null);
        dialog.setCustomView(view);

        TextView prompt = (TextView) view.findViewById(R.id.prompt);
        prompt.setText("确认退货是否完成？");

        dialog.setPositiveListener("确认", new OptionDialog.OnPositiveListener() {

            @Override
            public void onClick(OptionDialog dialog) {
                checkNetWork(true);
                mOrderDetailController.requestOrderComfirm(mOrder.getId());
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {

            @Override
            public void onClick(OptionDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reuses the done dialog layout with a different prompt; on confirm it calls requestModifyPost
     * instead of the controller.
     */
    public void requestReturnOrder() {
        OptionDialog dialog = new OptionDialog(this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_done, null);
        dialog.setCustomView(view);

        TextView prompt = (TextView) view.findViewById(R.id.prompt);
        prompt.setText("确认作废退货单？");

        dialog.setPositiveListener("确认", new OptionDialog.OnPositiveListener() {

            @Override
            public void onClick(OptionDialog dialog) {
                checkNetWork(true);
                requestModifyPost();
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {

            @Override
            public void onClick(OptionDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    //作废退货单
    public void requestModifyPost() {

        // The cancel request sends the order id and an empty cancel reason to
        // AppConfig.REFUNDCANCEL.
        Map<String, String> params = new HashMap<>();
        params.put("id", mOrder.getId());
        params.put("cancelReason", "");
        new MyOkHttpClient().doPost(AppConfig.REFUNDCANCEL, params, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String status = jo.getString("status");
                    // The server reports success with status "1"; any other status shows the
                    // save-failed toast.
                    if ("1".equals(status)) {
                        setResult(RESULT_OK);
                        showShortToast("作废退货单成功", true);
                        // Reloads the details so the nullify button and the cancelled label match
                        // the new status, then marks the list screens for refresh.
                        mOrderDetailController.requestOrderDetail(id, "message");

                        setPageStatus();

                    } else {
                        showShortToast("保存失败，请稍侯重试", true);
                    }
                    // Closes the progress dialog on both status branches once the JSON has been
                    // read.
                    dismissProgressDia();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onEBError(String errorMsg) {
                dismissProgressDia();
                showShortToast("保存失败，请稍侯重试", true);
            }
        });

    }

    /**
     * Turns the "type" extra into static flags that other screens read. "0" marks the all list,
     * "1" marks the pending list, "3" marks the transaction record and "4" marks the order result.
     * "7" sets change on four screens: the return result screen and the three return lists. Any
     * other value sets nothing.
     */
    private void setPageStatus() {
        if ("0".equals(mwhich_list)) {//全部
            AllReturnOrderFragment.change_nullify = true;
        }
        if ("1".equals(mwhich_list)) {//待审核
            WaitReturnOrderFragment.change_nullify = true;
        }

        if ("3".equals(mwhich_list)) {
            TransactionRecordActivity.change_nullify = true;
        }
        if ("4".equals(mwhich_list)) {
            OrderResultActivity.change_nullify = true;
        }
        if ("7".equals(mwhich_list)) {//退货中心
            ReturnResultActivity.change = true;
            AllReturnOrderFragment.change = true;
            DoneReturnOrderFragment.change = true;
            WaitReturnOrderFragment.change = true;
        }
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        // The controller must exist before the first detail request on the next line, and both
        // callbacks go back to this activity.
        mOrderDetailController = new OrderReturnDetailController(this, this);
        mOrderDetailController.requestOrderDetail(id, "Message");
        // Registration is undone in onDestroy, so events only reach this screen while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread whenever an event of this activity's type is posted.
     * The event object is ignored, and the detail is simply reloaded.
     */
    public void onEventMainThread(SimplifyOrderReturnDetailActivity activity) {//收到事件后刷新详情
        mOrderDetailController.requestOrderDetail(id, "message");
    }

    @Override
    public void onOrderDetailLoaded(ReturnOrder order) {
        setView(order);
    }

    private void setView(ReturnOrder order) {
        mOrder = order;

        // The invoice image is loaded into bill_image here, and a click on that view opens it full
        // size.
        imgUtil.load(order.getInvoiceImg(), bill_image);
        DecimalFormat df = new DecimalFormat("##0.00");
        // The refund fee string is parsed and shown with two decimals; for example "12.5" becomes
        // "¥12.50" and "3" becomes "¥3.00".
        receipts.setText("¥" + df.format(Double.valueOf(order.getRefundFee())));
        code.setText(order.getNumber());
        return_code.setText(order.getRefundNum());
        salesman.setText(order.getSalesman());
        remarks.setText(order.getRefundDescription());

        // Permission from the loaded order decides the done button, overriding the state set in
        // initView.
        if (order.isPower()) {
            done.setVisibility(View.VISIBLE);
        } else {
            done.setVisibility(View.GONE);
        }

        // This check must come after the done visibility is set. If done is hidden, nullify is
        // filled with 0xffd7000f and has white text; if done is shown, the colours are swapped so
        // the two buttons look different.
        if (order.isPower_nullify()) {
            if (done.getVisibility() == View.GONE) {
                nullify.setTextColor(Color.WHITE);
                nullify.setBackgroundColor(0xffd7000f);
            } else {
                nullify.setTextColor(0xffd7000f);
                nullify.setBackgroundColor(Color.WHITE);
            }
            nullify.setVisibility(View.VISIBLE);
        } else {
            nullify.setVisibility(View.GONE);
        }

        // Status "3" shows the cancelled label.
        if ("3".equals(mOrder.getStatus())) {
            txt_nullify.setVisibility(View.VISIBLE);
        } else {
            txt_nullify.setVisibility(View.GONE);
        }

        // The date is parsed and printed again with the same day pattern. Parsing stops after the
        // day part, so any trailing time text is dropped, and a date that cannot be parsed leaves
        // the previous text in place.
        if (!"".equals(order.getExpectedDate())) {
            Date date2 = null;
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date2 = sdf2.parse(order.getExpectedDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date2 != null) {
                expected_time.setText(format2.format(date2));
            }
        }

        // The creation time is cut down to minute precision in the same way; if parsing fails, the
        // time view keeps its previous text.
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            date = sdf.parse(order.getCreatetime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            time.setText(format1.format(date));
        }
    }

    /**
     * Success path of the done confirmation; like a successful cancel, it reloads the details and
     * sets the list refresh flags.
     */
    @Override
    public void onOrderComfirmLoaded() {
        setResult(RESULT_OK);
        showSuccessToast();
        mOrderDetailController.requestOrderDetail(id, "message");

        setPageStatus();
    }

    /**
     * Shows only a toast; the views keep whatever was loaded last.
     */
    @Override
    public void onLoadedFail(String msg) {
        showShortToast("加载失败，请稍侯重试", true);
    }

    /**
     * Hook called by BaseActivity; it requests the details again with the same order id.
     */
    @Override
    protected void autoLoginDone() {
        mOrderDetailController.requestOrderDetail(id, "message");
    }
}
