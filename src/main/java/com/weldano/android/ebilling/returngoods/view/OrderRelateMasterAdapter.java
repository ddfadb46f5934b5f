/*
 * Binds a list of orders to rows that show customer, product names, product count, amount and
 * order number, and lets the user confirm an order as done. Tapping a row's done button opens a
 * confirmation dialog. Confirming stores the row position in mPosition and sends the order id
 * through OrderComfirmController, which calls back onOrderComfirmLoaded or onFailed on this
 * adapter. On success the mwhich_list mode decides whether the row is updated in place or removed,
 * static change flags on the return-order fragments are raised, and a success image toast is
 * shown. The list passed in is the one changed, so the caller sees removals.
 */
package com.weldano.android.ebilling.returngoods.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.order.controller.OrderComfirmCallBack;
import com.weldano.android.ebilling.order.controller.OrderComfirmController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.utils.DebugLog;

import java.text.DecimalFormat;
import java.util.List;

public class OrderRelateMasterAdapter extends BaseAdapter implements
OrderComfirmCallBack{
	private Activity context;
	private List<Order> list;
	private LayoutInflater inflater;
	/**
	 * Mode checked after a successful confirm: "0" keeps the row and sets its order status to "2",
	 * "1" removes the row, and any other value only shows the toast.
	 */
	private String mwhich_list;
	private OrderComfirmController mOrderComfirmController;
	/**
	 * Position of the row whose confirm was last accepted in the dialog; the callback reads it, so
	 * a second confirm sent before the first answer replaces it.
	 */
	private int mPosition=0;
	/**
	 * Display width in pixels, read once when the adapter is built and used to decide whether the
	 * product count label is shown.
	 */
	private int width_system=0;
	
	public OrderRelateMasterAdapter(Activity context, List<Order> list,String which_list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		mwhich_list=which_list;
		mOrderComfirmController=new OrderComfirmController(context, this);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width_system = wm.getDefaultDisplay().getWidth();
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
	
	/**
	 * Reuses a recycled row through its ViewHolder tag and resets every view that depends on the
	 * order, because a recycled row keeps the visibility and listener of whichever order it last
	 * showed.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_relate_main, null);
			holder.order_statue = (TextView) convertView.findViewById(R.id.order_statue);
			holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			holder.all_money = (TextView) convertView.findViewById(R.id.order_all_money);
			holder.goods_names = (TextView) convertView.findViewById(R.id.goods_names);
			holder.all_num = (TextView) convertView.findViewById(R.id.all_num);
			holder.linearlayout=(LinearLayout)convertView.findViewById(R.id.linearlayout);
			holder.rl_order_done=(RelativeLayout)convertView.findViewById(R.id.rl_order_done);
			holder.rl_body=(RelativeLayout)convertView.findViewById(R.id.rl_body);
			holder.all_customer = (TextView) convertView.findViewById(R.id.all_customer);
			holder.order_done=(TextView)convertView.findViewById(R.id.order_done);
			holder.line=convertView.findViewById(R.id.line);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.view_time = convertView.findViewById(R.id.view_time);
			holder.divide=convertView.findViewById(R.id.divide);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The divider is hidden on the first row only, so no line appears above the top of the
		// list.
		if(position==0){
			holder.divide.setVisibility(View.GONE);
		}else{
			holder.divide.setVisibility(View.VISIBLE);
		}
		 final Order bean = list.get(position);
		 // The time header views are never used by this adapter and are always hidden.
		 holder.view_time.setVisibility(View.GONE);
		 holder.time.setVisibility(View.GONE);
	     // The done button is offered only for orders whose isFinish is true.
	     if(bean.isFinish()){
        	 holder.order_done.setVisibility(View.VISIBLE);
         }else{
        	 holder.order_done.setVisibility(View.GONE);
         }
		 holder.line.setVisibility(View.GONE);
		 holder.all_customer.setText("客户姓名："+bean.getCustomer());
		 holder.goods_names.setText(bean.getProductName());
		 holder.all_num.setText("(共"+bean.getProductNum()+"种)");
		 // Measuring with UNSPECIFIED specs gives the width the product names would need on one
		 // line, unconstrained by the row.
		 int w = View.MeasureSpec.makeMeasureSpec(0,
		                View.MeasureSpec.UNSPECIFIED);  
		 int h = View.MeasureSpec.makeMeasureSpec(0,
		                View.MeasureSpec.UNSPECIFIED);  
		            //测量
		    holder.goods_names.measure(w, h);
		            int width =  holder.goods_names.getMeasuredWidth();
		 // The count label shows only when the names are wider than the screen less 200 pixels and
		 // there is more than one product; e.g. a 1080 pixel screen, names measuring 900 and 3
		 // products give 900 > 880, so "(共3种)" is visible. INVISIBLE keeps the label's space in
		 // the layout.
		 if(width>width_system-200&&Integer.valueOf(bean.getProductNum())>1){
			 holder.all_num.setVisibility(View.VISIBLE);
		 }else{
			 holder.all_num.setVisibility(View.INVISIBLE);
		 }
		// Null or blank amounts leave the amount empty. A non-numeric amount throws. For
		// example "12.5" is shown as ¥12.50.
		if(bean.getReceiceAmoun()!=null&&!"".equals(bean.getReceiceAmoun().trim())){
			DecimalFormat df = new DecimalFormat("##0.00");
			holder.all_money.setText("¥" + df.format(Double.valueOf(bean.getReceiceAmoun())));
		}else {
			holder.all_money.setText("");
		}
		 holder.order_number.setText("订单编号："+bean.getOrderNumber());
		 holder.order_statue.setVisibility(View.INVISIBLE);
		 // The listener is set on every bind so a recycled row confirms the order it now shows,
		 // with that order's id and position.
		 holder.order_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is remembered on confirm; the list must keep the same order until
				// the confirm answer arrives.
				requestDoneOrder(bean.getId(), position);
			}
		});
		 DebugLog.e("===========" + bean.getMinimalFlag());
		 // A minimal flag of "1" hides both the body and the done section.
		 if("1".equals(bean.getMinimalFlag())){
			 holder.rl_body.setVisibility(View.GONE);
			 holder.rl_order_done.setVisibility(View.GONE);
		 }else{
			 holder.rl_body.setVisibility(View.VISIBLE);
			 holder.rl_order_done.setVisibility(View.VISIBLE);
		 }
		return convertView;
	}

	/**
	 * Runs when the controller reports a confirmed order; mPosition must still index that order in
	 * the list.
	 */
	@Override
	public void onOrderComfirmLoaded() {
		// Row kept: raises the static change fields of the done and waiting fragments and sets the
		// row's order status to "2" before redrawing.
		if("0".equals(mwhich_list)){
			DoneReturnOrderFragment.change=true;
			WaitReturnOrderFragment.change=true;
			list.get(mPosition).setOrderStatus("2");
			notifyDataSetChanged();
		}
		// Row dropped: raises the done and all fragments' change fields and removes the row, so
		// later positions shift down by one.
		if("1".equals(mwhich_list)){
			DoneReturnOrderFragment.change=true;
			AllReturnOrderFragment.change=true;
			list.remove(mPosition);
			notifyDataSetChanged();
		}
		// A centred, image-only toast reports success in every mode.
		Toast imageToast = new Toast(context);

		imageToast.setGravity(Gravity.CENTER, 0, 0);

		ImageView imageView = new ImageView(context);

		imageView.setImageResource(R.drawable.success);

		imageToast.setView(imageView);

		imageToast.setDuration(Toast.LENGTH_LONG);

		imageToast.show();
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView order_statue;
		TextView order_number;
		TextView all_money;
		TextView goods_names;
		TextView all_num;
		RelativeLayout rl_order_done;
		RelativeLayout rl_body;
		LinearLayout linearlayout;
		TextView all_customer;
		TextView order_done;
		View line;
		 TextView time ;
		 View view_time;
		 View divide;
	}
	/**
	 * Asks the user to confirm. mPosition and the request are set only on the positive button, so
	 * cancelling changes nothing. The ordernum argument receives the order id from the row.
	 */
	public void requestDoneOrder(final String ordernum, final int position){
		 final OptionDialog dialog = new OptionDialog(context);
		    dialog.setAnimationEnable(true);
		    View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_done, null);
		    dialog.setCustomView(view);
		    dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
		            @Override
		            public void onClick(OptionDialog dialog) {
		            	mPosition=position;
		            	mOrderComfirmController.requestOrderComfirm(ordernum);
		                dialog.dismiss();
		            }
		        });
		    dialog.setNegativeListener("取消",new OptionDialog.OnNegativeListener() {

		        @Override
		        public void onClick(OptionDialog dialog) {
		        	dialog.dismiss();
		        }
		    });
		    dialog.show();
	}

	/**
	 * Casts the context to BaseActivity, so the adapter must be built with one for failures to be
	 * reported.
	 */
	@Override
	public void onFailed() {
		((BaseActivity)context).showShortToast("操作失败 请稍后尝试", true);
	}
}
