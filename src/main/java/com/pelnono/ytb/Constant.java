/*
 * Holds the app's shared constants in an interface, so every field is implicitly public, static
 * and final. Most are numeric or string codes for payment, delivery, good type, order, coupon,
 * after-sale, lottery, purchase-limit and membership states. Alongside them are Chinese labels for
 * share targets, advertisement sections and order states.
 */
package com.pelnono.ytb;

/**
 * 类描述： 常量
 */
public interface Constant {

    /**
     * WeChat application id, kept as a string constant.
     */
    String WX_APPID = "WX_APP_ID_PLACEHOLDER";

    //正常
    int PAY_RESULT_SUCCESS = 0;
    //支付失败
    int PAY_RESULT_FAIL = 1;
    //取消支付
    int PAY_RESULT_CANCEL = 2;

    /**
     * Payment channel codes: 1 for WeChat, 2 for card.
     */
    int PAY_TYPE_WECHAT = 1;
    int PAY_TYPE_CARD = 2;


    /**
     * Distribution codes for goods: 0 for self-pickup, 1 for all ways.
     */
    int GOOD_DISTRIBUTION_WAY_SELFTAKE = 0;
    int GOOD_DISTRIBUTION_WAY_ALL = 1;

    /**
     * Delivery choice codes: 0 for self-pickup, 1 for express.
     */
    int DELIVERY_TYPE_SELF_TAKE = 0;
    int DELIVERY_TYPE_EXPRESS = 1;

    /**
     * 普通商品
     */
    int GOOD_TYPE_NORMAL = 1;
    /**
     * 团购商品
     */
    int GOOD_TYPE_GROUP = 2;

    /**
     * Share target labels, held as Chinese text.
     */
    String PLATFORM_WECHAT = "微信好友";

    String PLATFORM_WECHAT_CIRCLE = "朋友圈";

    String PLATFORM_QQ = "QQ好友";

    String PLATFORM_QZONE = "QQ空间";

    String PLATFORM_ALIPAY = "支付宝好友";

    String PLATFORM_ALIPAY_CIRCLE = "生活圈";

    String PLATFORM_SINA = "新浪微博";

    String PLATFORM_QRCODE = "二维码分享";

    String PLATFORM_COPYLINK = "复制链接";

    //订单状态
    String ORDER_STATE_ALL = null;
    //待支付
    String ORDER_STATE_WAIT_PAY = "0";
    //待发货
    String ORDER_STATE_WAIT_SEND = "1";
    //待收货
    String ORDER_STATE_WAIT_RECEIVE = "2";
    //待评价
    String ORDER_STATE_WAIT_EVALUATE = "3";
    //已完成
    String ORDER_STATE_COMPLATE = "4";
    //无效
    String ORDER_STATE_INVALID = "5";

    //不能操作
    int ORDER_NO_DEL = 0;
    //到店核销中
    int ORDER_DELING = 1;

    /**
     * Chinese labels that follow the order state codes "0" to "5" in the same order;
     * ORDER_STATE_ALL is null and has no label.
     */
    String ORDER_STATE_WAIT_PAY_STRING = "待支付";
    String ORDER_STATE_WAIT_SEND_STRING = "待发货";
    String ORDER_STATE_WAIT_RECEIVE_STRING = "待收货";
    String ORDER_STATE_WAIT_EVALUATE_STRING = "待评价";
    String ORDER_STATE_COMPLATE_STRING = "已完成";
    String ORDER_STATE_INVALID_STRING = "无效";

    /**
     * 性别为男
     */
    int SEX_MAN = 0;
    /**
     * 性别为女
     */
    int SEX_WOMAN = 1;

    /**
     * 优惠券  状态
     * 未使用1
     * 已过期2
     * 已使用3
     */
    int COUPON_ACTION_UNUSED = 1;
    int COUPON_ACTION_OVERDUE = 2;
    int COUPON_ACTION_USED = 3;


    /**
     * 售后  未处理0
     * 已处理1
     */
    int AFTERSALE_WAIT_DEAL = 0;
    int AFTERSALE_DONE = 1;

    /**
     * 抽奖  未领取0
     * 已领取1
     */
    int LOTTERY_NOT_RECEIVE = 0;
    int LOTTERY_RECEIVED = 1;

    /**
     * 中奖状态  等待0
     * 中奖1
     * 未中奖2
     */
    int LOTTERY_STATE_WAIT = 0;
    int LOTTERY_STATE_WIN = 1;
    int LOTTERY_STATE_FAIL = 2;

    /**
     * 商品售后状态
     * 可售后0  待处理1
     * 拒绝售后 不可售后3
     */
    int GOOD_AFTERSALE_ALLOW = 0;
    /**
     * The values skip 2, so the after-sale states are 0, 1 and 3.
     */
    int GOOD_AFTERSALE_DELING = 1;
    int GOOD_AFTERSALE_DENY = 3;

    int CODE_EMPTY = 103;


    /**
     * 限购状态
     * 进行中  1
     * 未开始  2
     * 已结束  3
     */
    int LIMIT_DOING = 1;
    int LIMIT_WILL_DO = 2;
    int LIMIT_OUT_DATE = 3;

    /**
     * 会员状态
     * general_member(普通会员), 1
     * gold_member(金牌会员), 2
     * black_member(黑金会员)  4
     */
    int VIP_NORMAL = 1;
    int VIP_GOLD = 2;
    int VIP_BLACK = 4;


    /**
     * 各级别的广告
     */
    //根广告
    String VR_BUY = "VR广场";
    /**
     * Advertisement section labels, held as Chinese text.
     */
    String DINING_GROUP = "美食娱乐";
    String POINT_BUY = "积分总汇";
    String MEMBER_REGISTER = "会员注册";
    String XIAOBAWANG = "生鲜精选";
    String HOTEL_GROUP = "酒店悠游";
    String MEMBER_SHOP = "会员直供";
    String GROUP_BUY = "娱乐团购";
    String LIMIT_BUY = "限时抢购";
    String GET_COUPON_CENTER = "领券中心";
    String NETWORK_BUY = "网上商城";
    String PANIC_BUY = "购物商城";
    //购物商城级别
    String DEPARTMENT_BUY = "益华百货";
    String GLOBAL_BUY = "会员特享";
    String RECHARGE_ACTIVITY = "充值活动";
    String RECHARGE_SHARE = "益充共享";
    String RECHARGE_CENTER = "充值中心";

    String USER_CENTER = "个人中心";


    //分类ID
    String CLASSIFY_ID_GLOBAL_BUY = "4";
    /**
     * Category ids are strings rather than ints, so they must be compared with equals.
     */
    String CLASSIFY_ID_HOTEL_GROUP = "1";
    String CLASSIFY_ID_DINING_GROUP = "6";
    String CLASSIFY_ID_XIAOBAWANG = "7";

}
