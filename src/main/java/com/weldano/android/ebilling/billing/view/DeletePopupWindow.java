/*
 * The popup is built once in the constructor and kept for reuse. Both buttons share the caller's
 * listener, which tells them apart by id. setTopTxt changes the question line shown above them.
 */
package com.weldano.android.ebilling.billing.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.ebilling.R;

/**
 * A bottom sheet asking whether to delete a photo: "删除" (R.id.delete_photo) and "取消" both go to
 * the given listener, which dismisses the window.
 */
public class DeletePopupWindow {

	private PopupWindow mWindow;
	private TextView mTopTxt;

	public DeletePopupWindow(Activity context, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_delete_photo, null);
		mTopTxt = (TextView) view.findViewById(R.id.tv_delete_top);
		view.findViewById(R.id.delete_photo).setOnClickListener(listener);
		view.findViewById(R.id.delete_cancel).setOnClickListener(listener);
		// The window is focusable (true), so it takes touches and the back key; it is full width
		// and as tall as its content.
		mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background is set so that, together with setOutsideTouchable, a touch
		// outside the window dismisses it.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	public void setTopTxt(String text) {
		mTopTxt.setText(text);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
