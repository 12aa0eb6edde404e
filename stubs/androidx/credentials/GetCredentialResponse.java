// Stand-in for Jetpack Credential Manager (see CredentialManager): the credential a sign-in chose.
package androidx.credentials;

public class GetCredentialResponse {

    private final Credential credential;

    public GetCredentialResponse(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
