// Stand-in for the push SDK's AppInfos (the push SDK is not served).
package com.tencent.android.tpush.common;

import android.app.ActivityManager;
import android.content.Context;

public class AppInfos {
    /**
     * Whether the ActivityManager records this app's process as in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
