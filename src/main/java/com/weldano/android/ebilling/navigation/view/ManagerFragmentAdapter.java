/*
 * Shows one fragment per RadioGroup button in a shared container. The constructor shows the start
 * index first and only then registers as the group's listener. After that, each check change maps
 * the checked id to the button's position among the group's children and shows the fragment at
 * that position. Fragments are added on first use and afterwards only hidden, never removed here,
 * so each keeps its views across switches.
 */
package com.weldano.android.ebilling.navigation.view;

import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Switches the fragments shown in one container with a RadioGroup: checking the group's i-th
 * button shows the i-th fragment and hides the others. Each fragment is added on its first show.
 */
public class ManagerFragmentAdapter implements RadioGroup.OnCheckedChangeListener {

    private FragmentActivity mActivity;
    private List<Fragment> mFragments;
    private int mContainerId;
    private RadioGroup mRadioGroup;

    public ManagerFragmentAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
                                  RadioGroup radioGroup, int index) {
        mActivity = activity;
        mFragments = fragments;
        mContainerId = containerId;
        mRadioGroup = radioGroup;
        show(index);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The child position is used as the fragment index, so the buttons must sit in the group
        // in the same order as the list; an id matching no child changes nothing.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                show(i);
                return;
            }
        }
    }

    private void show(int index) {
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        // Fragments that were never added are skipped rather than hidden. An index past the end
        // hides every added fragment: with three fragments, index 3 leaves the container empty.
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(mContainerId, fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // The whole switch is one transaction, so the add, the show and the hides take effect
        // together.
        transaction.commit();
    }
}
