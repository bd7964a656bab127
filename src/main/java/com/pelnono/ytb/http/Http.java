/*
 * Wraps each remote endpoint of the shop service in a static method that builds a Retrofit proxy,
 * creates the call and enqueues it so the caller's Callback receives the result asynchronously. A
 * static initializer builds one shared Retrofit instance when the class loads. That instance has a
 * default OkHttpClient, a base URL that a system property can override, and the scalars converter
 * ahead of the Gson converter. Most wrappers put Util.getAreaId() first and then forward their own
 * parameters, twice in a different order from their signature. Three methods build multipart
 * bodies for file uploads through FileUploadService, and the rest go through RetrofitInterface. No
 * method returns the Call or a value, so results and failures reach the caller only through the
 * Callback.
 */
package com.pelnono.ytb.http;

import com.pelnono.ytb.actiivty.ActResponse;
import com.pelnono.ytb.buy.GlobalBuyResponse;
import com.pelnono.ytb.category.GoodsGetClassifyResponse;
import com.pelnono.ytb.category.GoodsGetGoodsByClassifyResponse;
import com.pelnono.ytb.coupon.CouponCenterResponse;
import com.pelnono.ytb.good.GoodsDetailResponse;
import com.pelnono.ytb.life.AreaListResponse;
import com.pelnono.ytb.life.GetBulletinResponse;
import com.pelnono.ytb.life.LimitResponse;
import com.pelnono.ytb.life.MainLifeResponse;
import com.pelnono.ytb.login.GetCodeResponse;
import com.pelnono.ytb.login.RegResponse;
import com.pelnono.ytb.member.ConvertGoodsResponse;
import com.pelnono.ytb.member.ConvertOrderResponse;
import com.pelnono.ytb.member.ConvertRecordResponse;
import com.pelnono.ytb.member.LotteryDetailResponse;
import com.pelnono.ytb.member.LotteryGoodsResponse;
import com.pelnono.ytb.member.LotteryOrderResponse;
import com.pelnono.ytb.member.LotteryRecordResponse;
import com.pelnono.ytb.member.MainMemberResponse;
import com.pelnono.ytb.member.MemberCardResponse;
import com.pelnono.ytb.member.MemberGoodsResponse;
import com.pelnono.ytb.message.MessageListResponse;
import com.pelnono.ytb.mine.CollectGoodsResponse;
import com.pelnono.ytb.mine.CollectShopResponse;
import com.pelnono.ytb.mine.PayCodeResponse;
import com.pelnono.ytb.mine.UserResponse;
import com.pelnono.ytb.order.AfterSaleGoodsResponse;
import com.pelnono.ytb.order.OrderListResponse;
import com.pelnono.ytb.order.OrdrDetailResponse;
import com.pelnono.ytb.search.SearchHistoryResponse;
import com.pelnono.ytb.search.SearchResponse;
import com.pelnono.ytb.utils.Util;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds no per-instance state; every member is static and each wrapper stands alone, so the
 * methods may be called in any order and from any thread once the class has loaded.
 */
public class Http {

    /**
     * Default service root, used only when the ytb.baseUrl system property is unset. It ends with
     * a slash because Retrofit rejects a base URL whose path does not, and every endpoint path in
     * the interfaces resolves relative to it.
     */
    public static final String BASE_URL = "https://api.example/index.php/ComUtil/";
    /**
     * Public and non-final, so other code can replace it. Each wrapper reads it at call time, so a
     * replacement affects later requests but not calls already enqueued.
     */
    public static Retrofit retrofit;
    /**
     * Content type attached to every image part in the review and after-sale uploads, whatever
     * format the file actually has.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    static {
        // A single client serves every request, with OkHttp's default timeouts, connection pool
        // and no interceptors, so any logging, headers or retry policy would have to be added
        // here.
        OkHttpClient okHttpClient = new OkHttpClient();
        // Runs once during class initialization. Retrofit asks converter factories in the order
        // they were added. The scalars factory claims String and primitive types, so
        // Callback<String> methods receive the raw body text, and Gson handles every other
        // response class. Reversing the order would let Gson try to parse String replies as JSON.
        // An invalid base URL throws here, escapes the static block and makes the class fail to
        // load.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("ytb.baseUrl", BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

    }


    /**
     * Forwards phone_num and the int action after the area id, in that order, and delivers a
     * GetCodeResponse; the value of action is passed through without any check.
     */
    public static void commonSendMsnCode(String phone_num, int action, Callback<GetCodeResponse> callback) {
        // A new proxy is built on every call and none is kept in a field; the same two-step
        // pattern of create then call repeats in each RetrofitInterface wrapper below.
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        // The area id is read fresh for every request, so a change of area applies to the next
        // call without rebuilding Retrofit.
        Call<GetCodeResponse> call = retrofitInterface.commonSendMsnCode(Util.getAreaId(),
                phone_num, action);
        // enqueue runs the request on OkHttp's background threads and reports to exactly one of
        // onResponse or onFailure. A non-2xx HTTP status still arrives in onResponse, so callers
        // must check the response themselves.
        call.enqueue(callback);
    }

