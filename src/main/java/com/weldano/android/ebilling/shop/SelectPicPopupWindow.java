/*
 * Builds a full-width popup anchored at the bottom of the screen, with two action buttons and a
 * cancel button, all inflated from one layout when the popup is constructed. The caller's click
 * listener receives taps on both action buttons, so it must tell them apart by view id. Cancel
 * closes the popup, and so does a release above the inner layout's top edge. The tag argument only
 * changes text colours, and the two setters relabel the action buttons after construction.
 */
package com.weldano.android.ebilling.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.weldano.android.ebilling.R;

/**
 * 
 * @Description: 选择图片的PopupWindow
 */
public class SelectPicPopupWindow extends PopupWindow {

	private Button mTakephoto, mGetpic, mCancel;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick,int tag) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.shop_selectpopupwindow, null);
		mTakephoto = (Button) mMenuView.findViewById(R.id.shop_popupwindow_takephoto);
		mGetpic = (Button) mMenuView.findViewById(R.id.shop_popupwindow_getpic);
		mCancel = (Button) mMenuView.findViewById(R.id.shop_popupwindow_cancel);
		// Only a tag of exactly 1 recolours the second action button and the cancel button; any
		// other value keeps the layout's colours.
		if(tag==1){
			mGetpic.setTextColor(0xff2C79CE);
			mCancel.setTextColor(0xff2C79CE);
		}
		// 取消按钮
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		mTakephoto.setOnClickListener(itemsOnClick);
		mGetpic.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x50000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// Y is measured relative to the menu view, so a release above the inner layout's top
			// closes the popup: with that top at 400, releasing at y 120 dismisses it and y 500
			// does not. Returning true consumes every touch that reaches this view.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.shop_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;

			}
		});
	}
	
	public void setTopTxt(String str){
		mTakephoto.setText(str);
	}
	
	public void setBottomTxt(String str){
		mGetpic.setText(str);
	}

}
