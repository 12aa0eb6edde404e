// Stand-in for Jetpack Credential Manager (see CredentialManager): the result of a request.
package androidx.credentials;

public interface CredentialManagerCallback<R, E extends Throwable> {

    void onResult(R result);

    void onError(E e);
}
