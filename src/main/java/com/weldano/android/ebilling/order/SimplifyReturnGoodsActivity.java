/*
 * Drives a simple goods-return screen. initData asks ReturnInfoController for the order named by
 * the "oid" extra, and onOrderLoaded stores it as mOrder and shows its refundable amount, salesman
 * and invoice image. Tapping submit checks the typed amount against that refundable amount, then
 * submitInfo sends the order id, refund fee, expected date and remarks through
 * ReturnOrderController. onLoadedSuccess raises change flags on several order and return lists and
 * then closes the screen. A bottom time-picker panel (mLayout) slides in from the delivery-time
 * row and slides out when tapped or when a valid date is confirmed.
 */
package com.weldano.android.ebilling.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.util.ChooseTime;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.order.controller.ReturnInfoCallBack;
import com.weldano.android.ebilling.order.controller.ReturnInfoController;
import com.weldano.android.ebilling.order.controller.ReturnOrderCallBack;
import com.weldano.android.ebilling.order.controller.ReturnOrderController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.view.AllOrderFragment;
import com.weldano.android.ebilling.order.view.DoneOrderFragment;
import com.weldano.android.ebilling.order.view.WaitOrderFragment;
import com.weldano.android.ebilling.product.control.photo.ImageShower;
import com.weldano.android.ebilling.returngoods.SimplifyOrderReturnDetailActivity;
import com.weldano.android.ebilling.returngoods.view.AllReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.WaitReturnOrderFragment;
import com.weldano.android.ebilling.utils.EditTextUtil2;
import com.weldano.android.ebilling.utils.KeyBoardUtils;

import java.text.DecimalFormat;

/**
 * 简单退货 Activity
 *
 */
