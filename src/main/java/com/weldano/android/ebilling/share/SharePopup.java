/*
 * Shows a full-width dialog containing a grid of share platforms and pins the grid to the bottom
 * of the screen. The constructor inflates the layout and sizes the window. enablePlatform fills
 * both the key list and the grid adapter, then positions the window once the grid has been laid
 * out. Both width and offset are written through a single cached copy of the window attributes. A
 * tap on an item dismisses the dialog only when setCleakable(true) was called.
 */
package com.weldano.android.ebilling.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SharePopup extends Dialog implements AdapterView.OnItemClickListener {

    private GridView gridView;
    /**
     * This initialiser runs after the Dialog constructor, so the window already exists here.
     */
    private WindowManager.LayoutParams windowParams = getWindow().getAttributes();
    private List<String> platfroms;
    private boolean cleakable = false;
    private ImageView img;
    private TextView status;

    public SharePopup(Context context) {
        super(context, R.style.SharePopup);
        setContentView(R.layout.popup_share_menu);
        // Applies the screen width to the window, so the popup spans the whole screen.
        setWidth(DisplayUtil.getScreenSize(context).x);
        platfroms = new ArrayList<String>();

        img = (ImageView) findViewById(R.id.img);
        status = (TextView) findViewById(R.id.status);

        gridView = (GridView) findViewById(R.id.share_gridview);
        gridView.setOnItemClickListener(this);
    }

    public void setImgVISIBLE() {
        img.setVisibility(View.VISIBLE);
    }

    public void setStatusText() {
        status.setText("已保存到相册");
    }

    /**
     * 设置点击条目后是否关闭弹窗
     */
    public void setCleakable(boolean able) {
        cleakable = able;
    }

    public void enablePlatform(String... platforms) {
        // The list is cleared first, so positions in the list line up with adapter positions for
        // onItemClick.
        platfroms.clear();
        for (String p : platforms) {
            platfroms.add(p);
        }
        ShareAdapter adapter = new ShareAdapter(getContext(), platforms);
        gridView.setAdapter(adapter);
        // Posting defers the measurement until after layout; before that the grid height would not
        // be final.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                gridView.getLocationInWindow(location);
                // Gives the gap between the grid's bottom edge and the screen's bottom edge. For
                // example, a screen height of 1920, a grid top of 1500 and a grid height of 300
                // give an offset of 120.
                int offset = DisplayUtil.getScreenSize(getContext()).y - (location[1] + gridView.getHeight());
                setPositionOffset(0, offset);
            }
        });
    }

    /**
     * 设置窗口偏移量
     */
    private void setPositionOffset(int x, int y) {
        windowParams.x = x;
        windowParams.y = y;
        // Edits to the cached attributes take effect only once they are written back to the
        // window.
        getWindow().setAttributes(windowParams);
    }

    /**
     * 设置宽度
     */
    private void setWidth(int w) {
        windowParams.width = w;
        getWindow().setAttributes(windowParams);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions index the key list filled by enablePlatform, so enablePlatform must be called
        // before items can be clicked.
        if (cleakable) {

            if ("sinaweibo".equals(platfroms.get(position))) {

            }
            dismiss();
        }
    }
}
