/*
 * Computes how many floor planks a rectangular room needs from four typed dimensions. initView
 * pairs each input with an EditTextTool and a clear icon, and sends every click to onClick.
 * Pressing calculate drops focus from the inputs and calls calculate. calculate checks the texts,
 * applies the area formula, shows the formatted count in tile and reveals the result area. Reset
 * empties every input and hides that area again.
 */
package com.weldano.android.ebilling.tool;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;

public class FloorCalculatorActivity extends BaseActivity {

	private ImageButton img_left;
	private TextView mtitle;
	private ImageView room_length_clear;
	private ImageView room_width_clear;
	private ImageView tile_length_clear;
	private ImageView tile_width_clear;
	private EditText room_length;
	private EditText room_width;
	private EditText tile_length;
	private EditText tile_width;
	private LinearLayout calculate_result;
	/**
	 * Divider that is shown and hidden together with calculate_result. Only a successful
	 * calculation makes both visible, and only reset hides them.
	 */
	private View view_gone;
	private TextView tile;
	private TextView reset;
	private TextView calculate;
	@Override
	public Object getContentResView() {
		return R.layout.activity_floor_calculator;
	}

	@Override
	public void initView() {
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		// Passing this makes the activity the click listener, so every clickable id wired here is
		// handled in onClick.
		img_left.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.tool_floor_calculator);
		mtitle.setVisibility(View.VISIBLE);

		// 输入框清除按钮
		room_length_clear = (ImageView) findViewById(R.id.room_length_clear);
		room_length_clear.setOnClickListener(this);
		room_width_clear = (ImageView) findViewById(R.id.room_width_clear);
		room_width_clear.setOnClickListener(this);
		tile_length_clear = (ImageView) findViewById(R.id.tile_length_clear);
		tile_length_clear.setOnClickListener(this);
		tile_width_clear = (ImageView) findViewById(R.id.tile_width_clear);
		tile_width_clear.setOnClickListener(this);

		room_length = (EditText) findViewById(R.id.room_length);
		// Each field gets its own EditTextTool tied to its clear icon. The tool is registered as
		// both text watcher and focus listener, so it sees edits and focus changes of that one
		// field.
		EditTextTool rl_editTextTool = new EditTextTool(room_length, room_length_clear);
		room_length.addTextChangedListener(rl_editTextTool);
		room_length.setOnFocusChangeListener(rl_editTextTool);
		room_width = (EditText) findViewById(R.id.room_width);
		EditTextTool rd_editTextTool = new EditTextTool(room_width, room_width_clear);
		room_width.addTextChangedListener(rd_editTextTool);
		room_width.setOnFocusChangeListener(rd_editTextTool);
		tile_length = (EditText) findViewById(R.id.tile_length);
		EditTextTool tl_editTextTool = new EditTextTool(tile_length, tile_length_clear);
		tile_length.addTextChangedListener(tl_editTextTool);
		tile_length.setOnFocusChangeListener(tl_editTextTool);
		tile_width = (EditText) findViewById(R.id.tile_width);
		EditTextTool td_editTextTool = new EditTextTool(tile_width, tile_width_clear);
		tile_width.setOnFocusChangeListener(td_editTextTool);
		tile_width.addTextChangedListener(td_editTextTool);
		

