// Part of the backend stand-in (see Backend): the endpoints for customers and customer types.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class Customers {
    private static final int PAGE = 20;
    /** permissionInfo keys: add/edit customers, delete customers. */
    private static final int EDIT = 8;
    private static final int DELETE = 9;

    /** A customer type (customer group) of a shop; discount is a whole percent, 1-100. */
    static class Group {
        int id;
        String groupName;
        String discount;
    }

    private final Backend b;

    Customers(Backend b) {
        this.b = b;
        b.signedIn("/mobile/customer/list", (c, a) -> list(c, a, null));
        b.signedIn("/mobile/customer/search", (c, a) -> list(c, a, c.param("keyword")));
        b.signedIn("/mobile/customer/get", this::get);
        b.signedIn("/mobile/customer/saveCustomer", this::save);
        b.signedIn("/mobile/customer/delete", this::delete);
        b.signedIn("/mobile/customergroup/listAll", (c, a) -> c.json(Backend.with(Backend.ok(), "aaData",
                groups(a.shop.customerGroups))));
        b.signedIn("/mobile/customergroup/list", (c, a) -> c.json(Backend.with(Backend.ok(), "aaData",
                groups(page(c, a.shop.customerGroups)))));
        b.signedIn("/mobile/customergroup/save", this::saveGroup);
        b.signedIn("/mobile/customergroup/delete", this::deleteGroup);
    }

    /**
     * A page of the shop's customers, newest first: of one type when groupId is given, and whose
     * name or phone holds the keyword when one is given.
     */
    private void list(Backend.Call c, Backend.Account a, String keyword) throws IOException {
        String groupId = c.param("groupId");
        List<Backend.Customer> found = new ArrayList<>();
        for (int i = a.shop.customers.size() - 1; i >= 0; i--) {
            Backend.Customer cu = a.shop.customers.get(i);
            if ((groupId == null || groupId.isEmpty() || groupId.equals(cu.groupId))
                    && (keyword == null || cu.name.contains(keyword) || cu.phone.contains(keyword))) {
                found.add(cu);
            }
        }
        JsonArray rows = new JsonArray();
        for (Backend.Customer cu : page(c, found)) {
            rows.add(customer(a, cu));
        }
        JsonObject answer = Backend.ok();
        answer.add("permissionInfo", permissions(a));
        answer.add("aaData", rows);
        answer.addProperty("group", !a.shop.customerGroups.isEmpty());
        c.json(answer);
    }

    private void get(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Customer cu = find(a, c.param("cid"));
        if (cu == null) {
            c.json(noSuchCustomer());
            return;
        }
        JsonObject customer = customer(a, cu);
        customer.addProperty("groupFlag", !a.shop.customerGroups.isEmpty());
        JsonObject answer = Backend.ok();
        answer.add("permissionInfo", permissions(a));
        answer.add("customer", customer);
        c.json(answer);
    }

    /** Adds a customer (no id) or changes one (id); a trial shop may hold TRIAL_CUSTOMERS. */
    private void save(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Customer cu;
        if (c.param("id") == null) {
            if (a.shop.trial && a.shop.customers.size() >= Backend.TRIAL_CUSTOMERS) {
                c.json(Backend.status("106012", "体验账号客户数量已达上限", "TRIAL_LIMIT"));
                return;
            }
            cu = new Backend.Customer();
            cu.id = b.nextId();
            cu.staffname = a.staffname;
            a.shop.customers.add(cu);
        } else {
            cu = find(a, c.param("id"));
            if (cu == null) {
                c.json(noSuchCustomer());
                return;
            }
        }
        cu.name = c.param("name");
        cu.company = c.param("company");
        cu.phone = c.param("phone");
        cu.address = c.param("address");
        cu.remark = c.param("remark");
        cu.groupId = group(a, c.param("groupId")) == null ? "" : c.param("groupId");
        c.json(Backend.with(Backend.ok(), "customer", customer(a, cu)));
    }

    private void delete(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Customer cu = find(a, c.param("cid"));
        if (cu == null) {
            c.json(noSuchCustomer());
        } else {
            a.shop.customers.remove(cu);
            c.json(Backend.ok());
        }
    }

    /** Adds a customer type (no id) or renames it and changes its discount (id). */
    private void saveGroup(Backend.Call c, Backend.Account a) throws IOException {
        Group g;
        if (c.param("id") == null) {
            g = new Group();
            g.id = b.nextId();
            a.shop.customerGroups.add(g);
        } else {
            g = group(a, c.param("id"));
            if (g == null) {
                c.json(noSuchGroup());
                return;
            }
        }
        g.groupName = c.param("groupName");
        g.discount = c.param("discount");
        c.json(Backend.ok());
    }

    /** Removes a customer type; its customers are left without a type. */
    private void deleteGroup(Backend.Call c, Backend.Account a) throws IOException {
        Group g = group(a, c.param("groupId"));
        if (g == null) {
            c.json(noSuchGroup());
            return;
        }
        a.shop.customerGroups.remove(g);
        for (Backend.Customer cu : a.shop.customers) {
            if (cu.groupId.equals(String.valueOf(g.id))) {
                cu.groupId = "";
            }
        }
        c.json(Backend.ok());
    }

    /** The customer as the lists, customer/get and saveCustomer answer it. */
    private JsonObject customer(Backend.Account a, Backend.Customer cu) {
        Group g = group(a, cu.groupId);
        JsonObject row = new JsonObject();
        row.addProperty("id", cu.id);
        row.addProperty("name", cu.name);
        row.addProperty("phone", cu.phone);
        row.addProperty("company", cu.company);
        row.addProperty("address", cu.address);
        row.addProperty("remark", cu.remark);
        row.addProperty("staffname", cu.staffname);
        row.addProperty("groupId", cu.groupId);
        row.addProperty("groupName", g == null ? "" : g.groupName);
        row.addProperty("discount", g == null ? "" : g.discount);
        return row;
    }

    private static JsonArray groups(List<Group> groups) {
        JsonArray rows = new JsonArray();
        for (Group g : groups) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(g.id));
            row.addProperty("groupName", g.groupName);
            row.addProperty("discount", g.discount);
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject permissions(Backend.Account a) {
        JsonObject p = new JsonObject();
        p.addProperty(String.valueOf(EDIT), a.permissions.contains(EDIT));
        p.addProperty(String.valueOf(DELETE), a.permissions.contains(DELETE));
        return p;
    }

    /** Page currentPage (from 1) of PAGE rows. */
    private static <T> List<T> page(Backend.Call c, List<T> all) {
        String currentPage = c.param("currentPage");
        int from = (currentPage == null ? 0 : Integer.parseInt(currentPage) - 1) * PAGE;
        return all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
    }

    private static Backend.Customer find(Backend.Account a, String id) {
        for (Backend.Customer cu : a.shop.customers) {
            if (String.valueOf(cu.id).equals(id)) {
                return cu;
            }
        }
        return null;
    }

    private static Group group(Backend.Account a, String id) {
        for (Group g : a.shop.customerGroups) {
            if (String.valueOf(g.id).equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject noSuchCustomer() {
        return Backend.status("0", "客户不存在", "CUSTOMER_NOT_FOUND");
    }

    private static JsonObject noSuchGroup() {
        return Backend.status("0", "客户类型不存在", "GROUP_NOT_FOUND");
    }
}
