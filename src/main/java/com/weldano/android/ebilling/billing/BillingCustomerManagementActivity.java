/*
 * Shows a paged customer list that can be filtered by name or by customer group, and returns the
 * tapped customer to the caller with result code 100 and the extras customerId, customer, phone,
 * contactWith and discount. Every request goes through mSearchController with currentPage,
 * tempName, a page size of "20" and mGroupId. Answers arrive in onCustomerListLoaded or
 * onLoadedFail. The search box, its key listener, the clear and cancel buttons and the group popup
 * each reset these three fields before reloading. The group list is requested only after the first
 * successful answer that reports grouping, and a "全部" entry with an empty id is put in front of
 * it.
 */
package com.weldano.android.ebilling.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.contoller.SearchCallBack;
import com.weldano.android.ebilling.billing.contoller.SearchController;
import com.weldano.android.ebilling.customer.controller.CustomerTypeListAllController;
import com.weldano.android.ebilling.customer.modle.Customer;
import com.weldano.android.ebilling.customer.modle.CustomerType;
import com.weldano.android.ebilling.customer.view.CustomerManagementAdapter;
import com.weldano.android.ebilling.customer.view.MyCustomerTypeAdapterCustomer;
import com.weldano.android.ebilling.publicview.EBPopupWindow;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择客户
 * 
 */
