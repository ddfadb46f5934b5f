/*
 * Lets the user void an order, with an optional reason of at most 50 characters, by posting the
 * order id and the reason to a request path taken from the launching intent's "type" extra.
 * initView prefills the reason field from the "stringphone" extra and wires the back and submit
 * buttons. initData hides the reminder text for order type "2". Submit hides the keyboard and
 * calls requestModifyPost. When the server answers with status "1", the trimmed reason is put back
 * on the launching intent as "phone" and returned with RESULT_OK.
 */
package com.weldano.android.ebilling.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简版订单和非简版单子作废功能
 * 
 */
public class OrderNullifyActivity extends BaseActivity {

	private TextView eb_tv_title, eb_tv_right;
	private ImageButton img_left;
	private EditText reason;
	
	private TextView remind;
	/**
	 * Prefilled into the reason field by initView from the "stringphone" intent extra.
	 */
	private String stringphone="";
	
	/**
	 * Replaced in initData by the "order_type" extra; only the value "2" changes the screen, by
	 * hiding the reminder.
	 */
	private String order_type = "0";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			hintKbTwo();
			finish();
			break;
		case R.id.eb_tv_right:
			// Both limits apply to the trimmed text. Surrounding spaces do not count toward the
			// 50, and whitespace-only input counts as empty.
			int lenth = reason.getText().toString().trim().length();
			if(lenth > 50){
				customShortToast("作废原因不超过50个字");
				break;
			}
			
			// An empty reason is still submitted, with the placeholder "无" sent as cancelReason.
			if(lenth == 0){
				hintKbTwo();
				checkNetWork(true);
				requestModifyPost("无");
			} else {
				hintKbTwo();
				checkNetWork(true);
				requestModifyPost(reason.getText().toString().trim());
			}
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_nullify;
	}

	@Override
	public void initView() {
		// This runs before reason is looked up, so the value is held here and applied to the field
		// below.
		stringphone=getIntent().getStringExtra("stringphone");
		img_left = (ImageButton) findViewById(R.id.img_left);
		eb_tv_title = (TextView) findViewById(R.id.eb_tv_title);
		eb_tv_right = (TextView) findViewById(R.id.eb_tv_right);

		img_left.setVisibility(View.VISIBLE);
		eb_tv_right.setVisibility(View.VISIBLE);
		eb_tv_title.setVisibility(View.VISIBLE);

		eb_tv_title.setText("订单作废");
		eb_tv_right.setText("提交");
		remind = (TextView) findViewById(R.id.remind);
		reason = (EditText) findViewById(R.id.reason);
		
		reason.setText(stringphone);

		eb_tv_right.setOnClickListener(this);
		img_left.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// The remind view was already bound in initView, so initView must run before this method.
		order_type =getIntent().getStringExtra("order_type");
		if("2".equals(order_type)){
			remind.setVisibility(View.GONE);
		}
		// Enables closing the activity by swipe, as OrderResultActivity also does in its initData.
		addSwipeFinishLayout();
	}

	/**
	 * 为LinearLayout设置高度,动态固定提示字符高度
	 * 
	 * @param linearLayout
	 * @param editText
	 * @param contents
	 */
	private void caculateHeight(final LinearLayout linearLayout,
			final EditText editText, final String contents) {
		// On the first pre-draw after layout, grows the container's height by one text-size step
		// for each full line's worth of characters the content holds. The EditText's tag acts as a
		// measured-once flag and is set to true on entry, so later pre-draw passes skip the work.
		ViewTreeObserver vto = editText.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				Boolean hasMessured = (Boolean) editText.getTag();
				if (!hasMessured) {
					// 这里不用担害重复调用该方法。onPreDraw是会重复调用，而此方法只调用一次了。
					editText.setTag(true);
					int width = editText.getWidth();
					int height = editText.getHeight();
					if (width != 0 && height != 0 && !TextUtils.isEmpty(contents)) {
						int len = contents.length();
						float px = editText.getTextSize();
						// Estimated characters per line is the width divided by the text size. For
						// example, width 600 and size 40 give 15; a 40-character content gives
						// offset 2, so the height becomes height + 80.
						double length = Math.floor(width / px);
						if (len > length) {
							// 必须字符比length多才行,才需要再次设置linearLayout的高度
							int llWidth = linearLayout.getLayoutParams().width;

							int offset = (int) ((len / length));

							linearLayout
									.setLayoutParams(new LinearLayout.LayoutParams(
											llWidth, (int) (height + offset * px)));
						}
					}
				}
				// Returning true lets every draw pass proceed whether or not the height was
				// changed.
				return true;
			}
		});

	}

	/**
	 * 功能描述：提交订单作废请求
	 * 
	 * @param str 作废原因
	 */
	public void requestModifyPost(String str) {
		Intent i = getIntent();
		DebugLog.e("id"+i.getStringExtra("id"));
		// The server receives the order id from the launching intent's "id" extra and the reason
		// as cancelReason.
		java.util.Map<String, String> params = new HashMap<String, String>();
		params.put("id", i.getStringExtra("id"));
		params.put("cancelReason", str);
		// The "type" extra is passed to doPost as its first argument, so the caller chooses which
		// endpoint handles the void.
		new MyOkHttpClient().doPost(i.getStringExtra("type"), params,
				new EBCallback() {
					@Override
					public void onEBError(String errorMsg) {
						// The error path clears the typed reason and closes the progress dialog
						// before showing the failure toast.
						reason.setText("");
						dismissProgressDia();
						showShortToast("保存失败，请稍侯重试", true);
					}

					@Override
					public void onEBResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String status = json.getString("status");
							// Only status "1" counts as success. The trimmed reason, which is
							// empty if "无" was sent, is returned to the caller under the "phone"
							// key.
							if ("1".equals(status)) {
								showShortToast("订单作废成功", true);
								Intent i=getIntent();
								i.putExtra("phone", reason.getText().toString().trim());
								setResult(BaseActivity.RESULT_OK,i);
								finish();
							} else {
								reason.setText("");
								showShortToast("保存失败，请稍侯重试", true);
							}
							// The progress dialog is closed after either status branch.
							dismissProgressDia();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 隐藏软键盘
	 */
	public void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs a focused view with a window token; without one, nothing happens.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
