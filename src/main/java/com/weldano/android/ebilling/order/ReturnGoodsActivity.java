/*
 * Lets the user pick goods from an existing order to return, price the return and submit it.
 * initData asks ReturnInfoController for the order named by the "oid" extra, and onOrderLoaded
 * fills mList, the discount MD and the refundable amount. Each quantity confirmed in dialog
 * updates that item's returnNum, the running unit count mReturnNum and, through totalCalculation,
 * the discounted amount shown in mAdvance and in_total. onCheckNumSetUI then enables or disables
 * submitting. Submitting checks the amount against the refundable total, serializes the chosen
 * goods to JSON and hands everything to ReturnOrderController, whose callbacks close the screen.
 */
package com.weldano.android.ebilling.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.util.ChooseTime;
import com.weldano.android.ebilling.order.controller.ReturnInfoCallBack;
import com.weldano.android.ebilling.order.controller.ReturnInfoController;
import com.weldano.android.ebilling.order.controller.ReturnOrderCallBack;
import com.weldano.android.ebilling.order.controller.ReturnOrderController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.modle.OrderGoods;
import com.weldano.android.ebilling.order.view.AllOrderFragment;
import com.weldano.android.ebilling.order.view.DoneOrderFragment;
import com.weldano.android.ebilling.order.view.ReturnGoodsAdapter;
import com.weldano.android.ebilling.order.view.WaitOrderFragment;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.returngoods.OrderReturnDetailActivity;
import com.weldano.android.ebilling.returngoods.view.AllReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.WaitReturnOrderFragment;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.EditTextUtil2;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.view.NoScrollListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives both controllers' results through the overridden callbacks onOrderLoaded,
 * onLoadedSuccess, onLoadedFail and onChangeStatus.
 */
public class ReturnGoodsActivity extends BaseActivity implements ReturnOrderCallBack,ReturnInfoCallBack{

	private TextView done, mtitle ;
	private RelativeLayout mLayout;
	private ImageButton img_left;
	private NoScrollListView goods_listview;
	private ReturnGoodsAdapter mAdapter;
	private FrameLayout goto_cart;
	private TextView in_total,heji_txt,salesman,customer_name, mReceipts, delivery_time, edt_discount, rmb_advance;
	/**
	 * Working quantity while the quantity dialog is open; plus, reduce and the number text watcher
	 * change it, and confirm resets it when clamping.
	 */
	int mnum = 0;
	/**
	 * Holds the item's returnNum as it was when dialog opened, so confirm can work out how much
	 * the quantity changed.
	 */
	int jilu = 0;
	private RelativeLayout rl_delivery_time;
	public RelativeLayout rl_customer;
	private List<OrderGoods> mList = new ArrayList<OrderGoods>();
	/**
	 * Total units chosen for return across all items, kept in step by adding each dialog's
	 * difference; any positive value enables submit.
	 */
	public int mReturnNum = 0;
	private EditText mRemarks, mAdvance;
	private TextView tv_null, remarks_remind;
	/**
	 * Undiscounted sum of price times quantity for the chosen goods, held in hundredths: 2 units
	 * at 12.50 add 2500.
	 */
	private double totleprice = 0.00;
	/**
	 * Stays 100, meaning no discount, until onOrderLoaded replaces it.
	 */
	private int MD = 100;//商品折扣乘以100后的整数值
	private View view = null;
	private LinearLayout timepick;	
	private LayoutInflater inflater = null;
	private String expectedDeliveryDate = ""; //	预计到货日期
	private String param = ""; // 退货商品明细(JSON)
	private String description = ""; // 备注
	private String total = "0.00"; //	总金额
	private ReturnOrderController mReturnOrderController;
	protected LinearLayout bottom;
	protected RelativeLayout mengban;
	private ReturnInfoController mReturnInfoController;
	private Order mOrder;
	private Animation animaShow, animaHidden;
	ChooseTime mChooseTime;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			KeyBoardUtils.closeKeybord(mAdvance, this);
			// Leaving through the top-left button asks for confirmation first, as the back key
			// does.
			requestOutOrder();
			break;
			
		case R.id.rl_delivery_time:
			hintKbTwo();
			
