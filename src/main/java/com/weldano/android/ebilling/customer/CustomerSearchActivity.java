/*
 * Runs a customer search screen with a history panel and a paged result list. Pressing Enter
 * stores a new query in the local history table through DBManager and asks
 * CustomerSearchControllerIteration for page 1 of 20 rows. The answer arrives in
 * onIterationSuccessed or onIterationFailed, which fill the shared mCustomer list behind the
 * adapter. currentPage is shared by every request path: new searches, refreshes and events reset
 * it to 1, load-more raises it, and failures roll it back. A long press offers edit or delete
 * according to flags from the last response, and a deletion removes the row at the stored index
 * once DeleteCustomerInfoController reports success.
 */
package com.weldano.android.ebilling.customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.MyApplication;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.SearchBaseActivity;
import com.weldano.android.ebilling.customer.controller.CustomerSearchControllerIteration;
import com.weldano.android.ebilling.customer.controller.DeleteCustomerInfoController;
import com.weldano.android.ebilling.customer.modle.Customer;
import com.weldano.android.ebilling.customer.view.CustomerManagementAdapter;
import com.weldano.android.ebilling.db.DBManager;
import com.weldano.android.ebilling.image.ImageCacheUtil;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.view.CustomDialogAdapter;
import com.weldano.android.ebilling.wapevents.CustomerEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as the search controller's callback, the result list's pull listener and its long-press
 * handler, so result rendering, paging and the edit/delete menu all run through this one object.
 */
