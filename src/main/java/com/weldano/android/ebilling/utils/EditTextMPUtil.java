/*
 * Formats a decimal EditText when it loses focus: it can round to two places, then pads the
 * fraction with zeros up to the configured digit count. The setters only store fields that are
 * read at blur time. Only autoFillZero registers the focus listener, so nothing is formatted until
 * it is called.
 */
package com.weldano.android.ebilling.utils;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;

public class EditTextMPUtil implements View.OnFocusChangeListener{
	private EditText editText;
	private int mDigitLength;//小数位数
	private boolean bAutoFillZero;
	private boolean sswr = false;//四舍五入保留两位小数
	
	public EditTextMPUtil(EditText editText){
		this.editText = editText;
	}
	
	/**
	 * 是否转换成小数，如果传递过来的是整数且sswr为true会自动转换成小数
	 * @param bool true:自动转换；false：不会自动转换
	 */
	public void setSSWR(Boolean bool){
		sswr = bool;
	}
	
	public void setMaxLength(int len){
		// setFilters replaces any filters already on the field, so earlier input filters are
		// dropped.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
	}
	
	public void setDecimalLength(int len){
		mDigitLength = len;
	}
	
	public void autoFillZero(){
		bAutoFillZero = true;
		editText.setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus && bAutoFillZero){
			String str = null;
			
			// Rounding divides by one at scale 2 with HALF_UP, e.g. "3.456" becomes "3.46" and "5"
			// becomes "5.00"; text that is not a number makes the BigDecimal constructor throw.
			if(sswr && editText.getText().toString().length() > 0){
				BigDecimal decimal = null;
				if(v == null){
					decimal = new BigDecimal("0.0"); 
				}else{
					decimal = new BigDecimal(editText.getText().toString().trim());
				}
				BigDecimal div = new BigDecimal("1");
				str = String.valueOf(decimal.divide(div, 2, BigDecimal.ROUND_HALF_UP));
			}else if(editText.getText().toString().length() == 0){
				str = "0.00"; 
			}else{
				str = editText.getText().toString();
			}
			
			// Padding trace with mDigitLength 3: "12." gets three zeros to become "12.000", "1.5"
			// gets two to become "1.500", and "7" gets a dot and three zeros to become "7.000"; an
			// empty field starts as "0.00" and becomes "0.000".
			StringBuffer value = new StringBuffer(str);
			
			String endStr = "";
			if(value.toString().contains(".")){
				if(value.indexOf(".") == value.length() - 1){
					for(int i = 0;i <mDigitLength ;i++){
						value.append("0");
					}
				}else{
					endStr = value.toString().split("\\.")[1];
					if(endStr.length() < mDigitLength){
						for(int i = endStr.length(); i < mDigitLength; i++){
							value.append("0");
						}
					}
				}
			}else if(value.length() > 0){
				value.append(".");
				for(int i = 0; i < mDigitLength; i++){
					value.append("0");
				}
				
			}
			editText.setText(value.toString());
		}
		
	}
	
}
