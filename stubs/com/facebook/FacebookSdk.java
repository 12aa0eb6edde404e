// Stand-in for the Facebook SDK (com.facebook, a sign-in and social service that cannot be had
// here): the members FacebookHelper calls. This class holds the stand-in's Facebook: the user that
// a test hands it (handAccount: a JSON object with id, name, email, token_for_business, gender,
// age_range, and optional arrays friends and apprequests) and a deferred app link. Without a handed
// user, as in the example, which hands none, the login and the dialogs answer cancel. Results come
// on the main thread, as the real SDK's do.
package com.facebook;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class FacebookSdk {

    private static JSONObject user;
    private static Uri deferredAppLink;
    private static int lastId;

    private FacebookSdk() {
    }

    /** The Facebook user who signs in when the login dialog is shown. */
    public static synchronized void handAccount(JSONObject facebookUser) {
        user = facebookUser;
    }

    /** No one signs in any more; the current token is dropped. */
    public static synchronized void forgetAccount() {
        user = null;
        deferredAppLink = null;
        AccessToken.setCurrentAccessToken(null);
    }

    /** The app link that the next deferred fetch finds once. */
    public static synchronized void handAppLink(Uri targetUri) {
        deferredAppLink = targetUri;
    }

    public static synchronized String handedUserId() {
        return user == null ? null : user.optString("id");
    }

    static synchronized JSONObject user() {
        return user;
    }

    public static synchronized Uri takeAppLink() {
        Uri link = deferredAppLink;
        deferredAppLink = null;
        return link;
    }

    public static synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** The handed user's id when the current token is theirs, else null. */
    public static synchronized String signedInUserId() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && user != null && token.getUserId().equals(user.optString("id")) ? token.getUserId() : null;
    }

    /** The friends handed with the signed-in user, or null. */
    public static synchronized org.json.JSONArray friendsOfSignedInUser() {
        return signedInUserId() == null ? null : user.optJSONArray("friends");
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
