/*
 * Exercises the Facebook and Twitter features that Unity reaches through GameBridge, plus two Java
 * API calls on CYISDKPlatform. Each library is handed an account, friends, app requests or an app
 * link. The player then logs in through the chooser, and the test checks the answers by state code
 * and what the library recorded. Calls made before login are checked first, for their error codes.
 */
package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/**
 * Facebook invite, share, friends, requests, app link, current user and events, and Twitter share,
 * from Unity; the Java API's Facebook request and token.
 */
public class FacebookTwitterTest extends AccountTestBase {

    private void facebookLogin() throws Exception {
        // The handed account supplies the profile, one friend and one app request, which the later
        // answers echo back.
        FacebookSdk.handAccount(new JSONObject().put("id", "fb-5").put("name", "Ann").put("email", "ann@fb.example.com")
                .put("friends", new JSONArray().put(new JSONObject().put("id", "fb-6").put("name", "Bob")))
                .put("apprequests", new JSONArray().put(new JSONObject().put("id", "r-1").put("message", "help"))));
        loginWith("Log in with Facebook");
    }

    @Test
    public void facebookSocialOfTheSignedInUser() throws Exception {
        startSdk("facebook");
        // Before any Facebook login, the info and friends calls fail with -3001 and share fails
        // with 90002.
        assertEquals(-3001, fails(13107, GameBridge::getCurrentFacebookInfo).getInt("err_code"));
        assertEquals(-3001, fails(13301, GameBridge::getFacebookFriends).getInt("err_code"));
        assertEquals(90002, fails(13201, () -> GameBridge.FbShare("https://game.example.com", "", "loc-1")).getInt("err_code"));

        facebookLogin();
        assertEquals("fb-5", succeeds(13107, GameBridge::getCurrentFacebookInfo).getString("id"));
        // Friends and requests are read through answer because their data is a JSON array, which
        // succeeds would return as null.
        JSONArray friends = answer(13301, GameBridge::getFacebookFriends).getJSONArray("data");
        assertEquals("Bob", friends.getJSONObject(0).getString("name"));
        JSONArray requests = answer(13103, GameBridge::getFacebookRequestData).getJSONArray("data");
        assertEquals("r-1", requests.getJSONObject(0).getString("id"));

        JSONObject invite = succeeds(13101, () -> GameBridge.FbInvite("Join me", "loc-1"));
        // The invite reports the handed account's one friend.
        assertEquals("[\"fb-6\"]", invite.getJSONArray("friendsIdList").toString());

        // The share answer's data is a JSON string, parsed here. Its postId starts with the user's
        // id and an underscore.
        String share = answer(13201, () -> GameBridge.FbShare("https://game.example.com", "", "loc-1")).getString("data");
        assertTrue(share, new JSONObject(share).getString("postId").startsWith("fb-5_"));
    }

    @Test
    public void appLinkDataAndEvents() throws Exception {
        startSdk("facebook");
        FacebookSdk.handAppLink(android.net.Uri.parse("https://game.example.com/gift?id=3"));
        assertEquals("https://game.example.com/gift?id=3", succeeds(13105, GameBridge::getFacebookApplinksData).getString("targetUri"));

        // The params JSON becomes a Bundle: a string stays a string, and an array of objects
        // becomes a Parcelable array of Bundles. The bare string in the array is not checked.
        GameBridge.facebookEvent("level_up", "{\"level\":\"3\",\"items\":[{\"id\":\"sword\"},\"shield\"]}");
        // The last logged event is the one just sent.
        Bundle event = AppEventsLogger.LOGGED.get(AppEventsLogger.LOGGED.size() - 1);
        assertEquals("level_up", event.getString("_eventName"));
        assertEquals("3", event.getString("level"));
        assertEquals("sword", ((Bundle) event.getParcelableArray("items")[0]).getString("id"));
    }

    @Test
    public void javaApiFacebookRequestAndToken() throws Exception {
        startSdk("facebook");
        facebookLogin();
        Bundle args = new Bundle();
        args.putString("facebook_invite_message", "Help me");
        Result request = new Result();
        CYISDKPlatform.getInstance().FbRequest(activity, args, request);
        assertEquals("[\"fb-6\"]", new JSONObject(request.await()).getJSONArray("friendsIdList").toString());

        Result token = new Result();
        CYISDKPlatform.getInstance().getFacebookToken(activity, token);
        // The token passed to the callback must be the library's current access token.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), token.await());
    }

    @Test
    public void twitterShareByTheSignedInAccount() throws Exception {
        startSdk("twitter");
        // Sharing before a Twitter login fails with 90002.
        assertEquals(90002, fails(13401, () -> GameBridge.twitterShare("Hi", "https://game.example.com", "")).getInt("err_code"));

        Twitter.handAccount(9L, "ann_t", null);
        loginWith("Log in with Twitter");
        String tweet = answer(13401, () -> GameBridge.twitterShare("Hi", "https://game.example.com", "")).getString("data");
        // The tweet answer's data is a JSON string, and it must hold a positive tweetId.
        assertTrue(tweet, new JSONObject(tweet).getLong("tweetId") > 0);
        List<String> tweets = TweetComposer.tweets();
        // The composed tweet is the text and the URL joined by one space; the empty third argument
        // adds nothing.
        assertEquals("Hi https://game.example.com", tweets.get(tweets.size() - 1));
    }
}
