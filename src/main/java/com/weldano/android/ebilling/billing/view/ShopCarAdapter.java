/*
 * Lists the goods in the cart, one row per line with name, price and count, and lets the user
 * raise or lower each count. Each tap goes through change(), which updates the bean's count text,
 * drops the bean from the cart at zero and moves the shared click count shown in the badge. It
 * then has the host activity recompute the total, update its goods list through lianDong and
 * re-check clicks, and finally redraws the rows. The cart list passed in is stored as is and
 * changed in place.
 */
package com.weldano.android.ebilling.billing.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.modle.Goods;

import java.util.List;

/**
 * The goods picker's cart panel: one row per cart line with plus/minus; a line taken to 0 leaves
 * the cart. The picker's goods list follows through lianDong(num, bean).
 */
public class ShopCarAdapter extends BaseAdapter {
	private final List<Goods> cart;
	private final ChooseGoodsAdapter.Host host;
	private final LayoutInflater mInflater;
	private final TextView badge;
	private int num;

	public ShopCarAdapter(List<Goods> cart, Activity host, TextView badge, TextView total, int clickNum) {
		this.cart = cart;
		// The activity passed in must implement ChooseGoodsAdapter.Host, or this cast throws
		// ClassCastException.
		this.host = (ChooseGoodsAdapter.Host) host;
		this.badge = badge;
		this.num = clickNum;
		mInflater = LayoutInflater.from(host);
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public int getCount() {
		return cart.size();
	}

	@Override
	public Object getItem(int position) {
		return cart.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shop_car, parent, false);
		}
		final Goods bean = cart.get(position);
		((TextView) convertView.findViewById(R.id.goods_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.goods_price)).setText("¥" + bean.getSalePrice());
		((TextView) convertView.findViewById(R.id.number)).setText(bean.getProducenum());
		ImageView plus = (ImageView) convertView.findViewById(R.id.plus);
		plus.setImageResource(ChooseGoodsAdapter.canAdd(bean) ? R.drawable.add_goods2 : R.drawable.add_goods);
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ChooseGoodsAdapter.canAdd(bean)) {
					change(bean, true);
				}
			}
		});
		convertView.findViewById(R.id.reduce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change(bean, false);
			}
		});
		return convertView;
	}

	private void change(Goods bean, boolean isAdd) {
		// The count is kept as text, so it must parse as an integer; "1" minus one gives 0, which
		// takes the bean out of the cart below.
		int count = Integer.valueOf(bean.getProducenum()) + (isAdd ? 1 : -1);
		bean.setProducenum(String.valueOf(count));
		if (count == 0) {
			cart.remove(bean);
		}
		num += isAdd ? 1 : -1;
		// num moves by one per click, just like the row count; above 99 the badge shows "99+".
		badge.setText(num > 99 ? "99+" : String.valueOf(num));
		host.totalCalculation(bean, isAdd, 1);
		host.lianDong(num, bean);
		host.checkClick();
		notifyDataSetChanged();
	}
}
