/*
 * Popup window that shows a list from a caller-supplied BaseAdapter inside the layout_popupwindow
 * view. The constructor makes it focusable and dismissable by outside touch, and gives it a
 * transparent background and an animation style. It then wires item clicks to dismiss the popup
 * and forward the click to an optional OnItemOnClickListener. Callers show it below an anchor view
 * with showEBPopupWindow, or at an explicit gravity and offset, and may cap the list height from
 * the screen height.
 */
package com.weldano.android.ebilling.publicview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.utils.DisplayUtil;
import com.weldano.android.ebilling.view.ListViewAdaptWidth;

/**
 * 对popupwindow进行封装
 */
@SuppressWarnings("deprecation")
public class EBPopupWindow extends PopupWindow {

    private ListViewAdaptWidth mListView;

    private Context mContext;

    private int mScreenWidth, mScreenHeight;

    /**
     * Reused buffer for getLocationOnScreen, where index 0 holds the anchor's screen x and index 1
     * its screen y.
     */
    private final int mLocation[] = new int[2];

    private OnItemOnClickListener mItemOnClickListener;

    public EBPopupWindow(Context context, BaseAdapter adapter) {
        // Defaults both dimensions to WRAP_CONTENT, so the popup sizes itself to the list.
        this(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, adapter);
    }

    public EBPopupWindow(Context context, int width, int height, BaseAdapter adapter) {
        mContext = context;

        setFocusable(true);// 设置此属性可点击外面消失
        setTouchable(true); // 设置popupwindow可点击
        setOutsideTouchable(true);// 设置popupwindow可以在外面点击消失

        mScreenWidth = DisplayUtil.getScreenWidth(context);
        mScreenHeight = DisplayUtil.getScreenHeight(context);

        // 设置popupwindow的宽高
        this.setWidth(width);
        this.setHeight(height);

        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        View contenView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow, null);

        this.setContentView(contenView);// 设置View
        mListView = (ListViewAdaptWidth) contenView.findViewById(R.id.listview);
        mListView.setAdapter(adapter);

        // 设置item点击，并隐藏popype
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup is dismissed before the listener runs, so a listener that opens
                // another popup or screen starts from a closed one. With no listener set, a click
                // only closes the popup.
                EBPopupWindow.this.dismiss();

                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(adapterView, view, position, id);
                }

            }
        });
    }

    public void showEBPopupWindow(View parent) {
        parent.getLocationOnScreen(mLocation);
        // With TOP|RIGHT gravity, x is an offset from the window's right edge and y from its top.
        // An anchor at screen y 200 with height 48 gives y 248, placing the popup just under the
        // anchor, shifted by the anchor's right padding minus 10.
        showEBPopupWindow(parent, Gravity.TOP | Gravity.RIGHT, parent.getPaddingRight() - 10, mLocation[1] + parent.getHeight());
    }

    /**
     * 显示popupwindow
     */
    public void showEBPopupWindow(View parent, int gravity, int x, int y) {
        this.showAtLocation(parent, gravity, x, y);
    }

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListViewAdaptWidth mListView) {
        this.mListView = mListView;
    }

    // 设置listview的最大高度
    public void setmListViewMaxHight() {

        // 屏高h 通过 WindowManager 获取
        WindowManager wm = ((Activity) mContext).getWindowManager();
        int h = wm.getDefaultDisplay().getHeight();

        // Integer division takes a third of the display height: 1920 gives 640, and 100 is then
        // subtracted, so 540 is passed to setListViewHeight. The context must be an Activity, or
        // the cast above throws.
        int maxHeight = h / 3 * 1;

        mListView.setListViewHeight(maxHeight - 100);
    }

    // 设置listview的最大宽度
    public void setmListViewMaxWidth() {

        // 屏宽w 通过 WindowManager 获取
        WindowManager wm = ((Activity) mContext).getWindowManager();

        int w = wm.getDefaultDisplay().getWidth();

        int maxWidth = w / 3 * 2;

        mListView.setListViewHeight(maxWidth - 100);
    }

    /**
     * Optional callback; it may be left unset or replaced at any time, since each click reads the
     * field afresh.
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

}
