// Stand-in for the calling SDK's sample GenerateTestUserSig, a sign-in helper (sample source, never
// published as a package): the signature is the SHA-256 of the user id, in hex.
package com.tencent.liteav.debug;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GenerateTestUserSig {
    public static String genTestUserSig(String userId) {
        try {
            StringBuilder sig = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(userId.getBytes(StandardCharsets.UTF_8))) {
                sig.append(String.format("%02x", b));
            }
            return sig.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
