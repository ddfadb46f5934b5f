/*
 * Attaches to one EditText as both text watcher and focus listener to keep a decimal amount tidy.
 * While the user types, afterTextChanged trims fraction digits beyond mDigitLength when limiting
 * is on. On blur, onFocusChange can round to two places and pads zeros. tag 1 marks a field whose
 * text begins with a "¥" sign, which is stripped before formatting and put back afterwards. On
 * gaining focus, a field without the sign that holds zero or less is cleared. The setters only
 * store fields, so they should run before the events they affect.
 */
package com.weldano.android.ebilling.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class EditTextUtil implements TextWatcher, View.OnFocusChangeListener{
    private Context mContext;
	private EditText editText;
	private int mDigitLength;//小数位数
	private boolean bControlDight;//是否限制小数位数
	private boolean bAutoFillZero;
	private boolean sswr = false;//四舍五入保留两位小数
	/**
	 * 1 selects the "¥"-prefixed path in onFocusChange; any other value uses the plain path.
	 */
	private int tag = 0;
	
	public EditTextUtil(EditText editText){
		this.editText = editText;
		this.editText.addTextChangedListener(this);
	}
	
	public EditTextUtil(EditText editText,int tag){
		this.editText = editText;
		this.tag = tag;
		this.editText.addTextChangedListener(this);
	}
	
	/**
	 * Only this constructor sets mContext, which onFocusChange passes to
	 * KeyBoardUtils.openKeybord; the other two leave it null.
	 */
	public EditTextUtil(EditText editText,Context context){
		this.editText = editText;
		this.mContext=context;
		this.editText.addTextChangedListener(this);
	}
	
	/**
	 * 是否转换成小数，如果传递过来的是整数且sswr为true会自动转换成小数
	 * @param bool true:自动转换；false：不会自动转换
	 */
	public void setSSWR(Boolean bool){
		sswr = bool;
	}
	
	public void setMaxLength(int len){
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
	}
	
	public void setControlDecimal(boolean control){
		bControlDight = control;
		
	}
	
	public void setDecimalLength(int len){
		mDigitLength = len;
	}
	
	public void autoFillZero(){
		bAutoFillZero = true;
		// The focus listener is registered only here, so the clearing on focus gain below also
		// depends on this call, not just the zero filling.
		editText.setOnFocusChangeListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable edt) {
		// Each delete fires this watcher again on the edited text, so surplus digits go one call
		// at a time: "1.2345" with limit 2 loses the "4", then the "5", and ends as "1.23". A lone
		// "." is removed, but ".5" stays.
		if(bControlDight){
			String temp = edt.toString().substring(0)	;
			int posDot = temp.indexOf(".");
			if(posDot >= 0){
				if (posDot == 0 && temp.length() == 1){
					edt.delete(0, 1);
				}else if(temp.length() - posDot - 1 > mDigitLength){
					edt.delete(mDigitLength + 1 + posDot, mDigitLength + 2 +posDot);
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		DebugLog.e("-----onFocusChange-----");
		if(bAutoFillZero){
			if(!hasFocus){
				StringBuffer value;
				// Text here is "¥" followed by the amount, so lengths are checked minus one and
				// substring(1) drops the sign; a field holding only "¥" becomes "¥0.00".
				if(tag==1){
					String str = null;
					String tempeditTrxt=editText.getText().toString();
					// The "." check keeps a lone dot away from the BigDecimal constructor, which
					// cannot parse it; "¥3.456" rounds to "3.46".
					if(sswr && tempeditTrxt.length()-1 > 0 && !".".equals(tempeditTrxt.substring(1).trim())){
						BigDecimal decimal = null;
						if(v == null){
							decimal = new BigDecimal("0.0"); 
						}else{
							decimal = new BigDecimal(tempeditTrxt.substring(1, tempeditTrxt.length()).trim());
						}
						BigDecimal div = new BigDecimal("1");
						str = String.valueOf(decimal.divide(div, 2, BigDecimal.ROUND_HALF_UP));
					}else if(editText.getText().toString().length()-1 == 0){
						str = "0.00"; 
					}else{
						str = editText.getText().toString();
						// An entirely empty field passes through as "", so it is written back as
						// just "¥".
						if(!"".equals(str)){
							str=editText.getText().toString().substring(1, tempeditTrxt.length());
						}
					}
					value = new StringBuffer(str);
					String endStr = "";
					if(value.toString().contains(".")){
						endStr = value.toString().split("\\.")[1];
						if(value.indexOf(".") == value.length() - 2){
							for(int i = 0;i <mDigitLength ;i++){
								value.append("0");
							}
						}else if(endStr.length() < mDigitLength){
							for(int i = endStr.length(); i <mDigitLength; i++){
								value.append("0");
							}
						}
					}else if(value.length() - 1 > 0){
						value.append(".");
						for(int i = 0; i < mDigitLength; i++){
							value.append("0");
						}
						
					}
					// setText also runs afterTextChanged, so the decimal limit applies to the
					// formatted value too.
					editText.setText("¥"+value.toString());
				}else{
					String str = null;
					// Same flow without the sign: with mDigitLength 2, "7" becomes "7.00", "1.5"
					// becomes "1.50", "12." becomes "12.00", and an empty field becomes "0.00".
					if(sswr && editText.getText().toString().length() > 0 && !".".equals(editText.getText().toString().trim())){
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
					
					value = new StringBuffer(str);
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
		// Runs on every focus gain of a field without the sign, whatever bAutoFillZero holds:
		// "0.00" or "-3" is cleared so typing starts fresh, while "2.5" is kept.
		if(hasFocus && tag!=1){
			String str= editText.getText().toString();
			if(str.length() > 0){
				double d = Double.valueOf(editText.getText().toString());
				if(d<=0){
					editText.setText("");
				}
			}
			KeyBoardUtils.openKeybord(editText, mContext);
		}
		
	}
	
   /**
    * 格式化小数 四舍五入保留scale位小数
    */
   public static   double round(Double v, int scale) {
       // Negative scales are rejected; a null value counts as zero.
       if (scale < 0) {
           throw new IllegalArgumentException("The scale must be a positive integer or zero");
       }

       BigDecimal b = null;
       if(v == null){
       	b = new BigDecimal("0.0"); 
       }else{
           // Going through Double.toString keeps the shortest decimal form: round(2.675, 2) gives
           // 2.68, whereas the double's exact binary value sits just below 2.675 and would round
           // to 2.67.
           b = new BigDecimal(Double.toString(v));
       }
       BigDecimal one = new BigDecimal("1");
       return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
   }
   
   /**
    * Works on its parameter, not on the editText field. A new Timer runs the task once, 200 ms
    * later, and the task asks InputMethodManager to show and then toggle the soft keyboard for
    * that view.
    */
   public void openInputMethod(final EditText editText){
       Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				inputManager.toggleSoftInput( 0, InputMethodManager.HIDE_NOT_ALWAYS );
				DebugLog.e("我看进来了------------------");
			}
		}, 200);
   }
}
