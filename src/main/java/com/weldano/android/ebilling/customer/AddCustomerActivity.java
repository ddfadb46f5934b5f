/*
 * Form screen that either creates a customer or edits an existing one, chosen by the title passed
 * in the launching intent. initData reads the intent extras and registers the input watchers; in
 * edit mode it also loads the customer over HTTP into the fields. Contacts can be picked from a
 * phonebook screen and a customer type from a chooser, and both return through onActivityResult.
 * Saving validates the fields with checkEdit, posts them to the saveCustomer endpoint and, on
 * status 1, finishes with result code 123. Discarding through the back key or the left button
 * finishes with 321.
 */
package com.weldano.android.ebilling.customer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.BaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.customer.phonebook.PhoneBookActivity;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.role.User;
import com.weldano.android.ebilling.utils.EmojiFilter;
import com.weldano.android.ebilling.wapevents.CustomerEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerActivity extends BaseActivity {
    private RelativeLayout fromPhoneBook;
    private EditText mName, mUnit, mTell, mAddress, mRemarks;
    private TextView mSalesman;
    private Button mSave;
    /**
     * Taken from the "ID" extra; it is sent as "id" when saving an edit and as "cid" when loading
     * the customer.
     */
    private int customerId;
    private TextView customerType_name;
    private RelativeLayout customerType;
    /**
     * Whether the customer-type row is shown; it also decides whether groupId or an empty string
     * is sent on an edit save.
     */
    private boolean haveType;
    /**
     * Title text from the intent; its value picks between the edit flow in initData and the create
     * request in onClick.
     */
    private String titlezz;
    /**
     * Hint view shown while the remark field is empty.
     */
    private TextView mPrompt;
    private String groupId = "";//客户类型id

    @Override
    public Object getContentResView() {
        return R.layout.activity_customer_addcustomer;
    }

    @Override
    public void initView() {
        ImageButton img_left = (ImageButton) findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        fromPhoneBook = (RelativeLayout) findViewById(R.id.relative_fromPhoneBook);
        customerType_name = (TextView) findViewById(R.id.customerType_name_id);
        customerType = (RelativeLayout) findViewById(R.id.relative_customertype_select);
        customerType.setOnClickListener(this);


        mName = (EditText) findViewById(R.id.customer_add_name_id);
        mUnit = (EditText) findViewById(R.id.customer_add_unit_id);
        mTell = (EditText) findViewById(R.id.customer_add_tell_id);
        mAddress = (EditText) findViewById(R.id.customer_add_address_id);
        mRemarks = (EditText) findViewById(R.id.customer_add_remarks_id);
        mSalesman = (TextView) findViewById(R.id.customer_add_salesman_id);
        mSave = (Button) findViewById(R.id.customer_add_save);
        mSave.setOnClickListener(this);
        mPrompt = (TextView) findViewById(R.id.addCustomer_tishi);
        customerType_name.clearFocus();
        fromPhoneBook.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        giveUpDialogShow();
    }

    @Override
    public void initData() {
        // All of the setup below runs only when checkNetWork(false) returns false. Otherwise the
        // title, the extras and the watchers are left untouched.
        if(!checkNetWork(false)){
            Intent intent = getIntent();
            // Bundle.getInt yields 0 when "ID" is absent, as it can be when creating a customer.
            customerId = intent.getExtras().getInt("ID");
            titlezz = intent.getStringExtra("titlezz");
            TextView title = (TextView) findViewById(R.id.eb_tv_title);
            title.setText(titlezz);
            mUnit.addTextChangedListener(textWatcher_unit);
            mRemarks.addTextChangedListener(textWatcher_remark);
          // Edit mode fetches the stored customer and hides the phonebook row. The prompt is shown
          // only when the "remark" extra is exactly the empty string, so a missing extra hides it.
          if ("编辑客户".equals(titlezz)) {
                getDatas();
                fromPhoneBook.setVisibility(View.GONE);

                if ("".equals(intent.getStringExtra("remark"))) {
                    mPrompt.setVisibility(View.VISIBLE);
                } else {
                    mPrompt.setVisibility(View.GONE);
                }
            } else {
                // Create mode takes the type-row visibility from the "haveType" extra, which
                // defaults to false.
                haveType = intent.getExtras().getBoolean("haveType");
                if (haveType) {
                    customerType.setVisibility(View.VISIBLE);
                } else {
                    customerType.setVisibility(View.GONE);
                }
            }

            String str = intent.getStringExtra("staffname");
            // With no staffname extra, the logged-in user's staff name is shown instead. If that
            // is unavailable, the early return also skips registering the remark prompt watcher
            // below.
            if ("".equals(str) || str == null) {
                User mUser = AccessManager.getInstance().getmUser();
                if (mUser == null || mUser.getUserBean() == null || mUser.getUserBean().getStaffname() == null) {
                    return;
                }
                mSalesman.setText(mUser.getUserBean().getStaffname());
            } else {
                mSalesman.setText(intent.getStringExtra("staffname"));
            }
            // The remark field now has two watchers: the space stripper added above and this
            // prompt toggle.
            mRemarks.addTextChangedListener(textWatcher);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                giveUpDialogShow();
                break;
            case R.id.relative_fromPhoneBook:
                gotoPhoneBook();
                break;
            case R.id.relative_customertype_select:
                Intent intent1 = new Intent(AddCustomerActivity.this, CustomerTypeChooseActivity.class);
                intent1.putExtra("title", "选择客户类型");
                startActivityForResult(intent1, 1);
                break;
            case R.id.customer_add_save:
                // A true result from checkNetWork aborts the save before any field is read.
                if (checkNetWork(true)) {
                    break;
                }
                // Disabling the button blocks double submits. onEBError and non-"1" statuses
                // re-enable it, as does a failed check below.
                mSave.setClickable(false);
                String strName = mName.getText().toString().trim();
                String strUnit = mUnit.getText().toString().trim();//0-20
                String strTell = mTell.getText().toString().trim();
                String strAddress = mAddress.getText().toString().trim();//0-50
                String strRemarks = mRemarks.getText().toString().trim();//0-100

                // Trimmed values are validated in order, and the first rule broken shows its own
                // toast.
                Boolean result = checkEdit(strName, strUnit, strTell, strAddress, strRemarks);

                if (result) {
                    Map<String, String> params;
                    showProgressDia();
                    // When the title equals this escaped literal, the request is sent without an
                    // id. The other branch sends customerId so the server updates that record.
                    if ("\u65b0\u589e\u5ba2\u6237".equals(titlezz)) {
                        params = new HashMap<String, String>();
                        params.put("name", strName);
                        params.put("company", strUnit);
                        params.put("phone", strTell);
                        params.put("address", strAddress);
                        params.put("remark", strRemarks);
                        params.put("groupId", groupId);
                        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/customer/saveCustomer", params, new EBCallback() {
                            @Override
                            public void onEBResponse(String response) {
                                try {
                                    JSONObject myJsonObject = new JSONObject(response);
                                    // The customer object is read before the status, so a response
                                    // without it goes to the catch block and is reported as a
                                    // failure.
                                    JSONObject customer = myJsonObject.getJSONObject("customer");
                                    String status = myJsonObject.get("status").toString();
                                    dismissProgressDia();
                                    // get(...).toString() makes both a numeric 1 and a string "1"
                                    // count as success.
                                    if ("1".equals(status)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("customerId", customer.getString("id"));
                                        intent.putExtra("customer", customer.getString("name"));
                                        intent.putExtra("phone", customer.getString("phone"));
                                        intent.putExtra("contactWith", customer.getString("address"));
                                        intent.putExtra("discount", customer.getString("discount"));
                                        // Returns the new customer to the caller with code 123;
                                        // its address is carried under the "contactWith" key.
                                        setResult(123, intent);
                                        finish();
                                    } else {
                                        showShortToast("保存失败，请稍侯重试", true);
                                        mSave.setClickable(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dismissProgressDia();
                                    mSave.setClickable(true);
                                    showShortToast("保存失败，请稍侯重试", true);
                                }
                            }

                            @Override
                            public void onEBError(String errorMsg) {
                                dismissProgressDia();
                                mSave.setClickable(true);
                                showShortToast("保存失败，请稍侯重试", true);
                            }
                        });

                    } else {
                        params = new HashMap<String, String>();
                        params.put("name", strName);
                        params.put("company", strUnit);
                        params.put("phone", strTell);
                        params.put("address", strAddress);
                        params.put("remark", strRemarks);
                        // groupId is only sent when the type row applies; otherwise an empty
                        // string clears it.
                        if (haveType) {
                            params.put("groupId", groupId);
                        } else {
                            params.put("groupId", "");
                        }
                        params.put("id", customerId + "");
                        new MyOkHttpClient().doPost(AppConfig.URL + "mobile/customer/saveCustomer", params, new EBCallback() {
                            @Override
                            public void onEBResponse(String response) {
                                try {
                                    JSONObject myJsonObject = new JSONObject(response);
                                    String status = myJsonObject.get("status").toString();
                                    dismissProgressDia();
                                    if ("1".equals(status)) {
                                        // Subscribers to CustomerEvent are notified of the edit
                                        // before the screen returns 123 without data.
                                        EventBus.getDefault().post(new CustomerEvent("点击了保存"));
                                        setResult(123);
                                        finish();
                                    } else {
                                        mSave.setClickable(true);
                                        showShortToast("保存失败，请稍侯重试", true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onEBError(String errorMsg) {
                                dismissProgressDia();
                                mSave.setClickable(true);
                                showShortToast("保存失败，请稍侯重试", true);
                            }
                        });
                    }
                } else {
                    mSave.setClickable(true);
                }
                break;
        }
    }

    private void gotoPhoneBook() {
        // From API 23 on, contacts access is a runtime permission. Below that, the phonebook opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made only when both permissions are denied. If either is granted, the
            // phonebook opens straight away with request code 6.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission
                        .WRITE_CONTACTS}, 10);
            } else {
                Intent intent = new Intent(AddCustomerActivity.this, PhoneBookActivity.class);
                startActivityForResult(intent, 6);
            }
        } else {
            Intent intent = new Intent(AddCustomerActivity.this, PhoneBookActivity.class);
            startActivityForResult(intent, 6);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as happens when the request is interrupted, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 10) {
            // Only the first entry is checked, which is READ_CONTACTS because of its position in
            // the request array.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(AddCustomerActivity.this, PhoneBookActivity.class);
                startActivityForResult(intent, 6);
            } else {
                // A false rationale after a denial means the system will not show the request
                // again, so an explanation dialog is shown instead.
                if (!(shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS))) {
                    giveUpShow_phonenumber();
                }
            }
        }


    }

    /**
     * Shows the contacts-permission explanation layout with only a confirm button, which closes
     * the dialog.
     */
    private void giveUpShow_phonenumber() {
        final OptionDialog dialog = new OptionDialog(AddCustomerActivity.this);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(AddCustomerActivity.this).inflate(R.layout.dialog_promess_phonenumber, null);
        dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog optionDialog) {
                dialog.optionDialogDismiss();
                dialog.dismiss();
            }
        });
        dialog.setCustomView(view);
        dialog.show();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Hides the prompt as soon as the remark has any characters and shows it again when
            // the remark is cleared.
            if (mRemarks.getText().length() > 0) {
                mPrompt.setVisibility(View.GONE);
            } else {
                mPrompt.setVisibility(View.VISIBLE);
            }
        }
    };

    TextWatcher textWatcher_unit = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Removes every space at once. For example, typing a space at index 2 of "abcd" gives
            // "ab cd" with start 2; that becomes "abcd" with the cursor at 2. The setText call
            // fires this watcher again, but the new text has no spaces, so it stops there.
            String mUnitStr = mUnit.getText().toString();
            if (mUnitStr.contains(" ")) {
                String[] str = mUnitStr.split(" ");
                String str1 = "";
                for (int i = 0; i < str.length; i++) {
                    str1 += str[i];
                }
                mUnit.setText(str1);
                mUnit.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextWatcher textWatcher_remark = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same space stripping as the unit watcher. Because setText fires both remark
            // watchers, the prompt visibility is updated after each strip.
            String mRemarksStr = mRemarks.getText().toString();
            if (mRemarksStr.contains(" ")) {
                String[] str = mRemarksStr.split(" ");
                String str1 = "";
                for (int i = 0; i < str.length; i++) {
                    str1 += str[i];
                }
                mRemarks.setText(str1);
                mRemarks.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Confirmation shown for both the back key and the left button. Cancel keeps the form, and
     * confirm finishes with result code 321 without saving.
     */
    private void giveUpDialogShow() {
        final OptionDialog dialog = new OptionDialog(mActivity);
        dialog.setAnimationEnable(true);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_giveup, null);
        dialog.setCustomView(view);
        dialog.setNegativeListener("取消", new OptionDialog.OnNegativeListener() {
            @Override
            public void onClick(OptionDialog optionDialog) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveListener("确定", new OptionDialog.OnPositiveListener() {
            @Override
            public void onClick(OptionDialog optionDialog) {
                dialog.optionDialogDismiss();
                setResult(321);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Limits are in characters after trimming: name 1–10, unit up to 20, phone 1–16, address up to
     * 50, remark up to 100. The method returns true only if every check passes.
     */
    private Boolean checkEdit(String strName, String strUnit, String strTell, String strAddress, String strRemarks) {
        Boolean result = false;
        if (strName.length() <= 0) {
            showShortToast("请填写客户姓名", true);
        } else if (strName.length() > 10) {
            showShortToast("客户姓名请输入不超过10个字", true);
        } else if (strUnit.length() > 20) {
            showShortToast("单位内容请输入不超过20个字", true);
        } else if (strTell.length() <= 0) {
            showShortToast("请填写电话信息", true);
            // A phone made of spaces only trims to empty, so the field is cleared to match.
            mTell.setText("");
        } else if (strTell.length() > 16 || !Pattern.matches("^[0-9-+#*]+$", strTell)) {
            showShortToast("电话请输入不超过16个字符，仅支持阿拉伯数字和\u201C+—*#\u201D", true);
        } else if (strAddress.length() > 50) {
            showShortToast("地址请输入不超过50个字", true);
        } else if (strRemarks.length() > 100) {
            showShortToast("备注内容请输入不超过100个字", true);
        } else {
            result = true;
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Type chooser result: the chosen name is shown and its groupId is kept for the save
            // request. A null data intent leaves both as they were.
            case 1:
                if (data != null) {
                    String result = data.getExtras().getString("name");
                    groupId = data.getExtras().getString("groupId");
                    customerType_name.setText(result);
                }
                break;
            case 6:
                if (data != null) {
                    String tellName = data.getExtras().getString("name");
                    String tellNum = data.getExtras().getString("num");
                    String Tell = "";
                    // Keeps only digits, '*', '+', '#' and '-' from the contact number. For
                    // example, "(138) 0000-1111" becomes "1380000-1111".
                    for (int i = 0, tellLength = tellNum.length(); i < tellLength; i++) {
                        if ('-' == tellNum.charAt(i) || Pattern.matches("^[0-9*+#]+$", "" + tellNum.charAt(i))) {
                            Tell = Tell + tellNum.charAt(i);
                        } else {
                            Tell += "";
                        }
                    }
                    // The name is cut to 10 characters, the same maximum that checkEdit allows,
                    // and emoji are filtered after the cut.
                    if (tellName.length() > 10) {
                        tellName = tellName.substring(0, 10);
                    }
                    tellName = EmojiFilter.filterEmoji(tellName);
                    mName.setText(tellName);
                    mTell.setText(Tell);
                }
                break;
        }
    }

    /**
     * @Purpose 获取客户数据并填充到输入框
     */
    private void getDatas() {
        showProgressDia();
        // Loads the customer by customerId and fills the form. On a JSONException, the fields
        // filled so far stay and the rest are left blank.
        new MyOkHttpClient().doGet(AppConfig.URL + "mobile/customer/get?cid=" + customerId, new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                dismissProgressDia();
                try {
                    JSONObject myJsonObject = new JSONObject(response);
                    ((JSONObject) myJsonObject.get("permissionInfo")).get("8").toString();
                    JSONObject myJsonObject2 = (JSONObject) myJsonObject.get("customer");

                    mName.setText(myJsonObject2.get("name").toString());
                    mUnit.setText(myJsonObject2.get("company").toString());
                    mTell.setText(myJsonObject2.get("phone").toString());
                    mAddress.setText(myJsonObject2.get("address").toString());
                    mRemarks.setText(myJsonObject2.get("remark").toString());
                    mSalesman.setText(myJsonObject2.get("staffname").toString());
                    // groupFlag decides whether the type row and its group name are shown.
                    haveType = myJsonObject2.getBoolean("groupFlag");
                    if (haveType) {
                        customerType.setVisibility(View.VISIBLE);
                        String groupName = myJsonObject2.get("groupName").toString();
                        customerType_name.setText(groupName);
                        groupId = myJsonObject2.get("id").toString();
                    } else {
                        customerType.setVisibility(View.GONE);
                    }
                    // The stored groupId is taken from the customer's groupId field whichever
                    // branch ran. An edit save sends this value when haveType is true.
                    groupId = myJsonObject2.getString("groupId").toString();
                    haveType = myJsonObject2.getBoolean("groupFlag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onEBError(String errorMsg) {
                dismissProgressDia();
            }
        });
    }
}
