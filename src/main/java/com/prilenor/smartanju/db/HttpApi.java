/*
 * Declares each backend request as a Retrofit Call that only runs when the caller executes or
 * enqueues it. Lookups are chained by id: the organisations from qurBaseInfo give the orgId for
 * houses, a house gives the houseId for units, and a unit gives the unitId for rooms.
 * Registration, push-token updates and fetching QR entries by phone complete the set.
 */
package com.prilenor.smartanju.db;

import com.prilenor.smartanju.model.CheckSMS;
import com.prilenor.smartanju.model.HouseBean;
import com.prilenor.smartanju.model.OrgBean;
import com.prilenor.smartanju.model.QRBean;
import com.prilenor.smartanju.model.RoomBean;
import com.prilenor.smartanju.model.UnitBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints relative to the base URL set in HttpHelper. Parameters are sent as URL query
 * parameters, except passwords and ID card numbers, which go in a form body; every response is
 * wrapped in CheckSMS.
 */
public interface HttpApi {

    @POST("appBase/qryOwnerListByToken")
    Call<CheckSMS<Object>> qryOwnerListByToken(@Query("token") String token);

    /**
     * The phone goes in the query string of the request URL, the password in a form body.
     */
    @FormUrlEncoded
    @POST("appBase/appAuth")
    Call<CheckSMS<Object>> appAuth(@Query("phone") String phone,
                                   @Field("password") String password);

    @POST("appBase/sendSmsCode")
    Call<CheckSMS<Object>> sendSmsCode(@Query("phone") String phone);

    /**
     * Unlike sendSmsCode, this one is a GET, though it likewise takes only the phone as a query
     * parameter.
     */
    @GET("appBase/sendRegSmsLog")
    Call<CheckSMS<Object>> sendRegSmsLog(@Query("phone") String phone);

    @POST("appBase/checkSmsCode")
    Call<CheckSMS<Object>> checkSmsCode(@Query("phone") String phone,
                                        @Query("smsCode") String smsCode);

    @GET("appBase/qurBaseInfo")
    Call<CheckSMS<List<OrgBean>>> qurBaseInfo();

    /**
     * Because orgId is a primitive int, the parameter is always sent, even when it is 0, whereas
     * the Integer parameters of insertOwnerInfo can be left out.
     */
    @GET("appBase/qurHouseInfoAll")
    Call<CheckSMS<List<HouseBean>>> qurHouseInfoAll(@Query("orgId") int orgId);

    @GET("appBase/qurUnitInfoAll")
    Call<CheckSMS<List<UnitBean>>> qurUnitInfoAll(@Query("houseId") int houseId);

    @GET("appBase/qurRoomInfoAll")
    Call<CheckSMS<List<RoomBean>>> qurRoomInfoAll(@Query("unitId") int unitId);

    @FormUrlEncoded
    @POST("appBase/insertOwnerInfo")
    Call<CheckSMS<Object>> insertOwnerInfo(
            @Query("orgId") Integer orgId,
            @Query("roomId") Integer roomId,
            @Query("phone") String phone,
            @Field("password") String password,
            @Field("idCard") String idCard,
            @Query("age") Integer age,
            @Query("gender") Integer gender,
            @Query("status") Integer status,
            @Query("expireData") String expireData,
            @Query("processRemark") String processRemark,
            @Query("ownerName") String ownerName,
            @Query("code") Integer code
    );

    /**
     * This is a GET, so the push token and device type are both sent in the URL.
     */
    @GET("appBase/updateOwnerPush")
    Call<CheckSMS<Object>> updateOwnerPush(
            @Query("phone") String phone,
            @Query("pushToken") String pushToken,
            @Query("deviceType") String deviceType
    );

    @GET("appBase/getOwnerInfoCacheByPhone")
    Call<CheckSMS<List<QRBean>>> getOwnerInfoCacheByPhone(@Query("phone") String phone);


}
