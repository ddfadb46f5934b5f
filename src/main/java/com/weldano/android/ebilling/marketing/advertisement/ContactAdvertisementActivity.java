/*
 * Lets the user edit an advertisement's contact details (a code image, a phone string and an
 * address) and hands them back to the caller as the result extras "img", "phone" and "address". A
 * popup offers the camera or the gallery. Either image is written to a temp file managed by
 * sharedpreferencesUtil, cropped by CropActivity (request 101) and shown in img_code, and its path
 * is kept in fileName. Runtime permissions chain through request codes 7, 8 and 11, and
 * onRequestPermissionsResult picks the flow back up. On save, a local image is first uploaded
 * through UpLoadController, whose upLodeSuccess callback finishes the activity.
 */
package com.weldano.android.ebilling.marketing.advertisement;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customercropcrop.CropActivity;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.marketing.advertisement.controller.UpLoadCallBack;
import com.weldano.android.ebilling.marketing.advertisement.controller.UpLoadController;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.shop.SelectPicPopupWindow;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.shop.pictureUtils.DemoUtils;
import com.weldano.android.ebilling.shop.pictureUtils.SharedpreferencesUtil;
import com.weldano.android.ebilling.utils.KeyBoardUtils;

import java.io.File;
import java.util.regex.Pattern;

