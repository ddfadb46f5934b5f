/*
 * Builds a new order that starts from an earlier one. onOrderBuyAgainLoaded turns each line of the
 * old order into a cart entry in mList with quantity 1 and adds its sale price, in cents, to
 * totleprice. setUiData then copies the old discount and customer into the form. The user can edit
 * quantities, prices, the discount percent MD, the customer, photos and the delivery time, and
 * each change re-derives the amount due as totleprice × MD / 10000. The goods picker shares the
 * cart through the DBManager Goods table. Submitting runs checkParameter, an optional trial-count
 * check, photo compression and upload, then submitRequest.
 */
package com.weldano.android.ebilling.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.BillingCustomerManagementActivity;
import com.weldano.android.ebilling.billing.ChangePrithActivity;
import com.weldano.android.ebilling.billing.ChooseGoodsIterationActivity;
import com.weldano.android.ebilling.billing.contoller.AddOrderCallBack;
import com.weldano.android.ebilling.billing.contoller.AddOrderController;
import com.weldano.android.ebilling.billing.contoller.CheakCarCallBack;
import com.weldano.android.ebilling.billing.contoller.CheakCarController;
import com.weldano.android.ebilling.billing.contoller.GoodsCallBack;
import com.weldano.android.ebilling.billing.contoller.GoodsController;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesCallBack;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesContoller;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.billing.modle.ModifyPrice;
import com.weldano.android.ebilling.billing.modle.PhotoBean;
import com.weldano.android.ebilling.billing.util.ChooseTime;
import com.weldano.android.ebilling.billing.util.CompressSuccessCallBack;
import com.weldano.android.ebilling.billing.util.PhotoCompressController;
import com.weldano.android.ebilling.billing.view.DeletePopupWindow;
import com.weldano.android.ebilling.customer.controller.CustomerTriaNumContorller;
import com.weldano.android.ebilling.db.DBManager;
import com.weldano.android.ebilling.imagepager.ImagePagerActivity;
import com.weldano.android.ebilling.order.controller.OrderBuyCallBack;
import com.weldano.android.ebilling.order.controller.OrderBuyController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.view.AllOrderFragment;
import com.weldano.android.ebilling.order.view.BuyAgainAdapter;
import com.weldano.android.ebilling.order.view.WaitOrderFragment;
import com.weldano.android.ebilling.photopicker.provider.OnPickPhotoListener;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoAction;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoManager;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.switchbutton.SwitchButton;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.scanning.CaptureActivity;
import com.weldano.android.ebilling.shop.SelectPicPopupWindow;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.shop.pictureUtils.SharedpreferencesUtil;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.EditTextUtil2;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.view.NoScrollListView;
import com.weldano.android.ebilling.view.draggrid.DragGrid;
import com.weldano.android.ebilling.view.draggrid.GridDragAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint({ "SimpleDateFormat", "InlinedApi", "ClickableViewAccessibility" })
public class BuyAgainActivity extends BaseActivity implements AddOrderCallBack, OrderBuyCallBack,
		GoodsCallBack, CheakCarCallBack, OnPickPhotoListener, UpLoadFilesCallBack, CompressSuccessCallBack {
	// Created anew by each submitRequest call and reused by autoLoginDone, so it is null until the
	// first submit reaches submitRequest.
	AddOrderController mAddOrderController;
	// Created in loadGoods; it requests the earlier order, and onOrderBuyAgainLoaded receives the
	// result.
	OrderBuyController mOrderDetailController;
	private GoodsController mGoodsController;
	// Used by checkCar when the user taps refresh-stock; the stock reply is applied in
	// onCheakCarListLoaded and onStockLoaded.
	private CheakCarController mCheakCarController;
	// Runs before submitting when the customer name is typed in rather than picked; its callback,
	// customerTriaNumCallback, decides whether checkParameter runs.
	private CustomerTriaNumContorller mCustomerTriaNumContorller;
	// Set in onOrderBuyAgainLoaded just before setUiData, which reads its discount, customer,
	// phone and address.
	private Order mOrder;
	private PickPhotoAction pickPhotoAction;

	/** 添加购物车window dismis 数字显示 */
	int mnum = 0;
	// Quantity of the line when the quantity dialog opened; the dialog's confirm button adds or
	// subtracts the difference between the new quantity and this value.
	int jilu = 0;
	// 存储 商品信息
	protected List<Goods> mList = new ArrayList<>();
	// Created in initData; the cart is written to its Goods table before the goods picker opens
	// and read back when the picker returns.
	private DBManager dbManager;
	// Undiscounted cart total in hundredths of the currency unit. totalCalculation adjusts it step
	// by step, and calculatedTotalPrice rebuilds it from mList. Example: 2 × 12.50 gives 2500.
	private double totleprice = 0;
	private TextView in_total, heji_txt;/** 底部总价钱 */
	private FrameLayout goto_cart;/** 提交订单 */
	private NoScrollListView goods_listview;/** listview */
	private View lines;
	private SwitchButton mSign;// 是否签收 触发
	private LinearLayout edit_hint;// 编辑状态的文字提示
	private ImageView img_plus, add_scanning; // 添加商品按钮
	public RelativeLayout rl_listview_foot, rl_add;// listview底部 和 无商品的 添加布局
	private TextView option, mtitle;// 编辑 、 再次购买标题
	private ImageButton img_left;// 返回
	private TextView remarks_remind;// 校验输入
	private EditText mPhone, mAddress, mRemarks;// 留言
	private ImageView mScanning;
	private EditText mAdvance, mReceipts;// 预付定金和实收
	private EditText edt_discount;// 折扣
	private TextView rmb_advance, rmb_receipts;// 预付定金和实收￥

	// Adapter over mList; most changes to mList are followed by notifyDataSetChanged on it.
	private BaseAdapter mAdapter;// 添加商品列表Adapter
	// Keep the receipts field (util) and the advance field (util2) to two decimals with rounding,
	// set up in initView.
	private EditTextUtil2 util, util2;

	// Sum of all line quantities, passed to the goods picker as "car_unm".
	private int CLICK_NUM = 0;// 购物车编辑数量
	// True while the goods list is in edit mode; while it is true, adding goods and submitting are
	// disabled.
	private Boolean edit_status = false;
	// Discount as a whole percent; 100 means no discount. The discount watcher keeps it between 1
	// and 100, and every amount uses totleprice × MD / 10000.
	private int MD = 100;

	private TextView salesman; // 销售员
	private RelativeLayout mLayout;// 选择日期布局
	private @SuppressLint("InlinedApi") SelectPicPopupWindow menuWindow; // 照片弹框
	private TextView delivery_time; // 送货时间
	private LinearLayout timepick;
	private RelativeLayout rl_delivery_time;// 底部弹框
	private ImageView mAddImgButton;
	// Request code for the camera capture; onActivityResult matches it to pick up the photo file.
	@SuppressLint("NewApi")
	int TAKE_BIG_PICTURE = 1003;// 拍摄大图

	ChooseTime mChooseTime;
	private LinearLayout mChange_price; // 修改价格布局
	private TextView customer_name_txt; // 显示(使用客户信息)
	private EditText customer_name; // 输入客户姓名
	public ImageView customer_jump, customer_name_jump; // 右箭头
	private LinearLayout refresh_stock; // 刷新库存动态切换
	private TextView option_customer; // 客户名称 (使用新客户信息/从已有客户中选择)
	protected RelativeLayout rl_customer;// 点击选择
	private RelativeLayout rl_customer_name;// 点击使用新增客户信息
	protected List<String> imgList;
	private DragGrid mDragGrid;
	private GridDragAdapter dragAdapter;
	protected RelativeLayout mengban;
	// Limit on attachments, also used by getFromPicture to work out how many more can be picked.
	private final int MAX_IMAGE_NUMBER = 5;
	protected LinearLayout bottom;
	protected View line_customer;
	// Filled by checkParameter, submitRequest and the customer picker, then sent by
	// requestAddOrder. Because they are fields, autoLoginDone can resend the same request.
	private String customerId = "";
	private String customer = "";
	private String phone = "";
	private String contactWith = "";
	private String total = "";
	private String receiceAmoun = "";
	private String amountAdvanced = "";
	private String discount = "";
	private String expectedDeliveryDate = "";
	private String param = "";
	private String description = "";
	// "1" when the sign switch is on and "0" when it is off; it is sent with the order and passed
	// to the detail screen.
	private String signatureFlag = "0";
	// Set to true only after the price-change screen returns. From then on, a line's changePrice,
	// when not null, is used in place of its sale price in totals and in the posted JSON. Being
	// static, it is shared by every instance of this screen.
	public static boolean isChangePrice = false;
	// Written by getPower: false if any line is over stock or has quantity "0". onCheckNumSetUI
	// and editStatus read it.
	private boolean bool = true;
	private DeletePopupWindow deteteWindow;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		// Routes taps from every view registered in initView; most branches first hide the
		// keyboard so the next step is not covered.
		switch (v.getId()) {
		case R.id.rl_customer_name:// 使用新客户信息
			// This row only reacts while a picked customer is shown (arrow visible); it reopens
			// the customer picker with request code 100.
			if (customer_name_jump.getVisibility() == View.VISIBLE) {
				Intent intent2 = new Intent(BuyAgainActivity.this, BillingCustomerManagementActivity.class);
				startActivityForResult(intent2, 100);
			}
			break;

		case R.id.rl_customer:// 选择框区域
			// Acts as a toggle. In typed-name mode it opens the customer picker. With a picked
			// customer it clears phone, address and name, resets the discount to 100 and
			// customerId to "", and returns to typed-name mode.
			if (customer_name_jump.getVisibility() == View.GONE) {
				Intent intent4 = new Intent(BuyAgainActivity.this, BillingCustomerManagementActivity.class);
				startActivityForResult(intent4, 100);
			} else if (customer_name_jump.getVisibility() == View.VISIBLE) {
				mPhone.setText("");
				mAddress.setText("");
				customer_name.setText("");
				MD = 100;
				edt_discount.setText(MD + "");
				option_customer.setText("从已有客户中选择");
				customer_name.setVisibility(View.VISIBLE);
				customer_name_jump.setVisibility(View.GONE);
				customer_name_txt.setVisibility(View.GONE);
				customerId = "";
			}
			break;
		// Writes the current cart to the Goods table so the picker starts from it. The picker is
		// expected to answer with result code 600 and request code 100, and then the cart is
		// reloaded from the same table.
		case R.id.rl_add:
			hintKbTwo();
			CLICK_NUM = 0;
			dbManager.clearCustomers(Goods.class);
			dbManager.beginTransaction();
			for (int i = 0; i < mList.size(); i++) {
				dbManager.insert(mList.get(i));
			}
			for (int i = 0; i < mList.size(); i++) {
				// Integer.valueOf throws on a quantity that is not a whole number; quantities set
				// in this class are always digit strings.
				CLICK_NUM += Integer.valueOf(mList.get(i).getProducenum());
			}
			Intent intent = new Intent(BuyAgainActivity.this, ChooseGoodsIterationActivity.class);
			intent.putExtra("totleprice", totleprice);
			intent.putExtra("car_unm", CLICK_NUM);
			startActivityForResult(intent, 100);
			break;
		// Same flow as the scanning icon. On Android M and later, a missing camera permission is
		// requested with code 10 and the scanner starts from onRequestPermissionsResult. Otherwise
		// the scanner starts at once with request code 900.
		case R.id.add_scanning:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(BuyAgainActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(BuyAgainActivity.this,
							new String[] { Manifest.permission.CAMERA }, 10);
				} else {
					Intent intent1 = new Intent(BuyAgainActivity.this, CaptureActivity.class);
					intent1.putExtra("tag", "billing");
					startActivityForResult(intent1, 900);
				}
			} else {
				Intent intent1 = new Intent(BuyAgainActivity.this, CaptureActivity.class);
				intent1.putExtra("tag", "billing");
				startActivityForResult(intent1, 900);
			}
			break;
		case R.id.option:
			// 编辑完成
			hintKbTwo();
			editStatus();
			break;
		case R.id.scanning:// 扫一扫
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(BuyAgainActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(BuyAgainActivity.this,
							new String[] { Manifest.permission.CAMERA }, 10);
				} else {
					Intent intent1 = new Intent(BuyAgainActivity.this, CaptureActivity.class);
					intent1.putExtra("tag", "billing");
					startActivityForResult(intent1, 900);
				}
			} else {
				Intent intent1 = new Intent(BuyAgainActivity.this, CaptureActivity.class);
				intent1.putExtra("tag", "billing");
				startActivityForResult(intent1, 900);
			}
			break;
		case R.id.img_plus:
			hintKbTwo();
			CLICK_NUM = 0;
			dbManager.clearCustomers(Goods.class);
			dbManager.beginTransaction();
			for (int i = 0; i < mList.size(); i++) {
				dbManager.insert(mList.get(i));
			}
			for (int i = 0; i < mList.size(); i++) {
				CLICK_NUM += Integer.valueOf(mList.get(i).getProducenum());
			}
			Intent intent1 = new Intent(BuyAgainActivity.this, ChooseGoodsIterationActivity.class);
			intent1.putExtra("totleprice", totleprice);
			intent1.putExtra("car_unm", CLICK_NUM);
			startActivityForResult(intent1, 100);
			break;
		// The offline toast is only a warning; checkCar still sends the stock request.
		case R.id.refresh_stock:// 刷新库存
			hintKbTwo();
			if (!isNetWorkConnected()) {
				customShortToast(R.string.network_refresh_toast);
			}
			checkCar();
			break;
		// Builds one ModifyPrice per cart line in mList order, each seeded with the price now in
		// effect. The 789 result is written back by index, so this order must match mList.
		case R.id.change_price:
			hintKbTwo();
			Intent intent_price = new Intent(BuyAgainActivity.this, ChangePrithActivity.class);
			ArrayList<ModifyPrice> modifyprice = new ArrayList<ModifyPrice>();
			for (int i = 0, size = mList.size(); i < size;) {
				ModifyPrice modifypricebean = new ModifyPrice();
				modifypricebean.setName(mList.get(i).getName());
				if (isChangePrice) {
					if (mList.get(i).getChangePrice() != null) {
						modifypricebean.setChangePrice(mList.get(i).getChangePrice());
					} else {
						modifypricebean.setChangePrice(mList.get(i).getSalePrice());
					}
				} else {
					modifypricebean.setChangePrice(mList.get(i).getSalePrice());
				}
				modifyprice.add(modifypricebean);
				i++;
			}
			intent_price.putExtra("list", modifyprice);
			startActivityForResult(intent_price, 789);
			break;
		case R.id.rl_delivery_time:// 送货时间
			hintKbTwo();
			mLayout.setVisibility(View.VISIBLE);
			mLayout.startAnimation(animaShow);
			break;
		// The photo popup is created on first use and reused afterwards; its buttons are handled
		// by itemsOnClick.
		case R.id.add_img: // 添加图片
			hintKbTwo();
			if (menuWindow == null) {
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick, 1);
			}
			menuWindow.showAtLocation((View) findViewById(R.id.add_img), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// A typed-in name needs the trial-count check first, and its success callback then runs
		// checkParameter and clears the table. A picked customer skips the check. The Goods table
		// is cleared even if validation then fails.
		case R.id.goto_cart: // 提交订单
			checkNetWork(true);
			if (customer_name_jump.getVisibility() == View.GONE) {
				mCustomerTriaNumContorller.onCustomerTriaNum();
			} else {
				checkParameter();
				dbManager.clearCustomers(Goods.class);
				dbManager.beginTransaction();
			}
			break;
		case R.id.mengban: // 隐藏蒙版
			mengban.setVisibility(View.GONE);
			break;
		case R.id.layout: // 隐藏日期选择器
			mLayout.startAnimation(animaHidden);
			mLayout.setVisibility(View.GONE);
			break;
		case R.id.done:// 选择送货时间
			// compareDate must accept the chosen time; otherwise the picker stays open and
			// delivery_time is left as it was.
			if (mChooseTime.compareDate()) {
				mLayout.startAnimation(animaHidden);
				mLayout.setVisibility(View.GONE);
				delivery_time.setText(mChooseTime.getTxt());
			}
			break;
		case R.id.img_left: // 返回
			hintKbTwo();
			requestOutOrder();
			break;
		default:
			hintKbTwo();
			break;
		}
	}

	// Returns true when a permission is missing. Type "1" checks read and write storage and is
	// true if either is missing. Type "0" checks the camera. Any other type returns false.
	private boolean judgePermission(String type) { // 检查权限是否开启
		boolean bool = false;
		if ("1".equals(type)) {
			if (!(ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
					|| !(ContextCompat.checkSelfPermission(mActivity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
				bool = true;
			} else {
				bool = false;
			}
		} else if ("0".equals(type)) {
			if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
				bool = true;
			} else {
				bool = false;
			}
		}
		return bool;
	}

	/**
	 * 从相册内获取
	 */
	private void getFromPicture() {
		// Asks the picker for only the free slots: with 2 images already attached it asks for 3
		// more. The popup is dismissed in every case.
		int curNum = imgList.size();
		if (curNum <= MAX_IMAGE_NUMBER) {
			pickPhotoAction.pickPhotos(MAX_IMAGE_NUMBER - curNum, 5, this);
		}
		menuWindow.dismiss();
	}

	@SuppressLint("SdCardPath")
	File cacheDir;

	// Prepares the products cache folder. onActivityResult only adds a captured photo when
	// cacheDir has been set here and exists, so this must run before the camera starts.
	private void makeDirs() {
		App.firstRun();
		cacheDir = new File(App.CACHE_DIR_PRODUCTS);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * 判断库存
	 */
	private void checkCar() {
		// Joins the gids with a trailing comma, for example "12,15,"; an empty cart sends "".
		String ids = "";
		for (int i = 0; i < mList.size(); i++) {
			ids += mList.get(i).getGid() + ",";
		}
		mCheakCarController.requestGoodsInfor(ids);// 查库存
	}

	/**
	 * 将id、商品名称、价格和数量拼装成JSON字符串
	 */
	private String setPostString() {
		// Produces {"detail":[{"productId","name","price","number"}, …]} with one entry per line
		// in mList order. The price is changePrice when isChangePrice is set and that value is not
		// null, otherwise salePrice. HashMap does not fix the key order inside each object.
		Map<String, Object> map = new HashMap<>();
		List<Map<String, Object>> listcombinationList = new ArrayList<>();
		for (int i = 0; i < mList.size(); i++) {
			Map<String, Object> item = new HashMap<>();
			item.put("productId", mList.get(i).getGid());
			item.put("name", mList.get(i).getName());
			if (isChangePrice) {
				if (mList.get(i).getChangePrice() != null) {
					item.put("price", mList.get(i).getChangePrice());
				} else {
					item.put("price", mList.get(i).getSalePrice());
				}
			} else {
				item.put("price", mList.get(i).getSalePrice());
			}
			item.put("number", mList.get(i).getProducenum());
			listcombinationList.add(item);
		}
		map.put("detail", listcombinationList);
		String jsonStr = new Gson().toJson(map);
		return jsonStr;
	}

	/**
	 * 根据商品数量和库存设置编辑按钮是否可用
	 */
	public void getPower() {
		// Resets bool to true and clears it when any line asks for more than its inventory or has
		// quantity "0". For example, 5 wanted with 3 in stock disables the edit/done button.
		bool = true;
		for (int i = 0; i < mList.size(); i++) {
			if (Integer.valueOf(mList.get(i).getProducenum()) > Integer.valueOf(mList.get(i).getInventory())
					|| "0".equals(mList.get(i).getProducenum())) {
				bool = false;
			}
		}
		if (bool) {
			option.setClickable(true);
			option.setTextColor(0xff333333);
		} else {
			option.setClickable(false);
			option.setTextColor(0xff999999);
		}
	}

	/**
	 * 编辑状态
	 */
	public void editStatus() {
		// Runs getPower first, so leaving edit mode is only possible when every quantity is valid.
		// If edit mode is on and a line is invalid, the else branch runs and the list stays in
		// edit mode.
		getPower();
		if (edit_status && bool) {
			edit_status = false;
			option.setText("编辑");
			img_plus.setImageResource(R.drawable.add_goods2);
			img_plus.setClickable(true);
			goto_cart.setBackgroundColor(0xffd7000f);
			goto_cart.setClickable(true);
			setAdapterEdit(edit_status);
			mAdapter.notifyDataSetChanged();
			edit_hint.setVisibility(View.VISIBLE);
			refresh_stock.setVisibility(View.GONE);
			mChange_price.setVisibility(View.VISIBLE);
		} else {
			edit_status = true;
			option.setText("完成");
			img_plus.setClickable(false);
			img_plus.setImageResource(R.drawable.add_goods);
			goto_cart.setBackgroundColor(0xff999999);
			goto_cart.setClickable(false);
			setAdapterEdit(edit_status);
			mAdapter.notifyDataSetChanged();
			edit_hint.setVisibility(View.GONE);
			refresh_stock.setVisibility(View.VISIBLE);
			mChange_price.setVisibility(View.VISIBLE);
			mChange_price.setVisibility(View.GONE);
		}
	}

	// Handles the two buttons of the photo popup. Permission requests use code 7 for storage
	// before the camera, 11 for the camera and 8 for storage before the gallery, and
	// onRequestPermissionsResult continues each of them.
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.shop_popupwindow_takephoto:
				// A new temp file name is generated before the capture intent is built, so the
				// EXTRA_OUTPUT uri and the later getImageTempNameString2 lookup refer to the same
				// new file.
				sharedpreferencesUtil.setNewImageTempName();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (judgePermission("1")) {
						ActivityCompat.requestPermissions(BuyAgainActivity.this,
								new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE },
								7);
					} else {
						// Storage is granted here, so the cache folder is prepared before the
						// camera permission is checked.
						makeDirs();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (judgePermission("0")) {
								ActivityCompat.requestPermissions(BuyAgainActivity.this,
										new String[] { Manifest.permission.CAMERA },
										11);
							} else {
								startActivityForResult(intent, TAKE_BIG_PICTURE);
							}
						} else {
							startActivityForResult(intent, TAKE_BIG_PICTURE);
						}
					}
				} else {
					makeDirs();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (judgePermission("0")) {
							ActivityCompat.requestPermissions(BuyAgainActivity.this,
									new String[] { Manifest.permission.CAMERA }, 11);
						} else {
							startActivityForResult(intent, TAKE_BIG_PICTURE);
						}
					} else {
						startActivityForResult(intent, TAKE_BIG_PICTURE);
					}
				}
				menuWindow.dismiss();
				break;
			case R.id.shop_popupwindow_getpic:
				// Storage is checked before the gallery picker opens; the gallery itself is opened
				// through pickPhotoAction in getFromPicture.
				Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
				intent1.setType("image/jpeg");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (judgePermission("1")) {
						ActivityCompat.requestPermissions(BuyAgainActivity.this,
								new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE },
								8);
					} else {
						makeDirs();
						getFromPicture();
					}
				} else {
					makeDirs();
					getFromPicture();
				}
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	// Id of the earlier order, read from the launching intent in initView and sent by loadGoods.
	private String order_id = "";
	// Comma-separated list of uploaded attachment paths set by onUpLoadFilesSuccess; it stays ""
	// when there are no photos.
	private String adjunctImg = "";
	// Copied from onOrderBuyAgainLoaded; setUiData uses it to choose between picked-customer and
	// typed-name display.
	private boolean ismCustomer = false;

	@Override
	public Object getContentResView() {
		return R.layout.activity_billing;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void initView() {
		// sharedpreferencesUtil must exist before the photo popup or the permission results use
		// the temp image name.
		sharedpreferencesUtil = new SharedpreferencesUtil(BuyAgainActivity.this);
		order_id = getIntent().getStringExtra("order_id");
		animaShow = AnimationUtils.loadAnimation(BuyAgainActivity.this, R.anim.timepicker_anim_enter_bottom);
		animaHidden = AnimationUtils.loadAnimation(BuyAgainActivity.this, R.anim.timepicker_anim_exit_bottom);
		mChange_price = (LinearLayout) findViewById(R.id.change_price);
		imgList = new ArrayList<>();

		pickPhotoAction = new PickPhotoManager(BuyAgainActivity.this);
		mDragGrid = (DragGrid) findViewById(R.id.gv_enclosure);
		mPhone = (EditText) findViewById(R.id.customer_phone);
		mAddress = (EditText) findViewById(R.id.customer_address);
		in_total = (TextView) findViewById(R.id.in_total);
		heji_txt = (TextView) findViewById(R.id.heji_txt);
		goto_cart = (FrameLayout) findViewById(R.id.goto_cart);
		goods_listview = (NoScrollListView) findViewById(R.id.goods_listview);
		lines = findViewById(R.id.lines);
		mSign = (SwitchButton) findViewById(R.id.sign);
		rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		img_plus = (ImageView) findViewById(R.id.img_plus);
		rl_listview_foot = (RelativeLayout) findViewById(R.id.rl_listview_foot);
		rl_listview_foot.setVisibility(View.GONE);
		option = (TextView) findViewById(R.id.option);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		refresh_stock = (LinearLayout) findViewById(R.id.refresh_stock);
		edit_hint = (LinearLayout) findViewById(R.id.edit_hint);

		mtitle.setText("再次购买");
		mtitle.setVisibility(View.VISIBLE);
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		remarks_remind = (TextView) findViewById(R.id.remarks_remind);
		mRemarks = (EditText) findViewById(R.id.remarks);
		mScanning = (ImageView) findViewById(R.id.scanning);
		add_scanning = (ImageView) findViewById(R.id.add_scanning);

		mAdvance = (EditText) findViewById(R.id.advance);
		mReceipts = (EditText) findViewById(R.id.receipts);
		edt_discount = (EditText) findViewById(R.id.edt_discount);
		rmb_advance = (TextView) findViewById(R.id.rmb_advance);
		rmb_receipts = (TextView) findViewById(R.id.rmb_receipts);
		delivery_time = (TextView) findViewById(R.id.delivery_time);
		rl_delivery_time = (RelativeLayout) findViewById(R.id.rl_delivery_time);

		customer_name = (EditText) findViewById(R.id.customer_name);
		option_customer = (TextView) findViewById(R.id.option_customer);
		customer_jump = (ImageView) findViewById(R.id.customer_jump);
		customer_name_jump = (ImageView) findViewById(R.id.customer_name_jump);
		salesman = (TextView) findViewById(R.id.salesman);
		rl_customer = (RelativeLayout) findViewById(R.id.rl_customer);
		rl_customer_name = (RelativeLayout) findViewById(R.id.rl_customer_name);
		customer_name_txt = (TextView) findViewById(R.id.customer_name_txt);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.setVisibility(View.GONE);
		mLayout = (RelativeLayout) findViewById(R.id.layout);
		mAddImgButton = (ImageView) findViewById(R.id.add_img);
		line_customer = findViewById(R.id.line_customer);
		mChange_price.setOnClickListener(this);
		mAddImgButton.setOnClickListener(this);
		mLayout.setOnClickListener(this);
		rl_customer_name.setOnClickListener(this);
		rl_customer.setOnClickListener(this);
		add_scanning.setOnClickListener(this);
		mScanning.setOnClickListener(this);
		option.setOnClickListener(this);
		goto_cart.setOnClickListener(this);
		rl_add.setOnClickListener(this);
		img_left.setOnClickListener(this);
		img_plus.setOnClickListener(this);
		rl_delivery_time.setOnClickListener(this);
		refresh_stock.setOnClickListener(this);
		// The adapter is set on an empty mList; onCheckNumSetUI below therefore shows the
		// empty-cart layout until the earlier order loads.
		mAdapter = newAdapter();
		goods_listview.setAdapter(mAdapter);

		// Both money fields get two decimals and automatic zero filling before setListener adds
		// the colour and total watchers.
		util = new EditTextUtil2(mReceipts, BuyAgainActivity.this);
		util.setDecimalLength(2);
		util.autoFillZero();
		util.setSSWR(true);
		util2 = new EditTextUtil2(mAdvance, BuyAgainActivity.this);
		util2.setDecimalLength(2);
		util2.autoFillZero();
		util2.setSSWR(true);
		setListener();
		onCheckNumSetUI();
		// The date picker view from ChooseTime is placed inside the hidden timepick container; the
		// done button reads it back through getTxt.
		mChooseTime = new ChooseTime(this, this);
		timepick = (LinearLayout) findViewById(R.id.timepick);
		timepick.addView(mChooseTime.getDataPick(this));

		// The salesman label is filled only when the whole chain of logged-in user, bean and staff
		// name is present.
		if (AccessManager.getInstance().getmUser() != null && AccessManager.getInstance().getmUser().getUserBean() != null
				&& AccessManager.getInstance().getmUser().getUserBean().getStaffname() != null) {
			salesman.setText(AccessManager.getInstance().getmUser().getUserBean().getStaffname());
			mAddress.clearFocus();
			mPhone.clearFocus();
		}

	}

	/**
	 * The goods list's adapter; it casts its context to this screen.
	 */
	protected BaseAdapter newAdapter() {
		// Overriding this and setAdapterEdit lets a subclass use another adapter; setAdapterEdit
		// casts, so both must be changed together.
		return new BuyAgainAdapter(mList, this);
	}

	/**
	 * Switches the goods list between edit mode and view mode, shown at the next redraw.
	 */
	protected void setAdapterEdit(boolean edit) {
		((BuyAgainAdapter) mAdapter).setEdit(edit);
	}

	private Animation animaShow;
	private Animation animaHidden; // 底部弹框
	private SharedpreferencesUtil sharedpreferencesUtil;

	/**
	 * 对各个参数进行校验
	 */
	private void checkParameter() {
		// Empty money fields default to "0.00". Then the checks run in order: name (typed mode
		// only, 1 to 10 characters), address up to 50, phone, non-empty cart, receipts present,
		// and advance not above receipts. Only the first failure shows a toast and stops the
		// submit.
		if (mAdvance.getText().toString().length() == 0) {
			amountAdvanced = "0.00";
		} else {
			amountAdvanced = mAdvance.getText().toString();
		}
		if (mReceipts.getText().toString().length() == 0) {
			receiceAmoun = "0.00";
		} else {
			receiceAmoun = mReceipts.getText().toString();
		}
		if (customer_name_jump.getVisibility() == View.GONE && customer_name.getText().length() == 0) {
			showShortToast("请填写客户姓名", true);
		} else if (customer_name_jump.getVisibility() == View.GONE && customer_name.getText().length() > 10) {
			showShortToast("客户姓名请输入不超过10个字", true);
		} else {
			if (customer_name_jump.getVisibility() == View.GONE
					&& customer_name.getText().length() > 0
					&& customer_name.getText().length() <= 10) {
				// Only a typed name is copied here; a picked customer keeps the name set by the
				// picker result or by setUiData.
				customer = customer_name.getText().toString();
			}
			if (mAddress.getText().length() > 50) {
				showShortToast("地址请输入不超过50个字", true);
			} else {
				contactWith = mAddress.getText().toString().trim();
				// A phone must be 1 to 16 characters of digits and "-+#*", for example "010-1234"
				// passes and "12a" fails.
				if (mPhone.getText().length() == 0) {
					showShortToast("请填写电话信息", true);
				} else if (mPhone.length() > 16
						|| !Pattern.matches("^[0-9-+#*]+$",
								mPhone.getText().toString().trim())) {
					showShortToast("电话请输入不超过16个字符，仅支持阿拉伯数字和“+—*#”", true);
				} else {
					phone = mPhone.getText().toString().trim();
					if (mList.size() == 0) {
						showShortToast("未选择商品：请选择商品！", true);
					} else {
						// The field text is tested again, not receiceAmoun, so an empty receipts
						// field is rejected even though receiceAmoun was defaulted to "0.00".
						if (mReceipts.getText().toString().trim().length() == 0) {
							showShortToast("请输入正确的金额！", true);
						} else {
							// Compared as numbers: advance "50" with receipts "40.00" is rejected.
							if (Double.valueOf(amountAdvanced) > Double.valueOf(receiceAmoun)) { // 验证预付定金和实收金额
								showShortToast("预付金额不可大于订单金额", true);
							} else {
								// With photos, submitting goes on through compression, then upload
								// in onCompressSuccess, then submitRequest in
								// onUpLoadFilesSuccess. Without photos the order is sent right
								// away with adjunctImg unchanged.
								if (imgList.size() > 0) {
									PhotoCompressController mPhotoCompressController = new PhotoCompressController(
											BuyAgainActivity.this);
									mPhotoCompressController.compressImage(imgList);
								} else {
									submitRequest();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 提交订单
	 */
	private void submitRequest() {
		// The total is taken from the displayed text. The discount is sent as a fraction: MD 85
		// becomes "0.85" and MD 100 becomes "1.0".
		total = in_total.getText().toString();
		discount = String.valueOf(Double.valueOf(MD) / 100);
		// An empty delivery field leaves expectedDeliveryDate at its earlier value, which is ""
		// unless set before.
		if (delivery_time.getText().toString().length() > 0) {
			expectedDeliveryDate = delivery_time.getText().toString();
		}
		param = setPostString();// 商品信息
		description = mRemarks.getText().toString().trim();// 描述信息
		mAddOrderController = new AddOrderController(BuyAgainActivity.this, this);
		mAddOrderController.requestAddOrder(customerId, customer, phone, contactWith, total, receiceAmoun,
				amountAdvanced, discount, expectedDeliveryDate, description, param, signatureFlag, adjunctImg);
	}

	private void setUiData() {
		// The order discount is a fraction, such as 0.85, kept as the nearest whole percent: 85,
		// as the printers show it.
		MD = (int) Math.round(Double.valueOf(mOrder.getDiscount()) * 100);
		edt_discount.setText(MD + "");

		// Amount due = totleprice × MD / 10000, rounded half-up to two places. Example: totleprice
		// 2500 and MD 85 give 21.25 in receipts. Setting receipts also makes its watcher copy the
		// value into in_total, which the next line then writes again.
		DecimalFormat df = new DecimalFormat("##0.00");
		BigDecimal b = new BigDecimal((totleprice * MD) / 10000);
		BigDecimal one = new BigDecimal("1");
		String number = String.valueOf(b.divide(one, 2, BigDecimal.ROUND_HALF_UP));
		mReceipts.setText(number);
		in_total.setText(df.format((totleprice * MD) / 10000));

		// Non-null old values are kept in the request fields so a submit without edits still sends
		// them.
		if (mOrder.getCustomer() != null) {
			customer = mOrder.getCustomer();
		}
		if (mOrder.getPhone() != null) {
			phone = mOrder.getPhone();
		}
		if (mOrder.getContactWith() != null) {
			contactWith = mOrder.getContactWith();
		}
		// With no customer on the old order the form opens in typed-name mode with empty name,
		// phone and address.
		if (mOrder.getCustomer() == null || "".equals(mOrder.getCustomer())) {
			option_customer.setText("从已有客户中选择");
			customer_name.setVisibility(View.VISIBLE);
			customer_name_jump.setVisibility(View.GONE);
			customer_name_txt.setVisibility(View.GONE);
		} else {
			// A known customer appears as a picked customer with a label and arrow. Otherwise the
			// name is put in the editable field, but customerId is still kept from the old order.
			if (ismCustomer) {
				customerId = mOrder.getCustomerId();
				option_customer.setText("使用新增客户");
				customer_name.setVisibility(View.GONE);
				customer_name_jump.setVisibility(View.VISIBLE);
				customer_name_txt.setVisibility(View.VISIBLE);
				customer_name_txt.setText(mOrder.getCustomer());
			} else {
				customerId = mOrder.getCustomerId();// 老客户id
				customer_name.setVisibility(View.VISIBLE);
				customer_name_jump.setVisibility(View.GONE);
				customer_name_txt.setVisibility(View.GONE);
				customer_name.setText(mOrder.getCustomer());
			}
			mPhone.setText(mOrder.getPhone());
			mAddress.setText(mOrder.getContactWith());
		}
	}

	private void setListener() {
		// Tapping a thumbnail opens the full-screen viewer on that index with request code 777.
		// "from" tells it whether the grid is in edit status, and its result list replaces
		// imgList.
		mDragGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 预览图片
				ArrayList<String> urls = new ArrayList<String>();
				for (String imgPath : imgList) {
					urls.add(imgPath);
				}
				Intent intent = new Intent(BuyAgainActivity.this, ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				intent.putExtra("is_local", true);
				if (dragAdapter.getStatus()) {
					intent.putExtra("from", "edit");
				} else {
					intent.putExtra("from", "unedit");
				}
				startActivityForResult(intent, 777);
			}
		});

		mSign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					signatureFlag = "1";
				} else {
					signatureFlag = "0";
				}
			}
		});
		// The discount text is set before its watcher is added, so this first set does not
		// recompute the amounts.
		edt_discount.setText(MD + "");
		edt_discount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Parses the discount: above 100 it is clamped and the field rewritten to "100", 0
				// clears the field, and 1 to 99 becomes MD. An empty field resets MD to 100. Each
				// path writes the new amount due into receipts and in_total, or "0.00" when the
				// cart total is not positive.
				if (s.toString().length() > 0) {
					if (Integer.valueOf(s.toString().trim()) >= 100) {
						MD = 100;
						if (Integer.valueOf(s.toString().trim()) > 100) {
							// Rewriting the field re-enters this watcher with "100", which then
							// takes the same branch without rewriting again.
							edt_discount.setText(MD + "");
						}
						BigDecimal b = new BigDecimal((totleprice * MD) / 10000);
						BigDecimal one = new BigDecimal("1");
						String number = String.valueOf(b.divide(one, 2, BigDecimal.ROUND_HALF_UP));
						if (totleprice / 100 > 0) {
							mReceipts.setText(number);
							in_total.setText(number);
						} else {
							mReceipts.setText("0.00");
							in_total.setText("0.00");
						}
					} else if (Integer.valueOf(s.toString().trim()) == 0) {
						// Clearing the field re-enters the watcher with empty text, which sets MD
						// to 100 and shows the full amount.
						edt_discount.setText("");
					} else if (Integer.valueOf(s.toString().trim()) < 100
							&& Integer.valueOf(s.toString().trim()) > 0) {
						MD = Integer.valueOf(s.toString().trim());
						// Example: totleprice 3140 with MD 90 gives 28.26, rounded half-up to two
						// places through its decimal string.
						double dd = Double.valueOf((totleprice * MD) / 10000);
						String number = String.valueOf(dd);
						BigDecimal mData = new BigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP);
						if (totleprice / 100 > 0) {
							mReceipts.setText(mData.toString());
							in_total.setText(mData.toString());
						} else {
							mReceipts.setText("0.00");
							in_total.setText("0.00");
						}
					}
				} else {
					MD = 100;
					DecimalFormat df = new DecimalFormat("#0.00");
					if (totleprice / 100 > 0) {
						BigDecimal b = new BigDecimal((totleprice * MD) / 10000);
						BigDecimal one = new BigDecimal("1");
						String number = String.valueOf(b.divide(one, 2, BigDecimal.ROUND_HALF_UP));
						mReceipts.setText(number);
						in_total.setText(number);
					} else {
						mReceipts.setText("0.00");
						in_total.setText("0.00");
					}
				}
			}
		});
		mRemarks.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The hint shows the 150-character limit only while the remarks are empty.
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
				// An empty advance field is greyed; any text turns both the field and its currency
				// sign to the active colour.
				if (s.length() == 0) {
					mAdvance.setTextColor(0xff999999);
					rmb_advance.setTextColor(0xff999999);
				} else {
					mAdvance.setTextColor(0xffd7000f);
					rmb_advance.setTextColor(0xffd7000f);
				}

			}
		});
		mReceipts.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Receipts is the amount actually sent, so in_total mirrors what is typed there.
				// With an empty cart the advance is also cleared.
				if (s.length() == 0) {
					in_total.setText("");
					rmb_receipts.setTextColor(0xff999999);
					mReceipts.setTextColor(0xff999999);
				} else if (mList.size() > 0) {
					in_total.setText(s.toString());
					rmb_receipts.setTextColor(0xffd7000f);
					mReceipts.setTextColor(0xffd7000f);
				} else {
					in_total.setText(s.toString());
					rmb_receipts.setTextColor(0xff999999);
					mReceipts.setTextColor(0xff999999);
					mAdvance.setText("");
				}
			}
		});
	}

	@Override
	public void initData() {
		// DBManager is created before loadGoods so that any later cart write or read has a
		// database.
		dbManager = new DBManager(this);
		loadGoods();

		mCheakCarController = new CheakCarController(this, this);
		mGoodsController = new GoodsController(this, this);
		mCustomerTriaNumContorller = new CustomerTriaNumContorller(customerTriaNumCallback);
	}

	/**
	 * Fills the cart at the start, here with the goods and customer of the earlier order.
	 */
	protected void loadGoods() {
		// The earlier order arrives in onOrderBuyAgainLoaded, which builds mList and fills the
		// form.
		mOrderDetailController = new OrderBuyController(this, this);
		mOrderDetailController.requestBuyAgainDetail(order_id);// 设置列表
	}

	CustomerTriaNumContorller.CustomerTriaNumCallback customerTriaNumCallback = new CustomerTriaNumContorller.CustomerTriaNumCallback() {

		@Override
		public void onTrialNumSuccess(String status) {
			// Status "1" continues the submit the same way as the picked-customer branch in
			// onClick. "106012" shows the trial-account limit dialog. Any other status does
			// nothing.
			if ("1".equals(status)) {
				checkParameter();
				dbManager.clearCustomers(Goods.class);
				dbManager.beginTransaction();
			} else if ("106012".equals(status)) {
				showTrialInfo("您当前使用的是体验账号，客户最多\n添加10条数据，如需录入更多内容，\n请联系客服购买正式版本\n客服电话：400-0000-000。");
			}
		}

		@Override
		public void onTrialNumFailed(String errorMsg) {
			showShortToast("加载失败，请稍侯重试", true);
		}

	};

	/**
	 * 计算总价格：
	 */
	public void totalCalculation(String price, boolean bool, int num) {
		// Adds or removes num units of price in cents, then shows totleprice × MD / 10000.
		// Example: adding 2 × "3.20" to 2500 gives 3140, and with MD 90 both fields show 28.26. A
		// total of zero or below shows "0.00".
		if (bool) {
			totleprice += Double.parseDouble(price) * 100 * num;
		} else {
			totleprice -= Double.parseDouble(price) * 100 * num;
		}
		BigDecimal b = new BigDecimal((totleprice * MD) / 10000);
		BigDecimal one = new BigDecimal("1");
		String number = String.valueOf(b.divide(one, 2, BigDecimal.ROUND_HALF_UP));
		if (totleprice / 100 > 0) {
			mReceipts.setText(number);
			in_total.setText(number);
		} else {
			mReceipts.setText("0.00");
			in_total.setText("0.00");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The photo picker gets the result first; when it consumes it, none of the branches below
		// run.
		if (!pickPhotoAction.onActivityResult(requestCode, resultCode, data)) {
			if (requestCode == 777) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						// The viewer returns the full remaining list, so imgList is replaced
						// rather than merged.
						imgList.clear();
						imgList.addAll(data.getStringArrayListExtra("list"));
						updateAdapter();
					}
				}
			}
			if (requestCode == TAKE_BIG_PICTURE) {// 拍摄照片
				// The photo is detected by the temp file existing, whatever resultCode the camera
				// returned. It is only added when makeDirs has prepared cacheDir.
				File file = new File(sharedpreferencesUtil.getImageTempNameString2());
				if (file.exists()) {
					if (cacheDir != null && cacheDir.exists()) {
						imgList.add("file://" + sharedpreferencesUtil.getImageTempNameString2());
					}
					updateAdapter();
				}
			}
			if (requestCode == 789) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						isChangePrice = true;
						ArrayList<ModifyPrice> modifyprice = new ArrayList<ModifyPrice>();
						modifyprice = (ArrayList<ModifyPrice>) data.getSerializableExtra("list_after");
						// Changed prices are applied by position, so the returned list must be in
						// the same order as mList and no longer than it.
						int i = 0;
						for (ModifyPrice bean : modifyprice) {
							mList.get(i).setChangePrice(bean.getChangePrice());
							i++;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
				calculatedTotalPrice();
			}
			// The goods picker changed the cart in the Goods table; mList is reloaded from it, the
			// total is rebuilt and the layout is refreshed for an empty or non-empty cart.
			if (resultCode == 600 && requestCode == 100) {
				/**
				 * 从选择商品页返回，更新商品列表
				 */
				mList.clear();
				mList.addAll(dbManager.findAll(Goods.class));
				mAdapter.notifyDataSetChanged();
				mReceipts.setText("0.00");
				calculatedTotalPrice();
				onCheckNumSetUI();
			}
			// Result of the customer picker. A missing or empty "discount" means 100. The form
			// switches to picked-customer mode, and phone and address are stored in the request
			// fields right away.
			if (resultCode == 100 && requestCode == 100) {
				if (data != null) {
					customerId = data.getStringExtra("customerId");
					customer = data.getStringExtra("customer");
					if (data.getStringExtra("discount") == null || "".equals(data.getStringExtra("discount"))) {
						MD = 100;
					} else {
						MD = Integer.valueOf(data.getStringExtra("discount"));
					}
					edt_discount.setText(MD + "");
					customer_name_txt.setText(customer);
					option_customer.setText("使用新增客户");
					mPhone.setText(data.getStringExtra("phone"));
					mAddress.setText(data.getStringExtra("contactWith"));
					phone = mPhone.getText().toString().trim();
					contactWith = mAddress.getText().toString().trim();
					customer_name.setVisibility(View.GONE);
					customer_name_jump.setVisibility(View.VISIBLE);
					customer_name_txt.setVisibility(View.VISIBLE);
				}
			}
			// 启动照相机二维码添加
			if (requestCode == 900) {
				// Result code 1 carries the scanned text in "result", which is looked up as a
				// goods name. RESULT_OK from the scanner is treated as a camera start failure.
				if (resultCode == 1) {
					if (data != null) {
						mGoodsController.requestGoodsByName(data.getStringExtra("result"));
					}
				}
				if (resultCode == RESULT_OK) {
					giveUpShow("启动照相机失败，请检查设备并开启权限");
				}
			}
		}
	}

	/**
	 * 统计总得金额
	 */
	private void calculatedTotalPrice() {
		// Rebuilds totleprice from every line as price × 100 × quantity, using changePrice when
		// isChangePrice is set and it is not null. Example: 2 × 12.50 plus 1 × 3.00 gives 2800,
		// and with MD 100 the amount due is 28.00. A non-positive total only sets in_total.
		totleprice = 0;
		for (Goods goods : mList) {
			int num = Integer.valueOf(goods.getProducenum());
			if (isChangePrice) {
				if (goods.getChangePrice() != null) {
					if (goods.getChangePrice() != null) {
						totleprice += Double.parseDouble(goods.getChangePrice()) * 100 * num;
					} else {
						totleprice += Double.parseDouble(goods.getSalePrice()) * 100 * num;
					}
				} else {
					totleprice += Double.parseDouble(goods.getSalePrice()) * 100 * num;
				}
			} else {
				totleprice += Double.parseDouble(goods.getSalePrice()) * 100 * num;
			}
		}
		BigDecimal b = new BigDecimal((totleprice * MD) / 10000);
		BigDecimal one = new BigDecimal("1");
		String number = String.valueOf(b.divide(one, 2, BigDecimal.ROUND_HALF_UP));
		if (totleprice / 100 > 0) {
			mReceipts.setText(number);
			in_total.setText(number);
		} else {
			in_total.setText("0.00");
		}
	}

	// Hides the soft keyboard; customer_name only supplies the window token, so this works
	// whichever field has focus.
	public void hintKbTwo() {
		KeyBoardUtils.closeKeybord(customer_name, this);
	}

	// Quantity dialog for the line at position. mnum is the working value and jilu the starting
	// value. Plus is enabled while inventory exceeds mnum, with a cap of 99999, and minus is
	// disabled at 0.
	public void dialog(final int position) {
		mnum = 0;
		mnum = Integer.valueOf(mList.get(position).getProducenum());
		final OptionDialog dialog = new OptionDialog(this);
		jilu = mnum;
		dialog.setAnimationEnable(true);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_billing_num, null);
		final EditText number = (EditText) view.findViewById(R.id.number);
		final TextView reduce = (TextView) view.findViewById(R.id.reduce);
		final TextView plus = (TextView) view.findViewById(R.id.plus);
		if (Integer.valueOf(mList.get(position).getInventory()) > mnum) {
			DebugLog.e("库存大于购买");
			plus.setClickable(true);
			plus.setBackgroundResource(R.drawable.add_goods2);
		} else {
			DebugLog.e("库存小于等于购买");
			plus.setClickable(false);
			plus.setBackgroundResource(R.drawable.add_goods);
		}
		if (mnum >= 99999) {
			plus.setClickable(false);
			plus.setBackgroundResource(R.drawable.add_goods);
		}
		plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hintKbTwo();
				reduce.setBackgroundResource(R.drawable.left);
				reduce.setClickable(true);
				if (Integer.valueOf(mList.get(position).getInventory()) > mnum) {
					plus.setClickable(true);
					plus.setBackgroundResource(R.drawable.add_goods2);
					// At the cap, mnum stays 99999 and plus is disabled instead of increasing.
					if (mnum + 1 > 99999) {
						mnum = 99999;
						plus.setBackgroundResource(R.drawable.add_goods);
						plus.setClickable(false);
						reduce.setBackgroundResource(R.drawable.left);
						reduce.setClickable(true);
					} else {
						number.setText("" + (++mnum));
						KeyBoardUtils.closeKeybord(number, BuyAgainActivity.this);
					}
					if (Integer.valueOf(mList.get(position).getInventory()) > mnum) {
						plus.setClickable(true);
						plus.setBackgroundResource(R.drawable.add_goods2);
					} else {
						plus.setClickable(false);
						plus.setBackgroundResource(R.drawable.add_goods);
					}
				} else {
					if (Integer.valueOf(mList.get(position).getInventory()) <= mnum) {
						plus.setClickable(false);
						plus.setBackgroundResource(R.drawable.add_goods);
					} else if (Integer.valueOf(mList.get(position).getInventory()) <= jilu) {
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
				if (mnum >= 1) {
					number.setText("" + (--mnum));
				}
				if (mnum == 0) {
					// 数量为0
					reduce.setBackgroundResource(R.drawable.left2);
					reduce.setClickable(false);
				}
				if (Integer.valueOf(mList.get(position).getInventory()) > mnum) {
					plus.setClickable(true);
					plus.setBackgroundResource(R.drawable.add_goods2);
				} else if (Integer.valueOf(mList.get(position).getInventory()) <= jilu) {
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
				if (s.toString().length() > 0) {
					// Typed values of 99999 or more only set mnum to 99999; the text itself is not
					// rewritten.
					if (Integer.valueOf(s.toString()) >= 99999) {
						mnum = 99999;
						plus.setBackgroundResource(R.drawable.add_goods);
						plus.setClickable(false);
						reduce.setBackgroundResource(R.drawable.left);
						reduce.setClickable(true);
					} else {
						if (Integer.valueOf(s.toString()) > 0) {
							reduce.setBackgroundResource(R.drawable.left);
							reduce.setClickable(true);
						} else {
							reduce.setBackgroundResource(R.drawable.left2);
							reduce.setClickable(false);
						}
						if (Integer.valueOf(s.toString()) >= Integer.valueOf(mList.get(position).getInventory())) {
							if (Integer.valueOf(s.toString()) == Integer.valueOf(mList.get(position).getInventory())) {

							}
							mnum = Integer.valueOf(s.toString());
							plus.setBackgroundResource(R.drawable.add_goods);
							plus.setClickable(false);
						} else {
							mnum = Integer.valueOf(s.toString());
							plus.setBackgroundResource(R.drawable.add_goods2);
							plus.setClickable(true);
						}
					}
				}

			}
		});

		// Set after the watcher is added, so the watcher sets mnum and the initial button states
		// from the current quantity.
		number.setText("" + mList.get(position).getProducenum());
		dialog.setCustomView(view);
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				if (number.getText().toString().length() > 0) {

					Double double1 = Double.valueOf(number.getText().toString());
					// A quantity of 0 is saved as 1 by rewriting the field before it is parsed
					// below.
					if (double1 == 0) {
						number.setText("1");
					}

					int edi_content = Integer.valueOf(number.getText().toString());
					int inventory = Integer.valueOf(mList.get(position).getInventory());
					// Over stock, the line is clamped to inventory and the total moves by the
					// difference from jilu. Example: jilu 3, typed 5, inventory 4, price 10 gives
					// quantity 4 and adds 1000 cents.
					if (edi_content > inventory) {
						showShortToast("所选商品库存不足", true);
						mList.get(position).setProducenum(String.valueOf(inventory));
						if (inventory > jilu) {
							CLICK_NUM += (inventory - jilu);
							if (isChangePrice) {
								if (mList.get(position).getChangePrice() != null) {
									totalCalculation(mList.get(position).getChangePrice(), true, inventory - jilu);
								} else {
									totalCalculation(mList.get(position).getSalePrice(), true, inventory - jilu);
								}
							} else {
								totalCalculation(mList.get(position).getSalePrice(), true, inventory - jilu);
							}
						}
						if (inventory < jilu) {
							CLICK_NUM -= (jilu - inventory);
							if (isChangePrice) {
								if (mList.get(position).getChangePrice() != null) {
									totalCalculation(mList.get(position).getChangePrice(), false, jilu - inventory);
								} else {
									totalCalculation(mList.get(position).getSalePrice(), false, jilu - inventory);
								}
							} else {
								totalCalculation(mList.get(position).getSalePrice(), false, jilu - inventory);
							}
						}
					} else {
						// Within stock, the typed quantity is stored and only the difference from
						// jilu is added or removed, so totleprice stays equal to the sum over all
						// lines.
						mList.get(position).setProducenum(number.getText().toString());
						if (edi_content > jilu) {
							if (isChangePrice) {
								if (mList.get(position).getChangePrice() != null) {
									totalCalculation(mList.get(position).getChangePrice(), true, edi_content - jilu);
								} else {
									totalCalculation(mList.get(position).getSalePrice(), true, edi_content - jilu);
								}
							} else {
								totalCalculation(mList.get(position).getSalePrice(), true, edi_content - jilu);
							}
						}
						if (edi_content < jilu) {
							if (isChangePrice) {
								if (mList.get(position).getChangePrice() != null) {
									totalCalculation(mList.get(position).getChangePrice(), false, jilu - edi_content);
								} else {
									totalCalculation(mList.get(position).getSalePrice(), false, jilu - edi_content);
								}
							} else {
								totalCalculation(mList.get(position).getSalePrice(), false, jilu - edi_content);
							}
						}
					}
					number.clearFocus();
					KeyBoardUtils.closeKeybord(number, BuyAgainActivity.this);
					mAdapter.notifyDataSetChanged();
					dialog.dismiss();
					// Runs after the quantity changes so the edit/done button reflects any line
					// that is now over stock.
					getPower();
				} else {
					showShortToast("数量不能为空", true);
				}
			}
		});
		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				KeyBoardUtils.closeKeybord(number, BuyAgainActivity.this);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the edit flag and redraws the list whenever the screen returns to the front.
		setAdapterEdit(edit_status);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGoodsInforLoaded(String goodsInfor, String oId) {
		// The order was created: the list screens and the result screen are flagged to reload. The
		// DB is closed, the new order's detail opens with type "100", and this screen finishes
		// with RESULT_OK.
		AllOrderFragment.change = true;
		WaitOrderFragment.change = true;
		OrderResultActivity.change = true;

		dbManager.closeDataBase();
		showSuccessToast();
		Intent intent = new Intent(new Intent(BuyAgainActivity.this, OrderDetailActivity.class));
		intent.putExtra("order_id", oId);
		intent.putExtra("signatureFlag", signatureFlag);
		intent.putExtra("type", "100");
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onLoadedFail(String msg) {
	}

	/**
	 * 放弃下单弹框
	 */
	public void requestOutOrder() {
		// Leaving the order asks for confirmation first. Confirming empties the Goods table and
		// closes the DB before finishing; cancelling keeps everything as it was.
		final OptionDialog dialog = new OptionDialog(BuyAgainActivity.this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(BuyAgainActivity.this).inflate(R.layout.dialog_order_done, null);
		TextView prompt = (TextView) view.findViewById(R.id.prompt);
		prompt.setText("是否放弃下单？");
		dialog.setCustomView(view);
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dbManager.clearCustomers(Goods.class);
				dbManager.closeDataBase();
				dialog.optionDialogDismiss();
				setResult(RESULT_OK);
				finish();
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
	 * 移除不存在的商品
	 */
	public void requestRemove(final List list) {
		// Removes the lines whose gid appears in list once the user confirms. Each line's value,
		// quantity × effective price, is removed as one unit: 2 × 4.50 gives "9.0", which
		// subtracts 900 cents.
		final OptionDialog dialog = new OptionDialog(BuyAgainActivity.this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(BuyAgainActivity.this).inflate(R.layout.dialog_order_done, null);
		TextView prompt = (TextView) view.findViewById(R.id.prompt);
		prompt.setText("是否移除不存在的商品？");
		dialog.setCustomView(view);
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < mList.size(); j++) {
						if (String.valueOf(list.get(i)).equals(mList.get(j).getGid())) {
							double price;
							if (isChangePrice) {
								if (mList.get(j).getChangePrice() != null) {
									price = Double.parseDouble(mList.get(j).getProducenum())
											* Double.parseDouble(mList.get(j).getChangePrice());
								} else {
									price = Double.parseDouble(mList.get(j).getProducenum())
											* Double.parseDouble(mList.get(j).getSalePrice());
								}
							} else {
								price = Double.parseDouble(mList.get(j).getProducenum())
										* Double.parseDouble(mList.get(j).getSalePrice());
							}
							totalCalculation(String.valueOf(price), false, 1);
							mList.remove(j);
						}
					}
				}
				// The layout is refreshed for the now smaller cart before the list redraws.
				onCheckNumSetUI();
				mAdapter.notifyDataSetChanged();
				dialog.optionDialogDismiss();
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
	public void onBackPressed() {
		// Back is handled like the title's back button, through the leave-order confirmation
		// instead of closing straight away.
		hintKbTwo();
		requestOutOrder();
	}

	public void onCheckNumSetUI() {
		// getPower runs first so bool is current. A non-empty cart shows totals, lets the money
		// fields take decimal input, and enables submit only when every line is valid and edit
		// mode is off. An empty cart hides the list, blocks input in both money fields and greys
		// the totals.
		getPower();
		if (mList.size() > 0) {
			bottom.setVisibility(View.VISIBLE);
			rl_add.setVisibility(View.GONE);
			rl_listview_foot.setVisibility(View.VISIBLE);
			goods_listview.setVisibility(View.VISIBLE);
			lines.setVisibility(View.VISIBLE);
			mReceipts.setFocusableInTouchMode(true);
			mAdvance.setFocusableInTouchMode(true);
			mReceipts.setInputType(8194);
			mAdvance.setInputType(8194);
			if (bool) {
				if (edit_status) {
					option.setTextColor(0xff333333);
					option.setClickable(true);
				} else {
					option.setTextColor(0xff333333);
					option.setClickable(true);
				}
				if (!edit_status) {
					goto_cart.setBackgroundColor(0xffd7000f);
					goto_cart.setClickable(true);
				} else {
					goto_cart.setClickable(false);
					goto_cart.setBackgroundColor(0xff999999);
				}
			} else {
				// In edit mode with an invalid line, the done button is blocked, so edit mode
				// cannot be left until the quantities fit the stock.
				if (edit_status) {
					option.setTextColor(0xff999999);
					option.setClickable(false);
				} else {
					option.setTextColor(0xff333333);
					option.setClickable(true);
				}
				goto_cart.setClickable(false);
				goto_cart.setBackgroundColor(0xff999999);
			}
			in_total.setTextColor(0xffd7000f);
			heji_txt.setTextColor(0xffd7000f);
		} else {
			bottom.setVisibility(View.GONE);
			rl_add.setVisibility(View.VISIBLE);
			rl_listview_foot.setVisibility(View.GONE);
			goods_listview.setVisibility(View.GONE);
			lines.setVisibility(View.GONE);
			mReceipts.setFocusableInTouchMode(false);
			mAdvance.setFocusableInTouchMode(false);
			mReceipts.setInputType(InputType.TYPE_NULL);
			mAdvance.setInputType(InputType.TYPE_NULL);
			goto_cart.setClickable(false);
			goto_cart.setBackgroundColor(0xff999999);
			in_total.setTextColor(0xff999999);
			heji_txt.setTextColor(0xff999999);
		}
	}

	@Override
	protected void autoLoginDone() {
		// Resends the last order request with the same field values; it depends on submitRequest
		// having created mAddOrderController.
		mAddOrderController.requestAddOrder(customerId, customer, phone, contactWith, total, receiceAmoun,
				amountAdvanced, discount, expectedDeliveryDate, description, param, signatureFlag, adjunctImg);
	}

	@Override
	public void onGoodsDeleteLoaded(List<String> deletegoods) {
		// The gids in deletegoods are handed to the removal confirmation dialog.
		requestRemove(deletegoods);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, such as after a cancelled request, is ignored.
		if (grantResults.length == 0) {
			return;
		}
		if (requestCode == 10) { // 扫一扫
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent();
				intent.setClass(mActivity, CaptureActivity.class);
				intent.putExtra("tag", "billing");
				startActivityForResult(intent, 900);
			} else {
				// The failure dialog only appears when the system will no longer show a rationale,
				// such as after the user chose not to be asked again.
				if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
					giveUpShow("启动照相机失败，请检查设备并开启权限");
				}
			}
		}
		if (requestCode == 11) { // 相机权限
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Uses the temp image uri chosen before the request, so the capture lands where
				// onActivityResult looks for it.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
				startActivityForResult(intent, TAKE_BIG_PICTURE);
			} else {
				if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
					giveUpShow("启动照相机失败，请检查设备并开启权限");
				}
			}
		}
		if (requestCode == 7) { // 内存卡读写权限
			// Both storage permissions must be granted. The flow then prepares the folder and
			// either asks for the camera with code 11 or starts the capture.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				makeDirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!(ContextCompat.checkSelfPermission(BuyAgainActivity.this,
							Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
						ActivityCompat.requestPermissions(BuyAgainActivity.this,
								new String[] { Manifest.permission.CAMERA },
								11);
					} else {
						startActivityForResult(intent, TAKE_BIG_PICTURE);
					}
				} else {
					startActivityForResult(intent, TAKE_BIG_PICTURE);
				}
			} else {
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						|| !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					giveUpShow("启动照相机失败，请检查设备并开启权限");
				}
			}
		}
		if (requestCode == 8) { // 相册读取权限
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				makeDirs();
				Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
				intent1.setType("image/jpeg");
				getFromPicture();
			} else {
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						|| !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					giveUpShow("读取文件失败，请检查设备并开启权限");
				}
			}
		}
	}

	// Single-button message dialog for failed permission or camera starts.
	private void giveUpShow(String message) {
		final OptionDialog dialog = new OptionDialog(BuyAgainActivity.this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(BuyAgainActivity.this).inflate(R.layout.dialog_promess, null);
		TextView promess = (TextView) view.findViewById(R.id.promess);
		promess.setText(message);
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

	@Override
	public void onOrderBuyAgainLoaded(Order order, Boolean isCustomer) {
		// Each line of the old order becomes a cart entry with quantity "1", and its sale price ×
		// 100 is added to totleprice. Example: lines at 12.50 and 3.00 give 1550.
		for (int i = 0; i < order.getDetails().size(); i++) {
			Goods goods = new Goods();
			goods.setGid(order.getDetails().get(i).getId());
			goods.setName(order.getDetails().get(i).getName());
			goods.setProducenum("1");
			goods.setInventory(order.getDetails().get(i).getInventory());
			goods.setSalePrice(order.getDetails().get(i).getSalePrice());
			mList.add(goods);
			totleprice += Double.valueOf(goods.getSalePrice()) * 100;
		}
		ismCustomer = isCustomer;
		// The row for choosing an existing customer, and its divider, are shown only when the
		// callback's isCustomer flag is true.
		if (isCustomer) {
			rl_customer.setVisibility(View.VISIBLE);
			line_customer.setVisibility(View.VISIBLE);
		} else {
			rl_customer.setVisibility(View.GONE);
			line_customer.setVisibility(View.GONE);
		}
		DebugLog.e("totleprice" + totleprice);
		mOrder = order;
		setUiData();
		onCheckNumSetUI();
		// Simulates a tap on the edit button; since edit_status starts false, the loaded list
		// opens in edit mode.
		option.callOnClick();
	}

	@Override
	public void onOrderComfirmLoaded() {
	}// 添加订单

	@Override
	public void onStockLoaded(List<Goods> list) {
		// Stock is copied by position, so the reply must list the goods in mList order and have no
		// more entries than mList.
		for (int i = 0; i < list.size(); i++) {
			mList.get(i).setInventory(list.get(i).getInventory());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGoodsListLoaded(List<Goods> list, String msg, String msgtype) {
	}

	@Override
	public void onGoodsKeyLoaded(List<Goods> goodslist, String msg, String msgType) {
		// Only the first result is used, and its quantity is set to "1". If its gid is already in
		// the cart, that line goes up by one; otherwise the goods are appended. In both cases one
		// unit of the effective price is added to the total.
		goodslist.get(0).setProducenum("1");
		Boolean isHave = false;
		if (mList.size() > 0) {
			for (int i = mList.size() - 1; i >= 0; i--) {
				if (goodslist.get(0).getGid().equals(mList.get(i).getGid())) {
					isHave = true;
					int num = Integer.valueOf(mList.get(i).getProducenum());
					mList.get(i).setProducenum(String.valueOf(num + 1));
					if (isChangePrice) {
						if (mList.get(i).getChangePrice() != null) {
							totalCalculation(mList.get(i).getChangePrice(), true, 1);
						} else {
							totalCalculation(mList.get(i).getSalePrice(), true, 1);
						}
					} else {
						totalCalculation(mList.get(i).getSalePrice(), true, 1);
					}
				}
			}
			if (!isHave) {
				mList.add(goodslist.get(0));
				if (isChangePrice) {
					if (mList.get(mList.size() - 1).getChangePrice() != null) {
						totalCalculation(mList.get(mList.size() - 1).getChangePrice(), true, 1);
					} else {
						totalCalculation(mList.get(mList.size() - 1).getSalePrice(), true, 1);
					}
				} else {
					totalCalculation(mList.get(mList.size() - 1).getSalePrice(), true, 1);
				}
			}
		} else if (mList.size() == 0) {
			mList.add(goodslist.get(0));
			if (goodslist.size() > 0) {
				if (isChangePrice) {
					if (goodslist.get(0).getChangePrice() != null) {
						totalCalculation(goodslist.get(0).getChangePrice(), true, 1);
					} else {
						totalCalculation(goodslist.get(0).getSalePrice(), true, 1);
					}
				} else {
					totalCalculation(goodslist.get(0).getSalePrice(), true, 1);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		onCheckNumSetUI();
	}

	@Override
	public void onCheakCarListLoaded(List<Goods> goodslist, String msg) {
		for (int i = 0; i < goodslist.size(); i++) {
			// Inventory is copied onto every cart entry whose gid matches, whatever the order of
			// the reply.
			for (int j = 0; j < mList.size(); j++) {
				if (mList.get(j).getGid().equals(goodslist.get(i).getGid())) {
					mList.get(j).setInventory(goodslist.get(i).getInventory());
				}
			}
		}
		// Redrawing and refreshing the layout update the over-stock state and the submit button
		// for the new inventory figures.
		mAdapter.notifyDataSetChanged();
		onCheckNumSetUI();
	}

	@Override
	public void onCheakCarLoadedFail(String msg) {
	}

	@Override
	public void onPhotosSelected(List<String> photoList) {
		if (photoList != null && photoList.size() > 0) {
			if (imgList == null) {
				this.imgList = photoList;
			} else {
				for (int i = 0; i < photoList.size(); i++) {
					imgList.add("file://" + photoList.get(i));
				}
			}
			updateAdapter();
		}
	}

	@Override
	public void onPhotoReseized(List<String> photoList) {
		// Same handling as onPhotosSelected for resized photos, prefixing each path and refreshing
		// the grid.
		if (photoList != null && photoList.size() > 0) {
			if (imgList == null) {
				this.imgList = photoList;
			} else {
				for (int i = 0; i < photoList.size(); i++) {
					imgList.add("file://" + photoList.get(i));
				}
			}
			updateAdapter();
		}
	}

	protected void updateAdapter() {
		// The grid adapter is created once over imgList, in edit status, and later calls only
		// refresh it. Its delete icon opens a confirmation popup whose delete button calls
		// deleteRefresh.
		if (dragAdapter == null) {
			dragAdapter = new GridDragAdapter(BuyAgainActivity.this, imgList, new GridDragAdapter.OnDeleteItemListener() {

				@Override
				public void onDelete(int position) {
					if (deteteWindow == null) {
						deteteWindow = new DeletePopupWindow(BuyAgainActivity.this, deletePhotoOnClick);
					}
					deteteWindow.showAtLocation((View) BuyAgainActivity.this.findViewById(R.id.add_img),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			dragAdapter.setBackgroundColour(true, Color.WHITE);
			dragAdapter.setStatus(true);
			mDragGrid.setAdapter(dragAdapter);
		} else {
			dragAdapter.notifyDataSetChanged();
		}
		mDragGrid.setVisibility(View.VISIBLE);
		resetAddIconPosition(5);
	}

	private View.OnClickListener deletePhotoOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			deteteWindow.dismiss();
			switch (v.getId()) {
			case R.id.delete_photo:// 删除照片
				// After a deletion the add button is moved back into the first free cell.
				dragAdapter.deleteRefresh();
				resetAddIconPosition(5);
				deteteWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	protected void resetAddIconPosition(int mCol) {
		// Puts the add button in the grid cell after the last thumbnail, with mCol columns.
		// Example: 3 images and 5 columns give offsetX 3 × unit and offsetY 0. It is hidden at
		// MAX_IMAGE_NUMBER.
		if (imgList.size() == MAX_IMAGE_NUMBER) {
			mAddImgButton.setVisibility(View.GONE);
		} else {
			int baseOffsetX = getResources().getDimensionPixelSize(R.dimen.addgoods_img_grid_item_img_left);// 基础偏移量X
			// 基础偏移量Y
			int baseOffsetY = getResources().getDimensionPixelSize(R.dimen.addgoods_img_grid_item_img_top);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAddImgButton.getLayoutParams();
			ViewGroup.MarginLayoutParams mParams = params;
			int offsetX = 0;
			int offsetY = 0;
			mAddImgButton.setVisibility(View.VISIBLE);
			if (imgList.size() == 0) {
				offsetX = 0;
				offsetY = 0;
			} else {
				int unit = getResources().getDimensionPixelSize(R.dimen.addgoods_img_grid_item_size);// 每格x偏移量
				// 每行y偏移量
				int unitY = getResources().getDimensionPixelSize(R.dimen.addgoods_img_grid_add_offsety);
				int num = imgList.size();

				// A full row moves the button to the start of the next row: num 5 with mCol 5
				// gives offsetX 0 and offsetY 1 × unitY.
				if (num % mCol == 0) {
					offsetY = ((num - 1) / mCol + 1) * unitY;
				} else {
					offsetX = (num % mCol) * unit;
					offsetY = ((num - 1) / mCol) * unitY;
				}
			}

			mAddImgButton.setVisibility(View.VISIBLE);
			mParams.leftMargin = offsetX + baseOffsetX;
			mParams.topMargin = offsetY + baseOffsetY;
			mAddImgButton.setLayoutParams(mParams);
		}
	}

	private UpLoadFilesContoller mUpLoadFilesContoller;

	@Override
	public void onCompressSuccess(List<String> list) {
		// The compressor has already put the compressed files in place of the originals in imgList
		// (list is imgList), and uploading starts right away.
		if (mUpLoadFilesContoller == null) {
			// The upload controller is created on the first compressed batch and reused for later
			// submits.
			mUpLoadFilesContoller = new UpLoadFilesContoller(this, this);
		}
		mUpLoadFilesContoller.upLoadPost(imgList);
	}

	@Override
	public void onUpLoadFilesSuccess(List<PhotoBean> goodslist, String resultpath) {
		// Joins the uploaded paths with a trailing comma, for example "a.jpg,b.jpg,"; substring
		// over the full length keeps that comma. The order is then sent with these paths as
		// adjunctImg.
		String imgPaths = "";
		for (PhotoBean photo : goodslist) {
			imgPaths += photo.getPath() + ",";
		}
		adjunctImg = imgPaths.substring(0, imgPaths.length());
		submitRequest();
	}
}
