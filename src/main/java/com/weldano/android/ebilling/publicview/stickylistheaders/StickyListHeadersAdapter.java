/*
 * Extends a list adapter so each position can also supply a header view and a header id.
 */
package com.weldano.android.ebilling.publicview.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
