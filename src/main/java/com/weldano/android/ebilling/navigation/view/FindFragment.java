/*
 * Fragment screen that shows a fixed title and returns its scroll view to the top on every resume.
 * getContentView supplies the layout, and initFragment binds the views before loading data.
 */
package com.weldano.android.ebilling.navigation.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseFragment;
import com.weldano.android.ebilling.R;

public class FindFragment extends BaseFragment {

	private TextView mtitle;

	private ScrollView scrollView;

	private ImageView mImageView;

	String mcontent = "";

	@Override
	protected int getContentView() {
		return R.layout.fragment_find;
	}

	@Override
	protected void initFragment() {
		initView();
		initData();
	}

	public void initView() {
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("发现");
		mtitle.setVisibility(View.VISIBLE);

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		mImageView = (ImageView) findViewById(R.id.mImageView);
	}

	public void initData() {
	}

	public void onRefrash() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		toTop();
	}

	/**
	 * Posting defers the scroll until the view's queue runs, so it applies after pending layout;
	 * the null check skips it when initView has not yet bound the field.
	 */
	private void toTop() {
		if (scrollView != null) {
			scrollView.post(new Runnable() {
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			});
		}
	}
}