public class CustomerSearchActivity extends SearchBaseActivity implements
		CustomerSearchControllerIteration.CustomerSearchIterationCallback, ZListView.IXListViewListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Only used to delay refresh requests; onDestroy clears its queue so a pending delayed search
	 * does not run after the screen is gone.
	 */
	private Handler mHandler = new Handler();
	/**
	 * One-based page number sent to the server, read by the callbacks to decide between replacing
	 * and appending rows.
	 */
	private int currentPage = 1;
	private ZListView mListView_result;// 搜索到的数据
	private ZListView mListView_search;// 搜索记录
	/**
	 * Stays null until initData creates it and hands the same instance to the adapter; it is only
	 * mutated in place afterwards, so notifyDataSetChanged is enough to redraw.
	 */
	private List<Customer> mCustomer;
	private CustomerManagementAdapter mAdapter;
	private CustomerSearchControllerIteration mCustomerSearchControllerIteration;
	private DBManager mDBManager;
	private TextView mSearch_clear;
	private LinearLayout mSearch_lin;
	/**
	 * History rows as last loaded by quaryDB, reversed from the order findAll returns.
	 */
	private List<SearchContent> list;
	private DeleteCustomerInfoController mDeleteCustomerInfoController;
	private TextView mtishi_id;
	/**
	 * Replaced by every successful search response and read only when building the long-press
	 * menu.
	 */
	private Boolean canEdit = false;
	private Boolean canDelete = false;
	private ImageView toTopBtn;

	@Override
	public int getChildView() {

		return R.layout.activity_customer_search;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			switch (resultCode) {

			default:
				break;
			}

		}
	}

	@Override
	public void initViewId() {
		toTopBtn = (ImageView) findId(R.id.fast_top);
		toTopBtn.setOnClickListener(this);
		mClean.setVisibility(View.GONE);
		mDBManager = new DBManager(CustomerSearchActivity.this);

		mSearch.setHint("请输入客户名称或手机号");
		mCancel.setOnClickListener(this);
		mSearch.addTextChangedListener(textWatcher);
		mSearch.setOnKeyListener(onKeyListener);
		mSearch_clear = (TextView) findId(R.id.customer_clearBtn_id);// 清空记录
		mSearch_clear.setOnClickListener(this);
		mSearch_lin = (LinearLayout) findId(R.id.customer_search_lin);
		mListView_search = (ZListView) findId(R.id.customer_search_lv1);// 搜索记录
		mListView_search.setOnItemClickListener(onItemClickListener);// 点击后列表出现，并网络请求
		mListView_result = (ZListView) findId(R.id.customer_search_lv2);// 搜索后列表
		mListView_search.setPullLoadEnable(false);// 不开启加载
		mListView_search.setPullRefreshEnable(false);// 不开启刷新
		// Load-more starts disabled; onIterationSuccessed turns it on only when a full page of 20
		// rows arrives.
		mListView_result.setPullRefreshEnable(true);// 开启刷新
		mListView_result.setPullLoadEnable(false);// 不开启加载

		mCustomerSearchControllerIteration = new CustomerSearchControllerIteration(
				this);
		mDeleteCustomerInfoController = new DeleteCustomerInfoController(
				deleteCustomerInfoCallback);
		mtishi_id = (TextView) findId(R.id.search_tishi_id);
		mListView_result.setXListViewListener(this);
		mListView_result.setOnItemLongClickListener(this);
		setListener();

	}

	private void setListener() {
		// 添加滚动监听
		mListView_result.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * scrollState 三种状态 SCROLL_STATE_FLING//快速滚动 SCROLL_STATE_IDLE//空闲
			 * 停止 SCROLL_STATE_TOUCH_SCROLL//触摸滚动
			 *
			 * */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			/***
			 *
			 *@param firstVisibleItem//表示 在当前屏幕显示的 第一个列表项的索引
			 * @param visibleItemCount// 表示可见列表项
			 * @param totalItemCount // 表示列表项的总数目
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Uses the list's own first visible position, so the back-to-top button hides only
				// when row 0 is on screen.
				if(mListView_result.getFirstVisiblePosition() == 0){
					toTopBtn.setVisibility(View.GONE);
				}else{
					toTopBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	// 顶部加载下拉加载
	@Override
	public void refreshLoad() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			// Clearing the box empties the results and returns to the history panel with the
			// keyboard open.
			case R.id.imgClean:
				mSearch.setText("");
				mCustomer.clear();
				mtishi_id.setVisibility(View.GONE);
				mSearch_lin.setVisibility(View.VISIBLE);
				mListView_result.setVisibility(View.GONE);
				KeyBoardUtils.openKeybord(mSearch, mActivity);
				quaryDB();
				break;
			case R.id.fast_top: // 返回顶部
				this.setListViewPos(0);
				break;
			case R.id.customer_clearBtn_id:// 清空历史搜索记录
				// Deletes each stored history row by id, then quaryDB reloads the now empty table,
				// which keeps the history panel hidden.
				list = mDBManager.findAll(SearchContent.class);
				int listSize = list.size();
				mSearch_lin.setVisibility(View.GONE);
				for (int i = 0; i < listSize; i++) {
					int id = list.get(i).getId();
					mDBManager.deleteById(SearchContent.class, id);

				}
				list.clear();
				quaryDB();
				break;

			case R.id.cancelSearch:
				KeyBoardUtils.closeKeybord(mSearch, mActivity);
				// Result code 123 is returned both here and in onBackPressed.
				setResult(123);
				finish();
				overridePendingTransition(R.anim.alpha_out,R.anim.alpha_in);
				break;

			default:
				break;
		}
	}

	/**
	 * 到达指定的位置
	 *
	 * @param pos
	 */
	private void setListViewPos(int pos) {
		// FROYO is API level 8; smooth scrolling is used from that level up and an instant jump
		// below it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			// 2.2以上使用平滑
			mListView_result.smoothScrollToPosition(pos);
		} else {
			// 2.2以下使用一般
			mListView_result.setSelection(pos);
		}
	}

	@Override
	public void initData() {
		// mCustomer and the adapter are created here, so any path that touches mCustomer depends
		// on initData having run first.
		overridePendingTransition(R.anim.alpha_out,R.anim.alpha_in);
		mtishi_id.setVisibility(View.GONE);
		mSearch_lin.setVisibility(View.VISIBLE);
		mListView_result.setVisibility(View.GONE);
		// 客户管理界面数据
		quaryDB();
		mCustomer = new ArrayList<Customer>();
		mAdapter = new CustomerManagementAdapter(this, mCustomer, 2);
		mListView_result.setAdapter(mAdapter);
		mListView_result
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// List positions are offset by one from mCustomer, e.g. tapping position 3
						// opens the customer at index 2.
						int id1 = mCustomer.get(position - 1).getId();
						// 跳转到客户详情界面
						Intent intent = new Intent(
								CustomerSearchActivity.this,
								CustomerDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ID", id1);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1001);
					}
				});
		//evenbus
		EventBus.getDefault().register(this);
	}

	/**
	 * Only hides the panel when the table is empty; callers that want it shown set it visible
	 * themselves before calling.
	 */
	private void quaryDB() {
		list = mDBManager.findAll(SearchContent.class);
		if (list.size() <= 0) {
			mSearch_lin.setVisibility(View.GONE);
		}
		Collections.reverse(list);
		// 展示数据库中的数据
		notifyListView(list);
	}

	/**
	 * 展示数据库中的数据
	 */
	private void notifyListView(List<SearchContent> list) {
		// Builds a fresh adapter on each call instead of updating the previous one.
		SearchAdapter baseAdapter = new SearchAdapter(this, list);
		mListView_search.setAdapter(baseAdapter);
		baseAdapter.notifyDataSetChanged();

	}

	/**
	 * 搜索的网络请求
	 */
	private void search(String tempName, int currentPage) {
		// Requests pages of 20, matching the size check in onIterationSuccessed, with an empty
		// string as the third argument.
		mCustomerSearchControllerIteration.onCustomerSearchIteration(tempName,
				String.valueOf(currentPage), "", "20");
	}

	@Override
	protected void onDestroy() {
		// Pending delayed refreshes are dropped first, then the database is closed and the
		// EventBus registration from initData is undone.
		mHandler.removeCallbacksAndMessages(null);
		mDBManager.closeDataBase();
		ImageCacheUtil.removeCache(getClass().getName());
		MyApplication.removeActivity(this);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 搜索的回调接口
	 */
	@Override
	public void onIterationSuccessed(String status, JSONArray arraylist, Boolean editable, Boolean deletable) {
		// Both pull indicators are stopped because the response may answer either a refresh or a
		// load-more.
		mListView_result.stopLoadMore();
		mListView_result.stopRefresh();
		if ("1".equals(status)) {
			List<Customer> beans = JsonBeans.getJsonList(arraylist.toString(),
					new TypeToken<List<Customer>>() {
					});
			mSearch_lin.setVisibility(View.GONE);
			// Page size is 20: an empty first page shows the empty-result hint, fewer than 20 means the
			// last page was reached, and exactly 20 keeps pull-to-load-more enabled.
			if (beans.size() <= 0 && currentPage == 1) {
				mtishi_id.setVisibility(View.VISIBLE);
				mListView_result.setVisibility(View.GONE);
				mListView_result.setPullLoadEnable(false);
			} else if (beans.size() < 20) {
				mListView_result.setPullLoadType(1);
				mtishi_id.setVisibility(View.GONE);
				mListView_result.setVisibility(View.VISIBLE);
			} else {
				mListView_result.setPullLoadEnable(true);
				mtishi_id.setVisibility(View.GONE);
				mListView_result.setVisibility(View.VISIBLE);
			}
			// Permissions follow the most recent response, so a later page can change what the
			// long-press menu offers.
			canEdit = editable;
			canDelete = deletable;
			// Page 1 replaces the rows and later pages append, e.g. two full pages leave 40
			// customers in the list.
			if (currentPage == 1 && mCustomer != null) {
				mCustomer.clear();
				mCustomer.addAll(beans);
			} else {
				mCustomer.addAll(beans);
			}

			mAdapter.notifyDataSetChanged();
		} else {
			// Undoes the increment from onLoadMore so the next pull asks for the same page again,
			// e.g. page 3 failing returns currentPage to 2.
			if (currentPage > 1) {
				currentPage--;
			}
			// A toast is enough when rows are already shown; the full failure view appears only
			// when nothing is listed.
			if (mCustomer != null && mCustomer.size() > 0) {
				toastUnKnown();
			} else {
				showLoadFail();
			}
		}
	}

	@Override
	public void onIterationFailed(String errorMsg) {
		mListView_result.stopRefresh();
		mListView_result.stopLoadMore();
		// Uses the same rollback as a non-success status, so a failed load-more retries the same
		// page.
		if (currentPage > 1) {
			currentPage--;
		}
		if (mCustomer != null && mCustomer.size() != 0) {
			toastUnKnown();
		} else {
			showLoadFail();
		}

	}

	@Override
	public void onRefresh() {
		// When checkNetWork(false) returns true, both indicators are stopped and no request is
		// sent.
		if (checkNetWork(false)) {
			mListView_result.stopRefresh();
			mListView_result.stopLoadMore();
		} else {
			currentPage = 1;
			// The query text is captured now, but currentPage is read when the delayed runnable
			// fires, one second later.
			final String tempName = mSearch.getText().toString();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					mCustomerSearchControllerIteration
							.onCustomerSearchIteration(tempName.replace(" ", ""),
									String.valueOf(currentPage), "", "20");

				}

			}, 1000);

		}
	}

	@Override
	public void onLoadMore() {
		if (checkNetWork(false)) {
			mListView_result.stopLoadMore();
		} else {
			// Incremented before the request; both callbacks roll it back on failure.
			currentPage++;
			String tempName = mSearch.getText().toString();
			mCustomerSearchControllerIteration.onCustomerSearchIteration(
					tempName, String.valueOf(currentPage), "", "20");

		}

	}

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// The network message is shown on any key, but processing continues regardless.
			if (!isNetWorkConnected()) {
				showUnNetWork();
			}
			// Acting only on ACTION_DOWN of Enter sends one search per key press rather than two.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// key action

				String tempName = mSearch.getText().toString().trim();
				if (tempName.length() != 0) {
					KeyBoardUtils.closeKeybord(mSearch, mActivity);
					// History is deduplicated by exact match on the trimmed text; only queries not
					// already stored are inserted.
					List<SearchContent> listzz = mDBManager.findByArgs(
							SearchContent.class, "content=?",
							new String[]{tempName});
					if (listzz.size() <= 0) {
						SearchContent content = new SearchContent();
						tempName.trim();
						content.setContent(tempName);
						mDBManager.insert(content);
					}
					currentPage = 1;
					mCustomer.clear();
					search(tempName, currentPage);
				} else {
					mSearch.setText("");
					showShortToast("请输入搜索内容", true);
				}

			}

			// Returning false leaves the key event to the EditText's normal handling.
			return false;
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// Puts the stored history text in the box with the cursor at its end, then searches
			// page 1 with that text.
			KeyBoardUtils.closeKeybord(mSearch, mActivity);
			// 检测网络
			if (!isNetWorkConnected()) {
				showUnNetWork();
			}
			TextView textView = (TextView) view
					.findViewById(R.id.customer_searchjilu_item);
			String contentS = textView.getText().toString();
			mSearch.setText(contentS);
			mSearch.setSelection(contentS.length());
			currentPage = 1;
			mCustomer.clear();
			search(contentS, currentPage);
		}
	};

	/**
	 * TextWatcher 输入框文字内容改变监听
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Shows the clear button while there is text; when the text becomes empty with the
			// button visible, the screen switches back to the history panel.
			if (s.length() > 0) {
				if (mClean.getVisibility() == View.GONE)
					mClean.setVisibility(View.VISIBLE);
			} else {
				if (mClean.getVisibility() == View.VISIBLE) {
					mClean.setVisibility(View.GONE);
					if (s.length() == 0) {
						mtishi_id.setVisibility(View.GONE);
						mListView_result.setVisibility(View.GONE);
						mSearch_lin.setVisibility(View.VISIBLE);
						quaryDB();
					}
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	// 删除客户
	DeleteCustomerInfoController.DeleteCustomerInfoCallback deleteCustomerInfoCallback = new DeleteCustomerInfoController.DeleteCustomerInfoCallback() {

		@Override
		public void onSuccessed1(String status, String msg, String result) {
			// Removes the row at index, which the last long-press set; when the list becomes empty
			// the page is reset to 1.
			if ("1".equals(status)) {
				mCustomer.remove(index);
				if (mCustomer == null || mCustomer.size() == 0) {
					currentPage = 1;
				}

				mAdapter.notifyDataSetChanged();

			}
		}

		@Override
		public void onFailed(String ret_msg) {

		}

	};
	/**
	 * mCustomer index of the last long-pressed row, i.e. list position minus one, shared by
	 * EditItem, deleteItem and the delete callback.
	 */
	private int index;
	private String tellNum;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   final int position, long id) {

		// The menu items are matched by their label text below, so the strings added here and
		// those compared in the click handler must stay identical.
		if (canEdit || canDelete) {
			index = position - 1;
			final List<String> list = new ArrayList<String>();
			if (canEdit) {
				list.add("编辑");
			}
			if (canDelete) {
				list.add("删除");
			}
			showCustomDialog(list, new CustomDialogAdapter.CustomDialogClickListener() {

				@Override
				public void onCustomDialogClick(int position, OptionDialog dialog) {
					if ("编辑".equals(list.get(position).toString())) {
						dialog.dismiss();
						EditItem();
					} else if ("删除".equals(list.get(position).toString())) {
						dialog.dismiss();
						deleteItem();
					}
				}
			});
		} else {
			showShortToast("===无权限====", true);
		}

		// Returning true consumes the long press, so the item click that opens the details screen
		// does not also fire.
		return true;
	}

	// 跳转到编辑界面
	protected void EditItem() {

		// Sends the customer's id and fields as extras to AddCustomerActivity under the same
		// request code 1001 as the details screen.
		int id1 = mCustomer.get(index).getId();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("ID", id1);
		intent.putExtras(bundle);
		intent.putExtra("titlezz", "编辑客户");
		intent.putExtra("name", mCustomer.get(index).getName());
		intent.putExtra("company", mCustomer.get(index).getCompany());
		intent.putExtra("phone", mCustomer.get(index).getPhone());
		intent.putExtra("address", mCustomer.get(index).getAddress());
		intent.putExtra("remark", mCustomer.get(index).getRemark());
		intent.putExtra("staffname", mCustomer.get(index).getStaffname());
		intent.putExtra("groupName", mCustomer.get(index).getGroupName());
		intent.putExtra("groupId", mCustomer.get(index).getGroupId());
		intent.setClass(this, AddCustomerActivity.class);
		startActivityForResult(intent, 1001);

	}

	protected void deleteItem() {
		OptionDialog dialog = new OptionDialog(mActivity);
		// The id is captured when the dialog is built, so confirming deletes that customer even if
		// index changes while the dialog is open.
		final int id1 = mCustomer.get(index).getId();
		dialog.setAnimationEnable(true);
		dialog.setTitle("删除客户");
		dialog.setContentText("是否删除当前客户?");
		dialog.setContentTextSize(14);
		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {

			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveListener("删除", new OptionDialog.OnPositiveListener() {

			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
				mDeleteCustomerInfoController.onDeleteCustomerInfo(id1 + "");

			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Finishes directly with result 123 instead of calling the default back handling.
		setResult(123);
		KeyBoardUtils.closeKeybord(mSearch, mActivity);
		finish();
	}
	TellSelectPopUpWindow menuWindow;
	/**
	 * 弹出拨打电话、发送信息的选择窗口
	 */
	public void showPopWindow(String tell2) {
		// The number is kept in tellNum because the popup's click listener reads it later, and the
		// popup is anchored to a view looked up in this activity.
		KeyBoardUtils.closeKeybord(mSearch, mActivity);
		menuWindow = new TellSelectPopUpWindow(mActivity, itemsOnClick, tell2);
		tellNum = tell2;
		menuWindow.showAtLocation((View) mActivity.findViewById(R.id.customer_item_tell),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.customer_rl:
					menuWindow.dismiss();
					break;
				case R.id.customer_pop_ringUp: // 打电话
					menuWindow.dismiss();
					// ACTION_CALL dials immediately rather than opening the dialer, which Android
					// only allows with the CALL_PHONE permission.
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tellNum));
					startActivity(intent);
					break;

				case R.id.customer_pop_sendMessage:// 发送信息
					menuWindow.dismiss();
					// Opens a messaging screen addressed to the number with an empty body.
					Uri uri = Uri.parse("smsto:" + tellNum);
					Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
					intent2.putExtra("sms_body", "");
					startActivity(intent2);
					break;

				case R.id.customer_pop_cancel:// 取消
					menuWindow.dismiss();
					break;

				default:
					break;
			}
		}

	};
	/**
	 * greenrobot EventBus delivers this handler on the main thread; it clears the list and re-runs
	 * page 1 of the current query, and sends no request when the box is empty.
	 */
	public void onEventMainThread(CustomerEvent event){
		currentPage = 1;
		mCustomer.clear();
		mAdapter.notifyDataSetChanged();
		String tempName = mSearch.getText().toString();
		if(tempName != null && !"".equals(tempName)){
			mCustomerSearchControllerIteration.onCustomerSearchIteration(
					tempName, String.valueOf(currentPage), "", String.valueOf("20"));
		}

	}

}
