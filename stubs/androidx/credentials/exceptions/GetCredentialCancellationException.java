// Stand-in for Jetpack Credential Manager (see androidx.credentials.CredentialManager).
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends GetCredentialException {

    public GetCredentialCancellationException(String message) {
        super(message);
    }
}
