// Part of the backend stand-in (see Backend): the endpoints for shop info, personal info, password, phone, feedback.
// mobile/user/get and mobile/user/update, shared with the staff screens, are in StaffEndpoints.
package com.weldano.android.ebilling.backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ShopSettings {
    private static final int MODULE_CUSTOMERS = 13;
    /** The pages of mobile/content/find by id: 1 contact, 2 about us, 3 help. */
    private static final String[] CONTENT = {
            "<h3>联系我们</h3><p>客服电话：400-000-0000</p><p>工作时间：周一至周日 9:00-18:00</p>",
            "<h3>关于我们</h3><p>易开单是为建材门店打造的开单、收款与管理工具。</p>",
            "<h3>帮助</h3><p>开单：在首页点击“开单”，选择商品和客户后提交即可。</p>"};

    private final Backend b;
    /** The feedback users sent (its form: content, phone, network, phone model, system), kept for the operator. */
    private final List<Map<String, String>> feedback = new ArrayList<>();

    ShopSettings(Backend b) {
        this.b = b;
        b.signedIn("/mobile/shop/info/save", this::saveShop);
        b.signedIn("/mobile/shop/save/prewarning", (c, a) -> {
            a.shop.inventoryWarning = c.param("prewarning");
            c.json(Backend.ok());
        });
        b.signedIn("/mobile/set/modules", this::modules);
        b.signedIn("/mobile/user/updatePassword", (c, a) -> {
            if (!a.password.equals(c.param("password"))) {
                c.json(Backend.status("10020", "原密码错误", "PASSWORD_ERROR"));
                return;
            }
            a.password = c.param("newPassword");
            c.json(Backend.ok());
        });
        b.signedIn("/mobile/feedback/save", (c, a) -> {
            feedback.add(new HashMap<>(c.params));
            c.json(Backend.ok());
        });
        b.signedIn("/mobile/content/find", (c, a) -> {
            int id = Integer.parseInt(c.param("id"));
            c.json(id < 1 || id > CONTENT.length ? Backend.status("0", "内容不存在", "NOT_FOUND")
                    : Backend.with(Backend.ok(), "content", new com.google.gson.JsonPrimitive(CONTENT[id - 1])));
        });
        // Signs the session out: its later calls answer 700.
        b.signedIn("/mobile/logout", (c, a) -> {
            c.session(false).account = null;
            c.json(Backend.ok());
        });
    }

    /** Saves the one field sent (ShopEditActivity, the logo upload); shop names are unique. */
    private void saveShop(Backend.Call c, Backend.Account a) throws IOException {
        Backend.Shop s = a.shop;
        String name = c.param("name");
        if (name != null) {
            for (Backend.Account other : b.accounts().values()) {
                if (other.shop != s && name.equals(other.shop.name)) {
                    c.json(Backend.status("10403", "店名已存在", "SHOP_NAME_EXIST"));
                    return;
                }
            }
            s.name = name;
        }
        if (c.param("logo") != null) {
            s.logo = c.param("logo");
        }
        if (c.param("address") != null) {
            s.address = c.param("address");
        }
        if (c.param("owner") != null) {
            s.owner = c.param("owner");
        }
        if (c.param("tel") != null) {
            s.tel = c.param("tel");
        }
        if (c.param("inventoryWarning") != null) {
            s.inventoryWarning = c.param("inventoryWarning");
        }
        if (c.param("announcements") != null) {
            s.announcements = c.param("announcements");
        }
        if (c.param("introduction") != null) {
            s.introduction = c.param("introduction");
        }
        c.json(Backend.ok());
    }

    /** Which of the owner's management rows the shop has: product groups and customer types go with their modules. */
    private void modules(Backend.Call c, Backend.Account a) throws IOException {
        JsonObject module = new JsonObject();
        module.addProperty("productGroup", a.shop.modules[Backend.MODULE_PRODUCTS]);
        module.addProperty("customerGroup", a.shop.modules[MODULE_CUSTOMERS]);
        module.addProperty("staff", true);
        c.json(Backend.with(Backend.ok(), "module", module));
    }
}
