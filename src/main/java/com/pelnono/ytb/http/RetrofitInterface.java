/*
 * Declares the HTTP contract that Retrofit turns into a runtime proxy. Each method maps to one
 * POST against a path relative to the Retrofit instance's base URL, and returns an unsent Call
 * that the caller must execute or enqueue. All but three methods put their int area argument into
 * an AREA_ID header. Methods marked form-url-encoded put their @Field arguments into the request
 * body. Every method that takes a token also takes a uid, both as form fields. Results typed
 * String reach the caller as raw text; the others are parsed into the named response classes by
 * the converters registered on the Retrofit instance, which is also where any shared client state
 * lives.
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

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit.create builds the implementation, so these methods have no bodies. The annotations
 * alone fix the verb, the path and where each argument is placed. The path string is sent exactly
 * as written, including its letter case.
 */
public interface RetrofitInterface {

    /**
     * The int area becomes the header text, so area 12 goes out as "AREA_ID: 12". With no form
     * fields, the POST carries an empty body.
     */
    @POST("Index/index")
    Call<MainLifeResponse> indexIndex(@Header("AREA_ID") int area);

    /**
     * Same header-only shape as indexIndex; the converter reads the reply into
     * GetBulletinResponse.
     */
    @POST("Index/get_bulletin")
    Call<GetBulletinResponse> indexGetBulletin(@Header("AREA_ID") int area);

    @POST("Index/get_time_limited")
    Call<LimitResponse> index_get_time_limited(@Header("AREA_ID") int area);

    /**
     * This path starts with lowercase "goods" while most goods paths use "Goods"; renaming the
     * method is harmless, but editing this string changes the request.
     */
    @POST("goods/get_classify")
    Call<GoodsGetClassifyResponse> goodsGet_classify(@Header("AREA_ID") int area);

    /**
     * One of the three methods with no AREA_ID header. Its reply is returned as a raw String, so
     * callers must parse it themselves.
     */
    @POST("Index/start")
    Call<String> index_start();

    /**
     * Sent with neither an AREA_ID header nor a body; AreaListResponse holds the parsed list.
     */
    @POST("Index/get_area")
    Call<AreaListResponse> index_get_area();

    @FormUrlEncoded
    @POST("Common/sendMsnCode")
    Call<GetCodeResponse> commonSendMsnCode(@Header("AREA_ID") int area, @Field("phone") String phone , @Field("isReg") int isReg);

    /**
     * phone and pwd travel as form fields in the body, not in the URL. RegResponse is the same
     * result type that userReg uses.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<RegResponse> userLogin(@Header("AREA_ID") int area, @Field("phone") String phone , @Field("pwd") String pwd);

    /**
     * Shares GetCodeResponse with commonSendMsnCode, so the send step and the verify step are both
     * read through one response shape.
     */
    @FormUrlEncoded
    @POST("Common/verifyMsnCode")
    Call<GetCodeResponse> commonVerifyMsnCode(@Header("AREA_ID") int area, @Field("phone") String phone , @Field("code") String code);

    /**
     * Ten form fields are keyed by their annotations, not by Java names, so the parameter district
     * is sent as "area" and identity as "identity_num". Retrofit leaves out any field whose value
     * is null, so a null nickname produces no nickname key at all.
     */
    @FormUrlEncoded
    @POST("User/reg")
    Call<RegResponse> userReg(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("phone") String phone,
                              @Field("name") String name, @Field("nickname") String nickname, @Field("identity_num") String identity,
                              @Field("sex") int sex, @Field("province") String province,
                              @Field("city") String city, @Field("area") String district, @Field("pwd") String pwd);

    /**
     * Same field list as userReg, except that token takes the place of phone. sex is a primitive
     * int, so unlike the String fields it cannot be left out; 0 is sent as "sex=0".
     */
    @FormUrlEncoded
    @POST("User/updateUserInfo")
    Call<String> userUpdateUserInfo(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
                              @Field("name") String name, @Field("nickname") String nickname, @Field("identity_num") String identity,
                              @Field("sex") int sex, @Field("province") String province,
                              @Field("city") String city, @Field("area") String district, @Field("pwd") String pwd);

    /**
     * Carries no uid or token: the account is chosen by phone alone. The reply comes back as a raw
     * String.
     */
    @FormUrlEncoded
    @POST("User/refindPwd")
    Call<String> userRefindPwd(@Header("AREA_ID") int area, @Field("phone") String phone, @Field("pwd") String pwd);