    /**
     * Sends the phone number and the typed code. It shares GetCodeResponse with commonSendMsnCode,
     * so a caller tells the two replies apart only by which callback it passed.
     */
    public static void commonVerifyMsnCode(String phone_num, String num_code, Callback<GetCodeResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<GetCodeResponse> call = retrofitInterface.commonVerifyMsnCode(Util.getAreaId(),
                phone_num, num_code);
        call.enqueue(callback);
    }

    /**
     * Forwards ten registration values after the area id, in signature order; sex is the only int
     * and every other value, including province, city and area, is sent as a String.
     */
    public static void userReg(String uid, String phone, String name, String nickName, String certNo,
                               int sex, String province, String city, String area, String pwd, Callback<RegResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<RegResponse> call = retrofitInterface.userReg(Util.getAreaId(), uid, phone, name,
                nickName, certNo, sex, province, city, area, pwd);
        call.enqueue(callback);
    }

    /**
     * Needs nothing but the area id; the reply is parsed into GoodsGetClassifyResponse by the Gson
     * converter.
     */
    public static void goodsGet_classify(Callback<GoodsGetClassifyResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<GoodsGetClassifyResponse> call = retrofitInterface.goodsGet_classify(Util.getAreaId());
        call.enqueue(callback);
    }

    /**
     * classify_id, start and num go out after the area id exactly as given. No range check is
     * made, so zero or negative paging values reach the service unchanged.
     */
    public static void goodsGet_goods_by_classify(int classify_id,
                                                  int start,
                                                  int num,
                                                  Callback<GoodsGetGoodsByClassifyResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<GoodsGetGoodsByClassifyResponse> call = retrofitInterface.goodsGet_goods_by_classify(Util.getAreaId(),
                classify_id, start, num);
        call.enqueue(callback);
    }

    /**
     * One of the no-argument listing calls that all reply with GlobalBuyResponse. It differs from
     * Goods_get_yichong, goods_get_quanqiugou and goodsGetNetworkShop only in the interface method
     * it calls.
     */
    public static void goodsGetXiaobawang(Callback<GlobalBuyResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<GlobalBuyResponse> call = retrofitInterface.goodsGetXiaobawang(Util.getAreaId());
        call.enqueue(callback);
    }

    /**
     * Same shape as goodsGetXiaobawang: area id only, reply typed as GlobalBuyResponse.
     */
    public static void Goods_get_yichong(Callback<GlobalBuyResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<GlobalBuyResponse> call = retrofitInterface.Goods_get_yichong(Util.getAreaId());
        call.enqueue(callback);
    }

    /**
     * Same shape again; only the endpoint chosen on RetrofitInterface differs.
     */
    public static void goods_get_quanqiugou(Callback<GlobalBuyResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<GlobalBuyResponse> call = retrofitInterface.goods_get_quanqiugou(Util.getAreaId());
        call.enqueue(callback);
    }

    /**
     * Six values follow the area id in the same order as this signature. The String filters are
     * forwarded untouched, so a caller's null or empty value reaches the interface as is.
     * goodsGetBaihuo has an identical parameter list and reply type.
     */
    public static void goodsGetPanicBuying(int start,
                                           int num,
                                           String price_sort,
                                           String show_iamge,
                                           String classify_id,
                                           String merchant_id,
                                           Callback<PanicBuyResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<PanicBuyResponse> call = retrofitInterface.goodsGetPanicBuying(Util.getAreaId(),
                start, num, price_sort, show_iamge, classify_id, merchant_id);
        call.enqueue(callback);
    }

    /**
     * Takes the same filters as goodsGetPanicBuying plus parent_id. The signature lists
     * merchant_id before parent_id while the interface call receives them the other way round, so
     * callers keep using this signature's order.
     */
    public static void goodsGetGroupBuying(int start,
                                           int num,
                                           String price_sort,
                                           String show_iamge,
                                           String classify_id,
                                           String merchant_id,
                                           String parent_id,
                                           Callback<PanicBuyResponse> callback) {
        // The interface call below puts classify_id, parent_id and merchant_id last, so adding a
        // parameter means editing both lists in step.
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        // the service expects parent_id before merchant_id
        Call<PanicBuyResponse> call = retrofitInterface.goodsGetGroupBuying(Util.getAreaId(),
                start, num, price_sort, show_iamge, classify_id, parent_id, merchant_id);
        call.enqueue(callback);
    }

    /**
     * The area id is the only input, so every caller in the same area asks for the same bulletin
     * data.
     */
    public static void indexGetBulletin(Callback<GetBulletinResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<GetBulletinResponse> call = retrofitInterface.indexGetBulletin(Util.getAreaId());
        call.enqueue(callback);
    }

    /**
     * Sends goods_id then uid after the area id; no check is made that uid is present, so a caller
     * without a logged-in user passes whatever it holds.
     */
    public static void goodsGetGoodsDetail(String goods_id, String uid, Callback<GoodsDetailResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<GoodsDetailResponse> call = retrofitInterface.goodsGetGoodsDetail(Util.getAreaId(),
                goods_id, uid);
        call.enqueue(callback);
    }

    /**
     * Area id only; the reply is typed as MainLifeResponse, the same class the caller's callback
     * must accept.
     */
    public static void indexIndex(Callback<MainLifeResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<MainLifeResponse> call = retrofitInterface.indexIndex(Util.getAreaId());
        call.enqueue(callback);
    }

