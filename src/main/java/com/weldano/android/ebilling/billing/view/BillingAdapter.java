/*
 * Binds each Goods in a shared list to a billing row that shows its name, a two-decimal price and
 * its quantity, and in edit mode wires up delete, plus, minus and a quantity dialog. Every control
 * changes the Goods held in the list the adapter was given, then reports the amount to the hosting
 * BillingActivity through totalCalculation, which keeps the bill total in step with the row
 * quantities. The context must therefore be a BillingActivity. The adapter also reads that
 * activity's static isChangePrice flag to choose between the changed price and the sale price.
 * Edit mode is set through setEdit and only shows once the list is drawn again.
 */
package com.weldano.android.ebilling.billing.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.BillingActivity;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.utils.DebugLog;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 开单自定义适配器
 *
 */
public class BillingAdapter extends BaseAdapter {

    /**
     * Held by reference, so quantity changes and removals made here are seen by whoever passed the
     * list in.
     */
    private List<Goods> list;
    private LayoutInflater mInflater;
    /**
     * Cast to BillingActivity in every click handler, so it must be that activity.
     */
    private Context context;
    private Boolean edit = false;//编辑模式的标示
    int mnum = 0;
    int jilu = 0;

    public BillingAdapter(List<Goods> list, Context context) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Does not redraw by itself; the caller has to refresh the list before the new mode appears.
     */
    public void setEdit(Boolean edit) {
        this.edit = edit;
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
        // The position doubles as the id, so ids shift after a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their looked-up views in a ViewHolder tag, so every visibility and
        // listener below is set again on each bind; otherwise a row would carry state left over
        // from the row that used the view before it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_billing_goods, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            holder.plus = (ImageView) convertView.findViewById(R.id.plus);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.reduce = (ImageView) convertView.findViewById(R.id.reduce);
            holder.notmore = (TextView) convertView.findViewById(R.id.notmore);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.option = (RelativeLayout) convertView.findViewById(R.id.option);
            holder.stock = (TextView) convertView.findViewById(R.id.stock);
            holder.line = convertView.findViewById(R.id.line);
            holder.remind = (ImageView) convertView.findViewById(R.id.remind);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /**
         * 当在有商品,即列表中显示最后一条时隐藏底部线条 ,再加一条的时候，重新显示；
         */
        final Goods bean = (Goods) getItem(position);

        // Only the last row hides its divider. The else branch is needed because a recycled view
        // may come from a row that used to be last.
        if (position == list.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.stock.setText("剩余库存量：" + bean.getInventory()); //剩余库存数量
        holder.name.setText(bean.getName());

        // Two decimals with HALF_UP, e.g. 8 shows as ¥8.00 and 3.456 as ¥3.46.
        DecimalFormat df = new DecimalFormat("#0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        // The changed price is used only when the activity is in price-change mode and this item
        // has one; otherwise the sale price is used. The click handlers below repeat this same
        // choice.
        if (BillingActivity.isChangePrice) {
            if (null != bean.getChangePrice()) {
                holder.goods_price.setText("¥" + df.format(Double.valueOf(bean.getChangePrice()).doubleValue()));
            } else {
                holder.goods_price.setText("¥" + df.format(Double.valueOf(bean.getSalePrice()).doubleValue()));
            }
        } else {
            holder.goods_price.setText("¥" + df.format(Double.valueOf(bean.getSalePrice()).doubleValue()));
        }


        /**
         * 此按钮是编辑状态时出现
         */
        //删除按钮
        holder.img_delete.setOnClickListener(new View.OnClickListener() {

            // Computes the row's full amount, quantity times the effective unit price, before
            // removing it. For example, quantity 3 at 2.50 sends 7.5 with the false flag, as the
            // minus handler does, so the total drops by that amount.
            @Override
            public void onClick(View v) {
                ((BillingActivity) context).hintKbTwo();
                //删除的时候总金额重新计算
                double totalPrice = 0;
                if (BillingActivity.isChangePrice) {
                    if (null != bean.getChangePrice()) {
                        totalPrice = Double.parseDouble(list.get(position).getProducenum()) * Double.parseDouble(list.get(position).getChangePrice());
                    } else {
                        totalPrice = Double.parseDouble(list.get(position).getProducenum()) * Double.parseDouble(list.get(position).getSalePrice());
                    }
                } else {
                    totalPrice = Double.parseDouble(list.get(position).getProducenum()) * Double.parseDouble(list.get(position).getSalePrice());
                }

                //计算之后删除
                list.remove(position);
                //客单总价
                ((BillingActivity) context).totalCalculation("" + totalPrice, false, 1);
                ((BillingActivity) context).onCheckNumSetUI();
                // Rebinding also refreshes the positions captured by every row's listeners, which
                // would otherwise point at the wrong item after the removal.
                notifyDataSetChanged();

                // When the last item is removed, the activity's editStatus runs and the list
                // footer is swapped for the add prompt.
                if (list.size() == 0) { //如果列表中没有商品
                    ((BillingActivity) context).editStatus();
                    ((BillingActivity) context).rl_listview_foot.setVisibility(View.GONE);
                    ((BillingActivity) context).rl_add.setVisibility(View.VISIBLE);
                }
            }

        });

        // Edit mode shows stock and controls with the bare number, and the remind icon flags a
        // quantity above stock. Read-only mode shows "x n" and uses the notmore text for the same
        // condition.
        if (edit) {
            holder.stock.setVisibility(View.VISIBLE);
            holder.notmore.setVisibility(View.GONE);
            holder.img_delete.setVisibility(View.VISIBLE);
            holder.plus.setVisibility(View.VISIBLE);
            holder.reduce.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.VISIBLE);
            holder.number.setText(bean.getProducenum());

            //如果编辑状态   数量 库存
            if (bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()) > Integer.valueOf(bean.getInventory())) {
                holder.remind.setVisibility(View.VISIBLE);
            } else {
                holder.remind.setVisibility(View.GONE);
            }
        } else {
            holder.stock.setVisibility(View.GONE);
            holder.remind.setVisibility(View.GONE);
            holder.img_delete.setVisibility(View.GONE);
            holder.plus.setVisibility(View.GONE);
            holder.reduce.setVisibility(View.GONE);
            holder.number.setVisibility(View.VISIBLE);
            holder.number.setText("x " + bean.getProducenum());

            //如果非编辑状态 数量 库存
            if (bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()) > Integer.valueOf(bean.getInventory())) {
                holder.notmore.setVisibility(View.VISIBLE);
            } else {
                holder.notmore.setVisibility(View.GONE);
            }
        }


