package com.weldano.android.ebilling.customercropcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.utils.DebugLog;

public class CropActivity extends Activity{
	private CropImageView mCropImage;
	private ImageView mUncropImg;
	private ImageUtil util = ImageUtilFactory.get();
	private Bitmap bitmapPath ;
	/**
	 * Default used until Crop reads the quality extra; it is passed to getCropImage.
	 */
	private int mQuality = 2;//输出图片的质量
	private Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_cropimage);
		mCropImage = (CropImageView) findViewById(R.id.cropImg);
		mUncropImg = (ImageView) findViewById(R.id.uncropImg);

		Intent intent = getIntent();
		String path = intent.getStringExtra("path_uri");
		boolean isCrop = intent.getBooleanExtra("is_crop", false);

		if (!isCrop) {
			mCropImage.setVisibility(View.GONE);
			String model =  Build.MODEL;
			// On this model the path is loaded as given and is never decoded or rewritten.
			if("HM 2A".equals(model)){//HM 2A 手机做特殊处理
				HM2AunCrop(path);
			}else{
				unCrop(path);
			}
		} else {
			mUncropImg.setVisibility(View.GONE);
			Crop(path);
		}
	}

	// 不可裁剪
	private void unCrop(final String path) {
		DebugLog.e("正常不裁剪");
		util.load("file://" + path, mUncropImg);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight, so the sample size can be computed
		// without allocating pixels.
		opt.inJustDecodeBounds = true;// 不生成BitmapObjec
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(path, opt);// 只读取图片尺寸
		// For example, a 4000 by 3000 image gives 4000/1000 = 4, a quarter of each side. Images
		// under 1000 pixels on their longer side give 0, which BitmapFactory treats as 1.
		opt.inSampleSize=Math.max(opt.outWidth, opt.outHeight)/1000;
		opt.inJustDecodeBounds = false;// 可以生成BitmapObject返回
		final Bitmap bitmapPath = BitmapFactory.decodeFile(path,opt);

		findViewById(R.id.save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileUtil fileUtil = new FileUtil();
								// Overwrites the source file with the downsampled bitmap at
								// quality 75 before returning the same path.
								fileUtil.writeImage(bitmapPath, path, 75);
								Intent mIntent = new Intent();
								mIntent.putExtra("cropImagePath", path);
								CropActivity.this.setResult(Activity.RESULT_OK, mIntent);
								CropActivity.this.finish();
							}
						}).start();

					}
				});
		findViewById(R.id.cancal).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CropActivity.this.finish();
					}
				});
	}

	// 不可裁剪  HM 2A 手机
	private void HM2AunCrop(final String path) {
		DebugLog.e("HM2不裁剪"+path);
		util.load(path, mUncropImg);
		findViewById(R.id.save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Thread(new Runnable() {
							@Override
							public void run() {						

								Intent mIntent = new Intent();
								String path_uri = path.replace("file://", "");
								mIntent.putExtra("cropImagePath", path_uri);
								CropActivity.this.setResult(Activity.RESULT_OK, mIntent);
								CropActivity.this.finish();
							}
						}).start();
					}
				});
		findViewById(R.id.cancal).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CropActivity.this.finish();
					}
				});
	}
	// 裁剪
	private void Crop(final String path) {
		DebugLog.e("裁剪");
		final String path_uri = path.replace("file://", "");
		bitmapPath = BitmapFactory.decodeFile(path);
		if(bitmapPath == null)bitmapPath = BitmapFactory.decodeFile(path_uri);
		int wight = getIntent().getIntExtra("set_wight", -1);
		int hight = getIntent().getIntExtra("set_hight", -1);
		mQuality = getIntent().getIntExtra("quality", 2);
		// A custom size is used only when the set_wight extra is present; otherwise the crop area
		// is 300 by 300.
		if(-1 != wight)mCropImage.setDrawable(new BitmapDrawable(bitmapPath), wight, hight);
		else  mCropImage.setDrawable(new BitmapDrawable(bitmapPath), 300, 300);
		findViewById(R.id.save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Kept in a field rather than a local so onDestroy can recycle it.
								bitmap = mCropImage.getCropImage(mQuality);
								FileUtil fileUtil = new FileUtil();
								fileUtil.writeImage(bitmap, path_uri, 75);
								Intent mIntent = new Intent();
								mIntent.putExtra("cropImagePath", path_uri);
								CropActivity.this.setResult(Activity.RESULT_OK, mIntent);
								CropActivity.this.finish();
							}
						}).start();
					}
				});

		findViewById(R.id.cancal).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CropActivity.this.finish();
					}
				});
	}
	@Override
	protected void onDestroy() {
		// 释放资源
		util.clearAllCache();
		if(null != bitmap){
			bitmap.recycle();
			bitmap = null;
		}
		if(null != bitmapPath){
			bitmapPath.recycle();
			bitmapPath = null;
		}
		super.onDestroy();
	}
}
