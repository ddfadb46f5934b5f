/*
 * Estimates how many wall tiles a room needs and, when a unit price is entered, what they cost.
 * initView looks up every input, pairs each EditText with its clear icon through an EditTextTool
 * listener, and makes the activity the click handler for the icons and the reset and calculate
 * buttons. onClick routes those taps by view id: a clear icon empties one field, reset empties
 * everything and hides the result area, and calculate drops focus from all fields before calling
 * calculate. calculate checks that the fields are filled and within length limits using
 * checkLength and checkCountLength, then computes the results and shows them.
 */
package com.weldano.android.ebilling.tool;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;

public class WallCalculatorActivity extends BaseActivity{
	private ImageButton img_left;
	private TextView mtitle;
	
	private TextView reset;
	private TextView calculate;
	
	private EditText room_length;
	private ImageView room_length_clear;
	
	private EditText room_width;
	private ImageView room_width_clear;
	
	private EditText room_high;
	private ImageView room_high_clear;
	
	private EditText door_length;
	private ImageView door_length_clear;
	
	private EditText door_width;
	private ImageView door_width_clear;
	
	private EditText door_num;
	private ImageView door_num_clear;
	
	private EditText window_length;
	private ImageView window_length_clear;
	
	private EditText window_width;
	private ImageView window_width_clear;
	
	private EditText window_num;
	private ImageView window_num_clear;
	
	private EditText tile_length;
	private ImageView tile_length_clear;
	
	private EditText tile_width;
	private ImageView tile_width_clear;
	
	private EditText unit_price;
	private ImageView unit_price_clear;
	
	/**
	 * Receives the tile count computed by calculate; price receives the cost.
	 */
	private TextView tile;
	
	private TextView price;
	
	/**
	 * calculate_result, price_layout and view_gone stay hidden until calculate succeeds, and reset
	 * hides them again.
	 */
	private LinearLayout calculate_result;
	private ScrollView scrollView;
	private RelativeLayout price_layout;
	private View view_gone;
	@Override
	public Object getContentResView() {
		return R.layout.activity_wall_calculator;
	}

	@Override
	public void initView() {
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		// Every registered view shares this activity as its listener, so each new clickable view
		// also needs a case in onClick's switch.
		img_left.setOnClickListener(this);
		
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.tool_wall_calculator);
		mtitle.setVisibility(View.VISIBLE);
		
		calculate_result = (LinearLayout) findViewById(R.id.calculate_result);
		price_layout = (RelativeLayout) findViewById(R.id.price_layout);
		view_gone = findViewById(R.id.view_gone);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		
		reset = (TextView) findViewById(R.id.reset);
		reset.setOnClickListener(this);
		
		calculate = (TextView) findViewById(R.id.calculate);
		calculate.setOnClickListener(this);
		
		room_length_clear = (ImageView) findViewById(R.id.room_length_clear);
		room_length_clear.setOnClickListener(this);
		
		room_width_clear = (ImageView) findViewById(R.id.room_width_clear);
		room_width_clear.setOnClickListener(this);
		
		room_high_clear = (ImageView) findViewById(R.id.room_high_clear);
		room_high_clear.setOnClickListener(this);
		
		door_length_clear = (ImageView) findViewById(R.id.door_length_clear);
		door_length_clear.setOnClickListener(this);
		
		door_width_clear = (ImageView) findViewById(R.id.door_width_clear);
		door_width_clear.setOnClickListener(this);
		
		door_num_clear = (ImageView) findViewById(R.id.door_num_clear);
		door_num_clear.setOnClickListener(this);
		
		window_length_clear = (ImageView) findViewById(R.id.window_length_clear);
		window_length_clear.setOnClickListener(this);
		
		window_width_clear = (ImageView) findViewById(R.id.window_width_clear);
		window_width_clear.setOnClickListener(this);
		
		window_num_clear = (ImageView) findViewById(R.id.window_num_clear);
		window_num_clear.setOnClickListener(this);
		
		tile_length_clear = (ImageView) findViewById(R.id.tile_length_clear);
		tile_length_clear.setOnClickListener(this);
		
		tile_width_clear = (ImageView) findViewById(R.id.tile_width_clear);
		tile_width_clear.setOnClickListener(this);
		
		unit_price_clear = (ImageView) findViewById(R.id.unit_price_clear);
		unit_price_clear.setOnClickListener(this);
		
		room_length = (EditText) findViewById(R.id.room_length);
		// Each EditTextTool is bound to one field and that field's clear icon, and serves as both
		// its text watcher and its focus listener.
		EditTextTool rl_editTextTool = new EditTextTool(room_length, room_length_clear);
		room_length.addTextChangedListener(rl_editTextTool);
		room_length.setOnFocusChangeListener(rl_editTextTool);
		
