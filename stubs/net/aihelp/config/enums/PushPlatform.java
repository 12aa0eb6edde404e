// Stand-in for the AIHelp customer-support SDK (a support service that cannot be had here): the
// push services a token can belong to.
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
