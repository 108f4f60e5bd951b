/*
 * Signs the current UserModel into IM with its userId and userSig. Only after that succeeds does
 * it register the device for push; the push token is then sent to the backend together with the
 * owner's phone through updateOwnerPush. Each step runs in an asynchronous callback, and a failure
 * at any step is only logged: nothing is retried or reported back to the caller.
 */
package com.prilenor.smartanju.units;

import android.content.Context;

import com.prilenor.smartanju.db.HttpHelper;
import com.prilenor.smartanju.model.CheckSMS;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.qcloud.tuicore.TUILogin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The IM step of every sign-in: IM login of the current UserModel, then push registration, whose
 * token goes to the backend.
 */
public class LoginIm {

    /**
     * Returns at once, and the outcome arrives later on the callbacks. It expects UserModelManager
     * to already hold the signed-in UserModel, since the userId and userSig are read from it here.
     */
    public void initTUTC(final Context context, final String phone) {
        UserModel user = UserModelManager.getInstance().getUserModel();
        TUILogin.login(context, user.userId, user.userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.i("IM登录成功 " + user.userId);
                // Push registration is chained after IM login, so a failed IM login also skips the
                // token upload.
                registerPush(context, phone);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.i("IM登录失败 " + code + ": " + desc);
            }
        });
    }

    private void registerPush(Context context, final String phone) {
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtils.i("推送注册成功 token: " + data);
                // The token is whatever object the push SDK hands back, turned into text with
                // String.valueOf. It is sent together with the phone given to initTUTC.
                HttpHelper.initHttpHelper().updateOwnerPush(phone, String.valueOf(data))
                        .enqueue(new Callback<CheckSMS<Object>>() {
                            @Override
                            public void onResponse(Call<CheckSMS<Object>> call, Response<CheckSMS<Object>> response) {
                                // Retrofit leaves body() null for a non-2xx answer, so that case
                                // is logged as null rather than as a retCode.
                                LogUtils.i("updateOwnerPush retCode: " + (response.body() == null ? null : response.body().getRetCode()));
                            }

                            @Override
                            public void onFailure(Call<CheckSMS<Object>> call, Throwable t) {
                                LogUtils.i("updateOwnerPush failed: " + t);
                            }
                        });
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtils.i("推送注册失败 " + errCode + ": " + msg);
            }
        });
    }
}