public class ContactAdvertisementActivity extends BaseActivity implements
		UpLoadCallBack {

	private Button mSave;
	private EditText edi_phone;
	private ImageButton img_left;
	private TextView mtitle;
	private ImageView img_code;
	private ImageView img_delete;
	private EditText edi_address;

	private ImageUtil util = ImageUtilFactory.get();
	private UpLoadController mUpLoadController;
	/**
	 * Request codes for startActivityForResult; the crop step uses the literal 101 instead, and
	 * the permission requests use 7, 8 and 11.
	 */
	int SELECT_PIC_KITKAT = 1001;
	int SELECT_PIC = 1002;
	int TAKE_BIG_PICTURE = 1003;
	int CROP_BIG_PICTURE = 1004;

	/**
	 * Set by makeDirs; the 101 branch of onActivityResult builds its own local File of the same
	 * name instead of using this field.
	 */
	File cacheDir;
	private SelectPicPopupWindow menuWindow;
	private SharedpreferencesUtil sharedpreferencesUtil;
	/**
	 * Filled from the launching Intent's extras in initView; Save reads the address from the
	 * EditText, not from this field.
	 */
	private String QRCode = "";
	private String contactway = "";
	private String address = "";

	/**
	 * Handler for the picture popup; it dismisses the popup first, then starts either the camera
	 * flow or the gallery flow.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.shop_popupwindow_takephoto:

				// 清除缓存文件
				sharedpreferencesUtil.delectImageTemp();

				// The temp file was just cleared, so the camera writes a fresh photo to the temp
				// URI; the TAKE_BIG_PICTURE result then reads the same file through
				// getImageTempNameString2.
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");

				intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil
						.getImageTempNameUri());
				// 判断版本
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上
					// On API 23+, storage is requested first (code 7); the camera permission is
					// only checked once storage is held, and a missing camera permission is
					// requested under code 11. onRequestPermissionsResult resumes from whichever
					// request was made.
					if (ContextCompat.checkSelfPermission(
							ContactAdvertisementActivity.this,
							Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
							|| ContextCompat
									.checkSelfPermission(
											ContactAdvertisementActivity.this.mActivity,
											Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// 请求存储权限去读取图片
						ActivityCompat
								.requestPermissions(
										ContactAdvertisementActivity.this,
										new String[] {
												Manifest.permission.READ_EXTERNAL_STORAGE,
												Manifest.permission.WRITE_EXTERNAL_STORAGE },
										7);
					} else {
						// 有存储权限
						makeDirs();
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上
							if (ContextCompat
									.checkSelfPermission(
											ContactAdvertisementActivity.this,
											Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat
										.requestPermissions(
												ContactAdvertisementActivity.this,
												new String[] { Manifest.permission.CAMERA },
												11);
							} else {
								// 有相机权限，
								startActivityForResult(intent,
										TAKE_BIG_PICTURE);

							}
						} else {
							// 有相机权限，
							startActivityForResult(intent, TAKE_BIG_PICTURE);
						}
					}
				} else {
					// 如果在Android6.0以下，直接启动照相
					makeDirs();
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上
						if (ContextCompat
								.checkSelfPermission(
										ContactAdvertisementActivity.this,
										Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat
									.requestPermissions(
											ContactAdvertisementActivity.this,
											new String[] { Manifest.permission.CAMERA },
											11);
						} else {
							// 有相机权限，
							startActivityForResult(intent, TAKE_BIG_PICTURE);
						}
					} else {
						// 有相机权限，
						startActivityForResult(intent, TAKE_BIG_PICTURE);
					}

				}
				menuWindow.dismiss();
				break;
			case R.id.shop_popupwindow_getpic:

				// 清除缓存文件
				sharedpreferencesUtil.delectImageTemp();
				// Only image/jpeg content is offered; the request code (SELECT_PIC_KITKAT on API
				// 23+, SELECT_PIC below) decides which path helper onActivityResult uses to
				// resolve the returned Uri.
				Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
				mIntent.setType("image/jpeg");
				// 判断版本
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上
					// 申请权限
					if (ContextCompat.checkSelfPermission(
							ContactAdvertisementActivity.this,
							Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
							|| ContextCompat
									.checkSelfPermission(
											ContactAdvertisementActivity.this.mActivity,
											Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// 请求存储权限去读取图片
						ActivityCompat
								.requestPermissions(
										ContactAdvertisementActivity.this,
										new String[] {
												Manifest.permission.READ_EXTERNAL_STORAGE,
												Manifest.permission.WRITE_EXTERNAL_STORAGE },
										8);

					} else {
						// 如果存在，根据版本号判定去哪个页面
						makeDirs();
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上
							startActivityForResult(mIntent, SELECT_PIC_KITKAT);
						} else {
							startActivityForResult(mIntent, SELECT_PIC);

						}
					}
				} else {
					// 如果在Android6.0以下，直接选取照片
					// 不存在，创建
					makeDirs();
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上
						startActivityForResult(mIntent, SELECT_PIC_KITKAT);
					} else {
						startActivityForResult(mIntent, SELECT_PIC);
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
	 * Current image: empty means none; a value starting with "http" is a remote image returned as
	 * is; anything else is a local path that Save uploads first.
	 */
	private String fileName = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			Save();
			break;
		case R.id.img_left:
			hintKbTwo();
			// With no image selected, back returns RESULT_OK with an empty "img" extra; with an
			// image it finishes without setting a result.
			if (fileName.length() == 0) {
				Intent i=new Intent();
				i.putExtra("img", fileName);
				setResult(RESULT_OK, i);
			}
			finish();
			break;
		case R.id.img_code:
			hintKbTwo();
			// 选择照片
			if (menuWindow == null)
				menuWindow = new SelectPicPopupWindow(
						ContactAdvertisementActivity.this, itemsOnClick, 0);
			// The popup is created once and reused; it is anchored at the bottom centre of the
			// window.
			menuWindow.showAtLocation((View) findViewById(R.id.img_code),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.img_delete:
			hintKbTwo();
			// Resets to the placeholder drawable and empties fileName, so a later Save returns
			// "img" as "".
			img_delete.setVisibility(View.GONE);
			fileName = "";
			img_code.setImageResource(R.drawable.wechat_code);

			break;

		default:
			break;
		}
	}

	/**
	 * Applies the same four checks in each of three branches, in this order: address longer than
	 * 50, address characters, phone longer than 20, phone characters. The first failure shows a
	 * toast and returns without a result. Empty fields skip the character checks. Example: phone
	 * "010-1234" passes, "010 1234" fails on the space.
	 */
	private void Save() {

		String address = edi_address.getText().toString();
		String phone = edi_phone.getText().toString();
		// A fileName of length 0 or 1 counts as no image; longer values are split into local
		// (upload first) and remote (return directly).
		if (fileName.length() > 1) {
			// 本地图片需先上传
			if (!fileName.startsWith("http") && !fileName.startsWith("https")) {
				if (address.length() > 50) {
					showCToast("\u8054\u7cfb\u5730\u5740\u4e0d\u80fd\u8d85\u8fc750\u4e2a\u5b57");
				} else if (address.length() > 0
						&& !(Pattern
								.matches(
										"[…—‘’￥！。；，：“”（）、？【】一-龥,.~!@#$%^&*_+-=|:;/?{}a-zA-Z0-9\\s\\[*\\]*\\(*\\)*\\\\*]*",
										address))) {
					showShortToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8054\u7cfb\u5730\u5740", true);
				} else if (phone.length() > 20) {
					showShortToast("\u8054\u7cfb\u65b9\u5f0f\u4e0d\u80fd\u8d85\u8fc720\u4e2a\u5b57", true);
				} else if (phone.length() > 0
						&& !(Pattern.matches("^[0-9-]+$",
								phone))) {
					showShortToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8054\u7cfb\u65b9\u5f0f", true);
				} else {
					// Created once with this activity as the callback; a successful upload reaches
					// upLodeSuccess, which finishes with the uploaded string as "img".
					if (mUpLoadController == null) {
						mUpLoadController = new UpLoadController(
								ContactAdvertisementActivity.this, this);
					}
					mUpLoadController.upLoadPost(fileName);
				}
			} else {
				if (address.length() > 50) {
					showCToast("\u8054\u7cfb\u5730\u5740\u4e0d\u80fd\u8d85\u8fc750\u4e2a\u5b57");
				} else if (address.length() > 0
						&& !(Pattern
								.matches(
										"[…—‘’￥！。；，：“”（）、？【】一-龥,.~!@#$%^&*_+-=|:;/?{}a-zA-Z0-9\\s\\[*\\]*\\(*\\)*\\\\*]*",
										address))) {
					showShortToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8054\u7cfb\u5730\u5740", true);
				} else if (phone.length() > 20) {
					showShortToast("\u8054\u7cfb\u65b9\u5f0f\u4e0d\u80fd\u8d85\u8fc720\u4e2a\u5b57", true);
				} else if (phone.length() > 0
						&& !(Pattern.matches("^[0-9-]+$",
								phone))) {
					showShortToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8054\u7cfb\u65b9\u5f0f", true);
				} else {
					// The image is already remote, so it is returned without uploading.
					Intent i = new Intent();
					i.putExtra("img", fileName);
					i.putExtra("phone", edi_phone.getText().toString());
					i.putExtra("address", edi_address.getText().toString());
					setResult(RESULT_OK, i);
					finish();
				}
			}
		} else {
			if (address.length() > 50) {
				showCToast("\u8054\u7cfb\u5730\u5740\u4e0d\u80fd\u8d85\u8fc750\u4e2a\u5b57");
			} else if (address.length() > 0
					&& !(Pattern
							.matches(
									"[…—‘’￥！。；，：“”（）、？【】一-龥,.~!@#$%^&*_+-=|:;/?{}a-zA-Z0-9\\s\\[*\\]*\\(*\\)*\\\\*]*",
									address))) {
				showShortToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8054\u7cfb\u5730\u5740", true);
			} else if (phone.length() > 20) {
				showShortToast("\u8054\u7cfb\u65b9\u5f0f\u4e0d\u80fd\u8d85\u8fc720\u4e2a\u5b57", true);
			} else if (phone.length() > 0
					&& !(Pattern.matches("^[0-9-]+$",
							phone))) {
				showShortToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8054\u7cfb\u65b9\u5f0f", true);
			} else {
				// No image: the caller receives an empty "img" extra with the typed phone and
				// address.
				Intent i = new Intent();
				i.putExtra("img", "");
				i.putExtra("phone", edi_phone.getText().toString());
				i.putExtra("address", edi_address.getText().toString());
				setResult(RESULT_OK, i);
				finish();
			}
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_add_contact;
	}

	@Override
	public void initView() {
		mSave = (Button) findViewById(R.id.save);
		mSave.setOnClickListener(this);
		img_code = (ImageView) findViewById(R.id.img_code);
		img_code.setOnClickListener(this);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		img_delete.setOnClickListener(this);
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("\u6dfb\u52a0\u8054\u7cfb\u65b9\u5f0f");
		mtitle.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		edi_address = (EditText) findViewById(R.id.edi_address);
		edi_phone = (EditText) findViewById(R.id.edi_phone);
		// Combines number and phone input classes so the keyboard favours digits; Save still
		// enforces the digit-and-dash pattern.
		edi_phone.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_CLASS_PHONE);
		sharedpreferencesUtil = new SharedpreferencesUtil(this);
		Intent i = getIntent();
		QRCode = i.getStringExtra("QRCode");
		contactway = i.getStringExtra("contactway");
		address = i.getStringExtra("address");
		// The caller must supply the QRCode extra (possibly empty), since its length is read
		// directly. A non-empty value preloads the image, tints the save button (ARGB 0xFFD7000F)
		// and shows the delete icon.
		if (QRCode.length() > 0) {
			fileName = i.getStringExtra("QRCode");
			util.load(fileName, img_code);
			mSave.setBackgroundColor(0xFFD7000F);
			img_delete.setVisibility(View.VISIBLE);
		}
		edi_address.setText(address);
		edi_phone.setText(contactway);

	}

	@Override
	public void initData() {
	}

	@Override
	protected void onDestroy() {
		util.clearAllCache();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as when the request is interrupted, is ignored.
		if (grantResults.length == 0) {
			return;
		}
		// Camera grant (code 11) launches the camera with the same temp URI. On denial, the dialog
		// appears only when Android will no longer show a rationale, such as after "don't ask
		// again".
		if (requestCode == 11) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 同意权限,启动照相
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");

				intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil
						.getImageTempNameUri());

				startActivityForResult(intent, TAKE_BIG_PICTURE);
			} else {
				// 权限禁用
				if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
					giveUpShow("\u542f\u52a8\u7167\u76f8\u673a\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u5e76\u5f00\u542f\u6743\u9650");
				}
			}
		}
		// Storage grant for the gallery (code 8) only checks the first result, then creates the
		// work directory and picks the gallery request code by API level.
		if (requestCode == 8) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				makeDirs();
				// 同意权限
				Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
				mIntent.setType("image/jpeg");
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上
					startActivityForResult(mIntent, SELECT_PIC_KITKAT);
				} else {
					startActivityForResult(mIntent, SELECT_PIC);
				}

			} else {
				// 权限禁用
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						|| !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					giveUpShow("\u8bfb\u53d6\u6587\u4ef6\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u5e76\u5f00\u542f\u6743\u9650");
				}
			}
		}
		// Storage grant for the camera (code 7) needs both read and write granted; it then creates
		// the work directory and may still chain into the camera request (code 11).
		if (requestCode == 7) {
			// 同意权限
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				// 创建工作目录
				makeDirs();

				// 启动打开相机
				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");

				intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedpreferencesUtil
						.getImageTempNameUri());
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果在Android6.0以上
					if (ContextCompat
							.checkSelfPermission(
									ContactAdvertisementActivity.this,
									Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat
								.requestPermissions(
										ContactAdvertisementActivity.this,
										new String[] { Manifest.permission.CAMERA },
										11);
					} else {
						// 有相机权限，
						startActivityForResult(intent, TAKE_BIG_PICTURE);
					}
				} else {
					// 有相机权限，
					startActivityForResult(intent, TAKE_BIG_PICTURE);
				}
			} else {
				// 权限禁用
				if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						|| !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					giveUpShow("\u8bfb\u53d6\u6587\u4ef6\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u5e76\u5f00\u542f\u6743\u9650");
				}

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled camera, gallery or crop leaves the
		// previous image and fileName untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == 101
					&& sharedpreferencesUtil.getImageTempNameUri() != null) {
				// 处理图片路径
				// 创建一个应用程序的工作目录
				App.firstRun();
				File cacheDir = new File(App.CACHE_DIR_PRODUCTS);
				if (!cacheDir.exists())
					cacheDir.mkdirs();
				fileName = sharedpreferencesUtil.getImageTempNameString2();
				util.load("file://" + fileName, img_code);
				img_delete.setVisibility(View.VISIBLE);

			}
			// The photo the camera wrote to the temp path is sent to CropActivity with a 300 by
			// 300 size; its result returns as request 101.
			if (requestCode == this.TAKE_BIG_PICTURE) {

				Intent mIntent = new Intent();
				mIntent.putExtra("path_uri",
						sharedpreferencesUtil.getImageTempNameString2());
				mIntent.putExtra("is_crop", true);
				mIntent.putExtra("set_wight", 300);
				mIntent.putExtra("set_hight", 300);
				mIntent.setClass(mActivity, CropActivity.class);
				startActivityForResult(mIntent, 101);
			}
			// Pre-API-23 gallery result: the Uri is resolved with getDataColumn, then the file is
			// copied into the temp path so cropping works on the app's own copy.
			if (requestCode == this.SELECT_PIC && resultCode == Activity.RESULT_OK
					&& data != null) {
				Uri selectedImage = data.getData();
				String imagePath=DemoUtils.getDataColumn(
						getApplicationContext(), selectedImage, null, null);
				
				DemoUtils.copyFile(imagePath,
						sharedpreferencesUtil.getImageTempNameString2());

				Intent mIntent = new Intent();
				mIntent.putExtra("path_uri",
						sharedpreferencesUtil.getImageTempNameString2());
				mIntent.putExtra("is_crop", true);
				mIntent.putExtra("set_wight", 300);
				mIntent.putExtra("set_hight", 300);
				mIntent.setClass(mActivity, CropActivity.class);
				startActivityForResult(mIntent, 101);
			}
			// API 23+ gallery result: same as the branch above, but the Uri is resolved through
			// DemoUtils.getPath.
			if (requestCode == this.SELECT_PIC_KITKAT
					&& resultCode == Activity.RESULT_OK && data != null) {

				String imagePath = DemoUtils.getPath(getApplicationContext(),
						data.getData());
				DemoUtils.copyFile(imagePath,
						sharedpreferencesUtil.getImageTempNameString2());

				Intent mIntent = new Intent();
				mIntent.putExtra("path_uri",
						sharedpreferencesUtil.getImageTempNameString2());
				mIntent.putExtra("is_crop", true);
				mIntent.putExtra("set_wight", 300);
				mIntent.putExtra("set_hight", 300);
				mIntent.setClass(mActivity, CropActivity.class);
				startActivityForResult(mIntent, 101);

			}
		}
	}

	/**
	 * 放弃窗口
	 */
	private void giveUpShow(String m) {

		// Shows the given message in a custom view with one positive button that closes the
		// dialog.
		OptionDialog optionDialog = new OptionDialog(this);
		optionDialog.setAnimationEnable(true);

		View mView = LayoutInflater.from(this).inflate(
				R.layout.dialog_promess, null);
		
		TextView promess= (TextView) mView.findViewById(R.id.promess);
		promess.setText(m);
		
		optionDialog.setPositiveListener("\u786e\u5b9a",
				new OptionDialog.OnPositiveListener() {
					@Override
					public void onClick(OptionDialog optionDialog) {
						// 销毁对话框
						optionDialog.optionDialogDismiss();
						optionDialog.dismiss();
					}
				});
		
		optionDialog.setCustomView(mView);
		
		optionDialog.show();
	}

	/** 创建工作目录 **/
	private void makeDirs() {
		// Runs App.firstRun, then makes sure CACHE_DIR_PRODUCTS exists; each camera and gallery
		// launch calls this first.
		App.firstRun();
		cacheDir = new File(App.CACHE_DIR_PRODUCTS);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	@Override
	public void upLodeSuccess(String string) {
		edi_address.getText().toString();
		Intent i = new Intent();
		i.putExtra("img", string);
		i.putExtra("phone", edi_phone.getText().toString());
		i.putExtra("address", edi_address.getText().toString());
		setResult(RESULT_OK, i);
		finish();
	}
	@Override
	public void onBackPressed() {
		hintKbTwo();
		finish();
	}

	/**
	 * Hides the soft keyboard using edi_address as the focus anchor.
	 */
	public void hintKbTwo() {
		KeyBoardUtils.closeKeybord(edi_address, this);
	}

}
