/*
 * Lists CenterMsgInfo entries as rows. Each row's name, description and icon come from fixed
 * tables chosen by the entry's category. The row also shows the entry's date string and a marker
 * for new messages. Row views are recycled through a ViewHolder kept in each view's tag.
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
import com.weldano.android.ebilling.home.model.CenterMsgInfo;

import java.util.List;

public class CenterMsgAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	/**
	 * The list reference is kept as given, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<CenterMsgInfo> infos;
	/**
	 * names, contents and icons are parallel arrays indexed by category minus one; for example,
	 * category 2 uses index 1 of each.
	 */
	private String[] names;
	private String[] contents;
	private int[] icons;
	
	
	public CenterMsgAdapter(Context context,List<CenterMsgInfo> infos){
		inflater = LayoutInflater.from(context);
		this.infos = infos;
		names = new String[]{"订单助手","商品消息","系统消息"};
		contents = new String[]{"您的订单消息在这里哦~","及时反馈商品及库存相关信息~","为您提供更优质的服务~"};
		icons = new int[]{R.drawable.msgorder,R.drawable.msggoos,R.drawable.msgsystem};
	}
	
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up once per new row; a recycled convertView carries its
		// holder in the tag, which skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_centermsg, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
			holder.imageView = (ImageView)convertView.findViewById(R.id.msgImg);
			holder.prompt = convertView.findViewById(R.id.msgPrompt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CenterMsgInfo info = infos.get(position);
		int category = info.getCategory();
		// Visibility is set in both branches because a recycled row may still show the previous
		// entry's marker state.
		if(info.isNewMessage()){
			holder.prompt.setVisibility(View.VISIBLE);
		}else{
			holder.prompt.setVisibility(View.GONE);
		}
		if(category==1){
			holder.tvName.setText(names[0]);
			holder.tvContent.setText(contents[0]);
			holder.imageView.setImageResource(icons[0]);
		}else if(category==2){
			holder.tvName.setText(names[1]);
			holder.tvContent.setText(contents[1]);
			holder.imageView.setImageResource(icons[1]);
		}else if(category==3){
			holder.tvName.setText(names[2]);
			holder.tvContent.setText(contents[2]);
			holder.imageView.setImageResource(icons[2]);
		}
		
		// The time is set for every category, including categories outside 1 to 3.
		holder.tvTime.setText(info.getDateStr());
 
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
		ImageView imageView;
		View prompt;
	}

}
