/*
 * Loads the local contacts once when the activity is created and shows each as a two-line row,
 * name over number. A tap returns that contact's name and number as the activity's RESULT_OK data,
 * then finishes the activity.
 */
package com.weldano.android.ebilling.customer.phonebook;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.weldano.android.ebilling.customer.modle.SortModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机联系人列表（activity_phonebook 中）：点一位联系人，把姓名（name）和号码（num）交回给打开通讯录的界面。
 */
public class PhoneBookFragment extends ListFragment {

	/**
	 * Adapter rows are built in this list's order, so onListItemClick can use the clicked position
	 * as an index here.
	 */
	private List<SortModel> contacts;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		contacts = new GetContactsInfo(getActivity()).getLocalContactsInfos();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (SortModel contact : contacts) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", contact.getName());
			row.put("num", contact.getNum());
			rows.add(row);
		}
		// The keys "name" and "num" fill text1 and text2 of the built-in two-line layout.
		setListAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[]{"name", "num"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent data = new Intent();
		data.putExtra("name", contacts.get(position).getName());
		data.putExtra("num", contacts.get(position).getNum());
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