    /**
     * Login replies share RegResponse with userReg, so one response class covers both flows. The
     * phone number and password are forwarded as given, with no trimming.
     */
    public static void userLogin(String phone_number, String passwd, Callback<RegResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<RegResponse> call = retrofitInterface.userLogin(Util.getAreaId(),
                phone_number, passwd);
        call.enqueue(callback);
    }

    /**
     * From here on most user-scoped wrappers send user_id and token together right after the area
     * id. The token is neither checked nor refreshed here, so an expired one shows up only in the
     * response.
     */
    public static void userGetPayCode(String user_id, String token, Callback<PayCodeResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<PayCodeResponse> call = retrofitInterface.userGetPayCode(Util.getAreaId(),
                user_id, token);
        call.enqueue(callback);
    }

    /**
     * Same user_id and token pair as userGetPayCode; the reply class is UserResponse.
     */
    public static void userGetIndex(String user_id, String token, Callback<UserResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<UserResponse> call = retrofitInterface.userGetIndex(Util.getAreaId(),
                user_id, token);
        call.enqueue(callback);
    }

    /**
     * Paged history request: user_id, token, start and num go out in signature order, and the
     * paging values are not checked.
     */
    public static void userGetBrowseRecords(String user_id, String token, int start, int num, Callback<BrowseRecordResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<BrowseRecordResponse> call = retrofitInterface.userGetBrowseRecords(Util.getAreaId(),
                user_id, token, start, num);
        call.enqueue(callback);
    }

    /**
     * Same shape as userGetBrowseRecords; only the endpoint and the reply class
     * PointRecordResponse differ.
     */
    public static void userIntegralRecords(String user_id, String token, int start, int num, Callback<PointRecordResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<PointRecordResponse> call = retrofitInterface.userIntegralRecords(Util.getAreaId(),
                user_id, token, start, num);
        call.enqueue(callback);
    }

    /**
     * Same paged shape again, with its reply parsed into BalanceRecordResponse.
     */
    public static void userGetBalanceRecords(String user_id, String token, int start, int num, Callback<BalanceRecordResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<BalanceRecordResponse> call = retrofitInterface.userGetBalanceRecords(Util.getAreaId(),
                user_id, token, start, num);
        call.enqueue(callback);
    }

    /**
     * No user or token is sent. goods_id and the String type select what is fetched, and start and
     * num page through it unchecked.
     */
    public static void userGetGoodsValuation(String goods_id, String type,
                                             int start, int num, Callback<EvaluateResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<EvaluateResponse> call = retrofitInterface.userGetGoodsValuation(Util.getAreaId(),
                goods_id, type, start, num);
        call.enqueue(callback);
    }

    /**
     * goods_spec and goods_specval are forwarded as the caller formats them, and goods_num is not
     * checked for zero or negative values. The reply is raw text that the caller must interpret.
     */
    public static void userAddShoppingCar(String user_id, String token, String goods_id,
                                          String goods_spec, String goods_specval, int goods_num,
                                          Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userAddShoppingCar(Util.getAreaId(),
                user_id, token, goods_id, goods_spec, goods_specval, goods_num);
        call.enqueue(callback);
    }

    /**
     * status is an int passed straight through; this method does no mapping between status codes
     * and meanings.
     */
    public static void userGetCoupon(String user_id, String token, int status, Callback<CouponListResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<CouponListResponse> call = retrofitInterface.userGetCoupon(Util.getAreaId(),
                user_id, token, status);
        call.enqueue(callback);
    }

    /**
     * Needs only the area id; the reply class is RechargeActivtyResponse, spelled as it stands.
     */
    public static void userGetRechargeActivity(Callback<RechargeActivtyResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<RechargeActivtyResponse> call = retrofitInterface.userGetRechargeActivity(Util.getAreaId());
        call.enqueue(callback);
    }

    /**
     * Nine values follow the area id in signature order. uid sits between num and price_sort in
     * both this signature and the interface call, so positional edits must keep both lists
     * aligned.
     */
    public static void userGoodsSearch(String search_key, int start, int num,
                                       String uid, String price_sort, String show_images,
                                       String mch_id, String classify_id, Callback<SearchResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<SearchResponse> call = retrofitInterface.userGoodsSearch(Util.getAreaId(),
                search_key, start, num, uid, price_sort, show_images, mch_id, classify_id);
        call.enqueue(callback);
    }

    /**
     * Reads the cart for the user and token pair; the reply is parsed into ShopCarResponse.
     */
    public static void userGetShoppingCar(String user_id, String token, Callback<ShopCarResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<ShopCarResponse> call = retrofitInterface.userGetShoppingCar(Util.getAreaId(),
                user_id, token);
        call.enqueue(callback);
    }

    /**
     * Removes by sc_id and replies with raw text, so success has to be read from the string by the
     * caller.
     */
    public static void userRemoveShoppingCar(String user_id, String token, String sc_id, Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userRemoveShoppingCar(Util.getAreaId(),
                user_id, token, sc_id);
        call.enqueue(callback);
    }

