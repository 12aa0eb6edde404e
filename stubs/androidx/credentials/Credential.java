// Stand-in for Jetpack Credential Manager (androidx.credentials, not served by the registries used
// here): a credential handed back by a sign-in, its type and data.
package androidx.credentials;

import android.os.Bundle;

public abstract class Credential {

    private final String type;
    private final Bundle data;

    Credential(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Bundle getData() {
        return data;
    }
}
