/*
 * Holds one process-wide Retrofit proxy for HttpApi and hands out its requests. The instance is
 * built once when the class loads, and initHttpHelper returns it. Each public method forwards to
 * the proxy and returns an unexecuted Call, so the caller chooses between execute and enqueue and
 * must handle the CheckSMS result itself. Some wrappers supply values of their own:
 * updateOwnerPush fixes the device type, and insertOwnerInfo takes ownerName in a different
 * position.
 */
package com.prilenor.smartanju.db;

import com.prilenor.smartanju.model.CheckSMS;
import com.prilenor.smartanju.model.HouseBean;
import com.prilenor.smartanju.model.OrgBean;
import com.prilenor.smartanju.model.QRBean;
import com.prilenor.smartanju.model.RoomBean;
import com.prilenor.smartanju.model.UnitBean;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpHelper {
    /**
     * Built eagerly during class initialisation, which the JVM runs once and thread-safely, so
     * there is no lazy-init race.
     */
    private static HttpHelper sHttpHelper = new HttpHelper();
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;

    private HttpApi mHttpApi;

    /**
     * The client never uses a proxy, allows 30 s each to connect, write and read, retries on
     * connection failure, and passes traffic through Stetho's network interceptor. The base URL is
     * read from the system property smartanju.baseUrl only at construction, and Retrofit throws if
     * it does not end in '/'. The scalars converter is listed before Gson, so String and primitive
     * bodies go through scalars and CheckSMS wrappers fall through to Gson.
     */
    private HttpHelper() {


        //构建client
        mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .proxy(Proxy.NO_PROXY) //不使用代理
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .build();

        //构建Retrofit的时候需要将client传入
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("smartanju.baseUrl", "https://service.example/kaiming/"))
                .addConverterFactory(ScalarsConverterFactory.create())//转换string
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build();

        //创建retrofit的动态代理实现类
        mHttpApi = mRetrofit.create(HttpApi.class);
    }

    /**
     * Returns the instance created at class load and does no setup on each call.
     */
    public static HttpHelper initHttpHelper() {
        return sHttpHelper;
    }

    public Call<CheckSMS<Object>> appAuth(String phone,String password){
        return mHttpApi.appAuth(phone,password);
    }
    public Call<CheckSMS<Object>> qryOwnerListByToken(String token){
        return mHttpApi.qryOwnerListByToken(token);
    }


    public Call<CheckSMS<Object>> sendSmsCode(String phone){
        return mHttpApi.sendSmsCode(phone);
    }
    public Call<CheckSMS<Object>> sendRegSmsLog(String phone){
        return mHttpApi.sendRegSmsLog(phone);
    }
    public Call<CheckSMS<Object>> checkSmsCode(String phone,String smsCode){
        return mHttpApi.checkSmsCode(phone,smsCode);
    }


    public Call<CheckSMS<List<OrgBean>>> qurBaseInfo(){
        return mHttpApi.qurBaseInfo();
    }
    public Call<CheckSMS<List<HouseBean>>> qurHouseInfoAll(int orgId){
        return mHttpApi.qurHouseInfoAll(orgId);
    }
    public Call<CheckSMS<List<UnitBean>>> qurUnitInfoAll(int houseId){
        return mHttpApi.qurUnitInfoAll(houseId);
    }
    public Call<CheckSMS<List<RoomBean>>> qurRoomInfoAll(int unitId){
        return mHttpApi.qurRoomInfoAll(unitId);
    }

    /**
     * The arguments are reordered into HttpApi's order. A null Integer or String leaves that
     * parameter out entirely.
     */
    public Call<CheckSMS<Object>> insertOwnerInfo(
            Integer orgId,
            Integer roomId,
            String ownerName,
            String phone,
            String password,
            String idCard,
            Integer age,
            Integer gender,
            Integer status,
            String expireData,
            String processRemark,
            Integer code
    ){
        // For example, ownerName is the third argument here but is passed eleventh, just before
        // code.
        return mHttpApi.insertOwnerInfo(
                orgId,
                roomId,
                phone,
                password,
                idCard,
                age,
                gender,
                status,
                expireData,
                processRemark,
                ownerName,
                code
        );
    }

    public Call<CheckSMS<Object>> updateOwnerPush(
            String phone,
            String pushToken
    ){
        // Every registration made through this helper reports the device type as "1".
        return mHttpApi.updateOwnerPush(
                phone,
                pushToken,
                "1"
        );
    }

    public Call<CheckSMS<List<QRBean>>> getOwnerInfoCacheByPhone(String phone){
        return mHttpApi.getOwnerInfoCacheByPhone(phone);
    }
}
