/*
 * Shows one custom order, loaded by id, and lets the user edit, save, confirm, complete, void or
 * share it, or show its QR code, depending on the order's status and flags. initData asks
 * CustomDetailController for the order. Its onSuccess callback stores the CustomOrder, then
 * refreshData applies status-specific views and refreshUI fills every field and button from it.
 * Edits go through the step screens, which hand back a modified CustomOrder copy in
 * onActivityResult. Saving or confirming runs image compression, then upload, then an add-order
 * request; each success re-fetches the order and raises static refresh flags on the order list
 * screens through refreshList.
 */
package com.weldano.android.ebilling.order.custom;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.Constants;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesCallBack;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesContoller;
import com.weldano.android.ebilling.billing.modle.PhotoBean;
import com.weldano.android.ebilling.billing.util.CompressSuccessCallBack;
import com.weldano.android.ebilling.billing.util.PhotoCompressController;
import com.weldano.android.ebilling.customgoods.billingprocess.OneProcessActivity;
import com.weldano.android.ebilling.customgoods.billingprocess.ThreeProcessActivity;
import com.weldano.android.ebilling.customgoods.billingprocess.TwoProcessActivity;
import com.weldano.android.ebilling.customgoods.billingprocess.contoller.AddCustomOrderCallBack;
import com.weldano.android.ebilling.customgoods.billingprocess.contoller.AddCustomOrderController;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.CustomOrder;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.Scale;
import com.weldano.android.ebilling.customgoods.billingprocess.view.ScaleAdapter;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.imagepager.ImagePagerActivity;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.callback.FileCallBack;
import com.weldano.android.ebilling.order.LandscapeActivity;
import com.weldano.android.ebilling.order.OrderNullifyActivity;
import com.weldano.android.ebilling.order.OrderResultActivity;
import com.weldano.android.ebilling.order.controller.QRCodeCallBack;
import com.weldano.android.ebilling.order.controller.QRCodeController;
import com.weldano.android.ebilling.order.custom.controller.CustomDetailCallBack;
import com.weldano.android.ebilling.order.custom.controller.CustomDetailController;
import com.weldano.android.ebilling.order.view.AllOrderFragment;
import com.weldano.android.ebilling.order.view.CustomPreOrderFragment;
import com.weldano.android.ebilling.order.view.DoneOrderFragment;
import com.weldano.android.ebilling.order.view.NullifyOrderFragment;
import com.weldano.android.ebilling.order.view.WaitOrderFragment;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.switchbutton.SwitchButton;
import com.weldano.android.ebilling.returngoods.ReturnResultActivity;
import com.weldano.android.ebilling.share.SharePopup;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.utils.BiuldQRCode;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.IsHaveQQ;
import com.weldano.android.ebilling.utils.SaveToFile;
import com.weldano.android.ebilling.view.NoScrollGridView;
import com.weldano.android.ebilling.view.NoScrollListView;
import com.weldano.android.ebilling.view.draggrid.GridDragAdapter;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives results from its collaborators through the implemented callbacks: order detail,
 * completion and cancel results, image compression, file upload, add-order results and QR code
 * URLs.
 */
public class CustomDetailActivity extends BaseActivity implements UpLoadFilesCallBack, CompressSuccessCallBack, AddCustomOrderCallBack, CustomDetailCallBack, QRCodeCallBack {

	private ImageButton img_left, img_right, img_center;
	private TextView mtitle;
	private TextView txt_style, txt_status, receipts, advance, txt_name, txt_phone, txt_address, txt_salesman,
			txt_time, order_number, updatetime, createtime, nullify_reason_txt;

	private SwitchButton mSign;

	private TextView mRemarks;

	private LinearLayout nullify_reason, bottom;

	private RelativeLayout rl_sign, rl_autograph, cover_code, rl_wx, rl_qq, rl_dx, share_rl;

	private Animation popIn, popOut, fadeIn, fadeOut;

	private TextView two_dimension_code, save_belling, go_belling, nullify, go_done;

	private ImageView img_status, img_code, autograph, img_goods, img_share_success;

	private NoScrollGridView mNoScrollGridView;

	private GridDragAdapter dragAdapter;

	private ScaleAdapter mAdapter;

	private NoScrollListView mListView;

	private ImageView img_edit, img_edit_picture, img_edit_price, img_edit_remarks, img_edit_customer;

	private AddCustomOrderController mAddCustomOrderController;

	private UpLoadFilesContoller mUpLoadFilesContoller;

	private CustomDetailController mCustomDetailController;

	private QRCodeController mQRCodeController;

	private BiuldQRCode mBiuldQRCode;

	private EditText edit_forcs;

	private ImageUtil util = ImageUtilFactory.get();

	/**
	 * After initView this same list instance is held by dragAdapter and is only cleared and
	 * refilled, never reassigned, so the grid shows changes after notifyDataSetChanged. Entries
	 * may be local paths or http/https URLs.
	 */
	protected List<String> img_list = new ArrayList<String>();

	/**
	 * Backs mAdapter the same way; refreshUI replaces its contents from the order, and check and
	 * getInfoString read it.
	 */
	protected List<Scale> mScaleList = new ArrayList<Scale>();

