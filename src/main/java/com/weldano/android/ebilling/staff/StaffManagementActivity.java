/*
 * Lists staff page by page in a pull-to-refresh ZListView. The user can add a staff member, but
 * only after a server-side headcount check, or delete one through a long-press menu and a
 * confirmation dialog. Every load goes through StaffManagementController.getStaffList with
 * currentPage, and results arrive in onSuccessed, which replaces mStaffs on page 1 and appends on
 * later pages. mStaffs backs the adapter, so each change to it is followed by
 * notifyDataSetChanged. Leaving through the back key or the title's left button sets RESULT_OK for
 * the caller.
 */
package com.weldano.android.ebilling.staff;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.staff.controller.StaffManagementController;
import com.weldano.android.ebilling.staff.model.Staff;
import com.weldano.android.ebilling.staff.view.StaffManagementAdapter;
import com.weldano.android.ebilling.view.CustomDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工管理页
 * 
 */
public class StaffManagementActivity extends OrdinaryBaseActivity implements
		ZListView.IXListViewListener, AdapterView.OnItemLongClickListener,
		StaffManagementController.StaffManagementCallback, AdapterView.OnItemClickListener {

	private ZListView mListView;
	private StaffManagementAdapter mAdapter;
	/**
	 * Shared with the adapter and changed in place, so the adapter always reads the current rows.
	 */
	private List<Staff> mStaffs;
	private Handler mHandler = new Handler();

	private static final int REQUESTCODE_ADDSTAFF = 1001;
	private StaffManagementController staffManagementController;
	/**
	 * Index into mStaffs chosen by the last long press; it is read again when the delete is
	 * confirmed and when the delete reply arrives.
	 */
	private int index;

	/**
	 * One-based page number sent to the server; every full reload resets it to 1.
	 */
	private int currentPage = 1;
	/** True while a load-more request is out; only its failure rolls currentPage back. */
	private boolean mLoadingMore;

	@Override
	public int getChildView() {
		return R.layout.activity_staffmanagement;
	}

	@Override
	public void initViewId() {
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mTitle.setText(getResources().getString(R.string.staff_management_title));
		mImgRight.setImageResource(R.drawable.plus);
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setOnClickListener(this);

		mListView = (ZListView) findId(R.id.zListView);
		mListView.setXListViewListener(this);

		// Load-more stays off until onSuccessed receives a page of at least 10 items.
		mListView.setPullLoadEnable(false);
	}

	@Override
	public void refreshLoad() {
		// Reloads whatever page currentPage holds, which is not necessarily page 1.
		staffManagementController.getStaffList(String.valueOf(currentPage));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			setResult(RESULT_OK);

			finish();
			break;
		case R.id.img_right:

			if (checkNetWork(true)) {
				return;
			}

			showProgressDia();
			// AddStaffActivity is opened only from onCheckAdd, after this check answers.
			staffManagementController.onCheckStaff();// 先进行人数检查
			break;
		}
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		setFirst();// 设置第一次提示蒙板
		mStaffs = new ArrayList<Staff>();
		staffManagementController = new StaffManagementController(this);
		mAdapter = new StaffManagementAdapter(this, mStaffs);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
		// When isNetWorkConnected() is false, no first load is sent.
		if (isNetWorkConnected()) {
			showProgressDia();
			staffManagementController.getStaffList(String
					.valueOf(currentPage));// 获取员工列表
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_ADDSTAFF) {

				// Restarting at page 1 makes onSuccessed replace the list instead of appending to
				// it.
				currentPage = 1;
				staffManagementController.getStaffList(String
						.valueOf(currentPage));// 获取员工列表
			}
		}
	}

	@Override
	public void onRefresh() {

		if (checkNetWork(false)) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			return;
		}
		
		// currentPage is reset at once, but the fetch runs one second later through mHandler.
		// onDestroy removes any pending post, so it cannot run after the activity is gone.
		currentPage = 1;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				staffManagementController.getStaffList(String
						.valueOf(currentPage));// 获取员工列表
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {

		if (checkNetWork(false)) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			return;
		}

		// The page number goes up before the result arrives, and a failed load rolls it
		// back.
		mLoadingMore = true;
		currentPage += 1;

		// Example: with pages 1 and 2 loaded, this asks for page 3; if that fails, currentPage
		// goes back to 2, so the next pull asks for page 3 again.
		staffManagementController.getStaffList(String.valueOf(currentPage));// 获取员工列表
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mActivity, StaffDetailsActivity.class);
		// List positions are one past mStaffs indices, so position 1 opens mStaffs.get(0).
		intent.putExtra("uid", mStaffs.get(position - 1).getId());
		startActivity(intent);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Same one-off shift as in onItemClick: position 1 selects mStaffs index 0.
		index = position - 1;
		final List<String> list = new ArrayList<String>();
		list.add("删除");
		showCustomDialog(list, new CustomDialogAdapter.CustomDialogClickListener() {

			@Override
			public void onCustomDialogClick(int position, OptionDialog dialog) {

				dialog.dismiss();

				showDelDialog();
			}

		});

		return true;
	}

	private void showDelDialog() {
		final OptionDialog dialog = new OptionDialog(mActivity);
		dialog.setAnimationEnable(true);
		dialog.setTitle("是否删除当前员工?");
		dialog.setContentTextSize(14);
		dialog.setContentText("删除员工后该账号无法继续登录");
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

				// Deletes by the id stored at index, the row that was long-pressed earlier.
				staffManagementController.onDelStaff(String.valueOf(mStaffs.get(
						index).getId()));// 删除员工

			}
		});
		dialog.show();

	}

	private void showOutNumber() {
		final OptionDialog dialog = new OptionDialog(mActivity);
		dialog.setAnimationEnable(true);
		dialog.setTitle("温馨提示");
		dialog.setContentTextSize(14);
		dialog.setContentText("已超过最大人数，请联系管理员升级购买");
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	@Override
	public void onSuccessed(String status, String statusMsg,
			List<Staff> staffs) {
		mLoadingMore = false;
		dismissProgressDia();
		mListView.stopRefresh();
		mListView.stopLoadMore();

		if ("1".equals(status)) {
			// A page of 10 or more items enables pull-to-load; a shorter page instead switches the
			// list with setPullLoadType(2).
			if (staffs != null && staffs.size() >= 10) {
				mListView.setPullLoadEnable(true);

			} else {

				mListView.setPullLoadType(2);
			}
            
			// Page 1 replaces the list and later pages append. Example: page 1 with 10 staff and
			// then page 2 with 4 staff leaves 14 rows.
			if(currentPage==1&&mStaffs!=null){
				mStaffs.clear();
				mStaffs.addAll(staffs);
			}else{
				mStaffs.addAll(staffs);
			}

			if (mStaffs != null && mStaffs.size() != 0) {
				showNormal();
			} else {
				noData.setText("暂无员工信息");
				showNoData();
			}

			mAdapter.notifyDataSetChanged();
		}else{
			// A status other than "1" undoes the page step without going below 1, so a retry asks
			// for the same page.
			if (currentPage > 1) {
				currentPage -= 1;
			}
			
			// If rows are already shown, a toast is enough; if there are none, the full failure
			// view is shown instead of the list.
			if(mStaffs!=null&&mStaffs.size()>0){
				toastUnKnown();
			}else{
				showLoadFail();
			}
		}
	}

	@Override
	public void onFailed(String errorMsg) {
		dismissProgressDia();
		// Only a load-more request rolls the page back; a failed refresh leaves currentPage at 1.
		if (mLoadingMore && currentPage > 1) {
			currentPage -= 1;
		}
		mLoadingMore = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (mStaffs != null && mStaffs.size() != 0) {
			showShortToast("加载失败，请稍候重试", true);
		}else{
			showLoadFail();
		}
	}

	@Override
	public void onDelStaff(String status, String statusMsg) {
		dismissProgressDia();
		mListView.stopRefresh();
		mListView.stopLoadMore();

		if ("1".equals(status)) {
			// The row is removed locally without a reload; if that empties the list, page 1 is
			// fetched again.
			mStaffs.remove(index);
			showShortToast("刪除成功", true);
			
			if (mStaffs == null || mStaffs.size() == 0) {
				currentPage = 1;
				staffManagementController.getStaffList(String
						.valueOf(currentPage));// 获取员工列表
			}
			mAdapter.notifyDataSetChanged();
		} else {
			showShortToast("加载失败，请稍候重试", true);
		}

	}

	@Override
	public void onCheckAdd(String status,
			String statusMsg) {
		dismissProgressDia();
		if ("1".equals(status)) {// 可继续添加
			Intent intent = new Intent(this, AddStaffActivity.class);
			startActivityForResult(intent, REQUESTCODE_ADDSTAFF);
		} else if ("10034".equals(status)) {// 已达最大人数
			showOutNumber();
		} else {
			showShortToast("加载失败，请稍候重试", true);
		}
	}

	@Override
	public void onCheckFailed(String errorMsg) {
		dismissProgressDia();
		showShortToast("加载失败，请稍候重试", true);
	}

	@Override
	public void onBackPressed() {
		// Callers get RESULT_OK from the back key just as from the title's left button.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void autoLoginDone() {
		currentPage = 1;
		staffManagementController.getStaffList(String.valueOf(currentPage));
	}

	/**
	 * Shows the first-visit overlay only while the "isFirst" flag is unset or true; the flag is
	 * written false with commit right after.
	 */
	private void setFirst() {
		SharedPreferences sp = mActivity.getSharedPreferences(
				"EBILLING_STAFFMANAGEMENT", MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isFirst", true);
		if (isFirst) {
			setFrameView();
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFirst", false);
			edit.commit();
		}
	}

	/**
	 * Inflates the first-visit layout with this screen's image into maskFrameLayout; a tap on the
	 * frame hides it again.
	 */
	private void setFrameView() {
		View childView = LayoutInflater.from(mActivity).inflate(
				R.layout.pop_cm_firstin, null);

		ImageView imageView = (ImageView) childView
				.findViewById(R.id.mask_img_id);
		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.staffmm_first));
		maskFrameLayout.addView(childView);
		maskFrameLayout.setVisibility(View.VISIBLE);

		maskFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maskFrameLayout.setVisibility(View.GONE);
			}
		});

	}
}
