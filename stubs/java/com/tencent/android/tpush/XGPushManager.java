// Stand-in for the push service's XGPushManager (the push SDK is not served): registration hands
// out a new device token for this install, unregistering drops it.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    public enum AccountType {
        CUSTOM(0), IMEI(1);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static Context context;
    private static String token;

    public static void registerPush(Context ctx, XGIOperateCallback callback) {
        context = ctx.getApplicationContext();
        token = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(token, 0);
    }

    public static Context getContext() {
        return context;
    }

    public static String getToken(Context ctx) {
        return token;
    }

    /**
     * Only reports success with the current token: the types are ignored and no account binding is
     * removed, unlike the push SDK's call.
     */
    public static void delAccounts(Context ctx, Set<Integer> types, XGIOperateCallback callback) {
        callback.onSuccess(token, 0);
    }

    public static void unregisterPush(Context ctx, XGIOperateCallback callback) {
        if (token == null) {
            callback.onFail(null, -1, "not registered");
            return;
        }
        token = null;
        callback.onSuccess(null, 0);
    }
}
