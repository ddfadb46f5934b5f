// Part of the backend stand-in (see Backend): the endpoints for custom goods: categories, albums,
// samples, and custom (bespoke) orders.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CustomGoods {
    /** permissionInfo keys: start or save a custom order, edit custom goods, void, complete. */
    static final int ORDER = 21, EDIT = 22, VOID = 23, DONE = 24;
    /** Samples an album may hold. */
    static final int MAX_SAMPLES = 50;
    private static final DateTimeFormatter NUMBER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A category (pid 0) or an album in a category (pid = the category's id). */
    static class Category {
        int id;
        int pid;
        String name;
        final List<Sample> samples = new ArrayList<>();
    }

    static class Sample {
        int id;
        String image;
        String description = "";
    }

    /** What a custom order has besides an order's fields; amounts as the app sent them. */
    static class Bespoke {
        String name;
        String image;
        String measureInfo = "{\"custom\":[]}";
        String customProductId = "";
        String budgetAppraisal = "";
        String receiceAmoun = "";
    }

    private final Backend b;

    CustomGoods(Backend b) {
        this.b = b;
        b.signedIn("/mobile/customCategory/list", this::list);
        b.signedIn("/mobile/customCategory/save", this::save);
        b.signedIn("/mobile/customCategory/delete", this::delete);
        b.signedIn("/mobile/customProduct/list", this::samples);
        b.signedIn("/mobile/customProduct/addPic", this::addPic);
        b.signedIn("/mobile/customProduct/delete", this::deleteSamples);
        b.signedIn("/mobile/customProduct/description", this::description);
        b.signedIn("/mobile/order/pre/bespoke", (c, a) -> saveOrder(c, a, "0"));
        b.signedIn("/mobile/order/add/bespoke", (c, a) -> saveOrder(c, a, "1"));
        b.signedIn("/mobile/order/bespoke/detail", this::detail);
        b.signedIn("/mobile/order/bespoke/cancel", this::cancel);
        b.signedIn("/mobile/order/bespoke/finish", this::finish);
    }

    /** Adds the sample (a plain photo) to the album of the category, making either when missing. */
    static void addSample(Backend b, Backend.Shop shop, String category, String album, String description) {
        Category parent = named(b, shop, 0, category);
        Sample s = new Sample();
        s.id = b.nextId();
        s.description = description;
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
            s.image = b.store("sample.jpg", out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        named(b, shop, parent.id, album).samples.add(s);
    }

    private static Category named(Backend b, Backend.Shop shop, int pid, String name) {
        for (Category g : shop.customCategories) {
            if (g.pid == pid && g.name.equals(name)) {
                return g;
            }
        }
        Category g = new Category();
        g.id = b.nextId();
        g.pid = pid;
        g.name = name;
        shop.customCategories.add(g);
        return g;
    }

    /** The categories (pid "0", or "" as the add screen sends it) or a category's albums. */
    private void list(Backend.Call c, Backend.Account a) throws IOException {
        int pid = parent(c.param("pid"));
        JsonArray rows = new JsonArray();
        for (Category g : a.shop.customCategories) {
            if (g.pid == pid) {
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(g.id));
                row.addProperty("name", g.name);
                if (pid != 0) {
                    row.addProperty("image", g.samples.isEmpty() ? "" : g.samples.get(0).image);
                    row.addProperty("sum", String.valueOf(g.samples.size()));
                }
                rows.add(row);
            }
        }
        JsonObject answer = Backend.ok();
        answer.add("permissionInfo", permissions(a, EDIT));
        answer.add("aaData", rows);
        c.json(answer);
    }

    /** Adds a category or album ("id" empty) or renames one. */
    private void save(Backend.Call c, Backend.Account a) throws IOException {
        String name = c.param("name");
        if (!a.permissions.contains(EDIT) || name == null || name.trim().isEmpty()) {
            c.json(Backend.status("0", "保存失败", "NOT_SAVED"));
            return;
        }
        Category g;
        if (c.param("id") == null || c.param("id").isEmpty()) {
            g = new Category();
            g.id = b.nextId();
            g.pid = parent(c.param("pid"));
            a.shop.customCategories.add(g);
        } else {
            g = category(a, c.param("id"));
            if (g == null) {
                c.json(Backend.status("0", "分类不存在", "NOT_FOUND"));
                return;
            }
        }
        g.name = name;
        c.json(Backend.ok());
    }

    /** Deletes a category with its albums, or an album, with their samples. */
    private void delete(Backend.Call c, Backend.Account a) throws IOException {
        Category g = category(a, c.param("id"));
        if (g == null || !a.permissions.contains(EDIT)) {
            c.json(Backend.status("0", "删除失败", "NOT_DELETED"));
            return;
        }
        a.shop.customCategories.removeIf(x -> x == g || x.pid == g.id);
        c.json(Backend.ok());
    }

    private void samples(Backend.Call c, Backend.Account a) throws IOException {
        Category g = category(a, c.param("categoryId"));
        if (g == null) {
            c.json(Backend.status("0", "相册不存在", "NOT_FOUND"));
            return;
        }
        JsonArray rows = new JsonArray();
        for (Sample s : g.samples) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(s.id));
            row.addProperty("image", s.image);
            row.addProperty("description", s.description);
            rows.add(row);
        }
        JsonObject answer = Backend.ok();
        answer.add("permissionInfo", permissions(a, ORDER, EDIT));
        answer.add("aaData", rows);
        c.json(answer);
    }

    /** Adds the uploaded images ("images", comma-joined) to the album; "10901" past 50 samples. */
    private void addPic(Backend.Call c, Backend.Account a) throws IOException {
        Category g = category(a, c.param("categoryId"));
        String images = c.param("images");
        if (g == null || !a.permissions.contains(EDIT) || images == null || images.isEmpty()) {
            c.json(Backend.status("0", "上传失败", "NOT_SAVED"));
            return;
        }
        List<String> paths = Arrays.asList(images.split(","));
        if (g.samples.size() + paths.size() > MAX_SAMPLES) {
            c.json(Backend.status("10901", "样图最多上传50张", "TOO_MANY"));
            return;
        }
        for (String path : paths) {
            Sample s = new Sample();
            s.id = b.nextId();
            s.image = path;
            g.samples.add(s);
        }
        c.json(Backend.ok());
    }

    private void deleteSamples(Backend.Call c, Backend.Account a) throws IOException {
        Category g = category(a, c.param("categoryId"));
        if (g == null || !a.permissions.contains(EDIT)) {
            c.json(Backend.status("0", "删除失败", "NOT_DELETED"));
            return;
        }
        List<String> ids = Arrays.asList(c.param("ids").split(","));
        g.samples.removeIf(s -> ids.contains(String.valueOf(s.id)));
        c.json(Backend.ok());
    }

    private void description(Backend.Call c, Backend.Account a) throws IOException {
        for (Category g : a.shop.customCategories) {
            for (Sample s : g.samples) {
                if (String.valueOf(s.id).equals(c.param("id")) && a.permissions.contains(EDIT)) {
                    s.description = c.param("description");
                    c.json(Backend.ok());
                    return;
                }
            }
        }
        c.json(Backend.status("0", "保存失败", "NOT_SAVED"));
    }

    /**
     * A new custom order, or ("id") a pre-order saved again: as a pre-order (status "0") or
     * confirmed (status "1"). A picked customer must exist ("25000"); the delivery date may not be
     * past ("25120").
     */
    private void saveOrder(Backend.Call c, Backend.Account a, String status) throws IOException {
        String customerId = c.param("customerId");
        String date = value(c, "expectedDeliveryDate");
        Backend.Order o = c.param("id") == null ? null : order(a, c.param("id"));
        if (!a.permissions.contains(ORDER) || c.param("id") != null && (o == null || !"0".equals(o.orderStatus))) {
            c.json(Backend.status("0", "保存失败", "NOT_SAVED"));
            return;
        }
        if (customerId != null && !customerId.isEmpty() && !hasCustomer(a, customerId)) {
            c.json(Backend.status("25000", "客户不存在", "NO_CUSTOMER"));
            return;
        }
        if (!date.isEmpty() && LocalDate.parse(date, DAY).isBefore(LocalDate.now())) {
            c.json(Backend.status("25120", "交付日期不得早于当前日期", "DATE_PAST"));
            return;
        }
        if (o == null) {
            o = new Backend.Order();
            o.id = b.nextId();
            o.staff = a;
            o.orderNumber = LocalDateTime.now().format(NUMBER) + o.id;
            o.minimalFlag = "2";
            o.bespoke = new Bespoke();
            a.shop.orders.add(o);
        }
        Bespoke d = o.bespoke;
        d.name = value(c, "name");
        d.image = value(c, "image");
        d.measureInfo = c.param("measureInfo") == null ? d.measureInfo : c.param("measureInfo");
        d.customProductId = value(c, "customProductId");
        d.budgetAppraisal = value(c, "budgetAppraisal");
        d.receiceAmoun = value(c, "receiceAmoun");
        o.received = d.receiceAmoun.isEmpty() ? 0 : new BigDecimal(d.receiceAmoun).movePointRight(2).longValue();
        o.total = o.received;
        o.amountAdvanced = value(c, "amountAdvanced");
        o.customerId = customerId == null ? "" : customerId;
        o.customer = value(c, "customer");
        o.phone = value(c, "phone");
        o.contactWith = value(c, "contactWith");
        o.signatureFlag = c.param("signatureFlag") == null ? "0" : c.param("signatureFlag");
        o.adjunctImg = value(c, "adjunctImg");
        o.description = value(c, "description");
        o.expectedDeliveryDate = date;
        o.orderStatus = status;
        o.updated = LocalDateTime.now();
        // The order lists show the custom goods' name as the order's one line.
        Orders.Detail line = new Orders.Detail();
        line.productId = d.customProductId;
        line.name = d.name;
        line.price = d.receiceAmoun;
        line.number = "1";
        o.detail.clear();
        o.detail.add(line);
        JsonObject answer = Backend.ok();
        answer.addProperty("oId", String.valueOf(o.id));
        c.json(answer);
    }

    /** A custom order; the permissions say what its present state allows. */
    private void detail(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("id"));
        if (o == null) {
            c.json(Backend.status("24446", "订单不存在", "NOT_VIEWABLE"));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(o.id));
        data.addProperty("minimalFlag", o.minimalFlag);
        data.addProperty("customer", o.customer);
        data.addProperty("customerId", o.customerId);
        data.addProperty("phone", o.phone);
        data.addProperty("orderStatus", o.orderStatus);
        data.addProperty("contactWith", o.contactWith);
        data.addProperty("receiceAmoun", o.bespoke.receiceAmoun);
        data.addProperty("cancelReason", o.cancelReason);
        data.addProperty("amountAdvanced", o.amountAdvanced);
        data.addProperty("userId", String.valueOf(o.staff.id));
        data.addProperty("shopId", String.valueOf(a.shop.id));
        data.addProperty("salesman", o.staff.staffname);
        data.addProperty("orderDate", o.created.format(DAY));
        data.addProperty("expectedDeliveryDate", o.expectedDeliveryDate);
        data.addProperty("description", o.description);
        data.addProperty("signatureImg", o.signatureImg);
        data.addProperty("signatureFlag", o.signatureFlag);
        data.addProperty("adjunctImg", o.adjunctImg);
        data.addProperty("invoiceImg", o.invoiceImg);
        data.addProperty("proof", "");
        data.addProperty("createtime", o.created.format(TIME));
        data.addProperty("updatetime", o.updated.format(TIME));
        data.addProperty("orderNumber", o.orderNumber);
        JsonArray images = new JsonArray();
        for (String url : o.adjunctImg.split(",")) {
            if (!url.isEmpty()) {
                images.add(url);
            }
        }
        data.add("adjunctImgs", images);
        JsonObject bespoke = new JsonObject();
        bespoke.addProperty("name", o.bespoke.name);
        bespoke.addProperty("image", o.bespoke.image);
        bespoke.addProperty("measureInfo", o.bespoke.measureInfo);
        bespoke.addProperty("customProductId", o.bespoke.customProductId);
        bespoke.addProperty("budgetAppraisal", o.bespoke.budgetAppraisal);
        data.add("bespokeDetail", bespoke);
        JsonObject permissions = new JsonObject();
        permissions.addProperty(String.valueOf(ORDER), a.permissions.contains(ORDER) && "0".equals(o.orderStatus));
        permissions.addProperty(String.valueOf(VOID), a.permissions.contains(VOID) && voidable(o));
        permissions.addProperty(String.valueOf(DONE), a.permissions.contains(DONE) && "1".equals(o.orderStatus));
        JsonObject answer = Backend.ok();
        // A custom order has no receipt to print.
        answer.addProperty("print", false);
        answer.add("permissionInfo", permissions);
        answer.add("aadata", data);
        c.json(answer);
    }

    private void cancel(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("id"));
        if (o == null || !voidable(o) || !a.permissions.contains(VOID)) {
            c.json(Backend.status("0", "订单不能作废", "NOT_VOIDABLE"));
            return;
        }
        o.orderStatus = "3";
        o.cancelReason = value(c, "cancelReason");
        o.updated = LocalDateTime.now();
        c.json(Backend.ok());
    }

    /** Completes a waiting custom order, with the uploaded signature when it needs one. */
    private void finish(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("id"));
        if (o == null || !"1".equals(o.orderStatus) || !a.permissions.contains(DONE)) {
            c.json(Backend.status("0", "订单不能完成", "NOT_WAITING"));
            return;
        }
        if (c.param("signatureImg") != null) {
            o.signatureImg = c.param("signatureImg");
        }
        o.orderStatus = "2";
        o.updated = LocalDateTime.now();
        c.json(Backend.ok());
    }

    private static boolean voidable(Backend.Order o) {
        return "0".equals(o.orderStatus) || "1".equals(o.orderStatus);
    }

    private static JsonObject permissions(Backend.Account a, int... keys) {
        JsonObject p = new JsonObject();
        for (int key : keys) {
            p.addProperty(String.valueOf(key), a.permissions.contains(key));
        }
        return p;
    }

    /** "" and "0" both name the top level. */
    private static int parent(String pid) {
        return pid == null || pid.isEmpty() ? 0 : Integer.parseInt(pid);
    }

    private static String value(Backend.Call c, String name) {
        return c.param(name) == null ? "" : c.param(name);
    }

    private static Category category(Backend.Account a, String id) {
        for (Category g : a.shop.customCategories) {
            if (String.valueOf(g.id).equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** A custom order of the shop. */
    private static Backend.Order order(Backend.Account a, String id) {
        for (Backend.Order o : a.shop.orders) {
            if (String.valueOf(o.id).equals(id) && o.bespoke != null) {
                return o;
            }
        }
        return null;
    }

    private static boolean hasCustomer(Backend.Account a, String id) {
        for (Backend.Customer cu : a.shop.customers) {
            if (String.valueOf(cu.id).equals(id)) {
                return true;
            }
        }
        return false;
    }
}
