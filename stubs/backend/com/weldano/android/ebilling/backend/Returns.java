// Part of the backend stand-in (see Backend): the endpoints for returns.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class Returns {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The message type whose detail page is a return (MsgCenterActivity opens OrderReturnDetailWapActivity). */
    private static final int MESSAGE_RETURN = 7;

    /** A return of goods (or, for a minimal order, of an amount) from one order; fee in fen. */
    static class Refund {
        int id;
        String number;
        Backend.Order order;
        Backend.Account staff;
        LocalDateTime created = LocalDateTime.now();
        LocalDateTime updated = created;
        long fee;
        String expectedDate;
        String description;
        /** "1" waiting, "2" done, "3" void. */
        String status = "1";
        final List<Line> lines = new ArrayList<>();
    }

    /** A returned goods line; line is the index of the order's goods line it returns from. */
    static class Line {
        int line;
        String productId;
        String name;
        String price;
        int number;
    }

    private final Backend b;

    Returns(Backend b) {
        this.b = b;
        b.signedIn("/mobile/refund/toaddinfo", this::toAddInfo);
        b.signedIn("/mobile/refund/add", this::add);
        b.signedIn("/mobile/refund/add/minimal", this::add);
        b.signedIn("/mobile/refund/list", this::list);
        b.signedIn("/mobile/refund/detail", this::detail);
        b.signedIn("/mobile/refund/finish", this::finish);
        b.signedIn("/mobile/refund/cancel", this::cancel);
    }

    /** The order a return starts from, with what of it may still be returned. */
    private void toAddInfo(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("id"));
        if (o == null) {
            c.json(Backend.status("0", "订单不存在", "NOT_FOUND"));
            return;
        }
        if ("3".equals(o.orderStatus)) {
            c.json(Backend.status("25111", "该订单已作废", "ORDER_VOID"));
            return;
        }
        JsonArray details = new JsonArray();
        for (int i = 0; i < o.detail.size(); i++) {
            Orders.Detail d = o.detail.get(i);
            int left = returnable(a, o, i);
            if (left > 0) {
                JsonObject line = new JsonObject();
                line.addProperty("id", String.valueOf(i));
                line.addProperty("productId", d.productId);
                line.addProperty("name", d.name);
                line.addProperty("price", d.price);
                line.addProperty("refundNum", String.valueOf(left));
                details.add(line);
            }
        }
        if ("1".equals(o.minimalFlag) ? refundable(a, o) <= 0 : details.size() == 0) {
            c.json(Backend.status("25110", "该订单无可退商品", "NOTHING_TO_RETURN"));
            return;
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(o.id));
        order.addProperty("number", o.orderNumber);
        order.addProperty("customerId", o.customerId);
        order.addProperty("customer", o.customer);
        order.addProperty("phone", o.phone);
        order.addProperty("orderStatus", o.orderStatus);
        order.addProperty("contactWith", o.contactWith);
        order.addProperty("total", yuan(o.total));
        order.addProperty("receiceAmoun", yuan(o.received));
        order.addProperty("amountAdvanced", o.amountAdvanced);
        order.addProperty("discount", o.discount);
        order.addProperty("userId", String.valueOf(o.staff.id));
        order.addProperty("shopId", String.valueOf(a.shop.id));
        order.addProperty("salesman", o.staff.staffname);
        order.addProperty("orderDate", o.created.format(DAY));
        order.addProperty("expectedDeliveryDate", o.expectedDeliveryDate);
        order.addProperty("description", o.description);
        order.addProperty("cancelReason", o.cancelReason);
        order.addProperty("refundedFee", yuan(refundable(a, o)));
        order.addProperty("invoiceImg", o.invoiceImg);
        order.addProperty("minimalFlag", o.minimalFlag);
        order.addProperty("createtime", o.created.format(TIME));
        order.addProperty("updatetime", o.updated.format(TIME));
        JsonObject answer = Backend.ok();
        answer.add("order", order);
        answer.add("details", details);
        c.json(answer);
    }

    /**
     * Saves a return: of goods lines (param.detail, each at most what is left of its line) or, without
     * param, of an amount only. The amount may not pass what is left of the amount received.
     */
    private void add(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = order(a, c.param("orderId"));
        if (o == null || "3".equals(o.orderStatus)) {
            c.json(Backend.status("0", "订单不能退货", "NOT_RETURNABLE"));
            return;
        }
        Refund r = new Refund();
        if (c.param("param") != null) {
            for (JsonElement e : b.gson().fromJson(c.param("param"), JsonObject.class).getAsJsonArray("detail")) {
                JsonObject sent = e.getAsJsonObject();
                Line line = new Line();
                line.line = Integer.parseInt(sent.get("id").getAsString());
                line.number = sent.get("number").getAsInt();
                if (line.line < 0 || line.line >= o.detail.size() || line.number > returnable(a, o, line.line)) {
                    c.json(Backend.status("25112", "该订单有商品可退数量发生变更", "RETURNABLE_CHANGED"));
                    return;
                }
                line.productId = o.detail.get(line.line).productId;
                line.name = o.detail.get(line.line).name;
                line.price = o.detail.get(line.line).price;
                r.lines.add(line);
            }
        }
        r.fee = Math.round(Double.parseDouble(c.param("refundFee")) * 100);
        if (r.fee > refundable(a, o) || c.param("param") != null && r.lines.isEmpty()) {
            c.json(Backend.status("0", "退货金额或商品有误", "BAD_RETURN"));
            return;
        }
        r.id = b.nextId();
        r.number = "TH" + r.created.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", r.id);
        r.order = o;
        r.staff = a;
        r.expectedDate = c.param("expectedDate");
        r.description = c.param("description");
        a.shop.refunds.add(r);
        for (Backend.Account to : b.accounts().values()) {
            if (to.shop == a.shop) {
                b.sendMessage(to.username, 1, MESSAGE_RETURN, a.staffname + "新建了退货单" + r.number + "，退款金额¥" + yuan(r.fee),
                        String.valueOf(r.id), "退货详情");
            }
        }
        JsonObject answer = Backend.ok();
        answer.addProperty("rid", String.valueOf(r.id));
        c.json(answer);
    }

    /** The shop's returns that are not void, newest first, by day. */
    private void list(Backend.Call c, Backend.Account a) throws IOException {
        List<Refund> found = new ArrayList<>();
        for (int i = a.shop.refunds.size() - 1; i >= 0; i--) {
            Refund r = a.shop.refunds.get(i);
            String day = r.created.format(DAY);
            if (!"3".equals(r.status) && (c.param("status") == null || c.param("status").equals(r.status))
                    && (c.param("customerId") == null || c.param("customerId").equals(r.order.customerId))
                    && (c.param("customer") == null || r.order.customer.contains(c.param("customer")))
                    && (c.param("phone") == null || r.order.phone.contains(c.param("phone")))
                    && (c.param("begin") == null || day.compareTo(c.param("begin")) >= 0)
                    && (c.param("end") == null || day.compareTo(c.param("end")) <= 0)) {
                found.add(r);
            }
        }
        int limit = Integer.parseInt(c.param("limit"));
        int from = Math.min(found.size(), (Integer.parseInt(c.param("currentPage")) - 1) * limit);
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (Refund r : found.subList(from, Math.min(found.size(), from + limit))) {
            String time = r.created.format(DAY);
            if (group == null || !group.get("time").getAsString().equals(time)) {
                group = new JsonObject();
                group.addProperty("time", time);
                group.add("list", new JsonArray());
                groups.add(group);
            }
            StringBuilder names = new StringBuilder();
            for (Line line : r.lines) {
                names.append(names.length() == 0 ? "" : "、").append(line.name);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(r.id));
            row.addProperty("orderNumber", r.number);
            row.addProperty("status", r.status);
            row.addProperty("orderStatus", r.order.orderStatus);
            row.addProperty("finish", a.permissions.contains(Orders.DONE));
            row.addProperty("minimalFlag", r.order.minimalFlag);
            row.addProperty("customer", r.order.customer);
            row.addProperty("productName", names.toString());
            row.addProperty("productNum", String.valueOf(r.lines.size()));
            row.addProperty("receiceAmoun", yuan(r.fee));
            row.addProperty("time", time);
            group.getAsJsonArray("list").add(row);
        }
        JsonObject permissions = new JsonObject();
        permissions.addProperty(String.valueOf(Orders.RETURN), a.permissions.contains(Orders.RETURN));
        JsonObject answer = Backend.ok();
        answer.add("aaData", groups);
        answer.add("permissionInfo", permissions);
        answer.addProperty("general", a.shop.modules[Backend.MODULE_ROUTINE_BILLING]);
        c.json(answer);
    }

    private void detail(Backend.Call c, Backend.Account a) throws IOException {
        Refund r = refund(a, c.param("id"));
        if (r == null) {
            c.json(Backend.status("24446", "退货单不存在", "NOT_VIEWABLE"));
            return;
        }
        Backend.Order o = r.order;
        long total = 0;
        JsonArray details = new JsonArray();
        for (Line line : r.lines) {
            total += Math.round(Double.parseDouble(line.price) * 100) * line.number;
            JsonObject d = new JsonObject();
            d.addProperty("name", line.name);
            d.addProperty("price", line.price);
            d.addProperty("number", String.valueOf(line.number));
            details.add(d);
        }
        JsonObject refund = new JsonObject();
        refund.addProperty("id", String.valueOf(r.id));
        refund.addProperty("orderInfoId", String.valueOf(o.id));
        refund.addProperty("number", o.orderNumber);
        refund.addProperty("refundNum", r.number);
        refund.addProperty("customerId", o.customerId);
        refund.addProperty("customer", o.customer);
        refund.addProperty("phone", o.phone);
        refund.addProperty("status", r.status);
        refund.addProperty("contactWith", o.contactWith);
        refund.addProperty("refundTotal", yuan(total));
        refund.addProperty("receiceAmoun", yuan(o.received));
        refund.addProperty("refundFee", yuan(r.fee));
        refund.addProperty("refundDescription", r.description);
        refund.addProperty("userId", String.valueOf(o.staff.id));
        refund.addProperty("refundSalesman", r.staff.staffname);
        refund.addProperty("createtime", r.created.format(TIME));
        refund.addProperty("invoiceImg", o.invoiceImg);
        refund.addProperty("minimalFlag", o.minimalFlag);
        refund.addProperty("updatetime", r.updated.format(TIME));
        refund.addProperty("salesman", o.staff.staffname);
        refund.addProperty("refundUid", String.valueOf(r.staff.id));
        refund.addProperty("expectedDate", r.expectedDate);
        JsonObject permission = new JsonObject();
        permission.addProperty(String.valueOf(Orders.DONE), canFinish(a, r));
        permission.addProperty(String.valueOf(Orders.VOID), canCancel(a, r));
        JsonObject answer = Backend.ok();
        answer.add("refund", refund);
        answer.add("permission", permission);
        answer.add("details", details);
        c.json(answer);
    }

    /** Completes a waiting return: its goods come back into stock. */
    private void finish(Backend.Call c, Backend.Account a) throws IOException {
        Refund r = refund(a, c.param("id"));
        if (r == null || !canFinish(a, r)) {
            c.json(Backend.status("0", "退货单不能完成", "NOT_WAITING"));
            return;
        }
        for (Line line : r.lines) {
            for (Backend.Product p : a.shop.products) {
                p.inventory += String.valueOf(p.id).equals(line.productId) ? line.number : 0;
            }
        }
        r.status = "2";
        r.updated = LocalDateTime.now();
        c.json(Backend.ok());
    }

    private void cancel(Backend.Call c, Backend.Account a) throws IOException {
        Refund r = refund(a, c.param("id"));
        if (r == null || !canCancel(a, r)) {
            c.json(Backend.status("0", "退货单不能作废", "NOT_VOIDABLE"));
            return;
        }
        r.status = "3";
        r.updated = LocalDateTime.now();
        c.json(Backend.ok());
    }

    /** A waiting return is completed once its order is. */
    private static boolean canFinish(Backend.Account a, Refund r) {
        return a.permissions.contains(Orders.DONE) && "1".equals(r.status) && "2".equals(r.order.orderStatus);
    }

    private static boolean canCancel(Backend.Account a, Refund r) {
        return a.permissions.contains(Orders.VOID) && "1".equals(r.status);
    }

    /** What is left of the order's goods line i after its returns that are not void. */
    private static int returnable(Backend.Account a, Backend.Order o, int i) {
        int left = Integer.parseInt(o.detail.get(i).number);
        for (Refund r : ofOrder(a, o, false)) {
            for (Line line : r.lines) {
                left -= line.line == i ? line.number : 0;
            }
        }
        return left;
    }

    /** What is left of the amount received after the order's returns that are not void, in fen. */
    private static long refundable(Backend.Account a, Backend.Order o) {
        long left = o.received;
        for (Refund r : ofOrder(a, o, false)) {
            left -= r.fee;
        }
        return Math.max(0, left);
    }

    /** The order's returns, oldest first; void ones only when asked for. */
    static List<Refund> ofOrder(Backend.Account a, Backend.Order o, boolean withVoid) {
        List<Refund> found = new ArrayList<>();
        for (Refund r : a.shop.refunds) {
            if (r.order == o && (withVoid || !"3".equals(r.status))) {
                found.add(r);
            }
        }
        return found;
    }

    private static Backend.Order order(Backend.Account a, String id) {
        for (Backend.Order o : a.shop.orders) {
            if (String.valueOf(o.id).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static Refund refund(Backend.Account a, String id) {
        for (Refund r : a.shop.refunds) {
            if (String.valueOf(r.id).equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
