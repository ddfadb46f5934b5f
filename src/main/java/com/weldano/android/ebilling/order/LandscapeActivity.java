/*
 * Captures a handwritten signature on a LinePathView and submits it for an order. The Save button
 * opens a confirmation dialog. Confirming calls submit, which on Android 6.0 and later first makes
 * sure the storage read and write permissions are granted. If they are not, it requests them with
 * code 8 and resumes in onRequestPermissionsResult. saveBitmap then writes the drawing to qm.png
 * under Constants.IMG_CACHE and may pass it to upLoadPost. After a successful upload the returned
 * path goes to one of two order endpoints, chosen by the type extra, and on success the screen
 * reports back to its caller and closes.
 */
package com.weldano.android.ebilling.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.Constants;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.order.view.AllOrderFragment;
import com.weldano.android.ebilling.order.view.DoneOrderFragment;
import com.weldano.android.ebilling.order.view.WaitOrderFragment;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.view.LinePathView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LandscapeActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView goback;
	private Button mClear;
	private Button mSave;
	private LinePathView mView;
	/**
	 * Holds the intent extra "type": "0" sends the signature to the order-confirm endpoint, "2" to
	 * the bespoke-finish endpoint, and any other value triggers neither.
	 */
	private String type = "";
	/**
	 * Server path of the uploaded signature, taken from the "path" field of the upload response.
	 */
	private String imgurl = "";

	@Override
	public Object getContentResView() {
		return R.layout.activity_landscape;
	}

	@Override
	public void initView() {
		goback = (ImageView) findViewById(R.id.goback);
		mView = (LinePathView) findViewById(R.id.view);

		mClear = (Button) findViewById(R.id.clear1);
		mSave = (Button) findViewById(R.id.save1);

		mClear.setOnClickListener(this);
		goback.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Can be null when the extra is absent; later comparisons put the literal first, so null
		// just matches no branch.
		type = getIntent().getStringExtra("type");
	}

	@Override
	public void onClick(View v) {

		// Save does not save directly; it first asks the user to confirm through submitRemind.
		switch (v.getId()) {
		case R.id.clear1:
			mView.clear();
			break;
		case R.id.save1:
			submitRemind();
			break;

		case R.id.goback:
			finish();
			break;

		default:
			break;
		}

	}

	public void saveBitmap() {
		try {
			DebugLog.e(Constants.IMG_CACHE + "/qm.png");
			// Always writes to the same fixed path under Constants.IMG_CACHE, which upLoadPost
			// then reads.
			mView.save(Constants.IMG_CACHE + "/qm.png", false, 0);

			if (!checkNetWork(true)) {
				upLoadPost(Constants.IMG_CACHE + "/qm.png");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void upLoadPost(String path) {
		// The progress dialog stays up across the upload and the follow-up order request, and
		// their callbacks dismiss it.
		showProgressDia();
		Map<String, String> params = new HashMap<>();

		List<Pair<String, File>> list = new ArrayList<>();
		// The signature is sent under the form field "__avatar1", with the extra parameter type
		// set to "1".
		Pair<String, File> pair = new Pair<>("__avatar1", new File(path));
		list.add(pair);
		params.put("type", "1");

		new MyOkHttpClient().uploadFiles(AppConfig.UPLODE, params, list, new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				try {
					JSONObject myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					// Only status "1" counts as success; the returned path is then forwarded to
					// the endpoint picked by the type field.
					if ("1".equals(status)) {
						imgurl = myJsonObject.getString("path");
						if ("0".equals(type)) {
							upOrderConfirm(imgurl);
						} else if ("2".equals(type)) {
							requestDone(imgurl);
						}

					} else {
						dismissProgressDia();
						showShortToast("保存失败，请稍候重试", true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onEBError(String errorMsg) {
				dismissProgressDia();
				showShortToast("保存失败，请稍候重试", true);
			}
		});

	}

	private void upOrderConfirm(final String imgurl) {
		Map<String, String> params = new HashMap<>();
		// The order id comes from the "order_id" extra of the launching intent.
		params.put("id", getIntent().getStringExtra("order_id"));
		params.put("signatureImg", imgurl);
		new MyOkHttpClient().doPost(AppConfig.ORDERCONFIRM, params, new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				try {
					JSONObject myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)) {
						dismissProgressDia();
						showShortToast("保存成功", true);
						// A caller from order detail gets the signature path back through
						// setResult, while a caller from the order list instead has the static
						// change flag set on all three order fragments.
						if ("order_detail".equals(getIntent().getStringExtra("from"))) {// 来自订单详情
							Intent intent = new Intent();
							intent.putExtra("imgurl_sign", imgurl);
							setResult(RESULT_OK, intent);
						} else if ("order_list".equals(getIntent().getStringExtra("from"))) {// 来自订单列表
							AllOrderFragment.change = true;
							WaitOrderFragment.change = true;
							DoneOrderFragment.change = true;
						}
						finish();
					} else {
						showShortToast("保存失败，请稍候重试", true);
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}
				// Runs after success, failure or a JSON error, so every response dismisses the
				// progress dialog.
				dismissProgressDia();
			}

			@Override
			public void onEBError(String errorMsg) {
				dismissProgressDia();
				showShortToast("保存失败，请稍候重试", true);

			}

		});

	}

	private void requestDone(final String imgurl) {
		Map<String, String> params = new HashMap<>();
		params.put("id", getIntent().getStringExtra("order_id"));
		params.put("signatureImg", imgurl);

		// Same flow as upOrderConfirm, but posts the order id and signature path to BESPOKEFINISH.
		new MyOkHttpClient().doPost(AppConfig.BESPOKEFINISH, params, new EBCallback() {
			@Override
			public void onEBResponse(String response) {
				try {
					JSONObject myJsonObject = new JSONObject(response);
					String status = myJsonObject.getString("status");
					if ("1".equals(status)) {
						dismissProgressDia();
						showShortToast("保存成功", true);

						if ("order_detail".equals(getIntent().getStringExtra("from"))) {// 来自订单详情
							Intent intent = new Intent();
							intent.putExtra("imgurl_sign", imgurl);
							setResult(RESULT_OK, intent);
						} else if ("order_list".equals(getIntent().getStringExtra("from"))) {// 来自订单列表
							AllOrderFragment.change = true;
							WaitOrderFragment.change = true;
							DoneOrderFragment.change = true;
						}
						finish();
					} else {
						showShortToast("保存失败，请稍侯重试", true);
					}
					dismissProgressDia();

				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDia();

				}

			}

			@Override
			public void onEBError(String errorMsg) {
				// Unlike the other error handlers here, this one shows no toast.
				dismissProgressDia();

			}

		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Android delivers an empty result array when the permission request is interrupted, so
		// there is nothing to check.
		if (grantResults.length == 0) {
			return;
		}
		switch (requestCode) {
		case 8:
			// Only the first result is checked; in the request made by submit, that is
			// READ_EXTERNAL_STORAGE.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				makeDirs();

				Intent intent = new Intent("android.intent.action.GET_CONTENT");
				intent.setType("image/jpeg");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用的着

					saveBitmap();
				} else {// 6.0以下不用检查运行时权限

					saveBitmap();
				}

			} else {
				// When a rationale should be shown for both permissions the denial is silently
				// ignored; otherwise a dialog tells the user to enable the permission.
				if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
						&& shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {// 当某项权限被用户一次拒绝后
				} else {
					giveUpShow("读取文件失败，请检查设备并开启权限");
				}

			}
			break;

		default:
			break;
		}
	}

	private void giveUpShow(String str) {
		// One-button dialog whose OK button just closes it.
		OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
		TextView promess = (TextView) view.findViewById(R.id.promess);
		promess.setText(str);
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
	 * Set by makeDirs to the qm.png path under Constants.IMG_CACHE.
	 */
	File cacheDir;

	private void makeDirs() {

		/** 创建app第一次运行时所需要的目录 **/

		App.firstRun();

		// Runs after App.firstRun on every submit, before saveBitmap writes to this path.
		cacheDir = new File(Constants.IMG_CACHE + "/qm.png");

		if (!cacheDir.exists()) {

			cacheDir.mkdirs();
		}
	}

	public void submitRemind() {

		OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_done, null);
		TextView prompt = (TextView) view.findViewById(R.id.prompt);

		prompt.setText("是否确认提交？");

		dialog.setCustomView(view);

		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {

			@Override
			public void onClick(OptionDialog dialog) {
				// submit starts before the dialog is closed with optionDialogDismiss.
				submit();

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

	protected void submit() {

		// Runtime permission checks only apply from Android 6.0; older versions go straight to
		// makeDirs and saving.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用的着

			// Both storage permissions must be granted; if either is missing, both are requested
			// together.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {// 有权限

				makeDirs();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用的着

					saveBitmap();
				} else {// 6.0以下不用检查运行时权限

					saveBitmap();
				}

			} else {

				// Request code 8 is what onRequestPermissionsResult matches to resume the save
				// once the user answers.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
			}

		} else {

			makeDirs();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用的着

				saveBitmap();
			} else {// 6.0以下不用检查运行时权限

				saveBitmap();
			}

		}
	}

}
