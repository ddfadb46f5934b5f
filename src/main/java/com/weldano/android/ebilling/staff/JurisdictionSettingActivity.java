/*
 * Loads one staff member's permissions from the server through JurisdictionController and shows
 * them as two radio buttons for the viewing scope and sixteen check boxes. It then saves the
 * edited set back. initView binds the views and listeners, initData fixes the check box order and
 * starts the load, and a load callback pairs each returned permission id with a check box in
 * checkViews. While the user edits, the change listeners and isCheck keep dependent boxes in step;
 * for example, under the personal scope the confirm box is cleared and disabled unless opening or
 * returning is ticked. Saving turns the scope and the ticked ids into one comma-separated string.
 */
package com.weldano.android.ebilling.staff;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.staff.controller.JurisdictionController;
import com.weldano.android.ebilling.staff.model.EBCheckView;
import com.weldano.android.ebilling.staff.model.EBPermissions;
import com.weldano.android.ebilling.staff.model.Jurisdictions;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置员工权限
 */
@Deprecated
public class JurisdictionSettingActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener,
        JurisdictionController.JurisdictionCallback {

    private RadioGroup mRadioGroup;
    private RadioButton mRb_see_person;
    private RadioButton mRb_see_all;
    private CheckBox mCb_commodity_release;
    private CheckBox mCb_commodity_delete;
    private CheckBox mCb_commodity_cost;
    private CheckBox mCb_billing_open;
    private CheckBox mCb_billing_confirm;
    private CheckBox mCb_billing_abandoned;
    private CheckBox mCb_billing_return;
    private CheckBox mCb_customer_add;
    private CheckBox mCb_customer_delete;
    private CheckBox mCb_message_order;
    private CheckBox mCb_message_orderfinish;
    private CheckBox mCb_message_management;
    private CheckBox mCb_message_content_change;
    private CheckBox mCb_message_expire;
    private CheckBox mCb_message_back;
    private CheckBox mCb_message_stock;
    private Button mSave;
    /**
     * Staff id from the intent extra "uid", 0 when absent, sent as a string on both load and save.
     */
    private int uid;
    /**
     * Links each permission id from the server to its check box; saving reads only this list, so
     * a save is refused until a load has filled it.
     */
    private List<EBCheckView> checkViews;
    /**
     * Fixed order in which load callbacks hand out check boxes: the nth permission id the server
     * returns, other than the scope ids 1 and 2, is paired with checkBoxs[n].
     */
    private CheckBox[] checkBoxs;
    /**
     * Created in initData only when checkNetWork(false) returns false, otherwise in autoLoginDone;
     * the save request goes through the same instance.
     */
    private JurisdictionController JurisdictionController;
    /**
     * Permission ids sent with every load request; it lists sixteen ids, the same count as
     * checkBoxs.
     */
    private String param ="[3,4,5,6,7,16,17,8,9,10,11,12,13,14,15,18]";

    @Override
    public Object getContentResView() {
        return R.layout.activity_jurisdiction_setting;
    }

    /**
     * Shows the back button, which onClick routes to the give-up dialog, and sets the screen
     * title.
     */
    private void initTitle() {
        ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        
        TextView title = (TextView) findViewById(R.id.eb_tv_title);
        title.setText(getResources().getString(R.string.staff_jurisdiction_title));
    }

    @Override
    public void initView() {
        initTitle();
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRb_see_person = (RadioButton) findViewById(R.id.rb_see_person);
        mRb_see_all = (RadioButton) findViewById(R.id.rb_see_all);
        mCb_commodity_release = (CheckBox) findViewById(R.id.cb_commodity_release);
        mCb_commodity_delete = (CheckBox) findViewById(R.id.cb_commodity_delete);
        mCb_commodity_cost = (CheckBox) findViewById(R.id.cb_commodity_cost);
        mCb_billing_open = (CheckBox) findViewById(R.id.cb_billing_open);
        mCb_billing_confirm = (CheckBox) findViewById(R.id.cb_billing_confirm);
        mCb_billing_abandoned = (CheckBox) findViewById(R.id.cb_billing_abandoned);
        mCb_billing_return = (CheckBox) findViewById(R.id.cb_billing_return);
        mCb_customer_add = (CheckBox) findViewById(R.id.cb_customer_add);
        mCb_customer_delete = (CheckBox) findViewById(R.id.cb_customer_delete);
        mCb_message_order = (CheckBox) findViewById(R.id.cb_message_order);
        mCb_message_orderfinish = (CheckBox) findViewById(R.id.cb_message_orderfinish);
        mCb_message_management = (CheckBox) findViewById(R.id.cb_message_management);
        mCb_message_content_change = (CheckBox) findViewById(R.id.cb_message_content_change);
        mCb_message_expire = (CheckBox) findViewById(R.id.cb_message_expire);
        mCb_message_back = (CheckBox) findViewById(R.id.cb_message_back);
        mCb_message_stock = (CheckBox) findViewById(R.id.cb_message_stock);
        mSave = (Button) findViewById(R.id.jurisdiction_save);

        mRadioGroup.setOnCheckedChangeListener(this);
        mCb_commodity_release.setOnCheckedChangeListener(this);
        mCb_commodity_delete.setOnCheckedChangeListener(this);
        mCb_commodity_cost.setOnCheckedChangeListener(this);
        mCb_billing_open.setOnCheckedChangeListener(this);
        mCb_billing_confirm.setOnCheckedChangeListener(this);
        mCb_billing_abandoned.setOnCheckedChangeListener(this);
        mCb_billing_return.setOnCheckedChangeListener(this);
        mCb_customer_add.setOnCheckedChangeListener(this);
        mCb_customer_delete.setOnCheckedChangeListener(this);
        mCb_message_order.setOnCheckedChangeListener(this);
        mCb_message_orderfinish.setOnCheckedChangeListener(this);
        mCb_message_management.setOnCheckedChangeListener(this);
        mCb_message_content_change.setOnCheckedChangeListener(this);
        mCb_message_expire.setOnCheckedChangeListener(this);
        mCb_message_back.setOnCheckedChangeListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This order must match the order in which the server returns the non-scope permission
        // ids, because both load callbacks assign boxes by position.
        checkBoxs = new CheckBox[] {mCb_commodity_release, mCb_commodity_delete,
                mCb_commodity_cost, mCb_billing_open, mCb_billing_confirm,
                mCb_billing_abandoned, mCb_billing_return, mCb_customer_add,
                mCb_customer_delete, mCb_message_order,
                mCb_message_orderfinish, mCb_message_management,
                mCb_message_content_change, mCb_message_expire,
                mCb_message_back, mCb_message_stock};
        checkViews = new ArrayList<EBCheckView>();
        uid = getIntent().getIntExtra("uid", 0);
        
        // The load starts here only when checkNetWork(false) returns false; otherwise no request
        // is made until autoLoginDone runs.
        if(!checkNetWork(false)){
            JurisdictionController=new JurisdictionController(this);
            JurisdictionController
            .getJurisdiction(String.valueOf(uid),param);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.jurisdiction_save:
            if(checkNetWork(true))
                return;
            if (checkViews.isEmpty()) {
                showShortToast("获取权限失败", true);
                return;
            }
            // The string starts with the scope id, 1 for the personal scope and 2 otherwise,
            // followed by the server id of each ticked box in checkViews order. For example, the
            // all-staff scope with ids 3 and 8 ticked gives "2,3,8".
            String pids;
            if (mRb_see_person.isChecked()) {
                pids="1";
            }else{
                pids="2";
            }
            for (int i = 0; i < checkViews.size(); i++) {
                if (checkViews.get(i).getCheckBox().isChecked()) {
                    pids+=","+checkViews.get(i).getId();
                }
            }
            JurisdictionController.saveJurisdiction(pids, String.valueOf(uid));
            break;
        case R.id.img_left:
            showGiveUpDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Mirrors the group's selection onto both radio buttons, then reapplies the confirm-box rule,
     * which depends on the scope.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == mRb_see_person.getId()) {
            mRb_see_person.setChecked(true);
            mRb_see_all.setChecked(false);
        } else if (checkedId == mRb_see_all.getId()) {
            mRb_see_person.setChecked(false);
            mRb_see_all.setChecked(true);
        }
        isCheck();

    }

    /**
     * The setChecked calls here fire this listener again for the box they change, so the rules
     * chain. For example, unticking customer add unticks billing open, which under the personal
     * scope with return unticked also clears and disables confirm.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        // Release needs cost: ticking release ticks cost, and the cost case below unticks release
        // when cost is unticked.
        case R.id.cb_commodity_release:
            if (isChecked) {
                mCb_commodity_cost.setChecked(true);
            }
            break;
        case R.id.cb_commodity_cost:
            if (!isChecked) {
                mCb_commodity_release.setChecked(false);
            }
            break;
        // Opening a bill requires customer add. Confirm stays usable while open or return is
        // ticked or the all-staff scope is chosen; it is cleared, disabled and greyed only under
        // the personal scope with both off.
        case R.id.cb_billing_open:
            if (isChecked) {
                mCb_customer_add.setChecked(true);
                mCb_billing_confirm.setEnabled(true);
                mCb_billing_confirm
                        .setTextColor(getResources().getColor(R.color.textcolor_first));
            } else if (mRb_see_person.isChecked()
                    && (!mCb_billing_return.isChecked())) {
                mCb_billing_confirm.setChecked(false);
                mCb_billing_confirm.setEnabled(false);
                mCb_billing_confirm
                        .setTextColor(getResources().getColor(R.color.textcolor_third));
            } else {
                mCb_billing_confirm.setEnabled(true);
                mCb_billing_confirm
                        .setTextColor(getResources().getColor(R.color.textcolor_first));
            }
            break;
        // Same confirm rule as the open case, applied from the return box.
        case R.id.cb_billing_return:
            if (isChecked) {
                mCb_billing_confirm.setEnabled(true);
                mCb_billing_confirm
                        .setTextColor(getResources().getColor(R.color.textcolor_first));
            } else if (mRb_see_person.isChecked()
                    && (!mCb_billing_open.isChecked())) {
                mCb_billing_confirm.setChecked(false);
                mCb_billing_confirm.setEnabled(false);
                mCb_billing_confirm
                        .setTextColor(getResources().getColor(R.color.textcolor_third));
            } else {
                mCb_billing_confirm.setEnabled(true);
                mCb_billing_confirm
                        .setTextColor(getResources().getColor(R.color.textcolor_first));
            }
            break;
        // Falls through into default, which only breaks.
        case R.id.cb_customer_add:
            if (!isChecked) {
                mCb_billing_open.setChecked(false);
            }
        default:
            break;
        }

    }

    /**
     * Works out the confirm rule from the current state rather than from one change, so it can run
     * after a scope change or a load. If neither radio button is checked, it changes nothing.
     */
    private void isCheck() {
        if (mRb_see_person.isChecked()) {
            if (!mCb_billing_open.isChecked() && !mCb_billing_return.isChecked()) {
                mCb_billing_confirm.setChecked(false);
                mCb_billing_confirm.setEnabled(false);
                mCb_billing_confirm
                        .setTextColor(getResources().getColor(R.color.textcolor_third));
            } else {
                mCb_billing_confirm.setEnabled(true);
                mCb_billing_confirm
                        .setTextColor(getResources().getColor(R.color.textcolor_first));
            }
        } else if (mRb_see_all.isChecked()) {
            mCb_billing_confirm.setEnabled(true);
            mCb_billing_confirm
                    .setTextColor(getResources().getColor(R.color.textcolor_first));
        }
    }

    /**
     * Nested load result in which each EBPermissions holds lists of Jurisdictions. Ids 1 and 2 set
     * the personal and all-staff buttons, and every other id takes the next box in checkBoxs
     * order. At most sixteen such ids fit before index runs past the array.
     */
    @Override
    public void onSuccessed(String status, String statusMsg,
            List<EBPermissions> permissions) {
        dismissProgressDia();
        if ("1".equals(status)) {
            if (permissions != null && permissions.size() > 0) {
                int index = 0;
                for (int i = 0; i < permissions.size(); i++) {
                    List<List<Jurisdictions>> list = permissions.get(i).getList();
                    for (int j = 0; j < list.size(); j++) {
                        List<Jurisdictions> list2 = list.get(j);
                        for (int k = 0; k < list2.size(); k++) {
                            EBCheckView checkView = new EBCheckView();
                            if (list2.get(k).getId() == 1) {
                                mRb_see_person
                                        .setChecked(list2.get(k).isFlag());
                                isCheck();
                            } else if (list2.get(k).getId() == 2) {
                                mRb_see_all.setChecked(list2.get(k).isFlag());
                                isCheck();
                            } else {
                                checkView.setId(list2.get(k).getId());
                                checkView.setIscheck(list2.get(k).isFlag());
                                checkView.setCheckBox(checkBoxs[index]);
                                index++;
                            }
                            checkViews.add(checkView);
                        }
                    }
                }
            }
            // Boxes are ticked only after all pairings are made, and only those flagged true. Each
            // setChecked that changes a box runs the dependency listener, so a loaded release flag
            // also ticks cost.
            for (int i = 0; i < checkViews.size(); i++) {
                if (checkViews.get(i).isIscheck()) {
                    checkViews.get(i).getCheckBox().setChecked(true);
                }
            }
        } else {
            showShortToast("获取权限失败", true);
        }
    }

    /**
     * Flat load result. The first two entries of perOne set the personal and all-staff buttons, so
     * a non-empty perOne needs at least two entries. Entry i of perTwo both ticks checkBoxs[i] and
     * is paired with it.
     */
    @Override
    public void onSuccessed(String status, String statusMsg,
            List<Jurisdictions> perOne, List<Jurisdictions> perTwo) {
        if (perOne != null && perOne.size() > 0) {
            mRb_see_person.setChecked(perOne.get(0).isFlag());
            mRb_see_all.setChecked(perOne.get(1).isFlag());
        }
        if (perTwo != null && perTwo.size() > 0) {
            for (int i = 0; i < perTwo.size(); i++) {
                EBCheckView checkView = new EBCheckView();
                checkView.setId(perTwo.get(i).getId());
                checkView.setIscheck(perTwo.get(i).isFlag());
                checkBoxs[i].setChecked(perTwo.get(i).isFlag());
                checkView.setCheckBox(checkBoxs[i]);
                checkViews.add(checkView);
            }
        }
        // Run once after every box is set, so the confirm box reflects the loaded scope and ticks.
        isCheck();
    }

    /**
     * A failed load adds nothing to checkViews, so if no earlier load filled it, save stays
     * refused.
     */
    @Override
    public void onSearchFailed(String errorMsg) {
        dismissProgressDia();
        toastUnKnown();
    }

    /**
     * Status "1" means saved and the screen closes; any other status keeps the screen open with
     * the edits intact for another try.
     */
    @Override
    public void onSaveSuccessed(String status, String statusMsg) {
        dismissProgressDia();
        if ("1".equals(status)) {
            showShortToast("权限保存成功", true);
            finish();
        } else {
            showShortToast("权限保存失败", true);
        }
    }

    /**
     * Back goes through the same give-up dialog as the title back button instead of closing at
     * once.
     */
    @Override
    public void onBackPressed() {
        showGiveUpDialog();
    }

    /**
     * Repeats the load after an automatic login, creating the controller when initData skipped it
     * because of the network check.
     */
    @Override
    protected void autoLoginDone() {
        if(JurisdictionController==null)
            JurisdictionController=new JurisdictionController(this);
        JurisdictionController
        .getJurisdiction(String.valueOf(uid),param);
    }

}
