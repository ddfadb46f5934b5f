/*
 * Shows the custom goods categories in a pull-to-refresh list and lets the user open, add, edit or
 * delete them. initData builds the two controllers and the adapter over mList, then getDatas asks
 * the list controller for data; its callback replaces mList, reads the edit permission into
 * isEdit, and picks the normal, empty or failure view. Adding and editing both open
 * AddCustomGoodsActivity with request code 2, and a return with that code reloads the list, as
 * does a successful delete. The activity registers with EventBus in initViewId, unregisters in
 * onDestroy, and closes with RESULT_OK on back, on the left button, or on a ConfirmOrderEvent with
 * tag 0.
 */
package com.weldano.android.ebilling.customgoods;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.controller.CustomCaterayListController;
import com.weldano.android.ebilling.customgoods.controller.DeleteCustomGoodsCategoryController;
import com.weldano.android.ebilling.customgoods.modle.CustomGoodsGategoryEntity;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.view.CustomDialogAdapter;
import com.weldano.android.ebilling.wapevents.ConfirmOrderEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义分类列表类
 */
public class CustomGoodsCategoryActivity extends OrdinaryBaseActivity implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, ZListView.IXListViewListener {

	/**
	 * Handles the title bar buttons: the right button opens the add screen and the left one closes
	 * with RESULT_OK.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_right:
			// clickTag stops a repeated tap from opening a second add screen until
			// onActivityResult sets it back to 0.
			if (clickTag != 1) {
				clickTag = 1;
				Intent intent = new Intent();
				intent.putExtra("type", "add");
				intent.setClass(mActivity, AddCustomGoodsActivity.class);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.img_left:
			setResult(RESULT_OK);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshLoad() {
		getDatas();
	}

	@Override
	public int getChildView() {
		return R.layout.activity_customgoodscategory;
	}

	@Override
	public void initViewId() {
		EventBus.getDefault().register(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mTitle.setText(getResources().getString(R.string.customgoodscategory));
		mImgRight.setImageResource(R.drawable.plus);
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setOnClickListener(this);

		// Pull-to-refresh is on and load-more is off; getDatas sends one request with no paging.
		mListView = (ZListView) findId(R.id.zListView);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
	}

	@Override
	public void initData() {
		customCaterayListController = new CustomCaterayListController(
				customCaterayListCallback);

		deleteCustomGoodsCategoryController = new DeleteCustomGoodsCategoryController(
				deleteCustomGoodsCategoryCallback);

		mList = new ArrayList<CustomGoodsGategoryEntity>();
		mAdapter = new CustomGoodsCategoryAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		// The first fetch happens only when connected; otherwise the list stays empty until a
		// refresh or autoLoginDone.
		if (isNetWorkConnected()) {
			getDatas();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The edit and delete menu appears only when the last list response granted edit
		// permission, and returning true consumes the long press either way.
		if (isEdit) {
			final List<String> titles = new ArrayList<String>();
			titles.add("编辑");
			titles.add("删除");
			showCustomDialog(titles, new CustomDialogAdapter.CustomDialogClickListener() {
				@Override
				public void onCustomDialogClick(int dialogPosition,
						OptionDialog dialog) {
					// The choice is matched by its title text, so these strings must match the
					// ones added to titles above.
					if ("编辑".equals(titles.get(dialogPosition).toString())) {
						dialog.dismiss();
						showEditItem(position);

					} else if ("删除".equals(titles.get(dialogPosition).toString())) {
						dialog.dismiss();
						showDeleteDailog(position);
					}
				}
			});
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ZListView positions are one ahead of mList indices, e.g. tapping position 1 opens
		// mList.get(0); showEditItem and showDeleteDailog take the same list position and also
		// subtract one.
		Intent intent = new Intent(mActivity, TwolevelClassificationActivity.class);
		intent.putExtra("pId", mList.get(position - 1).getId());
		intent.putExtra("oneName", mList.get(position - 1).getName());
		startActivity(intent);
	}

	public void showDeleteDailog(int index) {
		// The id is read now, so the later delete targets the long-pressed row even if mList is
		// reloaded while the dialog is open.
		final String id = mList.get(index - 1).getId();
		OptionDialog dialog1 = new OptionDialog(mActivity);
		dialog1.setAnimationEnable(true);
		dialog1.setTitle("删除分类");
		dialog1.setContentText("请谨慎操作，删除后该分类下所有内\n容都会清除，是否确认删除？");
		dialog1.setContentTextSize(14);
		dialog1.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog1.setPositiveListener("删除", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
				// The delete is sent only when checkNetWork(false) returns false; the list is then
				// reloaded from onDeleteSuccessed.
				if (!checkNetWork(false)) {
					deleteCustomGoodsCategoryController.onDeleteCustomGoodsCategory(id);
				}
			}
		});
		dialog1.show();
	}

	protected void showEditItem(int index) {
		Intent intent = new Intent();
		intent.putExtra("type", "edit");
		intent.putExtra("pId", mList.get(index - 1).getId());
		intent.putExtra("name", mList.get(index - 1).getName());
		intent.setClass(mActivity, AddCustomGoodsActivity.class);
		startActivityForResult(intent, 2);

	}

	@Override
	public void onRefresh() {
		// When checkNetWork(false) returns true the refresh header is stopped at once; otherwise
		// the reload runs one second later through mHandler.
		if (checkNetWork(false)) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDatas();
				}
			}, 1000);
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void autoLoginDone() {
		getDatas();
	}

	/**
	 * Always passes "0", while the child screen is given a chosen category's id as pId.
	 */
	private void getDatas() {
		customCaterayListController.onCustomCaterayList("0");
	}