    /**
     * goods is a single String whose format the caller decides. orderCreateOrder also takes a
     * goods String, so a caller can reuse the same value for preview and creation.
     */
    public static void order_preview_order(String user_id, String token, String goods,
                                           Callback<PreviewOrderResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<PreviewOrderResponse> call = retrofitInterface.order_preview_order(Util.getAreaId(),
                user_id, token, goods);
        call.enqueue(callback);
    }

    /**
     * Fetches the user's addresses; the reply is parsed into AddressResponse.
     */
    public static void addressGetUserAddress(String user_id, String token, Callback<AddressResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<AddressResponse> call = retrofitInterface.addressGetUserAddress(Util.getAreaId(),
                user_id, token);
        call.enqueue(callback);
    }

    /**
     * Sends one address_id; the raw-text reply carries the outcome.
     */
    public static void address_set_default(String user_id, String token, String address_id,
                                           Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.address_set_default(Util.getAreaId(),
                user_id, token, address_id);
        call.enqueue(callback);
    }

    /**
     * Ten values go out after the area id in signature order. province, city and area are ints
     * here, whereas userReg and userUpdateUserInfo send those three as Strings.
     */
    public static void addressUpdateUserAddress(
            String user_id,
            String token,
            String address_id,
            int province,
            int city,
            int area,
            String address,
            String phone_number,
            String phone,
            String consignee,
            Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.addressUpdateUserAddress(Util.getAreaId(),
                user_id, token, address_id, province, city, area, address, phone_number, phone, consignee);
        call.enqueue(callback);
    }

    /**
     * Same fields as addressUpdateUserAddress minus address_id, with the same int region codes and
     * the same order.
     */
    public static void addressAddAddress(String user_id,
                                         String token,
                                         int province,
                                         int city,
                                         int area,
                                         String address,
                                         String phone_number,
                                         String phone,
                                         String consignee,
                                         Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.addressAddAddress(Util.getAreaId(),
                user_id, token, province, city, area, address, phone_number, phone, consignee);
        call.enqueue(callback);
    }

    /**
     * Deletes by address_id and replies with raw text; nothing local is updated here.
     */
    public static void addressDelUserAddress(String user_id, String token, String address_id,
                                             Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.addressDelUserAddress(Util.getAreaId(),
                user_id, token, address_id);
        call.enqueue(callback);
    }

    /**
     * pinData and newPin are forwarded as the caller prepared them; this method neither encodes
     * nor checks them.
     */
    public static void cardSetPayPwd(String user_id, String token, String pinData, String newPin, Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.cardSetPayPwd(Util.getAreaId(),
                user_id, token, pinData, newPin);
        call.enqueue(callback);
    }

    /**
     * Sends pwd, pan and phone in that order after user_id and token; the reply is raw text.
     */
    public static void cardBindCard(String user_id, String token, String pwd, String pan, String phone,
                                    Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.cardBindCard(Util.getAreaId(),
                user_id, token, pwd, pan, phone);
        call.enqueue(callback);
    }

    /**
     * A single pin value follows the user and token; the outcome is read from the raw-text reply.
     */
    public static void cardVerifyCardPwd(String user_id, String token, String pin, Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.cardVerifyCardPwd(Util.getAreaId(),
                user_id, token, pin);
        call.enqueue(callback);
    }

    /**
     * Area id only, with a raw-text reply, so any structure in the help content is parsed by the
     * caller.
     */
    public static void userHelpCenter(Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userHelpCenter(Util.getAreaId());
        call.enqueue(callback);
    }

    /**
     * Sends one id after the area id and returns raw text, like userHelpCenter.
     */
    public static void userHelpCenterDetail(String id, Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userHelpCenterDetail(Util.getAreaId(),
                id);
        call.enqueue(callback);
    }

    /**
     * Sends user_id without a token, unlike most user-scoped calls here; content and contact_way
     * are forwarded as given.
     */
    public static void userFeedback(String user_id, String content, String contact_way,
                                    Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userFeedback(Util.getAreaId(), user_id, content, contact_way);
        call.enqueue(callback);
    }

    /**
     * orderStatus is a String, not an int like other status values in this class, and is forwarded
     * unchanged after the paging values.
     */
    public static void orderGetOrder(String user_id,
                                     String token,
                                     int start,
                                     int num,
                                     String orderStatus,
                                     Callback<OrderListResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<OrderListResponse> call = retrofitInterface.orderGetOrder(Util.getAreaId(),
                user_id,
                token,
                start,
                num,
                orderStatus);
        call.enqueue(callback);
    }

    /**
     * Claims one coupon by coupon_id for the user and token; the reply is raw text.
     */
    public static void userReceiveCupon(String user_id,
                                        String token,
                                        String coupon_id,
                                        Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userReceiveCupon(Util.getAreaId(),
                user_id,
                token,
                coupon_id);
        call.enqueue(callback);
    }

    /**
     * Paged like the record lists, with classify_id added as a String filter after num.
     */
    public static void userGetCouponCenter(String user_id,
                                           String token,
                                           int start,
                                           int num,
                                           String classify_id,
                                           Callback<CouponCenterResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<CouponCenterResponse> call = retrofitInterface.userGetCouponCenter(Util.getAreaId(),
                user_id,
                token,
                start,
                num,
                classify_id);
        call.enqueue(callback);
    }

