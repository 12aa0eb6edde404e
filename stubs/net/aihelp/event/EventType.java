// Stand-in for the AIHelp customer-support SDK (a support service that cannot be had here): the
// events an app can listen to.
package net.aihelp.event;

public enum EventType {
    INITIALIZATION,
    SESSION_OPEN,
    SESSION_CLOSE
}
