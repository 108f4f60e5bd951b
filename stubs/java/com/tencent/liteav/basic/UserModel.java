// Stand-in for the calling SDK's sample UserModel (sample source, never published as a package).
package com.tencent.liteav.basic;

public class UserModel {
    public String phone;
    public String userId;
    public String userName;
    public String userAvatar;
    public String userSig;
}
