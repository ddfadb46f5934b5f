// Stand-in for android.support.v4.app.DialogFragment (support-v4): a fragment showing a Dialog that
// holds the view from onCreateView.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The framework's DialogFragment does the work: each DialogFragment owns one (its host), which is
 * what show adds to the FragmentManager, and the host hands its lifecycle calls on to it. It is not
 * a framework Fragment itself, because there getChildFragmentManager is final, and here it gives the
 * support FragmentManager.
 */
public class DialogFragment {

    public static final int STYLE_NORMAL = android.app.DialogFragment.STYLE_NORMAL;

    private final Host mHost = new Host();

    public DialogFragment() {
        mHost.mOwner = this;
    }

    public void setArguments(Bundle args) {
        mHost.setArguments(args);
    }

    public Bundle getArguments() {
        return mHost.getArguments();
    }

    public void setStyle(int style, int theme) {
        mHost.setStyle(style, theme);
    }

    /**
     * Adds the dialog to the manager; it shows once the fragment starts.
     */
    public void show(FragmentManager manager, String tag) {
        mHost.show(manager, tag);
    }

    public void dismiss() {
        mHost.dismiss();
    }

    public Dialog getDialog() {
        return mHost.getDialog();
    }

    public Activity getActivity() {
        return mHost.getActivity();
    }

    public Resources getResources() {
        return mHost.getResources();
    }

    /**
     * The manager of the fragments inside the dialog's view.
     */
    public FragmentManager getChildFragmentManager() {
        // Gives a new wrapper on each call, unlike support-v4, whose fragment keeps one child
        // manager.
        return new FragmentManager(mHost.getChildFragmentManager());
    }

    public void onCreate(Bundle savedInstanceState) {
        mHost.superOnCreate(savedInstanceState);
    }

    /**
     * The dialog's content; the dialog already exists (getDialog) when this is called.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
        mHost.superOnStart();
    }

    public void onDestroy() {
        mHost.superOnDestroy();
    }

    /**
     * The framework dialog fragment behind a DialogFragment.
     */
    public static class Host extends android.app.DialogFragment {

        DialogFragment mOwner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            mOwner.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return mOwner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            mOwner.onStart();
        }

        @Override
        public void onDestroy() {
            mOwner.onDestroy();
        }

        void superOnCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        void superOnStart() {
            super.onStart();
        }

        void superOnDestroy() {
            super.onDestroy();
        }
    }
}
