/*
 * Binds a list of Order objects to rows of item_order, showing customer, joined goods names,
 * amount, order number and status, and wires three row actions. Tapping the row opens
 * OrderDetailActivity for a result, the buy-again view opens BuyAgainActivity, and the done view
 * shows a confirm dialog that sends the order id to OrderComfirmController. The controller reports
 * back through the OrderComfirmCallBack methods implemented here. On success, the order at the
 * remembered index mPosition is set to status "2" and the list redraws. setPower decides whether
 * the done and buy-again controls appear.
 */
package com.weldano.android.ebilling.order.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.order.BuyAgainActivity;
import com.weldano.android.ebilling.order.OrderDetailActivity;
import com.weldano.android.ebilling.order.controller.OrderComfirmCallBack;
import com.weldano.android.ebilling.order.controller.OrderComfirmController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.modle.OrderGoods;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.utils.DebugLog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 类名称：OrderTAdapter 类描述：订单信息listview的适配器
 */

public class OrderTAdapter extends BaseAdapter implements OrderComfirmCallBack {
	private Activity context;
	private List<Order> list;
	private LayoutInflater inflater;
	/**
	 * Sent to the detail screen as the "power" extra; no method shown here changes it from false.
	 */
	private boolean mpower = false;
	private String mwhich_list;
	/**
	 * Index of the order whose confirm was last accepted in the dialog; onOrderComfirmLoaded reads
	 * it to know which entry to mark.
	 */
	private int mPosition = 0;
	/**
	 * Measured width of the goods-name text from the latest bind, compared against screenWidth -
	 * 60.
	 */
	int width = 0;
	/**
	 * Display width in pixels, read once when the adapter is built.
	 */
	int screenWidth;
	private OrderComfirmController mOrderComfirmController;
	boolean mpower_confirm = false;
	boolean mpower_buy =false;
	
