/*
 * Picks whether a Google sign-in result logs in or binds.
 */
package com.ixraro.cyisdk.account.constant;

/**
 * What a Google token is exchanged for: a login, or a bind to the current account.
 */
public enum GoogleAuthType {
    LOGIN,
    BIND
}
