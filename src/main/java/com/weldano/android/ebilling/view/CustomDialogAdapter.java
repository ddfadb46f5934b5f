/*
 * Backs a list in an OptionDialog with one text row per string. Each bound row gets a click
 * handler that reports its position and the dialog to the listener given at construction.
 */
package com.weldano.android.ebilling.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.publicview.OptionDialog;

import java.util.List;

/**
 * Rows of a menu dialog, one text a row. A tap on a row hands its position and the dialog to the
 * listener.
 */
public class CustomDialogAdapter extends BaseAdapter {

    /**
     * Receives the tapped row's position, an index into the list given to the adapter.
     */
    public interface CustomDialogClickListener {
        void onCustomDialogClick(int position, OptionDialog dialog);
    }

    private LayoutInflater inflater;
    private List<String> list;
    /**
     * Handed back unchanged with every tap, so the listener knows which dialog the row belongs to.
     */
    private OptionDialog dialog;
    private CustomDialogClickListener listener;

    public CustomDialogAdapter(Context context, List<String> list, OptionDialog dialog,
            CustomDialogClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One row per string, so an empty list shows no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, since strings carry no id of their own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation; only the text and click handler are rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_dialog_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.custom_dialog_item_text);
        text.setText(list.get(position));
        // Set again on every bind, so a recycled row reports its current position rather than the
        // one it last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomDialogClick(position, dialog);
            }
        });
        return convertView;
    }
}