		room_width = (EditText) findViewById(R.id.room_width);
		EditTextTool rd_editTextTool = new EditTextTool(room_width, room_width_clear);
		room_width.addTextChangedListener(rd_editTextTool);
		room_width.setOnFocusChangeListener(rd_editTextTool);
		
		room_high = (EditText) findViewById(R.id.room_high);
		EditTextTool rh_editTextTool = new EditTextTool(room_high, room_high_clear);
		room_high.addTextChangedListener(rh_editTextTool);
		room_high.setOnFocusChangeListener(rh_editTextTool);
		
		door_length = (EditText) findViewById(R.id.door_length);
		EditTextTool dl_editTextTool = new EditTextTool(door_length, door_length_clear);
		door_length.addTextChangedListener(dl_editTextTool);
		door_length.setOnFocusChangeListener(dl_editTextTool);
		
		door_width = (EditText) findViewById(R.id.door_width);
		EditTextTool dw_editTextTool = new EditTextTool(door_width, door_width_clear);
		door_width.addTextChangedListener(dw_editTextTool);
		door_width.setOnFocusChangeListener(dw_editTextTool);
		
		window_length = (EditText) findViewById(R.id.window_length);
		EditTextTool wl_editTextTool = new EditTextTool(window_length, window_length_clear);
		window_length.addTextChangedListener(wl_editTextTool);
		window_length.setOnFocusChangeListener(wl_editTextTool);
		
		window_width = (EditText) findViewById(R.id.window_width);
		EditTextTool ww_editTextTool = new EditTextTool(window_width, window_width_clear);
		window_width.addTextChangedListener(ww_editTextTool);
		window_width.setOnFocusChangeListener(ww_editTextTool);
		
		tile_length = (EditText) findViewById(R.id.tile_length);
		EditTextTool tl_editTextTool = new EditTextTool(tile_length, tile_length_clear);
		tile_length.addTextChangedListener(tl_editTextTool);
		tile_length.setOnFocusChangeListener(tl_editTextTool);
		
		tile_width = (EditText) findViewById(R.id.tile_width);
		EditTextTool tw_editTextTool = new EditTextTool(tile_width, tile_width_clear);
		tile_width.addTextChangedListener(tw_editTextTool);
		tile_width.setOnFocusChangeListener(tw_editTextTool);
		
		unit_price = (EditText) findViewById(R.id.unit_price);
		EditTextTool up_editTextTool = new EditTextTool(unit_price, unit_price_clear);
		unit_price.setOnFocusChangeListener(up_editTextTool);
		unit_price.addTextChangedListener(up_editTextTool);
		
		tile = (TextView) findViewById(R.id.tile);
		price = (TextView) findViewById(R.id.price);
		
		door_num = (EditText) findViewById(R.id.door_num);
		EditTextTool dn_editTextTool = new EditTextTool(door_num, door_num_clear);
		// door_num and window_num use EditTextTool only as a text watcher; their focus listeners
		// are the anonymous ones below, which also strip leading zeros.
		door_num.addTextChangedListener(dn_editTextTool);
		
		window_num = (EditText) findViewById(R.id.window_num);
		EditTextTool wn_editTextTool = new EditTextTool(window_num, window_num_clear);
		window_num.addTextChangedListener(wn_editTextTool);
		