    /**
     * Sends only the uid and token pair. The reply is not mapped to a class and is returned as a
     * String.
     */
    @FormUrlEncoded
    @POST("user/getUserInfo")
    Call<String> userGetUserInfo(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token);

    /**
     * The Java order is uid, pwd, token, which differs from most calls here. The body keys come
     * from the annotations, so callers must match Java positions, not key names.
     */
    @FormUrlEncoded
    @POST("User/updatePwd")
    Call<String> userUpdatePwd(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("pwd") String pwd, @Field("token") String token);

    /**
     * pinData and pan are plain Strings to this interface. They are sent exactly as the caller
     * builds them, after Retrofit URL-encodes them.
     */
    @FormUrlEncoded
    @POST("Card/bindCard")
    Call<String> cardBindCard(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
                              @Field("pinData") String pinData, @Field("pan") String pan, @Field("phone") String phone);

    /**
     * Sends only pinData beyond the uid and token pair, and returns the raw reply text.
     */
    @FormUrlEncoded
    @POST("Card/verifyCardPwd")
    Call<String> cardVerifyCardPwd(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
                                   @Field("pinData") String pinData);

    /**
     * Sends newPin and pinData side by side. Nothing here relates the two values; whatever links
     * them is built by the caller.
     */
    @FormUrlEncoded
    @POST("Card/replaceCard")
    Call<String> cardReplaceCard(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
                              @Field("pan") String pan, @Field("newPin") String newPin, @Field("pinData") String pinData,
                                 @Field("phone") String phone);

    /**
     * Carries the same two pin fields as cardReplaceCard, without pan or phone.
     */
    @FormUrlEncoded
    @POST("Card/setPayPwd")
    Call<String> cardSetPayPwd(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
    @Field("pinData") String pinData, @Field("newPin") String newPin);

    /**
     * A double field is written through String.valueOf, so 50 goes out as "money=50.0" and
     * 10000000 as "money=1.0E7". Callers passing amounts get exactly that text form.
     */
    @FormUrlEncoded
    @POST("Card/rechargeCard")
    Call<String> cardRechargeCard(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
                                  @Field("money") double money);

    /**
     * Unlike the other card calls, the reply is parsed into a typed result, MemberCardResponse.
     */
    @FormUrlEncoded
    @POST("Card/getUserCardInfo")
    Call<MemberCardResponse> cardGetUserCardInfo(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token);

    /**
     * First overload for this path. province, city and area are ints, and the phone is sent under
     * the key "mobile". Java picks this overload when int region arguments are passed.
     */
    @FormUrlEncoded
    @POST("Address/addAddress")
    Call<String> addressAddAddress(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
                                @Field("province") int province, @Field("city") int city, @Field("area") int district,
                                   @Field("detailAddress") String detailAddress,
                                 @Field("mobile") String phone, @Field("fixedPhone") String fixedPhone, @Field("receiver") String receiver);





    /**
     * Second overload for the same path. The region values are Strings, the parameter named mobile
     * is sent under the key "phone" rather than "mobile", and name is sent as "receiver". Which
     * overload runs depends only on the argument types at the call site.
     */
    @FormUrlEncoded
    @POST("Address/addAddress")
    Call<String> addressAddAddress(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
                                @Field("receiver") String name, @Field("phone") String mobile, @Field("fixedPhone") String fixedPhone,
                                   @Field("province") String province,
                                   @Field("city") String city, @Field("area") String district, @Field("detailAddress") String address);

    /**
     * Posts to the same path as addressGetUserAddress, but also sends profile fields and returns
     * raw text. Each non-null field listed is added to the body, while the sibling method sends
     * only uid and token.
     */
    @FormUrlEncoded
    @POST("Address/getUserAddress")
    Call<String> addressGetAddress(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
                                   @Field("name") String name, @Field("nickName") String nickName,
                                      @Field("certNo") String certNo, @Field("sex") String sex, @Field("province") String province,
                                      @Field("city") String city, @Field("area") String district);

    /**
     * Sends addressId beyond the credentials. Like the other address calls, it takes the id as a
     * String and returns the raw reply.
     */
    @FormUrlEncoded
    @POST("Address/set_default")
    Call<String> address_set_default(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
                                    @Field("addressId") String addressId);


