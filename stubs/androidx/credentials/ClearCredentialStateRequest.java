// Stand-in for Jetpack Credential Manager (see CredentialManager): a sign-out request.
package androidx.credentials;

public class ClearCredentialStateRequest {
}
