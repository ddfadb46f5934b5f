/*
 * Each list tab is built in the same order. onCreateView inflates the shared frame and then
 * inflates the subclass's layout into its FrameLayout. It wires the failure view to this fragment
 * and then calls initViewId, so findId works from that point on. A tap on the failure view hides
 * it and calls refreshLoad; every other click is passed to widgetClick. Subclasses call
 * showLoadFail when their load fails.
 */
package com.weldano.android.ebilling;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the order and return list tabs: the tab's layout sits in a frame over a "load failed"
 * view, and a tap on that view reloads the tab.
 */
public abstract class OrderBaseFragment extends Fragment implements OnClickListener {

	private View mRootView;
	private View loadFail;

	public abstract int getChildView();

	public abstract void initViewId();

	public abstract void refreshLoad();

	public abstract void widgetClick(View v);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_orderbase, container, false);
		FrameLayout frame = (FrameLayout) mRootView.findViewById(R.id.frameLayout);
		// With attachToRoot true, the child layout is added straight into the frame, so the return
		// value is not kept.
		inflater.inflate(getChildView(), frame, true);
		loadFail = mRootView.findViewById(R.id.loadFail);
		loadFail.setOnClickListener(this);
		initViewId();
		return mRootView;
	}

	public View findId(int id) {
		return mRootView.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loadFail) {
			showNormal();
			refreshLoad();
		} else {
			widgetClick(v);
		}
	}

	public void showNormal() {
		// The null check lets showNormal run before onCreateView; showLoadFail has no such check
		// and needs the view inflated first.
		if (loadFail != null) {
			loadFail.setVisibility(View.GONE);
		}
	}

	protected void showLoadFail() {
		loadFail.setVisibility(View.VISIBLE);
	}

	public void showShortToast(String msg, boolean isCenter) {
		((BaseActivity) getActivity()).showShortToast(msg, isCenter);
	}
}
