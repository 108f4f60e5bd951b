/*
 * Runs the first step of sign-up: the user asks for an SMS code for a phone number, then moves on
 * to RegisterActivity. A 60-second countdown limits repeat requests. The code is not checked here;
 * it is passed, together with the phone number, as intent extras for the registration screen to
 * use. mTimer is shared by the countdown, the send callbacks and the back button.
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
import com.prilenor.smartanju.units.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SMSRegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SMSRegisterActivity -> ";

    private EditText mPhoneET;
    private EditText mSmsCode;
    private Button getVerificationCodeBT;
    private Button nextBtn;
    private ImageView back;
    private TextView titleTV;
    /**
     * Null until the first code request; clock() replaces it each time, and it is cancelled on
     * back or when the send fails.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsregister);
        initView();
        initEvent();
    }


    private void initView(){
        mPhoneET = findViewById(R.id.phone);
        mSmsCode = findViewById(R.id.smsCode);
        back = findViewById(R.id.backIcon);
        titleTV = findViewById(R.id.titleTV);
        titleTV.setText("短信验证");
        getVerificationCodeBT = findViewById(R.id.getVerificationCodeBT);
        nextBtn = findViewById(R.id.nextBtn);
    }

    private void initEvent(){
        back.setOnClickListener(this);
        getVerificationCodeBT.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // 设置输入框左侧图标
        Drawable drawable = getResources().getDrawable(R.mipmap.login_user);
        // Bounds must be set before setCompoundDrawables, or the icon is drawn with empty bounds.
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
                // The null check covers pressing back before any code was requested.
                if(mTimer != null) {
                    mTimer.cancel();
                }
                finish();
                break;
            case R.id.getVerificationCodeBT:
                getVerificationCode();
                break;
            case R.id.nextBtn:
                checkSmsCode();
                break;
        }
    }

    // SMS码验证
    private void checkSmsCode(){
        String smsCode = mSmsCode.getText().toString();
        String phone = mPhoneET.getText().toString();
        // The code field is checked first, so an empty code is reported even when the phone is
        // also wrong.
        if ("".equals(smsCode)){
            // 提示输入验证码
            myAlertDialog("提示","请输入验证码");
        } else if(!Utils.CheckMobilePhoneNum(phone)){
            // 提示重新输入手机号
            myAlertDialog("提示","手机号有误请重新输入");
        } else {
            // This activity is not finished, so going back from the registration screen returns
            // here with the fields still filled in.
            Intent intent = new Intent(SMSRegisterActivity.this,RegisterActivity.class);
            // 把短信验证码和电话号通过意图传给注册界面
            intent.putExtra("smsCode",smsCode);
            intent.putExtra("phone",phone);
            startActivity(intent);

        }
    }

    // 获取验证码
    private void getVerificationCode(){
        String phone = mPhoneET.getText().toString();
        if(Utils.CheckMobilePhoneNum(phone)){
            mSmsCode.setText("");
            // The timer must exist before the request goes out, since both callbacks cancel it.
            clock();
            getVerificationCodeBT.setEnabled(false);
            sendRegSmsLog(phone);
        }else{
            myAlertDialog("提示","请输入正确的手机号");
        }
    }

    private void sendRegSmsLog(String phoneNum){
        HttpHelper.initHttpHelper().sendRegSmsLog(phoneNum).enqueue(new Callback<CheckSMS<Object>>() {
            @Override
            public void onResponse(Call<CheckSMS<Object>> call, Response<CheckSMS<Object>> response) {
                // A missing body, such as an HTTP error status, is reported as a network failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response.body().getRetCode() == 0){
                    Log.i(TAG,"sendRegSmsLog: "+ JSON.toJSON(response.body()));
                }else {
                    // A refused send turns the button back on and stops the countdown so the user
                    // can ask again at once.
                    getVerCodeIsClick();
                    mTimer.cancel();
                    myAlertDialog("提示",response.body().getRetMsg());
                }
            }
            @Override
            public void onFailure(Call<CheckSMS<Object>> call, Throwable t) {
                Toast.makeText(SMSRegisterActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
                getVerCodeIsClick();
                mTimer.cancel();
            }
        });
    }

    private void clock(){
        mTimer = new CountDownTimer(60*1000,1000) {
            @Override
            public void onTick(long l) {
                // Integer division gives whole seconds left, e.g. 12,700 ms shows 12; a final tick
                // under one second gives 0 and restores the button early.
                long k = l/ 1000;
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

    /**
     * Both buttons only close the dialog; neither one changes any state.
     */
    private void myAlertDialog(String title,String msg){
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
     * Called from the countdown's end and from failed sends to unlock the button and restore its
     * label.
     */
    private void getVerCodeIsClick(){
        getVerificationCodeBT.setEnabled(true);
        getVerificationCodeBT.setText(R.string.get_ver_code_text);
    }


}
