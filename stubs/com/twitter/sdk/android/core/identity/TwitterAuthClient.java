// Stand-in for Twitter Kit (see com.twitter.sdk.android.core.Twitter): the authorization screen. The
// handed account authorizes the app; with none the user closes the screen (a failure saying it was
// canceled, as the real one reports it). The stand-in starts no activity, so no activity result is
// one of its own.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        Twitter.runOnMain(new Runnable() {
            @Override
            public void run() {
                TwitterSession session = Twitter.account();
                if (session == null) {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                } else {
                    TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                    callback.success(new Result<>(session));
                }
            }
        });
    }

    /** The account's email, when the account shares one. */
    public void requestEmail(final TwitterSession session, final Callback<String> callback) {
        Twitter.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Compared by identity: only the very TwitterSession object that handAccount made
                // gets the email, and an equal copy gets the failure.
                String email = session == Twitter.account() ? Twitter.accountEmail() : null;
                if (email == null) {
                    callback.failure(new TwitterException("Your application may not have access to email addresses"));
                } else {
                    callback.success(new Result<>(email));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
