/*
 * Shows a help page: initData asks MoreController for content with key "3", and onMoreLoaded
 * renders the returned HTML in a WebView under a header with a back button. autoLoginDone repeats
 * the same request, and a failed load changes nothing on screen.
 */
package com.weldano.android.ebilling.more;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.more.controller.MoreCallBack;
import com.weldano.android.ebilling.more.controller.MoreController;

public class HelpEbillingActivity extends BaseActivity implements MoreCallBack{
	private ImageButton img_left;
	private TextView mtitle;
	MoreController mMoreController;
	private WebView mWebView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_about;
	}

	@Override
	public void initView() {
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText("使用帮助");
		mtitle.setVisibility(View.VISIBLE);
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);

	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
		mMoreController = new MoreController(this, this);
		mMoreController.requestMore("3");
	}

	@Override
	public void onMoreLoaded(String content) {
		// Each reply replaces the whole WebView page, so a repeated request after autoLoginDone
		// overwrites the earlier result rather than adding to it.
		mWebView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
	}

	@Override
	protected void autoLoginDone() {
		mMoreController.requestMore("3");
	}

	@Override
	public void onLoadedFail(String msg) {
	}
}
