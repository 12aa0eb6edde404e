/*
 * Plain Gson target for an account server reply, with a status, a session token, a cnmaster value
 * and a message, read only through getters.
 */
package com.ixraro.cyisdk.account.entity;

/**
 * Answer of the /cyou/user account paths, read with Gson: status 0 is success.
 */
public class ISDKAccountEntity {

    private int status;
    private String token;
    private String cnmaster;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getCnmaster() {
        return cnmaster;
    }

    public String getMessage() {
        return message;
    }
}
