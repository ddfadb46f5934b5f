/*
 * Shows the activity_phonebook layout; GetContactsInfo casts its Context to this activity and
 * finishes it if the contacts query fails.
 */
package com.weldano.android.ebilling.customer.phonebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.weldano.android.ebilling.R;

/**
 *
 * @category 选择手机联系人主页
 *
 */
public class PhoneBookActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonebook);
    }

}
