// Stand-in for the app's backend (not the real service), for tests and the start command:
// accounts, per-user state (favourites, history, reviews, follows, orders) and the teacher side, in memory.
// Nothing here pays an order: the pay calls only hand out parameters, and an order stays unpaid.
package stub.server;

import stub.server.BackendServer.Fail;
import stub.server.BackendServer.Req;
import stub.server.Catalogue.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import static stub.server.BackendServer.o;
import static stub.server.BackendServer.page;

class UserApi {
    static final long CODE_MS = 10 * 60 * 1000L, LIVE_HOLD_MS = 30 * 60 * 1000L, DAY_MS = 24 * 3600 * 1000L;
    static final int[] PLANS = {30, 90, 180, 270};
    final BackendServer srv;
    final Catalogue cat;

    static class User {
        String id, mobile = "", password, name, logo = "", sex = "0", age = "", position = "", phone = "", job = "", uid, teacher;
        String applyName, applyTel;
        int type;
        final Map<String, Long> favs = new LinkedHashMap<>(), history = new LinkedHashMap<>();
        final Set<String> follows = new LinkedHashSet<>();
    }

    static class Order {
        int id, goodsType, licence, price;
        User user;
        String goodsId, subject, image;
        long time, paidAt;
        boolean paid;

        void fill(int type, int price, int licence, String subject, String image) {
            goodsType = type;
            this.price = price;
            this.licence = licence;
            this.subject = subject;
            this.image = image;
        }
    }

    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    /** mobile -> {code, time}: the code made here for users/sms, as the gateway would text it. */
    final Map<String, Object[]> codes = new HashMap<>();
    /** mobile -> time of a passed findpwd/captcha, which allows one findpwd/chpwd. */
    final Map<String, Long> resetAllowed = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Map<String, Object>> reviews = new ArrayList<>();
    int nextUser = 1000, nextOrder = 1, nextReview = 1;

    UserApi(BackendServer srv) {
        this.srv = srv;
        this.cat = srv.cat;
        if (cat.users != null) {
            for (Account a : cat.users) {
                User u = newUser(a.mobile, a.password);
                u.name = a.name;
                u.teacher = a.teacher;
                u.type = a.teacher == null ? 0 : 1;
            }
        }
    }