	/**
	 * The order on screen; replaced whole by onSuccess and by the results of the edit screens, and
	 * read by every refresh, check and submit step.
	 */
	private CustomOrder mCustomOrder = new CustomOrder();

	/**
	 * Identifies the list screen that opened this one, taken from the "type" extra; refreshList
	 * uses it to pick which static refresh flags to set. initData overwrites the default, and the
	 * value becomes null when that extra is absent.
	 */
	private String mwhich_list = "100";

	private SharePopup popup;

	/**
	 * Prefix of the cached share image file name; setParameter sets it to an empty string.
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
	private String oId;
	/**
	 * Signature requirement sent with save and confirm requests, "1" or "0"; changed only by the
	 * switch listener, which copies it into mCustomOrder at the same time.
	 */
	private String signatureFlag = "0";
	/**
	 * Comma-joined remote image URLs sent with save and confirm; set only in onUpLoadFilesSuccess,
	 * so it stays empty until an upload has finished.
	 */
	private String adjunctImg = "";
	/**
	 * Order status copied from the order in refreshData; the status texts mark "0" as pre-order,
	 * "1" awaiting completion, "2" completed and "3" voided. refreshUI reads it to choose the
	 * header buttons, so refreshData must run first.
	 */
	private String ORDERTYPE;
	/**
	 * 0 sends a pre-order save and 1 a full order; set just before submit and read by request.
	 */
	private int BILLINGTYPE;
	private TextView txtstatus;
	File cacheDir;
	private String imgurl;
	/**
	 * Becomes 1 only when the share image download reports completion; the three share targets act
	 * only once it is 1.
	 */
	private float mprogress = 0;
	/**
	 * True when the right header button shows the printer icon; that button then does not open the
	 * share panel.
	 */
	private boolean isPrint = false;
	/**
	 * Set by the QQ share target so showShare can choose the parameters used when no QQ client is
	 * installed.
	 */
	private boolean isQQShare = false;

	@Override
	protected void autoLoginDone() {
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_custom_detail;
	}

