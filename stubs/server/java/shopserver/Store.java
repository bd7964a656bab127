/*
 * State of the replacement shop server (stands for the shop's database): the catalogue seeded from
 * shopserver/seed.json, and users, tokens, SMS codes, carts, orders, coupons, points, lottery, messages and uploaded
 * files kept in memory. Public accessors let tests read what the server holds.
 */
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    // ---- catalogue (seed) ----

    public static class Region {
        public int region_id;
        public int parent_id;
        public String region_name;
        public int region_type;
        public int agency_id;
    }

    public static class Pickup {
        public String id;
        public String address;
    }

    public static class Merchant {
        public String id;
        public String name;
        public String logo;
        public String area_name;
        public List<Pickup> pickup = new ArrayList<>();
    }

    public static class Category {
        public int classify_id;
        public int parent_id;
        public String name;
        public String imgurl;
        public String imgurl_select;
    }

    public static class Option {
        public String id;
        public String value;
    }

    public static class Attr {
        public String id;
        public String name;
        public List<Option> options = new ArrayList<>();
    }

    public static class Stock {
        public String id;
        public String values;
        public double bid_price;
        public double vip_price;
        public int stock_num;
    }

    public static class Goods {
        public String id;
        public String merchant_id;
        public int classify_id;
        public int type;
        public List<String> channels = new ArrayList<>();
        public String title;
        public String describe;
        public String img_url;
        public List<String> images = new ArrayList<>();
        public double bid_price;
        public double vip_price;
        public double postage;
        public int distribution_way;
        public String addtime;
        public List<Attr> attributes = new ArrayList<>();
        /** Null for goods without specs; their stock is stock_num. */
        public List<Stock> stock;
        public int stock_num;
    }

    public static class Evaluation {
        public String goods_id;
        public String line_id;
        public String uid;
        public String name;
        public int star;
        public String content;
        public List<String> images = new ArrayList<>();
        public String addtime;
    }

    public static class Banner {
        public String placement;
        public String imgurl;
        public int type;
        public String activity_id;
        public String classify_id;
        public String url;
        public String goods_id;
        public String bulletin_id;
    }

    public static class Tab {
        public String id;
        public String name;
        public List<String> goods = new ArrayList<>();
    }

    public static class Activity {
        public String id;
        public String title;
        public List<Tab> tabs = new ArrayList<>();
    }

    public static class Bulletin {
        public String id;
        public String title;
        public String addtime;
        public List<String> images = new ArrayList<>();
        public String content;
    }

    public static class TimeSlot {
        public int offset_hours;
        public int hours;
        public List<String> goods = new ArrayList<>();
        /** Start, fixed when the store is made (now + offset_hours). */
        public long start;
    }

    public static class CouponClassify {
        public String classify_id;
        public String name;
    }

    public static class Coupon {
        public String id;
        public String classify_id;
        public int reduce;
        public int full;
        public String describe;
        public String start_time;
        public String end_time;
        /** Category the coupon applies to (a top or leaf classify_id), 0 = all goods. */
        public int scope;
    }

    public static class MemberGood {
        public String id;
        public String type;
        public String name;
        public String goods_introduce;
        public String active_rule;
        public int integral;
        public int meet_num;
        public int yet_sale;
        public String addtime;
        public String img_url;
        public List<String> images = new ArrayList<>();
    }

    public static class Help {
        public String id;
        public String title;
        public String content;
    }

    public static class Message {
        public String title;
        public String content;
        public String poster;
        public String addtime;
    }

    public static class ServiceArea {
        public int id;
        public String name;
    }

    public static class StartImage {
        public String imgurl;
        public int time;
    }

    public static class RechargeActivity {
        public String poster;
        public String title;
    }

    // ---- per-user state ----

    public static class User {
        public String uid;
        public String phone;
        /** md5(md5(password)) as the app sends it. */
        public String pwd;
        public String name;
        public String nickname;
        public String certNo;
        public int sex;
        public int provinceCode;
        public int cityCode;
        public int areaCode;
        public String headimg;
        /** Pay password digits, null until one is set (bind card or set pay password). */
        public String pin;
        public String pan = "";
        public int bindFlag;
        public int vipCls = 1;
        /** Balance in cents. */
        public long balance;
        public int points;
        /** The pay code last handed out, which the counter's scan would be checked against. */
        public String payCode;
        public final Set<String> tokens = new LinkedHashSet<>();
        public final List<CartItem> cart = new ArrayList<>();
        public final List<Address> addresses = new ArrayList<>();
        /** Coupon template id → 1 unused, 3 used (expired is computed). */
        public final Map<String, Integer> coupons = new LinkedHashMap<>();
        public final List<BalanceRecord> balanceRecords = new ArrayList<>();
        public final List<PointRecord> pointRecords = new ArrayList<>();
        /** Keywords, newest first. */
        public final List<String> searches = new ArrayList<>();
        public final List<Browse> browses = new ArrayList<>();
        public final List<Collection> collections = new ArrayList<>();
        public final List<Message> notices = new ArrayList<>();
        public final List<Feedback> feedbacks = new ArrayList<>();
    }

    public static class CartItem {
        public String scid;
        public String goods_id;
        public String attributes;
        public String values;
        public int quantity;
    }

    public static class Address {
        public String addressid;
        public String receiver;
        public String mobile;
        public String fixedPhone;
        public int province;
        public int city;
        public int area;
        public String detail;
        public int isdefault;
    }

    public static class Line {
        public String id;
        public String goods_id;
        public String merchant_id;
        public String title;
        public String img_url;
        public String values;
        public String value_name;
        public int type;
        public int quantity;
        public long bid;
        public long vip;
        /** Unit price paid (vip price for balance pay when there is one, else bid price). */
        public long sale;
        public int is_after_sale;
        public boolean evaluated;
    }

    public static class Order {
        public String order_no;
        public String uid;
        /** "0" wait pay, "1" wait send, "2" wait receive, "3" wait evaluate, "4" done, "5" invalid. */
        public String state = "0";
        public int pay_way;
        public int distribution_way;
        public String receiver;
        public String phone;
        public String address;
        public String ziti_address = "";
        public String coupon_id;
        public long reduce;
        public long total;
        public long vipTotal;
        public long postage;
        public long amount;
        public String addtime;
        public String token_id;
        public boolean reminded;
        public final List<Line> lines = new ArrayList<>();
    }

    public static class AfterSale {
        public String id;
        public String uid;
        public String order_no;
        public String line_id;
        public int service_type;
        public int quantity;
        public String reason_explain;
        public String consignee;
        public String phone;
        public String address;
        public final List<String> images = new ArrayList<>();
        public int result;
        public String addtime;
    }

    public static class BalanceRecord {
        public long cents;
        public String title;
        public long after;
        public String addtime;
    }

    public static class PointRecord {
        public int num;
        public String title;
        public int after;
        public String txnDate;
    }

    public static class Browse {
        public String goods_id;
        public long time;
    }

    public static class Collection {
        public String id;
        /** "goods" or "store". */
        public String kind;
        public String target;
    }

    public static class Feedback {
        public String content;
        public String contact_way;
        public String time;
    }

    public static class RechargeOrder {
        public String id;
        public String uid;
        public String token_id;
        public long cents;
        public boolean paid;
    }

    public static class Exchange {
        public String id;
        public String uid;
        public String goods_id;
        public int integral;
        public String addtime;
        public String receiver;
        public String phone;
        public String address;
        public int state;
    }

    public static class LotteryEntry {
        public String uid;
        public String goods_id;
        public int num;
        public final List<String> numbers = new ArrayList<>();
        public int integral;
        public String time;
        /** 0 waiting for the draw, 1 won, 2 lost. */
        public int state;
        public int receive;
        public String receiver;
        public String phone;
        public String address;
    }

    public static class SmsCode {
        public String code;
        public boolean verified;
    }

    // ---- the store ----

    public String newUserBalance;
    public int newUserPoints;
    public StartImage start;
    public List<ServiceArea> serviceAreas;
    public List<Region> regions;
    public List<Merchant> merchants;
    public List<Category> categories;
    public Map<String, Integer> channelRoots;
    public List<Goods> goods;
    public List<Evaluation> evaluations;
    public List<Banner> banners;
    public List<Activity> activities;
    public List<Bulletin> bulletins;
    public List<TimeSlot> timeSlots;
    public List<CouponClassify> couponClassify;
    public List<Coupon> coupons;
    public List<MemberGood> memberGoods;
    public List<Help> help;
    public List<RechargeActivity> rechargeActivities;
    public List<Message> notices;
    public List<Message> pushes;
    public String vipExplain;

    public final Map<String, User> usersByUid = new LinkedHashMap<>();
    public final Map<String, SmsCode> sms = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<AfterSale> afterSales = new ArrayList<>();
    public final List<RechargeOrder> recharges = new ArrayList<>();
    public final List<Exchange> exchanges = new ArrayList<>();
    public final List<LotteryEntry> lotteries = new ArrayList<>();
    /** Uploaded files by path below the prefix, e.g. "upload/3.png". */
    public final Map<String, byte[]> uploads = new HashMap<>();

    private int seq = 1000;
    private byte[] placeholderPng;

    /** A store holding the seed data and no users. */
    public static Store seeded() {
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("/shopserver/seed.json"), StandardCharsets.UTF_8);
        JsonObject s = ShopServer.GSON.fromJson(in, JsonObject.class);
        Store st = new Store();
        st.newUserBalance = s.getAsJsonObject("new_user").get("balance").getAsString();
        st.newUserPoints = s.getAsJsonObject("new_user").get("points").getAsInt();
        st.start = ShopServer.GSON.fromJson(s.get("start"), StartImage.class);
        st.serviceAreas = list(s, "service_areas", new TypeToken<List<ServiceArea>>() { }.getType());
        st.regions = list(s, "regions", new TypeToken<List<Region>>() { }.getType());
        st.merchants = list(s, "merchants", new TypeToken<List<Merchant>>() { }.getType());
        st.categories = list(s, "categories", new TypeToken<List<Category>>() { }.getType());
        st.channelRoots = list(s, "channel_roots", new TypeToken<Map<String, Integer>>() { }.getType());
        st.goods = list(s, "goods", new TypeToken<List<Goods>>() { }.getType());
        st.evaluations = list(s, "evaluations", new TypeToken<List<Evaluation>>() { }.getType());
        st.banners = list(s, "banners", new TypeToken<List<Banner>>() { }.getType());
        st.activities = list(s, "activities", new TypeToken<List<Activity>>() { }.getType());
        st.bulletins = list(s, "bulletins", new TypeToken<List<Bulletin>>() { }.getType());
        st.timeSlots = list(s, "time_slots", new TypeToken<List<TimeSlot>>() { }.getType());
        st.couponClassify = list(s, "coupon_classify", new TypeToken<List<CouponClassify>>() { }.getType());
        st.coupons = list(s, "coupons", new TypeToken<List<Coupon>>() { }.getType());
        st.memberGoods = list(s, "member_goods", new TypeToken<List<MemberGood>>() { }.getType());
        st.help = list(s, "help", new TypeToken<List<Help>>() { }.getType());
        st.rechargeActivities = list(s, "recharge_activities", new TypeToken<List<RechargeActivity>>() { }.getType());
        st.notices = list(s, "notices", new TypeToken<List<Message>>() { }.getType());
        st.pushes = list(s, "pushes", new TypeToken<List<Message>>() { }.getType());
        st.vipExplain = s.get("vip_explain").getAsString();
        long now = System.currentTimeMillis();
        long hour = now - now % 3600000L;
        for (TimeSlot t : st.timeSlots) t.start = hour + t.offset_hours * 3600000L;
        return st;
    }

    private static <T> T list(JsonObject s, String key, Type type) {
        return ShopServer.GSON.fromJson(s.get(key), type);
    }

    // ---- accessors for tests ----

    public synchronized User userByPhone(String phone) {
        for (User u : usersByUid.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    public synchronized User user(String uid) {
        return usersByUid.get(uid);
    }

    /** The last SMS code made for the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        SmsCode c = sms.get(phone);
        return c == null ? null : c.code;
    }

    public synchronized List<Order> ordersOf(String phone) {
        User u = userByPhone(phone);
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            if (u != null && o.uid.equals(u.uid)) out.add(o);
        }
        return out;
    }

    public synchronized Order order(String orderNo) {
        for (Order o : orders) {
            if (o.order_no.equals(orderNo)) return o;
        }
        return null;
    }

    public synchronized Goods goods(String id) {
        for (Goods g : goods) {
            if (g.id.equals(id)) return g;
        }
        return null;
    }

    public synchronized MemberGood memberGood(String id) {
        for (MemberGood g : memberGoods) {
            if (g.id.equals(id)) return g;
        }
        return null;
    }

    /** Ships a paid order ("1" → "2") and tells the user in a notice; no app call does that. */
    public synchronized boolean shipOrder(String orderNo) {
        Order o = order(orderNo);
        if (o == null || !"1".equals(o.state)) return false;
        o.state = "2";
        Message m = new Message();
        m.title = "订单已发货";
        m.content = "您的订单 " + o.order_no + " 已发货，请注意查收。";
        m.addtime = now();
        user(o.uid).notices.add(0, m);
        return true;
    }

    /** Completes a recharge order by its token_id as the wallet's callback would: credits the balance. */
    public synchronized boolean completeRecharge(String tokenId) {
        for (RechargeOrder r : recharges) {
            if (r.token_id.equals(tokenId) && !r.paid) {
                r.paid = true;
                addBalance(user(r.uid), r.cents, "账户充值");
                return true;
            }
        }
        return false;
    }

    // ---- helpers for the handlers ----

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    Merchant merchant(String id) {
        for (Merchant m : merchants) {
            if (m.id.equals(id)) return m;
        }
        return null;
    }

    Category category(int id) {
        for (Category c : categories) {
            if (c.classify_id == id) return c;
        }
        return null;
    }

    /** True when the category id is the goods' category or one of its parents. */
    boolean inCategory(Goods g, int id) {
        Category c = category(g.classify_id);
        while (c != null) {
            if (c.classify_id == id) return true;
            c = c.parent_id == 0 ? null : category(c.parent_id);
        }
        return false;
    }

    String regionName(int id) {
        for (Region r : regions) {
            if (r.region_id == id) return r.region_name;
        }
        return "";
    }

    Coupon coupon(String id) {
        for (Coupon c : coupons) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    boolean expired(Coupon c) {
        return c.end_time.compareTo(now()) < 0;
    }

    void addBalance(User u, long cents, String title) {
        u.balance += cents;
        BalanceRecord r = new BalanceRecord();
        r.cents = cents;
        r.title = title;
        r.after = u.balance;
        r.addtime = now();
        u.balanceRecords.add(0, r);
    }

    void addPoints(User u, int num, String title) {
        u.points += num;
        PointRecord r = new PointRecord();
        r.num = num;
        r.title = title;
        r.after = u.points;
        r.txnDate = now();
        u.pointRecords.add(0, r);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** Uploaded file or, for seed image paths (img/…), a small placeholder picture; null otherwise. */
    byte[] file(String rel) {
        if (uploads.containsKey(rel)) return uploads.get(rel);
        if (rel.startsWith("img/")) {
            if (placeholderPng == null) {
                BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 8; x++) {
                    for (int y = 0; y < 8; y++) img.setRGB(x, y, 0xE8502E);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(img, "png", out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                placeholderPng = out.toByteArray();
            }
            return placeholderPng;
        }
        return null;
    }
}
