/*
 * Shows a paged list of customer types fetched through CustomerTypeListController, and can return
 * the tapped type's name and id to the caller. When started with the title extra "客户类型", it also
 * allows pull-to-refresh, load-more, adding through the plus icon, and editing or deleting through
 * a long press. Adding and editing both open CustomerTypeAddActivity under request code 7, and any
 * returned data reloads page 1. currentPage tracks the last requested page and is stepped back
 * when a load fails. index holds the row chosen by long press for the edit, delete and
 * delete-callback steps.
 */
package com.weldano.android.ebilling.customer;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.controller.CustomerTypeListController;
import com.weldano.android.ebilling.customer.controller.DeleteCustomerTypeController;
import com.weldano.android.ebilling.customer.modle.CustomerType;
import com.weldano.android.ebilling.customer.view.MyCustomerTypeAdapter;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.view.CustomDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户类型的展示
 */
public class CustomerTypeSelectActivity extends OrdinaryBaseActivity implements ZListView.IXListViewListener {

	private List<CustomerType> customerType_list;
	private ZListView listView;
	private MyCustomerTypeAdapter myCustomerTypeAdapter;
	private Handler mHandler = new Handler();
	private CustomerTypeListController customerTypeListController;
	private DeleteCustomerTypeController deleteCustomerTypeController;
	private Intent mIntent = new Intent();
	private int currentPage = 1;
	/**
	 * Zero-based position in customerType_list of the row last long-pressed. It is set before the
	 * edit/delete dialog opens and read again when the delete response arrives, so a second long
	 * press in between would change which row the callback removes.
	 */
	private int index;

	@Override
	public int getChildView() {
		return R.layout.activity_customertype_select;
	}

	@Override
	public void initViewId() {
		customerType_list = new ArrayList<CustomerType>();
		customerTypeListController = new CustomerTypeListController(customerTypeListCallback);
		deleteCustomerTypeController = new DeleteCustomerTypeController(deleteCustomerTypeCallback);
		listView = (ZListView) findId(R.id.lv_customertype_select);
		String title = getIntent().getStringExtra("title");
		// Only this title turns on refresh, load-more, long press and the add button; any other
		// title leaves just the back button and the plain list.
		if ("客户类型".equals(title)) {
			addSwipeFinishLayout();
			mTitle.setText("客户类型");
			listView.setPullLoadEnable(true); // 显示加载更多按钮
			listView.setPullRefreshEnable(true); // 显示下拉刷新的View
			listView.setOnItemLongClickListener(onItemLongClickListener); // 长按事件
			mImgRight.setVisibility(View.VISIBLE);
			mImgRight.setImageResource(R.drawable.plus);
			mImgRight.setOnClickListener(this);
		}
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		listView.setXListViewListener(this); // 刷新加载回调接口
	}

