/*
 * Binds each second-level category in the shared list to a grid cell and sends cell taps back to
 * TwolevelClassificationActivity by casting the context, so the adapter works only inside that
 * activity. Two flags decide how a cell looks. isEdit is copied from the activity on every bind
 * and makes position 0 an add tile while the other cells show an edit icon. mStatus is the delete
 * mode toggled by the activity's saveStatus, and it swaps the edit icons for delete icons. Click
 * listeners are rebuilt on each bind so that each one captures that cell's position.
 */
package com.weldano.android.ebilling.customgoods;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.modle.TwolevelClassificationEntity;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;

import java.util.List;

/**
 * 二级列表
 *
 */
public class TwolevelClassificationAdapter extends BaseAdapter {
	private List<TwolevelClassificationEntity> mList;
	private LayoutInflater inflater;
	/**
	 * Boxed flag that starts false; when true, real items show the delete icon instead of the edit
	 * icon.
	 */
	private Boolean mStatus = false;
	/**
	 * A single field shared by all cells; the click listeners read it when tapped, so they see the
	 * value from the most recent bind.
	 */
	private boolean isEdit;

	private Context mContext;

	public TwolevelClassificationAdapter(Context context,
			List<TwolevelClassificationEntity> mList) {
		this.mList = mList;
		inflater = LayoutInflater.from(context);
		// getView and the listeners cast this context to TwolevelClassificationActivity.
		mContext = context;

	}

	public Boolean getStatus() {
		return mStatus;
	}

	public void setStatus(Boolean status) {
		this.mStatus = status;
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
		// The position doubles as the id, because entity ids are strings.
		return position;
	}
	
	class ViewHolder {
		ImageView img, delete, edit,background_id;
		RelativeLayout namepart;
		TextView name, page;
		View mark_photo;

	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are recycled, so every branch below sets the visibility of each icon again rather
		// than relying on the inflated defaults.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_twolevelclassification, null);
			holder.name = (TextView) convertView.findViewById(R.id.mTextView);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.edit = (ImageView) convertView.findViewById(R.id.edit);
			holder.page = (TextView) convertView.findViewById(R.id.page);
			holder.mark_photo = (View) convertView
					.findViewById(R.id.mark_photo);
			holder.background_id =  (ImageView ) convertView.findViewById(R.id.background_id);
			holder.namepart = (RelativeLayout) convertView
					.findViewById(R.id.namepart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 不管什么条件下面，文件夹的页数都是照常显示
		holder.page.setText(mList.get(position).getSum() + "张");// 二级列表中图库照片张数

		ImageUtil imageLoader = ImageUtilFactory.get();
		isEdit = ((TwolevelClassificationActivity) mContext).isEdit();
		// Without permission there is no placeholder, so every position, including 0, is a real
		// category.
		if (!isEdit) { // 若E为false,图片正常显示，名字om：sum正常显示，删除和编辑都不显示
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.nophoto)
					.showImageOnFail(R.drawable.nophoto).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer())
					.build();// 构建完成

			holder.background_id.setVisibility(View.INVISIBLE);
			imageLoader.load(mList.get(position).getImage(), holder.img, options);

			holder.name.setText(mList.get(position).getName());
			holder.page.setVisibility(View.VISIBLE);
			holder.edit.setVisibility(View.GONE);
			if (!mStatus) {// 非编辑状态的tv_pager是编辑，false时有编辑,没有勾选
				holder.delete.setVisibility(View.GONE);
				holder.edit.setVisibility(View.GONE);
				holder.mark_photo.setVisibility(View.GONE);

			} else {// 当tv_pager是完成

				holder.delete.setVisibility(View.VISIBLE);
				holder.edit.setVisibility(View.GONE);
				holder.mark_photo.setVisibility(View.GONE);

			}
		} else {

			if (position == 0) {// 若E为true,并且position为0，图片是添加样式，名字显示空格，sum显示空格
				// The add tile's options leave out the nophoto fallbacks used for real items, and
				// it loads the placeholder entity's image over this background.
				holder.img.setBackgroundResource(R.drawable.twoleveladd);

				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new SimpleBitmapDisplayer()).build();// 构建完成

				holder.background_id.setVisibility(View.INVISIBLE);
				imageLoader.load(mList.get(position).getImage(), holder.img, options);

				holder.name.setText("  ");// 最上面一条空格
				holder.page.setVisibility(View.VISIBLE);
				holder.page.setText("   ");
				if (!mStatus) {// 编辑状态的tv_pager是编辑，false时有编辑,没有勾选
					holder.delete.setVisibility(View.GONE);
					holder.edit.setVisibility(View.GONE);
					holder.mark_photo.setVisibility(View.GONE);
				} else {// 当tv_pager是完成

					holder.delete.setVisibility(View.GONE);
					holder.edit.setVisibility(View.GONE);
					// 当分类中只有添加按钮时，屏蔽点点
					if (mList.size() == 1) {
						holder.mark_photo.setVisibility(View.GONE);
						((TwolevelClassificationActivity) mContext).saveStatus();
					} else {
						holder.mark_photo.setVisibility(View.VISIBLE);
					}
				}
			} else {// 若E为true,并且position不是0，图库照片正常显示，名字og:name正常显示，sum正常显示
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.nophoto)
						.showImageOnFail(R.drawable.nophoto).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new SimpleBitmapDisplayer()).build();// 构建完成

				// The background_id view is shown only for real items when the user has
				// permission.
				holder.background_id.setVisibility(View.VISIBLE);
				imageLoader.load(mList.get(position).getImage(), holder.img, options);

				holder.name.setText(mList.get(position).getName());
				holder.page.setVisibility(View.VISIBLE);
				if (!mStatus) {// 编辑状态的tv_pager是编辑，false时有编辑,没有勾选
					holder.delete.setVisibility(View.GONE);
					holder.edit.setVisibility(View.VISIBLE);
					holder.mark_photo.setVisibility(View.GONE);
				} else {// 当tv_pager是完成
					holder.delete.setVisibility(View.VISIBLE);
					holder.edit.setVisibility(View.GONE);
					holder.mark_photo.setVisibility(View.GONE);
				}
			}

		}

		// Position 0 opens the add screen only when isEdit is true; every other tap opens the
		// album for that item.
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 0) {
					if (isEdit) { // 编辑状态为true
						((TwolevelClassificationActivity) mContext).addPhoto(true, position);
					} else {
						((TwolevelClassificationActivity) mContext).addPhoto(false, position);
					}
				} else {
					((TwolevelClassificationActivity) mContext).addPhoto(false, position);
				}
			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps at position 0 never open the delete dialog.
				if (position != 0) {
					mList.get(position).getName();
					((TwolevelClassificationActivity) mContext).showDeleteDailog(position);
				}
			}
		});
		// 编辑(这里进入title和左上按钮都是编辑)
		holder.namepart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the name opens the edit screen only with permission, only for real
				// items, and only outside delete mode.
				if (isEdit == true) {// 当编辑状态为true时
					if (position != 0) {
						if (mStatus == true) {
							return;
						} else {
							((TwolevelClassificationActivity) mContext).intoEdit(position);
						}
					}
				}
			}
		});

		// 图库点击
		holder.mark_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		return convertView;

	}
}