    void register() {
        Map<String, BackendServer.Route> r = srv.routes;
        r.put("users/init", q -> o("status", "0",
                "isAppleReview", compare(q.p("version").isEmpty() ? q.p("oSversion") : q.p("version"), srv.currentVersion) > 0));
        r.put("upgrade/getgrade", q -> {
            String cur = srv.currentVersion;
            boolean newer = compare(cur, q.p("oSversion")) > 0;
            return o("status", newer ? "1" : "2", "upgrade", o("hasNewVrsion", newer ? 1 : 0, "latesVersion", cur,
                    "latesUrl", srv.url("files/app/ttkj-" + cur + ".apk"), "force", 0,
                    "updateContent", newer ? "新版本 " + cur + " 已发布" : "已是最新版本"));
        });
        r.put("users/sms", q -> {
            String mobile = q.p("mobile");
            if (mobile.isEmpty()) return o("status", 3);
            codes.put(mobile, new Object[]{String.valueOf(new SecureRandom().nextInt(9000) + 1000), System.currentTimeMillis()});
            return o("status", 0);
        });
        r.put("users/regist", q -> {
            String mobile = q.p("mobile");
            if (byMobile(mobile) != null) return o("status", 1);
            if (!takeCode(mobile, q.p("smscode"))) return o("status", 2);
            if (q.p("password").isEmpty()) return o("status", 3);
            return o("status", 0, "userId", newUser(mobile, q.p("password")).id);
        });
        r.put("users/login", q -> {
            User u = byMobile(q.p("mobile"));
            if (u == null) return o("status", 1);
            if (!u.password.equals(q.p("password"))) return o("status", 2);
            return o("status", 0, "token", issueToken(u), "userType", u.type, "userId", u.id);
        });
        r.put("users/login/third", q -> {
            String uid = q.p("uid");
            if (uid.isEmpty()) throw new Fail(400, "uid missing");
            User u = null;
            for (User x : users) if (uid.equals(x.uid)) u = x;
            if (u == null) {
                u = newUser("", null);
                u.uid = uid;
                u.name = q.p("loginname");
                u.logo = q.p("logourl");
            }
            return o("status", 0, "token", issueToken(u), "userType", u.type, "userId", u.id); // numbers: read as int (RegistActivity) or String (LoginActivity)
        });
        r.put("users/findpwd/exist", q -> o("status", byMobile(q.p("mobile")) == null ? 0 : 1));
        r.put("users/findpwd/captcha", q -> {
            if (byMobile(q.p("mobile")) == null || !takeCode(q.p("mobile"), q.p("smscode"))) return o("status", 1);
            resetAllowed.put(q.p("mobile"), System.currentTimeMillis());
            return o("status", 0);
        });
        r.put("users/findpwd/chpwd", q -> {
            Long at = resetAllowed.get(q.p("mobile"));
            if (at == null || System.currentTimeMillis() - at > CODE_MS || q.p("newpwd").isEmpty()) return o("status", 1);
            resetAllowed.remove(q.p("mobile"));
            byMobile(q.p("mobile")).password = q.p("newpwd");
            return o("status", 0);
        });
        r.put("users/chpwd", q -> {
            User u = user(q);
            if (u.password == null || !u.password.equals(q.p("nowpwd"))) return o("status", 1);
            if (q.p("newpwd").isEmpty() || !q.p("newpwd").equals(q.p("cfpwd"))) return o("status", 2);
            u.password = q.p("newpwd");
            return o("status", 0);
        });
        r.put("users/setlogo", q -> {
            User u = user(q);
            if (q.p("logourl").isEmpty()) return o("status", "1");
            u.logo = q.p("logourl");
            return o("status", "0", "logourl", u.logo);
        });
        r.put("userinfo/setuser", q -> profile(user(q)));
        r.put("userinfo/uptuser", q -> {
            User u = user(q);
            if (!q.p("sex").isEmpty()) u.sex = q.p("sex");
            if (!q.p("age").isEmpty()) u.age = q.p("age");
            if (!q.p("position").isEmpty()) u.position = q.p("position");
            if (!q.p("phone").isEmpty()) u.phone = q.p("phone");
            return profile(u);
        });
        r.put("student/stcount", q -> {
            User u = user(q);
            return o("status", "0", "favoritecount", "" + u.favs.size(), "historycount", "" + u.history.size(),
                    "teachercount", "" + u.follows.size(), "userVO", o("loginname", loginName(u), "logoUrl", u.logo, "userType", "" + u.type));
        });
        // A teacher/institution application is kept for review; the account type does not change here.
        r.put("student/verify", q -> {
            User u = user(q);
            if (q.p("name").isEmpty() || q.p("tel").isEmpty()) return o("status", 1);
            u.applyName = q.p("name");
            u.applyTel = q.p("tel");
            return o("status", 0);
        });
        r.put("student/subscibe", this::subscriptions);
        r.put("student/lstta", q -> {
            List<Object> out = new ArrayList<>();
            for (String id : page(new ArrayList<>(user(q).follows), q)) {
                Teacher t = cat.teacher(id);
                out.add(o("teacherId", t.id, "name", t.name, "photoUrl", srv.url(t.logo), "source", t.school));
            }
            return o("status", "0", "lstta", out);
        });
        r.put("favorite/addft", q -> add(user(q).favs, q.p("targetId")));
        r.put("favorite/delft", q -> o("status", user(q).favs.remove(q.p("targetId")) != null ? 2 : 1));
        r.put("favorite/lstft", q -> o("status", 0, "favorite", groups(user(q), user(q).favs, q)));
        r.put("history/addsh", q -> {
            User u = user(q);
            String id = q.p("targetId");
            if (cat.item(id) == null) return o("status", 1);
            u.history.remove(id); // newest visit last
            u.history.put(id, System.currentTimeMillis());
            return o("status", 0);
        });
        r.put("history/lstsh", q -> o("status", 0, "type", groups(user(q), user(q).history, q)));
        r.put("history/delsh", q -> {
            user(q).history.clear();
            return o("status", 0);
        });
        r.put("review/lst", this::reviewList);
        r.put("review/add", this::addReview);
        r.put("ta/addta", q -> {
            User u = user(q);
            return o("status", cat.teacher(q.p("targetId")) != null && u.follows.add(q.p("targetId")) ? 0 : 1);
        });
        r.put("ta/delta", q -> o("status", user(q).follows.remove(q.p("targetId")) ? 0 : 1));
        r.put("order/add", this::addOrder);
        r.put("order/pay", q -> {
            Teacher t = cat.teacher(q.p("goodsId"));
            if (t == null) return o("status", 1);
            Map<String, Object> m = o("status", 0, "logo", srv.url(t.logo), "title", t.name);
            for (int d : PLANS) m.put("" + d, planPrice(t, d));
            return m;
        });
        r.put("order/lstOrder", this::orderList);
        r.put("order/cancel", q -> {
            User u = user(q);
            int n = 0;
            for (String id : q.p("orderId").split(",")) {
                Order o = order(u, id.trim());
                if (o != null && !o.paid && orders.remove(o)) n++;
            }
            return o("status", n > 0 ? 0 : 1, "cancelled", n);
        });
        r.put("pay/wxpayPara", this::wxParams);
        r.put("pay/alipayPara", this::aliParams);
        r.put("pay/alipayReturn", q -> {
            Order o = order(user(q), q.p("orderId"));
            return o("status", o != null && o.paid ? "1" : "0", "orderId", q.p("orderId"));
        });
        r.put("teacher/info", this::teacherHome);
        r.put("teacher/income", this::income);
        r.put("teacher/lst", this::students);
    }