    /**
     * Typed counterpart of addressGetAddress: only uid and token are sent, and the reply is parsed
     * into AddressResponse.
     */
    @FormUrlEncoded
    @POST("Address/getUserAddress")
    Call<AddressResponse> addressGetUserAddress(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                @Field("token") String token);

    /**
     * Deletes by addressId and hands back the reply as a raw String.
     */
    @FormUrlEncoded
    @POST("Address/delUserAddress")
    Call<String> addressDelUserAddress(@Header("AREA_ID") int area, @Field("uid") String uid,
                                       @Field("token") String token, @Field("addressId") String addressId);

    /**
     * The region values are ints, as in the first addressAddAddress overload. The Java names
     * mCity, mArea and landline are sent as "city", "area" and "fixedPhone".
     */
    @FormUrlEncoded
    @POST("Address/updateUserAddress")
    Call<String> addressUpdateUserAddress(@Header("AREA_ID") int area, @Field("uid") String uid, @Field("token") String token,
                                   @Field("addressId") String addressId, @Field("province") int province, @Field("city") int mCity, @Field("area") int mArea,
                                          @Field("detailAddress") String address, @Field("mobile") String mobile, @Field("fixedPhone") String landline,
                                          @Field("receiver") String receiver);

    /**
     * Pages with start and end instead of start and num, so start 0 and end 10 go out as
     * "start=0&end=10". It is the only call that sends parent_id.
     */
    @FormUrlEncoded
    @POST("Goods/get_group_buying")
    Call<PanicBuyResponse> goodsGetGroupBuying(@Header("AREA_ID") int area, @Field("start") int start, @Field("end") int end, @Field("sort") String sort,
                                               @Field("format") String format, @Field("classify_id") String classifyId,
                                               @Field("parent_id") String parent_id, @Field("merchant_id") String merchant_id);

    /**
     * Same shape as goodsGetGroupBuying, minus parent_id; both replies are parsed into
     * PanicBuyResponse.
     */
    @FormUrlEncoded
    @POST("Goods/get_panic_buying")
    Call<PanicBuyResponse> goodsGetPanicBuying(@Header("AREA_ID") int area, @Field("start") int start, @Field("end") int end, @Field("sort") String sort,
                                               @Field("format") String format, @Field("classify_id") String classifyId,
                                               @Field("merchant_id") String merchant_id);

    /**
     * Its second integer is num rather than end, even though it shares PanicBuyResponse with the
     * two calls above. A caller switching between them must change what it passes.
     */
    @FormUrlEncoded
    @POST("Goods/get_baihuo")
    Call<PanicBuyResponse> goodsGetBaihuo(@Header("AREA_ID") int area, @Field("start") int start, @Field("num") int num, @Field("sort") String sort,
                                               @Field("format") String format, @Field("classify_id") String classifyId,
                                               @Field("merchant_id") String merchant_id);

    /**
     * The second field goes out under the key exactly as annotated, "clasify_id", which is not the
     * "classify_id" key the other calls send.
     */
    @FormUrlEncoded
    @POST("Goods/get_activity")
    Call<ActResponse> goodsGetActivity(@Header("AREA_ID") int area, @Field("activity_id") String activity_id,
                                       @Field("clasify_id") String clasify_id);

    /**
     * Header-only, like the next three calls. All four replies are read into GlobalBuyResponse, so
     * they share one response shape.
     */
    @POST("Goods/get_xiaobawang")
    Call<GlobalBuyResponse> goodsGetXiaobawang(@Header("AREA_ID") int area);

    /**
     * Header-only request parsed into GlobalBuyResponse.
     */
    @POST("Goods/get_network_shop")
    Call<GlobalBuyResponse> goodsGetNetworkShop(@Header("AREA_ID") int area);

    /**
     * Header-only request parsed into GlobalBuyResponse. The capitalised method name has no effect
     * on the request.
     */
    @POST("Goods/get_yichong")
    Call<GlobalBuyResponse> Goods_get_yichong(@Header("AREA_ID") int area);

    /**
     * Last of the four header-only calls that share GlobalBuyResponse.
     */
    @POST("Goods/get_quanqiugou")
    Call<GlobalBuyResponse> goods_get_quanqiugou(@Header("AREA_ID") int area);


    /**
     * action is a primitive int, so it is always present in the body. The reply is parsed into
     * CouponListResponse.
     */
    @FormUrlEncoded
    @POST("User/get_coupon")
    Call<CouponListResponse> userGetCoupon(@Header("AREA_ID") int area, @Field("uid") String uid,
                                           @Field("token") String token, @Field("action") int action);

