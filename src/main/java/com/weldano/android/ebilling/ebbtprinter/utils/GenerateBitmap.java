/*
 * Renders an order receipt as one tall bitmap for printing, in two variants that differ in layout
 * files and in which section holds the amounts. Callers first pass the order and an optional
 * signature image through setmPrintModel, then call needlePrint or hotPrint. Each variant inflates
 * a head, a remark and an end layout plus one row layout per detail item, fills them from the
 * model, turns each view into a bitmap with viewToBitmap, and stacks them with CombineBitmap in
 * the order head, rows, remark, end. getTime supplies the printed timestamp.
 */
package com.weldano.android.ebilling.ebbtprinter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GenerateBitmap {
    private PrintModel mPrintModel;
    private CombineBitmap mCombineBitmap;
    /**
     * Optional signature image for the end section; it may be null.
     */
    private Bitmap mAutograph;
    private Context mContext;
    /**
     * Row bitmaps made by needlePrint and hotPrint are appended here, and the stitching loops read
     * its entries from index 0 up to the current item count.
     */
    private List<Bitmap> listBitmap;
    private LayoutInflater inflater;

    public GenerateBitmap(Context context) {
        mContext = context;
        mCombineBitmap = new CombineBitmap(mContext);
        listBitmap = new ArrayList<>();
        // Views are inflated with a null parent, so they are never attached to a window and
        // viewToBitmap must measure and lay them out itself.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Call this before needlePrint or hotPrint, which read mPrintModel without a null check; a
     * null autograph_bitmap leaves the signature image as the layout defines it.
     */
    public void setmPrintModel(PrintModel model, Bitmap autograph_bitmap) {
        mPrintModel = model;
        mAutograph = autograph_bitmap;
    }

    /**
     * Needle variant: the shop name and order number get labels in the head, and the order amount,
     * advance and discount sit in the remark section under the description.
     */
    public Bitmap needlePrint() {
        PrintModel.PrintInfoBean bean = mPrintModel.getPrintInfo();
        //頭部の指定データのセットを開始
        View view_head = inflater.inflate(R.layout.nvoucher_head, null);
        TextView shopName = (TextView) view_head.findViewById(R.id.shopName);
        shopName.setText("店铺名称：" + bean.getShopName());
        TextView orderNumber = (TextView) view_head.findViewById(R.id.orderNumber);
        orderNumber.setText("订单编号：" + bean.getOrderNumber());
        TextView orderDate = (TextView) view_head.findViewById(R.id.orderDate);
        orderDate.setText("下单时间：" + bean.getOrderDate());
        TextView expectedDeliveryDate = (TextView) view_head.findViewById(R.id.expectedDeliveryDate);
        // When an optional text is empty, its row is set to View.GONE, so it takes no space in the
        // measured height; these getters must not return null, because length() is called on them.
        if (bean.getExpectedDeliveryDate().length() > 0) {
            expectedDeliveryDate.setText("预计发货时间：" + bean.getExpectedDeliveryDate());
        } else {
            expectedDeliveryDate.setVisibility(View.GONE);
        }
        TextView customer = (TextView) view_head.findViewById(R.id.customer);
        customer.setText("客户姓名：" + bean.getCustomer());
        TextView phone = (TextView) view_head.findViewById(R.id.phone);
        phone.setText("客户电话：" + bean.getPhone());

        LinearLayout ll_shopAddress = (LinearLayout) view_head.findViewById(R.id.ll_shopAddress);
        // For the shop address, the whole ll_shopAddress container is hidden, so any other views
        // inside it disappear too.
        if (bean.getShopAddress().length() > 0) {
            TextView shopAddress = (TextView) view_head.findViewById(R.id.shopAddress);
            shopAddress.setText(bean.getShopAddress());
        } else {
            ll_shopAddress.setVisibility(View.GONE);
        }
        //remarkの指定データのセットを開始
        View voucher_remark = inflater.inflate(R.layout.nvoucher_remark, null);
        LinearLayout ll_description = (LinearLayout) voucher_remark.findViewById(R.id.ll_description);
        // The description follows the same rule: an empty value hides its ll_description
        // container.
        if (bean.getDescription().length() > 0) {
            TextView description = (TextView) voucher_remark.findViewById(R.id.description);
            description.setText(bean.getDescription());
        } else {
            ll_description.setVisibility(View.GONE);
        }
        TextView receiceAmoun = (TextView) voucher_remark.findViewById(R.id.receiceAmoun);
        // Amounts pass through Double.valueOf and print with two decimals, rounding half up: 5
        // gives 5.00 and 0.5 gives 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        receiceAmoun.setText("订单金额：" + "￥" + df.format(Double.valueOf(bean.getReceiceAmoun())));
        TextView amountAdvanced = (TextView) voucher_remark.findViewById(R.id.amountAdvanced);
        amountAdvanced.setText("预付金额：" + "￥" + df.format(Double.valueOf(bean.getAmountAdvanced())));
        TextView discount = (TextView) voucher_remark.findViewById(R.id.discount);
        // The discount is shown as a whole percentage.
        double dis = bean.getDiscount() * 100;
        // A stored fraction of 0.85 becomes about 85 here and prints as 85%; Math.round removes
        // the fractional part from the text.
        discount.setText("折扣信息：" + Math.round(dis) + "%");
        //endの指定データのセットを開始
        View voucher_end = inflater.inflate(R.layout.nvoucher_end, null);
        LinearLayout ll_announcements = (LinearLayout) voucher_end.findViewById(R.id.ll_announcements);
        // An empty announcements text hides the whole ll_announcements container.
        if (bean.getAnnouncements().length() > 0) {
            TextView announcements = (TextView) voucher_end.findViewById(R.id.announcements);
            announcements.setText(bean.getAnnouncements());
        } else {
            ll_announcements.setVisibility(View.GONE);
        }
        TextView salesman = (TextView) voucher_end.findViewById(R.id.salesman);
        salesman.setText("业务员：" + bean.getSalesman());
        TextView salesmanPhone = (TextView) voucher_end.findViewById(R.id.salesmanPhone);
        salesmanPhone.setText("业务员电话：" + bean.getSalesmanPhone());
        TextView printTime = (TextView) voucher_end.findViewById(R.id.printTime);
        // getTime is read once per receipt, so the printed time is the moment the end section is
        // filled in.
        String time = getTime();
        printTime.setText("打印时间：" + time);
        if (mAutograph != null) {
            ImageView voucher_autograph = (ImageView) voucher_end.findViewById(R.id.img_autograph);
            voucher_autograph.setImageBitmap(mAutograph);
        }
        if (mAutograph != null) {
            ImageView voucher_autograph = (ImageView) voucher_end.findViewById(R.id.img_autograph);
            voucher_autograph.setImageBitmap(mAutograph);
        }
        //開始bitmap
        Bitmap bitmap_head = viewToBitmap(view_head, "0", 0);
        Bitmap bitmap_remark = viewToBitmap(voucher_remark, "0", 0);
        Bitmap bitmap_end = viewToBitmap(voucher_end, "0", 0);
        // The details are copied into a new list; each item gets its own inflated row view and
        // bitmap.
        List<PrintModel.PrintInfoBean.DetailBean> list = new ArrayList<>();
        list.addAll(mPrintModel.getPrintInfo().getDetail());
        // An empty detail list produces no rows, and the receipt is then only head, remark and
        // end.
        for (int i = 0; i < list.size(); i++) {
            PrintModel.PrintInfoBean.DetailBean detailBean = list.get(i);
            View view = inflater.inflate(R.layout.nvoucher_list_item, null);
            TextView item_name = (TextView) view.findViewById(R.id.item_name);
            item_name.setText(detailBean.getName());
            TextView item_price = (TextView) view.findViewById(R.id.item_price);
            // This formatter sets no rounding mode, so DecimalFormat's default half-even rounding
            // applies; a price of 3 prints as 3.00 after the currency sign.
            DecimalFormat df2 = new DecimalFormat("##0.00");
            item_price.setText("￥" + df2.format(Double.valueOf(detailBean.getPrice())));
            TextView item_num = (TextView) view.findViewById(R.id.item_num);
            item_num.setText(String.valueOf(detailBean.getNumber()));
            Bitmap bitmap_list = viewToBitmap(view, "0", list.size());
            listBitmap.add(bitmap_list);
        }
        // Stitching starts from the head bitmap and appends one row per call, so each call
        // allocates a new, taller bitmap; three items give three intermediate images before the
        // remark and end are added.
        for (int i = 0; i < list.size(); i++) {
            bitmap_head = mCombineBitmap.toConformBitmap(bitmap_head, listBitmap.get(i));
        }
        // The remark and then the end go last; if the head bitmap was null, toConformBitmap
        // returns null at every step and so does this method.
        bitmap_head = mCombineBitmap.toConformBitmap(bitmap_head, bitmap_remark);
        bitmap_head = mCombineBitmap.toConformBitmap(bitmap_head, bitmap_end);
        return bitmap_head;
    }

    /**
     * Hot variant: the shop name and order number print without labels, the amounts and discount
     * move into the head, the remark section holds only the description, and the salesman phone
     * has a shorter label.
     */
    public Bitmap hotPrint() {
        PrintModel.PrintInfoBean bean = mPrintModel.getPrintInfo();
        //頭部の指定データのセットを開始
        View view_head = inflater.inflate(R.layout.voucher_head, null);
        TextView shopName = (TextView) view_head.findViewById(R.id.shopName);
        shopName.setText(bean.getShopName());
        TextView orderNumber = (TextView) view_head.findViewById(R.id.orderNumber);
        orderNumber.setText(bean.getOrderNumber());
        TextView orderDate = (TextView) view_head.findViewById(R.id.orderDate);
        orderDate.setText("下单时间：" + bean.getOrderDate());
        TextView expectedDeliveryDate = (TextView) view_head.findViewById(R.id.expectedDeliveryDate);
        if (bean.getExpectedDeliveryDate().length() > 0) {
            expectedDeliveryDate.setText("预计发货时间：" + bean.getExpectedDeliveryDate());
        } else {
            expectedDeliveryDate.setVisibility(View.GONE);
        }
        TextView customer = (TextView) view_head.findViewById(R.id.customer);
        customer.setText("客户姓名：" + bean.getCustomer());
        TextView phone = (TextView) view_head.findViewById(R.id.phone);
        phone.setText("客户电话：" + bean.getPhone());

        LinearLayout ll_shopAddress = (LinearLayout) view_head.findViewById(R.id.ll_shopAddress);
        if (bean.getShopAddress().length() > 0) {
            TextView shopAddress = (TextView) view_head.findViewById(R.id.shopAddress);
            shopAddress.setText(bean.getShopAddress());
        } else {
            ll_shopAddress.setVisibility(View.GONE);
        }
        // Same two-decimal, half-up formatting as needlePrint, but the views are looked up in the
        // head.
        TextView receiceAmoun = (TextView) view_head.findViewById(R.id.receiceAmoun);
        DecimalFormat df = new DecimalFormat("#0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        receiceAmoun.setText("订单金额：" + "￥" + df.format(Double.valueOf(bean.getReceiceAmoun())));
        TextView amountAdvanced = (TextView) view_head.findViewById(R.id.amountAdvanced);
        amountAdvanced.setText("预付金额：" + "￥" + df.format(Double.valueOf(bean.getAmountAdvanced())));
        TextView discount = (TextView) view_head.findViewById(R.id.discount);
        double dis = bean.getDiscount() * 100;
        discount.setText("折扣信息：" + Math.round(dis) + "%");
        //remarkの指定データのセットを開始
        View voucher_remark = inflater.inflate(R.layout.voucher_remark, null);
        LinearLayout ll_description = (LinearLayout) voucher_remark.findViewById(R.id.ll_description);
        if (bean.getDescription().length() > 0) {
            TextView description = (TextView) voucher_remark.findViewById(R.id.description);
            description.setText(bean.getDescription());
        } else {
            ll_description.setVisibility(View.GONE);
        }
        //endの指定データのセットを開始
        View voucher_end = inflater.inflate(R.layout.voucher_end, null);

        LinearLayout ll_announcements = (LinearLayout) voucher_end.findViewById(R.id.ll_announcements);
        if (bean.getAnnouncements().length() > 0) {
            TextView announcements = (TextView) voucher_end.findViewById(R.id.announcements);
            announcements.setText(bean.getAnnouncements());
        } else {
            ll_announcements.setVisibility(View.GONE);
        }

        TextView salesman = (TextView) voucher_end.findViewById(R.id.salesman);
        salesman.setText("业务员：" + bean.getSalesman());
        TextView salesmanPhone = (TextView) voucher_end.findViewById(R.id.salesmanPhone);
        salesmanPhone.setText("电话：" + bean.getSalesmanPhone());
        TextView printTime = (TextView) voucher_end.findViewById(R.id.printTime);
        String time = getTime();
        printTime.setText("打印时间：" + time);

        // The signature is set only when an autograph was supplied.
        if (mAutograph != null) {
            ImageView voucher_autograph = (ImageView) voucher_end.findViewById(R.id.img_autograph);
            voucher_autograph.setImageBitmap(mAutograph);
        }
        //開始bitmap
        Bitmap bitmap_head = viewToBitmap(view_head, "0", 0);
        Bitmap bitmap_remark = viewToBitmap(voucher_remark, "0", 0);
        Bitmap bitmap_end = viewToBitmap(voucher_end, "0", 0);
        List<PrintModel.PrintInfoBean.DetailBean> list = new ArrayList<>();
        list.addAll(mPrintModel.getPrintInfo().getDetail());
        for (int i = 0; i < list.size(); i++) {
            PrintModel.PrintInfoBean.DetailBean detailBean = list.get(i);
            View view = inflater.inflate(R.layout.voucher_list_item, null);
            TextView item_name = (TextView) view.findViewById(R.id.item_name);
            item_name.setText(detailBean.getName());
            TextView item_price = (TextView) view.findViewById(R.id.item_price);
            DecimalFormat df2 = new DecimalFormat("##0.00");
            item_price.setText("￥" + df2.format(Double.valueOf(detailBean.getPrice())));
            TextView item_num = (TextView) view.findViewById(R.id.item_num);
            item_num.setText(String.valueOf(detailBean.getNumber()));
            Bitmap bitmap_list = viewToBitmap(view, "0", list.size());
            listBitmap.add(bitmap_list);
        }
        for (int i = 0; i < list.size(); i++) {
            bitmap_head = mCombineBitmap.toConformBitmap(bitmap_head, listBitmap.get(i));
        }
        bitmap_head = mCombineBitmap.toConformBitmap(bitmap_head, bitmap_remark);
        bitmap_head = mCombineBitmap.toConformBitmap(bitmap_head, bitmap_end);
        return bitmap_head;
    }

    /**
     * Renders a view that has no parent into a bitmap at the view's natural content size.
     */
    public Bitmap viewToBitmap(View view, String view_type, int list_size) {
        view.setDrawingCacheEnabled(true);
        // 必须调用measure()和layout(), 否则getDrawingCache()将返回null
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // UNSPECIFIED specs let the view size itself to its content in both directions, and layout
        // then gives it exactly that measured size at the origin.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The bitmap returned is the view's drawing cache built by the previous call; it can be
        // null, for example for a view of zero size.
        return view.getDrawingCache();
    }

    //時間をゲット
    public String getTime() {
        // Builds year-month-day hour:minute with no seconds; only the minute is zero-padded, so 14
        // h 5 min prints as 14:05 and 9 h 30 min as 9:30.
        Calendar ca = Calendar.getInstance();
        int year_now = ca.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1; the month and day print without a leading
        // zero.
        int month_now = ca.get(Calendar.MONTH) + 1;
        int day_of_month = ca.get(Calendar.DAY_OF_MONTH);
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int sec = ca.get(Calendar.SECOND);
        String time = "";
        // A minute below 10 gets a leading zero, so the minute always has two digits.
        if (minute < 10) {
            if (sec < 10) {
                time = year_now + "-" + month_now + "-" + day_of_month + " " + hour + ":0" + minute;
            } else {
                time = year_now + "-" + month_now + "-" + day_of_month + " " + hour + ":0" + minute;
            }
        } else {
            if (sec < 10) {
                time = year_now + "-" + month_now + "-" + day_of_month + " " + hour + ":" + minute;
            } else {
                time = year_now + "-" + month_now + "-" + day_of_month + " " + hour + ":" + minute;
            }
        }
        return time;
    }
}
