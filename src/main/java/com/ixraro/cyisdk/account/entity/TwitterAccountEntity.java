/*
 * Immutable holder of a Twitter user's id, name and email, written with Gson; the underscored
 * field names become the JSON keys user_id and user_name.
 */
package com.ixraro.cyisdk.account.entity;

/**
 * The Twitter user that TwitterHelper.login returns as JSON, read back with Gson.
 */
public class TwitterAccountEntity {

    private String user_id;
    private String user_name;
    private String email;

    public TwitterAccountEntity(String user_id, String user_name, String email) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.email = email;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getEmail() {
        return email;
    }
}
