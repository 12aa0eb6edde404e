// Stand-in for Jetpack Credential Manager (see CredentialManager): one kind of credential a request
// asks for.
package androidx.credentials;

public abstract class CredentialOption {
}
