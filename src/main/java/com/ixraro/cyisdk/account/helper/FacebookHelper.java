/*
 * Wraps the Facebook SDK behind one shared instance whose state is a CallbackManager and one
 * pending login listener. init registers a login callback on that manager. login stores the
 * listener and starts the SDK login; the callback then takes the listener once and, on success,
 * turns the token into user JSON through requestMe. Share and game-request dialogs register on the
 * same manager, so every result depends on the host Activity forwarding onActivityResult to
 * handleActivityResult. Graph list calls, deferred app links and app events need only the current
 * access token or a context.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.ixraro.cyisdk.account.entity.FacebookAccountEntity;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Facebook login, user info, friends, requests, invites, share, app links and app events, on the
 * Facebook SDK. Login and dialog results arrive on the main thread.
 */
public class FacebookHelper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static FacebookHelper instance = new FacebookHelper();

    public static FacebookHelper getInstance() {
        return instance;
    }

    /**
     * Created by init and dropped by onDestroy. login recreates it when it is null. The login
     * callback and each dialog callback are registered on it.
     */
    private CallbackManager callbackManager;
    /**
     * The listener of the login in progress; a new login replaces it.
     */
    private RequestListener<String> loginListener;

    private FacebookHelper() {
    }

    /**
     * Each call builds a new manager and registers a new login callback. The context argument is
     * not used.
     */
    public void init(Context context) {
        LogUtil.d("FacebookHelper init");
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Taking the listener makes each login report once; a callback that fires with no
                // pending login does nothing.
                RequestListener<String> listener = takeLoginListener();
                if (listener != null) {
                    requestMe(loginResult.getAccessToken(), listener);
                }
            }

            @Override
            public void onCancel() {
                RequestListener<String> listener = takeLoginListener();
                if (listener != null) {
                    listener.onFailed(ReturnCodeConstants.SDK_ERR_FBLOGOIN_CANCEL, ResourcesUtil.getMessage("cyisdk_prompt_facebook_cancel"));
                }
            }

            @Override
            public void onError(FacebookException error) {
                RequestListener<String> listener = takeLoginListener();
                if (listener != null) {
                    listener.onFailed(ReturnCodeConstants.SDK_ERR_FBLOGOIN_FAILED, error.getMessage());
                }
            }
        });
    }

    /**
     * Synchronized like the store in login, so reading and clearing happen as one step even if the
     * callback and a new login overlap.
     */
    private synchronized RequestListener<String> takeLoginListener() {
        RequestListener<String> listener = loginListener;
        loginListener = null;
        return listener;
    }

    /**
     * Returns the user as FacebookAccountEntity JSON. A signed-in user is kept unless
     * isChangeAccount asks for the login dialog.
     */
    public void login(Context context, boolean isChangeAccount, RequestListener<String> listener) {
        // The network check comes before the cached-token shortcut, so even a signed-in user fails
        // here when offline.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, ResourcesUtil.getMessage("isdk_core_net_error_hint"));
            return;
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        // For example, isChangeAccount false with a current token skips the dialog and fetches the
        // user directly; true always opens the login dialog.
        if (!isChangeAccount && token != null) {
            requestMe(token, listener);
            return;
        }
        // Covers a helper that was never initialised or was cleared by onDestroy, so the callback
        // exists before the login starts.
        if (callbackManager == null) {
            init(context);
        }
        try {
            synchronized (this) {
                // Stored before the SDK login starts so the registered callback can find it when
                // the result arrives.
                loginListener = listener;
            }
            // Asks for public_profile and email. The context must be an Activity, or the cast
            // throws into the catch below.
            LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
        } catch (Exception e) {
            LogUtil.e(e);
            // Clears the listener that was just stored so a late SDK callback cannot report this
            // login a second time.
            takeLoginListener();
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Runs an asynchronous Graph "me" request and reports FacebookAccountEntity JSON; any field
     * missing from the reply becomes an empty string through optString.
     */
    private void requestMe(AccessToken token, final RequestListener<String> listener) {
        GraphRequest.newGraphPathRequest(token, "me", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject user = response.getJSONObject();
                // An error, or a reply with no JSON body, fails; the Graph error text is used when
                // there is one.
                if (response.getError() != null || user == null) {
                    listener.onFailed(ReturnCodeConstants.SDK_ERR_FBLOGOIN_FAILED,
                            response.getError() != null ? response.getError().getErrorMessage() : ResourcesUtil.getMessage("isdk_core_unknown_error"));
                    return;
                }
                FacebookAccountEntity entity = new FacebookAccountEntity(user.optString("id"), user.optString("name"),
                        user.optString("email"), user.optString("token_for_business"), user.optString("gender"),
                        user.optString("age_range"));
                listener.onSuccess(0, new Gson().toJson(entity));
            }
        }).executeAsync();
    }

    /**
     * Returns the current token string at once when there is one. Otherwise it runs a login that
     * keeps any signed-in user and then reads the token that the login left as current.
     */
    public void getFacebookToken(Context context, final RequestListener<String> listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            listener.onSuccess(0, token.getToken());
            return;
        }
        login(context, false, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String result) {
                listener.onSuccess(0, AccessToken.getCurrentAccessToken().getToken());
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * The signed-in user as FacebookAccountEntity JSON; fails when no one is signed in.
     */
    public void getCurrentFacebookUserInfo(Context context, final ISDKCallback<String> callback) {
        // Does not start a login: with no current token it fails at once, and with one it reuses
        // requestMe through an ISDKCallback adapter.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            callback.onError(new ISDKException(ReturnCodeConstants.SDK_ERR_FBLOGOIN_FAILED, ResourcesUtil.getMessage("cyisdk_prompt_facebook_not_login")));
            return;
        }
        requestMe(token, toListener(callback));
    }

    /**
     * isClearAccountInfo also forgets the Facebook details saved by saveFbInfo.
     */
    public void logout(Context context, boolean isClearAccountInfo) {
        // The SDK logout drops the current token, so isConnected turns false. Clearing uses the
        // same FBINFOSP file that saveFbInfo writes.
        LoginManager.getInstance().logOut();
        if (isClearAccountInfo) {
            context.getSharedPreferences("FBINFOSP", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /**
     * Only logs the intent; nothing else is done with it.
     */
    public void onNewIntent(Context context, Intent intent) {
        LogUtil.d("FacebookHelper onNewIntent: " + intent);
    }

    /**
     * Unregisters and drops the manager; the next login builds a new one through init.
     */
    public void onDestroy() {
        if (callbackManager != null) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
            callbackManager = null;
        }
    }

    /**
     * Must be called from the host's onActivityResult, or the login, share and game-request
     * callbacks never fire.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Invites friends with the message "facebook_invite_message".
     */
    public void invite(Context context, Bundle bundle, RequestListener<FacebookInviteEntity> listener) {
        sendGameRequest(context, bundle, listener);
    }

    /**
     * Same path as invite; both end in sendGameRequest.
     */
    public void inviteGame(Context context, Bundle bundle, RequestListener<FacebookInviteEntity> listener) {
        sendGameRequest(context, bundle, listener);
    }

    private void sendGameRequest(Context context, Bundle bundle, final RequestListener<FacebookInviteEntity> listener) {
        try {
            GameRequestDialog dialog = new GameRequestDialog((Activity) context);
            // A new callback is registered for each dialog, so each request reports only to its
            // own listener.
            dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    // The recipients list may be null; FacebookInviteEntity then keeps its empty
                    // list.
                    listener.onSuccess(0, new FacebookInviteEntity(result.getRequestId(), result.getRequestRecipients()));
                }

                @Override
                public void onCancel() {
                    listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, ResourcesUtil.getMessage("cyisdk_prompt_facebook_cancel"));
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, error.getMessage());
                }
            });
            // A Bundle without "facebook_invite_message" passes a null message to the builder.
            dialog.show(new GameRequestContent.Builder().setMessage(bundle.getString("facebook_invite_message")).build());
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Shares the link "facebook_share_content_url", with the picture when a stream is given; the
     * stream is read and closed here. The result is {"postId":".."}.
     */
    public void share(Context context, Bundle bundle, InputStream inputStream, final RequestListener<String> listener) {
        try {
            // A missing "facebook_share_content_url" gives a null link instead of a parse of null.
            Uri link = bundle.getString("facebook_share_content_url") == null ? null : Uri.parse(bundle.getString("facebook_share_content_url"));
            ShareContent content;
            if (inputStream != null) {
                // The stream is decoded into a bitmap here, before the dialog opens, so closing it
                // in finally does not affect the share.
                SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeStream(inputStream)).build();
                content = new SharePhotoContent.Builder().setContentUrl(link).addPhoto(photo).build();
            } else {
                content = new ShareLinkContent.Builder().setContentUrl(link).build();
            }
            ShareDialog dialog = new ShareDialog((Activity) context);
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    listener.onSuccess(0, "{\"postId\":" + JSONObject.quote(result.getPostId()) + "}");
                }

                @Override
                public void onCancel() {
                    listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, ResourcesUtil.getMessage("cyisdk_prompt_facebook_cancel"));
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, error.getMessage());
                }
            });
            dialog.show(content);
        } catch (Exception e) {
            LogUtil.e(e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    /**
     * Saves the Facebook details under the same keys the Graph reply uses (age_range,
     * token_for_business) in FBINFOSP, which logout with isClearAccountInfo clears.
     */
    public void saveFbInfo(Context context, String id, String tokenForBusiness, String email, String gender, String agerange) {
        SharedPreferences.Editor editor = context.getSharedPreferences("FBINFOSP", Context.MODE_PRIVATE).edit();
        editor.putString("id", id);
        editor.putString("token_for_business", tokenForBusiness);
        editor.putString("email", email);
        editor.putString("gender", gender);
        editor.putString("age_range", agerange);
        // apply writes in the background, so a read right after this call may come from the
        // in-memory copy.
        editor.apply();
    }

    /**
     * Only checks that a current token exists; no network call is made.
     */
    public boolean isConnected() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * The signed-in user's friends as a JSON array of {id, name}.
     */
    public void getFriends(Context context, final RequestListener<String> listener) {
        graphList("me/friends", listener);
    }

    /**
     * Runs a login that keeps any signed-in user, then fetches friends; the login's user JSON is
     * discarded.
     */
    public void getFriendsWithLogin(final Context context, final ISDKCallback<String> callback) {
        login(context, false, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String result) {
                getFriends(context, toListener(callback));
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * The game requests the signed-in user received, as a JSON array.
     */
    public void getRequestedData(Context context, ISDKCallback<String> callback) {
        // Uses the same Graph list path as getFriends, with the callback adapted to a
        // RequestListener.
        graphList("me/apprequests", toListener(callback));
    }

    /**
     * Fails at once without a token. Otherwise it returns only the "data" array of the first reply
     * page; paging is not followed. For example, {"data":[{"id":"1","name":"A"}],"paging":{..}}
     * gives [{"id":"1","name":"A"}].
     */
    private void graphList(String path, final RequestListener<String> listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            listener.onFailed(ReturnCodeConstants.SDK_ERR_FBLOGOIN_FAILED, ResourcesUtil.getMessage("cyisdk_prompt_facebook_not_login"));
            return;
        }
        GraphRequest.newGraphPathRequest(token, path, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null || response.getJSONObject() == null) {
                    listener.onFailed(ReturnCodeConstants.SDK_ERR_FBLOGOIN_FAILED,
                            response.getError() != null ? response.getError().getErrorMessage() : ResourcesUtil.getMessage("isdk_core_unknown_error"));
                } else {
                    listener.onSuccess(0, response.getJSONObject().optJSONArray("data").toString());
                }
            }
        }).executeAsync();
    }

    /**
     * The deferred app link the app was installed through, as {"targetUri":".."}, or {} when
     * there is none.
     */
    public void getWakeupData(Context context, final ISDKCallback<String> callback) {
        // Always ends in onSuccess: with no link, or a link without a target URI, the result is
        // {}. A failure while building the JSON is logged and whatever was built so far is sent.
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                JSONObject data = new JSONObject();
                try {
                    if (appLinkData != null && appLinkData.getTargetUri() != null) {
                        data.put("targetUri", appLinkData.getTargetUri().toString());
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                callback.onSuccess(data.toString());
            }
        });
    }

    /**
     * Adapts an ISDKCallback to RequestListener: the success code is dropped, and a failure code
     * goes into an ISDKException.
     */
    private static RequestListener<String> toListener(final ISDKCallback<String> callback) {
        return new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        };
    }

    /**
     * Each overload makes a new AppEventsLogger per call and forwards the event name and any value
     * and parameters unchanged.
     */
    public static void FacebookEvent(Context context, String eventName) {
        AppEventsLogger.newLogger(context).logEvent(eventName);
    }

    public static void FacebookEvent(Context context, String eventName, double value) {
        AppEventsLogger.newLogger(context).logEvent(eventName, value);
    }

    public static void FacebookEvent(Context context, String eventName, Bundle parmBundle) {
        AppEventsLogger.newLogger(context).logEvent(eventName, parmBundle);
    }

    public static void FacebookEvent(Context context, String eventName, double value, Bundle parmBundle) {
        AppEventsLogger.newLogger(context).logEvent(eventName, value, parmBundle);
    }
}
