/*
 * Password login screen: it checks the phone and password fields, then fires two independent
 * Retrofit requests, one caching offline door codes for that phone and one authenticating. A
 * successful auth stores phone and token in the userInfo preferences, builds the chat user model
 * in loginIM and hands the token to PandoraEntryActivity, while a failed auth request opens
 * QRActivity instead. Whenever the stored privacy flag is false, a privacy-policy dialog records
 * the user's choice in the same preferences. The login button is disabled while auth is in flight
 * and re-enabled by the auth callback.
 */
package com.prilenor.smartanju;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.prilenor.smartanju.activity.QRActivity;
import com.prilenor.smartanju.activity.RegisterActivity;
import com.prilenor.smartanju.activity.SMSLoginActivity;
import com.prilenor.smartanju.db.HttpHelper;
import com.prilenor.smartanju.model.CheckSMS;
import com.prilenor.smartanju.model.QRBean;
import com.prilenor.smartanju.units.LogUtils;
import com.prilenor.smartanju.units.LoginIm;
import com.prilenor.smartanju.units.PreferenceUtils;
import com.prilenor.smartanju.units.Utils;
import com.prilenor.smartanju.view.DialogPrivacyPolicy;
import com.tencent.liteav.basic.AvatarConstant;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.debug.GenerateTestUserSig;

import io.dcloud.PandoraEntryActivity;

