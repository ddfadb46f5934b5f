/*
 * Manages the sample images of one category: it loads the list from the server into a grid, lets
 * the user add images by camera or gallery, and lets them multi-select images for deletion. Adding
 * runs a fixed chain. Local paths collect in imgList, photoCompress compresses them, the compress
 * callback uploads the files, the upload callback registers the returned server paths under
 * categoryId, and success reloads the list. mList is the one list instance shared with the
 * adapter, and imgList_show holds the image URLs in the same order. Camera capture is gated by
 * runtime permission requests 7 and 11, whose results resume the flow in
 * onRequestPermissionsResult.
 */
package com.weldano.android.ebilling.customgoods;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesCallBack;
import com.weldano.android.ebilling.billing.contoller.UpLoadFilesContoller;
import com.weldano.android.ebilling.billing.modle.PhotoBean;
import com.weldano.android.ebilling.billing.util.CompressSuccessCallBack;
import com.weldano.android.ebilling.billing.util.PhotoCompressController;
import com.weldano.android.ebilling.customgoods.controller.SampleManagementController;
import com.weldano.android.ebilling.customgoods.controller.SampleManagementDeleteController;
import com.weldano.android.ebilling.customgoods.controller.SamplePhotoUploadController;
import com.weldano.android.ebilling.customgoods.modle.SampleManagementEntity;
import com.weldano.android.ebilling.imagepager.SampleImagePagerActivity;
import com.weldano.android.ebilling.photopicker.PhotoPickerActivity;
import com.weldano.android.ebilling.photopicker.provider.OnPickPhotoListener;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoAction;
import com.weldano.android.ebilling.photopicker.provider.PickPhotoManager;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.shop.SelectPicPopupWindow;
import com.weldano.android.ebilling.shop.pictureUtils.App;
import com.weldano.android.ebilling.shop.pictureUtils.SharedpreferencesUtil;
import com.weldano.android.ebilling.utils.JsonBeans;
import com.weldano.android.ebilling.view.NoScrollGridView;
import com.weldano.android.ebilling.wapevents.ConfirmOrderEvent;
import com.weldano.android.ebilling.wapevents.SampleManagementEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 样品管理
 */
public class SampleManagementActivity extends OrdinaryBaseActivity implements OnPickPhotoListener, android.view.View.OnClickListener, AdapterView.OnItemClickListener  {
	
	/**
	 * Read once from the launching Intent; every list, upload and delete request and the pager
	 * Intent are keyed by it.
	 */
	private String categoryId;
	private String oneName;
	private String twoName;
	private RelativeLayout addsamplePart;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Local image paths waiting to be compressed and uploaded; cleared when a new gallery batch
	 * arrives and after a successful registration, so the next upload does not resend old files.
	 */
	protected List<String> imgList;
	/**
	 * Request code for the camera capture; onActivityResult matches it to pick up the captured
	 * file.
	 */
	int TAKE_BIG_PICTURE = 1003;
	/**
	 * Caps a single gallery pick, not the total; the 50-image limit on loaded samples is checked
	 * separately in itemsOnClick.
	 */
	private final int MAX_IMAGE_NUMBER = 10;
	private NoScrollGridView mZGridView;
	private SampleManagementAdapter mAdapter;
	private List<SampleManagementEntity> mList;
	/**
	 * Taken from the list response; it decides whether the add area and the edit button are shown,
	 * and it is passed on to the image pager.
	 */
	private boolean isEdit;
	private SharedpreferencesUtil sharedpreferencesUtil;
	private SampleManagementController sampleManagementController;
	/**
	 * Image URLs of the loaded samples, filled in the same order as mList so a grid position
	 * indexes both lists in the pager Intent.
	 */
	private List<String> imgList_show;
	private PickPhotoAction pickPhotoAction;
	/**
	 * Set only by makeDirs; a camera result is accepted only when this is non-null and exists, so
	 * every capture path calls makeDirs first.
	 */
	File cacheDir ;
	private UpLoadFilesContoller mUpLoadFilesContoller;
	/**
	 * Comma-joined server paths of the last completed file upload, rebuilt from empty on each
	 * success.
	 */
	private String images = "";
	private SamplePhotoUploadController samplePhotoUploadController;
	private SampleManagementDeleteController sampleManagementDeleteController;
	private RelativeLayout deletePart;
	private TextView tv_delete;
	private int clickTyps = 0;//点击的事件，0，正常点击事件[点击，长按]，1，点击全选事件
	@Override
	public int getChildView() {
		return R.layout.activity_samplemanagement;
	}


