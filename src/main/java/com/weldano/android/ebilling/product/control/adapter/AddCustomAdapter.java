/*
 * Binds a list of Custom entries to rows that each show a name, an editable info field, a delete
 * icon and an extra TextView. Text typed into a row is written back to the matching list entry by
 * a TextWatcher that reads the row position from the EditText's tag, which getView refreshes on
 * every bind. Deleting a row removes it from the shared list and refreshes the list. It then shows
 * the add button again once fewer than five entries remain, and hides the container when the list
 * is empty. The caller passes in the list, button and container, and this adapter changes all
 * three in place.
 */
package com.weldano.android.ebilling.product.control.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.product.control.modle.Custom;

import java.util.List;

/** 
 * 添加自定义字段
 */
public class AddCustomAdapter extends BaseAdapter {

	
	/**
	 * Shared with the caller; deletes and text edits change this list directly.
	 */
	private List<Custom> list;
	private LayoutInflater inflater;
	private Button btn_add_custom;
	private LinearLayout custom_lvpart;

   public AddCustomAdapter(Button btn_add_custom,List<Custom> list,Context context,LinearLayout custom_lvpart) {
	   this.list = list;
	   inflater = LayoutInflater.from(context);
	   this.btn_add_custom = btn_add_custom;
	   this.custom_lvpart = custom_lvpart;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_add_custom_listview, null);
			holder.tv_customName = (TextView) convertView
					.findViewById(R.id.tv_customName);
			holder.et_cusotomInfo = (EditText) convertView
					.findViewById(R.id.et_customInfo);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete1);
			holder.et_cusotomInfo.setTag(position);
			holder.et_cusotomInfo.addTextChangedListener(new AttTextWatcher(holder));
			holder.custom_tvlin = (TextView) convertView.findViewById(R.id.custom_tvlin);
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			holder.et_cusotomInfo.setTag(position);
		}

		holder.tv_customName.setText(list.get(position).getName());
		// setText fires the watcher's afterTextChanged, which writes the same text back into the
		// entry at the freshly set tag.
		holder.et_cusotomInfo.setText(list.get(position).getInfo());
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the value captured at bind time; notifyDataSetChanged rebinds the
				// visible rows so their listeners get the shifted positions.
				list.remove(position);
				notifyDataSetChanged();
				if(list.size()<5){
					
					btn_add_custom.setVisibility(View.VISIBLE);
				}
				if(list.size()==0){
					
					custom_lvpart.setVisibility(View.GONE);
				}else{
					
					custom_lvpart.setVisibility(View.VISIBLE);
				}
			}
		});
		// custom_tvlin is hidden on the first row only and shown on every other row.
		if(position==0){
			
			holder.custom_tvlin.setVisibility(View.GONE);
		}else{
			holder.custom_tvlin.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
    private class AttTextWatcher implements TextWatcher{
    	
    	ViewHolder holder = null;
    	public AttTextWatcher(ViewHolder holder){
    		this.holder = holder;
    	}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, if a view first bound to row 0 is reused for row 3, the tag is 3 and
			// the edit goes to list entry 3.
			int index = (Integer) holder.et_cusotomInfo.getTag();
			String info = holder.et_cusotomInfo.getText().toString();
			list.get(index).setInfo(info);
			// Keeps the cursor at the end of the text after each change.
			holder.et_cusotomInfo.setSelection(info.length());
		}
    	
    }

	static class ViewHolder {
		TextView tv_customName;
		EditText et_cusotomInfo;
		ImageView iv_delete;
		TextView custom_tvlin;
	}

}
