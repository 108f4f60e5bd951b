/*
 * Drives the app's sign-in paths under Robolectric and checks them against the backend state read
 * through server. The paths are start-up with a stored token, password login, SMS-code login, the
 * privacy-policy dialog, IM sign-in and logout, and the background and foreground reports to
 * offline push. Each test fills and clicks views through helpers inherited from AppTest. It then
 * checks the Intent that next returns, the stored preferences, the signed-in IM user and the
 * toasts or alerts shown. Results that appear only after a reply are polled with await before they
 * are asserted.
 */
package com.prilenor.smartanju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.prilenor.smartanju.activity.QRActivity;
import com.prilenor.smartanju.activity.SMSLoginActivity;
import com.prilenor.smartanju.db.HttpHelper;
import com.prilenor.smartanju.view.DialogPrivacyPolicy;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import io.dcloud.PandoraEntryActivity;

public class SignInTest extends AppTest {
    static final String OWNER = "13800138000";

    /**
     * Takes the body of the appAuth reply as the token, so a test can store one the backend
     * accepts; a reply with no body gives a NullPointerException.
     */
    static String tokenOf(String phone, String password) throws Exception {
        return (String) HttpHelper.initHttpHelper().appAuth(phone, password).execute().body().getBody();
    }

    static Intent main() {
        return next(start(MainActivity.class, new Intent(context(), MainActivity.class)));
    }

