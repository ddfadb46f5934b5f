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
 * The goods picker's list: each row shows a product with its price and stock, and plus/minus
 * buttons that put it into the cart (by gid) or take it out. num is the number of pieces in the
 * cart, shown on the badge.
 */
public class ChooseGoodsAdapter extends BaseAdapter {

	/** What the picker screens do when the cart changes. */
	public interface Host {
		void totalCalculation(Goods bean, boolean isAdd, int posTemp);

		void lianDong(int num);

		void lianDong(int num, Goods bean);

		void hintKbTwo();

		void checkClick();
	}

	private final List<Goods> list;
	private final List<Goods> cart;
	private final Host host;
	private final LayoutInflater mInflater;
	private final TextView badge;
	private int num;

	/**
	 * host must implement Host, or this cast fails. clickNum is the badge count to start from.
	 */
	public ChooseGoodsAdapter(List<Goods> list, List<Goods> cart, Activity host, TextView badge, TextView total, int clickNum) {
		this.list = list;
		this.cart = cart;
		this.host = (Host) host;
		this.badge = badge;
		this.num = clickNum;
		mInflater = LayoutInflater.from(host);
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_choose_goods, parent, false);
		}
		final Goods bean = list.get(position);
		// producenum and inventory must parse as integers, or NumberFormatException is thrown.
		int count = Integer.valueOf(bean.getProducenum());
		((TextView) convertView.findViewById(R.id.goods_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.goods_price)).setText("¥" + bean.getSalePrice());
		((TextView) convertView.findViewById(R.id.stock)).setText("库存：" + bean.getInventory());
		TextView number = (TextView) convertView.findViewById(R.id.number);
		ImageView reduce = (ImageView) convertView.findViewById(R.id.reduce);
		ImageView plus = (ImageView) convertView.findViewById(R.id.plus);
		number.setText(bean.getProducenum());
		number.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		reduce.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// add_goods2 shows while another piece can be added, and add_goods shows at the limit.
		plus.setImageResource(canAdd(bean) ? R.drawable.add_goods2 : R.drawable.add_goods);
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again on click, since the quantity may have changed since the row was
				// drawn.
				if (canAdd(bean)) {
					change(bean, true);
				}
			}
		});
		reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change(bean, false);
			}
		});
		return convertView;
	}

	/** Below the stock and the 99999 cap. */
	static boolean canAdd(Goods bean) {
		// For example, with stock 5 and 5 in the cart, no more can be added. 99999 caps even
		// larger stock.
		int count = Integer.valueOf(bean.getProducenum());
		return count < Integer.valueOf(bean.getInventory()) && count < 99999;
	}

	/** One piece more or less: the row's quantity and the cart's line for it (added at 1, removed at 0). */
	private void change(Goods bean, boolean isAdd) {
		host.hintKbTwo();
		int count = Integer.valueOf(bean.getProducenum()) + (isAdd ? 1 : -1);
		bean.setProducenum(String.valueOf(count));
		Goods line = null;
		// The last match wins. With unique gids there is only one.
		for (Goods g : cart) {
			if (g.getGid().equals(bean.getGid())) {
				line = g;
			}
		}
		// The row's own object goes into the cart, so the row and the cart line share one
		// quantity.
		if (line == null) {
			cart.add(bean);
		} else if (count == 0) {
			cart.remove(line);
		} else {
			line.setProducenum(bean.getProducenum());
		}
		// num counts pieces across all lines: two lines of 3 pieces make 6. 100 or more shows as
		// "99+".
		num += isAdd ? 1 : -1;
		badge.setText(num > 99 ? "99+" : String.valueOf(num));
		host.totalCalculation(bean, isAdd, 1);
		host.lianDong(num);
		notifyDataSetChanged();
	}
}
