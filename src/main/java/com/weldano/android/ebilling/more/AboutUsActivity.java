/*
 * Loads a server-provided HTML page into a WebView under a titled header with a back button.
 * initData creates a MoreController with this activity as its callback and requests content with
 * key "2". The reply arrives in onMoreLoaded, which stores it in mcontent and renders it.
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

public class AboutUsActivity extends BaseActivity implements MoreCallBack{
    private ImageButton img_left;
    private TextView mtitle;
    MoreController mMoreController;
    private WebView mWebView;
    /**
     * Holds the last HTML received in onMoreLoaded and stays empty until the first successful
     * load.
     */
    String mcontent="";
    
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
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("关于我们");
        mtitle.setVisibility(View.VISIBLE);
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void initData() {
    	addSwipeFinishLayout();
        mMoreController= new MoreController(this, this);
        mMoreController.requestMore("2");

    }

	@Override
	public void onMoreLoaded(String content) {
		mcontent = content;
		// Renders the stored HTML as UTF-8 text/html against an about:blank base URL, replacing
		// whatever the WebView showed before.
		mWebView.loadDataWithBaseURL("about:blank", mcontent, "text/html", "utf-8", null);
	}

	@Override
	protected void autoLoginDone() {
		// Sends the same "2" request that initData made, through the controller created there.
		mMoreController.requestMore("2");
	}

	/**
	 * Failures are ignored, so the WebView keeps its previous content and no message is shown.
	 */
	@Override
	public void onLoadedFail(String msg) {
	}
}
