/*
 * Shows a swipeable full-screen gallery of sample images whose paths arrive in the launching
 * intent. It then asks SampleManagementController for the matching sample entities and permission
 * flags, and shows each page's description under the image. The user can edit that description
 * through EditPageActivity, and the add-description controller then reloads the list. The user can
 * also share the current image to WeChat or QQ through OnekeyShare, save it to the album through
 * UrlBitmapController and mHandler, or start ProcessOneActivity with the selected entity. The
 * field tags holds the current page index and links remember_list and mLists to the page on
 * screen. The activity finishes when a ConfirmOrderEvent arrives on the EventBus.
 */
package com.weldano.android.ebilling.imagepager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.billingprocess.ProcessOneActivity;
import com.weldano.android.ebilling.customgoods.controller.SampleManagementAddDescriptionController;
import com.weldano.android.ebilling.customgoods.controller.SampleManagementController;
import com.weldano.android.ebilling.customgoods.modle.SampleManagementEntity;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.photopicker.beans.Photo;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.utils.SaveToFile;
import com.weldano.android.ebilling.utils.UrlBitmapController;
import com.weldano.android.ebilling.view.PinchImageView;
import com.weldano.android.ebilling.wapevents.ConfirmOrderEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleImagePagerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bundle key for the saved pager position; onCreate reads it first, then replaces it with the
	 * EXTRA_IMAGE_INDEX intent extra.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";//当前选中的索引
	public static final String EXTRA_IMAGE_URLS = "image_urls";//图片路径
	public static final String IS_LOCAL = "is_local";
	private SampleManagementController sampleManagementController;
	private Animation animaShow;//向上显示动画
	private Animation animaHidden;//向下隐藏动画
	private ImageButton imgShare;//分享按钮
	private RelativeLayout sharePop;//底部分享布局
	private RelativeLayout rl_wx;//微信
	private RelativeLayout rl_qq;//qq
	private RelativeLayout rl_dx;//保存到相册
	private TextView share_cancal;
	private SampleManagementAddDescriptionController addDescriptionController;
	private TextView billing;
	private RelativeLayout rl_head;
	/**
	 * True while the header and bottom bars are visible; hideAndDisplay flips it on each image
	 * tap.
	 */
	private Boolean tag = true;
	private MyAdapter adapter;
	private int pagerPosition = 0;
	private boolean islocal = false;
	private ImageButton img_left;
	private TextView edit_tv;
	private ViewPager mPager;
	private RelativeLayout popPart;
	private TextView indicator;
	private RelativeLayout editPart;
	private String from = "";
	private ImageUtil util = ImageUtilFactory.get();
	private ImageView edit_img;
	private List<PinchImageView> list;
	/**
	 * Image paths from the intent; they set the adapter's page count and what each page loads, so
	 * a page position is also an index into this list.
	 */
	ArrayList<String> urls;
	public ArrayList<String> change_list;//修改后的list
	/**
	 * Filled with the same paths as urls; share, save and billing read it at index tags to get the
	 * current page's image.
	 */
	public ArrayList<String> remember_list;//修改前的list
	/**
	 * Sample entities from the server, kept in the same order as the pager pages; the list
	 * callback clears and refills it, and onPageSelected falls back to the "mLists" intent extra
	 * while it is empty.
	 */
	public ArrayList<SampleManagementEntity> mLists;
	private String oneName;
	private boolean isEdit;
	private boolean isBilling;
    private String twoName;
    private String categoryId = "";
    /**
     * Current page index, set in onPageSelected and used to index remember_list and mLists.
     */
    private int tags;
	/**
	 * "-1" means no entity is chosen yet; the first list response fills it from the first entity
	 * only while it is still "-1", and onPageSelected sets it to the visible page's entity id,
	 * which onActivityResult sends with an edited description.
	 */
	private String id = "-1";
	
	private UrlBitmapController mUrlBitmapController;
	
	/**
	 * Set by the WeChat and QQ click branches just before showShare, which uses it to pick its
	 * QQ-without-client branch.
	 */
	private boolean isQQShare = false;
	/**
	 * The lists are created here so they are non-null before onCreate and the callbacks touch
	 * them.
	 */
	public SampleImagePagerActivity() {
		list = new ArrayList<PinchImageView>();
		change_list = new ArrayList<String>();
		remember_list = new ArrayList<String>();
		mLists = new ArrayList<SampleManagementEntity>();
	}
	
	

	@Override
	public Object getContentResView() {
		return R.layout.activity_sampleimagepager;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	/**
	 * When the user's isTaste() is true, the share and save taps do nothing and the share panel
	 * stays open.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.rl_wx://微信分享
			if(!AccessManager.getInstance().getmUser().isTaste()){
				isQQShare = false;
				DebugLog.e("微信");
				showShare(Wechat.NAME,remember_list.get(tags));
				sharePop.startAnimation(animaHidden);
				sharePop.setVisibility(View.GONE);
			}
			

			break;
		case R.id.rl_qq://QQ分享
			if(!AccessManager.getInstance().getmUser().isTaste()){
				isQQShare = true;
				showShare(QQ.NAME,remember_list.get(tags));
				sharePop.startAnimation(animaHidden);
				sharePop.setVisibility(View.GONE);
			}
		
			break;
		case R.id.rl_dx://保存到相册
			if(!AccessManager.getInstance().getmUser().isTaste()){
				savePhoto();
				sharePop.startAnimation(animaHidden);
				sharePop.setVisibility(View.GONE);
			}
			
			
			break;
		case R.id.img_left://返回
			finish();
			break;
		case R.id.img_right://分享
			sharePop.setVisibility(View.VISIBLE);
			sharePop.startAnimation(animaShow);
			
			break;
		case R.id.editPart://编辑
			// Edits open only when isEdit is set; request code 1 is sent, and onActivityResult
			// acts on result code 1 from the editor.
			if(isEdit){
				intent.setClass(mActivity, EditPageActivity.class);
				intent.putExtra("content", edit_tv.getText());
				startActivityForResult(intent,1);
				overridePendingTransition(R.anim.timepicker_anim_enter_bottom,R.anim.timepicker_anim_exit_bottom);
			}
			break;
		case R.id.billing:
			intent.setClass(mActivity, ProcessOneActivity.class);
			intent.putExtra("img", remember_list.get(tags));
			
			// Description with line breaks removed, or "" when it is null; for example, oneName
			// "A", twoName "B" and description "x\ny" give the name "ABxy".
			String threeName = mLists.get(tags).getDescription() == null ? "" : mLists.get(tags).getDescription().toString().replace("\n", "");
			
			//判断所选的为第几张 然后将item的Id传到下一个页面
			intent.putExtra("pId", mLists.get(tags).getId());
			intent.putExtra("name", oneName + twoName + threeName);
			startActivity(intent);
			break;
		case R.id.share_cancal:
			sharePop.startAnimation(animaHidden);
			sharePop.setVisibility(View.GONE);
			break;

		}
		
	}
	/**
	 * 保存照片
	 */
	private void savePhoto() {
		// The controller is created once with mHandler, so a loaded bitmap comes back through that
		// handler's message queue.
		if(mUrlBitmapController == null) mUrlBitmapController = new UrlBitmapController(mHandler);
		
		mUrlBitmapController.getBitmap(remember_list.get(tags));
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Only messages whose what equals MSG_SUCCESS are handled, and their obj is cast to a
			// Bitmap before it is written to the album.
			switch(msg.what){
			case MSG_SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				
				showShortToast("已保存到相册", true);
				SaveToFile savetofile = new SaveToFile(mActivity);
				savetofile.saveBitmapToAlbum(bitmap);
			
				break;
				
			}
		};
	};
	private static final int MSG_SUCCESS = 0x00;


	/**
	 * Each image tap calls this, hiding or showing the header and bottom bars together so both
	 * always match tag.
	 */
	private void hideAndDisplay() {
		if(tag){
			rl_head.setVisibility(View.GONE);
			popPart.setVisibility(View.GONE);
			tag = false;
		}
		else{
			rl_head.setVisibility(View.VISIBLE);
			popPart.setVisibility(View.VISIBLE);
			tag = true;
		}
		
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// Registration is paired with the unregister in onDestroy and lets onEventMainThread close
		// this screen.
		EventBus.getDefault().register(this);
		animaShow = AnimationUtils.loadAnimation(mActivity, R.anim.timepicker_anim_enter_bottom);
		animaHidden = AnimationUtils.loadAnimation(mActivity, R.anim.timepicker_anim_exit_bottom);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_dx = (RelativeLayout) findViewById(R.id.rl_dx);
		share_cancal = (TextView) findViewById(R.id.share_cancal);
		rl_wx.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		rl_dx.setOnClickListener(this);
		share_cancal.setOnClickListener(this);
		billing = (TextView) findViewById(R.id.billing);
		img_left = (ImageButton) findViewById(R.id.img_left);
		edit_tv = (TextView) findViewById(R.id.edit_tv);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		popPart = (RelativeLayout) findViewById(R.id.popPart);
		indicator = (TextView) findViewById(R.id.indicator);
		editPart = (RelativeLayout) findViewById(R.id.editPart);
		mPager = (ViewPager) findViewById(R.id.pager);
		imgShare = (ImageButton) findViewById(R.id.img_right);
		sharePop = (RelativeLayout) findViewById(R.id.share_rl);
		edit_img = (ImageView) findViewById(R.id.edit_img);
		img_left.setOnClickListener(this);
		billing.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		editPart.setOnClickListener(this);
		popPart.setOnClickListener(this);
		Intent intent = getIntent();
		oneName = intent.getStringExtra("oneName");
		twoName = intent.getStringExtra("twoName");
		isEdit = intent.getBooleanExtra("isEdit", false);
		pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
		islocal = intent.getBooleanExtra(IS_LOCAL, false);
		from = intent.getStringExtra("from");
		urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS);
		categoryId = intent.getStringExtra("categoryId");
		sampleManagementController = new SampleManagementController(sampleManagementCallback);
		addDescriptionController = new SampleManagementAddDescriptionController(addDescriptionCallback);
		// When checkNetWork(false) returns true, onCreate returns here, before the list is
		// requested, before remember_list is filled and before the pager gets its adapter.
		if(checkNetWork(false)){
			return;
		}else {
			showProgressDia();
			sampleManagementController.onSampleManagementList(categoryId);
		}
		// The paths are copied into both lists so remember_list indexes match the pager positions.
		for(String string:urls){
			change_list.add(string);
			remember_list.add(string);
			Photo photo = new Photo(string);
			photo.setChose("0");
		}
		adapter = new MyAdapter();
		setListener();
		mPager.setAdapter(adapter);
		// The initial indicator text uses 1 as the page number; later changes come from
		// onPageSelected.
		CharSequence text = getString(R.string.viewpager_indicator, 1,mPager.getAdapter().getCount());
		indicator.setText(text);
		mPager.setCurrentItem(pagerPosition);

		
	}

	private void setListener() {
		// Only onPageSelected does work; it keeps the indicator, tags, id and the description
		// panel in step with the visible page.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
		
			}

			@Override
			public void onPageSelected(int position) {
				CharSequence text = getString(R.string.viewpager_indicator,
						position + 1, mPager.getAdapter().getCount());
				// The page number is recovered from the formatted indicator by taking the text
				// before "/", so the resource text must begin with the number and a slash; for
				// example, "3/7" gives index 3, which reads mLists item 2.
				String[] split = text.toString().split("/");
				String index = split[0];
				indicator.setText(text);
				tags = position;
				//判断获取到的集合是不是为空 或者大小是不是为 0
				if(mLists == null || mLists.size() == 0){
					mLists = (ArrayList<SampleManagementEntity>) getIntent().getSerializableExtra("mLists");
				}
				String description = mLists.get(Integer.parseInt(index)-1).getDescription();
				// Without edit rights, the description panel appears only for a non-empty
				// description, with the edit icon hidden; with edit rights, the panel and icon
				// always show, even for an empty description.
				if(!isEdit){
					if(!"".equals(description)&&description!=null){
						edit_img.setVisibility(View.GONE);
						editPart.setVisibility(View.VISIBLE);
						edit_tv.setText(description);
					}else{
						editPart.setVisibility(View.INVISIBLE);
					}
				}else{
					edit_img.setVisibility(View.VISIBLE);
					editPart.setVisibility(View.VISIBLE);
					edit_tv.setText(description);
				}
				id = mLists.get(Integer.parseInt(index)-1).getId();
				
			}
		});
		
		
		
	}

	/**
	 * Builds a new PinchImageView for each requested position, loads urls.get(position) into it
	 * through util and adds it to list. Returning POSITION_NONE makes every page be rebuilt
	 * whenever the adapter reports a data change. Tapping an image toggles the bars.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {

			PinchImageView imageView = new PinchImageView(
					SampleImagePagerActivity.this);
			util.load(urls.get(position), imageView);
			list.add(imageView);
			view.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DebugLog.e("适配器点击事件");
					hideAndDisplay();
				}
			});
			return imageView;
		}
	}
	
	/**
	 * A message of "1" means success. Permission flag "21" sets billing visibility, while "22" can
	 * only switch isEdit on, never off. The entity array then replaces mLists. The first entity
	 * fills the description panel only on the first load, while id is still "-1", so a reload
	 * after a saved edit leaves the panel alone.
	 */
	SampleManagementController.SampleManagementCallback sampleManagementCallback = new SampleManagementController.SampleManagementCallback() {
		@Override
		public void onSuccessed(String message, JSONObject permissionInfo, String arrayList) {
			dismissProgressDia();
			if("1".equals(message)){
				try {
					isBilling = permissionInfo.getBoolean("21");
					if(!isBilling){
						billing.setVisibility(View.INVISIBLE);
					}else{
						billing.setVisibility(View.VISIBLE);
					}
					if(permissionInfo.getBoolean("22")){
						isEdit = permissionInfo.getBoolean("22");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Parses the JSON array string into entities with Gson type information, so that
				// the list keeps its element type.
				List<SampleManagementEntity> beans = JsonBeans.getJsonList(arrayList, new TypeToken<List<SampleManagementEntity>>() { });
				mLists.clear();
				String description = beans.get(0).getDescription();
				if("-1".equals(id)){
					id = beans.get(0).getId();
					//不可编辑时只在有描述的情况下显示描述
					if(!isEdit){
						if(!"".equals(description)&&description!=null){
							edit_img.setVisibility(View.INVISIBLE);
							editPart.setVisibility(View.VISIBLE);
							edit_tv.setText(description);
						}else{
							editPart.setVisibility(View.INVISIBLE);
						}
					}else{
						edit_img.setVisibility(View.VISIBLE);
						editPart.setVisibility(View.VISIBLE);
						edit_tv.setText(description);
					}
				}
				for(SampleManagementEntity entity : beans){
					mLists.add(entity);
				}
			}
		}
		
		@Override
		public void onFailed(String errorMsg) {
			dismissProgressDia();
			showShortToast("加载失败，请稍侯重试", true);
			
		}
	};
	/**
	 * After a description is saved with success code "1", the list is fetched again so mLists
	 * holds the new description for later page changes.
	 */
	SampleManagementAddDescriptionController.AddDescriptionCallback addDescriptionCallback = new SampleManagementAddDescriptionController.AddDescriptionCallback() {
		@Override
		public void onAddSuccessed(String message) {
			if("1".equals(message)){
				sampleManagementController.onSampleManagementList(categoryId);
			}
		}
		@Override
		public void onAddFailed(String errorMsg) {
			showShortToast("保存失败，请稍侯重试", true);
			
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 means the editor returned text under "content"; it is shown at once and
		// sent to the server for the entity in id.
		if(resultCode == 1){
			String descroption = data.getExtras().get("content").toString();
			edit_tv.setText(descroption);
			addDescriptionController.onAddDescription(id, descroption);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Image caches held by util are cleared before the activity is torn down.
		util.clearAllCache();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	

	public boolean isEdit() {
		return isEdit;
	}



	private void showShare(String platform,String path) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//是否点击QQ按钮
		if(isQQShare&&!isQQClientAvailable()){//点击QQ按钮
			DebugLog.e("没有安装QQ");
			oks.disableSSOWhenAuthorize();
			oks.setPlatform(platform);
			DebugLog.e("我看看路径" + path);
			if((path.startsWith("http:"))||(path.startsWith("https:"))){
				oks.setTitle("");
				oks.setTitleUrl(path); // 标题的超链接
				oks.setText("");

				oks.setImagePath(path);
			}else if (path.startsWith("file://")) {
				String replaceAll = path.replace("file://", "");
				oks.setImagePath(replaceAll);
			}else {
				oks.setImagePath(path);
			}
			oks.setSite(getString(R.string.app_name));
		}else{//点击其他按钮
			DebugLog.e("安装QQ");
			oks.disableSSOWhenAuthorize();
			oks.setPlatform(platform);
			DebugLog.e("我看看路径" + path);
			if((path.startsWith("http:"))||(path.startsWith("https:"))){
				oks.setImageUrl(path);
			}else if (path.startsWith("file://")) {
				String replaceAll = path.replace("file://", "");
				oks.setImagePath(replaceAll);
			}else {
				oks.setImagePath(path);
			}
			oks.setSite(getString(R.string.app_name));
			
		}

		// 启动分享
		oks.show(this);
	}

	/**
	 * Scans every installed package for the QQ package name and returns true at the first match,
	 * or false when none matches or the list is null.
	 */
	public boolean isQQClientAvailable() {
        final PackageManager packageManager = getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * The EventBus main-thread handler for ConfirmOrderEvent; an order confirmed elsewhere closes
	 * this gallery.
	 */
	public void onEventMainThread(ConfirmOrderEvent event) {
	    	finish();
	    }
}
