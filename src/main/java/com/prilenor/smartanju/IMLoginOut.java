/*
 * Signs the user out of the chat SDK and then detaches the device from the push service. The IM
 * logout callback drives the rest: only on its success does unBindUserID run, which removes the
 * push accounts and unregisters push as two independent async calls. The stored userInfo
 * preferences are cleared only when account removal succeeds. A failed IM logout is only logged,
 * so the push binding and local data stay in place.
 */
package com.prilenor.smartanju;

import android.util.Log;

import com.prilenor.smartanju.units.LogUtils;
import com.prilenor.smartanju.units.PreferenceUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tuicore.TUILogin;

import java.util.HashSet;
import java.util.Set;

public class IMLoginOut {

    private String TAG = "IMLoginOut -> ";

    /**
     * Returns the int sum and logs it; Java int addition wraps, so Integer.MAX_VALUE plus 1 gives
     * Integer.MIN_VALUE.
     */
    public int add(int a ,int b){
        int sum = a + b;
        LogUtils.i(sum+"@@@");
        return sum;
    }


    // 退出IM登录
    public void logout(){
        LogUtils.i("开始退出IM");
        TUILogin.logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG ,"IM退出成功");
                unBindUserID();
            }

            @Override
            public void onError(int i, String s) {
                Log.d(TAG,"IM退出失败");
            }
        });
    }

    // 信鸽反绑定
    public void unBindUserID(){
        // 清除账号的回调，成功后清除本地用户数据
        XGIOperateCallback xgIOperateCallback =new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i(TAG, "onSuccess, data:"+data+", flag:"+flag);
                //清除本地数据
                PreferenceUtils userInfo = new PreferenceUtils(XGPushManager.getContext(),"userInfo");
                userInfo.clearPreference();
            }

            @Override
            public void onFail(Object o, int errCode, String s) {
                Log.w(TAG,"onFail, data:"+o+", code:"+errCode+", msg:"+s);
            }
        };
        // 清除账号信息
        Set<Integer> set = new HashSet<>();
        set.add(XGPushManager.AccountType.CUSTOM.getValue());
        set.add(XGPushManager.AccountType.IMEI.getValue());
        XGPushManager.delAccounts(XGPushManager.getContext(),set,xgIOperateCallback);

        // 反注册
        XGPushManager.unregisterPush(XGPushManager.getContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Log.d("TPush", "反注册成功");
            }

            @Override
            public void onFail(Object o, int errCode, String msg) {
                Log.d("TPush", "反注册失败，错误码：" + errCode + ",错误信息：" + msg);

            }
        });
    }

}
