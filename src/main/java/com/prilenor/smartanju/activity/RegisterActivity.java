/*
 * Runs the resident registration screen, collecting a home address through four chained spinners
 * plus personal details, then posts them to the server. Loading starts with the community list;
 * picking a community fetches its houses, a house fetches its units, and a unit fetches its rooms,
 * each answer rebuilding the next spinner and setting the matching id field. The housing-type
 * spinner sets status, and the tenant choice exposes a date field whose picked value goes into
 * time. The code button checks the phone format, starts a 60-second countdown and requests an SMS;
 * register() checks the shared fields in order and sends them with that code. Every network call
 * is an asynchronous Retrofit enqueue whose callback updates the views directly.
 */
package com.prilenor.smartanju.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.prilenor.smartanju.LoginActivity;
import com.prilenor.smartanju.R;
import com.prilenor.smartanju.db.HttpHelper;
import com.prilenor.smartanju.model.CheckSMS;
import com.prilenor.smartanju.model.HouseBean;
import com.prilenor.smartanju.model.OrgBean;
import com.prilenor.smartanju.model.RoomBean;
import com.prilenor.smartanju.model.UnitBean;
import com.prilenor.smartanju.units.BasisTimesUtils;
import com.prilenor.smartanju.units.LogUtils;
import com.prilenor.smartanju.units.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * One onClick handler serves the four clickable views, telling them apart by view id, so a new
 * clickable view needs its listener set in initEvent and a case in onClick.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "RegisterActivity => ";

    private ImageView back;
    private TextView titleTV;
    /**
     * mSmsCode holds the verification code typed by the user or passed in by the starting Intent.
     */
    private EditText ownerNameET,phoneET,passwordET,realPasswordET,idCardET,remarkET, mSmsCode;
    private Spinner selectOrgSpinner,selectHouseSpinner,selectUnitSpinner,selectRoomSpinner, selectIsLeaseSpinner;
    /**
     * Each adapter is replaced, not edited, whenever its level's list is reloaded.
     */
    private ArrayAdapter<String> org_adapter,house_adapter,unit_adapter,room_adapter,isLease_adapter;
    private TextView selectOrgTV,selectHouseTV,selectUnitTV,selectRoomTV,selectDataTV;
    private Button registerBtn, getVerificationCodeBT;
    /**
     * Stays null until the first clock() call; onDestroy and the SMS error paths cancel it.
     */
    private CountDownTimer mTimer;

    private String ownerName,phone,password,idCard,remark,smsCode;
    /**
     * gender and age are replaced only when the id card passes isIDCard; the four address ids
     * start null, meaning nothing chosen yet, and 0 means a lookup found nothing.
     */
    private Integer gender=2,status=3,age,orgId,houseId,unitId,roomId;
    /**
     * Starts empty, which register() treats as "no expiry date chosen" for tenants; the date
     * picker fills it and register() sets it to null for status 2.
     */
    private String time="";

    /**
     * initView must run before initEvent and before any spinner setup, because those use the view
     * fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initEvent();
        // Starts the asynchronous community, house, unit, room chain, so the spinners fill in
        // later as answers arrive.
        qurBaseInfo();

        selectIsLeaseSpinner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void initView() {
        back= findViewById(R.id.backIcon);
        titleTV= findViewById(R.id.titleTV);
        phoneET= findViewById(R.id.phoneET);
        getVerificationCodeBT= findViewById(R.id.getVerificationCodeBT);
        mSmsCode = findViewById(R.id.smsCode);
        // Prefills phone and code when the starting Intent carries them; when an extra is absent
        // the field stays empty.
        phoneET.setText(getIntent().getStringExtra("phone"));
        mSmsCode.setText(getIntent().getStringExtra("smsCode"));
        ownerNameET= findViewById(R.id.ownerNameET);
        passwordET= findViewById(R.id.passwordET);
        realPasswordET= findViewById(R.id.realPasswordET);
        idCardET= findViewById(R.id.idCardET);
        selectOrgSpinner= findViewById(R.id.selectOrgSpinner);
        selectHouseSpinner= findViewById(R.id.selectHouseSpinner);
        selectUnitSpinner= findViewById(R.id.selectUnitSpinner);
        selectRoomSpinner= findViewById(R.id.selectRoomSpinner);
        selectOrgTV= findViewById(R.id.selectOrgTV);
        selectHouseTV= findViewById(R.id.selectHouseTV);
        selectUnitTV= findViewById(R.id.selectUnitTV);
        selectRoomTV= findViewById(R.id.selectRoomTV);
        selectIsLeaseSpinner= findViewById(R.id.selectIsLeaseSpinner);
        selectDataTV= findViewById(R.id.selectDataTV);
        remarkET= findViewById(R.id.remarkTV);

        // The register button's id is loginBtn, and onClick matches on that id.
        registerBtn= findViewById(R.id.loginBtn);
    }

    private void initEvent() {
        titleTV.setText("注册");
        back.setOnClickListener(this);
        selectDataTV.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        getVerificationCodeBT.setOnClickListener(this);
    }

    /**
     * Only a non-null body with retCode 0 and a non-empty list fills the spinner; an error code,
     * an empty list or a network failure all show the no-community message.
     */
    private void qurBaseInfo() {
        HttpHelper.initHttpHelper().qurBaseInfo().enqueue(new Callback<CheckSMS<List<OrgBean>>>() {
            @Override
            public void onResponse(Call<CheckSMS<List<OrgBean>>> call, Response<CheckSMS<List<OrgBean>>> response) {
                if(response.body()!=null&&response.body().getRetCode()==0){
                    List<OrgBean> body = response.body().getBody();
                    if (body.size()>0){
                        selectOrg(body);
                    }else {
                        orgListNull();
                    }
                }else {
                    orgListNull();
                }
            }

            @Override
            public void onFailure(Call<CheckSMS<List<OrgBean>>> call, Throwable throwable) {
                throwable.printStackTrace();
                orgListNull();

            }
        });
    }
    /**
     * orgId is left as it was, so after a failed first load it stays null and register() refuses
     * to submit.
     */
    private void orgListNull(){
        selectOrgTV.setVisibility(View.VISIBLE);
        selectOrgTV.setText("没有查询到可选小区");
    }
    /**
     * Names are added in list order, so a spinner position indexes straight into the captured list
     * when the listener reads the chosen OrgBean.
     */
    private void selectOrg(List<OrgBean> list) {
        List<String> strList=new ArrayList<>();
        for(OrgBean i:list){
            strList.add(i.getOrgName());
        }
        selectOrgTV.setVisibility(View.GONE);
        // item_select draws the closed spinner, and the platform dropdown layout draws the open
        // list.
        org_adapter = new ArrayAdapter<String>(RegisterActivity.this, R.layout.item_select, strList);
        org_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectOrgSpinner.setAdapter(org_adapter);
        selectOrgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("select org is: "+ JSON.toJSONString(list.get(position)));
                orgId = list.get(position).getOrgId();
                // Each new community replaces the house adapter, and through it the unit and room
                // adapters. Stale lower-level ids are replaced when the new first items are
                // auto-selected, or set to 0 when a lookup fails.
                qurHouseInfoAll(list.get(position).getOrgId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        org_adapter.notifyDataSetChanged();
    }
    /**
     * Unlike the community query, an empty list is passed on to selectHouse, which then handles
     * the empty case.
     */
    private void qurHouseInfoAll(int orgId) {
        HttpHelper.initHttpHelper().qurHouseInfoAll(orgId).enqueue(new Callback<CheckSMS<List<HouseBean>>>() {
            @Override
            public void onResponse(Call<CheckSMS<List<HouseBean>>> call, Response<CheckSMS<List<HouseBean>>> response) {
                if(response.body()!=null&&response.body().getRetCode()==0){
                    List<HouseBean> body = response.body().getBody();
                    selectHouse(body);
                }else {
                    houseListNull();
                }
            }

            @Override
            public void onFailure(Call<CheckSMS<List<HouseBean>>> call, Throwable throwable) {
                houseListNull();

            }
        });
    }
    /**
     * Clears all three lower ids, because with no house the chosen unit and room no longer belong
     * to the current community.
     */
    private void houseListNull(){
        selectHouseTV.setVisibility(View.VISIBLE);
        selectHouseTV.setText("没有查询到可选择楼栋");
        houseId = unitId = roomId = 0;
    }
    /**
     * With an empty list the method clears and disables the unit and room spinners too. For
     * example, a community with zero houses leaves houseId, unitId and roomId at 0, all three
     * spinners disabled and their messages showing.
     */
    private void selectHouse(List<HouseBean> list) {
        if (list.size()==0){
            // Zero marks "no house". register() rejects a zero id the same way as null.
            houseListNull();
            selectUnit(new ArrayList<>());
            selectRoom(new ArrayList<>());
            selectHouseSpinner.setEnabled(false);
            selectUnitSpinner.setEnabled(false);
            selectRoomSpinner.setEnabled(false);
        }else {
            selectHouseTV.setVisibility(View.GONE);
            selectHouseSpinner.setEnabled(true);
            selectUnitSpinner.setEnabled(true);
            selectRoomSpinner.setEnabled(true);
        }

        // An empty list still gets an adapter, so the spinner shows no leftover names from the
        // previous community.
        List<String> strList=new ArrayList<>();
        for(HouseBean i:list){
            strList.add(i.getHouseName());
        }
        house_adapter = new ArrayAdapter<String>(RegisterActivity.this, R.layout.item_select, strList);
        house_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectHouseSpinner.setAdapter(house_adapter);
        selectHouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("select house is: "+list.get(position));
                // The id is stored before the unit request starts, so it is already set when units
                // arrive.
                houseId = list.get(position).getHouseId();
                qurUnitInfoAll(list.get(position).getHouseId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        house_adapter.notifyDataSetChanged();
    }
    /**
     * Same rule as the house query: a non-null body with retCode 0 goes to selectUnit even when
     * the list is empty, and anything else calls unitListNull.
     */
    private void qurUnitInfoAll(int houseId) {
        HttpHelper.initHttpHelper().qurUnitInfoAll(houseId).enqueue(new Callback<CheckSMS<List<UnitBean>>>() {
            @Override
            public void onResponse(Call<CheckSMS<List<UnitBean>>> call, Response<CheckSMS<List<UnitBean>>> response) {
                if(response.body()!=null&&response.body().getRetCode()==0){
                    List<UnitBean> body = response.body().getBody();
                    selectUnit(body);
                }else {
                    unitListNull();
                }
            }

            @Override
            public void onFailure(Call<CheckSMS<List<UnitBean>>> call, Throwable throwable) {
                unitListNull();
            }
        });
    }
    /**
     * houseId is kept, since the chosen house is still valid; only the lower levels are cleared.
     */
    private void unitListNull(){
        selectUnitTV.setVisibility(View.VISIBLE);
        selectUnitTV.setText("没有查询到可选择单元");
        unitId = roomId = 0;
    }
    private void selectUnit(List<UnitBean> list) {
        // When a house has no units, roomId falls to 0 through selectRoom. This keeps register()
        // from accepting a room left over from an earlier house.
        if (list.size()==0){
            unitListNull();
            selectRoom(new ArrayList<>());
            selectUnitSpinner.setEnabled(false);
            selectRoomSpinner.setEnabled(false);
        }else {
            selectUnitTV.setVisibility(View.GONE);
            selectUnitSpinner.setEnabled(true);
            selectRoomSpinner.setEnabled(true);
        }

        List<String> strList=new ArrayList<>();
        for(UnitBean i:list){
            strList.add(i.getUnitName());
        }
        unit_adapter = new ArrayAdapter<String>(RegisterActivity.this, R.layout.item_select, strList);
        unit_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectUnitSpinner.setAdapter(unit_adapter);
        selectUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("select unit is: "+list.get(position));
                // Stores the unit id and then fetches its rooms, the last step of the chain.
                unitId = list.get(position).getUnitId();
                qurRoomInfoAll(list.get(position).getUnitId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        unit_adapter.notifyDataSetChanged();
    }
    /**
     * A non-null body with retCode 0 goes to selectRoom, and an error code or failure calls
     * roomListNull.
     */
    private void qurRoomInfoAll(int unitId) {
        HttpHelper.initHttpHelper().qurRoomInfoAll(unitId).enqueue(new Callback<CheckSMS<List<RoomBean>>>() {
            @Override
            public void onResponse(Call<CheckSMS<List<RoomBean>>> call, Response<CheckSMS<List<RoomBean>>> response) {
                if(response.body()!=null&&response.body().getRetCode()==0){
                    List<RoomBean> body = response.body().getBody();
                    selectRoom(body);
                }else {
                    roomListNull();
                }
            }

            @Override
            public void onFailure(Call<CheckSMS<List<RoomBean>>> call, Throwable throwable) {
                roomListNull();

            }
        });
    }
    /**
     * Setting roomId to 0 is enough to make register() refuse, as a room is the finest level of
     * the address.
     */
    private void roomListNull(){
        selectRoomTV.setVisibility(View.VISIBLE);
        selectRoomTV.setText("没有查询到可选择户室");
        roomId = 0;
    }
    /**
     * The last level of the chain: selecting a room only stores its id and starts no further
     * query.
     */
    private void selectRoom(List<RoomBean> list) {
        if (list.size()==0){
            roomListNull();
            selectRoomSpinner.setEnabled(false);
        }else {
            selectRoomTV.setVisibility(View.GONE);
            selectRoomSpinner.setEnabled(true);
        }

        List<String> strList=new ArrayList<>();
        for(RoomBean i:list){
            strList.add(i.getRoomName());
        }
        room_adapter = new ArrayAdapter<String>(RegisterActivity.this, R.layout.item_select, strList);
        room_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectRoomSpinner.setAdapter(room_adapter);
        selectRoomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("select room is: "+list.get(position));
                // This is the only place a real room id reaches roomId, and it is what
                // insertOwnerInfo sends.
                roomId = list.get(position).getRoomId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        room_adapter.notifyDataSetChanged();
    }


    /**
     * Positions map to status codes: the first, prompt entry gives 0, which register() rejects,
     * the second gives 2 and the third gives 3, which also reveals the expiry-date field. The
     * switch matches on the label text, so changing a label here needs the same change in its
     * case.
     */
    private void selectIsLeaseSpinner() {
        List<String> strList=new ArrayList<>();
        strList.add("请选择住房类型");
        strList.add("住户");
        strList.add("租客");

        isLease_adapter = new ArrayAdapter<String>(RegisterActivity.this, R.layout.item_select, strList);
        isLease_adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        selectIsLeaseSpinner.setAdapter(isLease_adapter);
        selectIsLeaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("select room is: "+strList.get(position));
                // The spinner also reports its initial selection, so the prompt entry normally
                // sets status to 0 before the user chooses.
                switch (strList.get(position)){
                    case "请选择住房类型":
                        status = 0;
                        selectDataTV.setVisibility(View.GONE);
                        break;
                    case "住户":
                        status = 2;
                        selectDataTV.setVisibility(View.GONE);
                        break;
                    case "租客":
                        selectDataTV.setVisibility(View.VISIBLE);
                        status = 3;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; ids not listed here are ignored.
        switch (view.getId()){
            case R.id.backIcon:
                finish();
                break;
            case R.id.selectDataTV:
                showYearMonthDayPicker();
                break;
            case R.id.loginBtn:
                register();
                break;
            case R.id.getVerificationCodeBT:
                getVerificationCode();
                break;
        }
    }

    /**
     * The order matters: the old code is cleared, the countdown starts and the button is disabled
     * before the request goes out, so repeated taps cannot send a second SMS while one is pending.
     * An invalid phone only shows a dialog and sends nothing.
     */
    private void getVerificationCode(){
        String phone = phoneET.getText().toString();
        if(Utils.CheckMobilePhoneNum(phone)){
            mSmsCode.setText("");
            clock();
            getVerificationCodeBT.setEnabled(false);
            sendRegSmsLog(phone);
        }else {
            myAlertDialog("提示","请输入正确的手机号");
        }
    }

    /**
     * mTimer is always set here, because the only caller starts clock() first.
     */
    private void sendRegSmsLog(String phone){
        HttpHelper.initHttpHelper().sendRegSmsLog(phone).enqueue(new Callback<CheckSMS<Object>>(){

			@Override
			public void onResponse(Call<CheckSMS<Object>> call, Response<CheckSMS<Object>> response) {
                if (response.body() == null) {
                    // A missing body is routed into onFailure with an HttpException built from the
                    // response, so both error paths share the same toast and button reset.
                    onFailure(call, new HttpException(response));
                    return;
                }
				if (response.body().getRetCode() == 0){
					Log.i(TAG, "sendRegSmsLog: "+JSON.toJSON(response.body()));
				}else {
                    // A non-zero retCode re-enables the button at once and shows the server's
                    // message instead of making the user wait out the countdown.
                    getVerCodeIsClick();
                    mTimer.cancel();
					RegisterActivity.this.myAlertDialog("提示",response.body().getRetMsg());
				}
			}

			@Override
			public void onFailure(Call<CheckSMS<Object>> call, Throwable throwable) {
				Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                getVerCodeIsClick();
                mTimer.cancel();
			}
		});
    }

    /**
     * Inputs are read once into fields, then checked in a fixed order; the first failing check
     * shows a dialog and returns without sending. For example, a tenant with every other field
     * valid but no date picked stops at the expiry-date check.
     */
    private void register() {
        ownerName = ownerNameET.getText().toString();
        phone = phoneET.getText().toString();
        password = passwordET.getText().toString();
        String rPassword = realPasswordET.getText().toString();
        idCard = idCardET.getText().toString();
        remark = remarkET.getText().toString();
        smsCode = mSmsCode.getText().toString();

        // Null means that level was never selected, and 0 means its lookup came back empty or
        // failed.
        if (orgId == null||houseId == null||unitId == null||roomId == null
                ||orgId == 0||houseId==0||unitId==0||roomId==0){
            myAlertDialog("提示","请选择小区、楼、栋、户室");
            return;
        }
        if (ownerName.isEmpty()){
            myAlertDialog("提示","用户名有误请重新输入");
            return;
        }
        if (!Utils.CheckMobilePhoneNum(phone)){
            myAlertDialog("提示","手机号有误请重新输入");
            return;
        }
        if (smsCode.isEmpty())
        {
            myAlertDialog("提示","请输入验证码");
            return;
        }
        // The password must be non-empty and equal to the confirmation; an empty password is
        // rejected even when both fields match.
        if (password.isEmpty()||!password.equals(rPassword)){
            myAlertDialog("提示","请确认密码与确认密码输入是否正确");
            return;
        }
        // The id card is optional: a value failing isIDCard is sent as an empty string, and age
        // and gender keep their earlier values (null and 2 on a first attempt).
        if (!isIDCard(idCard)) {
            idCard="";
        }else {
            age = Utils.countAge(idCard);
            gender = Utils.judgeGender(idCard);
        }

        // Checked after the id card parsing, so a rejected housing type still leaves age and
        // gender updated for the next try.
        if (status==0){
            myAlertDialog("提示","请选择住房类型");
            return;
        }
        //住户没有到期时间
        if (status==2){
            time = null;
        }
        //租客
        if(status==3){
            if("".equals(time)||time==null){
                myAlertDialog("提示","请选择到期时间");
                return;
            }
        }
        // Only orgId and roomId of the address are sent; houseId and unitId are checked above but
        // not passed on.
        insertOwnerInfo(orgId, roomId, ownerName, phone, password, idCard,
                age, gender, status, time, remark);
    }

    private void insertOwnerInfo(Integer orgId, Integer roomId, String ownerName, String ownerPhone,
                                 String ownerPwd, String ownerIdCard, Integer ownerAge, Integer ownerGender,
                                 Integer houseHolderAsTentantFlag, String tentantDueDate,
                                 String remark) {
        // The SMS code is passed as an Integer made from the text that register() already required
        // to be non-empty.
        HttpHelper.initHttpHelper().insertOwnerInfo(orgId, roomId, ownerName, ownerPhone,
                ownerPwd, ownerIdCard, ownerAge, ownerGender, houseHolderAsTentantFlag,
                tentantDueDate, remark,Integer.valueOf(smsCode)).
                enqueue(new Callback<CheckSMS<Object>>() {
                    @Override
                    public void onResponse(Call<CheckSMS<Object>> call, Response<CheckSMS<Object>> response) {
                        if (response.body() == null) {
                            // A missing body goes through onFailure and shows the same network
                            // toast.
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        System.out.println("insertOwnerInfo: "+JSON.toJSONString(response.body()));
                        Toast.makeText(RegisterActivity.this,response.body().getRetMsg(),Toast.LENGTH_SHORT).show();
                        // The server message is shown for every answer with a body. Only retCode 0
                        // moves on to the login screen and closes this one.
                        if (response.body().getRetCode()==0){
                            startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckSMS<Object>> call, Throwable throwable) {
                        Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //日期选择器
    private void showYearMonthDayPicker() {
        // Builds today's date as the picker's starting value; the month comes from Calendar.MONTH,
        // which counts from 0.
        Calendar thisCal = Calendar.getInstance();
        thisCal.setTime(new Date());
        int thisYear = thisCal.get(Calendar.YEAR);
        int thisMonth = thisCal.get(Calendar.MONTH);
        int thisDay = thisCal.get(Calendar.DATE);

        BasisTimesUtils.showDatePickerDialog(RegisterActivity.this,
                BasisTimesUtils.THEME_HOLO_LIGHT, "请选择到期时间",
                thisYear,thisMonth,thisDay, new BasisTimesUtils.OnDatePickerListener() {
                    @Override
                    public void onConfirm(int year, int month, int dayOfMonth) {
                        LogUtils.i(year+"/"+month+"/"+dayOfMonth);
                        // time is stored as year/month/day joined by slashes, unpadded, with the
                        // values exactly as the listener reports them; register() only checks that
                        // it is non-empty.
                        time = year+"/"+month+"/"+dayOfMonth;
                        selectDataTV.setText(year+"/"+month+"/"+dayOfMonth);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling leaves time and the displayed date unchanged.
                        LogUtils.i("cancle");
                    }
                });
    }

    /**
     * Both buttons have empty handlers, so either one only closes the dialog; the caller has
     * already returned by then.
     */
    private void myAlertDialog(String tittle, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(tittle)
                .setMessage(message)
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

    // 正则匹配,要么验证为15位身份证, 要么为 18位身份证
    public static boolean isIDCard(String idcard) {
        // A null input returns false. The pattern accepts 15 digits, 18 digits, or 17 digits
        // followed by one more digit or X, x, Y or y.
        return idcard !=null ? idcard.matches("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x|Y|y)$)"):false;
    }

    private void clock(){
        // Counts down 60000 ms in 1000 ms steps. Each tick shows the remaining whole seconds, for
        // example 59980 ms left shows 59.
        mTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long l){
                long m = l/1000;
                // A tick with under one second left shows 0, and this branch restores the button
                // there. onFinish restores it too, for a countdown that ends without such a tick.
                if (0 == m){
                    getVerCodeIsClick();
                }else {
                    getVerificationCodeBT.setText(m+"秒后重新获取");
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
     * Puts the code button back in its clickable state with its default label from resources; used
     * by the countdown ending and by both SMS error paths.
     */
    private void getVerCodeIsClick(){
        getVerificationCodeBT.setEnabled(true);
        getVerificationCodeBT.setText(R.string.get_ver_code_text);
    }
}
