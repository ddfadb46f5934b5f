/*
 * Shows contact details as HTML fetched through MoreController with key "1" and rendered in a
 * WebView under a header with a back button. The request is sent from initData and again from
 * autoLoginDone. onMoreLoaded renders each reply, and onLoadedFail leaves the page as it was.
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

public class ContactActivity extends BaseActivity implements MoreCallBack{
    private ImageButton img_left;
    private TextView mtitle;
    private WebView mWebView;
    MoreController mMoreController;
    
	/**
	 * Only the back button is registered with this listener, so img_left is the only id handled,
	 * and it closes the screen.
	 */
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
        return R.layout.activity_contact;
    }

    @Override
    public void initView() {
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("联系方式");
        mtitle.setVisibility(View.VISIBLE);
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        
        mWebView = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initData() {
    	addSwipeFinishLayout();
    	mMoreController= new MoreController(this, this);
    	// mMoreController is assigned here, and autoLoginDone reuses this same controller to
    	// resend the "1" request.
    	mMoreController.requestMore("1");
    }

	@Override
	public void onMoreLoaded(String content) {
		mWebView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
	}

	@Override
	protected void autoLoginDone() {
		mMoreController.requestMore("1");
	}

	@Override
	public void onLoadedFail(String msg) {
	}
}
