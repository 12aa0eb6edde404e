// Stand-in for the Facebook SDK (see FacebookSdk): a Graph request, answered from the handed user
// for the paths "me", "me/friends" and "me/apprequests", with the current token only.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void executeAsync() {
        FacebookSdk.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    private GraphResponse answer() {
        JSONObject user = FacebookSdk.user();
        // Here the token must be the current token object itself; the SDK sends whatever token it
        // is given, and the server judges it.
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken() || user == null
                || !accessToken.getUserId().equals(user.optString("id"))) {
            return new GraphResponse(null, new FacebookRequestError("Error validating access token"));
        }
        try {
            if ("me".equals(graphPath)) {
                // Returns every handed field except the two lists; the Graph API returns only id
                // and name for me unless fields are asked for.
                JSONObject me = new JSONObject(user.toString());
                me.remove("friends");
                me.remove("apprequests");
                return new GraphResponse(me, null);
            } else if ("me/friends".equals(graphPath) || "me/apprequests".equals(graphPath)) {
                JSONArray data = user.optJSONArray(graphPath.substring(3));
                return new GraphResponse(new JSONObject().put("data", data == null ? new JSONArray() : data), null);
            }
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError("Unknown path: " + graphPath));
    }
}
