/*
 * A wall-coating calculator screen. The user enters room length, width and height, door and window
 * sizes and counts, an area-per-unit figure and an optional unit price, and the screen shows a
 * rounded-up quantity and, when a price is given, a cost. initView pairs each input with its clear
 * icon, either through an EditTextTool or, for the two count fields, through inline listeners;
 * these keep each icon's visibility in step with the text and rewrite the text when focus leaves.
 * onClick handles the clear, reset, calculate and back clicks, and calculate first clears focus on
 * every field so that calculate() reads the rewritten text. calculate() checks the inputs in a
 * fixed order, shows the first failing message, and otherwise computes the result and reveals the
 * result panel.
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

/**
 * 墙面涂刷量工具
 */
public class CoatingActivity extends BaseActivity {


    private ScrollView scrollView;
    /**
     * Result panel. Reset hides it, and only a calculate() run that passes every check shows it.
     */
    private LinearLayout calculate_result;
    private ImageButton img_left;
    private TextView mtitle;
    private ImageView room_length_clear;
    private ImageView room_width_clear;
    private ImageView room_high_clear;
    private EditText room_length;
    private EditText room_width;
    private EditText room_high;
    private EditText door_length;
    private EditText door_width;
    private EditText door_num;
    private ImageView door_length_clear;
    private ImageView door_width_clear;
    private ImageView door_num_clear;
    private ImageView window_num_clear;
    private ImageView window_width_clear;
    private ImageView window_length_clear;
    private EditText window_length;
    private EditText window_width;
    private EditText window_num;
    private ImageView standard_clear;
    private ImageView unit_price_clear;
    private EditText unit_price;
    /**
     * The price row and its divider view_gone always change visibility together: shown when a unit
     * price was entered, hidden otherwise.
     */
    private RelativeLayout price_layout;
    private View view_gone;
    /**
     * The net wall area is divided by this field's value. Reset puts it back to 8.6.
     */
    private EditText standard;
    private TextView tile;
    private TextView price;
    private TextView calculate;
    private TextView reset;