    /**
     * Sends the image as a multipart request through FileUploadService instead of
     * RetrofitInterface. Only user_id, token and the file part are passed.
     */
    public static void userUploadUserHeadImg(String user_id,
                                             String token,
                                             File file,
                                             Callback<String> callback) {
        // FileUploadService is a separate interface created from the same shared Retrofit, so it
        // uses the same client, base URL and converters.
        FileUploadService fileUploadService = retrofit.create(FileUploadService.class);

        // The file part is labeled multipart/form-data rather than an image type. OkHttp reads the
        // file only when the body is written, on a background thread after enqueue, so the file
        // must still exist and be readable then.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // Form field image carries the file, and the local file name from getName(), such as
        // avatar.jpg, is sent as the upload's filename.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // No area id is sent, unlike the RetrofitInterface wrappers.
        Call<String> call = fileUploadService.userUploadUserHeadImg(user_id,
                token,
                body);
        call.enqueue(callback);
    }

    /**
     * The request carries neither an area id nor a user, and the reply is raw text.
     */
    public static void goodsVipExplain(Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.goodsVipExplain();
        call.enqueue(callback);
    }

    /**
     * Sends user_id without a token; the reply is parsed into MainMemberResponse.
     */
    public static void goodsVipModule(String user_id,
                                      Callback<MainMemberResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<MainMemberResponse> call = retrofitInterface.goodsVipModule(
                Util.getAreaId(),
                user_id);
        call.enqueue(callback);
    }

    /**
     * Paged by start and num, with no user; the reply class MemberGoodsResponse is shared with
     * goodsVipGroupBuying.
     */
    public static void goodsVipGoods(int start,
                                     int num,
                                     Callback<MemberGoodsResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<MemberGoodsResponse> call = retrofitInterface.goodsVipGoods(
                Util.getAreaId(),
                start,
                num);
        call.enqueue(callback);
    }

    /**
     * Same inputs and reply class as goodsVipGoods; only the endpoint differs.
     */
    public static void goodsVipGroupBuying(int start,
                                           int num,
                                           Callback<MemberGoodsResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<MemberGoodsResponse> call = retrofitInterface.goodsVipGroupBuying(
                Util.getAreaId(),
                start,
                num);
        call.enqueue(callback);
    }

    /**
     * Sends only user_id after the area id, with no token, and parses the reply into
     * ConvertGoodsResponse.
     */
    public static void goodsGetIntegralGoods(String  user_id,
                                     Callback<ConvertGoodsResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<ConvertGoodsResponse> call = retrofitInterface.goodsGetIntegralGoods(
                Util.getAreaId(),
                user_id);
        call.enqueue(callback);
    }

    /**
     * Same shape as goodsGetIntegralGoods, but the reply class is LotteryGoodsResponse.
     */
    public static void goodsGetLotteryGoods(String user_id,
                                            Callback<LotteryGoodsResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<LotteryGoodsResponse> call = retrofitInterface.goodsGetLotteryGoods(
                Util.getAreaId(),
                user_id);
        call.enqueue(callback);
    }

    /**
     * Forwards goods_id, pwd and address_id after the user and token in that order; the outcome
     * comes back as raw text.
     */
    public static void goodsReceiveIntegralGood(String user_id,
                                                String token,
                                                String goods_id,
                                                String pwd,
                                                String address_id,
                                                Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.goodsReceiveIntegralGood(
                Util.getAreaId(),
                user_id,
                token, goods_id, pwd, address_id);
        call.enqueue(callback);
    }

    /**
     * quantity is an int forwarded unchecked, and pinData and address_id follow it in signature
     * order.
     */
    public static void goodsReceiveLotteryGoods(String user_id,
                                                String token,
                                                String goods_id,
                                                int quantity,
                                                String pinData,
                                                String address_id,
                                                Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.goodsReceiveLotteryGoods(
                Util.getAreaId(),
                user_id,
                token, goods_id, quantity, pinData, address_id);
        call.enqueue(callback);
    }

    /**
     * The user and token pair is the only input; the reply class is LotteryRecordResponse.
     */
    public static void goodsGetLotteryRecord(String user_id,
                                             String token,
                                             Callback<LotteryRecordResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<LotteryRecordResponse> call = retrofitInterface.goodsGetLotteryRecord(
                Util.getAreaId(),
                user_id,
                token);
        call.enqueue(callback);
    }

    /**
     * Same inputs as goodsGetLotteryRecord, parsed into ConvertRecordResponse instead.
     */
    public static void goodsGetIntegralRecord(String user_id,
                                              String token,
                                              Callback<ConvertRecordResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<ConvertRecordResponse> call = retrofitInterface.goodsGetIntegralRecord(
                Util.getAreaId(),
                user_id,
                token);
        call.enqueue(callback);
    }

    /**
     * Carries almost the same field list as userReg but adds token and names the identity field
     * identity_num; the region values are sent as Strings and sex as an int.
     */
    public static void userUpdateUserInfo(String user_id,
                                          String token,
                                          String name,
                                          String nickname,
                                          String identity_num,
                                          int sex,
                                          String province,
                                          String city,
                                          String area,
                                          String pwd,
                                          Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userUpdateUserInfo(
                Util.getAreaId(),
                user_id,
                token, name, nickname, identity_num, sex, province, city, area, pwd);
        call.enqueue(callback);
    }

