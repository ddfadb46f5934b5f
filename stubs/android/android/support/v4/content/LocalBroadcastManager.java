// Stand-in for android.support.v4.content.LocalBroadcastManager (support-v4): broadcasts that stay in
// the app's process and reach their receivers on the main looper.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastManager {

    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> mRegistrations = new ArrayList<>();

    private static class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcastManager(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * The one manager of the application the context belongs to.
     */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new LocalBroadcastManager(appContext);
        }
        return sInstance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mRegistrations.add(new Registration(receiver, filter));
    }

    /**
     * Removes every registration of the receiver; broadcasts not yet delivered to it are dropped.
     */
    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int i = mRegistrations.size() - 1; i >= 0; i--) {
            if (mRegistrations.get(i).receiver == receiver) {
                mRegistrations.remove(i);
            }
        }
    }

    /**
     * Queues the intent for every receiver whose filter matches it; they get it on the main looper.
     *
     * @return true if some receiver matched
     */
    public synchronized boolean sendBroadcast(final Intent intent) {
        String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
        boolean matched = false;
        for (final Registration registration : mRegistrations) {
            if (registration.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                    intent.getCategories(), "LocalBroadcastManager") < 0) {
                continue;
            }
            matched = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isRegistered(registration)) {
                        registration.receiver.onReceive(mAppContext, intent);
                    }
                }
            });
        }
        return matched;
    }

    private synchronized boolean isRegistered(Registration registration) {
        return mRegistrations.contains(registration);
    }
}
