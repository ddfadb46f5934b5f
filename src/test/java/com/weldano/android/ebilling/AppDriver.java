package com.weldano.android.ebilling;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.billing.contoller.AddOrderCallBack;
import com.weldano.android.ebilling.billing.contoller.AddOrderController;
import com.weldano.android.ebilling.billing.modle.Goods;
import com.weldano.android.ebilling.http.manager.EBCallback;
import com.weldano.android.ebilling.http.manager.MyOkHttpClient;
import com.weldano.android.ebilling.login.LoginActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.order.controller.ReturnOrderCallBack;
import com.weldano.android.ebilling.order.controller.ReturnOrderController;
import com.weldano.android.ebilling.publicview.OptionDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Drives the app on Robolectric the way a user and Android would: starts screens from the intents
 * the app sends, lets the app's clock run while the backend stand-in answers, and reads what shows.
 */
public final class AppDriver {

    /**
     * Keeps each started screen's controller so comeBackTo can drive its lifecycle. The map is
     * static and outlives a test until startBackend clears it.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<Activity, ActivityController<?>>();

    private AppDriver() {
    }

    /** Starts the backend stand-in and sends the app's HTTP traffic to it. */
    public static Backend startBackend() {
        // The screens of the test before went with its process: they take no more of the app's events.
        for (Activity screen : CONTROLLERS.keySet()) {
            // Screens still registered would otherwise receive events posted by the next test.
            if (EventBus.getDefault().isRegistered(screen)) {
                EventBus.getDefault().unregister(screen);
            }
        }
        CONTROLLERS.clear();
        Backend backend = Backend.start();
        backend.routeAppTraffic();
        return backend;
    }

    /** The login screen, as a later start without a saved account shows it. */
    public static LoginActivity openLogin() {
        // commit writes at once, so the launch below already reads the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("EBILLING_LOGIN", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
        Activity loading = launch();
        runFor(3500);
        return (LoginActivity) next(loading);
    }

