// Part of the backend stand-in (see Backend): the endpoints for products, product groups and uploads.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Products {
    /** Rows per page of mobile/product/find. */
    static final int PAGE = 20;
    /** The group id the add-product screen sends for "no group". */
    private static final String NO_GROUP = "1";

    private final Backend b;

    /** A product group of a shop. */
    static class Group {
        int id;
        String name;
    }

    Products(Backend b) {
        this.b = b;
        b.signedIn("/mobile/upload/avatars", this::avatars);
        b.signedIn("/upload", this::upload);
        b.signedIn("/mobile/product/find", this::find);
        b.signedIn("/mobile/product/all", this::all);
        b.signedIn("/mobile/product/detail", this::detail);
        b.signedIn("/mobile/product/saveProduct", this::save);
        b.signedIn("/mobile/product/del", this::delete);
        b.signedIn("/mobile/productgroup/find", this::groups);
        b.signedIn("/mobile/productgroup/save", this::saveGroup);
        b.signedIn("/mobile/productgroup/del", this::deleteGroup);
        b.signedIn("/mobile/permission/find/self", this::permission);
    }

    /** Whether the account holds the permission pid. */
    private void permission(Backend.Call c, Backend.Account a) throws IOException {
        JsonObject answer = Backend.ok();
        answer.addProperty("flag", a.permissions.contains(Integer.parseInt(c.param("pid"))));
        c.json(answer);
    }

    /** Keeps every uploaded image and answers a bare array [{path}] of their addresses. */
    private void avatars(Backend.Call c, Backend.Account a) throws IOException {
        JsonArray paths = new JsonArray();
        for (Map.Entry<String, byte[]> file : c.files.entrySet()) {
            JsonObject photo = new JsonObject();
            photo.addProperty("path", b.store(file.getKey(), file.getValue()));
            paths.add(photo);
        }
        c.send(200, "application/json;charset=UTF-8", b.gson().toJson(paths).getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the one uploaded image and answers {status, path}. */
    private void upload(Backend.Call c, Backend.Account a) throws IOException {
        if (c.files.isEmpty()) {
            c.json(Backend.status("0", "没有上传文件", "NO_FILE"));
            return;
        }
        Map.Entry<String, byte[]> file = c.files.entrySet().iterator().next();
        JsonObject answer = Backend.ok();
        answer.addProperty("path", b.store(file.getKey(), file.getValue()));
        c.json(answer);
    }

    /** A page of the shop's products whose name or barcode holds the keyword, in one group, sorted. */
    private void find(Backend.Call c, Backend.Account a) throws IOException {
        String keyword = value(c.param("name"));
        String groupId = value(c.param("groupId"));
        List<Backend.Product> found = new ArrayList<>();
        for (Backend.Product p : a.shop.products) {
            if ((p.name.contains(keyword) || p.barCode.contains(keyword))
                    && (groupId.isEmpty() || groupId.equals(String.valueOf(p.groupId)))) {
                found.add(0, p);
            }
        }
        Comparator<Backend.Product> price = Comparator.comparingDouble(p -> Double.parseDouble(p.salePrice));
        Comparator<Backend.Product> stock = Comparator.comparingInt(p -> p.inventory);
        switch (value(c.param("orderType"))) {
            case "1": found.sort(price.reversed()); break;
            case "2": found.sort(price); break;
            case "3": found.sort(stock.reversed()); break;
            case "4": found.sort(stock); break;
            default: break;
        }
        int page = c.param("currentPage") == null ? 1 : Integer.parseInt(c.param("currentPage"));
        JsonArray rows = new JsonArray();
        for (Backend.Product p : found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE))) {
            rows.add(row(a.shop, p));
        }
        JsonObject answer = Backend.ok();
        answer.add("permissionInfo", permissions(a));
        answer.add("aaData", rows);
        answer.addProperty("group", !a.shop.productGroups.isEmpty());
        c.json(answer);
    }

    private void all(Backend.Call c, Backend.Account a) throws IOException {
        JsonArray rows = new JsonArray();
        for (Backend.Product p : a.shop.products) {
            rows.add(row(a.shop, p));
        }
        JsonObject answer = Backend.ok();
        answer.add("permissionInfo", permissions(a));
        answer.add("aaData", rows);
        c.json(answer);
    }

    private void detail(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Product p = product(a.shop, c.param("id"));
        if (p == null) {
            c.json(Backend.status("24443", "商品不存在", "PRODUCT_NOT_EXIST"));
            return;
        }
        JsonObject product = row(a.shop, p);
        product.addProperty("costPrice", p.costPrice);
        product.addProperty("barCode", p.barCode);
        product.addProperty("customDescription", p.customDescription);
        product.add("images", b.gson().toJsonTree(p.images));
        Group group = group(a.shop, String.valueOf(p.groupId));
        product.addProperty("groupName", group == null ? "无" : group.name);
        product.addProperty("groupFlag", !a.shop.productGroups.isEmpty());
        JsonObject answer = Backend.ok();
        answer.add("permissionInfo", permissions(a));
        answer.add("product", product);
        c.json(answer);
    }

    /** Adds a product (no id) or changes one; a barcode may belong to one product only. */
    private void save(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Product p = c.param("id") == null ? new Backend.Product() : product(a.shop, c.param("id"));
        String barCode = value(c.param("barCode"));
        for (Backend.Product other : a.shop.products) {
            if (other != p && !barCode.isEmpty() && barCode.equals(other.barCode)) {
                c.json(Backend.status("20201", "商品条码重复", "BARCODE_EXIST"));
                return;
            }
        }
        if (p == null) {
            c.json(Backend.status("24443", "商品不存在", "PRODUCT_NOT_EXIST"));
            return;
        }
        if (p.id == 0 && a.shop.trial && a.shop.products.size() >= Backend.TRIAL_PRODUCTS) {
            c.json(Backend.status("106011", "体验账号商品数量已达上限", "TRIAL_LIMIT"));
            return;
        }
        Group group = group(a.shop, c.param("groupId"));
        p.name = c.param("name");
        p.code = value(c.param("code"));
        p.standard = value(c.param("standard"));
        p.costPrice = value(c.param("costPrice"));
        p.salePrice = c.param("salePrice");
        p.inventory = Integer.parseInt(c.param("inventory"));
        p.barCode = barCode;
        p.customDescription = c.param("customDescription");
        p.groupId = group == null ? 0 : group.id;
        p.images.clear();
        for (String image : value(c.param("image")).split(",")) {
            if (!image.isEmpty()) {
                p.images.add(image);
            }
        }
        if (p.id == 0) {
            p.id = b.nextId();
            a.shop.products.add(p);
        }
        JsonObject product = new JsonObject();
        product.addProperty("id", String.valueOf(p.id));
        product.addProperty("name", p.name);
        product.addProperty("salePrice", p.salePrice);
        product.addProperty("inventory", String.valueOf(p.inventory));
        c.json(Backend.with(Backend.ok(), "product", product));
    }

    private void delete(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Product p = product(a.shop, c.param("id"));
        if (p == null) {
            c.json(Backend.status("24443", "商品不存在", "PRODUCT_NOT_EXIST"));
            return;
        }
        a.shop.products.remove(p);
        c.json(Backend.ok());
    }

    private void groups(Backend.Call c, Backend.Account a) throws IOException {
        JsonArray rows = new JsonArray();
        for (Group g : a.shop.productGroups) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(g.id));
            row.addProperty("name", g.name);
            rows.add(row);
        }
        c.json(Backend.with(Backend.ok(), "aaData", rows));
    }

    /** Adds a group (no id) or renames one; names are unique within a shop. */
    private void saveGroup(Backend.Call c, Backend.Account a) throws IOException {
        Group g = c.param("id") == null ? new Group() : group(a.shop, c.param("id"));
        for (Group other : a.shop.productGroups) {
            if (other != g && other.name.equals(c.param("name"))) {
                c.json(Backend.status("10100", "分组名称已存在", "GROUP_EXIST"));
                return;
            }
        }
        if (g == null) {
            c.json(Backend.status("24443", "分组不存在", "GROUP_NOT_EXIST"));
            return;
        }
        g.name = c.param("name");
        if (g.id == 0) {
            g.id = b.nextId();
            a.shop.productGroups.add(g);
        }
        c.json(Backend.ok());
    }

    /** Deletes a group; its products are left without a group. */
    private void deleteGroup(Backend.Call c, Backend.Account a) throws IOException {
        Group g = group(a.shop, c.param("id"));
        if (g == null) {
            c.json(Backend.status("24443", "分组不存在", "GROUP_NOT_EXIST"));
            return;
        }
        a.shop.productGroups.remove(g);
        for (Backend.Product p : a.shop.products) {
            if (p.groupId == g.id) {
                p.groupId = 0;
            }
        }
        c.json(Backend.ok());
    }

    /** The fields of a product the list rows read (billing.modle.Goods). */
    private JsonObject row(Backend.Shop shop, Backend.Product p) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(p.id));
        row.addProperty("name", p.name);
        row.addProperty("image", p.images.isEmpty() ? "" : p.images.get(0));
        row.addProperty("code", p.code);
        row.addProperty("standard", p.standard);
        row.addProperty("salePrice", p.salePrice);
        row.addProperty("inventory", String.valueOf(p.inventory));
        row.addProperty("groupId", group(shop, String.valueOf(p.groupId)) == null ? "" : String.valueOf(p.groupId));
        return row;
    }

    private JsonObject permissions(Backend.Account a) {
        JsonObject permissions = new JsonObject();
        for (int i = 1; i <= Backend.PERMISSIONS; i++) {
            permissions.addProperty(String.valueOf(i), a.permissions.contains(i));
        }
        return permissions;
    }

    private static Backend.Product product(Backend.Shop shop, String id) {
        for (Backend.Product p : shop.products) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The shop's group with this id; null for none, "" and NO_GROUP. */
    private static Group group(Backend.Shop shop, String id) {
        for (Group g : shop.productGroups) {
            if (!NO_GROUP.equals(id) && String.valueOf(g.id).equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static String value(String param) {
        return param == null ? "" : param;
    }
}
