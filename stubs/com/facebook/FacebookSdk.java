// Stand-in for the Facebook SDK (a sign-in service): keeps the app's context once initialised and reads this
// device's Facebook account and every account's friends from the JSON file named by the system property
// facebook.data: {"device_account": "<fbId>", "accounts": {"<fbId>": {"name", "picture", "friends": [..]}}}.
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    /** The stand-in's own: the data file's contents; an empty object (no account on the device) when the setting is absent. */
    public static JSONObject data() {
        String path = System.getProperty("facebook.data");
        if (path == null) return new JSONObject();
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new FacebookException("facebook.data " + path + ": " + e.getMessage());
        }
    }
}