			// mLayout is the date picker overlay; it opens with the enter animation and closes
			// when tapped or after an accepted done.
			mLayout.setVisibility(View.VISIBLE);
			mLayout.startAnimation(animaShow);
			break;
		case R.id.layout:
			mLayout.startAnimation(animaHidden);
			mLayout.setVisibility(View.GONE);
			break;
		case R.id.done:
			// The chosen date is copied into delivery_time only when ChooseTime.compareDate
			// accepts it; otherwise the picker stays open.
			boolean can = mChooseTime.compareDate();
			if(can){
				mLayout.startAnimation(animaHidden);
				mLayout.setVisibility(View.GONE);
				delivery_time.setText(mChooseTime.getTxt());
			}
			break;
			
		case R.id.mengban://蒙版
			mengban.setVisibility(View.GONE);
			break;
		case R.id.goto_cart:
			// The submit checks below run only when checkNetWork(true) returns false.
			if(!checkNetWork(true)){
				// An empty amount submits a total of "0.00"; a lone dot or a negative value is
				// refused; a value above the refundable amount in mReceipts is refused and
				// cleared, e.g. 60 against 50.00.
				if (mAdvance.getText().toString().trim().length() == 0 ) {
					total = "0.00";
					submitInfo();
				}else if (".".equals(mAdvance.getText().toString().trim()) || Double.valueOf(mAdvance.getText().toString()) < 0) {
					showShortToast("请输入正确的金额！", true);
				} else if (Double.valueOf(mAdvance.getText().toString()) > Double.valueOf(mReceipts.getText().toString())) {
					showShortToast("退货金额不能超过可退金额，请重新输入", true);
					mAdvance.setText("");
				} else {
					// in_total mirrors mAdvance through its text watcher, so this sends the amount
					// the user typed or totalCalculation filled in.
					total = in_total.getText().toString(); 
					submitInfo();
				}
			}
			break;
		default:
			hintKbTwo();
			break;
		}
	}
	
	/**
	 * Gathers the form into fields and sends them with the order id; a new controller is created
	 * for each submit.
	 */
	private void submitInfo() {
		// An empty delivery_time leaves expectedDeliveryDate at its previous value, which starts
		// as an empty string.
		if (delivery_time.getText().toString().length() > 0 ) {
			expectedDeliveryDate = delivery_time.getText().toString();
		}
		param = setPostString();
		description = mRemarks.getText().toString().trim();
		mReturnOrderController = new ReturnOrderController(
				ReturnGoodsActivity.this,ReturnGoodsActivity.this);
		mReturnOrderController.submitReturnOrder(mOrder.getId(), total, expectedDeliveryDate, description, param);
	}

	/**
	 * Builds {"detail":[...]} with one entry holding id, productId, name, price and number for
	 * each item whose returnNum is above zero; items left at zero are skipped, so no selection
	 * gives an empty array.
	 */
	private String setPostString() {
		
		Map<String, Object> map = new HashMap<String, Object>();

		List<Map<String, Object>> listcombinationList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mList.size(); i++) {
			if(Integer.valueOf(mList.get(i).returnNum) > 0){
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("id", mList.get(i).getId());
				map2.put("productId", mList.get(i).getProductId());
				map2.put("name", mList.get(i).getName());
				map2.put("price", mList.get(i).getPrice());
				map2.put("number", mList.get(i).returnNum);
				listcombinationList.add(map2);
			}
		}
		map.put("detail", listcombinationList);

		// Gson serializes the nested maps and list directly; key order inside each entry follows
		// HashMap iteration and is not fixed.
		return new Gson().toJson(map);
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_return_goods;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		// Looks up views, routes clicks to onClick, and sets up the amount field, text watchers
		// and date picker; it ends with onCheckNumSetUI so the bottom bar starts disabled while
		// mReturnNum is 0.
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		animaShow = AnimationUtils.loadAnimation(this,
				R.anim.timepicker_anim_enter_bottom);
		animaHidden = AnimationUtils.loadAnimation(this,
				R.anim.timepicker_anim_exit_bottom);
		
		
		in_total = (TextView) findViewById(R.id.in_total);// 合计
		heji_txt = (TextView) findViewById(R.id.heji_txt);
		tv_null = (TextView) findViewById(R.id.tv_null);
		 goto_cart = (FrameLayout) findViewById(R.id.goto_cart);
		goods_listview = (NoScrollListView) findViewById(R.id.goods_listview);// 商品列表
		goods_listview.setVisibility(View.VISIBLE);
		rl_customer = (RelativeLayout) findViewById(R.id.rl_customer);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("退货");
		mtitle.setVisibility(View.VISIBLE);
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		mRemarks = (EditText) findViewById(R.id.remarks);
		mAdvance = (EditText) findViewById(R.id.advance);
		mReceipts = (TextView) findViewById(R.id.receipts);
		edt_discount = (TextView) findViewById(R.id.edt_discount);
		mReceipts.setFocusable(false);
		rmb_advance = (TextView) findViewById(R.id.rmb_advance);
		delivery_time = (TextView) findViewById(R.id.delivery_time);//选择时间
		rl_delivery_time = (RelativeLayout) findViewById(R.id.rl_delivery_time);//选择时间布局
		customer_name = (TextView) findViewById(R.id.customer_name);
		salesman  = (TextView) findViewById(R.id.salesman);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		remarks_remind = (TextView) findViewById(R.id.remarks_remind);
		
		mLayout = (RelativeLayout) findViewById(R.id.layout);
		mLayout.setOnClickListener(this);
		// Submit starts disabled; onCheckNumSetUI enables it once any goods are chosen.
		goto_cart.setEnabled(false);
		goto_cart.setOnClickListener(this);
		img_left.setOnClickListener(this);
		rl_customer.setOnClickListener(this);
		rl_delivery_time.setOnClickListener(this);
		// The adapter shares mList, so onOrderLoaded and the dialog change items in place and only
		// need notifyDataSetChanged.
		mAdapter = new ReturnGoodsAdapter(ReturnGoodsActivity.this,mList);
		goods_listview.setAdapter(mAdapter);
		
		// mAdvance is limited to two decimal places through EditTextUtil2.
		EditTextUtil2 util2 = new EditTextUtil2(mAdvance,ReturnGoodsActivity.this);
		util2.setDecimalLength(2);
		util2.autoFillZero();
		util2.setSSWR(true);
		
		setListener(); //监听 备注,预付 框
		
		mChooseTime = new ChooseTime(this,ReturnGoodsActivity.this);
		timepick = (LinearLayout) findViewById(R.id.timepick);
		// ChooseTime's picker view is placed inside timepick; the done case later reads the chosen
		// date back from mChooseTime.
		timepick.addView(mChooseTime.getDataPick(this));// this是你的Activity
		
		onCheckNumSetUI();
	}
	
	//监听备注和退货金额
	private void setListener() {
		mRemarks.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The 150-character hint shows only while the remarks are empty.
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
				// Every change to the amount, typed or set by totalCalculation, is copied into
				// in_total; an empty field shows 0.00.
				if(s.toString().trim().length() == 0){
					in_total.setText("0.00");
					mAdvance.setTextColor(0xff999999);
					rmb_advance.setTextColor(0xff999999); 
				}else{
					// Red marks an amount with goods chosen; gray is used otherwise.
					if (mReturnNum > 0) {
						in_total.setText(s.toString());
						mAdvance.setTextColor(0xffd7000f);
						rmb_advance.setTextColor(0xffd7000f);
					}else{
						in_total.setText(s.toString());
						mAdvance.setTextColor(0xff999999);
						rmb_advance.setTextColor(0xff999999);
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		// The order to return is named by the "oid" extra; the reply arrives in onOrderLoaded.
		Intent intent=getIntent();
		mReturnInfoController = new ReturnInfoController(ReturnGoodsActivity.this,ReturnGoodsActivity.this);
		mReturnInfoController.requestReturnOrder(intent.getStringExtra("oid"));
	}

	/**
	 * 点击加号或减号时的总价计算
	 * @param nums 商品数量 
	 * @param price 单个商品的金额
	 * @param isAdd 是否是点击加号
	 */
	public void totalCalculation(String price, boolean isAdd, int nums) {
		// Trace: price "12.50", add, nums 2 raises totleprice by 2500; with MD 85, a becomes 2500
		// * 85 / 10000 = 21.25.
		if(isAdd){//点击的是加号
			totleprice += Double.parseDouble(price) * 100 * nums;
		}else{
			totleprice -= Double.parseDouble(price) * 100 * nums;
		}
		BigDecimal a = new BigDecimal(((double) (totleprice * MD))/((double) 10000));
        BigDecimal b = new BigDecimal("1");
        // Dividing by 1 with scale 2 and rounding mode 4, BigDecimal's ROUND_HALF_UP, rounds to
        // cents and gives "21.25".
        String mDiscount = String.valueOf(a.divide(b,2,4));
                 
		// Only a positive running sum is shown; zero or below resets both fields to 0.00. Setting
		// mAdvance also fires its watcher, which rewrites in_total.
		if(totleprice / 100.0 > 0){
			mAdvance.setText(mDiscount);
			in_total.setText(mDiscount);
		}else{
			mAdvance.setText("0.00");
			in_total.setText("0.00");
		}
		
		// Callers update mReturnNum before calling this method, so the bottom bar matches the new
		// selection.
		onCheckNumSetUI();
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
    /**
     * 关闭键盘事件
     */
    public void hintKbTwo() {
		KeyBoardUtils.closeKeybord(mAdvance, this);
	}
    
	/**
	 * Opens a quantity editor for the item at position; plus, reduce and typing move mnum between
	 * 0 and the item's getRefundNum, and only confirm writes the result back.
	 */
	public void dialog(final int position) {
		mnum = 0;
		mnum = Integer.valueOf(mList.get(position).returnNum);

		final OptionDialog dialog = new OptionDialog(this);
		jilu = mnum;
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_billing_num, null);
		final EditText number = (EditText) view.findViewById(R.id.number);
		final TextView reduce = (TextView) view.findViewById(R.id.reduce);
		final TextView plus = (TextView) view.findViewById(R.id.plus);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("修改退货数量");
		number.setText(mList.get(position).returnNum + "");
		plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hintKbTwo();
				reduce.setBackgroundResource(R.drawable.left);
				reduce.setClickable(true);
				
				// Plus adds one only while below the refundable count, with 99999 as a hard cap,
				// then greys itself out once the count is reached: refundable 3 and mnum 2 goes to
				// 3 and disables plus.
				if (Integer.valueOf(mList.get(position).getRefundNum()) > mnum) {
					plus.setClickable(true);
					plus.setBackgroundResource(R.drawable.add_goods2);
					//商品数量不能大于99999
					if (mnum + 1 > 99999) {
						mnum = 99999;
						plus.setBackgroundResource(R.drawable.add_goods);
						plus.setClickable(false);
						reduce.setBackgroundResource(R.drawable.left);
						reduce.setClickable(true);
					} else {
						mnum++;
						number.setText(mnum + "");
						KeyBoardUtils.closeKeybord(number, ReturnGoodsActivity.this);
					}
					if (Integer.valueOf(mList.get(position).getRefundNum()) > mnum ) {
						plus.setClickable(true);
						plus.setBackgroundResource(R.drawable.add_goods2);
					}else{
						plus.setClickable(false);
						plus.setBackgroundResource(R.drawable.add_goods);
					}
				}else{
					if (Integer.valueOf(mList.get(position).getRefundNum()) <= mnum) {
						plus.setClickable(false);
						plus.setBackgroundResource(R.drawable.add_goods);
					} else if (Integer.valueOf(mList.get(position).getRefundNum()) <= jilu){
						plus.setClickable(false);
						plus.setBackgroundResource(R.drawable.add_goods);
					}
				}
			}
		});

		reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hintKbTwo();
				// Reduce stops at 0 and disables itself there; any step below the refundable count
				// enables plus again.
				if (mnum >= 1) {
					mnum--;
					number.setText(mnum + "");
				}
				if (mnum == 0) {
					reduce.setBackgroundResource(R.drawable.left2);
					reduce.setClickable(false);
				}
				if (Integer.valueOf(mList.get(position).getRefundNum()) > mnum) {
					plus.setClickable(true);
					plus.setBackgroundResource(R.drawable.add_goods2);
				}else if (Integer.valueOf(mList.get(position).getRefundNum()) <= jilu){
					plus.setClickable(false);
					plus.setBackgroundResource(R.drawable.add_goods);
				}
			}
		});

		number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
    			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typed values keep mnum and the buttons in step: any value from 99998 up sets
				// mnum to 99999 and disables plus, a value below the refundable count enables
				// plus, and one at or above it disables plus.
				if (s.toString().length() > 0) {
					if (Integer.valueOf(number.getText().toString()) > 0) {
						reduce.setBackgroundResource(R.drawable.left);
						reduce.setClickable(true);
					} else {
						reduce.setBackgroundResource(R.drawable.left2);
						reduce.setClickable(false);
					}
					//商品数量不能大于99999
					if (Integer.valueOf(s.toString()) + 1 >= 99999) {
						mnum = 99999;
						plus.setBackgroundResource(R.drawable.add_goods);
						plus.setClickable(false);
					} else if (Integer.valueOf(s.toString()) < Integer.valueOf(mList.get(position).getRefundNum())) {
						mnum = Integer.valueOf(s.toString());
						plus.setBackgroundResource(R.drawable.add_goods2);
						plus.setClickable(true);
					} else if (Integer.valueOf(s.toString()) >= Integer.valueOf(mList.get(position).getRefundNum())) {
						if (Integer.valueOf(s.toString()).intValue() == Integer.valueOf(mList.get(position).getRefundNum()).intValue()) {
						}
						mnum = Integer.valueOf(s.toString());
						plus.setBackgroundResource(R.drawable.add_goods);
						plus.setClickable(false);
					}
				}
			}
		});
		dialog.setCustomView(view);

		// 设置提交按钮
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				// An empty field is refused with a toast and the dialog stays open.
				if (number.getText().toString().length() > 0) {
					
					Double c = Double.valueOf(number.getText().toString());
					// A zero entry is stored at once and the list refreshed; the branch below
					// still runs to settle mReturnNum and the total.
					if (c == 0.0) {
						number.setText("0");
						mList.get(position).returnNum = 0;
						mAdapter.notifyDataSetChanged();
					}
					//输入的商品数量不能超过将退数量
					if(Integer.valueOf(number.getText().toString()) > Integer.valueOf(mList.get(position).getRefundNum())){
						mnum = Integer.valueOf(mList.get(position).getRefundNum());
						number.setText(mnum + "");
						showShortToast("不可以超过该商品的可退数量", true, 1000);
					}else{
						// returnNum and the count of goods to return must be stored before
						// totalCalculation runs, because it updates the amount fields and the
						// bottom bar right after.
						mList.get(position).returnNum = (Integer.valueOf(number.getText().toString()));
						// Only the change from the opening value is applied: jilu 2 and a new
						// value 5 add 3 to mReturnNum and call totalCalculation adding 3 units; a
						// new value of 1 subtracts 1 and calls it removing 1 unit.
						mReturnNum += mList.get(position).returnNum - jilu;
						if (Integer.valueOf(number.getText().toString()) > jilu) {
							totalCalculation(mList.get(position).getPrice(), true, Integer.valueOf(number.getText().toString()) - jilu);
						}
						if (Integer.valueOf(number.getText().toString()) < jilu) {
							totalCalculation(mList.get(position).getPrice(), false, jilu - Integer.valueOf(number.getText().toString()));
						}
						number.clearFocus();
						KeyBoardUtils.closeKeybord(number, ReturnGoodsActivity.this);
						mAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				} else {
					showShortToast("数量不能为空", true);
				}
			}
		});

		// 设置取消按钮
		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				// Cancel discards mnum; the item's returnNum and the totals keep their earlier
				// values.
				KeyBoardUtils.closeKeybord(number, ReturnGoodsActivity.this);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onLoadedSuccess(String rid){
		// Sets the static change and change_return flags on the order and return-order screens
		// before this one finishes with RESULT_OK.
		AllReturnOrderFragment.change = true;
		WaitReturnOrderFragment.change = true;
		
		WaitOrderFragment.change_return=true;
		DoneOrderFragment.change_return=true;
		AllOrderFragment.change_return=true;
		OrderResultActivity.change_return=true;
		
		// When launched with the "from" extra "relate", the detail screen for the new return is
		// opened with rid as "order_id" before this one finishes.
		if ("relate".equals(getIntent().getStringExtra("from"))) {
			Intent intent = new Intent(this, OrderReturnDetailActivity.class);
            intent.putExtra("order_id", rid);
            startActivity(intent);
			setResult(Activity.RESULT_OK);
			finish();
		}else{
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onLoadedFail(String msg) {
		DebugLog.e("--------onLoadedFail-------");
		// The entered data stays on screen, so the user can submit again.
		showShortToast("保存失败，请稍侯重试", true);
	}

	@Override
	protected void autoLoginDone() {
	}
	@Override
	public void onOrderLoaded(Order order) {
		// Every detail's returnNum is reset to 0 so the list starts in line with totleprice and
		// mReturnNum, both 0.
		tv_null.setVisibility(View.GONE);
		for (int i = 0; i < order.getDetail().size(); i++) {
			order.getDetail().get(i).returnNum = 0;
		}
		mOrder = order;
		mList.addAll(order.getDetail());
		// MD is the order discount as a whole percentage: "0.85" becomes 85. Any fraction of a
		// percent is dropped, not rounded.
		MD = new BigDecimal(mOrder.getDiscount()).movePointRight(2).intValue();
		
		// The refundable amount is shown with two decimals, e.g. 5 as 5.00 and 0.5 as 0.50; submit
		// refuses amounts above it.
		DecimalFormat df  = new DecimalFormat("##0.00");
		mReceipts.setText(df.format(Double.valueOf(order.getRefundedFee()).doubleValue()));
		
		customer_name.setText(order.getCustomer());
		// The discount is shown as the whole percentage, e.g. 85.
		edt_discount.setText("" + MD);
		mAdapter.notifyDataSetChanged();
		salesman.setText(order.getSalesman());
	}
	
	/**
	 * 判断底部操作状态
	 */
	@SuppressWarnings("deprecation")
	public void onCheckNumSetUI() {
		
		// With goods chosen, the amount field accepts decimal input and submit turns red and
		// enabled; with none, TYPE_NULL blocks typing and submit goes gray and disabled. The total
		// is red in both branches.
		if (mReturnNum > 0) {
			mAdvance.setFocusableInTouchMode(true);
			mAdvance.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			goto_cart.setBackgroundColor(0xffd7000f);
			goto_cart.setEnabled(true);
			in_total.setTextColor(0xffd7000f);
			heji_txt.setTextColor(0xffd7000f);
		} else {
			mAdvance.setFocusableInTouchMode(false);
			mAdvance.setInputType(InputType.TYPE_NULL);
			goto_cart.setBackgroundColor(0xff999999);
			goto_cart.setEnabled(false);
			in_total.setTextColor(0xffd7000f);
			heji_txt.setTextColor(0xffd7000f);
		}
	}
	
	public void requestOutOrder(){
		// Confirming leaves with result code 321 rather than RESULT_OK; cancel keeps the screen
		// open.
		final OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_done, null);
		TextView prompt = (TextView) view.findViewById(R.id.prompt);
		prompt.setText("是否放弃退货？");
		dialog.setCustomView(view);
		// 设置提交按钮
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {

			@Override
			public void onClick(OptionDialog dialog) {
				dialog.optionDialogDismiss();
				setResult(321);
				finish();
			}
		});
		// 设置取消按钮
		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it goes through the same confirmation as the
		// top-left button.
		hintKbTwo();
		requestOutOrder();
	}
	
	/**
     * 改变状态
     * @param msg
     */
	@Override
	public void onChangeStatus(String msg) {
		// Finishes with RESULT_OK one second later; the daemon Timer runs the task on its own
		// thread, not the main thread.
		Timer timer = new Timer(true);  
        TimerTask task = new TimerTask()  
        {  
            @Override  
            public void run()  
            {  
            	setResult(Activity.RESULT_OK);
				finish();  
            }  
        };  
        timer.schedule(task, 1000);  
	}
}
