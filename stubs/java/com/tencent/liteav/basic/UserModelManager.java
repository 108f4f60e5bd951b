// Stand-in for the calling SDK's sample UserModelManager (sample source, never published as a
// package): it holds the signed-in user in memory.
package com.tencent.liteav.basic;

public class UserModelManager {
    private static final UserModelManager INSTANCE = new UserModelManager();
    private UserModel userModel;

    public static UserModelManager getInstance() {
        return INSTANCE;
    }

    public void setUserModel(UserModel model) {
        userModel = model;
    }

    public UserModel getUserModel() {
        return userModel;
    }
}
