// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): a dialog that the signed-in user
// completes at once. A dialog answers cancel when no user is signed in or nothing can be done.
package com.facebook.internal;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        // The callback manager is ignored here; in the SDK, it routes the dialog's activity result
        // to this callback.
        this.callback = callback;
    }

    /**
     * Starts no activity; the SDK opens the Facebook app or a web dialog and answers through the
     * activity result.
     */
    public void show(final CONTENT content) {
        FacebookSdk.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                String userId = FacebookSdk.signedInUserId();
                RESULT result;
                try {
                    result = userId == null ? null : complete(userId, content);
                } catch (FacebookException e) {
                    callback.onError(e);
                    return;
                }
                if (result == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** What the signed-in user's dialog gives, or null when the user can only close it. */
    protected abstract RESULT complete(String userId, CONTENT content);
}
