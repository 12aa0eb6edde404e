// Stand-in for Twitter Kit (see com.twitter.sdk.android.core.Twitter): the tweet composer. The
// signed-in account posts the tweet (a picture must be a readable file); without a signed-in account
// the composer is closed. The end is broadcast (TweetUploadService) in the app's package. The tweets
// posted are kept (tweets).
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TweetComposer {

    private static final List<String> tweets = new ArrayList<>();

    /** The tweets posted, oldest first: each one's text, then its URL when one was given. */
    public static synchronized List<String> tweets() {
        return new ArrayList<>(tweets);
    }

    private static synchronized void post(String tweet) {
        tweets.add(tweet);
    }

    public static class Builder {
        private final Context context;
        private Uri image;
        private String text = "";
        private URL url;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        /**
         * Here show() posts at once as the signed-in account and broadcasts how it ended. Twitter
         * Kit's TweetComposer.Builder.show() instead opens the Twitter app or a web page where the
         * user writes the tweet, and sends none of these broadcasts.
         */
        public void show() {
            Twitter.runOnMain(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent().setPackage(context.getPackageName());
                    if (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
                        intent.setAction(TweetUploadService.TWEET_COMPOSE_CANCEL);
                    } else if (image != null && !(image.getPath() != null && new File(image.getPath()).canRead())) {
                        intent.setAction(TweetUploadService.UPLOAD_FAILURE);
                    } else {
                        post(url == null ? text : text + " " + url);
                        intent.setAction(TweetUploadService.UPLOAD_SUCCESS).putExtra(TweetUploadService.EXTRA_TWEET_ID, Twitter.nextTweetId());
                    }
                    context.sendBroadcast(intent);
                }
            });
        }
    }
}
