/*
 * Shows and edits a shop's profile. On start, ShopManagementController fetches the profile, and
 * shopManagementCallback fills the text rows, loads the logo and shows or hides the stock-warning
 * and notice rows from the general and product flags. Tapping a row opens ShopEditActivity or
 * ShopEditNoticeActivity with request codes 1 to 6, and the profile is fetched again whenever one
 * of them returns. Tapping the logo opens a popup: camera or gallery, after runtime permission
 * checks, writes an image to the temp path held by SharedpreferencesUtil, which goes to
 * CropActivity with code 101 and is then uploaded. On a successful upload the returned path is
 * saved through ShopInfoSaveController with id1, and the logo is reloaded from it.
 */
package com.weldano.android.ebilling.shop;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customercropcrop.CropActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.shop.controller.ShopInfoSaveController;
import com.weldano.android.ebilling.shop.controller.ShopManagementController;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.shop.pictureUtils.DemoUtils;
import com.weldano.android.ebilling.shop.pictureUtils.SharedpreferencesUtil;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.view.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺管理
 */
public class ShopManagementActivity extends BaseActivity {
	/**
	 * Value views for each profile row; shopManagementCallback fills them, and their current text
	 * is sent as "content" when that row's editor opens.
	 */
	private TextView mShopname;
	private ImageView mLogo;
	private TextView mAddress;
	private TextView mShopowner;
	private TextView mphone;
	private TextView mStockWarning;
	private TextView mNotice;
	private TextView mIntroduction;
	// 取消
	private ImageButton img_left;
	
	/**
	 * Both are created in initData; the first fetches the profile, the second saves the uploaded
	 * logo path.
	 */
	private ShopManagementController mShopManagementController;
	private ShopInfoSaveController mShopInfoSaveController;
	
	/**
	 * Divider views shown and hidden together with the stock-warning and notice rows; middleline
	 * appears only when both rows are visible.
	 */
	private TextView upline;
	private TextView middleline;
	private TextView downline;
	/**
	 * Server path of the last uploaded logo; upLoadPost sets it before the save call so that
	 * shopInfoSaveCallback can load it into mLogo.
	 */
	private String imgurl="";
	private RelativeLayout noticelayout;
	private RelativeLayout stocklayout;
	@Override
	public Object getContentResView() {
		return R.layout.shop_management;
	}

