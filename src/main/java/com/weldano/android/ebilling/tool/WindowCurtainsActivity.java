/*
 * Runs a curtain fabric calculator with two modes, chosen by the fixed_high and fixed_width tabs
 * and stored in flag. In fixed-height mode (flag false) only window width and pleat multiple are
 * read, and the result is their product. In fixed-width mode (flag true) the curtains_width and
 * window_high rows are shown and also read; the product is divided by the curtain width, rounded
 * to a whole number and multiplied by the window height. onClick routes clear icons, reset, tab
 * switches and calculate, and calculate checks the text and writes the value into price through
 * EditTextTool.getOneDecimal.
 */
package com.weldano.android.ebilling.tool;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;

public class WindowCurtainsActivity extends BaseActivity {

	private ImageButton img_left;
	private TextView mtitle;
	private EditText window_width;
	private EditText standard;
	private ImageView window_width_clear;
	private ImageView standard_clear;
	private TextView reset;
	private TextView calculate;
	private TextView fixed_high;
	private TextView fixed_width;
	private LinearLayout calculate_result;
	private TextView price;
	private LinearLayout curtains_width_ly;
	private LinearLayout window_high_ly;
	private EditText window_high;
	private EditText curtains_width;
	private ImageView window_high_clear;
	private ImageView curtains_width_clear;
	/**
	 * False selects fixed-height mode and true selects fixed-width mode. It starts false and only
	 * the two tab clicks change it, while calculate and the calculate click read it to decide
	 * which inputs count.
	 */
	private boolean flag=false;

	@Override
	public Object getContentResView() {
		return R.layout.activity_window_curtains;
	}

	@Override
	public void initView() {
		
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.tool_window_curtains_calculator);
		mtitle.setVisibility(View.VISIBLE);
		
		fixed_high = (TextView)findViewById(R.id.fixed_high);
		fixed_high.setOnClickListener(this);
		fixed_width = (TextView)findViewById(R.id.fixed_width);
		fixed_width.setOnClickListener(this);
		
		calculate_result = (LinearLayout)findViewById(R.id.calculate_result);
		curtains_width_ly = (LinearLayout)findViewById(R.id.curtains_width_ly);
		window_high_ly = (LinearLayout)findViewById(R.id.window_high_ly);
		
		reset = (TextView)findViewById(R.id.reset);
		reset.setOnClickListener(this);
		calculate = (TextView)findViewById(R.id.calculate);
		calculate.setOnClickListener(this);
		
		window_width_clear = (ImageView)findViewById(R.id.window_width_clear);
		window_width_clear.setOnClickListener(this);
		standard_clear = (ImageView)findViewById(R.id.standard_clear);
		standard_clear.setOnClickListener(this);
		curtains_width_clear = (ImageView)findViewById(R.id.curtains_width_clear);
		curtains_width_clear.setOnClickListener(this);
		window_high_clear = (ImageView)findViewById(R.id.window_high_clear);
		window_high_clear.setOnClickListener(this);
		
		//窗帘褶倍数EditText
		standard = (EditText)findViewById(R.id.standard);
		EditTextTool sd_editTextTool = new EditTextTool(standard, standard_clear);
		standard.addTextChangedListener(sd_editTextTool);
		standard.setOnFocusChangeListener(sd_editTextTool);
		
		//窗户宽度EditText
		window_width = (EditText)findViewById(R.id.window_width);
		// Each input shares one EditTextTool, acting as text watcher and focus listener, with its
		// clear icon.
		EditTextTool ww_editTextTool = new EditTextTool(window_width,window_width_clear);
		window_width.addTextChangedListener(ww_editTextTool);
		window_width.setOnFocusChangeListener(ww_editTextTool);
		
		//窗帘宽度EditText
		curtains_width = (EditText)findViewById(R.id.curtains_width);
		EditTextTool cw_editTextTool = new EditTextTool(curtains_width,curtains_width_clear);
		curtains_width.addTextChangedListener(cw_editTextTool);
		curtains_width.setOnFocusChangeListener(cw_editTextTool);
		
