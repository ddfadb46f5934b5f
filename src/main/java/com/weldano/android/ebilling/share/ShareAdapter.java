/*
 * Supplies the grid cells of the share popup, one per platform key passed to the constructor. The
 * constructor maps each key to a display name and a drawable in two parallel arrays indexed like
 * the key array. getView then reads both arrays by position. Items carry no data object or id;
 * callers look up the platform through their own copy of the key list, by position.
 */
package com.weldano.android.ebilling.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.R;

public class ShareAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private static String[] platforms;
    private static String[] shareNames;
    private int[] shareIcons;

    /**
     * The name and icon slots for any key other than the three handled ones are left as null and
     * 0.
     */
    public ShareAdapter(Context context, String[] platforms) {
        this.inflater = LayoutInflater.from(context);
        ShareAdapter.platforms = platforms;
        shareNames = new String[platforms.length];
        shareIcons = new int[platforms.length];

        for (int i = 0; i < platforms.length; i++) {
            String platform = platforms[i];

            if ("wechat".equals(platform)) {
                shareNames[i] = "微信好友";
                shareIcons[i] = R.drawable.share_popup_wechat;
            } else if ("sinaweibo".equals(platform)) {
                shareNames[i] = "QQ好友";
                shareIcons[i] = R.drawable.share_popup_duanxin;
            } else if ("wechat_timeline".equals(platform)) {
                shareNames[i] = "短信";
                shareIcons[i] = R.drawable.share_popup_qq;
            }
        }
    }

    @Override
    public int getCount() {
        // The count follows the length of the key array, so unrecognised keys still produce cells.
        return shareNames.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when there is no recycled view to reuse. The views are looked up again on
        // every call, because no holder is kept.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_share_popup_item, parent, false);
        }
        ImageView shareIcon = (ImageView) convertView.findViewById(R.id.share_item_icon);
        TextView shareTitle = (TextView) convertView.findViewById(R.id.share_item_name);
        // A 0 icon from an unrecognised key is passed straight through to the image view.
        shareIcon.setImageResource(shareIcons[position]);
        shareTitle.setText(shareNames[position]);
        return convertView;
    }
}
