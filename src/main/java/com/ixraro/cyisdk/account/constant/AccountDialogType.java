/*
 * Names each account dialog by flow and step: LOGIN_* values belong to sign-in, BIND_* values to
 * binding an email to an account.
 */
package com.ixraro.cyisdk.account.constant;

/**
 * The account dialogs, in the login flow and in the bind flow. A dialog keeps its own type and the
 * type of the dialog that opened it; *_NONE means it was opened from outside.
 */
public enum AccountDialogType {
    LOGIN_NONE,
    LOGIN_DIALOG,
    LOGIN_GUEST_NOTICE,
    LOGIN_EMAIL_SWITCH,
    LOGIN_EMAIL_LOGIN,
    LOGIN_EMAIL_REG,
    LOGIN_EMAIL_SET_PASSWORD,
    BIND_NONE,
    BIND_EMAIL_LOGIN,
    BIND_EMAIL_REG,
    BIND_EMAIL_SET_PASSWORD
}
