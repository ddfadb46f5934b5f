package com.weldano.android.ebilling.marketing.advertisement;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.marketing.modle.HistoricalArticles;

import java.util.List;

/**
 * 历史文章列表：每行文章名和发布时间。读 HistoricalArticlesAcitivity 持有的列表。
 */
public class HistoricalArticlesAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<HistoricalArticles> mList;

	public HistoricalArticlesAdapter(Activity activity, List<HistoricalArticles> list) {
		this.mActivity = activity;
		this.mList = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_historicalarticles, parent, false);
		}
		((TextView) convertView.findViewById(R.id.mtitle)).setText(mList.get(position).getName());
		((TextView) convertView.findViewById(R.id.mtime)).setText(mList.get(position).getCreateTime());
		return convertView;
	}
}
