// Stand-in for android.support.v4.app.FragmentActivity (support-v4): an Activity whose fragments the
// framework FragmentManager runs.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * The activity's fragment manager, seen through the support type.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
