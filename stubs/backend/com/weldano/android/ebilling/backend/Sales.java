// Part of the backend stand-in (see Backend): the endpoints for sales search and history.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Sales {
    private static final int PAGE = 10;

    private final Backend b;

    Sales(Backend b) {
        this.b = b;
        b.signedIn("/mobile/statics/period", this::period);
        b.signedIn("/mobile/statics/group/dimension", this::dimension);
        b.signedIn("/mobile/statics/saleHistory", this::saleHistory);
    }

    /** Order count and amounts (fen strings) of the orders. */
    private static JsonObject figures(List<Backend.Order> orders) {
        long total = 0;
        long received = 0;
        for (Backend.Order o : orders) {
            total += o.total;
            received += o.received;
        }
        JsonObject f = new JsonObject();
        f.addProperty("orderNum", orders.size());
        f.addProperty("notReceiveAmout", String.valueOf(total - received));
        f.addProperty("receivedAmout", String.valueOf(received));
        f.addProperty("total", String.valueOf(total));
        return f;
    }

    /** The shop's orders made start..end (yyyy-MM-dd, both inclusive), newest first. */
    private static List<Backend.Order> between(Backend.Call c, Backend.Account a) {
        LocalDate start = LocalDate.parse(c.param("start"));
        LocalDate end = LocalDate.parse(c.param("end"));
        List<Backend.Order> orders = new ArrayList<>();
        for (Backend.Order o : a.shop.orders) {
            LocalDate day = o.created.toLocalDate();
            if (!day.isBefore(start) && !day.isAfter(end)) {
                orders.add(o);
            }
        }
        orders.sort(Comparator.comparing((Backend.Order o) -> o.created).reversed());
        return orders;
    }

    private void period(Backend.Call c, Backend.Account a) throws IOException {
        c.json(Backend.with(Backend.ok(), "statics", figures(between(c, a))));
    }

    /** The range's sales by date, goods or salesman, one page of ten rows. */
    private void dimension(Backend.Call c, Backend.Account a) throws IOException {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (Backend.Order o : between(c, a)) {
            if ("date".equals(c.param("type"))) {
                add(rows, "dateStr", o.created.toLocalDate().toString(), "orderNum", o.total, 1);
            } else if ("staff".equals(c.param("type"))) {
                add(rows, "staff", o.staff.staffname, "orderNum", o.total, 1);
            } else {
                for (Orders.Detail d : o.detail) {
                    long amount = new BigDecimal(d.price).multiply(new BigDecimal(d.number)).movePointRight(2).longValue();
                    add(rows, "productName", d.name, "number", amount, Long.parseLong(d.number));
                }
            }
        }
        List<JsonObject> all = new ArrayList<>(rows.values());
        int from = (Integer.parseInt(c.param("currentPage")) - 1) * PAGE;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + PAGE); i++) {
            page.add(all.get(i));
        }
        JsonObject answer = Backend.with(Backend.ok(), "aaData", page);
        answer.addProperty("product", a.shop.modules[Backend.MODULE_PRODUCTS]);
        c.json(answer);
    }

    /** Adds an amount (fen) and a count (orders, or goods sold) to the row whose keyName is key. */
    private static void add(Map<String, JsonObject> rows, String keyName, String key, String countName, long amount,
            long count) {
        JsonObject row = rows.computeIfAbsent(key, k -> new JsonObject());
        row.addProperty(keyName, key);
        row.addProperty("total", String.valueOf(sum(row, "total") + amount));
        row.addProperty(countName, String.valueOf(sum(row, countName) + count));
    }

    private static long sum(JsonObject row, String name) {
        return row.has(name) ? Long.parseLong(row.get(name).getAsString()) : 0;
    }

    /** Each month that has orders, by year, newest first. */
    private void saleHistory(Backend.Call c, Backend.Account a) throws IOException {
        TreeMap<YearMonth, List<Backend.Order>> months = new TreeMap<>(Comparator.reverseOrder());
        for (Backend.Order o : a.shop.orders) {
            months.computeIfAbsent(YearMonth.from(o.created), m -> new ArrayList<>()).add(o);
        }
        Map<Integer, JsonArray> years = new LinkedHashMap<>();
        for (Map.Entry<YearMonth, List<Backend.Order>> month : months.entrySet()) {
            JsonObject row = figures(month.getValue());
            row.addProperty("orderNum", String.valueOf(month.getValue().size()));
            row.addProperty("dateStr", month.getKey().getMonthValue() + "月");
            years.computeIfAbsent(month.getKey().getYear(), y -> new JsonArray()).add(row);
        }
        JsonArray history = new JsonArray();
        for (Map.Entry<Integer, JsonArray> year : years.entrySet()) {
            JsonObject y = new JsonObject();
            y.addProperty("year", year.getKey() + "年");
            y.add("statics", year.getValue());
            history.add(y);
        }
        JsonObject answer = Backend.with(Backend.ok(), "saleHistory", history);
        answer.addProperty("currentYear", String.valueOf(LocalDate.now().getYear()));
        answer.addProperty("querytime", LocalDate.now().toString());
        c.json(answer);
    }
}
