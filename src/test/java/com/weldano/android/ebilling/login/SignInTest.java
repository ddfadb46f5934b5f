/*
 * Runs the start and sign-in flows on real screens against a Backend that is started before each
 * test and stopped after it. The tests cover the first start with its guide pager, later starts
 * with and without a saved account, the backend's replies to a login, a new login after the server
 * sessions end, and the trial login with its picture code. State that outlives a screen is kept in
 * two places: the isFirst flag in the EBILLING_LOGIN preferences plus the account read through
 * SPUtil, and the user held by the AccessManager singleton. Several tests destroy that user so
 * that only the saved account can log the app in again.
 */
package com.weldano.android.ebilling.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.home.controller.HomeController;
import com.weldano.android.ebilling.login.controller.LoadingController;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start and sign in, as a user does it: splash, guide pages, login, automatic login, trial login.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Backend backend;

    @Before
    public void setUp() {
        // Each test gets its own backend, and tearDown stops it.
        backend = AppDriver.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void firstStartShowsTheSplashThenFourGuidePagesWhoseLastOpensLogin() {
        Activity loading = AppDriver.launch();
        assertTrue(AppDriver.texts(loading).contains("易开单"));

        // Running 3500 ms covers the splash before the guide views are looked up.
        AppDriver.runFor(3500);
        ViewPager pager = (ViewPager) loading.findViewById(R.id.guideView4);
        View button = loading.findViewById(R.id.btn);
        assertEquals(4, pager.getAdapter().getCount());
        // Three swipes move from page 0 to page 3. The button is checked before each swipe, which
        // proves it stays hidden on the first three pages and appears only on the fourth.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, button.getVisibility());
            AppDriver.swipeLeft(pager);
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertTrue(AppDriver.next(loading) instanceof LoginActivity);
        // Leaving the guide clears the first-start flag, so a new LoadingController reads false.
        assertFalse(new LoadingController(loading, null).isFirst());
    }

    @Test
    public void laterStartWithoutSavedAccountOpensLogin() {
        // Marks the first start as already done, as leaving the guide would, so this launch goes
        // from the splash straight to login. commit writes the flag synchronously, before the
        // launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("EBILLING_LOGIN", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
        Activity loading = AppDriver.launch();
        AppDriver.runFor(3500);
        assertTrue(AppDriver.next(loading) instanceof LoginActivity);
    }

    @Test
    public void loginAnswersWrongPasswordUnknownUserAndServicePeriodOver() {
        LoginActivity login = AppDriver.openLogin();
        View button = login.findViewById(R.id.btn_login);
        // With both fields empty, the login button starts disabled.
        assertFalse(button.isEnabled());

        // Three attempts run in order, and each one's reply toast is checked. The owner's correct
        // password still fails at the third because this test grants no service period.
        AppDriver.logIn(login, Backend.OWNER_ACCOUNT, "wrong");
        assertEquals("用户名或密码错误\n请重新输入", ShadowToast.getTextOfLatestToast());
        AppDriver.logIn(login, "13900000000", "123456");
        assertEquals("用户名不存在\n请检查输入是否正确", ShadowToast.getTextOfLatestToast());
        AppDriver.logIn(login, Backend.OWNER_ACCOUNT, Backend.OWNER_PASSWORD);
        assertEquals("您所登录的账号已超出服务期限\n请联系客服续费后使用", ShadowToast.getTextOfLatestToast());
        // None of the three attempts starts a screen or saves an account.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", new SPUtil(login).getUserAccount().getUserAccount());
    }

    @Test
    public void loginWithServicePeriodOpensTheHubAndSavesTheAccountEncrypted() {
        // Without this grant the owner's login stops at the service-period message, as the
        // previous test shows.
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        LoginActivity login = AppDriver.openLogin();
        AppDriver.logIn(login, Backend.OWNER_ACCOUNT, Backend.OWNER_PASSWORD);

        assertEquals(IndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("王建国", AccessManager.getInstance().getmUser().getUserBean().getStaffname());
        SPUtil saved = new SPUtil(login);
        assertEquals(Backend.OWNER_ACCOUNT, saved.getUserAccount().getUserAccount());
        // The saved password must differ from the typed one. This is the only check that it is
        // stored encrypted.
        assertNotEquals(Backend.OWNER_PASSWORD, saved.getUserAccount().getPassword());
    }

    @Test
    public void startWithSavedAccountLogsInByItself() {
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        AppDriver.logIn(AppDriver.openLogin(), Backend.OWNER_ACCOUNT, Backend.OWNER_PASSWORD);
        // Drops the in-memory user, so the next launch can only log in with the saved account.
        AccessManager.getInstance().destroyUser();

        Activity loading = AppDriver.launch();
        AppDriver.runFor(3500);
        // Automatic login answers asynchronously, so the test waits until a screen has been
        // started before it reads it.
        AppDriver.waitUntil(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertEquals(IndexActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertEquals("王建国", AccessManager.getInstance().getmUser().getUserBean().getStaffname());
    }

    @Test
    public void lostSessionLogsInAgainWithTheSavedAccount() {
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        LoginActivity login = AppDriver.openLogin();
        AppDriver.logIn(login, Backend.OWNER_ACCOUNT, Backend.OWNER_PASSWORD);
        // Ending the server sessions makes the next request from the app meet a lost session.
        backend.endSessions();
        AccessManager.getInstance().destroyUser();

        // Any request that needs a session will do here. The home info request is made with the
        // login screen as context, so the dialog and toast appear on it.
        new HomeController(null).getHomeInfo(false, login);
        // The test waits for the re-login dialog, gives it 1500 ms, then waits for the success
        // toast before checking the user.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.runFor(1500);
        AppDriver.waitUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("王建国", AccessManager.getInstance().getmUser().getUserBean().getStaffname());
    }

    @Test
    public void trialLoginChecksThePictureCodeThenOpensTheHubAsTrial() {
        LoginActivity login = AppDriver.openLogin();
        login.findViewById(R.id.tvTaste).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = (ImageView) dialog.findViewById(R.id.imageView);
        // The picture code loads asynchronously. It counts as shown once the ImageView holds a
        // BitmapDrawable.
        AppDriver.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);

        EditText code = (EditText) dialog.findViewById(R.id.editText);
        code.setText("WRONG");
        ((OptionDialog) dialog).getmPositiveBtn().performClick();
        View codeError = dialog.findViewById(R.id.codeError);
        // A wrong code leaves the dialog open and shows the error view.
        AppDriver.waitUntil(() -> codeError.getVisibility() == View.VISIBLE);

        // Tapping the picture asks the backend for a new code. first records that a code was
        // actually issued.
        picture.performClick();
        AppDriver.waitUntil(() -> backend.lastImageCode() != null);
        String first = backend.lastImageCode();
        // The 200 ms lets any later code request finish, so the code typed is the latest one the
        // backend issued.
        AppDriver.runFor(200);
        // The code is typed in lower case, so the check has to accept it without regard to case.
        code.setText(backend.lastImageCode().toLowerCase());
        ((OptionDialog) dialog).getmPositiveBtn().performClick();
        AppDriver.waitUntil(() -> !dialog.isShowing());
        AppDriver.runFor(3500);
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertNotNull(first);
        assertEquals(IndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AccessManager.getInstance().getmUser().isTaste());
        // A trial login saves no account.
        assertEquals("", new SPUtil(login).getUserAccount().getUserAccount());
    }
}
