// Stand-in for Google's ID token library (com.google.android.libraries.identity.googleid, not served
// by the registries used here): asks for a Google ID token of an account on the device. See
// androidx.credentials.CredentialManager.
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetGoogleIdOption extends CredentialOption {

    private final String serverClientId;
    private final boolean filterByAuthorizedAccounts;

    GetGoogleIdOption(String serverClientId, boolean filterByAuthorizedAccounts) {
        this.serverClientId = serverClientId;
        this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public boolean isFilterByAuthorizedAccounts() {
        return filterByAuthorizedAccounts;
    }

    public static class Builder {
        private String serverClientId;
        private boolean filterByAuthorizedAccounts = true;

        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            filterByAuthorizedAccounts = filter;
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /** A single account is always the one chosen here, so auto-select changes nothing. */
        public Builder setAutoSelectEnabled(boolean autoSelect) {
            return this;
        }

        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(serverClientId, filterByAuthorizedAccounts);
        }
    }
}
