/*
 * Shows one permission group's items as a grid of checkboxes, where each box shows an item's flag
 * and writes back to it when toggled. setEbJurisdictions and setJurisdictionListAdapter must be
 * called before the grid is drawn, because getView reads the first group's list and the listener
 * refreshes the outer list adapter. In look mode, items 0 and 1 form an either/or pair. Otherwise,
 * editability depends on the first group's flags, and checking certain ids sets flags in other
 * items or groups.
 */
package com.weldano.android.ebilling.staff.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.staff.model.EBJurisdictions;
import com.weldano.android.ebilling.staff.model.Jurisdictions;

import java.util.List;

public class JurisdictionGridAdapter  extends BaseAdapter {
	
	/**
	 * Every group, shared with the outer adapter; index 0 is the group whose first two flags
	 * control editing in the other groups.
	 */
	private List<EBJurisdictions> ebJurisdictions;
	private List<Jurisdictions> list;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * True only for the first group; it picks the look drawable and the either/or behaviour.
	 */
	private boolean isLook  ;
	/**
	 * Refreshed whenever a change reaches a group other than this one, so every grid is rebuilt
	 * from the shared flags.
	 */
	private JurisdictionListAdapter jurisdictionListAdapter;
	
	
	public JurisdictionGridAdapter(Context context, List<Jurisdictions> list,
			boolean isLook) {
		super();
		
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.isLook = isLook;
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
		if(convertView == null)
		{
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_jurisdiction_grid_setting,null);			
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		final Jurisdictions jurisdictions = list.get(position);
		boolean flag = jurisdictions.isFlag();
		// getView reads entries 0 and 1 of the first group's list, so that list needs at least two
		// items.
		List<Jurisdictions> jurs = ebJurisdictions.get(0).getList();
		final List<Jurisdictions> jur = jurs;
		Drawable drawable = null;
		if(isLook){
			
			// A checked box in look mode can't be clicked, so it can be unchecked only by checking
			// its partner.
			holder.checkBox.setClickable(!flag);
			drawable = mContext.getResources().getDrawable(R.drawable.checkbox_look_selector);
		}else{
			
			// When the first group's second item is checked, every box in the other groups is
			// enabled and drawn in the normal colour.
			if (jurs.get(1).isFlag()){
				holder.checkBox.setTextColor(mContext.getResources().getColor(R.color.textcolor_first));
				holder.checkBox.setClickable(true);
			}else {
				// Item 7 is only editable when the first item or item 17 of this group is checked
				if (jurisdictions.getId() == 7 && jurs.get(0).isFlag()) {
					holder.checkBox.setTextColor(mContext.getResources().getColor(R.color.textcolor_third));
					holder.checkBox.setClickable(false);
					flag = false;
					// If this group's first item is checked, item 7 is enabled with its own flag.
					// Otherwise the scan looks for id 17 and copies its state into item 7. If
					// there is no id 17, item 7 stays disabled and shown unchecked, but its stored
					// flag is kept.
					for (int i = 0; i < list.size(); i++) {						
						if (list.get(0).isFlag()) {							
							holder.checkBox.setTextColor(mContext.getResources().getColor(R.color.textcolor_first));
							holder.checkBox.setClickable(true);
							flag = jurisdictions.isFlag();
							break;
						} else {			
							if (list.get(i).getId() == 17) {
								if (list.get(i).isFlag()) {
									holder.checkBox.setTextColor(mContext.getResources().getColor(R.color.textcolor_first));
									holder.checkBox.setClickable(true);
									flag = jurisdictions.isFlag();
									break;
								} else {
									holder.checkBox.setTextColor(mContext.getResources().getColor(R.color.textcolor_third));
									holder.checkBox.setClickable(false);
									
									// The clear is written to the model so item 7 stays unchecked
									// after later redraws.
									jurisdictions.setFlag(false);
									flag = jurisdictions.isFlag();
									break;
								}
							} 
						}
					}
	
				}
			}

			drawable = mContext.getResources().getDrawable(R.drawable.checkbox_selector);
			
		}
		
		// Compound drawables need bounds before setCompoundDrawables, or they are not drawn.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.checkBox.setCompoundDrawables(drawable, null, null, null);
		
		holder.checkBox.setChecked(flag);
		holder.checkBox.setText(jurisdictions.getName());
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isLook) {
					// Checking 0 clears 1 and checking 1 clears 0, and the first group's list gets
					// the same values. The outer list is refreshed because other groups'
					// editability depends on entry 1.
					if (isChecked && position == 0) {
						list.get(1).setFlag(!isChecked);
						jur.get(0).setFlag(isChecked);
						jur.get(1).setFlag(!isChecked);
					} else if (isChecked && position == 1) {
						list.get(0).setFlag(!isChecked);
						jur.get(0).setFlag(!isChecked == true ?true:false);
						jur.get(1).setFlag(isChecked);
					} 
					jurisdictions.setFlag(isChecked);
					jurisdictionListAdapter.notifyDataSetChanged();
					

				} else {
					// The flag is stored first, so the cascades below and the redraw see the new
					// value.
					int checkId = jurisdictions.getId();
					jurisdictions.setFlag(isChecked);
					if (checkId == 3 && isChecked == true ) {
						list.get(2).setFlag(isChecked);
					} else if (checkId == 5 && !isChecked ) {
						list.get(0).setFlag(isChecked);
					} else if (checkId == 6 && isChecked) {
						// Checking id 6 also checks the first item of the group with id 4. The
						// outer list is then refreshed and the method returns, skipping the local
						// refresh.
						for (int i = 0; i < ebJurisdictions.size(); i++) {
							EBJurisdictions ebJurisdictions2 =  ebJurisdictions.get(i);
							if (ebJurisdictions2.getId() == 4) {
								ebJurisdictions2.getList().get(0).setFlag(isChecked);
								jurisdictionListAdapter.notifyDataSetChanged();
								return;
							}
						}
						
					} else if (checkId == 8 && !isChecked) {
						// Unchecking id 8 clears item 0 of the group with id 3. It also clears
						// item 1 when that group has two or fewer items, or when it holds an
						// unchecked id 17. For example, with three items and id 17 checked, item 1
						// keeps its flag.
						for (int i = 0; i < ebJurisdictions.size(); i++) {
							EBJurisdictions ebJurisdictions2 =  ebJurisdictions.get(i);
							if (ebJurisdictions2.getId() == 3) {
								List<Jurisdictions> juris = ebJurisdictions2.getList();
								if(juris.size() > 2) {
									for (int j = 0; j < juris.size(); j++) {
										if (juris.get(j).getId() == 17 && !juris.get(j).isFlag()) {
											juris.get(1).setFlag(isChecked);
										}
									}
								} else {
									juris.get(1).setFlag(isChecked);
								}
								juris.get(0).setFlag(isChecked);
								jurisdictionListAdapter.notifyDataSetChanged();
								return  ;
							}
							
						}
						
					}
					// The remaining cases change only this group's items, so only this grid is
					// redrawn.
					notifyDataSetChanged();
				}
				
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		public CheckBox checkBox;
	}

	/**
	 * Must be set before the grid's first getView, which reads index 0 of this list.
	 */
	public void setEbJurisdictions(List<EBJurisdictions> ebJurisdictions) {
		this.ebJurisdictions = ebJurisdictions;
	}

	public void setJurisdictionListAdapter(JurisdictionListAdapter jurisdictionListAdapter) {
		this.jurisdictionListAdapter = jurisdictionListAdapter;
	}

}
