package com.weldano.android.ebilling;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.billing.EbillingOrdinaryBaseActivity;
import com.weldano.android.ebilling.product.control.dropwindow.DropDownMenu;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;

/**
 * Base of the ordinary screens. The title bar, search bar, status views and child frame come from
 * EbillingOrdinaryBaseActivity (same layout); this adds the left text button, the search cancel
 * text, the search-history panel, the drop-down filter bar and a full-screen mask frame for
 * first-visit guides.
 */
public abstract class OrdinaryBaseActivity extends EbillingOrdinaryBaseActivity {

	protected TextView mTvLeft, mCancal, mClearHistoryTv;
	protected View mTitleBar;
	/** Dimmed panel under the search bar; mSearchMask inside it holds the history list. */
	protected View mSearchRecord, mSearchMask;
	protected ZListView mSearchHistoryLv;
	/** Holder of mDropDownMenu, GONE until a screen shows it. */
	protected LinearLayout mDropLinear;
	protected DropDownMenu mDropDownMenu;
	protected FrameLayout maskFrameLayout;

	/**
	 * true leaves the clear icon to the inherited handling. false sends it to widgetClick.
	 */
	private boolean isClear = true; // 是否需要清除

	@Override
	public void initView() {
		// Bound before super.initView, which inflates the child layout and runs initViewId.
		mTitleBar = findViewById(R.id.title_bar);
		mTvLeft = (TextView) findViewById(R.id.eb_tv_left);
		mCancal = (TextView) findViewById(R.id.cancal);
		mSearchRecord = findViewById(R.id.product_search_lin);
		mSearchMask = findViewById(R.id.product_search_mask);
		mSearchHistoryLv = (ZListView) findViewById(R.id.lv_product_searchhistory);
		// The history list has no refresh listener, so a pull must not start a refresh.
		mSearchHistoryLv.setPullRefreshEnable(false);
		mClearHistoryTv = (TextView) findViewById(R.id.tv_product_clearhistory);
		mDropLinear = (LinearLayout) findViewById(R.id.product_tab_id);
		mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
		maskFrameLayout = (FrameLayout) findViewById(R.id.mask_frame_id);
		super.initView();
	}

	@Override
	public void onClick(View v) {
		// After isClearText(false) the clear icon is left to the screen alone (it may scan instead).
		if (v.getId() == R.id.imgClean && !isClear) {
			widgetClick(v);
			return;
		}
		// Every other click, and imgClean while isClear is true, goes to the inherited handler.
		super.onClick(v);
	}

	/**
	 * A screen calls this once to choose how imgClean clicks are routed. The flag keeps its value
	 * until set again.
	 */
	public void isClearText(boolean isClear) {
		this.isClear = isClear;
	}
}
