/*
 * Loads the user's push notification settings through PushSettingController and shows them as a
 * master switch plus a list of per-item switches. initData shows a progress dialog and requests
 * the settings; onSuccessed fills the list and binds the master switch. On the first visit only,
 * it also shows a hint that a delayed handler message hides after 1500 ms. Changes go back through
 * the same controller, both from the switch here and from the adapter that receives it.
 */
package com.weldano.android.ebilling.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.OrdinaryBaseActivity;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.home.controller.PushSettingController;
import com.weldano.android.ebilling.home.model.SwitchInfo;
import com.weldano.android.ebilling.home.view.PushSettingAdapter;
import com.weldano.android.ebilling.publicview.switchbutton.SwitchButton;
import com.weldano.android.ebilling.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class PushSettingActivity extends OrdinaryBaseActivity implements PushSettingController.PushSettingCallback {

    private ListView mListView;
    private SwitchButton mSwitchButton;
    private TextView mTextView;
    private PushSettingController pushSettingController;
    private List<SwitchInfo> mSwitchInfos;
    private PushSettingAdapter adapter;
    /**
     * Delay in milliseconds before the first-visit hint is hidden.
     */
    private static final int TIME = 1500;
    /**
     * The what value the handler treats as hide-the-hint; other values are ignored.
     */
    private static final int SUCCESS = 100;

    @Override
    public int getChildView() {
        return R.layout.activity_pushsetting;
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Plays the view_out animation and hides the hint; returning false lets the Handler
            // run its own handleMessage as well.
            if (msg.what == SUCCESS) {
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.view_out);
                mTextView.startAnimation(animation);
                mTextView.setVisibility(View.GONE);
            }
            return false;
        }
    });

    @Override
    public void initViewId() {
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(this);
        mTitle.setText(getResources().getString(R.string.home_pushsetting_title));
        mListView = (ListView) findId(R.id.listview);
        mTextView = (TextView) findId(R.id.textview);
        mSwitchButton = (SwitchButton) findId(R.id.switchbtn);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.textview:
                // Tapping the hint hides it early; the delayed message later finds it already
                // gone.
                if (mTextView.getVisibility() == View.VISIBLE) {
                    mTextView.setVisibility(View.GONE);
                }
                break;
            case R.id.img_left:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        addSwipeFinishLayout();
        showProgressDia();
        pushSettingController = new PushSettingController(this);
        mSwitchInfos = new ArrayList<>();
        pushSettingController.getPushSetting();
    }

    public void setGoneView() {
        if (null != mTextView && mTextView.getVisibility() == View.VISIBLE) {
            mTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshLoad() {
        pushSettingController.getPushSetting();
    }

    @Override
    public void onSuccessed(String status, String statusMsg, List<SwitchInfo> switchInfos, final SwitchInfo info) {
        dismissProgressDia();
        if ("1".equals(status)) {
            SPUtil spUtil = new SPUtil(mActivity);
            // The first-visit flag is stored before the hint shows, so the hint appears only once
            // while that preference is kept.
            if (!spUtil.isFirstPushSetting()) {
                spUtil.setFirstPushSetting();
                mTextView.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(SUCCESS, TIME);
            }
            // This is the same list handed to the adapter, refilled in place.
            mSwitchInfos.clear();
            mSwitchInfos.addAll(switchInfos);
            showNormal();
            // On the first load no listener is attached yet, so setting the server value sends no
            // request.
            mSwitchButton.setChecked(info.isFlag());
            mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Sends the id of the master setting rather than isChecked, so every flip of
                    // the switch makes the same request.
                    pushSettingController.setPushSetting(String.valueOf(info.getId()));
                }
            });
            // A new adapter is built on each successful load and shares the controller so row
            // switches can send their own changes.
            adapter = new PushSettingAdapter(mActivity, mSwitchInfos, pushSettingController);
            mListView.setAdapter(adapter);
        } else {
            showLoadFail();
        }
    }

    @Override
    public void onFailed(String errorMsg) {
        dismissProgressDia();
        showShortToast("加载失败，请稍候重试", true);
    }

    @Override
    public void onPushSet(String status, String statusMsg) {
        dismissProgressDia();
        // A success status stays silent; any other status shows a generic toast and the switch is
        // not reverted.
        if (!"1".equals(status)) {
            toastUnKnown();
        }
    }

    @Override
    protected void autoLoginDone() {
        // Reloads the settings once auto login completes.
        pushSettingController.getPushSetting();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
