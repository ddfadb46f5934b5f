/*
 * Lists an order's goods so the user can choose how many of each to return, with plus and minus
 * controls and a tappable count on every row. Each row changes its item's returnNum field
 * directly. Each plus or minus step is also reported to the hosting ReturnGoodsActivity through
 * its mReturnNum counter and a call to totalCalculation with the item's price, a direction flag
 * and a quantity of 1. The context must be a ReturnGoodsActivity, because every click handler
 * casts it. getRefundNum is parsed as an integer and caps how far plus can raise returnNum.
 */
package com.weldano.android.ebilling.order.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.order.ReturnGoodsActivity;
import com.weldano.android.ebilling.order.modle.OrderGoods;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 类名称：ReturnGoodsAdapter 类描述：选择退货商品界面
 */

public class ReturnGoodsAdapter extends BaseAdapter{
	private Context context;
	private List<OrderGoods> list_goods;
	private LayoutInflater inflater;
	
	/**
	 * The goods list is kept by reference, so the returnNum changes made here are visible to
	 * whoever supplied it.
	 */
	public ReturnGoodsAdapter(Context context,List<OrderGoods> list_goods){
		this.context=context;
		this.list_goods=list_goods;
		inflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return this.list_goods.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list_goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_return_goods, null);
			holder.order_goods_name = (TextView)convertView.findViewById(R.id.goods_name);//商品名称
			holder.order_goods_price = (TextView)convertView.findViewById(R.id.goods_price);//商品金额
			holder.order_buy_number = (TextView)convertView.findViewById(R.id.number);	//商品数量
			holder.have_return = (TextView)convertView.findViewById(R.id.have_return);//可以退款数量
			holder.plus = (TextView)convertView.findViewById(R.id.plus);//增加商品
			holder.reduce = (TextView)convertView.findViewById(R.id.reduce);//减少商品
			holder.line=convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}

		final OrderGoods bean = this.list_goods.get(position);
		
		// A null or blank price shows "—"; otherwise it is parsed as a double and shown with two
		// decimals, so "3" displays as "¥3.00".
		if(bean.getPrice()!=null&&!"".equals(bean.getPrice().trim())){
			DecimalFormat df=new DecimalFormat("##0.00");
			holder.order_goods_price.setText("¥"+df.format(Double.valueOf(bean.getPrice())));
		}else{
			holder.order_goods_price.setText("—");
		}
		
		// The last row hides its divider.
		if (position== list_goods.size()-1) {
			holder.line.setVisibility(View.GONE);
		}else {
			holder.line.setVisibility(View.VISIBLE);
		}

		holder.have_return.setText("可退数量："+bean.getRefundNum());
		holder.order_goods_name.setText(bean.getName());
		holder.order_buy_number.setText(""+bean.returnNum);
		
		// A zero count hides both the number and the minus control, leaving only plus on the row.
		if (bean.returnNum==0) {
			holder.order_buy_number.setVisibility(View.GONE);
			holder.reduce.setVisibility(View.GONE);
		}else {
			holder.order_buy_number.setVisibility(View.VISIBLE);
			holder.reduce.setVisibility(View.VISIBLE);
		}
		
		// The plus background shows whether the cap is reached: refundable "3" with returnNum 3
		// gives add_goods, and returnNum 2 gives add_goods2.
		if (bean.returnNum >= Integer.valueOf(bean.getRefundNum())) {
			  holder.plus.setBackgroundResource(R.drawable.add_goods);
		}else {
			  holder.plus.setBackgroundResource(R.drawable.add_goods2);
		}
		
		// Final copy so the click handlers can reach this row's views; they also capture this
		// row's bean, and each bind replaces the listeners of a recycled view.
		final ViewHolder holder1=holder;
		holder.plus.setOnClickListener(new View.OnClickListener(){
          
			@Override
			public void onClick(View v) {
				((ReturnGoodsActivity)context).hintKbTwo();//隐藏键盘	
				holder1.reduce.setVisibility(View.VISIBLE);
				holder1.order_buy_number.setVisibility(View.VISIBLE);
				// Counts up only below the cap; at the cap a click just reveals the controls. With
				// refundable "2" and returnNum 1, a click makes it 2, switches plus to add_goods
				// and adds one unit's price.
				if (bean.returnNum < Integer.valueOf(bean.getRefundNum())) {
						bean.returnNum++;
						((ReturnGoodsActivity)context).mReturnNum ++;
					if (bean.returnNum == Integer.valueOf(bean.getRefundNum())) {
					  holder1.plus.setBackgroundResource(R.drawable.add_goods);
					}
					  holder1.order_buy_number.setText(""+bean.returnNum);
					  ((ReturnGoodsActivity)context).totalCalculation(bean.getPrice(),true,1);
				}
			}			
		} );
		
		holder.reduce.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				((ReturnGoodsActivity)context).hintKbTwo();//隐藏键盘	
				// Each minus step lowers both the item count and the activity's total count by
				// one. Plus gets back its add_goods2 background, since the count is now below the
				// cap.
				bean.returnNum--;
				((ReturnGoodsActivity)context).mReturnNum -- ;
 				
		     	holder1.plus.setBackgroundResource(R.drawable.add_goods2);
				
				// At zero the controls are hidden as in getView; both branches subtract one unit's
				// price.
				if (bean.returnNum==0) {
					holder1.order_buy_number.setText(""+bean.returnNum);
					holder1.reduce.setVisibility(View.GONE); //如果为0 就相当于移除
					holder1.order_buy_number.setVisibility(View.GONE);
				 	((ReturnGoodsActivity)context).totalCalculation(bean.getPrice(),false,1);
				}else{
					holder1.order_buy_number.setText(""+bean.returnNum);
					((ReturnGoodsActivity)context).totalCalculation(bean.getPrice(),false,1);
				}
			}
		});
		
		//设置点击数量可改变
		 holder.order_buy_number.setOnClickListener(new View.OnClickListener() {		
			// Hides the keyboard first, then lets the activity's dialog edit this row by its
			// position.
			@Override
			public void onClick(View v) {
				((ReturnGoodsActivity)context).hintKbTwo();//隐藏键盘		
				((ReturnGoodsActivity)context).dialog(position);
			}
		});
		return convertView;
	}
	
	/**
	 * Cached child views of one row, so findViewById runs once per inflated view.
	 */
	class ViewHolder {//所有的UI
		TextView order_goods_name;//商品名称
		TextView order_goods_price;//商品金额
		TextView order_buy_number;//购买的数量
		TextView have_return;//可退数量
		TextView plus;//增加
		TextView reduce;//减少
		View line;//分割线
	}

}