public class SimplifyReturnGoodsActivity extends BaseActivity implements
		ReturnOrderCallBack, ReturnInfoCallBack {

	/**
	 * Enter and exit animations for the time-picker panel, loaded in initView.
	 */
	private Animation animaHidden, animaShow;
	private ImageButton img_left;
	private ImageUtil mImageUtil = ImageUtilFactory.get();
	private TextView mtitle, remarks_remind, delivery_time,in_total;
	private EditText mAdvance, mRemarks;
	private RelativeLayout rl_delivery_time, mLayout;
	private LinearLayout timepick;
	ChooseTime mChooseTime;
	private TextView mReceipts, rmb_advance, salesman, goto_cart, heji_txt;
	private ReturnOrderController mReturnOrderController;
	private ReturnInfoController mReturnInfoController;
	private TextView tv_null;
	private ImageView bill_image;
	private Order mOrder;
	/**
	 * Empty until submitInfo fills them; expectedDate keeps its last value if the delivery-time
	 * text is empty.
	 */
	private String orderId = "";
	private String refundFee = "";
	private String expectedDate = "";
	private String description = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_delivery_time:
			hintKbTwo();
			mLayout.setVisibility(View.VISIBLE);
			mLayout.startAnimation(animaShow);
			break;
		case R.id.goto_cart:
			hintKbTwo();
			// Submission stops here whenever checkNetWork(true) returns true.
			if(checkNetWork(true)){
				break;
			}
			if(mOrder == null){
				break;
			}
			// An empty amount is sent as a refund of "0.00" without further checks.
			if(mAdvance.getText().toString().trim().length()==0){
				refundFee = "0.00";
				submitInfo();
			}else{
				// A lone "." is the one text the decimal field takes that Double.valueOf can't parse.
				if(".".equals(mAdvance.getText().toString().trim()) || Double.valueOf(mAdvance.getText().toString())<0){
					showShortToast("请输入正确的金额！", true);
				}else if(Double.valueOf(mAdvance.getText().toString())>Double.valueOf(mReceipts.getText().toString())){
					showShortToast("退货金额不能超过可退金额，请重新输入", true);
					mAdvance.setText("");
				}else{
					// in_total mirrors the amount field through the text watcher in setListener,
					// so this is the typed amount as text.
					refundFee = in_total.getText().toString();
					submitInfo();
				}
			}
			break;
		case R.id.layout:
			hintKbTwo();
			mLayout.startAnimation(animaHidden);
			mLayout.setVisibility(View.GONE);
			break;
		case R.id.done:
			// The panel stays open and the shown date is unchanged when compareDate returns false.
			if(mChooseTime.compareDate()){
				mLayout.startAnimation(animaHidden);
				mLayout.setVisibility(View.GONE);
				delivery_time.setText(mChooseTime.getTxt());
			}
			break;
		case R.id.img_left:
			hintKbTwo();
			finish();
			break;
		case R.id.image_simp_order_detail:
			hintKbTwo();
			if (mOrder == null) {
				break;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// mOrder is null until onOrderLoaded runs, so taps on the image before the order loads
			// are ignored.
			bundle.putString("image", mOrder.getInvoiceImg());
			intent.putExtras(bundle);
			intent.setClass(mActivity, ImageShower.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.barcode_fade_in,
					R.anim.barcode_fade_in);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交信息
	 */
	private void submitInfo() {

		// Only a non-empty delivery-time text replaces expectedDate, so an unset date goes out as
		// the previous value ("" on first submit).
		if (delivery_time.getText().toString().length() > 0) {
			expectedDate = delivery_time.getText().toString();
		}
		description = mRemarks.getText().toString().trim();

		// A new controller is built on each submit, with this activity as both context and
		// ReturnOrderCallBack, so the result comes back to onLoadedSuccess.
		mReturnOrderController = new ReturnOrderController(SimplifyReturnGoodsActivity.this,
				this);
		mReturnOrderController.requestSimplifyReturnOrder(mOrder.getId(),
				refundFee, expectedDate, description);
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_simplify_return_goods;
	}

	@Override
	public void initView() {
		animaShow = AnimationUtils.loadAnimation(this,
				R.anim.timepicker_anim_enter_bottom);
		animaHidden = AnimationUtils.loadAnimation(this,
				R.anim.timepicker_anim_exit_bottom);
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("退货");
		mtitle.setVisibility(View.VISIBLE);
		bill_image = (ImageView) findViewById(R.id.image_simp_order_detail);
		bill_image.setOnClickListener(this);
		mReceipts = (TextView) findViewById(R.id.receipts);
		mReceipts.setFocusable(false);
		mAdvance = (EditText) findViewById(R.id.advance);
		rmb_advance = (TextView) findViewById(R.id.rmb_advance);
		salesman = (TextView) findViewById(R.id.salesman);
		rl_delivery_time = (RelativeLayout) findViewById(R.id.rl_delivery_time);
		rl_delivery_time.setOnClickListener(this);
		delivery_time = (TextView) findViewById(R.id.delivery_time);
		mRemarks = (EditText) findViewById(R.id.remarks);
		in_total = (TextView) findViewById(R.id.in_total);
		heji_txt = (TextView) findViewById(R.id.heji_txt);
		goto_cart = (TextView) findViewById(R.id.goto_cart);
		tv_null = (TextView) findViewById(R.id.tv_null);

		goto_cart.setOnClickListener(this);
		// Runs after setOnClickListener, which marks a view clickable in Android; reversing the
		// order would leave submit enabled before any amount is typed.
		goto_cart.setClickable(false);

		remarks_remind = (TextView) findViewById(R.id.remarks_remind);

		mLayout = (RelativeLayout) findViewById(R.id.layout);
		mLayout.setOnClickListener(this);
		mChooseTime = new ChooseTime(this, this);
		timepick = (LinearLayout) findViewById(R.id.timepick);
		// The date picker view built by ChooseTime is placed inside the hidden panel; the "done"
		// button reads its text back through getTxt.
		timepick.addView(mChooseTime.getDataPick(this));

		// Limits the amount field to two decimal places; the other settings are passed to
		// EditTextUtil2 as they stand.
		EditTextUtil2 util2 = new EditTextUtil2(mAdvance, this);
		util2.setDecimalLength(2);
		util2.autoFillZero();
		util2.setSSWR(true);
		setListener();
	}
	
	private void setListener(){

		mRemarks.addTextChangedListener(new TextWatcher() {					

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The length hint shows only while the remarks field is empty.
				if (s.toString().length() > 0) {
					remarks_remind.setText("");
					} else {
						remarks_remind.setText("最多可输入150字");
					}
			}
		});
		
		mAdvance.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Switches the submit button and amount colours between grey (disabled) and red
				// (enabled). In the red case, typing "12.5" shows "12.5" in in_total. Clearing the
				// field resets in_total to "0.00".
				if(s.toString().trim().length()==0){
					in_total.setText("0.00");
					mAdvance.setTextColor(0xff999999);
					rmb_advance.setTextColor(0xff999999);
					goto_cart.setBackgroundColor(0xff999999);
					goto_cart.setClickable(false);
				}else{
					in_total.setText(s.toString());
					mAdvance.setTextColor(0xffd7000f);
					rmb_advance.setTextColor(0xffd7000f);
					goto_cart.setBackgroundColor(0xffd7000f);
					goto_cart.setClickable(true);
				}
				
			}
		});
	
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		mReturnInfoController = new ReturnInfoController(SimplifyReturnGoodsActivity.this,
				this);
		// The order id comes from the "oid" extra; the reply arrives in onOrderLoaded.
		mReturnInfoController.requestReturnOrder(intent.getStringExtra("oid"));
	}

	@Override
	public void onOrderLoaded(Order order) {
		// Hides the empty-state text once an order arrives.
		tv_null.setVisibility(View.GONE);
		mOrder = order;
		mImageUtil.load(order.getInvoiceImg(), bill_image);
		DecimalFormat df = new DecimalFormat("##0.00");
		// The refundable fee is parsed with Double.valueOf and shown with two decimals, e.g.
		// "12.5" becomes "12.50" and "0" becomes "0.00". The submit check compares against this
		// text.
		mReceipts.setText(df.format(Double.valueOf(order.getRefundedFee())));
		salesman.setText(order.getSalesman());
	}

	@Override
	public void onChangeStatus(String msg) {

	}

	@Override
	public void onLoadedFail(String msg) {

	}

	@Override
	public void onLoadedSuccess(String rid) {
		// These static flags are set before the screen closes, so the order and return lists, and
		// OrderResultActivity, can see that a return was made.
		AllReturnOrderFragment.change = true;
		WaitReturnOrderFragment.change = true;
		WaitOrderFragment.change_return = true;
		DoneOrderFragment.change_return = true;
		AllOrderFragment.change_return = true;
		OrderResultActivity.change_return = true ;
		// Coming from "relate", the new return id rid is passed on as "order_id" to the return
		// detail screen. Both branches report RESULT_OK and finish.
		if ("relate".equals(getIntent().getStringExtra("from"))) {
			Intent intent = new Intent(this, SimplifyOrderReturnDetailActivity.class);
			intent.putExtra("order_id", rid);
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}

	}

    /**
     * 隐藏键盘
     */
    public void hintKbTwo(){
        // The keyboard is closed through mAdvance's window.
        KeyBoardUtils.closeKeybord(mAdvance, this);
    }

}
