/*
 * Shows one order loaded through OrderDetailController and lets the user complete, nullify or
 * return it, view its QR code, share or print an order image, and edit up to five attached photos.
 * Every reload goes requestOrderDetail, then onOrderDetailLoaded, then setView; each caller clears
 * the goods, return and image lists first, because the callback appends to them. Saving photos
 * runs submitPhoto, PhotoCompressController, onCompressSuccess, UpLoadFilesContoller,
 * onUpLoadFilesSuccess and requestAttachment, and onOrderAttachment then reloads. mOrder, set in
 * setView, is read by several click handlers. The mprogress and startable fields gate sharing and
 * printing. Child screens and permission prompts report back by request code to onActivityResult
 * and onRequestPermissionsResult.
 */
package com.weldano.android.ebilling.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.Constants;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesCallBack;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesContoller;
import com.weldano.android.ebilling.billing.modle.PhotoBean;
import com.weldano.android.ebilling.billing.util.CompressSuccessCallBack;
import com.weldano.android.ebilling.billing.util.PhotoCompressController;
import com.weldano.android.ebilling.billing.view.DeletePopupWindow;
import com.weldano.android.ebilling.customer.TransactionRecordActivity;
import com.weldano.android.ebilling.ebbtprinter.BillPrinterActivity;
import com.weldano.android.ebilling.ebbtprinter.model.PrintInfoManager;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;
import com.weldano.android.ebilling.ebbtprinter.utils.UrlBitmapController;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.imagepager.ImagePagerActivity;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.callback.FileCallBack;
import com.weldano.android.ebilling.order.controller.OrderDetailCallBack;
import com.weldano.android.ebilling.order.controller.OrderDetailController;
import com.weldano.android.ebilling.order.controller.QRCodeCallBack;
import com.weldano.android.ebilling.order.controller.QRCodeController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.modle.OrderGoods;
import com.weldano.android.ebilling.order.modle.ReturnBean;
import com.weldano.android.ebilling.order.view.AllOrderFragment;
import com.weldano.android.ebilling.order.view.CustomPreOrderFragment;
import com.weldano.android.ebilling.order.view.DetailReturnAdapter;
import com.weldano.android.ebilling.order.view.DoneOrderFragment;
import com.weldano.android.ebilling.order.view.NullifyOrderFragment;
import com.weldano.android.ebilling.order.view.OrderGoodsAdapter;
import com.weldano.android.ebilling.order.view.WaitOrderFragment;
import com.weldano.android.ebilling.photopicker.provider.OnPickPhotoListener;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoAction;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoManager;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.returngoods.OrderReturnDetailActivity;
import com.weldano.android.ebilling.returngoods.ReturnResultActivity;
import com.weldano.android.ebilling.share.SharePopup;
import com.weldano.android.ebilling.shop.SelectPicPopupWindow;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.shop.pictureUtils.SharedpreferencesUtil;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.SPUtil;
import com.weldano.android.ebilling.utils.SaveToFile;
import com.weldano.android.ebilling.view.NoScrollListView;
import com.weldano.android.ebilling.view.draggrid.DragGrid;
import com.weldano.android.ebilling.view.draggrid.GridDragAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The five interfaces make this activity the listener for its own controllers and for the photo
 * picker. Each of their callbacks below either feeds the next step of a flow or triggers a reload
 * of the order.
 */