    /**
     * classify_id is a String here, while goodsGet_goods_by_classify takes it as an int. Both are
     * sent as plain text either way.
     */
    @FormUrlEncoded
    @POST("User/get_coupon_center")
    Call<CouponCenterResponse> userGetCouponCenter(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                   @Field("token") String token, @Field("start") int start,
                                                   @Field("num") int num, @Field("classify_id") String classify_id);

    /**
     * Sends uid without a token, and a null uid is dropped from the body. The keyword is
     * URL-encoded by Retrofit, so spaces and non-ASCII text arrive escaped.
     */
    @FormUrlEncoded
    @POST("Goods/goods_search")
    Call<SearchResponse> userGoodsSearch(@Header("AREA_ID") int area, @Field("keyword") String keyword,
                                         @Field("start") int start, @Field("num") int num, @Field("uid") String uid,
                                         @Field("sort") String sort, @Field("format") String format,
                                         @Field("merchant_id") String merchant_id, @Field("classify_id") String classify_id);

    /**
     * A null uid is left out of the body, so the same call can be made with or without a signed-in
     * user id.
     */
    @FormUrlEncoded
    @POST("Goods/get_goods_detail")
    Call<GoodsDetailResponse> goodsGetGoodsDetail(@Header("AREA_ID") int area, @Field("goods_id") String goodsId,
                                                  @Field("uid") String uid);

    /**
     * type is a free String with start and num paging; the reply is parsed into EvaluateResponse.
     */
    @FormUrlEncoded
    @POST("Goods/get_goods_valuation")
    Call<EvaluateResponse> userGetGoodsValuation(@Header("AREA_ID") int area, @Field("goods_id") String goodsId,
                                                 @Field("type") String type, @Field("start") int start, @Field("num") int num);

    /**
     * The method name reads "Cupon", but only the path "User/receive_coupon" reaches the server.
     */
    @FormUrlEncoded
    @POST("User/receive_coupon")
    Call<String> userReceiveCupon(@Header("AREA_ID") int area, @Field("uid") String uid,
                                  @Field("token") String token, @Field("id") String id);

    /**
     * Needs only the credentials; the reply is parsed into ShopCarResponse.
     */
    @FormUrlEncoded
    @POST("User/get_shopping_car")
    Call<ShopCarResponse> userGetShoppingCar(@Header("AREA_ID") int area, @Field("uid") String uid,
                                             @Field("token") String token);

    /**
     * goods is a single String field, so any structure it holds must already be encoded by the
     * caller before this call.
     */
    @FormUrlEncoded
    @POST("Order/preview_order")
    Call<PreviewOrderResponse> order_preview_order(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                   @Field("token") String token, @Field("goods") String goods);

    /**
     * distribution_way and pay_way are ints and always sent. coupon_id, addressId and
     * ziti_address_id are dropped whenever they are null, so a caller can send one of them without
     * the others.
     */
    @FormUrlEncoded
    @POST("Order/create_order")
    Call<String> orderCreateOrder(@Header("AREA_ID") int area, @Field("uid") String uid,
                                       @Field("token") String token, @Field("coupon_id") String coupon_id,
                                       @Field("addressId") String addressId, @Field("distribution_way") int distribution_way,
                                       @Field("goods") String goods, @Field("ziti_address_id") String ziti_address_id,
                                       @Field("pay_way") int pay_way);

    /**
     * id is a String while pay_way is an int; pinData is passed through as given and the reply
     * stays raw text.
     */
    @FormUrlEncoded
    @POST("Pay/create_pay_order")
    Call<String> pay_create_pay_order(@Header("AREA_ID") int area, @Field("uid") String uid,
                                  @Field("token") String token, @Field("id") String id,
                                      @Field("pay_way") int pay_way, @Field("pinData") String pinData);

    /**
     * attributes and values are Strings, and quantity is an int, so 2 is sent as "quantity=2".
     */
    @FormUrlEncoded
    @POST("User/add_shopping_car")
    Call<String> userAddShoppingCar(@Header("AREA_ID") int area, @Field("uid") String uid,
                                    @Field("token") String token, @Field("goods_id") String goods_id,
                                    @Field("attributes") String attributes, @Field("values") String values,
                                    @Field("quantity") int quantity);