    /**
     * Sends only tel and pwd after the area id, with no user_id or token, and returns raw text.
     */
    public static void userRefindPwd(String tel,
                                     String pwd,
                                     Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userRefindPwd(
                Util.getAreaId(),
                tel,
                pwd);
        call.enqueue(callback);
    }

    /**
     * Reads the user's card details for the user and token pair into MemberCardResponse.
     */
    public static void cardGetUserCardInfo(String user_id,
                                           String token,
                                           Callback<MemberCardResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<MemberCardResponse> call = retrofitInterface.cardGetUserCardInfo(
                Util.getAreaId(),
                user_id,
                token);
        call.enqueue(callback);
    }

    /**
     * Sends pan, newpin, pin and phone in that order; swapping newpin and pin in a caller would
     * not be caught here, since both are plain Strings.
     */
    public static void cardReplaceCard(String user_id,
                                       String token,
                                       String pan,
                                       String newpin,
                                       String pin,
                                       String phone,
                                       Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.cardReplaceCard(
                Util.getAreaId(),
                user_id,
                token, pan, newpin, pin, phone);
        call.enqueue(callback);
    }

    /**
     * Paged list of saved stores for the user, parsed into CollectShopResponse.
     */
    public static void UserGetCollectionStore(String user_id,
                                        String token,
                                        int start,
                                        int num,
                                        Callback<CollectShopResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<CollectShopResponse> call = retrofitInterface.UserGetCollectionStore(
                Util.getAreaId(),
                user_id,
                token,
                start,
                num);
        call.enqueue(callback);
    }

    /**
     * Adds a store by merchant_id; the reply is raw text.
     */
    public static void userAddCollectionStore(String user_id,
                                         String token,
                                         String merchant_id,
                                         Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userAddCollectionStore(
                Util.getAreaId(),
                user_id,
                token,
                merchant_id);
        call.enqueue(callback);
    }

    /**
     * Removes a saved entry by cc_id, an id the caller gets from the collection lists; the reply
     * is raw text.
     */
    public static void userRemoveCollection(String user_id,
                                         String token,
                                         String cc_id,
                                         Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userRemoveCollection(
                Util.getAreaId(),
                user_id,
                token,
                cc_id);
        call.enqueue(callback);
    }

    /**
     * Paged list of saved goods, with the same shape as UserGetCollectionStore but parsed into
     * CollectGoodsResponse.
     */
    public static void userGetCollectionGoods(String user_id,
                                         String token,
                                         int start,
                                         int num,
                                         Callback<CollectGoodsResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<CollectGoodsResponse> call = retrofitInterface.userGetCollectionGoods(
                Util.getAreaId(),
                user_id,
                token,
                start,
                num);
        call.enqueue(callback);
    }

    /**
     * Adds a goods item by goods_id; the outcome is read from the raw-text reply.
     */
    public static void userAddCollectionGoods(String user_id,
                                         String token,
                                         String goods_id,
                                         Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.userAddCollectionGoods(
                Util.getAreaId(),
                user_id,
                token,
                goods_id);
        call.enqueue(callback);
    }

    /**
     * Sends activity_id and clasify_id, both Strings, after the area id; no user is involved.
     */
    public static void goodsGetActivity(String activity_id,
                                         String clasify_id,
                                         Callback<ActResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<ActResponse> call = retrofitInterface.goodsGetActivity(
                Util.getAreaId(),
                activity_id,
                clasify_id);
        call.enqueue(callback);
    }

    /**
     * Takes goods before distribution_way in its signature but passes them the other way round to
     * the interface. ziti_address_id and pay_way follow, and the reply is raw text.
     */
    public static void orderCreateOrder(String user_id,
                                        String token,
                                        String coupon_id,
                                        String addressId,
                                        String goods,
                                        int distribution_way,
                                        String ziti_address_id,
                                        int pay_way,
                                        Callback<String> callback) {
        // Every argument after the area id is named explicitly below, so the reordered pair is
        // easy to check against the signature.
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        // the service expects distribution_way before goods
        Call<String> call = retrofitInterface.orderCreateOrder(
                Util.getAreaId(),
                user_id,
                token,
                coupon_id,
                addressId,
                distribution_way,
                goods,
                ziti_address_id,
                pay_way);
        call.enqueue(callback);
    }

    /**
     * Paged notices for the user; the reply class MessageListResponse is shared with
     * userGetPushMessage.
     */
    public static void userGetNoticeMessage(String user_id,
                                             String token,
                                             int start,
                                             int num,
                                             Callback<MessageListResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<MessageListResponse> call = retrofitInterface.userGetNoticeMessage(
                Util.getAreaId(),
                user_id,
                token,
                start,
                num);
        call.enqueue(callback);
    }

    /**
     * Same inputs and reply class as userGetNoticeMessage; only the endpoint differs.
     */
    public static void userGetPushMessage(String user_id,
                                            String token,
                                            int start,
                                            int num,
                                            Callback<MessageListResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<MessageListResponse> call = retrofitInterface.userGetPushMessage(
                Util.getAreaId(),
                user_id,
                token,
                start,
                num);
        call.enqueue(callback);
    }

