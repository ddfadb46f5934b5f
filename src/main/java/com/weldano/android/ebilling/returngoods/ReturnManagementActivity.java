/*
 * Hosts the return-order list screen, with three fragments (all, waiting, done) that
 * ManagerFragmentAdapter switches through the radio group inside fl_content. Tag records the last
 * tab clicked, from 1 to 3, and picks which fragment is reloaded after auto-login or when the
 * network comes back. Each tab click sets that fragment's static change flag and repaints the
 * three buttons. The title bar opens the search and new-order screens; each button is disabled on
 * click and re-enabled in onResume. mRadioGroup must be found in initViewId before initData builds
 * the adapter, or the adapter receives null.
 */
package com.weldano.android.ebilling.returngoods;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.order.OrderSearchActivity;
import com.weldano.android.ebilling.navigation.view.ManagerFragmentAdapter;
import com.weldano.android.ebilling.returngoods.view.AllReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.DoneReturnOrderFragment;
import com.weldano.android.ebilling.returngoods.view.WaitReturnOrderFragment;
import com.weldano.android.ebilling.utils.DebugLog;
import com.weldano.android.ebilling.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class ReturnManagementActivity extends OrdinaryBaseActivity {
    private RadioGroup mRadioGroup;
    private ManagerFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList;
    AllReturnOrderFragment mAllOrderFragment;
    DoneReturnOrderFragment mDoneOrderFragment;
    WaitReturnOrderFragment mWaitOrderFragment;
    /**
     * Current tab: 1 = all, 2 = waiting, 3 = done. It starts at 1 to match the red text given to
     * rb_all in initViewId.
     */
    int Tag=1;
    /**
     * onActivityResult acts on result codes 600 and 500 only when the request code equals this
     * value (300).
     */
    private int REQUESTCODE=300;
    /**
     * Set through onBillingModule and passed to the search screen as the "isBillingModule" extra.
     */
    private boolean isBillingModule = false;
    private RadioButton rb_all, rb_wait, rb_done;

    @Override
    public int getChildView() {
        return R.layout.activity_return_order;
    }

    @Override
    public void initViewId() {
        mSearchLayout.setVisibility(View.GONE);
        mImgLeft.setVisibility(View.VISIBLE);
        mImgRight.setVisibility(View.VISIBLE);
        mImgCenter.setVisibility(View.VISIBLE);// + 菜单
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.order_return_list);
        mImgRight.setImageResource(R.drawable.search);
        mImgCenter.setImageResource(R.drawable.plus);
        mImgRight.setOnClickListener(this);
        mImgLeft.setOnClickListener(this);
        mImgCenter.setOnClickListener(this);
        mRadioGroup = ((RadioGroup) findId(R.id.rb_rg));
        rb_all = ((RadioButton) findId(R.id.rb_all));
        rb_wait = ((RadioButton) findId(R.id.rb_wait));
        rb_done = ((RadioButton) findId(R.id.rb_done));
        rb_all.setOnClickListener(this);
        rb_wait.setOnClickListener(this);
        rb_done.setOnClickListener(this);
        // Highlights the all tab at start, consistent with the initial Tag of 1.
        rb_all.setTextColor(0xffd7000f);
    }


    @Override
    public void refreshLoad() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the buttons that widgetClick disabled when it opened search or new-order
        // screens, so a second tap cannot launch a duplicate while the first is opening.
        mImgRight.setClickable(true);
        mImgCenter.setClickable(true);

    }

    /**
     * 是否是计费模块过来的
     */
    public void onBillingModule(boolean isBillingModule) {
        this.isBillingModule = isBillingModule;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.imgClean:
            mSearch.setText("");
            break;
        // The no-network view only restores the normal view and refreshes the current tab once a
        // connection exists; otherwise the tap is ignored.
        case R.id.unNetwork:
            if (isNetWorkConnected()) {
                showNormal();
                onRefrasFragment();
            }
            break;
        case R.id.loadFail:
            if (!isNetWorkConnected()) {
                showUnNetWork();
                onRefrasFragment();
            }
            break;
            case R.id.rb_all:
                // The adapter switches the fragment shown; this case only records Tag, sets the
                // change flag and restyles the buttons. The selected one gets red 0xffd7000f text
                // and liststatus2, the other two get gray 0xff333333 and liststatus.
                Tag=1;
                AllReturnOrderFragment.change=true;
                rb_all.setTextColor(0xffd7000f);
                rb_wait.setTextColor(0xff333333);
                rb_done.setTextColor(0xff333333);
                rb_all.setBackgroundResource(R.drawable.liststatus2);
                rb_wait.setBackgroundResource(R.drawable.liststatus);
                rb_done.setBackgroundResource(R.drawable.liststatus);
                break;
            case R.id.rb_wait:
                // Same pattern as the all tab, with the waiting tab highlighted.
                Tag=2;
                WaitReturnOrderFragment.change=true;
                rb_all.setTextColor(0xff333333);
                rb_wait.setTextColor(0xffd7000f);
                rb_done.setTextColor(0xff333333);
                rb_all.setBackgroundResource(R.drawable.liststatus);
                rb_wait.setBackgroundResource(R.drawable.liststatus2);
                rb_done.setBackgroundResource(R.drawable.liststatus);
                break;
            case R.id.rb_done:
                // Same pattern, with the done tab highlighted.
                Tag=3;
                DoneReturnOrderFragment.change=true;
                rb_all.setTextColor(0xff333333);
                rb_wait.setTextColor(0xff333333);
                rb_done.setTextColor(0xffd7000f);
                rb_all.setBackgroundResource(R.drawable.liststatus);
                rb_wait.setBackgroundResource(R.drawable.liststatus);
                rb_done.setBackgroundResource(R.drawable.liststatus2);
                break;
        case R.id.img_left:
            // Gives the caller RESULT_OK before closing; the hardware back button does the same.
            setResult(RESULT_OK);
            finish();
            break;
        case R.id.img_right:// 搜索
            // Passes the billing flag and this screen's name as origin. The button stays
            // unclickable until onResume runs again.
            Intent intent = new Intent(this, OrderSearchActivity.class);
            intent.putExtra("isBillingModule", isBillingModule);
            intent.putExtra("comefrom", "ReturnManagementActivity");
            startActivity(intent);
            mImgRight.setClickable(false);
            break;
        case R.id.img_center:// 新增主单
            // Opens the related master-order screen to create a new order; the center button is
            // locked like the search button.
            Intent intent_relate = new Intent(this,
                    RelatedMasterOrderActivity.class);
            startActivity(intent_relate);
            mImgCenter.setClickable(false);
            break;
        }

    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        // The order here (0 all, 1 waiting, 2 done) matches the string codes "0", "1", "2" used by
        // onRefrasFragment(String).
        mFragmentList = new ArrayList<Fragment>();
        mAllOrderFragment = new AllReturnOrderFragment();
        mWaitOrderFragment = new WaitReturnOrderFragment();
        mDoneOrderFragment = new DoneReturnOrderFragment();
        mFragmentList.add(mAllOrderFragment);
        mFragmentList.add(mWaitOrderFragment);
        mFragmentList.add(mDoneOrderFragment);
        mFragmentAdapter = new ManagerFragmentAdapter(this, mFragmentList, R.id.fl_content, mRadioGroup, 0);
    }

    /**
     * true shows the add button and, on the first visit only, the guide mask; false hides the add
     * button.
     */
    public void hintImage(boolean isHint) {// 弹出框就隐藏新增按钮
        if (isHint) {
            mImgCenter.setVisibility(View.VISIBLE);
            // 首次加载提示框
            SPUtil sp = new SPUtil(mActivity);
            // The SPUtil flag is cleared right after the mask is shown, so later calls skip
            // setFrameView.
            if (sp.isFirstReturnManagement()) {
                setFrameView();
                sp.setFirstReturnManagement();
            }
        } else {
            mImgCenter.setVisibility(View.GONE);
        }
    }

    /*
     * 重写物理返回键
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void autoLoginDone() {
        // Reloads only the tab named by Tag. The separate if blocks are exclusive because Tag
        // holds one value.
        if(Tag==1){
            mAllOrderFragment.initData();
        }
        if(Tag==2){
            mWaitOrderFragment.initData();
        }
        if(Tag==3){
            mDoneOrderFragment.initData();
        }
    }

    /*
     * 无网络情况下刷新fragment
     */
    public void onRefrasFragment() {
        // Puts the current tab back to its normal view before starting its refresh.
        if(Tag==1){
            mAllOrderFragment.showNormal();
            mAllOrderFragment.setRefresh();
        }
        if(Tag==2){
            mWaitOrderFragment.showNormal();
            mWaitOrderFragment.setRefresh();
        }
        if(Tag==3){
            mDoneOrderFragment.showNormal();
            mDoneOrderFragment.setRefresh();
        }
    }
    /**
     * Takes the fragment index as a string, "0" to "2" in list order; any other value, including
     * null, refreshes nothing.
     */
    public void onRefrasFragment(String str) {
        if ("0".equals(str)) {
            mAllOrderFragment.setRefresh();
        }if ("1".equals(str)) {
            mWaitOrderFragment.setRefresh();
        }if ("2".equals(str)) {
            mDoneOrderFragment.setRefresh();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 300, result 600 refreshes the all tab and result 500 refreshes the
        // waiting tab; other results change nothing.
        if (resultCode == 600  && requestCode==REQUESTCODE) {
            DebugLog.e("mwhich_listcome--");
            mAllOrderFragment.setRefresh();
        }
        if (resultCode == 500 && requestCode==REQUESTCODE) {
            mWaitOrderFragment.setRefresh();
        }
    }
    /**
     * Scrolls all three fragments to the top, not just the visible one.
     */
    public void allListToTop(){
        mAllOrderFragment.setToTop();
        mWaitOrderFragment.setToTop();
        mDoneOrderFragment.setToTop();
    }
    /**
     * 展示蒙层
     */
    private void setFrameView() {
        // Inflates the guide overlay into maskFrameLayout and sets its mask_returngoods image.
        // Tapping the overlay hides it, but the inflated child stays attached.
        View childView = LayoutInflater.from(mActivity).inflate(
                R.layout.pop_rg_firstin, null);
        maskFrameLayout.addView(childView);
        maskFrameLayout.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.mask_img_id)).setBackgroundResource(R.drawable.mask_returngoods);
        maskFrameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                maskFrameLayout.setVisibility(View.GONE);
            }
        });
    }
}
