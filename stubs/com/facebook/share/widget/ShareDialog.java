// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): the share dialog. The signed-in
// user posts the content; a picture that could not be read is an error.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected Sharer.Result complete(String userId, ShareContent content) {
        if (content instanceof SharePhotoContent) {
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getBitmap() == null) {
                    throw new FacebookException("The photo could not be read");
                }
            }
        } else if (content.getContentUrl() == null) {
            throw new FacebookException("Nothing to share");
        }
        return new Sharer.Result(userId + "_" + FacebookSdk.nextId());
    }
}
