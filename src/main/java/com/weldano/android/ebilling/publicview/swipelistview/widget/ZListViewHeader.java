/*
 * Pull-down header for a list. It inflates a layout into an inner container that starts at zero
 * height, and the caller drives that height through setVisiableHeight. It swaps between an arrow
 * image and a frame animation. During a layout pass, onLayout picks one of 24 arrow frames by
 * comparing the bottom edge with two density-scaled thresholds. setState starts the frame
 * animation for the refreshing state and shows the arrow for any other state. closeFrameAnim plays
 * a closing animation and sets a flag so that later refreshes reload the original animation before
 * starting it.
 */
package com.weldano.android.ebilling.publicview.swipelistview.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldano.android.ebilling.R;

public class ZListViewHeader extends LinearLayout
{
	private LinearLayout container;
	private ImageView mArrowImageView;
	private ImageView mFrameImageView;
	private int mState;//这里有三种状态，默认，准备刷新，和刷新
	private AnimationDrawable frameAnim;
	
	//下拉过程中逐帧显示的箭头图片资源
	private int[] imgResours = {R.drawable.open00031,R.drawable.open00032,R.drawable.open00033,R.drawable.open00034
			,R.drawable.open00035,R.drawable.open00036,R.drawable.open00037,R.drawable.open00038,R.drawable.open00039
			,R.drawable.open00040,R.drawable.open00041,R.drawable.open00042,R.drawable.open00043,R.drawable.open00044
			,R.drawable.open00045,R.drawable.open00046,R.drawable.open00047,R.drawable.open00048,R.drawable.open00049
			,R.drawable.open00050,R.drawable.open00051,R.drawable.open00052,R.drawable.open00053,R.drawable.open00054};
	
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	public ZListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public ZListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mState=STATE_NORMAL;
		// The container starts at height 0, so nothing shows until setVisiableHeight grows it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0);//设置header的动态布局参数
		container = (LinearLayout)LayoutInflater.from(context)
				  .inflate(R.layout.xlistview_header, null);//获得header的view对象
		addView(container, lp);//给header添加布局
		
		//获得header子控件的引用
		mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
		mArrowImageView.setBackgroundResource(R.drawable.open00000);
		mFrameImageView = (ImageView)findViewById(R.id.xlistview_header_frame);
		mFrameImageView.setBackgroundResource(R.anim.anim_listframe_money);
		frameAnim = (AnimationDrawable) mFrameImageView.getBackground();//获得帧动画背景
		float density = getResources().getDisplayMetrics().density;//屏幕的密度
		// These are 80 dp and 50 dp converted to pixels with rounding. They bound the pull range
		// that onLayout maps onto arrow frames.
		px = (int) (80 * density + 0.5f);
		minpx = (int) (50 * density +0.5f);
	}
	int px;
	int minpx;
	
	public void setState(int state) {
			
		// A repeated call with the current state returns early, so an animation that is already
		// running is not restarted.
		if (state == mState) return ;
	
		if (state == STATE_REFRESHING) {	// 显示进度
			// tag stays 0 until closeFrameAnim sets it to 1. After that the frame view's
			// background holds the closing animation, so the refreshing animation must be reloaded
			// and fetched again before it starts.
			if (tag == 0) {
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(View.GONE);
				mFrameImageView.setVisibility(View.VISIBLE);
				frameAnim.start();	
			}else {
				frameAnim.stop();
				mArrowImageView.clearAnimation();
				mFrameImageView.setBackgroundResource(R.anim.anim_listframe_money);
				frameAnim = (AnimationDrawable) mFrameImageView.getBackground();
				mArrowImageView.setVisibility(View.GONE);
				mFrameImageView.setVisibility(View.VISIBLE);
				frameAnim.start();
			}
		} else {	// 显示箭头图片
			// Any state other than refreshing stops the frame animation and brings the arrow back.
			frameAnim.stop();
			mArrowImageView.setVisibility(View.VISIBLE);
			mFrameImageView.setVisibility(View.GONE);
		}
		
		switch(state){
		case STATE_NORMAL:
			break;
		case STATE_READY:
			
			break;
		case STATE_REFRESHING:				
			break;
		default:
		}
		
		mState = state;
	}
	
	/**
	 * Resizes only the inner container through its layout params; a negative height becomes 0.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}
	
	/**
	 * Returns the container's last laid-out height, which can lag a height just set until the next
	 * layout pass.
	 */
	public int getVisiableHeight() {
		return container.getHeight();
	}
	public void show(){
		container.setVisibility(View.VISIBLE);
	}
	public void hide(){
		// INVISIBLE keeps the container's space in the layout, unlike GONE.
		container.setVisibility(View.INVISIBLE);
	}
	/**
	 * Set to 1 by closeFrameAnim and not reset in this class. setState reads it to decide whether
	 * the refreshing animation must be reloaded.
	 */
	private int tag = 0;
	/**
	 * Swaps in the closing animation and starts it. After 300 ms, a Handler bound to the calling
	 * thread's looper stops it and shows the arrow again.
	 */
	public void closeFrameAnim(){
		tag = 1;
		frameAnim.stop();
		mFrameImageView.clearAnimation();
		mFrameImageView.setBackgroundResource(R.anim.anim_listframe_close);
		frameAnim = (AnimationDrawable) mFrameImageView.getBackground();
		frameAnim.start();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				frameAnim.stop();
				mFrameImageView.clearAnimation();
				mFrameImageView.setVisibility(View.GONE);
				mArrowImageView.setVisibility(View.VISIBLE);	
				
			}
		}, 300);
		
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Pixel span per arrow frame: with px = 160, minpx = 100 and 24 images, page = 60 / 24 =
		// 2. At densities where px - minpx < 24, page is held at 1 so the division below stays
		// defined.
		int page = Math.max(1, (px-minpx)/imgResours.length);
		int count ;
		// At or below minpx the first arrow frame shows, and above px the last. In between, the
		// index grows by one every page pixels. For example, b = 130 with minpx 100 and page 2
		// gives index 15. When b equals px exactly, the image is left unchanged.
		if (b > minpx) {
			if (b > px) {
				mArrowImageView.setBackgroundResource(R.drawable.open00054);
			}else if (b < px) {
				count = (b-minpx)/page;				
				// Integer division rounds page down, so the index can run past the array. For
				// example, b = 159 with page 2 gives 29, which is skipped here.
				if (count < imgResours.length) {
					mArrowImageView.setBackgroundResource(imgResours[count]);
				}				
			}	
			
		}else {
			mArrowImageView.setBackgroundResource(R.drawable.open00000);
		}

	}
	
}
