/*
 * Exercises the message screens against a local backend that is started fresh for each test.
 * Messages are seeded on the backend, and the tests then walk the screens: the category list, one
 * category's paged list, the push settings, and the web detail pages. They also simulate JPush
 * broadcasts and the task list that Android reports, to check the notification and where its tap
 * leads. Two tests publish a newer version and follow the update dialog through the permission
 * request to the installer intent. The helpers below find rows, read message text and build these
 * simulated system events.
 */
package com.weldano.android.ebilling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.login.LoginActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.order.OrderDetailWapActivity;
import com.weldano.android.ebilling.publicview.swipelistview.widget.ZListView;
import com.weldano.android.ebilling.publicview.switchbutton.SwitchButton;
import com.weldano.android.ebilling.role.AccessManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** The message centre, one category's messages, push settings, detail pages, pushes and the update. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * A new backend per test; tearDown stops it, so no test sees another's messages or settings.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        backend.grantModules(Backend.OWNER_ACCOUNT, 1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void messageCentreShowsTheCategoriesWithTheirDotsAndLongPressClearsOne() {
        // The first int picks the category, and category 1 lands in the first row. That row gets
        // the unread dot, while the goods row stays without one.
        backend.sendMessage(Backend.OWNER_ACCOUNT, 1, 1, "您有一笔新订单", "7", "");
        CenterMsgActivity centre = openCentre();

        assertEquals("订单助手", rowText(centre, 0, R.id.tvName));
        assertTrue(row(centre, 0).findViewById(R.id.msgPrompt).isShown());
        assertFalse(rowText(centre, 0, R.id.tvTime).isEmpty());
        assertEquals("商品消息", rowText(centre, 1, R.id.tvName));
        assertFalse(row(centre, 1).findViewById(R.id.msgPrompt).isShown());
        assertEquals("系统消息", rowText(centre, 2, R.id.tvName));

        ListView list = (ListView) centre.findViewById(R.id.listView);
        // The long-click listener is called directly with the first row. Choosing the clear option
        // should empty that row's time and hide its dot once the server confirms.
        list.getOnItemLongClickListener().onItemLongClick(list, row(centre, 0), 0, 0);
        AppDriver.choose("清除历史消息");
        AppDriver.waitUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitUntil(() -> rowText(centre, 0, R.id.tvTime).isEmpty());
        assertFalse(row(centre, 0).findViewById(R.id.msgPrompt).isShown());
    }

    @Test
    public void trialAccountSeesTheHintAndThePushSettingsOnly() {
        IndexActivity index = AppDriver.signInAsTrial(backend);

        index.findViewById(R.id.homeMsg).performClick();
        CenterMsgActivity centre = (CenterMsgActivity) AppDriver.next(index);
        // Gives the category request time to finish. A trial account gets the hint text and no
        // category rows, yet the settings button still works.
        AppDriver.runFor(300);
        assertTrue(centre.findViewById(R.id.textView).isShown());
        assertEquals(0, list(centre).getChildCount());
        centre.findViewById(R.id.img_right).performClick();
        assertEquals(PushSettingActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageListLoadsPagesOfTenDeletesOnLongPressAndOpensWhatTheTypeNames() {
        // Twelve order messages with link parameters 101 to 112, listed newest first.
        for (int i = 1; i <= 12; i++) {
            backend.sendMessage(Backend.OWNER_ACCOUNT, 1, 1, "订单消息" + i, String.valueOf(100 + i), "");
        }
        CenterMsgActivity centre = openCentre();
        list(centre).performItemClick(row(centre, 0), 0, 0);
        MsgCenterActivity messages = (MsgCenterActivity) AppDriver.next(centre);
        ZListView list = (ZListView) messages.findViewById(R.id.zListView);
        // 12 rows means ten messages plus the header and footer rows. Position 0 is the header and
        // position 1 the newest message, 订单消息12.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
        assertEquals("订单助手", ((TextView) messages.findViewById(R.id.eb_tv_title)).getText().toString());
        assertEquals("订单消息12", messageAt(list, 1));

        // Scrolling to the last row brings up the footer's load-more hint. Clicking its parent
        // loads the remaining two, giving 14 rows with the oldest, 订单消息1, at position 12.
        list.setSelection(list.getCount() - 1);
        AppDriver.runFor(100);
        TextView more = (TextView) messages.findViewById(R.id.zlistview_footer_hint);
        assertEquals("查看更多", more.getText().toString());
        ((View) more.getParent()).performClick();
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 14);
        assertEquals("订单消息1", messageAt(list, 12));

        // A long press on position 1 deletes 订单消息12, leaving 13 rows with 订单消息11 first.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AppDriver.choose("删除");
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 13);
        assertEquals("订单消息11", messageAt(list, 1));

        // Tapping 订单消息11 opens the order whose id is that message's link parameter, 111, with
        // order_type 1.
        list.performItemClick(null, 1, 1);
        Intent order = shadowOf(messages).getNextStartedActivity();
        assertEquals(OrderDetailWapActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("111", order.getStringExtra("order_id"));
        assertEquals("1", order.getStringExtra("order_type"));

        // A message sent now shows only after a pull-down refresh made from the top of the list.
        backend.sendMessage(Backend.OWNER_ACCOUNT, 1, 1, "订单消息13", "113", "");
        list.setSelection(0);
        AppDriver.runFor(100);
        AppDriver.pullDown(list);
        AppDriver.waitUntil(() -> "订单消息13".equals(messageAt(list, 1)));
    }

    @Test
    public void pushSettingsShowTheSwitchesAndEachTapFlipsTheServersFlag() {
        CenterMsgActivity centre = openCentre();
        centre.findViewById(R.id.img_right).performClick();
        PushSettingActivity settings = (PushSettingActivity) AppDriver.next(centre);
        ListView list = (ListView) settings.findViewById(R.id.listview);
        // The settings are ready once three rows appear, and row 1 is the goods category.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("商品消息", ((TextView) list.getChildAt(1).findViewById(R.id.textview)).getText().toString());
        // Looked up on the whole screen rather than in a row, this is the sound switch. Both
        // switches start on.
        SwitchButton sound = (SwitchButton) settings.findViewById(R.id.switchbtn);
        SwitchButton goods = (SwitchButton) list.getChildAt(1).findViewById(R.id.switchbtn);
        assertTrue(sound.isChecked());
        assertTrue(goods.isChecked());

        // Each tap sends its flag to the server. A fresh screen then reads the flags back: sound
        // and goods off, the untouched first row still on.
        sound.performClick();
        goods.performClick();
        AppDriver.runFor(300);
        settings.finish();

        PushSettingActivity again = AppDriver.start(new Intent(centre, PushSettingActivity.class));
        ListView list2 = (ListView) again.findViewById(R.id.listview);
        AppDriver.waitUntil(() -> list2.getAdapter() != null && list2.getChildCount() == 3);
        assertFalse(((SwitchButton) again.findViewById(R.id.switchbtn)).isChecked());
        assertTrue(((SwitchButton) list2.getChildAt(0).findViewById(R.id.switchbtn)).isChecked());
        assertFalse(((SwitchButton) list2.getChildAt(1).findViewById(R.id.switchbtn)).isChecked());
    }

    @Test
    public void pushSettingsReloadedAfterALostSessionShowEachSwitchOnce() {
        CenterMsgActivity centre = openCentre();
        centre.findViewById(R.id.img_right).performClick();
        PushSettingActivity settings = (PushSettingActivity) AppDriver.next(centre);
        ListView list = (ListView) settings.findViewById(R.id.listview);
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        android.widget.ListAdapter first = list.getAdapter();

        // Ending the sessions means the next switch tap meets a lost session. The screen ends up
        // with a new adapter that still holds three rows, not a doubled list.
        backend.endSessions();
        list.getChildAt(0).findViewById(R.id.switchbtn).performClick();
        AppDriver.waitUntil(() -> list.getAdapter() != first);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void detailPagesLoadTheirAddressWithTheSessionCookie() {
        // Two category 3 messages, of types 0 and 5. Each link parameter becomes part of the page
        // address, and the last argument becomes the page title.
        backend.sendMessage(Backend.OWNER_ACCOUNT, 3, 0, "系统升级通知", "31", "升级公告");
        backend.sendMessage(Backend.OWNER_ACCOUNT, 3, 5, "库存盘点提醒", "32", "盘点提醒");
        CenterMsgActivity centre = openCentre();
        list(centre).performItemClick(row(centre, 2), 2, 2);
        MsgCenterActivity messages = (MsgCenterActivity) AppDriver.next(centre);
        ZListView list = (ZListView) messages.findViewById(R.id.zListView);
        // Four rows, two messages plus header and footer. The newest, type 5, sits at position 1
        // and type 0 at position 2.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        // Type 0 opens the system web page at an address built from the type and link parameter.
        // The session cookie must be set for that exact address.
        list.performItemClick(null, 2, 2);
        SystemWebView notice = (SystemWebView) AppDriver.next(messages);
        String noticeUrl = AppConfig.URL + "mobile/message/detail?type=0&linkParameter=31";
        assertEquals(noticeUrl, shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(noticeUrl).contains("JSESSIONID="));
        AppDriver.comeBackTo(messages);

        // Type 5 opens the other web screen, titled with the message's title.
        list.performItemClick(null, 1, 1);
        OtherWebViewActivity other = (OtherWebViewActivity) AppDriver.next(messages);
        assertEquals("盘点提醒", ((TextView) other.findViewById(R.id.eb_tv_title)).getText().toString());
        assertEquals(AppConfig.URL + "mobile/message/detail?type=5&linkParameter=32",
                shadowOf((WebView) other.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pushShowsTheDotAndItsNotificationWhoseTapOpensTheScreenItNames() throws Exception {
        IndexActivity index = AppDriver.signIn();
        assertFalse(index.findViewById(R.id.msgPrompt).isShown());
        // With the hub at the base of a running task, tapping the notification goes straight to
        // the order detail.
        appIsRunning(true);

        // Push id 5 becomes the notification id. Sound 1 selects push_sound_1, and linkParameter
        // 88 becomes the order id.
        push(5, "您有一笔新订单", new JSONObject().put("type", 1).put("linkParameter", "88").put("sound", 1));
        assertTrue(index.findViewById(R.id.msgPrompt).isShown());
        Notification shown = shadowOf(notifications()).getNotification(5);
        assertEquals("您有一笔新订单", shadowOf(shown).getContentText());
        assertEquals("android.resource://com.weldano.android.ebilling/" + R.raw.push_sound_1, shown.sound.toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(OrderDetailWapActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("88", tap.getStringExtra("order_id"));
        assertEquals("true", tap.getStringExtra("notification"));

        // With no running task, the tap starts the loading screen instead, and sound 0 selects
        // push_sound_0.
        appIsRunning(false);
        push(6, "系统维护通知", new JSONObject().put("type", 0).put("sound", 0));
        Notification later = shadowOf(notifications()).getNotification(6);
        assertEquals("android.resource://com.weldano.android.ebilling/" + R.raw.push_sound_0, later.sound.toString());
        assertEquals("com.weldano.android.ebilling.login.LoadingActivity",
                shadowOf(later.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        publishNewerVersion();
        installsTheNewerVersionFrom(AppDriver.openLogin());
    }

    @Test
    public void newerVersionIsOfferedOnTheHubAfterAnAutomaticLogin() throws Exception {
        LoginActivity login = AppDriver.openLogin();
        AppDriver.logIn(login, Backend.OWNER_ACCOUNT, Backend.OWNER_PASSWORD);
        // Clearing the in-memory user while the saved account stays mimics a restart that logs in
        // automatically.
        AccessManager.getInstance().destroyUser();
        // The app is closed with the account saved: the hub that login opened is left unopened.
        shadowOf(login).getNextStartedActivity();
        publishNewerVersion();
        Activity loading = AppDriver.launch();
        // 3.5 s of simulated time lets the loading screen get through its wait before the test
        // waits for the screen it opens.
        AppDriver.runFor(3500);
        AppDriver.waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        installsTheNewerVersionFrom((IndexActivity) AppDriver.next(loading));
    }

    private void publishNewerVersion() throws Exception {
        // Version 1.1 with a small known payload, compared byte for byte after the download.
        backend.publishVersion("1.1", "PK-new-version".getBytes("UTF-8"));
    }

    /**
     * The update notice in front of the screen: its update button asks for storage, which the user allows, then
     * downloads the new version and hands it to the installer.
     */
    private void installsTheNewerVersionFrom(Activity screen) throws Exception {
        // The update notice is expected to be the newest dialog on the given screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_update_popupwindow_imageButton_new).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The update asks for more than one permission, and storage is the second of them.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[1]);
        // Robolectric records a permission request as a started activity with this action. Taking
        // it here leaves the install intent as the next started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(screen).grantPermissions(asked.requestedPermissions);
        // Two granted results, one for each of the two requested permissions, delivered as the
        // system would.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppDriver.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent points at the downloaded file, whose name and content must match the
        // published payload.
        File file = new File(install.getData().getPath());
        assertEquals("yikaidan.apk", file.getName());
        assertEquals("PK-new-version", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // Notification 7 reports the finished download, and the screen closes once it has handed
        // off to the installer.
        assertEquals("下载完成", shadowOf(shadowOf(notifications()).getNotification(7)).getContentText());
        assertTrue(screen.isFinishing());
    }

    /** Home → the bell: the message centre with its categories loaded. */
    private static CenterMsgActivity openCentre() {
        IndexActivity index = AppDriver.signIn();
        index.findViewById(R.id.homeMsg).performClick();
        CenterMsgActivity centre = (CenterMsgActivity) AppDriver.next(index);
        // Three category rows mean the centre's request has finished.
        AppDriver.waitUntil(() -> list(centre).getChildCount() == 3);
        return centre;
    }

    private static ListView list(CenterMsgActivity centre) {
        return (ListView) centre.findViewById(R.id.listView);
    }

    private static View row(CenterMsgActivity centre, int i) {
        return list(centre).getChildAt(i);
    }

    private static String rowText(CenterMsgActivity centre, int i, int id) {
        return ((TextView) row(centre, i).findViewById(id)).getText().toString();
    }

    /** The text of the message at a list position (position 0 is the pull-to-refresh header). */
    private static String messageAt(ZListView list, int position) {
        // Row positions count the header, so the newest message is at position 1.
        return ((com.weldano.android.ebilling.home.model.EBMessage) list.getAdapter().getItem(position)).getContent();
    }

    /** A notification push as JPush hands it to the app: its broadcast to the app's package. */
    private static void push(int id, String alert, JSONObject extras) {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        push.addCategory("com.weldano.android.ebilling");
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        push.putExtra(JPushInterface.EXTRA_ALERT, alert);
        // The extras travel as a JSON string, and the alert becomes the notification text.
        push.putExtra(JPushInterface.EXTRA_EXTRA, extras.toString());
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // 50 ms of simulated time lets the app handle the broadcast before the checks.
        AppDriver.runFor(50);
    }

    /** What Android tells of the app's task: running with the hub at its base, or not running. */
    private static void appIsRunning(boolean running) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only baseActivity is set. A running app is reported as one task rooted at the hub, and a
        // stopped app as no tasks at all.
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), IndexActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(running ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
