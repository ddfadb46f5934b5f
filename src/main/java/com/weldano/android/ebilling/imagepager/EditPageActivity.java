/*
 * Full-screen text editor that receives its initial text in the "content" extra and, when done is
 * tapped, hands the edited text back in the same extra with result code 1. Tapping the outer
 * layout or pressing back closes it with a slide-down animation and sets no result. While clickTag
 * equals 1, set from outside through setClickTag, the done tap does nothing.
 */
package com.weldano.android.ebilling.imagepager;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.utils.KeyBoardUtils;
import com.weldano.android.ebilling.view.MyRelativeLayout;

public class EditPageActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout editPagerActivity;
    private TextView done;
    private EditText editTextId;
    private MyRelativeLayout myRelativeLayout;
    /**
     * Only the value 1 blocks the done action; the initial 0 and any other value let it through.
     */
    private int clickTag = 0;


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.editPagerActivity:
                finish();
                overridePendingTransition(R.anim.timepicker_anim_enter_bottom, R.anim.timepicker_anim_exit_bottom);
                break;
            case R.id.done:
                // The keyboard is closed first, then the text is returned under "content" with
                // result code 1 before finishing.
                if (clickTag != 1) {
                    KeyBoardUtils.closeKeybord(editTextId, mActivity);
                    Intent intent = new Intent();
                    intent.putExtra("content", editTextId.getText().toString());
                    setResult(1, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_editpage;
    }

    @Override
    public void initView() {
        editPagerActivity = (RelativeLayout) findViewById(R.id.editPagerActivity);
        myRelativeLayout = (MyRelativeLayout) findViewById(R.id.myRelativeLayout);
        editPagerActivity.setOnClickListener(this);
        editTextId = (EditText) findViewById(R.id.editTextId);
        String content = getIntent().getStringExtra("content");
        editTextId.setText(content);
        done = ((TextView) findViewById(R.id.done));
        done.setOnClickListener(this);
        // Passes the done view and this activity to the custom layout, which holds a reference it
        // can use to call setClickTag.
        myRelativeLayout.setTextView(done, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.timepicker_anim_enter_bottom, R.anim.timepicker_anim_exit_bottom);
    }

    public void setClickTag(int i) {
        this.clickTag = i;
    }
}