    /**
     * Removes a cart entry by its String id and returns the raw reply.
     */
    @FormUrlEncoded
    @POST("User/remove_shopping_car")
    Call<String> userRemoveShoppingCar(@Header("AREA_ID") int area, @Field("uid") String uid,
                                       @Field("token") String token, @Field("id") String id);

    /**
     * Needs only the credentials; the reply is parsed into UserResponse.
     */
    @FormUrlEncoded
    @POST("User/get_index")
    Call<UserResponse> userGetIndex(@Header("AREA_ID") int area, @Field("uid") String uid,
                                    @Field("token") String token);

    /**
     * Pages the list with start and num; the reply is parsed into CollectGoodsResponse.
     */
    @FormUrlEncoded
    @POST("User/get_collection_goods")
    Call<CollectGoodsResponse> userGetCollectionGoods(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                      @Field("token") String token, @Field("start") int start,
                                                      @Field("num") int num);

    /**
     * Sends merchant_id beyond the credentials and returns raw text.
     */
    @FormUrlEncoded
    @POST("User/add_collection_store")
    Call<String> userAddCollectionStore(@Header("AREA_ID") int area, @Field("uid") String uid,
                                        @Field("token") String token, @Field("merchant_id") String merchant_id);

    /**
     * Sends goods_id beyond the credentials and returns raw text.
     */
    @FormUrlEncoded
    @POST("User/add_collection_goods")
    Call<String> userAddCollectionGoods(@Header("AREA_ID") int area, @Field("uid") String uid,
                                        @Field("token") String token, @Field("goods_id") String goods_id);

    /**
     * The capitalised method name does not reach the server. Pages with start and num into
     * CollectShopResponse.
     */
    @FormUrlEncoded
    @POST("User/get_collection_store")
    Call<CollectShopResponse> UserGetCollectionStore(@Header("AREA_ID") int area, @Field("uid") String uid,
                                        @Field("token") String token, @Field("start") int start, @Field("num") int num);

    /**
     * A single removal call keyed by id, with a raw String reply.
     */
    @FormUrlEncoded
    @POST("User/remove_collection")
    Call<String> userRemoveCollection(@Header("AREA_ID") int area, @Field("uid") String uid,
                                     @Field("token") String token, @Field("id") String id);

    /**
     * state is a String, so a null state drops the key entirely, while an empty string sends
     * "state=" with no value.
     */
    @FormUrlEncoded
    @POST("Order/get_order")
    Call<OrderListResponse> orderGetOrder(@Header("AREA_ID") int area, @Field("uid") String uid,
                                          @Field("token") String token, @Field("start") int start,
                                          @Field("num") int num, @Field("state") String state);

    /**
     * Parsed into OrderListResponse, the same type orderGetOrder uses, so one response shape
     * serves both lists.
     */
    @FormUrlEncoded
    @POST("Order/get_after_sale")
    Call<OrderListResponse> order_get_after_sale(@Header("AREA_ID") int area, @Field("uid") String uid,
                                          @Field("token") String token, @Field("start") int start,
                                          @Field("num") int num);


    /**
     * Fetches one order by its String id into OrdrDetailResponse.
     */
    @FormUrlEncoded
    @POST("Order/get_order_detail")
    Call<OrdrDetailResponse> order_get_order_detail(@Header("AREA_ID") int area, @Field("uid") String uid,
                                          @Field("token") String token, @Field("id") String id);

    /**
     * Sends the order id and returns the raw reply.
     */
    @FormUrlEncoded
    @POST("Order/cancel_order")
    Call<String> order_cancel_order(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                     @Field("token") String token, @Field("id") String id);

    /**
     * Same field set as order_cancel_order, only the path differs.
     */
    @FormUrlEncoded
    @POST("Order/ack_order")
    Call<String> order_ack_order(@Header("AREA_ID") int area, @Field("uid") String uid,
                                    @Field("token") String token, @Field("id") String id);

    /**
     * Needs only the credentials; the reply is parsed into AfterSaleGoodsResponse.
     */
    @FormUrlEncoded
    @POST("Order/after_sale_list")
    Call<AfterSaleGoodsResponse> order_after_sale_list(@Header("AREA_ID") int area, @Field("uid") String uid,
                                 @Field("token") String token);