    /**
     * Sends goods_id with the area id and no user; the reply is parsed into LotteryDetailResponse.
     */
    public static void goodsGetIntegralGoodsDetail(String goods_id,
                                                   Callback<LotteryDetailResponse> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<LotteryDetailResponse> call = retrofitInterface.goodsGetIntegralGoodsDetail(
                Util.getAreaId(),
                goods_id);
        call.enqueue(callback);
    }

    /**
     * money is a double forwarded as is; this method does no rounding, so a value such as 0.1 +
     * 0.2 is sent as the binary sum, not 0.3.
     */
    public static void cardRechargeCard(String user_id,
                                        String token,
                                        double money,
                                        Callback<String> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.cardRechargeCard(
                Util.getAreaId(),
                user_id,
                token,
                money);
        call.enqueue(callback);
    }

    /**
     * Fetches search history for user_id alone, with no token, into SearchHistoryResponse.
     */
    public static void goodsGetSearch_record(String user_id,
                                             Callback<SearchHistoryResponse> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<SearchHistoryResponse> call = retrofitInterface.goodsGetSearch_record(
                Util.getAreaId(),
                user_id);
        call.enqueue(callback);
    }

    /**
     * Another area-only listing that replies with GlobalBuyResponse, like goodsGetXiaobawang.
     */
    public static void goodsGetNetworkShop(Callback<GlobalBuyResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<GlobalBuyResponse> call = retrofitInterface.goodsGetNetworkShop(Util.getAreaId());
        call.enqueue(callback);
    }

    /**
     * Identical parameters, order and reply class to goodsGetPanicBuying; only the interface
     * method differs.
     */
    public static void goodsGetBaihuo(int start,
                                           int num,
                                           String price_sort,
                                           String show_iamge,
                                           String classify_id,
                                           String merchant_id,
                                           Callback<PanicBuyResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<PanicBuyResponse> call = retrofitInterface.goodsGetBaihuo(Util.getAreaId(),
                start, num, price_sort, show_iamge, classify_id, merchant_id);
        call.enqueue(callback);
    }

    /**
     * Sends id, pay_way and pinData after the user and token. The pay_way int is passed unchecked
     * and the reply is raw text.
     */
    public static void pay_create_pay_order(String user_id,
                                            String token,
                                            String id,
                                            int pay_way,
                                            String pinData,
                                            Callback<String> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.pay_create_pay_order(
                Util.getAreaId(),
                user_id,
                token, id, pay_way, pinData);
        call.enqueue(callback);
    }

    /**
     * Paged like the record lists, but the reply is raw text, so no response class parses it.
     */
    public static void goods_get_valuation_goods(String user_id,
                                                 String token,
                                                 int start,
                                                 int num,
                                                 Callback<String> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.goods_get_valuation_goods(
                Util.getAreaId(),
                user_id,
                token, start, num);
        call.enqueue(callback);
    }

    /**
     * Sends order_id for the user and token; the result is raw text.
     */
    public static void order_ack_order(String user_id,
                                       String token,
                                       String order_id,
                                       Callback<String> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.order_ack_order(
                Util.getAreaId(),
                user_id,
                token, order_id);
        call.enqueue(callback);
    }

    /**
     * Same inputs as order_ack_order, but the reply is parsed into OrdrDetailResponse.
     */
    public static void order_get_order_detail(String user_id,
                                              String token,
                                              String order_id,
                                              Callback<OrdrDetailResponse> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<OrdrDetailResponse> call = retrofitInterface.order_get_order_detail(
                Util.getAreaId(),
                user_id,
                token, order_id);
        call.enqueue(callback);
    }

    /**
     * Same inputs again, with a raw-text reply.
     */
    public static void order_order_notice(String user_id,
                                          String token,
                                          String order_id,
                                          Callback<String> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.order_order_notice(
                Util.getAreaId(),
                user_id,
                token, order_id);
        call.enqueue(callback);
    }

    /**
     * Posts a review with optional images through FileUploadService. The images are built as
     * multipart parts here, and star and content are forwarded unchecked. files must be non-null
     * because its size is read.
     */
    public static void Goods_add_valuation(String user_id,
                                           String token,
                                           String id,
                                           ArrayList<File> files,
                                           int star,
                                           String content,
                                           Callback<String> callback) {
        // This upload sends no area id, like the other FileUploadService calls.
        FileUploadService fileUploadService = retrofit.create(FileUploadService.class);
        Call<String> call;
        // The builder only collects parts; the body it builds is not sent itself, only its parts
        // list is handed on.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Part names follow list positions, not a running count. For files [a, null, b] the loop
        // adds img0 and img2 and never img1, so the names can have gaps.
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            if (f != null) {
                // Every part is labeled image/png via MEDIA_TYPE_PNG, and each file is read only
                // when the request is written after enqueue.
                builder.addFormDataPart("img" + i, f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
            }
        }

        // The branch depends on the list size, not on how many parts were added; an empty list
        // sends null in place of the parts.
        if (files.size() == 0) {
            call = fileUploadService.Goods_add_valuation(
                    user_id,
                    token, id, null, star, content);
        } else {
            // build().parts() returns the parts in the order they were added, which matches list
            // order.
            call = fileUploadService.Goods_add_valuation(
                    user_id,
                    token, id, builder.build().parts(), star, content);
        }
        call.enqueue(callback);

    }

