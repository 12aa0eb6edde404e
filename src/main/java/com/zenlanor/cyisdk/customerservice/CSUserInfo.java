/*
 * Plain holder for a customer-service user's id, name, server id, tags and optional extra JSON,
 * set by its one constructor; all fields are public and can be changed afterwards.
 */
package com.zenlanor.cyisdk.customerservice;

import org.json.JSONObject;

/**
 * 客服用户信息
 */
public class CSUserInfo {

    public String userId;
    public String userName;
    public String serverId;
    public String userTags;
    /** 附加数据，可为 null */
    public JSONObject customeData;

    public CSUserInfo(String userId, String userName, String serverId, String userTags, JSONObject customeData) {
        this.userId = userId;
        this.userName = userName;
        this.serverId = serverId;
        this.userTags = userTags;
        this.customeData = customeData;
    }
}
