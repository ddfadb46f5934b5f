// Stand-in for android.support.v4.app.Fragment (support-v4): the framework fragment runs the lifecycle.
package android.support.v4.app;

/**
 * A fragment of the support library, here simply the framework's {@link android.app.Fragment}, so
 * that the support {@link FragmentManager} (which hands on to the framework one) can host it.
 */
public class Fragment extends android.app.Fragment {
}
