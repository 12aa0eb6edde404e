// Stand-in for Jetpack Credential Manager (see androidx.credentials.CredentialManager).
package androidx.credentials.exceptions;

/**
 * Concrete and without a type here; in androidx this exception is abstract and carries a type
 * string.
 */
public class ClearCredentialException extends Exception {

    public ClearCredentialException(String message) {
        super(message);
    }
}
