// Stand-in for the Facebook SDK (see FacebookSdk): the token of the signed-in user.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;

    /**
     * Takes only the token and user id; the SDK's constructor also needs the application id,
     * permissions and expiry times.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept in memory only; in the SDK, setting the current token also caches it and broadcasts the
     * change.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
