// Stand-in for the app's backend server, which can't be had: a plain JDK HTTP server that keeps
// accounts, shops and their data in memory and answers the app's endpoints in the shapes its
// parsers read. The app reaches it through the JVM's HTTP proxy properties (see routeAppTraffic).
package com.weldano.android.ebilling.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * The backend stand-in. Tests and the start class drive it through its Java methods; the app only
 * through HTTP. Everything it answers is computed from the in-memory state below.
 */
public class Backend {

    /** The one seeded shop-owner account. It has bought nothing: no service period, modules or seats. */
    public static final String OWNER_ACCOUNT = "13800000000";
    public static final String OWNER_PASSWORD = "123456";

    /** What a trial account may add (answered by mobile/product/trialNum and mobile/customer/trialNum). */
    public static final int TRIAL_PRODUCTS = 10;
    public static final int TRIAL_CUSTOMERS = 10;
    /** Length of the service period a trial account gets. */
    public static final int TRIAL_DAYS = 7;

    /** softType keys run "1".."MODULES"; module 23 is marketing. */
    static final int MODULES = 26;
    static final int MODULE_ROUTINE_BILLING = 6;
    static final int MODULE_PRODUCTS = 11;
    static final int MODULE_MARKETING = 23;
    /** permissionInfo keys run "1".."PERMISSIONS"; "6" is "may bill". */
    static final int PERMISSIONS = 24;

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("MM/dd");
    private static final DateTimeFormatter NOW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    /** Accounts by user name (the login name). */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Endpoints anyone may call, and endpoints that need a signed-in session. */
    private final Map<String, OpenEndpoint> open = new HashMap<>();
    private final Map<String, Endpoint> signedIn = new HashMap<>();
    /** Uploaded files by name, served at /files/{name}. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId;
    private String version = "1.0";
    private String versionUrl = "";
    private String lastImageCode;
    /** The operator's scene templates, offered to every shop (marketing). */
    final List<Marketing.Scene> sceneTemplates = new ArrayList<>();

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);

        Shop shop = new Shop("红星建材店", "北京市朝阳区建材路8号", "王建国", OWNER_ACCOUNT);
        addAccount(new Account(OWNER_ACCOUNT, OWNER_PASSWORD, "王建国", shop, 0));

        open.put("/mobile/version/get", this::version);
        open.put("/mobile/login", this::login);
        open.put("/mobile/imagecode", this::imageCode);
        open.put("/mobile/checkCode", this::checkCode);
        open.put("/mobile/user/tryOut", this::tryOut);
        signedIn.put("/mobile/user/index", (c, a) -> c.json(userPayload(a)));
        signedIn.put("/mobile/user/module", (c, a) -> c.json(with(ok(), "softType", softType(a.shop))));
        signedIn.put("/mobile/statics/profile", this::profile);
        for (final String period : new String[] {"today", "yesterday", "week", "month"}) {
            signedIn.put("/mobile/statics/period/" + period, (c, a) -> period(c, a, period));
        }
        signedIn.put("/mobile/marketing/list", this::marketing);
        signedIn.put("/mobile/shop/info", this::shopInfo);
        signedIn.put("/mobile/product/trialNum", (c, a) -> c.json(a.shop.trial && a.shop.products.size() >= TRIAL_PRODUCTS
                ? status("106011", "体验账号商品数量已达上限", "TRIAL_LIMIT") : ok()));
        signedIn.put("/mobile/customer/trialNum", (c, a) -> c.json(a.shop.trial && a.shop.customers.size() >= TRIAL_CUSTOMERS
                ? status("106012", "体验账号客户数量已达上限", "TRIAL_LIMIT") : ok()));
        // Each area's endpoints are in a file of their own.
        new Customers(this);
        new Products(this);
        new Billing(this);
        new Orders(this);
        new Returns(this);
        new Messages(this);
        new ShopSettings(this);
        new StaffEndpoints(this);
        new Sales(this);
        new CustomGoods(this);
        new Marketing(this);
    }

    /** Adds an endpoint that needs a signed-in session with a service period. */
    void signedIn(String path, Endpoint endpoint) {
        signedIn.put(path, endpoint);
    }

    /** Adds an endpoint that anyone may call. */
    void open(String path, OpenEndpoint endpoint) {
        open.put(path, endpoint);
    }

    int nextId() {
        return ++lastId;
    }

    Gson gson() {
        return gson;
    }

    Account account(String username) {
        return accounts.get(username);
    }

    Map<String, Account> accounts() {
        return accounts;
    }

    /** Keeps an uploaded file and answers the address it is served at. */
    String store(String name, byte[] content) {
        String key = nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, content);
        return com.weldano.android.ebilling.AppConfig.URL + "files/" + key;
    }

    /** Starts a stand-in on 127.0.0.1 at a free port. */
    public static Backend start() {
        System.setProperty("java.awt.headless", "true");
        try {
            Backend backend = new Backend();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Sends every plain-HTTP request of this JVM (OkHttp, the image loader) through this server,
     * whatever host it names. An empty http.nonProxyHosts excludes nothing, not even 127.0.0.1.
     */
    public void routeAppTraffic() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Extends the account's service period by the given days, counted from now if it has none left. */
    public synchronized void grantServicePeriod(String account, int days) {
        Shop shop = accounts.get(account).shop;
        shop.serviceEnd = Math.max(shop.serviceEnd, System.currentTimeMillis()) + days * DAY_MILLIS;
    }

    /** Gives the account's shop the modules (softType keys 1..26). */
    public synchronized void grantModules(String account, int... moduleIds) {
        for (int id : moduleIds) {
            accounts.get(account).shop.modules[id] = true;
        }
    }

    /** Adds n staff seats to the account's shop. */
    public synchronized void grantSeats(String account, int n) {
        accounts.get(account).shop.seats += n;
    }

    /** Makes mobile/version/get offer this version and download address. */
    public synchronized void publishVersion(String version, String url) {
        this.version = version;
        this.versionUrl = url;
    }

    /**
     * Records a sale that the account's staff made on another device, daysAgo days ago; amounts in
     * fen.
     */
    public synchronized void recordSale(String account, long total, long received, int daysAgo) {
        Account a = accounts.get(account);
        Order o = new Order();
        o.id = ++lastId;
        o.staff = a;
        o.created = LocalDateTime.now().minusDays(daysAgo);
        o.total = total;
        o.received = received;
        a.shop.orders.add(o);
    }

    /** A system message from the operator to the account, unread. */
    public synchronized void sendSystemMessage(String account, String content) {
        Message m = new Message();
        m.id = ++lastId;
        m.category = Message.SYSTEM;
        m.content = content;
        accounts.get(account).messages.add(m);
    }

    /**
     * A message that an event on the server (an order, a stock warning, ...) sends to the account,
     * unread; category 1 orders, 2 goods, 3 system. With a detailName it has a detail page.
     */
    public synchronized void sendMessage(String account, int category, int messageType, String content,
            String linkParameter, String detailName) {
        Message m = new Message();
        m.id = ++lastId;
        m.category = category;
        m.messageType = messageType;
        m.content = content;
        m.linkParameter = linkParameter;
        m.detailName = detailName;
        accounts.get(account).messages.add(m);
    }

    /** Makes mobile/version/get offer this version, whose installer the stand-in then serves. */
    public synchronized void publishVersion(String version, byte[] apk) {
        publishVersion(version, store("yikaidan.apk", apk));
    }

    /** A customer type the account's shop already has (customers); answers its id. */
    public synchronized int addCustomerType(String account, String groupName, String discount) {
        Customers.Group g = new Customers.Group();
        g.id = ++lastId;
        g.groupName = groupName;
        g.discount = discount;
        accounts.get(account).shop.customerGroups.add(g);
        return g.id;
    }

    /** A customer the account's shop already has, added by that account; typeId 0 = no type. */
    public synchronized void addCustomer(String account, String name, String phone, int typeId) {
        Account a = accounts.get(account);
        Customer cu = new Customer();
        cu.id = ++lastId;
        cu.name = name;
        cu.phone = phone;
        cu.groupId = typeId == 0 ? "" : String.valueOf(typeId);
        cu.staffname = a.staffname;
        a.shop.customers.add(cu);
    }

    /** A product without a group that the account's shop already has (products). */
    public synchronized void addProduct(String account, String name, String salePrice) {
        Product p = new Product();
        p.id = nextId();
        p.name = name;
        p.salePrice = salePrice;
        accounts.get(account).shop.products.add(p);
    }

    /** A sample photo in an album of a custom goods category that the account's shop already has. */
    public synchronized void addCustomSample(String account, String category, String album, String description) {
        CustomGoods.addSample(this, accounts.get(account).shop, category, album, description);
    }

    /** Forgets every session, as a server does when its sessions time out. */
    public synchronized void endSessions() {
        sessions.clear();
    }

    /** A logo the account's shop already has, served by the stand-in (marketing). */
    public synchronized void setShopLogo(String account, byte[] image) {
        accounts.get(account).shop.logo = store("logo.png", image);
    }

    /** A scene template the operator offers every shop (marketing). */
    public synchronized void publishSceneTemplate(String title, String picture) {
        sceneTemplates.add(Marketing.scene(++lastId, title, picture, 0));
    }

    /** A scene that the account made from a template on the scene pages (marketing). */
    public synchronized void makeScene(String account, String title, String picture) {
        Account a = accounts.get(account);
        a.shop.scenes.add(Marketing.scene(++lastId, title, picture, a.id));
    }

    /** The code of the most recent picture code issued. */
    public synchronized String lastImageCode() {
        return lastImageCode;
    }

    // ---- endpoints ----

    private void version(Call c) throws IOException {
        JsonObject answer = ok();
        answer.addProperty("version", version);
        answer.addProperty("url", versionUrl);
        answer.addProperty("nowTime", LocalDateTime.now().format(NOW));
        c.json(answer);
    }

    private void login(Call c) throws IOException {
        Account a = accounts.get(c.param("username"));
        if (a == null) {
            c.json(status("10033", "用户名不存在", "USER_NOT_EXIST"));
        } else if (!a.password.equals(c.param("password"))) {
            c.json(status("10001", "用户名或密码错误", "PASSWORD_ERROR"));
        } else if (serviceOver(a.shop)) {
            c.json(status("10031", "已超出服务期限", "SERVICE_EXPIRED"));
        } else {
            c.session(true).account = a;
            c.json(userPayload(a));
        }
    }

    private void imageCode(Call c) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        Session s = c.session(true);
        s.imageCode = code.toString();
        s.codeChecked = false;
        lastImageCode = s.imageCode;
        c.send(200, "image/png", png(s.imageCode));
    }

    private void checkCode(Call c) throws IOException {
        Session s = c.session(false);
        String code = c.param("code");
        if (s != null && s.imageCode != null && s.imageCode.equalsIgnoreCase(code)) {
            s.imageCode = null;
            s.codeChecked = true;
            c.json(ok());
        } else {
            c.json(status("10012", "验证码错误", "CODE_ERROR"));
        }
    }

    /** Creates a trial account (all modules, a short service period) for a session that passed checkCode. */
    private void tryOut(Call c) throws IOException {
        Session s = c.session(true);
        if (!s.codeChecked) {
            c.json(status("10012", "请先输入验证码", "CODE_ERROR"));
            return;
        }
        s.codeChecked = false;
        Shop shop = new Shop("体验店铺", "", "体验用户", "");
        shop.trial = true;
        shop.serviceEnd = System.currentTimeMillis() + TRIAL_DAYS * DAY_MILLIS;
        for (int i = 1; i <= MODULES; i++) {
            shop.modules[i] = true;
        }
        shop.id = ++lastId;
        Account trial = new Account("trial" + shop.id, Long.toHexString(random.nextLong()), "体验用户", shop, 0);
        addAccount(trial);
        s.account = trial;
        c.json(userPayload(trial));
    }

    private void profile(Call c, Account a) throws IOException {
        JsonObject statics = new JsonObject();
        statics.add("7days", days(a.shop.orders, 7));
        statics.add("30days", days(a.shop.orders, 30));
        JsonObject answer = ok();
        answer.add("saleHistory", saleHistory(a.shop.orders));
        answer.add("statics", statics);
        c.json(answer);
    }

    private void period(Call c, Account a, String period) throws IOException {
        LocalDate today = LocalDate.now();
        LocalDate from = today;
        LocalDate to = today;
        if ("yesterday".equals(period)) {
            from = to = today.minusDays(1);
        } else if ("week".equals(period)) {
            from = today.with(DayOfWeek.MONDAY);
        } else if ("month".equals(period)) {
            from = today.withDayOfMonth(1);
        }
        String dateStr = from.equals(to) ? from.format(DAY) : from.format(DAY) + "-" + to.format(DAY);
        c.json(with(ok(), "statics", figures(a.shop.orders, from, to, dateStr)));
    }

    private void marketing(Call c, Account a) throws IOException {
        JsonArray names = new JsonArray();
        if (a.shop.modules[MODULE_MARKETING]) {
            names.add("场景营销");
            names.add("广告营销");
            names.add("店铺预览");
        }
        c.json(with(ok(), "marketing", names));
    }

    private void shopInfo(Call c, Account a) throws IOException {
        Shop s = a.shop;
        JsonObject shop = new JsonObject();
        shop.addProperty("id", s.id);
        shop.addProperty("name", s.name);
        shop.addProperty("logo", s.logo);
        shop.addProperty("address", s.address);
        shop.addProperty("owner", s.owner);
        shop.addProperty("tel", s.tel);
        shop.addProperty("inventoryWarning", s.inventoryWarning);
        shop.addProperty("announcements", s.announcements);
        shop.addProperty("introduction", s.introduction);
        JsonObject answer = ok();
        answer.addProperty("general", s.modules[MODULE_ROUTINE_BILLING]);
        answer.addProperty("product", s.modules[MODULE_PRODUCTS]);
        answer.add("shop", shop);
        c.json(answer);
    }

    // ---- answers built from the state ----

    /** The payload of login, tryOut and user/index (ParseManager.parseUserInfo). */
    private JsonObject userPayload(Account a) {
        JsonObject answer = ok();
        String systemMessage = "";
        boolean unread = false;
        for (Message m : a.messages) {
            unread |= m.unread;
            if (m.unread && m.category == Message.SYSTEM) {
                systemMessage = m.content;
            }
        }
        answer.addProperty("newMessageFlag", unread);
        answer.addProperty("newSystemMessage", systemMessage);

        JsonObject shop = new JsonObject();
        shop.addProperty("id", a.shop.id);
        shop.addProperty("name", a.shop.name);
        shop.addProperty("logo", a.shop.logo);
        answer.add("shop", shop);

        JsonObject user = new JsonObject();
        user.addProperty("id", a.id);
        user.addProperty("staffname", a.staffname);
        user.addProperty("logo", a.logo);
        user.addProperty("belongs", a.belongs);
        answer.add("user", user);

        answer.add("softType", softType(a.shop));
        JsonObject permissions = new JsonObject();
        for (int i = 1; i <= PERMISSIONS; i++) {
            permissions.addProperty(String.valueOf(i), a.permissions.contains(i));
        }
        answer.add("permissionInfo", permissions);

        LocalDate today = LocalDate.now();
        answer.add("todayStatics", figures(a.shop.orders, today, today, today.format(DAY)));
        answer.add("statics", figures(a.shop.orders, LocalDate.MIN, LocalDate.MAX, today.format(DAY)));
        return answer;
    }

    private JsonObject softType(Shop shop) {
        JsonObject softType = new JsonObject();
        for (int i = 1; i <= MODULES; i++) {
            softType.addProperty(String.valueOf(i), shop.modules[i]);
        }
        return softType;
    }

    /** Order count and amounts (fen strings) of the orders made from..to (both inclusive). */
    private JsonObject figures(List<Order> orders, LocalDate from, LocalDate to, String dateStr) {
        int count = 0;
        long total = 0;
        long received = 0;
        for (Order o : orders) {
            LocalDate day = o.created.toLocalDate();
            if (!day.isBefore(from) && !day.isAfter(to)) {
                count++;
                total += o.total;
                received += o.received;
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("orderNum", count);
        f.addProperty("notReceiveAmout", String.valueOf(total - received));
        f.addProperty("receivedAmout", String.valueOf(received));
        f.addProperty("total", String.valueOf(total));
        f.addProperty("dateStr", dateStr);
        return f;
    }

    /** The last n days up to today, oldest first, each as {"MM/dd": figures of that day}. */
    private JsonArray days(List<Order> orders, int n) {
        JsonArray days = new JsonArray();
        for (int i = n - 1; i >= 0; i--) {
            LocalDate day = LocalDate.now().minusDays(i);
            days.add(with(new JsonObject(), day.format(DAY_KEY), figures(orders, day, day, day.format(DAY))));
        }
        return days;
    }

    /** One row per month that has orders, newest first. */
    private JsonArray saleHistory(List<Order> orders) {
        TreeMap<YearMonth, Boolean> months = new TreeMap<>();
        for (Order o : orders) {
            months.put(YearMonth.from(o.created), true);
        }
        JsonArray rows = new JsonArray();
        for (YearMonth month : months.descendingKeySet()) {
            JsonObject row = figures(orders, month.atDay(1), month.atEndOfMonth(), month.getMonthValue() + "月");
            row.addProperty("year", month.getYear() + "年");
            row.addProperty("tag", 1);
            rows.add(row);
        }
        return rows;
    }

    static JsonObject ok() {
        return status("1", "操作成功", "SUCCESS");
    }

    static JsonObject status(String status, String statusMsg, String statusDes) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("statusMsg", statusMsg);
        answer.addProperty("statusDes", statusDes);
        return answer;
    }

    static JsonObject with(JsonObject o, String key, com.google.gson.JsonElement value) {
        o.add(key, value);
        return o;
    }

    private byte[] png(String code) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(0x80), random.nextInt(0x80), random.nextInt(0x80)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 29 + random.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- state ----

    private boolean serviceOver(Shop shop) {
        return shop.serviceEnd <= System.currentTimeMillis();
    }

    private void addAccount(Account a) {
        if (a.shop.id == 0) {
            a.shop.id = ++lastId;
        }
        a.id = ++lastId;
        accounts.put(a.username, a);
    }

    /** What a shop has bought and holds. */
    static class Shop {
        int id;
        String name;
        String logo = "";
        String address;
        String owner;
        String tel;
        String inventoryWarning = "10";
        String announcements = "";
        String introduction = "";
        boolean trial;
        /** End of the service period in epoch millis; 0 = never bought. */
        long serviceEnd;
        /** modules[1..26] = softType. */
        final boolean[] modules = new boolean[MODULES + 1];
        int seats;
        final List<Order> orders = new ArrayList<>();
        final List<Product> products = new ArrayList<>();
        final List<Customer> customers = new ArrayList<>();
        /** Returns of the shop's orders. */
        final List<Returns.Refund> refunds = new ArrayList<>();
        final List<Products.Group> productGroups = new ArrayList<>();
        final List<Customers.Group> customerGroups = new ArrayList<>();
        /** Published advertisements, newest first, and the scenes the shop's accounts made. */
        final List<Marketing.Article> articles = new ArrayList<>();
        final List<Marketing.Scene> scenes = new ArrayList<>();
        /** Custom goods categories and their albums. */
        final List<CustomGoods.Category> customCategories = new ArrayList<>();

        Shop(String name, String address, String owner, String tel) {
            this.name = name;
            this.address = address;
            this.owner = owner;
            this.tel = tel;
        }
    }

    /** A user who signs in: the shop owner (belongs 0) or a staff member. */
    static class Account {
        int id;
        final String username;
        String password;
        String staffname;
        String logo = "";
        /** userInfo of a staff member. */
        String mobile = "";
        String position = "";
        String remark = "";
        final int belongs;
        final Shop shop;
        final Set<Integer> permissions = new HashSet<>();
        final List<Message> messages = new ArrayList<>();

        Account(String username, String password, String staffname, Shop shop, int belongs) {
            this.username = username;
            this.password = password;
            this.staffname = staffname;
            this.shop = shop;
            this.belongs = belongs;
            if (belongs == 0) {
                for (int i = 1; i <= PERMISSIONS; i++) {
                    permissions.add(i);
                }
            }
        }
    }

    /** An order; amounts in fen. */
    static class Order {
        int id;
        Account staff;
        LocalDateTime created = LocalDateTime.now();
        long total;
        long received;
        // Named after the app's JSON keys (orders).
        String orderNumber;
        String customerId = "";
        String customer = "";
        String phone = "";
        String contactWith = "";
        /** "0" pre-order, "1" waiting, "2" done, "3" void. */
        String orderStatus = "1";
        /** "0" full, "1" minimal, "2" custom. */
        String minimalFlag = "0";
        String signatureFlag = "0";
        String signatureImg = "";
        String cancelReason = "";
        String amountAdvanced = "0";
        String discount = "1";
        String expectedDeliveryDate = "";
        String description = "";
        /** Comma-joined attachment URLs. */
        String adjunctImg = "";
        String invoiceImg = "";
        LocalDateTime updated = created;
        final List<Orders.Detail> detail = new ArrayList<>();
        /** The custom goods of a custom order; null for other orders. */
        CustomGoods.Bespoke bespoke;
    }

    static class Product {
        int id;
        String name;
        /** Yuan, as the app's JSON key "salePrice"; inventory in pieces, key "inventory". */
        String salePrice = "0.00";
        int inventory;
        /** The rest of what the add-product screen saves; groupId 0 = no group. */
        String code = "";
        String standard = "";
        String costPrice = "";
        String barCode = "";
        String customDescription = "{\"customDescription\":[]}";
        final List<String> images = new ArrayList<>();
        int groupId;
    }

    static class Customer {
        int id;
        String name;
        // Named after the app's JSON keys (customers); groupId "" = no customer type.
        String phone = "";
        String company = "";
        String address = "";
        String remark = "";
        String groupId = "";
        String staffname = "";
    }

    /** A message to one account; category 1 orders, 2 goods, 3 system. */
    static class Message {
        static final int SYSTEM = 3;
        int id;
        int category;
        String content;
        boolean unread = true;
        /** What a tap opens (MsgCenterActivity.startIntent); 0 = a system notice. */
        int messageType;
        String linkParameter = "";
        /** Title of the message's detail page; empty when it has none. */
        String detailName = "";
        LocalDateTime created = LocalDateTime.now();
    }

    static class Session {
        final String id;
        Account account;
        String imageCode;
        boolean codeChecked;

        Session(String id) {
            this.id = id;
        }
    }

    // ---- HTTP ----

    interface Endpoint {
        void answer(Call c, Account a) throws IOException;
    }

    interface OpenEndpoint {
        void answer(Call c) throws IOException;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            // A request through the proxy names the server by an absolute URI; its path is all that counts.
            String path = exchange.getRequestURI().getPath();
            Call c = new Call(exchange);
            Session s = c.session(false);
            Account a = s == null ? null : s.account;
            Endpoint guarded = signedIn.get(path);
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                c.send(200, "application/octet-stream", files.get(path.substring(7)));
            } else if (open.containsKey(path)) {
                open.get(path).answer(c);
            } else if (guarded == null) {
                c.send(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else if (a == null) {
                c.json(status("700", "登录失效", "SESSION_INVALID"));
            } else if (serviceOver(a.shop)) {
                c.json(status("10031", "已超出服务期限", "SERVICE_EXPIRED"));
            } else {
                guarded.answer(c, a);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** One request: its parameters (query and form body) and its session cookie. */
    class Call {
        final HttpExchange exchange;
        final Map<String, String> params = new HashMap<>();
        /** Files of a multipart body, by their file names. */
        final Map<String, byte[]> files = new LinkedHashMap<>();
        String sessionId;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                multipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
            }
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    for (String cookie : header.split(";")) {
                        String[] pair = cookie.trim().split("=", 2);
                        if (pair.length == 2 && "JSESSIONID".equals(pair[0])) {
                            sessionId = pair[1];
                        }
                    }
                }
            }
        }

        String param(String name) {
            return params.get(name);
        }

        /** The request's session; with create, a new one (and its cookie) when there is none. */
        Session session(boolean create) {
            Session s = sessionId == null ? null : sessions.get(sessionId);
            if (s == null && create) {
                s = new Session(Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
                sessions.put(s.id, s);
                sessionId = s.id;
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
            }
            return s;
        }

        void json(JsonObject answer) throws IOException {
            send(200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }

        void send(int code, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
        }

        /** Splits a multipart body: plain parts become parameters, file parts files. */
        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = new String(part.substring(0, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (file.find()) {
                    files.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                } else if (name.find()) {
                    params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private void parse(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
