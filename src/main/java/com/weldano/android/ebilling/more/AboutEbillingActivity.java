/*
 * Shows an about screen with a title bar, the installed version name and two rows that open
 * ContactActivity and AboutUsActivity. initView registers this activity as the click listener for
 * the back button and both rows, so every tap lands in onClick, which either starts the chosen
 * screen or finishes on back.
 */
package com.weldano.android.ebilling.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;

public class AboutEbillingActivity extends BaseActivity {
    private ImageButton img_left;
    private TextView mtitle,edition;
    private RelativeLayout rl_about;
    private RelativeLayout rl_lianxi;

	@Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; any id not registered in initView falls to the
        // default branch and does nothing.
        switch (v.getId()) {
            case R.id.rl_lianxi://联系方式
                Intent intent = new Intent(AboutEbillingActivity.this, ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_about://关于我们
                Intent intent2 = new Intent(AboutEbillingActivity.this, AboutUsActivity.class);
                startActivity(intent2);
                break;
            case R.id.img_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_help;
    }

    @Override
    public void initView() {
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText("关于易开单");
        mtitle.setVisibility(View.VISIBLE);
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        
        edition = (TextView) findViewById(R.id.txt_edition);
        
        rl_lianxi = (RelativeLayout) findViewById(R.id.rl_lianxi);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_lianxi.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo;
		try {
			// Flag 0 asks for no extra package details because only versionName is read, so a
			// versionName of "2.1" is shown as "V 2.1". If the lookup throws, the exception is
			// only logged and the label keeps the text the layout gave it.
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
			String version = packInfo.versionName;
			edition.setText("V "+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
        
    }

    @Override
    public void initData() {
    	addSwipeFinishLayout();

    }
}
