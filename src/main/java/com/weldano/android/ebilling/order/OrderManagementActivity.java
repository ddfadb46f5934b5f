/*
 * Shows five order lists (all, awaiting payment, paid, voided, customer-paid) as fragments behind
 * a strip of radio buttons, plus a floating billing button. Each tab click stores the new list in
 * Tag and the previous one in lastTag. Reload, refresh, auto-login and tab-hiding logic all branch
 * on these two values. The public on... methods decide which optional tabs and billing shortcuts
 * appear. onBilling swaps the res id array that startAnim and closeAnim loop over, and the boolean
 * tag records whether the shortcut fan is open so clicks and tab switches can close it.
 */
package com.weldano.android.ebilling.order;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.billing.BillingActivity;
import com.weldano.android.ebilling.billing.SimplifyBillingActivity;
import com.weldano.android.ebilling.order.view.AllOrderFragment;
import com.weldano.android.ebilling.order.view.CustomPreOrderFragment;
import com.weldano.android.ebilling.order.view.DoneOrderFragment;
import com.weldano.android.ebilling.navigation.view.ManagerFragmentAdapter;
import com.weldano.android.ebilling.order.view.NullifyOrderFragment;
import com.weldano.android.ebilling.order.view.WaitOrderFragment;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理模块
 *
 */
public class OrderManagementActivity extends OrdinaryBaseActivity {
    /**
     * Created in initData and kept here so the Tag-based dispatch methods can reach each list
     * directly; a tab click also sets that fragment class's static change flag.
     */
    AllOrderFragment mAllOrderFragment; // 订单全部列表
    WaitOrderFragment mWaitOrderFragment; // 代付款订单列表
    DoneOrderFragment mDoneOrderFragment; // 已付款订单列表
    NullifyOrderFragment mNullifyOrderFragment; // 已作废订单列表
    CustomPreOrderFragment mCustomPreOrderFragment; // 托收中订单列表
    /**
     * Container for the billing button and its shortcuts; onBilling shows it when at least one
     * billing entry is enabled and hides it otherwise.
     */
    private FrameLayout fast_framelayout;
    private RadioGroup mRadioGroup; // 数据显示的控制按钮
    private RadioButton rb_all, rb_wait, rb_done, rb_nullify, rb_custom_pre; // 数据显示的控制按钮
    /**
     * Main billing button: it rotates and swaps its icon in startAnim and closeAnim, and it is
     * also the first view in imageViews, so it stays at offset 0 when the fan opens.
     */
    private ImageView fast_belling;    // 绑定的图片

    private List<Fragment> mFragmentList; // 数据内容填充的列表
    private ManagerFragmentAdapter mFragmentAdapter; // 数据内容填充的列表适配器

    /**
     * Set on every tab click; lastTag below keeps the value it replaced and stays 0 until the
     * first click.
     */
    int Tag = 1; // 标记 1:全部订单、2:待付款订单、3:完成订单列表、4:作废的订单列表 5: 客户单独付款订单列表
    int lastTag = 0;
    /**
     * onActivityResult reacts only when requestCode equals this value.
     */
    private int REQUESTCODE = 1; //请求码
    /**
     * Active shortcut set that the animation loops count over; onBilling reassigns it to
     * res_jijian, res_changui or res_all, so its length (1 or 3) decides whether the main button
     * fans out or launches directly.
     */
    private int[] res = {R.id.fast_belling, R.id.fast_jijian, R.id.fast_changui};//系统初始化默认的欲隐藏的数组
    private int[] res_jijian = {R.id.fast_jijian};//显示开单简 拆分出来只显示开单简的情况
    private int[] res_changui = {R.id.fast_changui};//拆分出来只显示常规开单的情况
    private int[] res_all = {R.id.fast_belling, R.id.fast_jijian, R.id.fast_changui};//系统初始化默认的欲隐藏的数组
    /**
     * Filled once in initViewId and indexed by position in the animation loops, with index 0 being
     * fast_belling.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();//对飞出的图片的操作
    /**
     * Vertical pixel step between fanned icons; screen_Density lowers it on lower-density screens.
     */
    private int move = 260;//距离
    /**
     * true means the shortcut fan is closed; startAnim sets it false and closeAnim sets it back to
     * true.
     */
    private boolean tag = true;
    /**
     * Set by onBilling; tab clicks only try to close the fan when a billing entry exists.
     */
    private boolean isBilling = false;
    private boolean isBillingModule = false;
    /**
     * Forwarded to BillingActivity as the "customer" extra.
     */
    private boolean isCustomer = false;//客户权限
    /**
     * mBilling = 0 : 开单简模块
     * mBilling = 1 : 常规模块
     */
    private int mBilling = 0;//判断组件的具体类型。0为简开单 1为常规开单

