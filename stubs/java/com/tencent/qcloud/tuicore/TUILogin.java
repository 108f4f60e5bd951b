// Stand-in for the IM UI kit's TUILogin, a sign-in service: it holds the signed-in user and answers
// the callback; nothing is checked against an IM server.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;

public class TUILogin {
    private static String loginUser;

    public static void login(Context context, String userId, String userSig, V2TIMCallback callback) {
        loginUser = userId;
        callback.onSuccess();
    }

    public static void logout(V2TIMCallback callback) {
        loginUser = null;
        callback.onSuccess();
    }

    public static String getLoginUser() {
        return loginUser;
    }
}
