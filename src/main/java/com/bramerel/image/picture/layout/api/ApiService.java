/*
 * Declares the Retrofit endpoints for the sticker resource store and its logging uploads. Each
 * method returns a Call that the caller must execute or enqueue, and Gson turns the body into one
 * of the response classes. Paths are relative and resolve against the base URL set in
 * RetrofitClient. Each GET carries a fixed Cache-Control request header, while the two POST
 * methods send multipart parts and hand back the raw ResponseBody.
 */
package com.bramerel.image.picture.layout.api;

import com.bramerel.image.picture.layout.api.response.HotStickersResponse;
import com.bramerel.image.picture.layout.api.response.RelatedResourceResponse;
import com.bramerel.image.picture.layout.api.response.ResourceDetailResponse;
import com.bramerel.image.picture.layout.api.response.ResourceListResponse;
import com.bramerel.image.picture.layout.api.response.StoreHomeResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 定义接口
 */
public interface ApiService {
    @GET("paster/category")
    @Headers({ "Cache-Control: public, max-age=1800" }) // 添加缓存头
    Call<ResourceListResponse> getAllPasterCategory(@Query("exId") String exId);

    @GET("paster/lists/hot")
    @Headers({ "Cache-Control: public, max-age=1800" }) // 添加缓存头
    Call<HotStickersResponse> getHotStickers();

    /**
     * The int type is sent as a query parameter, and it selects which store home the server
     * returns.
     */
    @GET("paster/home")
    @Headers({ "Cache-Control: public, max-age=86400" }) // 添加缓存头
    Call<StoreHomeResponse> getResourceStoreHome(@Query("type") int type);

    @GET("paster/recommend")
    @Headers({ "Cache-Control: public, max-age=86400" }) // 添加缓存头
    Call<ResourceListResponse> getResourceRecommend();

    @GET("paster/related")
    @Headers({ "Cache-Control: public, max-age=86400" }) // 添加缓存头
    Call<RelatedResourceResponse> getResourceRelated(@Query("id") String id);

    @GET("paster/lists")
    @Headers({ "Cache-Control: public, max-age=86400" }) // 添加缓存头
    Call<ResourceDetailResponse> getResourceDetail(@Query("id") String id);

    /**
     * Sends the counter as a GET with type and id in the query, not in a body; Call<Object> makes
     * Gson parse the body into untyped maps and lists.
     */
    @GET("counter/upload")
    @Headers({ "Cache-Control: public, max-age=1800" }) // 添加缓存头
    Call<Object> postAction(@Query("type") int type, @Query("id") String id);

    /**
     * Each part is built by the caller, and the two parts are sent in the order given as first and
     * second.
     */
    @POST("log/imgdiff")
    @Multipart
    Call<ResponseBody> uploadMultipleFiles(
            @Part MultipartBody.Part first,
            @Part MultipartBody.Part second);

    @POST("log/paster")
    @Multipart
    Call<ResponseBody> uploadStickerFiles(
            @Part MultipartBody.Part file);
}
