/*
 * Shows one order's detail as a server-rendered web page in a WebView and turns the page's action
 * links into native screens and requests. The order id, type and notification flag come from the
 * launching intent, or from a later one in onNewIntent, and every page load builds its URL from
 * them. Before a load, the first cookie in the OkHttp cookie store is copied into the WebView.
 * Whenever a child screen or an order action reports success, the page reloads and this activity
 * is posted on EventBus. Sharing downloads a server-made order image into the image cache first.
 * Printing fetches print data and, when a signature is needed, a signature bitmap before opening
 * the printer screen.
 */
package com.weldano.android.ebilling.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.Constants;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.CustomOrder;
import com.weldano.android.ebilling.ebbtprinter.BillPrinterActivity;
import com.weldano.android.ebilling.ebbtprinter.model.PrintInfoManager;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;
import com.weldano.android.ebilling.ebbtprinter.utils.UrlBitmapController;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.okhttp.OkHttpUtils;
import com.weldano.android.ebilling.okhttp.callback.FileCallBack;
import com.weldano.android.ebilling.okhttp.cookie.store.CookieStore;
import com.weldano.android.ebilling.order.controller.OrderDetailCallBack;
import com.weldano.android.ebilling.order.controller.OrderDetailController;
import com.weldano.android.ebilling.order.controller.QRCodeCallBack;
import com.weldano.android.ebilling.order.controller.QRCodeController;
import com.weldano.android.ebilling.order.custom.controller.CustomDetailCallBack;
import com.weldano.android.ebilling.order.custom.controller.CustomDetailController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.product.control.photo.ImageShower;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.returngoods.OrderReturnDetailActivity;
import com.weldano.android.ebilling.returngoods.SimplifyOrderReturnDetailActivity;
import com.weldano.android.ebilling.share.SharePopup;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.SPUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailWapActivity extends OrdinaryBaseActivity implements OrderDetailCallBack, QRCodeCallBack, CustomDetailCallBack
{
	/**
	 * Used only to post the delayed WebView loads on older API levels; onDestroy clears it so a
	 * pending load cannot run after the screen is gone.
	 */
	private Handler handler = new Handler();

	/**
	 * 底部二维码化图片提示布局
	 */
	private RelativeLayout cover_code;
	private WebView mWebView;
	/**
	 * Read again from the OkHttp singleton before each load, so a load always uses the store's
	 * current session cookies.
	 */
	CookieStore cookieStore;
	List<Cookie> cookies;
	private Animation fadeIn;
	private Animation fadeOut;
	private OrderDetailController mOrderDetailController;
	private ImageView img_code;
	private ImageView img_share_success;

	/**
	 * Taken from the "label" extra, default 0; 0 adds share and possibly print icons, 2 adds only
	 * a share icon, and setView adds no icons for any other value.
	 */
	private int mLabel;
	/**
	 * True only when the "notification" extra is exactly "true"; it adds notification=1 to the
	 * detail URL.
	 */
	private boolean isUpLo;
	/**
	 * Progress of the share image download; it becomes 1 only when inProgress reports completion,
	 * and the share target buttons act only at that value.
	 */
	private float mprogress = 0;
	/**
	 * Order id from the "order_id" extra; it is used in the page URL, the share image file name
	 * and each order action request, and stays "" when no id was passed.
	 */
	private String id = "";
	private String type = "";
	// 自定义商品
	private CustomDetailController mCustomDetailController;

	private QRCodeController mQRCodeController;
	private UrlBitmapController mUrlBitmapController;
	/**
	 * QR code bitmap shown in the overlay; it is replaced on each QR request and recycled in
	 * onDestroy.
	 */
	private Bitmap mBitmap = null;

	/**
	 * From the "print" extra; when true the right icon prints and the center icon shares,
	 * otherwise the right icon shares.
	 */
	private boolean showPrint = false;

	private Animation popIn;
	private Animation popOut;
	RelativeLayout share_rl;
	private RelativeLayout rl_wx;
	private RelativeLayout rl_qq;
	private RelativeLayout rl_dx;
	private TextView txtstatus;
	/**
	 * Server path of the share image; it is the download source and the title URL in one branch of
	 * showShare.
	 */
	private String imgurl;
	SharePopup popup;

	/**
	 * Set just before each showShare call, because showShare reads it to choose which fields to
	 * fill.
	 */
	private boolean isQQShare = false;

	/**
	 * Reads the display options and the order identity from the launching intent, then lets
	 * setView choose the title bar icons from them.
	 */
	@Override
	public void initViewId()
	{
		mWebView = (WebView) this.findId(R.id.web_ordredetail);
		mImgLeft.setOnClickListener(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mLabel = getIntent().getIntExtra("label", 0);
		showPrint = getIntent().getBooleanExtra("print", false);
		share_rl = (RelativeLayout) findId(R.id.share_rl);
		rl_wx = (RelativeLayout) findId(R.id.rl_wx);
		rl_qq = (RelativeLayout) findId(R.id.rl_qq);
		rl_dx = (RelativeLayout) findId(R.id.rl_dx);
		txtstatus = (TextView) findId(R.id.status);
		cover_code = (RelativeLayout) findId(R.id.cover_code);
		img_code = (ImageView) this.findId(R.id.img_code);
		img_share_success = (ImageView) this.findId(R.id.img);
		mTitle.setText("订单详情");
		share_rl.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_dx.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		cover_code.setOnClickListener(this);
		Intent intent = getIntent();
		// The order fields change only for a non-empty order_id, so an intent without one leaves
		// id and type at "".
		if (intent.getStringExtra("order_id")!=null&&!"".equals(intent.getStringExtra("order_id")))
		{
			id = intent.getStringExtra("order_id");
			if ("true".equals(intent.getStringExtra("notification")))
			{
				isUpLo=true;
			}else {
				isUpLo=false;
			}
			type = intent.getStringExtra("order_type");
		}
		setView();
	}

	private void setView()
	{
		if (mLabel == 0)
		{
			if (showPrint)
			{
				mImgCenter.setVisibility(View.VISIBLE);
				mImgCenter.setImageResource(R.drawable.share);
				mImgCenter.setOnClickListener(this);
				mImgRight.setVisibility(View.VISIBLE);
				mImgRight.setImageResource(R.drawable.printer);
				mImgRight.setOnClickListener(this);
			} else
			{
				mImgRight.setVisibility(View.VISIBLE);
				mImgRight.setImageResource(R.drawable.share);
				mImgRight.setOnClickListener(this);
			}
			// The first-time guide mask is shown once; the SPUtil flag is saved right after, so
			// later openings skip it.
			final SPUtil sp = new SPUtil(mActivity);
			if (sp.isFirstOrderDetail())
			{
				setFrameView();
				sp.setFirstOrderDetail();
			}

		}
		if (mLabel == 2)
		{
			mImgRight.setVisibility(View.VISIBLE);
			mImgRight.setImageResource(R.drawable.share);
			mImgRight.setOnClickListener(this);
		}
	}

	/**
	 * JavaScript is enabled so the page's own scripts run. Because setData calls this last, images
	 * end up loading automatically on every API level.
	 */
	private void webViewSetting()
	{
		mWebView.getSettings().setUseWideViewPort(false);
		WebSettings settings = mWebView.getSettings();
		settings.setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void widgetClick(View v)
	{
		// Every branch that shows or hides the share panel also starts a pop animation on it.
		switch (v.getId())
		{
		// Tapping the share panel's background closes it.
		case R.id.share_rl:
			share_rl.setVisibility(View.GONE);
			share_rl.startAnimation(popOut);
			break;
		case R.id.rl_wx:
			// The share targets do nothing until the image download has finished. The path matches
			// the name getDataImg saves under, for example id "88" gives IMG_CACHE +
			// "/88order_share.jpg".
			checkNetWork(true);
			if (mprogress == 1)
			{
				isQQShare = false;
				showShare(Wechat.NAME, Constants.IMG_CACHE + "/" + id + "order_share.jpg");
				share_rl.setVisibility(View.GONE);
				share_rl.startAnimation(popOut);
			}
			break;
		case R.id.rl_qq:
			checkNetWork(true);
			if (mprogress == 1)
			{
				isQQShare = true;
				showShare(QQ.NAME, Constants.IMG_CACHE + "/" + id + "order_share.jpg");
				share_rl.setVisibility(View.GONE);
				share_rl.startAnimation(popOut);
			}
			break;
		case R.id.rl_dx:
			checkNetWork(true);
			if (mprogress == 1)
			{
				isQQShare = false;
				showShare(ShortMessage.NAME, Constants.IMG_CACHE + "/" + id + "order_share.jpg");
				share_rl.setVisibility(View.GONE);
				share_rl.startAnimation(popIn);
			}
			break;
		case R.id.cover_code:
			cover_code.startAnimation(fadeOut);
			cover_code.setVisibility(View.GONE);
			break;
		case R.id.img_left:
			// RESULT_OK is returned on every exit, here and in onBackPressed, so the caller always
			// sees the same result.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.img_right:
			// The text dialog stays up until onPrintInfoSuccessed or onPrintInfoFail dismisses it.
			if (showPrint)
			{
				showTextDia("正在生成打印数据...");
				if (id != null)
				{
					mOrderDetailController.requestPrintInfo(id);
				}
			} else
			{// 分享
				DebugLog.e("wap的分享进来了");
				// When the image is already downloaded, the panel simply reopens; otherwise the
				// method returns early whenever checkNetWork(true) returns true.
				if (mprogress==1)
				{
					img_share_success.setVisibility(View.VISIBLE);
					share_rl.setVisibility(View.VISIBLE);
				}
				else {
					if (checkNetWork(true)){
						return;
					}
					// On API 23 and up, storage access must be granted at runtime before anything
					// is written to the image cache. Without it, request code 7 is sent and the
					// panel stays hidden.
					if (Build.VERSION.SDK_INT >= 23)
					{
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
								&&
								ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
						{
							makeDirs();
							getDataImg();
							share_rl.setVisibility(View.VISIBLE);
						} else
						{
							ActivityCompat.requestPermissions(this, new String[] {
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE
							}, 7);
						}
					}else {
						getDataImg();
						share_rl.setVisibility(View.VISIBLE);
					}
				}

				share_rl.startAnimation(popIn);
			}
			break;
		// The center icon exists only when showPrint is true, and it runs the same share flow as
		// the right icon.
		case R.id.img_center:
			DebugLog.e("wap的分享进来了");
			if (mprogress==1)
			{
				img_share_success.setVisibility(View.VISIBLE);
				share_rl.setVisibility(View.VISIBLE);
			}
			else {
				if (checkNetWork(true)){
					return;
				}
				if (Build.VERSION.SDK_INT >= 23)
				{
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
							&&
							ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
					{
						makeDirs();
						getDataImg();
						share_rl.setVisibility(View.VISIBLE);
					} else
					{
						ActivityCompat.requestPermissions(this, new String[] {
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE
						}, 7);
					}
				}else {
					getDataImg();
					share_rl.setVisibility(View.VISIBLE);
				}
			}

			share_rl.startAnimation(popIn);
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the WebView's session cookies, then sets the given cookie string for the URL and
	 * syncs, so the page request carries the app's login session.
	 */
	public void synCookies(String url, String cookies)
	{
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		cookieManager.setCookie(url, cookies);// cookies是在HttpClient中获得的cookie
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onDestroy()
	{
		// Delayed loads are removed before the base teardown so none reaches a destroyed WebView.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (mBitmap!=null)
		{
			mBitmap.recycle();
		}
	}

	@Override
	public int getChildView()
	{
		return R.layout.activity_wap_order_detail;
	}

	@Override
	public void refreshLoad()
	{
		refreshWapData();
	}

	/**
	 * Builds the detail URL from type, id and isUpLo; for example type "1", id "88" and a
	 * notification launch give AppConfig.URL +
	 * "mobile/message/detail?type=1&linkParameter=88&notification=1".
	 */
	private void refreshWapData()
	{
		cookieStore = OkHttpUtils.getInstance().getCookieStore();
		cookies = cookieStore.getCookies();
		DebugLog.e("cookies--" + cookies.size());

		String url;
		if (isUpLo){
			url = AppConfig.URL + "mobile/message/detail?type=" + type +
					"&linkParameter=" + id+"&notification="+"1";
		}else {
			url = AppConfig.URL + "mobile/message/detail?type=" + type +
					"&linkParameter=" + id;
		}

		// loadUrl
		if (cookies != null && cookies.size() > 0)
		{
			synCookies(url, cookies.get(0).toString());
			// On API 21 and up the load runs at once; older versions wait 300 ms after the cookie
			// sync before loading.
			if (Build.VERSION.SDK_INT >= 21)
			{
				mWebView.loadUrl(url);
			} else
			{
				final String pageUrl = url;
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mWebView.loadUrl(pageUrl);
					}
				}, 300);
			}
		}
	}

	// 自定义商品详情
	@Override
	public void onSuccess(String status, CustomOrder customOrder)
	{
	}

	/**
	 * Called after the custom order "done" request confirmed from the finishBespokeFn dialog; the
	 * page reloads to show the new state.
	 */
	@Override
	public void onDoneSuccess(String message)
	{
		showSuccessToast();
		refreshWapData();
		EventBus.getDefault().post(this);
	}

	/**
	 * The animations and all three controllers are created before setData, because the WebView
	 * client and the click handlers use them.
	 */
	@Override
	public void initData()
	{
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.barcode_fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.barcode_fade_out);
		popIn = AnimationUtils.loadAnimation(this, R.anim.pop_in);
		popOut = AnimationUtils.loadAnimation(this, R.anim.pop_out);
		mQRCodeController = new QRCodeController(this, this);
		mOrderDetailController = new OrderDetailController(this, this);
		// 自定义商品
		mCustomDetailController = new CustomDetailController(this, this);
		setData();
	}

	private void setData()
	{
		// Below API 19 images start disabled here, but webViewSetting, called next, turns them on
		// again.
		if (Build.VERSION.SDK_INT >= 19)
		{
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else
		{
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
		mWebView.setVerticalScrollBarEnabled(false);// 垂直滚动条不显示
		webViewSetting();

		cookieStore = OkHttpUtils.getInstance().getCookieStore();
		cookies = cookieStore.getCookies();
		{
			// A progress dialog stays up while the page reports less than 100 percent and is
			// dismissed at 100.
			mWebView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int newProgress)
				{
					super.onProgressChanged(view, newProgress);
					if (newProgress == 100)
					{
						dismissProgressDia();
					} else
					{
						showProgressDia();
					}
				}
			});
			// Every navigation is intercepted and true is returned. A URL that matches an order
			// action opens native UI, and any other URL is loaded again in this WebView. Matching
			// is by substring in the order written, so the first match wins.
			mWebView.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					String oid;
					DebugLog.e("url-=-" + url);
					if (url.trim().contains("/mobile/order/cancelPage"))
					{
						DebugLog.e("id===" + id);
						// Request code 600; a RESULT_OK from the cancel screen reloads the page in
						// onActivityResult.
						Intent cancelIntent = new Intent(OrderDetailWapActivity.this, OrderNullifyActivity.class);
						cancelIntent.putExtra("id", id);
						cancelIntent.putExtra("type", AppConfig.ORDERCANCEL);
						startActivityForResult(cancelIntent, 600);
					}
					// 查看原图
					else if (url.trim().contains("/mobile/order/imageBill"))
					{
						// This local imgurl hides the field of the same name, so viewing an image
						// never changes the share image URL.
						String imgurl = Uri.parse(url).getQueryParameter("imgurl");
						DebugLog.e("查看大图" + imgurl);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("image", imgurl);
						intent.putExtras(bundle);
						intent.setClass(mActivity, ImageShower.class);
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(R.anim.barcode_fade_in, R.anim.barcode_fade_in);
					}
					//查看附件
					else if (url.trim().contains("/mobile/order/imageAttachment"))
					{
						String imgurl = Uri.parse(url).getQueryParameter("imgurl");
						DebugLog.e("查看大图" + imgurl);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("image", imgurl);
						intent.putExtras(bundle);
						intent.setClass(mActivity, ImageShower.class);
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(R.anim.barcode_fade_in, R.anim.barcode_fade_in);
					}
					//查看二维码
					else if (url.trim().contains("/mobile/order/imageEWM"))
					{
						// The QR code is requested only when the link carries an oid; the answer
						// comes back through onQRCodeUrl.
						oid = Uri.parse(url).getQueryParameter("oid");
						DebugLog.e("查看单据二维码" + oid);
						if (oid != null)
						{
							mQRCodeController.onRequestQRCode(oid);
						}
					}
					// 查看退货详情
					else if (url.trim().contains("/mobile/order/refundDetailPage"))
					{
						// minimalFlag "0" opens the full return detail and "1" the simplified one,
						// and any other value does nothing. The order id here comes from the
						// link's id parameter.
						String minimalFlag = Uri.parse(url).getQueryParameter("minimalFlag");
						if ("0".equals(minimalFlag))
						{
							oid = Uri.parse(url).getQueryParameter("id");
							Intent intent = new Intent(OrderDetailWapActivity.this, OrderReturnDetailActivity.class);
							intent.putExtra("type", "6");
							intent.putExtra("order_id", oid);
							startActivityForResult(intent, 400);
						} else if ("1".equals(minimalFlag))
						{
							oid = Uri.parse(url).getQueryParameter("id");
							Intent intent = new Intent(OrderDetailWapActivity.this, SimplifyOrderReturnDetailActivity.class);
							intent.putExtra("type", "6");
							intent.putExtra("order_id", oid);
							startActivityForResult(intent, 400);
						}
					}
					// 退货
					else if (url.trim().contains("/mobile/order/refundPage"))
					{
						// Unlike the return detail, the return screens get this activity's own id;
						// "0" and "1" choose the full or simplified screen, with request code 500.
						String minimalFlag = Uri.parse(url).getQueryParameter("minimalFlag");
						if ("0".equals(minimalFlag))
						{
							Intent returnIntent = new Intent(OrderDetailWapActivity.this, ReturnGoodsActivity.class);
							returnIntent.putExtra("oid", id);
							returnIntent.putExtra("from", "detail");
							startActivityForResult(returnIntent, 500);
						} else if ("1".equals(minimalFlag))
						{
							Intent returnIntent = new Intent(OrderDetailWapActivity.this, SimplifyReturnGoodsActivity.class);
							returnIntent.putExtra("oid", id);
							returnIntent.putExtra("from", "detail");
							startActivityForResult(returnIntent, 500);
						}
					}
					// 点击 确认收货
					else if (url.trim().contains("/mobile/order/finishFn"))
					{
						// signatureFlag "0" asks for confirmation and then sends the confirm
						// request, whose success arrives in onOrderComfirmLoaded. "1" opens the
						// signing screen with type "0" and request code 666.
						String signatureFlag = Uri.parse(url).getQueryParameter("signatureFlag");
						if ("0".equals(signatureFlag))
						{
							final OptionDialog dialog = new OptionDialog(OrderDetailWapActivity.this);
							dialog.setAnimationEnable(true);
							View dialog_view = LayoutInflater.from(OrderDetailWapActivity.this).inflate(
									R.layout.dialog_order_done, null);
							dialog.setCustomView(dialog_view);
							dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener()
							{
								@Override
								public void onClick(OptionDialog dialog)
								{
									mOrderDetailController.requestOrderComfirm(id);
									dialog.dismiss();
								}
							});
							dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener()
							{
								@Override
								public void onClick(OptionDialog dialog)
								{
									dialog.dismiss();
								}
							});
							dialog.show();
						}

						else if ("1".equals(signatureFlag))
						{
							// 签收
							Intent intent = new Intent(OrderDetailWapActivity.this, LandscapeActivity.class);
							intent.putExtra("order_id", id);
							intent.putExtra("from", "order_detail");
							intent.putExtra("type", "0");
							startActivityForResult(intent, 666);
						}
					}
					// 点击 完成
					else if (url.trim().contains("/mobile/order/finishBespokeFn"))
					{
						// Same pattern for custom orders: confirming calls requestDone, answered
						// in onDoneSuccess, and signing passes type "2".
						String signatureFlag = Uri.parse(url).getQueryParameter("signatureFlag");
						if ("0".equals(signatureFlag))
						{
							final OptionDialog dialog = new OptionDialog(OrderDetailWapActivity.this);
							dialog.setAnimationEnable(true);
							View dialog_view = LayoutInflater.from(OrderDetailWapActivity.this).inflate(
									R.layout.dialog_order_done, null);
							dialog.setCustomView(dialog_view);
							dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener()
							{
								@Override
								public void onClick(OptionDialog dialog)
								{
									mCustomDetailController.requestDone(id);
									dialog.dismiss();
								}
							});
							dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener()
							{
								@Override
								public void onClick(OptionDialog dialog)
								{
									dialog.dismiss();
								}
							});
							dialog.show();
						}

						else if ("1".equals(signatureFlag))
						{
							// 签收
							Intent intent = new Intent(OrderDetailWapActivity.this, LandscapeActivity.class);
							intent.putExtra("order_id", id);
							intent.putExtra("from", "order_detail");
							intent.putExtra("type", "2");
							startActivityForResult(intent, 666);
						}
					} else if (url.trim().contains( "mobile/abnormal?status=700"))
					{
						MyApplication.getInstance().goToLogin();
					}
					else if (url.trim().contains( "mobile/abnormal?status=10031"))
					{
						MyApplication.getInstance().getmCurrentActivity().showOutdateDialog("您所登录的账号已超出服务期限\n请联系客服续费后使用");
					}
					else if (url.trim().contains( "mobile/abnormal?status=10032"))
					{
						MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已在其它设备登录\n请重新输入信息登录");
					}
					else if (url.trim().contains( "mobile/abnormal?status=10033"))
					{
						MyApplication.getInstance().getmCurrentActivity().showOutToase("您所登录的账号已被删除\n请重新输入信息登录");
					}
					else
					{
						view.loadUrl(url);
					}
					return true;
				}
			});
		}
		// The first load happens only when a network connection is present at setup.
		if (isNetWorkConnected())
		{
			refreshWapData();
		}
	}

	/**
	 * Asks the server for the order image path with oid = id. On status "1" the image is
	 * downloaded into IMG_CACHE as id + "order_share.jpg"; other statuses and JSON errors leave
	 * mprogress unchanged.
	 */
	private void getDataImg()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", id);
		MyOkHttpClient myOkHttpClient = new MyOkHttpClient();
		myOkHttpClient.doGet(AppConfig.ORDERIMG, params, new EBCallback()
		{
			@Override
			public void onEBResponse(String response)
			{
				JSONObject myJsonObject = null;
				try
				{
					myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)){
						imgurl=myJsonObject.getString("path");
						OkHttpUtils
								.get()
								.url(imgurl)
								.build()
								.execute(new FileCallBack(Constants.IMG_CACHE, id + "order_share.jpg")
								{
									@Override
									public void onResponse(File response)
									{
									}

									@Override
									public void onError(Call call, Exception e)
									{


									}

									@Override
									public void inProgress(float progress, long total)
									{
										// Completion is detected as progress exactly 1; that marks
										// the image ready and makes the three share targets
										// clickable.
										if (progress == 1){
											mprogress=progress;
											img_share_success.setVisibility(View.VISIBLE);
											txtstatus.setText("已保存到相册");
											rl_wx.setClickable(true);
											rl_qq.setClickable(true);
											rl_dx.setClickable(true);
										}

									}

								});

					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onEBError(String errorMsg)
			{
				DebugLog.e("请求商品列表shibai" + errorMsg);
			}
		});

	}

	//分享
	private void showShare(String platform, String path){
		// 启动分享GUI
		ShareSDK.initSDK(this);
		// Both branches disable SSO and set the platform, image path and site. The branch for a QR
		// share without the client app also sets an empty title and text and uses imgurl as the
		// title URL.
		OnekeyShare oks = new OnekeyShare();
		if (isQQShare && !isQQClientAvailable()){
			DebugLog.e("没有安装QQ");
			oks.disableSSOWhenAuthorize();
			oks.setPlatform(platform);
			oks.setTitle("");
			oks.setTitleUrl(imgurl);
			oks.setText("");
			oks.setImagePath(path);
			oks.setSite(getString(R.string.app_name));
		}else {
			DebugLog.e("安装QQ");
			oks.disableSSOWhenAuthorize();
			oks.setPlatform(platform);
			oks.setImagePath(path);
			oks.setSite(getString(R.string.app_name));
		}
		oks.show(this);
	}
	/**
	 * Scans the installed packages for an exact match with the one package name it checks, and
	 * returns false for a null list.
	 */
	public boolean isQQClientAvailable() {
		final PackageManager packageManager =getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if(pinfo != null){
			for(int i=0; i < pinfo.size(); i++){
				String pn = pinfo.get(i).packageName;
				if(pn.equals( "com.tencent.mobileqq")){
					return true;
				}
			}
		}
		return false;
	}

	//创建图片存储文件夹
	private void makeDirs()
	{
		// mkdir creates only the last directory level, so the parent folders of IMG_CACHE must
		// already exist.
		App.firstRun();
		File file = new File(Constants.IMG_CACHE);
		if (!file.exists()){
			file.mkdir();

		}
	}

	@Override
	public void onOrderDetailLoaded(Order order)
	{
	}

	/**
	 * Called after the receipt confirmation from the finishFn dialog succeeds; it reloads the page
	 * and posts this activity on EventBus.
	 */
	@Override
	public void onOrderComfirmLoaded()
	{
		showSuccessToast();
		refreshWapData();
		EventBus.getDefault().post(this);
	}

	@Override
	public void onLoadedFail(String msg)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// All four request codes (600 cancel, 500 return, 666 signing, 400 return detail) react
		// the same way, and only when the result is RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		// 取消订单
		if (resultCode == RESULT_OK && requestCode == 600)
		{
			refreshWapData();
			EventBus.getDefault().post(this);

		}
		// 退货退款
		if (resultCode == RESULT_OK && requestCode == 500)
		{
			refreshWapData();
			EventBus.getDefault().post(this);

		}
		// 签收电签
		if (resultCode == RESULT_OK && requestCode == 666)
		{
			refreshWapData();
			EventBus.getDefault().post(this);

		}
		// 退货单详情
		if (resultCode == RESULT_OK && requestCode == 400)
		{
			refreshWapData();
			EventBus.getDefault().post(this);
		}

	}

	@Override
	public void onBackPressed()
	{
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void autoLoginDone()
	{
		// After an automatic login the page is fetched again with the cookies now in the store.
		super.autoLoginDone();
		refreshWapData();
	}

	@Override
	public void onOrderAttachment()
	{
	}

	/**
	 * Adds the guide layout to the mask frame and shows it; a tap hides the frame, but the added
	 * view stays in it.
	 */
	private void setFrameView()
	{
		View childView = LayoutInflater.from(mActivity).inflate(
				R.layout.pop_pm_firstin, null);
		maskFrameLayout.addView(childView);
		maskFrameLayout.setVisibility(View.VISIBLE);
		ImageView maskImageView = (ImageView) findViewById(R.id.mask_img_id);
		maskImageView.setBackgroundResource(R.drawable.mask_orderdetial);
		maskFrameLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				maskFrameLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onQRCodeUrl(String url)
	{
		// The QR code is drawn before the overlay fades in, so the image is ready when it becomes
		// visible.
		getQRCode(url);
		cover_code.startAnimation(fadeIn);
		cover_code.setVisibility(View.VISIBLE);
	}

	/**
	 * Renders the URL as a square QR code as wide as the display, using UTF-8 text. For example a
	 * 1080 px width gives a 1080x1080 RGB_565 bitmap and 1,166,400 pixels, where module (x=2, y=1)
	 * sits at index 1*1080+2 = 1082. Set modules become black and the rest white.
	 */
	public void getQRCode(String url)
	{
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int QR_WIDTH = wm.getDefaultDisplay().getWidth();
		int QR_HEIGHT = QR_WIDTH;

		// The bitmap is created before the URL check, so an empty URL still replaces mBitmap with
		// a blank bitmap that is never shown.
		mBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.RGB_565);
		try
		{
			// step1
			if (url == null || "".equals(url) || url.length() < 1)
			{
				return;
			}

			// step2
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 生成二维码矩阵信息
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

			// step 3 // 定义数组长度为QR宽度*QR高度，用于记录QR的每个像素
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++)
			{
				for (int x = 0; x < QR_WIDTH; x++)
				{
					if (matrix.get(x, y))
					{
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else
					{
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}
			mBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			img_code.setImageBitmap(mBitmap);

		} catch (WriterException e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onPrintInfoSuccessed(String status, PrintModel printModel)
	{
		// Print data counts only with status "1" and a non-null model. The model is stored in
		// PrintInfoManager for the printer screen. When signatureFlag is 1 the signature image is
		// fetched first, and the result comes to mHandler.
		dismissTextDia();
		if ("1".equals(status))
		{
			if (printModel != null)
			{
				PrintInfoManager manager = PrintInfoManager.getInstance();
				manager.setmPrintModel(printModel);
				PrintModel.PrintInfoBean printInfo = printModel.getPrintInfo();
				if (printInfo.getSignatureFlag() == 1)
				{
					mUrlBitmapController = new UrlBitmapController(mHandler);
					mUrlBitmapController.getBitmap(printInfo.getSignatureImg());
				} else
				{
					startActivity(new Intent(mActivity, BillPrinterActivity.class));
				}
			} else
			{
				showShortToast("打印数据生成失败,请稍后重试", true);
			}
		} else
		{
			showShortToast("打印数据生成失败,请稍后重试", true);
		}
	}

	@Override
	public void onPrintInfoFail(String errorMsg)
	{
		dismissTextDia();
		showShortToast("打印数据生成失败,请稍后重试", true);
	}

	/**
	 * Receives the signature download result. what 0 draws the bitmap over a translucent white
	 * background, stores it in PrintInfoManager and opens the printer screen; what 1 shows the
	 * failure toast.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			//获取图片得到的bitmap
			case 0:
				Bitmap bitmap = (Bitmap) msg.obj;
				Bitmap drawBg4Bitmap = mUrlBitmapController.drawBg4Bitmap(getResources().getColor(R.color.translucent_white),
						bitmap);
				PrintInfoManager manager = PrintInfoManager.getInstance();
				manager.setmBitmap(drawBg4Bitmap);
				startActivity(new Intent(mActivity, BillPrinterActivity.class));
				break;
			case 1:
				showShortToast("打印数据生成失败,请稍后重试", true);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onNewIntent(Intent intent)
	{
		// A new intent without an order_id keeps the current id, type and flag, so the current
		// order simply reloads.
		if (intent.getStringExtra("order_id")!=null&&!"".equals(intent.getStringExtra("order_id")))
		{
			id = intent.getStringExtra("order_id");
			if ("true".equals(intent.getStringExtra("notification")))
			{
				isUpLo=true;
			}else {
				isUpLo=false;
			}
			type = intent.getStringExtra("order_type");
		}
		cookieStore = OkHttpUtils.getInstance().getCookieStore();
		cookies = cookieStore.getCookies();

		String url;
		if (isUpLo){
			url = AppConfig.URL + "mobile/message/detail?type=" + type +
					"&linkParameter=" + id+"&notification="+"1";
		}else {
			url = AppConfig.URL + "mobile/message/detail?type=" + type +
					"&linkParameter=" + id;
		}
		// loadUrl
		if (cookies != null && cookies.size() > 0)
		{
			synCookies(url, cookies.get(0).toString());
			if (Build.VERSION.SDK_INT >= 21)
			{
				mWebView.loadUrl(url);
			} else
			{
				final String pageUrl = url;
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mWebView.loadUrl(pageUrl);
					}
				}, 300);
			}
		}
	}

	@Override
	public void onCancelSuccess(String message)
	{
	}
}
