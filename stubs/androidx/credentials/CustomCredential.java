// Stand-in for Jetpack Credential Manager (see CredentialManager): a credential of a provider's
// own type, such as a Google ID token.
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {

    /**
     * An empty type is accepted here, unlike androidx, whose CustomCredential throws on one.
     */
    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
