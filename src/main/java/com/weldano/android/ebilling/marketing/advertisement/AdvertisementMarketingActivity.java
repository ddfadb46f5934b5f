/*
 * Entry screen for advertisement marketing. It shows either the trial form or the no-trial layout,
 * depending on the current user's isTaste flag. It then checks the typed link before starting the
 * ad builder, passing the link as the "url" extra.
 */
package com.weldano.android.ebilling.marketing.advertisement;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.utils.KeyBoardUtils;

public class AdvertisementMarketingActivity extends BaseActivity {

	private ImageButton img_left;

	private TextView mtitle;

	private EditText mLink;

	private TextView mtv_right;

	private Button mStart;

	private LinearLayout noTrail;

	private ScrollView trail;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_left:
				hintKbTwo();
				finish();
				break;
			case R.id.start:
				//点击开始制作广告
				String content = mLink.getText().toString();
				if (content.length()>0){
					if (!content.startsWith("http://") && !content.startsWith("https://")){
						showCToast("请输入正确的链接地址");
					}else {
						Intent intent = new Intent(this,AddAdvertismentActivity.class);
						intent.putExtra("url",content);
						startActivity(intent);
					}
				}else {
					showCToast("请输入正确的链接地址");
				}
				break;
			case R.id.eb_tv_right:
				//点击历史文章
				startActivity(new Intent(mActivity, HistoricalArticlesAcitivity.class));
				break;
		}

	}


	@Override
	public Object getContentResView() {
		return R.layout.activity_advertisment_marketing;
	}

	@Override
	public void initView() {
		noTrail = (LinearLayout) findViewById(R.id.noTrial);
		trail = (ScrollView) findViewById(R.id.trial);
		mtv_right = (TextView) findViewById(R.id.eb_tv_right);
		mtv_right.setText("历史文章");
		 //判断是否开通试用
		 boolean value = AccessManager.getInstance().getmUser().isTaste();

		 if (value){
			 trail.setVisibility(View.VISIBLE);
			 noTrail.setVisibility(View.GONE);

			 mtv_right.setVisibility(View.GONE);

		 }else {

		 trail.setVisibility(View.GONE);
		 noTrail.setVisibility(View.VISIBLE);

		 }

		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.marketing_advertisment);
		mtitle.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mtv_right.setOnClickListener(this);
		// hintKbTwo uses this field, so the back paths expect initView to have run first.
		mLink = (EditText) findViewById(R.id.link);
		mStart = (Button) findViewById(R.id.start);
		mStart.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBackPressed() {
		// Closes the soft keyboard before finishing, as the title back button also does.
		hintKbTwo();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 关闭链接输入框的软键盘
	public void hintKbTwo() {

		KeyBoardUtils.closeKeybord(mLink, this);
	}

}
