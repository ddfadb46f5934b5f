/*
 * Computes the number of floor tiles for a rectangular room and, when a unit price is entered,
 * their total cost. Five EditTexts are each wired to an EditTextTool with its own clear icon, and
 * all clicks arrive in onClick. Calculate drops focus from every input, then runs calculate.
 * calculate checks the four dimensions and the optional price, computes the count with a five
 * percent surplus, and shows the price row only if a price was given. Reset empties all inputs and
 * results and hides the result, price and divider views.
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

public class FloorTileCalculatorActivity extends BaseActivity {

	private ImageButton img_left;
	private TextView mtitle;
	private ImageView room_length_clear;
	private ImageView room_width_clear;
	private ImageView tile_length_clear;
	private ImageView tile_width_clear;
	private ImageView unit_price_clear;
	private EditText room_length;
	private EditText room_width;
	private EditText tile_length;
	private EditText tile_width;
	private EditText unit_price;
	private LinearLayout calculate_result;
	/**
	 * Divider whose visibility follows price_layout after a calculation: it is visible only when a
	 * price was entered.
	 */
	private View view_gone;
	private TextView tile;
	private TextView price;
	private TextView reset;
	private TextView calculate;
	/**
	 * Row holding the total price. It is hidden when unit_price is empty or after reset.
	 */
	private RelativeLayout price_layout;

	@Override
	public Object getContentResView() {
		return R.layout.activity_floor_tile_calculator;
	}

	@Override
	public void initView() {
		img_left = (ImageButton) findViewById(R.id.img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.eb_tv_title);
		mtitle.setText(R.string.tool_floor_tile_calculator);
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
		unit_price_clear = (ImageView) findViewById(R.id.unit_price_clear);
		unit_price_clear.setOnClickListener(this);

		room_length = (EditText) findViewById(R.id.room_length);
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
		unit_price = (EditText) findViewById(R.id.unit_price);
		// Unit price gets the same clear-icon and listener pairing as the dimension fields.
		EditTextTool up_editTextTool = new EditTextTool(unit_price, unit_price_clear);
		unit_price.setOnFocusChangeListener(up_editTextTool);
		unit_price.addTextChangedListener(up_editTextTool);

		calculate_result = (LinearLayout) findViewById(R.id.calculate_result);
		price_layout = (RelativeLayout) findViewById(R.id.price_layout);
		view_gone = (View) findViewById(R.id.view_gone);
		tile = (TextView) findViewById(R.id.tile);
		price = (TextView) findViewById(R.id.price);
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
		case R.id.tile_length_clear:// 地砖长度输入框清除
			tile_length.setText("");
			break;
		case R.id.tile_width_clear:// 地砖宽度输入框清除
			tile_width.setText("");
			break;
		case R.id.unit_price_clear:// 地砖单价输入框清除
			unit_price.setText("");
			break;
		case R.id.reset:// 重置按钮
			room_length.setText("");
			room_width.setText("");
			tile_length.setText("");
			tile_width.setText("");
			tile.setText("");
			unit_price.setText("");
			price.setText("");
			price_layout.setVisibility(View.GONE);
			view_gone.setVisibility(View.GONE);
			calculate_result.setVisibility(View.GONE);
			break;
		case R.id.calculate:// 计算结果按钮
			// Focus is cleared from every input, unit price included, so the focused field's
			// EditTextTool focus listener runs before calculate reads the texts.
			room_length.clearFocus();
			room_width.clearFocus();
			tile_length.clearFocus();
			tile_width.clearFocus();
			unit_price.clearFocus();
			calculate();
			break;
		}
	}

	/**
	 * 开始计算
	 */
	public void calculate() {
		String room_lg = room_length.getText().toString();
		String room_wd = room_width.getText().toString();
		String tile_lg = tile_length.getText().toString();
		String tile_wd = tile_width.getText().toString();
		String price_ut = unit_price.getText().toString();
		// Only the four dimensions are required. Unit price may stay empty, which just hides the
		// price row.
		if (room_lg.length() > 0 && room_wd.length() > 0 && tile_lg.length() > 0
				&& tile_wd.length() > 0) {
			// Zero is rejected only for the exact text 0.00, and unit price has no zero check at
			// all.
			if (room_lg.equals("0.00")) {
				showCToast("房间长度不能为0");
				return;
			} else if (room_wd.equals("0.00")) {
				showCToast("房间宽度不能为0");
				return;
			} else if (tile_lg.equals("0.00")) {
				showCToast("地砖长度不能为0");
				return;
			} else if (tile_wd.equals("0.00")) {
				showCToast("地砖宽度不能为0");
				return;
			}
			if (checkLength(room_lg)) {
				showCToast("房间长度请输入不超过8位数字");
				return;
			}
			if (checkLength(room_wd)) {
				showCToast("房间宽度请输入不超过8位数字");
				return;
			}
			if (checkLength(tile_lg)) {
				showCToast("地砖长度请输入不超过8位数字");
				return;
			}
			if (checkLength(tile_wd)) {
				showCToast("地砖宽度请输入不超过8位数字");
				return;
			}
			// An empty price passes checkLength because its length is 0, so the optional field
			// never blocks the calculation here.
			if (checkLength(price_ut)) {
				showCToast("地砖单价请输入不超过8位数字");
				return;
			}
			double d_room_lg = Double.valueOf(room_lg);
			double d_room_wd = Double.valueOf(room_wd);
			double d_tile_lg = Double.valueOf(tile_lg) / 1000;
			// Tile sizes are divided by 1000 before use, while room sizes are used as typed.
			double d_tile_wd = Double.valueOf(tile_wd) / 1000;
			// Room area is divided by tile area, then multiplied by 105/100 for five percent
			// extra. For example, room 6 by 4 and tile 800 by 800 give 24 / 0.64 = 37.5, times
			// 1.05 = 39.375 before formatting.
			double tile_num = d_room_lg * d_room_wd / (d_tile_lg * d_tile_wd) / 100 * 105;
			EditTextTool eTool = new EditTextTool();
			String result = eTool.getInt(String.valueOf(tile_num));
			tile.setText(result);
			// The price is computed and its row shown only when unit_price is non-empty. Otherwise
			// both the price row and its divider are hidden.
			if (!"".equals(price_ut)) {
				StringBuffer str;
				str = new StringBuffer(result);
				// 结果为科学计数法时直接用未格式化的数量计算
				if (str.indexOf("E") > 0) {
					double price_num = tile_num * Double.valueOf(price_ut);
					price.setText(eTool.getInt(String.valueOf(price_num)) );
				} else {
					// Otherwise the total is based on the displayed count text, so the price
					// equals the shown count times the unit price. For example, a shown count of
					// 40 and a price of 25.5 give 1020.0 before formatting.
					double price_num = Double.valueOf(result) * Double.valueOf(price_ut);
					price.setText(eTool.getInt(String.valueOf(price_num)));
				}
				price_layout.setVisibility(View.VISIBLE);
				view_gone.setVisibility(View.VISIBLE);
			} else {
				price_layout.setVisibility(View.GONE);
				view_gone.setVisibility(View.GONE);
			}
			// The count block is shown whether or not a price was given.
			calculate_result.setVisibility(View.VISIBLE);
		} else {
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
		// Texts of up to 8 characters pass, and a 9-character text passes only if it contains a
		// point. For example, 1234567.8 gives false, while 123456789 gives true.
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