    static void assertWebApp(Intent intent, String token) {
        assertEquals(PandoraEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(token, intent.getStringExtra("token"));
    }

    /**
     * Returns right after the click without waiting, so callers await the reply or call next
     * themselves.
     */
    static LoginActivity login(String phone, String password) {
        LoginActivity activity = start(LoginActivity.class, new Intent(context(), LoginActivity.class));
        type(activity, R.id.phone, phone);
        type(activity, R.id.password, password);
        click(activity, R.id.login_btn);
        return activity;
    }

    @Test
    public void startWithAcceptedTokenSignsInAndOpensWebApp() throws Exception {
        // The token comes from the backend first so that the start-up check sees one it accepts.
        String token = tokenOf(OWNER, "123456");
        prefs().setPhone(OWNER);
        prefs().setToken(token);
        assertWebApp(main(), token);
        assertEquals(OWNER, TUILogin.getLoginUser());
    }

    @Test
    public void startWithoutAcceptedTokenOrBackend() throws Exception {
        // Start-up leads to LoginActivity with no stored token and with a refused one. With no
        // backend it falls back to QRActivity and a network toast, while a failing backend leads
        // to LoginActivity again.
        assertEquals(LoginActivity.class.getName(), main().getComponent().getClassName());
        prefs().setToken("refused");
        assertEquals(LoginActivity.class.getName(), main().getComponent().getClassName());
        withoutBackend(() -> assertEquals(QRActivity.class.getName(), main().getComponent().getClassName()));
        assertTrue(ShadowToast.showedToast("网络异常"));
        withFailingBackend(() -> assertEquals(LoginActivity.class.getName(), main().getComponent().getClassName()));
    }

    @Test
    public void backgroundAndForegroundAreToldToOfflinePush() {
        // setup runs create, start and resume before the process list exists, so only the later
        // pause and resume see the cached importance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = context().getPackageName();
        // IMPORTANCE_CACHED is not IMPORTANCE_FOREGROUND, so AppInfos.isAppOnForeground reports
        // this process as not in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        controller.pause().stop().restart().start().resume();
        assertEquals("[doBackground success, doForeground success]", ShadowLog.getLogsForTag("MainActivity")
                .stream().filter(l -> l.msg.startsWith("do")).map(l -> l.msg).toList().toString());
    }

    @Test
    public void passwordLoginStoresCodesAndTokenAndOpensWebApp() {
        LoginActivity activity = login(OWNER, "123456");
        Intent web = next(activity);
        await(() -> !prefs().getQRInfo().isEmpty());
        // The expected text is the estate, building, unit and room names of the owner's room
        // joined together, as the server builds a room description.
        assertTrue(prefs().getQRInfo().contains("阳光花园1号楼1单元101室"));
        assertTrue(ShadowToast.showedToast("离线开门码已更新"));
        assertEquals(OWNER, prefs().getPhone());
        assertWebApp(web, prefs().getToken());
        assertEquals(OWNER, TUILogin.getLoginUser());
        assertTrue(activity.isFinishing());
        // No request URL may carry the password, so it has to travel in the request body, which
        // the server reads along with the query string.
        assertTrue(server.urls().stream().noneMatch(url -> url.contains("password")));
    }

    @Test
    public void passwordLoginChecksRefusalsAndNoBackend() throws Exception {
        login("", "123456");
        assertEquals("请输入用户名密码", alert());
        // An 11-digit number starting with 12 is refused, so the phone check is more than a length
        // test.
        login("12800138000", "123456");
        assertEquals("请输入正确的手机号", alert());
        LoginActivity refused = login(OWNER, "wrong");
        await(() -> ShadowToast.showedToast("手机号或密码错误"));
        assertTrue(ShadowToast.showedToast("手机号或密码错误"));
        assertTrue(refused.findViewById(R.id.login_btn).isEnabled());
        assertEquals("", prefs().getToken());
        // Unlike start-up, a password login reaches QRActivity both without a backend and with a
        // failing one.
        withoutBackend(() -> assertEquals(QRActivity.class.getName(),
                next(login(OWNER, "123456")).getComponent().getClassName()));
        assertTrue(ShadowToast.showedToast("网络异常"));
        withFailingBackend(() -> assertEquals(QRActivity.class.getName(),
                next(login(OWNER, "123456")).getComponent().getClassName()));
    }

    @Test
    public void privacyPolicyIsAskedUntilAgreed() {
        LoginActivity first = start(LoginActivity.class, new Intent(context(), LoginActivity.class));
        assertEquals("版本号 V1.0", ((TextView) first.findViewById(R.id.version)).getText().toString());
        DialogPrivacyPolicy dialog = (DialogPrivacyPolicy) ShadowDialog.getLatestDialog();
        dialog.hide();
        dialog.show();
        assertFalse(shadowOf((WebView) dialog.findViewById(R.id.webView)).wasDestroyCalled());
        dialog.findViewById(R.id.negtive).performClick();
        assertFalse(dialog.isShowing());
        // Declining stores no consent, so the next start asks again.
        assertFalse(prefs().getPrivacyPolicy());
        start(LoginActivity.class, new Intent(context(), LoginActivity.class));
        dialog = (DialogPrivacyPolicy) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(prefs().getPrivacyPolicy());
        // Clearing the last dialog makes the null below prove that the third start showed none.
        ShadowDialog.reset();
        start(LoginActivity.class, new Intent(context(), LoginActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    static SMSLoginActivity smsCode(String phone) {
        SMSLoginActivity activity = start(SMSLoginActivity.class, new Intent(context(), SMSLoginActivity.class));
        type(activity, R.id.phone, phone);
        click(activity, R.id.getVerificationCodeBT);
        return activity;
    }

    @Test
    public void smsLoginWithSentCodeOpensWebApp() {
        SMSLoginActivity activity = smsCode(OWNER);
        Button codeButton = activity.findViewById(R.id.getVerificationCodeBT);
        assertFalse(codeButton.isEnabled());
        await(() -> codeButton.getText().toString().endsWith("秒后重新获取"));
        // Either 60 or 59 is accepted, since the countdown may have ticked once before the await
        // saw the text.
        assertTrue(codeButton.getText().toString().matches("(60|59)秒后重新获取"));
        await(() -> server.sentCode(OWNER) != null);
        type(activity, R.id.smsCode, server.sentCode(OWNER));
        click(activity, R.id.loginBtn);
        assertWebApp(next(activity), prefs().getToken());
        assertEquals(OWNER, prefs().getPhone());
    }

    @Test
    public void smsLoginRefusalsResetOrWarn() throws Exception {
        smsCode("1380013800");
        assertEquals("请输入正确的手机号", alert());
        // A well-formed number with no owner record is refused by the backend, and the code button
        // goes back to its first text, enabled.
        SMSLoginActivity unknown = smsCode("13900000001");
        assertEquals("该手机号尚未注册", alert());
        Button codeButton = unknown.findViewById(R.id.getVerificationCodeBT);
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());
        // No code was sent to this number, so any code is refused.
        type(unknown, R.id.smsCode, "123");
        click(unknown, R.id.loginBtn);
        assertEquals("验证码错误", alert());
        withoutBackend(() -> {
            click(unknown, R.id.loginBtn);
            await(() -> ShadowToast.showedToast("网络异常"));
        });
        assertTrue(ShadowToast.showedToast("网络异常"));
        // Clearing the toasts makes the check after the failing backend prove that this case
        // showed its own network toast.
        ShadowToast.reset();
        withFailingBackend(() -> {
            click(unknown, R.id.loginBtn);
            await(() -> ShadowToast.showedToast("网络异常"));
            click(unknown, R.id.getVerificationCodeBT);
            await(codeButton::isEnabled);
        });
        assertTrue(ShadowToast.showedToast("网络异常"));
        assertTrue(codeButton.isEnabled());
    }

    @Test
    public void imLoginSignsInAndHandsPushTokenToBackend() {
        UserModel user = new UserModel();
        user.userId = OWNER;
        user.userSig = "sig";
        UserModelManager.getInstance().setUserModel(user);
        new com.prilenor.smartanju.units.LoginIm().initTUTC(context(), OWNER);
        assertEquals(OWNER, TUILogin.getLoginUser());
        String pushToken = XGPushManager.getToken(context());
        // The backend writes the push token into every record of the phone, so OWNER's first and
        // second records (two rooms) must both carry it. The first is polled because the update
        // arrives later.
        await(() -> pushToken.equals(server.records(OWNER).get(0).get("pushToken")));
        assertEquals(pushToken, server.records(OWNER).get(1).get("pushToken"));
    }

    @Test
    public void imLogoutClearsSignInAndLocalData() {
        LoginActivity activity = login(OWNER, "123456");
        next(activity);
        assertEquals(5, new IMLoginOut().add(2, 3));
        new IMLoginOut().logout();
        assertNull(TUILogin.getLoginUser());
        assertEquals("", prefs().getToken());
        assertNull(XGPushManager.getToken(context()));
    }
}
