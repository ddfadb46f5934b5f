/*
 * Collects the parts of an advertisement for a link passed in by the caller, by opening one editor
 * screen per section and merging what each editor returns into this activity's string fields. Each
 * section click sends that section's current values as extras and uses its own request code (100
 * top, 200 head, 300 contact, 400 bottom, 500 full screen), so onActivityResult knows which fields
 * to overwrite. The preview button puts every field and the three on/off flags into one intent.
 * The screen registers with the default EventBus in initData and unregisters in onDestroy, and a
 * posted HistoryEvent closes it.
 */
package com.weldano.android.ebilling.marketing.advertisement;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.wapevents.HistoryEvent;

import de.greenrobot.event.EventBus;

public class AddAdvertismentActivity extends BaseActivity {

	private ImageButton img_left;

	private TextView mtitle;

	private RelativeLayout mAdd_full;

	private RelativeLayout mAdd_top;

	private RelativeLayout mAdd_bitmap;

	private RelativeLayout mAdd_contact;

	private RelativeLayout mAdd_bottom;

	private Button mPreview;


	/**
	 * Holds the link from the launching intent; it is forwarded only to the preview screen. If the
	 * "url" extra is absent, getStringExtra returns null and replaces this empty default.
	 */
	private String url = "";
	private String fullScreenImg = "";

	private String headAdvImg="";
	private String headAdvUrl="";

	private String topAdvImg = "";
	private String topAdvUrl = "";

	private String contactway = "";
	private String address = "";
	private String QRCode = "";

	private String bottomAdvImg = "";
	private String bottomAdvUrl = "";

	//0关闭，1开启
	private String ishead = "0";
	private String istop = "0";
	private String isbottom = "0";


	@Override
	public void onClick(View v) {
		// Dispatches by view id; the listeners for these ids are attached in initView.
		switch (v.getId()) {
			case R.id.add_full_screen:
				//点击添加全屏广告页
				Intent full_screenIntent = new Intent(this, FullScreenAdvertisementActivity.class);
				full_screenIntent.putExtra("fullScreenImg",fullScreenImg);
				// The request code 500 is matched in onActivityResult, which takes back the
				// full-screen image only when the returned intent is non-null.
				startActivityForResult(full_screenIntent, 500);
				break;
			case R.id.add_top:
				//点击添加顶部广告
				Intent topIntent = new Intent(this, TopAdvertismentActivity.class);
				topIntent.putExtra("topAdvUrl",topAdvUrl);
				topIntent.putExtra("topAdvImg",topAdvImg);
				topIntent.putExtra("istop", istop);
				// Sending the current image, link and flag lets the editor start from what was
				// chosen before.
				startActivityForResult(topIntent, 100);
				break;
			case R.id.add_bitmap:
				//点击添加点击快讯
				Intent bitmapIntent = new Intent(this, HeadAdvertisementActivity.class);
				bitmapIntent.putExtra("headAdvImg",headAdvImg);
				bitmapIntent.putExtra("headAdvUrl",headAdvUrl);
				bitmapIntent.putExtra("ishead", ishead);
				startActivityForResult(bitmapIntent, 200);
				break;
			case R.id.add_contact:
				//点击添加联系方式
				Intent contactIntent = new Intent(this, ContactAdvertisementActivity.class);
				contactIntent.putExtra("contactway",contactway);
				contactIntent.putExtra("address",address);
				contactIntent.putExtra("QRCode",QRCode);
				startActivityForResult(contactIntent, 300);
				break;
			case R.id.add_bottom:
				//点击添加底部广告
				Intent bottomIntent = new Intent(this, BottomAdvertisementActivity.class);
				bottomIntent.putExtra("bottomAdvImg",bottomAdvImg);
				bottomIntent.putExtra("bottomAdvUrl",bottomAdvUrl);
				bottomIntent.putExtra("isbottom", isbottom);
				startActivityForResult(bottomIntent, 400);
				break;
			case R.id.preview:
				//点击预览
				Intent saveIntent = new Intent(this, AdPreviewActivity.class);
				saveIntent.putExtra("url", url);
				saveIntent.putExtra("fullScreenImg", fullScreenImg);
				saveIntent.putExtra("headAdvImg",headAdvImg);
				saveIntent.putExtra("headAdvUrl",headAdvUrl);
				saveIntent.putExtra("topAdvImg",topAdvImg);
				saveIntent.putExtra("topAdvUrl",topAdvUrl);
				saveIntent.putExtra("contactway",contactway);
				saveIntent.putExtra("address",address);
				saveIntent.putExtra("QRCode",QRCode);
				saveIntent.putExtra("bottomAdvImg",bottomAdvImg);
				saveIntent.putExtra("bottomAdvUrl",bottomAdvUrl);
				saveIntent.putExtra("istop",istop);
				saveIntent.putExtra("isbottom",isbottom);
				saveIntent.putExtra("ishead",ishead);
				startActivityForResult(saveIntent, 600);
				break;
			case R.id.img_left:
				Out();
				break;
		}

	}

