package com.ixraro.cyisdk.account;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.twitter.sdk.android.core.Twitter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Facebook invite, share, friends, requests, app link, current user and events; Twitter share. */
public class FacebookTwitterTest extends AccountTestBase {

    private void facebookLogin() throws Exception {
        FacebookSdk.handAccount(new JSONObject().put("id", "fb-5").put("name", "Ann").put("email", "ann@fb.example.com")
                .put("friends", new JSONArray().put(new JSONObject().put("id", "fb-6").put("name", "Bob")))
                .put("apprequests", new JSONArray().put(new JSONObject().put("id", "r-1").put("message", "help"))));
        Result result = new Result();
        AccountManager.getInstance().loginWithFacebook(activity, true, result);
        result.await();
    }

    @Test
    public void facebookSocialOfTheSignedInUser() throws Exception {
        Result noUser = new Result();
        AccountManager.getInstance().getCurrentFacebookInfo(activity, noUser);
        assertEquals(-3001, noUser.awaitError().getErrCode());

        facebookLogin();
        Result me = new Result();
        AccountManager.getInstance().getCurrentFacebookInfo(activity, me);
        assertEquals("fb-5", me.await().getString("id"));

        Result friends = new Result();
        AccountManager.getInstance().getFacebookFriends(activity, friends);
        idleUntil("friends", () -> friends.value != null);
        assertEquals("Bob", new JSONArray(friends.value).getJSONObject(0).getString("name"));

        Result requests = new Result();
        AccountManager.getInstance().getInvitedData(activity, requests);
        idleUntil("requests", () -> requests.value != null);
        assertEquals("r-1", new JSONArray(requests.value).getJSONObject(0).getString("id"));

        final FacebookInviteEntity[] invite = new FacebookInviteEntity[1];
        Bundle args = new Bundle();
        args.putString("facebook_invite_message", "Join me");
        AccountManager.getInstance().inviteWithFacebook(activity, args, new ISDKCallback<FacebookInviteEntity>() {
            @Override
            public void onSuccess(FacebookInviteEntity entity) {
                invite[0] = entity;
            }

            @Override
            public void onError(ISDKException e) {
            }
        });
        idleUntil("the invite", () -> invite[0] != null);
        assertEquals("[\"fb-6\"]", new JSONObject(invite[0].toJson()).getJSONArray("friendsIdList").toString());

        Bundle link = new Bundle();
        link.putString("facebook_share_content_url", "https://game.example.com");
        Result share = new Result();
        AccountManager.getInstance().shareWithFacebook(activity, link, null, share);
        assertEquals(true, share.await().getString("postId").startsWith("fb-5_"));
    }

    @Test
    public void facebookDialogsAreClosedWithoutAUser() {
        Bundle link = new Bundle();
        link.putString("facebook_share_content_url", "https://game.example.com");
        Result share = new Result();
        AccountManager.getInstance().shareWithFacebook(activity, link, null, share);
        assertEquals(90002, share.awaitError().getErrCode());
        Result friends = new Result();
        AccountManager.getInstance().getFacebookFriends(activity, friends);
        assertEquals(-3001, friends.awaitError().getErrCode());
    }

    @Test
    public void appLinkAndEvents() throws Exception {
        FacebookSdk.handAppLink(android.net.Uri.parse("https://game.example.com/gift?id=3"));
        Result wakeup = new Result();
        AccountManager.getInstance().getWakeupData(activity, wakeup);
        assertEquals("https://game.example.com/gift?id=3", wakeup.await().getString("targetUri"));

        Bundle params = new Bundle();
        params.putString("level", "3");
        AccountManager.getInstance().facebookEvent(activity, "level_up", 2.5, params);
        Bundle event = AppEventsLogger.LOGGED.get(AppEventsLogger.LOGGED.size() - 1);
        assertEquals("level_up", event.getString("_eventName"));
        assertEquals(2.5, event.getDouble("_valueToSum"), 0);
        assertEquals("3", event.getString("level"));
    }

    @Test
    public void twitterShareByTheSignedInAccount() throws Exception {
        Result cancelled = new Result();
        AccountManager.getInstance().twitterShare(activity, "Hi", "https://game.example.com", null, cancelled);
        assertEquals(90002, cancelled.awaitError().getErrCode());

        Twitter.handAccount(9L, "ann_t", null);
        Result login = new Result();
        AccountManager.getInstance().loginWithTwitter(activity, login);
        assertEquals("9", login.await().getString("user_id"));
        Result shared = new Result();
        AccountManager.getInstance().twitterShare(activity, "Hi", "https://game.example.com", null, shared);
        assertEquals(true, shared.await().getLong("tweetId") > 0);
    }
}
