// Part of the backend stand-in (see Backend): the endpoints for staff and permissions.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class StaffEndpoints {
    /** The password a new staff account gets, and the one a reset gives back. */
    static final String STAFF_PASSWORD = "123456";
    private static final int PAGE = 10;
    /** The permission groups: id, title, then the permissions' ids and names. */
    private static final Object[][] GROUPS = {
            {1, "内容查看权限", 1, "查看本人内容", 2, "查看全部内容"},
            {2, "商品权限", 3, "发布商品", 4, "删除商品", 5, "查看成本价"},
            {3, "订单权限", 6, "开单", 7, "确认开单", 16, "作废订单", 17, "退货"},
            {4, "客户权限", 8, "添加客户", 9, "删除客户"},
            {5, "消息类型权限", 10, "订单消息", 11, "订单完成消息", 12, "经营消息", 13, "内容变更消息",
                    14, "到期提醒", 15, "退货消息", 18, "库存预警"},
            {6, "一键营销", 19, "一键营销"},
            {7, "定制商品", 20, "定制商品"},
    };
    /** The older screen's switches in the order it binds them (JurisdictionSettingActivity.checkBoxs). */
    private static final int[] OLD_SCREEN = {3, 4, 5, 6, 7, 16, 17, 8, 9, 10, 11, 12, 13, 14, 15, 18};

    private final Backend b;

    StaffEndpoints(Backend b) {
        this.b = b;
        b.signedIn("/mobile/user/list", this::list);
        b.signedIn("/mobile/user/checkUserNum", (c, a) -> c.json(staffOf(a).size() < a.shop.seats ? Backend.ok()
                : Backend.status("10034", "已超过最大人数", "USER_NUM_LIMIT")));
        b.signedIn("/mobile/user/add", this::add);
        b.signedIn("/mobile/user/delete", this::delete);
        b.signedIn("/mobile/user/get", this::get);
        b.signedIn("/mobile/user/resetPassword", this::resetPassword);
        b.signedIn("/mobile/user/update", this::update);
        b.signedIn("/mobile/permission/list", this::permissions);
        b.signedIn("/mobile/permission/list/android", this::permissionsOld);
        b.signedIn("/mobile/permission/save", this::save);
    }

    /** The staff of the account's shop (everyone but the owner), oldest first. */
    private List<Backend.Account> staffOf(Backend.Account a) {
        List<Backend.Account> staff = new ArrayList<>();
        for (Backend.Account s : b.accounts().values()) {
            if (s.shop == a.shop && s.belongs != 0) {
                staff.add(s);
            }
        }
        return staff;
    }

    private Backend.Account member(Backend.Call c, Backend.Account a) {
        for (Backend.Account s : staffOf(a)) {
            if (String.valueOf(s.id).equals(c.param("uid"))) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject noSuchStaff() {
        return Backend.status("0", "员工不存在", "USER_NOT_FOUND");
    }

    private static JsonObject user(Backend.Account s) {
        JsonObject user = new JsonObject();
        user.addProperty("id", s.id);
        user.addProperty("staffname", s.staffname);
        user.addProperty("username", s.username);
        user.addProperty("logo", s.logo);
        return user;
    }

    /** The staff member as user/get and user/add answer it. */
    private static JsonObject info(Backend.Account s) {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("mobile", s.mobile);
        userInfo.addProperty("position", s.position);
        userInfo.addProperty("remark", s.remark);
        JsonObject answer = Backend.ok();
        answer.add("userInfo", userInfo);
        answer.add("user", user(s));
        return answer;
    }

    private void list(Backend.Call c, Backend.Account a) throws IOException {
        List<Backend.Account> staff = staffOf(a);
        int from = Math.max(0, (Integer.parseInt(c.param("currentPage")) - 1) * PAGE);
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(staff.size(), from + PAGE); i++) {
            rows.add(user(staff.get(i)));
        }
        c.json(Backend.with(Backend.ok(), "aaData", rows));
    }

    private void add(Backend.Call c, Backend.Account a) throws IOException {
        if (b.account(c.param("username")) != null) {
            c.json(Backend.status("10010", "用户名已存在", "USER_EXIST"));
            return;
        }
        if (staffOf(a).size() >= a.shop.seats) {
            c.json(Backend.status("10034", "账号数量已达上限", "USER_NUM_LIMIT"));
            return;
        }
        Backend.Account s = new Backend.Account(c.param("username"), STAFF_PASSWORD, c.param("staffname"), a.shop, a.id);
        s.id = b.nextId();
        if (c.param("mobile") != null) {
            s.mobile = c.param("mobile");
        }
        if (c.param("remark") != null) {
            s.remark = c.param("remark");
        }
        if (c.param("position") != null) {
            s.position = c.param("position");
        }
        b.accounts().put(s.username, s);
        c.json(info(s));
    }

    private void delete(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Account s = member(c, a);
        if (s != null) {
            b.accounts().remove(s.username);
        }
        c.json(s == null ? noSuchStaff() : Backend.ok());
    }

    /** A staff member (with uid), or the signed-in user's own details (without: PersonalActivity). */
    private void get(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Account s = c.param("uid") == null ? a : member(c, a);
        c.json(s == null ? noSuchStaff() : info(s));
    }

    private void resetPassword(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Account s = member(c, a);
        if (s != null) {
            s.password = STAFF_PASSWORD;
        }
        c.json(s == null ? noSuchStaff() : Backend.ok());
    }

    /** A staff member's post or remark (with uid), or the signed-in user's own phone (without). */
    private void update(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Account s = c.param("uid") == null ? a : member(c, a);
        if (s == null) {
            c.json(noSuchStaff());
            return;
        }
        if (c.param("mobile") != null) {
            s.mobile = c.param("mobile");
        }
        if (c.param("remark") != null) {
            s.remark = c.param("remark");
        }
        if (c.param("position") != null) {
            s.position = c.param("position");
        }
        c.json(Backend.ok());
    }

    private static JsonObject permission(Backend.Account s, int id) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        for (Object[] g : GROUPS) {
            for (int i = 2; i < g.length; i += 2) {
                if (g[i].equals(id)) {
                    p.addProperty("name", (String) g[i + 1]);
                }
            }
        }
        p.addProperty("flag", s.permissions.contains(id));
        return p;
    }

    /** The groups of permissions with ids up to maxPid, each ticked as the member holds it. */
    private void permissions(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Account s = member(c, a);
        if (s == null) {
            c.json(noSuchStaff());
            return;
        }
        int maxPid = Integer.parseInt(c.param("maxPid"));
        JsonArray groups = new JsonArray();
        JsonObject mapids = new JsonObject();
        for (Object[] g : GROUPS) {
            JsonArray list = new JsonArray();
            for (int i = 2; i < g.length; i += 2) {
                if ((Integer) g[i] <= maxPid) {
                    list.add(permission(s, (Integer) g[i]));
                    mapids.addProperty(String.valueOf(g[i]), s.permissions.contains(g[i]));
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", (Integer) g[0]);
            group.addProperty("type", (String) g[1]);
            group.add("list", list);
            groups.add(group);
        }
        JsonObject answer = Backend.with(Backend.ok(), "permissions", groups);
        c.json(Backend.with(answer, "mapids", mapids));
    }

    /** The older screen's shape: the two viewing permissions, then its switches in order. */
    private void permissionsOld(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Account s = member(c, a);
        if (s == null) {
            c.json(noSuchStaff());
            return;
        }
        JsonArray view = new JsonArray();
        view.add(permission(s, 1));
        view.add(permission(s, 2));
        JsonArray rest = new JsonArray();
        for (int id : OLD_SCREEN) {
            rest.add(permission(s, id));
        }
        JsonObject answer = Backend.with(Backend.ok(), "view", view);
        c.json(Backend.with(answer, "permissions", rest));
    }

    private void save(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Account s = member(c, a);
        if (s == null) {
            c.json(noSuchStaff());
            return;
        }
        s.permissions.clear();
        for (String pid : c.param("pids").split(",")) {
            if (!pid.isEmpty()) {
                s.permissions.add(Integer.valueOf(pid));
            }
        }
        c.json(Backend.ok());
    }
}