public class BillingCustomerManagementActivity extends OrdinaryBaseActivity
		implements ZListView.IXListViewListener, SearchCallBack {

	private ZListView mListView;
	/**
	 * Runs the delayed pull-to-refresh request; onDestroy removes its pending callbacks.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Backing list shared with mAdapter; a page-1 answer replaces its contents and later pages are
	 * appended.
	 */
	private List<Customer> mCustomer;
	private CustomerManagementAdapter mAdapter;

	private TextView nodatas;
	/**
	 * One-based page number sent with each request; a failed answer for a page above 1 steps it
	 * back by one.
	 */
	private int currentPage = 1;
	/**
	 * Name filter; set only when Enter is pressed with non-blank text, and cleared when the box is
	 * emptied or a group is picked.
	 */
	private String tempName = "";
	/**
	 * Group filter; the empty string is the id of the "全部" entry.
	 */
	private String mGroupId = "";

	/**
	 * Set to false only while the popup click empties the search box, so the text watcher skips
	 * its own reset and reload.
	 */
	private boolean isdefault = true;// 是否需要加载

	private SearchController mSearchController;

	private EditText searchEdit;

	private TextView cancal;

	private ImageView mClean;

	private MyCustomerTypeAdapterCustomer customerType_adapter;

	/**
	 * Shared with customerType_adapter and the popup; once loaded, index 0 is "全部", and the tag
	 * "0" marks the checked entry while "" marks the others.
	 */
	private List<CustomerType> customerType_list;

	private CustomerTypeListAllController customerTypeListAllController;

	/**
	 * True from an Enter-key search until the next successful answer; it picks the pull-load type
	 * and the empty-list text.
	 */
	private boolean isSearch = false;

	@Override
	public int getChildView() {
		return R.layout.activity_billingcustomer_management;
	}

	@Override
	public void initViewId() {
		mImgLeft.setVisibility(View.VISIBLE);
		customerType_list = new ArrayList<CustomerType>();
		customerType_adapter = new MyCustomerTypeAdapterCustomer(
				customerType_list, mActivity);

		customerTypeListAllController = new CustomerTypeListAllController(
				customerTypeListAllCallback);

		mTitle.setText("选择客户");
		mImgLeft.setOnClickListener(this);
		mClean = (ImageView) findId(R.id.imgClean);
		mClean.setOnClickListener(this);
		mListView = (ZListView) findId(R.id.customerb_management_zListView);
		cancal = (TextView) findId(R.id.cancal_customer);
		cancal.setOnClickListener(this);
		searchEdit = (EditText) findId(R.id.customerb_management_search_edit);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnKeyListener(onKeyListener);
		// The cancel label is visible only while the search box has focus.
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cancal.setVisibility(View.VISIBLE);
				} else {
					cancal.setVisibility(View.GONE);
				}
			}
		});
		mSearchLayout.setVisibility(View.GONE);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a full page of 20 arrives.
		mListView.setPullLoadEnable(false);
		nodatas = (TextView) findId(R.id.nodatas);
		KeyBoardUtils.closeKeybord(searchEdit, mActivity);
		hintKbTwo();
	}

	@Override
	public void refreshLoad() {
		// Restarts at page 1 and keeps the current name and group filters.
		currentPage = 1;
		search(tempName, mGroupId);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			KeyBoardUtils.closeKeybord(searchEdit, BillingCustomerManagementActivity.this);
			finish();
			break;
		case R.id.imgClean:
			KeyBoardUtils.openKeybord(searchEdit, BillingCustomerManagementActivity.this);
			searchEdit.requestFocus();
			// setText("") runs the text watcher, so tempName is already cleared when the search
			// below uses it.
			searchEdit.setText("");
			cancal.setVisibility(View.VISIBLE);
			mGroupId = "";
			search(tempName, mGroupId);
			break;

		case R.id.cancal_customer:
			cancal.setVisibility(View.GONE);
			KeyBoardUtils.closeKeybord(searchEdit, BillingCustomerManagementActivity.this);
			searchEdit.clearFocus();
			searchEdit.setText("");
			mGroupId = "";
			search(tempName, mGroupId);
			break;
		// Opens the group popup anchored to the right title image.
		case R.id.img_right:
			searchEdit.clearFocus();// 清空edittext焦点
			hintKbTwo();
			showPopupWindow(mImgRight,"mImgRight");
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A true result ends the pull gesture without sending a request; otherwise page 1 is
		// requested after a one-second delay.
		if (checkNetWork(false)) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		} else {
			currentPage = 1;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Calls the controller directly, so this path skips the connectivity check
					// made in search.
					mSearchController.requestCoustomerList(currentPage + "",
							tempName, "20", mGroupId);
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a pending delayed refresh so it cannot run after the screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		if (checkNetWork(false)) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		} else {
			// The page is advanced before the request, and the failure handlers roll it back.
			currentPage++;
			search(tempName, mGroupId);
		}
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		// Must exist before getDatas, because search uses it.
		mSearchController = new SearchController(this, this);
		getDatas();
		mImgRight.setImageResource(R.drawable.choose_group);
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setOnClickListener(this);
		mCustomer = new ArrayList<Customer>();
		mAdapter = new CustomerManagementAdapter(this, mCustomer, 3);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent();
				// The list position is reduced by one to index mCustomer; getStartActivity takes
				// an index that is already zero-based.
				i.putExtra("customerId", mCustomer.get(position - 1).getId() +"");
				i.putExtra("customer", mCustomer.get(position-1).getName());
				i.putExtra("phone", mCustomer.get(position-1).getPhone());
				i.putExtra("contactWith", mCustomer.get(position-1).getAddress());
				i.putExtra("discount", mCustomer.get(position-1).getDiscount());
				setResult(100, i);
				hintKbTwo();
				finish();

			}
		});
	}

	/**
	 * Returns the same result as a row tap, but position is a direct index into mCustomer.
	 */
	public void getStartActivity(int position) {

		Intent i = new Intent();
		i.putExtra("customerId", mCustomer.get(position).getId() +"");
		i.putExtra("customer", mCustomer.get(position).getName());
		i.putExtra("phone", mCustomer.get(position).getPhone());
		i.putExtra("contactWith", mCustomer.get(position).getAddress());
		i.putExtra("discount", mCustomer.get(position).getDiscount());
		setResult(100, i);
		hintKbTwo();
		finish();
	}

	/**
	 * 获取列表数据
	 */
	private void getDatas() {
		// Used for the first load and after auto-login, always with no group filter.
		search(tempName, "");
	}

	/**
	 * 根据 NAME 搜索
	 * 
	 * @param name
	 */
	private void search(String name, String groupIds) {
		// When offline, no request is sent. The page size of 20 matches the full-page check in
		// onCustomerListLoaded.
		if (isNetWorkConnected()) {
			mSearchController.requestCoustomerList("" + currentPage, name,
					"20", groupIds);
		}
	}
	
	/**
	 * Hides the soft keyboard through the focused view's window token; nothing happens when no
	 * view has focus.
	 */
	public void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		}
	/**
	 * Reloads the list once the base activity's auto-login finishes.
	 */
	@Override
	protected void autoLoginDone() {
		getDatas();
	}

	/**
	 * 编辑监听
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear icon is visible only while the box holds text.
			if (s.length() > 0) {
				if (mClean.getVisibility() == View.GONE) {
					mClean.setVisibility(View.VISIBLE);
				}
			} else {
				if (mClean.getVisibility() == View.VISIBLE) {
					mClean.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An emptied box resets the group checkmark to the first entry ("全部") and reloads page
			// 1 with no filters. mGroupId is cleared as well.
			if (s.toString().length() == 0 && isdefault) {
				for (int i = 0; i < customerType_list.size(); i++) {// 设置对勾默认状态
					customerType_list.get(i).setTag("");
				}
				if (customerType_list.size() != 0) {
					customerType_list.get(0).setTag("0");
				}
				customerType_adapter.notifyDataSetChanged();
				currentPage = 1;
				tempName = "";
				mGroupId = "";
				search(tempName, mGroupId);
			}
		}
	};

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down of Enter searches. Blank or whitespace-only text shows a toast
			// instead, and the group checkmark resets to "全部".
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				KeyBoardUtils.closeKeybord(searchEdit, BillingCustomerManagementActivity.this);
				if (searchEdit.getText().toString().trim().length() > 0) {
					tempName = searchEdit.getText().toString().trim();
					for (int i = 0; i < customerType_list.size(); i++) {// 设置对勾默认状态
						customerType_list.get(i).setTag("");
					}
					if (customerType_list.size() != 0) {
						customerType_list.get(0).setTag("0");
					}
					customerType_adapter.notifyDataSetChanged();
					mGroupId = "";
					isSearch = true;
					search(tempName, mGroupId);
					
				} else {
					showShortToast("请输入搜索内容", true);
				}
			}
			// Returning false lets the EditText still handle the key itself.
			return false;
		}
	};

	@Override
	public void onCustomerListLoaded(List<Customer> customerlist, String status,
			boolean group) {

		// Both pull indicators are stopped before the answer is examined, whatever it contains.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Only the status "1" counts as success; any other value, null included, takes the failure
		// branch.
		if (status != null && "1".equals(status)) {
			// A page of 20 or more rows enables load-more. A shorter page, for example 12 rows,
			// sets the load type from isSearch instead.
			if (customerlist != null
					&& customerlist.size() >= 20) {
				mListView.setPullLoadEnable(true);
			} else {
				if(isSearch){
					mListView.setPullLoadType(1);
				}else{
					mListView.setPullLoadType(2);
				}
			}
			
			// The group flag in the answer shows or hides the group button. The first true flag
			// also fetches the group list, and bool keeps that fetch from repeating.
			haveType = group;
			if (haveType) {
				if (bool == false) {
					customerTypeListAllController.onCustomerTypeListAll();
				}
				bool = true;
				mImgRight.setVisibility(View.VISIBLE);
			} else {
				mImgRight.setVisibility(View.GONE);
			}
				
			// Page 1 replaces the rows and later pages append them; for example, page 3 with 20
			// rows grows the list from 40 to 60.
			if (currentPage == 1) {
				mCustomer.clear();
				mCustomer.addAll(customerlist);
			} else {
				mCustomer.addAll(customerlist);
			}
			if (mCustomer.size() == 0) {
				mListView.setPullLoadType(3);
			}
			if (mCustomer != null && mCustomer.size() != 0) {
				showNormal();
			} else {
				// The empty-list text depends on whether this answer came from an Enter-key
				// search.
				if(isSearch){
					nodatas.setText("没有相关搜索结果");
				}else{
					nodatas.setText("暂无客户信息");
				}
				showNoData();
			}
			
			if (mCustomer.size() > 0) {
				nodatas.setVisibility(View.GONE);
			} else {
				nodatas.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();

			showNormal();
			// Cleared so that later refreshes and load-mores use the non-search texts.
			isSearch = false;
		} else {
			// Rolls the page back so the next load-more asks for the same page again; a failed
			// page 3 returns currentPage to 2.
			if (currentPage > 1) {
				currentPage--;
			}
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// With no rows on screen, the full failure view is shown; otherwise the existing rows
			// stay and only a toast appears.
			if (mCustomer.size() == 0) {
				showLoadFail();
			} else {
				showShortToast("加载失败，请稍侯重试", true);
			}
		}
		hintKbTwo();
	}

	private boolean haveType;
	/**
	 * Becomes true after the first group-list request, so the groups are fetched at most once per
	 * screen.
	 */
	private boolean bool = false;

	/**
	 * 加载失败
	 */
	@Override
	public void onLoadedFail(String customerlist) {

		// Same rollback and display rule as the non-"1" status branch of onCustomerListLoaded.
		if (currentPage > 1) {
			currentPage--;
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (mCustomer.size() == 0) {
			showLoadFail();
		} else {
			showShortToast("加载失败，请稍侯重试", true);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 123 for request 300 is passed on unchanged as this screen's result 100 with the
		// same five extras.
		if (resultCode == 123) {
			if (requestCode == 300) {
				if (data != null) {
					Intent i = new Intent();
					i.putExtra("customerId", data.getStringExtra("customerId"));
					i.putExtra("customer", data.getStringExtra("customer"));
					i.putExtra("phone", data.getStringExtra("phone"));
					i.putExtra("contactWith", data.getStringExtra("contactWith"));
					i.putExtra("discount", data.getStringExtra("discount"));
					setResult(100, i);
					finish();
				}
			}
		}
	}

	private void showPopupWindow(ImageButton mImg,String str) { // 参数为点击的控件

		int[] start_location = new int[2];
		// Gets the anchor's position in the window; index 0 is x and index 1 is y.
		mImg.getLocationInWindow(start_location);

		WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();// 手机屏幕的宽度
		int height = wm.getDefaultDisplay().getHeight();// 手机屏幕的高度
		// Measuring with UNSPECIFIED specs gives the anchor's natural width and height.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		// 测量控件尺寸
		mImg.measure(w, h);
		int height2 = mImg.getMeasuredHeight();
		int width2 = mImg.getMeasuredWidth();

		EBPopupWindow ebPopupWindow = new EBPopupWindow(mActivity,
				customerType_adapter);

		ebPopupWindow.setmListViewMaxHight();
		ebPopupWindow.setmListViewMaxWidth();

		// Converts 7.5 dp for the right image, or 15 dp otherwise, to pixels; at density 2.0, 7.5
		// × 2 + 0.5 = 15.5, which truncates to 15 px.
		float scale = mActivity.getResources().getDisplayMetrics().density;
		int px ;
		if("mImgRight".equals(str)){
		 px = (int) (7.5 * scale + 0.5f);
		}else{
			 px = (int) (15 * scale + 0.5f);
		}

		// With TOP|RIGHT gravity, x is counted from the right edge. For a width of 1080, an anchor
		// x of 980, width2 of 80 and px of 15, x = 1080 − 980 − 15 − 40 = 45. y places the popup
		// below the anchor plus one thirtieth of the screen height.
		ebPopupWindow.showEBPopupWindow(mImg, Gravity.TOP | Gravity.RIGHT,
				width - start_location[0] - px - width2 / 2, start_location[1]
						+ height2 + height / 30);

		ebPopupWindow
				.setItemOnClickListener(new EBPopupWindow.OnItemOnClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 先把所有的tag读设置成为空
						isdefault = false;
						for (int i = 0; i < customerType_list.size(); i++) {
							customerType_list.get(i).setTag("");
						}
						// Popup positions index customerType_list directly, so position 0 is "全部"
						// with its empty id.
						customerType_list.get(position).setTag("0");
						customerType_adapter.notifyDataSetChanged();
						searchEdit.setText("");
						
						isdefault = true;
						// 根据点击放回进行查询拉取处理
						mGroupId = customerType_list.get(position).getId();
						tempName = "";
						currentPage = 1;
						search(tempName, mGroupId);
					}
				});
	}

	/**
	 * 获取所有分组
	 */
	CustomerTypeListAllController.CustomerTypeListAllCallback customerTypeListAllCallback = new CustomerTypeListAllController.CustomerTypeListAllCallback() {

		@Override
		public void onSuccessed(String status, String arraylist) {
			// Builds the synthetic "全部" entry with an empty id and the checked tag. Every parsed
			// group starts unchecked, and the list is rebuilt so that "全部" is always at index 0.
			CustomerType mCustomerType = new CustomerType();
			mCustomerType.setGroupName("全部");
			mCustomerType.setId("");
			mCustomerType.setTag("0");

			List<CustomerType> list = JsonBeans.getJsonList(arraylist,
					new TypeToken<List<CustomerType>>() {
					});

			for (int i = 0; i < list.size(); i++) {// 设置对勾默认状态
				list.get(i).setTag("");
			}

			customerType_list.clear();
			customerType_list.add(mCustomerType);
			customerType_list.addAll(list);

			customerType_adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailed(String errorMsg) {
		}
	};
}