    @Override
    public void onClick(View v) {
        // A clear icon empties only its own field. That field's text watcher then hides the icon,
        // because the text is now empty.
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
            case R.id.door_length_clear:
                door_length.setText("");
                break;
            case R.id.door_width_clear:
                door_width.setText("");
                break;
            case R.id.door_num_clear:         //房门扇数
                door_num.setText("");
                break;
            case R.id.window_length_clear:
                window_length.setText("");
                break;
            case R.id.window_width_clear:
                window_width.setText("");
                break;
            case R.id.window_num_clear:         //窗户扇数
                window_num.setText("");
                break;
            case R.id.standard_clear:
                standard.setText("");
                break;
            case R.id.unit_price_clear:
                unit_price.setText("");
                break;
            // Reset empties every input and both outputs, restores the default 8.6, hides the
            // result panel and price row, and scrolls back to the top.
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
                standard.setText("8.6");
                // This must come after the setText above. Setting "8.6" fires the field's text
                // watcher, which makes this icon visible again.
                standard_clear.setVisibility(View.GONE);
                unit_price.setText("");
                price.setText("");
                tile.setText("");
                price_layout.setVisibility(View.GONE);
                view_gone.setVisibility(View.GONE);
                calculate_result.setVisibility(View.GONE);
                scrollView.fullScroll(ScrollView.FOCUS_UP);

                break;
            // Clearing focus fires the focused field's focus listener, which rewrites its text
            // before calculate() reads it, for example "0" to "0.00", or "007" to "7" in a count
            // field. The zero checks in calculate() compare against that rewritten form.
            case R.id.calculate:
                room_length.clearFocus();
                room_width.clearFocus();
                room_high.clearFocus();
                door_length.clearFocus();
                door_width.clearFocus();
                door_num.clearFocus();
                window_length.clearFocus();
                window_width.clearFocus();
                window_num.clearFocus();
                standard.clearFocus();
                unit_price.clearFocus();
                calculate();
                break;
            case R.id.img_left:
                finish();
                break;

        }
    }

    /**
     * Reads all eleven inputs as strings and validates them. It then takes the net wall area (two
     * pairs of walls, minus doors, minus windows), divides it by the per-unit figure, rounds up
     * with getInt, and multiplies by the unit price when one is given.
     */
    private void calculate() {
        String room_lg = room_length.getText().toString();//房间长度
        String room_wd = room_width.getText().toString();//房间宽度
        String room_hg = room_high.getText().toString();//房间高度
        String door_lg = door_length.getText().toString();//房门高度
        String door_wd = door_width.getText().toString();//房门宽度
        String door_nm = door_num.getText().toString();  //房门扇数
        String window_lg = window_length.getText().toString();//窗户高度
        String window_wd = window_width.getText().toString(); //窗户宽度
        String window_nm = window_num.getText().toString();   //窗户扇数
        String standard_sd = standard.getText().toString();//规格
        String price_ut = unit_price.getText().toString();//单价
        // Every field except the unit price must be non-empty. An empty price hides the price row
        // instead of failing.
        if (room_lg.length() > 0 && room_wd.length() > 0 && room_hg.length() > 0 && door_lg.length() > 0 && door_wd.length() > 0 && door_nm.length() > 0 && window_lg.length() > 0 && window_wd.length() > 0 && window_nm.length() > 0 && standard_sd.length() > 0) {
            // Compares against "0.00" because the focus listener formats decimal fields to two
            // places. The standard check also keeps the division below from using zero.
            if (room_hg.equals("0.00")) {
                showCToast("房间高度不能为0");
            } else if (standard_sd.equals("0.00")) {
                showCToast("平米/升 这一项内容不能为0");
            } else if (checkLength(room_lg)) {
                showCToast("房间长度请输入不超过8位数字");
            } else if (checkLength(room_wd)) {
                showCToast("房间宽度请输入不超过8位数字");
            } else if (checkLength(room_hg)) {
                showCToast("房间高度请输入不超过8位数字");
            } else if (checkLength(door_lg)) {
                showCToast("房门高度请输入不超过8位数字");
            } else if (checkLength(door_wd)) {
                showCToast("房门宽度请输入不超过8位数字");
            } else if (checkCountLength(door_nm)) {
                showCToast("房门扇数请填写不超过3位数");
            } else if (checkLength(window_lg)) {
                showCToast("窗户高度请输入不超过8位数字");
            } else if (checkLength(window_wd)) {
                showCToast("窗户宽度请输入不超过8位数字");
            } else if (checkCountLength(window_nm)) {
                showCToast("窗户扇数请填写不超过3位数");
            } else if (checkSpecificationsLength(standard_sd)) {
                showCToast("平米/升 这一项请输入不超过4位数字");
            } else if (checkLength(price_ut)) {
                showCToast("涂料单价请输入不超过8位数字");
            } else {
                double d_room_lg = Double.valueOf(room_lg);
                double d_room_wd = Double.valueOf(room_wd);
                double d_room_hg = Double.valueOf(room_hg);
                double d_door_lg = Double.valueOf(door_lg);
                double d_door_wd = Double.valueOf(door_wd);
                double d_door_nm = Double.valueOf(door_nm);
                double d_window_lg = Double.valueOf(window_lg);
                double d_window_wd = Double.valueOf(window_wd);
                double d_window_nm = Double.valueOf(window_nm);
                double d_standard_sd = Double.valueOf(standard_sd);

                // Two walls of each length, times the height. For a 4 by 3 room that is 2.8 high:
                // (4 + 3) * 2.8 * 2 = 39.2.
                double room = (d_room_lg + d_room_wd) * d_room_hg * 2;
                double door = d_door_lg * d_door_wd * d_door_nm;
                double window = d_window_lg * d_window_wd * d_window_nm;
                // Continuing the example: doors 2 * 0.9 * 1 = 1.8 and windows 1.5 * 1.2 * 2 = 3.6
                // leave 33.8, and 33.8 / 8.6 is about 3.93.
                double tile_num = ((room - door - window) / d_standard_sd);//平米

                EditTextTool eTool = new EditTextTool();
                // getInt rounds any fractional part up, so 3.93... becomes "4". A value whose
                // double string uses exponent notation comes back unchanged.
                String result = eTool.getInt(String.valueOf(tile_num));
                tile.setText(result);
                if (!"".equals(price_ut)) {
//                  单价
                    StringBuffer buffer = new StringBuffer(result);
                    double price_num;
                    // With exponent notation, result is still the unrounded value, so the raw
                    // tile_num is priced. Otherwise the rounded-up whole count is priced: 4 * 50 =
                    // 200.0, shown as "200".
                    if (buffer.indexOf("E") > 0) {
                        price_num = tile_num * Double.valueOf(price_ut);
                        price.setText(eTool.getInt(String.valueOf(price_num)));
                    } else {
                        price_num = Double.valueOf(result) * Double.valueOf(price_ut);
                        price.setText(eTool.getInt(String.valueOf(price_num)));
                    }
                    price_layout.setVisibility(View.VISIBLE);
                    view_gone.setVisibility(View.VISIBLE);
                } else {
                    price_layout.setVisibility(View.GONE);
                    view_gone.setVisibility(View.GONE);
                }
                // Scrolls the form to its bottom end, the opposite of reset's scroll to the top.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                calculate_result.setVisibility(View.VISIBLE);
            }

        } else {
            // Reached when any required field is empty. Nothing is computed, and no view
            // visibility changes.
            showCToast("请填写完整信息");
        }
    }


    @Override
    public Object getContentResView() {
        // Supplies the layout resource id for this screen.
        return R.layout.activity_coating;
    }

    @Override
    public void initView() {
        // The back button is made visible and routed to onClick, which finishes the activity.
        img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        mtitle = (TextView) findViewById(R.id.eb_tv_title);
        mtitle.setText(R.string.tool_coating_calculator);
        mtitle.setVisibility(View.VISIBLE);

        calculate_result = (LinearLayout) findViewById(R.id.calculate_result);

        price_layout = (RelativeLayout) findViewById(R.id.price_layout);
        view_gone = findViewById(R.id.view_gone);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Every clickable view registers this activity as its listener, so all clicks go through
        // the single onClick switch.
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
        door_num_clear = (ImageView) findViewById(R.id.door_num_clear);   //房门扇数
        door_num_clear.setOnClickListener(this);
        window_length_clear = (ImageView) findViewById(R.id.window_length_clear);
        window_length_clear.setOnClickListener(this);
        window_width_clear = (ImageView) findViewById(R.id.window_width_clear);
        window_width_clear.setOnClickListener(this);
        window_num_clear = (ImageView) findViewById(R.id.window_num_clear);   //窗户扇数
        window_num_clear.setOnClickListener(this);
        standard_clear = (ImageView) findViewById(R.id.standard_clear);
        standard_clear.setOnClickListener(this);
        unit_price_clear = (ImageView) findViewById(R.id.unit_price_clear);
        unit_price_clear.setOnClickListener(this);

        // Each decimal field gets its own EditTextTool, bound to the field and its clear icon. The
        // same object is both the text watcher and the focus listener, so icon visibility and
        // two-decimal formatting live in one object per field.
        room_length = (EditText) findViewById(R.id.room_length);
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
        standard = (EditText) findViewById(R.id.standard);

        EditTextTool sd_editTextTool = new EditTextTool(standard, standard_clear);
        standard.addTextChangedListener(sd_editTextTool);
        standard.setOnFocusChangeListener(sd_editTextTool);
        unit_price = (EditText) findViewById(R.id.unit_price);
        EditTextTool ut_editTextTool = new EditTextTool(unit_price, unit_price_clear);
        unit_price.addTextChangedListener(ut_editTextTool);
        unit_price.setOnFocusChangeListener(ut_editTextTool);

        // Output views that calculate() fills and reset empties.
        tile = (TextView) findViewById(R.id.tile);
        price = (TextView) findViewById(R.id.price);


        // The two count fields use EditTextTool only as a text watcher. Their focus listeners
        // below add no decimals, so a count stays a whole number such as "3".
        door_num = (EditText) findViewById(R.id.door_num);
        EditTextTool dn_editTextTool = new EditTextTool(door_num, door_num_clear);
        door_num.addTextChangedListener(dn_editTextTool);

        window_num = (EditText) findViewById(R.id.window_num);
        EditTextTool wn_editTextTool = new EditTextTool(window_num, window_num_clear);
        window_num.addTextChangedListener(wn_editTextTool);


        // On focus loss, strips leading zeros but keeps one digit, so "007" becomes "7" and "000"
        // becomes "0". On focus gain, shows the clear icon only when the field has text.
        door_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == door_num) {
                    if (!hasFocus) {
                        String string = door_num.getText().toString();
                        StringBuffer sBuffer = new StringBuffer(string);
                        // Each deletion sets i to 0, and the loop's increment makes it 1.
                        // Stripping therefore repeats until the first character is not a zero or
                        // only one character is left.
                        for (int i = 0; i < sBuffer.length(); i++) {
                            if (sBuffer.length() > 1 && "0".equals("" + sBuffer.charAt(0))) {
                                sBuffer.deleteCharAt(0);
                                i = 0; //重新开始i往上加一次   是0
                            }
                        }
                        // setText fires the text watcher, which shows the icon for non-empty text,
                        // so the hide below must come after it.
                        door_num.setText(sBuffer.toString());

                        if (door_num_clear.getVisibility() == View.VISIBLE) {
                            door_num_clear.setVisibility(View.GONE);
                        }
                    }
                    if (hasFocus) {
                        if (door_num.length() > 0) {
                            if (door_num_clear.getVisibility() == View.GONE) {
                                door_num_clear.setVisibility(View.VISIBLE);
                            }
                        } else {
                            door_num_clear.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });


        // The same zero stripping and icon handling as the door count listener, applied to the
        // window count field.
        window_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == window_num) {
                    if (!hasFocus) {
                        String string = window_num.getText().toString();
                        StringBuffer sBuffer = new StringBuffer(string);
                        for (int i = 0; i < sBuffer.length(); i++) {
                            if (sBuffer.length() > 1 && "0".equals("" + sBuffer.charAt(0))) {
                                sBuffer.deleteCharAt(0);
                                i = 0; //重新开始i往上加一次   是0
                            }
                        }
                        window_num.setText(sBuffer.toString());
                        if (window_num_clear.getVisibility() == View.VISIBLE) {
                            window_num_clear.setVisibility(View.GONE);
                        }
                    }
                    if (hasFocus) {
                        if (window_num.length() > 0) {
                            if (window_num_clear.getVisibility() == View.GONE) {
                                window_num_clear.setVisibility(View.VISIBLE);
                            }
                        } else {
                            window_num_clear.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }


    /**
     * 超过八位拦截  但是不超过9位并且是一位小数不拦截
     *
     * @param editLength
     * @return
     */
    public boolean checkLength(String editLength) {
        // Returns true to reject. It rejects 10 or more characters, or exactly 9 with no dot; 8 or
        // fewer, or 9 containing a dot, pass. After two-decimal formatting this allows up to six
        // integer digits: "123456.78" passes, while "1234567.00" and "123456789" are rejected.
        boolean boo = true;
        StringBuffer buffer = new StringBuffer(editLength);
        if (buffer.length() >= 9) {
            if (buffer.length() == 9) {
                if (buffer.indexOf(".") < 0) {
                    boo = true;
                } else {
                    boo = false;
                }
            } else {
                boo = true;
            }
        } else {
            boo = false;
        }
        return boo;
    }

    /**
     * 房门扇数，窗户扇数 超过三位拦截
     *
     * @param editLength
     * @return
     */
    public Boolean checkCountLength(String editLength) {
        // Returns true to reject any text longer than three characters, so "999" passes and "1000"
        // is rejected.
        boolean boo = true;
        StringBuffer buffer = new StringBuffer(editLength);
        if (buffer.length() > 3) {
            boo = true;
        } else {
            boo = false;
        }
        return boo;
    }

    /**
     * 规格超过四位拦截  但是不超过五位并且不是一位小数拦截
     *
     * @param editLength
     * @return
     */
    public Boolean checkSpecificationsLength(String editLength) {
        // The same rule as checkLength with limits of 5 and 6 characters. "86.00" (5 with a dot)
        // passes, while "100.00" (6) and "12345" (5 without a dot) are rejected.
        boolean boo = true;
        StringBuffer buffer = new StringBuffer(editLength);
        if (buffer.length() >= 5) {
            if (buffer.length() == 5) {
                if (buffer.indexOf(".") < 0) {
                    boo = true;
                } else {
                    boo = false;
                }
            } else {
                boo = true;
            }
        } else {
            boo = false;
        }
        return boo;
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
    }
}
