/*
 * Lists message categories and lets the user open a category, clear its history, or open push
 * settings. In taste mode, initData only reveals a text view and the settings button, and creates
 * no list adapter or controller. Otherwise it builds the adapter on mCenterMsgs and asks
 * CenterMsgController for messages when a network is available. The controller's results come back
 * through the CenterMsgCallback methods, which refill the list or show the failure state. A
 * successful clear, an auto-login, or a return from a child screen with certain result codes
 * triggers getMsg again.
 */
package com.weldano.android.ebilling.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.home.controller.CenterMsgController;
import com.weldano.android.ebilling.home.model.CenterMsgInfo;
import com.weldano.android.ebilling.home.view.CenterMsgAdapter;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.view.CustomDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class CenterMsgActivity extends OrdinaryBaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener ,CenterMsgController.CenterMsgCallback{

	private ListView mListView;
	private CenterMsgAdapter mAdapter;
	private TextView mTextView;
	private CenterMsgController mController;
	/**
	 * Only created outside taste mode; onSuccessed refills this same list in place, and item
	 * clicks index it by row position.
	 */
	private List<CenterMsgInfo> mCenterMsgs;

	@Override
	public int getChildView() {
		return R.layout.activity_centermsg;
	}

	@Override
	public void initViewId() {
		mImgLeft.setVisibility(View.VISIBLE);
		mImgRight.setImageResource(R.drawable.alert_set_black);
		mTitle.setText(getResources().getString(R.string.home_msgcenter_title));

		mImgLeft.setOnClickListener(this);

		mListView = (ListView) findId(R.id.listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		mTextView = (TextView) findId(R.id.textView);
	}

	@Override
	public void refreshLoad() {
		mController.getMsg();
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();

		// Taste mode leaves mController null, so every later getMsg call depends on the non-taste
		// branch having run.
		if (AccessManager.getInstance().getmUser().isTaste()) {
			mTextView.setVisibility(View.VISIBLE);
			mImgRight.setVisibility(View.VISIBLE);
			mImgRight.setOnClickListener(this);
		} else {
			mCenterMsgs = new ArrayList<CenterMsgInfo>();
			mAdapter = new CenterMsgAdapter(mActivity, mCenterMsgs);
			mListView.setAdapter(mAdapter);
			mController = new CenterMsgController(this);

			// Without a network the unconnected state is shown and no request is made; refreshLoad
			// can retry later.
			if (!isNetWorkConnected()) {
				showUnNetWork();
			} else {
				showProgressDia();
				mController.getMsg();
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.img_right:
			startActivityForResult(new Intent(mActivity,
					PushSettingActivity.class), 101);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes mCenterMsgs directly, so the list and the adapter must stay in
		// the same order.
		int category = mCenterMsgs.get(position).getCategory();
		Intent intent = new Intent(mActivity, MsgCenterActivity.class);
		intent.putExtra("category", category);
		startActivityForResult(intent, 111);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		List<String> list = new ArrayList<String>();
		list.add("清除历史消息");
		// Whichever option is tapped, the category of the long-pressed row is sent to delMsg as a
		// string.
		showCustomDialog(list, new CustomDialogAdapter.CustomDialogClickListener() {

			@Override
			public void onCustomDialogClick(int dialogPosition, OptionDialog dialog) {
				int category = mCenterMsgs.get(position).getCategory();
				mController.delMsg(String.valueOf(category));
				dialog.dismiss();
			}
		});
		
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onSuccessed(String status,String statusMsg, boolean setting,List<CenterMsgInfo> ebMessages) {
		dismissProgressDia();
		
		// The server's setting flag can reveal the settings button outside taste mode as well.
		if(setting == true){
			mImgRight.setVisibility(View.VISIBLE);
			mImgRight.setOnClickListener(this);
		}
		
		// Status "1" replaces the contents wholesale: 3 old entries are cleared, 5 new ones are
		// added, and 5 rows are shown.
		if("1".equals(status)){
			if(mCenterMsgs != null && mCenterMsgs.size()>0){
				mCenterMsgs.clear();
			}
			mCenterMsgs.addAll(ebMessages);
			mAdapter.notifyDataSetChanged();
			
			showNormal();
		}else{
			showLoadFail();
		}
	}

	@Override
	public void onFailed(String errorMsg) {
		dismissProgressDia();
		showLoadFail();
	}

	@Override
	public void onDelMessage(String status, String statusMsg) {
		dismissProgressDia();
		if("1".equals(status)){
			showShortToast("清除成功", true);
			// Reloads after a successful clear so the list shows the remaining categories.
			mController.getMsg();
		}else{
			showShortToast("加载失败，请稍候重试", true);
		}
		
	}

	@Override
	public void onDelFailed(String errorMsg) {
		dismissProgressDia();
		showShortToast("清除失败，请稍候重试", true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Taste mode never reloads here, because mController was not created. Otherwise,
		// RESULT_OK, 998899 or 123 from any child screen triggers a reload, and other codes are
		// ignored.
		if (AccessManager.getInstance().getmUser().isTaste() == true) {

		}else{
			if(resultCode == RESULT_OK || resultCode == 998899 || resultCode == 123 )
			mController.getMsg();
		}
	}
	
	@Override
	protected void autoLoginDone() {
		mController.getMsg();
	}
}
