/*
 * Base for search screens. It supplies a search field with cancel and clear controls, three status
 * views for no network, no data and load failure, and a frame holding a layout inflated from the
 * subclass's getChildView. initView wires the shared views, shows the offline view when there is
 * no connection, then inflates the child and calls initViewId before adding the child to the
 * frame. Clicks on the shared controls are handled here and then passed on to widgetClick, and the
 * retry views call refreshLoad.
 */
package com.weldano.android.ebilling;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 搜索Activity Base
 * 
 */
public abstract class SearchBaseActivity extends BaseActivity {

	private FrameLayout frameLayout;

	protected TextView mCancel;
	protected EditText mSearch;
	protected ImageView mClean;

	private LinearLayout unNetwork;
	protected TextView noData;
	private LinearLayout loadFail;

	/**
	 * When false, tapping the clear icon leaves the text in place, but the click still reaches
	 * widgetClick.
	 */
	private boolean isClear = true; // 是否需要清除

	private View childView;

	@Override
	public Object getContentResView() {
		return R.layout.activity_searchbase;
	}

	@Override
	public void initView() {
		mCancel = (TextView) findViewById(R.id.cancelSearch);
		mClean = (ImageView) findViewById(R.id.imgClean);
		mSearch = (EditText) findViewById(R.id.edtSearch);

		mClean.setOnClickListener(this);

		unNetwork = (LinearLayout) findViewById(R.id.unNetwork);
		noData = (TextView) findViewById(R.id.noData);
		loadFail = (LinearLayout) findViewById(R.id.loadFail);
		unNetwork.setOnClickListener(this);
		loadFail.setOnClickListener(this);

		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

		if (!isNetWorkConnected()) {
			showUnNetWork();
		}

		// childView must exist before initViewId runs, because subclasses look up their views
		// through findId, which reads childView.
		childView = LayoutInflater.from(mActivity).inflate(getChildView(), null);

		initViewId();
		frameLayout.addView(childView);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClean:
			if (isClear) {
				mSearch.setText("");
			}
			break;
		case R.id.unNetwork:
			if (isNetWorkConnected()) {
				showNormal();
				refreshLoad();
			} else {
				// Returning here skips widgetClick, so subclasses never see a tap on the offline
				// view while the device is still offline.
				return;
			}
			break;
		case R.id.loadFail:
			// refreshLoad runs even when offline, after the offline view has replaced the failure
			// view.
			if (!isNetWorkConnected()) {
				showUnNetWork();
			}
			refreshLoad();
			break;

		default:
			break;
		}
		widgetClick(v);
	}

	public void isClearText(boolean isClear) {
		this.isClear = isClear;
	}

	/**
	 * Each show method leaves at most one status view visible. They switch views only between GONE
	 * and VISIBLE, so a view set INVISIBLE elsewhere is left as it is.
	 */
	protected void showUnNetWork() {
		if (unNetwork.getVisibility() == View.GONE) {
			unNetwork.setVisibility(View.VISIBLE);
		}
		if (noData.getVisibility() == View.VISIBLE) {
			noData.setVisibility(View.GONE);
		}
		if (loadFail.getVisibility() == View.VISIBLE) {
			loadFail.setVisibility(View.GONE);
		}
	}

	protected void showNoData() {
		if (unNetwork.getVisibility() == View.VISIBLE) {
			unNetwork.setVisibility(View.GONE);
		}
		if (noData.getVisibility() == View.GONE) {
			noData.setVisibility(View.VISIBLE);
		}
		if (loadFail.getVisibility() == View.VISIBLE) {
			loadFail.setVisibility(View.GONE);
		}
	}

	protected void showLoadFail() {
		if (unNetwork.getVisibility() == View.VISIBLE) {
			unNetwork.setVisibility(View.GONE);
		}
		if (noData.getVisibility() == View.VISIBLE) {
			noData.setVisibility(View.GONE);
		}
		if (loadFail.getVisibility() == View.GONE) {
			loadFail.setVisibility(View.VISIBLE);
		}
	}

	protected void showNormal() {
		if (unNetwork.getVisibility() == View.VISIBLE) {
			unNetwork.setVisibility(View.GONE);
		}
		if (noData.getVisibility() == View.VISIBLE) {
			noData.setVisibility(View.GONE);
		}
		if (loadFail.getVisibility() == View.VISIBLE) {
			loadFail.setVisibility(View.GONE);
		}
	}

	public abstract int getChildView();

	public abstract void initViewId();

	public abstract void widgetClick(View v);

	public abstract void refreshLoad();

	protected View findId(int id) {
		return childView.findViewById(id);
	}
}
