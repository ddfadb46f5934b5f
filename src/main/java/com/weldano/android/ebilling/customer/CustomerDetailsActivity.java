/*
 * Shows one customer's details, loaded from the server by the id passed in the launching intent's
 * "ID" extra, and keeps the screen current by reloading on restart, after auto login, after an
 * edit returns, and on each CustomerEvent. Editing opens AddCustomerActivity with request code
 * 1005. Its result codes, and CustomerEvent, set isRefreshList, which both back paths report to
 * the caller as result 111 (refresh) or 0. The edit button and a one-time overlay appear only when
 * the response grants permission key "8".
 */
package com.weldano.android.ebilling.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.utils.SPUtil;
import com.weldano.android.ebilling.wapevents.CustomerEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailsActivity extends BaseActivity {

	private int customerId;
	private ImageButton img_right;
	private TextView mName, mUnit, mTell, mAddress, mRemarks, mSalesman,
			mCustomerType;
	/**
	 * Set true by result 123 or a CustomerEvent and cleared by result 321; read only when leaving
	 * the screen.
	 */
	private Boolean isRefreshList = false;
	private String name, company, phone, address, remark, staffname, groupName,groupId;
	private RelativeLayout customerType;
	private boolean haveType;
	private FrameLayout maskFrameLayout;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_left:
			if (isRefreshList) {
				// Same result logic as goBack(), which the hardware back key uses.
				setResult(111);
			} else {
				setResult(0);
			}
			finish();
			break;
		case R.id.img_right:
			Bundle bundle = new Bundle();
			bundle.putInt("ID", customerId);
			intent.putExtras(bundle);
			intent.putExtra("titlezz", "编辑客户");
			intent.setClass(this, AddCustomerActivity.class);
			// 1005 is the request code matched in onActivityResult.
			startActivityForResult(intent, 1005);
			break;
		case R.id.customer_transaction_record:
			intent.putExtra("name", name);
			intent.putExtra("id_customer", String.valueOf(customerId));
			intent.setClass(this, TransactionRecordActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 321 clears the refresh flag and reloads now. Result 123 only marks the flag, and
		// onRestart reloads anyway.
		if (resultCode == 321 && requestCode == 1005) {
			isRefreshList = false;
			getDatas();
		} else if (resultCode == 123 && requestCode == 1005) {
			isRefreshList = true;
		}
	};

	@Override
	public Object getContentResView() {
		return R.layout.activity_customer_details;
	}

	@Override
	public void initView() {
		
		maskFrameLayout = (FrameLayout) findViewById(R.id.mask_frame_id);
		

		Intent intent = getIntent();
		// Requires extras on the intent, since getExtras() returns null without them. A missing
		// "ID" key yields 0.
		customerId = intent.getExtras().getInt("ID");
		ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
		TextView title = (TextView) findViewById(R.id.eb_tv_title);
		img_right = (ImageButton) findViewById(R.id.img_right);
		mName = (TextView) findViewById(R.id.customer_add_name_id);
		mUnit = (TextView) findViewById(R.id.customer_add_unit_id);
		mCustomerType = (TextView) findViewById(R.id.customerType_name_id);
		mTell = (TextView) findViewById(R.id.customer_add_tell_id);
		mAddress = (TextView) findViewById(R.id.customer_add_address_id);
		mRemarks = (TextView) findViewById(R.id.customer_add_remarks_id);
		mSalesman = (TextView) findViewById(R.id.customer_add_salesman_id);
		customerType = (RelativeLayout) findViewById(R.id.relative_customertype_select);

		// 0 equals View.VISIBLE.
		img_left.setVisibility(0);
		img_left.setOnClickListener(this);
		img_right.setOnClickListener(this);
		findViewById(R.id.customer_transaction_record).setOnClickListener(this);
		title.setText("客户详情");

	}

	@Override
	public void initData() {
		
		addSwipeFinishLayout();
		
		// When checkNetWork(false) is true, nothing loads and the activity is not registered with
		// EventBus, so CustomerEvent reloads never arrive.
		if (checkNetWork(false)) {
			return;
		} else {
			getDatas();
			EventBus.getDefault().register(CustomerDetailsActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(CustomerDetailsActivity.this);
	}

	private void getDatas() {
		showProgressDia();
		MyOkHttpClient myHttpClient = new MyOkHttpClient();
		myHttpClient.doGet(AppConfig.URL + "mobile/customer/get?cid="
				+ customerId, new EBCallback() {

			@Override
			public void onEBResponse(String result) {
				dismissProgressDia();
				// Stays "" unless the permission value parses, so any parse failure leaves the
				// edit button hidden.
				String edit = "";
				try {
					JSONObject myJsonObject = new JSONObject(result);
					// Read before the customer object, so a malformed customer field still keeps
					// the parsed permission. Example: a missing "remark" throws after edit is
					// "true", and the edit button still shows.
					edit = ((JSONObject)myJsonObject.get("permissionInfo")).get("8")
							.toString();
					JSONObject myJsonObject2 = (JSONObject) myJsonObject
							.get("customer");
					// A JSONException stops the assignments at the failing key. Later fields and
					// all text views keep their earlier values.
					name = myJsonObject2.get("name").toString();
					company = myJsonObject2.get("company").toString();
					phone = myJsonObject2.get("phone").toString();
					address = myJsonObject2.get("address").toString();
					remark = myJsonObject2.get("remark").toString();
					staffname = myJsonObject2.get("staffname").toString();
					groupName = myJsonObject2.getString("groupName").toString();
					groupId = myJsonObject2.getString("groupId").toString();
					haveType = myJsonObject2.getBoolean("groupFlag");
					// groupFlag decides whether the type row exists at all. An empty group name
					// shows a placeholder instead of blank text.
					if (haveType) {
						customerType.setVisibility(View.VISIBLE);
						if ("".equals(groupName)) {
							mCustomerType.setText("无");
						} else {
							mCustomerType.setText(groupName);
						}

					} else {
						customerType.setVisibility(View.GONE);
					}

					mName.setText(name);
					mUnit.setText(company);
					mTell.setText(phone);
					mAddress.setText(address);
					mRemarks.setText(remark);
					mSalesman.setText(myJsonObject2.get("staffname")
							.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("true".equals(edit)) {
					img_right.setVisibility(View.VISIBLE);
					img_right.setImageResource(R.drawable.edit_goods);
					SPUtil sp = new SPUtil(mActivity);
					// SPUtil persists the first-time flag, so the overlay appears once per
					// install, and only for users with edit permission.
					if(sp.isFirstCustomerDetail()){
						setFrameView();
						sp.setFirstCustomerDetail();
					}
				}
			}

			@Override
			public void onEBError(String error) {
				// Errors only hide the progress dialog, and the views keep whatever was shown
				// before.
				dismissProgressDia();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs on every return to this activity, so it refetches even after screens that changed
		// nothing.
		getDatas();
	}

	@Override
	protected void autoLoginDone() {
		getDatas();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean goBack;
		// Consumes the back key by returning true, and reports the refresh result via goBack().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			goBack = true;
		} else {
			goBack = super.onKeyDown(keyCode, event);
		}
		return goBack;
	}

	private void goBack() {
		if (isRefreshList) {
			setResult(111);
		} else {
			setResult(0);
		}
		finish();
	}

	/**
	 * greenrobot EventBus delivers onEventMainThread on the UI thread, so views may be updated
	 * directly. Marks the caller's list for refresh and reloads.
	 */
	public void onEventMainThread(CustomerEvent event) {
		isRefreshList = true;
		getDatas();
	}
	
	private void setFrameView(){
		View childView = LayoutInflater.from(mActivity).inflate(R.layout.pop_cm_firstin, null);
		// The inflated overlay is added each time this runs. Tapping the mask only hides it and
		// does not remove it.
		maskFrameLayout.addView(childView);
		maskFrameLayout.setVisibility(View.VISIBLE);
		ImageView maskImg = (ImageView) findViewById(R.id.mask_img_id);
		maskImg.setBackgroundResource(R.drawable.mask_customerdetails);
		maskFrameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				maskFrameLayout.setVisibility(View.GONE);
			}
		});
	}
}
