/*
 * Launch screen that routes the user by stored login state. An empty stored token sends the user
 * to LoginActivity; otherwise the token is sent to qryOwnerListByToken. A retCode of 0 with phone
 * and token still present builds the chat user model and opens PandoraEntryActivity, any other
 * reply returns to login, and a network failure opens QRActivity. Separately, onStop and onResume
 * tell the offline push manager when the whole app moves to the background or back, using isActive
 * so each doForeground follows a doBackground.
 */
package com.prilenor.smartanju;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.prilenor.smartanju.activity.QRActivity;
import com.prilenor.smartanju.db.HttpHelper;
import com.prilenor.smartanju.model.CheckSMS;
import com.prilenor.smartanju.units.LogUtils;
import com.prilenor.smartanju.units.LoginIm;
import com.prilenor.smartanju.units.PreferenceUtils;
import com.tencent.android.tpush.common.AppInfos;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.basic.AvatarConstant;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.debug.GenerateTestUserSig;

import io.dcloud.PandoraEntryActivity;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private String TAG = "MainActivity";
    private PreferenceUtils userInfo;
    /**
     * False only between an onStop that found the app in the background and the next onResume; it
     * keeps doForeground from being sent without a matching doBackground.
     */
    private Boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        userInfo = new PreferenceUtils(getApplicationContext(), "userInfo");
        final String token = userInfo.getToken();
        // Only the empty string counts as logged out here; a non-empty token is checked by the
        // server before the user is let in.
        if ("".equals(token)) {
            LogUtils.i("没有token" + token);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            LogUtils.i("有token");
            qryOwnerListByToken(token);
        }
        // 打印设备支持的CPU架构
        if (Build.VERSION.SDK_INT < 21) {
            Log.i("ABI", "ABI : " + Build.CPU_ABI);
        } else {
            String[] cpu_abis = Build.SUPPORTED_ABIS;
            for (String abi : cpu_abis) {
                Log.i("ABIs", abi);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // onStop also fires when moving between this app's own screens, so the app-wide foreground
        // check limits doBackground to real backgrounding.
        if (!AppInfos.isAppOnForeground(this)) {
            Log.i(TAG, "从前台返回到后台");
            isActive = false;
            V2TIMManager.getOfflinePushManager().doBackground(0, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "doBackground err = " + code + ", desc = " + desc);
                }

                @Override
                public void onSuccess() {
                    Log.i(TAG, "doBackground success");
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isActive){
            Log.i(TAG,"从后台返回到前台");
            isActive = true;
            V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG,"doForeground err = "+ code+", desc = "+ desc);
                }

                @Override
                public void onSuccess() {
                    Log.i(TAG, "doForeground success");
                }
            });
        }
    }

    public void qryOwnerListByToken(final String token) {
        HttpHelper.initHttpHelper().qryOwnerListByToken(token).enqueue(new Callback<CheckSMS<Object>>() {
            @Override
            public void onResponse(Call<CheckSMS<Object>> call, Response<CheckSMS<Object>> response) {
                LogUtils.i("qryOwnerListByToken:" + JSON.toJSONString(response.body()));
                // A null body and a non-zero retCode are treated alike and send the user back to
                // login.
                if (response.body() != null && 0 == response.body().getRetCode()) {
                    // Phone and token are read again from preferences, the local token shadowing
                    // the parameter, and both must be non-empty to continue.
                    String phone = userInfo.getPhone();
                    String token = userInfo.getToken();

                    if ("".equals(phone) || "".equals(token)) {
                        MainActivity.this.startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    } else {

                        loginIM(phone);

                        Intent openPandoraIntent = new Intent(MainActivity.this, PandoraEntryActivity.class);
                        openPandoraIntent.putExtra("token", String.valueOf(token));
                        startActivity(openPandoraIntent);
                        finish();
                    }


                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CheckSMS<Object>> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                // finish only marks the activity to close once this callback returns, so the
                // startActivity call that follows still opens QRActivity.
                finish();
                // 跳转到二维码开门页面
                MainActivity.this.startActivity(new Intent(MainActivity.this, QRActivity.class));
            }
        });
    }

    /**
     * Same steps as LoginActivity.loginIM: the phone number serves as user id, name and phone, the
     * avatar is picked at random and the signature comes from genTestUserSig before
     * LoginIm.initTUTC is called.
     */
    public void loginIM(String phone) {

        UserModel userModel = new UserModel();
        userModel.phone = phone;
        userModel.userId = phone;
        userModel.userName = phone;
        int index = new Random().nextInt(AvatarConstant.USER_AVATAR_ARRAY.length);
        userModel.userAvatar = AvatarConstant.USER_AVATAR_ARRAY[index];


        userModel.userSig = GenerateTestUserSig.genTestUserSig(phone);
        Log.i(TAG, "userModel: " + userModel.userId);
        UserModelManager
                .getInstance()
                .setUserModel(userModel);
        new LoginIm().initTUTC(this, phone);

    }
}
