/*
 * Tests for the settings area, run under Robolectric against a local backend that each test starts
 * in setUp and stops in tearDown. A test signs in through AppDriver and reaches MoreActivity from
 * the home tools list with openMore. It then clicks rows and checks the screen each click starts,
 * the toasts and the texts shown. Clicks and checks are paired: assertOpened takes the next queued
 * start, so every click that starts a screen must be followed by exactly one such check, in order.
 */
package com.weldano.android.ebilling.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.login.LoginActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.product.control.ProductGroupActivity;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.shop.ShopManagementActivity;
import com.weldano.android.ebilling.staff.StaffManagementActivity;
import com.weldano.android.ebilling.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings: the hub, cache, log out, personal info, password, phone, feedback and the about pages. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown, so no account state carries
     * from one test to the next.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        // Every test starts with the owner account holding the same service period; tests that
        // need bought modules add them on top.
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void settingsShowTheOwnersRowsForWhatTheShopHasBought() {
        // Grants module 11 only; the rows checked below are those the settings screen shows for
        // that grant.
        backend.grantModules(Backend.OWNER_ACCOUNT, 11);
        MoreActivity more = openMore(AppDriver.signIn());
        // The customer row being hidden is the sign that the screen has applied the account's
        // rights; checking visibility before that could read the initial layout.
        AppDriver.waitUntil(() -> !more.findViewById(R.id.customer_manager).isShown());
        assertTrue(more.findViewById(R.id.layoutBoss).isShown());
        assertTrue(more.findViewById(R.id.group_manager).isShown());
        assertTrue(more.findViewById(R.id.staff_manager).isShown());

        // Each click is checked at once, because assertOpened consumes the started intent; if a
        // click started nothing, the intent would be null and the check would throw.
        more.findViewById(R.id.shop_manager).performClick();
        assertOpened(more, ShopManagementActivity.class);
        more.findViewById(R.id.group_manager).performClick();
        assertOpened(more, ProductGroupActivity.class);
        more.findViewById(R.id.staff_manager).performClick();
        assertOpened(more, StaffManagementActivity.class);
        more.findViewById(R.id.rl_personal).performClick();
        assertOpened(more, PersonalActivity.class);
        more.findViewById(R.id.rl_feedback).performClick();
        assertOpened(more, OpinionActivity.class);
    }

    @Test
    public void trialAccountGetsTheHintForTheRowsItCannotUse() {
        // A trial sign-in with no granted modules, so the owner rows show but are not usable.
        MoreActivity more = openMore(AppDriver.signInAsTrial(backend));
        AppDriver.waitUntil(() -> more.findViewById(R.id.staff_manager).isShown());
        more.findViewById(R.id.group_manager).performClick();
        // All visible texts are joined with "|" so the hint can be found wherever the dialog or
        // toast places it.
        assertTrue(String.join("|", AppDriver.texts(more)).contains("您当前使用的是体验账号"));
        // A refused row must start no screen at all, so the next started activity is null.
        assertEquals(null, shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void clearingTheCacheShowsItsSizeThenZero() throws Exception {
        IndexActivity index = AppDriver.signIn();
        // Writes 300 × 1024 = 307200 bytes into the cache directory before settings opens, because
        // the size label is filled when the screen opens; the screen shows this as 0.3M.
        FileOutputStream out = new FileOutputStream(new File(index.getCacheDir(), "picture.jpg"));
        out.write(new byte[300 * 1024]);
        // The stream is closed before opening settings so the full size is on disk when it is
        // measured.
        out.close();
        MoreActivity more = openMore(index);
        assertEquals("0.3M", text(more, R.id.tv_cleanDir));

        more.findViewById(R.id.rl_clearDir).performClick();
        // Clearing finishes after a delay; the label and toast are checked only after 1100 ms of
        // run time.
        AppDriver.runFor(1100);
        assertEquals("0M", text(more, R.id.tv_cleanDir));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutReturnsToLoginAndForgetsTheAccount() {
        MoreActivity more = openMore(AppDriver.signIn());
        // Precondition: the stored account is the owner's before logging out, so the empty value
        // checked later proves it was removed.
        assertEquals(Backend.OWNER_ACCOUNT, new SPUtil(more).getUserAccount().getUserAccount());
        more.findViewById(R.id.exit_login).performClick();
        ((OptionDialog) ShadowDialog.getLatestDialog()).getmPositiveBtn().performClick();
        // peek does not consume the start, so assertOpened can still take it below.
        AppDriver.waitUntil(() -> shadowOf(more).peekNextStartedActivity() != null);

        assertOpened(more, LoginActivity.class);
        assertEquals("", new SPUtil(more).getUserAccount().getUserAccount());
        // Logging out also finishes the settings screen, so back cannot return to it.
        assertTrue(more.isFinishing());
    }

    @Test
    public void personalInfoShowsTheUsersDetailsAndOpensPhoneAndPassword() {
        PersonalActivity personal = openPersonal();
        assertEquals("王建国", text(personal, R.id.tv_name));
        assertEquals(Backend.OWNER_ACCOUNT, text(personal, R.id.tv_account));
        personal.findViewById(R.id.rl_phone).performClick();
        assertOpened(personal, ModifyPhoneActivity.class);
        personal.findViewById(R.id.rl_password).performClick();
        assertOpened(personal, ModifyPasswordActivity.class);
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() {
        PersonalActivity personal = openPersonal();
        personal.findViewById(R.id.rl_password).performClick();
        // AppDriver.next yields the screen the click started, here the password form.
        ModifyPasswordActivity modify = (ModifyPasswordActivity) AppDriver.next(personal);

        // "abc12" has 5 characters, so it fails the 6–20 length rule even though new and confirm
        // match.
        type(modify, R.id.edt_yuan, Backend.OWNER_PASSWORD);
        type(modify, R.id.edt_new, "abc12");
        type(modify, R.id.edt_confirm, "abc12");
        modify.findViewById(R.id.eb_tv_right).performClick();
        assertEquals("请输入6-20位英文、数字或组合", ShadowToast.getTextOfLatestToast());
        // Six characters now pass the length rule, but confirm differs by one character, so the
        // mismatch toast comes next.
        type(modify, R.id.edt_new, "abc123");
        type(modify, R.id.edt_confirm, "abc124");
        modify.findViewById(R.id.eb_tv_right).performClick();
        assertEquals("两次密码不一致，请重新填写", ShadowToast.getTextOfLatestToast());
        // Length and match both pass now, so the wrong original password is rejected only after a
        // server round trip; hence the wait instead of an immediate assertEquals.
        type(modify, R.id.edt_yuan, "wrong1");
        type(modify, R.id.edt_confirm, "abc123");
        modify.findViewById(R.id.eb_tv_right).performClick();
        AppDriver.waitUntil(() -> "原密码输入错误，请重新填写".equals(ShadowToast.getTextOfLatestToast()));

        // New and confirm still hold "abc123" from the steps above; only the original password is
        // corrected.
        type(modify, R.id.edt_yuan, Backend.OWNER_PASSWORD);
        modify.findViewById(R.id.eb_tv_right).performClick();
        AppDriver.waitUntil(modify::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The old password must now fail and the new one must succeed, proving the server stored
        // the change.
        LoginActivity login = AppDriver.openLogin();
        AppDriver.logIn(login, Backend.OWNER_ACCOUNT, Backend.OWNER_PASSWORD);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("用户名或密码错误"));
        AppDriver.logIn(login, Backend.OWNER_ACCOUNT, "abc123");
        assertEquals(IndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedPhoneIsSavedAndShownInPersonalInfo() {
        PersonalActivity personal = openPersonal();
        personal.findViewById(R.id.rl_phone).performClick();
        // The for-result request is peeked, not consumed, so AppDriver.next can still open it and
        // its intent can be handed back with receiveResult later.
        Intent opened = shadowOf(personal).peekNextStartedActivityForResult().intent;
        ModifyPhoneActivity modify = (ModifyPhoneActivity) AppDriver.next(personal);
        // Seven digits are rejected as a phone number; the eleven-digit number below is accepted.
        type(modify, R.id.phone, "1390000");
        modify.findViewById(R.id.eb_tv_right).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(modify, R.id.phone, "13900001111");
        modify.findViewById(R.id.eb_tv_right).performClick();
        AppDriver.waitUntil(modify::isFinishing);
        // Robolectric does not deliver activity results by itself, so the form's result intent is
        // passed back by hand to update the personal screen.
        shadowOf(personal).receiveResult(opened, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("13900001111", text(personal, R.id.tv_phone));

        // A new PersonalActivity loads the number again, proving it was saved and not only
        // returned in the result.
        PersonalActivity again = AppDriver.start(new Intent(personal, PersonalActivity.class));
        AppDriver.waitUntil(() -> "13900001111".equals(text(again, R.id.tv_phone)));
    }

    @Test
    public void feedbackIsSentAndAnEmptyTextIsRefused() {
        MoreActivity more = openMore(AppDriver.signIn());
        more.findViewById(R.id.rl_feedback).performClick();
        OpinionActivity opinion = (OpinionActivity) AppDriver.next(more);
        // Submitting with an empty text is refused before anything is sent.
        opinion.findViewById(R.id.opinion_save).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        type(opinion, R.id.editText_opinion, "希望增加按品牌统计销量的功能");
        type(opinion, R.id.editText_mobileno, "13900001111");
        opinion.findViewById(R.id.opinion_save).performClick();
        AppDriver.waitUntil(opinion::isFinishing);
        assertEquals("提交成功，感谢您的建议！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndThePagesShowTheServersContent() {
        MoreActivity more = openMore(AppDriver.signIn());
        more.findViewById(R.id.rl_about).performClick();
        AboutEbillingActivity about = (AboutEbillingActivity) AppDriver.next(more);
        // The about page shows the app version in this form.
        assertEquals("V 1.0", text(about, R.id.txt_edition));

        about.findViewById(R.id.rl_lianxi).performClick();
        // Each page's content comes from the server, so assertPage waits for the WebView load
        // before checking its text.
        assertPage(AppDriver.next(about), "400-000-0000");
        about.findViewById(R.id.rl_about).performClick();
        assertPage(AppDriver.next(about), "关于我们");
        // The help row is on the settings screen itself, not on the about page.
        more.findViewById(R.id.rl_help).performClick();
        assertPage(AppDriver.next(more), "帮助");
    }

    /**
     * Waits until the WebView has received loadDataWithBaseURL, then checks that the loaded data
     * contains the expected text.
     */
    private static void assertPage(Activity page, String contains) {
        WebView web = (WebView) page.findViewById(R.id.webview);
        AppDriver.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(contains));
    }

    /** Home → the tools list's 设置. */
    static MoreActivity openMore(IndexActivity index) {
        // Scans the laid-out rows for the one labelled 设置; the row must already be a child of the
        // list, since getChildAt returns null past the last one.
        ListView list = (ListView) index.findViewById(R.id.listview);
        int i = 0;
        while (!((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals("设置")) {
            i++;
        }
        // Position and id are both the row index when the item click is simulated.
        list.performItemClick(list.getChildAt(i), i, i);
        MoreActivity more = (MoreActivity) AppDriver.next(index);
        // Gives the settings screen 300 ms to finish its start-up work before the caller checks
        // it.
        AppDriver.runFor(300);
        return more;
    }

    /**
     * Opens personal info from the home shop button and waits until the name has loaded, so
     * callers can read the fields at once.
     */
    private static PersonalActivity openPersonal() {
        IndexActivity index = AppDriver.signIn();
        index.findViewById(R.id.shop_Info).performClick();
        PersonalActivity personal = (PersonalActivity) AppDriver.next(index);
        AppDriver.waitUntil(() -> !text(personal, R.id.tv_name).isEmpty());
        return personal;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started intent and compares its target class with the expected screen.
     */
    private static void assertOpened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