		door_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v == door_num) {
					if(!hasFocus){
						String string = door_num.getText().toString();
						StringBuffer sBuffer = new StringBuffer(string);
						// Removes leading '0' characters while more than one character is left;
						// resetting i keeps the loop going after each deletion. For example,
						// "0005" becomes "5", "000" becomes "0", and "0" stays "0".
						for (int i = 0; i < sBuffer.length(); i++) {
							if(sBuffer.length()>1&& "0".equals(sBuffer.charAt(0)+"")){
								sBuffer.deleteCharAt(0);
								i = 0;
							}
						}
						door_num.setText(sBuffer.toString());
						// The clear icon is hidden whenever the field loses focus, whatever its
						// text.
						if(door_num_clear.getVisibility() ==View.VISIBLE){
							door_num_clear.setVisibility(View.GONE);
						}
					}
					// On regaining focus the icon appears only if the field holds text.
					if (hasFocus) {
						if(door_num.length()>0){
							if(door_num_clear.getVisibility() == View.GONE){
								door_num_clear.setVisibility(View.VISIBLE);
							}
						}else{
							door_num_clear.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		
		// Same leading-zero stripping and clear-icon handling as door_num, applied to window_num.
		window_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v == window_num) {
					if(!hasFocus){
						String string = window_num.getText().toString();
						StringBuffer sBuffer = new StringBuffer(string);
						for (int i = 0; i < sBuffer.length(); i++) {
							if(sBuffer.length()>1&& "0".equals(sBuffer.charAt(0)+"")){
								sBuffer.deleteCharAt(0);
								i = 0;
							}
						}
						window_num.setText(sBuffer.toString());
						if(window_num_clear.getVisibility() ==View.VISIBLE){
							window_num_clear.setVisibility(View.GONE);
						}
					}
					if (hasFocus) {
						if(window_num.length()>0){
							if(window_num_clear.getVisibility() == View.GONE){
								window_num_clear.setVisibility(View.VISIBLE);
							}
						}else{
							window_num_clear.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	@Override
	public void initData() {
		// Beyond the views set up in initView, the only extra setup is the swipe-to-finish layout
		// from BaseActivity.
		addSwipeFinishLayout();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.room_length_clear:
			room_length.setText("");
			break;
		case R.id.room_width_clear:
			room_width.setText("");
			break;
		case R.id.room_high_clear:
			room_high.setText("");
			break;
		case R.id.door_length_clear:
			door_length.setText("");
			break;
		case R.id.door_width_clear:
			door_width.setText("");
			break;
		case R.id.door_num_clear:
			door_num.setText("");
			break;
		case R.id.window_length_clear:
			window_length.setText("");
			break;
		case R.id.window_width_clear:
			window_width.setText("");
			break;
		case R.id.window_num_clear:
			window_num.setText("");
			break;
		case R.id.unit_price_clear:
			unit_price.setText("");
			break;
		case R.id.reset:
			room_length.setText("");
			room_width.setText("");
			room_high.setText("");
			door_length.setText("");
			door_width.setText("");
			door_num.setText("");
			window_length.setText("");
			window_width.setText("");
			window_num.setText("");
			tile_length.setText("");
			tile_width.setText("");
			tile.setText("");
			unit_price.setText("");
			price.setText("");
			// Reset also clears the tile and price outputs, scrolls back to the top, and hides the
			// three result views so no stale result stays visible.
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			price_layout.setVisibility(View.GONE);
			view_gone.setVisibility(View.GONE);
			calculate_result.setVisibility(View.GONE);
			break;
		case R.id.calculate:
			// Clearing focus first fires each field's focus listener, so door_num and window_num
			// have their leading zeros stripped before calculate reads the text.
			room_length.clearFocus();
			room_width.clearFocus();
			room_high.clearFocus();
			door_length.clearFocus();
			door_width.clearFocus();
			door_num.clearFocus();
			window_length.clearFocus();
			window_width.clearFocus();
			window_num.clearFocus();
			tile_length.clearFocus();
			tile_width.clearFocus();
			unit_price.clearFocus();
			calculate();
			break;
		case R.id.tile_length_clear:
			tile_length.setText("");
			break;
		case R.id.tile_width_clear:
			tile_width.setText("");
			break;

		default:
			break;
		}
	}

	public void calculate(){
		String room_lg = room_length.getText().toString();
		String room_wd = room_width.getText().toString();
		String room_hg = room_high.getText().toString();
		String door_lg = door_length.getText().toString();
		String door_wd = door_width.getText().toString();
		String door_nm = door_num.getText().toString();
		String window_lg = window_length.getText().toString();
		String window_wd = window_width.getText().toString();
		String window_nm = window_num.getText().toString();
		String tile_lg = tile_length.getText().toString();
		String tile_wd = tile_width.getText().toString();
		String price_ut = unit_price.getText().toString();
		// Every field except unit price must be non-empty; an empty unit price simply skips the
		// cost.
		if(room_lg.length()>0&&room_wd.length()>0&&room_hg.length()>0&&door_lg.length()>0&&door_wd.length()>0&&
		door_nm.length()>0&&window_lg.length()>0&&window_wd.length()>0&&window_nm.length()>0&&tile_lg.length()>0
		&&tile_wd.length()>0){
			// These zero checks compare text, so they match only the literal "0.00".
			if(room_hg.equals("0.00")){
				showCToast("房间高度不能为0");
				return;
			}
			if(tile_lg.equals("0.00")){
				showCToast("墙砖长度不能为0");
				return;
			}
			if(tile_wd.equals("0.00")){
				showCToast("墙砖宽度不能为0");
				return;
			}
			// Fields are checked in screen order, and only the first field that is too long gets a
			// toast. In that case nothing is computed and the previous results stay as they are.
			if(checkLength(room_lg)){
				showCToast("房间长度请输入不超过8位数字");
			}
			else if(checkLength(room_wd)){
				showCToast("房间宽度请输入不超过8位数字");
			}
			else if(checkLength(room_hg)){
				showCToast("房间高度请输入不超过8位数字");
			}
			else if(checkLength(door_lg)){
				showCToast("房门高度请输入不超过8位数字");
			}
			else if(checkLength(door_wd)){
				showCToast("房门宽度请输入不超过8位数字");
			}
			else if(checkCountLength(door_nm)){
				showCToast("房门扇数请填写不超过3位数");
			}
			else if(checkLength(window_lg)){
				showCToast("窗户高度请输入不超过8位数字");
			}
			else if(checkLength(window_wd)){
				showCToast("窗户宽度请输入不超过8位数字");
			}
			else if(checkCountLength(window_nm)){
				showCToast("窗户扇数请填写不超过3位数");
			}
			else if(checkLength(tile_lg)){
				showCToast("墙砖长度请输入不超过8位数字");
			}
			else if(checkLength(tile_wd)){
				showCToast("墙砖宽度请输入不超过8位数字");
			}
			else if(checkLength(price_ut)){
				showCToast("墙砖单价请输入不超过8位数字");
			}
			else{
				double d_room_lg = Double.valueOf(room_lg);
				double d_room_wd = Double.valueOf(room_wd);
				double d_room_hg = Double.valueOf(room_hg);
				double d_door_lg = Double.valueOf(door_lg);
				double d_door_wd = Double.valueOf(door_wd);
				double d_door_nm = Double.valueOf(door_nm);
				double d_window_lg = Double.valueOf(window_lg);
				double d_window_wd = Double.valueOf(window_wd);
				double d_window_nm = Double.valueOf(window_nm);
				// The tile sides are divided by 1000 before the area division, while room, door
				// and window values are used as entered.
				double d_tile_lg = Double.valueOf(tile_lg)/1000;
				double d_tile_wd = Double.valueOf(tile_wd)/1000;
				// Wall area is the room perimeter times the height. For example, length 4, width 3
				// and height 2.5 give (4+3)*2.5*2 = 35.
				double room = (d_room_lg+d_room_wd)*d_room_hg*2;
				double door = d_door_lg*d_door_wd*d_door_nm;
				double window = d_window_lg*d_window_wd*d_window_nm;
				// Net wall area divided by one tile's area, plus 5% via *105/100. Using the room
				// above with one 2×0.9 door and one 1.5×1.2 window gives a net area of 35-1.8-1.8
				// = 31.4. With 300×300 tiles (0.09 per tile), that is 31.4/0.09*1.05 ≈ 366.33
				// before getInt formats it.
				double tile_num = ((room-door-window)/(d_tile_lg*d_tile_wd))*105/100;
				EditTextTool eTool = new EditTextTool();
				String result = eTool.getInt(String.valueOf(tile_num));
				tile.setText(result);
				// Cost is computed and its row shown only when a unit price was entered; otherwise
				// the price row and its divider are hidden.
				if(!"".equals(price_ut)){
					StringBuffer buffer = new StringBuffer(result);
					// If the formatted tile string contains "E" after its first character, the
					// cost uses the unformatted tile_num. Otherwise it multiplies the value parsed
					// back from the formatted string, so the cost matches the count shown.
					if(buffer.indexOf("E")>0){
						double price_num = tile_num*Double.valueOf(price_ut);
						price.setText(eTool.getInt(String.valueOf(price_num)));
					}else{
						double price_num = Double.valueOf(result)*Double.valueOf(price_ut);
						price.setText(eTool.getInt(String.valueOf(price_num)));
					}
					price_layout.setVisibility(View.VISIBLE);
					view_gone.setVisibility(View.VISIBLE);
				}else{
					price_layout.setVisibility(View.GONE);
					view_gone.setVisibility(View.GONE);
				}
				//计算完成后滚动到底部显示结果
				scrollView.fullScroll(ScrollView.FOCUS_DOWN); 
				
				// The result block is revealed only after a successful calculation; validation
				// failures return or fall through before reaching this line.
				calculate_result.setVisibility(View.VISIBLE);
			}
		}else{
			showCToast("请填写完整信息");
		}
	}
	
	//长度不超过八位
	public boolean checkLength(String editLength){
		// Returns true when the text is too long. Anything under nine characters passes. Nine
		// characters pass only if one of them is '.', so "1234567.8" passes while "123456789"
		// fails, and any text of ten or more characters fails.
		boolean flag = true;
		StringBuffer buffer = new StringBuffer(editLength);
		if(buffer.length()>=9){
			if(buffer.length() == 9&&buffer.indexOf(".")>=0){
				flag = false;
			}
		}else{
			flag =  false;
		}
		return flag;
	}
	//门、窗扇数不超过3位数
	public Boolean checkCountLength(String editLength){
		StringBuffer buffer = new StringBuffer(editLength);
		// Counts are limited by character count alone, so "999" passes and "1000" fails.
		if(buffer.length()>3){
			return true;
		}else{
			return false;
		}
	}
}
