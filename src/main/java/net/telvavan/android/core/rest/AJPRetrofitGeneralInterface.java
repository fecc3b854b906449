/*
 * Retrofit interface for calling a single arbitrary URL. Each method hits the adapter's base URL
 * root with GET, POST or PUT, using query parameters from the map. POST and PUT also send a raw
 * string body, and the unconverted Response goes to an AJPRetrofitCallback.
 */
package net.telvavan.android.core.rest;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.QueryMap;
import retrofit.mime.TypedString;

/**
 * Utility interface for creating a generic rest interface client with Retrofit
 *
 */
interface AJPRetrofitGeneralInterface {

    @GET("/")
    void getGetResponse(@QueryMap Map<String, String> params, AJPRetrofitCallback<Response> callback);

    @POST("/")
    void getPostResponse(@QueryMap Map<String, String> params,
                         @Body TypedString body, AJPRetrofitCallback<Response> callback);

    @PUT("/")
    void getPutResponse(@QueryMap Map<String, String> params,
                        @Body TypedString body, AJPRetrofitCallback<Response> callback);
}
