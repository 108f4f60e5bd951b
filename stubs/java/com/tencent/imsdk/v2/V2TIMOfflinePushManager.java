// Stand-in for the IM SDK's offline push manager (the served IM SDK runs only on Android's native
// libImSDK.so): it keeps whether the app is in the background and its unread count.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    private boolean background;
    private int unreadCount;

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        this.background = true;
        this.unreadCount = unreadCount;
        callback.onSuccess();
    }

    public void doForeground(V2TIMCallback callback) {
        background = false;
        callback.onSuccess();
    }
}
