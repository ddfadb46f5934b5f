/*
 * Hosts a billing screen with a shared title bar, a search row hidden at start, and three status
 * overlays (no network, no data, load failed), and places a subclass's own layout inside a frame.
 * initView wires the bar and overlays, shows the no-network overlay when offline, inflates
 * getChildView, calls initViewId, and only then adds the child to the frame, so subclasses look up
 * their views through findId inside initViewId. Taps go to onClick, which handles clearing the
 * search box and the two retry overlays before passing the view to widgetClick. Each show* method
 * leaves at most one overlay visible.
 */
package com.weldano.android.ebilling.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.utils.DebugLog;

public abstract class EbillingOrdinaryBaseActivity extends BaseActivity {
	protected ImageButton mImgLeft, mImgRight, mImgCenter;
	protected TextView mTitle, mTvRight;
	protected EditText mSearch;
	protected ImageView mClean;
	protected RelativeLayout mSearchLayout;
	/**
	 * Status overlays; they are changed only through the show* methods below.
	 */
	private LinearLayout unNetwork,loadFail;
	protected  TextView noData;
	private FrameLayout frameLayout;
	/**
	 * The inflated subclass layout; findId searches only inside it.
	 */
	private View childView;

	@Override
	public Object getContentResView() {
		return R.layout.activity_ordinarybase;
	}

	@Override
	public void initView() {
		mImgLeft = (ImageButton) findViewById(R.id.img_left);
		mImgRight = (ImageButton) findViewById(R.id.img_right);
		mImgCenter = (ImageButton) findViewById(R.id.img_center);
		mTitle = (TextView) findViewById(R.id.eb_tv_title);
		mTvRight = (TextView) findViewById(R.id.eb_tv_right);
		mClean = (ImageView) findViewById(R.id.imgClean);
		mSearch = (EditText) findViewById(R.id.edtSearch);
		mSearchLayout=(RelativeLayout) findViewById(R.id.layoutSearch);
		mClean.setOnClickListener(this);
			// The search row starts hidden; a subclass that needs it must make it visible itself.
			mSearchLayout.setVisibility(View.GONE);
		unNetwork=(LinearLayout)findViewById(R.id.unNetwork);
		noData=(TextView) findViewById(R.id.noData);
		loadFail=(LinearLayout)findViewById(R.id.loadFail);
        unNetwork.setOnClickListener(this);
		loadFail.setOnClickListener(this);
		frameLayout=(FrameLayout)findViewById(R.id.frameLayout);
	    // The offline check runs before the child layout exists and does not call refreshLoad;
	    // loading is left to the subclass.
	    if (!isNetWorkConnected()){
			showUnNetWork();
		}
		// With a null parent, the layout_* attributes on the child's root are not applied by the
		// inflater.
		childView= LayoutInflater.from(mActivity).inflate(getChildView(),null);
		// childView is already assigned here, so findId works inside initViewId even though the
		// child is not yet in the frame.
		initViewId();
		frameLayout.addView(childView);
	}
	public abstract int getChildView();
	public abstract void initViewId();
	public abstract void refreshLoad();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClean:
			mSearch.setText("");
			break;
			// A tap on the no-network overlay reloads only when the connection is back; while
			// offline it returns early and widgetClick is skipped.
			case R.id.unNetwork:
				if (isNetWorkConnected()){
					showNormal();
					refreshLoad();
				}else {
					return;
				}
				break;
				// A tap on the load-failed overlay switches to the no-network overlay when
				// offline, but refreshLoad is called in both cases.
				case R.id.loadFail:
					if (!isNetWorkConnected()){
						showUnNetWork();
					}
					refreshLoad();
					break;
		default:
			break;
		}
		// Every click reaches widgetClick, including clear and retry taps, except an offline tap
		// on the no-network overlay.
		widgetClick(v);
	}

	public abstract void widgetClick(View v);

	/**
	 * Each check only moves a view between GONE and VISIBLE, so an overlay set to INVISIBLE
	 * elsewhere is left as it is.
	 */
	protected void showUnNetWork(){
		if(unNetwork.getVisibility()== View.GONE){
			DebugLog.e("4444444");
			unNetwork.setVisibility(View.VISIBLE);
		}
		if (noData.getVisibility()== View.VISIBLE){
			DebugLog.e("33333333");
			noData.setVisibility(View.GONE);
		}
		if (loadFail.getVisibility()== View.VISIBLE){
			DebugLog.e("22222222");
			loadFail.setVisibility(View.GONE);
		}
	}

	protected void showNoData(){
		if (unNetwork.getVisibility()== View.VISIBLE){
			unNetwork.setVisibility(View.GONE);
		}
		if (noData.getVisibility()== View.GONE){
			noData.setVisibility(View.VISIBLE);
		}
		if (loadFail.getVisibility()== View.VISIBLE){
			loadFail.setVisibility(View.GONE);
		}
	}

	protected void showLoadFail(){
		if (unNetwork.getVisibility()== View.VISIBLE){
			unNetwork.setVisibility(View.GONE);
		}
		if (noData.getVisibility()== View.VISIBLE){
			noData.setVisibility(View.GONE);
		}
		if (loadFail.getVisibility()== View.GONE){
			loadFail.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides all three overlays so that only the child content shows.
	 */
	protected void showNormal(){
		if (unNetwork.getVisibility()== View.VISIBLE){
			unNetwork.setVisibility(View.GONE);
		}
		if (noData.getVisibility()== View.VISIBLE){
			noData.setVisibility(View.GONE);
		}
		if (loadFail.getVisibility()== View.VISIBLE){
			loadFail.setVisibility(View.GONE);
		}
	}

	/**
	 * Usable only after initView has inflated the child layout.
	 */
	protected View findId(int id ){
		return childView.findViewById(id);
	}

}
