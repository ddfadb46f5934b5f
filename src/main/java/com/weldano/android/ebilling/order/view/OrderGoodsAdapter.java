/*
 * Binds a list of OrderGoods to rows showing name, price and quantity, recycling views through a
 * ViewHolder kept in the view tag. Only the last row hides its divider line.
 */
package com.weldano.android.ebilling.order.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.order.modle.OrderGoods;

import java.text.DecimalFormat;
import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {

    private List<OrderGoods> list_goods;
    private LayoutInflater inflater;


    public OrderGoodsAdapter(Context context, List<OrderGoods> list_goods) {
        this.list_goods = list_goods;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list_goods.size();
    }

    @Override
    public Object getItem(int position) {
        return list_goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_order_goods, null);
            holder.order_goods_name = (TextView) view.findViewById(R.id.goods_name);
            holder.order_goods_price = (TextView) view.findViewById(R.id.goods_price);
            holder.order_buy_number = (TextView) view.findViewById(R.id.num);
            holder.line = view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OrderGoods bean = list_goods.get(position);
        // A missing or blank price shows a dash. Otherwise the text is parsed as a double and
        // formatted with two decimals, so "3" becomes "¥3.00".
        if (bean.getPrice()!=null&&!"".equals(bean.getPrice().trim())){
            DecimalFormat df=new DecimalFormat("##0.00");
            holder.order_goods_price.setText(
                    "¥" + df.format(Double.valueOf(bean.getPrice())));
        }else {
            holder.order_goods_price.setText("—");
        }

        holder.order_goods_name.setText(bean.getName());

        // A quantity of 2 is shown as "x2".
        holder.order_buy_number.setText("x" + bean.getNumber());
        // Visibility is set on every bind because a recycled view may have last shown the final
        // row, where the line was hidden.
        if (position + 1 == list_goods.size()) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        TextView order_goods_name, order_buy_number, order_goods_price;
        View line;
    }

}
