// Part of the backend stand-in (see Backend): the endpoints for messages, push settings.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Messages {
    private static final int PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The push switches: id 1 is the sound, 2..4 the kinds of message (categories 1..3). */
    private static final String[] SWITCHES = {"提示音", "订单助手", "商品消息", "系统消息"};

    private final Backend b;
    /** Each account's switches by id - 1; all on until the user turns one off. */
    private final Map<Backend.Account, boolean[]> pushFlags = new HashMap<>();

    Messages(Backend b) {
        this.b = b;
        b.signedIn("/mobile/message/category", this::category);
        b.signedIn("/mobile/message/list", this::list);
        b.signedIn("/mobile/message/del", (c, a) -> {
            a.messages.removeIf(m -> String.valueOf(m.id).equals(c.param("id")));
            c.json(Backend.ok());
        });
        b.signedIn("/mobile/message/del/category", (c, a) -> {
            a.messages.removeIf(m -> String.valueOf(m.category).equals(c.param("category")));
            c.json(Backend.ok());
        });
        b.signedIn("/mobile/message/detail", this::detail);
        b.signedIn("/mobile/message/pushlist", this::pushList);
        b.signedIn("/mobile/message/setpush", this::setPush);
    }

    private void category(Backend.Call c, Backend.Account a) throws IOException {
        JsonArray categories = new JsonArray();
        for (int category = 1; category <= 3; category++) {
            boolean unread = false;
            String date = "";
            for (Backend.Message m : a.messages) {
                if (m.category == category) {
                    unread |= m.unread;
                    date = m.created.format(TIME).substring(0, 16);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("category", category);
            row.addProperty("newMessage", unread);
            row.addProperty("dateStr", date);
            categories.add(row);
        }
        JsonObject answer = Backend.ok();
        answer.addProperty("settings", true);
        answer.add("category", categories);
        c.json(answer);
    }

    /** One page of the category's messages, newest first; listing them marks them read. */
    private void list(Backend.Call c, Backend.Account a) throws IOException {
        List<Backend.Message> all = new ArrayList<>();
        for (Backend.Message m : a.messages) {
            if (String.valueOf(m.category).equals(c.param("category"))) {
                all.add(0, m);
            }
        }
        int from = (Integer.parseInt(c.param("currentPage")) - 1) * PAGE;
        JsonArray page = new JsonArray();
        for (Backend.Message m : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", m.id);
            row.addProperty("content", m.content);
            row.addProperty("createtime", m.created.format(TIME));
            row.addProperty("messageType", m.messageType);
            row.addProperty("linkParameter", m.linkParameter);
            row.addProperty("unread", m.unread ? 1 : 0);
            row.addProperty("detailFalg", !m.detailName.isEmpty());
            row.addProperty("detailName", m.detailName);
            row.addProperty("link", com.weldano.android.ebilling.AppConfig.URL + "mobile/message/detail?type="
                    + m.messageType + "&linkParameter=" + m.linkParameter);
            page.add(row);
            m.unread = false;
        }
        c.json(Backend.with(Backend.ok(), "aaData", page));
    }

    /** The detail page of the account's message of that type and link parameter. */
    private void detail(Backend.Call c, Backend.Account a) throws IOException {
        for (Backend.Message m : a.messages) {
            if (String.valueOf(m.messageType).equals(c.param("type")) && m.linkParameter.equals(c.param("linkParameter"))) {
                String links = "";
                if (m.messageType == 1) {
                    // An order's page: the links that OrderDetailWapActivity acts on.
                    String order = com.weldano.android.ebilling.AppConfig.URL + "mobile/order/";
                    links = "<a href=\"" + order + "finishFn?signatureFlag=0\">完成</a> <a href=\"" + order + "cancelPage\">作废</a>";
                }
                String html = "<html><body><h3>" + m.detailName + "</h3><p>" + m.content + "</p>" + links + "</body></html>";
                c.send(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        c.send(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private void pushList(Backend.Call c, Backend.Account a) throws IOException {
        boolean[] flags = flags(a);
        JsonArray list = new JsonArray();
        for (int i = 1; i < SWITCHES.length; i++) {
            list.add(pushSwitch(i, flags));
        }
        JsonObject answer = Backend.ok();
        answer.add("sound", pushSwitch(0, flags));
        answer.add("pushlist", list);
        c.json(answer);
    }

    /** Flips the switch whose id is sent as pid. */
    private void setPush(Backend.Call c, Backend.Account a) throws IOException {
        boolean[] flags = flags(a);
        int i = Integer.parseInt(c.param("pid")) - 1;
        if (i < 0 || i >= flags.length) {
            c.json(Backend.status("0", "没有该推送设置", "PUSH_NOT_EXIST"));
            return;
        }
        flags[i] = !flags[i];
        c.json(Backend.ok());
    }

    private boolean[] flags(Backend.Account a) {
        return pushFlags.computeIfAbsent(a, k -> {
            boolean[] on = new boolean[SWITCHES.length];
            java.util.Arrays.fill(on, true);
            return on;
        });
    }

    private static JsonObject pushSwitch(int i, boolean[] flags) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i + 1);
        o.addProperty("name", SWITCHES[i]);
        o.addProperty("flag", flags[i]);
        return o;
    }
}
