/*
 * Lists the scene templates returned by SceneMarketingController and opens a tapped template in
 * SceneDetailActivity with sharing turned off. The first fetch in initData runs only when a
 * network connection is present. refreshLoad and autoLoginDone fetch again without that check. The
 * callback swaps the list contents, then switches between the list and the empty view. The
 * right-hand button opens MySceneActivity for the shop id passed in the intent.
 */
package com.weldano.android.ebilling.marketing.scene;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.marketing.controller.SceneMarketingController;
import com.weldano.android.ebilling.marketing.modle.SceneMarketing;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景营销
 * 
 */
public class SceneMarketingActivity extends OrdinaryBaseActivity {

	private String shopId;
	private NoScrollListView mListView;
	private ImageButton img_left;
	private TextView tv_right, mtitle, introduction;
	private List<SceneMarketing> mList;
	private SceneMarketingAdapter mAdapter;

	private SceneMarketingController sceneMarketingController;

	@Override
	public int getChildView() {
		return R.layout.activity_scenemarketing;
	}

	@Override
	public void initViewId() {
		shopId = getIntent().getStringExtra("shopId");
		introduction = (TextView) findId(R.id.introduction);
		DebugLog.e("=========" + introduction);
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.eb_tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("我的场景");
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.marketing_scene);
		mtitle.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		mListView = (NoScrollListView) findId(R.id.mListView);
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		mList = new ArrayList<SceneMarketing>();
		mAdapter = new SceneMarketingAdapter(mList, mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);

		sceneMarketingController = new SceneMarketingController(sceneMarketingCallback);
		if (isNetWorkConnected()) {
			sceneMarketingController.onSceneMarketing();
		}
	}

	@Override
	public void refreshLoad() {
		sceneMarketingController.onSceneMarketing();

	}

	/* 点击 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("url", mList.get(position).getUrl());
			// "0" makes SceneDetailActivity hide its share button.
			intent.putExtra("isShare", "0");
			intent.putExtra("title", mList.get(position).getTitle());
			intent.setClass(mActivity, SceneDetailActivity.class);
			startActivity(intent);
		}
	};

	/* 回调 */
	SceneMarketingController.SceneMarketingCallback sceneMarketingCallback = new SceneMarketingController.SceneMarketingCallback() {

		@Override
		public void onSuccessed(String status, String arrayList) {
			// Only status "1" changes the screen. Other statuses and onFailed leave the current
			// list as it is.
			if ("1".equals(status)) {
				List<SceneMarketing> sceneList = JsonBeans.getJsonList(arrayList,new TypeToken<List<SceneMarketing>>(){});
				// The list is cleared and refilled in place, because the adapter holds this same
				// list instance. notifyDataSetChanged then shows the new items.
				mList.clear();
				mList.addAll(sceneList);
				// An empty result shows the "暂无相关模板" empty view and hides the introduction. Any
				// items show the list with the introduction.
				if (mList == null || mList.size() ==0) {
					noData.setText("暂无相关模板");
					introduction.setVisibility(View.GONE);
					showNoData();
				} else {
					introduction.setVisibility(View.VISIBLE);
					showNormal();
				}
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailed(String errorMsg) {

		}
	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left: // 返回
			finish();
			break;
		case R.id.eb_tv_right: // 我的场景
			Intent intent = new Intent();
			// Passes on the shop id this screen received, unchanged.
			intent.putExtra("shopId", shopId);
			intent.setClass(mActivity, MySceneActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back closes this screen directly, with no confirmation step.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void autoLoginDone() {
		// Fetches again after an automatic re-login, without the network check that initData
		// makes.
		sceneMarketingController.onSceneMarketing();
	}
}
