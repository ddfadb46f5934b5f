/*
 * Pairs an EditText with its clear icon and also holds number-formatting helpers. As a text
 * watcher and focus listener, it shows the icon only while the field has text, and on focus loss
 * rewrites the text to two decimals through check() and HALF_UP rounding. getInt and getOneDecimal
 * read no fields, and the activity calls them on a no-argument instance.
 */
package com.weldano.android.ebilling.tool;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.math.BigDecimal;

public class EditTextTool implements View.OnFocusChangeListener, TextWatcher {

    /**
     * The watched field and its clear icon. The listener methods read both, and only the
     * two-argument constructor sets both.
     */
    private EditText view;
    private ImageView image;

    /**
     * Helper-only instance for getInt and getOneDecimal.
     */
    public EditTextTool() {
    }

    public EditTextTool(ImageView image) {
        this.image = image;
    }

    public EditTextTool(EditText view, ImageView image) {
        this.view = view;
        this.image = image;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including a programmatic setText, so the icon always follows whether
        // the field is empty.
        if (view.length() > 0){
            if (image.getVisibility() == View.GONE){
                image.setVisibility(View.VISIBLE);
            }
        }else {
            if (image.getVisibility() == View.VISIBLE){
                image.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus loss, normalises the text with check() and rounds it HALF_UP to two decimals:
        // "1.235" becomes "1.24" and "5" becomes "5.00". Empty text stays empty.
        if (v == view) {     //传进来的是哪个 状态改变就是哪个
            if (!hasFocus) {
                String string = view.getText().toString();

                String result = check(string);

                if (!"".equals(result)) {
                    BigDecimal decimal;
                    if (v == null) {
                        decimal = new BigDecimal("0.0");
                    } else {
                        decimal = new BigDecimal(result);
                    }
                    BigDecimal one = new BigDecimal("1");
                    result = String.valueOf(decimal.divide(one, 2, BigDecimal.ROUND_HALF_UP));
                }
                // setText triggers onTextChanged, which shows the icon for non-empty text, so the
                // hide must follow it.
                view.setText(result);
                if (image.getVisibility() == View.VISIBLE) {
                    image.setVisibility(View.GONE);
                }
            }
            if (hasFocus) {
                if (view.length() > 0) {
                    if (image.getVisibility() == View.GONE) {
                        image.setVisibility(View.VISIBLE);
                    }
                } else {
                    image.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Rounds a decimal string up to a whole number: "12.5" gives "13" and "12.0" gives "12". With
     * more than three decimals, one is added without looking at the digits, so
     * "3.9302325581395348" gives "4". Strings containing "E" or no dot come back unchanged.
     */
    public String getInt(String string) {
        StringBuffer sBuffer = new StringBuffer(string);

        if (sBuffer.indexOf("E") < 0) {
            int posDot = sBuffer.indexOf(".");
            if (posDot > 0) {
                if (sBuffer.length() - posDot - 1 > 3) {

                    sBuffer = new StringBuffer(new BigDecimal(sBuffer.toString()).add(BigDecimal.ONE).toPlainString());
                    // the integer part may have gained a digit
                    sBuffer.delete(sBuffer.indexOf("."), sBuffer.length());
                } else {
                    String point_one = sBuffer.substring(posDot + 1, sBuffer.length()).toString();

                    int point1 = Integer.valueOf(point_one);
                    if (point1 > 0) {
                        sBuffer = new StringBuffer(new BigDecimal(sBuffer.toString()).add(BigDecimal.ONE).toPlainString());
                        sBuffer.delete(sBuffer.indexOf("."), sBuffer.length());
                    } else {
                        sBuffer.delete(posDot, sBuffer.length());
                    }
                }
            }
        }
        return sBuffer.toString();
    }

    /**
     * Returns "0" for any string containing "-". Otherwise it rounds a dotted string HALF_UP to
     * one decimal, appends ".0" to a string without a dot, and leaves exponent strings unchanged.
     */
    public String getOneDecimal(String str) {
        StringBuffer sBuffer = new StringBuffer(str);
        if (sBuffer.indexOf("-") >= 0) {

            str = String.valueOf(0);

        } else if (sBuffer.indexOf("E") < 0) {
            int posDot = sBuffer.indexOf(".");
            if (posDot > 0) {
                BigDecimal decimal = new BigDecimal(sBuffer.toString());
                str = String.valueOf(decimal.setScale(1, BigDecimal.ROUND_HALF_UP));
            } else {
                str = sBuffer.toString() + ".0";
            }
        }
        return str;
    }


    /**
     * Moves raw input toward two decimals. Leading zeros are dropped unless a dot follows, so
     * "007" becomes "7.00", ".5" becomes "0.50", "5." becomes "5.00" and "." becomes "0.00".
     * Longer fractions pass through for the caller to round.
     */
    public String check(String string) {

        StringBuffer sBuffer = new StringBuffer(string);

        for (int i = 0; i < sBuffer.length(); i++) {
            if (sBuffer.length() > 1 && "0".equals("" + sBuffer.charAt(0)) && !".".equals("" + sBuffer.charAt(1))) {
                sBuffer.deleteCharAt(0);
                i = 0; //重新开始i往上加一次   是0
            }
        }
        // posDot is taken after zero stripping. When ".00" is appended it stays -1, so the later
        // dot branches are skipped.
        int posDot = sBuffer.indexOf(".");
        if (sBuffer.length() > 0 && posDot < 0) {
            sBuffer.insert(sBuffer.length(), ".00");
        }

        if (posDot == 0) {
            if (sBuffer.length() == 1) {
                sBuffer = new StringBuffer("0.00");
            } else {
                sBuffer.insert(0, 0);
                posDot = 1;
            }
        }

        if (posDot > 0) {
            if (".".equals("" + sBuffer.charAt(sBuffer.length() - 1))) {
                sBuffer.insert(sBuffer.length(), "00");
            }
        }

        if (posDot > 0) {
            if (sBuffer.length() - posDot - 1 == 1) {//当输入不足两位数 补0
                sBuffer.insert(sBuffer.length(), "0");
            }
        }


        if (posDot > 0) {
            if (sBuffer.length() - posDot - 1 > 2) {//超过两位不处理
            }
        }
        return sBuffer.toString();

    }
}
