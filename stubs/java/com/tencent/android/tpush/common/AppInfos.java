// Stand-in for the push SDK's AppInfos (the push SDK is not served).
package com.tencent.android.tpush.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppInfos {
    /**
     * Whether the ActivityManager records this app's process as in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
