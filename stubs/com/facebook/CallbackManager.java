// Stand-in for the Facebook SDK (see FacebookSdk): ties the login and the dialogs to the callbacks
// registered with it. The stand-in starts no activity, so no activity result is one of its own.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
