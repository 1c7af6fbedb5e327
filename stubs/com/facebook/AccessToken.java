// Stand-in for the Facebook SDK (a sign-in service): the token of a logged-in Facebook account. Its string is
// the stand-in's own, fixed per account, so that signing in again with it finds the same Firebase user.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return "fb-token-" + userId;
    }

    public String getUserId() {
        return userId;
    }
}
