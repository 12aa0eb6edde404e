/*
 * Signs a user in with a Google ID token through the Credential Manager and reports the outcome to
 * a RequestListener, as either an account JSON string or an error code with a localized message.
 * One shared instance holds the server client ID, which init reads from app metadata, and a
 * CredentialManager created on demand; login fails early unless init has loaded that ID. login
 * first tries a Google ID option with auto-select and, only when no credential is available, falls
 * back to reLogin with the Sign in with Google option. Both paths feed one success handler and
 * three error handlers. logout clears stored credential state and only logs the outcome.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException;
import androidx.credentials.exceptions.NoCredentialException;

import com.ixraro.cyisdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public class GoogleHelper extends BaseHelper {

    /**
     * Created when the class loads, so state set by init is shared by every caller of getInstance.
     */
    private static final GoogleHelper INSTANCE = new GoogleHelper();

    public static GoogleHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Stays null until init runs, and login then fails with the unknown-error code without sending
     * a request.
     */
    private String SERVER_CLIENT_ID;
    private CredentialManager credentialManager;
    /**
     * Posts each Runnable to a main-looper Handler, so every Credential Manager result and error,
     * and therefore every listener call from them, arrives on the UI thread.
     */
    private final Executor executor =
            new Executor() {
                private final Handler handler = new Handler(Looper.getMainLooper());

                @Override
                public void execute(Runnable runnable) {
                    handler.post(runnable);
                }
            };

    /**
     * Must run before login, which needs the client ID. Creating the manager here lets
     * getCredentialManager reuse it. Calling init again replaces both fields.
     */
    public void init(Context context) {
        credentialManager = CredentialManager.create(context);
        SERVER_CLIENT_ID = AppInfoUtil.getMetaData("google.plus.server_client_id");
        LogUtil.d("Google init; SERVER_CLIENT_ID：" + SERVER_CLIENT_ID);
    }

    /**
     * Creates the manager from the given context only when init was skipped; this does not load
     * the client ID.
     */
    private CredentialManager getCredentialManager(Context context) {
        if (credentialManager == null) {
            credentialManager = CredentialManager.create(context);
        }
        return credentialManager;
    }

    /**
     * The network and client ID checks run before any request, and each early return reports
     * exactly one failure to the listener.
     */
    public void login(final Context context, final RequestListener<String> listener) {
        LogUtil.d("Google login start");

        // 检查网络连接
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        if (StringUtils.isMetaEmpty(SERVER_CLIENT_ID)) {
            LogUtil.e("Google login fail; SERVER_CLIENT_ID is empty");
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
            return;
        }

        try {
            // Passing false for the filter offers every Google account on the device, not only
            // accounts that signed in before; auto-select lets a single eligible account be used
            // without a picker.
            GetGoogleIdOption getGoogleIdOption =
                    new GetGoogleIdOption.Builder()
                            .setFilterByAuthorizedAccounts(false) // 设置true, 仅筛选上次登录的证书
                            .setServerClientId(SERVER_CLIENT_ID)
                            .setAutoSelectEnabled(true)
                            .build();
            GetCredentialRequest request =
                    new GetCredentialRequest.Builder().addCredentialOption(getGoogleIdOption).build();

            // The new CancellationSignal is not stored, so this request cannot be cancelled from
            // here; callbacks run through the main-thread executor.
            getCredentialManager(context)
                    .getCredentialAsync(
                            context,
                            request,
                            new CancellationSignal(),
                            executor,
                            new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                                @Override
                                public void onResult(final GetCredentialResponse response) {
                                    handleSignIn(context, false, response, listener);
                                }

                                @Override
                                public void onError(final GetCredentialException e) {
                                    LogUtil.e("Google login onError: " + e);
                                    // Only NoCredentialException leads to a second attempt;
                                    // cancellation, provider-configuration and other errors end
                                    // the flow with isRelogin false.
                                    if (e instanceof NoCredentialException) {
                                        LogUtil.e("Google login fail; No available Google account: " + e);
                                        reLogin(context, listener);
                                    } else if (e instanceof GetCredentialCancellationException) {
                                        handleCancel(context, false, listener);
                                    } else if (e instanceof GetCredentialProviderConfigurationException) {
                                        handleProviderConfigureError(context, false, listener);
                                    } else {
                                        handleFailure(context, false, e, listener);
                                    }
                                }
                            });
        } catch (Exception e) {
            // Exceptions thrown while building the request or starting the call become the generic
            // unknown-error failure.
            handleFailure(context, false, e, listener);
        }
    }

    // 重新登录，让用户可以选择要登录的账号
    private void reLogin(final Context context, final RequestListener<String> listener) {
        // Second attempt, using the Sign in with Google option built from the same client ID. Here
        // NoCredentialException falls into the generic failure branch, so there is no further
        // retry.
        LogUtil.i("Google reLogin start");
        try {
            GetSignInWithGoogleOption signInWithGoogleOption =
                    new GetSignInWithGoogleOption.Builder(SERVER_CLIENT_ID).build();
            GetCredentialRequest request =
                    new GetCredentialRequest.Builder().addCredentialOption(signInWithGoogleOption).build();

            getCredentialManager(context)
                    .getCredentialAsync(
                            context,
                            request,
                            new CancellationSignal(),
                            executor,
                            new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                                @Override
                                public void onResult(final GetCredentialResponse response) {
                                    handleSignIn(context, true, response, listener);
                                }

                                @Override
                                public void onError(final GetCredentialException e) {
                                    LogUtil.e("Google reLogin onError: " + e);
                                    if (e instanceof GetCredentialCancellationException) {
                                        handleCancel(context, true, listener);
                                    } else if (e instanceof GetCredentialProviderConfigurationException) {
                                        handleProviderConfigureError(context, true, listener);
                                    } else {
                                        handleFailure(context, true, e, listener);
                                    }
                                }
                            });
        } catch (Exception e) {
            handleFailure(context, true, e, listener);
        }
    }

    /**
     * Accepts only a CustomCredential whose type equals the Google ID token type; any other
     * credential, or an exception from createFrom, becomes a generic failure. The email field is
     * filled from getId, and the photo stays unset when the profile picture URI is null.
     */
    private void handleSignIn(Context context, boolean isRelogin, GetCredentialResponse response, RequestListener<String> listener) {
        LogUtil.i("Google " + (isRelogin ? "relogin " : "login") + " success: " + response);

        try {
            Credential credential = response.getCredential();
            LogUtil.d("Google login  result credential: " + credential);
            if (credential instanceof CustomCredential) {
                CustomCredential customCredential = (CustomCredential) credential;
                if (customCredential
                        .getType()
                        .equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {

                    GoogleIdTokenCredential googleIdTokenCredential =
                            GoogleIdTokenCredential.createFrom(customCredential.getData());
                    GooglePlusAccountEntity account = new GooglePlusAccountEntity();
                    account.setName(googleIdTokenCredential.getDisplayName());
                    account.setEmail(googleIdTokenCredential.getId());

                    if (googleIdTokenCredential.getProfilePictureUri() != null) {
                        account.setPhoto(googleIdTokenCredential.getProfilePictureUri().toString());
                    }
                    account.setToken(googleIdTokenCredential.getIdToken());

                    LogUtil.d("Google login getId: " + googleIdTokenCredential.getId());
                    LogUtil.d("Google login getDisplayName: " + googleIdTokenCredential.getDisplayName());
                    // Logs only whether a token is present, never its value.
                    LogUtil.d("Google login getIdToken: " + (googleIdTokenCredential.getIdToken() != null ? "<redacted>" : null));

                    LogUtil.d("Google login success callback result entity: " + account.toString());
                    // Success always uses code 0, with the entity's JSON form as the payload.
                    listener.onSuccess(0, account.toJson());
                } else {
                    // Catch any unrecognized custom credential type here.
                    handleFailure(context, isRelogin, new Exception("Unrecognized GoogleIdToken certificate: " + credential), listener);
                }
            } else {
                // Catch any unrecognized credential type here.
                handleFailure(context, isRelogin, new Exception("Unexpected type of credential: " + credential), listener);
            }
        } catch (Exception e) {
            handleFailure(context, isRelogin, e, listener);
        }
    }

    /**
     * Every unclassified error maps to ERR_CD_UNKNOWN; the exception text goes only to the log,
     * not to the listener.
     */
    private void handleFailure(Context context, boolean isRelogin, Exception e, RequestListener<String> listener) {
        LogUtil.e("Google " + (isRelogin ? "relogin " : "login") + " fail: " + e);
        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
    }

    /**
     * Dismissing the picker is reported with the cancel code and its own message, so callers can
     * tell it apart from errors.
     */
    private void handleCancel(Context context, boolean isRelogin, RequestListener<String> listener) {
        LogUtil.i("Google " + (isRelogin ? "relogin " : "login") + " cancel");
        listener.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, context.getString(ResourcesUtil.getString("cyisdk_prompt_google_login_cancel")));
    }

    /**
     * If the installed services package is not below the version threshold, this reports unknown
     * error at once. Otherwise it shows a dialog on the UI thread whose button opens the store
     * page. The finally block reports unknown error even when building or showing the dialog
     * throws, and this happens right after show, without waiting for the button.
     */
    private void handleProviderConfigureError(final Context context, boolean isRelogin, final RequestListener<String> listener) {
        if (!isOutOfDateVerion(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
        } else {
            QueueWorkUtil.runInUI(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(ResourcesUtil.getMessage("cyisdk_promot_gms_version_title"));
                        builder.setMessage(ResourcesUtil.getMessage("cyisdk_promot_gms_version_message"));
                        builder.setPositiveButton(ResourcesUtil.getMessage("cyisdk_promot_gms_version_continue"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SystemUtils.openUrl(context, "https://play.google.com/store/apps/details?id=com.google.android.gms");
                            }
                        });
                        builder.show();
                    } catch (Exception e) {
                        LogUtil.e("GoogleHelper Alert Dialog excepion: " + e.getMessage());
                    } finally {
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                    }
                }
            });
        }
    }

    // 判断谷歌服务版本号是否过旧
    private boolean isOutOfDateVerion(Context context) {
        // Version code threshold; installed codes below it count as out of date.
        final int out_of_time_version = 230815045;
        try {
            // A missing package makes getPackageInfo throw, which is caught below, so the method
            // returns false and the caller reports a plain unknown error.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            if (info != null) {
                // For example, an installed code of 230815044 returns true and 230815045 returns
                // false.
                return info.versionCode < out_of_time_version;
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
        return false;
    }

    /**
     * Asks Credential Manager to clear provider credential state. Success and failure are only
     * logged, so the caller gets no result and cannot wait for completion.
     */
    public void logout(Context context) {
        LogUtil.d("Google logout start");
        ClearCredentialStateRequest request = new ClearCredentialStateRequest();

        getCredentialManager(context)
                .clearCredentialStateAsync(
                        request,
                        new CancellationSignal(),
                        executor,
                        new CredentialManagerCallback<Void, ClearCredentialException>() {
                            @Override
                            public void onResult(Void result) {
                                LogUtil.i("Google logout success");
                            }

                            @Override
                            public void onError(final ClearCredentialException e) {
                                LogUtil.e("Google logout fail: " + e);
                            }
                        });
    }
}
