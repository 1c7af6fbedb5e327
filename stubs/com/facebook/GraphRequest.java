// Stand-in for the Facebook SDK (a sign-in service): a Graph API request, answered from the data file (see
// FacebookSdk) for the token's account: "/me" gives {"id","name","picture":{"data":{"url"}}}, "/me/friends"
// gives {"data":[{"id","name"},..]}. The callback runs on the main thread, after the caller's code.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    /**
     * Ignores parameters and httpMethod, unlike the SDK, which sends both with the request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /**
     * Returns nothing, unlike the SDK's GraphRequestAsyncTask, and builds the answer on the main
     * thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(execute()));
    }

    private GraphResponse execute() {
        if (accessToken == null) return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        JSONObject accounts = FacebookSdk.data().optJSONObject("accounts");
        JSONObject me = accounts == null ? null : accounts.optJSONObject(accessToken.getUserId());
        if (me == null) return new GraphResponse(null, "Unknown account " + accessToken.getUserId());
        try {
            if (graphPath.equals("/me")) {
                JSONObject picture = new JSONObject().put("data", new JSONObject().put("url", me.optString("picture")));
                return new GraphResponse(new JSONObject().put("id", accessToken.getUserId()).put("name", me.optString("name")).put("picture", picture), null);
            }
            if (graphPath.equals("/me/friends")) {
                JSONArray friends = me.optJSONArray("friends"), data = new JSONArray();
                for (int i = 0; friends != null && i < friends.length(); i++) {
                    JSONObject friend = accounts.optJSONObject(friends.getString(i));
                    data.put(new JSONObject().put("id", friends.getString(i)).put("name", friend == null ? "" : friend.optString("name")));
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(null, "Unknown path " + graphPath);
    }
}
