/*
 * Shows a list of Scale entries, with each row giving the standard name and its millimetre value
 * followed by "mm". Rows are recycled through a ViewHolder stored as the view tag. The edit flag,
 * set through setEdit, decides whether the delete icon shows and how far the name and divider are
 * indented. The adapter is itself the click listener for every delete icon: it reads the position
 * from the icon's tag and passes it to ScaleListener, which is expected to remove the item and
 * refresh the list.
 */
package com.weldano.android.ebilling.customgoods.billingprocess.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.Scale;
import com.weldano.android.ebilling.utils.DpToPx;

import java.util.List;

public class ScaleAdapter extends BaseAdapter implements OnClickListener {

	private List<Scale> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Unlike PictureAdapter's flag, changing this through setEdit also redraws the list
	 * immediately.
	 */
	private Boolean edit = false;
	private ScaleListener onScaleListener;
	int mnum=0;
 	public ScaleAdapter(List<Scale> list, Context context,ScaleListener scaleListener) {
		super();
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.onScaleListener = scaleListener;
	}

	public void setEdit(Boolean s){
		this.edit = s;
		this.notifyDataSetChanged();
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
	int jilu=0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating with parent and false gives the row correct layout params without attaching
		// it, which setMargins depends on.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_scale, parent, false);
			holder.name=(TextView)convertView.findViewById(R.id.scale_name);
			holder.value=(TextView)convertView.findViewById(R.id.scale_value);
			holder.img_delete = (ImageView)convertView.findViewById(R.id.img_delete);
			holder.line=(View)convertView.findViewById(R.id.line);
			holder.line_all=(View)convertView.findViewById(R.id.line_all);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
	 	Scale bean = list.get(position);
		holder.name.setText(bean.getStandard());
		holder.value.setText(bean.getMillimetre()+"mm");
		// Only the last row shows the full-width divider; every other row shows the indented one,
		// so both states must be set each time because rows are recycled.
		if(position==list.size()-1){
			holder.line.setVisibility(View.GONE);
			holder.line_all.setVisibility(View.VISIBLE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
			holder.line_all.setVisibility(View.GONE);
		}

		// The tag is rewritten on every bind because a recycled icon may still hold the position
		// of the row it showed before.
		holder.img_delete.setTag(position);
		holder.img_delete.setOnClickListener(this);

		// In edit mode the icon takes the left space, so the name has no padding and the divider
		// starts at 30dp; otherwise the name is padded by 15dp and the divider starts at 15dp.
		if(edit){
			holder.img_delete.setVisibility(View.VISIBLE);
			holder.name.setPaddingRelative(0,0,0,0);
			setMargins(holder.line,DpToPx.dip2px(context,30),0,0,0);
		}else{
			holder.name.setPaddingRelative(DpToPx.dip2px(context,15),0,0,0);
			holder.img_delete.setVisibility(View.GONE);
			setMargins(holder.line,DpToPx.dip2px(context,15),0,0,0);
		}
		return convertView;
	}

	/**
	 * Does nothing when the view's layout params have no margins; otherwise it applies the pixel
	 * margins and asks for a new layout so they take effect.
	 */
	public static void setMargins (View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	class ViewHolder {
		TextView name;
		TextView value;
		ImageView img_delete;
		View line;
		View line_all;
	}

	int index =0;
	@Override
	public void onClick(View v) {
		// The tag must be an Integer set in getView; with no listener the click only records the
		// index.
		index = (Integer) v.getTag();
		if(onScaleListener!=null){
			onScaleListener.onDelete(index);
		}
	}

	public interface ScaleListener{
		public void onDelete(int position);
	}
}
