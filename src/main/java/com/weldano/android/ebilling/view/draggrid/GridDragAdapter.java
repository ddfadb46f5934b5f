/*
 * Backs a drag-sortable grid of image paths. getView builds one cell per path, loads its image
 * through the shared ImageUtil, and shows the delete icon only while mStatus is true. exchange
 * moves an item within the backing list during a drag and then refreshes the grid. A tap on a
 * delete icon stores that cell's position in index and reports it to OnDeleteItemListener, so
 * deleteRefresh must come after that click to remove the entry. imageBrower opens
 * ImagePagerActivity on a copy of the paths and marks the launch as edit or unedit from mStatus.
 */
package com.weldano.android.ebilling.view.draggrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.imagepager.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加图片GridView的adapter
 */

public class GridDragAdapter extends DragGridAdapter implements
		View.OnClickListener {
	public interface OnDeleteItemListener {
		public void onDelete(int position);
	}

	private static final String TAG = "GridDragAdapter";
	/**
	 * The caller's list is kept by reference, so exchange and deleteRefresh change that same list
	 * object.
	 */
	private List<String> list;
	private Context context;
	private int holdPosition;
	private ImageUtil util = ImageUtilFactory.get();

	/**
	 * When true, cells show their delete icon, and imageBrower sends "edit" rather than "unedit"
	 * as the from extra.
	 */
	public boolean mStatus = false;
	public boolean mIsChangeColour = false;
	public int mColour = Color.WHITE;
	OnDeleteItemListener onDeleteItemListener;

	/**
	 * Takes effect only for cells built by later getView calls, because nothing here calls
	 * notifyDataSetChanged.
	 */
	public void setBackgroundColour(boolean ischangecolour, int colour) {
		this.mIsChangeColour = ischangecolour;
		this.mColour = colour;
	}

	/**
	 * 进入状态
	 */
	public void setStatus(Boolean status) {
		this.mStatus = status;
	}

	public boolean getStatus() {
		return mStatus;
	}

	public GridDragAdapter(Context context, List<String> list,
			OnDeleteItemListener OnDeleteItemListener) {
		this.context = context;
		this.list = list;
		this.onDeleteItemListener = OnDeleteItemListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is ignored, so each holder lives
		// only for this one view.
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_draggrid, null);
		ViewHolder holder = new ViewHolder();

		holder.contentImage = (ImageView) view
				.findViewById(R.id.adapter_drag_img);
		holder.deleteIcon = (ImageView) view
				.findViewById(R.id.adapter_drag_delete);
		holder.mainTextView = (TextView) view
				.findViewById(R.id.adapter_drag_main);
		holder.rl_body = (RelativeLayout) view.findViewById(R.id.rl_body);
		holder.mainTextView.setVisibility(View.GONE);
		// When colouring is off, the cell keeps the background from its layout.
		if (mIsChangeColour) {
			holder.rl_body.setBackgroundColor(mColour);
		}
		if (!mStatus) {
			holder.deleteIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.deleteIcon.setVisibility(View.VISIBLE);
		}
		// The position tag lets the single shared onClick tell which cell's icon was tapped.
		holder.deleteIcon.setTag(position);
		util.load(list.get(position), holder.contentImage);
		holder.deleteIcon.setOnClickListener(this);
		holder.deleteIcon.setTag(position);

		return view;
	}

	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		String dragItem = list.get(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);
		// Moves the item so it ends up at dropPostion. For [A,B,C,D,E] with drag 1 and drop 3,
		// inserting B at 4 gives [A,B,C,D,B,E], and removing index 1 gives [A,C,D,B,E]. For drag 3
		// and drop 1, inserting D at 1 shifts the original D to 4, and removing index 4 gives
		// [A,D,B,C,E].
		if (dragPostion < dropPostion) {
			list.add(dropPostion + 1, dragItem);
			list.remove(dragPostion);
		} else {
			list.add(dropPostion, dragItem);
			list.remove(dragPostion + 1);
		}
		notifyDataSetChanged();
	}

	public void setShowDropItem(boolean show) {
	}

	private class ViewHolder {
		ImageView contentImage, deleteIcon;
		TextView mainTextView;
		RelativeLayout rl_body;
	}

	/**
	 * Position of the most recently tapped delete icon, held until deleteRefresh uses it.
	 */
	int index = 0;

	@Override
	public void onClick(View v) {
		index = (Integer) v.getTag();
		if (onDeleteItemListener != null) {
			onDeleteItemListener.onDelete(index);
		}

	}

	public void deleteRefresh() {
		// Removes whatever position the latest click stored. If no click has happened yet, index
		// is still 0, so the first item is removed.
		list.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * 图片浏览
	 */
	protected void imageBrower(int position, List<String> imgUrl) {
		// The paths are copied into an ArrayList so the whole list can be passed as one intent
		// extra.
		ArrayList<String> mLists = new ArrayList<String>();
		for (String uri : imgUrl) {
			mLists.add(uri);
		}
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", mLists);
		intent.putExtra("image_index", position);
		intent.putExtra("is_local", true);
		// The pager is told whether the grid was in delete mode when it was opened.
		if (this.mStatus) {
			intent.putExtra("from", "edit");
		} else {
			intent.putExtra("from", "unedit");
		}
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(0, 0);
	}
}