    /**
     * Sends uid without a token. The content text is URL-encoded, so line breaks and punctuation
     * arrive escaped.
     */
    @FormUrlEncoded
    @POST("User/feedback")
    Call<String> userFeedback(@Header("AREA_ID") int area, @Field("uid") String uid,
                                 @Field("content") String content, @Field("contact_way") String contact_way);
    /**
     * Carries no user fields, only the id and the area header.
     */
    @FormUrlEncoded
    @POST("User/help_center_detail")
    Call<String> userHelpCenterDetail(@Header("AREA_ID") int area, @Field("id") String id);

    /**
     * Header-only request with an empty body and a raw String reply.
     */
    @POST("User/help_center")
    Call<String> userHelpCenter(@Header("AREA_ID") int area);

    /**
     * Pages the records with start and num; the reply is parsed into BalanceRecordResponse.
     */
    @FormUrlEncoded
    @POST("User/get_balance_records")
    Call<BalanceRecordResponse> userGetBalanceRecords(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                      @Field("token") String token, @Field("start") int start,
                                                      @Field("num") int num);

    /**
     * The method name drops the "get" that the path keeps; only the path matters.
     */
    @FormUrlEncoded
    @POST("User/get_integral_records")
    Call<PointRecordResponse> userIntegralRecords(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                      @Field("token") String token, @Field("start") int start,
                                                      @Field("num") int num);

    /**
     * Same paging shape as the other record calls, read into BrowseRecordResponse.
     */
    @FormUrlEncoded
    @POST("User/get_browse_records")
    Call<BrowseRecordResponse> userGetBrowseRecords(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                    @Field("token") String token, @Field("start") int start,
                                                    @Field("num") int num);

    /**
     * Shares MessageListResponse with userGetPushMessage, so both message lists parse the same
     * way.
     */
    @FormUrlEncoded
    @POST("User/get_notice_message")
    Call<MessageListResponse> userGetNoticeMessage(@Header("AREA_ID") int area, @Field("uid") String uid,
                                              @Field("token") String token, @Field("start") int start,
                                              @Field("num") int num);

    /**
     * Identical fields to userGetNoticeMessage, only the path differs.
     */
    @FormUrlEncoded
    @POST("User/get_push_message")
    Call<MessageListResponse> userGetPushMessage(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                   @Field("token") String token, @Field("start") int start,
                                                   @Field("num") int num);

    /**
     * The path begins with lowercase "order", unlike the "Order/" paths above.
     */
    @FormUrlEncoded
    @POST("order/order_notice")
    Call<String> order_order_notice(@Header("AREA_ID") int area, @Field("uid") String uid,
                                 @Field("token") String token, @Field("id") String id);

    /**
     * Header-only request; the reply is parsed into RechargeActivtyResponse.
     */
    @POST("User/get_recharge_activity")
    Call<RechargeActivtyResponse> userGetRechargeActivity(@Header("AREA_ID") int area);

    /**
     * money is a double written with String.valueOf, so 100 goes out as "money=100.0". The path
     * starts with lowercase "pay".
     */
    @FormUrlEncoded
    @POST("pay/create_rechange_order")
    Call<String> pay_create_rechange_order(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                   @Field("token") String token, @Field("money") double money);

    /**
     * Needs only the credentials; the reply is parsed into PayCodeResponse.
     */
    @FormUrlEncoded
    @POST("User/get_pay_code")
    Call<PayCodeResponse> userGetPayCode(@Header("AREA_ID") int area, @Field("uid") String uid,
                                         @Field("token") String token);

    /**
     * Pages with start and num but returns raw text, so callers parse the list themselves.
     */
    @FormUrlEncoded
    @POST("Goods/get_valuation_goods")
    Call<String> goods_get_valuation_goods(@Header("AREA_ID") int area, @Field("uid") String uid,
                                      @Field("token") String token, @Field("start") int start, @Field("num") int num);

    /**
     * Here classify_id is a primitive int, so it is always sent, for example 7 as "classify_id=7".
     */
    @FormUrlEncoded
    @POST("Goods/get_goods_by_classify")
    Call<GoodsGetGoodsByClassifyResponse> goodsGet_goods_by_classify(@Header("AREA_ID") int area,
                                                                     @Field("classify_id") int classify_id,
                                                                     @Field("start") int start,
                                                                     @Field("num") int num);

    /**
     * Sends only the uid, with no token.
     */
    @FormUrlEncoded
    @POST("Goods/get_search_record")
    Call<SearchHistoryResponse> goodsGetSearch_record(@Header("AREA_ID") int area, @Field("uid") String uid);

