// Stand-in for the AIHelp customer-support SDK (a support service that cannot be had here): handed
// with each event; the SDK does not use it.
package net.aihelp.event;

public class Acknowledgment {
}
