/*
 * Shows one row per EBMessage, with its content, a shortened creation time and an icon picked by
 * message type. getView reuses recycled rows through a ViewHolder stored as the row's tag, and
 * setType maps the numeric type to a drawable.
 */
package com.weldano.android.ebilling.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.home.model.EBMessage;

import java.util.List;

public class MsgCenterAdapter extends BaseAdapter{
	
	/**
	 * The caller's list is kept as given, so the caller's later changes to it show up once the
	 * adapter is redrawn.
	 */
	private List<EBMessage> ebMessages;
	private LayoutInflater inflater;
	
	
	public MsgCenterAdapter(Context context,List<EBMessage> ebMessages) {
		this.ebMessages = ebMessages;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ebMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return ebMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row runs findViewById; recycled rows take their views from the
		// tag set here.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView = inflater.inflate(R.layout.item_msgcenter, null);
			viewHolder.view=(View) convertView.findViewById(R.id.view);
			viewHolder.msg=(TextView) convertView.findViewById(R.id.tvMsg);
			viewHolder.time=(TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so visibility is set on both branches; only the first row shows the
		// view with id view.
		if(position==0){
			viewHolder.view.setVisibility(View.VISIBLE);
		}else{
			viewHolder.view.setVisibility(View.GONE);
		}
		viewHolder.msg.setText(ebMessages.get(position).getContent());
		// For a value like 12:30:45 the last three characters are cut, giving 12:30. A null value,
		// or one shorter than three characters, throws.
		String createtime=ebMessages.get(position).getCreatetime();
		// Drop the seconds part of the timestamp
		viewHolder.time.setText(createtime.substring(0,createtime.length()-3));
		setType(viewHolder.imageView,ebMessages.get(position).getMessageType());
		return convertView;
	}
	class ViewHolder{
		View view;
		TextView msg;
		TextView time;
		ImageView imageView;
	}
	private void setType(ImageView imageView,int messageType){
			// Types outside 0 to 8 set no image, so a recycled row keeps the icon from its earlier
			// binding.
			switch(messageType){
			case 0:
				imageView.setImageResource(R.drawable.systemmsg);
				break;
			case 1: 
				imageView.setImageResource(R.drawable.a3);
				break;
			case 2: 
				imageView.setImageResource(R.drawable.a2);
				break;
			case 3:
				imageView.setImageResource(R.drawable.a5);
				break;
			case 4: 
				imageView.setImageResource(R.drawable.a6);
				break;
			case 5:
				imageView.setImageResource(R.drawable.a4);
				break;
			case 6:
				imageView.setImageResource(R.drawable.a1);
				break;
			case 7:
				imageView.setImageResource(R.drawable.returngoods);
				break;
			case 8:
				imageView.setImageResource(R.drawable.warningno);
				break;
			}
	}
}
