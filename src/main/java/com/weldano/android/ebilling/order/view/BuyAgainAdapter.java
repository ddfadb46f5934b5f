/*
 * Builds one list row per Goods item, showing its name, price, remaining stock and quantity, and
 * in edit mode adds plus, minus and delete controls that change the item's quantity string in
 * place. The price shown and charged is the change price when BuyAgainActivity.isChangePrice is
 * set and the item has one, otherwise the sale price. Every quantity change is reported to the
 * hosting BuyAgainActivity through totalCalculation with a unit price, an add/subtract flag and a
 * unit count, followed by getPower and a list refresh. The context must be a BuyAgainActivity,
 * because every click handler casts it to one.
 */
package com.weldano.android.ebilling.order.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.order.BuyAgainActivity;
import com.weldano.android.ebilling.utils.DebugLog;

import java.text.DecimalFormat;
import java.util.List;

public class BuyAgainAdapter extends BaseAdapter {

	/**
	 * Cast to BuyAgainActivity in every click handler, so any other Context type makes those
	 * clicks throw ClassCastException.
	 */
	private Context context;

	/**
	 * Held by reference, not copied: quantity edits and deletions change the caller's list
	 * directly.
	 */
	private List<Goods> list;

	private LayoutInflater mInflater;

	/**
	 * Switches rows between a read-only "x N" quantity and the editing controls; setEdit only
	 * changes the flag, and rows show it the next time getView runs.
	 */
	private Boolean edit = false;

	int mnum = 0;

	int jilu = 0;

