// Stand-in for Jetpack Credential Manager (see androidx.credentials.CredentialManager).
package androidx.credentials.exceptions;

public class GetCredentialProviderConfigurationException extends GetCredentialException {

    public GetCredentialProviderConfigurationException(String message) {
        super(message);
    }
}