    /**
     * Clears history for user_id alone, with no token; the reply is raw text.
     */
    public static void goods_clear_search_record(String user_id,
                                       Callback<String> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.goods_clear_search_record(
                Util.getAreaId(),
                user_id);
        call.enqueue(callback);
    }

    /**
     * money is a double forwarded unrounded, as in cardRechargeCard; the reply is raw text.
     */
    public static void pay_create_rechange_order(String user_id,
                                                 String token,
                                                 double money,
                                                 Callback<String> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.pay_create_rechange_order(
                Util.getAreaId(),
                user_id,
                token, money);
        call.enqueue(callback);
    }

    /**
     * Area id only; the reply is parsed into LimitResponse.
     */
    public static void index_get_time_limited(Callback<LimitResponse> callback) {

        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<LimitResponse> call = retrofitInterface.index_get_time_limited(
                Util.getAreaId());
        call.enqueue(callback);
    }

    /**
     * Sends order_id for the user and token and returns raw text, like order_ack_order.
     */
    public static void order_cancel_order(String user_id,
                                          String token,
                                          String order_id,
                                               Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.order_cancel_order(
                Util.getAreaId(),
                user_id,
                token,
                order_id);
        call.enqueue(callback);
    }

    /**
     * The id selects one lottery record; the reply class is LotteryOrderResponse.
     */
    public static void goods_get_lottery_record_detail(String user_id,
                                                       String token,
                                                       String id,
                                                       Callback<LotteryOrderResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<LotteryOrderResponse> call = retrofitInterface.goods_get_lottery_record_detail(
                Util.getAreaId(),
                user_id,
                token,
                id);
        call.enqueue(callback);
    }

    /**
     * Same shape as goods_get_lottery_record_detail, parsed into ConvertOrderResponse.
     */
    public static void goods_get_integral_record_detail(String user_id,
                                                       String token,
                                                       String id,
                                                       Callback<ConvertOrderResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<ConvertOrderResponse> call = retrofitInterface.goods_get_integral_record_detail(
                Util.getAreaId(),
                user_id,
                token,
                id);
        call.enqueue(callback);
    }

    /**
     * Carries no area id or other parameter, so it can run before any area has been chosen; the
     * reply is raw text.
     */
    public static void index_start(Callback<String> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<String> call = retrofitInterface.index_start();
        call.enqueue(callback);
    }

    /**
     * Also sends no area id, so the area list can be fetched before Util.getAreaId() has a
     * meaningful value.
     */
    public static void index_get_area(Callback<AreaListResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<AreaListResponse> call = retrofitInterface.index_get_area();
        call.enqueue(callback);
    }

    /**
     * Files an after-sale request with optional images. The images are built exactly as in
     * Goods_add_valuation, named img plus list index and typed image/png, and files must be
     * non-null.
     */
    public static void order_add_after_sale(String user_id,
                                            String token,
                                            String rec_id,
                                            int service_type,
                                            int quantity,
                                            String reason_explain,
                                            String consignee,
                                            String phone,
                                            String address,
                                            ArrayList<File> files,
                                            Callback<String> callback) {
        // No area id is sent, consistent with the other FileUploadService calls.
        FileUploadService fileUploadService = retrofit.create(FileUploadService.class);
        Call<String> call;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null entry is skipped but its index is still used up, so files [null, a] yields only
        // the part img1.
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            if (f != null) {
                builder.addFormDataPart("img" + i, f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
            }
        }

        // An empty list passes null for the image parts; a non-empty list passes the built parts
        // after the address value.
        if (files.size() == 0) {
            call = fileUploadService.order_add_after_sale(
                    user_id,
                    token, rec_id, service_type, quantity, reason_explain, consignee, phone, address, null);
        } else {
            // The nine scalar values keep signature order, and the image parts come last, matching
            // the empty-list branch.
            call = fileUploadService.order_add_after_sale(
                    user_id,
                    token, rec_id, service_type, quantity, reason_explain, consignee, phone, address, builder.build().parts());
        }
        call.enqueue(callback);
    }

    /**
     * The user and token pair is the only input; the reply is parsed into AfterSaleGoodsResponse.
     */
    public static void order_after_sale_list(String user_id,
                                            String token,
                                            Callback<AfterSaleGoodsResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<AfterSaleGoodsResponse> call = retrofitInterface.order_after_sale_list(
                Util.getAreaId(),
                user_id,
                token);
        call.enqueue(callback);
    }

    /**
     * Paged like orderGetOrder and parsed into the same OrderListResponse, but without the
     * orderStatus filter.
     */
    public static void order_get_after_sale(String user_id,
                                             String token,
                                             int start,
                                             int num,
                                             Callback<OrderListResponse> callback) {
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<OrderListResponse> call = retrofitInterface.order_get_after_sale(
                Util.getAreaId(),
                user_id,
                token,
                start,
                num);
        call.enqueue(callback);
    }

}