	@Override
	public void initViewId() {
		EventBus.getDefault().register(this);//注册
		addsamplePart = (RelativeLayout) findId(R.id.addsamplePart);
		mZGridView  = (NoScrollGridView) findId(R.id.mZGridView);
		tv_delete  = (TextView) findId(R.id.tv_delete);
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(this);
		mTvLeft.setText("全选");
		mTvLeft.setOnClickListener(this);
		mTitle.setText(getResources().getString(R.string.samplemanagement));
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText("编辑");
		mTvRight.setOnClickListener(this);
		//底部删除框
		deletePart = (RelativeLayout) findId(R.id.deletePart);
		mZGridView.setOnItemClickListener(this);
		addsamplePart.setOnClickListener(this);
		deletePart.setOnClickListener(this);
	}

	@Override
	public void refreshLoad() {
		sampleManagementController.onSampleManagementList(categoryId);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.eb_tv_right:
			saveStatus();
			break;
		// Joins the selected entries with commas for the delete request, e.g. ["a","b","c"]
		// becomes "a,b,c" and an empty selection becomes "".
		case R.id.deletePart:
			List<String> items = mAdapter.getmSelectedPhotos();
			String strs = "";
			String str = "";
			for(int i=0;i<items.size();i++){
				str = items.get(i);
				if(i == 0){
					strs+=str;
				}else{
					strs+=",";
					strs+=str;
				}
			}
			showDeleteDailog(strs);
			break;
		case R.id.addsamplePart:
			// The picture popup opens only when checkNetWork(true) returns false.
			if(!checkNetWork(true)){
				// The popup is created once and reused; only the assignment sits under the if, so
				// showAtLocation runs on every click.
				if (menuWindow == null) 			
					menuWindow = new SelectPicPopupWindow(mActivity, itemsOnClick,1);										
					menuWindow.showAtLocation((View) findViewById(R.id.addsamplePart),
							Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.eb_tv_left:
			// Toggles select-all by count: 3 of 5 selected selects all 5, while 5 of 5 clears the
			// selection.
			int num = mAdapter.getmSelectedPhotos().size();
			if(num < mList.size()){
				clickTyps = 1;
				mAdapter.setmSelectedPhotos();
			}else{
				mAdapter.setPhotoNoSelected();
				clickTyps = 0;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		// The list is created before the adapter, and the list callback refills it in place with
		// clear and addAll, so the adapter always holds this same instance.
		mList = new ArrayList<SampleManagementEntity>();
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("categoryId");
		oneName = intent.getStringExtra("oneName");
		twoName = intent.getStringExtra("twoName");
		mAdapter = new SampleManagementAdapter(mActivity, mList);
		sampleManagementController = new SampleManagementController(sampleManagementCallback);
		samplePhotoUploadController = new SamplePhotoUploadController(samplePhotoUploadCallback);
		sampleManagementDeleteController = new SampleManagementDeleteController(deleteSampleManagementCallback);
		mZGridView.setAdapter(mAdapter);
		sharedpreferencesUtil = new SharedpreferencesUtil(this);
		imgList = new ArrayList<String>();
		imgList_show = new ArrayList<String>();
		// Gallery picks go through this manager; its results arrive in onPhotosSelected and
		// onPhotoReseized, and onActivityResult gives it first claim on every result.
		pickPhotoAction = new PickPhotoManager(this);
		if(isNetWorkConnected()){
			sampleManagementController.onSampleManagementList(categoryId);
		}
	}
	
	public void addImageListShow(String imgUrl){
		imgList_show.add(imgUrl);
	}
	
	/**
	 * 保存编辑状态
	 */
	private void saveStatus() {
		// 提交状态设置
		if (mAdapter.getStatus()) {
			// 提交状态为“可以选择状态”，更改状态
			clickTyps = 0;
			mAdapter.setStatus(false);
			mTvRight.setText("编辑");
			mTvLeft.setVisibility(View.GONE);
			mImgLeft.setVisibility(View.VISIBLE);
			deletePart.setVisibility(View.GONE);
			addsamplePart.setVisibility(View.VISIBLE);
			mAdapter.clearPhotos();
			mAdapter.notifyDataSetChanged();
			mTitle.setText(getResources().getString(R.string.samplemanagement));
		} else if (!mAdapter.getStatus()) {
			mAdapter.setStatus(true);
			mTvRight.setText("取消");
			mTvLeft.setVisibility(View.VISIBLE);
			mImgLeft.setVisibility(View.GONE);
			deletePart.setVisibility(View.VISIBLE);
			addsamplePart.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			mTitle.setText("已选中0张图片");
		}
	}
	@Override
	public void setTitle(int num) {
		mTitle.setText("已选中"+num+"张图片");
		if(num > 0){
			tv_delete.setBackgroundResource(R.drawable.bg_sample_delete);
			deletePart.setClickable(true);
		}else{
			tv_delete.setBackgroundResource(R.drawable.bg_sample_delete_gry);
			deletePart.setClickable(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only in browse mode: opens the pager on the tapped position. The URLs and entities are
		// copied into ArrayList instances because the Intent extras take a concrete ArrayList.
		// Request code 777 makes onActivityResult reload the list when the pager returns.
		if (!mAdapter.getStatus()) {
			ArrayList<String> urls = new ArrayList<String>();  
			urls.clear();
			for (String url: imgList_show) {
				urls.add(url);  
			}
			ArrayList<SampleManagementEntity> mLists = new ArrayList<SampleManagementEntity>();
			mLists.clear();
			for ( SampleManagementEntity mErrorImgEntity: mList) {
				mLists.add(mErrorImgEntity);  
			}
			Intent intent = new Intent(this, SampleImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("is_local", true);
			intent.putExtra("mLists", mLists);
			intent.putExtra("oneName", oneName);
			intent.putExtra("twoName", twoName);
			intent.putExtra("isEdit", isEdit);
			startActivityForResult(intent,777);
			overridePendingTransition(R.anim.barcode_fade_in, R.anim.barcode_fade_in);
		}
	}
	/**
	 * 从本地图库选择图片
	 */
	private void getFromPicture() {
		  
		// Static fields on the picker are set before each pick; IMGLENGTH receives the number of
		// samples already loaded.
		PhotoPickerActivity.FROM ="SampleManagementActivity"; 
		PhotoPickerActivity.IMGLENGTH=mList.size();
		// With 3 pending paths the picker allows 10 - 3 = 7 more; with more than 10 pending no
		// picker opens, but the popup is still dismissed.
		int curNum = imgList.size();// 记录已选择的图片数量
		if (curNum <= MAX_IMAGE_NUMBER) {
			pickPhotoAction.pickPhotos(MAX_IMAGE_NUMBER - curNum, MAX_IMAGE_NUMBER, this);
		}
		menuWindow.dismiss();
	}

	// 选择图片的回调按钮
		private View.OnClickListener itemsOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 最多50张图片
				menuWindow.dismiss();
				// Counts loaded samples only; at 50 or more neither camera nor gallery starts.
				if (mList.size() >= 50) {
					showShortToast("样图最多上传50张", true);
				} else {
					switch (v.getId()) {
					// 拍照
					case R.id.shop_popupwindow_takephoto:
						// A fresh temp name is generated before the Intent reads the output URI,
						// so each capture targets a new file; onActivityResult later checks the
						// file named by getImageTempNameString2.
						sharedpreferencesUtil.setNewImageTempName();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								sharedpreferencesUtil.getImageTempNameUri());
						// On API 23+ storage permission is asked first (request 7), then camera
						// (request 11), and capture starts only when both are held; denied steps
						// resume in onRequestPermissionsResult.
						if (Build.VERSION.SDK_INT >= 23) {
							if(judgePermission("1")){
								ActivityCompat.requestPermissions(mActivity, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
								}, 7);// 开启读写的内部权限
							}else{
								makeDirs();
								if (Build.VERSION.SDK_INT >= 23) {
									if(judgePermission("0")){
									ActivityCompat.requestPermissions(mActivity, new String[] {Manifest.permission.CAMERA
									}, 11);// 开启相机的内部权限
									}else{
										startActivityForResult(intent, TAKE_BIG_PICTURE);
									}
								} else {
									startActivityForResult(intent, TAKE_BIG_PICTURE);
								}
							}
						}else{
							makeDirs();
							if (Build.VERSION.SDK_INT >= 23) {
								if(judgePermission("0")){
								ActivityCompat.requestPermissions(mActivity, new String[] {Manifest.permission.CAMERA
								}, 11);// 开启相机的内部权限
								}else{
									startActivityForResult(intent, TAKE_BIG_PICTURE);
								}
							} else {
								startActivityForResult(intent, TAKE_BIG_PICTURE);
							}
						}
						 
						menuWindow.dismiss();
						break;

					// 从本地图库选择图片
					case R.id.shop_popupwindow_getpic:
						// The gallery needs storage permission (request 8); once it is held, the
						// cache directory is prepared and the picker opens.
						if (Build.VERSION.SDK_INT >= 23) {
							if(judgePermission("1")){
							ActivityCompat.requestPermissions(mActivity, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
							}, 8);// 开启读写的内部权限
						}else{
							makeDirs();
							getFromPicture();
							}
						}else{
							makeDirs();
							getFromPicture();
						}
						menuWindow.dismiss();
						break;
					default:
						break;
					}
				}
			}
		};
		
		/**
		 * Returns true when the permissions still need requesting: "1" checks both storage
		 * permissions, and "0" checks the camera. Any other string returns false.
		 */
		private boolean judgePermission(String permittedStatus) {
			boolean jude = false;
			if("1".equals(permittedStatus)){
				if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					jude = false;
				} else {
					jude = true;
				}
			}else if("0".equals(permittedStatus)){
				if (ContextCompat.checkSelfPermission(mActivity,
					android.Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
					jude = true;
				}else{
					jude = false;
				}
			}
			return jude;
		}
		  
		private void makeDirs() {
		    
			// App.firstRun runs before CACHE_DIR_PRODUCTS is read; mkdirs' return value is
			// ignored, and the camera path checks cacheDir.exists() afterwards.
			App.firstRun();
			cacheDir = new File( App.CACHE_DIR_PRODUCTS);
			if (!cacheDir.exists()){
	       
				cacheDir.mkdirs();
			}
		}
		
		
		/*
		 * 选择的相片地址，原图
		 */
		@Override
		public void onPhotosSelected(List<String> photos) {
			// Routes the picked paths through the same tag-1 handling as a posted
			// ConfirmOrderEvent, passing a copy of the list.
			onEventMainThread(new ConfirmOrderEvent("", 1, new ArrayList<String>(photos)));
		}
		
		
		// 照片处理完成返回的图片地址
		@Override
		public void onPhotoReseized(List<String> photos) {
			if (photos != null && photos.size() > 0) {
				if (imgList == null) {
					imgList = photos;
				}
				else {
					for(int i=0;i<photos.size();i++){
						imgList.add("file://"+photos.get(i));
						 
					}
				}
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {

			//pickPhotoAction是拍照选择和相册选择的ActionManage
			
			super.onActivityResult(requestCode, resultCode, data);
			// Request codes owned by the pick manager are consumed there, and this method returns
			// early.
			if (pickPhotoAction.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			 
			if (requestCode == TAKE_BIG_PICTURE) {
				File imageTempNameString = new File(
						sharedpreferencesUtil.getImageTempNameString2());

				// The capture counts as successful when the temp file exists; the whole of imgList
				// is then compressed, including any paths still pending from before.
				if (imageTempNameString.exists() && cacheDir!=null && cacheDir.exists()) {
					    imgList.add("file://"+sharedpreferencesUtil.getImageTempNameString2());
					    photoCompress();
				}
			}
			// Coming back from the pager reloads the list, provided the network is connected.
			if (requestCode == 777) {
				if(isNetWorkConnected()){
					sampleManagementController.onSampleManagementList(categoryId);
				}
			}
			 
			
		}
		
		
		/**
		* @param requestCode 请求权限时的请求码
		* @param permissions 请求的权限
		* @param grantResults 请求结果,里面肯定就是PERMISSION_GRANTED或PERMISSION_DENIED之一
		*/
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		 public void onRequestPermissionsResult( 	
			 int requestCode,
			 String[] permissions,
			 int[] grantResults) { 
		    super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
		    // An empty result array returns at once, so indexes 0 and 1 below are read only when
		    // present.
		    if (grantResults == null || grantResults.length == 0) {
		    	return;
		    }
		    // Camera granted: starts the capture with the temp URI already generated. When it is
		    // denied and no rationale should be shown, the settings hint dialog appears.
		    if(requestCode==11){
		    	 //通过判断结果是否为PERMISSION_GRANTED，可以知道用户是否同意权限。
			      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									sharedpreferencesUtil.getImageTempNameUri());
						 	startActivityForResult(intent, TAKE_BIG_PICTURE);

			      }else{
			    	  if(!shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)){
			    		  giveUpShow("启动照相机失败，请检查设备并开启权限");
			    	  }
			      }
		    }
		    if(requestCode==7){
		    	 // Indexes 0 and 1 follow the order READ then WRITE used in request 7; both must
		    	 // be granted before the flow checks the camera permission and captures.
		    	 if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
		    		 makeDirs();
		    	 	 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    	 	 intent.putExtra(MediaStore.EXTRA_OUTPUT,sharedpreferencesUtil.getImageTempNameUri());
			    	 if (Build.VERSION.SDK_INT >= 23) {
		    		 			if (ContextCompat.checkSelfPermission(this,
		    		 				android.Manifest.permission.CAMERA)
		    		 				!= PackageManager.PERMISSION_GRANTED) {
		    		 				ActivityCompat.requestPermissions(this, new String[] {
		    		 					android.Manifest.permission.CAMERA
		    		 				}, 11);// 开启相机的内部权限
		    		 			}else{
		    		 				startActivityForResult(intent, TAKE_BIG_PICTURE);
		    		 			}
		    	             } else {
		    	                  startActivityForResult(intent, TAKE_BIG_PICTURE);
		    	          }
			      }else{
			    	  // The hint dialog shows when the rationale is suppressed for either storage
			    	  // permission.
			    	  if(!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE) || !shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				    		  giveUpShow("启动照相机失败，请检查设备并开启权限");
				    	  }
			      }

		    	
		    }
		    if(requestCode==8){

		    	 // Only the first result is checked before opening the gallery picker.
		    	 if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		    		 makeDirs();
		    		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		    	     intent.setType("image/jpeg");
			    	 getFromPicture();
			      }else{
			    	  if(!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE) || !shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			    		  giveUpShow("读取文件失败，请检查设备并开启权限");
			    	  }
			      }
		    }
		  }
		
		
		/**
		* 权限被拒绝时的提示对话框
		* @param message 提示内容
		*/
		private void giveUpShow(String message){
			// A single-button dialog showing the given hint; the button closes it.
			OptionDialog dialog = new OptionDialog(this);
			dialog.setAnimationEnable(true);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_promess, null);
			TextView	promess=(TextView) view.findViewById(R.id.promess);
			promess.setText(message);
			dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
				@Override
				public void onClick(OptionDialog dialog) {
					dialog.optionDialogDismiss();
					dialog.dismiss();
				}
			});
			dialog.setCustomView(view);
			dialog.show();
		}
		
		
	// 压缩成功回调
	CompressSuccessCallBack compressSuccessCallBack = new CompressSuccessCallBack() {
		@Override
		public void onCompressSuccess(List<String> list) {
			// 此时提交图片文件到服务器
			if (mUpLoadFilesContoller == null) {
				mUpLoadFilesContoller = new UpLoadFilesContoller(
						SampleManagementActivity.this, upLoadFilesCallBack);
			}
			mUpLoadFilesContoller.upLoadPost(list);
		}
	};
	// 图片压缩
	public void photoCompress() {
		// Compresses all of imgList each time; the compress callback then uploads the result.
		PhotoCompressController mPhotoCompressController = new PhotoCompressController(compressSuccessCallBack);
		mPhotoCompressController.compressImage(imgList);
	}
	// 图片上传
	UpLoadFilesCallBack upLoadFilesCallBack = new UpLoadFilesCallBack() {
		@Override
		public void onUpLoadFilesSuccess(List<PhotoBean> goodslist, String path) {
			// Joins the returned server paths, e.g. paths p1 and p2 give "p1,p2"; these are then
			// registered under categoryId.
			images = "";
			for (int i=0;i<goodslist.size();i++) {
				if(i == 0){
					images += goodslist.get(i).getPath();
				}else{
					images += ","+goodslist.get(i).getPath();
				}
			}
			samplePhotoUploadController.onSamplePhotoUpload(images,categoryId);
		}
	};
	// 提交图片
	SamplePhotoUploadController.SamplePhotoUploadCallback samplePhotoUploadCallback = new SamplePhotoUploadController.SamplePhotoUploadCallback() {
		@Override
		public void onPhotoSuccessed(String loginBean) {
			// The progress dialog closes on every result. Only "1" reloads the list, clears the
			// pending paths and posts "1"; "10901" only posts its event.
			dismissProgressDia();
			if("1".equals(loginBean)){
				sampleManagementController.onSampleManagementList(categoryId);
				imgList.clear();
				EventBus.getDefault().post(new SampleManagementEvent("1"));
			}else if("10901".equals(loginBean)){
				EventBus.getDefault().post(new SampleManagementEvent("10901"));
			}
		}
		@Override
		public void onPhotoFailed(String err) {
			dismissProgressDia();
		}
	};
	// 样图列表回调
	SampleManagementController.SampleManagementCallback sampleManagementCallback = new SampleManagementController.SampleManagementCallback() {
		@SuppressWarnings("static-access")
		@Override
		public void onSuccessed(String requestCode, JSONObject object, String Describe) {
			// On "1" the description is parsed into entities and mList is refilled in place. If
			// key "22" is missing, the exception is caught and isEdit keeps its previous value,
			// false at first.
			if ("1".equals(requestCode)) {
				List<SampleManagementEntity> beans = JsonBeans.getJsonList(Describe,
						new TypeToken<List<SampleManagementEntity>>() {
				});
				mList.clear();
				mList.addAll(beans);
				try {
					isEdit = object.getBoolean("22");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty list forces browse mode, hides the edit button and clears the
				// selection; the add area shows only when isEdit is true.
				if(mList.size() < 1){
					if(!isEdit){
						addsamplePart.setVisibility(View.GONE);
					}else{
						addsamplePart.setVisibility(View.VISIBLE);
					}
					mTvRight.setVisibility(View.GONE);
					mAdapter.setStatus(false);
					mTvLeft.setVisibility(View.GONE);
					mImgLeft.setVisibility(View.VISIBLE);
					deletePart.setVisibility(View.GONE);
					mAdapter.clearPhotos();
					mAdapter.notifyDataSetChanged();
					mTitle.setText(getResources().getString(R.string.samplemanagement));
				}else{
					
					// For a non-empty list the add area shows only when editing is allowed and
					// select mode is off, and the edit button text follows the adapter's current
					// mode. imgList_show is rebuilt from the same beans so its order matches
					// mList.
					if(!isEdit){
						addsamplePart.setVisibility(View.GONE);
						mTvRight.setVisibility(View.GONE);
					}else{
						mTvRight.setVisibility(View.VISIBLE);
						if(mAdapter.getStatus()){
							addsamplePart.setVisibility(View.GONE);
							mTvRight.setText("取消");
						}else{
							addsamplePart.setVisibility(View.VISIBLE);
							mTvRight.setText("编辑");
						}
					}
					
					imgList_show.clear();
					for(int i=0;i<beans.size();i++){
						addImageListShow(beans.get(i).getImage());
					}
				}
			
				mAdapter.notifyDataSetChanged();
			} else {
				// On any other result code, a toast shows when data is already on screen;
				// otherwise the load-failure view shows.
				if (mList != null && mList.size() > 0) {
					toastUnKnown();
				}else {
					showLoadFail();
				}
			}
		}
		@Override
		public void onFailed(String err) {
			// The same choice as a non-success code: a toast when the list already has items, the
			// failure view when it is empty.
			if (mList != null && mList.size() != 0) {
				toastUnKnown();
			}else {
				showLoadFail();
			}
		}
	};
	// 删除确认对话框
	public void showDeleteDailog(final String ids) {
		OptionDialog dialog1 = new OptionDialog(mActivity);
		dialog1.setAnimationEnable(true);
		dialog1.setTitle("删除照片");
		dialog1.setContentText("是否确认删除照片，删除后将无法找回");
		dialog1.setContentTextSize(14);
		dialog1.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog1.setPositiveListener("确认", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
				if(!checkNetWork(false)){
					showTextRotateDia("正在删除，请稍候", true);
					sampleManagementDeleteController.onDeleteSampleManagement(ids,categoryId);
				}
			}
		});
		dialog1.show();
	}
	SampleManagementDeleteController.DeleteSampleManagementCallback deleteSampleManagementCallback = new SampleManagementDeleteController.DeleteSampleManagementCallback() {
		@Override
		public void onDeleteSuccessed(String loginBean) {
			dismissTextRotateDia();
			// On "1" the list is reloaded and the selection cleared; other codes only close the
			// progress dialog.
			if("1".equals(loginBean)){
				sampleManagementController.onSampleManagementList(categoryId);
				mAdapter.clearPhotos();
				showShortToast("删除完毕", true);
			}
		}
		@Override
		public void onDeleteFailed(String err) {
			dismissTextRotateDia();
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the EventBus subscription made in initViewId.
		EventBus.getDefault().unregister(this);//反注册
	}
	public void onEventMainThread(ConfirmOrderEvent event){
		int isUpload = event.getTag();
    	if(isUpload == 0){
    		finish();
    	}else if(isUpload == 1){
    		imgList.clear();
    		List<String> photos = event.getPaths();
			if (photos != null && photos.size() > 0) {
				if (imgList == null) {
					imgList = photos;
				}
				else {
					for(int i=0;i<photos.size();i++){
						imgList.add("file://"+photos.get(i));
					}
				}
			}
            // Runs even when the event carries no paths, in which case an empty list is
            // compressed.
            photoCompress();
    	}else if(isUpload == 2){
    		mUpLoadFilesContoller.cancleMyOkHttpClient();
    	}
 }
	
}
