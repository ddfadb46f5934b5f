/*
 * Builds the home screen's list of module entries, each a name and an icon, from the module
 * permissions of the user held by AccessManager. The constructor fills the list once, and
 * setListData can be called again to rebuild the same list in place. It does not notify observers
 * itself. getView binds each entry into a recycled row through a ViewHolder.
 */
package com.weldano.android.ebilling.navigation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.home.model.UserModel;
import com.weldano.android.ebilling.navigation.modle.Modular;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.User;

import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * This same instance is returned by getListData, so callers see each rebuild, and any change
	 * they make to it changes what the adapter shows.
	 */
	private List<Modular>  list = new ArrayList<Modular>();
	
	public IndexAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		setListData();
	}

	public List<Modular> getListData() {
		return list;
	}

	/**
	 * Needs a logged-in user whose getUserModels list has at least 26 entries, because index 25 is
	 * read; a shorter list throws. Calculator entries are added in index order 15, 16, 17, 20, 18,
	 * 19. For example, a user allowed only indexes 15 and 19 gets three entries: settings, the
	 * floor tile calculator, and the paint calculator.
	 */
	public void setListData() {
		list.clear();
		// One variable is reused, but each entry gets a fresh Modular before being added, so no
		// two entries share an object.
		Modular modular ;
		AccessManager accessManager = AccessManager.getInstance();
		User user = accessManager.getmUser();
		// Entries are shown only for modules the user has access to, looked up by module index
		List<UserModel> userModels = user.getUserModels();
		if (userModels.get(25).isHaveModel()) {
			modular = new Modular();
			modular.name = "定制商品";
			modular.drawable_id = R.drawable.customized_m;
			list.add(modular);
		}
		// The settings entry is added with no permission check, so the list always has at least
		// one item.
		modular = new Modular();
		modular.name = "设置";
		modular.drawable_id = R.drawable.setting_m;
		list.add(modular);
		if (userModels.get(15).isHaveModel()) {
			modular = new Modular();
			modular.name = "地砖计算器";
			modular.drawable_id = R.drawable.cal_dizhuan;
			list.add(modular);
		}
		if (userModels.get(16).isHaveModel()) {
			modular = new Modular();
			modular.name = "墙砖计算器";
			modular.drawable_id = R.drawable.cal_qiangzhuan;
			list.add(modular);
		}
		if (userModels.get(17).isHaveModel()) {
			modular = new Modular();
			modular.name = "地板计算器";
			modular.drawable_id = R.drawable.cal_diban;
			list.add(modular);
		}
		if (userModels.get(20).isHaveModel()) {
			modular = new Modular();
			modular.name = "壁纸计算器";
			modular.drawable_id = R.drawable.cal_bizhi;
			list.add(modular);
		}
		if (userModels.get(18).isHaveModel()) {
			modular = new Modular();
			modular.name = "窗帘计算器";
			modular.drawable_id = R.drawable.cal_chuanglian;
			list.add(modular);
		}
		if (userModels.get(19).isHaveModel()) {
			modular = new Modular();
			modular.name = "涂料计算器";
			modular.drawable_id = R.drawable.cal_tuliao;
			list.add(modular);
		}
		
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
		// The id is just the position, so it changes when setListData rebuilds the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when there is no recycled view, and the holder is stored in the
		// row's tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_index_home, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.line = (View) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Modular m = list.get(position);
		holder.logo.setBackgroundResource(m.drawable_id);
		holder.name.setText(m.name);
		// The last item has no divider line
		if (position == list.size()-1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;

	}

	class ViewHolder {
		ImageView logo;
		TextView name;
		View line;
	}

}