import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText          mPhoneET;
    private EditText          mPasswordET;
    private Button          mLoginBtn;
    private TextView        mRegisterTV;
    private TextView        smsLoginTV;
    /**
     * Preferences file named userInfo, opened in initEvent; the network callbacks open their own
     * instance of the same file.
     */
    private PreferenceUtils userInfo;
    private TextView        mVersionTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run first, because initEvent dereferences the views it looks up.
        initView();
        initEvent();
    }

    void initView() {
        mPhoneET = findViewById(R.id.phone);
        mPasswordET = findViewById(R.id.password);
        mLoginBtn = findViewById(R.id.login_btn);
        smsLoginTV = findViewById(R.id.smsLogin);
        mRegisterTV = findViewById(R.id.register);
        mVersionTV = findViewById(R.id.version);

    }

    private void initEvent() {
        mLoginBtn.setOnClickListener(this);
        smsLoginTV.setOnClickListener(this::onClick);
        mRegisterTV.setOnClickListener(this::onClick);

        Drawable drawable = getResources().getDrawable(R.mipmap.login_user);
        // setCompoundDrawables draws a drawable only within bounds already set on it, so each icon
        // is given a 70 by 70 pixel box first.
        drawable.setBounds(0, 0, 70, 70);
        mPhoneET.setCompoundDrawables(drawable, null, null, null);

        Drawable drawable1 = getResources().getDrawable(R.mipmap.login_password);
        drawable1.setBounds(0, 0, 70, 70);
        mPasswordET.setCompoundDrawables(drawable1, null, null, null);

        userInfo = new PreferenceUtils(getApplicationContext(), "userInfo");
        // Both dialog buttons only record the choice and dismiss, so refusing the policy does not
        // block the login form.
        if (!userInfo.getPrivacyPolicy()) {

            final DialogPrivacyPolicy dialog = new DialogPrivacyPolicy(this);
            dialog.setTitle("用户隐私政策")
                    .setUrl("https://www.privacy-site.example/yszc.html")
                    .setConfirm("同意并继续")
                    .setNegtive("拒绝")
                    .setOnClickBottomListener(new DialogPrivacyPolicy.OnClickBottomListener() {
                        @Override
                        public void onConfirmClick() {
                            userInfo.setPrivacyPolicy(true);
                            dialog.dismiss();

                        }

                        @Override
                        public void onNegtiveClick() {
                            userInfo.setPrivacyPolicy(false);
                            dialog.dismiss();
                        }
                    });

            dialog.show();

        }

        // Label text is a fixed prefix followed by the version name returned by Utils.
        mVersionTV.setText("版本号 V" + Utils.getVersionName(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String user = mPhoneET.getText().toString();
                String password = mPasswordET.getText().toString();

                // Both fields must be non-empty before the phone format is checked, so an empty
                // phone gets the username and password prompt rather than the phone-format one.
                if (!user.isEmpty() && !password.isEmpty()) {
                    if (Utils.CheckMobilePhoneNum(user)) {
                        // Disabling the button blocks repeat taps until the appAuth callback
                        // re-enables it on either outcome; the cache request and the auth request
                        // then run in parallel with no ordering between them.
                        mLoginBtn.setEnabled(false);
                        getOwnerInfoCacheByPhone(user);
                        appAuth(user, password);
                    } else {
                        myAlertDialog("提示", "请输入正确的手机号");
                    }
                } else {
                    myAlertDialog("提示", "请输入用户名密码");
                }
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.smsLogin:
                startActivity(new Intent(this, SMSLoginActivity.class));
                break;
        }
    }

    /**
     * Fetches owner info for a phone and, when retCode is 1 and a body is present, stores it as
     * JSON via setQRInfo; any other result leaves the cached codes unchanged. A missing body is
     * routed to onFailure, which only prints the stack trace.
     */
    private void getOwnerInfoCacheByPhone(String phone) {

        HttpHelper.initHttpHelper().getOwnerInfoCacheByPhone(phone).enqueue(new Callback<CheckSMS<List<QRBean>>>() {
            @Override
            public void onResponse(Call<CheckSMS<List<QRBean>>> call, Response<CheckSMS<List<QRBean>>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                LogUtils.i(JSON.toJSONString(response.body().getBody()));
                if (1 == response.body().getRetCode() && response.body().getBody() != null) {
                    PreferenceUtils userInfo = new PreferenceUtils(LoginActivity.this.getApplicationContext(), "userInfo");
                    userInfo.setQRInfo(JSON.toJSONString(response.body().getBody()));
                    LogUtils.d("body not is null");
                    Toast.makeText(LoginActivity.this, "离线开门码已更新", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<CheckSMS<List<QRBean>>> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    /**
     * Authenticates with phone and password; retCode 0 means success and the body is taken as the
     * token, while any other code shows the server's retMsg as a toast. A null body is wrapped in
     * an HttpException and passed to onFailure, so it is handled like a network error: toast,
     * QRActivity opened, button re-enabled.
     */
    private void appAuth(final String phone, final String password) {
        HttpHelper.initHttpHelper().appAuth(phone, password).enqueue(new Callback<CheckSMS<Object>>() {
            @Override
            public void onResponse(Call<CheckSMS<Object>> call, Response<CheckSMS<Object>> response) {
                LogUtils.i("appAuth retCode:" + (response.body() == null ? null : response.body().getRetCode()));
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getRetCode() == 0) {
                    Object token = response.body().getBody();
                    // Phone and token are saved before loginIM and before the next screen starts,
                    // so later reads of userInfo already see them.
                    PreferenceUtils userInfo = new PreferenceUtils(LoginActivity.this.getApplicationContext(), "userInfo");
                    userInfo.setPhone(phone);
                    // String.valueOf turns the body object into text; a null body value becomes
                    // the four-letter string null.
                    userInfo.setToken(String.valueOf(token));
                    LoginActivity.this.loginIM(phone);

                    Intent openPandoraIntent = new Intent(LoginActivity.this, PandoraEntryActivity.class);
                    openPandoraIntent.putExtra("token", String.valueOf(token));
                    startActivity(openPandoraIntent);
                    finish();

                } else {
                    Toast.makeText(LoginActivity.this, response.body().getRetMsg(), Toast.LENGTH_SHORT).show();
                }

                // Reached on both the success and the error-code paths; onFailure re-enables the
                // button itself.
                LoginActivity.this.mLoginBtn.setEnabled(true);
            }

            @Override
            public void onFailure(Call<CheckSMS<Object>> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, QRActivity.class));
                t.printStackTrace();
                LoginActivity.this.mLoginBtn.setEnabled(true);
            }
        });
    }

    /**
     * Builds a UserModel whose id, name and phone are all the phone number, signs it with
     * genTestUserSig, registers it with UserModelManager and then calls LoginIm.initTUTC with the
     * same phone.
     */
    public void loginIM(String phone) {
        UserModel userModel = new UserModel();
        userModel.phone = phone;
        userModel.userId = phone;
        userModel.userName = phone;
        // nextInt returns 0 to length minus 1, so with 10 avatars the index is 0 to 9; an empty
        // avatar array would make nextInt throw IllegalArgumentException.
        int index = new Random().nextInt(AvatarConstant.USER_AVATAR_ARRAY.length);
        userModel.userAvatar = AvatarConstant.USER_AVATAR_ARRAY[index];
        userModel.userSig = GenerateTestUserSig.genTestUserSig(phone);
        UserModelManager.getInstance().setUserModel(userModel);
        new LoginIm().initTUTC(this, phone);

    }
    /**
     * Shows a title and message with two buttons whose listeners do nothing, so either button just
     * closes the dialog.
     */
    private void myAlertDialog(String title, String messsage) {
        AlertDialog.Builder myBuild = new AlertDialog.Builder(this).setTitle(title).setMessage(messsage)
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
        myBuild.create();
        myBuild.show();
    }
}
