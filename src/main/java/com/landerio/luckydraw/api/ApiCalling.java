/*
 * Declares the form-encoded POST endpoints that Retrofit turns into calls against the base URL,
 * each answering with a CustomerModel. One checks a mobile number; two share the
 * customerRegistration path and differ only in whether a refer_code field is sent, so callers can
 * leave the field out entirely instead of sending it empty. Every call carries api_key as its
 * first field.
 */
package com.landerio.luckydraw.api;

import com.landerio.luckydraw.model.CustomerModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiCalling {

    @FormUrlEncoded
    @POST("verifyUserMobile")
    Call<CustomerModel> verifyUserMobile(@Field("api_key") String apiKey,
                                         @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("customerRegistration")
    Call<CustomerModel> customerRegistrationWithRefer(@Field("api_key") String apiKey,
                                                      @Field("name") String name,
                                                      @Field("email") String email,
                                                      @Field("device_id") String deviceId,
                                                      @Field("username") String username,
                                                      @Field("password") String password,
                                                      @Field("country_code") String countryCode,
                                                      @Field("mobile") String mobile,
                                                      @Field("refer_code") String referCode,
                                                      @Field("fcm_token") String fcmToken);

    /**
     * Same path and fields as the method above minus refer_code, so a request built from it
     * carries no refer_code parameter at all rather than an empty one.
     */
    @FormUrlEncoded
    @POST("customerRegistration")
    Call<CustomerModel> customerRegistrationWithoutRefer(@Field("api_key") String apiKey,
                                                         @Field("name") String name,
                                                         @Field("email") String email,
                                                         @Field("device_id") String deviceId,
                                                         @Field("username") String username,
                                                         @Field("password") String password,
                                                         @Field("country_code") String countryCode,
                                                         @Field("mobile") String mobile,
                                                         @Field("fcm_token") String fcmToken);
}
