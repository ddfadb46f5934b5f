// Part of the backend stand-in (see Backend): the endpoints for orders: lists, detail, complete, void, sign.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class Orders {
    /** permissionInfo keys: complete, void, return, custom orders. */
    static final int DONE = 7, VOID = 16, RETURN = 17, CUSTOM = 21;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One goods line of an order, as the app sends it in param.detail. */
    static class Detail {
        String productId;
        String name;
        String price;
        String number;
    }

    private final Backend b;

    Orders(Backend b) {
        this.b = b;
        b.signedIn("/mobile/order/list", this::list);
        b.signedIn("/mobile/order/search", this::search);
        b.signedIn("/mobile/order/detail", this::detail);
        b.signedIn("/mobile/order/finish", this::finish);
        b.signedIn("/mobile/order/cancel", this::cancel);
        b.signedIn("/mobile/order/proof", this::proof);
        b.signedIn("/mobile/order/adjunct", this::adjunct);
        b.signedIn("/mobile/order/againinfo", this::againInfo);
        b.signedIn("/mobile/order/print", this::print);
        b.signedIn("/mobile/share/capture", this::capture);
    }

    /** Rows by day, newest first; status -1 lists the orders a return may start from (waiting or done). */
    private void list(Backend.Call c, Backend.Account a) throws IOException {
        String status = c.param("status");
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (Backend.Order o : page(c, matching(c, a, status))) {
            String time = o.created.format(DAY);
            if (group == null || !group.get("time").getAsString().equals(time)) {
                group = new JsonObject();
                group.addProperty("time", time);
                group.add("list", new JsonArray());
                groups.add(group);
            }
            JsonObject row = row(o, a);
            row.addProperty("time", time);
            group.getAsJsonArray("list").add(row);
        }
        JsonObject answer = Backend.ok();
        answer.add("aaData", groups);
        boolean general = a.shop.modules[Backend.MODULE_ROUTINE_BILLING];
        answer.addProperty("cancel", a.permissions.contains(VOID));
        answer.addProperty("bespoke", a.permissions.contains(CUSTOM));
        answer.addProperty("general", general);
        answer.addProperty("customer", true);
        JsonObject addOrder = new JsonObject();
        addOrder.addProperty("minimalButton", true);
        addOrder.addProperty("generalButton", general);
        answer.add("addOrder", addOrder);
        c.json(answer);
    }

    /** The orders of a customer (transaction record): rows with their goods' names. */
    private void search(Backend.Call c, Backend.Account a) throws IOException {
        JsonArray rows = new JsonArray();
        for (Backend.Order o : page(c, matching(c, a, null))) {
            JsonObject row = row(o, a);
            row.addProperty("salesman", o.staff.staffname);
            row.add("detail", b.gson().toJsonTree(o.detail));
            rows.add(row);
        }
        JsonObject answer = Backend.ok();
        answer.add("aaData", rows);
        JsonObject permissions = new JsonObject();
        permissions.addProperty(String.valueOf(DONE), a.permissions.contains(DONE));
        answer.add("permissionInfo", permissions);
        c.json(answer);
    }

    private void detail(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("id"));
        if (o == null) {
            c.json(Backend.status("24446", "订单不存在", "NOT_VIEWABLE"));
            return;
        }
        JsonObject data = fields(o, a);
        data.addProperty("orderNumber", o.orderNumber);
        data.addProperty("invoiceImg", o.invoiceImg);
        data.addProperty("signatureImg", o.signatureImg);
        data.addProperty("minimalFlag", o.minimalFlag);
        // Shown as the goods' total amount ("合计 ¥").
        data.addProperty("detailNum", yuan(o.total));
        data.add("detail", b.gson().toJsonTree(o.detail));
        JsonArray refunds = new JsonArray();
        for (Returns.Refund r : Returns.ofOrder(a, o, true)) {
            JsonObject refund = new JsonObject();
            refund.addProperty("id", String.valueOf(r.id));
            refund.addProperty("refundNum", r.number);
            refund.addProperty("status", r.status);
            refunds.add(refund);
        }
        data.add("refundBean", refunds);
        JsonArray images = new JsonArray();
        for (String url : o.adjunctImg.split(",")) {
            if (!url.isEmpty()) {
                images.add(url);
            }
        }
        data.add("adjunctImgs", images);
        // What finish, cancel and the return calls would accept for this order.
        JsonObject permissions = new JsonObject();
        permissions.addProperty(String.valueOf(DONE), a.permissions.contains(DONE) && "1".equals(o.orderStatus));
        permissions.addProperty(String.valueOf(VOID), a.permissions.contains(VOID) && !"3".equals(o.orderStatus));
        permissions.addProperty(String.valueOf(RETURN), a.permissions.contains(RETURN) && !"3".equals(o.orderStatus));
        JsonObject answer = Backend.ok();
        answer.addProperty("print", true);
        answer.addProperty("editAdjunct", true);
        answer.add("permissionInfo", permissions);
        answer.add("aadata", data);
        c.json(answer);
    }

    /** Completes a waiting order, with the uploaded signature when it needs one. */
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
        o.updated = java.time.LocalDateTime.now();
        c.json(Backend.ok());
    }

    private void cancel(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("id"));
        if (o == null || "3".equals(o.orderStatus) || !a.permissions.contains(VOID)) {
            c.json(Backend.status("0", "订单不能作废", "NOT_VOIDABLE"));
            return;
        }
        o.orderStatus = "3";
        o.cancelReason = c.param("cancelReason");
        o.updated = java.time.LocalDateTime.now();
        c.json(Backend.ok());
    }

    /** The address the order's QR proof encodes. */
    private void proof(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("oid"));
        if (o == null) {
            c.json(Backend.status("0", "订单不存在", "NOT_FOUND"));
            return;
        }
        JsonObject answer = Backend.ok();
        answer.addProperty("url", com.weldano.android.ebilling.AppConfig.URL + "mobile/order/proofPage?number=" + o.orderNumber);
        c.json(answer);
    }

    private void adjunct(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("id"));
        if (o == null) {
            c.json(Backend.status("0", "订单不存在", "NOT_FOUND"));
            return;
        }
        o.adjunctImg = c.param("adjunctImg");
        c.json(Backend.ok());
    }

    /** An old order and its goods, for a new order of the same goods. */
    private void againInfo(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("id"));
        if (o == null) {
            c.json(Backend.with(Backend.status("0", "订单不存在", "NOT_FOUND"), "order", new JsonObject()));
            return;
        }
        // The goods as the shop now holds them (price and stock); goods since deleted are left out.
        JsonArray details = new JsonArray();
        for (Detail d : o.detail) {
            for (Backend.Product p : a.shop.products) {
                if (String.valueOf(p.id).equals(d.productId)) {
                    JsonObject line = new JsonObject();
                    line.addProperty("id", d.productId);
                    line.addProperty("name", p.name);
                    line.addProperty("inventory", String.valueOf(p.inventory));
                    line.addProperty("salePrice", p.salePrice);
                    details.add(line);
                }
            }
        }
        JsonObject answer = Backend.ok();
        answer.add("order", fields(o, a));
        answer.add("details", details);
        answer.addProperty("customer", true);
        c.json(answer);
    }

    /** What the receipt printer prints. */
    private void print(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("id"));
        if (o == null) {
            c.json(Backend.status("0", "订单不存在", "NOT_FOUND"));
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("signatureFlag", Integer.parseInt(o.signatureFlag));
        info.addProperty("signatureImg", o.signatureImg);
        info.addProperty("shopName", a.shop.name);
        info.addProperty("shopAddress", a.shop.address);
        info.addProperty("orderNumber", o.orderNumber);
        info.addProperty("orderDate", o.created.format(DAY));
        info.addProperty("expectedDeliveryDate", o.expectedDeliveryDate);
        info.addProperty("customer", o.customer);
        info.addProperty("phone", o.phone);
        info.addProperty("receiceAmoun", o.received / 100.0);
        info.addProperty("amountAdvanced", Double.parseDouble(o.amountAdvanced));
        info.addProperty("discount", Double.parseDouble(o.discount));
        info.addProperty("description", o.description);
        info.addProperty("announcements", a.shop.announcements);
        info.addProperty("salesman", o.staff.staffname);
        info.addProperty("salesmanPhone", o.staff.username);
        info.add("detail", b.gson().toJsonTree(o.detail));
        // The returns that are not void, with their goods lines.
        JsonArray refunds = new JsonArray();
        for (Returns.Refund r : Returns.ofOrder(a, o, false)) {
            JsonArray lines = new JsonArray();
            for (Returns.Line line : r.lines) {
                JsonObject d = new JsonObject();
                d.addProperty("name", line.name);
                d.addProperty("price", Double.parseDouble(line.price));
                d.addProperty("number", line.number);
                lines.add(d);
            }
            JsonObject refund = new JsonObject();
            refund.addProperty("refundNum", r.number);
            refund.add("refundDetail", lines);
            refunds.add(refund);
        }
        info.add("refundBean", refunds);
        c.json(Backend.with(Backend.ok(), "printInfo", info));
    }

    /** The order's picture: rendering it is the real server's; a plain image stands in. */
    private void capture(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("oid"));
        if (o == null) {
            c.json(Backend.status("0", "订单不存在", "NOT_FOUND"));
            return;
        }
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        JsonObject answer = Backend.ok();
        answer.addProperty("path", b.store(o.id + "order_share.jpg", out.toByteArray()));
        c.json(answer);
    }

    private static Backend.Order order(Backend.Account a, String id) {
        for (Backend.Order o : a.shop.orders) {
            if (String.valueOf(o.id).equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The shop's orders, newest first, filtered by status and the search fields. */
    private static List<Backend.Order> matching(Backend.Call c, Backend.Account a, String status) {
        List<Backend.Order> found = new ArrayList<>();
        for (int i = a.shop.orders.size() - 1; i >= 0; i--) {
            Backend.Order o = a.shop.orders.get(i);
            String day = o.created.format(DAY);
            boolean statusOk = status == null || status.equals(o.orderStatus)
                    || "-1".equals(status) && ("1".equals(o.orderStatus) || "2".equals(o.orderStatus));
            // Orders without a number are the sales figures a test records (recordSale), not orders.
            if (statusOk && o.orderNumber != null
                    && (c.param("customerId") == null || c.param("customerId").equals(o.customerId))
                    && (c.param("customer") == null || o.customer.contains(c.param("customer")))
                    && (c.param("phone") == null || o.phone.contains(c.param("phone")))
                    && (c.param("begin") == null || day.compareTo(c.param("begin")) >= 0)
                    && (c.param("end") == null || day.compareTo(c.param("end")) <= 0)) {
                found.add(o);
            }
        }
        return found;
    }

    /** One page of "limit" rows; an empty limit (the transaction record sends one) means all rows. */
    private static List<Backend.Order> page(Backend.Call c, List<Backend.Order> all) {
        if (c.param("limit").isEmpty()) {
            return all;
        }
        int limit = Integer.parseInt(c.param("limit"));
        int from = Math.min(all.size(), (Integer.parseInt(c.param("currentPage")) - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    /** A list row. */
    private static JsonObject row(Backend.Order o, Backend.Account a) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(o.id));
        row.addProperty("orderNumber", o.orderNumber);
        row.addProperty("orderStatus", o.orderStatus);
        row.addProperty("minimalFlag", o.minimalFlag);
        row.addProperty("signatureFlag", o.signatureFlag);
        row.addProperty("customer", o.customer);
        StringBuilder names = new StringBuilder();
        for (Detail d : o.detail) {
            names.append(names.length() == 0 ? "" : "、").append(d.name);
        }
        row.addProperty("productName", names.toString());
        // The number of kinds: the order's goods lines.
        row.addProperty("productNum", String.valueOf(o.detail.size()));
        row.addProperty("receiceAmoun", yuan(o.received));
        row.addProperty("finish", a.permissions.contains(DONE));
        row.addProperty("againBuy", "0".equals(o.minimalFlag));
        // False once the order has a return that is not void.
        row.addProperty("refundFlag", Returns.ofOrder(a, o, false).isEmpty());
        return row;
    }

    /** The order keys that the detail and buy-again answers share. */
    private static JsonObject fields(Backend.Order o, Backend.Account a) {
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(o.id));
        f.addProperty("number", o.orderNumber);
        f.addProperty("customerId", o.customerId);
        f.addProperty("customer", o.customer);
        f.addProperty("phone", o.phone);
        f.addProperty("orderStatus", o.orderStatus);
        f.addProperty("contactWith", o.contactWith);
        f.addProperty("total", yuan(o.total));
        f.addProperty("cancelReason", o.cancelReason);
        f.addProperty("receiceAmoun", yuan(o.received));
        f.addProperty("amountAdvanced", o.amountAdvanced);
        f.addProperty("discount", o.discount);
        f.addProperty("userId", String.valueOf(o.staff.id));
        f.addProperty("shopId", String.valueOf(a.shop.id));
        f.addProperty("salesman", o.staff.staffname);
        f.addProperty("orderDate", o.created.format(DAY));
        f.addProperty("expectedDeliveryDate", o.expectedDeliveryDate);
        f.addProperty("description", o.description);
        f.addProperty("createtime", o.created.format(TIME));
        f.addProperty("updatetime", o.updated.format(TIME));
        return f;
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
