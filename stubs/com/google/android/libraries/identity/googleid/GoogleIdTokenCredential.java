// Stand-in for Google's ID token library (see GetGoogleIdOption): a signed-in Google account and its
// ID token, carried in a credential's Bundle.
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

public class GoogleIdTokenCredential {

    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    private final String id;
    private final String idToken;
    private final String displayName;
    private final Uri profilePictureUri;

    public GoogleIdTokenCredential(String id, String idToken, String displayName, Uri profilePictureUri) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.profilePictureUri = profilePictureUri;
    }

    /** Reads the credential back from the data of a CustomCredential. */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        String idToken = data.getString("id_token");
        if (idToken == null) {
            // Without an "id_token" entry, this stub throws IllegalArgumentException, whereas
            // Google's library throws GoogleIdTokenParsingException for data it cannot read as
            // this credential.
            throw new IllegalArgumentException("no Google ID token in the credential");
        }
        return new GoogleIdTokenCredential(data.getString("id"), idToken, data.getString("display_name"),
                data.getParcelable("profile_picture_uri"));
    }

    public String getType() {
        return TYPE_GOOGLE_ID_TOKEN_CREDENTIAL;
    }

    public Bundle getData() {
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("id_token", idToken);
        data.putString("display_name", displayName);
        data.putParcelable("profile_picture_uri", profilePictureUri);
        return data;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getProfilePictureUri() {
        return profilePictureUri;
    }
}