    /**
     * Layout resource for this screen's content.
     */
    @Override
    public int getChildView() {
        return R.layout.activity_order;
    }

    @Override
    public void initViewId() {
        AccessManager mAccessManager = AccessManager.getInstance();
        mAccessManager.getmUser();
        // Hides the search bar and turns the right header icon into a search button that opens
        // OrderSearchActivity.
        mSearchLayout.setVisibility(View.GONE);
        mImgLeft.setVisibility(View.VISIBLE);
        mImgRight.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.order_list);
        mImgRight.setImageResource(R.drawable.search);
        mImgRight.setOnClickListener(this);
        mImgLeft.setOnClickListener(this);
        mRadioGroup = (RadioGroup) findId(R.id.rb_rg);
        rb_all = (RadioButton) findId(R.id.rb_all);
        rb_wait = (RadioButton) findId(R.id.rb_wait);
        rb_done = (RadioButton) findId(R.id.rb_done);
        rb_nullify = (RadioButton) findId(R.id.rb_nullify);
        rb_custom_pre = (RadioButton) findId(R.id.rb_custom_pre);
        fast_belling = (ImageView) findId(R.id.fast_belling);
        fast_framelayout = (FrameLayout) findId(R.id.fast_framelayout);
        // res starts with all three ids, so if this runs before onBilling changes it, imageViews
        // holds fast_belling, fast_jijian and fast_changui in that order, matching the offsets
        // used by the animations.
        for (int i = 0; i < res.length; i++) {
            ImageView fast_belling2 = (ImageView) findId(res[i]);
            fast_belling2.setOnClickListener(this);
            imageViews.add(fast_belling2);
        }
        rb_all.setOnClickListener(this);
        rb_wait.setOnClickListener(this);
        rb_done.setOnClickListener(this);
        rb_nullify.setOnClickListener(this);
        rb_custom_pre.setOnClickListener(this);
        // Highlights the All tab at start, matching the initial Tag of 1.
        rb_all.setTextColor(0xffd7000f);
    }

    @Override
    public void refreshLoad() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The img_right click disables this icon when it opens search; it is enabled again
        // whenever the activity resumes.
        mImgRight.setClickable(true);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.imgClean:
                mSearch.setText("");
                break;
            // If the connection has come back, restores the normal view and reloads the list for
            // the current Tag.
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
            // Each tab case follows the same steps: move Tag to lastTag, set the new Tag, raise
            // that list's change flag, give this tab the red text and liststatus2 background while
            // resetting the other four, and close an open fan. Clicking the same tab twice leaves
            // lastTag equal to Tag.
            case R.id.rb_all:
                lastTag = Tag;
                Tag = 1;
                AllOrderFragment.change = true;
                rb_all.setTextColor(0xffd7000f);
                rb_wait.setTextColor(0xff333333);
                rb_done.setTextColor(0xff333333);
                rb_nullify.setTextColor(0xff333333);
                rb_custom_pre.setTextColor(0xff333333);
                rb_all.setBackgroundResource(R.drawable.liststatus2);
                rb_wait.setBackgroundResource(R.drawable.liststatus);
                rb_done.setBackgroundResource(R.drawable.liststatus);
                rb_nullify.setBackgroundResource(R.drawable.liststatus);
                rb_custom_pre.setBackgroundResource(R.drawable.liststatus);
                if (isBilling) {
                    closeAnimaAll();
                }
                break;
            case R.id.rb_wait:
                lastTag = Tag;
                Tag = 2;
                WaitOrderFragment.change = true;
                rb_all.setTextColor(0xff333333);
                rb_wait.setTextColor(0xffd7000f);
                rb_done.setTextColor(0xff333333);
                rb_nullify.setTextColor(0xff333333);
                rb_custom_pre.setTextColor(0xff333333);
                rb_all.setBackgroundResource(R.drawable.liststatus);
                rb_wait.setBackgroundResource(R.drawable.liststatus2);
                rb_done.setBackgroundResource(R.drawable.liststatus);
                rb_nullify.setBackgroundResource(R.drawable.liststatus);
                rb_custom_pre.setBackgroundResource(R.drawable.liststatus);
                if (isBilling) {
                    closeAnimaAll();
                }
                break;
            case R.id.rb_done:
                lastTag = Tag;
                Tag = 3;
                DoneOrderFragment.change = true;
                rb_all.setTextColor(0xff333333);
                rb_wait.setTextColor(0xff333333);
                rb_done.setTextColor(0xffd7000f);
                rb_nullify.setTextColor(0xff333333);
                rb_custom_pre.setTextColor(0xff333333);
                rb_all.setBackgroundResource(R.drawable.liststatus);
                rb_wait.setBackgroundResource(R.drawable.liststatus);
                rb_done.setBackgroundResource(R.drawable.liststatus2);
                rb_nullify.setBackgroundResource(R.drawable.liststatus);
                rb_custom_pre.setBackgroundResource(R.drawable.liststatus);
                if (isBilling) {
                    closeAnimaAll();
                }
                break;
            case R.id.rb_nullify:
                DebugLog.e("111111111111111");
                lastTag = Tag;
                Tag = 4;
                NullifyOrderFragment.change = true;
                rb_all.setTextColor(0xff333333);
                rb_wait.setTextColor(0xff333333);
                rb_done.setTextColor(0xff333333);
                rb_nullify.setTextColor(0xffd7000f);
                rb_custom_pre.setTextColor(0xff333333);
                rb_all.setBackgroundResource(R.drawable.liststatus);
                rb_wait.setBackgroundResource(R.drawable.liststatus);
                rb_done.setBackgroundResource(R.drawable.liststatus);
                rb_nullify.setBackgroundResource(R.drawable.liststatus2);
                rb_custom_pre.setBackgroundResource(R.drawable.liststatus);
                if (isBilling) {
                    closeAnimaAll();
                }
                break;
            case R.id.rb_custom_pre:
                lastTag = Tag;
                Tag = 5;
                CustomPreOrderFragment.change = true;
                rb_all.setTextColor(0xff333333);
                rb_wait.setTextColor(0xff333333);
                rb_done.setTextColor(0xff333333);
                rb_custom_pre.setTextColor(0xffd7000f);
                rb_nullify.setTextColor(0xff333333);
                rb_all.setBackgroundResource(R.drawable.liststatus);
                rb_wait.setBackgroundResource(R.drawable.liststatus);
                rb_done.setBackgroundResource(R.drawable.liststatus);
                rb_custom_pre.setBackgroundResource(R.drawable.liststatus2);
                rb_nullify.setBackgroundResource(R.drawable.liststatus);
                if (isBilling) {
                    closeAnimaAll();
                }
                break;
            // Closes the fan first, then opens regular billing with the customer flag and the
            // origin name.
            case R.id.fast_changui:
                closeAnimaAll();
                Intent intent_billing = new Intent(OrderManagementActivity.this, BillingActivity.class);
                intent_billing.putExtra("customer", isCustomer);
                intent_billing.putExtra("from", "OrderManagementActivity");
                startActivity(intent_billing);
                break;
            case R.id.fast_jijian:
                closeAnimaAll();
                startActivity(new Intent(this, SimplifyBillingActivity.class));
                break;
            // With three shortcuts, tag toggles the fan open or closed. With one shortcut, the
            // screen opens directly based on mBilling. For example, onBilling(true, false) gives
            // res length 1 and mBilling 0, so a tap opens SimplifyBillingActivity.
            case R.id.fast_belling://开单添加
                if (res.length > 1) {
                    if (tag)
                        startAnim(); // 开启动画
                    else {
                        closeAnim();
                    }
                } else if (res.length == 1) {
                    if (mBilling == 0) {
                        startActivity(new Intent(OrderManagementActivity.this, SimplifyBillingActivity.class));
                    } else if (mBilling == 1) {
                        Intent intent_billing_ = new Intent(OrderManagementActivity.this, BillingActivity.class);
                        intent_billing_.putExtra("customer", isCustomer);
                        intent_billing_.putExtra("from", "OrderManagementActivity");
                        startActivity(intent_billing_);
                    }
                }

                break;
            // Returns RESULT_OK to the caller, the same as the hardware back button.
            case R.id.img_left: // 左上侧返回
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.img_right: // 右侧导向订单搜索界面
                // Tells the search screen where it was opened from and whether the billing module
                // is on.
                Intent mIntent = new Intent(OrderManagementActivity.this, OrderSearchActivity.class);
                mIntent.putExtra("comefrom", "OrderManagementActivity");

                mIntent.putExtra("isBillingModule", isBillingModule);
                startActivity(mIntent);
                mImgRight.setClickable(false);
                break;
        }
    }

    /**
     * Picks move from the screen density: 480 dpi keeps 260; 320 dpi is under 400 and gives 160;
     * 240 dpi passes both checks and the second wins, giving 130.
     */
    private void screen_Density() {
        DisplayMetrics dm = new DisplayMetrics();
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (densityDpi < 400) {
            move = 160;
        }
        if (densityDpi < 300) {
            move = 130;
        }
    }

    /**
     * Runs closeAnim only when the fan is open, so tab switches do not replay the close animation
     * on a closed fan.
     */
    public void closeAnimaAll() {
        if (!tag) {
            closeAnim();
        }
    }

    /**
     * Rotates the main button from 90 back to 0 degrees around its centre over 500 ms. At the same
     * time, each active view slides from -i*move back to 0 with an accelerating curve. For
     * example, with move 160 and three views, the offsets 0, -160 and -320 all return to 0.
     */
    public void closeAnim() {
        RotateAnimation animation = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        fast_belling.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon changes back only after the rotation ends, so the close icon stays
                // visible while the button turns.
                fast_belling.setImageResource(R.drawable.fastbilling);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The loop is bounded by res.length rather than imageViews, so with a single shortcut only
        // index 0 (the main button, offset 0) is animated.
        for (int i = 0; i < res.length; i++) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageViews.get(i), "translationY", -i * move, 0);
            objectAnimator.setDuration(500);
            objectAnimator.setInterpolator(new AccelerateInterpolator());
            objectAnimator.start();
        }
        tag = true;
    }

    /**
     * Recomputes move before animating, switches the main button to the close icon and rotates it
     * 0 to 90 degrees. The active views then rise to -i*move with an overshoot that briefly passes
     * the target.
     */
    private void startAnim() {
        screen_Density();
        fast_belling.setImageResource(R.drawable.close_kaidan);
        RotateAnimation animation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        // Keeps the button in its rotated pose after the 500 ms until closeAnim starts the reverse
        // rotation.
        animation.setFillAfter(true);
        fast_belling.startAnimation(animation);
        for (int i = 0; i < res.length; i++) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageViews.get(i), "translationY", 0, -i * move);
            objectAnimator.setDuration(500);
            objectAnimator.setInterpolator(new OvershootInterpolator());
            objectAnimator.start();
            // Marks the fan as open, so the next main-button tap or tab switch closes it.
            tag = false;
        }
    }

    /**
     * Fragments are listed in the order all, wait, done, nullify, custom-pre. That order is Tag
     * minus one and also the type codes used by onStatusFragment. The adapter receives the list,
     * the fl_content container, the radio group and starting index 0.
     */
    @Override
    public void initData() {
        addSwipeFinishLayout();
        mFragmentList = new ArrayList<Fragment>();
        mAllOrderFragment = new AllOrderFragment();
        mWaitOrderFragment = new WaitOrderFragment();
        mDoneOrderFragment = new DoneOrderFragment();
        mNullifyOrderFragment = new NullifyOrderFragment();
        mCustomPreOrderFragment = new CustomPreOrderFragment();
        mFragmentList.add(mAllOrderFragment);
        mFragmentList.add(mWaitOrderFragment);
        mFragmentList.add(mDoneOrderFragment);
        mFragmentList.add(mNullifyOrderFragment);
        mFragmentList.add(mCustomPreOrderFragment);
        mFragmentAdapter = new ManagerFragmentAdapter(this, mFragmentList, R.id.fl_content, mRadioGroup, 0);
    }

    /**
     * 争对手机返回系统按钮 处理
     */
    public void onBackPressed() {
        // Leaves with RESULT_OK, the same as the top-left back icon.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void autoLoginDone() {
        // Reloads only the list for the current Tag; the All list is also marked for refresh after
        // loading.
        if (Tag == 1) {
            mAllOrderFragment.initData();
            mAllOrderFragment.setRefresh();
        }
        if (Tag == 2) {
            mWaitOrderFragment.initData();
        }

        if (Tag == 3) {
            mDoneOrderFragment.initData();
        }
        if (Tag == 4) {
            mNullifyOrderFragment.initData();
        }
        if (Tag == 5) {
            mCustomPreOrderFragment.initData();
        }
    }

    /**
     * Shows the normal state and refreshes only the currently selected list.
     */
    public void onRefrasFragment() {
        if (Tag == 1) {
            mAllOrderFragment.showNormal();
            mAllOrderFragment.setRefresh();
        }
        if (Tag == 2) {
            mWaitOrderFragment.showNormal();
            mWaitOrderFragment.setRefresh();
        }
        if (Tag == 3) {
            mDoneOrderFragment.showNormal();
            mDoneOrderFragment.setRefresh();
        }
        if (Tag == 4) {
            mNullifyOrderFragment.showNormal();
            mNullifyOrderFragment.setRefresh();
        }
        if (Tag == 5) {
            mCustomPreOrderFragment.showNormal();
            mCustomPreOrderFragment.setRefresh();
        }
    }

    /**
     * type is a zero-based code, one less than Tag: "0" is All and "4" is customer-paid. Any other
     * value, including null, matches nothing because each check calls equals on the literal.
     */
    public void onStatusFragment(String type) {
        if ("0".equals(type)) {
            mAllOrderFragment.setRefresh();
        }
        if ("1".equals(type)) {
            mWaitOrderFragment.setRefresh();
        }
        if ("2".equals(type)) {
            mDoneOrderFragment.setRefresh();
        }
        if ("3".equals(type)) {
            mNullifyOrderFragment.setRefresh();
        }
        if ("4".equals(type)) {
            mCustomPreOrderFragment.setRefresh();
        }
    }

    /**
     * 任一标志为true时显示作废标签，否则切换离开作废标签并将其隐藏
     */
    public void onNullify(boolean cancel,boolean beCancel) {
        // Either flag makes the voided tab visible; only when both are false is it hidden.
        if (cancel || beCancel) {
            rb_nullify.setVisibility(View.VISIBLE);
        } else {
            // Before hiding a visible tab, the current tab is clicked again so lastTag no longer
            // points at it. If the voided tab itself is selected, the click goes to lastTag
            // instead. For example, with Tag 4 and lastTag 2, clicking rb_wait gives Tag 2 and
            // lastTag 4.
            if (rb_nullify.getVisibility() == View.VISIBLE) {
                if (Tag == 1) {
                    rb_all.performClick();
                }
                if (Tag == 2) {
                    rb_wait.performClick();
                }
                if (Tag == 3) {
                    rb_done.performClick();
                }
                if (Tag == 4) {
                    if (lastTag == 1) {
                        rb_all.performClick();
                    }
                    if (lastTag == 2) {
                        rb_wait.performClick();
                    }
                    if (lastTag == 3) {
                        rb_done.performClick();
                    }
                    if (lastTag == 5) {
                        rb_custom_pre.performClick();
                    }
                }
                if (Tag == 5) {
                    rb_custom_pre.performClick();
                }

                // Covers the state left by the step above: with Tag 2 and lastTag 4, rb_wait is
                // clicked again, so lastTag becomes 2 and no longer refers to the hidden tab.
                if (lastTag == 4) {
                    if (Tag == 1) {
                        rb_all.performClick();
                    }
                    if (Tag == 2) {
                        rb_wait.performClick();
                    }
                    if (Tag == 3) {
                        rb_done.performClick();
                    }
                    if (Tag == 5) {
                        rb_custom_pre.performClick();
                    }
                }
            }
            // Hidden in every false case, whether or not it was visible before.
            rb_nullify.setVisibility(View.GONE);
        }
    }

    /**
     * 客户自己支付情况下显示
     */
    public void onCustomPre(boolean bool) {
        // Follows the same steps as onNullify for the customer-paid tab. Before hiding it, the
        // current tab is clicked again, or lastTag's tab is clicked when Tag is 5. A second pass
        // then clears a lastTag of 5.
        if (bool) {
            rb_custom_pre.setVisibility(View.VISIBLE);
        } else {
            if (rb_custom_pre.getVisibility() == View.VISIBLE) {
                if (Tag == 1) {
                    rb_all.performClick();
                }
                if (Tag == 2) {
                    rb_wait.performClick();
                }
                if (Tag == 3) {
                    rb_done.performClick();
                }
                if (Tag == 4) {
                    rb_nullify.performClick();
                }
                if (Tag == 5) {
                    if (lastTag == 1) {
                        rb_all.performClick();
                    }
                    if (lastTag == 2) {
                        rb_wait.performClick();
                    }
                    if (lastTag == 3) {
                        rb_done.performClick();
                    }
                    if (lastTag == 4) {
                        rb_nullify.performClick();
                    }
                }
                // For example, with Tag 5 and lastTag 3, the first pass clicks rb_done (Tag 3,
                // lastTag 5). This pass clicks it again, leaving lastTag 3.
                if (lastTag == 5) {
                    if (Tag == 1) {
                        rb_all.performClick();
                    }
                    if (Tag == 2) {
                        rb_wait.performClick();
                    }
                    if (Tag == 3) {
                        rb_done.performClick();
                    }
                    if (Tag == 4) {
                        rb_nullify.performClick();
                    }
                }
            }
            rb_custom_pre.setVisibility(View.GONE);
        }
    }

    /**
     * Stored only to be forwarded to the search screen as the "isBillingModule" extra.
     */
    public void onBillingModule(boolean bool) {
        isBillingModule = bool;
    }

    /**
     * Stored and later passed to BillingActivity whenever regular billing is launched.
     */
    public void onCustomer(boolean bool) {
        isCustomer = bool;
    }

    /**
     * 判断开单组件的具体类型，隐藏相对应的组件
     */
    public void onBilling(boolean minimalButton, boolean generalButton) {
        // Maps the two flags to a shortcut set. Only the minimal flag gives res_jijian with
        // mBilling 0. Only the general flag gives res_changui with mBilling 1. Both flags give
        // res_all. Neither flag hides the whole container.
        if (minimalButton && !generalButton) {//显示开单简，隐藏普通开单
            isBilling = true;
            mBilling = 0;
            res = res_jijian;
            fast_framelayout.setVisibility(View.VISIBLE);
        } else if (!minimalButton && generalButton) {//显示普通开单,隐藏开单简
            isBilling = true;
            mBilling = 1;
            res = res_changui;
            fast_framelayout.setVisibility(View.VISIBLE);
        } else if (minimalButton && generalButton) {//显示开单简和普通开单
            isBilling = true;
            res = res_all;
            fast_framelayout.setVisibility(View.VISIBLE);
        } else if (!minimalButton && !generalButton) {//隐藏开单入口
            isBilling = false;
            fast_framelayout.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls every list to the top, not only the one selected by Tag.
     */
    public void allListToTop() {
        mAllOrderFragment.setToTop();

        mWaitOrderFragment.setToTop();

        mDoneOrderFragment.setToTop();

        mNullifyOrderFragment.setToTop();

        mCustomPreOrderFragment.setToTop();
    }

    /**
     * When requestCode is REQUESTCODE, resultCode 600 refreshes the All list and 500 refreshes the
     * awaiting-payment list; any other combination is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 600 && requestCode == REQUESTCODE) {
            DebugLog.e("mwhich_listcome--");
            mAllOrderFragment.setRefresh();
        }
        if (resultCode == 500 && requestCode == REQUESTCODE) {
            mWaitOrderFragment.setRefresh();
        }
    }
}
