/*
 * Supplies ViewPager pages from a list of views. With isRun set, it reports Integer.MAX_VALUE
 * pages and maps each position onto the list modulo its size, giving an endless loop; otherwise
 * the page count equals the list size. addAll appends views and refreshes the pager.
 */
package com.weldano.android.ebilling.billing.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private boolean isRun;

	public MyViewPagerAdapter(List<View> views, boolean isRun) {
		this.views = views;
		this.isRun = isRun;
	}

	@Override
	public int getCount() {
		// The huge count lets the pager keep scrolling while positions wrap around the list.
		return isRun ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View bitmap = null;
		if (views == null || views.size() == 0){}
		else {
			if (isRun) {
				container.addView(views.get(position % views.size()));
				bitmap = views.get(position % views.size());
			} else {
				// This turns a negative remainder into a valid index: position -1 with 3 views
				// gives -1 % 3 = -1, which becomes 2.
				position = position % views.size() < 0 ? position
						% views.size() + views.size() : position
						% views.size();
				bitmap = views.get(position);
				/**
				 * 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IlleageStateException
				 */
				ViewParent vp = bitmap.getParent();
				if (vp != null) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(bitmap);
				}
				container.addView(bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are removed here only in looping mode; otherwise instantiateItem detaches a view
		// from its old parent before adding it again.
		if (views != null && views.size() != 0 && isRun) {
			container.removeView(views.get(position % views.size()));
		}
	}

	public void addAll(List<View> dd) {
		views.addAll(dd);
		notifyDataSetChanged();
	}

}
