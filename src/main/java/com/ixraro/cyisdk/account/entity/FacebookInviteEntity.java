/*
 * Holds a game request's id and the ids of its recipients, filled from the Facebook dialog result
 * and turned into JSON with Gson.
 */
package com.ixraro.cyisdk.account.entity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a Facebook invite: the request id and the friends it went to.
 */
public class FacebookInviteEntity {

    private String requestId;
    private List<String> friendsIdList = new ArrayList<>();

    public FacebookInviteEntity(String requestId, List<String> friendsIdList) {
        this.requestId = requestId;
        // A null list keeps the empty default, so toJson writes [] and does not drop the key,
        // since Gson leaves out null fields by default.
        if (friendsIdList != null) {
            this.friendsIdList = friendsIdList;
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public List<String> getFriendsIdList() {
        return friendsIdList;
    }

    /**
     * {"requestId":"..","friendsIdList":[..]}
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
