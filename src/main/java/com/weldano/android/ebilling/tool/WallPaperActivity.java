/*
 * Runs a wallpaper calculator screen. initView looks up the layout views and sends clicks on the
 * clear icons, reset, calculate and back to onClick, and it gives each input an EditTextTool that
 * acts as both text watcher and focus listener. Pressing calculate clears focus from all five
 * inputs and then calls calculate. calculate checks the text, works out a roll count from room
 * perimeter, roll coverage and room height, and works out a total price only if a unit price was
 * entered. Results appear in calculate_result, with price_layout and view_gone shown only when
 * there is a price; reset hides all three again.
 */
package com.weldano.android.ebilling.tool;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;

public class WallPaperActivity extends BaseActivity {

	@Override
	public Object getContentResView() {
		return R.layout.activity_wallpaper;
	}

	private ImageButton img_left;
	private TextView mtitle;
	private ImageView room_length_clear;
	private ImageView room_width_clear;
	private ImageView room_high_clear;
	private ImageView standard_clear;
	private ImageView unit_price_clear;
	/**
	 * Result container; it stays hidden until a calculation passes every check, and reset hides it
	 * again.
	 */
	private LinearLayout calculate_result;
	private RelativeLayout price_layout;
	/**
	 * Shown and hidden together with price_layout, so it follows whether a price line is present.
	 */
	private View view_gone;
	private TextView reset;
	private TextView calculate;
	private EditText room_length;
	private EditText room_width;
	private EditText room_high;
	
	private EditText standard;
	private EditText unit_price;
	private TextView tile;
	private TextView price;

	@Override
	public void initView() {
		
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.tool_wallpaper_calculator);
		mtitle.setVisibility(View.VISIBLE);
		
		calculate_result = (LinearLayout)findViewById(R.id.calculate_result);
		price_layout = (RelativeLayout)findViewById(R.id.price_layout);
		view_gone = (View)findViewById(R.id.view_gone);
		
		reset = (TextView)findViewById(R.id.reset);
		reset.setOnClickListener(this);
		calculate = (TextView)findViewById(R.id.calculate);
		calculate.setOnClickListener(this);
		
		room_length_clear = (ImageView)findViewById(R.id.room_length_clear);
		room_length_clear.setOnClickListener(this);
		
		room_width_clear = (ImageView)findViewById(R.id.room_width_clear);
		room_width_clear.setOnClickListener(this);
		
		room_high_clear = (ImageView)findViewById(R.id.room_high_clear);
		room_high_clear.setOnClickListener(this);
		
		standard_clear = (ImageView)findViewById(R.id.standard_clear);
		standard_clear.setOnClickListener(this);
		
		unit_price_clear = (ImageView)findViewById(R.id.unit_price_clear);
		unit_price_clear.setOnClickListener(this);
		
		//房间长度EditText
		room_length = (EditText)findViewById(R.id.room_length);
		// One EditTextTool per field ties the EditText to its clear icon, and the same object
		// receives both text changes and focus changes.
		EditTextTool rl_editTextTool = new EditTextTool(room_length, room_length_clear);
		room_length.addTextChangedListener(rl_editTextTool);
		room_length.setOnFocusChangeListener(rl_editTextTool);
		
		//房间宽度EditText
		room_width = (EditText)findViewById(R.id.room_width);
		EditTextTool rd_editTextTool = new EditTextTool(room_width, room_width_clear);
		room_width.addTextChangedListener(rd_editTextTool);
		room_width.setOnFocusChangeListener(rd_editTextTool);
		
		//房间高度EditText
		room_high = (EditText)findViewById(R.id.room_high);
		EditTextTool rh_editTextTool = new EditTextTool(room_high, room_high_clear);
		room_high.addTextChangedListener(rh_editTextTool);
		room_high.setOnFocusChangeListener(rh_editTextTool);
		

		//平米/卷EditText
		standard = (EditText)findViewById(R.id.standard);
		EditTextTool sd_editTextTool = new EditTextTool(standard, standard_clear);
		standard.addTextChangedListener(sd_editTextTool);
		standard.setOnFocusChangeListener(sd_editTextTool);
		
		//壁纸单价EditText
		unit_price = (EditText)findViewById(R.id.unit_price);
		EditTextTool ut_editTextTool = new EditTextTool(unit_price, unit_price_clear);
		unit_price.addTextChangedListener(ut_editTextTool);
		unit_price.setOnFocusChangeListener(ut_editTextTool);
		
