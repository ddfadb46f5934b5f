/*
 * Loads the permission groups for one staff member, shows them as a checkable list, and saves the
 * checked permission ids back. StaffSettingController.getJurisdiction fills mEBJurisdictions
 * through mCallback.onSuccessed. The save button joins the flagged ids and sends them with
 * saveJurisdiction, and a status "1" reply closes the screen.
 */
package com.weldano.android.ebilling.staff;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.staff.controller.StaffSettingController;
import com.weldano.android.ebilling.staff.model.EBJurisdictions;
import com.weldano.android.ebilling.staff.model.Jurisdictions;
import com.weldano.android.ebilling.staff.model.StaffPerModel;
import com.weldano.android.ebilling.staff.view.JurisdictionListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工权限设置
 *
 */
public class StaffSettingActivity extends BaseActivity {

	private ListView mListView;
	private Button mSave;
	private List<EBJurisdictions> mEBJurisdictions;
	private int uid;// 用户id
	private StaffSettingController mController;
	/**
	 * Sent as the second argument of each getJurisdiction call, alongside uid.
	 */
	private int maxPid=24;
	
	@Override
	public Object getContentResView() {
		return R.layout.activity_staffsetting;
	}
    /**
     * 设置头部标题栏
     */
    private void initTitle() {
        ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.eb_tv_title);
        title.setText(getResources().getString(R.string.staff_jurisdiction_title));
    }
	@Override
	public void initView() {
		initTitle();
		mListView = (ListView) findViewById(R.id.listView);
		mSave = (Button) findViewById(R.id.jurisdiction_save);
		mSave.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mEBJurisdictions = new ArrayList<EBJurisdictions>();
		mAdapter = new JurisdictionListAdapter(mActivity, mEBJurisdictions);
		mListView.setAdapter(mAdapter);
		// The controller gets the anonymous callback below, so replies land in mCallback rather
		// than in the activity itself.
		mController = new StaffSettingController(mCallback);

		uid = getIntent().getIntExtra("uid", 0);// 用户id
		// With no network, no request is sent and the list stays empty; pressing save then does
		// nothing.
		if (checkNetWork(false)) {
			return;
		}
		mController.getJurisdiction(String.valueOf(uid),String.valueOf(maxPid));
		// 从服务器获取权限信息
	}

	JurisdictionListAdapter mAdapter;
	/**
	 * Both handlers that check a status treat only "1" as success, and all three replies dismiss
	 * the progress dialog first.
	 */
	StaffSettingController.StaffSettingCallback mCallback = new StaffSettingController.StaffSettingCallback() {

		@Override
		public void onSuccessed(String status, String statusMsg,
				List<EBJurisdictions> ebJurisdictions,
				List<StaffPerModel> staffPerModels) {

			dismissProgressDia();
			if ("1".equals(status)) {
				// A null list keeps the current rows; a non-null one replaces them in place,
				// because the adapter holds this same list.
				if (ebJurisdictions != null) {
					mEBJurisdictions.clear();
					mEBJurisdictions.addAll(ebJurisdictions);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				showShortToast("获取权限失败", true);
			}

		}

		// A search failure hides the progress dialog and tells the user.
		@Override
		public void onSearchFailed(String errorMsg) {
			dismissProgressDia();
			toastUnKnown();
		}

		@Override
		public void onSaveSuccessed(String status, String statusMsg) {
			dismissProgressDia();
			if ("1".equals(status)) {
				showShortToast("权限保存成功", true);
				finish();
			} else {
				showShortToast("权限保存失败", true);
			}
		}
	};
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.jurisdiction_save://保存
        	
        	if(mEBJurisdictions == null || mEBJurisdictions.isEmpty()){
        		return;
        	}
        	// Joins the ids of every flagged permission across all groups with commas; for
        	// example, flagged ids 3 and 7 give "3,7". With nothing flagged, an empty string is
        	// sent.
        	String pids = "";
        	int size = mEBJurisdictions.size();
        	for (int i = 0; i < size; i++) {// 组装页面上的权限
				List<Jurisdictions> list = mEBJurisdictions.get(i).getList();
				for (int j = 0; j < list.size(); j++) {
					if(list.get(j).isFlag()){
						if("".equals(pids)){
							pids = String.valueOf(list.get(j).getId());
						}else{
							pids = pids+ ","+list.get(j).getId();
						}
					}
				}
			}
        	
        	mController.saveJurisdiction(pids, String.valueOf(uid));//保存权限
        	
        	break;
        case R.id.img_left:
        	// The title's back button asks for confirmation instead of closing directly.
        	showGiveUpDialog();
            break;
        }
    }
    
	@Override
	protected void autoLoginDone() {
		// Builds the controller if it does not exist yet, reusing mCallback, then fetches again
		// with the stored uid.
		if(mController==null){
			mController = new StaffSettingController(mCallback);
		}
		mController.getJurisdiction(String.valueOf(uid),String.valueOf(maxPid));
	}
}
