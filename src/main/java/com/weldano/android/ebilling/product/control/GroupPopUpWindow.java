/*
 * Shows product groups in a popup that fills the window over a dimmed backdrop, or a placeholder
 * text when the group list is empty. List item clicks and selections are forwarded to listeners
 * registered through the two setters. Tapping the backdrop (rl) dismisses the popup. The button
 * calls setGroupName on the context cast to AddProductActivity before dismissing, so the popup
 * must be built with that activity. setmListViewMaxHight also casts the context, to Activity, and
 * resizes the list from the screen height.
 */
package com.weldano.android.ebilling.product.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.view.MyListView;
import com.weldano.android.ebilling.product.control.modle.ProductGroup;

import java.util.List;

public class GroupPopUpWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Starts as {0, 0} and nothing in this class fills it, so the one-argument showEBPopupWindow
     * offsets by the anchor's height alone.
     */
    private  final int[] mLocation =new int[2];

    private MyListView mListView;
    private OnItemOnClickListener mItemOnClickListener;
    private OnItemOnSelectedListener mItemOnSelectedListener;
    /**
     * Kept for the casts in onClick and setmListViewMaxHight.
     */
    private Context mContext;
    private LinearLayout lin;
    private TextView btn;
    private TextView textView;


    public GroupPopUpWindow(Context context, int width, int height,
                            BaseAdapter adapter, List<ProductGroup> groupList,TextView productGroup,WindowManager wm) {
        mContext=context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        // The window always fills its parent, so the backdrop covers the screen around the
        // content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.AnimationBottom);
        // ARGB 0x50000000 is black at alpha 0x50 (80 of 255), dimming whatever lies behind the
        // popup.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);
        View contenView = LayoutInflater.from(context).inflate(
                R.layout.popupwindowgroup, null);
        RelativeLayout rl = (RelativeLayout) contenView.findViewById(R.id.rl);
        rl.setOnClickListener(this);
        setContentView(contenView);
        textView = (TextView) contenView.findViewById(R.id.popTv_id);
        mListView = (MyListView) contenView.findViewById(R.id.popGroup_id);
        // Starting list height; setmListViewMaxHight replaces it with one based on the screen
        // height.
        mListView.setListViewHeight(270);
        lin = (LinearLayout) contenView.findViewById(R.id.popGroup_lin);
        btn = (TextView) contenView.findViewById(R.id.popGroup_btn);
        btn.setOnClickListener(this);
        // The empty or non-empty choice is made once here, so later changes to groupList do not
        // switch between placeholder and list.
        if (groupList.size() > 0) {
            textView.setVisibility(View.GONE);
            lin.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            lin.setVisibility(View.GONE);
        }

        mListView.setAdapter(adapter);
        // Listeners are looked up when the event fires, so they may be set after construction; a
        // null listener drops the event.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (mItemOnSelectedListener != null) {
                    mItemOnSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public GroupPopUpWindow(Context context,
                            BaseAdapter adapter, List<ProductGroup> groupList,TextView productGroup,WindowManager wm) {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, the same size the main
        // constructor sets.
        this(context, -1, -1, adapter, groupList, productGroup, wm);

    }



    public void showEBPopupWindow(View view)
    {
        // With TOP|RIGHT gravity, x is measured from the right edge: right padding 20 and height
        // 48 give (10, 48).
        showEBPopupWindow(view, Gravity.TOP|Gravity.RIGHT, view.getPaddingRight() - 10, mLocation[1] + view.getHeight());
    }

    public void showEBPopupWindow(View view, int gravity, int x, int y)
    {
        showAtLocation(view, gravity, x, y);
    }



    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener)
    {
        mItemOnClickListener = onItemOnClickListener;
    }

    public void setItemOnSelectedListener(OnItemOnSelectedListener onItemOnSelectedListener)
    {
        mItemOnSelectedListener = onItemOnSelectedListener;
    }



    public static interface OnItemOnClickListener
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public static interface OnItemOnSelectedListener
    {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl:
                dismiss();
                break;
            case R.id.popGroup_btn:
                ((AddProductActivity) mContext).setGroupName();
                dismiss();
                break;
        }
    }


    /**
     * Uses a third of the display height minus 100 with integer math: 1920 / 3 = 640, 640 - 100 =
     * 540.
     */
    public void setmListViewMaxHight() {
        WindowManager  wm = ((Activity) mContext).getWindowManager();
        int height = wm.getDefaultDisplay().getHeight();
        mListView.setListViewHeight(height / 3 * 1 - 100);
    }
}
