/*
 * Shows the marketing tab with three rows (shop preview, scene marketing, advertisement marketing)
 * and opens the matching activity on a tap. On init it asks OneKeyMarketingController for the
 * names of the enabled marketing modules, and requestSuccess shows only the rows whose names
 * appear. When shop preview is enabled, shopId is taken from the logged-in user's shop bean. If
 * there is no shop bean, it is fetched through ShopManagementController, whose callback stores it.
 * Until then, the preview and scene taps pass a null shopId.
 */
package com.weldano.android.ebilling.navigation.view;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.BaseFragment;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.marketing.advertisement.AdvertisementMarketingActivity;
import com.weldano.android.ebilling.marketing.advertisement.controller.OneKeyMarketingCallBack;
import com.weldano.android.ebilling.marketing.advertisement.controller.OneKeyMarketingController;
import com.weldano.android.ebilling.marketing.scene.SceneMarketingActivity;
import com.weldano.android.ebilling.marketing.shop.ShopPreviewActivity;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.User;
import com.weldano.android.ebilling.shop.controller.ShopManagementController;

import java.util.ArrayList;

public class MarketingFragment extends BaseFragment implements OneKeyMarketingCallBack {

	private TextView mtitle;
	private RelativeLayout shop_preview, scene_marketing, advertisement_marketing;
	/**
	 * Stays null until requestSuccess or the shop callback fills it, and is held as a string.
	 */
	private String shopId;

	@Override
	protected int getContentView() {
		return R.layout.fragment_marketing;
	}

	/**
	 * Views must be found before initData, because requestSuccess changes the visibility of these
	 * rows.
	 */
	@Override
	protected void initFragment() {
		initView();
		initData();
	}

	public void initView() {
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("营销");
		mtitle.setVisibility(View.VISIBLE);
		shop_preview = (RelativeLayout) findViewById(R.id.shop_preview);
		scene_marketing = (RelativeLayout) findViewById(R.id.scene_marketing);
		advertisement_marketing = (RelativeLayout) findViewById(R.id.advertisement_marketing);

		shop_preview.setOnClickListener(this);
		scene_marketing.setOnClickListener(this);
		advertisement_marketing.setOnClickListener(this);
	}

	public void initData() {
		// The controller is created lazily once and then reused by later refreshes.
		if (mOneKeyMarketingController == null) {
			mOneKeyMarketingController = new OneKeyMarketingController(getActivity(), this);
		}
		// The request is sent only when checkNetWork(false) returns false.
		if (!((BaseActivity) getActivity()).checkNetWork(false)) {
			mOneKeyMarketingController.request();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 店铺首页
		case R.id.shop_preview:
			intent = new Intent(getActivity(), ShopPreviewActivity.class);
			// shopId may still be null here if the shop lookup has not finished.
			intent.putExtra("shopId",shopId);
			startActivity(intent);
			break;
		case R.id.scene_marketing:
			intent = new Intent(getActivity(), SceneMarketingActivity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		case R.id.advertisement_marketing:
		    // Advertisement marketing is opened without a shop id.
		    Intent intentshop = new Intent(getActivity(),
	                AdvertisementMarketingActivity.class);
	        startActivity(intentshop);
			break;
		default:
			break;
		}
	}

	private OneKeyMarketingController mOneKeyMarketingController;

	@Override
	public void requestSuccess(ArrayList<String> modules) {
		// Names are matched by exact string equality, so duplicates make no difference. An empty
		// list hides all three rows.
		boolean isScene = false, isAdvertisment = false, isPreview = false;
		for (int i = 0; i < modules.size(); i++) {
			if (modules.get(i).equals("场景营销")) {
				isScene = true;
			}
			if (modules.get(i).equals("广告营销")) {
				isAdvertisment = true;
			}
			if (modules.get(i).equals("店铺预览")) {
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
			User user = AccessManager.getInstance().getmUser();
			if (user.getShopBean() != null) {
				// The numeric id is turned into a string by concatenating it with an empty string.
				shopId = user.getShopBean().getId() + "";
			} else {
				// A new controller is created each time this path runs without a shop bean.
				shopManagementController = new ShopManagementController(shopManagementCallback);
				shopManagementController.onShopManagement();
			}
		} else {
			shop_preview.setVisibility(View.GONE);
		}

	}
	private ShopManagementController shopManagementController;
	
	ShopManagementController.ShopManagenmentCallback shopManagementCallback = new ShopManagementController.ShopManagenmentCallback() {
		
		@Override
		public void onSuccessed(String status, String statusMsg,
				Boolean isProductAdvancePay, Boolean isGoodsApprove,
				String shopName, String shopLogo, String shopAddress,
				String shopOwnerName, String shopTheme, String shopId,
				String inventoryWarning, String announcements,
				String shopDescription) {
			// The progress dialog is dismissed on both outcomes. Only status "1" stores the id,
			// and any other status leaves shopId unchanged.
			dismissProgressDia();
			if ("1".equals(status)) {
				// Qualified with the outer class because the parameter shopId shadows the field.
				MarketingFragment.this.shopId = shopId;
			}
		}
		
		@Override
		public void onFailed(String msg) {
			dismissProgressDia();
		}
	};

	/**
	 * Does the same as initData after first calling addSwipeFinishLayout on the host activity.
	 */
	public void autoLoginDone() {
		((BaseActivity) getActivity()).addSwipeFinishLayout();
		if (mOneKeyMarketingController == null) {
			mOneKeyMarketingController = new OneKeyMarketingController(getActivity(), this);
		}
		if (!((BaseActivity) getActivity()).checkNetWork(false)) {
			mOneKeyMarketingController.request();
		}
	}

	/**
	 * Refreshes only after initData or autoLoginDone has created the controller, so a call before
	 * init does nothing.
	 */
	public void onRefrash() {
		if (mOneKeyMarketingController != null) {
			initData();
		}
	}
	
	

}
