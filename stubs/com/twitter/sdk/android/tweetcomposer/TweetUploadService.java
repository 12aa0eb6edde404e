// Stand-in for Twitter Kit (see com.twitter.sdk.android.core.Twitter): the broadcasts that tell how
// a composed tweet ended.
package com.twitter.sdk.android.tweetcomposer;

/**
 * Only constants here; Twitter Kit's TweetUploadService is an upload IntentService.
 */
public class TweetUploadService {

    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    public static final String TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";
    public static final String EXTRA_TWEET_ID = "EXTRA_TWEET_ID";
}
