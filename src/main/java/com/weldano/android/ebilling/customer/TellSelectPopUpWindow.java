/*
 * Shows a full-screen popup with a phone number and call, message and cancel buttons over a
 * semi-transparent backdrop. Cancel dismisses it. Call, message and taps on the bottom layout all
 * go to the caller's listener, which must tell them apart by view id. A touch released above that
 * layout also dismisses the popup.
 */
package com.weldano.android.ebilling.customer;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;

public class TellSelectPopUpWindow extends PopupWindow

{

	public TellSelectPopUpWindow(final Activity context, View.OnClickListener itemsOnClick, String tell) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.customer_tellselectpopupwindow, null);
		TextView mTellNum = (TextView) mMenuView.findViewById(R.id.customer_pop_tellNum);
		Button mRingUp = (Button) mMenuView.findViewById(R.id.customer_pop_ringUp);
		Button mSendMessage = (Button) mMenuView.findViewById(R.id.customer_pop_sendMessage);
		Button mCancel = (Button) mMenuView.findViewById(R.id.customer_pop_cancel);
		mTellNum.setText(tell);
		RelativeLayout rl = (RelativeLayout) mMenuView.findViewById(R.id.customer_pop_layout);
		// 取消按钮
		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		mRingUp.setOnClickListener(itemsOnClick);
		mSendMessage.setOnClickListener(itemsOnClick);
		rl.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x50000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of the button layout; an ACTION_UP with y smaller than this value lands
				// on the dimmed area above it. Returning true consumes every touch on the root
				// view.
				int height = mMenuView.findViewById(R.id.customer_pop_layout).getTop();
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
}
