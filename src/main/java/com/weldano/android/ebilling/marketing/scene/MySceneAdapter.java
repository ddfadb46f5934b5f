/*
 * Binds each MyScene in the list shared with MySceneActivity to a row that shows its title,
 * shortened creation time and picture, and links the row's delete and share areas back to that
 * activity. The adapter keeps the caller's list instead of a copy, so in-place changes followed by
 * notifyDataSetChanged show up. The context must be a MySceneActivity, because the click handlers
 * cast it.
 */
package com.weldano.android.ebilling.marketing.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.marketing.modle.MyScene;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.List;

public class MySceneAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MyScene> mList;
    private Context mContext;

    public MySceneAdapter(List<MyScene> mList, Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list object, so the adapter and activity share one set of rows.
        this.mList = mList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
        // reuse the cached views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_myscene, null);
            holder.img = (ImageView) convertView.findViewById(R.id.mImg);
            holder.title = (TextView) convertView.findViewById(R.id.mtitle);
            holder.createTime = (TextView) convertView.findViewById(R.id.mtime);
            holder.deletePart = (LinearLayout) convertView.findViewById(R.id.deletePart);
            holder.sharePart = (LinearLayout) convertView.findViewById(R.id.sharePart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(mList.get(position).getTitle());
        // Shows the first 16 characters of the creation time; a shorter string makes substring
        // throw.
        holder.createTime.setText(mList.get(position).getCreateTime().substring(0, 16));
        // Empty URLs and failed loads both show the eb drawable; images are cached in memory and
        // on disk and decoded as RGB_565.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.eb) // resource or  drawable
                .showImageOnFail(R.drawable.eb) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())// 不进行圆角
                .build();
        ImageUtil imageUtil = ImageUtilFactory.get();
        imageUtil.load(mList.get(position).getPicture(), holder.img, options);

        // Listeners are set again on every bind so that a recycled row acts on its current
        // position, not the one it was first created for.
        holder.deletePart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.e("-----删除----" + position);
                // Passes the scene id, not the position, so the delete request names the scene
                // itself.
                String id = mList.get(position).getId();
                ((MySceneActivity) mContext).onDeleteScene(id);
            }
        });

        holder.sharePart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.e("-----分享----" + position);
                Boolean b = ((MySceneActivity) mContext).isShareShow();
                // A share dialog opens only when none is showing, which stops repeated taps from
                // stacking dialogs.
                if (!b) {
                    ((MySceneActivity) mContext).startGridViewDialog(position);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        private ImageView img;
        private TextView title;
        private TextView createTime;
        private LinearLayout deletePart;
        private LinearLayout sharePart;
    }
}
