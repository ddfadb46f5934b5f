/*
 * Binds a mixed list of Order rows for a pinned-section list, where rows whose tag is 1 are time
 * headers and all other rows are orders. getView picks labels, amounts and button visibility from
 * each order's status and minimal flag, and it wires the buy-again and complete buttons.
 * Completing without a signature goes through requestDoneOrder, which stores the row position in
 * mPosition before calling one of two controllers. The success callbacks of both controllers run
 * refresh(), which reads mPosition to update or remove that row. The adapter edits the caller's
 * list in place, so the host sees the same changes.
 */
package com.weldano.android.ebilling.order.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customgoods.billingprocess.modle.CustomOrder;
import com.weldano.android.ebilling.order.BuyAgainActivity;
import com.weldano.android.ebilling.order.LandscapeActivity;
import com.weldano.android.ebilling.order.OrderManagementActivity;
import com.weldano.android.ebilling.order.OrderResultActivity;
import com.weldano.android.ebilling.order.controller.OrderComfirmCallBack;
import com.weldano.android.ebilling.order.controller.OrderComfirmController;
import com.weldano.android.ebilling.order.custom.controller.CustomDetailCallBack;
import com.weldano.android.ebilling.order.custom.controller.CustomDetailController;
import com.weldano.android.ebilling.order.modle.Order;
import com.weldano.android.ebilling.order.util.PinnedSectionListView;
import com.weldano.android.ebilling.publicview.OptionDialog;

