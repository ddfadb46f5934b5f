package com.weldano.android.ebilling;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

/**
 * Base of the hub's tabs: inflates the tab's layout, then lets the tab bind its views. Toasts and
 * progress dialogs are the hosting BaseActivity's.
 */
public abstract class BaseFragment extends Fragment implements OnClickListener {

    private View mRootView;

    /**
     * 界面布局
     */
    protected abstract int getContentView();

    /**
     * 初始化控件和数据，布局已加载
     */
    protected abstract void initFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, then initFragment runs, so the tab can already
        // look up its views with findViewById.
        mRootView = inflater.inflate(getContentView(), container, false);
        initFragment();
        return mRootView;
    }

    /**
     * Searches only this tab's layout and needs mRootView, so it works only after onCreateView.
     */
    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * The hosting activity must be a BaseActivity, or this cast fails.
     */
    public void dismissProgressDia() {
        ((BaseActivity) getActivity()).dismissProgressDia();
    }

    public void showShortToast(String msg, boolean isCenter) {
        ((BaseActivity) getActivity()).showShortToast(msg, isCenter);
    }
}
