package com.weldano.android.ebilling.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.customer.phonebook.PhoneBookActivity;
import com.weldano.android.ebilling.more.MoreActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.role.AccessManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Customers, as a user works with them from Home → 客户管理 and Settings → 客户类型.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    private static final String OWNER = Backend.OWNER_ACCOUNT;
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.grantServicePeriod(OWNER, 30);
        // Besides the 30 days of service, the owner gets the module these screens need before any
        // sign-in.
        backend.grantModules(OWNER, 13);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listShowsTheCustomersPageByPageAndFiltersByType() {
        // The returned id is the new type's key, used to give 李四 that type; 0 below means no type.
        int vip = backend.addCustomerType(OWNER, "VIP", "90");
        backend.addCustomer(OWNER, "李四", "13911112222", vip);
        for (int i = 1; i <= 20; i++) {
            // Phones are zero-padded to four digits, so customer 7 gets 13700000007.
            backend.addCustomer(OWNER, "客户" + i, "1370000" + String.format("%04d", i), 0);
        }
        CustomerManagementActivity list = openCustomers();
        ListView rows = rows(list);

        // The first page holds 20 customers, newest first, so 客户20 is on top and 李四, added first,
        // is only on the second page.
        assertEquals(20, names(rows).size());
        assertEquals("客户20", names(rows).get(0));
        // Tapping the footer loads the next page, which brings in the 21st customer.
        footer(rows).performClick();
        AppDriver.waitUntil(() -> names(rows).size() == 21);
        assertEquals("李四", names(rows).get(20));

        list.findViewById(R.id.img_center).performClick();
        ListView types = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
        // The filter popup offers 全部 followed by each type; with one type, 2 entries.
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("全部", typeName(types, 0));
        // Position 1 is the VIP type, and filtering by it leaves only 李四.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        AppDriver.waitUntil(() -> names(rows).size() == 1);
        assertEquals("李四", names(rows).get(0));
        assertEquals("VIP", rowText(rows, 0, R.id.customer_item_customerType));
        assertEquals("业务员：王建国", rowText(rows, 0, R.id.customer_item_salesman));
    }

    @Test
    public void tappingThePhoneOffersToCallOrTextTheCustomer() {
        backend.addCustomer(OWNER, "李四", "13911112222", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CustomerManagementActivity list = openCustomers();

        // The phone on a row opens a sheet; ringing up starts a call intent, which needs
        // CALL_PHONE granted above.
        rowView(rows(list), 0).findViewById(R.id.customer_item_tell).performClick();
        View sheet = latestPopup().getContentView();
        assertEquals("13911112222", ((TextView) sheet.findViewById(R.id.customer_pop_tellNum)).getText().toString());
        sheet.findViewById(R.id.customer_pop_ringUp).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911112222", call.getDataString());

        // The sheet is opened again, since the first choice closed it.
        rowView(rows(list), 0).findViewById(R.id.customer_item_tell).performClick();
        latestPopup().getContentView().findViewById(R.id.customer_pop_sendMessage).performClick();
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:13911112222", sms.getDataString());
    }

    @Test
    public void addCustomerWithATypeAndANumberFromThePhoneBook() {
        backend.addCustomerType(OWNER, "VIP", "90");
        backend.addCustomer(OWNER, "李四", "13911112222", 0);
        // One contact with id 7 is put into the device's contacts before the add screen can read
        // them.
        phoneBook(new String[] {"7", "王五", "138-0013-8000"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        CustomerManagementActivity list = openCustomers();

        list.findViewById(R.id.img_right).performClick();
        // The add screen is started only after the server answers, so the test waits for the
        // start.
        AddCustomerActivity add = (AddCustomerActivity) nextWhenStarted(list);
        assertEquals("新增客户", text(add, R.id.eb_tv_title));
        assertEquals("王建国", text(add, R.id.customer_add_salesman_id));

        // Saving with no name is refused with a toast before anything is sent.
        add.findViewById(R.id.customer_add_save).performClick();
        assertEquals("请填写客户姓名", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.relative_fromPhoneBook).performClick();
        PhoneBookActivity book = (PhoneBookActivity) AppDriver.next(add);
        ListView contacts = (ListView) book.findViewById(android.R.id.list);
        // The single contact seeded above is the only row.
        assertEquals(1, contacts.getAdapter().getCount());
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        // Picking a contact fills name and number on the add screen, with the number kept as
        // written, dashes included.
        returnResult(add, book);
        assertEquals("王五", text(add, R.id.customer_add_name_id));
        assertEquals("138-0013-8000", text(add, R.id.customer_add_tell_id));

        // The type selector has to be showing to be tapped.
        assertTrue(add.findViewById(R.id.relative_customertype_select).isShown());
        add.findViewById(R.id.relative_customertype_select).performClick();
        CustomerTypeChooseActivity choose = (CustomerTypeChooseActivity) AppDriver.next(add);
        ListView types = (ListView) choose.findViewById(R.id.lv_customertype_select);
        // The list loads from the server; once it holds 3 rows, position 1 is VIP.
        AppDriver.waitUntil(() -> types.getAdapter().getCount() == 3);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        returnResult(add, choose);
        assertEquals("VIP", text(add, R.id.customerType_name_id));

        ((EditText) add.findViewById(R.id.customer_add_address_id)).setText("朝阳区建材路1号");
        add.findViewById(R.id.customer_add_save).performClick();
        AppDriver.waitUntil(add::isFinishing);
        // Handing the add screen's result back makes the list load again, with the new customer on
        // top.
        returnResult(list, add);
        AppDriver.waitUntil(() -> names(rows(list)).contains("王五"));
        assertEquals("王五", names(rows(list)).get(0));
        assertEquals("VIP", rowText(rows(list), 0, R.id.customer_item_customerType));
        assertEquals("138-0013-8000", rowText(rows(list), 0, R.id.customer_item_tell));
    }

    @Test
    public void detailsShowTheCustomerAndEditingChangesThem() {
        int vip = backend.addCustomerType(OWNER, "VIP", "90");
        backend.addCustomer(OWNER, "李四", "13911112222", vip);
        backend.addCustomer(OWNER, "张三", "13800001111", 0);
        CustomerManagementActivity list = openCustomers();

        ListView rows = rows(list);
        // Row 1 after the header is at adapter position 2; with newest first that is 李四, added
        // before 张三.
        rows.performItemClick(rowView(rows, 1), 2, 2);
        CustomerDetailsActivity details = (CustomerDetailsActivity) AppDriver.next(list);
        AppDriver.waitUntil(() -> "李四".equals(text(details, R.id.customer_add_name_id)));
        assertEquals("13911112222", text(details, R.id.customer_add_tell_id));
        assertEquals("VIP", text(details, R.id.customerType_name_id));
        assertEquals("王建国", text(details, R.id.customer_add_salesman_id));

        details.findViewById(R.id.img_right).performClick();
        AddCustomerActivity edit = (AddCustomerActivity) AppDriver.next(details);
        assertEquals("编辑客户", text(edit, R.id.eb_tv_title));
        AppDriver.waitUntil(() -> "李四".equals(text(edit, R.id.customer_add_name_id)));
        assertEquals("VIP", text(edit, R.id.customerType_name_id));
        ((EditText) edit.findViewById(R.id.customer_add_tell_id)).setText("13922223333");
        ((EditText) edit.findViewById(R.id.customer_add_remarks_id)).setText("老客户");
        edit.findViewById(R.id.customer_add_save).performClick();
        AppDriver.waitUntil(edit::isFinishing);

        // No result is handed back here; the test only waits for the details, and then the list,
        // to show the new number.
        AppDriver.waitUntil(() -> "13922223333".equals(text(details, R.id.customer_add_tell_id)));
        assertEquals("老客户", text(details, R.id.customer_add_remarks_id));
        assertEquals("VIP", text(details, R.id.customerType_name_id));
        AppDriver.waitUntil(() -> "13922223333".equals(rowText(rows(list), 1, R.id.customer_item_tell)));
    }

    @Test
    public void longPressDeletesTheCustomerAfterConfirming() {
        backend.addCustomer(OWNER, "李四", "13911112222", 0);
        backend.addCustomer(OWNER, "张三", "13800001111", 0);
        CustomerManagementActivity list = openCustomers();
        ListView rows = rows(list);
        assertEquals(2, names(rows).size());

        // The long-press listener is called directly on the first customer, 张三 as newest, then the
        // menu's delete is chosen and confirmed.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rowView(rows, 0), 1, 1);
        AppDriver.choose("删除");
        OptionDialog confirm = (OptionDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(list).contains("是否删除当前客户?"));
        confirm.getmPositiveBtn().performClick();
        AppDriver.waitUntil(() -> names(rows).size() == 1);
        // Only 李四 is left.
        assertEquals("李四", names(rows).get(0));

        // The screen is brought back to the front before the next long press.
        AppDriver.comeBackTo(list);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rowView(rows, 0), 1, 1);
        AppDriver.choose("删除");
        ((OptionDialog) ShadowDialog.getLatestDialog()).getmPositiveBtn().performClick();
        // Deleting the last customer leaves the empty-list notice.
        AppDriver.waitUntil(() -> list.findViewById(R.id.noData).isShown());
        assertEquals("暂无客户信息", text(list, R.id.noData));
    }

    @Test
    public void searchFindsCustomersAndKeepsTheSearchHistory() {
        backend.addCustomer(OWNER, "李四", "13911112222", 0);
        backend.addCustomer(OWNER, "张三", "13800001111", 0);
        backend.addCustomer(OWNER, "李小龙", "13700002222", 0);
        CustomerManagementActivity list = openCustomers();

        list.findViewById(R.id.edtSearch).performClick();
        CustomerSearchActivity search = (CustomerSearchActivity) AppDriver.next(list);
        ListView history = (ListView) search.findViewById(R.id.customer_search_lv1);
        // The history adapter holds two rows beyond the saved terms, so a count of 2 means no
        // history yet.
        assertEquals(0, history.getAdapter().getCount() - 2);
        searchFor(search, "李");
        ListView results = (ListView) search.findViewById(R.id.customer_search_lv2);
        // 李 matches 李四 and 李小龙, newest first.
        AppDriver.waitUntil(() -> names(results).size() == 2);
        assertEquals("李小龙", names(results).get(0));
        assertEquals("李四", names(results).get(1));
        // 2222 matches by phone: 13911112222 (李四) and 13700002222 (李小龙).
        searchFor(search, "2222");
        AppDriver.waitUntil(() -> names(results).size() == 2 && names(results).contains("李四"));
        // Cancelling and going back returns to the list, and the terms searched stay saved.
        search.findViewById(R.id.cancelSearch).performClick();
        search.onBackPressed();

        list.findViewById(R.id.edtSearch).performClick();
        CustomerSearchActivity again = (CustomerSearchActivity) AppDriver.next(list);
        ListView saved = (ListView) again.findViewById(R.id.customer_search_lv1);
        // Saved terms are listed newest first, so 2222 comes before 李.
        assertEquals("2222", historyText(saved, 0));
        assertEquals("李", historyText(saved, 1));
        // Adapter position 2 is the second saved term, 李, which is put back in the box and
        // searched again.
        saved.performItemClick(saved.getAdapter().getView(2, null, saved), 2, 2);
        ListView found = (ListView) again.findViewById(R.id.customer_search_lv2);
        AppDriver.waitUntil(() -> names(found).size() == 2);
        assertEquals("李", ((EditText) again.findViewById(R.id.edtSearch)).getText().toString());

        again.findViewById(R.id.customer_clearBtn_id).performClick();
        // Clearing leaves only the two extra rows.
        assertEquals(0, saved.getAdapter().getCount() - 2);
    }

    @Test
    public void customerTypesAreAddedRenamedAndDeleted() {
        backend.addCustomerType(OWNER, "VIP", "90");
        IndexActivity index = AppDriver.signIn();
        ListView tools = (ListView) index.findViewById(R.id.listview);
        // The last entry in Home's tool list opens settings.
        tools.performItemClick(tools.getChildAt(tools.getCount() - 1), tools.getCount() - 1, tools.getCount() - 1);
        MoreActivity settings = (MoreActivity) AppDriver.next(index);
        AppDriver.runFor(300);
        settings.findViewById(R.id.customer_manager).performClick();
        CustomerTypeSelectActivity types = (CustomerTypeSelectActivity) AppDriver.next(settings);
        ListView rows = (ListView) types.findViewById(R.id.lv_customertype_select);
        AppDriver.waitUntil(() -> typeNames(rows).size() == 1);
        // The type's discount of 90 is shown as a rate: 折扣率：90%.
        assertEquals("折扣率：90%", ((TextView) rowView(rows, 0).findViewById(R.id.customertype_item_discount)).getText().toString());

        types.findViewById(R.id.img_right).performClick();
        CustomerTypeAddActivity add = (CustomerTypeAddActivity) AppDriver.next(types);
        assertEquals("添加客户类型", text(add, R.id.eb_tv_title));
        ((EditText) add.findViewById(R.id.customertype_add_name_id)).setText("批发");
        ((EditText) add.findViewById(R.id.customertype_add_discountrate_id)).setText("85");
        add.findViewById(R.id.eb_tv_right).performClick();
        AppDriver.waitUntil(add::isFinishing);
        returnResult(types, add);
        AppDriver.waitUntil(() -> typeNames(rows).size() == 2);
        assertEquals("批发", typeNames(rows).get(1));

        // Adapter position 2 is row 1, the 批发 type just added; long press offers 编辑.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rowView(rows, 1), 2, 2);
        AppDriver.choose("编辑");
        CustomerTypeAddActivity edit = (CustomerTypeAddActivity) AppDriver.next(types);
        assertEquals("编辑客户类型", text(edit, R.id.eb_tv_title));
        assertEquals("批发", text(edit, R.id.customertype_add_name_id));
        ((EditText) edit.findViewById(R.id.customertype_add_name_id)).setText("批发商");
        edit.findViewById(R.id.eb_tv_right).performClick();
        AppDriver.waitUntil(edit::isFinishing);
        returnResult(types, edit);
        AppDriver.waitUntil(() -> typeNames(rows).contains("批发商"));
        // Renaming keeps the discount of 85 that was typed when the type was added.
        assertEquals("折扣率：85%", ((TextView) rowView(rows, 1).findViewById(R.id.customertype_item_discount)).getText().toString());

        // Deleting row 0, VIP, leaves only 批发商.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rowView(rows, 0), 1, 1);
        AppDriver.choose("删除");
        ((OptionDialog) ShadowDialog.getLatestDialog()).getmPositiveBtn().performClick();
        AppDriver.waitUntil(() -> typeNames(rows).size() == 1);
        assertEquals("批发商", typeNames(rows).get(0));
    }

    @Test
    public void trialAccountWithTenCustomersGetsTheLimitNoticeInsteadOfTheAddScreen() {
        IndexActivity index = AppDriver.signInAsTrial(backend);
        String trial = "trial" + AccessManager.getInstance().getmUser().getShopBean().getId();
        for (int i = 1; i <= Backend.TRIAL_CUSTOMERS; i++) {
            // i % 10 keeps each phone one digit long at the end: customer 10 gets 13700000000.
            backend.addCustomer(trial, "客户" + i, "1370000000" + (i % 10), 0);
        }
        index.findViewById(R.id.mCustomer).performClick();
        CustomerManagementActivity list = (CustomerManagementActivity) AppDriver.next(index);
        // The account is exactly at its limit when the list opens.
        AppDriver.waitUntil(() -> names(rows(list)).size() == Backend.TRIAL_CUSTOMERS);

        list.findViewById(R.id.img_right).performClick();
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OptionDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The texts are joined and line breaks removed before matching, so a wrapped dialog
        // message still matches.
        assertTrue(String.join("", AppDriver.texts(list)).replace("\n", "").contains("客户最多添加10条数据"));
        // The add screen is not started when the limit is reached.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Signs in and taps 客户管理 on Home; returns the list once it has loaded. */
    private CustomerManagementActivity openCustomers() {
        // Signs in fresh, so each call starts from Home.
        IndexActivity index = AppDriver.signIn();
        index.findViewById(R.id.mCustomer).performClick();
        CustomerManagementActivity list = (CustomerManagementActivity) AppDriver.next(index);
        // Loading is done once there is at least one customer or the empty-list notice shows; an
        // empty list alone could mean not loaded yet.
        AppDriver.waitUntil(() -> !names(rows(list)).isEmpty() || list.findViewById(R.id.noData).isShown());
        return list;
    }

    /** The screen the given one starts once it has started it (after the server answered). */
    private static Activity nextWhenStarted(Activity from) {
        // Waits for the start, which can follow a server answer, before taking the next screen.
        AppDriver.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return AppDriver.next(from);
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    private static void returnResult(Activity to, Activity finished) {
        // The finished screen's own starting intent is used as the request answered, unlike
        // BillingTest, which peeks the intent when the screen is started.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Gives the receiving screen a short run to act on the result, such as reloading its list.
        AppDriver.runFor(100);
    }

    /** Types the term in the search box and presses Enter. */
    private static void searchFor(CustomerSearchActivity search, String term) {
        EditText box = (EditText) search.findViewById(R.id.edtSearch);
        box.setText(term);
        // Focus is needed for Enter to act on this box.
        box.requestFocus();
        // Robolectric keeps the activity's focused view apart from the window's.
        shadowOf(search).setCurrentFocus(box);
        // Enter is what starts the search; the text alone does not.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Fills the device's contacts with rows of {contact id, name, number}. */
    private static void phoneBook(String[]... contacts) {
        // A photo id column is included, set to null on each row.
        final MatrixCursor rows = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Photo.PHOTO_ID});
        for (String[] contact : contacts) {
            rows.addRow(new Object[] {contact[0], contact[1], contact[2], null});
        }
        // Registers the provider under the contacts authority, then gives it the rows; each call
        // replaces the rows from an earlier one.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContactsProvider.rows = rows;
    }

    /** The device's contacts store, holding the rows a test gave it. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Shared by all instances; set by phoneBook, and null until then.
         */
        static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever the uri, projection or selection, gets the same seeded cursor.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not stored: insert gives null, delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails the test at once when the tap opened no popup.
        assertNotNull(popup);
        return popup;
    }

    private static ListView rows(Activity list) {
        return (ListView) list.findViewById(R.id.customer_management_zListView);
    }

    /** The view of the index-th customer (after the list's header row). */
    private static View rowView(ListView rows, int index) {
        // Builds the row afresh from the adapter, so it reflects the data now held even if the row
        // is not on screen.
        return rows.getAdapter().getView(index + 1, null, rows);
    }

    private static String rowText(ListView rows, int index, int id) {
        return ((TextView) rowView(rows, index).findViewById(id)).getText().toString();
    }

    /** The customer names the list holds, top to bottom. */
    private static List<String> names(ListView rows) {
        // Every adapter position is built; rows without a name view, such as the header and
        // footer, are skipped.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView name = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.customer_item_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static List<String> typeNames(ListView rows) {
        // Same walk as names, reading type names and skipping rows without one.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView name = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.customertype_item_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static String typeName(ListView types, int position) {
        // No header shift here: the filter popup's position 0 is 全部.
        return ((TextView) types.getAdapter().getView(position, null, types).findViewById(R.id.customertype_item_name))
                .getText().toString();
    }

    private static String historyText(ListView history, int index) {
        // The +1 skips the history list's first row, so index 0 is the newest saved term.
        return ((TextView) history.getAdapter().getView(index + 1, null, history).findViewById(R.id.customer_searchjilu_item))
                .getText().toString();
    }

    /** The list's "查看更多" row. */
    private static View footer(ListView rows) {
        // The last adapter position is the footer that loads the next page.
        return rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
