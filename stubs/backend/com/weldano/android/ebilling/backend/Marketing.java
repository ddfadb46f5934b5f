// Part of the backend stand-in (see Backend): the endpoints and pages of marketing:
// advertisement articles, their history, scene templates and the shop's scenes, and the pages
// the marketing screens open in their WebViews and share.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldano.android.ebilling.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Marketing {
    /** Rows per page of mobile/marketing/history. */
    static final int PAGE = 20;
    /** The parts of an advertisement, by the names the app sends them under. */
    private static final String[] PARTS = {"fullScreenImg", "headAdvImg", "headAdvUrl", "topAdvImg", "topAdvUrl",
            "contactway", "address", "QRCode", "bottomAdvImg", "bottomAdvUrl"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Backend b;

    /** A published advertisement: the article it is put around and its parts. */
    static class Article {
        int id;
        String name;
        String url;
        final Map<String, String> parts = new LinkedHashMap<>();
        LocalDateTime created = LocalDateTime.now();
    }

    /** A scene template, or a scene that an account made from one on the scene pages. */
    static class Scene {
        int id;
        String title;
        String picture = "";
        int belong;
        LocalDateTime created = LocalDateTime.now();

        String url() {
            return AppConfig.URL + "mobile/scene/show?id=" + id;
        }
    }

    Marketing(Backend b) {
        this.b = b;
        b.signedIn("/mobile/marketing/share", this::share);
        b.signedIn("/mobile/marketing/history", this::history);
        b.signedIn("/mobile/marketing/deleteHistory", this::deleteHistory);
        b.signedIn("/mobile/scene/inquiryType", this::templates);
        b.signedIn("/mobile/scene/inquiryScene", this::scenes);
        b.signedIn("/mobile/scene/delectMob", this::deleteScene);
        b.open("/mobile/marketing/previewAD", c -> signedInPage(c, this::previewAD));
        b.open("/mobile/marketing/previewShop", c -> signedInPage(c, (c2, a) -> shopPage(c2, a.shop)));
        b.open("/mobile/marketing/previewProduct", c -> signedInPage(c, this::productPage));
        b.open("/mobile/marketing/AD", this::articlePage);
        b.open("/mobile/marketing/shop", c -> shopPage(c, shop(c.param("shopId"))));
        b.open("/mobile/marketing/product", c -> productPage(c, null));
        b.open("/mobile/scene/show", this::scenePage);
    }

    static Scene scene(int id, String title, String picture, int belong) {
        Scene s = new Scene();
        s.id = id;
        s.title = title;
        s.picture = picture;
        s.belong = belong;
        return s;
    }

    /** Publishes an advertisement around the article at url: {status, title, linkedURL}. */
    private void share(Backend.Call c, Backend.Account a) throws IOException {
        String url = c.param("url");
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            c.json(Backend.status("10801", "无效的文章链接", "INVALID_URL"));
            return;
        }
        Article article = new Article();
        article.id = b.nextId();
        article.url = url;
        // The article itself can't be fetched here, so it is named by its link.
        article.name = url;
        for (String part : PARTS) {
            if (c.param(part) != null) {
                article.parts.put(part, c.param(part));
            }
        }
        a.shop.articles.add(0, article);
        JsonObject answer = Backend.ok();
        answer.addProperty("title", article.name);
        answer.addProperty("linkedURL", articleUrl(article));
        c.json(answer);
    }

    /** A page of the shop's articles, newest first: aaData [{id, name, createTime}]. */
    private void history(Backend.Call c, Backend.Account a) throws IOException {
        List<Article> all = a.shop.articles;
        int page = Integer.parseInt(c.param("currentPage"));
        JsonArray rows = new JsonArray();
        for (Article article : all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(article.id));
            row.addProperty("name", article.name);
            row.addProperty("createTime", article.created.format(TIME));
            rows.add(row);
        }
        c.json(Backend.with(Backend.ok(), "aaData", rows));
    }

    private void deleteHistory(Backend.Call c, Backend.Account a) throws IOException {
        boolean removed = a.shop.articles.removeIf(article -> String.valueOf(article.id).equals(c.param("id")));
        c.json(removed ? Backend.ok() : Backend.status("10804", "文章不存在", "ARTICLE_NOT_EXIST"));
    }

    private void templates(Backend.Call c, Backend.Account a) throws IOException {
        c.json(Backend.with(Backend.ok(), "aaData", rows(b.sceneTemplates)));
    }

    /** The scenes that the user belong made. */
    private void scenes(Backend.Call c, Backend.Account a) throws IOException {
        List<Scene> own = new ArrayList<>();
        for (Scene s : a.shop.scenes) {
            if (String.valueOf(s.belong).equals(c.param("belong"))) {
                own.add(s);
            }
        }
        c.json(Backend.with(Backend.ok(), "aaData", rows(own)));
    }

    private void deleteScene(Backend.Call c, Backend.Account a) throws IOException {
        boolean removed = a.shop.scenes.removeIf(s -> String.valueOf(s.id).equals(c.param("id")));
        c.json(removed ? Backend.ok() : Backend.status("10901", "场景不存在", "SCENE_NOT_EXIST"));
    }

    private JsonArray rows(List<Scene> scenes) {
        JsonArray rows = new JsonArray();
        for (Scene s : scenes) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(s.id));
            row.addProperty("title", s.title);
            row.addProperty("url", s.url());
            row.addProperty("picture", s.picture);
            row.addProperty("createTime", s.created.format(TIME));
            rows.add(row);
        }
        return rows;
    }

    // ---- pages ----

    private static String articleUrl(Article article) {
        return AppConfig.URL + "mobile/marketing/AD?id=" + article.id;
    }

    /** A page that needs the session the app hands to its WebView; without one, the app's abnormal address. */
    private void signedInPage(Backend.Call c, Backend.Endpoint page) throws IOException {
        Backend.Session s = c.session(false);
        if (s == null || s.account == null) {
            redirect(c, "700");
        } else if (s.account.shop.serviceEnd <= System.currentTimeMillis()) {
            redirect(c, "10031");
        } else {
            page.answer(c, s.account);
        }
    }

    private void redirect(Backend.Call c, String status) throws IOException {
        c.exchange.getResponseHeaders().set("Location", AppConfig.URL + "mobile/abnormal?status=" + status);
        c.send(302, "text/plain", new byte[0]);
    }

    /** The advertisement as it will be published, from the parts in the address. */
    private void previewAD(Backend.Call c, Backend.Account a) throws IOException {
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : PARTS) {
            if (c.param(part) != null) {
                parts.put(part, c.param(part));
            }
        }
        html(c, "预览", advertisement(c.param("url"), parts));
    }

    private void articlePage(Backend.Call c) throws IOException {
        for (Backend.Account a : b.accounts().values()) {
            for (Article article : a.shop.articles) {
                if (String.valueOf(article.id).equals(c.param("id"))) {
                    html(c, article.name, advertisement(article.url, article.parts));
                    return;
                }
            }
        }
        html(c, "文章不存在", "");
    }

    private static String advertisement(String url, Map<String, String> parts) {
        StringBuilder body = new StringBuilder();
        image(body, parts.get("fullScreenImg"), null);
        image(body, parts.get("topAdvImg"), parts.get("topAdvUrl"));
        image(body, parts.get("headAdvImg"), parts.get("headAdvUrl"));
        body.append("<p><a href=\"").append(escape(url)).append("\">").append(escape(url)).append("</a></p>");
        if (parts.containsKey("contactway")) {
            body.append("<p><a href=\"tel:").append(escape(parts.get("contactway"))).append("\">")
                    .append(escape(parts.get("contactway"))).append("</a></p>");
        }
        if (parts.containsKey("address")) {
            body.append("<p>").append(escape(parts.get("address"))).append("</p>");
        }
        image(body, parts.get("QRCode"), null);
        image(body, parts.get("bottomAdvImg"), parts.get("bottomAdvUrl"));
        return body.toString();
    }

    private static void image(StringBuilder body, String src, String link) {
        if (src == null || src.isEmpty()) {
            return;
        }
        String img = "<img src=\"" + escape(src) + "\">";
        body.append("<p>").append(link == null || link.isEmpty() ? img : "<a href=\"" + escape(link) + "\">" + img + "</a>").append("</p>");
    }

    /** The shop's page: its details, a call link and its products, each linking to its own page. */
    private void shopPage(Backend.Call c, Backend.Shop shop) throws IOException {
        if (shop == null) {
            html(c, "店铺不存在", "");
            return;
        }
        StringBuilder body = new StringBuilder();
        image(body, shop.logo, null);
        body.append("<p>").append(escape(shop.introduction)).append("</p>");
        body.append("<p><a href=\"tel:").append(escape(shop.tel)).append("\">").append(escape(shop.tel)).append("</a></p>");
        for (Backend.Product p : shop.products) {
            String image = p.images.isEmpty() ? "" : p.images.get(0);
            body.append("<p><a href=\"").append(escape(AppConfig.URL + "mobile/marketing/previewProduct?pid=" + p.id
                    + "&productname=" + encode(p.name) + "&productimg=" + encode(image)
                    + "&shopname=" + encode(shop.name) + "&salePrice=" + p.salePrice))
                    .append("\">").append(escape(p.name)).append(" ¥").append(p.salePrice).append("</a></p>");
        }
        html(c, shop.name, body.toString());
    }

    /** A product's page, with a link back to its shop's page; a is null for the public page. */
    private void productPage(Backend.Call c, Backend.Account a) throws IOException {
        for (Backend.Account owner : b.accounts().values()) {
            for (Backend.Product p : owner.shop.products) {
                if (String.valueOf(p.id).equals(c.param("pid")) && (a == null || owner.shop == a.shop)) {
                    StringBuilder body = new StringBuilder();
                    image(body, p.images.isEmpty() ? null : p.images.get(0), null);
                    body.append("<p>¥").append(p.salePrice).append("</p>");
                    body.append("<p><a href=\"").append(escape(AppConfig.URL + "mobile/marketing/previewShop?shopId=" + owner.shop.id))
                            .append("\">").append(escape(owner.shop.name)).append("</a></p>");
                    html(c, p.name, body.toString());
                    return;
                }
            }
        }
        html(c, "商品不存在", "");
    }

    private void scenePage(Backend.Call c) throws IOException {
        List<Scene> all = new ArrayList<>(b.sceneTemplates);
        for (Backend.Account a : b.accounts().values()) {
            all.addAll(a.shop.scenes);
        }
        for (Scene s : all) {
            if (String.valueOf(s.id).equals(c.param("id"))) {
                StringBuilder body = new StringBuilder();
                image(body, s.picture, null);
                html(c, s.title, body.toString());
                return;
            }
        }
        html(c, "场景不存在", "");
    }

    private Backend.Shop shop(String id) {
        for (Backend.Account a : b.accounts().values()) {
            if (String.valueOf(a.shop.id).equals(id)) {
                return a.shop;
            }
        }
        return null;
    }

    private static void html(Backend.Call c, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
        c.send(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
