/*
 * Wraps Google Sign-In and Play Games for the SDK behind one shared instance. init builds a
 * sign-in client from meta-data values read through AppInfoUtil. login either answers at once from
 * a cached account or opens the sign-in screen, and handleActivityResult turns the returned intent
 * into a JSON account string or an error for the listener that login stored. logout signs out and
 * revokes access on the same client, and it also runs when the leaderboard or achievements
 * screens, opened with request codes 11002 and 11003, return result code 10001. The Games calls
 * act only when isSignIn holds, which needs a context kept by init or login.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GooglePlusHelper extends BaseHelper {

    /**
     * Created when the class loads, so getInstance returns this object and every caller shares the
     * client, context and pending listener below.
     */
    private static GooglePlusHelper instance = new GooglePlusHelper();

    /**
     * Stays null when init finds no server client id; login and logout call init again and give up
     * if it is still null.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private Context mContext;

    /**
     * Set by login and cleared after a success or an ApiException reply, so a late result with no
     * pending listener is dropped.
     */
    private RequestListener<String> mRequestListener;

    private GooglePlusHelper() {
    }

    public static GooglePlusHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePlusHelper.class) {
                if (instance == null) {
                    instance = new GooglePlusHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(final Context context) {
        mContext = context;
        // An empty value stops init before a client is built, leaving mGoogleSignInClient null.
        String serverClientId = AppInfoUtil.getMetaData("google.plus.server_client_id");
        if (StringUtils.isMetaEmpty(serverClientId)) {
            LogUtil.e("google.plus.server_client_id is null");
            return;
        }
        LogUtil.d("google_games：" + "1".equals(AppInfoUtil.getMetaData("google_games")));
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(serverClientId);
        // With meta-data google_games equal to "1", sign-in also asks for the Games snapshots
        // scope; any other value or a missing key skips it.
        if ("1".equals(AppInfoUtil.getMetaData("google_games"))) {
            builder.requestScopes(Games.SCOPE_GAMES_SNAPSHOTS);
        }
        // Build a GoogleSignInClient with the options from the builder.
        mGoogleSignInClient = GoogleSignIn.getClient(context, builder.build());
    }

    /**
     * 登录
     *
     * @param context  上下文
     * @param listener 回调
     */
    public void login(final Context context, final boolean isbind, final RequestListener<String> listener) {
        // 判断网络状态
        if (!NetWorkUtil.isNetworkConnected(context)) {
            // Offline requests fail with code 90001 before any state changes, so a pending
            // listener from an earlier call is kept.
            listener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        mContext = context;
        // Stored so handleActivityResult can answer this request; a second login before the first
        // result replaces it.
        mRequestListener = listener;
        // A cached signed-in account is reported at once with no UI. Otherwise the sign-in screen
        // opens (with no client to open it, the listener fails), so context must be an Activity,
        // and the result comes back only if the host forwards onActivityResult with request code
        // 11001 to handleActivityResult.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (null != account) {
            handleLoginAccountInfo(account);
        } else {
            if (null == mGoogleSignInClient) {
                init(context);
            }
            if (null == mGoogleSignInClient) {
                // Cleared before failing so a stray activity result cannot reach this listener
                // again.
                mRequestListener = null;
                listener.onFailed(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                return;
            }
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            ((Activity) context).startActivityForResult(signInIntent, 11001);
        }

    }

    private void handleLoginAccountInfo(GoogleSignInAccount account) {
        // Nothing to answer when no login is pending, as after a reply has already been sent.
        if (null == mRequestListener) {
            return;
        }
        if (null != account) {
            String accountID = account.getId();
            String accountEmail = account.getEmail();
            String personName = account.getDisplayName();
            // The whole photo URI is kept; it is empty when there is no photo.
            String personPhotoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
            String personIdToken = account.getIdToken();
            String accessToken = account.getIdToken();
            GooglePlusAccountEntity accountEntity = new GooglePlusAccountEntity();
            accountEntity.setId(accountID);
            accountEntity.setName(personName);
            accountEntity.setPhoto(personPhotoUrl);
            accountEntity.setProfile(personIdToken);
            accountEntity.setEmail(accountEmail);
            accountEntity.setToken(accessToken);
            // The entity is sent as JSON with result code 0.
            mRequestListener.onSuccess(0,
                    accountEntity.toJson());
            mRequestListener = null;
        } else {
            LogUtil.d("google login account is null");
            // A null account is reported as 99999 using the context kept by init or login.
            mRequestListener.onFailed(99999,
                    mContext.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult; it logs every call and reacts only
     * to request codes 11001, 11002 and 11003.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("handleActivityResult:" + requestCode + ":" + resultCode + ":" + data);
        if (requestCode == 11001) {
            // Only request code 11001, used by login, is decoded as a sign-in result; getResult
            // throws ApiException for a failed or cancelled sign-in.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                LogUtil.d("google login success");
                handleLoginAccountInfo(account);
            } catch (ApiException e) {
                LogUtil.d("google login error: " + e.getStatusCode()
                        + ", message: " + e.getMessage());
                if (null != mRequestListener) {
                    // Status 12501 gets the cancel prompt alone; any other status gets the failure
                    // prompt followed by the exception message on a new line, and both pass the
                    // status through as the error code.
                    if (12501 == e.getStatusCode()) {
                        mRequestListener.onFailed(e.getStatusCode(),
                                mContext.getString(ResourcesUtil.getString("cyisdk_prompt_google_login_cancel")));
                    } else {
                        mRequestListener.onFailed(e.getStatusCode(),
                                mContext.getString(ResourcesUtil.getString("cyisdk_prompt_google_login_failed"))
                                        + "\n" + e.getMessage());
                    }
                    mRequestListener = null;
                }
            }
        } else if (requestCode == 11002 || requestCode == 11003) {
            //排行榜或成就界面返回退出登录结果
            LogUtil.d("leadboard or achievement logout: " + resultCode);
            // Only result code 10001 from those screens signs out; it uses the context kept by
            // init or login.
            if (resultCode == 10001) {
                logout(mContext, false);
            }
        }
    }

    /**
     * 注销
     *
     * @param context 上下文
     */
    public void logout(Context context, boolean unbind) {
        // Context must be an Activity, because the completion listeners below are tied to it.
        if (null == context) {
            LogUtil.e("error, context is null");
            return;
        }
        if (null == mGoogleSignInClient) {
            init(context);
        }
        if (null == mGoogleSignInClient) {
            LogUtil.e("error, no google sign-in client");
            return;
        }
        // log out
        Task<Void> task = mGoogleSignInClient.signOut();
        task.addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtil.d("GoolgePlusHelper logout success");
            }
        });
        // clear access token
        mGoogleSignInClient.revokeAccess().addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtil.d("GoolgePlusHelper clear accessToken success");
            }
        });
    }

    /**
     * 检测是否登录
     */
    public boolean isSignIn() {
        // False until init or login has stored a context, even if a Google account is already
        // cached on the device.
        return mContext != null&&GoogleSignIn.getLastSignedInAccount(mContext)!=null;
    }

    public void unlockAchievement(final Context context, String achievementId) {
        // Like the other Games calls below, this does nothing when not signed in and uses the
        // account cached for the passed context.
        if(isSignIn()){
            AchievementsClient achievementsClient = Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            achievementsClient.unlock(achievementId);
        }

    }

    public void incrementAchievement(Context context, String achievementId, int stepsAdd) {
        if(isSignIn()){
            AchievementsClient achievementsClient = Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            achievementsClient.increment(achievementId, stepsAdd);
        }

    }


    public void submitScore(Context context, String leaderboardId, Long score) {
        if(isSignIn()){
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            leaderboardsClient.submitScore(leaderboardId, score);
        }
    }

    public void showAchievements(final Context context) {
        if(isSignIn()){
            LogUtil.i("显示成就");
            AchievementsClient achievementsClient = Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            Task<Intent> achievementsIntentTask = achievementsClient.getAchievementsIntent();
            // Only success is handled, opening the screen with request code 11003 that
            // handleActivityResult watches; if fetching the intent fails, nothing is logged or
            // reported.
            achievementsIntentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    LogUtil.i("显示成就成功");
                    ((Activity) context).startActivityForResult(intent, 11003);
                }
            });
        }

    }

    public void showLeaderboard(final Context context) {
        if(isSignIn()){
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(context, GoogleSignIn.getLastSignedInAccount(context));
            Task<Intent> allLeaderboardsIntent = leaderboardsClient.getAllLeaderboardsIntent();
            // Unlike showAchievements, a failure to fetch the intent is logged; on success the
            // screen opens with 11002, which handleActivityResult watches for.
            allLeaderboardsIntent.addOnCompleteListener(new OnCompleteListener<Intent>() {
                @Override
                public void onComplete(Task<Intent> task) {
                    if (!task.isSuccessful()) {
                        LogUtil.e("显示排行失败: " + task.getException());
                        return;
                    }
                    LogUtil.i("显示排行成功");
                    ((Activity) context).startActivityForResult(task.getResult(), 11002);
                }
            });
        }

    }
    public void onStop(){

    }
}
