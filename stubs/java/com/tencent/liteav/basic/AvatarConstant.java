// Stand-in for the calling SDK's sample AvatarConstant (sample source, never published as a package).
package com.tencent.liteav.basic;

public class AvatarConstant {
    public static final String[] USER_AVATAR_ARRAY = {
            "https://avatar.example/1.png",
            "https://avatar.example/2.png",
            "https://avatar.example/3.png",
    };
}
