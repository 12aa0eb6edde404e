// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): the game request dialog. The
// signed-in user sends the request to all of the friends handed with them; with no friends there is
// no one to pick, and the dialog is closed.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {

    public GameRequestDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected Result complete(String userId, GameRequestContent content) {
        JSONArray friends = FacebookSdk.friendsOfSignedInUser();
        List<String> recipients = new ArrayList<>();
        for (int i = 0; friends != null && i < friends.length(); i++) {
            recipients.add(friends.optJSONObject(i).optString("id"));
        }
        return recipients.isEmpty() ? null : new Result(FacebookSdk.nextId(), recipients);
    }

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