	/**
	 * Passes the selected type's id, name and discount so CustomerTypeAddActivity opens in edit
	 * mode; request code 7 makes onActivityResult reload the list afterwards.
	 */
	private void EditItem() {
		String groupId = customerType_list.get(index).getId();
		String groupName = customerType_list.get(index).getGroupName();
		String groupDiscount = customerType_list.get(index).getDiscount();
		Intent intent = new Intent();
		intent.setClass(this, CustomerTypeAddActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("groupName", groupName);
		intent.putExtra("groupDiscount", groupDiscount);
		intent.putExtra("title", "编辑客户类型");
		startActivityForResult(intent, 7);
	}

	private void deleteItem() {
		// Captured before the dialog shows, so the id sent on confirm is the one that was
		// long-pressed.
		final String groupId = customerType_list.get(index).getId();
		OptionDialog dialog = new OptionDialog(mActivity);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_delete, null);
		dialog.setCustomView(view);
		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveListener("确认", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
				deleteCustomerTypeController.onDeleteCustomerType(groupId);
			}
		});
		dialog.show();
	}

	// Item单击事件
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions are one above indexes in customerType_list, so position 1 maps to
			// element 0.
			String name = customerType_list.get(position - 1).getGroupName();
			String groupId = customerType_list.get(position - 1).getId();
			mIntent.putExtra("name", name);
			mIntent.putExtra("groupId", groupId);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	};

	// 长按事件
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Same one-row offset as the click handler: long-pressing position 3 stores index 2.
			index = position - 1;
			final List<String> list = new ArrayList<String>();
			list.add("编辑");
			list.add("删除");
			showCustomDialog(list, new CustomDialogAdapter.CustomDialogClickListener() {
				@Override
				public void onCustomDialogClick(int listPosition, OptionDialog dialog) {
					// The tapped label is matched by its text, so the strings added above and the
					// ones compared here must stay identical.
					String mDialogPositionStr = list.get(listPosition).toString();
					if ("编辑".equals(mDialogPositionStr)) {
						dialog.dismiss();
						EditItem();
					} else if ("删除".equals(mDialogPositionStr)) {
						dialog.dismiss();
						deleteItem();
					}
				}
			});
			return true;
		}
	};

	@Override
	public void initData() {
		myCustomerTypeAdapter = new MyCustomerTypeAdapter(customerType_list, this);
		listView.setAdapter(myCustomerTypeAdapter);
		myCustomerTypeAdapter.notifyDataSetChanged();
		// Without a network connection no request is sent and the list stays empty until a
		// refresh.
		if (isNetWorkConnected()) {
			getDatas();
		}
	}

	private void getDatas() {
		// Opens the progress dialog that both list callbacks dismiss.
		showProgressDia();
		customerTypeListController.onCustomerTypeList(String.valueOf(currentPage));
	}

	@Override
	public void refreshLoad() {
		currentPage = 1;
		getDatas();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.img_right:
			Intent intent = new Intent();
			intent.setClass(this, CustomerTypeAddActivity.class);
			intent.putExtra("title", "添加客户类型");
			startActivityForResult(intent, 7);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 7:
			// Any result that carries data, from either add or edit, reloads from page 1, since
			// request code 7 serves both.
			if (data != null) {
				currentPage = 1;
				getDatas();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// When checkNetWork(false) returns true, the pull indicators are stopped and no request is
		// made.
		if (checkNetWork(false)) {
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		currentPage = 1;
		// The request runs one second later; onDestroy removes it if it is still pending.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				customerTypeListController.onCustomerTypeList(String.valueOf(currentPage));
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		// Drops the delayed refresh so it cannot run after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		if (checkNetWork(false)) {
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		// Advanced before the request; both callbacks step it back if the page fails.
		currentPage++;
		customerTypeListController.onCustomerTypeList(String.valueOf(currentPage));
	}

	/********************* 网络请求回调 ******************/
	// 客户类型列表
	CustomerTypeListController.CustomerTypeListCallback customerTypeListCallback = new CustomerTypeListController.CustomerTypeListCallback() {
		@Override
		public void onSuccessed(String success, String arraylist) {
			dismissProgressDia();
			listView.stopLoadMore();
			listView.stopRefresh();
			// A failed page is rolled back so the next load-more asks for it again: failing on
			// page 3 leaves currentPage at 2, and onLoadMore then requests 3 once more.
			if (!"1".equals(success) && currentPage > 1) {
				currentPage--;
			}
			if ("1".equals(success)) {
				List<CustomerType> beans = JsonBeans.getJsonList(arraylist, new TypeToken<List<CustomerType>>() {
				});
				// A page shorter than 20 items is treated as the last one, so load-more is hidden;
				// exactly 20 keeps it on.
				if (beans == null || beans.size() < 20) {
					listView.setPullLoadEnable(false); // 隐藏加载更多按钮
					listView.setVisibility(View.VISIBLE);
					listView.setPullLoadType(2);
				} else {
					listView.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(true); // 显示加载更多按钮
				}
				// Page 1 replaces the list contents; later pages append to them.
				if (currentPage == 1) {
					customerType_list.clear();
				}
				customerType_list.addAll(beans);
				if (customerType_list == null || customerType_list.size() == 0) {
					noData.setText("暂无客户类型信息");
					showNoData();
				} else {
					showNormal();
				}
				myCustomerTypeAdapter.notifyDataSetChanged();
			} else if (customerType_list != null && customerType_list.size() > 0) {
				toastUnKnown();
			} else {
				showLoadFail();
			}
		}

		@Override
		public void onFailed(String error) {
			dismissProgressDia();
			listView.stopRefresh();
			listView.stopLoadMore();
			if (currentPage > 1) {
				currentPage--;
			}
			if (customerType_list != null && customerType_list.size() != 0) {
				toastUnKnown();
			} else {
				showLoadFail();
			}
		}
	};
	// 删除客户类型
	DeleteCustomerTypeController.DeleteCustomerTypeCallback deleteCustomerTypeCallback = new DeleteCustomerTypeController.DeleteCustomerTypeCallback() {

		@Override
		public void onSuccessed(String success) {
			dismissProgressDia();
			if ("1".equals(success)) {
				showShortToast("刪除成功", true);
				// Removes the long-pressed row locally rather than reloading; if that empties the
				// list, page 1 is requested again.
				customerType_list.remove(index);
				if (customerType_list == null || customerType_list.size() == 0) {
					currentPage = 1;
					getDatas();
				}
				myCustomerTypeAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailed(String error) {
			dismissProgressDia();
		}
	};

	@Override
	protected void autoLoginDone() {
		getDatas();
	}
}
