/*
 * Shows one editable price row per ModifyPrice and writes every text change straight back into
 * that item's changePrice. Rows are inflated fresh on each getView, so the adapter remembers focus
 * and caret itself. FocusWatcher records the focused row in mTouchItemPosition, AttTextWatcher
 * tracks the caret in mIndex, and the next bind of that row requests focus and restores the caret.
 * AttTextWatcher limits typing to two decimals. FocusWatcher rounds the text HALF_UP to two
 * places, pads it with zeros whenever focus is gained or lost, and swaps the field's background.
 */
package com.weldano.android.ebilling.billing.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.modle.ModifyPrice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 改价适配器
 *
 */
public class ChangePrithAdapter extends BaseAdapter {

    private ArrayList<ModifyPrice> list;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Shared across all rows; -1 means no row has had focus yet, so no bind restores focus.
     */
    private int mTouchItemPosition = -1; //触摸的行数
    /**
     * Caret index that the focused row gets back when it is bound again.
     */
    private int mIndex = -1;             //光标的起始位置

    public ChangePrithAdapter(ArrayList<ModifyPrice> list, Context context) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return list == null ? 0 : list.size();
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
        // No convertView reuse: each bind inflates a new row, so the watchers added below never
        // pile up on an old EditText.
        View view = mInflater.inflate(R.layout.item_change_price, parent, false);

        TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
        EditText goods_price = (EditText) view.findViewById(R.id.goods_price);

        goods_name.setText(list.get(position).getName());
        //添加有关EditText的监听事件
        AttTextWatcher textWatcher = new AttTextWatcher(goods_price, position);
        goods_price.addTextChangedListener(textWatcher);

        //添加焦点监听
        FocusWatcher focusWatcher = new FocusWatcher(goods_price, position);
        goods_price.setOnFocusChangeListener(focusWatcher);

        // Saved before setText, because setText fires the watcher just added, which overwrites
        // mIndex.
        int savedIndex = mIndex;

        //设置精度
        DecimalFormat df = new DecimalFormat("#0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String price = list.get(position).getChangePrice();
        // An empty price stays empty. Otherwise it is shown rounded, e.g. "5" as 5.00, and setText
        // passes through the watcher, which stores the formatted text back into the item.
        goods_price.setText("".equals(price) ? "" : df.format(Double.valueOf(price).doubleValue()));

        //光标的位置和焦点
        if (mTouchItemPosition == position) {
            goods_price.requestFocus();                //设置焦点
            // Clamped to the text length, so a caret saved from longer text cannot fall outside
            // the field.
            goods_price.setSelection(Math.min(savedIndex, goods_price.getText().length()));          //光标的起始位置
        }


        return view;
    }

    /**
     * 输入监听
     */
    private class AttTextWatcher implements TextWatcher {

        private EditText editText;
        private int position;

        public AttTextWatcher(EditText editTxt, int position) {
            this.editText = editTxt;
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A caret at 0, as right after setText, is replaced by the text length, which places
            // it at the end.
            if (editText.getSelectionStart() != 0) {
                mIndex = editText.getSelectionStart(); // 跟踪光标的位置
            } else {
                mIndex = s.length();
            }
            // Every change, including a setText made in code, is saved into the item.
            list.get(position).setChangePrice(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            int posDot = temp.indexOf(".");
            // Text without a dot is left as is.
            if (posDot < 0) return;
            // A lone dot is removed.
            if (posDot == 0 && temp.length() == 1) {
                s.delete(0, 1);
                return;
            }
            // More than two digits after the dot deletes the third one, e.g. 1.234 becomes 1.23.
            // Each deletion re-enters the watcher, which handles the next extra digit.
            if (temp.length() - posDot - 1 > 2) {
                s.delete(posDot + 3, posDot + 4);
            }
        }


    }

    /**
     * 焦点监听*
     */
    private class FocusWatcher implements View.OnFocusChangeListener {
        private EditText editText;
        private int position;

