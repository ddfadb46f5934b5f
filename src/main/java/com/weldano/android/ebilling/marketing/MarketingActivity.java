/*
 * Screen listing marketing entries (shop preview, scene marketing, advertisement marketing) that
 * shows only the ones named in the list OneKeyMarketingController returns, and opens the matching
 * activity on tap. The controller is created lazily by initData, autoLoginDone or onResume, and
 * each of them requests from it. requestSuccess toggles the entries and, when preview is
 * available, fills shopId from the logged-in user's shop or fetches it through
 * ShopManagementController. shopId is then passed to the preview and scene screens.
 */
package com.weldano.android.ebilling.marketing;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.marketing.advertisement.AdvertisementMarketingActivity;
import com.weldano.android.ebilling.marketing.advertisement.controller.OneKeyMarketingCallBack;
import com.weldano.android.ebilling.marketing.advertisement.controller.OneKeyMarketingController;
import com.weldano.android.ebilling.marketing.scene.SceneMarketingActivity;
import com.weldano.android.ebilling.marketing.shop.ShopPreviewActivity;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.shop.controller.ShopManagementController;

import java.util.ArrayList;

public class MarketingActivity extends BaseActivity implements OneKeyMarketingCallBack {

	private RelativeLayout shop_preview;
	private RelativeLayout scene_marketing;
	private RelativeLayout advertisement_marketing;
	private ImageButton img_left;
	private TextView mtitle;
	private OneKeyMarketingController mOneKeyMarketingController;
	private ShopManagementController shopManagementController;
	/**
	 * Set by requestSuccess or by shopManagementCallback and read only at click time, so it holds
	 * whatever value those have set by then.
	 */
	private String shopId;

	@Override
	public void onClick(View v) {
		// Each entry starts its own activity, but only preview and scene pass shopId. The back
		// button returns RESULT_OK and closes the screen, as onBackPressed does.
		switch (v.getId()) {
		case R.id.shop_preview:
			Intent intent = new Intent(this, ShopPreviewActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		case R.id.scene_marketing:
			Intent intent2 = new Intent(this, SceneMarketingActivity.class);
			intent2.putExtra("shopId", shopId);
			startActivity(intent2);
			break;
		case R.id.advertisement_marketing:
			Intent intentshop = new Intent(this, AdvertisementMarketingActivity.class);
			startActivity(intentshop);
			break;
		case R.id.img_left:
			setResult(RESULT_OK);
			finish();
		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_marketing;
	}

	@Override
	public void initView() {
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.marketing_onekey);
		mtitle.setVisibility(View.VISIBLE);
		shop_preview = (RelativeLayout) findViewById(R.id.shop_preview);
		scene_marketing = (RelativeLayout) findViewById(R.id.scene_marketing);
		advertisement_marketing = (RelativeLayout) findViewById(R.id.advertisement_marketing);
		shop_preview.setOnClickListener(this);
		scene_marketing.setOnClickListener(this);
		advertisement_marketing.setOnClickListener(this);
		img_left.setOnClickListener(this);
		

	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		// Lazy creation with this activity as the callback lets initData, autoLoginDone and
		// onResume share one controller, whichever of them runs first.
		if(mOneKeyMarketingController == null){
			mOneKeyMarketingController = new OneKeyMarketingController(this, this);
		}
		// Here the request is issued only when checkNetWork(false) returns false, while onResume
		// requests unconditionally.
		if(!checkNetWork(false)){
			mOneKeyMarketingController.request();
		}

	}
	
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void requestSuccess(ArrayList<String> statuses) {

		boolean isScene = false;
		boolean isAdvertisment = false;
		boolean isPreview = false;

		// Each status string is compared against three fixed entry labels. Strings that match none
		// are ignored, and an empty list hides all three entries.
		for (int i = 0; i < statuses.size(); i++) {
			if (statuses.get(i).equals("场景营销")) {
				isScene = true;
			}
			if (statuses.get(i).equals("广告营销")) {
				isAdvertisment = true;
			}
			if (statuses.get(i).equals("店铺预览")) {
				isPreview = true;
			}

		}

		if (isScene) {
			scene_marketing.setVisibility(View.VISIBLE);
		} else {
			scene_marketing.setVisibility(View.GONE);
		}

		if (isAdvertisment) {
			advertisement_marketing.setVisibility(View.VISIBLE);
		} else {
			advertisement_marketing.setVisibility(View.GONE);
		}

		if (isPreview) {
			shop_preview.setVisibility(View.VISIBLE);

			// A shop already on the user gives shopId directly, with its id appended to an empty
			// string to make a String. Otherwise an asynchronous fetch fills it in through
			// shopManagementCallback.
			if (null != AccessManager.getInstance().getmUser().getShopBean()) {
				shopId = AccessManager.getInstance().getmUser().getShopBean()
						.getId() + "";
			}else {
				shopManagementController = new ShopManagementController(shopManagementCallback);
				shopManagementController.onShopManagement();
			}

		} else {
			shop_preview.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mOneKeyMarketingController == null){
			mOneKeyMarketingController = new OneKeyMarketingController(this, this);
		}
		// Requests again on every resume, so entry visibility is refreshed after returning from a
		// sub-screen.
		mOneKeyMarketingController.request();
	}
	
	ShopManagementController.ShopManagenmentCallback shopManagementCallback = new ShopManagementController.ShopManagenmentCallback() {

		@Override
		public void onSuccessed(String status, String statusMsg,
				Boolean general, Boolean product, String name, String logo,
				String address, String owner, String tel, String id,
				String inventoryWarning, String announcements,
				String introduction) {
			dismissProgressDia();

			// Only status "1" updates shopId. Any other status, or a failure, leaves it unchanged.
			if ("1".equals(status)) {
				shopId = id;
			}
		}

		@Override
		public void onFailed(String errorMsg) {
			dismissProgressDia();
		}
	};

	@Override
	public void autoLoginDone() {
		// Repeats initData's setup once automatic login has completed.
		addSwipeFinishLayout();
		if(mOneKeyMarketingController == null){
			mOneKeyMarketingController = new OneKeyMarketingController(this, this);
		}
		if(!checkNetWork(false)){
			mOneKeyMarketingController.request();
		}
	}

}
