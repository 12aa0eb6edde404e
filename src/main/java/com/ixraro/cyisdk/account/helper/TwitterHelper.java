/*
 * Signs a user in with Twitter and posts tweets through the Twitter Kit composer, reporting each
 * outcome to a RequestListener. One shared instance holds the TwitterAuthClient. init creates it,
 * or login creates it on first use. handleActivityResult must receive the host activity's results
 * so the authorize flow can finish. After a successful sign-in, an email request runs whose
 * outcome never fails the login. Sharing registers a one-shot broadcast receiver before showing
 * the composer, so the upload service's success, failure or cancel broadcast reaches the listener.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixraro.cyisdk.account.entity.TwitterAccountEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

import java.net.URL;

/**
 * Twitter login and share, on Twitter Kit. Results arrive on the main thread.
 */
public class TwitterHelper {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static TwitterHelper instance = new TwitterHelper();

    /**
     * The callback of the latest share, set by AccountManager.twitterShare.
     */
    public static ISDKCallback<String> callback;

    /**
     * Null until init runs; login and handleActivityResult both use this same client, so authorize
     * results reach the callback registered in login.
     */
    private TwitterAuthClient authClient;

    public static TwitterHelper getInstance() {
        return instance;
    }

    private TwitterHelper() {
    }

    /**
     * Twitter Kit is initialized before the auth client is built. Calling this again replaces the
     * client that handleActivityResult forwards to.
     */
    public void init(Context context) {
        Twitter.initialize(context);
        authClient = new TwitterAuthClient();
    }

    /**
     * Returns the account as TwitterAccountEntity JSON; the email is "" when the account shares
     * none.
     */
    public void login(Context context, final RequestListener<String> listener) {
        // With no network the listener fails at once with ERR_CD_NET_WORK, and no Twitter call is
        // made.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, ResourcesUtil.getMessage("isdk_core_net_error_hint"));
            return;
        }
        // Initializes lazily on the first login, so callers may skip init.
        if (authClient == null) {
            init(context);
        }
        try {
            // The context must be an Activity; any other context throws ClassCastException here,
            // which is caught below and reported as SDK_ERR_TWITTERLOGOIN_FAILED with the
            // exception message.
            authClient.authorize((Activity) context, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    final TwitterSession session = result.data;
                    // The login has already succeeded at this point; this second request only adds
                    // the email.
                    authClient.requestEmail(session, new Callback<String>() {
                        @Override
                        public void success(Result<String> email) {
                            // Code 0 means success; the JSON carries the user id as a string, the
                            // user name and the email.
                            listener.onSuccess(0, toJson(session, email.data));
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            LogUtil.d("Twitter email: " + exception.getMessage());
                            // A refused or failed email request still reports success, so a user
                            // who hides the address can still sign in.
                            listener.onSuccess(0, toJson(session, ""));
                        }
                    });
                }

                @Override
                public void failure(TwitterException exception) {
                    LogUtil.d("Twitter login failure: " + exception.getMessage());
                    // Every authorize failure, a user cancel included, is reported with the cancel
                    // code and message.
                    listener.onFailed(ReturnCodeConstants.SDK_ERR_TWITTERLOGOIN_CANCEL, ResourcesUtil.getMessage("cyisdk_prompt_twitter_login_cancel"));
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.SDK_ERR_TWITTERLOGOIN_FAILED, e.getMessage());
        }
    }

    /**
     * A new Gson is built on each call; the long user id is turned into text first, so 12345 is
     * written as "12345".
     */
    private static String toJson(TwitterSession session, String email) {
        return new Gson().toJson(new TwitterAccountEntity(String.valueOf(session.getUserId()), session.getUserName(), email));
    }

    /**
     * Ends the Twitter session. The helper keeps no account details of its own, so
     * isClearAccountInfo changes nothing more.
     */
    public void logout(Context context, boolean isClearAccountInfo) {
        // Clears only the session that Twitter Kit stores; the auth client is kept, so a later
        // login reuses it.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /**
     * The host activity must forward its onActivityResult here, or the authorize flow started in
     * login gets no result; calls are ignored until init has run.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the composer with the text title, the link content and the picture uri (may be null).
     * The result is {"tweetId":..}; closing the composer is 90002.
     */
    public void twitterShareUri(Context context, String title, String content, Uri uri, final RequestListener<String> listener) {
        // The receiver is registered and later unregistered on the application context, so it does
        // not depend on the calling activity staying alive.
        final Context appContext = context.getApplicationContext();
        // One filter covers all three outcomes the upload service broadcasts.
        IntentFilter filter = new IntentFilter(TweetUploadService.UPLOAD_SUCCESS);
        filter.addAction(TweetUploadService.UPLOAD_FAILURE);
        filter.addAction(TweetUploadService.TWEET_COMPOSE_CANCEL);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The receiver unregisters itself on the first matching broadcast, so this
                // listener hears at most one outcome per share.
                appContext.unregisterReceiver(this);
                if (TweetUploadService.UPLOAD_SUCCESS.equals(intent.getAction())) {
                    // The id is read from EXTRA_TWEET_ID, defaults to 0 when absent, and is
                    // written unquoted, e.g. {"tweetId":123}.
                    listener.onSuccess(0, "{\"tweetId\":" + intent.getLongExtra(TweetUploadService.EXTRA_TWEET_ID, 0) + "}");
                } else if (TweetUploadService.UPLOAD_FAILURE.equals(intent.getAction())) {
                    listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, ResourcesUtil.getMessage("isdk_core_unknown_error"));
                } else {
                    // The only remaining action is TWEET_COMPOSE_CANCEL.
                    listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, ResourcesUtil.getMessage("cyisdk_prompt_twitter_share_cancel"));
                }
            }
        };
        // From Android 13, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching
        // this receiver; older versions take no flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(context).text(title).image(uri);
            // Null or empty content adds no link; any other value must be a full URL, and a
            // malformed one throws MalformedURLException before the composer opens.
            if (content != null && !content.isEmpty()) {
                builder.url(new URL(content));
            }
            builder.show();
        } catch (Exception e) {
            LogUtil.e(e);
            // The receiver is removed here, because the composer did not start and no broadcast
            // will come to unregister it.
            appContext.unregisterReceiver(receiver);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
}