    // ---- accounts

    User newUser(String mobile, String password) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.mobile = mobile;
        u.password = password;
        users.add(u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users) if (!mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    /** The caller identified by its token; an unknown token is refused (HTTP 401). */
    User user(Req q) {
        User u = optUser(q);
        if (u == null) throw new Fail(401, "token invalid");
        return u;
    }

    User optUser(Req q) {
        return tokens.get(q.p("token"));
    }

    String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    /** Dotted version compare: <0, 0, >0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    static int num(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    /** True once per code sent for this number within its lifetime. */
    boolean takeCode(String mobile, String code) {
        Object[] c = codes.get(mobile);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - (Long) c[1] > CODE_MS) return false;
        codes.remove(mobile);
        return true;
    }

    String loginName(User u) {
        return u.name != null && !u.name.isEmpty() ? u.name : u.mobile;
    }

    Object profile(User u) {
        return o("status", "0", "userid", u.id, "userType", "" + u.type, "image", u.logo, "phone", u.phone, "position", u.position,
                "job", u.job, "sex", u.sex, "age", u.age);
    }

    /** Running teacher subscriptions with their remaining days. */
    Object subscriptions(Req q) {
        User u = user(q);
        Map<String, Integer> left = new LinkedHashMap<>();
        for (Order o : orders) if (o.user == u && o.paid && o.goodsType == 4 && daysLeft(o) > 0) left.merge(o.goodsId, daysLeft(o), Math::max);
        List<Object> out = new ArrayList<>();
        for (String id : page(new ArrayList<>(left.keySet()), q)) {
            Teacher t = cat.teacher(id);
            out.add(o("userid", id, "photoUrl", srv.url(t.logo), "level", t.prfTitle, "name", t.name, "licence", left.get(id)));
        }
        return o("status", 0, "subscibe", out);
    }

    // ---- favourites, history, follows, reviews

    Object add(Map<String, Long> set, String id) {
        if (cat.item(id) == null || set.containsKey(id)) return o("status", 1);
        set.put(id, System.currentTimeMillis());
        return o("status", 0);
    }

    /** Newest first, one page, then split: combo (packages), unit (courses), live/course (live courses). */
    Object groups(User u, Map<String, Long> items, Req q) {
        List<String> ids = new ArrayList<>(items.keySet());
        java.util.Collections.reverse(ids);
        List<Object> combo = new ArrayList<>(), unit = new ArrayList<>(), live = new ArrayList<>();
        for (String id : page(ids, q)) {
            Item i = cat.item(id);
            Map<String, Object> m = srv.content.base(i, u);
            m.put("addtime", Catalogue.time(items.get(id)));
            (i instanceof Pack ? combo : i instanceof Video ? unit : live).add(m);
        }
        return o("combo", combo, "unit", unit, "live", live, "course", live);
    }

    boolean isFavourite(User u, String id) {
        return u != null && u.favs.containsKey(id);
    }

    boolean follows(User u, String teacherId) {
        return u != null && u.follows.contains(teacherId);
    }