    /** Types the account and password and taps login; returns once the app has answered. */
    public static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        View button = login.findViewById(R.id.btn_login);
        // performClick runs the listener even on a disabled button, so this checks that a user
        // could tap it.
        assertTrue(button.isEnabled());
        // Clears older toasts so that only one from this login ends the wait.
        ShadowToast.reset();
        button.performClick();
        // Ends on either outcome, an error toast or a started screen. The screen is left unopened
        // for the caller.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                || shadowOf(login).peekNextStartedActivity() != null);
    }

    /** Logs in with the seeded shop owner and opens the hub, its Home tab loaded. */
    public static IndexActivity signIn() {
        LoginActivity login = openLogin();
        logIn(login, Backend.OWNER_ACCOUNT, Backend.OWNER_PASSWORD);
        IndexActivity index = (IndexActivity) next(login);
        runFor(500);
        return index;
    }

    /**
     * Signs in with 立即体验 (a trial): once the picture shows, as a user sees it, types the code that
     * the stand-in made, then opens the hub.
     */
    public static IndexActivity signInAsTrial(Backend backend) {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvTaste).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = (ImageView) dialog.findViewById(R.id.imageView);
        // The code is read only after the picture has loaded, so it belongs to the picture shown.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        ((EditText) dialog.findViewById(R.id.editText)).setText(backend.lastImageCode());
        ((OptionDialog) dialog).getmPositiveBtn().performClick();
        waitUntil(() -> !dialog.isShowing());
        runFor(3500);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        IndexActivity index = (IndexActivity) next(login);
        runFor(500);
        return index;
    }

    /** The launcher screen, started as the launcher starts it. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.weldano.android.ebilling", "com.weldano.android.ebilling.login.LoadingActivity");
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its class. An implicit intent has no component and throws
            // NullPointerException here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start and resume, and makes the screen visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user comes back to the screen from the one it opened. */
    public static void comeBackTo(Activity activity) {
        // This is Android's order for a screen brought back to the front. idle then runs whatever
        // it posted.
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the given one started last, or returns null when it started none. */
    public static Activity next(Activity from) {
        // This takes the intent off the queue, so each started screen is opened at most once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** A finger swipe from right to left across the view, as to turn to the next page. */
    public static void swipeLeft(View view) {
        float y = view.getHeight() / 2f;
        // On a 1000 px wide view this moves from x 900 to 100, 80 px a step.
        drag(view, view.getWidth() * 0.9f, y, view.getWidth() * 0.1f, y);
    }

    /** A finger drag from the top of the list down, as to pull it to refresh. */
    public static void pullDown(View list) {
        float x = list.getWidth() / 2f;
        // 600 px downward from y 10, 60 px a step.
        drag(list, x, 10, x, 610);
    }

    /** A finger drag across the view in ten even moves. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        // All events share the down time. The moves are 10 ms apart, and the up comes 20 ms after
        // the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end and taps its footer, as to load the next page. */
    public static void loadNextPage(ListView list) {
        // Selecting the last row gets the footer laid out, and the short run gives the list time
        // to do it.
        list.setSelection(list.getCount() - 1);
        runFor(100);
        ((View) list.findViewById(R.id.zlistview_footer_hint).getParent()).performClick();
    }

    /**
     * Lets the app's clock run for the given time in short steps, with a little real time between
     * them so that the backend's answers arrive while the app waits, then lets the answers still
     * on their way arrive.
     */
    public static void runFor(long millis) {
        // Runs in 50 ms steps. 3500 ms is 70 steps, and a time that is not a multiple of 50 rounds
        // up, so 120 becomes 150.
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets HTTP threads hand their answers to the main looper.
            pause();
        }
        settle();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds of real time. */
    public static void waitUntil(BooleanSupplier condition) {
        // The limit is wall-clock time. Each round also moves the app's clock 10 ms, so the app's
        // timers fire while it waits.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Takes the step with the device offline, then brings the network back. */
    public static void offline(Runnable step) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The app reads a null active network as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            step.run();
        } finally {
            // The network comes back even if the step fails, so later steps are not left offline.
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    /** Runs the main looper until no request of the app is in flight and nothing is due to run. */
    public static void settle() {
        okhttp3.Dispatcher requests = com.weldano.android.ebilling.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Needs all three: no running call, no queued call and an idle looper, since an answer may
        // post further work.
        waitUntil(() -> requests.runningCallsCount() == 0 && requests.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Posts a form with the app's own HTTP client and session, as a screen would; answers the reply. */
    public static JSONObject post(String url, String... pairs) {
        return ask(true, url, pairs);
    }

    /** Asks with a GET, with the app's own HTTP client and session, as a screen would; answers the reply. */
    public static JSONObject get(String url, String... pairs) {
        return ask(false, url, pairs);
    }

    private static JSONObject ask(boolean post, String url, String... pairs) {
        Map<String, String> params = new HashMap<String, String>();
        // pairs alternate key and value. An odd count throws, and a repeated key keeps its last
        // value.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // An array holds the reply because the callback can write only through a final variable.
        final String[] body = new String[1];
        EBCallback answer = new EBCallback() {
            @Override
            public void onEBResponse(String response) {
                body[0] = response;
            }

            @Override
            public void onEBError(String msg) {
                // An error from the client is raised as a test failure.
                throw new AssertionError(msg);
            }
        };
        if (post) {
            new MyOkHttpClient().doPost(url, params, answer);
        } else {
            new MyOkHttpClient().doGet(url, params, answer);
        }
        waitUntil(() -> body[0] != null);
        try {
            return new JSONObject(body[0]);
        } catch (JSONException e) {
            // A reply that is not JSON fails with the reply as the message.
            throw new AssertionError(body[0], e);
        }
    }

    /** The goods of an order of one line, as the billing screen sends them. */
    public static String goodsLine(String productId, String name, String price, int number) {
        // The values go in unescaped, so none may contain a quote or a backslash.
        return "{\"detail\":[{\"productId\":\"" + productId + "\",\"name\":\"" + name + "\",\"price\":\"" + price
                + "\",\"number\":\"" + number + "\"}]}";
    }

    /** Saves an order through the app's billing controller, as the billing screens do; answers its id. */
    public static String saveOrder(Activity screen, Consumer<AddOrderController> save) {
        final String[] id = new String[1];
        save.accept(new AddOrderController(screen, new AddOrderCallBack() {
            @Override
            public void onGoodsInforLoaded(String groupId, String oId) {
                // Only this callback ends the wait. onLoadedFail is ignored, so a failed save
                // shows as the thirty-second timeout.
                id[0] = oId;
            }

            @Override
            public void onGoodsDeleteLoaded(List<String> deletedIds) {
            }

            @Override
            public void onStockLoaded(List<Goods> beans) {
            }

            @Override
            public void onLoadedFail(String msg) {
            }
        }));
        waitUntil(() -> id[0] != null);
        return id[0];
    }

    /**
     * Saves a return through the app's return controller, as the return screens do: of number goods of the
     * order's first line, or (number null) of an amount only; answers its id.
     */
    public static String saveReturn(Activity screen, String orderId, String fee, String number) {
        final String[] id = new String[1];
        ReturnOrderCallBack saved = new ReturnOrderCallBack() {
            @Override
            public void onLoadedFail(String errmsg) {
            }

            @Override
            public void onLoadedSuccess(String rid) {
                id[0] = rid;
            }
        };
        ReturnOrderController returns = new ReturnOrderController(screen, saved);
        if (number == null) {
            returns.requestSimplifyReturnOrder(orderId, fee, "", "");
        } else {
            // number goes in unquoted, so it must be a plain number. A failed return also ends
            // only in the timeout.
            returns.submitReturnOrder(orderId, fee, "", "", "{\"detail\":[{\"id\":\"0\",\"number\":" + number + "}]}");
        }
        waitUntil(() -> id[0] != null);
        return id[0];
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Taps the entry of the option sheet in front, as a long press opens it. */
    public static void choose(String entry) {
        ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // A fresh row from the adapter carries the same click listener as the shown one, so
            // clicking it acts as a tap.
            View row = entries.getAdapter().getView(i, null, entries);
            if (entry.equals(((TextView) row.findViewById(R.id.custom_dialog_item_text)).getText().toString())) {
                row.performClick();
                runFor(100);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** The texts a user sees on the screen and in the dialog in front of it, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest, so only a showing one is read.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The texts a user sees in the view, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /** The row of the list that shows the given text. */
    public static View row(ListView list, String text) {
        // Only rows laid out now are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and everything below them are skipped, since a user cannot see them.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            // The pager's position is added as text, counted from 1, e.g. "(page 2 of 3)".
            texts.add("(page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Visiting children in order, depth first, gives the reading order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