	public BuyAgainAdapter(List<Goods> list, Context context) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setEdit(Boolean b) {
		this.edit = b;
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
		// Ids are positions, so an item's id changes after an earlier row is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A new row view gets a ViewHolder stored in its tag, and a recycled row reuses that
		// holder, so every visibility and listener below must be set again for each binding.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_billing_goods, parent, false);

			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.plus = (ImageView) convertView.findViewById(R.id.plus);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.reduce = (ImageView) convertView.findViewById(R.id.reduce);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			holder.option = (RelativeLayout) convertView.findViewById(R.id.option);
			holder.line = (View) convertView.findViewById(R.id.line);
			holder.notmore = (TextView) convertView.findViewById(R.id.notmore);
			holder.remind = (ImageView) convertView.findViewById(R.id.remind);
			holder.stock = (TextView) convertView.findViewById(R.id.stock);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Click handlers capture this item and its position; quantity writes go through
		// list.get(position).
		final Goods bean = list.get(position);

		// Hides the divider only on the last row; the else branch restores it on recycled views.
		if(position == list.size() - 1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}


		holder.stock.setText("剩余库存量：" + bean.getInventory());
		holder.name.setText(bean.getName());
		
		// Always two decimals, e.g. 1234.5 gives "1234.50" and 0.5 gives "0.50".
		DecimalFormat df = new DecimalFormat("##0.00");

		if (BuyAgainActivity.isChangePrice) {
			if (bean.getChangePrice() != null) {
				holder.goods_price.setText("¥" + df.format(Double.valueOf(bean.getChangePrice()).doubleValue()));
			} else {
				holder.goods_price.setText("¥" + df.format(Double.valueOf(bean.getSalePrice()).doubleValue()));
			}
		} else {
			holder.goods_price.setText("¥" + df.format(Double.valueOf(bean.getSalePrice()).doubleValue()));
		}

		// Deleting subtracts the row's full value as one unit, then removes it and refreshes
		// totals and the list.
		holder.img_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				((BuyAgainActivity) context).hintKbTwo();

				// Worked example: quantity "3" at unit price "2.50" gives 7.5, passed as "7.5"
				// with a count of 1.
				double price;
				if (BuyAgainActivity.isChangePrice) {
					if (bean.getChangePrice() != null) {
						price = Double.parseDouble(list.get(position).getProducenum()) * Double.parseDouble(list.get(position).getChangePrice());
					} else {
						price = Double.parseDouble(list.get(position).getProducenum()) * Double.parseDouble(list.get(position).getSalePrice());
					}
				} else {
					price = Double.parseDouble(list.get(position).getProducenum()) * Double.parseDouble(list.get(position).getSalePrice());
				}

				// The price is computed first because it reads the entry that this line removes.
				list.remove(position);
				((BuyAgainActivity) context).totalCalculation(String.valueOf(price), false, 1);
				((BuyAgainActivity) context).onCheckNumSetUI();
				BuyAgainAdapter.this.notifyDataSetChanged();

				// Once the last item is gone, edit mode is left, the footer is hidden and the add
				// area is shown.
				if (list.size() == 0) {
					((BuyAgainActivity) context).editStatus();
					((BuyAgainActivity) context).rl_listview_foot.setVisibility(View.GONE);
					((BuyAgainActivity) context).rl_add.setVisibility(View.VISIBLE);
				}

			}
		});

		// The warning icon appears when the quantity exceeds stock, e.g. 5 ordered against 3 in
		// stock.
		if (edit) {

			holder.stock.setVisibility(View.VISIBLE);
			holder.notmore.setVisibility(View.GONE);
			holder.img_delete.setVisibility(View.VISIBLE);
			holder.plus.setVisibility(View.VISIBLE);
			holder.reduce.setVisibility(View.VISIBLE);
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setText(bean.getProducenum());

			if (bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()) > Integer.valueOf(bean.getInventory())) {
				holder.remind.setVisibility(View.VISIBLE);
			} else {
				holder.remind.setVisibility(View.GONE);
			}
		} else {
			// Outside edit mode, over-stock items show the notmore label instead of the warning
			// icon.
			holder.stock.setVisibility(View.GONE);
			holder.remind.setVisibility(View.GONE);
			holder.img_delete.setVisibility(View.GONE);
			holder.plus.setVisibility(View.GONE);
			holder.reduce.setVisibility(View.GONE);
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setText("x " + bean.getProducenum());
			if (bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()) > Integer.valueOf(bean.getInventory())) {
				holder.notmore.setVisibility(View.VISIBLE);
			} else {
				holder.notmore.setVisibility(View.GONE);
			}

		}

		// The order of these checks decides the plus button: zero stock comes first, so such an
		// item never gets a working plus, even at quantity 0; then quantity 0, over stock, equal
		// to stock, and below stock.
		if (edit && Integer.valueOf(bean.getInventory()) == 0) {
			if (bean.getProducenum() != null && "0".equals(bean.getProducenum())) {
				holder.remind.setVisibility(View.GONE);
				holder.reduce.setVisibility(View.GONE);
				holder.number.setVisibility(View.GONE);

			} else {
				holder.remind.setVisibility(View.VISIBLE);
				holder.reduce.setVisibility(View.VISIBLE);
				holder.number.setVisibility(View.VISIBLE);
			}
			// The disabled icon plus an empty listener replaces any live listener left on a
			// recycled row.
			holder.plus.setImageResource(R.drawable.add_goods);
			holder.plus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else if (edit && bean.getProducenum() != null && "0".equals(bean.getProducenum())) {
			// Quantity 0 with stock available hides the minus control, so only plus can bring the
			// item back.
			holder.remind.setVisibility(View.GONE);
			holder.reduce.setVisibility(View.GONE);
			holder.number.setVisibility(View.GONE);
			holder.plus.setImageResource(R.drawable.add_goods2);
			holder.plus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					// Goes from 0 to 1 and adds one unit price to the total.
					list.get(position).setProducenum("1");

					if (BuyAgainActivity.isChangePrice) {
						if (bean.getChangePrice() != null) {
							((BuyAgainActivity) context).totalCalculation(list.get(position).getChangePrice(), true, 1);
						} else {
							((BuyAgainActivity) context).totalCalculation(list.get(position).getSalePrice(), true, 1);
						}
					} else {
						((BuyAgainActivity) context).totalCalculation(list.get(position).getSalePrice(), true, 1);
					}

					holder.number.setText("1");

					BuyAgainAdapter.this.notifyDataSetChanged();
					((BuyAgainActivity) context).getPower();

				}
			});
		} else if (edit && bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()) > Integer.valueOf(bean.getInventory())) {
			// Over stock: minus stays usable so the quantity can be lowered, and plus is disabled.
			holder.remind.setVisibility(View.VISIBLE);
			holder.reduce.setVisibility(View.VISIBLE);
			holder.number.setVisibility(View.VISIBLE);

			// 超出库存，不能再添加
			holder.plus.setImageResource(R.drawable.add_goods);
			holder.plus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else if (edit && bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()).intValue() == Integer.valueOf(bean.getInventory()).intValue()) {

			// At the stock limit, plus is disabled and minus still works.
			holder.remind.setVisibility(View.GONE);
			holder.reduce.setVisibility(View.VISIBLE);
			holder.number.setVisibility(View.VISIBLE);

			// 达到库存上线，不能再添加
			holder.plus.setImageResource(R.drawable.add_goods);
			holder.plus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else if (edit && bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()) < Integer.valueOf(bean.getInventory())) {

			// Below stock, plus stays active.
			holder.remind.setVisibility(View.GONE);
			holder.reduce.setVisibility(View.VISIBLE);
			holder.number.setVisibility(View.VISIBLE);

			// 正常添加
			holder.plus.setImageResource(R.drawable.add_goods2);
			holder.plus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					((BuyAgainActivity) context).hintKbTwo();

					// The current quantity is re-read from the list on each click, and the
					// increment stops at stock or at 99999. Example: stock 4, quantity 3 becomes
					// 4, one unit price is added, and the plus icon turns disabled.
					int num = Integer.valueOf(list.get(position).getProducenum());
					if (num >= Integer.valueOf(bean.getInventory())) {
						holder.plus.setImageResource(R.drawable.add_goods);
					} else {
						if (num >= 99999) {
							((BuyAgainActivity) context).showShortToast("数量超出范围", true);
							holder.plus.setImageResource(R.drawable.add_goods);
						} else {
							list.get(position).setProducenum(String.valueOf(num + 1));

							if (BuyAgainActivity.isChangePrice) {
								if (bean.getChangePrice() != null) {
									((BuyAgainActivity) context).totalCalculation(list.get(position).getChangePrice(), true, 1);
								} else {
									((BuyAgainActivity) context).totalCalculation(list.get(position).getSalePrice(), true, 1);
								}
							} else {
								((BuyAgainActivity) context).totalCalculation(list.get(position).getSalePrice(), true, 1);
							}
							holder.number.setText("" + (num + 1));

							if (num + 1 == Integer.valueOf(bean.getInventory())) {
								holder.plus.setImageResource(R.drawable.add_goods);
							}
						}
					}

					((BuyAgainActivity) context).getPower();
				}
			});
		} else {
			// Reached in read-only mode, and in edit mode when the quantity is null.
			DebugLog.e("·············其他情况················");
		}

		// 减少
		holder.reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				((BuyAgainActivity) context).hintKbTwo();

				// Over stock, minus clamps the quantity to the stock level and subtracts every
				// excess unit at once. Example: 7 with stock 3 becomes 3, with a count of 4.
				if ((bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()) > Integer.valueOf(bean.getInventory()))) {

					int num = Integer.valueOf(bean.getInventory());
					int old_num = Integer.valueOf(bean.getProducenum());
					list.get(position).setProducenum(String.valueOf(num));

					if (BuyAgainActivity.isChangePrice) {
						if (bean.getChangePrice() != null) {
							((BuyAgainActivity) context).totalCalculation(list.get(position).getChangePrice(), false, old_num - num);
						} else {
							((BuyAgainActivity) context).totalCalculation(list.get(position).getSalePrice(), false, old_num - num);
						}
					} else {
						((BuyAgainActivity) context).totalCalculation(list.get(position).getSalePrice(), false, old_num - num);
					}

					// With zero stock the clamp lands on 0; the row then stays in the list with
					// quantity 0.
					if (num >= 1) {
						holder.number.setText("" + num);
					} else if (num == 0) {

						((BuyAgainActivity) context).onCheckNumSetUI();

						if (list.size() == 0) {
							((BuyAgainActivity) context).rl_listview_foot.setVisibility(View.GONE);
							((BuyAgainActivity) context).rl_add.setVisibility(View.VISIBLE);
						}
					}

				} else {

					// Normal step-down by one; quantity 1 goes to 0 rather than removing the row.
					if (Integer.valueOf(bean.getProducenum()) <= Integer.valueOf(bean.getInventory())) {

						int num = Integer.valueOf(list.get(position).getProducenum());
						if (num > 1) {
							list.get(position).setProducenum(String.valueOf(num - 1));

							if (BuyAgainActivity.isChangePrice) {
								if (bean.getChangePrice() != null) {
									((BuyAgainActivity) context).totalCalculation(list.get(position).getChangePrice(), false, 1);
								} else {
									((BuyAgainActivity) context).totalCalculation(list.get(position).getSalePrice(), false, 1);
								}
							} else {
								((BuyAgainActivity) context).totalCalculation(list.get(position).getSalePrice(), false, 1);
							}

							holder.number.setText("" + (num - 1));
						} else if (num == 1) {

							// The quantity text is set to "0" here, although after the refresh the
							// quantity-0 branch hides it.
							list.get(position).setProducenum(String.valueOf(num - 1));
							holder.number.setText("" + (num - 1));
							if (BuyAgainActivity.isChangePrice) {
								if (bean.getChangePrice() != null) {
									((BuyAgainActivity) context).totalCalculation(list.get(position).getChangePrice(), false, 1);
								} else {
									((BuyAgainActivity) context).totalCalculation(list.get(position).getSalePrice(), false, 1);
								}
							} else {
								((BuyAgainActivity) context).totalCalculation(list.get(position).getSalePrice(), false, 1);
							}

							((BuyAgainActivity) context).onCheckNumSetUI();

							// The list size does not change in this handler, so this check only
							// passes if onCheckNumSetUI empties the list.
							if (list.size() == 0) {
								((BuyAgainActivity) context).rl_listview_foot.setVisibility(View.GONE);
								((BuyAgainActivity) context).rl_add.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				((BuyAgainActivity) context).getPower();
				// Refreshes after every minus click, so rows rebind with the new quantity.
				BuyAgainAdapter.this.notifyDataSetChanged();

			}
		});

		// Tapping the quantity passes this row's position to the activity's dialog.
		holder.number.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				((BuyAgainActivity) context).hintKbTwo();
				((BuyAgainActivity) context).dialog(position);
			}
		});
		
		
		return convertView;
	}

	/**
	 * Caches a row's child views so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {

		TextView goods_price;
		ImageView plus, reduce, img_delete, remind;
		TextView number, name, notmore, stock;
		RelativeLayout option;
		View line;

	}
}
