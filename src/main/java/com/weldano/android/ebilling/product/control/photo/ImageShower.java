/*
 * Full-screen activity that shows one image in a PhotoView. initView reads the image source from
 * the launching intent and passes it, with the view, to the ImageUtil returned by
 * ImageUtilFactory. It also closes the screen when the photo is tapped.
 */
package com.weldano.android.ebilling.product.control.photo;

import android.content.Intent;
import android.view.View;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片显示页面[产品^图片库]
 *
 */

public class ImageShower extends BaseActivity {

	private PhotoView image_show;

	@Override
	public Object getContentResView() {
		return R.layout.imagesshower;
	}

	@Override
	public void initView() {
		showProgressDia();
		image_show = (PhotoView) findViewById(R.id.imageview_show);

		Intent intent = getIntent();
		// The launching intent must carry extras with an "image" string, because getExtras()
		// returns null when none were put, and that would throw here.
		String image = intent.getExtras().getString("image");

		ImageUtil util = ImageUtilFactory.get();
		util.load(image, image_show);

		dismissProgressDia();

		image_show.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A tap anywhere on the photo finishes the activity and uses the fade-out
				// animation for both directions of the transition.
				ImageShower.this.finish();
				ImageShower.this.overridePendingTransition(R.anim.barcode_fade_out,
						R.anim.barcode_fade_out);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initData() {

	}

}