    /**
     * Uses the same uid-only body as goodsGetSearch_record.
     */
    @FormUrlEncoded
    @POST("Goods/clear_search_record")
    Call<String> goods_clear_search_record(@Header("AREA_ID") int area, @Field("uid") String uid);

    /**
     * Sends only the uid; the reply is parsed into ConvertGoodsResponse.
     */
    @FormUrlEncoded
    @POST("goods/get_integral_goods")
    Call<ConvertGoodsResponse> goodsGetIntegralGoods(@Header("AREA_ID") int area, @Field("uid") String uid);

    /**
     * Sends only the uid; the reply is parsed into LotteryGoodsResponse.
     */
    @FormUrlEncoded
    @POST("goods/get_lottery_goods")
    Call<LotteryGoodsResponse> goodsGetLotteryGoods(@Header("AREA_ID") int area, @Field("uid") String uid);

    /**
     * Needs no user fields, and the reply is read into LotteryDetailResponse.
     */
    @FormUrlEncoded
    @POST("Goods/get_integral_goods_detail")
    Call<LotteryDetailResponse> goodsGetIntegralGoodsDetail(@Header("AREA_ID") int area, @Field("goods_id") String goods_id);

    /**
     * The key is "address_id" here, not the "addressId" that the address calls send.
     */
    @FormUrlEncoded
    @POST("Goods/receive_integral_goods")
    Call<String> goodsReceiveIntegralGood(@Header("AREA_ID") int area, @Field("uid") String uid,
                                          @Field("token") String token, @Field("id") String id, @Field("pinData") String pinData,
                                          @Field("address_id") String address_id);

    /**
     * Same as goodsReceiveIntegralGood plus an int quantity, which is always present in the body.
     */
    @FormUrlEncoded
    @POST("Goods/receive_lottery_goods")
    Call<String> goodsReceiveLotteryGoods(@Header("AREA_ID") int area, @Field("uid") String uid,
                                          @Field("token") String token, @Field("id") String id, @Field("quantity") int quantity,
                                          @Field("pinData") String pinData,
                                          @Field("address_id") String address_id);

    /**
     * Needs only the credentials; the reply is parsed into ConvertRecordResponse.
     */
    @FormUrlEncoded
    @POST("Goods/get_integral_record")
    Call<ConvertRecordResponse> goodsGetIntegralRecord(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                       @Field("token") String token);


    /**
     * Same body as goodsGetIntegralRecord, read into LotteryRecordResponse.
     */
    @FormUrlEncoded
    @POST("Goods/get_lottery_record")
    Call<LotteryRecordResponse> goodsGetLotteryRecord(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                       @Field("token") String token);

    /**
     * Keyed by goods_id, where the integral detail call below is keyed by id.
     */
    @FormUrlEncoded
    @POST("Goods/get_lottery_record_detail")
    Call<LotteryOrderResponse> goods_get_lottery_record_detail(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                               @Field("token") String token, @Field("goods_id") String goods_id);

    /**
     * Keyed by id; the reply is parsed into ConvertOrderResponse.
     */
    @FormUrlEncoded
    @POST("Goods/get_integral_record_detail")
    Call<ConvertOrderResponse> goods_get_integral_record_detail(@Header("AREA_ID") int area, @Field("uid") String uid,
                                                                @Field("token") String token, @Field("id") String id);

    /**
     * Sends only the uid; the reply is parsed into MainMemberResponse.
     */
    @FormUrlEncoded
    @POST("Goods/vip_module")
    Call<MainMemberResponse> goodsVipModule(@Header("AREA_ID") int area, @Field("uid") String uid);

    /**
     * Pages with start and num and no user fields.
     */
    @FormUrlEncoded
    @POST("Goods/vip_goods")
    Call<MemberGoodsResponse> goodsVipGoods(@Header("AREA_ID") int area,
                                            @Field("start") int start, @Field("num") int num);

    /**
     * Same paging and response type as goodsVipGoods; only the path differs.
     */
    @FormUrlEncoded
    @POST("Goods/vip_group_buying")
    Call<MemberGoodsResponse> goodsVipGroupBuying(@Header("AREA_ID") int area,
                                            @Field("start") int start, @Field("num") int num);


    /**
     * Sent with no header and no body, and the reply comes back as raw text.
     */
    @POST("Goods/vip_explain")
    Call<String> goodsVipExplain();


}
