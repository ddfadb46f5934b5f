/*
 * Shows a grid of second-level categories under the parent id passed in the launching intent, and
 * opens the add, edit, album or delete flow when the grid adapter calls back into it. initViewId
 * reads pId and oneName and registers with EventBus. initData then creates the two controllers and
 * the list, and binds an adapter that holds the same list instance, so refilling mList and calling
 * notifyDataSetChanged redraws the grid. The list callback reads permission "22" into isEdit; when
 * it is true, a blank entity is put at index 0 as the add tile. After a successful delete, or a
 * return from any screen launched with request code 3 while the network is up, the list is
 * requested again.
 */
package com.weldano.android.ebilling.customgoods;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.controller.CustomCaterayListController;
import com.weldano.android.ebilling.customgoods.controller.DeleteCustomGoodsCategoryController;
import com.weldano.android.ebilling.customgoods.modle.TwolevelClassificationEntity;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.wapevents.ConfirmOrderEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级目录相册管理
 *
 */
public class TwolevelClassificationActivity extends OrdinaryBaseActivity {

	private GridView mZGridView;
	/**
	 * Set from the server permission in the list callback and read by the adapter through isEdit()
	 * on every bind, so it decides whether index 0 is the add tile.
	 */
	private boolean isEdit;
	private TwolevelClassificationAdapter mAdapter;
	private List<TwolevelClassificationEntity> mList;
	/**
	 * Replaced by the intent extra in initViewId; it is sent with every list request and passed on
	 * to the add and edit screens.
	 */
	private String pId = "";
	private DeleteCustomGoodsCategoryController deleteCustomGoodsCategoryController;
	private CustomCaterayListController customCaterayListController;
	private String oneName;

	@Override
	public int getChildView() {
		return R.layout.activity_twolevelclassification;
	}

	@Override
	public void initViewId() {
		// Pairs with the unregister in onDestroy so that onEventMainThread can receive
		// ConfirmOrderEvent while the screen exists.
		EventBus.getDefault().register(this);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);

		mTitle.setText(getResources().getString(R.string.twolevelclassification));
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText("编辑");
		mTvRight.setOnClickListener(this);
		mZGridView = (GridView) findId(R.id.mZGridView);

