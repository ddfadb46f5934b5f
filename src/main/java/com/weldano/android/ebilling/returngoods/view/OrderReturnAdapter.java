/*
 * Binds a sectioned list of return orders, where rows with tag 1 are date headers and the others
 * are orders, and lets the user confirm a pending return as complete. The tag doubles as the view
 * type, and type 1 rows are reported to PinnedSectionListView as pinned. Confirming in the dialog
 * stores the row in mPosition and sends the id through OrderReturnComfirmController, which calls
 * back onOrderComfirmLoaded or onFailed. On success the host activity's to-top method is called,
 * and the mwhich_list mode either marks the row done or removes it, together with its header when
 * that empties the section. Static change flags on the return fragments are raised and a success
 * toast is shown.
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
import com.weldano.android.ebilling.order.util.PinnedSectionListView.PinnedSectionListAdapter;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.returngoods.ReturnManagementActivity;
import com.weldano.android.ebilling.returngoods.ReturnResultActivity;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnComfirmCallBack;
import com.weldano.android.ebilling.returngoods.controller.OrderReturnComfirmController;
import com.weldano.android.ebilling.returngoods.modle.ReturnOrder;

import java.text.DecimalFormat;
import java.util.List;

public class OrderReturnAdapter extends BaseAdapter implements
		OrderReturnComfirmCallBack,PinnedSectionListAdapter {
	private boolean mpower=false;
	private Activity context;
	private List<ReturnOrder> list;
	private LayoutInflater inflater;
	/**
	 * Mode checked after a confirm: "0" and "7" set the row's status to "2", "1" removes it; "7"
	 * also flags the all-orders fragment.
	 */
	private String mwhich_list;
	private OrderReturnComfirmController mOrderComfirmController;
	/**
	 * Position of the row whose confirm was last accepted; the callback reads it, so a second
	 * confirm before the first answer replaces it.
	 */
	private int mPosition = 0;
	int width=0;
	private int mPosition_title_tag=0;
	/**
	 * Display width in pixels, read once at construction for the count label rule.
	 */
	private int width_system=0;
	public OrderReturnAdapter(Activity context, List<ReturnOrder> list,
			String which_list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		mwhich_list = which_list;
		mOrderComfirmController = new OrderReturnComfirmController(context,
				this);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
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
	 * Header and order rows share one layout and one ViewHolder, so each branch below resets the
	 * views it changes for a recycled row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_return_order, null);
			holder.goods_names = (TextView) convertView.findViewById(R.id.goods_names);
			holder.divide = convertView.findViewById(R.id.divide);
			holder.rl_body = (RelativeLayout) convertView
					.findViewById(R.id.rl_body);
			holder.order_statue = (TextView) convertView
					.findViewById(R.id.order_statue);
			holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			holder.all_money = (TextView) convertView
					.findViewById(R.id.order_all_money);
			 holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.all_num = (TextView) convertView.findViewById(R.id.all_num);
			holder.content = (LinearLayout) convertView
					.findViewById(R.id.content);
			 holder.view_time = convertView.findViewById(R.id.view_time);
			holder.linearlayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout);
			holder.rl_order_done = (RelativeLayout) convertView
					.findViewById(R.id.rl_order_done);
			holder.all_customer = (TextView) convertView.findViewById(R.id.all_customer);
			holder.order_done = (TextView) convertView
					.findViewById(R.id.order_done);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The time text is filled for every row but shown only on headers.
		final ReturnOrder bean = list.get(position);
		holder.time.setText(bean.getTime());
		// Each row carries its own divider flag; the removal logic clears it on the row that moves
		// up after a removal.
		if(!bean.isShowDivide()){
			holder.divide.setVisibility(View.GONE);
		}else{
			 holder.divide.setVisibility(View.VISIBLE);
		}
		// A header hides the order content and blanks its texts, so a recycled order row shows no
		// stale values.
		if(bean.getTag()==1){
			mPosition_title_tag=position;
			 holder.view_time.setVisibility(View.VISIBLE);
			 holder.time.setVisibility(View.VISIBLE);
			 holder.content.setVisibility(View.GONE);
			 holder.all_customer.setText("客户姓名：—");
			 holder.goods_names.setText("");
			 holder.all_num.setText("");
			 holder.order_number.setText("");
		 }else{
		     holder.view_time.setVisibility(View.GONE);
			 holder.time.setVisibility(View.GONE);
			 holder.content.setVisibility(View.VISIBLE);
			 holder.all_customer.setText("客户姓名："+bean.getCustomer());
			 holder.goods_names.setText(bean.getProductName());
			 holder.all_num.setText("(共"+bean.getProductNum()+"种)");
			 // Measuring with UNSPECIFIED specs gives the one-line width the names want.
			 int w = View.MeasureSpec.makeMeasureSpec(0,
			                View.MeasureSpec.UNSPECIFIED);  
			 int h = View.MeasureSpec.makeMeasureSpec(0,
			                View.MeasureSpec.UNSPECIFIED);  
			    holder.goods_names.measure(w, h);
			    int width =  holder.goods_names.getMeasuredWidth();
			 // E.g. a 720 pixel screen with names measuring 400 and 2 products gives 400 < 520, so
			 // the count label stays INVISIBLE.
			 if(width>width_system-200&&Integer.valueOf(bean.getProductNum())>1){
				 holder.all_num.setVisibility(View.VISIBLE);
			 }else{
				 holder.all_num.setVisibility(View.INVISIBLE);
			 }
			 // Blank amounts leave the amount empty. For example "3" is shown as ¥ 3.00.
			 if(bean.getReceiceAmoun()!=null&&!"".equals(bean.getReceiceAmoun().trim())){
					DecimalFormat df = new DecimalFormat("##0.00");
					holder.all_money.setText("¥ "+df.format(Double.valueOf(bean.getReceiceAmoun())));
				}else {
					holder.all_money.setText("");
				}
			 holder.order_number.setText("退货单号："+bean.getOrderNumber());
			 // Only a status "1" return whose order status is "2" and whose isFinish is true gets
			 // the done button and its line; other status "1" returns show pending text without
			 // them, and status "2" shows the completed text.
			 if("1".equals(bean.getStatus())&&"2".equals(bean.getOrderStatus())&&bean.isFinish()){
				 holder.order_statue.setText("待完成");
				 holder.line.setVisibility(View.VISIBLE);
				 holder.order_done.setVisibility(View.VISIBLE);
			 }else if("1".equals(bean.getStatus())){
				 holder.order_statue.setText("待完成");
				 holder.line.setVisibility(View.GONE);
				 holder.order_done.setVisibility(View.GONE);
			 }else if("2".equals(bean.getStatus())){
				 holder.order_statue.setText("已完成");
				 holder.line.setVisibility(View.GONE);
				 holder.order_done.setVisibility(View.GONE);
			 }
			 // Rebound on every bind so a recycled row confirms the return it now shows.
			 holder.order_done.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestDoneOrder(bean.getId(), position);
					}
				});
			 // Here the minimal flag hides only the body; the done section is left as set above.
			 if("1".equals(bean.getMinimalFlag())){
		    	 holder.rl_body.setVisibility(View.GONE);
		     }else{
		    	 holder.rl_body.setVisibility(View.VISIBLE);
		     }
		}
		 
		return convertView;
	}

	/**
	 * Runs after a confirmed return; mPosition must still index that row.
	 */
	@Override
	public void onOrderComfirmLoaded() {
		// The context is tried as ReturnManagementActivity first; if that cast or call throws, it
		// is cast to ReturnResultActivity, so the adapter must live in one of the two.
		try {
			 ((ReturnManagementActivity)context).allListToTop();
			} catch (Exception e) {
			((ReturnResultActivity)context).setToTop();
		}
		if ("0".equals(mwhich_list)) {
			DoneReturnOrderFragment.change = true;
			WaitReturnOrderFragment.change = true;
			list.get(mPosition).setStatus("2");
			notifyDataSetChanged();
		}
		if ("1".equals(mwhich_list)) {
			DoneReturnOrderFragment.change = true;
			AllReturnOrderFragment.change = true;
			// With more than two rows and a row that is not last: if the next row has a different
			// time and the row above is a header, the order was alone in its section, so both go.
			// The order is removed first so the header stays at mPosition-1. E.g. [H t1, A t1, H
			// t2, B t2], confirming A at 1, leaves [H t2, B t2].
			if(list.size()>2){
				 if(mPosition!=list.size()-1){
			    	 if(!list.get(mPosition+1).getTime().equals(list.get(mPosition).getTime())&&list.get(mPosition-1).getTag()==1){
			    		    list.remove(mPosition) ;
						    list.remove(mPosition-1);
						}else if(list.get(mPosition-1).getTag()!=1||list.get(mPosition+1).getTime().equals(list.get(mPosition).getTime())){
							list.remove(mPosition);
							list.get(mPosition).setShowDivide(false);
						}
				  }else{
						// The last row is removed on its own, without touching the row above it.
						list.remove(mPosition);
				  }
			}else if(list.size()==2){
				// With exactly two rows, the order and the row before it are removed, emptying the
				// list; a one-row list is left unchanged.
				list.remove(mPosition);
				list.remove(mPosition-1);
			}
			notifyDataSetChanged();
		}
		// Mode "7" marks the row done as "0" does, but flags all three fragments.
		if ("7".equals(mwhich_list)) {
			DoneReturnOrderFragment.change = true;
			WaitReturnOrderFragment.change = true;
			AllReturnOrderFragment.change = true;
			list.get(mPosition).setStatus("2");
			notifyDataSetChanged();
		}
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
		LinearLayout content;

		TextView all_customer;
		TextView order_done;
		View line;
		 TextView time ;
		 View view_time;
		 View divide;
	}

	/**
	 * Reuses the done dialog layout with its prompt replaced by the return wording; only the
	 * positive button stores the position and sends the request.
	 */
	public void requestDoneOrder(final String ordernum, final int position) {
		final OptionDialog dialog = new OptionDialog(context);
		dialog.setAnimationEnable(true);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_order_done, null);
	    TextView text=(TextView)view.findViewById(R.id.prompt);
	    text.setText("确认退货是否完成？");
		dialog.setCustomView(view);
		dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
			@Override
			public void onClick(OptionDialog dialog) {
				mPosition = position;
				mOrderComfirmController.requestOrderComfirm(ordernum);
				dialog.dismiss();
			}
		});
		dialog.setNegativeListener("取消",
				new OptionDialog.OnNegativeListener() {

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
		((BaseActivity) context).showShortToast("操作失败 请稍后尝试", true);
	}
	/**
	 * Type 1, the header rows, is the only type reported as pinned.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}
	/**
	 * Two view types, so every tag must be 0 or 1, since BaseAdapter needs each view type to be
	 * below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	/**
	 * The tag is the view type, so a recycled view is only handed back for a row of the same kind.
	 */
	@Override
	public int getItemViewType(int position) {
		return list.get(position).getTag();
	}
}
