/*
 * Runs a phone-number login by SMS code: the user asks for a code, waits out a 60-second countdown
 * before asking again, then submits the phone number and code to the server. The send and check
 * requests go through HttpHelper and answer in Retrofit callbacks. On success the phone and token
 * are stored in the "userInfo" preferences, an IM user is set up, and the app moves to
 * PandoraEntryActivity with the token. The mTimer field is shared between the countdown, the send
 * callbacks and the exit paths, and each of them cancels it.
 */
package com.prilenor.smartanju.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.prilenor.smartanju.R;
import com.prilenor.smartanju.db.HttpHelper;
import com.prilenor.smartanju.model.CheckSMS;
import com.prilenor.smartanju.units.LogUtils;
import com.prilenor.smartanju.units.LoginIm;
import com.prilenor.smartanju.units.PreferenceUtils;
import com.prilenor.smartanju.units.Utils;
import com.tencent.liteav.basic.AvatarConstant;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.debug.GenerateTestUserSig;

import io.dcloud.PandoraEntryActivity;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SMSLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SMSLoginActivity -> ";

    private EditText mPhoneET;
    private EditText mSmsCode;
    private Button getVerificationCodeBT;
    private Button loginBtn;
    private ImageView back;
    private TextView titleTV;
    /**
     * Null until the first code request; clock() replaces it on each request, and it is only
     * cancelled when leaving the screen or when a send fails.
     */
    private CountDownTimer mTimer;
    private boolean isNormal= true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smslogin);
        initView();
        initEvent();
    }


    private void initView(){
        mPhoneET = findViewById(R.id.phone);
        mSmsCode = findViewById(R.id.smsCode);
        back = findViewById(R.id.backIcon);
        titleTV = findViewById(R.id.titleTV);
        titleTV.setText("短信登录");
        getVerificationCodeBT = findViewById(R.id.getVerificationCodeBT);
        loginBtn = findViewById(R.id.loginBtn);
    }

    private void initEvent(){
        back.setOnClickListener(this);
        getVerificationCodeBT.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        // 设置输入框左侧图标
        Drawable drawable = getResources().getDrawable(R.mipmap.login_user);
        // setCompoundDrawables draws a drawable at its current bounds, so without this 70x70 box
        // the icon would have empty bounds and would not show.
        drawable.setBounds(0,0,70,70);
        mPhoneET.setCompoundDrawables(drawable,null,null,null);

        Drawable drawable1 = getResources().getDrawable(R.mipmap.sms_code);
        drawable1.setBounds(0,0,70,70);
        mSmsCode.setCompoundDrawables(drawable1,null,null,null);
    }



    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.backIcon:
                // Stops further ticks so the countdown does not keep updating the button after the
                // screen finishes; the null check covers leaving before any code was requested.
                if(mTimer != null) {
                    mTimer.cancel();
                }
                finish();
                break;
            case R.id.getVerificationCodeBT:
                getVerificationCode();
                break;
            case R.id.loginBtn:
                checkSmsCode();
                break;
        }
    }

    private void checkSmsCode(){
        String phoneNum = mPhoneET.getText().toString();
        String smsCode = mSmsCode.getText().toString();
        // The empty check comes before the format check, so an empty phone field gets the "enter
        // phone and code" prompt rather than the format prompt.
        if(phoneNum.isEmpty() || smsCode.isEmpty()){
            myAlertDialog("提示","请输入手机号和验证码");
        }else {
            if(!Utils.CheckMobilePhoneNum(phoneNum)){
                myAlertDialog("提示","请输入正确的手机号");
            }else {
                // 校验短信验证码，成功后进入主界面
                HttpHelper.initHttpHelper().checkSmsCode(phoneNum,smsCode).enqueue(new Callback<CheckSMS<Object>>() {
                    @Override
                    public void onResponse(Call<CheckSMS<Object>> call, Response<CheckSMS<Object>> response) {
                        // A response without a parsed body, such as an HTTP error status, goes
                        // through the same network-error toast as a transport failure.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // Only retCode 0 counts as success; any other code shows the server's
                        // retMsg in a dialog and leaves the user on this screen.
                        if(response.body().getRetCode() == 0){
                            Log.i(TAG,"checkSmsCode: "+ response.body().getRetCode());
                            Object token = response.body().getBody();
                            // 把手机号和token存储到本地
                            PreferenceUtils pu = new PreferenceUtils(getApplicationContext(),"userInfo");
                            pu.setPhone(phoneNum);
                            // String.valueOf on a null body stores the text "null", not an empty
                            // value, so later readers of the token see that literal.
                            pu.setToken(String.valueOf(token));
                            // 腾讯云登录IM
                            loginIM(phoneNum);
                            LogUtils.i(pu.getPhone());
                            Intent intent = new Intent(SMSLoginActivity.this,PandoraEntryActivity.class);
                            intent.putExtra("token",String.valueOf(token));
                            startActivity(intent);
                            if(mTimer != null) {
                                mTimer.cancel();
                            }
                            // The countdown is cancelled before finishing so no tick reaches this
                            // screen after it closes.
                            finish();
                        }else {
                            myAlertDialog("提示",response.body().getRetMsg());
                        }
                    }
                    @Override
                    public void onFailure(Call<CheckSMS<Object>> call, Throwable t) {
                        Toast.makeText(SMSLoginActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    // 获取验证码
    private void getVerificationCode(){
        String phone = mPhoneET.getText().toString();
        if(Utils.CheckMobilePhoneNum(phone)){
            mSmsCode.setText("");
            // The timer is created before the request is sent, because both send callbacks call
            // mTimer.cancel() and rely on it being non-null.
            clock();
            // Disabling the button stops a second request while the countdown runs;
            // getVerCodeIsClick turns it back on.
            getVerificationCodeBT.setEnabled(false);
            sendSmsCode(phone);
        }else{
            myAlertDialog("提示","请输入正确的手机号");
        }
    }

    private void sendSmsCode(String phoneNum){
        HttpHelper.initHttpHelper().sendSmsCode(phoneNum).enqueue(new Callback<CheckSMS<Object>>() {
            @Override
            public void onResponse(Call<CheckSMS<Object>> call, Response<CheckSMS<Object>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response.body().getRetCode() == 0){
                    Log.i(TAG,"sendSmsCode: "+ JSON.toJSON(response.body()));
                }else {
                    // A refused send turns the button back on and stops the countdown, so the user
                    // can retry at once instead of waiting the full minute.
                    getVerCodeIsClick();
                    mTimer.cancel();
                    myAlertDialog("提示",response.body().getRetMsg());
                }
            }
            @Override
            public void onFailure(Call<CheckSMS<Object>> call, Throwable t) {
                Toast.makeText(SMSLoginActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                getVerCodeIsClick();
                mTimer.cancel();
            }
        });
    }

    // 登录IM服务
    public void loginIM(String phone){
        UserModel loginUsr = new UserModel();
        loginUsr.phone = phone;
        loginUsr.userId = phone;
        loginUsr.userName = phone;
        Random r = new Random();
        // The index falls in 0 to length-1, so any entry can be picked; Random.nextInt throws on a
        // bound of zero, so the avatar array must not be empty.
        int avatarIndex = r.nextInt(AvatarConstant.USER_AVATAR_ARRAY.length);
        loginUsr.userAvatar = AvatarConstant.USER_AVATAR_ARRAY[avatarIndex];
        // The phone number serves as user id, display name and signature input, so the IM identity
        // follows the login phone.
        loginUsr.userSig = GenerateTestUserSig.genTestUserSig(phone);
        UserModelManager.getInstance().setUserModel(loginUsr);
        new LoginIm().initTUTC(SMSLoginActivity.this,phone);
    }

    // 计时器
    private void clock(){
        mTimer = new CountDownTimer(60*1000,1000) {
            @Override
            public void onTick(long l) {
                // Whole seconds left, rounded down by integer division: 59,400 ms gives 59, so the
                // button reads "59秒后重新获取".
                long k = l/ 1000;
                // The last tick can land under one second, which gives k = 0; the button is
                // restored then instead of showing a zero count, and onFinish restores it again.
                if(0 == k){
                    getVerCodeIsClick();
                }else{
                    getVerificationCodeBT.setText(k+"秒后重新获取");
                }
            }
            @Override
            public void onFinish() {
                getVerCodeIsClick();
            }
        };
        mTimer.start();
    }

    // 提示框
    private void myAlertDialog(String title,String msg){
        // Both buttons have empty listeners, so either one just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Makes the code button usable again and puts back its default label after the countdown ends
     * or a send fails.
     */
    private void getVerCodeIsClick(){
        getVerificationCodeBT.setEnabled(true);
        getVerificationCodeBT.setText(R.string.get_ver_code_text);
    }


}