	/**
	 * Binds views and listeners. img_list is reset before GridDragAdapter is built, so the adapter
	 * and the field share one list.
	 */
	@Override
	public void initView() {
		img_list = new ArrayList<String>();
		img_edit = (ImageView) findViewById(R.id.img_edit);
		img_edit.setOnClickListener(this);

		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		img_right = (ImageButton) findViewById(R.id.img_right);
		img_right.setImageResource(R.drawable.share);
		img_right.setOnClickListener(this);
		img_center = (ImageButton) findViewById(R.id.img_center);
		img_center.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("订单详情");
		mtitle.setVisibility(View.VISIBLE);

		txt_style = (TextView) findViewById(R.id.txt_style);
		edit_forcs = (EditText) findViewById(R.id.edit_forcs);

		txt_status = (TextView) findViewById(R.id.txt_status);
		img_goods = (ImageView) findViewById(R.id.img_goods);
		save_belling = (TextView) findViewById(R.id.save_belling);
		save_belling.setOnClickListener(this);
		go_done = (TextView) findViewById(R.id.go_done);
		go_done.setOnClickListener(this);

		mRemarks = (TextView) findViewById(R.id.remarks);

		receipts = (TextView) findViewById(R.id.receipts);
		advance = (TextView) findViewById(R.id.advance);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_salesman = (TextView) findViewById(R.id.txt_salesman);
		txt_time = (TextView) findViewById(R.id.txt_time);
		order_number = (TextView) findViewById(R.id.order_number);
		updatetime = (TextView) findViewById(R.id.updatetime);
		createtime = (TextView) findViewById(R.id.createtime);
		nullify_reason_txt = (TextView) findViewById(R.id.nullify_reason_txt);
		nullify_reason = (LinearLayout) findViewById(R.id.nullify_reason);
		two_dimension_code = (TextView) findViewById(R.id.two_dimension_code);
		two_dimension_code.setOnClickListener(this);
		rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		cover_code = (RelativeLayout) findViewById(R.id.cover_code);
		cover_code.setOnClickListener(this);
		img_code = (ImageView) findViewById(R.id.img_code);
		nullify = (TextView) findViewById(R.id.nullify);
		nullify.setOnClickListener(this);
		go_belling = (TextView) findViewById(R.id.go_belling);
		go_belling.setOnClickListener(this);
		bottom = (LinearLayout) findViewById(R.id.bottom);

		rl_autograph = (RelativeLayout) findViewById(R.id.rl_autograph);
		autograph = (ImageView) findViewById(R.id.autograph);
		img_status = (ImageView) findViewById(R.id.img_status);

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

		img_share_success = (ImageView) findViewById(R.id.img);
		txtstatus = (TextView) findViewById(R.id.status);
		share_rl = (RelativeLayout) findViewById(R.id.share_rl);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_dx = (RelativeLayout) findViewById(R.id.rl_dx);
		share_rl.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_dx.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		mSign = (SwitchButton) findViewById(R.id.sign);

		mAdapter = new ScaleAdapter(mScaleList, this, new ScaleAdapter.ScaleListener() {
			@Override
			public void onDelete(int position) {

			}
		});

		mListView = (NoScrollListView) findViewById(R.id.order_lvw_goods);
		mListView.setAdapter(mAdapter);

		dragAdapter = new GridDragAdapter(CustomDetailActivity.this, img_list, new GridDragAdapter.OnDeleteItemListener() {

			@Override
			public void onDelete(int position) {
			}
		});
		mNoScrollGridView = (NoScrollGridView) findViewById(R.id.gv_picture);
		mNoScrollGridView.setAdapter(dragAdapter);
		popIn = AnimationUtils.loadAnimation(this, R.anim.pop_in);
		popOut = AnimationUtils.loadAnimation(this, R.anim.pop_out);
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.barcode_fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.barcode_fade_out);
		// Tapping a picture opens the pager on a copy of all image paths, starting at the tapped
		// position; request code 777 has no branch in onActivityResult.
		mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				ArrayList<String> urls = new ArrayList<String>();
				for (String str : img_list) {
					urls.add(str);
				}
				Intent intent = new Intent(CustomDetailActivity.this, ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				intent.putExtra("is_local", true);
				intent.putExtra("from", "CustomDetailActivity");
				startActivityForResult(intent, 777);
				overridePendingTransition(R.anim.barcode_fade_in, R.anim.barcode_fade_in);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_edit:
			Intent picIntent = new Intent(CustomDetailActivity.this, OneProcessActivity.class);
			picIntent.putExtra("mCustomOrder", mCustomOrder);
			startActivityForResult(picIntent, 100);
			break;
		case R.id.img_edit_price:
			Intent priceIntent = new Intent(CustomDetailActivity.this, TwoProcessActivity.class);
			priceIntent.putExtra("mCustomOrder", mCustomOrder);
			startActivityForResult(priceIntent, 200);
			break;

		case R.id.img_edit_customer:
			Intent customIntent = new Intent(CustomDetailActivity.this, ThreeProcessActivity.class);
			customIntent.putExtra("mCustomOrder", mCustomOrder);
			startActivityForResult(customIntent, 300);
			break;

		case R.id.img_edit_remarks:
			Intent editIntent = new Intent(CustomDetailActivity.this, OneProcessActivity.class);
			editIntent.putExtra("mCustomOrder", mCustomOrder);
			startActivityForResult(editIntent, 100);
			break;

		case R.id.img_edit_picture:
			Intent uploadPic = new Intent(CustomDetailActivity.this, OneProcessActivity.class);
			uploadPic.putExtra("mCustomOrder", mCustomOrder);
			startActivityForResult(uploadPic, 100);
			break;

		case R.id.save_belling:
			// Goes on only when checkNetWork(true) returns false, the same test that makes
			// shareOption return early; a pre-order save skips check().
			if (!checkNetWork(true)) {
				BILLINGTYPE = 0;
				submit();
			}
			break;
		case R.id.go_belling:
			// A full order must pass check() first and does not consult checkNetWork here.
			if (check()) {
				BILLINGTYPE = 1;
				submit();
			}
			break;
		case R.id.two_dimension_code:
			// The QR request is sent only once an order id is loaded; the code image arrives in
			// onQRCodeUrl.
			if (mCustomOrder.getId() != null) {
				mQRCodeController.onRequestQRCode(mCustomOrder.getId());
			}
			break;
		case R.id.nullify:
			Intent intent_nullify = new Intent(CustomDetailActivity.this, OrderNullifyActivity.class);
			intent_nullify.putExtra("id", oId);
			intent_nullify.putExtra("order_type", mCustomOrder.getMinimalFlag());
			intent_nullify.putExtra("type", AppConfig.BESPOKECANCLE);
			startActivityForResult(intent_nullify, 600);
			break;

		case R.id.go_done:
			requestDoneOrder();
			break;

		case R.id.share_rl:
			share_rl.setVisibility(View.GONE);
			share_rl.startAnimation(popOut);
			break;

		case R.id.rl_wx:
			if (!checkNetWork(true)) {
				// The share targets do nothing until the share image has fully downloaded
				// (mprogress == 1); the file path matches the one getDataImg writes to.
				if (mprogress == 1) {
					isQQShare = false;
					showShare(Wechat.NAME, Constants.IMG_CACHE + "/" + id + "order_share.jpg");
					share_rl.setVisibility(View.GONE);
					share_rl.startAnimation(popOut);
				}
			}
			break;

		case R.id.rl_qq:
			if (!checkNetWork(true)) {
				if (mprogress == 1) {
					isQQShare = true;
					showShare(QQ.NAME, Constants.IMG_CACHE + "/" + id + "order_share.jpg");
					share_rl.setVisibility(View.GONE);
					share_rl.startAnimation(popOut);
				}
			}
			break;

		case R.id.rl_dx:
			if (!checkNetWork(true)) {
				if (mprogress == 1) {
					isQQShare = false;
					showShare(ShortMessage.NAME, Constants.IMG_CACHE + "/" + id + "order_share.jpg");
					share_rl.setVisibility(View.GONE);
					share_rl.startAnimation(popOut);
				}
			}
			break;

		case R.id.cover_code:
			cover_code.startAnimation(fadeOut);
			cover_code.setVisibility(View.GONE);
			break;
		case R.id.img_left:
			// Returns RESULT_OK (-1) with the current order so the caller can pick up edits; the
			// system back button returns RESULT_OK without data.
			Intent intent_result = new Intent();
			intent_result.putExtra("mCustomOrder", mCustomOrder);
			setResult(-1, intent_result);
			finish();
			break;
		case R.id.img_right:
			// When the header shows the printer icon, this tap does nothing here.
			if (!isPrint) {
				shareOption();
			}
			break;
		case R.id.img_center:
			shareOption();
			break;
		default:
			break;
		}
	}

	/*
	 * 检查保存订单所需数据完整性
	 */
	private boolean check() {
		// Reports only the first problem, in order: no scales, no amount, no customer name, no
		// phone, remarks over 150 characters. Returns true only when none applies.
		boolean result = false;
		if (mScaleList.size() == 0) {
			showCToast("请输入量尺信息");
		} else if (mCustomOrder.getReceiceAmoun() == null || mCustomOrder.getReceiceAmoun().length() == 0) {
			showCToast("请输入订单金额");
		} else if (mCustomOrder.getCustomer() == null || mCustomOrder.getCustomer().length() == 0) {
			showCToast("请输入客户姓名");
		} else if (mCustomOrder.getPhone() == null || mCustomOrder.getPhone().length() == 0) {
			showCToast("请输入客户电话");
		} else if (mCustomOrder.getPhone() == null || mCustomOrder.getPhone().length() == 0) {
			showCToast("请输入客户信息");
		} else if (mRemarks.getText().length() > 150) {
			showCToast("备注不得超过150个字");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Reads the order id and the source list type from the intent and starts the detail request,
	 * whose result comes back through onSuccess.
	 */
	@Override
	public void initData() {
		Intent intent = getIntent();
		oId = intent.getStringExtra("order_id");
		mwhich_list = intent.getStringExtra("type");
		mCustomDetailController = new CustomDetailController(this, this);
		mCustomDetailController.requestDetail(oId);
		mQRCodeController = new QRCodeController(this, this);
	}

	/**
	 * While mprogress is not 1, a tap starts the image download and opens the share panel; once it
	 * is 1, a tap only reopens the panel with the success mark. On API 23 and above both storage
	 * permissions must already be granted, otherwise they are requested with code 12 and
	 * onRequestPermissionsResult continues the same steps. The pop-in animation runs in every
	 * branch except the early return, including the permission-request branch.
	 */
	private void shareOption() {
		if (mprogress != 1) {
			if (checkNetWork(true)) {
				return;
			}
			// Runtime permission checks apply from API 23; on older versions the download starts
			// directly.
			if (Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(CustomDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					makeDirs();
					getDataImg();
					share_rl.setVisibility(View.VISIBLE);
				} else {
					ActivityCompat.requestPermissions(CustomDetailActivity.this,
							new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 12);
				}
			} else {
				getDataImg();
				share_rl.setVisibility(View.VISIBLE);
			}
		} else {
			img_share_success.setVisibility(View.VISIBLE);
			share_rl.setVisibility(View.VISIBLE);
		}
		share_rl.startAnimation(popIn);
	}

	/**
	 * Shows all five edit icons; refreshUI calls it when the order allows save-and-confirm.
	 */
	private void visibleEdit() {
		img_edit.setVisibility(View.VISIBLE);
		img_edit_picture.setVisibility(View.VISIBLE);
		img_edit_price.setVisibility(View.VISIBLE);
		img_edit_remarks.setVisibility(View.VISIBLE);
		img_edit_customer.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides all five edit icons; refreshData calls it for statuses "1", "2" and "3".
	 */
	private void hintEdit() {
		img_edit.setVisibility(View.GONE);
		img_edit_picture.setVisibility(View.GONE);
		img_edit_price.setVisibility(View.GONE);
		img_edit_remarks.setVisibility(View.GONE);
		img_edit_customer.setVisibility(View.GONE);
	}

	/*
	 * 刷新Ui
	 */
	private void refreshUI() {
		// The visibility of the bottom buttons follows the order's own flags (isDone, isNullify,
		// isSaveandconfirm), not ORDERTYPE.
		if (mCustomOrder.isDone()) {
			go_done.setVisibility(View.VISIBLE);
		} else {
			go_done.setVisibility(View.GONE);
		}
		if (mCustomOrder.isNullify()) {
			nullify.setVisibility(View.VISIBLE);
		} else {
			nullify.setVisibility(View.GONE);
		}
		if (mCustomOrder.isSaveandconfirm()) {
			save_belling.setVisibility(View.VISIBLE);
			go_belling.setVisibility(View.VISIBLE);
			visibleEdit();
		} else {
			save_belling.setVisibility(View.GONE);
			go_belling.setVisibility(View.GONE);
		}
		// The bottom bar hides when all four buttons are gone. When void is the only visible
		// action, it is restyled with white text on a solid background.
		if (go_done.getVisibility() == View.GONE && nullify.getVisibility() == View.GONE && save_belling.getVisibility() == View.GONE
				&& go_belling.getVisibility() == View.GONE) {
			bottom.setVisibility(View.GONE);
		} else {
			if (go_done.getVisibility() == View.GONE && save_belling.getVisibility() == View.GONE && go_belling.getVisibility() == View.GONE) {
				nullify.setTextColor(Color.WHITE);
				nullify.setBackgroundColor(0xffd7000f);
			}
			bottom.setVisibility(View.VISIBLE);
		}
		// Both lists are cleared and refilled in place, because the two adapters hold these same
		// instances.
		mScaleList.clear();
		img_list.clear();
		mScaleList.addAll(mCustomOrder.getmScaleList());
		mAdapter.notifyDataSetChanged();
		img_list.addAll(mCustomOrder.getAdjunctImgs());
		dragAdapter.notifyDataSetChanged();
		txt_style.setText(mCustomOrder.getName());
		mRemarks.setText(mCustomOrder.getDescription());
		// "##0.00" always prints two decimals and no grouping, so "12.5" shows as ¥ 12.50 and
		// "1234" as ¥ 1234.00. Amounts must parse as numbers, or Double.valueOf throws
		// NumberFormatException.
		DecimalFormat df = new DecimalFormat("##0.00");
		if (mCustomOrder.getReceiceAmoun() != null && mCustomOrder.getReceiceAmoun().length() > 0) {
			receipts.setText("\u00a5 " + df.format(Double.valueOf(mCustomOrder.getReceiceAmoun()).doubleValue()));
		}
		if (mCustomOrder.getAmountAdvanced() != null && mCustomOrder.getAmountAdvanced().length() > 0) {
			advance.setText("\u00a5 " + df.format(Double.valueOf(mCustomOrder.getAmountAdvanced()).doubleValue()));
		}

		txt_name.setText(mCustomOrder.getCustomer());
		txt_phone.setText(mCustomOrder.getPhone());
		txt_address.setText(mCustomOrder.getContactWith());

		txt_salesman.setText(mCustomOrder.getSalesman());

		// Parses and reformats with the same pattern. DateFormat.parse ignores text after the day,
		// so a value that carries a time part is cut to the day and written back into the order,
		// which later requests send. An empty string skips this block.
		if (!"".equals(mCustomOrder.getExpectedDeliveryDate())) {
			Date parsedDate = null;
			SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");

			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				parsedDate = parser.parse(mCustomOrder.getExpectedDeliveryDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			txt_time.setText(formatter.format(parsedDate));
			mCustomOrder.setExpectedDeliveryDate(txt_time.getText().toString());
		}

		order_number.setText("订单编号：" + mCustomOrder.getOrderNumber());

		// Cuts each timestamp at its last colon, dropping the seconds, so a time part 10:20:30
		// shows as 10:20. Each timestamp must contain a colon, otherwise lastIndexOf gives -1 and
		// substring throws StringIndexOutOfBoundsException.
		int updatePosition = mCustomOrder.getUpdatetime().lastIndexOf(":");
		String updateTime = mCustomOrder.getUpdatetime().substring(0, updatePosition);
		updatetime.setText("更新时间：" + updateTime);

		int createPosition = mCustomOrder.getCreatetime().lastIndexOf(":");
		String createTime = mCustomOrder.getCreatetime().substring(0, createPosition);
		createtime.setText("下单时间：" + createTime);
		// Only "1" and "0" move the switch; any other value leaves it as it was.
		if ("1".equals(mCustomOrder.getSignatureFlag())) {
			mSign.setChecked(true);
		} else if ("0".equals(mCustomOrder.getSignatureFlag())) {
			mSign.setChecked(false);
		}
		// isPrint becomes true only for a printable order whose status is not "0"; img_right then
		// shows the printer icon. Pre-orders lose both header buttons, and so do voided orders
		// that are not printable.
		if (mCustomOrder.isPrint()) {
			if ("0".equals(ORDERTYPE)) {
				img_center.setVisibility(View.GONE);
				img_right.setVisibility(View.GONE);
				isPrint = false;
			} else {
				img_right.setVisibility(View.VISIBLE);
				img_right.setImageResource(R.drawable.printer);
				isPrint = true;
			}
		} else {
			if ("0".equals(ORDERTYPE) || "3".equals(ORDERTYPE)) {
				img_center.setVisibility(View.GONE);
				img_right.setVisibility(View.GONE);
				isPrint = false;
			} else {
				img_center.setVisibility(View.GONE);
				img_right.setVisibility(View.VISIBLE);
				img_right.setImageResource(R.drawable.share);
				isPrint = false;
			}
		}
		util.load(mCustomOrder.getImage(), img_goods);
	}

	/*
	 * 刷新Data
	 */
	private void refreshData() {

		// Each status has its own independent test, so an unknown status changes none of these
		// views. Status "0" is the only one that wires the signature switch and creates
		// mAddCustomOrderController, which request() uses for both kinds of save.
		ORDERTYPE = mCustomOrder.getOrderStatus();
		if ("0".equals(ORDERTYPE)) {
			rl_sign.setVisibility(View.VISIBLE);
			img_status.setImageResource(R.drawable.yuxiadan);
			txt_status.setText("订单预下单");
			setListener();
			two_dimension_code.setVisibility(View.GONE);
			mAddCustomOrderController = new AddCustomOrderController(this, this);
		}

		if ("1".equals(ORDERTYPE)) {
			rl_sign.setVisibility(View.GONE);
			rl_autograph.setVisibility(View.GONE);
			img_status.setImageResource(R.drawable.daiwancheng);
			two_dimension_code.setVisibility(View.VISIBLE);

			txt_status.setText("订单待完成");
			hintEdit();
		}
		if ("2".equals(ORDERTYPE)) {
			rl_sign.setVisibility(View.GONE);
			rl_autograph.setVisibility(View.GONE);
			img_status.setImageResource(R.drawable.yiwancheng);
			two_dimension_code.setVisibility(View.VISIBLE);
			txt_status.setText("订单已完成");

			// The signature image row is shown only when the order has a non-empty signature image
			// URL.
			if (mCustomOrder.getSignatureImg().length() > 0) {
				util.load(mCustomOrder.getSignatureImg(), autograph);
				rl_autograph.setVisibility(View.VISIBLE);
			} else {
				rl_autograph.setVisibility(View.GONE);
			}
			hintEdit();
		}
		if ("3".equals(ORDERTYPE)) {
			rl_sign.setVisibility(View.GONE);
			rl_autograph.setVisibility(View.GONE);
			two_dimension_code.setVisibility(View.GONE);
			img_center.setVisibility(View.GONE);
			img_right.setVisibility(View.GONE);
			img_status.setImageResource(R.drawable.nullify_order);
			txt_status.setText("订单已作废");

			// An empty cancel reason is shown as "无".
			if (mCustomOrder.getCancelReason().length() == 0) {
				nullify_reason_txt.setText("无");
			} else {
				nullify_reason_txt.setText(mCustomOrder.getCancelReason());
			}
			nullify_reason.setVisibility(View.VISIBLE);
			hintEdit();
		}
	}

	/*
	 * 确认订单完成
	 */
	private void requestDoneOrder() {
		// Without a required signature ("0"), the user confirms in a dialog, and requestDone is
		// sent and the dialog closed only when checkNetWork(true) returns false. With "1", the
		// signature screen opens with request code 666, and its result re-fetches the order. Any
		// other flag value does nothing.
		if ("0".equals(mCustomOrder.getSignatureFlag())) {
			OptionDialog dialog = new OptionDialog(CustomDetailActivity.this);
			dialog.setAnimationEnable(true);
			View view = LayoutInflater.from(CustomDetailActivity.this).inflate(R.layout.dialog_order_done, null);
			dialog.setCustomView(view);
			dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
				@Override
				public void onClick(OptionDialog dialog) {
					if (!checkNetWork(true)) {
						mCustomDetailController.requestDone(oId);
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
		} else if ("1".equals(mCustomOrder.getSignatureFlag())) {
			Intent intent = new Intent(CustomDetailActivity.this, LandscapeActivity.class);
			intent.putExtra("order_id", oId);
			intent.putExtra("from", "order_detail");
			intent.putExtra("type", mCustomOrder.getMinimalFlag());
			startActivityForResult(intent, 666);
		}
	}

	/*
	 * 提交订单
	 */
	private void submit() {
		// With images, PhotoCompressController compresses them and calls onCompressSuccess, which
		// uploads them and reaches request() through onUpLoadFilesSuccess. Without images,
		// request() runs at once and adjunctImg keeps whatever value it already had.
		if (img_list.size() > 0) {
			PhotoCompressController mPhotoCompressController = new PhotoCompressController(this);
			mPhotoCompressController.compressImage(img_list);
		} else {
			request();
		}
	}

	/*
	 * Switch button 监听
	 */
	private void setListener() {
		// Each toggle keeps the field and the order's flag equal; the listener is registered only
		// for status "0".
		mSign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					DebugLog.e("--isChecked--" + isChecked);
					signatureFlag = "1";
					mCustomOrder.setSignatureFlag(signatureFlag);
				} else {
					DebugLog.e("--isChecked--" + isChecked);
					signatureFlag = "0";
					mCustomOrder.setSignatureFlag(signatureFlag);
				}
			}
		});
	}

	/**
	 * Returns RESULT_OK without an Intent, unlike the header back button, which includes the
	 * order.
	 */
	@Override
	public void onBackPressed() {
		setResult(-1);
		super.onBackPressed();
	}

	/**
	 * Codes 100, 200 and 300 replace the order with the edited copy and run only refreshUI, so
	 * ORDERTYPE and the status views keep their values. Code 666 (signature) re-fetches the order
	 * and flags the lists only when an imgurl_sign extra came back; code 600 (void screen) always
	 * does both.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -1 && requestCode == 100 && data != null) {
			mCustomOrder = (CustomOrder) data.getSerializableExtra("mCustomOrder");
			refreshUI();
		}
		if (resultCode == -1 && requestCode == 200 && data != null) {
			mCustomOrder = (CustomOrder) data.getSerializableExtra("mCustomOrder");
			refreshUI();
		}
		if (resultCode == -1 && requestCode == 300 && data != null) {
			mCustomOrder = (CustomOrder) data.getSerializableExtra("mCustomOrder");
			refreshUI();
		}
		if (resultCode == -1 && requestCode == 666 && data.getStringExtra("imgurl_sign") != null) {
			refreshList();
			mCustomDetailController.requestDetail(oId);
		}
		if (resultCode == -1 && requestCode == 600) {
			mCustomDetailController.requestDetail(oId);
			refreshList();
		}
	}

	/**
	 * Clears util's image caches when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		util.clearAllCache();
		super.onDestroy();
	};

	/**
	 * The uploader is created once and reused for later submissions; the upload result returns in
	 * onUpLoadFilesSuccess.
	 */
	@Override
	public void onCompressSuccess(List<String> list) {
		if (mUpLoadFilesContoller == null) {
			mUpLoadFilesContoller = new UpLoadFilesContoller(this, this);
		}
		mUpLoadFilesContoller.upLoadPost(list);
	}

	@Override
	public void onUpLoadFilesSuccess(List<PhotoBean> goodslist, String resultpath) {
		String path = "";
		// Uploaded paths are appended to a copy of img_list, which still holds the entries that
		// were there before upload.
		List<String> allPaths = new ArrayList<String>(img_list);
		for (PhotoBean photo : goodslist) {
			allPaths.add(photo.getPath());
		}
		for (String str : allPaths) {
			if (str.startsWith("http:") || str.startsWith("https:")) {
				path = path + str + ",";
			}
		}
		// Only http/https entries go into the comma-joined list, so local paths still in img_list
		// are left out. Example: two uploaded URLs a and b build "a,b," and the trailing comma is
		// cut to give "a,b". If no entry is remote, adjunctImg is empty.
		adjunctImg = path.length() > 0 ? path.substring(0, path.length() - 1) : "";
		// Sends the order now that adjunctImg holds the uploaded URLs.
		request();
	}

	/**
	 * Copies the order into the request fields just before each send, so edits made since loading
	 * are included; measureInfo is the JSON built by getInfoString.
	 */
	private void setParameter() {
		id = "";
		name = mCustomOrder.getName();
		image = mCustomOrder.getImage();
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
	 * Uses the BILLINGTYPE set by the button tap. Both calls pass the same arguments, and the
	 * results arrive in onLoadedSuccess or onLoadedPreSuccess.
	 */
	private void request() {
		setParameter();
		if (BILLINGTYPE == 1) {
			mAddCustomOrderController.requestAddOrder(oId, name, image, measureInfo, receiceAmoun, amountAdvanced, customerId, customer, phone, contactWith,
					signatureFlag, adjunctImg, customProductId, description, expectedDeliveryDate, mCustomOrder.getBudget());
		}
		if (BILLINGTYPE == 0) {
			mAddCustomOrderController.requestAddPreOrder(oId, name, image, measureInfo, receiceAmoun, amountAdvanced, customerId, customer, phone, contactWith,
					signatureFlag, adjunctImg, customProductId, description, expectedDeliveryDate, mCustomOrder.getBudget());
		}
	}

	/**
	 * Builds {"custom":[{"standard":…,"millimetre":…}, …]} with one object per scale, in list
	 * order; an empty list gives {"custom":[]}. The key order inside each object follows HashMap
	 * and is not fixed.
	 */
	private String getInfoString() {
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> listcombinationList = new ArrayList<Map<String, Object>>();
		int listSize = mScaleList.size();
		for (int i = 0; i < listSize; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("standard", mScaleList.get(i).getStandard());
			item.put("millimetre", mScaleList.get(i).getMillimetre());
			listcombinationList.add(item);
		}
		map.put("custom", listcombinationList);
		return new Gson().toJson(map);
	}

	/**
	 * Re-fetches with the id passed to this callback, which shadows the oId field.
	 */
	@Override
	public void onLoadedSuccess(String message, String oId) {
		showCToast("下单成功");
		refreshList();
		mCustomDetailController.requestDetail(oId);
	}

	/**
	 * Same sequence as a full order, with a save message instead.
	 */
	@Override
	public void onLoadedPreSuccess(String message, String oId) {
		showCToast("保存成功");
		refreshList();
		mCustomDetailController.requestDetail(oId);
	}

	@Override
	public void onLoadedFail(String msg) {

	}

	/**
	 * edit_forcs takes focus first. refreshData must run before refreshUI, because refreshUI reads
	 * the ORDERTYPE that refreshData sets.
	 */
	@Override
	public void onSuccess(String message, CustomOrder mCustomOrder) {
		edit_forcs.requestFocus();
		this.mCustomOrder = mCustomOrder;
		refreshData();
		refreshUI();
	}

	/**
	 * After voiding, the lists are flagged and the order is re-fetched so the status views update.
	 */
	@Override
	public void onCancelSuccess(String message) {
		refreshList();
		showCToast(message);
		mCustomDetailController.requestDetail(oId);
	}

	/**
	 * After completion, the lists are flagged and the order is re-fetched to show the new status
	 * and signature.
	 */
	@Override
	public void onDoneSuccess(String message) {
		showCToast(message);
		refreshList();
		DebugLog.e("完成回调===");
		mCustomDetailController.requestDetail(oId);
	}

	/**
	 * App.firstRun runs before CACHE_DIR_PRODUCTS is read; the directory is created with its
	 * parents when missing.
	 */
	private void makeDirs() {
		App.firstRun();
		cacheDir = new File(App.CACHE_DIR_PRODUCTS);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/*
	 * 解析图片地址
	 */
	private void getDataImg() {
		// Makes two requests. A GET to AppConfig.ORDERIMG with the order id returns JSON whose
		// status "1" carries the image URL in "path"; that URL is then downloaded into
		// Constants.IMG_CACHE as id + "order_share.jpg". Any other status, or a download error,
		// shows the failure text, and malformed JSON is only printed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", oId);
		new MyOkHttpClient().doGet(AppConfig.ORDERIMG, params, new EBCallback() {
			@Override
			public void onEBResponse(String tag) {
				try {
					JSONObject myJsonObject = new JSONObject(tag);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)) {
						imgurl = myJsonObject.getString("path");
						OkHttpUtils.get().url(imgurl).build().execute(new FileCallBack(Constants.IMG_CACHE, id + "order_share.jpg") {
							@Override
							public void onResponse(File response) {
							}

							@Override
							public void onError(Call call, Exception e) {
								txtstatus.setText("保存相册失败");
							}

							@Override
							public void inProgress(float progress, long total) {
								// Completion is detected here, when the reported progress equals
								// 1, not in onResponse. It sets mprogress, enables the three share
								// targets and decodes the saved file to copy it into the album.
								if (progress == 1) {
									mprogress = progress;
									img_share_success.setVisibility(View.VISIBLE);
									txtstatus.setText("已保存到相册");
									rl_wx.setClickable(true);
									rl_qq.setClickable(true);
									rl_dx.setClickable(true);
									Bitmap bitmap = BitmapFactory.decodeFile(Constants.IMG_CACHE + "/" + id + "order_share.jpg");
									SaveToFile savetofile = new SaveToFile(CustomDetailActivity.this);
									savetofile.saveBitmapToAlbum(bitmap);
								}
							}
						});
					} else {
						txtstatus.setText("保存相册失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed image request is only logged, so the panel stays open without a status
			// text.
			@Override
			public void onEBError(String message) {
				DebugLog.e("请求商品列表shibai" + message);
			}
		});
	}

	/**
	 * ShareSDK is initialised on every call. For QQ when no QQ client is installed, the share also
	 * carries imgurl as the title link with an empty title and text; otherwise only the local
	 * image path and site name are sent. SSO is disabled in both cases.
	 */
	private void showShare(String platform, String url) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		if (isQQShare && !new IsHaveQQ(this).isQQClientAvailable()) {
			oks.disableSSOWhenAuthorize();
			oks.setPlatform(platform);
			oks.setTitle("");
			oks.setTitleUrl(imgurl);
			oks.setText("");
			oks.setImagePath(url);
			oks.setSite(getString(R.string.app_name));
		} else {
			DebugLog.e("安装QQ");
			oks.disableSSOWhenAuthorize();
			oks.setPlatform(platform);
			DebugLog.e("我看看路径" + url);
			oks.setImagePath(url);
			oks.setSite(getString(R.string.app_name));// 사이트 이름표시
		}
		oks.show(this);
	}

	/*
	 * 刷新页面与上一级页面共享数据
	 */
	private void refreshList() {

		// Sets static refresh flags according to the source: "0" flags the all and voided lists,
		// "1" the waiting and voided lists, "3" the pre-order and done lists, "4" the results
		// screen and every list, and "7" the return result screen. Other values set nothing.
		if ("0".equals(mwhich_list)) {
			AllOrderFragment.change_nullify = true;
			NullifyOrderFragment.change_nullify = true;
		}
		if ("1".equals(mwhich_list)) {
			WaitOrderFragment.change_nullify = true;
			NullifyOrderFragment.change_nullify = true;
		}

		if ("3".equals(mwhich_list)) {
			CustomPreOrderFragment.change = true;
			DoneOrderFragment.change = true;
		}

		if ("4".equals(mwhich_list)) {
			OrderResultActivity.change_nullify = true;
			NullifyOrderFragment.change_nullify = true;
			AllOrderFragment.change = true;
			DoneOrderFragment.change = true;
			WaitOrderFragment.change = true;
			CustomPreOrderFragment.change = true;
		}
		if ("7".equals(mwhich_list)) {
			ReturnResultActivity.change_nullify = true;
		}
	};

	/**
	 * An empty grantResults, as for a cancelled request, returns early. For code 12 only the first
	 * result, READ_EXTERNAL_STORAGE, decides; if it is granted, shareOption's steps continue. When
	 * it is denied, the explanation dialog appears if the system would show no rationale for
	 * either permission, as after "don't ask again".
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length == 0) {
			return;
		}
		switch (requestCode) {
		case 12:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				makeDirs();
				getDataImg();
				share_rl.setVisibility(View.VISIBLE);
			} else {
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						|| !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					giveUpShow("读取文件失败，请检查设备并开启权限");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the given message in a dialog whose confirm button closes it.
	 */
	private void giveUpShow(String data) {
		OptionDialog dialog = new OptionDialog(CustomDetailActivity.this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(CustomDetailActivity.this).inflate(R.layout.dialog_promess, null);
		TextView promess = (TextView) view.findViewById(R.id.promess);
		promess.setText(data);
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.optionDialogDismiss();
				dialog.dismiss();
			}
		});
		dialog.setCustomView(view);
		dialog.show();
	}

	/**
	 * BiuldQRCode is built once and reused. The code bitmap made from the URL fades in on the
	 * cover layer, and a tap on the cover fades it out again.
	 */
	@Override
	public void onQRCodeUrl(String url) {
		if (mBiuldQRCode == null) {
			mBiuldQRCode = new BiuldQRCode(CustomDetailActivity.this);
		}
		Bitmap codeBitmap = mBiuldQRCode.getQRCode(url);
		img_code.setImageBitmap(codeBitmap);
		cover_code.startAnimation(fadeIn);
		cover_code.setVisibility(View.VISIBLE);
	}
}
