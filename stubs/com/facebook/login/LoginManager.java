// Stand-in for the Facebook SDK (a sign-in service): logs in as the Facebook account of this device (the data
// file's "device_account", see FacebookSdk) and answers the registered callback on the main thread; with no
// account on the device the login fails.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            String account = FacebookSdk.data().optString("device_account", null);
            if (account == null) {
                callback.onError(new FacebookException("No Facebook account on this device"));
                return;
            }
            AccessToken.setCurrentAccessToken(new AccessToken(account));
            callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
        });
    }
}
