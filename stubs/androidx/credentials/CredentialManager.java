// Stand-in for Jetpack Credential Manager (androidx.credentials) with the device's Google account
// provider, which cannot be had here. It signs in only the Google account that a test hands it
// (handAccount): a Google ID option finds no credential without one, and the "Sign in with Google"
// sheet is closed (cancelled) when there is none to pick, as in the example, which hands none.
// Results go through the caller's executor, as the real one's do.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class CredentialManager {

    /** The Google account on the device (subject, email, name), or null. */
    private static String[] account;
    /** Whether that account has signed in to this app before. */
    private static boolean authorized;

    /** Puts a Google account on the device: its user id (the token's subject), email and name. */
    public static synchronized void handAccount(String subject, String email, String displayName) {
        account = new String[]{subject, email, displayName};
        authorized = false;
    }

    /** Takes the Google account off the device. */
    public static synchronized void forgetAccount() {
        account = null;
        authorized = false;
    }

    private CredentialManager() {
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    /**
     * The context and CancellationSignal are ignored here, unlike the real manager, where
     * cancelling the signal ends a pending request.
     */
    public void getCredentialAsync(Context context, final GetCredentialRequest request, CancellationSignal signal,
                                   Executor executor, final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String[] found;
                String clientId = null;
                GetCredentialException error = null;
                synchronized (CredentialManager.class) {
                    found = account;
                    for (CredentialOption option : request.getCredentialOptions()) {
                        if (option instanceof GetGoogleIdOption) {
                            GetGoogleIdOption idOption = (GetGoogleIdOption) option;
                            clientId = idOption.getServerClientId();
                            if (found == null || (idOption.isFilterByAuthorizedAccounts() && !authorized)) {
                                error = new NoCredentialException("no Google account on the device");
                            }
                        } else if (option instanceof GetSignInWithGoogleOption) {
                            clientId = ((GetSignInWithGoogleOption) option).getServerClientId();
                            if (found == null) {
                                error = new GetCredentialCancellationException("the user closed the sign-in sheet");
                            }
                        }
                    }
                    if (error == null && found != null) {
                        authorized = true;
                    }
                }
                if (error != null) {
                    callback.onError(error);
                } else if (found == null) {
                    callback.onError(new NoCredentialException("no option this provider serves"));
                } else {
                    GoogleIdTokenCredential credential = new GoogleIdTokenCredential(found[1], idToken(found, clientId),
                            found[2], null);
                    callback.onResult(new GetCredentialResponse(new CustomCredential(credential.getType(), credential.getData())));
                }
            }
        });
    }

    /** Signing out only ends the app's sign-in; the account stays on the device. */
    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal signal, Executor executor,
                                          final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Always reports success and changes no state here, while the real manager asks
                // its providers to clear their sign-in state and can fail with a
                // ClearCredentialException.
                callback.onResult(null);
            }
        });
    }

    /** An unsigned JWT (alg none) whose claims name the account and the client it is for. */
    private static String idToken(String[] found, String clientId) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        try {
            JSONObject claims = new JSONObject().put("iss", "credential-standin").put("aud", clientId)
                    .put("sub", found[0]).put("email", found[1]).put("name", found[2]);
            return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
