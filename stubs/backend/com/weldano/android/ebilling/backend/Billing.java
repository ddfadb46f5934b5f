// Part of the backend stand-in (see Backend): the endpoints for billing: new orders, stock check.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

final class Billing {
    private static final DateTimeFormatter NUMBER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final Backend b;

    Billing(Backend b) {
        this.b = b;
        b.signedIn("/mobile/product/refresh", this::refresh);
        b.signedIn("/mobile/order/add", this::add);
        b.signedIn("/mobile/order/add/minimal", this::addMinimal);
    }

    /** The stock of the goods "ids" names ("7,9,"), in that order; goods no longer there are left out. */
    private void refresh(Backend.Call c, Backend.Account a) throws IOException {
        JsonArray rows = new JsonArray();
        for (String id : c.param("ids").split(",")) {
            Backend.Product p = product(a, id);
            if (p != null) {
                rows.add(row(p));
            }
        }
        c.json(Backend.with(Backend.ok(), "aaData", rows));
    }

    /**
     * An ordinary order: its goods ("param", {"detail":[{productId,name,price,number}]}) must all
     * still exist (else "2" with deletedIds) and be in stock (else "25100" with every line's
     * current stock, in the order's order); a picked customer must exist ("25000"). A typed
     * customer becomes a new customer of the shop. The goods leave the stock.
     */
    private void add(Backend.Call c, Backend.Account a) throws IOException {
        Map<String, List<Orders.Detail>> param = b.gson().fromJson(c.param("param"),
                new TypeToken<Map<String, List<Orders.Detail>>>() {}.getType());
        List<Orders.Detail> detail = param.get("detail");
        String customerId = c.param("customerId");
        if (customerId != null && customer(a, customerId) == null) {
            c.json(Backend.status("25000", "客户不存在", "NO_CUSTOMER"));
            return;
        }
        JsonArray deleted = new JsonArray();
        JsonArray stock = new JsonArray();
        boolean lacking = false;
        for (Orders.Detail d : detail) {
            Backend.Product p = product(a, d.productId);
            if (p == null) {
                deleted.add(d.productId);
            } else {
                stock.add(row(p));
                lacking |= Integer.parseInt(d.number) > p.inventory;
            }
        }
        if (deleted.size() > 0) {
            c.json(Backend.with(Backend.status("2", "部分商品已删除", "DELETED"), "deletedIds", deleted));
            return;
        }
        if (lacking) {
            c.json(Backend.with(Backend.status("25100", "库存不足", "NO_STOCK"), "product", stock));
            return;
        }
        Backend.Order o = newOrder(c, a);
        if (customerId == null) {
            Backend.Customer typed = new Backend.Customer();
            typed.id = b.nextId();
            typed.name = c.param("customer");
            typed.phone = c.param("phone");
            typed.address = c.param("contactWith");
            typed.staffname = a.staffname;
            a.shop.customers.add(typed);
            customerId = String.valueOf(typed.id);
        }
        o.customerId = customerId;
        o.customer = c.param("customer");
        o.phone = c.param("phone");
        o.contactWith = c.param("contactWith");
        o.total = fen(c.param("total"));
        o.discount = c.param("discount");
        o.signatureFlag = c.param("signatureFlag");
        o.adjunctImg = c.param("adjunctImg") == null ? "" : c.param("adjunctImg");
        o.detail.addAll(detail);
        for (Orders.Detail d : detail) {
            product(a, d.productId).inventory -= Integer.parseInt(d.number);
        }
        for (Backend.Account to : b.accounts().values()) {
            if (to.shop == a.shop) {
                b.sendMessage(to.username, 1, 1, a.staffname + "新建了订单" + o.orderNumber, String.valueOf(o.id), "订单详情");
            }
        }
        created(c, o);
    }

    /** A minimal order: an amount, an advance, a date, remarks and the photo of a paper bill. */
    private void addMinimal(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Order o = newOrder(c, a);
        o.minimalFlag = "1";
        o.total = o.received;
        o.invoiceImg = c.param("invoiceImg");
        created(c, o);
    }

    /** A waiting order of the signed-in staff with the fields both kinds of order send. */
    private Backend.Order newOrder(Backend.Call c, Backend.Account a) {
        Backend.Order o = new Backend.Order();
        o.id = b.nextId();
        o.staff = a;
        o.orderNumber = LocalDateTime.now().format(NUMBER) + o.id;
        o.received = fen(c.param("receiceAmoun"));
        o.amountAdvanced = c.param("amountAdvanced");
        o.expectedDeliveryDate = c.param("expectedDeliveryDate");
        o.description = c.param("description");
        a.shop.orders.add(o);
        return o;
    }

    private static void created(Backend.Call c, Backend.Order o) throws IOException {
        JsonObject answer = Backend.ok();
        answer.addProperty("oId", String.valueOf(o.id));
        c.json(answer);
    }

    private static JsonObject row(Backend.Product p) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(p.id));
        row.addProperty("name", p.name);
        row.addProperty("salePrice", p.salePrice);
        row.addProperty("inventory", String.valueOf(p.inventory));
        return row;
    }

    private static Backend.Product product(Backend.Account a, String id) {
        for (Backend.Product p : a.shop.products) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static Backend.Customer customer(Backend.Account a, String id) {
        for (Backend.Customer cu : a.shop.customers) {
            if (String.valueOf(cu.id).equals(id)) {
                return cu;
            }
        }
        return null;
    }

    private static long fen(String yuan) {
        return new BigDecimal(yuan).movePointRight(2).longValue();
    }
}
