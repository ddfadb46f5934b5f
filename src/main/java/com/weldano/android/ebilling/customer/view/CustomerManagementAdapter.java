/*
 * List adapter that binds each Customer to a reused row showing name, phone, salesman and group,
 * with a divider above every row except the first. Tapping the phone number hands off to the host
 * activity chosen by type. Types 1 and 2 open a popup with the phone in CustomerManagementActivity
 * or CustomerSearchActivity. Type 3 passes the row position to BillingCustomerManagementActivity.
 * The Context given must be the activity that matches type, since the click handler casts it.
 */
package com.weldano.android.ebilling.customer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.BillingCustomerManagementActivity;
import com.weldano.android.ebilling.customer.CustomerManagementActivity;
import com.weldano.android.ebilling.customer.CustomerSearchActivity;
import com.weldano.android.ebilling.customer.modle.Customer;

import java.util.List;

public class CustomerManagementAdapter extends BaseAdapter {

    private List<Customer> mCustomer;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Values 1, 2 or 3 select the click handler; any other value makes phone taps do nothing.
     */
    private int type;

    public CustomerManagementAdapter(Context context, List<Customer> list,int type) {
        this.mCustomer = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.type= type;
    }

    @Override
    public int getCount() {
        return mCustomer.size();
    }

    @Override
    public Object getItem(int position) {
        return mCustomer.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // the view's tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_customermanagement, null);
            holder.divider = (TextView) convertView.findViewById(R.id.divider);
            holder.customerName = (TextView) convertView.findViewById(R.id.customer_item_name);
            holder.customerTell = (TextView) convertView.findViewById(R.id.customer_item_tell);
            holder.salesman = (TextView) convertView.findViewById(R.id.customer_item_salesman);
            holder.groupName = (TextView) convertView.findViewById(R.id.customer_item_customerType);
            holder.customerTell.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The position tag is refreshed on reuse so a recycled row never keeps the position of
            // the item it showed before.
            holder.customerTell.setTag(position);
        }

        holder.customerName.setText(mCustomer.get(position).getName());
        holder.customerTell.setText(mCustomer.get(position).getPhone());
        holder.salesman.setText("业务员："+mCustomer.get(position).getStaffname());

        // 分组
        if (!"".equals(mCustomer.get(position).getGroupName())) {
            holder.groupName.setText(mCustomer.get(position).getGroupName());
        } else {
            holder.groupName.setText("");
        }
        // Only the first row hides its divider, so dividers separate rows without a line above the
        // top one.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        final String tell = mCustomer.get(position).getPhone();
        // A new listener is set on every bind so it captures this row's phone and position rather
        // than those of an earlier item.
        holder.customerTell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type ==1){
                    ((CustomerManagementActivity) context).showPopWindow(tell);
                }else if(type==2){
                    ((CustomerSearchActivity) context).showPopWindow(tell);
                }else if(type==3){
                    ((BillingCustomerManagementActivity)context).getStartActivity(position);
                }
            }
        });
        return convertView;
    }
    class ViewHolder {
        TextView customerName; // 客户名称
        TextView customerTell; // 电话
        TextView salesman; // 业务员
        TextView latelyPay; // 近期入账
        TextView groupName; // 分组名称
        TextView divider; // 分割线
    }
}