        public FocusWatcher(EditText editTxt, int position) {
            this.editText = editTxt;
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus marks this row as the one to refocus and saves the caret.
            if (hasFocus) {
                mTouchItemPosition = position; //有焦点的行数
                mIndex = editText.getSelectionStart();
                String num = "";
                if (editText.getText().toString().length() > 0) {
                    BigDecimal dbMoney = null;
                    if (v == null) {
                        dbMoney = new BigDecimal("0.0"); // 如果视图为空的话，则赋一个值0.
                    } else {
                        dbMoney = new BigDecimal(editText.getText().toString().trim());
                    }
                    BigDecimal dbDivider = new BigDecimal("1");
                    //将dbMoney四舍五入形成精度为2的金额
                    BigDecimal divider = dbMoney.divide(dbDivider, 2, BigDecimal.ROUND_HALF_UP);
                    num = String.valueOf(divider);
                } else if (editText.getText().toString().length() == 0) {
                    num = "";
                } else {
                    num = editText.getText().toString();
                }


                // Pads to two decimals: a trailing dot gets "00", one decimal digit gets one "0",
                // and a number with no dot gets ".00".
                if (!"".equals(num)) {
                    StringBuffer sb = new StringBuffer(num);
                    if (num.contains(".")) {
                        int index = num.indexOf('.');
                        //如果有.   但在末尾未输入  默认输入两位0
                        if (index == num.length() - 1) {
                            for (int i = 0; i < 2; i++) {
                                sb.append("0");
                            }
                        } else {
                            String str = num.split("\\.")[1];
                            int date = str.length();
                            //如果输入位数小于两位
                            if (num.split("\\.")[1].length() < 2) {
                                for (int i = date; i < 2; i++) {
                                    sb.append("0");
                                }
                            }
                        }
                    } else {
                        if (num.length() > 0) {
                            sb.append(".");
                            for (int i = 0; i < 2; i++) {
                                sb.append("0");
                            }
                        }
                    }

                    // setText re-enters AttTextWatcher, which saves the padded text into the item
                    // and resets mIndex before mIndex is used for the caret.
                    editText.setText(sb.toString());
                    editText.setSelection(mIndex);
                    // The active background marks the field being edited.
                    editText.setBackgroundResource(R.drawable.bag_price_shape);
                }

            } else {

                // Losing focus applies the same rounding and padding, so the item ends with a
                // two-decimal value.
                String num = "";
                if (editText.getText().toString().length() > 0) {
                    BigDecimal dbMoney = null;
                    if (v == null) {
                        dbMoney = new BigDecimal("0.0"); // 如果视图为空的话，则赋一个值0.
                    } else {
                        dbMoney = new BigDecimal(editText.getText().toString().trim());
                    }
                    BigDecimal dbDivider = new BigDecimal("1");
                    //将dbMoney四舍五入形成精度为2的金额
                    BigDecimal divider = dbMoney.divide(dbDivider, 2, BigDecimal.ROUND_HALF_UP);
                    num = String.valueOf(divider);
                } else if (editText.getText().toString().length() == 0) {
                    num = "";
                } else {
                    num = editText.getText().toString();
                }


                if (!"".equals(num)) {
                    StringBuffer sb = new StringBuffer(num);
                    if (num.contains(".")) {
                        int index = num.indexOf('.');
                        //如果有.   但在末尾未输入  默认输入两位0
                        if (index == num.length() - 1) {
                            for (int i = 0; i < 2; i++) {
                                sb.append("0");
                            }
                        } else {
                            String str = num.split("\\.")[1];
                            int date = str.length();
                            //如果输入位数小于两位
                            if (num.split("\\.")[1].length() < 2) {
                                for (int i = date; i < 2; i++) {
                                    sb.append("0");
                                }
                            }
                        }
                    } else {
                        if (num.length() > 0) {
                            sb.append(".");
                            for (int i = 0; i < 2; i++) {
                                sb.append("0");
                            }
                        }
                    }
                    editText.setText(sb.toString());
                    editText.setSelection(mIndex);
                    // The plain background marks the field as no longer being edited.
                    editText.setBackgroundResource(R.drawable.bag_search_shape);
                }
            }


        }

    }


}