import java.text.DecimalFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter implements OrderComfirmCallBack,
        PinnedSectionListView.PinnedSectionListAdapter, CustomDetailCallBack{
    /**
     * Held as an Activity because startActivityForResult is called on it. Depending on the path it
     * is also cast to OrderManagementActivity, OrderResultActivity or BaseActivity.
     */
    private Activity context;
    private LayoutInflater inflater;
    private List<Order> list;
    private OrderComfirmController mOrderComfirmController;
    private CustomDetailController mCustomDetailController;
    /**
     * Selects how refresh() changes the list after completion. "0" and "4" mark the row done in
     * place, "1" removes it, and any other value only scrolls and shows the toast.
     */
    private String mwhich_list;
    /**
     * Row index chosen in the confirmation dialog and read by refresh() when the completion
     * callback arrives, so it always refers to the most recently confirmed row.
     */
    private int mPosition = 0;
    int width = 0;
    /**
     * Screen width in pixels, used to decide when the product name is wide enough to show the kind
     * count.
     */
    private int width_system = 0;

    public OrderAdapter(Activity context, List<Order> list, String which_list) {

        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        mwhich_list = which_list;
        // Both controllers report back to this adapter, which is why it implements both callback
        // interfaces.
        mOrderComfirmController = new OrderComfirmController(context, this);
        mCustomDetailController = new CustomDetailController(context, this);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        width_system = wm.getDefaultDisplay().getWidth();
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
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_order, null);

            holder.goods_names = (TextView) view.findViewById(R.id.goods_names);
            holder.goods_names_custom = (TextView) view.findViewById(R.id.goods_names_custom);
            holder.goods_names_head = (TextView) view.findViewById(R.id.goods_names_head);
            holder.divide = view.findViewById(R.id.divide);
            holder.buy_again = (TextView) view.findViewById(R.id.buy_again);
            holder.rl_body = (RelativeLayout) view.findViewById(R.id.rl_body);
            holder.order_statue = (TextView) view.findViewById(R.id.order_statue);
            holder.order_number = (TextView) view.findViewById(R.id.order_number);
            holder.all_money = (TextView) view.findViewById(R.id.order_all_money);
            holder.all_customer = (TextView) view.findViewById(R.id.all_customer);
            holder.have_return = (TextView) view.findViewById(R.id.have_return);
            holder.linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
            holder.view_time = view.findViewById(R.id.view_time);
            holder.rl_order_done = (RelativeLayout) view.findViewById(R.id.rl_order_done);
            holder.order_done = (TextView) view.findViewById(R.id.order_done);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.all_num = (TextView) view.findViewById(R.id.all_num);
            holder.all_money_simply = (TextView) view.findViewById(R.id.order_all_money_simply);
            holder.content = (LinearLayout) view.findViewById(R.id.content);
            holder.custom_tag = (ImageView) view.findViewById(R.id.custom_tag);
            holder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            holder.line = view.findViewById(R.id.line);
            holder.buy_again_two = (TextView) view.findViewById(R.id.buy_again_two);
            holder.have_return_simply = (TextView) view.findViewById(R.id.have_return_simply);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The row is read from the shared list at bind time, so removals made in refresh() appear
        // after notifyDataSetChanged.
        final Order bean = list.get(position);
        holder.time.setText(bean.getTime());
        if (!bean.isShowDivide()) {
            holder.divide.setVisibility(View.GONE);
        } else {
            holder.divide.setVisibility(View.VISIBLE);
        }
        // Header rows show only the time bar and clear the order texts, so a view later reused for
        // an order starts blank.
        if (bean.getTag() == 1) {
            holder.view_time.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
            holder.all_customer.setText("客户姓名：—");
            holder.goods_names.setText("");
            holder.all_num.setText("");
            holder.order_number.setText("");
        } else {
            holder.view_time.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            if (bean.getCustomer() != null) {
                holder.all_customer.setText("客户姓名：" + bean.getCustomer());
            } else {
                holder.all_customer.setText("客户姓名：—");
            }
            holder.all_num.setText("(共" + bean.getProductNum() + "种)");
            if ("2".equals(bean.getMinimalFlag())) {
                holder.goods_names_custom.setText(bean.getProductName());
                holder.goods_names.setText("");
            } else {
                holder.goods_names.setText(bean.getProductName());
                holder.goods_names_custom.setText("");
            }
            // getMeasuredWidth returns the size from the view's last measure pass. It is 0 on a
            // freshly inflated view and reflects the previously bound text on a recycled one.
            int width = holder.goods_names.getMeasuredWidth();
            // Example: on a 1080 px screen the count appears only when the name is wider than 880
            // px and the order has 2 or more kinds.
            if (width > width_system - 200&&Integer.valueOf(bean.getProductNum()).intValue()>1) {
                holder.all_num.setVisibility(View.VISIBLE);
            } else {
                holder.all_num.setVisibility(View.INVISIBLE);
            }
            // A missing or blank amount clears both amount views. Otherwise the text is parsed as
            // a double and shown with two decimals, so "12.5" becomes "¥ 12.50".
            if (bean.getReceiceAmoun() != null && !"".equals(bean.getReceiceAmoun().trim())) {
                DecimalFormat df = new DecimalFormat("##0.00");
                holder.all_money_simply.setText(
                        "¥ " + df.format(Double.valueOf((bean.getReceiceAmoun()))));
                holder.all_money.setText(
                        "¥ " + df.format(Double.valueOf((bean.getReceiceAmoun()))));
            } else {
                holder.all_money.setText("");
                holder.all_money_simply.setText("");
            }
            holder.order_number.setText("订单编号：" + bean.getOrderNumber());

            // Status codes map to labels: "0" is a pre-order, "1" is pending whatever the finish
            // flag, "2" is done and "3" is void. Any other code sets no text here.
            if ("1".equals(bean.getOrderStatus()) && bean.isFinish()) {
                holder.order_statue.setText("待完成");
            }
            if ("1".equals(bean.getOrderStatus()) && !bean.isFinish()) {
                holder.order_statue.setText("待完成");
            }
            if ("2".equals(bean.getOrderStatus())) {
                holder.order_statue.setText("已完成");
            }
            if ("3".equals(bean.getOrderStatus())) {
                holder.order_statue.setText("已作废");
            }
            if ("0".equals(bean.getOrderStatus())) {
                holder.order_statue.setText("预下单");
            }
            // Both buy-again buttons open BuyAgainActivity with this row's order id. Each bind
            // installs new listeners, so a recycled view never keeps the previous row's bean.
            holder.buy_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast fails when the host is another activity, and the empty catch lets
                    // the click still open BuyAgainActivity.
                    try {
                        ((OrderManagementActivity) context).closeAnimaAll();
                    }catch(Exception e){}
                    Intent intent3 = new Intent(context, BuyAgainActivity.class);
                    intent3.putExtra("order_id", bean.getId());
                    context.startActivity(intent3);
                }
            });

            holder.buy_again_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ((OrderManagementActivity) context).closeAnimaAll();
                    }catch(Exception e){}
                    Intent intent3 = new Intent(context, BuyAgainActivity.class);
                    intent3.putExtra("order_id", bean.getId());
                    context.startActivity(intent3);
                }
            });
            holder.order_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Signature flag "0" completes directly after a confirmation dialog, and
                    // the dialog saves the row position for refresh() on confirm. Flag "1" first
                    // collects a signature in the landscape screen, whose result comes back to the
                    // hosting activity under request code 666.
                    if ("0".equals(bean.getSignatureFlag())) {
                        requestDoneOrder(bean.getId(), bean.getMinimalFlag(), position);
                    } else if ("1".equals(bean.getSignatureFlag())) {

                        Intent intent = new Intent(context, LandscapeActivity.class);
                        intent.putExtra("order_id", bean.getId());
                        intent.putExtra("from", "order_list");
                        intent.putExtra("type", bean.getMinimalFlag());

                        context.startActivityForResult(intent, 666);
                    }

                }
            });

            // The complete button shows only for status "1" orders marked finish. The minimal-flag
            // branches below reuse the same condition.
            if (bean.isFinish() && "1".equals(bean.getOrderStatus())) {

                holder.order_done.setVisibility(View.VISIBLE);
            } else {
                holder.order_done.setVisibility(View.GONE);
            }

            // Minimal flag "0" shows the full body with the regular amount. If the order can be
            // bought again, buy_again appears when the complete button is visible and
            // buy_again_two appears otherwise.
            if ("0".equals(bean.getMinimalFlag())) {
                holder.rl_body.setVisibility(View.VISIBLE);
                holder.custom_tag.setVisibility(View.GONE);
                holder.all_money_simply.setVisibility(View.GONE);
                holder.all_money.setVisibility(View.VISIBLE);
                holder.have_return_simply.setVisibility(View.INVISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.goods_names_head.setText("商品名称：");
                // have_return is hidden when the refund flag is set. It uses INVISIBLE, so it
                // keeps its space in the layout.
                if (bean.isRefundFlag()) {
                    holder.have_return.setVisibility(View.INVISIBLE);
                } else {
                    holder.have_return.setVisibility(View.VISIBLE);
                }
                if (bean.isAgainBuy()) {
                    if (bean.isFinish() && "1".equals(bean.getOrderStatus())) {
                        holder.buy_again.setVisibility(View.VISIBLE);
                        holder.buy_again_two.setVisibility(View.GONE);
                    } else {
                        holder.buy_again.setVisibility(View.GONE);
                        holder.buy_again_two.setVisibility(View.VISIBLE);
                    }
                    holder.rl_item.setVisibility(View.VISIBLE);
                } else {
                    holder.buy_again.setVisibility(View.GONE);
                    holder.buy_again_two.setVisibility(View.GONE);
                    if (bean.isFinish() && "1".equals(bean.getOrderStatus())) {
                        holder.rl_item.setVisibility(View.VISIBLE);
                    } else {
                        holder.rl_item.setVisibility(View.GONE);
                    }
                }
            } else if ("1".equals(bean.getMinimalFlag())) {
                holder.custom_tag.setVisibility(View.GONE);
                holder.rl_body.setVisibility(View.GONE);
                holder.buy_again.setVisibility(View.GONE);
                holder.rl_item.setVisibility(View.VISIBLE);
                holder.have_return.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.all_money_simply.setVisibility(View.VISIBLE);
                holder.all_money.setVisibility(View.GONE);
                holder.buy_again_two.setVisibility(View.GONE);
                holder.goods_names_head.setText("商品名称：");
                if (bean.isRefundFlag()) {
                    holder.have_return_simply.setVisibility(View.INVISIBLE);
                } else {
                    holder.have_return_simply.setVisibility(View.VISIBLE);
                }
                if (bean.isFinish() && "1".equals(bean.getOrderStatus())) {
                    holder.order_done.setVisibility(View.VISIBLE);
                } else {
                    holder.order_done.setVisibility(View.GONE);
                }
            } else if ("2".equals(bean.getMinimalFlag())) {
                holder.custom_tag.setVisibility(View.VISIBLE);
                holder.rl_body.setVisibility(View.VISIBLE);
                holder.have_return.setVisibility(View.INVISIBLE);
                holder.all_money_simply.setVisibility(View.GONE);
                holder.all_money.setVisibility(View.VISIBLE);
                holder.have_return_simply.setVisibility(View.INVISIBLE);
                holder.buy_again_two.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.goods_names_head.setText("定制商品：");
                if (bean.isAgainBuy()) {
                    holder.buy_again.setVisibility(View.VISIBLE);
                } else {
                    holder.buy_again.setVisibility(View.GONE);
                }
                if (bean.isFinish() && "1".equals(bean.getOrderStatus())) {
                    holder.rl_item.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_item.setVisibility(View.GONE);
                }

            }
        }

        return view;
    }

    /**
     * Both controller success callbacks refresh in the same way.
     */
    @Override
    public void onOrderComfirmLoaded() {
        refresh();
    }

    @Override
    public void onDoneSuccess(String result) {
        refresh();
    }

    /**
     * Scrolls the host list to the top, then updates the row at mPosition according to
     * mwhich_list, and finally shows a centered success image toast.
     */
    private void refresh() {
        // OrderManagementActivity is tried first. If that cast fails, the host is cast to
        // OrderResultActivity instead.
        try {
            ((OrderManagementActivity) context).allListToTop();
        } catch (Exception e) {
            ((OrderResultActivity) context).setToTop();
        }

        if (mwhich_list.equals("0")) {
            DoneOrderFragment.change = true;
            WaitOrderFragment.change = true;
            // "2" is the done status code, so the rebind shows the done label and hides the
            // complete button.
            list.get(mPosition).setOrderStatus("2");
            notifyDataSetChanged();
        }
        if (mwhich_list.equals("1")) {
            DoneOrderFragment.change = true;
            AllOrderFragment.change = true;

            // Remove the finished order, and its time header if it was the only order under it
            if (list.size() > 2) {
                if (mPosition != list.size() - 1) {
                    if (!list.get(mPosition + 1).getTime().equals(list.get(mPosition).getTime())&&list.get(mPosition-1).getTag()==1) {
                        list.remove(mPosition);
                        list.remove(mPosition - 1);
                    }else if(list.get(mPosition-1).getTag()!=1||list.get(mPosition + 1).getTime().equals(
                            list.get(mPosition).getTime()))
                    {
                        // Otherwise the header still has other orders. Only the finished row is
                        // removed, and the row that moved into its index drops its divider.
                        list.remove(mPosition);
                        list.get(mPosition).setShowDivide(false);
                    }
                } else {
                    // The finished order is the last row. It is removed first, and then its header
                    // is removed if that header is now the last row.
                    list.remove(mPosition);
                    if (list.get(mPosition - 1).getTag() == 1) {
                        list.remove(mPosition - 1);
                    }
                }

            } else {
                // A two-row list holds one header plus the finished order, so both are removed. A
                // list with fewer rows is left unchanged.
                if (list.size() == 2) {
                    list.remove(mPosition);
                    list.remove(mPosition - 1);
                }
            }
            notifyDataSetChanged();

        }
        if (mwhich_list.equals("4")) {
            DoneOrderFragment.change = true;
            WaitOrderFragment.change = true;
            AllOrderFragment.change = true;
            list.get(mPosition).setOrderStatus("2");
            notifyDataSetChanged();
        }
        // The toast shows for every mwhich_list value, including values that change nothing in the
        // list.
        Toast imageToast = new Toast(context);
        imageToast.setGravity(Gravity.CENTER, 0, 0);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.success);
        imageToast.setView(imageView);
        imageToast.setDuration(Toast.LENGTH_LONG);
        imageToast.show();

    }

    /**
     * Only the positive button stores the position and sends the request, so cancelling leaves
     * mPosition and the list untouched. type is the minimal flag: "0" and "1" go to
     * OrderComfirmController, "2" goes to CustomDetailController, and any other value sends
     * nothing but still closes the dialog.
     */
    public void requestDoneOrder(final String ordernum, final String type, final int position) {
        final OptionDialog dialog = new OptionDialog(context);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_done, null);
        dialog.setCustomView(view);
        dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                mPosition = position;
                if ("0".equals(type) || "1".equals(type)) {
                    mOrderComfirmController.requestOrderComfirm(ordernum);
                }
                if ("2".equals(type)) {
                    mCustomDetailController.requestDone(ordernum);
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
            @Override
            public void onClick(OptionDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onFailed() {
        ((BaseActivity) context).showShortToast("操作失败 请稍后尝试", true);
    }

    class ViewHolder {
        TextView order_statue, order_number, all_customer, all_num, all_money_simply;
        TextView all_money, time, have_return, order_done,goods_names,goods_names_custom,goods_names_head;
        TextView buy_again, buy_again_two,have_return_simply;
        RelativeLayout rl_order_done, rl_body,rl_item;
        LinearLayout linearlayout, content;
        View divide,view_time,line;
        ImageView custom_tag;

    }

    /**
     * Header rows (tag 1) are the ones PinnedSectionListView pins at the top.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * With two view types, ListView recycles header views and order views separately.
     * getItemViewType returns the tag directly, so every tag must be 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getTag();
    }

    /**
     * This adapter does not use detail-loading results from CustomDetailController. Only
     * onDoneSuccess is acted on.
     */
    @Override
    public void onSuccess(String result, CustomOrder customOrder) {

    }

    @Override
    public void onCancelSuccess(String result) {

    }

    @Override
    public void onLoadedFail(String msg) {

    }

}