    Object reviewList(Req q) {
        List<Object> all = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            Map<String, Object> r = reviews.get(i);
            if (r.get("targetId").equals(q.p("targetId"))) {
                User u = (User) r.get("user");
                Map<String, Object> review = new LinkedHashMap<>(r);
                review.remove("user");
                all.add(o("review", review, "user", o("loginname", loginName(u), "logoUrl", u.logo, "userType", u.type)));
            }
        }
        return o("status", 0, "lstReview", page(all, q));
    }

    Object addReview(Req q) {
        User u = user(q);
        if (q.p("review").trim().isEmpty() || cat.item(q.p("targetId")) == null) return o("status", 1);
        String id = String.valueOf(nextReview++);
        reviews.add(o("reviewId", id, "addTime", BackendServer.now(), "userId", u.id, "targetId", q.p("targetId"),
                "review", q.p("review").trim(), "score", Math.max(0, Math.min(5, q.i("score", 5))), "user", u));
        return o("status", 0, "reviewId", id);
    }

    // ---- orders and payment (nothing here marks an order paid)

    /** Unpaid live orders are held 30 minutes, then dropped. */
    void expire() {
        long now = System.currentTimeMillis();
        orders.removeIf(o -> !o.paid && o.goodsType == 3 && now - o.time > LIVE_HOLD_MS);
    }

    Order order(User u, String id) {
        expire();
        for (Order o : orders) if (o.user == u && String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    /** Remaining days of a paid order with a licence, 0 once over. */
    static int daysLeft(Order o) {
        long left = o.paidAt + o.licence * DAY_MS - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + DAY_MS - 1) / DAY_MS);
    }

    /** Has the user a paid order for this item, or for a package that holds it (subscriptions while running)? */
    boolean owns(User u, String id) {
        if (u == null) return false;
        for (Order o : orders) {
            if (!o.paid || o.user != u || o.goodsType == 4 && daysLeft(o) == 0) continue;
            if (o.goodsId.equals(id)) return true;
            Pack p = cat.pack(o.goodsId);
            if (p != null && (p.lives.contains(id) || cat.videosOf(p).contains(cat.video(id)))) return true;
        }
        return false;
    }

    /** Number of paid orders for an item. */
    int buyers(String id) {
        int n = 0;
        for (Order o : orders) if (o.paid && o.goodsId.equals(id)) n++;
        return n;
    }

    int subscribers(String teacherId) {
        Set<User> s = new LinkedHashSet<>();
        for (Order o : orders) if (o.paid && o.goodsType == 4 && o.goodsId.equals(teacherId) && daysLeft(o) > 0) s.add(o.user);
        return s.size();
    }

    static int planPrice(Teacher t, int days) {
        double[] off = {1, 0.9, 0.85, 0.8};
        for (int i = 0; i < PLANS.length; i++) if (PLANS[i] == days) return (int) Math.round(t.price * days / 30.0 * off[i]);
        return -1;
    }

    Object addOrder(Req q) {
        User u = user(q);
        String id = q.p("goodsId");
        Item i = cat.item(id);
        Teacher t = cat.teacher(id);
        Order o = new Order();
        if (i instanceof Pack) {
            Pack p = (Pack) i;
            o.fill(1, p.price, p.licence, p.title, p.image);
        } else if (i instanceof Video) {
            Video v = (Video) i;
            o.fill(2, v.price, v.licence, v.title, v.image);
        } else if (i instanceof Live) {
            Live c = (Live) i;
            o.fill(3, c.price, 0, c.title, c.image);
        } else if (t != null) {
            int days = q.i("licence", 0);
            o.fill(4, planPrice(t, days), days, t.name + " " + days + "天订阅", t.logo);
        }
        if (i == null && t == null || o.price < 0) return o("status", 1, "msg", "unknown goods or plan", "goodsinfo", o());
        if (o.goodsType != 4 && owns(u, id)) return o("status", 2, "msg", "already bought", "goodsinfo", o());
        o.id = nextOrder++;
        o.user = u;
        o.goodsId = id;
        o.time = System.currentTimeMillis();
        orders.add(o);
        return o("status", 0, "image", srv.url(o.image), "goodsinfo", o("goodsId", id, "orderId", o.id,
                "goodsType", o.goodsType, "licence", o.licence, "price", o.price, "subject", o.subject));
    }

    Object orderList(Req q) {
        User u = user(q);
        expire();
        boolean paid = "1".equals(q.p("state"));
        List<Object> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user != u || o.paid != paid || !paid && !"0".equals(q.p("state"))) continue;
            out.add(o("orderId", "" + o.id, "goodsType", "" + o.goodsType, "goodsId", o.goodsId, "image", srv.url(o.image),
                    "price", "" + o.price, "licence", "" + o.licence, "subject", o.subject, "ordertime", Catalogue.time(o.time),
                    "activetime", o.goodsType == 3 ? (int) (LIVE_HOLD_MS / 60000) : 0));
        }
        return o("status", "0", "lstClass", out);
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    /** Pay parameters for an unpaid order of the caller, signed (MD5 over the sorted key=value pairs). */
    Map<String, String> payParams(Req q, String... kv) throws Exception {
        Order o = order(user(q), q.p("orderId"));
        if (o == null || o.paid) throw new Fail(404, "no unpaid order " + q.p("orderId"));
        Map<String, String> m = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        // The prepayid here is built locally from the order id and creation time, unlike WeChat
        // Pay, where an app payment needs a prepay id returned by WeChat's own unified-order call.
        m.put(m.containsKey("appid") ? "prepayid" : "biz_content", m.containsKey("appid") ? "wx-prepay-" + o.id + "-" + o.time
                : BackendServer.GSON.toJson(o("out_trade_no", "" + o.id, "total_amount", o.price + ".00", "subject", o.subject)));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        m.put("sign", md5(sb + "key=stub-merchant-key"));
        return m;
    }

    Object wxParams(Req q) throws Exception {
        return payParams(q, "appid", "wx-stub-app", "partnerid", "stub-partner", "package", "Sign=WXPay",
                "noncestr", md5("" + System.nanoTime()).substring(0, 16), "timestamp", "" + System.currentTimeMillis() / 1000);
    }

    /** Alipay's order string: the same pairs URL-encoded and joined. */
    Object aliParams(Req q) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : payParams(q, "app_id", "stub-alipay-app", "charset", "utf-8", "method", "alipay.trade.app.pay",
                "sign_type", "MD5", "timestamp", BackendServer.now(), "version", "1.0").entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    // ---- teacher side: goods of a teacher are their subscription, courses, live courses and packages

    /** Paid orders for the caller's goods as a teacher, newest first; null when the caller is no teacher. */
    List<Order> sales(Req q) {
        User u = user(q);
        Teacher t = u.type == 1 && u.teacher != null ? cat.teacher(u.teacher) : null;
        if (t == null) return null;
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            Item i = cat.item(o.goodsId);
            boolean mine = o.goodsId.equals(t.id) || (i instanceof Pack ? ((Pack) i).teachers.contains(t.id) : i != null && t.id.equals(i.teacher));
            if (o.paid && mine) out.add(0, o);
        }
        return out;
    }

    Object teacherHome(Req q) {
        List<Order> s = sales(q);
        if (s == null) return o("status", 1, "name", "");
        Teacher t = cat.teacher(user(q).teacher);
        return o("status", 0, "name", t.name, "total", s.stream().mapToInt(o -> o.price).sum(),
                "studentCount", s.stream().map(o -> o.user).distinct().count(), "image", srv.url(t.logo));
    }

    Object income(Req q) {
        List<Order> s = sales(q);
        if (s == null) return o("status", "1");
        List<Object> list = new ArrayList<>();
        for (Order o : s) list.add(o("ordertime", o.paidAt, "subject", o.subject, "price", o.price));
        return o("status", "0", "total", s.stream().mapToInt(o -> o.price).sum(), "lstIncome", list,
                "week", s.stream().filter(o -> System.currentTimeMillis() - o.paidAt < 7 * DAY_MS).mapToInt(o -> o.price).sum());
    }

    /** A JSON array of {name, iamge}: the distinct buyers of the teacher's goods. */
    Object students(Req q) {
        List<Object> out = new ArrayList<>();
        List<Order> s = sales(q);
        List<User> us = s == null ? new ArrayList<>() : s.stream().map(o -> o.user).distinct().collect(Collectors.toList());
        for (User u : page(us, q)) out.add(o("name", loginName(u), "iamge", u.logo));
        return out;
    }
}