		//窗户高度EditText
		window_high = (EditText)findViewById(R.id.window_high);
		EditTextTool wh_editTextTool = new EditTextTool(window_high,window_high_clear);
		window_high.addTextChangedListener(wh_editTextTool);
		window_high.setOnFocusChangeListener(wh_editTextTool);
		
		price = (TextView)findViewById(R.id.price);
		
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.window_width_clear:
				window_width.setText("");
				break;
			case R.id.standard_clear:
				standard.setText("");
				break;
			// Empties all four inputs and the result and restores the multiple to 2, but leaves
			// flag and the tab colours as they are.
			case R.id.reset:
				window_width.setText("");
				standard.setText("2");
				price.setText("");
				calculate_result.setVisibility(View.GONE);
				curtains_width.setText("");
				window_high.setText("");
				break;
			case R.id.calculate:
				//软键盘消除
				window_width.clearFocus();
				standard.clearFocus();
				// The two extra inputs lose focus only in fixed-width mode, where their rows are
				// visible.
				if(flag){
					window_high.clearFocus();
					curtains_width.clearFocus();
				}
				this.calculate();
				break;
			case R.id.img_left:
				finish();
				break;
			case R.id.fixed_high:
				// The result is hidden only when switching from the other mode, because it was
				// computed with the other formula; tapping the tab that is already selected leaves
				// it showing.
				if(flag){
					calculate_result.setVisibility(View.GONE);
				}
				curtains_width_ly.setVisibility(View.GONE);
				window_high_ly.setVisibility(View.GONE);
				// The selected tab gets a red background with white text, and the other tab gets
				// the reverse.
				fixed_high.setBackgroundColor(Color.rgb(215, 0, 15));
				fixed_high.setTextColor(Color.rgb(255, 255, 255));
				fixed_width.setTextColor(Color.rgb(215, 0, 15));
				fixed_width.setBackgroundColor(Color.rgb(255, 255, 255));
				flag=false;
				break;
			case R.id.fixed_width:
				if(!flag){
					calculate_result.setVisibility(View.GONE);
				}
				curtains_width_ly.setVisibility(View.VISIBLE);
				window_high_ly.setVisibility(View.VISIBLE);
				fixed_width.setBackgroundColor(Color.rgb(215, 0, 15));
				fixed_width.setTextColor(Color.rgb(255, 255, 255));
				fixed_high.setTextColor(Color.rgb(215, 0, 15));
				fixed_high.setBackgroundColor(Color.rgb(255, 255, 255));
				flag=true;
				break;
			case R.id.curtains_width_clear:
				curtains_width.setText("");
				break;
			case R.id.window_high_clear:
				window_high.setText("");
				break;
			default:
				break;

		}
	}
	
	private void calculate(){
		String window_wd = window_width.getText().toString();//窗户宽度
		String standard_sd = standard.getText().toString();//窗帘褶倍数
		// These stay empty in fixed-height mode and are then never checked or parsed.
		String window_hg="";//窗户高度
		String curtains_wd="";//窗帘宽度
		if(flag){
			window_hg = window_high.getText().toString();//窗户高度
			curtains_wd = curtains_width.getText().toString();//窗帘宽度
		}
		if(window_wd.length() > 0 && standard_sd.length() > 0){
			// In fixed-width mode both extra fields are required as well.
			if(flag && (window_hg.length()<=0 || curtains_wd.length()<=0)){
				this.showCToast("请填写完整信息！");
			}else if(flag && curtains_wd.equals("0.00")){
				showCToast("窗帘宽度不能为0");
			}else if(window_wd.equals("0.00")){
				showCToast("窗户宽度不能为0");
			}else if(flag && window_hg.equals("0.00")){
				showCToast("窗户高度不能为0");
			}else if(standard_sd.equals("0.00")){
				showCToast("窗帘褶倍数不能为0");
			}else if(flag && this.checkLength(curtains_wd)){
				showCToast("窗帘宽度请输入不超过8位数字");
			}else if(this.checkLength(window_wd)){
				showCToast("窗户宽度请输入不超过8位数字");
			}else if(flag && this.checkLength(window_hg)){
				showCToast("窗户高度请输入不超过8位数字");
			}else if(this.checkSpecificationsLength(standard_sd)){
				showCToast("窗帘褶倍数请输入不超过4位数字");
			}else{
				
				double d_window_wd = Double.valueOf(window_wd);
				double d_standard_sd = Double.valueOf(standard_sd);
				// With width 3 and multiple 2 this is 6.0, which fixed-height mode shows directly.
				double tile_num = d_window_wd*d_standard_sd;
				if(flag){
					double d_curtains_wd = Double.valueOf(curtains_wd);
					double d_window_hg = Double.valueOf(window_hg);
					
					// Number of curtain widths, for example 6.0 / 1.4 = 4.2857...
					tile_num = tile_num/d_curtains_wd;
					StringBuffer sbuffer = new StringBuffer(String.valueOf(tile_num));
					int point = sbuffer.indexOf("."); 
					// Rounds half up by the first digit after the point: "4.2857..." has 2 there
					// and becomes 4, while "4.6" becomes 5. Text written with an exponent, such as
					// "1.0E7", skips this rounding.
					if(sbuffer.indexOf("E")<0 && point > 0){
						int point_one = Integer.valueOf(sbuffer.substring(point + 1, point + 2));//点后一位数字
						if(point_one >= 5){
							sbuffer.delete(point, sbuffer.length());//删除点及之后的内容
							tile_num = Double.valueOf(sbuffer.toString()) + 1;//四舍五入进一
						}else{
							tile_num = Double.valueOf(sbuffer.delete(point, sbuffer.length()).toString());//删除点及之后的内容
						}
					}
					// Whole count times window height; 4 × 2.5 gives 10.0.
					tile_num = tile_num*d_window_hg;
				}
				
				EditTextTool eTool = new EditTextTool();
				
				price.setText(eTool.getOneDecimal(String.valueOf(tile_num)));
				
				calculate_result.setVisibility(View.VISIBLE);
			}
		}else{
			this.showCToast("请填写完整信息！");
		}
	}
	
	/**
	 * 判断这个编辑框中的输入是否超过8位
	 * 如果超过8位就返回真，否则返回假
	 * @param editLength
	 */
	public boolean checkLength(String editLength){
		boolean b;
		StringBuffer buffer = new StringBuffer(editLength);//进行编辑框内容判断
		int i = buffer.length();//进行判断是否超过8位数字
		// Returns true (too long) for ten or more characters, or for exactly nine with no '.';
		// eight or fewer always pass.
		if(i >= 9){
			if(buffer.length() == 9){
				int k = buffer.indexOf(".");
				if(k >= 0){
					b=false;
				}else{
					b=true;
				}
			}else{
				b=true;
			}
		}else{
			b=false;
		}
		return b;
	}
	
	/**
	 * 判断这个编辑框中的输入是否超过4位（小数点不算一位）
	 * @param editLength
	 */
	public Boolean checkSpecificationsLength(String editLength){
		Boolean b;
		StringBuffer buffer = new StringBuffer(editLength);//进行编辑框内容判断
		int i = buffer.length();//进行判断是否超过4位数字
		// Limit of five for the pleat multiple: "12345" is rejected, while "1.234" and "1234"
		// pass.
		if(i >= 5){
			if(buffer.length() == 5){
				int k = buffer.indexOf(".");
				if(k >= 0){
					b=false;
				}else{
					b=true;
				}
			}else{
				b=true;
			}
		}else{
			b=false;
		}
		return b;
	}

}
