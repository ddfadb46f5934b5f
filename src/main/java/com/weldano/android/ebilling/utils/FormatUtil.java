/*
 * Converts prices held in fen, hundredths of a yuan, into yuan display strings. The static methods
 * share no state and differ only in their input type and in how they pad or trim the decimals.
 */
package com.weldano.android.ebilling.utils;

import android.text.TextUtils;

public class FormatUtil {

    /**
     * 解析规格价格
     */
    public static String parseSpecificationPrice(String amount) {
        // Divides by 100 and pads to two places: "1250" gives "12.5" and then "12.50", and "100"
        // gives "1.0" and then "1.00". Non-numeric text makes parseDouble throw.
        amount = (Double.parseDouble(amount) / 100) + "";

        if (amount.contains(".")) {
            // 只有一位小数时补0
            if (amount.indexOf(".") == amount.length() - 2) {
                amount = amount + "0";
            }
        } else {
            amount = amount + "00";
        }
        return amount;
    }

    /**
     * 转换首页价格
     */
    public static String parseEBHomePrice(String price) {
        String finalPrice = "";
        if (TextUtils.isEmpty(price) || "0".equals(price)) {
            finalPrice = "0.00";
        } else { // 以分为单位的字符串转成元
            if (price.length() == 1) {
                finalPrice = "0.0" + price;
            } else if (price.length() == 2) {
                finalPrice = "0." + price;
            } else if (price.length() >= 3) {
                String price1 = price.substring(0, price.length() - 2);
                String price2 = price.substring(price.length() - 2);
                finalPrice = price1 + "." + price2;
            }
        }
        return finalPrice;
    }

    /**
     * 转换首页价格
     */
    public static String parseEBHomePrice(double price) {
        String finalPrice = "";

        if (price < 10) {
            finalPrice = "0.0" + price;
        } else if (price >= 10 && price < 100) {
            finalPrice = "0." + price;
        } else if (price >= 100) {
            String price1 = String.valueOf(price);
            String price2 = price1.substring(0, price1.length() - 4);
            String price3 = price1.substring(price1.length() - 4, price1.length() - 2);
            finalPrice = price2 + "." + price3;

        }
        return finalPrice;
    }
    
    /**传入价格单位为分，直接返回除以一百之后的字符串*/
    public static String parseFenPrice(String strPrice){
    	String returnPrice = "";

    	try {
    		int price = Integer.parseInt(strPrice);
    		float tempFloat = price/(float)100;
        	// Rounds to two places through Math.round on the value times 100; a result ending in
        	// ".0" is shown as an integer, so "1200" gives "12" and "1250" gives "12.5". Text that
        	// is not an int is caught, and "" is returned.
        	float value = ((float)(Math.round(tempFloat*100)))/100;
        	String tempPrice = value+"";
        	if(tempPrice.endsWith(".0")) {
        		returnPrice = (int)Float.parseFloat(tempPrice)+"";
        	}else {
        		returnPrice = tempPrice;
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return returnPrice;
    }
}