	/**
	 * Asks for confirmation before leaving. The positive button closes the dialog and finishes the
	 * activity, which discards every unsaved section. The negative button only closes the dialog.
	 */
	private void Out() {
		final OptionDialog dialog = new OptionDialog(this);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_done, null);
		TextView tvPrompt = (TextView) view.findViewById(R.id.prompt);
		tvPrompt.setText("是否放弃广告编辑？");
		dialog.setCustomView(view);
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.optionDialogDismiss();
				finish();
			}
		});
		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	@Override
	public Object getContentResView() {
		return R.layout.activity_add_advertisment;
	}
	
	

	@Override
	public void initView() {
		// Read here because onClick and the preview depend on this value.
		url = getIntent().getStringExtra("url");
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.marketing_add_advertisment);
		mtitle.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mAdd_full = (RelativeLayout) findViewById(R.id.add_full_screen);
		mAdd_top = (RelativeLayout) findViewById(R.id.add_top);
		mAdd_bitmap = (RelativeLayout) findViewById(R.id.add_bitmap);
		mAdd_contact = (RelativeLayout) findViewById(R.id.add_contact);
		mAdd_bottom = (RelativeLayout) findViewById(R.id.add_bottom);
		mPreview = (Button) findViewById(R.id.preview);
		mPreview.setOnClickListener(this);
		mAdd_full.setOnClickListener(this);
		mAdd_top.setOnClickListener(this);
		mAdd_bitmap.setOnClickListener(this);
		mAdd_contact.setOnClickListener(this);
		mAdd_bottom.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Registering here pairs with the unregister call in onDestroy. Without it,
		// onEventMainThread would never receive a HistoryEvent.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onBackPressed() {
		// The system back key finishes the activity at once and skips the confirmation that the
		// title back button shows.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, and only the top editor's result is checked against it. The
		// other branches accept any result code as long as data is non-null. For example, if the
		// editor returns only TopAdvertismentActivity_Url and isTop "1", topAdvUrl and istop
		// change while topAdvImg keeps its old value.
		if (requestCode == 100 && resultCode == -1 ){
					if (data != null && data.getStringExtra("TopAdvertismentActivity") != null){
						topAdvImg = data.getStringExtra("TopAdvertismentActivity");
						istop = data.getStringExtra("isTop");
					}
					if (data != null && data.getStringExtra("TopAdvertismentActivity_Url") != null){
						topAdvUrl = data.getStringExtra("TopAdvertismentActivity_Url");
						istop = data.getStringExtra("isTop");
					}
					DebugLog.e("topAdvUrl" + topAdvUrl);
					DebugLog.e("topAdvImg" + topAdvImg);
		}

		// The head branch follows the same pattern as the top branch. The image and the link are
		// replaced independently, and ishead is taken from whichever of them arrived.
		if (requestCode == 200 && data != null){
			if (data != null && data.getStringExtra("HeadAdvertisementActivity") != null){
				headAdvImg = data.getStringExtra("HeadAdvertisementActivity");
				ishead = data.getStringExtra("isHead");
			}
			if (data.getStringExtra("HeadAdvertisementActivity_Url") != null){
				headAdvUrl = data.getStringExtra("HeadAdvertisementActivity_Url");
				ishead = data.getStringExtra("isHead");
			}
			DebugLog.e("headAdvUrl" + headAdvUrl);
			DebugLog.e("headAdvImg" + headAdvImg);
		}

		// The three contact extras map to contactway, address and QRCode. Each one is copied only
		// when it is non-null, so a partial reply keeps the other values.
		if (requestCode == 300 && data != null){
			if (data.getStringExtra("phone") != null){
				contactway = data.getStringExtra("phone");
			}
			if (data.getStringExtra("address") != null){
				address = data.getStringExtra("address");
			}
			if (data.getStringExtra("img") != null){
				QRCode = data.getStringExtra("img");
			}
		}

		// The bottom editor returns its image and link under separate keys, and either one also
		// refreshes isbottom.
		if (requestCode == 400 && data != null ){
					if (data.getStringExtra("BottomAdvertisementActivity") != null){
						bottomAdvImg = data.getStringExtra("BottomAdvertisementActivity");
						isbottom = data.getStringExtra("isBottom");
					}
					if (data.getStringExtra("BottomAdvertisementActivity_Url") != null){
						bottomAdvUrl = data.getStringExtra("BottomAdvertisementActivity_Url");
						isbottom = data.getStringExtra("isBottom");
					}
					DebugLog.e("bottomAdvImg" + bottomAdvImg);
					DebugLog.e("bottomAdvUrl" + bottomAdvUrl);
		}

		if (requestCode == 500 && data != null){
			if (data.getStringExtra("fullScreenImg") != null){
				fullScreenImg = data.getStringExtra("fullScreenImg");
			}
		}

	}
	
	/**
	 * EventBus calls this method on the main thread for each HistoryEvent posted while the
	 * activity is registered. It closes this builder screen.
	 */
	public void onEventMainThread(HistoryEvent event) {
		finish();
	}
}
