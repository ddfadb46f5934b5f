/*
 * Shows one return order's details and lets the user complete or cancel it. initView binds the
 * views and reads the order id and source type from the intent. initData creates the controller,
 * requests the detail and registers on EventBus. The controller answers through
 * onOrderDetailLoaded, which fills the goods list and fields, or through onLoadedFail. Completion
 * goes through the controller's confirm request, while cancellation posts directly over HTTP. On
 * success, both set RESULT_OK, reload the detail and raise static change flags on the screens
 * chosen by the type extra.
 */
package com.weldano.android.ebilling.returngoods;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.TransactionRecordActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.order.OrderResultActivity;
import com.weldano.android.ebilling.order.modle.OrderGoods;
import com.weldano.android.ebilling.order.view.OrderGoodsAdapter;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnDetailCallBack;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnDetailController;
import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;
import com.weldano.android.ebilling.returngoods.view.AllReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.DoneReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.WaitReturnOrderFragment;
import com.weldano.android.ebilling.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReturnDetailActivity extends BaseActivity implements
		OrderReturnDetailCallBack {
	/**
	 * This list is shared with OrderGoodsAdapter. Every reload path clears it first because
	 * onOrderDetailLoaded appends to it.
	 */
	private List<OrderGoods> mlist = new ArrayList<OrderGoods>();
	private String id = "";
	private String order_statu = "";// 订单状态
	/**
	 * initView replaces this with the "type" extra, which may be null. setPageStatus compares it
	 * with string constants, so null matches no branch.
	 */
	private String mwhich_list = "132";
	private Boolean mpower = true;// 是否具有权限
	private ImageButton img_left;
	private TextView mtitle;
	private ReturnOrder mOrder;
	private TextView name, phone, address, receipts, code, return_code,
			salesman, time, expected_time, remarks, in_total, done,
			nullify;
	private TextView txt_nullify;

	private ImageView img_open_tag;
	private LinearLayout ll_main_order;
	/**
	 * The "Message" extra, passed along with every detail request.
	 */
	private String message="";
	private NoScrollListView mListView;
	private OrderReturnDetailController mOrderDetailController;
	private OrderGoodsAdapter mOrderGoodsAdapter;
	private TextView textError;
	private RelativeLayout relativeLayout;

	@Override
	public Object getContentResView() {
		return R.layout.activity_return_order_detail;
	}

	@Override
	public void initView() {

		Intent intent = getIntent();
		// order_id identifies the order for each detail request; type decides which screens
		// setPageStatus flags.
		id = intent.getStringExtra("order_id");
		mwhich_list = intent.getStringExtra("type");
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);

		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("退货详情");
		mtitle.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		
		txt_nullify = (TextView) findViewById(R.id.txt_nullify);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		receipts = (TextView) findViewById(R.id.receipts);
		code = (TextView) findViewById(R.id.code);
		return_code = (TextView) findViewById(R.id.return_code);
		salesman = (TextView) findViewById(R.id.salesman);
		time = (TextView) findViewById(R.id.time);
		expected_time = (TextView) findViewById(R.id.expected_time);
		remarks = (TextView) findViewById(R.id.remarks);
		in_total = (TextView) findViewById(R.id.in_total);
		done = (TextView) findViewById(R.id.done);
		nullify = (TextView) findViewById(R.id.nullify);
		
		img_open_tag = (ImageView) findViewById(R.id.img_open_tag);
		ll_main_order = (LinearLayout) findViewById(R.id.ll_main_order);
		nullify.setOnClickListener(this);
		done.setOnClickListener(this);
		
		// This runs before any detail has loaded, and order_statu is still empty, so done starts
		// hidden. setView later sets its visibility from the loaded order.
		if (mpower) {
			if ("1".equals(order_statu)) {
				done.setVisibility(View.VISIBLE);
			} else {
				done.setVisibility(View.GONE);
			}
		} else {
			done.setVisibility(View.GONE);
		}

		mOrderGoodsAdapter = new OrderGoodsAdapter(this, mlist);
		mListView = (NoScrollListView) findViewById(R.id.order_lvw_goods);
		mListView.setAdapter(mOrderGoodsAdapter);
		textError = (TextView) findViewById(R.id.textError);
		relativeLayout = (RelativeLayout) findViewById(R.id.relLayout);
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		// The controller must exist before any reload path uses it. Registering on EventBus lets
		// onEventMainThread trigger reloads until onDestroy unregisters.
		mOrderDetailController = new OrderReturnDetailController(this, this);		
		message = getIntent().getStringExtra("Message");
		mOrderDetailController.requestOrderDetail(id,message);
		EventBus.getDefault().register(this);
	}

	/**
	 * Hides the detail content and shows the error text in its place.
	 */
	public void setErrorInfo() {
		relativeLayout.setVisibility(View.GONE);
		textError.setVisibility(View.VISIBLE);
	}

	@Override
	public void onOrderDetailLoaded(ReturnOrder order) {
		// Appends rather than replaces; setView then notifies the adapter after the fields are
		// filled.
		mlist.addAll(order.getDetail());
		setView(order);
	}

	private void setView(ReturnOrder order) {
		// mOrder is kept so that the done and cancel actions can send its id later.
		mOrder = order;
		name.setText(order.getCustomer());
		phone.setText(order.getPhone());
		address.setText(order.getContactWith());
		// Two-decimal pattern: a refund fee of 12.5 is shown as ¥12.50.
		DecimalFormat df = new DecimalFormat("##0.00");
		receipts.setText("¥"
				+ df.format(Double.valueOf(order.getRefundFee()).doubleValue()));
		code.setText(order.getNumber());
		return_code.setText(order.getRefundNum());
		salesman.setText(order.getSalesman());
		in_total.setText(
				"合计 ¥ " + df.format(Double.valueOf(order.getRefundTotal()).doubleValue()));
		remarks.setText(order.getRefundDescription());
		// Flags from the loaded order decide the buttons: done shows only with power, and nullify
		// shows only with power_nullify.
		if (order.isPower()) {
			done.setVisibility(View.VISIBLE);
		} else {
			done.setVisibility(View.GONE);
		}
		if (order.isPower_nullify()) {
			// When nullify is the only button it takes one colour pairing; when it sits beside
			// done the text and background colours are swapped.
			if (done.getVisibility() == View.GONE) {
				nullify.setTextColor(0xffffffff);
				nullify.setBackgroundColor(0xffd7000f);
			} else {
				nullify.setTextColor(0xffd7000f);
				nullify.setBackgroundColor(0xffffffff);
			}
			nullify.setVisibility(View.VISIBLE);
		} else {
			nullify.setVisibility(View.GONE);
		}
		// Status "3" shows txt_nullify; any other status hides it.
		if("3".equals(mOrder.getStatus())){
			txt_nullify.setVisibility(View.VISIBLE);
		}else{
			txt_nullify.setVisibility(View.GONE);
		}
		
		// The expected date is reformatted only when it is non-empty. Parsing and formatting with
		// the same pattern pads each field to its full width.
		if(!"".equals(order.getExpectedDate())){
			Date date2 = null;
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date2 = sdf2.parse(order.getExpectedDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			expected_time.setText(format2.format(date2));			
		}		
		Date date = null;
		// The creation time goes through the same parse-and-format step, with hours and minutes
		// added.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			date = sdf.parse(order.getCreatetime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		time.setText(format1.format(date));
		mOrderGoodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadedFail(String msg) {
		// The controller's message is not used; a fixed toast is shown.
		showShortToast("加载失败，请稍侯重试", true);
	}

	@Override
	public void onOrderComfirmLoaded() {
		// After a successful completion, RESULT_OK marks a change for the caller. The list is
		// cleared before the reload, and other screens are flagged.
		setResult(RESULT_OK);
		showSuccessToast();
		mlist.clear();
		mOrderDetailController.requestOrderDetail(id,message);
		setPageStatus();

	}

	@Override
	public void onClick(View v) {
		// Click dispatch: rl_main_head toggles the order section and its arrow icon, nullify and
		// done open confirmation dialogs, and img_left finishes with RESULT_OK.
		switch (v.getId()) {
		case R.id.rl_main_head:
			if (ll_main_order.getVisibility() == View.GONE) {
				ll_main_order.setVisibility(View.VISIBLE);
				img_open_tag.setImageResource(R.drawable.order_open);
			} else {
				ll_main_order.setVisibility(View.GONE);
				img_open_tag.setImageResource(R.drawable.order_close);
			}
			break;
		case R.id.nullify:// 作废
			requestReturnOrder();
			break;
		case R.id.done:// 完成
			requestDoneOrder();
			break;
		case R.id.img_left: // 左上角后退
			this.setResult(RESULT_OK);
			finish();
			break;
		}

	}

	@Override
	protected void autoLoginDone() {
		// After an automatic re-login the detail is fetched again. The list is cleared first so
		// the goods are not duplicated.
		mlist.clear();
		mOrderDetailController.requestOrderDetail(id,message);
	}

	@Override
	public void onBackPressed() {
		// Both system back and the header's back button return RESULT_OK, whether or not anything
		// changed.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Opens a confirmation dialog. Only the positive button checks the network and sends the
	 * confirm request with mOrder's id, so setView must have run first.
	 */
	public void requestDoneOrder() {
		OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_order_done, null);
		dialog.setCustomView(view);
		((TextView) view.findViewById(R.id.prompt)).setText("确认退货是否完成？");

		dialog.setPositiveListener("确认",
				new OptionDialog.OnPositiveListener() {
					@Override
					public void onClick(OptionDialog dialog) {
						checkNetWork(true);
						mOrderDetailController.requestOrderComfirm(mOrder
								.getId());
						dialog.dismiss();
					}
				});

		dialog.setNegativeListener("取消",
				new OptionDialog.OnNegativeListener() {
					@Override
					public void onClick(OptionDialog dialog) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	/**
	 * Uses the same dialog layout as requestDoneOrder, but confirming calls requestModifyPost
	 * instead.
	 */
	public void requestReturnOrder() {
		OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_order_done, null);
		dialog.setCustomView(view);

		((TextView) view.findViewById(R.id.prompt)).setText("确认作废退货单？");

		dialog.setPositiveListener("确认",
				new OptionDialog.OnPositiveListener() {
					@Override
					public void onClick(OptionDialog dialog) {
						checkNetWork(true);
						requestModifyPost();
						dialog.dismiss();
					}
				});

		dialog.setNegativeListener("取消",
				new OptionDialog.OnNegativeListener() {
					@Override
					public void onClick(OptionDialog dialog) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}

	// 作废
	public void requestModifyPost() {
		// Sends the order id and an empty cancelReason to the cancel endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mOrder.getId());
		params.put("cancelReason", "");
		MyOkHttpClient client = new MyOkHttpClient();
		client.doPost(AppConfig.REFUNDCANCEL, params, new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					// Only status "1" counts as success. It then runs the same reset, reload and
					// flagging steps as onOrderComfirmLoaded.
					if ("1".equals(status)) {
						setResult(RESULT_OK);
						showShortToast("作废退货单成功", true);
						mlist.clear();
						mOrderDetailController.requestOrderDetail(id,message);
						setPageStatus();
					} else {
						showShortToast("保存失败，请稍侯重试",true);
					}
					// The progress dialog is closed on both outcomes once parsing succeeds.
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

	// 更新状态
	private void setPageStatus() {
		if ("0".equals(mwhich_list)) {
			AllReturnOrderFragment.change = true;
			DoneReturnOrderFragment.change = true;
			WaitReturnOrderFragment.change = true;
		} else if ("1".equals(mwhich_list)) {
			WaitReturnOrderFragment.change = true;
			DoneReturnOrderFragment.change = true;
			AllReturnOrderFragment.change = true;
		} else if ("3".equals(mwhich_list)) {
			TransactionRecordActivity.change = true;
		} else if ("4".equals(mwhich_list)) {
			OrderResultActivity.change = true;
		} else if ("5".equals(mwhich_list)) {

		} else if ("6".equals(mwhich_list)) {

		} else if ("7".equals(mwhich_list)) {
			ReturnResultActivity.change = true;
			AllReturnOrderFragment.change = true;
			DoneReturnOrderFragment.change = true;
			WaitReturnOrderFragment.change = true;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance reloads with the new extras. The controller is created here if
		// initData has not built it yet.
		id = intent.getStringExtra("order_id");
		mwhich_list = intent.getStringExtra("type");
		message = intent.getStringExtra("Message");
		mlist.clear();
		if (mOrderDetailController == null) {
			mOrderDetailController = new OrderReturnDetailController(this, this);
		}
		mOrderDetailController.requestOrderDetail(id,message);
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so EventBus no longer delivers events to this finished activity.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 接受eventbus的事件，刷新界面数据
	 * 
	 * @param event
	 */
	public void onEventMainThread(OrderReturnDetailActivity event) {
		// By greenrobot EventBus's method-name convention, this runs on the main thread for each
		// posted event of this activity's type and requests the detail again.
		mOrderDetailController.requestOrderDetail(id,message);
	}
}