		tile = (TextView)findViewById(R.id.tile);
		price = (TextView)findViewById(R.id.price);
		
	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
	}

	@Override
	public void onClick(View v) {

		// Each id handled here got this activity as its click listener in initView.
		switch (v.getId()) {
			case R.id.room_length_clear:
				room_length.setText("");
				break;
			case R.id.room_width_clear:
				room_width.setText("");
				break;
			case R.id.room_high_clear:
				room_high.setText("");
				break;
			case R.id.standard_clear:
				standard.setText("");
				break;
			case R.id.unit_price_clear:
				unit_price.setText("");
				break;
			// Restores the starting state: the coverage field goes back to 5.2 with its clear icon
			// hidden, the other inputs and both result texts are emptied, and every result view is
			// hidden.
			case R.id.reset:
				room_length.setText("");
				room_width.setText("");
				room_high.setText("");
				standard.setText("5.2");
				standard_clear.setVisibility(View.GONE);
				unit_price.setText("");
				price.setText("");
				tile.setText("");
				price_layout.setVisibility(View.GONE);
				view_gone.setVisibility(View.GONE);
				calculate_result.setVisibility(View.GONE);
				break;
			case R.id.calculate:
				//软键盘消除
				room_length.clearFocus();
				room_width.clearFocus();
				room_high.clearFocus();
				standard.clearFocus();
				unit_price.clearFocus();
				// Runs only after whichever input had focus has lost it.
				this.calculate();
				break;
			case R.id.img_left:
				finish();
				break;
			default:
				break;

		}
	}
	
	private void calculate(){
		String room_lg = room_length.getText().toString();//房间长度
		String room_wd = room_width.getText().toString();//房间宽度
		String room_hg = room_high.getText().toString();//房间高度
		String standard_sd = standard.getText().toString();//平米/卷
		String price_ut = unit_price.getText().toString();//壁纸单价
		
		// Length, width, height and coverage are required; the unit price may stay empty, and then
		// only the roll count is shown.
		if(room_lg.length() > 0 && room_wd.length() > 0 && room_hg.length() > 0 && standard_sd.length() > 0){
			
			// Zero is compared as text, so only input reading exactly "0.00" is rejected here.
			if(room_hg.equals("0.00")){
				showCToast("房间高度不能为0");
			}else if(standard_sd.equals("0.00")){
				showCToast("平米/卷 这一项内容不能为0");
			}else if(this.checkLength(room_lg)){
				showCToast("房间长度请输入不超过8位数字");
			}else if(this.checkLength(room_wd)){
				showCToast("房间宽度请输入不超过8位数字");
			}else if(this.checkLength(room_hg)){
				showCToast("房间高度请输入不超过8位数字");
			}else if(this.checkSpecificationsLength(standard_sd)){
				showCToast("平米/卷 这一项请输入不超过4位数字");
			}else if(this.checkLength(price_ut)){
				showCToast("壁纸单价请输入不超过8位数字");
			}else{
				
				double d_room_lg = Double.valueOf(room_lg);
				double d_room_wd = Double.valueOf(room_wd);
				double d_room_hg = Double.valueOf(room_hg);
				// The coverage is divided by 10 before use, so the default 5.2 becomes 0.52.
				double d_standard_sd = Double.valueOf(standard_sd)/10;
				
				EditTextTool eTool = new EditTextTool();
				// Step one divides the perimeter by the scaled coverage and passes the quotient
				// through getInt; length 4 and width 3 with coverage 5.2 give 14 / 0.52 = 26.92...
				// before getInt.
				String step1 = eTool.getInt(String.valueOf(((d_room_lg+d_room_wd)*2)/d_standard_sd));//第一步
				// Step two is 10 divided by the height plus 0.2; a height of 2.6 gives 10 / 2.8 =
				// 3.57...
				double step2 = 10/(d_room_hg+0.2);//第二步
				
				// Dividing by step two equals multiplying step one by (height + 0.2) / 10.
				double tile_num = Double.valueOf(step1)/step2;
				String result = eTool.getInt(String.valueOf(tile_num));//算出壁纸张数
				tile.setText(result);
				
				//如果壁纸单价这个 EditText中有内容，就计算出它的总价
				if(!"".equals(price_ut)){
					//如果result字符串中有科学记数法，就只用上一步算出的结果进行乘法操作就行了
					StringBuffer buffer = new StringBuffer(result);
					// If the formatted count contains an exponent "E", the unformatted tile_num is
					// multiplied by the price instead of result.
					if(buffer.indexOf("E") > 0){
						double price_num = tile_num * Double.valueOf(price_ut);
						price.setText(eTool.getInt(String.valueOf(price_num)));
					}else{
						double price_num = Double.valueOf(result) * Double.valueOf(price_ut);
						price.setText(eTool.getInt(String.valueOf(price_num)));
					} 
					
					price_layout.setVisibility(View.VISIBLE);
					view_gone.setVisibility(View.VISIBLE);
				}else{
					price_layout.setVisibility(View.GONE);
					view_gone.setVisibility(View.GONE);
				}
				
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
		// "123456789" is too long, while "1234567.8", "" and anything of eight or fewer characters
		// pass.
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
		// Same rule as checkLength with a limit of five: "12345" is too long, while "12.34" and
		// "1234" pass; the boxed Boolean is unboxed where calculate tests it.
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
