/*
 * Declares Retrofit multipart POST endpoints that send form fields together with uploaded files,
 * each returning a Call whose response body comes back as a String; the caller builds the file
 * parts with MultipartBody.Part and must execute or enqueue the Call for the request to run.
 */
package com.pelnono.ytb.http;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {

    /*
    * 晒图增加
    * */
    @Multipart
    @POST("Goods/add_valuation")
    Call<String> Goods_add_valuation(@Part("uid") String uid, @Part("token")String token, @Part("id")String id, @Part List<MultipartBody.Part> file, @Part("star")int star, @Part("content")String content);

    /*
    * 申请售后
    * */
    @Multipart
    @POST("Order/add_after_sale")
    Call<String> order_add_after_sale(@Part("uid") String uid, @Part("token")String token, @Part("id")String id, @Part("service_type")int service_type, @Part("quantity")int quantity,
                                      @Part("reason_explain")String reason_explain, @Part("consignee")String consignee, @Part("phone")String phone, @Part("address")String address, @Part List<MultipartBody.Part> file);

    /**
     * Unlike the two endpoints above, this one takes a single file part rather than a list.
     */
    @Multipart
    @POST("User/uploadUserHeadImg")
    Call<String> userUploadUserHeadImg(@Part("uid") String uid, @Part("token")String token, @Part MultipartBody.Part file);
}
