package com.weldano.android.ebilling.marketing.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.R;

import java.util.List;
import java.util.Map;

/**
 * The share targets of the share sheet: each entry's icon (imageRes) over its name.
 */
public class ShareGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public ShareGridViewAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share_grid, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_share_icon)).setImageResource((Integer) data.get(position).get("imageRes"));
		((TextView) convertView.findViewById(R.id.tv_share_name)).setText(data.get(position).get("name").toString());
		return convertView;
	}
}