	/**
	 * The list is kept by reference, so changes made by the caller or by onOrderComfirmLoaded show
	 * up after notifyDataSetChanged. The controller is given this adapter as its callback.
	 */
	public OrderTAdapter(Activity context,List<Order> list,String which_list){
		this.context=context;
		this.list=list;
		inflater = LayoutInflater.from(context);
		this.mwhich_list=which_list;
	    screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		mOrderComfirmController =new OrderComfirmController(context,this);
	}
	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep their old controls until
	 * they are bound again.
	 */
	public void setPower(boolean p_confirm,boolean p_buy){
		this.mpower_confirm=p_confirm;
		this.mpower_buy=p_buy;
	}
	
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row inflates the layout and caches its views in a ViewHolder tag; a recycled row
		// reuses that holder, so every field below must be reset on each bind.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order, null);
			holder.goods_names=(TextView)convertView.findViewById(R.id.goods_names);
			holder.buy_again=(TextView)convertView.findViewById(R.id.buy_again);
			holder.order_statue=(TextView)convertView.findViewById(R.id.order_statue);
			holder.order_number=(TextView)convertView.findViewById(R.id.order_number);
			holder.all_money=(TextView)convertView.findViewById(R.id.order_all_money);
			holder.all_customer=(TextView)convertView.findViewById(R.id.all_customer);
			holder.have_return=(TextView)convertView.findViewById(R.id.have_return);
			holder.linearlayout = (LinearLayout)convertView.findViewById(R.id.linearlayout);
			holder.rl_order_done = (RelativeLayout)convertView.findViewById(R.id.rl_order_done);
			holder.order_done=(TextView)convertView.findViewById(R.id.order_done);
			holder.all_num=(TextView)convertView.findViewById(R.id.all_num);
			holder.line=(View)convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}

		final Order bean = this.list.get(position);
		
		if (bean.getSalesman()!=null) {
			holder.all_customer.setText("客户姓名："+bean.getCustomer());
		}else {
			holder.all_customer.setText("客户姓名："+"—");
		}
		
		// Joins the detail names with "、" and no trailing separator; goods A, B, C give
		// "商品名称：A、B、C", and an empty detail list leaves only the label.
		String nameString="商品名称：";
		for (int i = 0; i < this.list.get(position).getDetail().size(); i++) {
			if (i== this.list.get(position).getDetail().size()-1) {
				nameString=nameString+((OrderGoods)this.list.get(position).getDetail().get(i)).getName();
			}else {
				nameString=nameString+((OrderGoods)this.list.get(position).getDetail().get(i)).getName()+"、";
			}
			
		}
		holder.goods_names.setText(nameString);
		width = holder.goods_names.getMeasuredWidth();
		
		// The count text is always filled in, but it is made visible only when the measured width
		// equals exactly screenWidth - 60. Otherwise it stays INVISIBLE, which still reserves its
		// space.
		if (width==screenWidth-60) {
			DebugLog.e("widthsssss" + width);
			holder.all_num.setText("(共" + this.list.get(position).getDetail().size() + "件"+ ")");
			holder.all_num.setVisibility(View.VISIBLE);
		}else {
			DebugLog.e("widthmmmmm" + width);
			holder.all_num.setText("(共" + this.list.get(position).getDetail().size() + "件"+ ")");
			holder.all_num.setVisibility(View.INVISIBLE);
		}
		
		// Blank or null amounts leave the amount empty. The text is parsed as a double and shown with two
		// decimals, so "12.5" displays as "¥12.50" and "0" as "¥0.00".
		if(bean.getReceiceAmoun()!=null&&!"".equals(bean.getReceiceAmoun().trim())){
			DecimalFormat df=new DecimalFormat("##0.00");
			holder.all_money.setText("¥"+df.format(Double.valueOf(bean.getReceiceAmoun())));
		}else {
			holder.all_money.setText("");
		}

		holder.order_number.setText("订单号："+bean.getOrderNumber());
		// Status "1" is pending. With confirm rights the done button and its divider appear;
		// without them both are removed, so the two checks together cover every pending row.
		if("1".equals(bean.getOrderStatus())&&mpower_confirm){
			holder.order_statue.setText("待完成");
			holder.line.setVisibility(View.VISIBLE);
			holder.order_done.setVisibility(View.VISIBLE);
		}
		
		if("1".equals(bean.getOrderStatus())&&!mpower_confirm){
			holder.order_statue.setText("待完成");
			holder.line.setVisibility(View.GONE);
			holder.order_done.setVisibility(View.GONE);
		}
		
		// Completed ("2") and voided ("3") orders never show the done button.
		if("2".equals(bean.getOrderStatus())){
			holder.order_statue.setText("已完成");
			holder.line.setVisibility(View.GONE);
			holder.order_done.setVisibility(View.GONE);
		}
		if("3".equals(bean.getOrderStatus())){
			holder.order_statue.setText("已作废");
			holder.line.setVisibility(View.GONE);
			holder.order_done.setVisibility(View.GONE);
		}
		if (mpower_buy) {
			holder.buy_again.setVisibility(View.VISIBLE);
		}else {
			holder.buy_again.setVisibility(View.GONE);
		}
		
		// The listeners are set again on every bind, which replaces those of a recycled row, so
		// each click acts on the order bound here.
		holder.linearlayout.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				// Request code 300 lets the hosting screen tell this result apart in
				// onActivityResult.
				Intent intent = new Intent(new Intent(context,OrderDetailActivity.class));
				intent.putExtra("order_statu", bean.getOrderStatus());
				intent.putExtra("order_id",bean.getId());
				intent.putExtra("signatureFlag",bean.getSignatureFlag());
				intent.putExtra("power",mpower);
				intent.putExtra("type",mwhich_list);
				((Activity)context).startActivityForResult(intent,300);
			}
		});
		holder.buy_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent3=new Intent(context,BuyAgainActivity.class);
				intent3.putExtra("order_id", bean.getId());
				((Activity)context).startActivity(intent3);
			}
		});
		  holder.order_done.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				 	// The index is stored on confirm, so the success callback knows which order to mark.
				 	requestDoneOrder(bean.getId(), position);
				}

			});
		
		return convertView;
	}
	
	
	/**
	 * The ordernum parameter receives the order's id from the row listener. Cancel only closes the
	 * dialog, and nothing is sent until the positive button is pressed.
	 */
	public void requestDoneOrder(final String ordernum, final int position) {
		OptionDialog dialog = new OptionDialog(context);
		dialog.setAnimationEnable(true);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_done, null);
		
		dialog.setCustomView(view);
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {

			@Override
			public void onClick(OptionDialog dialog) {
				// Set before the request goes out, so the success callback updates the order the
				// user confirmed.
				mPosition = position;
				mOrderComfirmController.requestOrderComfirm(ordernum);
				dialog.dismiss();
			}
		});

		dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {

			@Override
			public void onClick(OptionDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Cached child views of one row, so findViewById runs once per inflated view.
	 */
	class ViewHolder {//所有的UI
	
		TextView goods_names;//商品名称
		TextView buy_again;//再次购买
		TextView order_statue;//订单状态
		TextView order_number;//订单编号
		TextView all_money;//订单总金额
		TextView all_num;//订单商品数量
		TextView have_return;//已经退掉的商品
		TextView all_customer;//客户
		LinearLayout linearlayout;//订单布局
		RelativeLayout rl_order_done;//完成布局
		TextView order_done;//完成订单
		View line;//分割线
	}

	/**
	 * Marking status "2" makes the next bind show 已完成 and hide the done button. The image-only
	 * toast is shown centred for the long duration.
	 */
	@Override
	public void onOrderComfirmLoaded() {
		list.get(mPosition).setOrderStatus("2");
		this.notifyDataSetChanged();
		Toast imageToast = new Toast(context);
		imageToast.setGravity(Gravity.CENTER, 0, 0);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.success);
		
		imageToast.setView(imageView);
		imageToast.setDuration(Toast.LENGTH_LONG);
		imageToast.show();	
	}
	/**
	 * A failed confirm leaves the list and mPosition as they are.
	 */
	@Override
	public void onFailed() {
	
	}
}