		Intent intent = getIntent();
		// initData uses mZGridView and pId set here, so this method has to run before it.
		pId = intent.getStringExtra("pId");
		oneName = intent.getStringExtra("oneName");
	}

	@Override
	public void refreshLoad() {
		// Relies on the controller created in initData.
		customCaterayListController.onCustomCaterayList(pId);
	}

	public String getOneName() {
		return oneName;
	}



	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:// 返回
			this.finish();
			break;
		case R.id.eb_tv_right:
			saveStatus();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		customCaterayListController = new CustomCaterayListController(customCaterayListCallback);
		deleteCustomGoodsCategoryController = new DeleteCustomGoodsCategoryController(deleteCustomGoodsCategoryCallback);
		mList = new ArrayList<TwolevelClassificationEntity>();
		// The adapter keeps this same list reference, so the callbacks update the grid by changing
		// mList in place rather than replacing it.
		mAdapter = new TwolevelClassificationAdapter(mActivity, mList);
		mZGridView.setAdapter(mAdapter);
		if (isNetWorkConnected()) {
			customCaterayListController.onCustomCaterayList(pId);
		}
	}

	/**
	 * Toggles the adapter's delete mode and keeps the right-hand label in step: "编辑" while it is
	 * off, "完成" while it is on. The adapter also calls this to leave delete mode when only the add
	 * tile is left.
	 */
	public void saveStatus() {
		if (mAdapter.getStatus()) {
			mTvRight.setText("编辑");
			mAdapter.notifyDataSetChanged();
			mAdapter.setStatus(false);
		} else if (!mAdapter.getStatus()) {
			mAdapter.setStatus(true);
			mTvRight.setText("完成");
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除二级分类
	 *
	 * @param i
	 */
	public void showDeleteDailog(int i) {
		// The id is read before the dialog opens, so the confirm button deletes that item even if
		// the list is reloaded in the meantime.
		final String id = mList.get(i).getId();
		// 删除二级分类提示框
		final OptionDialog dialog1 = new OptionDialog(mActivity);
		dialog1.setAnimationEnable(true);
		dialog1.setTitle("删除二级分类");
		dialog1.setContentText("确认要删除该相册么？删除后相册内照片会全部删除，请慎重操作。");
		dialog1.setContentTextSize(14);
		dialog1.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog1.setPositiveListener("确认", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
				if (!checkNetWork(false)) {
					deleteCustomGoodsCategoryController.onDeleteCustomGoodsCategory(id);
				}
			}
		});
		dialog1.show();
	}

	/**
	 * 编辑
	 */
	public void intoEdit(int position) {
		// 所有属性都从上一个界面传过来，在二级列表名字上点击编辑按钮，进入是编辑
		Intent intent = new Intent();
		intent.putExtra("type", "edit");
		intent.putExtra("id", mList.get(position).getId());
		intent.putExtra("pId", pId);
		intent.putExtra("name", mList.get(position).getName());
		intent.setClass(mActivity, AddTwoLevelClassificationActivity.class);
		// The add, edit and album screens all use request code 3, so returning from any of them
		// triggers the reload in onActivityResult.
		startActivityForResult(intent, 3);
	}

	/**
	 * 添加相册和图库照片
	 *
	 * @param isAddPhoto
	 *            为true是增加相册，为false是查看图库
	 */
	public void addPhoto(boolean isAddPhoto, int position) {
		Intent intent = new Intent();
		if (isAddPhoto) {
			// 所有属性都从上一个界面传过来，在二级目录图片上点击加，进入是添加
			intent = new Intent();
			intent.putExtra("type", "add");
			intent.putExtra("pId", pId);
			intent.setClass(mActivity, AddTwoLevelClassificationActivity.class);
			startActivityForResult(intent, 3);
		} else {
			// 从二级list进入照片册
			intent.setClass(mActivity, SampleManagementActivity.class);
			intent.putExtra("categoryId", mList.get(position).getId());
			intent.putExtra("oneName", this.oneName);
			intent.putExtra("twoName", mList.get(position).getName());
			startActivityForResult(intent, 3);
		}
	}

	// 获取编辑状态
	public boolean isEdit() {
		return isEdit;
	}

	// 获取二级列表
	CustomCaterayListController.CustomCaterayListCallback customCaterayListCallback = new CustomCaterayListController.CustomCaterayListCallback() {

		@Override
		public void onSuccessed(String code, JSONObject permissionInfo, String arrayList) {

			// Only code "1" rebuilds the list; any other code leaves the current items in place.
			if ("1".equals(code)) {
				List<TwolevelClassificationEntity> beans = JsonBeans.getJsonList(arrayList, new TypeToken<List<TwolevelClassificationEntity>>() {
				});
				mList.clear();

				try {
					// If the permission key is missing, the JSONException is caught after mList
					// was already cleared, so the grid redraws empty and isEdit keeps its previous
					// value.
					isEdit = permissionInfo.getBoolean("22");
					if (!isEdit) { // 若编辑为false，
						mTvRight.setVisibility(View.GONE);
						mList.addAll(beans);
					} else {// 若编辑为true
						mTvRight.setVisibility(View.VISIBLE);
						// Blank placeholder that the adapter draws as the add tile at position 0.
						mList.add(new TwolevelClassificationEntity());
						mList.addAll(beans);
						// A size below 2 means only the placeholder is present. For example, with
						// zero categories the size is 1, and the "编辑" label is hidden because
						// there is nothing to delete.
						if (mList.size() < 2) {
							mTvRight.setVisibility(View.GONE);
						} else {
							mTvRight.setVisibility(View.VISIBLE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				mAdapter.notifyDataSetChanged();
			} else {
				// On a failure, a grid that already has content only gets a toast; an empty grid
				// shows the load-failure view instead.
				if (mList != null && mList.size() > 0) {
					toastUnKnown();
				} else {
					showLoadFail();
				}
			}
		}

		@Override
		public void onFailed(String msg) {
			if (mList == null || mList.size() == 0) {
				showLoadFail();
			} else {
				toastUnKnown();
			}
		}
	};

	// 删除二级分类
	DeleteCustomGoodsCategoryController.DeleteCustomGoodsCategoryCallback deleteCustomGoodsCategoryCallback = new DeleteCustomGoodsCategoryController.DeleteCustomGoodsCategoryCallback() {

		@Override
		public void onDeleteSuccessed(String code) {

			if ("1".equals(code)) {
				// A successful delete refreshes the whole list from the server; a failed delete or
				// any other code changes nothing.
				customCaterayListController.onCustomCaterayList(pId);
			}
		}

		@Override
		public void onDeleteFailed(String msg) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so backing out of the launched screen still reloads the list.
		if (requestCode == 3) {
			if (isNetWorkConnected()) {
				customCaterayListController.onCustomCaterayList(pId);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(ConfirmOrderEvent event) {
		// Only an event with tag 0 closes this screen.
		if (event.getTag() == 0) {
			finish();
		}
	}
}
