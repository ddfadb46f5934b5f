/*
 * Lists on/off switches, one row per SwitchInfo, each showing its name and stored checked state.
 * Toggling a row calls setGoneView on the hosting PushSettingActivity and passes that row's id to
 * PushSettingController.setPushSetting. Rows are recycled through a ViewHolder kept in the row
 * tag. The switch listener is replaced on every bind, so it always refers to the current position.
 */
package com.weldano.android.ebilling.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.home.PushSettingActivity;
import com.weldano.android.ebilling.home.controller.PushSettingController;
import com.weldano.android.ebilling.home.model.SwitchInfo;
import com.weldano.android.ebilling.publicview.switchbutton.SwitchButton;

import java.util.List;

public class PushSettingAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<SwitchInfo> switchInfos;
	private PushSettingController pushSettingController;
	/**
	 * Must be a PushSettingActivity, because the switch listener casts it.
	 */
	private Context mContext;
	public PushSettingAdapter(Context context, List<SwitchInfo> switchInfos,PushSettingController pushSettingController) {
		inflater=LayoutInflater.from(context);
		this.switchInfos=switchInfos;
		this.pushSettingController=pushSettingController;
		this.mContext=context;
	}
	@Override
	public int getCount() {
		return switchInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return switchInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_pushsetting, null);
			viewHolder.layout=(RelativeLayout) convertView.findViewById(R.id.layout);
			viewHolder.textView=(TextView) convertView.findViewById(R.id.textview);
			viewHolder.switchButton=(SwitchButton) convertView.findViewById(R.id.switchbtn);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		viewHolder.textView.setText(switchInfos.get(position).getName());
		// The listener left over from the recycled row's earlier binding is cleared before
		// setChecked runs. That listener captured the old position and
		// would send that id.
		viewHolder.switchButton.setOnCheckedChangeListener(null);
		viewHolder.switchButton.setChecked(switchInfos.get(position).isFlag());
		viewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
				// The listener is attached after setChecked, so it fires on later toggles, not on
				// binding. isChecked is not written back to switchInfos, so a later rebind shows
				// the flag stored in the list.
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					((PushSettingActivity)mContext).setGoneView();
					// The id is sent as a string, without the new checked state.
					pushSettingController.setPushSetting(switchInfos.get(position).getId()+"");
				}
			});
		return convertView;
	}
	class ViewHolder{
		TextView textView;
		SwitchButton switchButton;
		RelativeLayout layout;
	}
}
