/*
 * Feeds a PinnedSectionListView from a list of SaleHistory rows and uses each row's tag as its
 * view type. Tag ITEM (0) renders a year header that the list pins, and tag SECTION (1) renders a
 * month row with the sales total and order count. Views are recycled through a ViewHolder stored
 * as the row view's tag. The adapter keeps the list it was given by reference and reads it
 * directly.
 */
package com.weldano.android.ebilling.management.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.management.model.SaleHistory;
import com.weldano.android.ebilling.order.util.PinnedSectionListView;
import com.weldano.android.ebilling.utils.FormatUtil;

import java.util.List;

public class SalesHistoryAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {
    private List<SaleHistory> list;

    private LayoutInflater inflater;

    /**
     * The context is used only to obtain the LayoutInflater.
     */
    public SalesHistoryAdapter(Context context, List<SaleHistory> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);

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
        // The position itself serves as the id, so ids follow positions rather than rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views looked up once, then cached in a ViewHolder
        // set as the view's tag. A recycled view reuses that holder instead of calling
        // findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent, so the item root's layout_* attributes are not
            // applied from a parent.
            convertView = inflater
                    .inflate(R.layout.item_sale_history, null);
            holder.layoutYear = (RelativeLayout) convertView
                    .findViewById(R.id.rel_year);
            holder.year = (TextView) convertView
                    .findViewById(R.id.textviewYear);
            holder.layoutContent = (RelativeLayout) convertView
                    .findViewById(R.id.rel_content);
            holder.month = (TextView) convertView
                    .findViewById(R.id.textviewMouth);
            holder.sale = (TextView) convertView.findViewById(R.id.textviewSale);
            holder.number = (TextView) convertView
                    .findViewById(R.id.textviewNumber);

            holder.divider = convertView
                    .findViewById(R.id.divider);
            holder.dividerBottom = convertView.findViewById(R.id.dividerBottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Year header row: the content area is hidden and its texts are cleared, because a
        // recycled view may still hold a previous month row's text.
        if (list.get(position).getTag() == SaleHistory.ITEM) {
            holder.layoutYear.setVisibility(View.VISIBLE);
            holder.layoutContent.setVisibility(View.GONE);
            holder.month.setText("");
            holder.sale.setText("");
            holder.number.setText("");
            holder.year.setText(list.get(position).getYear());
        } else if (list.get(position).getTag() == SaleHistory.SECTION) {

            // Month row: the date is followed by a '丨' separator, the total is formatted by
            // FormatUtil.parseEBHomePrice with the 元 unit, and the order count gets the 笔 unit.
            holder.layoutYear.setVisibility(View.GONE);
            holder.layoutContent.setVisibility(View.VISIBLE);
            holder.month.setText(list.get(position).getDateStr() + "丨");
            holder.sale.setText("销售额："+ FormatUtil.parseEBHomePrice(list.get(position).getTotal()) + "元");
            holder.number.setText("订单量："+list.get(position).getOrderNum() + "笔");
        }
        // Both visibility branches are set explicitly because a recycled view keeps whatever
        // visibility the previous row left on it.
        if (!list.get(position).isShowDivider()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Only the final row shows the bottom divider; in a 5-row list that is position 4.
        if (position == list.size() - 1) {
            holder.dividerBottom.setVisibility(View.VISIBLE);
        } else {
            holder.dividerBottom.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout layoutYear;
        TextView year;
        TextView month;
        TextView sale;
        TextView number;
        View divider;
        View dividerBottom;
        RelativeLayout layoutContent;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only year header rows (tag ITEM, 0) are reported as pinned.
        if (viewType == SaleHistory.getItem())
            return true;
        else
            return false;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching tags 0 and 1. getItemViewType returns the tag unchanged, so any
        // other tag value falls outside the range the ListView expects.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getTag();
    }

}