public class OrderDetailActivity extends BaseActivity implements
		OrderDetailCallBack, OnPickPhotoListener, UpLoadFilesCallBack,
		CompressSuccessCallBack, QRCodeCallBack {
	private RelativeLayout rl_main_head, mengban, cover_code, rl_autograph;
	private LinearLayout ll_main_order, nullify_reason;
	private ImageView img_open_tag, img_code, img_status, img_share_success,
			autograph;
	private NoScrollListView mListView, mListView_return;
	private EditText edit_forcs;
	private TextView name, phone, address, txtstatus, updatetime, receipts,
			nullify_reason_txt, advance, order_number, salesman,
			in_total, done, return_goods, expected_time, mtitle,
			createtime, txt_status, remarks, textError, tv_edit,
			two_dimension_code, nullify;

	private RelativeLayout associated_receipt;

	private OrderDetailController mOrderDetailController;// 请求订单详情的控制器
	private QRCodeController mQRCodeController;// 查看二维码控制器
	private OrderGoodsAdapter mOrderGoodsAdapter;// 商品清单适配器
	private List<OrderGoods> mlist = new ArrayList<OrderGoods>();// 商品清单数据
	private DetailReturnAdapter mDetailReturnAdapter;
	private List<ReturnBean> mlist_return = new ArrayList<ReturnBean>();
	private Order mOrder;// 订单详情实体类
	private ImageView mAddImgButton;
	private DragGrid mDragGrid;
	private GridDragAdapter dragAdapter;
	protected List<String> img_list;
	private PickPhotoAction pickPhotoAction;
	private ImageUtil util = ImageUtilFactory.get();
	private RelativeLayout relativeLayout;
	// 右上角图标
	private ImageButton img_left, img_right, img_center;
	// 分享的宿主，窗体
	RelativeLayout share_rl;
	private RelativeLayout rl_wx, rl_qq, rl_dx;
	/**
	 * id is the order id from the order_id extra. It is used for reloads, for the share-image
	 * request and in that image's cache file name. imgurl holds the path returned by the
	 * share-image request.
	 */
	private String id = "", imgurl;
	/**
	 * Download progress of the share image. Only exactly 1.0 counts as finished, and shareOption
	 * and the share buttons test for that value. It is reset to 0 whenever an order loads, so a
	 * reloaded order fetches its image again.
	 */
	private float mprogress = 0;
	private Animation fadeIn, fadeOut;
	private Animation popIn, popOut;
	// 跳转页面的消息来源
	private String mwhich_list, message = "";
	// 拍照请求码
	int TAKE_BIG_PICTURE = 1003;
	// 生成的二维码位图
	private Bitmap mBitmap = null;
	private DisplayImageOptions mOptions;
	SharePopup popup;
	private SharedpreferencesUtil sharedpreferencesUtil;
	File cacheDir;

	/**
	 * Upper bound on attachments. getFromPicture asks the picker only for the remaining slots, and
	 * resetAddIconPosition hides the add button once the list reaches this size.
	 */
	private final int MAX_IMAGE_NUMBER = 5;
	private DeletePopupWindow deteteWindow;
	private UpLoadFilesContoller mUpLoadFilesContoller;
	/**
	 * Comma-joined remote image URLs, built in onUpLoadFilesSuccess and sent with
	 * requestAttachment.
	 */
	private String adjunctImg = "";

	@Override
	public Object getContentResView() {
		return R.layout.activity_order_detail;
	}

	/**
	 * Guards the print button. It is cleared when a print-data request starts and set again on
	 * every outcome: failure, missing data, a direct start of BillPrinterActivity, or a handler
	 * message. A second tap while a request is running therefore does nothing.
	 */
	private boolean startable = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the camera/album chooser above the add button. The popup is created on the first
		// tap and reused after that.
		case R.id.add_img:
			if (menuWindow == null) {
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick, 1);
			}
			menuWindow.showAtLocation((View) findViewById(R.id.add_img),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.mengban:
			mengban.setVisibility(View.GONE);
			break;
		// Toggles the order header section and swaps the arrow drawable to match its new state.
		case R.id.rl_main_head:
			if (ll_main_order.getVisibility() == View.GONE) {
				ll_main_order.setVisibility(View.VISIBLE);
				img_open_tag.setImageResource(R.drawable.order_open);
			} else {
				ll_main_order.setVisibility(View.GONE);
				img_open_tag.setImageResource(R.drawable.order_close);
			}
			break;
		// mOrder is only set by setView, so this handler and the others that read it expect the
		// first load to have finished.
		case R.id.two_dimension_code:
			if (mOrder.getId() != null) {
				mQRCodeController.onRequestQRCode(mOrder.getId());
			}
			break;
		case R.id.nullify:// 作废订单
			Intent nullifyIntent = new Intent(OrderDetailActivity.this,
					OrderNullifyActivity.class);
			// Request code 600 is matched in onActivityResult, which reloads the order and raises
			// the nullify flags of the source list.
			nullifyIntent.putExtra("id", mOrder.getId());
			nullifyIntent.putExtra("type", AppConfig.ORDERCANCEL);
			startActivityForResult(nullifyIntent, 600);
			break;
		case R.id.img_left:// 对返回销售清点弹出框，进行判断
			// In edit mode the user is asked whether to save the attachments before leaving.
			// Otherwise the screen closes with RESULT_OK.
			if (dragAdapter != null && dragAdapter.getStatus()) {
				requestOutOrder();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.img_right:
			// isPrint comes from order.isPrint() in setView: true makes this the printer button,
			// false the share button. Printing needs API 19 or higher, so on older devices the tap
			// does nothing.
			if (isPrint) {
				if (Build.VERSION.SDK_INT >= 19) {
					if (startable) {
						String order = mOrder.getId();
						if (!"".equals(order) && order != null) {
							startable = false;
							// The progress dialog is dismissed in onPrintInfoSuccessed or
							// onPrintInfoFail.
							showTextDia("正在生成打印数据...");
							mOrderDetailController.requestPrintInfo(order);
						}
					}
				}

			} else {
				shareOption();
			}
			break;
		case R.id.img_center:
			shareOption();
			break;
		case R.id.share_rl:// 退出分享界面
			share_rl.setVisibility(View.GONE);
			share_rl.startAnimation(popOut);
			break;
		case R.id.rl_wx:// 分享到微信
			// Each share target proceeds only when checkNetWork(true) returns false and the share
			// image has fully downloaded (mprogress 1.0). The image is read from IMG_CACHE under
			// the same name getDataImg saved it as, and the overlay then closes with the pop-out
			// animation.
			if (!checkNetWork(true)) {
				if (mprogress == 1.0) {
					// isQQShare is read by showShare to choose which set of share fields to fill
					// in.
					isQQShare = false;
					showShare(Wechat.NAME, Constants.IMG_CACHE + "/" + id
							+ "order_share.jpg");
					share_rl.setVisibility(View.GONE);
					share_rl.startAnimation(popOut);
				}
			}
			break;
		case R.id.rl_qq:// 分享到QQ
			if (!checkNetWork(true)) {
				if (mprogress == 1.0) {
					isQQShare = true;
					showShare(QQ.NAME, Constants.IMG_CACHE + "/" + id
							+ "order_share.jpg");
					share_rl.setVisibility(View.GONE);
					share_rl.startAnimation(popOut);
				}
			}
			break;
		case R.id.rl_dx:// 分享到短信
			if (!checkNetWork(true)) {
				if (mprogress == 1.0) {
					isQQShare = false;
					showShare(ShortMessage.NAME, Constants.IMG_CACHE + "/" + id
							+ "order_share.jpg");
					share_rl.setVisibility(View.GONE);
					share_rl.startAnimation(popOut);
				}
			}

			break;
		// Tapping the QR overlay fades it out and hides it.
		case R.id.cover_code:
			cover_code.startAnimation(fadeOut);
			cover_code.setVisibility(View.GONE);
			break;
		case R.id.done:
			requestDoneOrder();
			break;
		// The edit label switches between edit mode and save; savePhoto does the switching.
		case R.id.tv_edit:
			savePhoto();
			break;
		case R.id.return_goods:// 退货
			Intent returnIntent = new Intent(OrderDetailActivity.this,
					ReturnGoodsActivity.class);
			// Request code 500 is matched in onActivityResult, which clears the lists and reloads
			// on RESULT_OK.
			returnIntent.putExtra("oid", mOrder.getId());
			returnIntent.putExtra("from", "detail");
			startActivityForResult(returnIntent, 500);
			break;
		default:
			break;
		}

	}

	private UrlBitmapController mUrlBitmapController;
	/**
	 * Handles two message types. what 0 must carry a Bitmap in obj: it gets a background in the
	 * translucent white color, is stored in PrintInfoManager, and then BillPrinterActivity starts.
	 * what 1 starts the printer screen without a bitmap. Both reset startable.
	 * onPrintInfoSuccessed hands this handler to UrlBitmapController.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				Bitmap bitmap = (Bitmap) msg.obj;
				Bitmap drawBg4Bitmap = mUrlBitmapController.drawBg4Bitmap(
						getResources().getColor(R.color.translucent_white),
						bitmap);
				PrintInfoManager manager = PrintInfoManager.getInstance();
				manager.setmBitmap(drawBg4Bitmap);

				startable = true;
				startActivity(new Intent(mActivity, BillPrinterActivity.class));

				break;
			case 1:
				startable = true;
				startActivity(new Intent(mActivity, BillPrinterActivity.class));

				break;
			}
			return false;
		}
	});

	/**
	 * Before the share image is downloaded, the device must be online and, on API 23+, hold both
	 * storage permissions; getDataImg then starts the download and the overlay opens. Missing
	 * permissions go through request code 12, which repeats these steps in
	 * onRequestPermissionsResult. Once the image is downloaded, the overlay opens at once with the
	 * saved tick shown.
	 */
	private void shareOption() {
		if (mprogress != 1.0) {
			// A true result stops the share, matching the negated checks in onClick.
			if (checkNetWork(true)) {
				return;
			}
			if (Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat
								.checkSelfPermission(
										mActivity,
										Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					makeDirs();
					getDataImg();
					share_rl.setVisibility(View.VISIBLE);

				} else {
					ActivityCompat.requestPermissions(this, new String[] {
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE }, 12);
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
	 * Expects dragAdapter, which updateAdapter creates during setView. Leaving edit mode hides the
	 * add button and starts the upload. Entering edit mode shows the save label and lets
	 * resetAddIconPosition show the add button if there is room.
	 */
	private void savePhoto() {
		if (dragAdapter.getStatus()) {
			dragAdapter.setStatus(false);
			dragAdapter.notifyDataSetChanged();
			tv_edit.setText("编辑");
			mAddImgButton.setVisibility(View.GONE);
			submitPhoto();
		} else if (!dragAdapter.getStatus()) {
			dragAdapter.setStatus(true);
			dragAdapter.notifyDataSetChanged();
			tv_edit.setText("保存");
			resetAddIconPosition(MAX_IMAGE_NUMBER);
		}
	}

	/**
	 * With images present, compression runs first and onCompressSuccess continues the chain. With
	 * none, an empty attachment string is sent directly, with no compressing or uploading.
	 */
	private void submitPhoto() {
		if (img_list.size() > 0) {
			DebugLog.e("submitPhotoimg_list.size() > 0");
			PhotoCompressController mPhotoCompressController = new PhotoCompressController(
					this);
			mPhotoCompressController.compressImage(img_list);
		} else {
			mOrderDetailController.requestAttachment(mOrder.getId(), ""); // 返回提交成功
		}
	}

	/**
	 * Asks the picker for the remaining slots: with 2 images present it may return up to 3 more (5
	 * - 2). The popup is dismissed whether or not a pick starts.
	 */
	private void getFromPicture() {
		int curNum = img_list.size();
		if (curNum <= MAX_IMAGE_NUMBER) {
			pickPhotoAction.pickPhotos(MAX_IMAGE_NUMBER - curNum,
					MAX_IMAGE_NUMBER, this);
		}
		menuWindow.dismiss();
	}

	/**
	 * Camera/album chooser, created lazily on the first tap of the add button; getFromPicture and
	 * itemsOnClick dismiss it.
	 */
	private SelectPicPopupWindow menuWindow;

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// A fresh temp name is set before the intent is built, so the capture goes to a new
			// file. On API 23+ missing storage permissions go to request code 7 and a missing
			// camera permission to code 11. Otherwise the cache directory is made and the camera
			// starts with TAKE_BIG_PICTURE.
			case R.id.shop_popupwindow_takephoto:
				// 调用照相机
				sharedpreferencesUtil.setNewImageTempName();
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra("output",
						sharedpreferencesUtil.getImageTempNameUri());
				if (Build.VERSION.SDK_INT >= 23) {
					if (judgePermission("1")) {
						ActivityCompat
								.requestPermissions(
										OrderDetailActivity.this,
										new String[] {
												Manifest.permission.READ_EXTERNAL_STORAGE,
												Manifest.permission.WRITE_EXTERNAL_STORAGE },
										7);
					} else {
						makeDirs();
						if (Build.VERSION.SDK_INT >= 23) {
							if (judgePermission("0")) {
								ActivityCompat
										.requestPermissions(
												OrderDetailActivity.this,
												new String[] { Manifest.permission.CAMERA },
												11);
							} else {

								startActivityForResult(intent,
										TAKE_BIG_PICTURE);

							}

						} else {
							startActivityForResult(intent, TAKE_BIG_PICTURE);
						}

					}
				} else {
					makeDirs();
					if (Build.VERSION.SDK_INT >= 23) {
						if (judgePermission("0")) {
							ActivityCompat.requestPermissions(
									OrderDetailActivity.this,
									new String[] { Manifest.permission.CAMERA },
									11);
						} else {

							startActivityForResult(intent, TAKE_BIG_PICTURE);

						}

					} else {
						startActivityForResult(intent, TAKE_BIG_PICTURE);
					}
				}

				menuWindow.dismiss();
				break;
			// Album flow: when storage permission is missing it is requested with code 8.
			// Otherwise the directories are made and the picker opens for the remaining slots.
			case R.id.shop_popupwindow_getpic:
				if (Build.VERSION.SDK_INT >= 23) {
					if (judgePermission("1")) {
						ActivityCompat
								.requestPermissions(
										OrderDetailActivity.this,
										new String[] {
												Manifest.permission.READ_EXTERNAL_STORAGE,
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

	/**
	 * Returns true when a permission still has to be requested. Type "1" checks both storage
	 * permissions and type "0" the camera; any other type returns false.
	 */
	@SuppressLint("NewApi")
	private boolean judgePermission(String type) {
		boolean needPermission = false;
		if ("1".equals(type)) {

			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(mActivity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				needPermission = false;
			} else {
				needPermission = true;

			}

		} else if ("0".equals(type)) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				needPermission = true;
			} else {
				needPermission = false;
			}

		}
		return needPermission;
	}

	/**
	 * Renders url as a square QR code as wide as the default display. ZXing's BitMatrix is walked
	 * row by row: each set module becomes opaque black and every other pixel opaque white, in a
	 * row-major array. With a width of 1080, pixel (x=2, y=1) lands at index 1*1080 + 2 = 1082. A
	 * null or empty url leaves the new bitmap blank and img_code unchanged; an encoding failure is
	 * only logged.
	 */
	public void getQRCode(String url) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int QR_WIDTH = wm.getDefaultDisplay().getWidth();
		int QR_HEIGHT = QR_WIDTH;
		mBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);
		try {
			if (url != null && !"".equals(url) && url.length() >= 1) {
				// 使用的是utf-8编码
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix bitMatrix = new QRCodeWriter().encode(url,
						BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
				int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
				// 按照二维码的算法，逐个生成二维码的图片，
				// 两个for循环是图片横列扫描的结果
				for (int y = 0; y < QR_HEIGHT; y++) {
					for (int x = 0; x < QR_WIDTH; x++) {
						if (bitMatrix.get(x, y)) {
							pixels[y * QR_WIDTH + x] = 0xff000000;
						} else {
							pixels[y * QR_WIDTH + x] = 0xffffffff;
						}
					}
				}
				mBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
				img_code.setImageBitmap(mBitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The JSON response must carry status "1" and a path, which is then downloaded into IMG_CACHE
	 * as id + "order_share.jpg", the name the share buttons read. Any other status shows the
	 * save-failed text, and a JSON error is only logged.
	 */
	private void getDataImg() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", id);
		new MyOkHttpClient().doGet(AppConfig.ORDERIMG, params,
				new EBCallback() {

					@Override
					public void onEBResponse(String response) {

						JSONObject myJsonObject;
						try {
							myJsonObject = new JSONObject(response);
							String status = myJsonObject.getString("status");
							if ("1".equals(status)) {
								imgurl = myJsonObject.getString("path");
								OkHttpUtils
										.get()
										.url(imgurl)
										.build()
										.execute(
												new FileCallBack(
														Constants.IMG_CACHE,
														id + "order_share.jpg") {

													@Override
													public void onResponse(
															File response) {

													}

													@Override
													public void onError(
															Call call,
															Exception e) {
														// A failed download only shows the save-failed text.
														// mprogress stays below 1.0, so sharing stays
														// blocked.
														txtstatus
																.setText("保存相册失败");
													}

													@Override
													public void inProgress(
															float progress,
															long total) {

														// Completion is detected here, at progress 1.0,
														// rather than in onResponse. This step records
														// mprogress for the share checks, enables the three
														// targets, and decodes the cached file to save a
														// copy to the album.
														if (progress == 1.0) {
															mprogress = progress;
															img_share_success
																	.setVisibility(View.VISIBLE);
															txtstatus
																	.setText("已保存到相册");

															// 将图片转换为bitmap
															// 保存到相册
															rl_wx.setClickable(true);
															rl_qq.setClickable(true);
															rl_dx.setClickable(true);
															Bitmap bitmap = BitmapFactory
																	.decodeFile(Constants.IMG_CACHE
																			+ "/"
																			+ id
																			+ "order_share.jpg");
															SaveToFile saver = new SaveToFile(
																	OrderDetailActivity.this);
															saver.saveBitmapToAlbum(bitmap);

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

					@Override
					public void onEBError(String errorMsg) {
						DebugLog.e("请求商品列表shibai" + errorMsg);

					}
				});

	}

	/**
	 * Binds views and listeners, reads order_id, signatureFlag and type from the intent, and
	 * creates the picker and an empty img_list. Loading the order starts in initData.
	 */
	@Override
	public void initView() {
		sharedpreferencesUtil = new SharedpreferencesUtil(this);
		mengban = (RelativeLayout) findViewById(R.id.mengban);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// An empty image URI shows the transparent drawable. The same options are used whenever
		// signature images are loaded.
		mOptions = builder
				// 设置图片Uri为空或是错误的时候显示的图片，默认不显示
				.showImageForEmptyUri(R.drawable.transparent)
				.displayer(new SimpleBitmapDisplayer()).build();

		popup = new SharePopup(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("order_id");
		signatureFlag = intent.getStringExtra("signatureFlag");
		mwhich_list = intent.getStringExtra("type");

		pickPhotoAction = new PickPhotoManager(this);
		img_list = new ArrayList<String>();

		tv_edit = (TextView) findViewById(R.id.tv_edit);
		mAddImgButton = (ImageView) findViewById(R.id.add_img);
		mAddImgButton.setOnClickListener(this);
		mDragGrid = (DragGrid) findViewById(R.id.gv_enclosure);

		rl_autograph = (RelativeLayout) findViewById(R.id.rl_autograph);
		cover_code = (RelativeLayout) findViewById(R.id.cover_code);
		img_code = (ImageView) findViewById(R.id.img_code);
		img_left = (ImageButton) findViewById(R.id.img_left);
		two_dimension_code = (TextView) findViewById(R.id.two_dimension_code);
		img_left.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.order_detail);
		mtitle.setVisibility(View.VISIBLE);
		img_right = (ImageButton) findViewById(R.id.img_right);

		img_center = (ImageButton) findViewById(R.id.img_center);
		img_share_success = (ImageView) findViewById(R.id.img);

		img_status = (ImageView) findViewById(R.id.img_status);
		autograph = (ImageView) findViewById(R.id.autograph);

		img_center.setOnClickListener(this);

		img_right.setOnClickListener(this);
		img_left.setOnClickListener(this);
		txtstatus = (TextView) findViewById(R.id.status);
		edit_forcs = (EditText) findViewById(R.id.edit_forcs);
		nullify_reason_txt = (TextView) findViewById(R.id.nullify_reason_txt);
		nullify_reason = (LinearLayout) findViewById(R.id.nullify_reason);
		updatetime = (TextView) findViewById(R.id.updatetime);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		receipts = (TextView) findViewById(R.id.receipts);
		advance = (TextView) findViewById(R.id.advance);
		order_number = (TextView) findViewById(R.id.order_number);
		salesman = (TextView) findViewById(R.id.salesman);
		createtime = (TextView) findViewById(R.id.createtime);
		txt_status = (TextView) findViewById(R.id.txt_status);
		expected_time = (TextView) findViewById(R.id.expected_time);
		remarks = (TextView) findViewById(R.id.remarks);
		in_total = (TextView) findViewById(R.id.in_total);
		done = (TextView) findViewById(R.id.done);
		nullify = (TextView) findViewById(R.id.nullify);
		return_goods = (TextView) findViewById(R.id.return_goods);
		img_open_tag = (ImageView) findViewById(R.id.img_open_tag);
		ll_main_order = (LinearLayout) findViewById(R.id.ll_main_order);
		associated_receipt = (RelativeLayout) findViewById(R.id.associated_receipt);
		rl_main_head = (RelativeLayout) findViewById(R.id.rl_main_head);
		share_rl = (RelativeLayout) findViewById(R.id.share_rl);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);

		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_dx = (RelativeLayout) findViewById(R.id.rl_dx);

		mListView_return = (NoScrollListView) findViewById(R.id.return_list);
		textError = (TextView) findViewById(R.id.textError);
		relativeLayout = (RelativeLayout) findViewById(R.id.relLayout);

		mengban.setOnClickListener(this);
		return_goods.setOnClickListener(this);
		nullify.setOnClickListener(this);
		rl_main_head.setOnClickListener(this);
		share_rl.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_dx.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		done.setOnClickListener(this);
		cover_code.setOnClickListener(this);
		two_dimension_code.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		mOrderGoodsAdapter = new OrderGoodsAdapter(this, mlist);
		mDetailReturnAdapter = new DetailReturnAdapter(this, mlist_return);
		mListView = (NoScrollListView) findViewById(R.id.order_lvw_goods);
		mListView.setAdapter(mOrderGoodsAdapter);
		mListView_return.setAdapter(mDetailReturnAdapter);
		// Each return row opens its detail with request code 400, and onActivityResult reloads on
		// RESULT_OK.
		mListView_return
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(OrderDetailActivity.this,
								OrderReturnDetailActivity.class);
						intent.putExtra("type", "6");
						intent.putExtra("order_id", mlist_return.get(position)
								.getId());
						startActivityForResult(intent, 400);

					}
				});

		setListener();

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// 照片Item监听，查看大图
		mDragGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The grid paths are copied into an ArrayList for the pager extra, passed
						// together with the tapped index and is_local set to true.
						ArrayList<String> urls = new ArrayList<String>();
						for (String path : img_list) {
							urls.add(path);
						}
						Intent intent = new Intent(OrderDetailActivity.this,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", urls);
						intent.putExtra("image_index", position);
						intent.putExtra("is_local", true);
						intent.putExtra("from", "OrderDetailActivity");
						startActivityForResult(intent,777);
						overridePendingTransition(R.anim.barcode_fade_in,
								R.anim.barcode_fade_in);
					}
				});
	}

	// 请求订单的详情数据

	@Override
	public void initData() {
		// Both controllers exist before the first requestOrderDetail call. message comes from the
		// Message extra and is passed with every reload. The event bus registration is undone in
		// onDestroy, and SPUtil makes the overlay hint appear only on the first visit.
		mQRCodeController = new QRCodeController(OrderDetailActivity.this,
				this);
		mOrderDetailController = new OrderDetailController(
				OrderDetailActivity.this, this);
		message = getIntent().getStringExtra("Message");
		mOrderDetailController.requestOrderDetail(id, message, 0);
		EventBus.getDefault().register(this);
		SPUtil sp = new SPUtil(mActivity);
		if (sp.isFirstOrderDetail()) {
			mengban.setVisibility(View.VISIBLE);
			sp.setFirstOrderDetail();
		}
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.barcode_fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.barcode_fade_out);
		popIn = AnimationUtils.loadAnimation(this, R.anim.pop_in);
		popOut = AnimationUtils.loadAnimation(this, R.anim.pop_out);
	}

	/**
	 * Appends the loaded goods and return rows, then fills the view; because callers clear the
	 * lists first, nothing is duplicated. The linked-returns section shows only when the order has
	 * returns.
	 */
	@Override
	public void onOrderDetailLoaded(final Order order) {
		// Resetting mprogress forces a fresh share-image download for this order.
		mprogress = 0;
		mlist.addAll(order.getDetail());
		if (order.getRefundBean().size() > 0) {
			mlist_return.addAll(order.getRefundBean());
			mDetailReturnAdapter.notifyDataSetChanged();
			associated_receipt.setVisibility(View.VISIBLE);
		} else {
			associated_receipt.setVisibility(View.GONE);
		}
		mOrderGoodsAdapter.notifyDataSetChanged();
		setView(order);

	}

	// 显示数据处理
	private void setView(Order order) {
		img_list.addAll(order.getAdjunctImgs());
		mOrder = order;
		// A printable order gets printer on the right and share in the centre. Otherwise the right
		// button shares and the centre one is hidden.
		if (!order.isPrint()) {
			img_center.setVisibility(View.GONE);
			img_right.setVisibility(View.VISIBLE);
			img_right.setImageResource(R.drawable.share);
			isPrint = false;
		} else {

			img_right.setVisibility(View.VISIBLE);
			img_right.setImageResource(R.drawable.printer);
			img_center.setVisibility(View.VISIBLE);
			img_center.setImageResource(R.drawable.share);
			isPrint = true;
		}
		// The edit label appears only when editing is allowed; the grid is refreshed in both
		// cases.
		if (order.isEditAdjunct()) {
			tv_edit.setVisibility(View.VISIBLE);
			updateAdapter();
		} else {
			tv_edit.setVisibility(View.GONE);
			updateAdapter();
		}
		// Drops everything after the last colon, so a value in HH:mm:ss form shows as HH:mm. The
		// value must contain a colon, or substring gets -1 and throws.
		int position = order.getUpdatetime().lastIndexOf(":");
		String timeString = order.getUpdatetime().substring(0, position);
		updatetime.setText("更新时间：" + timeString);
		name.setText(order.getCustomer());
		phone.setText(order.getPhone());
		address.setText(order.getContactWith());
		// Amounts are parsed as doubles and shown with two decimals: "5" becomes 5.00 and "1234.5"
		// becomes 1234.50. A non-numeric value throws NumberFormatException.
		DecimalFormat df = new DecimalFormat("##0.00");
		advance.setText("¥" + df.format(Double.valueOf(order.getAmountAdvanced())));
		receipts.setText("¥" + df.format(Double.valueOf(order.getReceiceAmoun())));
		order_number.setText("订单编号：" + order.getOrderNumber());
		salesman.setText(order.getSalesman());
		in_total.setText("合计 ¥ " + df.format(Double.valueOf(order.getDetailNum())));
		remarks.setText(order.getDescription());
		// The done, nullify and return buttons follow the order's permission flags.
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
		// The return button takes the filled style when it is the only action shown, and the
		// outlined style when done or nullify is also visible. The checks rely on the two
		// visibilities set just above.
		if (order.isPower_return()) {
			if (nullify.getVisibility() == View.GONE
					&& done.getVisibility() == View.GONE) {
				return_goods.setTextColor(Color.WHITE);
				return_goods.setBackgroundColor(0xffd7000f);
			} else {
				return_goods.setTextColor(0xffd7000f);
				return_goods.setBackgroundColor(Color.WHITE);
			}
			return_goods.setVisibility(View.VISIBLE);
		} else {
			return_goods.setVisibility(View.GONE);
		}
		// Parses and formats with the same pattern, which pads lenient input such as a
		// single-digit month to two digits. An empty value keeps the previous text.
		if (!"".equals(order.getExpectedDeliveryDate())) {
			// 获取服务器时间并修改格式
			Date expectedDate = null;
			SimpleDateFormat expectedFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			DateFormat expectedDisplayFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			try {
				expectedDate = expectedFormat.parse(order
						.getExpectedDeliveryDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String timeTime = expectedDisplayFormat.format(expectedDate);
			expected_time.setText(timeTime);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			sdf.parse(order.getCreatetime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int createPosition = order.getUpdatetime().lastIndexOf(":");
		String createTimeString = order.getCreatetime().substring(0,
				createPosition);
		createtime.setText("下单时间：" + createTimeString);
		// 设置图片信息
		if ("1".equals(mOrder.getOrderStatus())) {
			txt_status.setText("订单待完成");
			img_status.setImageResource(R.drawable.daiwancheng);
		}
		if ("2".equals(mOrder.getOrderStatus())) {
			txt_status.setText("订单已完成");
			img_status.setImageResource(R.drawable.yiwancheng);
		}
		if ("3".equals(mOrder.getOrderStatus())) {
			txt_status.setText("订单已作废");
			img_status.setImageResource(R.drawable.nullify_order);
			nullify_reason.setVisibility(View.VISIBLE);
			if (order.getCancelReason().length() == 0) {
				nullify_reason_txt.setText("无");
			} else {
				nullify_reason_txt.setText(order.getCancelReason());
			}
		}
		// The signature image is loaded only when its URL is non-empty; otherwise its row is
		// hidden.
		if (mOrder.getSignatureImg().length() > 0) {
			rl_autograph.setVisibility(View.VISIBLE);
			util.load(mOrder.getSignatureImg(), autograph, mOptions);
		} else {
			rl_autograph.setVisibility(View.GONE);
		}
		edit_forcs.setFocusable(true);
		edit_forcs.setFocusableInTouchMode(true);
		edit_forcs.requestFocus();

	}

	/**
	 * Only shows a toast; no retry is made.
	 */
	@Override
	public void onLoadedFail(String msg) {
		showShortToast("加载失败，请稍侯重试", true);
	}

	/**
	 * Runs once the order is confirmed as done. It raises the list refresh flags, leaves edit mode
	 * and reloads the order with cleared lists.
	 */
	@Override
	public void onOrderComfirmLoaded() {
		showSuccessToast();
		changePageStatus();
		mlist.clear();
		img_list.clear();
		mlist_return.clear();

		mDetailReturnAdapter.notifyDataSetChanged();

		if (dragAdapter != null)
			dragAdapter.setStatus(false);
		mOrderDetailController.requestOrderDetail(id, message, 0);
	}

	/**
	 * Raises static change flags on the screens that match mwhich_list, the type extra from the
	 * launching screen. 0 and 1 mark the all, done and waiting fragments, and 3 the transaction
	 * record screen. 4 marks those three fragments plus the result, custom pre-order and nullify
	 * screens, and 7 the return result screen. Other values raise nothing.
	 */
	private void changePageStatus() {
		if ("0".equals(mwhich_list)) {// 全部订单页面
			AllOrderFragment.change = true;// 全部订单页面刷新

			DoneOrderFragment.change = true;// 已完成页面刷新
			WaitOrderFragment.change = true;// 代完成页面刷新

		}
		if ("1".equals(mwhich_list)) {// 代完成订单页面
			WaitOrderFragment.change = true;// 代完成页面刷新
			DoneOrderFragment.change = true;// 已完成页面刷新
			AllOrderFragment.change = true;// 全部订单页面刷新
		}
		if ("3".equals(mwhich_list)) {
			TransactionRecordActivity.change = true;
		}

		if ("4".equals(mwhich_list)) {
			OrderResultActivity.change = true;
			AllOrderFragment.change = true;
			DoneOrderFragment.change = true;
			WaitOrderFragment.change = true;
			CustomPreOrderFragment.change = true;
			NullifyOrderFragment.change_nullify = true;
		}
		if ("7".equals(mwhich_list)) {
			ReturnResultActivity.change = true;
		}
	}

	/**
	 * Set by the share buttons just before showShare; only the QQ target sets it true.
	 */
	private boolean isQQShare = false;

	// 分享订单图片
	private void showShare(String platform, String path) {
		// ShareSDK is initialised on each call, then a one-key share is set up for the given
		// platform with the cached image. A QQ share without the client installed also sets an
		// empty title and text, with imgurl as the title link. Every other case sets only
		// platform, image path and site.
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		if (isQQShare && !isQQClientAvailable()) {
			DebugLog.e("没有安装QQ");
			oks.disableSSOWhenAuthorize();
			oks.setPlatform(platform);
			oks.setTitle("");
			oks.setTitleUrl(imgurl); // 标题的超链接
			oks.setText("");
			oks.setImagePath(path);
			oks.setSite(getString(R.string.app_name));
		} else {
			DebugLog.e("安装QQ");
			oks.disableSSOWhenAuthorize();
			oks.setPlatform(platform);
			DebugLog.e("我看看路径" + path);
			oks.setImagePath(path);

			oks.setSite(getString(R.string.app_name));
		}

		oks.show(this);
	}

	// 执行自动登录成功之后的方法
	@Override
	protected void autoLoginDone() {
		// Clears the lists and share progress and reloads, like every other refresh.
		mprogress = 0;
		mlist.clear();
		mlist_return.clear();
		img_list.clear();
		mDetailReturnAdapter.notifyDataSetChanged();
		mOrderDetailController.requestOrderDetail(id, message, 0);

	}

	/**
	 * The hardware back key always leaves with RESULT_OK and never offers to save attachments,
	 * unlike the title bar's back button.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();

	}

	// 当网络错误时的显示界面
	public void setErrorInfo() {
		// Hides the content and the right-hand button; nothing in this class shows them again.
		relativeLayout.setVisibility(View.GONE);
		textError.setVisibility(View.VISIBLE);
		img_right.setVisibility(View.GONE);
	}

	/**
	 * 订单完结
	 */
	public void requestDoneOrder() {
		// signatureFlag chooses how the order is completed. "0" confirms in a dialog and calls
		// requestOrderComfirm. "1" opens LandscapeActivity for a signature with request code 666.
		// Any other value does nothing.
		if ("0".equals(signatureFlag)) {
			OptionDialog dialog = new OptionDialog(OrderDetailActivity.this);
			dialog.setAnimationEnable(true);
			View view = LayoutInflater.from(OrderDetailActivity.this).inflate(
					R.layout.dialog_order_done, null);
			dialog.setCustomView(view);
			dialog.setPositiveListener("确定",
					new OptionDialog.OnPositiveListener() {
						@Override
						public void onClick(OptionDialog dialog) {
							// The dialog stays open while checkNetWork(true) reports true.
							if (!checkNetWork(true)) {
								mOrderDetailController
										.requestOrderComfirm(id);
								dialog.dismiss();
							}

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
		} else if ("1".equals(signatureFlag)) {

			Intent intent = new Intent(OrderDetailActivity.this,
					LandscapeActivity.class);
			intent.putExtra("order_id", mOrder.getId());
			intent.putExtra("from", "order_detail");
			intent.putExtra("type", mOrder.getMinimalFlag());
			startActivityForResult(intent, 666);

		}

	}

	/**
	 * Set by setView; decides whether img_right prints or shares.
	 */
	private boolean isPrint = false;
	private String signatureFlag = "";// "0"弹框确认完成订单，"1"跳转横屏签字页面

	// 重载作废页面回调、返回销售清点页面回调
	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The photo picker sees every result first, and only results it does not consume reach the
		// branches below.
		if (!pickPhotoAction.onActivityResult(requestCode, resultCode, data)) {
			// 从作废页面回调
			if (resultCode == RESULT_OK && requestCode == 600) {
				// The nullified order is reloaded with cleared lists. Depending on mwhich_list,
				// the nullify flags of the source list and of the nullify screen are raised.
				mlist.clear();
				mlist_return.clear();
				img_list.clear();
				mDetailReturnAdapter.notifyDataSetChanged();
				mOrderDetailController.requestOrderDetail(id, message, 0);
				if ("0".equals(mwhich_list)) {// 全部订单页面
					AllOrderFragment.change_nullify = true;// 全部订单页面刷新
					NullifyOrderFragment.change_nullify = true;// 已作废页面刷新
				}
				if ("1".equals(mwhich_list)) {// 待完成页面

					WaitOrderFragment.change_nullify = true;// 待完成页面刷新
					NullifyOrderFragment.change_nullify = true;// 已作废页面刷新
				}
				if ("3".equals(mwhich_list)) {
					TransactionRecordActivity.change_nullify = true;
					NullifyOrderFragment.change_nullify = true;
				}

				if ("4".equals(mwhich_list)) {
					OrderResultActivity.change_nullify = true;
					NullifyOrderFragment.change_nullify = true;// 已作废页面刷新
				}
				if ("7".equals(mwhich_list)) {
					ReturnResultActivity.change_nullify = true;
				}
			}

			if (requestCode == TAKE_BIG_PICTURE) {
				// 读取原始图片
				File file = new File(
						sharedpreferencesUtil.getImageTempNameString2());
				if (file.exists()) {
					if (cacheDir != null && cacheDir.exists()) {
						img_list.add("file://"
								+ sharedpreferencesUtil.getImageTempNameString2());
					}
					updateAdapter();
				}

			}
			// 从退货页面回调
			if (resultCode == RESULT_OK && requestCode == 500) {
				mlist.clear();
				mlist_return.clear();
				img_list.clear();
				mDetailReturnAdapter.notifyDataSetChanged();
				mOrderDetailController.requestOrderDetail(id, message, 0);
			}
			// 从退货详情页面回调
			if (resultCode == RESULT_OK && requestCode == 400) {
				mlist.clear();
				mlist_return.clear();
				img_list.clear();
				mDetailReturnAdapter.notifyDataSetChanged();
				mOrderDetailController.requestOrderDetail(id, message, 0);
			}

			// 电子签字回调
			if (resultCode == RESULT_OK && requestCode == 666) {
				// Needs a non-null data intent with the imgurl_sign extra. The signature is shown
				// at once from that URL, and the reload that follows lets setView load the order's
				// own signature image.
				if (data.getStringExtra("imgurl_sign") != null) {
					util.load(data.getStringExtra("imgurl_sign"), autograph,
							mOptions);
					changePageStatus();
					// The order is now complete: reload it, as after a plain confirm.
					mlist.clear();
					mlist_return.clear();
					img_list.clear();
					mDetailReturnAdapter.notifyDataSetChanged();
					mOrderDetailController.requestOrderDetail(id, message, 0);
				}

			}

		}

	}

	/**
	 * 检查权限后的回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as when the request is interrupted, ends here without any
		// message.
		if (grantResults.length == 0) {
			return;
		}

		// Code 11 launches the camera without calling setNewImageTempName again, so the name set
		// in itemsOnClick is kept for the TAKE_BIG_PICTURE result.
		if (requestCode == 11) {

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 相机权限授予了，启动相机

				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra("output",
						sharedpreferencesUtil.getImageTempNameUri());

				startActivityForResult(intent, TAKE_BIG_PICTURE);

			} else {
				// The explanation dialog appears only when shouldShowRequestPermissionRationale
				// returns false, which is the case after a denial with "don't ask again".
				if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
					giveUpShow("启动照相机失败，请检查设备并开启权限");
				}
			}
		}
		// Code 7 comes from the camera flow. Once both storage permissions are granted, the
		// directory is made and the camera permission is checked next, chaining to code 11 when it
		// is missing.
		if (requestCode == 7) {
			if ((grantResults[0] == PackageManager.PERMISSION_GRANTED)
					&& (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				// 文件存储权限授予了，授予写文件权限
				makeDirs();
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra("output",
						sharedpreferencesUtil.getImageTempNameUri());
				if (Build.VERSION.SDK_INT >= 23) {
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this,
								new String[] { Manifest.permission.CAMERA }, 11);
					} else {

						startActivityForResult(intent, TAKE_BIG_PICTURE);

					}

				} else {
					startActivityForResult(intent, TAKE_BIG_PICTURE);
				}
				share_rl.startAnimation(popIn);
			} else {
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						|| !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					giveUpShow("启动照相机失败，请检查设备并开启权限");
				}
			}
		}
		// Code 12 comes from shareOption and resumes the download and overlay that it deferred.
		if (requestCode == 12) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				makeDirs();
				getDataImg();
				share_rl.setVisibility(View.VISIBLE);
			} else {// 被拒绝
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						|| !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					giveUpShow("读取文件失败，请检查设备并开启权限");
				}
			}
		}
		// Code 8 comes from the album flow and continues with getFromPicture.
		if (requestCode == 8) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				makeDirs();
				Intent getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT);
				getImageByalbum.setType("image/jpeg"); // 相片类型
				getFromPicture();
			} else {
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						|| !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					giveUpShow("读取文件失败，请检查设备并开启权限");
				}
			}
		}
	}

	/**
	 * 检查权限，权限禁止时提示
	 * 
	 * @param tip
	 */
	private void giveUpShow(String tip) {
		// Shows tip in a one-button dialog that only closes itself.
		final OptionDialog dialog = new OptionDialog(OrderDetailActivity.this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(OrderDetailActivity.this).inflate(
				R.layout.dialog_promess, null);
		TextView promess = (TextView) view.findViewById(R.id.promess);
		promess.setText(tip);
		dialog.setPositiveListener("确定",
				new OptionDialog.OnPositiveListener() {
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
	 * Runs App.firstRun and makes sure CACHE_DIR_PRODUCTS exists. cacheDir stays null until this
	 * runs, and the camera result checks it.
	 */
	private void makeDirs() {
		App.firstRun();
		cacheDir = new File(App.CACHE_DIR_PRODUCTS);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	// 判断qq是否可用
	public boolean isQQClientAvailable() {
		// Walks the installed package list looking for the QQ client's package name; a null list
		// counts as not installed.
		final PackageManager packageManager = getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance reloads for the new order. The goods, return and image lists of the
		// previous order are cleared first.
		id = intent.getStringExtra("order_id");
		mwhich_list = intent.getStringExtra("type");
		message = intent.getStringExtra("Message");
		mlist.clear();
		mlist_return.clear();
		img_list.clear();
		mDetailReturnAdapter.notifyDataSetChanged();
		// Created here if still null, so the reload always has a controller.
		if (mOrderDetailController == null) {
			mOrderDetailController = new OrderDetailController(
					OrderDetailActivity.this, this);

		}
		mOrderDetailController.requestOrderDetail(id, message, 0);
		super.onNewIntent(intent);
	}

	/**
	 * Clears the image loader cache and drops pending handler messages, so no queued printer start
	 * runs afterwards. It also ends the event bus registration from initData and recycles the last
	 * QR bitmap.
	 */
	@Override
	protected void onDestroy() {
		util.clearAllCache();
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	// 消息回调
	@SuppressWarnings("unused")
	public void onEventMainThread(OrderDetailWapActivity event) {
		// Any posted OrderDetailWapActivity event triggers a full reload with cleared lists and
		// reset share progress.
		mprogress = 0;
		mlist.clear();
		mlist_return.clear();
		img_list.clear();
		mDetailReturnAdapter.notifyDataSetChanged();
		mOrderDetailController.requestOrderDetail(id, message, 0);
	}

	// =============================照相机所需调用的方法===================================================================================
	@Override
	public void onPhotosSelected(List<String> paths) {
		if (paths != null && paths.size() > 0) {
			if (img_list == null) {
				img_list = paths;
			} else {
				for (int i = 0; i < paths.size(); i++) {
					img_list.add("file://" + paths.get(i));
				}
			}
			updateAdapter();
		}
	}

	@Override
	public void onPhotoReseized(List<String> paths) {
		// Handled like onPhotosSelected, for the resized paths the picker returns.
		if (paths != null && paths.size() > 0) {
			if (img_list == null) {
				img_list = paths;
			} else {
				for (int i = 0; i < paths.size(); i++) {
					img_list.add("file://" + paths.get(i));
				}
			}
			updateAdapter();
		}
	}

	/**
	 * Creates the grid adapter over img_list on first use and afterwards only notifies it. Either
	 * way the grid is shown and the add button repositioned. Tapping delete on an item opens the
	 * delete popup at the bottom, created once.
	 */
	protected void updateAdapter() {
		if (dragAdapter == null) {
			dragAdapter = new GridDragAdapter(this, img_list,
					new GridDragAdapter.OnDeleteItemListener() {
						@Override
						public void onDelete(int position) {
							if (deteteWindow == null) {
								deteteWindow = new DeletePopupWindow(
										OrderDetailActivity.this,
										deletePhotoOnClick);
							}
							deteteWindow.showAtLocation(
									(View) findViewById(R.id.add_img),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					});
			mDragGrid.setAdapter(dragAdapter);
		} else {
			dragAdapter.notifyDataSetChanged();
		}
		mDragGrid.setVisibility(View.VISIBLE);
		resetAddIconPosition(MAX_IMAGE_NUMBER);
	}

	/**
	 * After deletion is confirmed, dragAdapter.deleteRefresh() handles the removal, then the add
	 * button moves for the new count.
	 */
	private View.OnClickListener deletePhotoOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deteteWindow.dismiss();
			switch (v.getId()) {
			case R.id.delete_photo:
				dragAdapter.deleteRefresh();
				resetAddIconPosition(MAX_IMAGE_NUMBER);
				deteteWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Places the add button in the next free cell of a grid mCol cells wide. A full list hides it;
	 * otherwise it shows only in edit mode. For a count not divisible by mCol, x = (count % mCol)
	 * cells and y = (count - 1) / mCol rows: with mCol 5 and 3 images, x = 3 * unit and y = 0.
	 * With MAX_IMAGE_NUMBER as mCol, a count of 5 never reaches the multiple-of-mCol branch,
	 * because the full-list check hides the button first.
	 */
	protected void resetAddIconPosition(int mCol) {

		if (img_list.size() == MAX_IMAGE_NUMBER) {
			mAddImgButton.setVisibility(View.GONE);
		} else {
			if (dragAdapter.getStatus()) {
				mAddImgButton.setVisibility(View.VISIBLE);
			} else {
				mAddImgButton.setVisibility(View.GONE);
			}
			int offsetX = 0;
			int offsetY = 0;
			int baseOffsetX = getResources().getDimensionPixelSize(
					R.dimen.addgoods_img_grid_item_img_left);
			int baseOffsetY = getResources().getDimensionPixelSize(
					R.dimen.addgoods_img_grid_item_img_top);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAddImgButton
					.getLayoutParams();
			ViewGroup.MarginLayoutParams mParams = params;
			if (img_list.size() == 0) {
				offsetX = 0;
				offsetY = 0;
			} else {
				int unit = getResources().getDimensionPixelSize(
						R.dimen.addgoods_img_grid_item_size);
				int unitY = getResources().getDimensionPixelSize(
						R.dimen.addgoods_img_grid_add_offsety);
				int num = img_list.size();
				if (num % mCol == 0) {
					offsetY = ((num - 1) / mCol + 1) * unitY;
				} else {
					offsetX = num % mCol * unit;
					offsetY = (num - 1) / mCol * unitY;
				}
			}
			mParams.leftMargin = offsetX + baseOffsetX;
			mParams.topMargin = offsetY + baseOffsetY;
			mAddImgButton.setLayoutParams(mParams);
		}
	}

	/**
	 * Compressed paths go straight to the upload controller, which is created once and reused.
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
		changePageStatus();
		DebugLog.e("上传图片成功后的返回" + goodslist.toString());
		String joined = "";
		List<String> allPaths = new ArrayList<String>(img_list);
		for (PhotoBean photo : goodslist) {
			allPaths.add(photo.getPath());
		}
		for (String path : allPaths) {
			if (path.startsWith("http:") || path.startsWith("https:")) {
				joined += path + ",";
			}
		}
		// Cuts off the trailing comma; an empty join stays empty.
		adjunctImg = joined.length() > 0 ? joined.substring(0, joined.length() - 1) : "";
		DebugLog.e("adjunctImg" + adjunctImg);
		mOrderDetailController.requestAttachment(mOrder.getId(), adjunctImg); // 返回提交成功

	}

	/**
	 * Reloads the order with cleared lists, so img_list is refilled from the loaded order.
	 */
	@Override
	public void onOrderAttachment() {
		mlist.clear();
		mlist_return.clear();
		img_list.clear();
		mDetailReturnAdapter.notifyDataSetChanged();
		mOrderDetailController.requestOrderDetail(id, message, 0);

	}

	// ===================查看二维码====================
	@Override
	public void onQRCodeUrl(String url) {
		// Draws the QR code for the returned link, then fades the overlay in; tapping the overlay
		// closes it.
		getQRCode(url);
		cover_code.startAnimation(fadeIn);
		cover_code.setVisibility(View.VISIBLE);

	}

	// 退出前提示是否保存附件
	public void requestOutOrder() {
		// Called from the title bar's back button while editing. "Yes" leaves edit mode and starts
		// the save chain but keeps the screen open; "No" closes with RESULT_OK without saving.
		final OptionDialog dialog = new OptionDialog(OrderDetailActivity.this);
		dialog.setAnimationEnable(true);
		// Reuses the done-order dialog layout and replaces its prompt text.
		View view = LayoutInflater.from(OrderDetailActivity.this).inflate(
				R.layout.dialog_order_done, null);
		((TextView) view.findViewById(R.id.prompt)).setText("是否保存附件内容");
		dialog.setCustomView(view);
		dialog.setPositiveListener("是", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dragAdapter.setStatus(false);
				dragAdapter.notifyDataSetChanged();
				tv_edit.setText("编辑");
				mAddImgButton.setVisibility(View.GONE);
				submitPhoto();
				dialog.optionDialogDismiss();

			}
		});
		dialog.setNegativeListener("否", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				setResult(RESULT_OK);
				finish();
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	@Override
	public void onPrintInfoSuccessed(String status, PrintModel printModel) {
		// Stores the print model, replacing the previous one, and opens BillPrinterActivity. With
		// signature flag 1 and a signature URL, the start is deferred: UrlBitmapController fetches
		// the image and mHandler then starts the printer screen. A status other than 1, or a null
		// model, only shows a toast. Every path resets startable.
		dismissTextDia();
		if ("1".equals(status)) {
			if (printModel != null) {
				PrintInfoManager manager = PrintInfoManager.getInstance();
				manager.destroyPrintModel();
				manager.setmPrintModel(printModel);
				PrintModel.PrintInfoBean printInfo = printModel.getPrintInfo();
				if (printInfo.getSignatureFlag() == 1) {
					String signatureImg = printInfo.getSignatureImg();
					if (!"".equals(signatureImg) && signatureImg != null) {
						mUrlBitmapController = new UrlBitmapController(mHandler);
						mUrlBitmapController.getBitmap(printInfo
								.getSignatureImg());
					} else {
						startable = true;
						startActivity(new Intent(mActivity,
								BillPrinterActivity.class));
					}
				} else {
					startable = true;
					startActivity(new Intent(mActivity,
							BillPrinterActivity.class));
				}

			} else {
				startable = true;
				showShortToast("打印数据生成失败,请稍后重试", true);

			}
		} else {
			startable = true;
			showShortToast("打印数据生成失败,请稍后重试", true);

		}
	}

	@Override
	public void onPrintInfoFail(String errorMsg) {
		// Closes the progress dialog and enables the print button again.
		dismissTextDia();
		startable = true;
		showShortToast("打印数据生成失败,请稍后重试", true);

	}

}
