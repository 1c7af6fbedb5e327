// Stand-in for Firebase Auth's FacebookAuthProvider: turns a Facebook access token into a credential
// whose uid is derived from the token (28 chars of its SHA-256), so one token always gives one account.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookAuthProvider {
    private FacebookAuthProvider() { }

    public static AuthCredential getCredential(String accessToken) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(("facebook:" + accessToken).getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; uid.length() < 28; i++) uid.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt((hash[i] & 0xff) % 62));
            return new AuthCredential(uid.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
