/*
 * Feeds a list view from the list of scene templates, one row per entry with its picture loaded
 * through the image helper and its title as text.
 */
package com.weldano.android.ebilling.marketing.scene;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.marketing.modle.SceneMarketing;

import java.util.List;

/**
 * 场景模板列表：每行模板图片和标题。读 SceneMarketingActivity 持有的列表。
 */
public class SceneMarketingAdapter extends BaseAdapter {
	/**
	 * Not copied: getCount and getView read this list directly, so changes its owner makes to it
	 * are seen on their next call.
	 */
	private List<SceneMarketing> mList;
	private Activity mActivity;

	public SceneMarketingAdapter(List<SceneMarketing> list, Activity activity) {
		this.mList = list;
		this.mActivity = activity;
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
		// The position doubles as the row id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is; both the image and the title are set again below, so
			// nothing from its earlier position is left on screen.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_scenemarketing, parent, false);
		}
		ImageUtilFactory.get().load(mList.get(position).getPicture(), (ImageView) convertView.findViewById(R.id.mImg));
		((TextView) convertView.findViewById(R.id.mtitle)).setText(mList.get(position).getTitle());
		return convertView;
	}
}
