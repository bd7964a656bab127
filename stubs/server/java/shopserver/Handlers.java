/*
 * Answers of the replacement shop server (stands for the shop's PHP controllers Index, Common, User, Card, Address,
 * Goods, Order, Pay): one case per "controller/action" of RetrofitInterface and FileUploadService, each computed from
 * the Store and the request. JSON keys and types follow the app's *Response classes and beans.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import shopserver.ShopServer.Refusal;
import shopserver.ShopServer.Reply;
import shopserver.ShopServer.Req;
import shopserver.Store.Address;
import shopserver.Store.AfterSale;
import shopserver.Store.Attr;
import shopserver.Store.Banner;
import shopserver.Store.Browse;
import shopserver.Store.Bulletin;
import shopserver.Store.CartItem;
import shopserver.Store.Category;
import shopserver.Store.Collection;
import shopserver.Store.Coupon;
import shopserver.Store.Evaluation;
import shopserver.Store.Exchange;
import shopserver.Store.Goods;
import shopserver.Store.Line;
import shopserver.Store.LotteryEntry;
import shopserver.Store.MemberGood;
import shopserver.Store.Merchant;
import shopserver.Store.Option;
import shopserver.Store.Order;
import shopserver.Store.Pickup;
import shopserver.Store.RechargeOrder;
import shopserver.Store.SmsCode;
import shopserver.Store.Stock;
import shopserver.Store.User;

class Handlers {

    private final Store st;
    private final SecureRandom random = new SecureRandom();

    Handlers(Store st) {
        this.st = st;
    }

    /** The body for a POST to "controller/action" (lower case), a Reply with its own message, or a Refusal. */
    Object call(String key, Req r) {
        switch (key) {
            // login, register, passwords
            case "common/sendmsncode": return sendCode(r);
            case "common/verifymsncode": return verifyCode(r);
            case "user/login": return login(r);
            case "user/reg": return reg(r);
            case "user/refindpwd": return refindPwd(r);
            case "user/updatepwd": return updatePwd(r);
            // user info
            case "user/getuserinfo": { User u = auth(r); return user(u, r.get("token"), r); }
            case "user/updateuserinfo": return updateUserInfo(r);
            case "user/uploaduserheadimg": return uploadHead(r);
            case "user/get_index": return userIndex(r);
            // card, balance, recharge
            case "card/bindcard": return bindCard(r);
            case "card/replacecard": return replaceCard(r);
            case "card/setpaypwd": return setPayPwd(r);
            case "card/verifycardpwd": { checkPin(auth(r), r.get("pinData")); return new Reply("支付密码正确", obj()); }
            case "card/rechargecard": return rechargeCard(r);
            case "card/getusercardinfo": return card(auth(r));
            case "user/get_balance_records": return balanceRecords(r);
            case "user/get_recharge_activity": return rechargeActivities(r);
            case "pay/create_rechange_order": return rechargeOrder(r);
            case "user/get_pay_code": return payCode(r);
            // address
            case "address/addaddress": return addAddress(r);
            case "address/getuseraddress": return addresses(r);
            case "address/updateuseraddress": return updateAddress(r);
            case "address/deluseraddress": return delAddress(r);
            case "address/set_default": return setDefault(r);
            // home, catalogue, search
            case "index/index": return home(r);
            case "index/get_bulletin": return bulletins(r);
            case "index/get_time_limited": return timeLimited(r);
            case "index/start": return obj("imgurl", abs(r, st.start.imgurl), "time", st.start.time);
            case "index/get_area": return areas();
            case "goods/get_classify": return classifyTree(r);
            case "goods/get_goods_by_classify": return goodsByClassify(r);
            case "goods/get_panic_buying": return channelList(r, "panic", r.getInt("end", 20));
            case "goods/get_group_buying": return channelList(r, "group", r.getInt("end", 20));
            case "goods/get_baihuo": return channelList(r, "baihuo", r.getInt("num", 20));
            case "goods/get_xiaobawang": return globalBuy(r, "xiaobawang");
            case "goods/get_network_shop": return globalBuy(r, "network");
            case "goods/get_yichong": return globalBuy(r, "yichong");
            case "goods/get_quanqiugou": return globalBuy(r, "quanqiugou");
            case "goods/get_activity": return activity(r);
            case "goods/goods_search": return search(r);
            case "goods/get_search_record": return searchRecords(r);
            case "goods/clear_search_record": return clearSearch(r);
            case "goods/get_goods_detail": return goodsDetail(r);
            case "goods/get_goods_valuation": return valuations(r);
            case "goods/get_valuation_goods": return valuationGoods(r);
            // cart, order, pay
            case "user/add_shopping_car": return addCart(r);
            case "user/get_shopping_car": return cart(r);
            case "user/remove_shopping_car": return removeCart(r);
            case "order/preview_order": return preview(r);
            case "order/create_order": return createOrder(r);
            case "pay/create_pay_order": return pay(r);
            case "order/get_order": return orderList(r, false);
            case "order/get_after_sale": return orderList(r, true);
            case "order/get_order_detail": return orderDetail(r);
            case "order/cancel_order": return cancelOrder(r);
            case "order/ack_order": return ackOrder(r);
            case "order/order_notice": return remind(r);
            // after-sale, evaluation
            case "order/add_after_sale": return addAfterSale(r);
            case "order/after_sale_list": return afterSales(r);
            case "goods/add_valuation": return addValuation(r);
            // coupons
            case "user/get_coupon": return userCoupons(r);
            case "user/get_coupon_center": return couponCenter(r);
            case "user/receive_coupon": return receiveCoupon(r);
            // member, points, lottery, exchange
            case "goods/vip_module": return vipModule(r);
            case "goods/vip_goods": return page(goodsList(r, channelGoods("vip")), r);
            case "goods/vip_group_buying": return page(goodsList(r, channelGoods("vip_group")), r);
            case "goods/vip_explain": return obj("content", st.vipExplain);
            case "goods/get_integral_goods": return obj("goods", memberGoods("exchange", r));
            case "goods/get_lottery_goods": return obj("goods", memberGoods("lottery", r));
            case "goods/get_integral_goods_detail": return memberGoodDetail(r);
            case "goods/receive_integral_goods": return exchange(r);
            case "goods/receive_lottery_goods": return lottery(r);
            case "goods/get_integral_record": return exchangeRecords(r);
            case "goods/get_integral_record_detail": return exchangeDetail(r);
            case "goods/get_lottery_record": return lotteryRecords(r);
            case "goods/get_lottery_record_detail": return lotteryDetail(r);
            case "user/get_integral_records": return pointRecords(r);
            // messages, favourites, browse history
            case "user/get_notice_message": return notices(r);
            case "user/get_push_message": { auth(r); return page(messages(st.pushes, r), r); }
            case "user/add_collection_goods": return addCollection(r, "goods", r.get("goods_id"));
            case "user/add_collection_store": return addCollection(r, "store", r.get("merchant_id"));
            case "user/get_collection_goods": return collectionGoods(r);
            case "user/get_collection_store": return collectionStores(r);
            case "user/remove_collection": return removeCollection(r);
            case "user/get_browse_records": return browseRecords(r);
            // misc
            case "user/feedback": return feedback(r);
            case "user/help_center": return helpList();
            case "user/help_center_detail": return helpDetail(r);
            default: throw new Refusal(210, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- login, register, passwords

    private Object sendCode(Req r) {
        String phone = need(r, "phone", "请输入手机号");
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        st.sms.put(phone, c);
        System.out.println("ShopServer SMS to " + phone + ": " + c.code);
        return new Reply("验证码已发送", obj());
    }

    private Object verifyCode(Req r) {
        String phone = need(r, "phone", "请输入手机号");
        SmsCode c = st.sms.get(phone);
        if (c == null || !c.code.equals(r.get("code"))) throw new Refusal(203, "验证码错误");
        c.verified = true;
        return new Reply("验证成功", obj());
    }

    private void needVerified(String phone) {
        SmsCode c = st.sms.get(phone);
        if (c == null || !c.verified) throw new Refusal(203, "请先验证手机号");
    }

    private Object login(Req r) {
        String phone = need(r, "phone", "请输入手机号");
        String pwd = need(r, "pwd", "请输入密码");
        User u = st.userByPhone(phone);
        if (u == null) throw new Refusal(202, "该手机号未注册");
        if (!u.pwd.equalsIgnoreCase(pwd)) throw new Refusal(204, "密码错误");
        return new Reply("登录成功", user(u, newToken(u), r));
    }

    private Object reg(Req r) {
        String phone = need(r, "phone", "请输入手机号");
        String pwd = need(r, "pwd", "请输入密码");
        if (st.userByPhone(phone) != null) throw new Refusal(202, "该手机号已注册");
        if (!st.sms.containsKey(phone)) throw new Refusal(203, "请先获取验证码");
        User u = new User();
        u.uid = st.nextId();
        u.phone = phone;
        u.pwd = pwd;
        u.name = str(r.get("name"));
        u.nickname = r.get("nickname") != null ? r.get("nickname") : phone;
        u.certNo = str(r.get("identity_num"));
        u.sex = r.getInt("sex", 0);
        u.provinceCode = r.getInt("province", 0);
        u.cityCode = r.getInt("city", 0);
        u.areaCode = r.getInt("area", 0);
        st.usersByUid.put(u.uid, u);
        st.addBalance(u, cents(Double.parseDouble(st.newUserBalance)), "新用户赠送余额");
        st.addPoints(u, st.newUserPoints, "注册赠送积分");
        return new Reply("注册成功", user(u, newToken(u), r));
    }

    private Object refindPwd(Req r) {
        String phone = need(r, "phone", "请输入手机号");
        String pwd = need(r, "pwd", "请输入密码");
        User u = st.userByPhone(phone);
        if (u == null) throw new Refusal(202, "该手机号未注册");
        needVerified(phone);
        u.pwd = pwd;
        return new Reply("密码重置成功", obj());
    }

    private Object updatePwd(Req r) {
        User u = auth(r);
        u.pwd = need(r, "pwd", "请输入密码");
        return new Reply("密码修改成功", obj());
    }

    private String newToken(User u) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        u.tokens.add(t);
        return t;
    }

    /** The user of uid+token, or a 207 refusal (the app then asks to log in again). */
    private User auth(Req r) {
        User u = r.get("uid") == null ? null : st.usersByUid.get(r.get("uid"));
        if (u == null || r.get("token") == null || !u.tokens.contains(r.get("token"))) {
            throw new Refusal(207, "登录已过期，请重新登录");
        }
        return u;
    }

    /** The user of uid alone (calls that send no token), or null. */
    private User byUid(Req r) {
        return r.get("uid") == null ? null : st.usersByUid.get(r.get("uid"));
    }

    // ---------------------------------------------------------------- user info

    private Map<String, Object> user(User u, String token, Req r) {
        return obj("uid", u.uid, "token", token, "phone", u.phone, "name", u.name, "nickname", u.nickname,
                "certNo", u.certNo, "sex", u.sex, "province", st.regionName(u.provinceCode),
                "city", st.regionName(u.cityCode), "area", st.regionName(u.areaCode),
                "provinceCode", u.provinceCode, "cityCode", u.cityCode, "areaCode", u.areaCode,
                "headimg", u.headimg == null ? "" : abs(r, u.headimg),
                "collection_goods", count(u, "goods"), "collection_store", count(u, "store"),
                "browse_records", u.browses.size(), "cardInfo", card(u));
    }

    private Map<String, Object> card(User u) {
        return obj("certNo", u.certNo, "custName", u.name, "sex", String.valueOf(u.sex), "pan", u.pan,
                "balAmt", money(u.balance), "cardStatus", "A", "cardStatusName", "正常", "bindFlag", u.bindFlag,
                "currScore", (double) u.points, "vipCls", u.vipCls, "mobile", u.phone, "phone", u.phone);
    }

    private int count(User u, String kind) {
        int n = 0;
        for (Collection c : u.collections) {
            if (c.kind.equals(kind)) n++;
        }
        return n;
    }

    private Object updateUserInfo(Req r) {
        User u = auth(r);
        if (r.get("name") != null) u.name = r.get("name");
        if (r.get("nickname") != null) u.nickname = r.get("nickname");
        if (r.get("identity_num") != null) u.certNo = r.get("identity_num");
        if (r.get("sex") != null) u.sex = r.getInt("sex", u.sex);
        if (r.get("province") != null) u.provinceCode = r.getInt("province", u.provinceCode);
        if (r.get("city") != null) u.cityCode = r.getInt("city", u.cityCode);
        if (r.get("area") != null) u.areaCode = r.getInt("area", u.areaCode);
        if (r.get("pwd") != null) u.pwd = r.get("pwd");
        return new Reply("修改成功", user(u, r.get("token"), r));
    }

    private Object uploadHead(Req r) {
        User u = auth(r);
        ShopServer.Upload f = r.files.get("image");
        if (f == null || f.data.length == 0) throw new Refusal(201, "请选择图片");
        u.headimg = keep(f);
        return new Reply("上传成功", obj("img_path", abs(r, u.headimg)));
    }

    private String keep(ShopServer.Upload f) {
        String path = "upload/" + st.nextId() + ".png";
        st.uploads.put(path, f.data);
        return path;
    }

    private Object userIndex(Req r) {
        User u = auth(r);
        int[] n = new int[4];
        for (Order o : st.orders) {
            int s = Integer.parseInt(o.state);
            if (o.uid.equals(u.uid) && s < 4) n[s]++;
        }
        int open = 0;
        for (AfterSale a : st.afterSales) {
            if (a.uid.equals(u.uid) && a.result == 0) open++;
        }
        return obj("order_0", n[0], "order_1", n[1], "order_2", n[2], "order_3", n[3], "order_4", open,
                "collection_goods", count(u, "goods"), "collection_store", count(u, "store"),
                "browse_records", u.browses.size(), "user_info", user(u, r.get("token"), r));
    }

    // ---------------------------------------------------------------- card, balance, recharge

    private static String pin(String b64) {
        if (b64 == null) return null;
        try {
            return new String(Base64.getMimeDecoder().decode(b64.trim()), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private void checkPin(User u, String pinData) {
        if (u.pin == null) throw new Refusal(205, "请先设置支付密码");
        if (!u.pin.equals(pin(pinData))) throw new Refusal(204, "支付密码错误");
    }

    private void panFree(User u, String pan) {
        for (User o : st.usersByUid.values()) {
            if (o != u && pan.equals(o.pan)) throw new Refusal(202, "该卡已被绑定");
        }
    }

    private Object bindCard(Req r) {
        User u = auth(r);
        String pan = need(r, "pan", "请输入卡号");
        String pin = pin(need(r, "pinData", "请输入支付密码"));
        if (u.bindFlag == 1) throw new Refusal(202, "已绑定实体卡，请使用更换实体卡");
        panFree(u, pan);
        u.pan = pan;
        u.bindFlag = 1;
        u.pin = pin;
        return new Reply("绑定成功", obj());
    }

    private Object replaceCard(Req r) {
        User u = auth(r);
        String pan = need(r, "pan", "请输入卡号");
        String newPin = pin(need(r, "newPin", "请输入支付密码"));
        if (u.bindFlag != 1) throw new Refusal(202, "尚未绑定实体卡");
        checkPin(u, r.get("pinData"));
        panFree(u, pan);
        u.pan = pan;
        u.pin = newPin;
        return new Reply("更换成功", obj());
    }

    private Object setPayPwd(Req r) {
        User u = auth(r);
        String newPin = pin(need(r, "newPin", "请输入新支付密码"));
        if (u.pin != null && !u.pin.equals(pin(r.get("pinData")))) throw new Refusal(204, "原支付密码错误");
        u.pin = newPin;
        return new Reply("支付密码设置成功", obj());
    }

    private Object rechargeCard(Req r) {
        User u = auth(r);
        long c = Math.round(r.getDouble("money"));
        if (c <= 0) throw new Refusal(201, "请输入充值金额");
        st.addBalance(u, c, "会员卡充值");
        return new Reply("充值成功", obj());
    }

    private Object balanceRecords(Req r) {
        User u = auth(r);
        List<Object> out = new ArrayList<>();
        for (Store.BalanceRecord b : u.balanceRecords) {
            out.add(obj("num", b.cents / 100.0, "title", b.title, "new_num", money(b.after), "addtime", b.addtime));
        }
        return page(out, r);
    }

    private Object rechargeActivities(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.RechargeActivity a : st.rechargeActivities) out.add(obj("poster", abs(r, a.poster), "title", a.title));
        return out;
    }

    private Object rechargeOrder(Req r) {
        User u = auth(r);
        long c = Math.round(r.getDouble("money"));
        if (c <= 0) throw new Refusal(201, "请输入充值金额");
        RechargeOrder o = new RechargeOrder();
        o.id = st.nextId();
        o.uid = u.uid;
        o.cents = c;
        o.token_id = "wx" + o.id + Long.toHexString(random.nextLong());
        st.recharges.add(o);
        return new Reply("下单成功", obj("token_id", o.token_id));
    }

    private Object payCode(Req r) {
        User u = auth(r);
        u.payCode = String.format("28%06d%010d", Integer.parseInt(u.uid), random.nextInt(1000000000));
        return obj("code", u.payCode);
    }

    // ---------------------------------------------------------------- address

    private Map<String, Object> address(Address a) {
        return obj("addressid", a.addressid, "receiver", a.receiver, "phone", a.mobile, "province", a.province,
                "city", a.city, "area", a.area, "province_name", st.regionName(a.province),
                "city_name", st.regionName(a.city), "area_name", st.regionName(a.area), "detailaddress", a.detail,
                "isdefault", a.isdefault);
    }

    private String addressText(Address a) {
        return st.regionName(a.province) + st.regionName(a.city) + st.regionName(a.area) + a.detail;
    }

    private int region(Req r, String name, int def) {
        String v = r.get(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            for (Store.Region g : st.regions) {
                if (g.region_name.equals(v)) return g.region_id;
            }
            return def;
        }
    }

    private void fillAddress(Address a, Req r) {
        if (r.get("receiver") != null) a.receiver = r.get("receiver");
        String mobile = r.get("mobile") != null ? r.get("mobile") : r.get("phone");
        if (mobile != null) a.mobile = mobile;
        if (r.get("fixedPhone") != null) a.fixedPhone = r.get("fixedPhone");
        a.province = region(r, "province", a.province);
        a.city = region(r, "city", a.city);
        a.area = region(r, "area", a.area);
        if (r.get("detailAddress") != null) a.detail = r.get("detailAddress");
        if (a.receiver == null || a.mobile == null || a.detail == null) throw new Refusal(201, "请填写完整的收货信息");
    }

    private Address findAddress(User u, String id) {
        for (Address a : u.addresses) {
            if (a.addressid.equals(id)) return a;
        }
        return null;
    }

    private Object addAddress(Req r) {
        User u = auth(r);
        Address a = new Address();
        fillAddress(a, r);
        a.addressid = st.nextId();
        a.isdefault = u.addresses.isEmpty() ? 1 : 0;
        u.addresses.add(a);
        return new Reply("添加成功", obj());
    }

    private Object addresses(Req r) {
        User u = auth(r);
        List<Object> out = new ArrayList<>();
        for (Address a : u.addresses) out.add(address(a));
        return out;
    }

    private Object updateAddress(Req r) {
        User u = auth(r);
        Address a = findAddress(u, str(r.get("addressId")));
        if (a == null) throw new Refusal(202, "地址不存在");
        fillAddress(a, r);
        return new Reply("修改成功", obj());
    }

    private Object delAddress(Req r) {
        User u = auth(r);
        Address a = findAddress(u, str(r.get("addressId")));
        if (a == null) throw new Refusal(202, "地址不存在");
        u.addresses.remove(a);
        if (a.isdefault == 1 && !u.addresses.isEmpty()) u.addresses.get(0).isdefault = 1;
        return new Reply("删除成功", obj());
    }

    private Object setDefault(Req r) {
        User u = auth(r);
        Address a = findAddress(u, str(r.get("addressId")));
        if (a == null) throw new Refusal(202, "地址不存在");
        for (Address o : u.addresses) o.isdefault = o == a ? 1 : 0;
        return new Reply("设置成功", obj());
    }

    // ---------------------------------------------------------------- home, catalogue

    private List<Object> banners(Req r, String placement) {
        List<Object> out = new ArrayList<>();
        for (Banner b : st.banners) {
            if (b.placement.equals(placement)) out.add(banner(r, b));
        }
        return out;
    }

    private Map<String, Object> banner(Req r, Banner b) {
        return obj("imgurl", abs(r, b.imgurl), "type", b.type, "activity_id", b.activity_id, "classify_id", b.classify_id,
                "url", b.type == 3 && b.url != null ? abs(r, b.url) : b.url, "goods_id", b.goods_id,
                "bulletin_id", b.bulletin_id);
    }

    private Map<String, Object> bulletin(Req r, Bulletin b) {
        List<Object> images = new ArrayList<>();
        for (String i : b.images) images.add(obj("imgurl", abs(r, i)));
        return obj("id", b.id, "title", b.title, "addtime", b.addtime, "images", images);
    }

    private Object home(Req r) {
        List<Object> bulletins = new ArrayList<>();
        for (Bulletin b : st.bulletins) bulletins.add(bulletin(r, b));
        List<Goods> goods = new ArrayList<>();
        for (Goods g : st.goods) {
            if (g.type == 1) goods.add(g);
        }
        return obj("images", banners(r, "home"), "bulletin", bulletins, "goods", goodsList(r, goods));
    }

    private Object bulletins(Req r) {
        List<Object> out = new ArrayList<>();
        for (Bulletin b : st.bulletins) out.add(bulletin(r, b));
        return out;
    }

    private Object timeLimited(Req r) {
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (Store.TimeSlot t : st.timeSlots) {
            int flag = now < t.start ? 2 : now < t.start + t.hours * 3600000L ? 1 : 3;
            List<Goods> goods = new ArrayList<>();
            for (String id : t.goods) goods.add(st.goods(id));
            out.add(obj("time", Store.time(t.start), "flag", flag, "goods", goodsList(r, goods)));
        }
        return out;
    }

    private Object areas() {
        List<Object> out = new ArrayList<>();
        for (Store.ServiceArea a : st.serviceAreas) out.add(obj("id", a.id, "name", a.name));
        return out;
    }

    private Map<String, Object> cateLevel(Req r, Category c, boolean withSubs) {
        List<Object> subs = new ArrayList<>();
        if (withSubs) {
            for (Category s : st.categories) {
                if (s.parent_id == c.classify_id) subs.add(cateLevel(r, s, true));
            }
        }
        Object ad = null;
        for (Banner b : st.banners) {
            if (b.placement.equals("classify:" + c.classify_id)) {
                ad = banner(r, b);
                break;
            }
        }
        return obj("name", c.name, "classify_id", c.classify_id, "parent_id", c.parent_id, "imgurl", abs(r, c.imgurl),
                "imgurl_select", abs(r, c.imgurl_select), "sub_classify", subs, "advertisement", ad);
    }

    private Object classifyTree(Req r) {
        List<Object> out = new ArrayList<>();
        for (Category c : st.categories) {
            if (c.parent_id == 0) out.add(cateLevel(r, c, true));
        }
        return out;
    }

    private Object goodsByClassify(Req r) {
        int id = r.getInt("classify_id", 0);
        List<Goods> goods = new ArrayList<>();
        for (Goods g : st.goods) {
            if (st.inCategory(g, id)) goods.add(g);
        }
        List<Object> images = new ArrayList<>();
        Category c = st.category(id);
        while (c != null && images.isEmpty()) {
            images = banners(r, "classify:" + c.classify_id);
            c = c.parent_id == 0 ? null : st.category(c.parent_id);
        }
        List<Object> coupons = new ArrayList<>();
        for (Coupon cp : st.coupons) {
            if (!st.expired(cp) && (cp.scope == 0 || scopeMatches(cp, id))) coupons.add(coupon(cp, 1));
        }
        return obj("goods", page(goodsList(r, goods), r), "images", images, "coupon", coupons);
    }

    /** True when the coupon's category and the given category are one inside the other. */
    private boolean scopeMatches(Coupon cp, int classifyId) {
        Category c = st.category(classifyId);
        for (Category x = c; x != null; x = x.parent_id == 0 ? null : st.category(x.parent_id)) {
            if (x.classify_id == cp.scope) return true;
        }
        Category s = st.category(cp.scope);
        for (Category x = s; x != null; x = x.parent_id == 0 ? null : st.category(x.parent_id)) {
            if (x.classify_id == classifyId) return true;
        }
        return false;
    }

    private boolean couponFits(Coupon cp, Goods g) {
        return cp.scope == 0 || st.inCategory(g, cp.scope);
    }

    private List<Goods> channelGoods(String channel) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : st.goods) {
            if (g.channels.contains(channel)) out.add(g);
        }
        return out;
    }

    private Map<String, Object> good(Req r, Goods g) {
        return obj("id", g.id, "title", g.title, "img_url", abs(r, g.img_url), "describe", g.describe,
                "bid_price", g.bid_price, "vip_price", g.vip_price, "type", g.type);
    }

    private List<Object> goodsList(Req r, List<Goods> goods) {
        List<Object> out = new ArrayList<>();
        for (Goods g : goods) out.add(good(r, g));
        return out;
    }

    /** Goods filtered by classify_id / merchant_id (comma lists), sorted by sort/format, with the filter lists. */
    private Map<String, Object> filtered(Req r, List<Goods> all, int pageSize) {
        Set<String> cls = ids(r.get("classify_id"));
        Set<String> mids = ids(r.get("merchant_id"));
        List<Goods> goods = new ArrayList<>();
        for (Goods g : all) {
            boolean inCls = cls.isEmpty();
            for (String c : cls) {
                if (st.inCategory(g, parseInt(c))) inCls = true;
            }
            if (inCls && (mids.isEmpty() || mids.contains(g.merchant_id))) goods.add(g);
        }
        String sort = r.get("sort");
        final boolean asc = "asc".equalsIgnoreCase(r.get("format"));
        Comparator<Goods> cmp = null;
        if ("s.bid_price".equals(sort)) cmp = Comparator.comparingDouble(g -> g.bid_price);
        else if ("g.addtime".equals(sort)) cmp = Comparator.comparing(g -> g.addtime);
        if (cmp != null) goods.sort(asc ? cmp : cmp.reversed());
        List<Object> classify = new ArrayList<>();
        Set<Integer> seen = new LinkedHashSet<>();
        for (Goods g : all) {
            if (seen.add(g.classify_id)) {
                Category c = st.category(g.classify_id);
                classify.add(obj("classify_id", String.valueOf(c.classify_id), "name", c.name,
                        "selected", cls.contains(String.valueOf(c.classify_id)) ? 1 : 0));
            }
        }
        Map<String, List<Object>> byArea = new LinkedHashMap<>();
        Set<String> shops = new LinkedHashSet<>();
        for (Goods g : all) {
            if (!shops.add(g.merchant_id)) continue;
            Merchant m = st.merchant(g.merchant_id);
            byArea.computeIfAbsent(m.area_name, k -> new ArrayList<>())
                    .add(obj("id", m.id, "merchant_name", m.name, "selected", mids.contains(m.id) ? 1 : 0));
        }
        List<Object> store = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byArea.entrySet()) store.add(obj("name", e.getKey(), "store", e.getValue()));
        int start = Math.max(0, r.getInt("start", 0));
        List<Object> list = goodsList(r, goods);
        List<Object> pg = pageSize > 0 ? slice(list, start, pageSize) : slice(list, start, list.size());
        return obj("sort", sort, "format", r.get("format"), "classify", classify, "store", store, "goods", pg);
    }

    private Object channelList(Req r, String channel, int size) {
        List<Goods> all = channelGoods(channel);
        int parent = r.getInt("parent_id", 0);
        if (parent != 0) {
            all.removeIf(g -> !st.inCategory(g, parent));
        }
        Map<String, Object> body = filtered(r, all, size);
        List<Object> coupons = new ArrayList<>();
        for (Coupon cp : st.coupons) {
            if (!st.expired(cp)) coupons.add(coupon(cp, 1));
        }
        body.put("coupon", coupons);
        body.put("images", banners(r, channel));
        return body;
    }

    private Object globalBuy(Req r, String channel) {
        List<Object> classify = new ArrayList<>();
        Integer root = st.channelRoots.get(channel);
        for (Category c : st.categories) {
            if (root != null && c.parent_id == root) classify.add(cateLevel(r, c, true));
        }
        return obj("classify", classify, "images", banners(r, channel), "goods", goodsList(r, channelGoods(channel)));
    }

    private Object activity(Req r) {
        Store.Activity a = null;
        for (Store.Activity x : st.activities) {
            if (x.id.equals(r.get("activity_id"))) a = x;
        }
        if (a == null) throw new Refusal(202, "活动不存在");
        List<Object> tabs = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        String tab = r.get("clasify_id");
        for (Store.Tab t : a.tabs) {
            tabs.add(obj("id", t.id, "activity_id", a.id, "name", t.name));
            if (tab == null || tab.equals(t.id)) {
                for (String id : t.goods) {
                    Goods g = st.goods(id);
                    if (!goods.contains(g)) goods.add(g);
                }
            }
        }
        return obj("classify", tabs, "images", banners(r, "activity:" + a.id), "goods", goodsList(r, goods));
    }

    private Object search(Req r) {
        String kw = r.get("keyword");
        User u = byUid(r);
        if (u != null && kw != null) {
            u.searches.remove(kw);
            u.searches.add(0, kw);
        }
        List<Goods> all = new ArrayList<>();
        for (Goods g : st.goods) {
            String k = kw == null ? "" : kw.toLowerCase();
            if (g.title.toLowerCase().contains(k) || g.describe.toLowerCase().contains(k)) all.add(g);
        }
        Map<String, Object> body = filtered(r, all, r.getInt("num", 10));
        body.put("merchant_id", r.get("merchant_id"));
        body.put("classify_id", r.get("classify_id"));
        body.put("keyword", kw);
        return body;
    }

    private Object searchRecords(Req r) {
        User u = byUid(r);
        List<Object> out = new ArrayList<>();
        if (u != null) {
            for (String k : u.searches) out.add(obj("keyword", k));
        }
        return out;
    }

    private Object clearSearch(Req r) {
        User u = byUid(r);
        if (u == null) throw new Refusal(202, "用户不存在");
        u.searches.clear();
        return new Reply("已清空", obj());
    }

    private Object goodsDetail(Req r) {
        Goods g = st.goods(str(r.get("goods_id")));
        if (g == null) throw new Refusal(202, "该商品不存在");
        User u = byUid(r);
        if (u != null) {
            String day = Store.now().substring(0, 10);
            u.browses.removeIf(b -> b.goods_id.equals(g.id) && Store.time(b.time).startsWith(day));
            Browse b = new Browse();
            b.goods_id = g.id;
            b.time = System.currentTimeMillis();
            u.browses.add(0, b);
        }
        List<Object> images = new ArrayList<>();
        for (String i : g.images) images.add(obj("img_url", abs(r, i)));
        List<Object> coupons = new ArrayList<>();
        for (Coupon cp : st.coupons) {
            if (!st.expired(cp) && couponFits(cp, g)) coupons.add(coupon(cp, 1));
        }
        List<Object> attrs = new ArrayList<>();
        for (Attr a : g.attributes) {
            List<Object> opts = new ArrayList<>();
            for (Option o : a.options) opts.add(obj("id", o.id, "attribute_id", a.id, "value", o.value));
            attrs.add(obj("id", a.id, "name", a.name, "attribute_option", opts));
        }
        List<Object> stock = null;
        if (g.stock != null) {
            stock = new ArrayList<>();
            for (Stock s : g.stock) {
                stock.add(obj("id", s.id, "values", s.values, "bid_price", s.bid_price, "vip_price", s.vip_price,
                        "stock_num", s.stock_num));
            }
        }
        List<Evaluation> evs = evaluations(g.id, null);
        Map<String, Object> body = obj("title", g.title, "img_url", abs(r, g.img_url), "type", g.type, "iamges", images,
                "distribution_way", g.distribution_way, "merchant_name", st.merchant(g.merchant_id).name,
                "describe", g.describe, "postage", g.postage, "coupon", coupons, "bid_price", g.bid_price,
                "vip_price", g.vip_price, "attribute", attrs, "valuation_num", evs.size(),
                "valuation_num_good", evaluations(g.id, "1").size(),
                "valuation", evaluationList(r, evs.subList(0, Math.min(3, evs.size()))));
        if (stock != null) body.put("stock", stock);
        return body;
    }

    /** Reviews of the goods, newest first; type "1" good (4–5 stars), "2" medium (3), "3" bad (1–2), null all. */
    private List<Evaluation> evaluations(String goodsId, String type) {
        List<Evaluation> out = new ArrayList<>();
        for (Evaluation e : st.evaluations) {
            if (!e.goods_id.equals(goodsId)) continue;
            if (type == null || ("1".equals(type) && e.star >= 4) || ("2".equals(type) && e.star == 3)
                    || ("3".equals(type) && e.star <= 2)) out.add(e);
        }
        out.sort((a, b) -> b.addtime.compareTo(a.addtime));
        return out;
    }

    private List<Object> evaluationList(Req r, List<Evaluation> evs) {
        List<Object> out = new ArrayList<>();
        for (Evaluation e : evs) {
            List<Object> images = new ArrayList<>();
            for (String i : e.images) images.add(obj("imgurl", abs(r, i)));
            out.add(obj("name", e.name, "content", e.content, "star", e.star, "images", images));
        }
        return out;
    }

    private Object valuations(Req r) {
        String id = str(r.get("goods_id"));
        if (st.goods(id) == null) throw new Refusal(202, "该商品不存在");
        return obj("valuation_num", evaluations(id, null).size(), "valuation_num_good", evaluations(id, "1").size(),
                "valuation_num_mid", evaluations(id, "2").size(), "valuation_num_bad", evaluations(id, "3").size(),
                "valuation", page(evaluationList(r, evaluations(id, r.get("type"))), r));
    }

    private Object valuationGoods(Req r) {
        User u = auth(r);
        List<Object> out = new ArrayList<>();
        for (Order o : st.orders) {
            if (!o.uid.equals(u.uid) || !"3".equals(o.state)) continue;
            for (Line l : o.lines) {
                if (!l.evaluated) out.add(line(r, l));
            }
        }
        return obj("goods", slice(out, r.getInt("start", 0), r.getInt("num", 10)));
    }

    // ---------------------------------------------------------------- cart

    private static String values(String v) {
        return v == null ? "" : v.replace(" ", "");
    }

    private Stock stockOf(Goods g, String values) {
        for (Stock s : g.stock) {
            if (s.values.equals(values)) return s;
        }
        return null;
    }

    private long bidOf(Goods g, String values) {
        return cents(g.stock == null ? g.bid_price : stockOf(g, values).bid_price);
    }

    private long vipOf(Goods g, String values) {
        return cents(g.stock == null ? g.vip_price : stockOf(g, values).vip_price);
    }

    private int available(Goods g, String values) {
        return g.stock == null ? g.stock_num : stockOf(g, values).stock_num;
    }

    private void takeStock(Goods g, String values, int n) {
        if (g.stock == null) g.stock_num -= n;
        else stockOf(g, values).stock_num -= n;
    }

    private String valueName(Goods g, String values) {
        List<String> names = new ArrayList<>();
        for (String id : values.split(",")) {
            for (Attr a : g.attributes) {
                for (Option o : a.options) {
                    if (o.id.equals(id)) names.add(o.value);
                }
            }
        }
        return String.join(",", names);
    }

    /** The goods, checked: exists, its spec (values) is one of its stock entries, quantity in stock. */
    private Goods checkGoods(String goodsId, String values, int quantity) {
        Goods g = st.goods(goodsId);
        if (g == null) throw new Refusal(202, "商品不存在");
        if (quantity < 1) throw new Refusal(201, "请选择购买数量");
        if (g.stock != null && stockOf(g, values) == null) throw new Refusal(202, "请选择商品规格");
        if (available(g, values) < quantity) throw new Refusal(202, g.title + " 库存不足");
        return g;
    }

    private Object addCart(Req r) {
        User u = auth(r);
        String values = values(r.get("values"));
        int q = r.getInt("quantity", 0);
        CartItem same = null;
        for (CartItem c : u.cart) {
            if (c.goods_id.equals(r.get("goods_id")) && c.values.equals(values)) same = c;
        }
        Goods g = checkGoods(str(r.get("goods_id")), values, q + (same == null ? 0 : same.quantity));
        if (g.type == 2) throw new Refusal(202, "团购商品不能加入购物车");
        if (same != null) {
            same.quantity += q;
        } else {
            CartItem c = new CartItem();
            c.scid = st.nextId();
            c.goods_id = g.id;
            c.attributes = str(r.get("attributes"));
            c.values = values;
            c.quantity = q;
            u.cart.add(c);
        }
        return new Reply("加入购物车成功", obj());
    }

    private Object cart(Req r) {
        User u = auth(r);
        Map<String, List<Object>> byMerchant = new LinkedHashMap<>();
        for (CartItem c : u.cart) {
            Goods g = st.goods(c.goods_id);
            byMerchant.computeIfAbsent(g.merchant_id, k -> new ArrayList<>()).add(obj("scid", c.scid, "id", g.id,
                    "title", g.title, "img_url", abs(r, g.img_url), "bid_price", bidOf(g, c.values) / 100.0,
                    "vip_price", vipOf(g, c.values) / 100.0, "sale_price", bidOf(g, c.values) / 100.0,
                    "quantity", c.quantity, "values", c.values, "value_name", valueName(g, c.values), "type", g.type));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byMerchant.entrySet()) {
            out.add(obj("merchant_name", st.merchant(e.getKey()).name, "goods", e.getValue()));
        }
        return out;
    }

    private Object removeCart(Req r) {
        User u = auth(r);
        Set<String> ids = ids(need(r, "id", "请选择要删除的商品"));
        if (!u.cart.removeIf(c -> ids.contains(c.scid))) throw new Refusal(202, "购物车中没有该商品");
        return new Reply("删除成功", obj());
    }

    // ---------------------------------------------------------------- order

    /** One priced element of the "goods" JSON array of preview/create. */
    private static class Item {
        Goods g;
        String values;
        int quantity;
        long bid;
        long vip;
    }

    private List<Item> items(Req r) {
        String text = need(r, "goods", "请选择商品");
        JsonArray arr;
        try {
            arr = ShopServer.GSON.fromJson(text, JsonArray.class);
        } catch (RuntimeException e) {
            throw new Refusal(201, "商品参数错误");
        }
        if (arr == null || arr.size() == 0) throw new Refusal(201, "请选择商品");
        List<Item> out = new ArrayList<>();
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            Item it = new Item();
            it.values = values(o.has("values") && !o.get("values").isJsonNull() ? o.get("values").getAsString() : null);
            it.quantity = o.has("quantity") ? o.get("quantity").getAsInt() : 0;
            it.g = checkGoods(o.has("goods_id") ? o.get("goods_id").getAsString() : "", it.values, it.quantity);
            it.bid = bidOf(it.g, it.values);
            it.vip = vipOf(it.g, it.values);
            out.add(it);
        }
        return out;
    }

    private static long vipOrBid(Item it) {
        return it.vip > 0 ? it.vip : it.bid;
    }

    /** Postage: per merchant, the highest postage among its goods. */
    private long postage(List<Item> items) {
        Map<String, Long> byMerchant = new LinkedHashMap<>();
        for (Item it : items) byMerchant.merge(it.g.merchant_id, cents(it.g.postage), Math::max);
        long sum = 0;
        for (long p : byMerchant.values()) sum += p;
        return sum;
    }

    private Address defaultAddress(User u) {
        for (Address a : u.addresses) {
            if (a.isdefault == 1) return a;
        }
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    private Object preview(Req r) {
        User u = auth(r);
        List<Item> items = items(r);
        Map<String, List<Object>> byMerchant = new LinkedHashMap<>();
        long total = 0;
        long vipTotal = 0;
        int way = 1;
        for (Item it : items) {
            total += it.bid * it.quantity;
            vipTotal += vipOrBid(it) * it.quantity;
            if (it.g.distribution_way == 0) way = 0;
            byMerchant.computeIfAbsent(it.g.merchant_id, k -> new ArrayList<>()).add(obj("id", it.g.id,
                    "values", it.values, "quantity", it.quantity, "type", it.g.type, "title", it.g.title,
                    "img_url", abs(r, it.g.img_url), "bid_price", it.bid / 100.0, "vip_price", it.vip / 100.0,
                    "value_name", valueName(it.g, it.values)));
        }
        List<Object> stores = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byMerchant.entrySet()) {
            Merchant m = st.merchant(e.getKey());
            List<Object> ziti = new ArrayList<>();
            for (Pickup p : m.pickup) ziti.add(obj("id", p.id, "address", p.address));
            stores.add(obj("merchant_name", m.name, "goods", e.getValue(), "ziti_address", ziti));
        }
        List<Object> coupons = new ArrayList<>();
        for (Map.Entry<String, Integer> e : u.coupons.entrySet()) {
            Coupon cp = st.coupon(e.getKey());
            if (e.getValue() == 1 && !st.expired(cp) && cp.full * 100L <= total && fitsAny(cp, items)) {
                coupons.add(coupon(cp, 1));
            }
        }
        Address a = defaultAddress(u);
        return obj("total_price", total / 100.0, "vip_total_price", vipTotal / 100.0, "postage", postage(items) / 100.0,
                "distribution_way", way, "address", a == null ? null : address(a), "store", stores, "coupon", coupons);
    }

    private boolean fitsAny(Coupon cp, List<Item> items) {
        for (Item it : items) {
            if (couponFits(cp, it.g)) return true;
        }
        return false;
    }

    private Object createOrder(Req r) {
        User u = auth(r);
        List<Item> items = items(r);
        int payWay = r.getInt("pay_way", 0);
        if (payWay != 1 && payWay != 2) throw new Refusal(201, "请选择支付方式");
        int way = r.getInt("distribution_way", 1);
        Address a = findAddress(u, str(r.get("addressId")));
        if (a == null && way == 1) throw new Refusal(201, "请选择收货地址");
        Order o = new Order();
        o.uid = u.uid;
        o.pay_way = payWay;
        o.distribution_way = way;
        if (a != null) {
            o.receiver = a.receiver;
            o.phone = a.mobile;
            o.address = addressText(a);
        }
        List<String> ziti = new ArrayList<>();
        for (String id : ids(r.get("ziti_address_id"))) {
            for (Merchant m : st.merchants) {
                for (Pickup p : m.pickup) {
                    if (p.id.equals(id)) ziti.add(p.address);
                }
            }
        }
        o.ziti_address = String.join("；", ziti);
        for (Item it : items) {
            o.total += it.bid * it.quantity;
            o.vipTotal += vipOrBid(it) * it.quantity;
        }
        long base = payWay == 2 ? o.vipTotal : o.total;
        o.postage = way == 1 ? postage(items) : 0;
        String couponId = r.get("coupon_id");
        if (couponId != null) {
            Coupon cp = st.coupon(couponId);
            Integer state = u.coupons.get(couponId);
            if (cp == null || state == null || state != 1 || st.expired(cp)) throw new Refusal(202, "优惠券不可用");
            // the app's rule for the coupons it offers: the minimum against the price of the chosen pay way
            if (cp.full * 100L > base) throw new Refusal(202, "未满足优惠券使用条件");
            u.coupons.put(couponId, 3);
            o.coupon_id = couponId;
            o.reduce = cp.reduce * 100L;
        }
        o.amount = Math.max(0, base + o.postage - o.reduce);
        o.order_no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextId();
        o.addtime = Store.now();
        for (Item it : items) {
            takeStock(it.g, it.values, it.quantity);
            Line l = new Line();
            l.id = st.nextId();
            l.goods_id = it.g.id;
            l.merchant_id = it.g.merchant_id;
            l.title = it.g.title;
            l.img_url = it.g.img_url;
            l.values = it.values;
            l.value_name = valueName(it.g, it.values);
            l.type = it.g.type;
            l.quantity = it.quantity;
            l.bid = it.bid;
            l.vip = it.vip;
            l.sale = payWay == 2 ? vipOrBid(it) : it.bid;
            o.lines.add(l);
            u.cart.removeIf(c -> c.goods_id.equals(it.g.id) && c.values.equals(it.values));
        }
        st.orders.add(o);
        return new Reply("下单成功", obj("order_no", o.order_no));
    }

    private Order findOrder(User u, Req r, String field) {
        String id = r.get(field);
        for (Order o : st.orders) {
            if (o.uid.equals(u.uid) && o.order_no.equals(id)) return o;
        }
        throw new Refusal(202, "订单不存在");
    }

    private Object pay(Req r) {
        User u = auth(r);
        Order o = findOrder(u, r, "id");
        if (!"0".equals(o.state)) throw new Refusal(202, "订单已支付或已关闭");
        int payWay = r.getInt("pay_way", 0);
        if (payWay == 1) {
            o.pay_way = 1;
            o.token_id = "wx" + o.order_no + Long.toHexString(random.nextLong());
            return new Reply("下单成功", obj("token_id", o.token_id));
        }
        if (payWay != 2) throw new Refusal(201, "请选择支付方式");
        checkPin(u, r.get("pinData"));
        if (u.balance < o.amount) throw new Refusal(206, "余额不足");
        st.addBalance(u, -o.amount, "订单支付 " + o.order_no);
        if (o.amount >= 100) st.addPoints(u, (int) (o.amount / 100), "购物赠送积分");
        o.pay_way = 2;
        o.state = "1";
        return new Reply("支付成功", obj());
    }

    private Map<String, Object> line(Req r, Line l) {
        return obj("id", l.id, "title", l.title, "img_url", abs(r, l.img_url), "quantity", l.quantity,
                "bid_price", l.bid / 100.0, "vip_price", l.vip / 100.0, "sale_price", l.sale / 100.0,
                "values", l.values, "value_name", l.value_name, "type", l.type, "is_after_sale", l.is_after_sale);
    }

    private Map<String, Object> child(Req r, Order o, String merchantId) {
        List<Object> detail = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Line l : o.lines) {
            if (merchantId == null || merchantId.equals(l.merchant_id)) detail.add(line(r, l));
            String n = st.merchant(l.merchant_id).name;
            if (!names.contains(n)) names.add(n);
        }
        return obj("id", o.order_no, "order_no", o.order_no, "state", o.state, "pay_way", o.pay_way,
                "pay_amout", money(o.amount), "distribution_way", o.distribution_way,
                "merchant_name", merchantId == null ? String.join(",", names) : st.merchant(merchantId).name,
                "ziti_address", o.ziti_address, "detail", detail);
    }

    private List<Object> stores(Req r, Order o) {
        Set<String> mids = new LinkedHashSet<>();
        for (Line l : o.lines) mids.add(l.merchant_id);
        List<Object> out = new ArrayList<>();
        for (String m : mids) out.add(child(r, o, m));
        return out;
    }

    private Object orderList(Req r, boolean afterSale) {
        User u = auth(r);
        String state = r.get("state");
        List<Object> out = new ArrayList<>();
        for (int i = st.orders.size() - 1; i >= 0; i--) {
            Order o = st.orders.get(i);
            if (!o.uid.equals(u.uid)) continue;
            if (afterSale ? "0".equals(o.state) || "5".equals(o.state) : state != null && !state.equals(o.state)) continue;
            out.add(obj("old_order", child(r, o, null), "store", stores(r, o)));
        }
        return page(out, r);
    }

    private Object orderDetail(Req r) {
        User u = auth(r);
        Order o = findOrder(u, r, r.get("id") != null ? "id" : "order_id");
        return obj("old_order", child(r, o, null), "store", stores(r, o), "receiver", o.receiver, "phone", o.phone,
                "address", o.address);
    }

    private Object cancelOrder(Req r) {
        User u = auth(r);
        Order o = findOrder(u, r, "id");
        if (!"0".equals(o.state)) throw new Refusal(202, "只有待付款订单可以取消");
        o.state = "5";
        for (Line l : o.lines) takeStock(st.goods(l.goods_id), l.values, -l.quantity);
        if (o.coupon_id != null) u.coupons.put(o.coupon_id, 1);
        return new Reply("订单已取消", obj());
    }

    private Object ackOrder(Req r) {
        User u = auth(r);
        Order o = findOrder(u, r, "id");
        if (!"2".equals(o.state)) throw new Refusal(202, "订单当前不能确认收货");
        o.state = "3";
        return new Reply("已确认收货", obj());
    }

    private Object remind(Req r) {
        User u = auth(r);
        Order o = findOrder(u, r, "id");
        if (!"1".equals(o.state)) throw new Refusal(202, "订单当前不能提醒发货");
        o.reminded = true;
        return new Reply("已提醒发货", obj());
    }

    // ---------------------------------------------------------------- after-sale, evaluation

    /** The order holding the user's order line, and the line. */
    private Object[] findLine(User u, String lineId) {
        for (Order o : st.orders) {
            if (!o.uid.equals(u.uid)) continue;
            for (Line l : o.lines) {
                if (l.id.equals(lineId)) return new Object[]{o, l};
            }
        }
        throw new Refusal(202, "订单商品不存在");
    }

    private List<String> images(Req r) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, ShopServer.Upload> e : new TreeMap<>(r.files).entrySet()) {
            if (e.getKey().startsWith("img")) out.add(keep(e.getValue()));
        }
        return out;
    }

    private Object addAfterSale(Req r) {
        User u = auth(r);
        Object[] ol = findLine(u, str(r.get("id")));
        Order o = (Order) ol[0];
        Line l = (Line) ol[1];
        if ("0".equals(o.state) || "5".equals(o.state)) throw new Refusal(202, "订单当前不能申请售后");
        if (l.is_after_sale != 0) throw new Refusal(202, "该商品已申请售后");
        AfterSale a = new AfterSale();
        a.id = st.nextId();
        a.uid = u.uid;
        a.order_no = o.order_no;
        a.line_id = l.id;
        a.service_type = r.getInt("service_type", 1);
        a.quantity = r.getInt("quantity", l.quantity);
        a.reason_explain = str(r.get("reason_explain"));
        a.consignee = str(r.get("consignee"));
        a.phone = str(r.get("phone"));
        a.address = str(r.get("address"));
        a.images.addAll(images(r));
        a.addtime = Store.now();
        st.afterSales.add(a);
        l.is_after_sale = 1;
        return new Reply("售后申请已提交", obj());
    }

    private Object afterSales(Req r) {
        User u = auth(r);
        List<Object> out = new ArrayList<>();
        for (int i = st.afterSales.size() - 1; i >= 0; i--) {
            AfterSale a = st.afterSales.get(i);
            if (!a.uid.equals(u.uid)) continue;
            Line l = (Line) findLine(u, a.line_id)[1];
            out.add(obj("img_url", abs(r, l.img_url), "title", l.title, "sale_price", l.sale / 100.0,
                    "quantity", a.quantity, "result", a.result));
        }
        return out;
    }

    private Object addValuation(Req r) {
        User u = auth(r);
        Object[] ol = findLine(u, str(r.get("id")));
        Order o = (Order) ol[0];
        Line l = (Line) ol[1];
        if (!"3".equals(o.state)) throw new Refusal(202, "订单当前不能评价");
        if (l.evaluated) throw new Refusal(202, "该商品已评价");
        Evaluation e = new Evaluation();
        e.goods_id = l.goods_id;
        e.line_id = l.id;
        e.uid = u.uid;
        e.name = u.nickname;
        e.star = Math.max(1, Math.min(5, r.getInt("star", 5)));
        e.content = str(r.get("content"));
        e.images.addAll(images(r));
        e.addtime = Store.now();
        st.evaluations.add(e);
        l.evaluated = true;
        boolean all = true;
        for (Line x : o.lines) all &= x.evaluated;
        if (all) o.state = "4";
        return new Reply("评价成功", obj());
    }

    // ---------------------------------------------------------------- coupons

    private Map<String, Object> coupon(Coupon c, int action) {
        return obj("id", c.id, "reduce", (double) c.reduce, "full", String.valueOf(c.full), "describe", c.describe,
                "start_time", c.start_time, "end_time", c.end_time, "action", action);
    }

    private Object userCoupons(Req r) {
        User u = auth(r);
        int action = r.getInt("action", 1);
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : u.coupons.entrySet()) {
            Coupon c = st.coupon(e.getKey());
            int a = e.getValue() == 3 ? 3 : st.expired(c) ? 2 : 1;
            if (a == action) out.add(coupon(c, a));
        }
        return out;
    }

    private Object couponCenter(Req r) {
        auth(r);
        List<Object> classify = new ArrayList<>();
        for (Store.CouponClassify c : st.couponClassify) classify.add(obj("classify_id", c.classify_id, "name", c.name));
        List<Object> coupons = new ArrayList<>();
        for (Coupon c : st.coupons) {
            if (!st.expired(c) && (r.get("classify_id") == null || c.classify_id.equals(r.get("classify_id")))) {
                coupons.add(coupon(c, 1));
            }
        }
        return obj("classify", classify, "coupon", page(coupons, r));
    }

    private Object receiveCoupon(Req r) {
        User u = auth(r);
        Coupon c = st.coupon(str(r.get("id")));
        if (c == null) throw new Refusal(202, "优惠券不存在");
        if (st.expired(c)) throw new Refusal(202, "优惠券已过期");
        if (u.coupons.containsKey(c.id)) throw new Refusal(202, "您已领取过该优惠券");
        u.coupons.put(c.id, 1);
        return new Reply("领取成功", obj());
    }

    // ---------------------------------------------------------------- member, points, lottery, exchange

    private Map<String, Object> memberGood(Req r, MemberGood g) {
        return obj("id", g.id, "type", g.type, "name", g.name, "goods_introduce", g.goods_introduce,
                "active_rule", g.active_rule, "integral", g.integral, "meet_num", g.meet_num, "addtime", g.addtime,
                "img_url", abs(r, g.img_url), "yet_sale", g.yet_sale);
    }

    private List<Object> memberGoods(String type, Req r) {
        List<Object> out = new ArrayList<>();
        for (MemberGood g : st.memberGoods) {
            if (g.type.equals(type)) out.add(memberGood(r, g));
        }
        return out;
    }

    private Object vipModule(Req r) {
        User u = byUid(r);
        return obj("integral_goods", memberGoods("exchange", r), "lottery_goods", memberGoods("lottery", r),
                "images", banners(r, "member"), "integral", u == null ? 0 : u.points);
    }

    private Object memberGoodDetail(Req r) {
        MemberGood g = st.memberGood(str(r.get("goods_id")));
        if (g == null) throw new Refusal(202, "商品不存在");
        List<Object> images = new ArrayList<>();
        for (String i : g.images) images.add(obj("img_url", abs(r, i)));
        return obj("images", images, "goods", memberGood(r, g));
    }

    private Address pickAddress(User u, Req r) {
        Address a = findAddress(u, str(r.get("address_id")));
        if (a == null) throw new Refusal(201, "请选择收货地址");
        return a;
    }

    private Object exchange(Req r) {
        User u = auth(r);
        MemberGood g = st.memberGood(str(r.get("id")));
        if (g == null || !"exchange".equals(g.type)) throw new Refusal(202, "商品不存在");
        checkPin(u, r.get("pinData"));
        Address a = pickAddress(u, r);
        if (u.points < g.integral) throw new Refusal(206, "积分不足");
        st.addPoints(u, -g.integral, "积分兑换 " + g.name);
        g.yet_sale++;
        Exchange e = new Exchange();
        e.id = st.nextId();
        e.uid = u.uid;
        e.goods_id = g.id;
        e.integral = g.integral;
        e.addtime = Store.now();
        e.receiver = a.receiver;
        e.phone = a.mobile;
        e.address = addressText(a);
        st.exchanges.add(e);
        return new Reply("兑换成功", obj());
    }

    private Object lottery(Req r) {
        User u = auth(r);
        MemberGood g = st.memberGood(str(r.get("id")));
        if (g == null || !"lottery".equals(g.type)) throw new Refusal(202, "商品不存在");
        int q = r.getInt("quantity", 0);
        if (q < 1) throw new Refusal(201, "请选择参与人次");
        if (g.yet_sale >= g.meet_num) throw new Refusal(202, "该抽奖已结束");
        if (g.yet_sale + q > g.meet_num) throw new Refusal(202, "剩余人次不足");
        checkPin(u, r.get("pinData"));
        Address a = pickAddress(u, r);
        if (u.points < g.integral * q) throw new Refusal(206, "积分不足");
        st.addPoints(u, -g.integral * q, "积分抽奖 " + g.name);
        LotteryEntry e = lotteryEntry(u, g.id);
        if (e == null) {
            e = new LotteryEntry();
            e.uid = u.uid;
            e.goods_id = g.id;
            st.lotteries.add(e);
        }
        for (int i = 0; i < q; i++) e.numbers.add(String.valueOf(10000001 + g.yet_sale + i));
        e.num += q;
        e.integral += g.integral * q;
        e.time = Store.now();
        e.receiver = a.receiver;
        e.phone = a.mobile;
        e.address = addressText(a);
        g.yet_sale += q;
        if (g.yet_sale == g.meet_num) draw(g);
        return new Reply("参与成功", obj());
    }

    /** All tickets sold: one ticket wins, its holder's entry gets state 1, the others 2. */
    private void draw(MemberGood g) {
        List<LotteryEntry> tickets = new ArrayList<>();
        for (LotteryEntry e : st.lotteries) {
            if (e.goods_id.equals(g.id)) tickets.addAll(Collections.nCopies(e.num, e));
        }
        LotteryEntry winner = tickets.get(random.nextInt(tickets.size()));
        for (LotteryEntry e : st.lotteries) {
            if (e.goods_id.equals(g.id)) e.state = e == winner ? 1 : 2;
        }
    }

    private LotteryEntry lotteryEntry(User u, String goodsId) {
        for (LotteryEntry e : st.lotteries) {
            if (e.uid.equals(u.uid) && e.goods_id.equals(goodsId)) return e;
        }
        return null;
    }

    private Object exchangeRecords(Req r) {
        User u = auth(r);
        List<Object> out = new ArrayList<>();
        for (int i = st.exchanges.size() - 1; i >= 0; i--) {
            Exchange e = st.exchanges.get(i);
            if (!e.uid.equals(u.uid)) continue;
            MemberGood g = st.memberGood(e.goods_id);
            out.add(obj("id", e.id, "name", g.name, "addtime", e.addtime, "integral", e.integral, "img_url", abs(r, g.img_url)));
        }
        return out;
    }

    private Object exchangeDetail(Req r) {
        User u = auth(r);
        for (Exchange e : st.exchanges) {
            if (e.uid.equals(u.uid) && e.id.equals(r.get("id"))) {
                MemberGood g = st.memberGood(e.goods_id);
                return obj("img_url", abs(r, g.img_url), "name", g.name, "integral", e.integral, "addtime", e.addtime,
                        "receiver", e.receiver, "phone", e.phone, "address", e.address, "state", e.state);
            }
        }
        throw new Refusal(202, "兑换记录不存在");
    }

    private Object lotteryRecords(Req r) {
        User u = auth(r);
        List<Object> out = new ArrayList<>();
        for (int i = st.lotteries.size() - 1; i >= 0; i--) {
            LotteryEntry e = st.lotteries.get(i);
            if (!e.uid.equals(u.uid)) continue;
            MemberGood g = st.memberGood(e.goods_id);
            out.add(obj("goods_id", g.id, "name", g.name, "addtime", e.time, "num", e.num, "img_url", abs(r, g.img_url)));
        }
        return out;
    }

    private Object lotteryDetail(Req r) {
        User u = auth(r);
        LotteryEntry e = lotteryEntry(u, str(r.get("goods_id")));
        if (e == null) throw new Refusal(202, "抽奖记录不存在");
        MemberGood g = st.memberGood(e.goods_id);
        return obj("img_url", abs(r, g.img_url), "name", g.name, "integral", e.integral, "time", e.time,
                "number", String.join(",", e.numbers), "state", e.state, "receiver", e.receiver, "phone", e.phone,
                "address", e.address, "receive", e.receive);
    }

    private Object pointRecords(Req r) {
        User u = auth(r);
        List<Object> out = new ArrayList<>();
        for (Store.PointRecord p : u.pointRecords) {
            out.add(obj("num", (double) p.num, "title", p.title, "txnDate", p.txnDate, "new_num", String.valueOf(p.after)));
        }
        return page(out, r);
    }

    // ---------------------------------------------------------------- messages, favourites, browse history

    private List<Object> messages(List<Store.Message> list, Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Message m : list) {
            out.add(obj("title", m.title, "content", m.content, "poster", m.poster == null ? "" : abs(r, m.poster)));
        }
        return out;
    }

    private Object notices(Req r) {
        User u = auth(r);
        List<Store.Message> all = new ArrayList<>(u.notices);
        all.addAll(st.notices);
        return page(messages(all, r), r);
    }

    private Object addCollection(Req r, String kind, String target) {
        User u = auth(r);
        if (target == null) throw new Refusal(201, "goods".equals(kind) ? "商品参数缺失" : "店铺参数缺失");
        if ("goods".equals(kind) ? st.goods(target) == null : st.merchant(target) == null) {
            throw new Refusal(202, "goods".equals(kind) ? "商品不存在" : "店铺不存在");
        }
        for (Collection c : u.collections) {
            if (c.kind.equals(kind) && c.target.equals(target)) return new Reply("已收藏", obj());
        }
        Collection c = new Collection();
        c.id = st.nextId();
        c.kind = kind;
        c.target = target;
        u.collections.add(0, c);
        return new Reply("收藏成功", obj());
    }

    private Object collectionGoods(Req r) {
        User u = auth(r);
        List<Object> out = new ArrayList<>();
        for (Collection c : u.collections) {
            if (!"goods".equals(c.kind)) continue;
            Map<String, Object> g = good(r, st.goods(c.target));
            g.put("collection_id", c.id);
            out.add(g);
        }
        return page(out, r);
    }

    private Object collectionStores(Req r) {
        User u = auth(r);
        List<Object> out = new ArrayList<>();
        for (Collection c : u.collections) {
            if (!"store".equals(c.kind)) continue;
            Merchant m = st.merchant(c.target);
            out.add(obj("logo", abs(r, m.logo), "merchant_name", m.name));
        }
        return page(out, r);
    }

    private Object removeCollection(Req r) {
        User u = auth(r);
        Set<String> ids = ids(r.get("id"));
        u.collections.removeIf(c -> ids.contains(c.id));
        return new Reply("已取消收藏", obj());
    }

    private Object browseRecords(Req r) {
        User u = auth(r);
        Map<String, List<Goods>> byDay = new LinkedHashMap<>();
        for (Browse b : u.browses) {
            byDay.computeIfAbsent(Store.time(b.time).substring(0, 10), k -> new ArrayList<>()).add(st.goods(b.goods_id));
        }
        List<Object> out = new ArrayList<>();
        for (List<Goods> day : byDay.values()) out.add(obj("goods", goodsList(r, day)));
        return page(out, r);
    }

    // ---------------------------------------------------------------- misc

    private Object feedback(Req r) {
        User u = byUid(r);
        if (u == null) throw new Refusal(202, "用户不存在");
        Store.Feedback f = new Store.Feedback();
        f.content = need(r, "content", "请输入反馈内容");
        f.contact_way = str(r.get("contact_way"));
        f.time = Store.now();
        u.feedbacks.add(f);
        return new Reply("感谢您的反馈", obj());
    }

    private Object helpList() {
        List<Object> out = new ArrayList<>();
        for (Store.Help h : st.help) out.add(obj("id", h.id, "title", h.title));
        return out;
    }

    private Store.Help help(String id) {
        for (Store.Help h : st.help) {
            if (h.id.equals(id)) return h;
        }
        return null;
    }

    private Object helpDetail(Req r) {
        Store.Help h = help(r.get("id"));
        if (h == null) throw new Refusal(202, "文章不存在");
        return obj("id", h.id, "title", h.title, "content", h.content);
    }

    /** HTML for the web pages the app opens (GET), or null. */
    String page(String key, Req r) {
        switch (key) {
            case "goods/show_goods_detail": {
                Goods g = st.goods(str(r.get("goods_id")));
                if (g == null) return null;
                StringBuilder sb = new StringBuilder("<h3>" + esc(g.title) + "</h3><p>" + esc(g.describe) + "</p>");
                for (String i : g.images) sb.append("<img style=\"width:100%\" src=\"").append(abs(r, i)).append("\">");
                return sb.toString();
            }
            case "goods/show_goods_specifications": {
                Goods g = st.goods(str(r.get("goods_id")));
                if (g == null) return null;
                StringBuilder sb = new StringBuilder("<table>");
                for (Attr a : g.attributes) {
                    List<String> v = new ArrayList<>();
                    for (Option o : a.options) v.add(o.value);
                    sb.append("<tr><td>").append(esc(a.name)).append("</td><td>").append(esc(String.join("、", v)))
                            .append("</td></tr>");
                }
                return sb.append("</table>").toString();
            }
            case "goods/show_goods_sale": {
                Goods g = st.goods(str(r.get("goods_id")));
                if (g == null) return null;
                return "<p>运费：" + money(cents(g.postage)) + "元</p><p>" + (g.distribution_way == 0 ? "仅支持到店自提" : "支持快递配送与到店自提") + "</p>";
            }
            case "goods/show_integral_goods_detail": {
                MemberGood g = st.memberGood(str(r.get("goods_id")));
                if (g == null) return null;
                return "<h3>" + esc(g.name) + "</h3><p>" + esc(g.goods_introduce) + "</p><p>" + esc(g.active_rule) + "</p>";
            }
            case "goods/vip_explain":
                return "<p>" + esc(st.vipExplain) + "</p>";
            case "goods/show_bulletin_detail":
                for (Bulletin b : st.bulletins) {
                    if (b.id.equals(r.get("id"))) return "<h3>" + esc(b.title) + "</h3><p>" + esc(b.content) + "</p>";
                }
                return null;
            case "user/help_center_detail": {
                Store.Help h = help(r.get("id"));
                return h == null ? null : "<h3>" + esc(h.title) + "</h3><p>" + esc(h.content) + "</p>";
            }
            case "index/share": {
                Goods g = st.goods(str(r.get("id")));
                return g == null ? null : "<h3>" + esc(g.title) + "</h3><img style=\"width:100%\" src=\"" + abs(r, g.img_url) + "\">";
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** start/num paging ("num" ≤ 0 or missing = 10). */
    private static List<Object> page(List<Object> list, Req r) {
        int num = r.getInt("num", 10);
        return slice(list, Math.max(0, r.getInt("start", 0)), num <= 0 ? 10 : num);
    }

    private static List<Object> slice(List<Object> list, int start, int num) {
        if (start >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + num)));
    }

    private static String abs(Req r, String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) return path;
        return r.base + path;
    }

    private static String need(Req r, String name, String mes) {
        String v = r.get(name);
        if (v == null) throw new Refusal(201, mes);
        return v;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static Set<String> ids(String list) {
        Set<String> out = new LinkedHashSet<>();
        if (list == null) return out;
        for (Iterator<String> it = java.util.Arrays.asList(list.split(",")).iterator(); it.hasNext(); ) {
            String s = it.next().trim();
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    static String money(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