	private Handler mHandler = new Handler();
	private CustomCaterayListController customCaterayListController;
	/**
	 * Callback for the list request; both paths first stop the refresh and load-more indicators.
	 */
	CustomCaterayListController.CustomCaterayListCallback customCaterayListCallback = new CustomCaterayListController.CustomCaterayListCallback() {

		@Override
		public void onSuccessed(String returnState, JSONObject permissionInfo,
								String arrayList) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// Only returnState "1" counts as success, and the list is then replaced rather than
			// appended to.
			if ("1".equals(returnState)) {
				List<CustomGoodsGategoryEntity> beans = JsonBeans
						.getJsonList(
								arrayList,
								new TypeToken<List<CustomGoodsGategoryEntity>>() {
								});
				mList.clear();
				mList.addAll(beans);
				try {
					// If the "22" key is missing or not a boolean, isEdit keeps its previous value
					// and the error is only printed.
					isEdit = permissionInfo.getBoolean("22");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!isEdit) {
					mImgRight.setVisibility(View.GONE);
				} else {
					mImgRight.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				// An empty result shows the no-data message in place of the list.
				if (mList != null && mList.size() != 0) {
					showNormal();
				} else {
					noData.setText("暂无商品类别信息");
					showNoData();
				}
			} else {
				// On a non-success state, rows already shown are kept with a toast; only an empty
				// list switches to the load-fail view.
				if (mList != null && mList.size() > 0) {
					toastUnKnown();
				} else {
					showLoadFail();
				}
			}
		}

		@Override
		public void onFailed(String error) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (mList != null && mList.size() != 0) {
				toastUnKnown();
			} else {
				showLoadFail();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any delayed reload queued by onRefresh so getDatas does not run after the activity
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private DeleteCustomGoodsCategoryController deleteCustomGoodsCategoryController;
	DeleteCustomGoodsCategoryController.DeleteCustomGoodsCategoryCallback deleteCustomGoodsCategoryCallback = new DeleteCustomGoodsCategoryController.DeleteCustomGoodsCategoryCallback() {

		@Override
		public void onDeleteSuccessed(String returnState) {
			// Only state "1" reloads; other states and onDeleteFailed leave the list as it was.
			if ("1".equals(returnState)) {
				getDatas();
			}
		}

		@Override
		public void onDeleteFailed(String error) {
		}
	};
	private CustomGoodsCategoryAdapter mAdapter;
	private List<CustomGoodsGategoryEntity> mList;
	private ZListView mListView;
	private boolean isEdit;
	private int clickTag = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Add and edit share request code 2, so either screen triggers a reload whatever its
		// resultCode; clickTag is cleared for every request code.
		if (requestCode == 2) {
			getDatas();
		}
		clickTag = 0;
	}

	/**
	 * EventBus calls this on the main thread; tag 0 closes this screen with RESULT_OK.
	 */
	public void onEventMainThread(ConfirmOrderEvent event) {
		if (event.getTag() == 0) {
			setResult(RESULT_OK);
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		this.finish();
	}
}
