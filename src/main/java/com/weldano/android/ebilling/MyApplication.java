package com.weldano.android.ebilling;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.weldano.android.ebilling.home.HomeActivity;
import com.weldano.android.ebilling.home.MainActivity;
import com.weldano.android.ebilling.image.ImageUtilFactory;
import com.weldano.android.ebilling.login.LoginActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.role.AccessManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens and the one in front, and sets up push and image loading at start.
 */
public class MyApplication extends Application {

    public static Context context;

    private static MyApplication instance;

    /**
     * Every BaseActivity between its onCreate and onDestroy, oldest first.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    private static BaseActivity mCurrentActivity;

    private static MainActivity mainActivity;

    private static LoginActivity loginActivity;

    private static HomeActivity homeActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and context are static, so screens can reach them without a Context. Both are
        // null until this runs.
        instance = this;
        context = getApplicationContext();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        ImageUtilFactory.create(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Duplicates are not checked. A screen registered twice stays listed once after one
     * removeActivity call.
     */
    public static void registActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Removing a screen that is no longer registered does nothing.
     */
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void setCurrentActivity(BaseActivity activity) {
        mCurrentActivity = activity;
    }

    public BaseActivity getmCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * The newest open IndexActivity, or null when the hub is not open.
     */
    public static IndexActivity getIndexActivity() {
        // Walks from newest to oldest, so when the hub is open more than once the latest one is
        // returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof IndexActivity) {
                return (IndexActivity) activities.get(i);
            }
        }
        return null;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    public static LoginActivity getLoginActivity() {
        return loginActivity;
    }

    public void setLoginActivity(LoginActivity activity) {
        loginActivity = activity;
    }

    public void setHomeActivity(HomeActivity activity) {
        homeActivity = activity;
    }

    /**
     * The session is gone: the screen in front logs in again with the saved account.
     */
    public void goToLogin() {
        // Precondition: setCurrentActivity has been called with a screen.
        mCurrentActivity.reLogin();
    }

    /**
     * Closes every open screen and forgets the signed-in user, before the login screen opens.
     */
    public void restartToLogin() {
        // Loops over a copy, so the list can change while screens finish without disturbing the
        // loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // The user is cleared after finish has been asked of every screen.
        AccessManager.getInstance().destroyUser();
    }

    public String getJPRegistrationID() {
        return JPushInterface.getRegistrationID(this);
    }

    public void setJPAlias(String alias) {
        JPushInterface.setAlias(this, 0, alias);
    }
}
