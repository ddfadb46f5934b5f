/*
 * Renders a list of Goods as product rows with name, inventory, image, code, specification and
 * formatted sale price, plus slide-out edit, delete and share panels. The Context must be a
 * ProductControlIterationActivity. Each panel click calls back into it with the row position, and
 * the edit and delete panels are shown or hidden according to its getCanEdit and getCanDelete on
 * every bind. Images load through the ImageUtil from ImageUtilFactory, with a fallback drawable
 * for empty or failed URIs. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.weldano.android.ebilling.product.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.image.ImageUtil;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.product.control.ProductControlIterationActivity;
import com.weldano.android.ebilling.utils.DebugLog;

import java.text.DecimalFormat;
import java.util.List;

/** 
 * 我的商品列表适配器
 */
public class MyProductAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<Goods> pList;
	private int index;

	public MyProductAdapter(Context mContext, List<Goods> pList) {
		this.mContext = mContext;
		this.pList = pList;
	}

	@Override
	public int getCount() {
		return pList.size();
	}

	@Override
	public Object getItem(int position) {
		return pList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_productcontrol_listview, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_product_Name);
			holder.iv_product_photo = (ImageView) convertView
					.findViewById(R.id.iv_product_photo);
			holder.produce_code = (TextView) convertView
					.findViewById(R.id.produce_code);
			holder.specification = (TextView) convertView
					.findViewById(R.id.specification);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.tv_saleprice = (TextView) convertView
					.findViewById(R.id.tv_saleprice);
			holder.tv_inventory = (TextView) convertView
					.findViewById(R.id.tv_inventory);
			holder.divider_bord = convertView.findViewById(R.id.divider_bord);
			holder.divider_nbord = convertView.findViewById(R.id.divider_nbord);
			/*********************滑出部分控件***********************/
			holder.editPart = (RelativeLayout) convertView
					.findViewById(R.id.editPart);
			holder.deletePart = (RelativeLayout) convertView
					.findViewById(R.id.deletePart);
			holder.sharePart = (RelativeLayout) convertView
					.findViewById(R.id.sharePart);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(pList.get(position).getName());
		holder.tv_inventory.setText(pList.get(position).getInventory());

		// Built anew on every bind; images are cached in memory and on disk and decoded as
		// RGB_565, which uses two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.eb)
				.showImageOnFail(R.drawable.eb).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		ImageUtil item_image_load = ImageUtilFactory.get();
		item_image_load.load(pList.get(position).getImage(),
				holder.iv_product_photo, options);

		// An empty code string is shown as "-".
		if ("".equals(pList.get(position).getCode())) {

			holder.produce_code.setText("-");
		} else {
			holder.produce_code.setText(pList.get(position).getCode());
		}

		// An empty standard string is likewise shown as "-".
		if ("".equals(pList.get(position).getStandard())) {
			holder.specification.setText("-");
		} else {
			holder.specification.setText(pList.get(position).getStandard());
		}

		// The exact strings ".00", "0.00" and "0" print "¥ 0.00" directly. Anything else is parsed
		// as a double and formatted with two decimals and no grouping, so "12.5" becomes "¥ 12.50"
		// and "1234.567" becomes "¥ 1234.57".
		String salePrice = pList.get(position).getSalePrice();
		if (".00".equals(salePrice) | "0.00".equals(salePrice)
				| "0".equals(salePrice)) {
			holder.tv_saleprice.setText("¥ " + "0.00");
		} else {
			DecimalFormat df = new DecimalFormat("##0.00");
			holder.tv_saleprice.setText("¥ "
					+ df.format(Double.valueOf(salePrice)));
		}

		// The first row shows divider_nbord; every later row shows divider_bord instead.
		if (position == 0) {
			holder.divider_bord.setVisibility(View.GONE);
			holder.divider_nbord.setVisibility(View.VISIBLE);
		} else {
			holder.divider_bord.setVisibility(View.VISIBLE);
			holder.divider_nbord.setVisibility(View.GONE);
		}
		/**************************** 滑出部分点击事件 *************************/
		// 编辑
		holder.editPart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the final parameter captured when this row was bound.
				DebugLog.e("-----------编辑------------" + position);
				((ProductControlIterationActivity) mContext).EditItem(position);
			}
		});

		// 删除
		holder.deletePart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.e("-----------删除------------" + position);
				((ProductControlIterationActivity) mContext)
						.showDeleteDailog(position);
			}
		});

		// 推广
		holder.sharePart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.e("-----------推广------------" + position);
				// The share dialog opens only when the activity reports that none is already
				// showing.
				if (!((ProductControlIterationActivity) mContext)
						.isShareShow()) {
					((ProductControlIterationActivity) mContext)
							.startGridViewDialog(position);
				}

			}
		});
		/**************************** 根据权限判断是否显示滑出部分某个编辑功能 *************************/
		boolean canEdit = ((ProductControlIterationActivity) mContext).getCanEdit();
		// canEdit controls whether the edit action is shown and canDelete the delete action.
		if (canEdit) {
			holder.editPart.setVisibility(View.VISIBLE);
		} else {
			holder.editPart.setVisibility(View.GONE);
		}

		// The permissions are read from the activity on every bind, so a change in them shows up
		// as rows are redrawn.
		boolean canDelete = ((ProductControlIterationActivity) mContext).getCanDelete();
		if (canDelete) {
			holder.deletePart.setVisibility(View.VISIBLE);
		} else {
			holder.deletePart.setVisibility(View.GONE);
		}

		// With neither permission, both panels become INVISIBLE and still take up layout space.
		// With only one permission, the other panel stays GONE.
		if (!canEdit && !canDelete) {
			holder.editPart.setVisibility(View.INVISIBLE);
			holder.deletePart.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView produce_code;
		TextView specification;
		TextView tv_saleprice;
		TextView tv_inventory;
		ImageView iv_product_photo;
		RelativeLayout rl;
		LinearLayout ll;
		View divider_bord;
		View divider_nbord;
		// 滑出部分
		RelativeLayout editPart, deletePart, sharePart;
	}

}
