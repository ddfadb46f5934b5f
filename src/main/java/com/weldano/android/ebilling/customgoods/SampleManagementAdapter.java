/*
 * Binds sample images and their descriptions to list rows and keeps the ids of selected images for
 * a selection mode. mStatus shows or hides each row's check mark, mSelectedPhotos holds the chosen
 * ids, and tag marks a pending select-all that getView applies while drawing rows. Each change to
 * the selection pushes the count to the hosting SampleManagementActivity through setTitle.
 */
package com.weldano.android.ebilling.customgoods;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.modle.SampleManagementEntity;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 样图管理适配器类
 */
public class SampleManagementAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SampleManagementEntity> mList;
	/**
	 * While false, check marks are hidden and the title count is not updated from getView.
	 */
	private Boolean mStatus = false;
	private Context mContext;
	/**
	 * 1 means select-all was just requested; 0 means each row's check state comes from
	 * mSelectedPhotos.
	 */
	private int tag = 0;
	class ViewHolder {
		TextView description;
		ImageView img,check;

	}

	private List<String> mSelectedPhotos=new ArrayList<String>();
	// 构造函数
	public SampleManagementAdapter(Context context, List<SampleManagementEntity> list) {
		this.mList = list;
		this.inflater = LayoutInflater.from(context);
		// The context must be a SampleManagementActivity whenever selection mode is on or a check
		// mark is tapped, since getView and the click handler cast it to call setTitle.
		mContext=context;
	}
	public void resetTag(){
		tag = 0;
	}
	public List<String> getmSelectedPhotos() {
		return mSelectedPhotos;
	}
	
	/**
	 * Fills mSelectedPhotos with every id in list order and sets tag so the next redraw shows each
	 * row checked.
	 */
	public void setmSelectedPhotos() {
		tag = 1;
		mSelectedPhotos.clear();
		for (int i = 0; i < mList.size(); i++) {
			String id=mList.get(i).getId();
			mSelectedPhotos.add(id);
		}
		notifyDataSetChanged();
	}
	public void setPhotoNoSelected(){
		tag = 0;
		mSelectedPhotos.clear();
		notifyDataSetChanged();
	}
	/**
	 * Same result as setPhotoNoSelected, with tag cleared through resetTag.
	 */
	public void clearPhotos(){
		mSelectedPhotos.clear();
		resetTag();
		notifyDataSetChanged();
	}

	public void setStatus(Boolean status) {
		mStatus = status;
	}

	public Boolean getStatus() {
		return mStatus;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The row position serves as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_samplemanagement,
					null);
			holder.description = (TextView) convertView
					.findViewById(R.id.mTextView);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setBackgroundResource(R.drawable.bg_line);
		String descriptionstr = mList.get(position).getDescription();
		// A null or empty description shows a placeholder; otherwise line breaks are stripped from
		// the text.
		if("".equals(descriptionstr)||descriptionstr==null){
			holder.description.setText("暂无描述");
		}else {
			holder.description.setText(descriptionstr.replace("\n", ""));
		}
		// Missing or failed images fall back to nophoto, and RGB_565 stores two bytes per pixel
		// instead of the four of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.nophoto)
				.showImageOnFail(R.drawable.nophoto).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		ImageUtil getImage = ImageUtilFactory.get();
		mList.get(position).getImage();
		getImage.load(mList.get(position).getImage(), holder.img, options);
		if (!mStatus) {
			holder.check.setVisibility(View.GONE);
		}else {
			((SampleManagementActivity)mContext).setTitle(mSelectedPhotos.size());
			holder.check.setVisibility(View.VISIBLE);
		}
		// The checked look comes from tag during select-all, otherwise from mSelectedPhotos, so a
		// recycled row shows its own selection.
		if (tag==1) {
			holder.check.setSelected(true);
		}else {
			holder.check.setSelected(mSelectedPhotos.contains(mList.get(position).getId()));
		}
		// Clears select-all once the last row is drawn, e.g. with 5 rows tag drops to 0 at
		// position 4 and later redraws read mSelectedPhotos, which already holds all 5 ids; with
		// one row tag stays 1 until resetTag, setPhotoNoSelected or clearPhotos.
		if (position==mList.size()-1&&mList.size()!=1) {
			resetTag();
		}
		final ViewHolder holder1=holder;
		holder.check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping toggles this row's id in mSelectedPhotos and updates the title count;
				// the final position ties the listener to the row bound in this call.
				String photoStr=mList.get(position).getId();
				if (mSelectedPhotos != null && mSelectedPhotos.contains(photoStr)) {
					holder1.check.setSelected(false);
					mSelectedPhotos.remove(photoStr);
				}else {
					holder1.check.setSelected(true);
					mSelectedPhotos.add(photoStr);
				}
				((SampleManagementActivity)mContext).setTitle(mSelectedPhotos.size());
			}
		});
		return convertView;
	}
}
