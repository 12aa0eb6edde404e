// Stand-in for Twitter Kit (com.twitter.sdk.android, a sign-in and social service that cannot be
// had here): the members TwitterHelper calls. This class holds the stand-in's Twitter: the account
// that a test hands it (handAccount). Without one, as in the example, which hands none, authorizing
// and composing a tweet answer cancel. Results come on the main thread, as the real kit's do.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Twitter {

    private static TwitterSession account;
    private static String accountEmail;
    private static long lastTweetId;

    private Twitter() {
    }

    /**
     * Does nothing here; the real kit sets itself up from the app's configuration.
     */
    public static void initialize(Context context) {
    }

    /** The Twitter account that authorizes the app; email may be null (no email shared). */
    public static synchronized void handAccount(long userId, String userName, String email) {
        account = new TwitterSession(userId, userName);
        accountEmail = email;
    }

    public static synchronized void forgetAccount() {
        account = null;
        accountEmail = null;
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    public static synchronized TwitterSession account() {
        return account;
    }

    public static synchronized String accountEmail() {
        return accountEmail;
    }

    /**
     * Tweet ids count up from 1 within the process.
     */
    public static synchronized long nextTweetId() {
        return ++lastTweetId;
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
