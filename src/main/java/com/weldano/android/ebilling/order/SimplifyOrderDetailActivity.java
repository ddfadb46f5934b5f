/*
 * An Android screen that shows one order, whose id comes from the "order_id" intent extra, and
 * lets the user complete it, void it, return goods from it, view its invoice image or show a QR
 * code for it. initData asks OrderDetailController for the detail. The result arrives in
 * onOrderDetailLoaded, which appends the order's refund entries to the list shared with
 * DetailReturnAdapter and then fills the views through setView. Completing an order, or an OK
 * result from the void, return or return-detail screens, clears that list and requests the detail
 * again. After a complete or a void, static change flags are set on the list screens chosen by the
 * "type" extra. A QR request goes through QRCodeController, and its URL is drawn into a bitmap by
 * getQRCode.
 */
package com.weldano.android.ebilling.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.TransactionRecordActivity;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.order.controller.OrderDetailCallBack;
import com.weldano.android.ebilling.order.controller.OrderDetailController;
import com.weldano.android.ebilling.order.controller.QRCodeCallBack;
import com.weldano.android.ebilling.order.controller.QRCodeController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.modle.ReturnBean;
import com.weldano.android.ebilling.order.view.AllOrderFragment;
import com.weldano.android.ebilling.order.view.DetailReturnAdapter;
import com.weldano.android.ebilling.order.view.DoneOrderFragment;
import com.weldano.android.ebilling.order.view.NullifyOrderFragment;
import com.weldano.android.ebilling.order.view.WaitOrderFragment;
import com.weldano.android.ebilling.product.control.photo.ImageShower;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.returngoods.ReturnResultActivity;
import com.weldano.android.ebilling.returngoods.SimplifyOrderReturnDetailActivity;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class SimplifyOrderDetailActivity extends BaseActivity implements
		OrderDetailCallBack,QRCodeCallBack {

	private ImageButton img_left;
	private TextView mtitle;
	private TextView txt_status;
	private ImageView img_open_tag;
	private RelativeLayout rl_main_head;
	private ImageView img_status;
	private TextView updatetime;
	private TextView nullify_reason_txt;
	private View view_nullify_reason;
	private LinearLayout nullify_reason;
	private RelativeLayout associated_receipt;
	private LinearLayout ll_main_order;
	private NoScrollListView mListView_return;
	private TextView receipts;// 已收货款
	private TextView advance;// 垫资金额
	private TextView order_number;// 订单编号
	private TextView salesman;// 业务员
	private TextView createtime;// 下单时间
	private TextView expected_time;// 预计送货日期
	private TextView remarks;// 备注
	private TextView done;
	private TextView nullify;
	private TextView return_goods;
	private DetailReturnAdapter mDetailReturnAdapter;
	private Order mOrder;
	/**
	 * Set once in initView and used for every detail and confirm request. The void, return and
	 * image actions use mOrder.getId() instead.
	 */
	private String oId = "";
	/**
	 * The same list instance is handed to DetailReturnAdapter, so it must be changed in place and
	 * followed by notifyDataSetChanged, never replaced.
	 */
	private List<ReturnBean> mlist_return = new ArrayList<ReturnBean>();
	private OrderDetailController mOrderDetailController;
	private ImageUtil util = ImageUtilFactory.get();
	private ImageView bill_image;// 单据图片
	/**
	 * Holds the "type" extra of the screen that opened this one; onOrderComfirmLoaded and
	 * onActivityResult compare it against "0", "1", "3", "4" and "7" to pick which change flags to
	 * set.
	 */
	private String mwhich_list;
	private EditText edit_forcs;
	private QRCodeController mQRCodeController;//二维码控制器
	private RelativeLayout cover_code;
	private ImageView img_code;//用于显示二维码的ImageView
	/**
	 * Holds the most recently generated QR bitmap so onDestroy can recycle it; each getQRCode call
	 * overwrites the reference.
	 */
	private Bitmap mBitmap = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_main_head:
			// Tapping the header toggles the order body between shown and hidden and swaps the
			// arrow icon to match.
			if (ll_main_order.getVisibility() == View.GONE) {
				ll_main_order.setVisibility(View.VISIBLE);
				img_open_tag.setImageResource(R.drawable.order_open);
			} else {
				ll_main_order.setVisibility(View.GONE);
				img_open_tag.setImageResource(R.drawable.order_close);
			}
			break;
		case R.id.two_dimension_code:
			// Taps before a finished detail load has set mOrder are ignored. The result comes back
			// through onQRCodeUrl.
			if (mOrder == null) {
				break;
			}
			mQRCodeController.onRequestQRCode(mOrder.getId());//调用控制器的方法向服务器发起请求
			break;
		case R.id.nullify:
			if (mOrder == null) {
				break;
			}
			Intent intent_nullify = new Intent(this, OrderNullifyActivity.class);
			intent_nullify.putExtra("id", mOrder.getId());
			intent_nullify.putExtra("type", AppConfig.ORDERCANCEL);
			// Request code 600 is matched in onActivityResult, where an OK result reloads the
			// detail and sets the void flags.
			startActivityForResult(intent_nullify, 600);
			break;
		case R.id.done:
			// No mOrder check is needed here because the dialog confirms by oId, which initView
			// has already set.
			requestDoneOrder();
			break;
		case R.id.return_goods:
			if (mOrder == null) {
				break;
			}
			Intent intent_return = new Intent(this,
					SimplifyReturnGoodsActivity.class);
			intent_return.putExtra("oid", mOrder.getId());
			intent_return.putExtra("from", "detail");//区分从哪里进来的
			startActivityForResult(intent_return, 500);
			break;
		case R.id.img_left:
			// Returns RESULT_OK on every back tap, whether or not anything changed.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.image_simp_order_detail:
			if (mOrder == null) {
				break;
			}
			Intent intentx = new Intent();
			// 把数据保存到bundle中
			Bundle bundle = new Bundle();
			bundle.putString("image", mOrder.getInvoiceImg());
			intentx.putExtras(bundle);
			intentx.setClass(mActivity, ImageShower.class);
			mActivity.startActivity(intentx);
			overridePendingTransition(R.anim.barcode_fade_in,
					R.anim.barcode_fade_in);
			break;
		default:
			break;
		}
	}

	public void requestDoneOrder() {
		OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_order_done,
				null);
		dialog.setCustomView(v);

		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				// The confirm request is sent and the dialog dismissed only when
				// checkNetWork(true) returns false; otherwise the dialog stays open.
				if (!checkNetWork(true)) {
					mOrderDetailController.requestOrderComfirm(oId);
					dialog.dismiss();
				}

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

	@Override
	public Object getContentResView() {
		return R.layout.activity_simplify_order_detail;
	}

	// 初始化布局
	@Override
	public void initView() {

		// Both extras must be read here, because initData uses oId for the first request and later
		// callbacks use mwhich_list.
		mwhich_list = getIntent().getStringExtra("type");
		edit_forcs = (EditText) findViewById(R.id.edit_forcs);
		oId = getIntent().getStringExtra("order_id");
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);

		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.order_detail);
		mtitle.setVisibility(View.VISIBLE);
		txt_status = (TextView) findViewById(R.id.txt_status);
		img_open_tag = (ImageView) findViewById(R.id.img_open_tag);
		img_status = (ImageView) findViewById(R.id.img_status);
		updatetime = (TextView) findViewById(R.id.updatetime);
		nullify_reason_txt = (TextView) findViewById(R.id.nullify_reason_txt);
		view_nullify_reason = (View) findViewById(R.id.view_nullify_reason);
		nullify_reason = (LinearLayout) findViewById(R.id.nullify_reason);
		
		cover_code = (RelativeLayout) findViewById(R.id.cover_code);
		img_code = (ImageView) findViewById(R.id.img_code);
		
		ll_main_order = (LinearLayout) findViewById(R.id.ll_main_order);
		associated_receipt = (RelativeLayout) findViewById(R.id.associated_receipt);
		rl_main_head = (RelativeLayout) findViewById(R.id.rl_main_head);
		rl_main_head.setOnClickListener(this);
		mListView_return = (NoScrollListView) findViewById(R.id.return_list);
		receipts = (TextView) findViewById(R.id.receipts);
		advance = (TextView) findViewById(R.id.advance);
		order_number = (TextView) findViewById(R.id.order_number);
		bill_image = (ImageView) findViewById(R.id.image_simp_order_detail);
		bill_image.setOnClickListener(this);
		salesman = (TextView) findViewById(R.id.salesman);
		createtime = (TextView) findViewById(R.id.createtime);
		expected_time = (TextView) findViewById(R.id.expected_time);
		remarks = (TextView) findViewById(R.id.remarks);
		done = (TextView) findViewById(R.id.done);
		done.setOnClickListener(this);
		nullify = (TextView) findViewById(R.id.nullify);
		nullify.setOnClickListener(this);
		return_goods = (TextView) findViewById(R.id.return_goods);
		return_goods.setOnClickListener(this);
	
		// The adapter reads mlist_return directly, so the rows appear only after
		// onOrderDetailLoaded fills the list and notifies the adapter.
		mDetailReturnAdapter = new DetailReturnAdapter(this, mlist_return);
		mListView_return.setAdapter(mDetailReturnAdapter);
		mListView_return.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SimplifyOrderDetailActivity.this,
						SimplifyOrderReturnDetailActivity.class);
				// The child screen receives the tapped refund's id under "order_id". Its OK
				// result, under request code 400, triggers a reload.
				intent.putExtra("type", "6");
				intent.putExtra("order_id", mlist_return.get(position).getId());
				startActivityForResult(intent, 400);
			}
		});
	}

	@Override
	public void initData() {
		// The controllers are created here rather than in initView, and the first detail request
		// depends on oId, which initView has already read from the intent.
		mQRCodeController = new QRCodeController(this,this);
		mOrderDetailController = new OrderDetailController(this, this);
		mOrderDetailController.requestOrderDetail(oId, "Message", 1);

	}

	// 请求成功回调 刷新界面
	@Override
	public void onOrderDetailLoaded(Order order) {
		DebugLog.e("请求成功");
		// getRefundBean() must not be null. Entries are appended, not replaced, which is why every
		// reload path clears mlist_return first.
		if (order.getRefundBean().size() > 0) {
			mlist_return.addAll(order.getRefundBean());
			mDetailReturnAdapter.notifyDataSetChanged();
			associated_receipt.setVisibility(View.VISIBLE);
		} else {
			associated_receipt.setVisibility(View.GONE);
		}

		// setView is also what assigns mOrder, so the null guards in onClick let actions through
		// only after the first successful load.
		setView(order);

	}

	// 详情显示
	private void setView(Order order) {
		this.mOrder = order;
		DebugLog.e("order.getInvoiceImg()" + order.getInvoiceImg());
		util.load(order.getInvoiceImg(), bill_image);
		// Drops everything after the last colon, so "10:15:30" becomes "10:15". The value must
		// contain a colon, since lastIndexOf returns -1 otherwise and substring would throw.
		int i = order.getUpdatetime().lastIndexOf(":");
		String date = order.getUpdatetime().substring(0, i);

		updatetime.setText("更新时间：" + date);

		// Both amount strings must parse as doubles. Two decimals are always shown, with at least
		// one integer digit: "5" shows as "5.00" and "0.5" as "0.50".
		DecimalFormat df = new DecimalFormat("##0.00");
		advance.setText("¥" + df.format(Double.valueOf(order.getAmountAdvanced())));
		receipts.setText("¥" + df.format(Double.valueOf(order.getReceiceAmoun())));
		order_number.setText("订单编号：" + order.getOrderNumber());
		salesman.setText(order.getSalesman());
		remarks.setText(order.getDescription());

		if (order.isPower()) {
			done.setVisibility(View.VISIBLE);
		} else {
			done.setVisibility(View.GONE);
		}
		if (order.isPower_nullify()) {
			nullify.setVisibility(View.VISIBLE);
		} else {
			nullify.setVisibility(View.GONE);
		}
		// When the complete and void buttons are both hidden, the return button gets filled
		// styling, with the two colors swapped relative to the outlined styling it has when it
		// shares the bar. Its check has to run after the two visibility checks above.
		if (order.isPower_return()) {
			if (nullify.getVisibility() == View.GONE
					&& done.getVisibility() == View.GONE) {

				return_goods.setTextColor(0xffffffff);
				return_goods.setBackgroundColor(0xffd7000f);
			} else {

				return_goods.setTextColor(0xffd7000f);
				return_goods.setBackgroundColor(0xffffffff);
			}
			return_goods.setVisibility(View.VISIBLE);
		} else {
			return_goods.setVisibility(View.GONE);
		}

		// An empty string skips this block and leaves the field as it was. Parsing and formatting
		// with the same pattern normalizes the value, and any text after the date part is ignored
		// by parse.
		if (!"".equals(order.getExpectedDeliveryDate())) {
			Date date2 = null;
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd"); // 后台返回的时间格式
			DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd"); // 想要的时间格式
			try {
				date2 = sdf2.parse(order.getExpectedDeliveryDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date2 != null) {
				expected_time.setText(format2.format(date2));
			}
		}
		// A creation time that fails to parse only prints the stack trace and leaves the
		// createtime view unchanged.
		Date date1 = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 后台返回的时间格式
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 想要的时间格式
		try {
			date1 = sdf.parse(order.getCreatetime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (date1 != null) {
			createtime.setText("下单时间：" + format1.format(date1));
		}

		// A status other than "1", "2" or "3" leaves the previous status text and icon in place.
		// The void reason row is made visible only in the "3" case.
		if ("1".equals(order.getOrderStatus())) {
			txt_status.setText("订单待完成");
			img_status.setImageResource(R.drawable.daiwancheng);
		}
		if ("2".equals(order.getOrderStatus())) {
			txt_status.setText("订单已完成");
			img_status.setImageResource(R.drawable.yiwancheng);
		}
		if ("3".equals(order.getOrderStatus())) {
			txt_status.setText("订单已作废");
			img_status.setImageResource(R.drawable.nullify_order);
			nullify_reason.setVisibility(View.VISIBLE);
			// An empty cancel reason shows the placeholder text instead of a blank row.
			if (order.getCancelReason().length() == 0) {
				nullify_reason_txt.setText("无");
			} else {
				nullify_reason_txt.setText(order.getCancelReason());
			}

		}

		// Each completed detail load ends by moving focus to edit_forcs.
		edit_forcs.setFocusable(true);
		edit_forcs.setFocusableInTouchMode(true);
		edit_forcs.requestFocus();
	}

	// 订单确定回调
	@Override
	public void onOrderComfirmLoaded() {
		showSuccessToast();
		// Clearing first is required because the reload appends the refunds again in
		// onOrderDetailLoaded; without it every entry would appear twice.
		mlist_return.clear();
		mDetailReturnAdapter.notifyDataSetChanged();
		// 有退货单 关联成功以后 重新请求的详情接口
		mOrderDetailController.requestOrderDetail(oId, "Message", 1);

		// 收款成功后 都用于 在全部的列表 待完成的列表 返回 来源于“全部”的列表
		if ("0".equals(mwhich_list)) {
			// Types "0" and "1" set the same three flags. A type not matched by any branch below
			// sets no flag at all.
			AllOrderFragment.change = true;
			DoneOrderFragment.change = true;
			WaitOrderFragment.change = true;
		}
		// 收款成功后 都用于 在全部的列表 待完成的列表 返回 来源于“待完成”的列表
		if ("1".equals(mwhich_list)) {
			WaitOrderFragment.change = true;
			DoneOrderFragment.change = true;
			AllOrderFragment.change = true;
		}
		// 收款成功后 都用于 在全部的列表 待完成的列表 返回 来源于当日成交
		if ("3".equals(mwhich_list)) {
			TransactionRecordActivity.change = true;
		}
		// 收款成功后 都用于 在全部的列表 待完成的列表 返回 来源于 收对比结果
		if ("4".equals(mwhich_list)) {
			OrderResultActivity.change = true;
		}
		// 收款成功后 都用于 在全部的列表 待完成的列表 返回 来源于 退对比结果
		if ("7".equals(mwhich_list)) {
			ReturnResultActivity.change = true;
		}
	}

	@Override
	public void onLoadedFail(String msg) {
		showShortToast("加载失败，请稍侯重试", true);
	}

	@Override
	public void onOrderAttachment() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The void branch also sets NullifyOrderFragment's flag for types "0", "1", "3" and "4",
		// but not for type "7".
		if (resultCode == RESULT_OK && requestCode == 600) {

			DebugLog.e("进入作废回调");
			mlist_return.clear();
			mDetailReturnAdapter.notifyDataSetChanged();
			mOrderDetailController.requestOrderDetail(oId, "message", 1);
			// 作废成功后 都用于 在全部的列表 待完成的列表 返回 来源于 全部
			if ("0".equals(mwhich_list)) {
				AllOrderFragment.change_nullify = true;
				NullifyOrderFragment.change_nullify = true;
			}
			// 作废成功后 都用于 在全部的列表 待完成的列表 返回 来源于 待完成
			if ("1".equals(mwhich_list)) {
				WaitOrderFragment.change_nullify = true;
				NullifyOrderFragment.change_nullify = true;
			}
			// 作废成功后 都用于 在全部的列表 待完成的列表 返回 来源于 当日成交
			if ("3".equals(mwhich_list)) {
				TransactionRecordActivity.change_nullify = true;
				NullifyOrderFragment.change_nullify = true;
			}
			// 作废成功后 都用于 在全部的列表 待完成的列表 返回 来源于 收对比结果
			if ("4".equals(mwhich_list)) {
				OrderResultActivity.change_nullify = true;
				NullifyOrderFragment.change_nullify = true;
			}
			// 作废成功后 都用于 在全部的列表 待完成的列表 返回 来源于 退对比结果
			if ("7".equals(mwhich_list)) {
				ReturnResultActivity.change_nullify = true;
			}

		}

		// A return submitted under request code 500 only clears and reloads the list; no
		// list-screen flags are set.
		if (resultCode == RESULT_OK && requestCode == 500) {

			mlist_return.clear();
			mDetailReturnAdapter.notifyDataSetChanged();
			mOrderDetailController.requestOrderDetail(oId, "message", 1);
		}
		
		// Coming back OK from a refund detail under request code 400 reloads the same way as after
		// a return.
		if (resultCode == RESULT_OK && requestCode == 400) {

			mlist_return.clear();
			mDetailReturnAdapter.notifyDataSetChanged();
			mOrderDetailController.requestOrderDetail(oId, "message", 1);
		}
	}
	@Override
	public void onQRCodeUrl(String url) {
		getQRCode(url);
		// The cover is made visible even when getQRCode returns early for an empty URL, in which
		// case the image view is not updated.
		cover_code.setVisibility(View.VISIBLE);
	}
	//将二维码图片返回生成并显示
	public void getQRCode(String url){
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The width is used for both sides, so the code is a square as wide as the display.
		int QR_WIDTH = wm.getDefaultDisplay().getWidth();
		int QR_HEIGHT = wm.getDefaultDisplay().getWidth();
		// The bitmap is allocated before the URL check, so an empty URL still replaces mBitmap
		// with an unfilled bitmap.
		mBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);  
	    try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
			     return;  
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// Setting the UTF-8 character set lets URLs with non-ASCII characters encode into the
			// QR matrix.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，  
	        // 两个for循环是图片横列扫描的结果  
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// Pixels are stored row by row: with a width of 720, module (3, 2) goes to
					// index 2 * 720 + 3 = 1443. Set modules become opaque black and clear modules
					// opaque white.
					if (bitMatrix.get(x, y))
						pixels[y * QR_WIDTH + x] = 0xff000000;
					else
						pixels[y * QR_WIDTH + x] = 0xffffffff;
				}
			}
			// 写入像素数据 后面是图片的起始位置 和图片宽高
			mBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			// The bitmap is passed to the view only after all pixels are written; if encode
			// throws, the view keeps whatever it showed before.
			img_code.setImageBitmap(mBitmap);
			} catch (WriterException e) {
                e.printStackTrace();
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the bitmap still held in mBitmap is recycled when the screen is destroyed.
		EventBus.getDefault().unregister(this);
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}
	/**
	 * The two print callbacks are required by an implemented interface and do nothing on this
	 * screen.
	 */
	@Override
	public void onPrintInfoSuccessed(String status, PrintModel printModel) {
		
	}
	@Override
	public void onPrintInfoFail(String errorMsg) {
		
	}
}
