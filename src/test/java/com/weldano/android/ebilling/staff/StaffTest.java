/*
 * Runs the owner's staff-management flows through Robolectric against a backend that each test
 * provisions with the seats and modules it needs. openStaffList signs in and reaches the staff
 * list; addStaff fills the add form, follows the app to the new member's details and returns the
 * form's result to the list so it reloads. The opened field carries the intent of the last screen
 * started for a result from openAddForm or openFor to the matching receiveResult, so each open
 * must come before its save. Sign-in helpers open the login screen directly to check what a staff
 * account can or cannot do after a change.
 */
package com.weldano.android.ebilling.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.login.LoginActivity;
import com.weldano.android.ebilling.more.MoreActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.publicview.OptionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Staff management as the shop owner runs it: the list, adding (with the seat check), deleting,
 * the details with password reset, editing post and remarks, and setting permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    /** The password the stand-in gives a new or reset staff account. */
    private static final String STAFF_PASSWORD = "123456";

    /**
     * A fresh backend per test: setUp starts it with a service period, and each test grants seats
     * or modules itself before opening the list.
     */
    private Backend backend;
    /** The intent of the screen opened last for a result (the add form, or an edit screen). */
    private Intent opened;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listShowsTheStaffAdded() {
        // Two seats, enough for both members added below.
        backend.grantSeats(Backend.OWNER_ACCOUNT, 2);
        StaffManagementActivity list = openStaffList();
        // With no staff yet the list shows the empty message 暂无员工信息.
        assertTrue(AppDriver.texts(list).contains("暂无员工信息"));

        addStaff(list, "李明", "liming");
        addStaff(list, "张伟", "zhangwei");

        // Both names and both accounts must be on screen after the two adds.
        assertTrue(AppDriver.texts(list).containsAll(java.util.Arrays.asList("李明", "liming", "张伟", "zhangwei")));
        assertFalse(AppDriver.texts(list).contains("暂无员工信息"));
    }

    @Test
    public void addStaffOpensTheNewMembersDetails() {
        backend.grantSeats(Backend.OWNER_ACCOUNT, 1);
        StaffManagementActivity list = openStaffList();

        StaffDetailsActivity details = addStaff(list, "李明", "liming");

        assertEquals("李明", text(details, R.id.details_name));
        assertEquals("liming", text(details, R.id.details_account));
        assertEquals("13912345678", text(details, R.id.details_phoneno));
        assertEquals("未填写", text(details, R.id.details_remarks));
    }

    @Test
    public void addStaffRefusesAFullShopAndAMissingName() {
        StaffManagementActivity list = openStaffList();
        // No seats have been granted yet, so tapping add shows the over-limit message instead of
        // starting the form.
        list.findViewById(R.id.img_right).performClick();
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("已超过最大人数，请联系管理员升级购买"));
        // Nothing was started, proving the seat check stops the form from opening.
        assertEquals(null, shadowOf(list).peekNextStartedActivity());
        // The dialog is dismissed so later dialog lookups find the next one.
        ShadowDialog.getLatestDialog().dismiss();

        // Once a seat is granted the form opens; saving with an account but no name is refused
        // with a toast and the form stays open.
        backend.grantSeats(Backend.OWNER_ACCOUNT, 1);
        AddStaffActivity add = openAddForm(list);
        type(add, R.id.add_account, "liming");
        add.findViewById(R.id.add_save).performClick();
        assertEquals("请填写员工姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void deleteStaff() {
        backend.grantSeats(Backend.OWNER_ACCOUNT, 2);
        StaffManagementActivity list = openStaffList();
        addStaff(list, "李明", "liming");
        addStaff(list, "张伟", "zhangwei");

        ListView rows = (ListView) list.findViewById(R.id.zListView);
        // The listener is called directly on child 1, which holds 李明's row, as the asserts after
        // the delete show.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // The option list's first row is built through its adapter and clicked; that opens the
        // delete confirmation.
        choices.getAdapter().getView(0, null, choices).performClick();
        OptionDialog confirm = (OptionDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(list).contains("是否删除当前员工?"));
        // The positive button confirms the delete; the success toast 刪除成功 is awaited since the
        // delete reaches the backend first.
        confirm.getmPositiveBtn().performClick();
        AppDriver.waitUntil(() -> "刪除成功".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(AppDriver.texts(list).contains("李明"));
        assertTrue(AppDriver.texts(list).contains("张伟"));
        // Logging in as the deleted account shows the backend's unknown-user message, so the
        // delete removed the account, not just the row.
        assertEquals("用户名不存在\n请检查输入是否正确", logInAs(list, "liming"));
    }

    @Test
    public void detailsAndPasswordReset() {
        backend.grantSeats(Backend.OWNER_ACCOUNT, 1);
        StaffManagementActivity list = openStaffList();
        addStaff(list, "李明", "liming");

        StaffDetailsActivity details = openDetails(list);
        assertEquals("李明", text(details, R.id.details_name));
        assertEquals("liming", text(details, R.id.details_account));
        assertEquals("13912345678", text(details, R.id.details_phoneno));

        // Resetting the password answers with a toast; the wait is for any toast, then its text is
        // checked.
        details.findViewById(R.id.details_password).performClick();
        AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editPostAndRemarks() {
        backend.grantSeats(Backend.OWNER_ACCOUNT, 1);
        StaffManagementActivity list = openStaffList();
        addStaff(list, "李明", "liming");
        StaffDetailsActivity details = openDetails(list);
        // A new member has no post, shown as 未填写.
        assertEquals("未填写", text(details, R.id.details_post));

        ModifyPostActivity post = (ModifyPostActivity) openFor(details, R.id.details_postLayout);
        type(post, R.id.modify_post, "店长");
        saveAndReturn(post, details);
        // The details screen shows the new post only after it has handled the edit screen's
        // result.
        AppDriver.waitUntil(() -> "店长".equals(text(details, R.id.details_post)));

        ModifyRemarksActivity remarks = (ModifyRemarksActivity) openFor(details, R.id.details_remarksLayout);
        type(remarks, R.id.modify_remarks, "负责周末门店");
        saveAndReturn(remarks, details);
        AppDriver.waitUntil(() -> "负责周末门店".equals(text(details, R.id.details_remarks)));
    }

    @Test
    public void permissionsSetAreWhatTheMemberGets() {
        backend.grantSeats(Backend.OWNER_ACCOUNT, 1);
        // These modules make the order and customer permission groups appear on the settings
        // screen.
        backend.grantModules(Backend.OWNER_ACCOUNT, 5, 6);
        StaffManagementActivity list = openStaffList();
        addStaff(list, "李明", "liming");
        StaffDetailsActivity details = openDetails(list);

        StaffSettingActivity setting = (StaffSettingActivity) openFor(details, R.id.details_jurisdictionLayout);
        // The permission groups load asynchronously; the 订单权限 header showing means they are in.
        AppDriver.waitUntil(() -> AppDriver.texts(setting).contains("订单权限"));
        // Group 2 item 0 is 开单 and group 3 item 0 is 添加客户, as the text asserts confirm.
        CheckBox billing = permission(setting, 2, 0);
        CheckBox addCustomer = permission(setting, 3, 0);
        assertEquals("开单", billing.getText().toString());
        assertFalse(billing.isChecked());

        // Checking 开单 also checks 添加客户: both are re-read after the click, and both must now be
        // checked.
        billing.performClick();
        assertTrue(permission(setting, 2, 0).isChecked());
        assertTrue(permission(setting, 3, 0).isChecked());
        assertEquals("添加客户", addCustomer.getText().toString());
        setting.findViewById(R.id.jurisdiction_save).performClick();
        AppDriver.waitUntil(() -> "权限保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save finishes the settings screen.
        assertTrue(setting.isFinishing());

        // Opened offline, the screen has no permissions to save: 保存 back online keeps the member's.
        StaffSettingActivity[] offline = new StaffSettingActivity[1];
        // The array holds the screen opened inside the offline lambda, which cannot assign a local
        // variable.
        AppDriver.offline(() -> offline[0] = (StaffSettingActivity) openFor(details, R.id.details_jurisdictionLayout));
        offline[0].findViewById(R.id.jurisdiction_save).performClick();
        // Saving a screen opened offline sends no permissions; runFor(300) lets that save settle
        // before the member signs in.
        AppDriver.runFor(300);

        IndexActivity staffHome = signInAs(details, "liming");
        // The member's Home shows the order entry, so the 开单 permission saved online is still in
        // force.
        assertTrue(staffHome.findViewById(R.id.routineOrder).isShown());
    }

    // ---- the user's steps ----

    /** Home's 设置 (the first tool while 定制商品 is not bought), then 员工管理. */
    private StaffManagementActivity openStaffList() {
        IndexActivity index = AppDriver.signIn();
        ListView tools = (ListView) index.findViewById(R.id.listview);
        // Child 0 is 设置 only while 定制商品 has not been bought, which holds in every test here.
        tools.performItemClick(tools.getChildAt(0), 0, 0);
        MoreActivity more = (MoreActivity) AppDriver.next(index);
        AppDriver.runFor(300);
        more.findViewById(R.id.staff_manager).performClick();
        StaffManagementActivity list = (StaffManagementActivity) AppDriver.next(more);
        // runFor(300) lets the list load before the caller reads or taps it.
        AppDriver.runFor(300);
        return list;
    }

    private AddStaffActivity openAddForm(StaffManagementActivity list) {
        list.findViewById(R.id.img_right).performClick();
        // The click first runs the seat check, so the form's start is awaited before the request
        // is read.
        AppDriver.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The intent is kept in opened so addStaff can hand the form's result back to the list.
        opened = shadowOf(list).peekNextStartedActivityForResult().intent;
        return (AddStaffActivity) AppDriver.next(list);
    }

    /** Adds a member through the form; the list then reloads, and the new member's details open. */
    private StaffDetailsActivity addStaff(StaffManagementActivity list, String name, String account) {
        AddStaffActivity add = openAddForm(list);
        type(add, R.id.add_name, name);
        type(add, R.id.add_account, account);
        type(add, R.id.add_phoneno, "13912345678");
        add.findViewById(R.id.add_save).performClick();
        // Saving finishes the form, which then starts the new member's details screen.
        AppDriver.waitUntil(add::isFinishing);
        StaffDetailsActivity details = (StaffDetailsActivity) AppDriver.next(add);
        // The form's result code goes back to the list; that is what makes the list reload.
        shadowOf(list).receiveResult(opened, shadowOf(add).getResultCode(), null);
        // The list has reloaded once the new account is on screen.
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains(account));
        return details;
    }

    private StaffDetailsActivity openDetails(StaffManagementActivity list) {
        ListView rows = (ListView) list.findViewById(R.id.zListView);
        // Child 1 is the first member's row, the same row the delete test uses.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        StaffDetailsActivity details = (StaffDetailsActivity) AppDriver.next(list);
        // The account text filling in marks the details as loaded.
        AppDriver.waitUntil(() -> text(details, R.id.details_account).length() > 0);
        return details;
    }

    private Activity openFor(StaffDetailsActivity details, int row) {
        details.findViewById(row).performClick();
        // The intent is saved in opened for saveAndReturn to hand the edit screen's result back.
        opened = shadowOf(details).peekNextStartedActivityForResult().intent;
        return AppDriver.next(details);
    }

    /** Taps 保存 on an edit screen and hands its result back to the details screen. */
    private void saveAndReturn(Activity edit, StaffDetailsActivity details) {
        edit.findViewById(R.id.eb_tv_right).performClick();
        AppDriver.waitUntil(edit::isFinishing);
        // An edit screen must show 修改成功 before it finishes.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(details).receiveResult(opened, shadowOf(edit).getResultCode(), null);
    }

    /** The switch as the permission list shows it (rows scrolled out of sight are built as on scrolling). */
    private CheckBox permission(StaffSettingActivity setting, int group, int item) {
        ListView groups = (ListView) setting.findViewById(R.id.listView);
        // Each call builds fresh group and item views through the adapters, so it reflects the
        // current checked state rather than a view built before a change.
        GridView grid = (GridView) groups.getAdapter().getView(group, null, groups).findViewById(R.id.gridview);
        return (CheckBox) grid.getAdapter().getView(item, null, grid);
    }

    /** The login screen, as the app opens it after signing out. */
    private LoginActivity login(Activity from) {
        // Started directly with a new intent, with no sign-out step in between.
        return AppDriver.start(new Intent(from, LoginActivity.class));
    }

    private String logInAs(Activity from, String account) {
        LoginActivity login = login(from);
        AppDriver.logIn(login, account, STAFF_PASSWORD);
        // The latest toast holds the login error when the login fails.
        return ShadowToast.getTextOfLatestToast();
    }

    private IndexActivity signInAs(Activity from, String account) {
        LoginActivity login = login(from);
        AppDriver.logIn(login, account, STAFF_PASSWORD);
        IndexActivity index = (IndexActivity) AppDriver.next(login);
        // runFor(500) gives Home time to load its entries before they are checked.
        AppDriver.runFor(500);
        return index;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }
}
