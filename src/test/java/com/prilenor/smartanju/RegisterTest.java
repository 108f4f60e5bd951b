/*
 * Drives the two-step sign-up. SMSRegisterActivity asks the server for a code and hands the code
 * and phone on in an Intent. RegisterActivity fills its estate, building and room spinners from
 * the server, checks its fields in a fixed order with an alert for each failure, and then submits.
 * The tests read issued codes and saved owner records back from AppBaseServer through sentCode and
 * records, and check which strings isIDCard accepts.
 */
package com.prilenor.smartanju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilenor.smartanju.activity.RegisterActivity;
import com.prilenor.smartanju.activity.SMSRegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RegisterTest extends AppTest {

    /**
     * Waits until the room spinner has entries, so the lists loaded from the server are in place
     * before a test selects from them.
     */
    static RegisterActivity form() {
        RegisterActivity activity = start(RegisterActivity.class, new Intent(context(), RegisterActivity.class));
        Spinner rooms = activity.findViewById(R.id.selectRoomSpinner);
        await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0);
        return activity;
    }

    static void select(RegisterActivity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // The condition is true at once, so this only idles the main looper one time. That lets
        // the selection listener run and post its requests; later awaits wait for their answers.
        await(() -> true);
    }

    static String submit(RegisterActivity activity) {
        click(activity, R.id.loginBtn);
        // alert() clears the dialog it read, so each submit returns the alert that this click
        // raised.
        return alert();
    }

    @Test
    public void smsRegisterStepHandsCodeAndPhoneToRegistration() throws Exception {
        SMSRegisterActivity activity = start(SMSRegisterActivity.class, new Intent(context(), SMSRegisterActivity.class));
        type(activity, R.id.phone, "13700000001");
        View codeButton = activity.findViewById(R.id.getVerificationCodeBT);
        // The first request meets the 500 server. Waiting until the code button is enabled again
        // shows that a failed request gives the button back instead of leaving it disabled.
        withFailingBackend(() -> {
            click(activity, R.id.getVerificationCodeBT);
            await(codeButton::isEnabled);
        });
        assertTrue(codeButton.isEnabled());
        click(activity, R.id.getVerificationCodeBT);
        // sentCode returns the code the server issued for this phone, so the test never needs to
        // know it in advance.
        await(() -> server.sentCode("13700000001") != null);
        click(activity, R.id.nextBtn);
        // The code field is still empty, so next is refused with the code alert.
        assertEquals("请输入验证码", alert());
        type(activity, R.id.smsCode, server.sentCode("13700000001"));
        // Ten digits fail the mobile pattern even with the right code typed.
        type(activity, R.id.phone, "1370000000");
        click(activity, R.id.nextBtn);
        assertEquals("手机号有误请重新输入", alert());
        type(activity, R.id.phone, "13700000001");
        click(activity, R.id.nextBtn);
        Intent intent = next(activity);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.sentCode("13700000001"), intent.getStringExtra("smsCode"));
        assertEquals("13700000001", intent.getStringExtra("phone"));
        // Building the form from the captured Intent checks that the phone and code arrive
        // prefilled.
        RegisterActivity form = start(RegisterActivity.class, intent);
        assertEquals("13700000001", ((TextView) form.findViewById(R.id.phoneET)).getText().toString());
        assertEquals(server.sentCode("13700000001"), ((TextView) form.findViewById(R.id.smsCode)).getText().toString());
    }

    @Test
    public void tenantRegistersForPickedRoom() {
        RegisterActivity activity = form();
        select(activity, R.id.selectRoomSpinner, 1);
        select(activity, R.id.selectIsLeaseSpinner, 2);
        click(activity, R.id.selectDataTV);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month, so 4 means May; the field shows 2030/5/7 through the
        // picker's m + 1.
        picker.updateDate(2030, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !picker.isShowing());
        assertEquals("2030/5/7", ((TextView) activity.findViewById(R.id.selectDataTV)).getText().toString());
        type(activity, R.id.phoneET, "13700000002");
        click(activity, R.id.getVerificationCodeBT);
        await(() -> server.sentCode("13700000002") != null);
        type(activity, R.id.smsCode, server.sentCode("13700000002"));
        type(activity, R.id.ownerNameET, "李四");
        type(activity, R.id.passwordET, "pw");
        type(activity, R.id.realPasswordET, "pw");
        // The 17th character is 2, which is even, so judgeGender gives 1 and the record's gender
        // is "1".
        type(activity, R.id.idCardET, "11010519800101002X");
        click(activity, R.id.loginBtn);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("注册成功"));
        Map<String, String> owner = server.records("13700000002").get(0);
        assertEquals("1112", owner.get("roomId"));
        assertEquals("3", owner.get("status"));
        assertEquals("2030/5/7", owner.get("expireData"));
        assertEquals("1", owner.get("gender"));
        assertEquals("李四", owner.get("ownerName"));
        // None of the URLs the server saw contains the words password or idCard.
        assertTrue(server.urls().stream().noneMatch(url -> url.contains("password") || url.contains("idCard")));
    }

    @Test
    public void formChecksEachFieldInTurnAndBackendRefusesWrongCode() throws Exception {
        RegisterActivity activity = form();
        // Started without extras, the phone and code fields are both empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.phoneET)).getText().toString()
                + ((TextView) activity.findViewById(R.id.smsCode)).getText().toString());
        select(activity, R.id.selectOrgSpinner, 1);
        // The server has no buildings for estate 1. The building text then shows a notice, both
        // lower spinners are disabled, and submit asks for the full address.
        await(() -> activity.findViewById(R.id.selectHouseTV).getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.selectHouseSpinner).isEnabled());
        assertFalse(activity.findViewById(R.id.selectRoomSpinner).isEnabled());
        assertEquals("没有查询到可选择楼栋", ((TextView) activity.findViewById(R.id.selectHouseTV)).getText().toString());
        assertEquals("请选择小区、楼、栋、户室", submit(activity));
        select(activity, R.id.selectOrgSpinner, 0);
        await(() -> activity.findViewById(R.id.selectRoomTV).getVisibility() == View.GONE);
        // From here on, each step fills in only the field named by the last alert. The alerts
        // therefore show the order of the checks: address, name, phone, code, matching passwords,
        // housing type, then the expiry date for lease type 2.
        assertEquals("用户名有误请重新输入", submit(activity));
        type(activity, R.id.ownerNameET, "王五");
        // Eleven digits, but the leading 2 fails the pattern.
        type(activity, R.id.phoneET, "23700000003");
        assertEquals("手机号有误请重新输入", submit(activity));
        type(activity, R.id.phoneET, "13700000003");
        assertEquals("请输入验证码", submit(activity));
        type(activity, R.id.smsCode, "111111");
        type(activity, R.id.passwordET, "pw");
        assertEquals("请确认密码与确认密码输入是否正确", submit(activity));
        type(activity, R.id.realPasswordET, "pw");
        assertEquals("请选择住房类型", submit(activity));
        select(activity, R.id.selectIsLeaseSpinner, 2);
        assertEquals("请选择到期时间", submit(activity));
        // Lease type 1 needs no expiry date, so the form submits. The server rejects the made-up
        // code 111111 with a toast and saves no record for the phone.
        select(activity, R.id.selectIsLeaseSpinner, 1);
        click(activity, R.id.loginBtn);
        await(() -> ShadowToast.showedToast("验证码错误"));
        assertTrue(ShadowToast.showedToast("验证码错误"));
        assertTrue(server.records("13700000003").isEmpty());
        // Picking estate 1 while the server answers 500 must still leave the address unset, so
        // submit stops at the first check again.
        withFailingBackend(() -> {
            select(activity, R.id.selectOrgSpinner, 1);
            await(() -> activity.findViewById(R.id.selectHouseTV).getVisibility() == View.VISIBLE);
        });
        assertEquals("请选择小区、楼、栋、户室", submit(activity));
    }

    @Test
    public void idCardPattern() {
        // 15 digits, 18 digits, and 18 ending in a lower-case x pass; another final letter, 16
        // digits and null fail without throwing.
        assertTrue(RegisterActivity.isIDCard("110105800101123"));
        assertTrue(RegisterActivity.isIDCard("110105198001011234"));
        assertTrue(RegisterActivity.isIDCard("11010519800101123x"));
        assertFalse(RegisterActivity.isIDCard("11010519800101123Z"));
        assertFalse(RegisterActivity.isIDCard("1101051980010112"));
        assertFalse(RegisterActivity.isIDCard(null));
    }
}
