/*
 * Covers the marketing screens against a Backend that setUp starts with a service period, two
 * modules and the camera, storage and phone permissions granted. The advertisement tests assemble
 * an article from part screens opened for result, then check the preview page fetched over HTTP
 * with the WebView's session cookie, the publish step, sharing, and the paged history. The scene
 * tests list templates and the user's own scenes. The shop tests follow links inside the shop
 * preview and save QR posters to the album. Share targets are found by name in the share grid.
 * openPart and returnPart share one static field and must be called in pairs.
 */
package com.weldano.android.ebilling.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldano.android.ebilling.AppConfig;
import com.weldano.android.ebilling.AppDriver;
import com.weldano.android.ebilling.R;
import com.weldano.android.ebilling.backend.Backend;
import com.weldano.android.ebilling.customercropcrop.CropActivity;
import com.weldano.android.ebilling.marketing.advertisement.ActiclePublishedSuccessfullyActicity;
import com.weldano.android.ebilling.marketing.advertisement.AdPreviewActivity;
import com.weldano.android.ebilling.marketing.advertisement.AddAdvertismentActivity;
import com.weldano.android.ebilling.marketing.advertisement.AdvertisementMarketingActivity;
import com.weldano.android.ebilling.marketing.advertisement.HistoricalArticlesAcitivity;
import com.weldano.android.ebilling.marketing.advertisement.HistoricalArticlesDetailsActivity;
import com.weldano.android.ebilling.marketing.scene.MySceneActivity;
import com.weldano.android.ebilling.marketing.scene.SceneDetailActivity;
import com.weldano.android.ebilling.marketing.scene.SceneMarketingActivity;
import com.weldano.android.ebilling.marketing.shop.ADProductDetailsActivity;
import com.weldano.android.ebilling.marketing.shop.ShopPreviewActivity;
import com.weldano.android.ebilling.navigation.IndexActivity;
import com.weldano.android.ebilling.publicview.OptionDialog;
import com.weldano.android.ebilling.role.AccessManager;
import com.weldano.android.ebilling.share.DialogFragmentWindow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marketing: advertisement articles made, published, shared and kept in the history;
 * scene templates and the user's scenes; the shop and product pages and their QR posters.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingTest {

    /** An article link with a query of its own, as article links often have. */
    private static final String ARTICLE = "http://mp.example/s?__biz=MzA5&mid=2650";

    /**
     * A new backend for each test, stopped in tearDown.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = AppDriver.startBackend();
        backend.grantServicePeriod(Backend.OWNER_ACCOUNT, 30);
        backend.grantModules(Backend.OWNER_ACCOUNT, 11, 23);
        // Granted up front so the camera, album and call steps run without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void advertisementIsMadeAroundTheArticlePreviewedAndPublished() throws Exception {
        AdvertisementMarketingActivity start = (AdvertisementMarketingActivity) openEntry(AppDriver.signIn(), R.id.advertisement_marketing);
        ((EditText) start.findViewById(R.id.link)).setText("mp.example/s?__biz=MzA5&mid=2650");
        start.findViewById(R.id.start).performClick();
        assertEquals("请输入正确的链接地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).peekNextStartedActivity());
        ((EditText) start.findViewById(R.id.link)).setText(ARTICLE);
        start.findViewById(R.id.start).performClick();
        AddAdvertismentActivity add = (AddAdvertismentActivity) AppDriver.next(start);

        // Each part follows the same order: open it, fill it, save, then hand its result back to
        // the editor before the next part is opened.
        Activity full = openPart(add, R.id.add_full_screen);
        takeAndCropPhoto(full, R.id.uplode_map);
        full.findViewById(R.id.save).performClick();
        returnPart(add, full);

        Activity top = openPart(add, R.id.add_top);
        takeAndCropPhoto(top, R.id.uplode_map);
        // Picking the custom link shows the field that takes the link's address.
        top.findViewById(R.id.custom_link).performClick();
        ((EditText) top.findViewById(R.id.edt_custom)).setText("http://shop.example/spring");
        top.findViewById(R.id.save).performClick();
        returnPart(add, top);

        Activity head = openPart(add, R.id.add_bitmap);
        takeAndCropPhoto(head, R.id.uplode_map);
        head.findViewById(R.id.link_to_shop).performClick();
        head.findViewById(R.id.save).performClick();
        returnPart(add, head);

        // The contact part has no photo, so four of the five parts carry an image.
        Activity contact = openPart(add, R.id.add_contact);
        ((EditText) contact.findViewById(R.id.edi_phone)).setText("0571-88886666");
        ((EditText) contact.findViewById(R.id.edi_address)).setText("建材路8号");
        contact.findViewById(R.id.save).performClick();
        returnPart(add, contact);

        Activity bottom = openPart(add, R.id.add_bottom);
        takeAndCropPhoto(bottom, R.id.uplode_map);
        bottom.findViewById(R.id.save).performClick();
        returnPart(add, bottom);

        add.findViewById(R.id.preview).performClick();
        AdPreviewActivity preview = (AdPreviewActivity) AppDriver.next(add);
        String address = shadowOf((WebView) preview.findViewById(R.id.adPreview_web)).getLastLoadedUrl();
        // The article link is encoded into the url parameter, so its own & and = cannot split the
        // preview query. The & after it shows further parameters follow.
        assertTrue(address, address.startsWith(AppConfig.URL + "mobile/marketing/previewAD?url=" + Uri.encode(ARTICLE) + "&"));
        // The preview screen passes its session to the WebView as a cookie, and page() sends that
        // cookie again.
        assertTrue(CookieManager.getInstance().getCookie(address).contains("JSESSIONID="));
        String page = page(address);
        // In the HTML attribute the link's & appears escaped as &amp;.
        assertTrue(page, page.contains("href=\"" + ARTICLE.replace("&", "&amp;") + "\""));
        // Splitting on the image prefix gives one piece more than there are matches, so the minus
        // one counts the images: the four photos from full screen, top, head and bottom.
        assertEquals(4, page.split(Pattern.quote("<img src=\"" + AppConfig.URL + "files/")).length - 1);
        assertTrue(page.contains("<a href=\"http://shop.example/spring\">") && page.contains("tel:0571-88886666") && page.contains("建材路8号"));

        preview.findViewById(R.id.btn_publish).performClick();
        // Publishing answers asynchronously, so the test waits until the next screen has been
        // started.
        AppDriver.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        ActiclePublishedSuccessfullyActicity done = (ActiclePublishedSuccessfullyActicity) AppDriver.next(preview);
        assertTrue(AppDriver.texts(done).contains("文章发布成功"));
        // The newest history entry, the first of page 1, is this article, and its id builds the
        // link handed to the share screen.
        JSONObject article = AppDriver.get(AppConfig.URL + "mobile/marketing/history", "currentPage", "1")
                .getJSONArray("aaData").getJSONObject(0);
        assertEquals(ARTICLE, article.getString("name"));
        assertEquals(AppConfig.URL + "mobile/marketing/AD?id=" + article.getString("id"), done.getIntent().getStringExtra("url"));
    }

    @Test
    public void publishedArticleIsSharedAndItsLinkCopied() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is registered with the shadow package manager before the share screen is
        // built. The four target names are checked next.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ActiclePublishedSuccessfullyActicity done = publish(AppDriver.signIn());
        GridView targets = (GridView) done.findViewById(R.id.share_gridview);
        assertEquals("[微信好友, 朋友圈, 手机联系人, 复制链接]", names(targets));

        tap(targets, "微信好友");
        // The first target is tapped without a check. The copy that follows must still put the
        // article link on the clipboard.
        tap(targets, "复制链接");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(done.getIntent().getStringExtra("url"), clipboard());

        done.findViewById(R.id.share_complete).performClick();
        assertEquals(HistoricalArticlesAcitivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trialAccountMakesAnArticleButMayNotShareIt() {
        IndexActivity index = AppDriver.signInAsTrial(backend);
        AdvertisementMarketingActivity start = (AdvertisementMarketingActivity) openEntry(index, R.id.advertisement_marketing);
        // A trial account sees the trial notice, and the history button is hidden.
        assertTrue(start.findViewById(R.id.trial).isShown());
        assertFalse(start.findViewById(R.id.eb_tv_right).isShown());
        ActiclePublishedSuccessfullyActicity done = publishFrom(start);
        // After the reset, a null toast shows that tapping copy did nothing.
        ShadowToast.reset();

        tap((GridView) done.findViewById(R.id.share_gridview), "复制链接");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(clipboard());
    }

    @Test
    public void historyPagesArticlesDeletesOneOnLongPressAndOpensOne() throws Exception {
        IndexActivity index = AppDriver.signIn();
        // Twenty-one articles saved in order, one more than a page of twenty. The newest, /21, is
        // listed first.
        for (int i = 1; i <= 21; i++) {
            AppDriver.post(AppConfig.MARKETING_SHARE, "url", "http://mp.example/s/" + i);
        }
        Activity start = openEntry(index, R.id.advertisement_marketing);
        start.findViewById(R.id.eb_tv_right).performClick();
        HistoricalArticlesAcitivity history = (HistoricalArticlesAcitivity) AppDriver.next(start);
        ListView list = (ListView) history.findViewById(R.id.zListView);
        AppDriver.waitUntil(() -> rows(list) == 20);
        assertEquals("http://mp.example/s/21", name(list, 0));

        // The footer is the adapter's last item, and clicking it loads the next page.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        AppDriver.waitUntil(() -> rows(list) == 21);
        // The second page adds the oldest article as row 20.
        assertEquals("http://mp.example/s/1", name(list, 20));

        // Position 1 of the wrapped list is the first article after the pull header, here /21.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // The menu's first entry deletes. Afterwards both the list and the server's first page
        // hold 20 articles, led by /20.
        menu.getAdapter().getView(0, null, menu).performClick();
        AppDriver.waitUntil(() -> rows(list) == 20);
        assertEquals("http://mp.example/s/20", name(list, 0));
        assertEquals(20, AppDriver.get(AppConfig.URL + "mobile/marketing/history", "currentPage", "1")
                .getJSONArray("aaData").length());

        // The same position now opens /20, whose id is read back from the history below.
        list.performItemClick(null, 1, 1);
        HistoricalArticlesDetailsActivity details = (HistoricalArticlesDetailsActivity) AppDriver.next(history);
        String id = AppDriver.get(AppConfig.URL + "mobile/marketing/history", "currentPage", "1")
                .getJSONArray("aaData").getJSONObject(0).getString("id");
        String page = shadowOf((WebView) details.findViewById(R.id.hrDetails_web)).getLastLoadedUrl();
        assertEquals(AppConfig.URL + "mobile/marketing/AD?id=" + id, page);
        // The article page shows the link as its heading.
        assertTrue(page(page).contains("<h3>http://mp.example/s/20</h3>"));
    }

    @Test
    public void sceneTemplatesAreListedAndOneOpens() throws Exception {
        backend.publishSceneTemplate("新店开业", "");
        SceneMarketingActivity scenes = (SceneMarketingActivity) openEntry(AppDriver.signIn(), R.id.scene_marketing);
        ListView list = (ListView) scenes.findViewById(R.id.mListView);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1);
        // The introduction is shown only when there are templates, and the empty-list test expects
        // it hidden.
        assertTrue(scenes.findViewById(R.id.introduction).isShown());
        assertTrue(AppDriver.texts(scenes).contains("新店开业"));

        list.performItemClick(null, 0, 0);
        SceneDetailActivity detail = (SceneDetailActivity) AppDriver.next(scenes);
        String page = shadowOf((WebView) detail.findViewById(R.id.scenedetail_web)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(AppConfig.URL + "mobile/scene/show?id="));
        // A template's detail hides the right title action, while a scene of the user's shows it.
        assertFalse(detail.findViewById(R.id.eb_tv_right).isShown());
        assertTrue(page(page).contains("新店开业"));
    }

    @Test
    public void withoutTemplatesTheSceneListSaysSo() {
        SceneMarketingActivity scenes = (SceneMarketingActivity) openEntry(AppDriver.signIn(), R.id.scene_marketing);
        AppDriver.waitUntil(() -> AppDriver.texts(scenes).contains("暂无相关模板"));
        assertFalse(scenes.findViewById(R.id.introduction).isShown());
    }

    @Test
    public void myScenesAreListedDeletedSharedAndShownAsQrCode() {
        backend.makeScene(Backend.OWNER_ACCOUNT, "周年庆典", "");
        backend.makeScene(Backend.OWNER_ACCOUNT, "国庆促销", "");
        Activity scenes = openEntry(AppDriver.signIn(), R.id.scene_marketing);
        scenes.findViewById(R.id.eb_tv_right).performClick();
        MySceneActivity mine = (MySceneActivity) AppDriver.next(scenes);
        ListView list = (ListView) mine.findViewById(R.id.mListView);
        AppDriver.waitUntil(() -> rows(list) == 2);

        // Row 0's delete asks for confirmation first, and only the positive button removes the
        // scene.
        row(list, 0).findViewById(R.id.deletePart).performClick();
        OptionDialog confirm = (OptionDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(mine).contains("是否删除该场景?"));
        confirm.getmPositiveBtn().performClick();
        AppDriver.waitUntil(() -> rows(list) == 1);
        assertEquals("国庆促销", ((TextView) row(list, 0).findViewById(R.id.mtitle)).getText().toString());

        row(list, 0).findViewById(R.id.sharePart).performClick();
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
        // A scene offers three targets, including a QR code.
        assertEquals("[手机联系人, 复制链接, 二维码]", names(targets));
        tap(targets, "复制链接");
        String url = clipboard();
        assertTrue(url, url.startsWith(AppConfig.URL + "mobile/scene/show?id="));

        // The share dialog is opened again to reach the QR code target.
        row(list, 0).findViewById(R.id.sharePart).performClick();
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview), "二维码");
        AppDriver.runFor(300);
        // The QR poster is read through the static DialogFragmentWindow.intance. The first page of
        // the poster pager shows the scene's title.
        assertTrue(DialogFragmentWindow.intance.getDialog().isShowing());
        assertEquals("国庆促销", ((TextView) DialogFragmentWindow.intance.getDialog().findViewById(R.id.pager).findViewById(R.id.shop_name)).getText().toString());

        // Position 1 is the only remaining scene after the header, and its detail loads the same
        // link that was copied.
        list.performItemClick(null, 1, 1);
        SceneDetailActivity detail = (SceneDetailActivity) AppDriver.next(mine);
        assertEquals(url, shadowOf((WebView) detail.findViewById(R.id.scenedetail_web)).getLastLoadedUrl());
        assertTrue(detail.findViewById(R.id.eb_tv_right).isShown());
    }

    @Test
    public void shopPreviewSharesCallsAndOpensAProductWhoseGoodsPosterIsSaved() throws Exception {
        // The shop needs a logo for its poster, and the product below reuses that logo as its
        // image.
        backend.setShopLogo(Backend.OWNER_ACCOUNT, png());
        IndexActivity index = AppDriver.signIn();
        String logo = AccessManager.getInstance().getmUser().getShopBean().getLogo();
        AppDriver.post(AppConfig.PRODUCE_SAVE, "name", "实木地板", "salePrice", "128.5", "inventory", "30", "groupId", "1",
                "image", logo);
        String shopId = AccessManager.getInstance().getmUser().getShopBean().getId() + "";

        ShopPreviewActivity shop = (ShopPreviewActivity) openEntry(index, R.id.shop_preview);
        WebView web = (WebView) shop.findViewById(R.id.shoppreview_web);
        assertEquals(AppConfig.URL + "mobile/marketing/previewShop", shadowOf(web).getLastLoadedUrl());
        String page = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(page.contains("实木地板"));

        shop.findViewById(R.id.img_right).performClick();
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview), "复制链接");
        // The shop link carries the shop's id as a query parameter.
        assertEquals(AppConfig.URL + "mobile/marketing/shop?shopId=" + shopId, clipboard());

        // The WebView client is handed a tel: link as the page would send it. A dialog then offers
        // to call, and its ring-up button starts ACTION_CALL with that number.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13800000000");
        ShadowDialog.getLatestDialog().findViewById(R.id.customer_pop_ringUp).performClick();
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());

        // Takes the first product link in the shop page. Turning &amp; back into & gives the
        // address a browser would follow.
        Matcher link = Pattern.compile("href=\"([^\"]*previewProduct[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
        ADProductDetailsActivity ad = (ADProductDetailsActivity) AppDriver.next(shop);
        String pid = ad.getIntent().getStringExtra("pid");
        assertEquals(AppConfig.URL + "mobile/marketing/previewProduct?pid=" + pid,
                shadowOf((WebView) ad.findViewById(R.id.adproduceDetails_web)).getLastLoadedUrl());

        ad.findViewById(R.id.img_right).performClick();
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview), "二维码");
        AppDriver.runFor(300);
        Dialog poster = DialogFragmentWindow.intance.getDialog();
        // The price saved as 128.5 is shown with two decimals.
        assertTrue(AppDriver.texts(ad).contains("¥128.50"));
        poster.findViewById(R.id.save).performClick();
        AppDriver.waitUntil(() -> !poster.isShowing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Each saved poster inserts one row into the external images collection.
        assertEquals(1, savedPictures());

        ad.findViewById(R.id.img_right).performClick();
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview), "二维码");
        AppDriver.runFor(300);
        Dialog code = DialogFragmentWindow.intance.getDialog();
        ((ViewPager) code.findViewById(R.id.pager)).setCurrentItem(1);
        code.findViewById(R.id.save).performClick();
        AppDriver.waitUntil(() -> !code.isShowing());
        assertEquals(2, savedPictures());
    }

    @Test
    public void goodsPosterOfAProductWithoutPictureIsSavedAndTheDialogCloses() throws Exception {
        backend.setShopLogo(Backend.OWNER_ACCOUNT, png());
        IndexActivity index = AppDriver.signIn();
        // The product is saved without an image argument. Its poster must still save and close the
        // dialog.
        AppDriver.post(AppConfig.PRODUCE_SAVE, "name", "防水涂料", "salePrice", "35", "inventory", "12", "groupId", "1");
        ShopPreviewActivity shop = (ShopPreviewActivity) openEntry(index, R.id.shop_preview);
        WebView web = (WebView) shop.findViewById(R.id.shoppreview_web);
        Matcher link = Pattern.compile("href=\"([^\"]*previewProduct[^\"]*)\"").matcher(page(shadowOf(web).getLastLoadedUrl()));
        assertTrue(link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
        ADProductDetailsActivity ad = (ADProductDetailsActivity) AppDriver.next(shop);

        ad.findViewById(R.id.img_right).performClick();
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview), "二维码");
        AppDriver.runFor(300);
        Dialog poster = DialogFragmentWindow.intance.getDialog();
        poster.findViewById(R.id.save).performClick();
        AppDriver.waitUntil(() -> !poster.isShowing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedPictures());
    }

    @Test
    public void shopQrPosterIsSavedToTheAlbum() throws Exception {
        backend.setShopLogo(Backend.OWNER_ACCOUNT, png());
        ShopPreviewActivity shop = (ShopPreviewActivity) openEntry(AppDriver.signIn(), R.id.shop_preview);
        shop.findViewById(R.id.img_right).performClick();
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview), "二维码");
        AppDriver.runFor(300);
        Dialog poster = DialogFragmentWindow.intance.getDialog();
        View page = poster.findViewById(R.id.pager);
        // The shop's name on the poster comes from the backend, and the logo is shown as a bitmap.
        assertEquals("红星建材店", ((TextView) page.findViewById(R.id.shop_name)).getText().toString());
        assertTrue(((ImageView) page.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
        poster.findViewById(R.id.save).performClick();
        AppDriver.waitUntil(() -> !poster.isShowing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedPictures());
    }

    // ---- helpers ----

    /** Opens the Marketing tab and the entry there. */
    private static Activity openEntry(IndexActivity index, int entry) {
        index.findViewById(R.id.rb_marketing).performClick();
        // The marketing tab may still be building its entries, so the test waits until this entry
        // is shown.
        AppDriver.waitUntil(() -> index.findViewById(entry) != null && index.findViewById(entry).isShown());
        index.findViewById(entry).performClick();
        Activity opened = AppDriver.next(index);
        // 300 ms lets the opened screen make its first requests before the test reads it.
        AppDriver.runFor(300);
        return opened;
    }

    /** 广告营销 with the article link only: preview and publish, to the share screen. */
    private static ActiclePublishedSuccessfullyActicity publish(IndexActivity index) {
        return publishFrom((AdvertisementMarketingActivity) openEntry(index, R.id.advertisement_marketing));
    }

    /**
     * The article link only, with no parts: start, preview, publish.
     */
    private static ActiclePublishedSuccessfullyActicity publishFrom(AdvertisementMarketingActivity start) {
        ((EditText) start.findViewById(R.id.link)).setText(ARTICLE);
        start.findViewById(R.id.start).performClick();
        Activity add = AppDriver.next(start);
        add.findViewById(R.id.preview).performClick();
        Activity preview = AppDriver.next(add);
        preview.findViewById(R.id.btn_publish).performClick();
        // Publishing is asynchronous, so the test waits until the success screen has been started.
        AppDriver.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        return (ActiclePublishedSuccessfullyActicity) AppDriver.next(preview);
    }

    /**
     * Holds the for-result request from the last openPart until returnPart answers it. The field
     * is static and shared, so calls must alternate open then return.
     */
    private static ShadowActivity.IntentForResult partRequest;

    /** Taps a part's row on the ad editor and opens the part's screen. */
    private static Activity openPart(AddAdvertismentActivity add, int row) {
        add.findViewById(row).performClick();
        // peek does not remove the recorded request, so it is still there for the call on the next
        // line.
        partRequest = shadowOf(add).peekNextStartedActivityForResult();
        return AppDriver.next(add);
    }

    /** Waits for the part's screen to close and hands its result back to the ad editor. */
    private static void returnPart(AddAdvertismentActivity add, Activity part) {
        AppDriver.waitUntil(part::isFinishing);
        // The editor gets the result the part set when it finished, matched to the intent it
        // started.
        shadowOf(add).receiveResult(partRequest.intent, shadowOf(part).getResultCode(), shadowOf(part).getResultIntent());
    }

    /** 上传 → 拍照: the camera writes the photo where the screen asked, then the crop screen returns. */
    private static void takeAndCropPhoto(Activity editor, int upload) throws Exception {
        editor.findViewById(upload).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shop_popupwindow_takephoto).performClick();
        // The camera request is taken from the for-result queue. The plain queue is read as well,
        // so later checks of the next started screen do not meet this request.
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written as a camera would write it: a 300×300 JPEG at the path the screen
        // put in EXTRA_OUTPUT.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(photo.getPath());
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // No data intent is needed, because the photo is already at the asked path.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen must get the same path the camera wrote.
        assertEquals(photo.getPath(), crop.intent.getStringExtra("path_uri"));
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // 600 ms lets the editor load the cropped photo before the part is saved.
        AppDriver.runFor(600);
    }

    private static String names(GridView targets) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            // Each grid item is a map with a name. The names are joined in the same form as
            // List.toString, e.g. [a, b].
            names.append(i == 0 ? "" : ", ").append(((Map<?, ?>) targets.getAdapter().getItem(i)).get("name"));
        }
        return "[" + names + "]";
    }

    /** Taps the share target with that name. */
    private static void tap(GridView targets, String name) {
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) targets.getAdapter().getItem(i)).get("name"))) {
                targets.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no target has that name, rather than passing silently.
        throw new AssertionError("no share target " + name);
    }

    private static String clipboard() {
        CharSequence text = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        // null when nothing was ever copied, which the trial test relies on.
        return text == null ? null : text.toString();
    }

    /** The rows of a list with a pull header and footer (ZListView). */
    private static int rows(ListView list) {
        // The wrapped adapter excludes the pull header and footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView list, int i) {
        // Builds row i fresh from the wrapped adapter, whether or not it is on screen.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    private static String name(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.mtitle)).getText().toString();
    }

    /** The pictures put into the album. */
    private static int savedPictures() {
        int n = 0;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            // Only inserts into the external images collection count as saved pictures.
            n += MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri()) ? 1 : 0;
        }
        return n;
    }

    /** The page at the address, loaded with the cookie the screen handed to its WebView. */
    private static String page(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // The WebView's cookie is sent again so the server sees the same session.
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(address));
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        // The page is decoded as UTF-8 so the Chinese text compares correctly.
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For PNG the quality argument is ignored, since the format is lossless.
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