		calculate_result = (LinearLayout) findViewById(R.id.calculate_result);
		view_gone = (View) findViewById(R.id.view_gone);
		tile = (TextView) findViewById(R.id.tile);
		reset = (TextView) findViewById(R.id.reset);
		reset.setOnClickListener(this);
		calculate = (TextView) findViewById(R.id.calculate);
		calculate.setOnClickListener(this);

	}

	@Override
	public void initData() {
		addSwipeFinishLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.room_length_clear:// 房间长度输入框清除
			room_length.setText("");
			break;
		case R.id.room_width_clear:// 房间宽度输入框清除
			room_width.setText("");
			break;
		case R.id.tile_length_clear:// 地板长度输入框清除
			tile_length.setText("");
			break;
		case R.id.tile_width_clear:// 地板宽度输入框清除
			tile_width.setText("");
			break;
		case R.id.reset:// 重置按钮
			room_length.setText("");
			room_width.setText("");
			tile_length.setText("");
			tile_width.setText("");
			tile.setText("");
			view_gone.setVisibility(View.GONE);
			calculate_result.setVisibility(View.GONE);
			break;
		case R.id.calculate:// 计算结果按钮
			// Clearing focus first lets the focused field's EditTextTool focus listener run before
			// calculate reads the texts.
			room_length.clearFocus();
			room_width.clearFocus();
			tile_length.clearFocus();
			tile_width.clearFocus();
			calculate();
			break;
		}
	}
	
	

	
	/**
	 * 开始计算
	 */
	public void calculate(){
		String room_lg = room_length.getText().toString();
		String room_wd = room_width.getText().toString();
		String tile_lg = tile_length.getText().toString();
		String tile_wd = tile_width.getText().toString();
		// All four fields must be non-empty. Otherwise only the completeness toast is shown and
		// nothing is computed.
		if(room_lg.length()>0&&room_wd.length()>0&&tile_lg.length()>0&&tile_wd.length()>0){
			// Zero is rejected only when the text is exactly 0.00. The checks run in field order
			// and stop at the first hit, so one press shows at most one toast.
			if(room_lg.equals("0.00")){
				showCToast("房间长度不能为0");
				return;
			}else if(room_wd.equals("0.00")){
				showCToast("房间宽度不能为0");
				return;
			}else if(tile_lg.equals("0.00")){
				showCToast("地板长度不能为0");
				return;
			}else if(tile_wd.equals("0.00")){
				showCToast("地板宽度不能为0");
				return;
			}
			
			// Length limits are checked after the zero checks, so a field that fails both shows
			// the zero message.
			if (checkLength(room_lg)) {
				showCToast("房间长度请输入不超过8位数字");
				return;
			}
			if (checkLength(room_wd)) {
				showCToast("房间宽度请输入不超过8位数字");
				return;
			}
			if (checkLength(tile_lg)) {
				showCToast("地板长度请输入不超过8位数字");
				return;
			}
			if (checkLength(tile_wd)) {
				showCToast("地板宽度请输入不超过8位数字");
				return;
			}
			
			double d_room_lg = Double.valueOf(room_lg);
			double d_room_wd = Double.valueOf(room_wd);
			// Tile sizes are divided by 1000 before use, while room sizes are used as typed.
			double d_tile_lg = Double.valueOf(tile_lg) / 1000;
			double d_tile_wd = Double.valueOf(tile_wd) / 1000;
			
			// Room area is divided by tile area, then multiplied by 105/100 for a five percent
			// surplus. For example, room 4 by 5 and tile 500 by 500 give 20 / 0.25 = 80, times
			// 1.05 = 84.0.
			double tile_num = d_room_lg * d_room_wd /(d_tile_lg * d_tile_wd)/100*105;
			EditTextTool eTool = new EditTextTool();
			// The raw double is turned into display text by EditTextTool.getInt. An EditTextTool
			// built with no views is used here only for this formatting call.
			String result = eTool.getInt(String.valueOf(tile_num));
			tile.setText(result);
			view_gone.setVisibility(View.VISIBLE);
			calculate_result.setVisibility(View.VISIBLE);
			
		}else{
			showCToast("请填写完整信息！");
			return;
		}
		
	}
	/**
	 * 判断输入的长度是否超过限制
	 * 
	 * @return 超过限制时为 true
	 */
	public boolean checkLength(String editLength) {
		StringBuffer str;
		str = new StringBuffer(editLength);
		// Texts of up to 8 characters pass, including the empty text. A 9-character text passes
		// only if it contains a point, allowing eight digits plus a decimal point. For example,
		// 1234567.8 gives false, while 123456789 and 12345678.9 give true.
		if (str.length() >= 9) {
			if ((str.length() == 9) && (str.indexOf(".") >= 0)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
}