        /**
         * 添加商品数量
         */
        if (edit && Integer.valueOf(bean.getProducenum()) == 99999) {   //如果已选商品数量为 99999  不可添加数量
            // First case of an ordered chain, so the 99999 cap and the zero-stock cases win over
            // the quantity-versus-stock comparisons. Only the zero-quantity and below-stock cases
            // give plus a working listener and the add_goods2 icon.
            holder.remind.setVisibility(View.GONE);
            holder.reduce.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.VISIBLE);
            holder.plus.setImageResource(R.drawable.add_goods);
            // Plus gets a listener that does nothing rather than no listener, so a recycled view
            // cannot keep an earlier row's increment handler.
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (edit && Integer.valueOf(bean.getInventory()) == 0) {  //编辑状态   如果商品库存量为 0
            // With zero stock, a quantity of 0 hides minus and the number. Any other quantity
            // keeps them and shows remind, because that quantity exceeds the stock.
            if (bean.getProducenum() != null && "0".equals(bean.getProducenum())) {  //如果已选商品数量为 0
                holder.remind.setVisibility(View.GONE);
                holder.reduce.setVisibility(View.GONE);
                holder.number.setVisibility(View.GONE);
            } else {
                holder.remind.setVisibility(View.VISIBLE);
                holder.reduce.setVisibility(View.VISIBLE);
                holder.number.setVisibility(View.VISIBLE);
            }
            holder.plus.setImageResource(R.drawable.add_goods);
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (edit && bean.getProducenum() != null && "0".equals(bean.getProducenum())) {   //编辑状态 商品数量为0
            // Only plus is shown. A tap sets the quantity to 1 and adds one unit price to the
            // total.
            holder.remind.setVisibility(View.GONE);
            holder.reduce.setVisibility(View.GONE);
            holder.number.setVisibility(View.GONE);
            holder.plus.setImageResource(R.drawable.add_goods2);
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.get(position).setProducenum("1");
                    if (BillingActivity.isChangePrice) {
                        if (null != bean.getChangePrice()) {
                            ((BillingActivity) context).totalCalculation(list.get(position).getChangePrice(), true, 1);
                        } else {
                            ((BillingActivity) context).totalCalculation(list.get(position).getSalePrice(), true, 1);
                        }
                    } else {
                        ((BillingActivity) context).totalCalculation(list.get(position).getSalePrice(), true, 1);
                    }
                    // After the rebind the row moves to the below-stock case if stock is 5, or to
                    // the equal case if stock is 1.
                    holder.number.setText("1");
                    notifyDataSetChanged();
                    ((BillingActivity) context).getPower();
                }
            });

        } else if (edit && bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()) > Integer.valueOf(bean.getInventory())) {  //如果数量大于库存
            // Above stock, plus is inert and only minus can bring the quantity back down.
            holder.remind.setVisibility(View.VISIBLE);
            holder.reduce.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.VISIBLE);
            holder.plus.setImageResource(R.drawable.add_goods);
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (edit && bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()).intValue() == Integer.valueOf(bean.getInventory()).intValue()) {  //数量等于库存
            // At exactly the stock level plus is greyed and inert, so no further units can be
            // added.
            holder.remind.setVisibility(View.GONE);
            holder.reduce.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.VISIBLE);
            holder.plus.setImageResource(R.drawable.add_goods);
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (edit && bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()) < Integer.valueOf(bean.getInventory()))//数量小于库存
        {
            // The only case where plus increments an existing quantity.
            holder.remind.setVisibility(View.GONE);
            holder.reduce.setVisibility(View.VISIBLE);
            holder.number.setVisibility(View.VISIBLE);
            holder.plus.setImageResource(R.drawable.add_goods2);

            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //设置数量
                    ((BillingActivity) context).hintKbTwo();
                    // Reads the quantity from the list on each tap, because this handler does not
                    // rebind the row between taps.
                    int num = Integer.valueOf(list.get(position).getProducenum());
                    // Checked again at tap time. At or above stock, the tap only greys the icon.
                    // Otherwise 99999 is the hard cap, and 99998 greys the icon because this tap
                    // reaches the cap.
                    if (num >= Integer.valueOf(bean.getInventory())) {
                        holder.plus.setImageResource(R.drawable.add_goods);
                    } else {
                        if (num >= 99999) {
                            ((BillingActivity) context).showShortToast("数量超出范围", true);
                            holder.plus.setImageResource(R.drawable.add_goods);
                        } else {
                            if (num == 99998) {
                                holder.plus.setImageResource(R.drawable.add_goods);
                            }
                            list.get(position).setProducenum((num + 1) + "");
                            if (BillingActivity.isChangePrice) {
                                if (null != bean.getChangePrice()) {
                                    ((BillingActivity) context).totalCalculation(list.get(position).getChangePrice(), true, 1);
                                } else {
                                    ((BillingActivity) context).totalCalculation(list.get(position).getSalePrice(), true, 1);
                                }
                            } else {
                                ((BillingActivity) context).totalCalculation(list.get(position).getSalePrice(), true, 1);
                            }

                            holder.number.setText((num + 1) + "");
                            // For example, with stock 3 and quantity 2, the tap sets 3, adds one
                            // unit price and greys plus because no further step is allowed.
                            if (num + 1 == Integer.valueOf(bean.getInventory())) {
                                holder.plus.setImageResource(R.drawable.add_goods);
                            }
                        }
                    }

                    ((BillingActivity) context).getPower();
                }
            });

        } else {
            //无逻辑
            DebugLog.e("·············其他情况················");
        }

		/*
         * 减少商品数量
		 */
        holder.reduce.setOnClickListener(new View.OnClickListener() {
            // Two paths. Above stock, the quantity drops straight to the stock level. Otherwise it
            // drops by one, reaching 0 from 1.
            @Override
            public void onClick(View v) {
                ((BillingActivity) context).hintKbTwo();
                ///(服务)数量大于库存
                //如果数量大于库存，点击减号之后，数量直接等于库存，($)同时总金额也减相应的金额。
                if (bean.getProducenum() != null && Integer.valueOf(bean.getProducenum()) > Integer.valueOf(bean.getInventory())) {
                    // For example, quantity 7 with stock 4 sets 4 and subtracts three unit prices
                    // in a single totalCalculation call.
                    int num = Integer.valueOf(bean.getInventory());
                    int salenum = Integer.valueOf(bean.getProducenum());
                    //数量重新设置
                    list.get(position).setProducenum(num + "");

                    if (BillingActivity.isChangePrice) {
                        if (null != bean.getChangePrice()) {
                            ((BillingActivity) context).totalCalculation((list.get(position).getChangePrice()), false, salenum - num);
                        } else {
                            ((BillingActivity) context).totalCalculation((list.get(position).getSalePrice()), false, salenum - num);
                        }
                    } else {
                        ((BillingActivity) context).totalCalculation((list.get(position).getSalePrice()), false, salenum - num);
                    }
                    // With stock 0 the quantity becomes 0. This handler does not remove the row
                    // itself: onCheckNumSetUI runs, then the footer swap happens only if the list
                    // is empty.
                    if (num >= 1)//(服务) 如果减少完之后，数量大于等于1
                    {
                        holder.number.setText(num + "");
                    } else if (num == 0) {//（服务）如果减少完之后，数量等于0
                        //如果数量只有一个或库存为0，从已选列表中删除
                        ((BillingActivity) context).onCheckNumSetUI();
                        if (list.size() == 0) { //如果列表中没有商品
                            ((BillingActivity) context).rl_listview_foot.setVisibility(View.GONE);
                            ((BillingActivity) context).rl_add.setVisibility(View.VISIBLE);
                        }
                    }
                }
                //数量小于库存（小于或等于）
                else {
                    //数量小于或等于库存
                    if (Integer.valueOf(bean.getProducenum()) <= Integer.valueOf(bean.getInventory())) {
                        // Re-read from the list, because the bound bean was only checked against
                        // stock.
                        int num = Integer.valueOf(list.get(position).getProducenum());
                        if (num > 1) {//如果数量大于1
                            list.get(position).setProducenum((num - 1) + "");

                            if (BillingActivity.isChangePrice) {
                                if (null != bean.getChangePrice()) {
                                    ((BillingActivity) context).totalCalculation((list.get(position).getChangePrice()), false, 1);
                                } else {
                                    ((BillingActivity) context).totalCalculation((list.get(position).getSalePrice()), false, 1);
                                }
                            } else {
                                ((BillingActivity) context).totalCalculation((list.get(position).getSalePrice()), false, 1);
                            }

                            holder.number.setText((num - 1) + "");
                        } else if (num == 1) {//如果数量只有一个
                            // At 1 the item is kept at quantity 0 and one unit price is
                            // subtracted. onCheckNumSetUI then runs, followed by the same
                            // empty-list check as the above-stock path.
                            list.get(position).setProducenum((num - 1) + "");

                            holder.number.setText((num - 1) + "");
                            if (BillingActivity.isChangePrice) {
                                if (null != bean.getChangePrice()) {
                                    ((BillingActivity) context).totalCalculation((list.get(position).getChangePrice()), false, 1);
                                } else {
                                    ((BillingActivity) context).totalCalculation((list.get(position).getSalePrice()), false, 1);
                                }
                            } else {
                                ((BillingActivity) context).totalCalculation((list.get(position).getSalePrice()), false, 1);
                            }
                            ((BillingActivity) context).onCheckNumSetUI();
                            if (list.size() == 0) { //如果列表中没有商品
                                ((BillingActivity) context).rl_listview_foot.setVisibility(View.GONE);
                                ((BillingActivity) context).rl_add.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                ((BillingActivity) context).getPower();
                // Rebinding applies the case for the new quantity, e.g. re-enabling plus once the
                // quantity is back below stock.
                notifyDataSetChanged();
            }
        });

        /**
         * 弹出数字键盘
         */
        holder.number.setOnClickListener(new View.OnClickListener() {

            // Hands this row's position to the activity's quantity dialog.
            @Override
            public void onClick(View v) {
                ((BillingActivity) context).hintKbTwo();
                ((BillingActivity) context).dialog(position);
            }
        });


        return convertView;
    }


    /**
     * Caches the row views found once at inflate time, so a recycled row can be rebound without
     * calling findViewById again.
     */
    class ViewHolder {

        TextView stock;//剩余库存量
        TextView name;//商品名称
        TextView goods_price;//商品单价
        TextView number;//商品数量
        RelativeLayout option;//编辑选项   删除  加  减
        ImageView reduce;//减号
        ImageView plus;//加号
        ImageView img_delete;//删除图标
        ImageView remind;//提醒
        TextView notmore;//服务商品不可添加规则
        View line;//底部线条
    }


}