	/**
	 * Binds every row view, makes this activity the click listener for the rows, the logo and the
	 * back button, and creates sharedpreferencesUtil, which the photo flow and onActivityResult
	 * rely on.
	 */
	@Override
	public void initView() {
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		TextView eb_tv_title = (TextView) findViewById(R.id.eb_tv_title);
		eb_tv_title.setText("店铺管理");
		mShopname = (TextView) findViewById(R.id.shop_management_shopname2_id);
		mLogo = (ImageView) findViewById(R.id.shop_management_logoimg_id);
		mAddress = (TextView) findViewById(R.id.shop_management_address2_id);
		mShopowner = (TextView) findViewById(R.id.shop_management_shopowner2_id);
		mphone = (TextView) findViewById(R.id.shop_management_phone2_id);
		mStockWarning = (TextView) findViewById(R.id.shop_management_stockwarning2_id);
		mNotice = (TextView) findViewById(R.id.shop_management_notice2_id);
		mIntroduction = (TextView) findViewById(R.id.shop_management_shopintroduction2_id);
		(findViewById(R.id.shop_management_layout1_id)).setOnClickListener(this);
		(findViewById(R.id.shop_management_layout3_id)).setOnClickListener(this);
		(findViewById(R.id.shop_management_layout4_id)).setOnClickListener(this);
		(findViewById(R.id.shop_management_layout5_id)).setOnClickListener(this);
		findViewById(R.id.shop_management_layout_introduction).setOnClickListener(this);
		stocklayout=(RelativeLayout) findViewById(R.id.shop_management_layout6_id);
		noticelayout=(RelativeLayout) findViewById(R.id.shop_management_layout7_id);
		upline=(TextView) findViewById(R.id.upline);
		middleline=(TextView) findViewById(R.id.middleline);
		downline=(TextView) findViewById(R.id.downline);
		
		stocklayout.setOnClickListener(this);
		noticelayout.setOnClickListener(this);
		
		mLogo.setOnClickListener(this);
		// Must exist before any logo tap, because both the popup handlers and onActivityResult
		// read the temp image path from it.
		sharedpreferencesUtil =new SharedpreferencesUtil(ShopManagementActivity.this);
	}
	/**
	 * Shop id from the last successful fetch, null until then; it is sent to every editor as "id1"
	 * and passed to the logo save.
	 */
	private String id1;
	/**
	 * Each row editor gets its title in "extra" and the row's current text in "content"; the
	 * request code tells onActivityResult which row was edited.
	 */
	@Override
	public void onClick(View v) {
		
		// Built before the switch so every editor intent carries id1; the back and logo cases
		// ignore it.
		Intent intent = new Intent();
		intent.putExtra("id1", id1);
		switch (v.getId()) {
		case R.id.img_left:
			// Returns RESULT_OK to the caller, the same as onBackPressed.
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.shop_management_logoimg_id:
			// The picker opens only when checkNetWork returns false, the same result under which
			// initData starts its fetch.
			if (!checkNetWork(true)) {
				menuWindow = new SelectPicPopupWindow(ShopManagementActivity.this, itemsOnClick, 0);
				menuWindow.showAtLocation((View) findViewById(R.id.shop_management_logoimg_id), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			}
			break;
		// The introduction uses the notice editor and the same request code 6; both only trigger a
		// refetch on return.
		case R.id.shop_management_layout_introduction:
			//店铺简介
			intent.setClass(mActivity, ShopEditNoticeActivity.class);
			intent.putExtra("content", mIntroduction.getText().toString());
			intent.putExtra("extra", "店铺简介");
			startActivityForResult(intent, 6);
			
			break;
			
		// Example: tapping the name row sends extra "修改店名", the current name as content, and
		// request code 1.
		case R.id.shop_management_layout1_id:
			intent.putExtra("extra", "修改店名");
			intent.putExtra("content", mShopname.getText().toString());
			intent.setClass(ShopManagementActivity.this, ShopEditActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.shop_management_layout3_id:
			intent.putExtra("extra", "修改地址");
			intent.putExtra("content", mAddress.getText().toString());
			intent.setClass(ShopManagementActivity.this, ShopEditActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.shop_management_layout4_id:
			intent.putExtra("extra", "店长信息");
			intent.putExtra("content", mShopowner.getText().toString());
			intent.setClass(ShopManagementActivity.this, ShopEditActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.shop_management_layout5_id:
			intent.putExtra("extra", "联系方式");
			intent.putExtra("content", mphone.getText().toString());
			intent.setClass(ShopManagementActivity.this, ShopEditActivity.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.shop_management_layout6_id:
			intent.putExtra("extra", "库存预警值");
			intent.putExtra("content", mStockWarning.getText().toString());
			intent.setClass(ShopManagementActivity.this, ShopEditActivity.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.shop_management_layout7_id:
			intent.setClass(ShopManagementActivity.this, ShopEditNoticeActivity.class);
			intent.putExtra("content", mNotice.getText().toString());
			intent.putExtra("extra", "注意事项");
			startActivityForResult(intent, 6);
			break;
		}
	}
	/**
	 * Kept as a field so itemsOnClick can dismiss the popup it belongs to.
	 */
	SelectPicPopupWindow menuWindow;
	/**
	 * Picker and camera result codes; they differ from the row codes 1 to 6, the crop code 101 and
	 * the permission codes 7, 8 and 11.
	 */
	int SELECT_PIC_KITKAT = 1001;
	int SELECT_PIC = 1002;
	int TAKE_BIG_PICTURE = 1003;
	int CROP_BIG_PICTURE = 1004;
	
	private SharedpreferencesUtil sharedpreferencesUtil;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length == 0) {
			return;
		}
		// Camera granted: the capture writes into the temp URI and comes back as TAKE_BIG_PICTURE.
		if(requestCode==11){
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent11 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent11.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
				startActivityForResult(intent11, TAKE_BIG_PICTURE);
			} else {
				// If the system will no longer show its own prompt, giveUpShow explains the
				// missing camera permission instead.
				if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
					giveUpShow();
				}
			}
		}
		// Code 8 is only requested from the SDK M branch of itemsOnClick, so here the
		// SELECT_PIC_KITKAT branch is the one reached. Only the first of the two storage results
		// is checked.
		if (requestCode == 8) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				{
					makeDirs();
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/jpeg");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						startActivityForResult(intent, SELECT_PIC_KITKAT);
					} else {
						startActivityForResult(intent, SELECT_PIC);
					}
				}
			} else {
				// The explanation dialog appears if either storage permission would no longer get
				// a system prompt.
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)|| !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					giveUpShow_readexternal();
				}
			}
		}
		// Both storage results must be granted. The camera is then checked, and if it is missing
		// the flow continues through code 11, so the capture starts either here or in that
		// handler.
		if (requestCode == 7) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1]== PackageManager.PERMISSION_GRANTED) {
				makeDirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA}, 11);//自定义的code
					}else{
						startActivityForResult(intent, TAKE_BIG_PICTURE);
					}
				} else{
					startActivityForResult(intent, TAKE_BIG_PICTURE);
				}
				
			} else {
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)|| !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					giveUpShow_readexternal();
				}
			}
		}

	}

	/**
	 * Shows the storage-permission explanation layout with a single confirm button that closes the
	 * dialog.
	 */
	private void giveUpShow_readexternal(){
		final OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess_readexternal, null);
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
	 * Same dialog as giveUpShow_readexternal, but with the camera-permission layout.
	 */
	private void giveUpShow() {
		final OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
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
	 * Image chain: TAKE_BIG_PICTURE, SELECT_PIC or SELECT_PIC_KITKAT leads to CropActivity with
	 * code 101, and 101 leads to upLoadPost. The editor codes 1 to 6 are handled after the
	 * RESULT_OK block.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Crop result: the cropped file is read from the same temp path that was passed to
			// CropActivity as "path_uri".
			if (requestCode == 101&& sharedpreferencesUtil.getImageTempNameUri() != null) {
				// 从裁剪回来
				App.firstRun();// 如果是第一次启动，创建文件夹或者其他初始化功能
				// 判断文件夹是否存在和创建文件夹
				File dirPro = new File(App.CACHE_DIR_PRODUCTS);
				// Same directory setup as makeDirs, repeated before the upload.
				if (!dirPro.exists()) {
					dirPro.mkdirs();
				}

				String path1 = sharedpreferencesUtil.getImageTempNameString2();
				DemoUtils.loadFromPath(path1);
				// Uploads the cropped file; the logo is only refreshed after the upload and the
				// save both succeed.
				upLoadPost(path1);
			}

			// The camera wrote straight to the temp URI given as EXTRA_OUTPUT, so that file's path
			// is handed to the cropper with is_crop set.
			if (requestCode == TAKE_BIG_PICTURE) {
				// 拍照后裁剪
				Intent mIntent = new Intent();
				mIntent.putExtra("path_uri", sharedpreferencesUtil.getImageTempNameString2());
				mIntent.putExtra("is_crop", true);
				mIntent.setClass(mActivity, CropActivity.class);

				startActivityForResult(mIntent, 101);
			}

			// Resolves the picked content URI with getDataColumn and copies the file to the temp
			// path, so the cropper works on a copy; a null intent skips this step.
			if (requestCode == SELECT_PIC && resultCode == RESULT_OK && data != null) {
				//获取传入的图片路径
				String tempFile = DemoUtils.getDataColumn(getApplicationContext(),data.getData(),null,null);
				//从源地址将文件考到目的地址
				DemoUtils.copyFile(tempFile,sharedpreferencesUtil.getImageTempNameString2());
				//结束操作，开始剪裁图片
				Intent mIntent = new Intent();
				mIntent.putExtra("path_uri",sharedpreferencesUtil.getImageTempNameString2());
				mIntent.putExtra("is_crop",true);
				mIntent.setClass(mActivity, CropActivity.class);
				startActivityForResult(mIntent, 101);
			}

			// Same as the SELECT_PIC case, except the source path comes from DemoUtils.getPath.
			if (requestCode == SELECT_PIC_KITKAT && resultCode == RESULT_OK && data != null) {
				//获取图片绝对路径
				String tempFile = DemoUtils.getPath(getApplicationContext(), data.getData());
				//从源地址将文件考到目的地址
				DemoUtils.copyFile(tempFile,sharedpreferencesUtil.getImageTempNameString2());
				//结束操作，开始剪裁图片
				Intent mIntent = new Intent();
				mIntent.putExtra("path_uri",sharedpreferencesUtil.getImageTempNameString2());
				mIntent.putExtra("is_crop",true);
				mIntent.setClass(mActivity, CropActivity.class);
				startActivityForResult(mIntent, 101);
			}
		}
		// This sits outside the RESULT_OK check, so an editor left without saving still triggers a
		// refetch. Example: returning from the owner editor with code 3 calls onShopManagement.
		switch (requestCode) {
		case 1:
			mShopManagementController.onShopManagement();
			break;
		case 2:
			mShopManagementController.onShopManagement();
			break;
		case 3:
			mShopManagementController.onShopManagement();
			break;
		case 4:
			mShopManagementController.onShopManagement();
			break;
		case 5:
			mShopManagementController.onShopManagement();
			break;
		case 6:
			mShopManagementController.onShopManagement();
			break;
		}
	}

	// 图库、照相机、取消等按钮的监听方法
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Both choices first clear the previous temp image. On SDK M and above the camera needs
		// storage (code 7) and then the camera (code 11); below M it launches directly.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {

			case R.id.shop_popupwindow_takephoto:

				// 拍照上传
				sharedpreferencesUtil.delectImageTemp();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil.getImageTempNameUri());
				// The inner SDK checks repeat the outer one, so on M and above the order is always
				// storage, then camera, then capture.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if ((ContextCompat.checkSelfPermission(ShopManagementActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
							&&(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
						makeDirs();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (ContextCompat.checkSelfPermission(ShopManagementActivity.this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(ShopManagementActivity.this,new String[] { Manifest.permission.CAMERA },11);//自定义的code
							} else {
								startActivityForResult(intent, TAKE_BIG_PICTURE);
							}
						}else{
							startActivityForResult(intent, TAKE_BIG_PICTURE);
						}
					} else {
						// Processing continues in onRequestPermissionsResult under code 7.
						ActivityCompat.requestPermissions(ShopManagementActivity.this,new String[] {
								Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE },7);//自定义的code
					}
				} else {
					// Below SDK M the inner version check is false, so the capture starts without
					// any permission request.
					makeDirs();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(ShopManagementActivity.this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(ShopManagementActivity.this,new String[] { Manifest.permission.CAMERA },11);//自定义的code
						} else {
							startActivityForResult(intent, TAKE_BIG_PICTURE);
						}
					}else{
						startActivityForResult(intent, TAKE_BIG_PICTURE);
					}
				}

				menuWindow.dismiss();
				break;
			// Gallery choice: only JPEG content is offered, and missing storage permission is
			// requested under code 8.
			case R.id.shop_popupwindow_getpic:

				sharedpreferencesUtil.delectImageTemp();
				Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
				intent1.setType("image/jpeg");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if ((ContextCompat.checkSelfPermission(ShopManagementActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
							&&(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
						makeDirs();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							startActivityForResult(intent1, SELECT_PIC_KITKAT);
						} else {
							startActivityForResult(intent1, SELECT_PIC);
						}
					} else {
						ActivityCompat.requestPermissions(ShopManagementActivity.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE }, 8);//自定义的code
					}
				} else {
					// Below SDK M the result comes back as SELECT_PIC and is resolved with
					// getDataColumn.
					makeDirs();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						startActivityForResult(intent1, SELECT_PIC_KITKAT);
					} else {
						startActivityForResult(intent1, SELECT_PIC);
					}
				}
				menuWindow.dismiss();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Sends the file as the multipart part "__avatar1" with type=1 to AppConfig.UPLODE, showing a
	 * progress toast until a response or an error arrives. Status "1" saves the returned path,
	 * "10032" shows the logged-in-elsewhere message, and any other status calls toastUnKnown.
	 */
	public void upLoadPost(String path) {
		final CustomToast customToast =new CustomToast(ShopManagementActivity.this);
		customToast.show("正在上传……",-1);
		Map<String, String> params = new HashMap<>();
		List<Pair<String, File>> list = new ArrayList<>();
		Pair<String, File> pair = new Pair<>("__avatar1", new File(path));
		list.add(pair);
		params.put("type", "1");
		MyOkHttpClient okHttpClient=new MyOkHttpClient();
		okHttpClient.uploadFiles(AppConfig.UPLODE, params, list, new EBCallback() {
			@Override
			public void onEBResponse(String result) {
				try {
					JSONObject myJsonObject = new JSONObject(result);
					// A missing "status" or "path" throws JSONException, which is only printed;
					// the progress toast is still hidden because hide() comes after the try block.
					String status=myJsonObject.getString("status");
					if("1".equals(status)){
						showShortToast("保存成功",true);
						// Must be assigned before onShopInfoSave, because the save callback loads
						// imgurl into mLogo.
						imgurl=myJsonObject.getString("path");
						mShopInfoSaveController.onShopInfoSave(id1,imgurl,"上传图片");
					}else if("10032".equals(status)){
						Toast.makeText(ShopManagementActivity.this,"您所登录的账号已在其他设备登录，请重新输入信息登录", 2000).show();
					}else{
						toastUnKnown();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				customToast.hide();
			}

			@Override
			public void onEBError(String error) {
				customToast.hide();
			}
		});
	}



	@Override
	public void initData() {
		// Both controllers must exist before any fetch, since autoLoginDone and the edit results
		// call mShopManagementController.
		mShopManagementController = new ShopManagementController(shopManagementCallback);
		mShopInfoSaveController = new ShopInfoSaveController(shopInfoSaveCallback);
		// The fetch below runs only when checkNetWork(false) returns false; the progress dialog is
		// closed in both branches of shopManagementCallback.
		addSwipeFinishLayout();
		if (!checkNetWork(false)) {
			showProgressDia();
			mShopManagementController.onShopManagement();
		}
	}

	/**
	 * Fetches the profile again once the base activity finishes its automatic login.
	 */
	@Override
	protected void autoLoginDone() {
		mShopManagementController.onShopManagement();
	}

	/**
	 * Only status "1" has an effect, reloading mLogo from imgurl; the other statuses and onFailed
	 * leave the screen unchanged.
	 */
	ShopInfoSaveController.ShopInfoSaveCallback shopInfoSaveCallback=new ShopInfoSaveController.ShopInfoSaveCallback() {

		@Override
		public void onSuccessed(String status, String message, String id) {
			if("1".equals(status)){
				//上传成功
				DebugLog.e("-------status--------"+status);
				ImageUtil util = ImageUtilFactory.get();
				util.load(imgurl, mLogo);

			}else if("10100".equals(status)){

			}else if("10403".equals(status)){

			}
		}

		@Override
		public void onFailed(String errorMsg) {

		}
	};
	/**
	 * The progress dialog is closed first on both success and failure. On status "1" all optional
	 * rows and dividers are hidden, then shown by flag: general and product show both rows and all
	 * three dividers, general alone shows the notice row, product alone shows the stock row, and
	 * neither leaves them hidden.
	 */
	ShopManagementController.ShopManagenmentCallback shopManagementCallback = new ShopManagementController.ShopManagenmentCallback() {

		@Override
		public void onSuccessed(String status, String message, Boolean general, Boolean product, String name, String logo, String address, String shop_owner, String contact,String id,
								String inventory_warning,String announcements,String introduction) {
			dismissProgressDia();
			if ("1".equals(status)) {
				stocklayout.setVisibility(View.GONE);
				noticelayout.setVisibility(View.GONE);
				upline.setVisibility(View.GONE);
				middleline.setVisibility(View.GONE);
				downline.setVisibility(View.GONE);
				if (general) {
					if(product){
						stocklayout.setVisibility(View.VISIBLE);
						noticelayout.setVisibility(View.VISIBLE);
						upline.setVisibility(View.VISIBLE);
						middleline.setVisibility(View.VISIBLE);
						downline.setVisibility(View.VISIBLE);
					}else{
						noticelayout.setVisibility(View.VISIBLE);
						upline.setVisibility(View.VISIBLE);
						downline.setVisibility(View.VISIBLE);
					}

				} else {
					if(product){
						// 产品
						stocklayout.setVisibility(View.VISIBLE);
						upline.setVisibility(View.VISIBLE);
						downline.setVisibility(View.VISIBLE);
					}else {

					}

				}
				// Both branches set the text; only the colour differs, grey 0xff999999 for an
				// empty name and dark otherwise.
				if (!"".equals(name)) {
					mShopname.setText(name);
					mShopname.setTextColor(Color.rgb(0x21, 0x21, 0x21));
				} else {
					mShopname.setText(name);
					mShopname.setTextColor(0xff999999);
				}
				// An empty logo keeps whatever image mLogo already shows.
				if (!"".equals(logo)) {
					ImageUtil util = ImageUtilFactory.get();
					util.load(logo, mLogo);
				}

					// The rule used for address, owner, contact and notice: an empty value or
					// "未填写" shows "未填写" in grey 0xff999999, and any other value is shown in
					// 0xff333333.
					if (!"".equals(address)) {
						if ("未填写".equals(address)) {
							mAddress.setText("未填写");
							mAddress.setTextColor(0xff999999);
						} else {
							mAddress.setText(address);
							mAddress.setTextColor(0xff333333);
						}
					}else {
						mAddress.setText("未填写");
						mAddress.setTextColor(0xff999999);
					}

				if (!"".equals(shop_owner)) {
					if ("未填写".equals(shop_owner)) {
						mShopowner.setText("未填写");
						mShopowner.setTextColor(0xff999999);
					} else {
						mShopowner.setText(shop_owner);
						mShopowner.setTextColor(0xff333333);
					}
				}else {
					mShopowner.setText("未填写");
					mShopowner.setTextColor(0xff999999);
				}
				if (!"".equals(contact)) {
					if ("未填写".equals(contact)) {
					mphone.setText("未填写");
					mphone.setTextColor(0xff999999);
				} else {
						mphone.setText(contact);
						mphone.setTextColor(0xff333333);
					}
				}else {
					mphone.setText("未填写");
					mphone.setTextColor(0xff999999);
				}
				if (!"".equals(announcements)) {
					if ("未填写".equals(announcements)) {
						mNotice.setText("未填写");
						mNotice.setTextColor(0xff999999);
					} else {
						mNotice.setText(announcements);
						mNotice.setTextColor(0xff333333);
					}
				}else {
					mNotice.setText("未填写");
					mNotice.setTextColor(0xff999999);
				}
				// An empty id keeps the previous id1, so later edits still carry the last known
				// id.
				if(!"".equals(id)){
					id1=id;
				}
				// The stock-warning value is shown as received, with no placeholder or colour
				// change.
				mStockWarning.setText(inventory_warning);
				DebugLog.e("introduction------"+introduction);
				// Unlike the other fields, null is also checked here, so a null introduction shows
				// the grey placeholder.
				if (!"".equals(introduction)&&introduction!=null) {
					if ("未填写".equals(introduction)) {
						mIntroduction.setText("未填写");
						mIntroduction.setTextColor(0xff999999);
					} else {
						mIntroduction.setText(introduction);
						mIntroduction.setTextColor(0xff333333);
					}
				}else {
					mIntroduction.setText("未填写");
					mIntroduction.setTextColor(0xff999999);
				}

			}
		}

		@Override
		public void onFailed(String errorMsg) {
			dismissProgressDia();
		}

	};
	/**
	 * Returns RESULT_OK on the back key as well as on the toolbar back button.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Runs App.firstRun and creates App.CACHE_DIR_PRODUCTS if it is missing; it is called before
	 * the camera or gallery is launched.
	 */
	private void makeDirs(){
			App.firstRun();
			File dirIm = new File(App.CACHE_DIR_PRODUCTS);
			if (!dirIm.exists()) {
				dirIm.mkdirs();
			}
	}

}
